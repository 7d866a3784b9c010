/*
 * Lets the user write or edit free-text report details and hands them back to the calling screen.
 * initWidget prefills the editor from the "intro" argument and shows the keyboard. The action
 * bar's confirm button returns the trimmed text as the "intro" result extra.
 */
package com.pelsalio.tangqu.ui.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JubaoContentAddFrag extends BaseFragment {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;

    @ViewInject(R.id.et_intro)
    private CWEditText etIntro;

    private String mIntro;

    /**
     * Only non-blank text is returned: it goes out with RESULT_OK and the activity finishes. Blank
     * or whitespace-only input keeps the screen open and shows a toast.
     */
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!StringUtils.isEmpty(etIntro.getText().toString().trim())) {
                Intent intent = new Intent();
                intent.putExtra("intro", etIntro.getText().toString().trim());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } else {
                AppContext.showToast("请输入内容");
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_jubao_content, null);
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives an empty editor rather than null text.
            mIntro = args.getString("intro", "");
        }
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        actionbar.setTitleWhitle(R.string.jubao_info);
        actionbar.setRightText(R.string.ok, sendListener);
        etIntro.setText(mIntro);
        etIntro.requestFocus();
    }
}
