/*
 * Builds and submits a report against one target: the target id and message type come from the
 * fragment arguments, the user ticks reason check boxes, and optionally adds a supplementary text
 * that another screen edits and hands back. Each check-box listener adds or removes its Constants
 * code in listReason, and the commit listener joins that list with "|" and sends it with the
 * summary text through NetworkApi. The summary arrives in onActivityResult under REQUEST_CODE and
 * is shown in jubaoTvSummary, which submit also reads. listReason is only created in initWidget,
 * so the listeners and submit depend on initWidget having run.
 */
package com.pelsalio.tq.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.model.StatusApi;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.utils.UIHelper;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class JubaoFrag extends CWFragment {
    public static final String TABLE_ID = "table_id";
    public static final String MSG_TYPE = "message_type";
    /**
     * Both stay at their defaults (null and 0) when the fragment has no arguments bundle.
     */
    private String tableId;
    private int msgType;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tableId = bundle.getString(TABLE_ID);
            // A missing key yields 0, and 0 together with an empty tableId makes submit do
            // nothing.
            msgType = bundle.getInt(MSG_TYPE, 0);
        }
    };

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_jubao, null);
    }

    @Override
    protected void initWidget(View parentView) {
        actionbar.setTitle(R.string.jubao);
        actionbar.setRightText(R.string.commit, sendListener);
        // listReason is null until this line, which is why initCheckBox is called only after it is
        // created.
        listReason = new ArrayList<Integer>();
        rlBuChong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current summary is passed along so the edit screen starts from it;
                // onActivityResult below writes an "intro" extra for REQUEST_CODE back into this
                // same view.
                UIHelper.showJubaoContentAdd(JubaoFrag.this,
                        jubaoTvSummary.getText().toString().trim());
            }
        });

        initCheckBox();
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submit is silently ignored only when both the id is empty and the type is 0; a
            // non-empty id or a non-zero type is enough to proceed.
            if (StringUtils.isEmpty(tableId) && msgType == 0) {
                return;
            }

            // At least one ticked reason is required before any request is made.
            if (listReason.size() == 0) {
                AppContext.showToast("请选择举报原因");
                return;
            }

            // Every outcome closes the wait dialog that showLoadDialog opens just before the
            // request.
            CallBack callback = new CallBack() {
                @Override
                protected void onSuccess(String result) {
                    hideWaitDialog();
                    StatusApi status = JSONUtils.fromJson(result,
                            StatusApi.class);
                    // Only a parsed status of 1 counts as success; a null parse or any other
                    // status shows the failure toast and keeps the page open.
                    if (status != null && status.getStatus() == 1) {
                        AppContext.showToast(R.string.jubao_success);
                        // 隐藏键盘关闭页面
                        AppDevice.hideSoftKeyboard(mActivity.getCurrentFocus());
                        mActivity.onBackPressed();
                    } else {
                        AppContext.showToast(R.string.jubao_faile);
                    }
                }

                @Override
                protected void onError(VolleyError error) {
                    hideWaitDialog();
                    AppContext.showToast(error.getMessage());
                }

                @Override
                protected void noNet() {
                    hideWaitDialog();
                    AppContext.showToast(R.string.no_net);
                }
            };
            // Reasons are joined in the order they were ticked, with no separator before the
            // first: ticking codes 3 then 1 gives "3|1", and one reason gives just "3".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listReason.size(); i++) {
                int reason = listReason.get(i);
                sb.append(i == 0 ? (reason + "") : ("|" + reason));
            }
            // The dialog is opened immediately before the request so each callback's
            // hideWaitDialog has one to close.
            showLoadDialog(R.string.submit);
            NetworkApi.newInstance().jubao(tableId, msgType,
                    jubaoTvSummary.getText().toString().trim(), sb.toString(),
                    callback, getActivity());
        }
    };

    @ViewInject(R.id.jubao_cb_sex)
    private CheckBox checkBoxSex;
    @ViewInject(R.id.jubao_cb_yaoyan)
    private CheckBox checkBoxYaoYan;
    @ViewInject(R.id.jubao_cb_share)
    private CheckBox checkBoxShare;
    @ViewInject(R.id.jubao_cb_yingxiao)
    private CheckBox checkBoxYingXiao;
    @ViewInject(R.id.jubao_cb_zuzhou)
    private CheckBox checkBoxZuZhou;

    @ViewInject(R.id.jubao_rl_buchong)
    private RelativeLayout rlBuChong;
    @ViewInject(R.id.jubao_tv_summary)
    private TextView jubaoTvSummary;

    private List<Integer> listReason = null;

    /**
     * Wires each of the five check boxes to one Constants reason code, so listReason always
     * mirrors which boxes are ticked: ticking a box appends its code and unticking removes it.
     * Each listener reads the box's own isChecked, which matches the isChecked argument it
     * receives.
     */
    private void initCheckBox() {

        checkBoxSex
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (checkBoxSex.isChecked()) {
                            addReasonValue(Constants.JU_BAO_SEX);
                        } else {
                            removeReasonValue(Constants.JU_BAO_SEX);
                        }

                    }
                });

        checkBoxYaoYan
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (checkBoxYaoYan.isChecked()) {
                            addReasonValue(Constants.JU_BAO_YAO_YAN);
                        } else {
                            removeReasonValue(Constants.JU_BAO_YAO_YAN);
                        }
                    }
                });

        checkBoxShare
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (checkBoxShare.isChecked()) {
                            addReasonValue(Constants.JU_BAO_SHARE);
                        } else {
                            removeReasonValue(Constants.JU_BAO_SHARE);
                        }
                    }
                });

        checkBoxYingXiao
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (checkBoxYingXiao.isChecked()) {
                            addReasonValue(Constants.JU_BAO_YING_XIAO);
                        } else {
                            removeReasonValue(Constants.JU_BAO_YING_XIAO);
                        }

                    }
                });

        checkBoxZuZhou
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (checkBoxZuZhou.isChecked()) {
                            addReasonValue(Constants.JU_BAO_ZU_ZHOU);
                        } else {
                            removeReasonValue(Constants.JU_BAO_ZU_ZHOU);
                        }

                    }
                });

    }

    /**
     * Appends with no duplicate check; this relies on a box only firing on real state changes,
     * alternating add and remove.
     */
    private void addReasonValue(int value) {
        listReason.add(value);
    }

    /**
     * Scans listReason by index and removes the entries equal to value, leaving the other codes in
     * their order.
     */
    private void removeReasonValue(int value) {
        for (int i = 0; i < listReason.size(); i++) {
            int reason = listReason.get(i);
            if (reason == value) {
                listReason.remove(i);
            }
        }
    }

    /**
     * Request code this fragment matches in onActivityResult to recognise the returned summary
     * text.
     */
    public static final int REQUEST_CODE = 5;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; in this fragment super is also reached only on that
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {

                // Reads the "intro" extra with "" as default, so a missing key clears the summary
                // instead of setting it.
                String intro = data.getExtras().getString("intro", "");
                if (StringUtils.isEmpty(intro)) {
                    jubaoTvSummary.setText("");
                } else {
                    jubaoTvSummary.setText(intro);

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
