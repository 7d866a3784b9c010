/*
 * Screen for entering extra description text: the nav bar's right title sends the text back to the
 * caller and closes.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.widget.BackNavBar;

/**
 * @PackageName: com.lannelix.tangqu.activity
 * @ClassName: AddShuoMingActivity
 * @Description: 补充说明
 */

public class AddShuoMingActivity extends BaseActivity {

    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;
    @ViewId(R.id.et_intro)
    private EditText etIntro;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tangqu_add_shuoming;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotated view fields are used after super.onCreate; they must be populated by then
        // or these calls throw NullPointerException.
        super.onCreate(savedInstanceState);
        initViews();
        setTitle();
    }

    private void setTitle(){
        // The second argument is the right-hand title whose click is wired in initViews.
        backNavBar.initNavTitle("补充说明", "确定");
    }

    private final void initViews(){
        backNavBar.setRightTitleListener(mTitleListener);
    }

    public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
        @Override
        public void onTitleClick() {
            // Puts the text on the intent this screen was started with, so the caller gets its own
            // extras back plus "intro".
            getIntent().putExtra("intro",etIntro.getText().toString());
            // RESULT_OK tells the caller's onActivityResult that text is present; leaving by back
            // gives no such result.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    };
}
