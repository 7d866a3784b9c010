/*
 * Screen for choosing a friend's group: it reads "friend_id" and "friend_type" (default 1) from
 * the intent extras, and each radio selection overwrites friendType with the matching number.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.widget.BackBar;

public class FriendTypeActivity extends BaseActivity {

    @ViewId(value = R.id.back_bar) BackBar backBar;
    @ViewId(value = R.id.btn_ok) Button btnOk;
    @ViewId(value = R.id.group_friend_type) RadioGroup friendTypeGroup;
    
    private int friendType;
    private String friendId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle();
        initView();
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        friendId = getIntent().getExtras().getString("friend_id");
        friendType = getIntent().getExtras().getInt("friend_type", 1);
    }

    private void setTitle(){
        backBar.renderTitle("好友分组");
    }
    private void initView() {
        friendTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons do not map to values in order: button one sets 3, button two sets 1,
                // and button three sets 2. Any other id leaves the value as it was.
                switch (checkedId) {
                case R.id.radio_type_one:
                    friendType = 3;
                    break;
                case R.id.radio_type_two:
                    friendType = 1;
                    break;
                case R.id.radio_type_three:
                    friendType = 2;
                    break;
                default:
                    break;
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_type;
    }
}
