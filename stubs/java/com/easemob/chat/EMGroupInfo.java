// Stand-in for the EaseMob chat SDK 2.x: id and name of a group, as handed between screens.
package com.easemob.chat;

import java.io.Serializable;

public class EMGroupInfo implements Serializable {
    private final String groupId;
    private final String groupName;

    public EMGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
