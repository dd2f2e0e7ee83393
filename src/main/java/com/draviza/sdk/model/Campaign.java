/*
 * Base ad campaign model: a fixed ad type, a map of image URLs, and a loaded flag that only
 * callers set. Caching is checked against the image loader's cache using AdConfig's context and
 * maximum cache age.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.AdConfig;
import com.guardanis.imageloader.ImageRequest;

import java.util.HashMap;

public class Campaign {

    public enum AdType {
        VIDEOAD,
        REWARDEDAD,
        INTERSTITIALAD,
        ICONAD,
        NATIVEAD,
        BANNERAD
    }

    private final AdType adType;
    private final HashMap<String, Object> imageUrls;
    /**
     * Starts false and is not tied to the cache check.
     */
    private boolean imageLoaded;

    /**
     * @param imageUrls the campaign's images, keyed by image URL
     */
    public Campaign(AdType adType, HashMap<String, Object> imageUrls) {
        this.adType = adType;
        this.imageUrls = imageUrls;
    }

    public AdType getAdType() {
        return adType;
    }

    public HashMap<String, Object> getImageUrls() {
        return imageUrls;
    }

    public boolean isImageCached() {
        // Every URL key must be cached within maxCacheDurationMs; an empty map returns true.
        for (String url : getImageUrls().keySet()) {
            if (!ImageRequest.isCached(AdConfig.context, url, AdConfig.maxCacheDurationMs)) {
                return false;
            }
        }
        return true;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }
}
