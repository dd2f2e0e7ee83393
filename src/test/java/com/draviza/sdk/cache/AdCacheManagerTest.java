/*
 * Tests AdCacheManager against a local server that serves five files, each containing its own
 * name. Each test hands a campaign to AdCacheManager, then drains the single-thread queue its
 * downloads went on before reading the campaign's flags or ImageRequest.isCached. The cases cover
 * a video campaign, a second campaign served from cache with the server down, a missing file
 * reaching the error callback, a rewarded campaign on the rewarded queue, and a banner caching
 * only the sizes asked for.
 */
package com.draviza.sdk.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviza.sdk.AdConfig;
import com.draviza.sdk.AdRequestManager;
import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.model.BannerCampaign;
import com.draviza.sdk.model.Campaign;
import com.draviza.sdk.model.RewardedCampaign;
import com.draviza.sdk.model.VideoCampaign;
import com.draviza.stub.MediationBackend;
import com.guardanis.imageloader.ImageRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startBackEnd() throws Exception {
        AdConfig.context = RuntimeEnvironment.getApplication();
        // Each file's bytes are its own name, so no served file is empty.
        for (String name : new String[]{"end.png", "ad.mp4", "banner.png", "large.png", "smart.png"}) {
            Files.write(new File(served.getRoot(), name).toPath(), name.getBytes());
        }
        server = MediationBackend.start(0, served.getRoot());
        // Ends in "/" so that file names can be appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopBackEnd() {
        server.stop(0);
    }

    /** Waits for the downloads queued before it. */
    private static void drain(ExecutorService queue) throws Exception {
        // The queue runs tasks one at a time in order, so this empty task completes only after
        // every download queued before it. After ten seconds, get throws TimeoutException.
        queue.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Builds a campaign's image map with each URL as a key; every value is the same string.
     */
    private static HashMap<String, Object> images(String... urls) {
        HashMap<String, Object> images = new HashMap<>();
        for (String url : urls) {
            images.put(url, "image");
        }
        return images;
    }

    private VideoCampaign cacheVideoCampaign() throws Exception {
        VideoCampaign campaign = new VideoCampaign(images(base + "end.png"), base + "ad.mp4");
        AdCacheManager.getInstance().cacheCampaignAssets(campaign);
        // Video campaigns go on the ordinary cache queue, so that is the queue drained here.
        drain(AdRequestManager.getInstance().getCache());
        return campaign;
    }

    @Test
    public void videoCampaignCachesItsImageAndVideo() throws Exception {
        VideoCampaign campaign = cacheVideoCampaign();
        assertTrue(campaign.isImageCached() && campaign.isVideoCached());
        assertTrue(campaign.isImageLoaded() && campaign.isVideoLoaded());
    }

    @Test
    public void cachedCampaignIsLoadedWithoutDownloading() throws Exception {
        cacheVideoCampaign();
        // With the server down, the second campaign can only load from what the first one cached.
        // There is no drain, so its flags must be set during the call itself.
        server.stop(0);
        VideoCampaign again = new VideoCampaign(images(base + "end.png"), base + "ad.mp4");
        AdCacheManager.getInstance().cacheCampaignAssets(again);
        assertTrue(again.isImageLoaded() && again.isVideoLoaded());
    }

    @Test
    public void missingFileReachesTheErrorCallbackAndIsNotCached() throws Exception {
        // A single image that the server answers with 404.
        Campaign campaign = new Campaign(Campaign.AdType.INTERSTITIALAD, images(base + "missing.png"));
        AdCacheManager.getInstance().cacheCampaignAssets(campaign);
        drain(AdRequestManager.getInstance().getCache());
        assertFalse(campaign.isImageLoaded() || campaign.isImageCached());
        // The error callback logs under tag AdRequestManager with the URL, and get(0) is the first
        // such log.
        assertTrue(ShadowLog.getLogsForTag("AdRequestManager").get(0).msg.contains("missing.png"));
    }

    @Test
    public void rewardedCampaignCachesEachImageAndItsVideo() throws Exception {
        RewardedCampaign campaign = new RewardedCampaign(images(base + "end.png", base + "banner.png"), base + "ad.mp4");
        // Rewarded assets go on the rewarded queue, so that is the queue drained next.
        AdCacheManager.getInstance().cacheAdAssets(campaign);
        drain(AdRequestManager.getInstance().getRewardedCache());
        assertTrue(campaign.isImageCached() && campaign.isImageLoaded());
        assertTrue(campaign.isVideoCached() && campaign.isVideoLoaded());
    }

    @Test
    public void refreshingBannerCachesJustItsTwoSizes() throws Exception {
        Map<CABannerSize, String> sizes = Map.of(CABannerSize.BANNER, base + "banner.png",
                CABannerSize.LARGE_BANNER, base + "large.png", CABannerSize.SMART_BANNER, base + "smart.png");
        BannerCampaign campaign = new BannerCampaign(sizes);
        // Only BANNER and SMART_BANNER are requested, so the LARGE_BANNER URL must stay uncached.
        AdCacheManager.getInstance().cacheBannerImages(campaign, CABannerSize.BANNER, CABannerSize.SMART_BANNER);
        drain(AdRequestManager.getInstance().getCache());
        assertTrue(campaign.isImageLoaded());
        // The check uses the same freshness limit that AdConfig sets for cached creatives.
        assertTrue(ImageRequest.isCached(AdConfig.context, base + "banner.png", AdConfig.maxCacheDurationMs));
        assertTrue(ImageRequest.isCached(AdConfig.context, base + "smart.png", AdConfig.maxCacheDurationMs));
        assertFalse(ImageRequest.isCached(AdConfig.context, base + "large.png", AdConfig.maxCacheDurationMs));
    }
}
