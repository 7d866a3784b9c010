/*
 * Alert dialog whose only body is a single-line, emoji-free text box filled with the current
 * nickname from UserLogic. The box is created in afterViewsInflate and read again when OK is
 * pressed.
 */
package com.lannelix.tangqu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.lannelix.android.common.fragment.dialog.FCAlertDialogFragment;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.widget.NoEmojiEditText;

/**
 * Edits the nickname. OK saves the trimmed text, unless it is empty, before the button broadcast
 * is sent.
 */
public class NickNameEditTextDialog extends FCAlertDialogFragment {
    /**
     * Created in afterViewsInflate, so onPositiveButtonClick relies on that having run.
     */
    private EditText editText;

    @Override
    protected String getTitle() {
        return "修改昵称";
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        editText = new NoEmojiEditText(getActivity());
        editText.setSingleLine(true);
        editText.setText(UserLogic.getInstance().getNickName());
        // Puts the cursor after the existing nickname so typing appends to it.
        editText.setSelection(editText.getText().length());
        ((AlertDialog) dialog).setView(editText);
    }

    @Override
    protected void onPositiveButtonClick() {
        // The text is trimmed first, so input of only spaces counts as empty.
        String nickName = editText.getText().toString().trim();
        // With empty input the stored nickname stays unchanged.
        if (!TextUtils.isEmpty(nickName)) {
            UserLogic.getInstance().saveNickName(nickName);
        }
        // Runs in both cases, so the dialog's normal OK handling happens even when nothing was
        // saved.
        super.onPositiveButtonClick();
    }
}
