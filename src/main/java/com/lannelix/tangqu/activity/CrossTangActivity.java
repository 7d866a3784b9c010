package com.lannelix.tangqu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.fragment.CrossTangFragment;

/**
 * The video page (CrossTangFragment) on a screen of its own, with the comment box below it.
 * handleMsgFlag says what the box sends: 3 (set by VideoCommentAdapter when a comment is tapped)
 * replies to that comment, anything else is a new comment on the video.
 */
public class CrossTangActivity extends BaseActivity {

    public static int handleMsgFlag = 0;

    @ViewId(R.id.edt_comment)
    private EditText edtComment;
    @ViewId(R.id.btn_send_comment)
    private Button btnSend;

    private CrossTangFragment crossTangFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleMsgFlag = 0;
        crossTangFragment = (CrossTangFragment) getSupportFragmentManager().findFragmentById(R.id.cross_tang_content);
        if (crossTangFragment == null) {
            crossTangFragment = new CrossTangFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.cross_tang_content, crossTangFragment).commit();
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("go.home.action");
        filter.addAction("input.expansion");
        registerReceiver(receiver, filter);
    }

    private void sendComment() {
        String content = edtComment.getText().toString().trim();
        if (content.equals("")) {
            UIUtils.toast("评论不能为空");
            return;
        }
        if (handleMsgFlag == Constants.FLAG_CROSS_REPLY) {
            crossTangFragment.getCommentAdapter().handleReply(content);
        } else {
            crossTangFragment.handleComment(content);
        }
        handleMsgFlag = 0;
        edtComment.setText("");
        InputUtils.hidePopuInputMethodWindow(this, edtComment, false);
    }

    /**
     * The video page's back button asks for "home", which here is leaving the video; its
     * comment button opens the box for a new comment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("go.home.action".equals(intent.getAction())) {
                finish();
            } else if ("input.expansion".equals(intent.getAction())) {
                handleMsgFlag = 0;
                edtComment.requestFocus();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        crossTangFragment.pause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cross_tang;
    }
}
