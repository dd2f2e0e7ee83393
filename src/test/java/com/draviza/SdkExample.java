/*
 * Runs the SDK end to end inside Robolectric against a local MediationBackend and prints each
 * outcome. It first writes two creatives to a temporary folder, starts the server on a free port
 * and points the draviza.server property and AdConfig.context at it. It then requests a
 * permission, syncs the device twice, loads ads for two RTB placements by polling the shared
 * rtbResults, and caches a video campaign, waiting on the cache queue. Each step depends on that
 * setup happening first.
 */
package com.draviza;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.models.RtbMediationResult;
import com.draviza.mediation.permissionsHandler.PermissionRequester;
import com.draviza.mediation.response.NetworkManager;
import com.draviza.mediation.response.RecordingListener;
import com.draviza.mediation.rtb.RtbRequestManager;
import com.draviza.sdk.AdConfig;
import com.draviza.sdk.AdRequestManager;
import com.draviza.sdk.cache.AdCacheManager;
import com.draviza.sdk.model.VideoCampaign;
import com.draviza.stub.MediationBackend;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The library's example: an app's part, against the stand-in back end. Run it with `mvn -q test -Dtest=SdkExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        // The server's GET handler serves these as /end.png and /ad.mp4. Their bytes are
        // arbitrary, since only the download and cache flags are read.
        File creatives = Files.createTempDirectory("creatives").toFile();
        Files.write(new File(creatives, "end.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(creatives, "ad.mp4").toPath(), new byte[]{4, 5, 6});
        // Port 0 lets the system choose a free port, so base is built from the port actually
        // bound.
        HttpServer server = MediationBackend.start(0, creatives);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The SDK appends service paths such as /analytics/syncUserDevice to this root, and the
        // server answers POSTs only under /admin/analytics/.
        System.setProperty("draviza.server", base + "/admin");
        // Must be set before any SDK call. For example, syncUserDevice sends this context's
        // package name.
        AdConfig.context = RuntimeEnvironment.getApplication();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback prints only once the started activity reports a result, and this example
        // never drives that activity.
        PermissionRequester.getInstance().requestPermissions(activity,
                granted -> System.out.println("requestPermissions: granted " + granted), Manifest.permission.CAMERA);
        // Robolectric records started activities instead of launching them, so this reads back the
        // one the request just started.
        System.out.println("requestPermissions: started " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());

        RecordingListener listener = new RecordingListener();
        String stats = "[{\"event\":\"impression\",\"count\":1}]";
        // Per NetworkManagerTest, type 2 is answered through onSessionResponse and type 3 through
        // onEventStatsResult, which echoes the stats. listener.next waits up to ten seconds and
        // gives null if nothing arrives.
        NetworkManager.syncUserDevice(listener, 2, stats);
        System.out.println("syncUserDevice type 2: " + listener.next());
        NetworkManager.syncUserDevice(listener, 3, stats);
        System.out.println("syncUserDevice type 3: " + listener.next());

        RtbMediationResult first = new RtbMediationResult();
        first.placeholderName = PlaceholderName.MainMenu;
        RtbMediationResult second = new RtbMediationResult();
        second.placeholderName = PlaceholderName.Default;
        // loadAd takes an index into this array: 0 is MainMenu and 1 is Default.
        RtbRequestManager.getInstance().initPlacements(new RtbMediationResult[]{first, second});
        // MainMenu has an interstitial entry and Default a rewarded one in
        // MediationBackend.SEQUENCES, so both loads find a sequence.
        RtbRequestManager.getInstance().loadAd(0, AdFormat.INTERSTITIAL);
        RtbRequestManager.getInstance().loadAd(1, AdFormat.REWARDED);
        // loadAd answers asynchronously, so this polls 1000 times at 10 ms (about ten seconds at
        // most) until rtbResults holds two entries.
        for (int i = 0; i < 1000 && DraviZa.Instance().rtbResults.size() < 2; i++) {
            Thread.sleep(10);
        }
        // Results are keyed by format and placement index, here INTERSTITIAL_0 and REWARDED_1.
        System.out.println("loadAd: " + new Gson().toJson(DraviZa.Instance().rtbResults));

        HashMap<String, Object> images = new HashMap<>();
        images.put(base + "/end.png", "end card");
        VideoCampaign campaign = new VideoCampaign(images, base + "/ad.mp4");
        AdCacheManager.getInstance().cacheCampaignAssets(campaign);
        // An empty task on the single-thread cache queue completes only after the downloads queued
        // before it, so the flags printed below are settled. After ten seconds, get throws
        // TimeoutException.
        AdRequestManager.getInstance().getCache().submit(() -> { }).get(10, TimeUnit.SECONDS);
        System.out.println("cacheCampaignAssets: image cached " + campaign.isImageCached() + ", video cached " + campaign.isVideoCached());
        // A delay of zero frees the port at once.
        server.stop(0);
    }
}
