/*
 * Edits one piece of text passed in by the caller and returns it. The title, hint, starting text
 * and length limit all come from Intent extras. Save trims the text and rejects empty or
 * emoji-containing input with a toast. Otherwise it writes the text back into the same Intent
 * under the key it came from and finishes with RESULT_OK.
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

public class DescEditActivity extends CWActivity {

  @ViewInject(R.id.action_bar)
  private CWActionBar actionBar;
  @ViewInject(R.id.edit_desc)
  private EditText etDesc;

  private Intent fromIntent;
  private String title;
  private String hint;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_desc_edit;
  }

  @Override
  protected void onCreateNew(Bundle savedInstanceState) {
    initFromIntent();
    initView();
  }

  private void initFromIntent() {
    fromIntent = getIntent();
    String desc = fromIntent.getStringExtra("__edit_value__");
    title = fromIntent.getStringExtra("__title__");
    hint = fromIntent.getStringExtra("__hint__");
    // Defaults to 200 characters when the caller passes no limit. setFilters replaces any filters
    // already on the field.
    int maxEditSize = fromIntent.getIntExtra("__maxSize__", 200);
    etDesc.setText(desc);
    actionBar.setTitle(title);
    etDesc.setHint(hint);
    etDesc.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
        maxEditSize)});
  }

  private void initView() {
    actionBar.setRightText("保存", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The text is trimmed first, so input of only spaces counts as empty. For example, "  abc
        // " is saved as "abc".
        String strEdit = etDesc.getText().toString().trim();
        if (!TextUtils.isEmpty(strEdit)) {
          if (EmojiFilter.containsEmoji(strEdit)) {
            UIUtils.toast("不能包含表情");
          } else {
            fromIntent.putExtra("__edit_value__", strEdit);
            setResult(RESULT_OK, fromIntent);
            finish();
          }
        } else {
          // The hint text also serves as the prompt for empty input.
          UIUtils.toast(hint);
        }
      }
    });
  }
}
