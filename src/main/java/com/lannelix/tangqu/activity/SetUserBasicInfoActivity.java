/*
 * Activity shell whose layout id is 0, with no other behavior.
 */
package com.lannelix.tangqu.activity;

public class SetUserBasicInfoActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return 0;
    }
}
