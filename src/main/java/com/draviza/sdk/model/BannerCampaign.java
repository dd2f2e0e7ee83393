/*
 * Models a banner campaign with one image URL per banner size, kept apart from the base Campaign's
 * image map, which this class leaves empty.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.bannerads.CABannerSize;

import java.util.HashMap;
import java.util.Map;

public class BannerCampaign extends Campaign {

    private final Map<CABannerSize, String> bannerImages;

    /**
     * @param bannerImages the image URL of each banner size
     */
    public BannerCampaign(Map<CABannerSize, String> bannerImages) {
        super(AdType.BANNERAD, new HashMap<>());
        this.bannerImages = bannerImages;
    }

    public HashMap<String, Object> getBannerImageUrls() {
        HashMap<String, Object> urls = new HashMap<>();
        for (Map.Entry<CABannerSize, String> image : bannerImages.entrySet()) {
            // Inverts the map to URL to size, matching the URL keys of Campaign's image map; two
            // sizes sharing one URL leave a single entry.
            urls.put(image.getValue(), image.getKey());
        }
        return urls;
    }

    /**
     * @return the images of the two sizes a refreshing banner shows next
     */
    public HashMap<String, Object> getRefreshBannerImageUrls(CABannerSize banner, CABannerSize smartBanner) {
        HashMap<String, Object> urls = new HashMap<>();
        for (CABannerSize size : new CABannerSize[]{banner, smartBanner}) {
            // Sizes with no image are skipped, so the result holds zero to two entries; passing
            // the same size twice yields one.
            if (bannerImages.containsKey(size)) {
                urls.put(bannerImages.get(size), size);
            }
        }
        return urls;
    }
}
