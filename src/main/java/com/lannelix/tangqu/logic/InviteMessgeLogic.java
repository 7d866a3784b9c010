/*
 * Stores, updates, lists and deletes invite messages in the invite message table. The login user
 * id used here comes from the pref store's getCurrentLoginUserId(), not from BaseLogic's
 * UserLogic-based helper.
 */
package com.lannelix.tangqu.logic;

import android.content.ContentValues;

import com.easemob.data.InviteMessage;
import com.lannelix.tangqu.datasource.DataSource;

import java.util.List;

public class InviteMessgeLogic extends BaseLogic {

    private static InviteMessgeLogic instance;

    public static InviteMessgeLogic getInstance() {
        if (instance == null) {
            instance = new InviteMessgeLogic();
        }
        return instance;
    }

    /**
     * Returns the Integer produced by the table's save for this user and message.
     */
    public Integer saveMessage(InviteMessage msg) {
        return getDbStore().getInviteMessgeTable().saveMessage(DataSource.getInstance().getPrefStore().getCurrentLoginUserId(), msg);
    }

    /**
     * Updates by message id alone, with no user id, applying the given column values.
     */
    public void updateMessage(int messageId, ContentValues values) {
        getDbStore().getInviteMessgeTable().updateMessage(messageId, values);
    }

    public List<InviteMessage> getMessagesList() {
        return getDbStore().getInviteMessgeTable().getMessagesList(DataSource.getInstance().getPrefStore().getCurrentLoginUserId());
    }

    /**
     * Passes both the sender and the login user id to the table's delete.
     */
    public void deleteMessage(String from) {
        getDbStore().getInviteMessgeTable().deleteMessage(from, DataSource.getInstance().getPrefStore().getCurrentLoginUserId());
    }

}
