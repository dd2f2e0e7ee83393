/*
 * A video campaign whose ad type is REWARDEDAD, set through VideoCampaign's protected constructor.
 */
package com.draviza.sdk.model;

import java.util.HashMap;

public class RewardedCampaign extends VideoCampaign {

    public RewardedCampaign(HashMap<String, Object> imageUrls, String videoUrl) {
        super(AdType.REWARDEDAD, imageUrls, videoUrl);
    }
}
