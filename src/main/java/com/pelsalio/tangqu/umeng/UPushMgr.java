package com.pelsalio.tangqu.umeng;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * Umeng push for the older screens: the same push agent and alias as UMPushMgr, plus a push tag.
 */
public class UPushMgr {

    public static PushAgent getPushAgent(Context context) {
        return PushAgent.getInstance(context);
    }

    public static void setEnable(boolean enable) {
        UMPushMgr.setEnable(enable, null, null);
    }

    public static void setAlias(String alias) {
        UMPushMgr.setAlias(alias);
    }

    public static void deleteAlias(String alias) {
        UMPushMgr.deleteAlias(alias);
    }

    public static void setTag(String tag) {
        UMPushMgr.agent().getTagManager().add(tag);
    }

    public static void clearTag() {
        UMPushMgr.clearTag();
    }
}
