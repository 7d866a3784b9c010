/*
 * Collects a report against a target identified by the table_id and message_type arguments. Five
 * checkboxes maintain a list of reason codes. Tapping the supplement row opens a separate editor,
 * whose result comes back through onActivityResult into the summary text. The commit button posts
 * the target, summary and joined reasons through RequestUtil. listReason is created in initWidget
 * and shared by the checkbox listeners and sendListener, and initCheckBox runs after it exists. On
 * success the screen goes back; failures only show a toast.
 */
package com.pelsalio.tangqu.ui.frag;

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

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.tangqu.constant.Constants;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class JubaoFrag extends BaseFragment {

    /**
     * Request code checked in onActivityResult to recognise the summary editor's result.
     */
    public static final int REQUEST_CODE = 5;
    public static final String TABLE_ID = "table_id";
    public static final String MSG_TYPE = "message_type";

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;

    @ViewInject(R.id.jubao_tv_summary)
    private TextView jubaoTvSummary;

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

    private String jubaoStr;

    /**
     * Reason codes in the order their boxes were checked; that order is kept in the submitted
     * string.
     */
    private List<Integer> listReason = null;

    private String tableId;

    private int msgType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tableId = args.getString(TABLE_ID);
            // 0 means no message type; sendListener accepts a nonzero value as a valid target on
            // its own.
            msgType = args.getInt(MSG_TYPE, 0);
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_jubao, null);
    }

    @Override
    protected void initWidget(View v) {
        actionbar.setTitleWhitle(R.string.jubao);
        actionbar.setRightText(R.string.commit, sendListener);
        // Created before initCheckBox attaches the listeners that write into it.
        listReason = new ArrayList<Integer>();
        rlBuChong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaoStr = jubaoTvSummary.getText().toString().trim();
                // The placeholder summary "无" is passed on as an empty string.
                UIHelper.showJubaoContentAdd(JubaoFrag.this, jubaoStr.equals("无") ? ""
                        : jubaoStr);
            }
        });
        initCheckBox();
    }

    private void initCheckBox() {
        // Each listener reads its box's state and adds or removes that box's own constant code, so
        // listReason tracks which boxes are checked.
        checkBoxSex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (checkBoxSex.isChecked()) {
                    addReasonValue(Constants.JU_BAO_SEX);
                } else {
                    removeReasonValue(Constants.JU_BAO_SEX);
                }
            }
        });
        checkBoxYaoYan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (checkBoxYaoYan.isChecked()) {
                    addReasonValue(Constants.JU_BAO_YAO_YAN);
                } else {
                    removeReasonValue(Constants.JU_BAO_YAO_YAN);
                }
            }
        });
        checkBoxShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (checkBoxYingXiao.isChecked()) {
                            addReasonValue(Constants.JU_BAO_YING_XIAO);
                        } else {
                            removeReasonValue(Constants.JU_BAO_YING_XIAO);
                        }
                    }
                });
        checkBoxZuZhou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
     * Appends without a duplicate check; each box's listener adds its code only when the box
     * becomes checked.
     */
    private void addReasonValue(int value) {
        listReason.add(value);
    }

    /**
     * listReason.remove(index) resolves to the remove(int) overload, so it drops the element at
     * that position rather than searching for an Integer; the comparison unboxes the stored
     * Integer.
     */
    private void removeReasonValue(int value) {
        for (int index = 0; index < listReason.size(); index++) {
            if (value == listReason.get(index)) {
                listReason.remove(index);
            }
        }
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a non-empty tableId or a nonzero msgType the click does nothing and shows no
            // message.
            if(!StringUtils.isEmpty(tableId) || msgType != 0) {
                if (listReason.size() != 0) {
                    StringBuilder builder = new StringBuilder();
                    // Joins codes with "|" in check order; if codes 2 then 5 were checked this
                    // gives "2|5", and a single code gives just "2".
                    for (int index = 0; index < listReason.size(); index++) {
                        builder.append(index == 0 ? listReason.get(index) + ""
                                : ("|" + listReason.get(index)));
                    }
                    showLoadDialog(R.string.submit);
                    // The summary is read at send time, so text returned from the editor is
                    // included; the placeholder "无" is sent as an empty string.
                    jubaoStr = jubaoTvSummary.getText().toString().trim();
                    RequestUtil.newInstance().jubao(tableId, msgType, jubaoStr.equals("无") ? ""
                            : jubaoStr, builder.toString(), getActivity(), getRequestTag(), new Response.Listener<String>() {
                        public void onResponse(String result) {
                            hideLoadDialog();
                            StatusApi status = JSONUtils.fromJson(result,
                                    StatusApi.class);
                            // Success requires a parsed StatusApi with status 1; a parse failure
                            // (null) counts as a failed report.
                            if (status != null && status.getStatus() == 1) {
                                AppContext.showToast(R.string.jubao_success);
                                // The keyboard is hidden before going back so it does not stay up
                                // over the previous screen.
                                AppDevice.hideSoftKeyboard(mActivity.getCurrentFocus());
                                mActivity.onBackPressed();
                            } else {
                                AppContext.showToast(R.string.jubao_faile);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError err) {
                            hideLoadDialog();
                            AppContext.showToast(R.string.action_faile);
                        }
                    });
                } else {
                    AppContext.showToast("请选择举报原因");
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip both the summary update and the super call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Reads the "intro" extra, the key JubaoContentAddFrag uses for its trimmed text;
                // a missing key falls back to empty.
                String str = data.getExtras().getString("intro", "");
                if (StringUtils.isEmpty(str)) {
                    jubaoTvSummary.setText("");
                } else {
                    jubaoTvSummary.setText(str);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
