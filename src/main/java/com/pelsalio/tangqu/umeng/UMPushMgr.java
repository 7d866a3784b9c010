package com.pelsalio.tangqu.umeng;

import android.content.Context;

import com.pelsalio.tangqu.AppContext;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

/**
 * Umeng push for this app: pushes reach a user through an alias (the user id).
 */
public class UMPushMgr {

    private static final String ALIAS_TYPE = "TANGQU";

    private static PushAgent mPushAgent;

    public static void init(Context context) {
        mPushAgent = PushAgent.getInstance(context);
    }

    /** The agent init set up, or the application's when init has not run in this process. */
    static PushAgent agent() {
        if (mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(AppContext.getInstance());
        }
        return mPushAgent;
    }

    /**
     * Turns push on or off; the matching callback (may be null) hears the outcome.
     */
    public static void setEnable(boolean enable, IUmengRegisterCallback registerCallback,
                                 IUmengUnregisterCallback unregisterCallback) {
        if (enable) {
            agent().enable(registerCallback);
        } else {
            agent().disable(unregisterCallback);
        }
    }

    public static void setAlias(String alias) {
        agent().addAlias(alias, ALIAS_TYPE);
    }

    public static void deleteAlias(String alias) {
        agent().removeAlias(alias, ALIAS_TYPE);
    }

    public static void clearTag() {
        agent().getTagManager().reset();
    }
}
