/*
 * Looks up a friend's header nickname and header image URL in the user info table.
 */
package com.lannelix.tangqu.logic;

public class UserInfoLogic extends BaseLogic {


    private static UserLogic instance;

    public static UserLogic getInstance() {
        if (instance == null) {
            instance = new UserLogic();
        }
        return instance;
    }


    /**
     * Both lookups are keyed by uid alone, not by the login user.
     */
    public String getFriendUserHeaderName(int uid) {
        return getDbStore().getUserInfoTable().getUserHeaderNickName(uid);
    }

    public String getFriendUserHeaderImgUrl(int uid) {
        return getDbStore().getUserInfoTable().getUserHeaderImageUrl(uid);
    }
}
