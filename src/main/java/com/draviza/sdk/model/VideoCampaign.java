/*
 * Adds a video URL and a loaded flag to a campaign; the public constructor fixes the type as
 * VIDEOAD, while subclasses pick their own through the protected one.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.AdConfig;
import com.guardanis.imageloader.ImageRequest;

import java.util.HashMap;

public class VideoCampaign extends Campaign {

    private final String videoUrl;
    private boolean videoLoaded;

    public VideoCampaign(HashMap<String, Object> imageUrls, String videoUrl) {
        this(AdType.VIDEOAD, imageUrls, videoUrl);
    }

    protected VideoCampaign(AdType adType, HashMap<String, Object> imageUrls, String videoUrl) {
        super(adType, imageUrls);
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoCached() {
        // Checks the video URL in the image loader's cache with the same maximum age as images.
        return ImageRequest.isCached(AdConfig.context, videoUrl, AdConfig.maxCacheDurationMs);
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }
}
