/*
 * Queues downloads of ad images and videos through AdRequestManager, choosing the target cache and
 * load callbacks by ad type. cacheAdAssets sends rewarded campaigns to the rewarded cache as one
 * batch of images plus a video. cacheBannerImages queues the refresh images for given banner
 * sizes. cacheCampaignAssets handles the other types into the general cache. Campaigns whose
 * assets are already cached are skipped, and video-type ones are marked loaded. Every request
 * takes its context, required width and max cache duration from AdConfig and DisplayUtils.
 */
package com.draviza.sdk.cache;

import android.util.Log;

import com.logging.core.Logger;
import com.logging.core.types.LogLevel;
import com.draviza.sdk.AdConfig;
import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.model.BannerCampaign;
import com.draviza.sdk.model.Campaign;
import com.draviza.sdk.model.CacheRequest;
import com.draviza.sdk.model.RewardedCampaign;
import com.draviza.sdk.model.VideoCampaign;
import com.draviza.sdk.DisplayUtils;
import com.draviza.sdk.AdRequestManager;
import com.guardanis.imageloader.ImageRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdCacheManager {

    private static AdCacheManager instance;

    private AdCacheManager() {

    }

    public static AdCacheManager getInstance() {
        if (instance == null)
            instance = new AdCacheManager();

        return instance;
    }

    public void cacheAdAssets(Campaign currentCampaign) {
        // Only the map keys are used as image URLs; the values are ignored.
        HashMap<String, Object> imageUrls = currentCampaign.getImageUrls();
        ArrayList<CacheRequest> imageRequests = new ArrayList<>();
        String videoUrl = "";
        // Only rewarded campaigns supply a video URL here. For any other type videoUrl stays
        // empty, the check below fails, and the method does nothing.
        if (currentCampaign.getAdType() == Campaign.AdType.REWARDEDAD) {
            videoUrl = ((RewardedCampaign) currentCampaign).getVideoUrl();
        }
        if (videoUrl != null && !videoUrl.equals("")) {
            if (imageUrls.size() > 0) {
                for (Map.Entry<String, Object> item : imageUrls.entrySet()) {
                    String imageUrl = item.getKey();
                    // Images use VideoLoadCallback, like the video itself, so all completions for
                    // this campaign are reported through the same callback type.
                    ImageRequest imageRequest = new ImageRequest(AdConfig.context);
                    imageRequest.setRequiredImageWidth(DisplayUtils.getRequiredImageWidth(AdConfig.context));
                    imageRequest.setSuccessCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
                    imageRequest.setErrorCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
                    imageRequest.setTargetUrl(imageUrl);
                    imageRequest.setMaxCacheDurationMs(AdConfig.maxCacheDurationMs);
                    // Collected into a list rather than enqueued one by one, so the images go
                    // together with the video in a single enqueueRewarded call.
                    imageRequests.add(new CacheRequest(AdRequestManager.getInstance().getRewardedCache(), imageRequest, Campaign.AdType.REWARDEDAD));
                    Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);
                }
            }
            VideoRequest videoRequest = new VideoRequest(AdConfig.context);
            videoRequest.setTargetUrl(videoUrl);
            videoRequest.setSuccessCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
            videoRequest.setErrorCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
            videoRequest.setMaxCacheDurationMs(AdConfig.maxCacheDurationMs);
            CacheRequest cacheRequest = new CacheRequest(AdRequestManager.getInstance().getRewardedCache(), videoRequest, Campaign.AdType.REWARDEDAD);
            // The already-cached check runs after the requests are built. When both image and
            // video are cached, the built requests are dropped and the campaign is only marked
            // loaded.
            RewardedCampaign rewardedAdCampaign = (RewardedCampaign) currentCampaign;
            if (rewardedAdCampaign.isImageCached() && rewardedAdCampaign.isVideoCached()) {
                rewardedAdCampaign.setImageLoaded(true);
                rewardedAdCampaign.setVideoLoaded(true);
                return;
            }
            AdRequestManager.getInstance().enqueueRewarded(imageRequests, cacheRequest);
        }
    }

    /**
     * Enqueues one general-cache request per image URL that the campaign returns for the given
     * sizes, each with BannerLoadCallback. Nothing is queued when that map is null or empty.
     */
    public void cacheBannerImages(Campaign baseCampaign, CABannerSize banner, CABannerSize smartBanner) {
        // banner.name() requires banner to be non-null, while smartBanner is only concatenated and
        // may be null.
        Log.d("tagCt", "BANNER Caching next image file for refresh banner... " + banner.name() + "SMARTBANNER : " + smartBanner + " BaseCampign : " + baseCampaign);

        // The campaign must be a BannerCampaign, or this cast throws ClassCastException.
        HashMap<String, Object> imageUrls = ((BannerCampaign) baseCampaign).getRefreshBannerImageUrls(banner, smartBanner);
        if (imageUrls != null && imageUrls.size() > 0) {
            for (Map.Entry<String, Object> item : imageUrls.entrySet()) {
                String imageUrl = item.getKey();
                ImageRequest imageRequest = new ImageRequest(AdConfig.context);
                imageRequest.setRequiredImageWidth(DisplayUtils.getRequiredImageWidth(AdConfig.context));
                imageRequest.setSuccessCallback(new AdRequestManager.BannerLoadCallback(baseCampaign));
                imageRequest.setErrorCallback(new AdRequestManager.BannerLoadCallback(baseCampaign));
                imageRequest.setTargetUrl(imageUrl);
                imageRequest.setMaxCacheDurationMs(AdConfig.maxCacheDurationMs);
                // Each request is tagged with the campaign's own ad type rather than a fixed
                // banner type.
                AdRequestManager.getInstance().enqueue(new CacheRequest(AdRequestManager.getInstance().getCache(), imageRequest, baseCampaign.getAdType()));

                Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);
            }
        }
    }

    /**
     * Queues a campaign's assets into the general cache. Video campaigns return early only when
     * both image and video are cached, and are then marked loaded. Interstitial, icon and native
     * campaigns return when the image is cached, without being marked. Banner and rewarded
     * campaigns always proceed.
     */
    public void cacheCampaignAssets(Campaign currentCampaign) {
        if (currentCampaign.getAdType() == Campaign.AdType.VIDEOAD) {
            VideoCampaign videoCampaign = (VideoCampaign) currentCampaign;
            if (videoCampaign.isImageCached() && videoCampaign.isVideoCached()) {
                videoCampaign.setImageLoaded(true);
                videoCampaign.setVideoLoaded(true);
                return;
            }
        } else if (currentCampaign.getAdType() == Campaign.AdType.INTERSTITIALAD || currentCampaign.getAdType() == Campaign.AdType.ICONAD || currentCampaign.getAdType() == Campaign.AdType.NATIVEAD) {
            if (currentCampaign.isImageCached())
                return;
        }

        // This is the default image map; for banners it is replaced below by getBannerImageUrls.
        HashMap<String, Object> imageUrls = currentCampaign.getImageUrls();

        String videoUrl = "";
        if (currentCampaign.getAdType() == Campaign.AdType.VIDEOAD) {
            videoUrl = ((VideoCampaign) currentCampaign).getVideoUrl();
        } else if (currentCampaign.getAdType() == Campaign.AdType.REWARDEDAD) {
            // A rewarded campaign passed here takes the video branch, but it lands in the general
            // cache tagged VIDEOAD, not in the rewarded cache used by cacheAdAssets.
            videoUrl = ((RewardedCampaign) currentCampaign).getVideoUrl();
        } else if (currentCampaign.getAdType() == Campaign.AdType.BANNERAD) {
            imageUrls = ((BannerCampaign) currentCampaign).getBannerImageUrls();
        }
        // Example: a video campaign with two image URL keys and a video URL gives three requests,
        // all with VideoLoadCallback and tagged VIDEOAD. An interstitial with one image URL takes
        // the else branch and gives one request with ImageLoadCallback.
        if (videoUrl != null && !videoUrl.equals("")) {
            // There is no null check here, so getImageUrls, or getBannerImageUrls for banners,
            // must return a map.
            if (imageUrls.size() > 0) {
                for (Map.Entry<String, Object> item : imageUrls.entrySet()) {
                    String imageUrl = item.getKey();
                    ImageRequest imageRequest = new ImageRequest(AdConfig.context);
                    imageRequest.setRequiredImageWidth(DisplayUtils.getRequiredImageWidth(AdConfig.context));
                    imageRequest.setSuccessCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
                    imageRequest.setErrorCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
                    imageRequest.setTargetUrl(imageUrl);
                    imageRequest.setMaxCacheDurationMs(AdConfig.maxCacheDurationMs);
                    AdRequestManager.getInstance().enqueue(new CacheRequest(AdRequestManager.getInstance().getCache(), imageRequest, Campaign.AdType.VIDEOAD));
                    Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);
                }
            }
            VideoRequest videoRequest = new VideoRequest(AdConfig.context);
            videoRequest.setTargetUrl(videoUrl);
            videoRequest.setSuccessCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
            videoRequest.setErrorCallback(new AdRequestManager.VideoLoadCallback(currentCampaign));
            videoRequest.setMaxCacheDurationMs(AdConfig.maxCacheDurationMs);
            // The video is enqueued after its images, so in a first-in-first-out queue the images
            // are requested first.
            AdRequestManager.getInstance().enqueue(new CacheRequest(AdRequestManager.getInstance().getCache(), videoRequest, Campaign.AdType.VIDEOAD));
        } else {
            if (imageUrls.size() > 0) {
                for (Map.Entry<String, Object> item : imageUrls.entrySet()) {
                    String imageUrl = item.getKey();
                    ImageRequest imageRequest = new ImageRequest(AdConfig.context);
                    imageRequest.setRequiredImageWidth(DisplayUtils.getRequiredImageWidth(AdConfig.context));
                    // Banners report through BannerLoadCallback, matching cacheBannerImages; every
                    // other image-only type uses ImageLoadCallback.
                    if (currentCampaign.getAdType() == Campaign.AdType.BANNERAD) {
                        imageRequest.setSuccessCallback(new AdRequestManager.BannerLoadCallback(currentCampaign));
                        imageRequest.setErrorCallback(new AdRequestManager.BannerLoadCallback(currentCampaign));
                    } else {
                        imageRequest.setSuccessCallback(new AdRequestManager.ImageLoadCallback(currentCampaign));
                        imageRequest.setErrorCallback(new AdRequestManager.ImageLoadCallback(currentCampaign));
                    }
                    imageRequest.setTargetUrl(imageUrl);
                    imageRequest.setMaxCacheDurationMs(AdConfig.maxCacheDurationMs);
                    AdRequestManager.getInstance().enqueue(new CacheRequest(AdRequestManager.getInstance().getCache(), imageRequest, currentCampaign.getAdType()));

                    Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);
                }
            }
        }
    }

}
