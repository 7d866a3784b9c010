// Stand-in for the EaseMob chat SDK 2.x: SDK entry point; login state of the in-memory chat world.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
