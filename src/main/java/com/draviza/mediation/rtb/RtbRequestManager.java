/*
 * Tracks the RTB request state of each placement by array index and drives the request cycle.
 * loadAd starts a request only from a settled state. requestRtb marks the placement Requested and
 * passes it to RtbResponseHandler. failRequest or completeRequest then record the outcome and
 * report it to DraviZa. initPlacements must run before any index-based call, since placements
 * stays null until then.
 */
package com.draviza.mediation.rtb;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.models.RtbMediationResult;

public class RtbRequestManager {

    PlacementState[] placements;

    private static RtbRequestManager instance;
    public static RtbRequestManager getInstance() {
        if (instance == null) {
            instance = new RtbRequestManager();
        }
        return instance;
    }

    public void initPlacements(RtbMediationResult[] data) {
        // Replaces any earlier array, so every placement starts again at Idle, and indices follow
        // the order of data.
        placements = new PlacementState[data.length];
        for (int i = 0; i < data.length; i++) {
            placements[i] = new PlacementState(data[i].placeholderName);
        }
    }

    public void requestRtb(int index, AdFormat adFormat) {
        // An index outside 0 to length minus one throws ArrayIndexOutOfBoundsException here and in
        // the methods below.
        PlacementState state = placements[index];
        switch (adFormat) {
            case INTERSTITIAL:
                state.interstitialState = RequestState.Requested;
                RtbResponseHandler.getInstance().notifyPlacement(AdFormat.INTERSTITIAL, index, state.placement);
                break;
            case REWARDED:
                state.rewardedState = RequestState.Requested;
                RtbResponseHandler.getInstance().notifyPlacement(AdFormat.REWARDED, index, state.placement);
                break;
            // Other formats change no state and send no notification.
            default:
                break;

        }
    }

    public void loadAd(int index, AdFormat adFormat) {
        PlacementState state = placements[index];
        // Requested blocks a second request while one is pending. Because stateFor maps other
        // formats to the rewarded state, another format with an Idle rewarded state reaches
        // requestRtb, which then does nothing.
        switch (state.stateFor(adFormat)) {
            case Idle:
            case Failed:
            case Completed:
                requestRtb(index, adFormat);
            default:
                break;
        }
    }

    /**
     * The index refers to the same placements array that requestRtb used. The state is set to
     * Failed before DraviZa is told, so a reload started from that callback is allowed.
     */
    public void failRequest(AdFormat adFormat, int index) {
        PlacementState state = placements[index];
        switch (adFormat) {
            case INTERSTITIAL:
                state.interstitialState = RequestState.Failed;
                DraviZa.Instance().onGetRTBFail(adFormat, index);
                break;
            case REWARDED:
                state.rewardedState = RequestState.Failed;
                DraviZa.Instance().onGetRTBFail(adFormat, index);
                break;
            default:
                break;
        }
    }

    /**
     * Completed is set before DraviZa receives the result, so loadAd may request again right away.
     */
    public void completeRequest(AdFormat adFormat, int index, RtbMediationResult result) {
        PlacementState state = placements[index];
        switch (adFormat) {
            case INTERSTITIAL:
                state.interstitialState = RequestState.Completed;
                DraviZa.Instance().onGetRTBSuccess(adFormat, index, result);
                break;
            case REWARDED:
                state.rewardedState = RequestState.Completed;
                DraviZa.Instance().onGetRTBSuccess(adFormat, index, result);
                break;
            default:
        }
    }
}
