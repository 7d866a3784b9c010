/*
 * A device test that builds four sample FriendInfo records with avatar URLs and nicknames. It then
 * reads the friend list from the FriendLogic singleton and logs each entry's JSON through FCLog.
 */
package com.pelsalio.tangqu.tests;

import android.test.AndroidTestCase;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;

import java.util.ArrayList;
import java.util.List;

public class MyTest extends AndroidTestCase {

    public void testDb() {
        FriendInfo friend;

        List<FriendInfo> listUserInfo = new ArrayList<FriendInfo>();

        // The one variable is pointed at a fresh instance each time, so the list holds four
        // separate objects rather than one object four times.
        friend = new FriendInfo();
        friend.setAvatarUrl("http://g.hiphotos.baidu.com/image/pic/item/9358d109b3de9c8207a702896f81800a18d843f2.jpg");
        friend.setNick("呵呵");
        listUserInfo.add(friend);

        friend = new FriendInfo();
        friend.setAvatarUrl("http://d.hiphotos.baidu.com/image/pic/item/024f78f0f736afc3ba043862b019ebc4b74512a8.jpg");
        friend.setNick("小猫");
        listUserInfo.add(friend);

        friend = new FriendInfo();
        friend.setAvatarUrl("http://d.hiphotos.baidu.com/image/pic/item/6a63f6246b600c33ec7230ce194c510fd9f9a1a9.jpg");
        friend.setNick("哈哈");
        listUserInfo.add(friend);
        
        friend = new FriendInfo();
        friend.setAvatarUrl("http://c.hiphotos.baidu.com/image/pic/item/ac6eddc451da81cbab98f2ca5166d016092431be.jpg");
        friend.setNick("曾小贤");
        listUserInfo.add(friend);
        
            // The for-each needs a non-null list, and an empty list logs nothing. Each line is
            // logged with this test as its tag source.
            List<FriendInfo> listFriendInfo = FriendLogic.getInstance().getFriends();
            for (FriendInfo friendInfo : listFriendInfo) {
                FCLog.d(this, friendInfo.writeJson());
            }
        
    }
    
    public static void main(String[] args) {
        
    };
    
}
