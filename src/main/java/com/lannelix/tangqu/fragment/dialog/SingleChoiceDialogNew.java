/*
 * Base for a bottom action-sheet single-choice list built from a custom layout and ChoiceAdapter.
 * Subclasses supply the title, items, checked row and click handler. Each row tap runs the
 * subclass handler, then sends a DialogButtonClickIntent carrying the fragment arguments by
 * synchronous local broadcast. The dialog comes from createDialog, which subclasses may override.
 * It is kept in a field so the item listener can pass it to onClick.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.tangqu.adapter.ChoiceAdapter;
import com.lannelix.tangqu.widget.ListViewForScrollView;

public abstract class SingleChoiceDialogNew extends FCDialogFragment {
	private Dialog dialog;
	private TextView txt_title;
	private ListViewForScrollView listViewChoice;
	private ChoiceAdapter mAdapter;
	
	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		return onCreateDialogSingleChoice();
	}

	public Dialog onCreateDialogSingleChoice() {
		dialog = createDialog();
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_single_choice, null);
		// Sets the content's minimum width to the display width so the sheet spans the bottom of
		// the screen.
		view.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		listViewChoice = (ListViewForScrollView) view.findViewById(R.id.list_choice);
		
		// An empty or null title leaves the title view at the visibility its layout defines;
		// getTitle is read twice here.
		if (!TextUtils.isEmpty(getTitle())) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(getTitle());
		}
		
		mAdapter = new ChoiceAdapter(getActivity(), getItems());
		mAdapter.setCheck(getCheckedItem());
		listViewChoice.setAdapter(mAdapter);
		listViewChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClick(dialog, position);
                DialogButtonClickIntent button = new DialogButtonClickIntent(getComponentHash(), SingleChoiceDialogNew.this.getClass());
                button.putArguments(getArguments());
                mContextDelegate.sendLocalBroadcastSync(button);
            }
        });
		
		Window dialogWindow = dialog.getWindow();
		// Anchors the window to the bottom-left corner with zero offsets, which together with the
		// full-width content gives a bottom sheet.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Content is attached after the window attributes are set. The returned dialog is the same
		// instance stored in the field that the item listener reads.
		dialog.setContentView(view);
		return dialog;
	}
	
	protected Dialog createDialog() {
        return new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
    }

	protected abstract String getTitle();

	protected abstract CharSequence[] getItems();

	protected abstract int getCheckedItem();

	protected abstract void onClick(DialogInterface dialog, int which);
}
