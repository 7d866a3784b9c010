// Stand-in for the Umeng social SDK 4.x: what one share posted (platform, text, image).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
    private final SHARE_MEDIA platform;
    private final String shareContent;
    private final UMImage shareImage;

    public SocializeEntity(SHARE_MEDIA platform, String shareContent, UMImage shareImage) {
        this.platform = platform;
        this.shareContent = shareContent;
        this.shareImage = shareImage;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getShareContent() {
        return shareContent;
    }

    public UMImage getShareImage() {
        return shareImage;
    }
}
