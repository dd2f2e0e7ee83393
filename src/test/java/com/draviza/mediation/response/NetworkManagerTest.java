/*
 * Tests NetworkManager.syncUserDevice, ApiRequest's body and ApiResponse parsing. Before each test
 * a fresh local MediationBackend starts and draviza.server is pointed at it; after each test the
 * server stops and the property is cleared. RecordingListener turns whichever callback fires into
 * a string, so each test checks both which path was taken and what it carried. Request type 2
 * reaches syncUserDevice and type 3 reaches saveNetworkStats.
 */
package com.draviza.mediation.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import com.draviza.sdk.AdConfig;
import com.draviza.stub.MediationBackend;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * A JSON array sent raw, without quotes, and expected back verbatim.
     */
    private static final String STATS = "[{\"event\":\"impression\",\"count\":2}]";

    private final RecordingListener listener = new RecordingListener();
    private HttpServer server;
    private String base;

    @Before
    public void startBackEnd() throws Exception {
        // syncUserDevice sends this context's package name, which the first test compares against.
        AdConfig.context = RuntimeEnvironment.getApplication();
        // With no folder the server serves no files, only analytics POSTs.
        server = MediationBackend.start(0, null);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("draviza.server", base + "/admin");
    }

    @After
    public void stopBackEnd() {
        server.stop(0);
        // Cleared so that no later test inherits a root pointing at a stopped server.
        System.clearProperty("draviza.server");
    }

    @Test
    public void syncUserDeviceAnswersTheSessionForThisPackage() throws Exception {
        NetworkManager.syncUserDevice(listener, 2, STATS);
        String answer = listener.next();
        // The server echoes package and uniqueDeviceID and adds a sessionToken. The listener
        // appends the stats it was given after " | ".
        assertTrue(answer, answer.startsWith("onSessionResponse {\"package\":\"" + AdConfig.context.getPackageName() + "\""));
        assertTrue(answer, answer.contains("\"sessionToken\":\""));
        assertTrue(answer, answer.endsWith("} | " + STATS));
    }

    @Test
    public void errorAnswerReachesOnLoaderResponse() throws Exception {
        // Any path outside /admin/analytics/ gets a 404 error body, and its errorMessage must
        // arrive through onLoaderResponse.
        System.setProperty("draviza.server", base + "/missing");
        NetworkManager.syncUserDevice(listener, 2, STATS);
        assertEquals("onLoaderResponse No such service: /missing/analytics/syncUserDevice", listener.next());
    }

    @Test
    public void noServerReachesOnResponse() throws Exception {
        // Stopping the server first makes the connection fail, and that exception's text becomes
        // the message handed to onResponse.
        server.stop(0);
        NetworkManager.syncUserDevice(listener, 2, STATS);
        String answer = listener.next();
        assertTrue(answer, answer.startsWith("onResponse java.net.ConnectException"));
    }

    @Test
    public void saveNetworkStatsReachesOnEventStatsResult() throws Exception {
        // saveNetworkStats echoes adsQueueEventStats, so both halves equal STATS.
        NetworkManager.syncUserDevice(listener, 3, STATS);
        assertEquals("onEventStatsResult " + STATS + " | " + STATS, listener.next());
    }

    @Test
    public void bodyQuotesAllButTheStatsAndLeavesOutEmptyStats() throws Exception {
        ApiRequest request = new ApiRequest(3, listener);
        request.putBodyParam("adsQueueEventStats", STATS);
        request.putBodyParam("package", "com.example.game");
        request.putBodyParam("stats", STATS);
        String body = request.buildBody();
        // Stats go into the body raw and other strings go in quoted. The key "stats" gets no entry
        // at all, and its absence leaves no stray comma at either end or in the middle.
        assertTrue(body, body.contains("\"adsQueueEventStats\":" + STATS));
        assertTrue(body, body.contains("\"package\":\"com.example.game\""));
        assertFalse(body, body.contains("\"stats\"") || body.contains("{,") || body.contains(",,") || body.contains(",}"));

        // the stand-in answers saveNetworkStats with the stats it was sent: none
        NetworkManager.syncUserDevice(listener, 3, "[]");
        // With "[]" sent, the body carries no adsQueueEventStats, the server replies with an empty
        // body, and the part before " | " is empty.
        assertEquals("onEventStatsResult  | []", listener.next());
    }

    @Test
    public void answerWithAnUnknownKeyStillParses() throws Exception {
        // The data object is a key the parser must skip in order to reach errorMessage.
        ApiResponse response = new ApiResponse(new JsonReader(new StringReader("{\"status\":false,\"data\":{\"id\":1},\"errorMessage\":\"Unknown app\"}")));
        assertEquals("Unknown app", response.getMessage());
    }
}
