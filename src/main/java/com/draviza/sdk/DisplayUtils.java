package com.draviza.sdk;

import android.content.Context;

public class DisplayUtils {

    /**
     * @return the screen's width in pixels.
     */
    public static int getRequiredImageWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
