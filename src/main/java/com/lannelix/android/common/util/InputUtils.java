/*
 * Shows or hides the soft keyboard, optionally sending a broadcast first: "input.expansion" before
 * showing and "comment.collapse" before hiding. The InputMethodManager is looked up through the
 * first context passed in and kept in a static field for all later calls.
 */
package com.lannelix.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {

	private static InputMethodManager imm = null;
	private static Intent boardCastIntent = null;

	public static void popupInputMethodWindow(Context ctx,
			boolean isNeedCollapse) {

		if (isNeedCollapse) {
			boardCastIntent = new Intent("input.expansion");
			ctx.sendBroadcast(boardCastIntent);
		}

		if (imm == null) {
			imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// toggleSoftInput flips the current state, so calling this while the keyboard is already
		// up hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY
				| InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void hidePopuInputMethodWindow(Context ctx, View view,
			boolean isNeedCollapse) {

		if (isNeedCollapse) {
			boardCastIntent = new Intent("comment.collapse");
			ctx.sendBroadcast(boardCastIntent);
		}

		if (imm == null) {
			imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
