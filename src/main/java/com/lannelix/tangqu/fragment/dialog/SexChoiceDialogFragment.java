/*
 * Bottom-sheet choice of sex between two labels. The choice is saved straight to UserLogic as a
 * 1-based code, and the dialog closes 100 ms after the tap.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.lannelix.tangqu.logic.UserLogic;

public class SexChoiceDialogFragment extends SingleChoiceDialogNew {
	public static Bundle newBundle(int selected) {
		Bundle bundle = new Bundle();
		bundle.putInt("selected", selected);
		return bundle;
	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected String getTitle() {
		return "请选择您的性别";
	}

	@Override
	protected CharSequence[] getItems() {
		return new CharSequence[] { "男", "女" };
	}

	@Override
	protected void onClick(final DialogInterface dialog, final int which) {
		UserLogic.getInstance().saveSex(which + 1);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SexChoiceDialogFragment.this.dismiss();
			}
		}, 100);

	}

	@Override
	protected int getCheckedItem() {
		// Converts the stored 1-based code back to a row. A stored 2 checks row 1, the second
		// label, matching the which + 1 saved in onClick.
		return UserLogic.getInstance().getSex() - 1;
	}
}
