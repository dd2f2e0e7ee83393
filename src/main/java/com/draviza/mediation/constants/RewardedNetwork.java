package com.draviza.mediation.constants;

/**
 * The ad networks that serve rewarded ads, by the network id the back end sends.
 */
public enum RewardedNetwork {
    DraviZa(1),
    AdMob(2),
    AppLovin(3),
    UnityAds(4);

    private final int id;

    RewardedNetwork(int id) {
        this.id = id;
    }

    public static RewardedNetwork fromId(int id) {
        for (RewardedNetwork network : values()) {
            if (network.id == id) {
                return network;
            }
        }
        return null;
    }
}
