// Stand-in for the EaseMob chat SDK 2.x: chat options (this stand-in has no chat rooms, the flag is only kept).
package com.easemob.chat;

public class EMChatOptions {
    private boolean chatroomOwnerLeaveAllowed;

    public void allowChatroomOwnerLeave(boolean allow) {
        chatroomOwnerLeaveAllowed = allow;
    }
}
