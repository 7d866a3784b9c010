/*
 * Shows the user's replies in one ListMyReplyFrag and switches it between question and knowledge
 * replies with a radio group. onCreateNew adds the fragment first and then wires the listener, so
 * the listener always finds listFrag set. A radio change does not swap fragments; it calls setType
 * on the same instance. Back returns RESULT_OK with the launching intent.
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

public class MyReplyActivity extends CWActivity {
    @ViewInject(R.id.rg_select)
    private RadioGroup rgReply;
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.rb_question)
    private RadioButton rgQuestion;
    @ViewInject(R.id.rb_knowledge)
    private RadioButton rbKnowledge;

    /**
     * Created in initView and kept for the life of the activity; the radio listener talks only to
     * this instance.
     */
    private ListMyReplyFrag listFrag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_reply;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
        setListener();
    }

    private void initView(){
        actionbar.setTitle("我的回复");
        listFrag = new ListMyReplyFrag();
        // Adds the fragment to fragment_container under "__Tag_ReplyList__".
        // FragmentTransaction.commit is asynchronous, so the fragment is attached only after this
        // method returns.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (!listFrag.isAdded()) {
            transaction.add(R.id.fragment_container, listFrag,
                    "__Tag_ReplyList__");
        }
        transaction.show(listFrag);
        transaction.commit();
    }

    private void setListener(){
        rgReply.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two buttons falls through and leaves the type unchanged.
                switch (checkedId) {
                    case R.id.rb_question: {
                        if (listFrag != null) {
                            listFrag.setType(Constants.TYPE_QUESTION);
                        }
                        break;
                    }
                    case R.id.rb_knowledge: {
                        if (listFrag != null) {
                            listFrag.setType(Constants.TYPE_KNOWLEDGE);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent with RESULT_OK, so the caller gets non-null data.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
