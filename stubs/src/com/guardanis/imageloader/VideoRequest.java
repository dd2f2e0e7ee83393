// Stand-in for com.guardanis:imageloader (not served): a video is downloaded and cached as an image is.
package com.guardanis.imageloader;

import android.content.Context;

public class VideoRequest extends ImageRequest {

    public VideoRequest(Context context) {
        super(context);
    }
}
