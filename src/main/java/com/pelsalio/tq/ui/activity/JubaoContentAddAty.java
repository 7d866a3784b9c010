/*
 * Edits a report description that arrives in the "intro" extra. On confirm, the trimmed text is
 * written back into the same launching intent, returned with RESULT_OK, and the screen closes.
 */
package com.pelsalio.tq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 举报详情
 */

public class JubaoContentAddAty extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;


    /**
     * 描述信息
     */
    @ViewInject(R.id.et_intro)
    private EditText etIntro;

    private String mIntro;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_jubao_content;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives an empty string, so the edit box starts blank.
            mIntro = bundle.getString("intro", "");
        }
        actionbar.setTitle(R.string.jubao_info);
        actionbar.setRightText(R.string.ok, sendListener);
        etIntro.setText(mIntro);
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Stores the result under the same "intro" key it was read from, with surrounding
            // spaces trimmed.
            getIntent().putExtra("intro", etIntro.getText().toString().trim());
            setResult(RESULT_OK, getIntent());
            finish();

        }
    };

}
