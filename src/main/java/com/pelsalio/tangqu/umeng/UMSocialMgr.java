package com.pelsalio.tangqu.umeng;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ShareData;
import com.pelsalio.tangqu.net.NetUrl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * Umeng social for this app: the sign-in service (QQ, WeChat) and the share service, loaded with
 * what to share. The share service is the one screens hand SSO activity results to
 * ("com.umeng.share").
 */
public class UMSocialMgr {

    private static final String DESCRIPTOR_LOGIN = "com.umeng.login";
    private static final String DESCRIPTOR_SHARE = "com.umeng.share";

    public UMSocialService getUMLoginController(Activity activity) {
        return UMServiceFactory.getUMSocialService(DESCRIPTOR_LOGIN);
    }

    /**
     * The share service loaded with shareData: its content, and its image carrying the title and
     * the link opened from the share.
     */
    public UMSocialService getUMShareZoneController(Activity activity, ShareData shareData) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR_SHARE);
        UMImage image = shareData.getShareImg();
        if (image == null) {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        image.setTitle(shareData.getShareTitle());
        image.setTargetUrl(shareData.getShareUrl());
        controller.setShareContent(shareData.getShareContent());
        controller.setShareMedia(image);
        return controller;
    }

    /**
     * The share service loaded with a recommendation of the app itself.
     */
    public UMSocialService getUMShareAppController(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        ShareData shareData = new ShareData();
        shareData.setShareTitle(String.format("推荐[%s]给你", appName));
        shareData.setShareContent(String.format("记录血糖、交流控糖经验，就用%s", appName));
        shareData.setShareUrl(NetUrl.API_URL_BASE);
        shareData.setShareImg(new UMImage(activity, R.drawable.ic_launcher));
        return getUMShareZoneController(activity, shareData);
    }

    public boolean isQQInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public boolean isWXInstalled() {
        return isInstalled("com.tencent.mm");
    }

    private static boolean isInstalled(String packageName) {
        try {
            AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
