/*
 * Tests RtbRequestManager against a local MediationBackend. Before each test the shared singleton
 * is given two placements: Default, which has sequences, and LevelComplete, which has none and so
 * gets no fill. loadAd sends asynchronously, so answered polls the placement's state until it
 * leaves Requested. A completed load stores its sequence in DraviZa.Instance().rtbResults, keyed
 * by format and placement index.
 */
package com.draviza.mediation.rtb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.InterstitialNetwork;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.constants.RewardedNetwork;
import com.draviza.mediation.models.RtbMediationResult;
import com.draviza.sdk.AdConfig;
import com.draviza.stub.MediationBackend;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RtbRequestManagerTest {

    /**
     * The singleton keeps its placements across tests, which is why startBackEnd calls
     * initPlacements before every test.
     */
    private final RtbRequestManager manager = RtbRequestManager.getInstance();
    private HttpServer server;
    private String base;

    @Before
    public void startBackEnd() throws Exception {
        AdConfig.context = RuntimeEnvironment.getApplication();
        server = MediationBackend.start(0, null);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("draviza.server", base + "/admin");
        // Index 0 (Default) has interstitial and rewarded entries in MediationBackend.SEQUENCES,
        // while index 1 (LevelComplete) has none.
        RtbMediationResult withSequence = new RtbMediationResult();
        withSequence.placeholderName = PlaceholderName.Default;
        RtbMediationResult noFill = new RtbMediationResult();
        noFill.placeholderName = PlaceholderName.LevelComplete;
        manager.initPlacements(new RtbMediationResult[]{withSequence, noFill});
    }

    @After
    public void stopBackEnd() {
        server.stop(0);
        System.clearProperty("draviza.server");
    }

    /** Waits, ten seconds at most, for the back end's answer to leave the Requested state. */
    private RequestState answered(int index, AdFormat format) throws InterruptedException {
        // stateFor picks this placement's interstitial or rewarded state.
        PlacementState state = manager.placements[index];
        // Up to 1000 sleeps of 10 ms. A state still Requested after that is returned as is and
        // fails the caller's assertion.
        for (int i = 0; i < 1000 && state.stateFor(format) == RequestState.Requested; i++) {
            Thread.sleep(10);
        }
        return state.stateFor(format);
    }

    @Test
    public void placementWithSequenceCompletesWithItsNetworksInOrder() throws Exception {
        manager.loadAd(0, AdFormat.INTERSTITIAL);
        assertEquals(RequestState.Completed, answered(0, AdFormat.INTERSTITIAL));
        // The server's adIDs 3, 1 and 2 map, as network ids, to AppLovin, DraviZa and AdMob, and
        // their order is kept.
        assertArrayEquals(new InterstitialNetwork[]{InterstitialNetwork.AppLovin, InterstitialNetwork.DraviZa, InterstitialNetwork.AdMob},
                DraviZa.Instance().rtbResults.get("INTERSTITIAL_0").interstitialSequence.networks);

        manager.loadAd(0, AdFormat.REWARDED);
        assertEquals(RequestState.Completed, answered(0, AdFormat.REWARDED));
        // The rewarded adIDs 4 and 2 map to UnityAds and AdMob.
        assertArrayEquals(new RewardedNetwork[]{RewardedNetwork.UnityAds, RewardedNetwork.AdMob},
                DraviZa.Instance().rtbResults.get("REWARDED_0").rewardedSequence.networks);
    }

    @Test
    public void noFillFails() throws Exception {
        manager.loadAd(1, AdFormat.INTERSTITIAL);
        // The "no fill" answer has no sequences, so the placement ends Failed.
        assertEquals(RequestState.Failed, answered(1, AdFormat.INTERSTITIAL));
    }

    @Test
    public void errorAnswerFails() throws Exception {
        // The request then goes to /missing/analytics/loadAutoMediation, which gets a 404 error
        // body.
        System.setProperty("draviza.server", base + "/missing");
        manager.loadAd(0, AdFormat.INTERSTITIAL);
        assertEquals(RequestState.Failed, answered(0, AdFormat.INTERSTITIAL));
    }

    @Test
    public void requestedPlacementSendsNothing() {
        // This simulates a request already in flight, so loadAd must send nothing and leave the
        // state untouched.
        manager.placements[0].interstitialState = RequestState.Requested;
        ShadowLog.reset();
        manager.loadAd(0, AdFormat.INTERSTITIAL);
        // ApiRequest logs the URL of each request as it is built, on the caller's thread
        assertTrue(ShadowLog.getLogsForTag("ExampleStudio").isEmpty());
        assertEquals(RequestState.Requested, manager.placements[0].interstitialState);
    }
}
