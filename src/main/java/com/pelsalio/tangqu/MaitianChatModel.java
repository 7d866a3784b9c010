/*
 * Sets up the chat SDK model for this app: debug mode follows the build flag, the SDK's own roster
 * is turned off, and contacts are read from and saved to the local friend database.
 */
package com.pelsalio.tangqu;

import android.content.Context;

import com.pelsalio.app.db.FriendDao;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.applib.model.ChatModel;

import java.util.List;
import java.util.Map;

public class MaitianChatModel extends ChatModel {
    public MaitianChatModel(Context context) {
        super(context);
    }

    @Override
    public boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * Returning false keeps contacts in the app's own FriendDao tables.
     */
    @Override
    public boolean getUseHXRoster() {
        return false;
    }

    // 清空本地好友后重新保存列表中的好友
    public boolean saveContactList(List<FriendInfo> contactList) {

        // All friends are deleted before the new list is added, so the stored list ends up equal
        // to contactList; an empty list leaves no friends saved.
        FriendDao.deleteFriendAll();

        for (FriendInfo fi : contactList) {
            FriendDao.addFriend(fi);
        }
        return true;
    }

    // 从本地数据库读取好友
    public Map<String, FriendInfo> getContactList() {
        return FriendDao.getContactList();
    }

    @Override
    public String getAppProcessName() {
        // The process name is taken to be the package name.
        return context.getPackageName();
    }
}
