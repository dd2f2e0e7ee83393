/*
 * A ResponseListener for tests that turns each callback into a line naming the method and its
 * arguments. Each line goes into a blocking queue, from which next() hands it to the waiting test
 * thread, whichever thread the callback ran on.
 */
package com.draviza.mediation.response;

import com.draviza.mediation.constants.AdFormat;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records each answer NetworkManager hands on, as "method arg | arg", for a test to wait on.
 */
public class RecordingListener implements ResponseListener {

    /**
     * A blocking queue lets a callback on any thread hand an answer to the test thread polling in
     * next().
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    /** The next answer, waiting at most ten seconds for it. */
    public String next() throws InterruptedException {
        // Gives null after ten seconds with nothing queued, so a missing answer fails the test's
        // comparison instead of hanging it.
        return calls.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        // Only the message is kept, so tests compare on ApiResponse.getMessage.
        calls.add("onResponse " + apiResponse.getMessage());
    }

    @Override
    public void onLoaderResponse(ApiResponse apiResponse) {
        calls.add("onLoaderResponse " + apiResponse.getMessage());
    }

    @Override
    public void onEventStatsResponse(ApiResponse apiResponse) {
        calls.add("onEventStatsResponse " + apiResponse.getMessage());
    }

    @Override
    public void onSessionResponse(String response, String adsQueueEventStats) {
        // The " | " separator lets a test tell the response apart from the stats argument.
        calls.add("onSessionResponse " + response + " | " + adsQueueEventStats);
    }

    @Override
    public void onEventStatsResult(String response, String adsQueueEventStats) {
        calls.add("onEventStatsResult " + response + " | " + adsQueueEventStats);
    }

    @Override
    public void onAutomediationResponse(String response, AdFormat adType, int sceneIndex) {
        // The format and scene index are appended so that a test can check which placement was
        // answered.
        calls.add("onAutomediationResponse " + response + " | " + adType + " | " + sceneIndex);
    }

    @Override
    public void onSceneAdResponse(AdFormat adType, int sceneIndex) {
        calls.add("onSceneAdResponse " + adType + " | " + sceneIndex);
    }
}
