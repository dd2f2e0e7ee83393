package com.draviza.mediation.constants;

/**
 * The ad networks that serve interstitials, by the network id the back end sends.
 */
public enum InterstitialNetwork {
    DraviZa(1),
    AdMob(2),
    AppLovin(3),
    UnityAds(4);

    private final int id;

    InterstitialNetwork(int id) {
        this.id = id;
    }

    public static InterstitialNetwork fromId(int id) {
        for (InterstitialNetwork network : values()) {
            if (network.id == id) {
                return network;
            }
        }
        return null;
    }
}
