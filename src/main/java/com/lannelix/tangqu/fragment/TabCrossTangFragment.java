package com.lannelix.tangqu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelsalio.tangqu.R;

/**
 * The "穿越糖潮" tab: holds the video page CrossTangFragment. The first episode is loaded when the
 * tab is first shown (and the list asked again if it had not come), and playback pauses when the
 * tab is left.
 */
public class TabCrossTangFragment extends BaseFragment {

    private CrossTangFragment crossTangFragment;

    @Override
    protected View innerCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(R.id.cross_tang_content);
        setContentView(content);
        crossTangFragment = (CrossTangFragment) getChildFragmentManager().findFragmentById(R.id.cross_tang_content);
        if (crossTangFragment == null) {
            crossTangFragment = new CrossTangFragment();
            getChildFragmentManager().beginTransaction().add(R.id.cross_tang_content, crossTangFragment).commit();
        }
        return content;
    }

    /**
     * Sends a new comment on the video, typed in the host's input box.
     */
    public void handleComment(String content) {
        if (crossTangFragment != null) {
            crossTangFragment.handleComment(content);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // the pager calls this before the page's views exist as well
        if (crossTangFragment == null || crossTangFragment.getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            crossTangFragment.getVedioList();
            crossTangFragment.webViewLoadVideo();
        } else {
            crossTangFragment.pause();
        }
    }
}
