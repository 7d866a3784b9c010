/*
 * Shows the user's collections as two fragments that share one container, with a radio group
 * choosing which one is visible. On first creation both fragments are added in a single
 * transaction and the posts fragment is hidden. Switching screens then only shows one fragment and
 * hides the other, so neither is rebuilt and each keeps its state.
 */
package com.pelsalio.tangqu.ui.aty;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.ui.frag.CollectPostFrag;
import com.pelsalio.tangqu.ui.frag.MyZoneFrag;
import com.pelsalio.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的收藏: the collected statuses (MyZoneFrag in type 3) and the collected posts
 * (CollectPostFrag), one shown at a time and switched by the two radio buttons.
 */
public class MyCollectAty extends BaseActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.rg_select)
    private RadioGroup rgSelect;
    /** First button: statuses. */
    @ViewInject(R.id.rb_question)
    private RadioButton rbZone;
    /** Second button: posts. */
    @ViewInject(R.id.rb_knowledge)
    private RadioButton rbPost;

    private MyZoneFrag mZoneFrag;
    private CollectPostFrag mPostFrag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void initWidget() {
        actionBar.setTitle("我的收藏");
        rbZone.setText("动态");
        rbPost.setText("帖子");

        // After the activity is recreated, the FragmentManager brings back the fragments it had
        // added. Looking them up by tag reuses them, so a second pair is not stacked in the same
        // container.
        mZoneFrag = (MyZoneFrag) getSupportFragmentManager().findFragmentByTag("__Tag_CollectZone__");
        mPostFrag = (CollectPostFrag) getSupportFragmentManager().findFragmentByTag("__Tag_CollectPost__");
        // If either tag is missing, both fragments are created again, so the two fields always
        // point at a matching pair.
        if (mZoneFrag == null || mPostFrag == null) {
            mZoneFrag = new MyZoneFrag();
            mPostFrag = new CollectPostFrag();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, mZoneFrag, "__Tag_CollectZone__");
            transaction.add(R.id.fragment_container, mPostFrag, "__Tag_CollectPost__");
            // Hiding the posts fragment here means only the statuses are visible from the first
            // frame, which matches the button checked below.
            transaction.hide(mPostFrag);
            transaction.commit();
        }
        // Set before the fragment builds its list, so the first request is the collection one.
        mZoneFrag.setType(3);

        rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_question:
                        showOnly(mZoneFrag, mPostFrag);
                        break;
                    case R.id.rb_knowledge:
                        showOnly(mPostFrag, mZoneFrag);
                        break;
                    default:
                        break;
                }
            }
        });
        // The listener is registered before this call, so checking the button fires it and runs
        // showOnly(mZoneFrag, mPostFrag).
        rbZone.setChecked(true);
    }

    /**
     * Both steps go in one transaction, so the two fragments are never visible at the same moment.
     */
    private void showOnly(Fragment shown, Fragment hidden) {
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }
}
