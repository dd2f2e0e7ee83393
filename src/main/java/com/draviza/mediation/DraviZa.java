/*
 * Holds SDK-wide state in a lazily created singleton: the store platform, the latest RTB result
 * per format and placement index, and device lookups that read AdConfig.context, which must be set
 * before any of them run. The RTB callbacks store successes in rtbResults and log both outcomes at
 * INFO level under the rtb tag.
 */
package com.draviza.mediation;

import android.provider.Settings;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.StoreType;
import com.draviza.mediation.helper.DeviceUtils;
import com.draviza.mediation.models.RtbMediationResult;
import com.draviza.sdk.AdConfig;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DraviZa {

    private static DraviZa instance;

    public StoreType platform = StoreType.Google;

    /**
     * The last RTB result of each placement and format, keyed by adFormat + "_" + index.
     */
    public final Map<String, RtbMediationResult> rtbResults = new ConcurrentHashMap<>();

    public static DraviZa Instance() {
        if (instance == null)
            instance = new DraviZa();

        return instance;
    }

    public String getBundleIdentifier() {
        return AdConfig.context.getPackageName();
    }

    public String getDeviceUniqueIdentifier() {
        return Settings.Secure.getString(AdConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void onGetRTBSuccess(AdFormat adFormat, int index, RtbMediationResult result) {
        // The key uses the enum name, not getValue, so INTERSTITIAL with index 2 gives
        // INTERSTITIAL_2; a later success for the same pair replaces the earlier result.
        rtbResults.put(adFormat + "_" + index, result);
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "rtb",
                adFormat + " placement " + index + " : " + new Gson().toJson(result));
    }

    /**
     * Only logs, so any result stored earlier for this format and index stays in rtbResults.
     */
    public void onGetRTBFail(AdFormat adFormat, int index) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "rtb",
                adFormat + " placement " + index + " : no sequence");
    }
}
