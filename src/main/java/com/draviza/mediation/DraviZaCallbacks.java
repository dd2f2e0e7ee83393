/*
 * Declares the methods an implementer receives for ad events: shown, clicked, closed, completed
 * and failure events for popup, video, rewarded, interstitial, icon and native ads, plus
 * initialization success and a sync result string.
 */
package com.draviza.mediation;

import com.draviza.mediation.constants.AdNetworkName;

public interface DraviZaCallbacks {
    public void onPopupAdShownEvent();

    public void onVideoAdShownEvent();

    public void onRewardedVideoAdShownEvent();

    public void onInterstitialAdShownEvent();

    public void onIconAdShownEvent();

    public void onIconAdFailedToShownEvent();

    public void onDraviZaInitializationSuccess();

    public void onVideoAdClickedEvent();

    public void onRewardedVideoAdClickEvent();

    public void onInterstitialAdClickedEvent();

    public void onIconAdClickEvent();

    public void onRewardedVideoAdCompletedEvent();

    public void onIconAdClosedEvent();

    public void onSuccessfulSyncUserResponseToWrapper(String result);


    public void onNativeAdLoadedEvent(AdNetworkName adNetworkName);

    public void onNativeAdFailedToLoadEvent(AdNetworkName adNetworkName);
    /**
     * Overloads of the two native events that also carry an int scene index, so an implementer
     * must provide all four native methods.
     */
    public void onNativeAdLoadedEvent(AdNetworkName adNetworkName, int sceneIndex);

    public void onNativeAdFailedToLoadEvent(AdNetworkName adNetworkName, int sceneIndex);
}
