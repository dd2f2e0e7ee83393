/*
 * Reads strings from the SDK's private DraviZa preferences file, reopening it through
 * AdConfig.context on each call, so that context must already be set.
 */
package com.draviza.mediation.helper;

import android.content.Context;

import com.draviza.sdk.AdConfig;

/**
 * The SDK's SharedPreferences.
 */
public class Prefs {

    private static final String PREFS_NAME = "DraviZa";

    public static String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent.
        return AdConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
