/*
 * Hosts the saved-list fragment under a radio group that switches it between question and
 * knowledge items. The fragment is found by tag or newly created, then added once to
 * fragment_container. Each radio change calls its setType, which reloads the list from page 1.
 */
package com.lannelix.tangqu.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lannelix.tangqu.constant.Constants;

public class MyCollectActivity extends CWActivity{

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.rg_select)
	private RadioGroup rgReply;
	@ViewInject(R.id.rb_question)
	private RadioButton rgQuestion;
	@ViewInject(R.id.rb_knowledge)
	private RadioButton rbKnowledge;
	private ListMyCollectFrag listFrag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_collect;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		initView();
		setListener();
	}
	
	private void initView() {
		actionbar.setTitle("我的收藏");

		// The tag lookup finds the fragment the system kept when the activity was recreated, so a
		// second copy is not made.
		listFrag = (ListMyCollectFrag) getSupportFragmentManager().findFragmentByTag("__Tag_CollectList__");
		if (listFrag == null) {
			listFrag = new ListMyCollectFrag();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A fragment restored after the activity was recreated is already added, so only a new one
		// is added here.
		if (!listFrag.isAdded()) {
			transaction.add(R.id.fragment_container, listFrag,
					"__Tag_CollectList__");
		}
		transaction.show(listFrag);
		transaction.commit();

	}
	
	private void setListener() {
		rgReply.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two buttons are ignored.
				switch (checkedId) {
				
				case R.id.rb_question:
					if (listFrag != null) {
						// initView sets listFrag before this listener is attached, so the null
						// check only guards against an unset field.
						listFrag.setType(Constants.TYPE_QUESTION);
					}
					break;
					
				case R.id.rb_knowledge:
					if (listFrag != null) {
						listFrag.setType(Constants.TYPE_KNOWLEDGE);
					}
					break;
				}
			}
		});
		
	}

}
