// Stand-in for com.guardanis:imageloader (not served): downloads a URL into a file under the
// context's cache folder, unless a copy fresh enough is there, then calls its success or error callback.
package com.guardanis.imageloader;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageRequest {

    public interface SuccessCallback {
        void onSuccess(ImageRequest request);
    }

    public interface ErrorCallback {
        void onError(ImageRequest request, Exception error);
    }

    private final Context context;
    private String targetUrl;
    private long maxCacheDurationMs;
    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setRequiredImageWidth(int requiredImageWidth) {
        // the stand-in keeps images at the size they are served in
    }

    public void setMaxCacheDurationMs(long maxCacheDurationMs) {
        this.maxCacheDurationMs = maxCacheDurationMs;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    static File cacheFile(Context context, String url) {
        return new File(new File(context.getCacheDir(), "imageloader"), URLEncoder.encode(url, StandardCharsets.UTF_8));
    }

    public static boolean isCached(Context context, String url, long maxCacheDurationMs) {
        File file = cacheFile(context, url);
        return file.isFile() && System.currentTimeMillis() - file.lastModified() <= maxCacheDurationMs;
    }

    /**
     * Runs the request on the calling thread.
     */
    public void execute() {
        File file = cacheFile(context, targetUrl);
        if (!isCached(context, targetUrl, maxCacheDurationMs)) {
            try (InputStream in = new URL(targetUrl).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                file.delete();
                if (errorCallback != null) {
                    errorCallback.onError(this, e);
                }
                return;
            }
        }
        if (successCallback != null) {
            successCallback.onSuccess(this);
        }
    }
}
