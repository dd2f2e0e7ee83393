/*
 * Holds the interstitial networks of a placement's mediation answer, in the order received.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InterstitialNetwork;

public class InterstitialSequence {
    public InterstitialNetwork[] networks;
}
