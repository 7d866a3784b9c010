/*
 * A concrete progress dialog with the default delegate and theming turned off. Theme broadcasts
 * and the theme step in onCreateDialog leave it unchanged.
 */
package com.lannelix.android.common.fragment.dialog;

import com.lannelix.android.common.delegate.context.FCDialogFragmentDelegate;

public class ProgressDialogFragment extends FCProgressDialogFragment {
	@Override
	protected FCDialogFragmentDelegate onCreateDelegate() {
		return new FCDialogFragmentDelegate(this);
	}
	
	@Override
	public boolean isThemeEnable() {
	    return false;
	}
}
