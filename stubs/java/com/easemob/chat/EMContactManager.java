// Stand-in for the EaseMob chat SDK 2.x contact manager: each user's black list, in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    /** Per user: blocked user -> whether the block also stops this user's own messages to them. */
    private final Map<String, Map<String, Boolean>> blackLists = new HashMap<String, Map<String, Boolean>>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public List<String> getBlackListUsernames() {
        synchronized (blackLists) {
            return new ArrayList<String>(listOf(EMChatManager.getInstance().getCurrentUser()).keySet());
        }
    }

    /** With both set, messages stop in both directions; otherwise only the blocked user's messages stop. */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        String user = currentUser();
        synchronized (blackLists) {
            listOf(user).put(username, both);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        String user = currentUser();
        synchronized (blackLists) {
            listOf(user).remove(username);
        }
    }

    /** Replaces the current user's black list with the given names. */
    public void saveBlackList(List<String> usernames) {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            return;
        }
        synchronized (blackLists) {
            Map<String, Boolean> list = listOf(user);
            list.clear();
            for (String name : usernames) {
                list.put(name, false);
            }
        }
    }

    /** Whether a message from sender to receiver is stopped by either one's black list. */
    boolean isBlocked(String sender, String receiver) {
        synchronized (blackLists) {
            return listOf(receiver).containsKey(sender) || Boolean.TRUE.equals(listOf(sender).get(receiver));
        }
    }

    private Map<String, Boolean> listOf(String user) {
        Map<String, Boolean> list = blackLists.get(user);
        if (list == null) {
            list = new LinkedHashMap<String, Boolean>();
            blackLists.put(user, list);
        }
        return list;
    }

    private static String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
