/*
 * Abstract UI constant holder whose subclasses supply notification and logo resource ids and the
 * default notification title. The padding fields are converted from dip to pixels once, when the
 * class initializes.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.util.UIUtils;

public abstract class FCUIConst
{
    public static final int PADDING_5DIP = UIUtils.dip2pix(5);
    public static final int PADDING_10DIP = UIUtils.dip2pix(10);

    public abstract int notificationIconId();

    public abstract int logoDrawableId();

    public abstract int notificationTextNewVersion(boolean isNew);

    public abstract String getDefaultNotificationTitle();
}
