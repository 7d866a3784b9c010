package com.lannelix.tangqu.activity;

import android.os.Bundle;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.ui.fragment.JubaoFrag;

/**
 * 举报: reports a status. Callers put the status id under "position" (an int or a String) and may
 * put the report type under "type"; without one a status (type 1) is reported. The page itself is
 * JubaoFrag: the reasons, the description (JubaoContentAddAty) and the submission.
 */
public class JuBaoActivity extends BaseActivity {

    /** Report type of a status. */
    private static final int TYPE_STATUS = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the page with its arguments.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Object id = extras == null ? null : extras.get("position");
            Bundle args = new Bundle();
            args.putString(JubaoFrag.TABLE_ID, id == null ? null : String.valueOf(id));
            args.putInt(JubaoFrag.MSG_TYPE, getIntent().getIntExtra("type", TYPE_STATUS));
            JubaoFrag page = new JubaoFrag();
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commit();
        }
    }
}
