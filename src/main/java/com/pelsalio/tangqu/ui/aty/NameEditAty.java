package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.app.utils.EmojiFilter;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Edits one line of text. The caller passes "__edit_value__", "__title__" and "__maxSize__" and
 * gets the trimmed text back under "__edit_value__" with RESULT_OK.
 */
public class NameEditAty extends BaseActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.edit_name)
    private EditText etName;

    private String mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_edit;
    }

    @Override
    public void initWidget() {
        Intent fromIntent = getIntent();
        mTitle = fromIntent.getStringExtra("__title__");
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = "名称";
        }
        // The limit defaults to 10 when the caller gives none; it is set after setText, so a
        // longer starting value is kept until it is edited.
        int maxSize = fromIntent.getIntExtra("__maxSize__", 10);
        actionBar.setTitle(mTitle);
        String value = fromIntent.getStringExtra("__edit_value__");
        etName.setText(value);
        etName.setSelection(etName.getText().length());
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
        actionBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String strEdit = etName.getText().toString().trim();
        if (StringUtils.isEmpty(strEdit)) {
            AppContext.showToast(mTitle + "不能为空");
        } else if (EmojiFilter.containsEmoji(strEdit)) {
            AppContext.showToast(mTitle + "不能包含表情");
        } else {
            Intent result = new Intent();
            result.putExtra("__edit_value__", strEdit);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
