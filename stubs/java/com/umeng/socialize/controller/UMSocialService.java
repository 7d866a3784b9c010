// Stand-in for the Umeng social SDK 4.x share / sign-in service. There are no platforms to reach: a share
// succeeds (code 200) and is kept as the last share; sign-in answers with a uid made from the platform and
// the account set in the system property "umeng.social.user" = "id,nick,sex(1 male, 2 female),avatarUrl".
// onStart is called at once, the results on the main looper.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private static final int STATUS_OK = 200;
    private static final String DEFAULT_USER = "10001,tester,1,";

    private static SocializeEntity lastShare;

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private UMImage shareImage;

    UMSocialService() {
    }

    /** The last share any service posted, or null. */
    public static synchronized SocializeEntity getLastShare() {
        return lastShare;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        final SocializeEntity entity = new SocializeEntity(platform, shareContent, shareImage);
        synchronized (UMSocialService.class) {
            lastShare = entity;
        }
        post(new Runnable() {
            public void run() {
                listener.onComplete(platform, STATUS_OK, entity);
            }
        });
    }

    /** Opens the share board; there is no board to show, so the share goes to the first platform and is kept as the last share. */
    public void openShare(Activity activity, boolean directShare) {
        SocializeEntity entity = new SocializeEntity(SHARE_MEDIA.values()[0], shareContent, shareImage);
        synchronized (UMSocialService.class) {
            lastShare = entity;
        }
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        String uid = uid(platform);
        final Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("access_token", Integer.toHexString(uid.hashCode()));
        post(new Runnable() {
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }

    /** WeChat answers openid, nickname, sex (Integer) and headimgurl; the others uid, screen_name, gender and profile_image_url. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        String[] user = user();
        final Map<String, Object> info = new HashMap<String, Object>();
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            info.put("openid", uid(platform));
            info.put("nickname", user[1]);
            info.put("sex", "2".equals(user[2]) ? 2 : 1);
            info.put("headimgurl", user[3]);
        } else {
            info.put("uid", uid(platform));
            info.put("screen_name", user[1]);
            info.put("gender", "2".equals(user[2]) ? "女" : "男");
            info.put("profile_image_url", user[3]);
        }
        post(new Runnable() {
            public void run() {
                listener.onComplete(STATUS_OK, info);
            }
        });
    }

    private static String uid(SHARE_MEDIA platform) {
        return platform + "_" + user()[0];
    }

    private static String[] user() {
        String[] parts = System.getProperty("umeng.social.user", DEFAULT_USER).split(",", 4);
        String[] defaults = DEFAULT_USER.split(",", 4);
        for (int i = 0; i < parts.length; i++) {
            defaults[i] = parts[i].trim();
        }
        return defaults;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
