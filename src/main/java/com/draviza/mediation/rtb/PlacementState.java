/*
 * Holds the request state of one placement for two ad formats, each starting as Idle.
 */
package com.draviza.mediation.rtb;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;

public class PlacementState {
    public PlacementState(PlaceholderName placement) {
        this.placement = placement;
    }

    public RequestState stateFor(AdFormat format) {
        // Any format other than INTERSTITIAL reads the rewarded state, not only REWARDED.
        return format == AdFormat.INTERSTITIAL ? interstitialState : rewardedState;
    }

    public PlaceholderName placement;
    public RequestState interstitialState = RequestState.Idle;
    public RequestState rewardedState = RequestState.Idle;
}
