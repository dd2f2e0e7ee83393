/*
 * Schedules creative downloads for ad campaigns and records each success on its campaign. A lazily
 * created singleton owns two single-thread executors, one for ordinary creatives and one for
 * rewarded ones. Each CacheRequest names its own executor, and enqueue hands that request's
 * execute to it. The nested callback classes serve as the ImageRequest success and error
 * listeners: on success they set the image or video loaded flag of the campaign they were built
 * with, and on error they only log.
 */
package com.draviza.sdk;

import android.util.Log;

import com.draviza.sdk.model.Campaign;
import com.draviza.sdk.model.CacheRequest;
import com.draviza.sdk.model.VideoCampaign;
import com.guardanis.imageloader.ImageRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads of the campaigns' creatives: each queue one at a time.
 */
public class AdRequestManager {

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static AdRequestManager instance;

    /**
     * Because this queue is single-threaded, an empty task submitted after downloads finishes only
     * once all of them have, which is how the tests wait.
     */
    private final ExecutorService cache = Executors.newSingleThreadExecutor();
    /**
     * Kept apart from the ordinary queue, so rewarded downloads never wait behind ordinary ones.
     */
    private final ExecutorService rewardedCache = Executors.newSingleThreadExecutor();

    public static AdRequestManager getInstance() {
        if (instance == null)
            instance = new AdRequestManager();

        return instance;
    }

    public ExecutorService getCache() {
        return cache;
    }

    public ExecutorService getRewardedCache() {
        return rewardedCache;
    }

    public void enqueue(CacheRequest cacheRequest) {
        // Only schedules the work: the download runs later on the request's own queue thread, and
        // this call returns at once.
        cacheRequest.queue.execute(cacheRequest.request::execute);
    }

    /**
     * Images are queued before the video. When every request shares one single-thread queue, the
     * video download starts only after every image download has ended.
     */
    public void enqueueRewarded(List<CacheRequest> imageRequests, CacheRequest videoRequest) {
        for (CacheRequest imageRequest : imageRequests) {
            enqueue(imageRequest);
        }
        enqueue(videoRequest);
    }

    /**
     * Marks the campaign's image loaded when its download succeeds.
     */
    public static class ImageLoadCallback implements ImageRequest.SuccessCallback, ImageRequest.ErrorCallback {

        /**
         * The campaign whose flags the callbacks set; VideoLoadCallback reads it as well.
         */
        protected final Campaign campaign;

        public ImageLoadCallback(Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public void onSuccess(ImageRequest request) {
            campaign.setImageLoaded(true);
        }

        @Override
        public void onError(ImageRequest request, Exception error) {
            // A failed download is only logged, under tag AdRequestManager with its URL, and the
            // loaded flag stays false, as AdCacheManagerTest checks.
            Log.e("AdRequestManager", "Caching " + request.getTargetUrl() + " failed", error);
        }
    }

    /**
     * It overrides nothing, so it behaves exactly as ImageLoadCallback.
     */
    public static class BannerLoadCallback extends ImageLoadCallback {

        public BannerLoadCallback(Campaign campaign) {
            super(campaign);
        }
    }

    /**
     * Marks the campaign's video loaded when its video downloads, its image when an image does.
     */
    public static class VideoLoadCallback extends ImageLoadCallback {

        public VideoLoadCallback(Campaign campaign) {
            super(campaign);
        }

        @Override
        public void onSuccess(ImageRequest request) {
            // One callback serves both downloads of a video campaign, so the request's type picks
            // the flag. When a VideoRequest succeeds, the campaign must be a VideoCampaign, or the
            // cast throws ClassCastException.
            if (request instanceof VideoRequest) {
                ((VideoCampaign) campaign).setVideoLoaded(true);
            } else {
                super.onSuccess(request);
            }
        }
    }
}
