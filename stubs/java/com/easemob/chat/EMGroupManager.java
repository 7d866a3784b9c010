// Stand-in for the EaseMob chat SDK 2.x group manager: groups of the in-memory chat world, no server.
// The backend replacement keeps its groups here through syncGroup, as the real app server does over
// the chat server's REST API.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    /** Per user: groups whose messages still arrive but raise no notification. */
    private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The chat server's side: the group under the backend's id now has these members (none: it is gone). */
    public void syncGroup(String groupId, String groupName, String owner, List<String> members) {
        synchronized (groups) {
            if (members == null || members.isEmpty()) {
                groups.remove(groupId);
                return;
            }
            EMGroup group = new EMGroup(groupId, groupName, "", owner, true);
            for (String member : members) {
                group.addMember(member);
            }
            groups.put(groupId, group);
        }
    }

    /** Groups live in memory only, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** The group from the local list: only groups the current user belongs to. */
    public EMGroup getGroup(String groupId) {
        EMGroup group;
        synchronized (groups) {
            group = groups.get(groupId);
        }
        return group != null && group.hasMember(EMChatManager.getInstance().getCurrentUser()) ? group : null;
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return find(groupId);
    }

    public void joinGroup(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        if (group.isMembersOnly()) {
            throw new EaseMobException("group " + groupId + " needs the owner's approval");
        }
        group.addMember(currentUser());
    }

    /** The application reaches the owner through the app's own messages; here it is only checked. */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        currentUser();
        find(groupId);
    }

    public void acceptApplication(String username, String groupId) throws EaseMobException {
        find(groupId).addMember(username);
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        setBlocked(groupId, true);
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        setBlocked(groupId, false);
    }

    private void setBlocked(String groupId, boolean block) throws EaseMobException {
        String user = currentUser();
        if (!find(groupId).hasMember(user)) {
            throw new EaseMobException(user + " is not in group " + groupId);
        }
        synchronized (blocked) {
            Set<String> set = blocked.get(user);
            if (set == null) {
                set = new HashSet<String>();
                blocked.put(user, set);
            }
            if (block) {
                set.add(groupId);
            } else {
                set.remove(groupId);
            }
        }
    }

    boolean isBlocked(String user, String groupId) {
        synchronized (blocked) {
            Set<String> set = blocked.get(user);
            return set != null && set.contains(groupId);
        }
    }

    /** Members of a group, or null when there is no such group. */
    List<String> membersOf(String groupId) {
        EMGroup group;
        synchronized (groups) {
            group = groups.get(groupId);
        }
        return group == null ? null : group.getMembers();
    }

    private EMGroup find(String groupId) throws EaseMobException {
        synchronized (groups) {
            EMGroup group = groups.get(groupId);
            if (group == null) {
                throw new EaseMobException("group " + groupId + " does not exist");
            }
            return group;
        }
    }

    private static String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
