// Stand-in for the Android support library's ActivityCompat (not served): the one member the SDK calls.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 method directly; the support library falls back on older platforms.
        activity.requestPermissions(permissions, requestCode);
    }
}
