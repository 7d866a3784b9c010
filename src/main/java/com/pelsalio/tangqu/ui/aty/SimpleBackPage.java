/*
 * Maps each page code that SimpleAty carries in its intent to the fragment class shown for that
 * code. Launchers put getValue() into an int extra, and getPageByValue turns that int back into
 * the class that SimpleAty instantiates. The int form is used because it fits in an intent extra.
 */
package com.pelsalio.tangqu.ui.aty;

import com.pelsalio.tangqu.ui.frag.HomePageSetFrag;
import com.pelsalio.tangqu.ui.frag.JubaoContentAddFrag;
import com.pelsalio.tangqu.ui.frag.JubaoFrag;
import com.pelsalio.tangqu.ui.frag.LabelAddFrag;
import com.pelsalio.tangqu.ui.frag.LableChooseFrag;
import com.pelsalio.tangqu.ui.frag.LoginUserSimpleFrag;
import com.pelsalio.tangqu.ui.frag.LoginUserTypeFrag;
import com.pelsalio.tangqu.ui.frag.MyAboutUsFrag;
import com.pelsalio.tangqu.ui.frag.MyAttentionFrag;
import com.pelsalio.tangqu.ui.frag.MyCodeFrag;
import com.pelsalio.tangqu.ui.frag.MyFeedBackFrag;
import com.pelsalio.tangqu.ui.frag.MyPostFrag;
import com.pelsalio.tangqu.ui.frag.MySettingFrag;
import com.pelsalio.tangqu.ui.frag.PostDetailFrag;
import com.pelsalio.tangqu.ui.frag.PostPubFrag;
import com.pelsalio.tangqu.ui.frag.SearchPostFrag;
import com.pelsalio.tangqu.ui.frag.SubCommunityFrag;
import com.pelsalio.tangqu.ui.frag.SugerSubmitFrag;
import com.pelsalio.tangqu.ui.frag.TabUserFrag;
import com.pelsalio.tangqu.ui.frag.UserHomePageFrag;
import com.easemob.frag.FriendAddFrag;
import com.easemob.frag.GroupSimpleFrag;
import com.easemob.frag.NoticeChatFrag;
import com.easemob.frag.SearchFriendFrag;
import com.easemob.frag.SearchGroupFrag;

public enum SimpleBackPage {
	/**
	 * Codes run from 1 to 25 with no gaps or repeats. A new page needs an unused code, because
	 * lookup returns the first constant that matches.
	 */
	USER_TYPE(1, LoginUserTypeFrag.class),
	USER_SIMPLE(2, LoginUserSimpleFrag.class),
	TABLE_CHOOSE(3, LableChooseFrag.class),

	MY_SETTING(4, MySettingFrag.class),
	MY_ABOUT_US(5, MyAboutUsFrag.class),
	TAB_USER(6, TabUserFrag.class),
	MY_FEEDBACK(7, MyFeedBackFrag.class),
	MY_CODE(8, MyCodeFrag.class),
	USER_HOME_PAGE(9, UserHomePageFrag.class),
	ZONE_SUGER_SUBMIT(10, SugerSubmitFrag.class),
	COMMUNITY_SUB(11, SubCommunityFrag.class),
	LABEL_ADD(12, LabelAddFrag.class),
	MY_POST(13, MyPostFrag.class),
	MY_ATTENTION(14, MyAttentionFrag.class),
	POST_PUB(15, PostPubFrag.class),
	HOME_PAGE_SET(16, HomePageSetFrag.class),
	FREIND_ADD(17, FriendAddFrag.class),

	SEARCH_CHAT_GROUP(18, SearchGroupFrag.class),
	SEARCH_CHAT_FRIEND(19, SearchFriendFrag.class),
	NOTICE_CHAT(20, NoticeChatFrag.class),
	GROUP_SIMPLE(21, GroupSimpleFrag.class), 
	POST_DETAIL(22, PostDetailFrag.class),

	JU_BAO(23, JubaoFrag.class),
	JU_BAO_CONTENT_ADD(24, JubaoContentAddFrag.class),
	SEARCH_POST(25, SearchPostFrag.class)
	;

	/**
	 * Integer carried in the intent extra; it is only compared for equality.
	 */
	private int value;
	/**
	 * Fragment class that SimpleAty creates with its no-argument constructor.
	 */
	private Class<?> clazz;

	SimpleBackPage(int value, Class<?> clazz) {
		this.clazz = clazz;
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * 根据页项获取页面映射
	 * @param v
	 * @return
	 */
	public static Class<?> getPageByValue(int v) {
		// Linear scan over all constants; for example, 22 gives PostDetailFrag.class.
		for (SimpleBackPage p : SimpleBackPage.values()) {
			if (p.getValue() == v) {
				return p.getClazz();
			}
		}
		// Any code with no constant, including the -1 default that SimpleAty filters out, gives
		// null.
		return null;
	}
}
