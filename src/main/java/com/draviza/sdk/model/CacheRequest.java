/*
 * Bundles a download with the executor it must run on and its campaign's ad type.
 * AdRequestManager.enqueue then submits the download to exactly that executor.
 */
package com.draviza.sdk.model;

import com.guardanis.imageloader.ImageRequest;

import java.util.concurrent.ExecutorService;

/**
 * A download queued on one of AdRequestManager's queues.
 */
public class CacheRequest {

    public final ExecutorService queue;
    public final ImageRequest request;
    public final Campaign.AdType adType;

    public CacheRequest(ExecutorService queue, ImageRequest request, Campaign.AdType adType) {
        this.queue = queue;
        this.request = request;
        this.adType = adType;
    }
}
