package com.draviza.mediation.helper;

public class NetworkIdResolver {

    /**
     * The back end's adID is the network id itself.
     */
    public static int resolve(String adID) {
        return Integer.parseInt(adID.trim());
    }
}
