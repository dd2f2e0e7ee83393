/*
 * Names four ad networks as plain constants carrying no ids.
 */
package com.draviza.mediation.constants;

public enum AdNetworkName {
    DraviZa,
    AdMob,
    AppLovin,
    UnityAds
}
