// Stand-in for the EaseMob chat SDK 2.x: a chat group of the in-memory chat world.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final boolean membersOnly;
    private final Set<String> members = new LinkedHashSet<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.membersOnly = membersOnly;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    /** True when joining needs the owner's approval. */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    synchronized void addMember(String user) {
        members.add(user);
    }

    synchronized boolean hasMember(String user) {
        return members.contains(user);
    }
}
