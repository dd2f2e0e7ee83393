/*
 * Acts as the lazily created shared listener for RTB traffic: requestRtb sends an auto-mediation
 * request for the app's package name, format, index and placement to NetworkManager, with this
 * tracker passed as the listener. Answers arriving at onAutomediationResponse go to
 * RtbResponseHandler.handleResponse, and calls to onSceneAdResponse go to notifyFailure, with the
 * format and index handed on unchanged. The other listener callbacks do nothing here.
 */
package com.draviza.mediation.response;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.rtb.RtbResponseHandler;

/**
 * Sends the RTB requests of the placements and hands the back end's answers on to RtbResponseHandler.
 */
public class AdStateTracker implements ResponseListener {

    private static AdStateTracker instance;

    public static AdStateTracker getInstance() {
        if (instance == null)
            instance = new AdStateTracker();

        return instance;
    }

    public boolean getPreferJson() {
        // Always true; nothing in this class reads it.
        return true;
    }

    public void requestRtb(AdFormat adFormat, int index, PlaceholderName placement) {
        NetworkManager.requestAutoMediation(DraviZa.Instance().getBundleIdentifier(), adFormat, index, placement, this);
    }

    @Override
    public void onAutomediationResponse(String response, AdFormat adType, int sceneIndex) {
        RtbResponseHandler.getInstance().handleResponse(response, adType, sceneIndex);
    }

    @Override
    public void onSceneAdResponse(AdFormat adType, int sceneIndex) {
        RtbResponseHandler.getInstance().notifyFailure(adType, sceneIndex);
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
    }

    @Override
    public void onLoaderResponse(ApiResponse apiResponse) {
    }

    @Override
    public void onEventStatsResponse(ApiResponse apiResponse) {
    }

    @Override
    public void onSessionResponse(String response, String adsQueueEventStats) {
    }

    @Override
    public void onEventStatsResult(String response, String adsQueueEventStats) {
    }
}
