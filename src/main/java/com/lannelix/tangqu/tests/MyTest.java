/*
 * Builds four FriendInfo objects, each with an avatar URL and a nick. It gives each one a username
 * taken from its list position and adds it through the FriendLogic singleton. It then reads the
 * friends back and logs each one as JSON. The test asserts nothing, so it passes unless one of
 * these calls throws.
 */
package com.lannelix.tangqu.tests;

import android.test.AndroidTestCase;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;

import java.util.ArrayList;
import java.util.List;

public class MyTest extends AndroidTestCase {

	public void testDb() {
		List<FriendInfo> listUserInfo = new ArrayList<FriendInfo>();
		FriendInfo fi = new FriendInfo();
		fi.setAvatarUrl("http://g.hiphotos.baidu.com/image/pic/item/9358d109b3de9c8207a702896f81800a18d843f2.jpg");
		fi.setNick("呵呵");
		listUserInfo.add(fi);
		FriendInfo fi1 = new FriendInfo();
		fi1.setAvatarUrl("http://d.hiphotos.baidu.com/image/pic/item/024f78f0f736afc3ba043862b019ebc4b74512a8.jpg");
		fi1.setNick("小猫");
		listUserInfo.add(fi1);
		FriendInfo fi2 = new FriendInfo();
		fi2.setAvatarUrl("http://d.hiphotos.baidu.com/image/pic/item/6a63f6246b600c33ec7230ce194c510fd9f9a1a9.jpg");
		fi2.setNick("哈哈");
		listUserInfo.add(fi2);
		FriendInfo fi3 = new FriendInfo();
		fi3.setAvatarUrl("http://c.hiphotos.baidu.com/image/pic/item/ac6eddc451da81cbab98f2ca5166d016092431be.jpg");
		fi3.setNick("曾小贤");
		listUserInfo.add(fi3);
		
		// The counter supplies the usernames, so the four friends get the distinct names 0, 1, 2
		// and 3 in list order.
		int i = 0;
		for (FriendInfo friendInfo : listUserInfo) {
			friendInfo.setUsername(String.valueOf(i));
			FriendLogic.getInstance().addFriend(friendInfo);
			i++;
		}
		
		// The logged list comes from FriendLogic, not from listUserInfo, so the log shows what
		// FriendLogic returns after the adds.
		List<FriendInfo> listFriendInfo = FriendLogic.getInstance().getFriends();
		for(FriendInfo friendInfo: listFriendInfo){
			FCLog.d(this, friendInfo.writeJson());
		}
	}
}
