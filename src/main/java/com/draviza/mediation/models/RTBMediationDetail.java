/*
 * Models the back end's mediation answer as a message plus groups of interstitial and rewarded ad
 * entries, each entry holding only an adID string.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.helper.DeviceUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * The back end's answer to loadAutoMediation.
 */
public class RTBMediationDetail {

    public String message;
    public List<SequenceGroup> sequences;

    public static class SequenceGroup {
        public List<AdEntry> interstitialAds;
        public List<AdEntry> rewardedAds;
    }

    public static class AdEntry {
        public String adID;
    }

    public void printDetail() {
        // Serializes this whole object with Gson and logs it at DEV level under the rtb tag.
        CALogManager.Instance().Log(CALogManager.LogType.DEV, getClass().getSimpleName(), DeviceUtils.getMethodName(), "rtb", new Gson().toJson(this));
    }
}
