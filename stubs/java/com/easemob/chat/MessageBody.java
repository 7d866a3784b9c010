// Stand-in for the EaseMob chat SDK 2.x: the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
