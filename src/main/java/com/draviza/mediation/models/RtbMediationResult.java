/*
 * One placement's mediation outcome: its placeholder name plus its interstitial and rewarded
 * network sequences.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.PlaceholderName;

public class RtbMediationResult {
    public PlaceholderName placeholderName;
    public InterstitialSequence interstitialSequence;
    public RewardedSequence rewardedSequence;
}
