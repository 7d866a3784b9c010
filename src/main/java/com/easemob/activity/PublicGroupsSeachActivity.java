package com.easemob.activity;

import com.easemob.chat.EMGroup;

/**
 * Public group search of the older part. Only the group it found is used: GroupSimpleDetailActivity
 * shows searchedGroup when it gets no "groupinfo" extra. Nothing starts this screen, so the field
 * stays null.
 */
public class PublicGroupsSeachActivity extends HXBaseActivity {

    /** The group picked from the search result. */
    public static EMGroup searchedGroup;
}
