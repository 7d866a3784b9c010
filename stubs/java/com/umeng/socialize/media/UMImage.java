// Stand-in for the Umeng social SDK 4.x: an image to share, from a URL or an app resource, with the title and link shown with it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private String title;
    private String targetUrl;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.url = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
