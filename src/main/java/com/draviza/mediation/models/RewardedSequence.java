/*
 * Holds the rewarded networks of a placement's mediation answer, in the order received.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.RewardedNetwork;

public class RewardedSequence {
    public RewardedNetwork[] networks;
}
