/*
 * Turns a server response stream into a callback on the request's listener, choosing the callback
 * by the request's integer type (2, 3 or 4; any other type produces no callback). handleResponse
 * parses the body into an ApiResponse and passes that object on. dispatchResponse instead hands
 * the raw body string, plus values stored on the request, to a type-specific helper. Both read the
 * stream to the end, so each stream can be handled only once.
 */
package com.draviza.mediation.response;

import android.util.JsonReader;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.helper.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ResponseHandler {
    /**
     * Created on the first getInstance call; because the constructor is public, other instances
     * can still exist alongside this one.
     */
    private static ResponseHandler instance;

    private final String logTag = "info_Response";

    public static ResponseHandler getInstance() {
        if(instance == null)
            instance = new ResponseHandler();

        return instance;
    }

    public ResponseHandler()
    {

    }

    private void processSceneAd(ApiResponse apiResponse, ApiRequest apiRequest) {
        // The request must carry "adType" as an AdFormat and "sceneIndex" as an Integer; a missing
        // sceneIndex fails when unboxed. The parsed apiResponse is not forwarded.
        AdFormat adType = ((AdFormat) apiRequest.getParam("adType"));
        int sceneIndex = ((Integer) apiRequest.getParam("sceneIndex"));

        apiRequest.getListener().onSceneAdResponse(adType, sceneIndex);
    }

    private void processAutomediation(InputStream in, ApiRequest apiRequest) {
        String response = StreamUtils.streamToString(in);

        CALogManager.Instance().Log(CALogManager.LogType.DEV, logTag, getClass().getSimpleName(), DeviceUtils.getMethodName(), "processLoadAutomediation : " + response);

        AdFormat adType = ((AdFormat) apiRequest.getParam("adType"));
        int sceneIndex = ((Integer) apiRequest.getParam("sceneIndex"));

        apiRequest.getListener().onAutomediationResponse(response, adType, sceneIndex);
    }

    private void processSessionResponse(InputStream in, ApiRequest apiRequest) throws UnsupportedEncodingException {
        String response = StreamUtils.streamToString(in);
        CALogManager.Instance().Log(CALogManager.LogType.DEV, this.getClass().getSimpleName(), DeviceUtils.getMethodName(),
                " Response From Server ", response);

        InputStream stream = StreamUtils.stringToStream(response.trim());

        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
        jsonReader.setLenient(true);
        CALogManager.Instance().Log(CALogManager.LogType.DEV, logTag, getClass().getSimpleName(),
                DeviceUtils.getMethodName(), "Respnse on start new Ad Session : " + response);

       // Read back from the request so the listener can match this reply to the stats it sent;
       // null if the parameter was never set.
       String adsQueueEventStats = ((String) apiRequest.getParam("adsQueueEventStats"));
        // The listener gets the body with surrounding whitespace trimmed, unlike the other
        // helpers, which pass it unchanged.
        apiRequest.getListener().onSessionResponse(response.trim(), adsQueueEventStats);
    }

    private void processEventStats(InputStream in, ApiRequest apiRequest) {
        String str = StreamUtils.streamToString(in);
        String adsQueueEventStats = ((String) apiRequest.getParam("adsQueueEventStats"));

        apiRequest.getListener().onEventStatsResult(str,adsQueueEventStats);
    }

    public void handleResponse(InputStream in, ApiRequest apiRequest) throws IOException {
        String response = StreamUtils.streamToString(in);

        // The body is buffered into a string first and then re-read as UTF-8, so ApiResponse
        // parses its own copy through the JsonReader.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(StreamUtils.stringToStream(response), "UTF-8"));

        ApiResponse apiResponse = new ApiResponse(jsonReader);

        in.close();

        // For example, type 3 gives onEventStatsResponse the parsed object, while dispatchResponse
        // maps the same number to processEventStats.
        switch (apiRequest.getType()) {
            case 2:
                apiRequest.getListener().onLoaderResponse(apiResponse);
                break;
            case 3:
                apiRequest.getListener().onEventStatsResponse(apiResponse);
                break;
            case 4:
                processSceneAd(apiResponse, apiRequest);
                break;
        }
    }

    /**
     * Same type numbers as handleResponse but routed to string-based helpers; this method does not
     * close the stream.
     */
    public void dispatchResponse(InputStream in, ApiRequest apiRequest) throws UnsupportedEncodingException {
        switch (apiRequest.getType()) {
            case 2:
                processSessionResponse(in, apiRequest);
                break;
            case 3:
                processEventStats(in, apiRequest);
                break;
            case 4:
                processAutomediation(in, apiRequest);
                break;
        }
    }
}
