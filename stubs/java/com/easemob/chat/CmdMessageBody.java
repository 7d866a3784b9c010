// Stand-in for the EaseMob chat SDK 2.x: a command (pass-through) message's content, its action string.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
