/*
 * Banner sizes, each of which a banner campaign maps to its own image URL.
 */
package com.draviza.sdk.bannerads;

public enum CABannerSize {
    BANNER,
    LARGE_BANNER,
    SMART_BANNER
}
