/*
 * Turns an RTB JSON response into an ordered list of ad networks and reports the outcome back to
 * RtbRequestManager. handleResponse parses the JSON with Gson and builds a result for the
 * requested format. It calls completeRequest when a result is built and failRequest otherwise,
 * while notifyFailure goes straight to failRequest. notifyPlacement is the link from
 * RtbRequestManager.requestRtb to AdStateTracker.
 */
package com.draviza.mediation.rtb;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.InterstitialNetwork;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RewardedNetwork;
import com.draviza.mediation.helper.NetworkIdResolver;
import com.draviza.mediation.models.InterstitialSequence;
import com.draviza.mediation.models.RTBMediationDetail;
import com.draviza.mediation.models.RewardedSequence;
import com.draviza.mediation.models.RtbMediationResult;
import com.draviza.mediation.response.AdStateTracker;
import com.google.gson.Gson;

public class RtbResponseHandler {

    private static RtbResponseHandler instance;
    public static RtbResponseHandler getInstance() {
        if (instance == null) {
            instance = new RtbResponseHandler();
        }
        return instance;
    }

    /**
     * The index must be the same placement index that was passed to notifyPlacement, so that the
     * outcome updates the right entry.
     */
    public void handleResponse(String jsonString, AdFormat adFormat, int index) {
        Gson gson = new Gson();
        RTBMediationDetail rtbMediationDetail = gson.fromJson(jsonString, RTBMediationDetail.class);
        rtbMediationDetail.printDetail();
        RtbMediationResult rtbMediationResult = buildResult(rtbMediationDetail, adFormat);
        if (rtbMediationResult != null) {
            RtbRequestManager.getInstance().completeRequest(adFormat, index, rtbMediationResult);
        } else {
            RtbRequestManager.getInstance().failRequest(adFormat, index);
        }
    }

    public void notifyFailure(AdFormat adFormat, int index) {
        RtbRequestManager.getInstance().failRequest(adFormat, index);
    }

    private RtbMediationResult buildResult(RTBMediationDetail rtbMediationDetail, AdFormat adFormat) {
        // A result is built only when message contains the substring completed (case-sensitive)
        // and sequences is non-null. Anything else returns null, which becomes a failed request.
        if (rtbMediationDetail.message != null && rtbMediationDetail.message.contains("completed") && rtbMediationDetail.sequences != null) {
            // Only the first SequenceGroup is read and later groups are ignored. An empty
            // sequences list also returns null.
            if (adFormat == AdFormat.INTERSTITIAL && rtbMediationDetail.sequences.size() > 0) {
                RtbMediationResult rtbMediationResult = new RtbMediationResult();
                RTBMediationDetail.SequenceGroup sequenceOne = rtbMediationDetail.sequences.get(0);
                // With no interstitial ads, the result is still returned with interstitialSequence
                // left unset, so the request counts as completed.
                if (sequenceOne.interstitialAds != null && sequenceOne.interstitialAds.size() > 0) {
                    int length = sequenceOne.interstitialAds.size();
                    rtbMediationResult.interstitialSequence = new InterstitialSequence();
                    rtbMediationResult.interstitialSequence.networks = new InterstitialNetwork[length];

                    // Keeps the response order: three ads give a three-slot array where ad k fills
                    // networks[k]. Each adID goes through NetworkIdResolver to a numeric id, then
                    // to an InterstitialNetwork constant.
                    for (int k = 0; k < length; k++) {
                        String adId = sequenceOne.interstitialAds.get(k).adID;
                        int networkId = NetworkIdResolver.resolve(adId);
                        rtbMediationResult.interstitialSequence.networks[k] = InterstitialNetwork.fromId(networkId);
                    }
                }
                return rtbMediationResult;
            } else if (adFormat == AdFormat.REWARDED && rtbMediationDetail.sequences.size() > 0) {
                RtbMediationResult rtbMediationResult = new RtbMediationResult();
                RTBMediationDetail.SequenceGroup sequenceOne = rtbMediationDetail.sequences.get(0);
                // Same as the interstitial branch, using rewardedAds and RewardedNetwork, and it
                // also returns a result when the list is empty.
                if (sequenceOne.rewardedAds != null && sequenceOne.rewardedAds.size() > 0) {
                    int length = sequenceOne.rewardedAds.size();
                    rtbMediationResult.rewardedSequence = new RewardedSequence();
                    rtbMediationResult.rewardedSequence.networks = new RewardedNetwork[length];
                    for (int k = 0; k < length; k++) {
                        String adId = sequenceOne.rewardedAds.get(k).adID;
                        int networkId = NetworkIdResolver.resolve(adId);
                        rtbMediationResult.rewardedSequence.networks[k] = RewardedNetwork.fromId(networkId);
                    }
                }
                return rtbMediationResult;
            } else {
                return null;
            }
        }
        return null;
    }

    public void notifyPlacement(AdFormat adFormat, int index, PlaceholderName placementName) {
        AdStateTracker.getInstance().requestRtb(adFormat, index, placementName);
    }
}
