/*
 * Shows the disclaimer screen from its own layout; onCreate only sets the nav bar title and leaves
 * the right-hand title empty.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.widget.BackNavBar;

public class TangquNoDutyActivity extends BaseActivity {

	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tangqu_no_duty;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle();
	}

	private void setNavTitle() {
		backNavBar.initNavTitle("免责声明", "");
	}

}
