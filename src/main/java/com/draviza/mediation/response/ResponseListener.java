/*
 * Defines the callbacks for back-end answers: three take an ApiResponse, two take a response
 * string with an event-stats string, and the RTB pair carries the ad format and index.
 */
package com.draviza.mediation.response;

import com.draviza.mediation.constants.AdFormat;

/**
 * Receives the back end's answers to the requests NetworkManager sends.
 */
public interface ResponseListener {
    void onResponse(ApiResponse apiResponse);

    void onLoaderResponse(ApiResponse apiResponse);

    void onEventStatsResponse(ApiResponse apiResponse);

    void onSessionResponse(String response, String adsQueueEventStats);

    void onEventStatsResult(String response, String adsQueueEventStats);

    void onAutomediationResponse(String response, AdFormat adType, int sceneIndex);

    void onSceneAdResponse(AdFormat adType, int sceneIndex);
}
