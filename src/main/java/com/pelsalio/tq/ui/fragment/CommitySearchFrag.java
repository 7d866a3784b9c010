/*
 * Search screen with two result tabs, consultations at index 0 and posts at index 1, in a
 * NoScrollViewPager that the RadioGroup switches. On the keyboard's search action, the trimmed key
 * is passed to each child fragment that implements OnSearchRequestListener. The children report
 * their result counts back through a local broadcast, "ACTION_SEARCH_RESULT_NUM", which updates
 * the two radio labels. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pelsalio.tq.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.base.CWFragmentPagerAdapter;
import com.pelsalio.tq.enu.SimpleBackPage;
import com.pelsalio.tq.interf.OnSearchRequestListener;
import com.pelsalio.tq.ui.activity.SimpleAty;
import com.pelsalio.widget.IconTextView;
import com.pelsalio.widget.NoScrollViewPager;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.app.utils.EmojiFilter;
import com.pelsalio.app.utils.StringUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CommitySearchFrag extends CWFragment implements
		TextView.OnEditorActionListener {

	@ViewInject(R.id.btn_post_send)
	private IconTextView btnPostSend;

	@ViewInject(R.id.rb_consultation)
	private RadioButton rbConsultation;
	@ViewInject(R.id.rb_post)
	private RadioButton rbPost;
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.order_list_select)
	private RadioGroup mGroup;
	@ViewInject(R.id.mViewPager)
	private NoScrollViewPager mViewPager;

	private CWFragmentPagerAdapter mAdapetr;

	private LocalBroadcastManager mBroadcastManager;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate, so that no late count broadcast updates
		// views after destruction.
		mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_community_search, null);
	}

	@Override
	protected void initWidget(View v) {
		btnPostSend.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the post button selects page 1; any other checked id selects page 0, the
				// consultation list.
				if (checkedId == R.id.rb_post) {
					mViewPager.setCurrentItem(1);
				} else {
					mViewPager.setCurrentItem(0);
				}
			}
		});
		initFragment();
	}

	@Override
	public void onClick(View v) {
		// Every click routed here opens the post-type page without checking which view was
		// clicked; only btnPostSend registers this listener in this class.
		SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_SEND_TYPE);
	}

	/**
	 * BUNDLE_SEARCH is the argument key that child lists read in onCreate to switch into search
	 * mode. SERACH_TYPE is the broadcast extra that says which count arrives: 1 means
	 * consultations and 2 means posts.
	 */
	public static final String BUNDLE_SEARCH = "BUNDLE_SEARCH";
	public static final String SERACH_TYPE = "SERACH_TYPE";

	private void initFragment() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// Order matters: consultations must be added first and posts second, to match the page
		// indices used by the RadioGroup listener.
		ConsultationListFrag con = new ConsultationListFrag();
		Bundle data = new Bundle();
		data.putBoolean(BUNDLE_SEARCH, true);
		con.setArguments(data);
		fragments.add(con);

		PostListFrag post = new PostListFrag();
		// Both children receive the same Bundle instance, with the search flag set to true.
		data.putBoolean(BUNDLE_SEARCH, true);
		post.setArguments(data);
		fragments.add(post);
		mAdapetr = new CWFragmentPagerAdapter(getChildFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapetr);
	}

	private void initBroadcast() {
		mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_SEARCH_RESULT_NUM");
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Chooses which label to update from SERACH_TYPE and formats it with the count
				// extra; an unknown type changes nothing.
				if (intent.getAction().equals("ACTION_SEARCH_RESULT_NUM")) {
					int searchType = intent.getIntExtra(SERACH_TYPE, 0);
					switch (searchType) {
					case 1:
						rbConsultation.setText(getString(R.string.questions,
								intent.getIntExtra(
										ConsultationListFrag.CONSULTATION_SEARCH_NUM,
										0)));
						break;
					case 2:
						rbPost.setText(getString(R.string.knowledges,
								intent.getIntExtra(PostListFrag.POST_SEARCH_NUM, 0)));
						break;
					default:
						break;
					}
				}
			}
		};
		mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId) {

		case EditorInfo.IME_ACTION_SEARCH:
			// A key that is empty after trimming gets a toast. A key containing emoji gets a
			// different toast and is not searched.
			String key = etSearch.getText().toString().trim();
			if (!StringUtils.isEmpty(key)) {
				if (EmojiFilter.containsEmoji(key)) {
					AppContext.showToast("搜索不能包含表情");
					break;
				}
				try {
					// Indexes the child manager's fragment list by adapter position, so the loop
					// depends on both lists being in the same order. A NullPointerException inside
					// the loop ends it silently.
					for (int i = 0; i < mAdapetr.getCount(); i++) {
						Fragment currentFragment = getChildFragmentManager()
								.getFragments().get(i);
						if (currentFragment != null
								&& currentFragment instanceof OnSearchRequestListener) {
							OnSearchRequestListener listener = (OnSearchRequestListener) currentFragment;
							listener.onSearch(key);
						}
					}
				} catch (NullPointerException e) {
				}
			} else {
				AppContext.showToast(R.string.no_search);
			}
			break;
		}
		// Returns true for every action, so the editor event is always consumed.
		return true;
	}
}
