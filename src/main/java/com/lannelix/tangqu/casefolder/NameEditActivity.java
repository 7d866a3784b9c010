/*
 * Edits one text value passed in by the caller and returns it through the same intent it was
 * started with. The caller supplies the starting value, a title shown in the action bar and in
 * error toasts, and a maximum length. Saving trims the text and rejects empty or emoji input.
 * Otherwise it puts the value back under the incoming key with RESULT_OK.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.widget.CWActionBar;
import com.pelsalio.app.utils.EmojiFilter;
import com.lannelix.android.common.util.UIUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NameEditActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.edit_name)
    private EditText etName;
    private Intent fromIntent;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_name_edit;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initFromIntent();
        initView();
    }

    private void initFromIntent() {
        fromIntent = getIntent();
        String name = fromIntent.getStringExtra("__edit_value__");
        title = fromIntent.getStringExtra("__title__");
        // The caller's limit on typed characters; it is 10 when the extra is absent.
        int maxEditSize = fromIntent.getIntExtra("__maxSize__", 10);
        if (TextUtils.isEmpty(title)) {
            title = "姓名";
        }
        actionBar.setTitle(title);
        etName.setText(name);
        // setFilters replaces any filters the layout set, so only this length limit applies.
        etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxEditSize) });
    }

    private void initView() {
        actionBar.setRightText("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed before validation, so spaces alone count as empty and " Li "
                // comes back as "Li".
                String strEdit = etName.getText().toString().trim();
                if (TextUtils.isEmpty(strEdit)) {
                    UIUtils.toast(title + "不能为空");
                } else if(EmojiFilter.containsEmoji(strEdit)){
                	UIUtils.toast(title + "不能包含表情");
                } else {
                    // Reusing the launching intent returns any other extras the caller put in
                    // unchanged.
                    fromIntent.putExtra("__edit_value__", strEdit);
                    setResult(RESULT_OK, fromIntent);
                    finish();
                }
            }
        });
    }
}
