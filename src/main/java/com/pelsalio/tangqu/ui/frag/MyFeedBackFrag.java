/*
 * Shows the feedback page from its layout under a fixed title. It sets the host window's keyboard
 * to stay hidden on entry and to resize the layout when it opens.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyFeedBackFrag extends BaseFragment {
	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_my_feedback, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionBar.setTitle("樱樱");
		// The mode is set on the activity's window rather than on this fragment's view, so it
		// applies to the whole window.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

}
