package com.draviza.sdk;

import android.content.Context;

public class AdConfig {

    /**
     * The app's context; the app sets it before it calls the SDK.
     */
    public static Context context;

    /**
     * How long a cached creative stays fresh.
     */
    public static long maxCacheDurationMs = 24 * 60 * 60 * 1000L;
}
