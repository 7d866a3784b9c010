// Stand-in for the Umeng social SDK 4.x: the share / sign-in platforms; toString() is the platform's lower-case name.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
