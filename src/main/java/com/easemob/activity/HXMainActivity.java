package com.easemob.activity;

/**
 * Main chat screen of the older part. Only its name is used, as the log tag of
 * ContactListActivity; nothing starts it.
 */
public class HXMainActivity extends HXBaseActivity {
}
