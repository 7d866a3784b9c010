/*
 * Broadcast intent for chat command events. The three-argument constructor sets the action that
 * receivers such as GroupSimpleFrag register for, and stores the command type, sender and group id
 * as extras under the CMD_* keys. The other constructors only forward to Intent.
 */
package com.easemob.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelsalio.app.utils.StringUtils;

public class EMCmdIntent extends Intent {

    public static final String CMD_TYPE = "cmd_type";   /*int*/
    public static final String CMD_FROM = "cmd_from";   /*string*/
    public static final String CMD_GROUP = "cmd_group"; /*string*/

    public EMCmdIntent(int type, String from, String group) {
        super("com.tangqu.em.cmd");
        setData(type, from, group);
    }

    private void setData(int type, String from, String group) {
        putExtra(CMD_TYPE, type);
        putExtra(CMD_FROM, from);
        // The group extra is left out when the group id is empty, so a receiver calling
        // getStringExtra(CMD_GROUP) gets null.
        if (!StringUtils.isEmpty(group)) putExtra(CMD_GROUP, group);
    }

    public EMCmdIntent() {
        super();
    }

    public EMCmdIntent(Intent o) {
        super(o);
    }

    public EMCmdIntent(String action) {
        super(action);
    }

    public EMCmdIntent(String action, Uri uri) {
        super(action, uri);
    }

    public EMCmdIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    public EMCmdIntent(String action, Uri uri, Context packageContext, Class<?> cls) {
        super(action, uri, packageContext, cls);
    }
}
