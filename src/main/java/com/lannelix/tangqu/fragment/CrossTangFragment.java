/*
 * Shows an embedded web video player, a grid of episodes and a comment list inside one scroll
 * view. innerCreateView inflates the layout, wires the views, and then fires two asynchronous
 * RequestManager calls whose Volley listeners fill urlList and the comment adapter. Picking an
 * episode loads a bundled HTML player page in the WebView, passing that episode's url as file_id,
 * records currentVideoPosition and reports one play. A composed comment enters through
 * handleComment and, when the request succeeds, is appended locally from the text kept in
 * addComment. The host drives playback through start, pause, stopVideo, webViewLoadVideo and
 * getVedioList.
 */
package com.lannelix.tangqu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.MainTabActivity;
import com.lannelix.tangqu.adapter.EpisodeAdapter;
import com.lannelix.tangqu.adapter.VideoCommentAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.VedioCount;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddVideoCommentApi;
import com.lannelix.tangqu.network.api.GetVideoListApi;
import com.lannelix.tangqu.network.api.VideoCommentApi;
import com.lannelix.tangqu.network.api.VideoCountApi;
import com.lannelix.tangqu.network.result.AddVideoCommentResult;
import com.lannelix.tangqu.network.result.GetVideoListResult;
import com.lannelix.tangqu.network.result.VideoCommentResult;
import com.lannelix.tangqu.network.result.VideoCountResult;
import com.lannelix.tangqu.table.modle.AddVideoComment;
import com.lannelix.tangqu.table.modle.VideoComment;
import com.lannelix.tangqu.widget.CustomVideoView;
import com.lannelix.tangqu.widget.EditTextPopupWindow;
import com.lannelix.tangqu.widget.GridViewForScrollView;
import com.lannelix.tangqu.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class CrossTangFragment extends BaseFragment {

    /**
     * Root of the inflated layout; every findViewById goes through it, so it must be set before
     * initVideoView and initViews run.
     */
    private View view;
    private GridViewForScrollView videoEpisode;
    private List<GetVideoListResult> urlList;
    private WebView webview;
    /**
     * -1 means no episode has been loaded yet; the grid click handler and webViewLoadVideo compare
     * against it so the same episode is not reloaded.
     */
    private int currentVideoPosition = -1;
    private TextView tvChapter;
    private TextView tvComment;
    private TextView tvReplyCount;
    private TextView tvVideoSummary;
    private TextView tvSend;
    private ImageButton titleBack;
    private InputMethodManager imm;
    private EditTextPopupWindow menuEtWindow;
    private CustomVideoView customVideoView;
    private EpisodeAdapter episodeAdapter;

    /**
     * The comment most recently passed to handleComment; the add-comment success listener reads
     * its content instead of the server result.
     */
    private AddVideoComment addComment;
    private VideoCommentAdapter commentAdapter;
    private ListViewForScrollView listviewComment;
    private View titleView;
    private LinkedList<VideoCommentResult> list;

    private ScrollView scrollview;

    private VedioCount vedioCount;

    @Override
    protected View innerCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.fragment_tabcross_tang, null);
        // Order matters: initViews must run before initAdapter, which needs listviewComment, and
        // initAdapter must run before getCommentList, whose response writes into commentAdapter.
        intiData();
        initVideoView();
        initViews();
        initAdapter();
        getCommentList();
        getVideoList();
        return view;
    }


    private void intiData() {
        addComment = new AddVideoComment();
    }

    private void initAdapter() {
        list = new LinkedList<VideoCommentResult>();
        commentAdapter = new VideoCommentAdapter(getActivity(), list);

        listviewComment.setAdapter(commentAdapter);
    }

    private void getCommentList() {
        VideoComment videoComment = new VideoComment();
        // The query uses a flush time of 0 and the logged-in user's id; the result arrives in
        // videoCommentListListener.
        videoComment.setFlushTime(0L);
        videoComment.setUserId(UserLogic.getInstance().getLoginUserId());
        getVideoCommentList(videoComment);
    }


    public void initVideoView() {
        customVideoView = (CustomVideoView) this.view.findViewById(R.id.custom_videoview);
        customVideoView.setOnFullScreenClick(onFullScreenClick);
    }

    /**
     * Assumes innerCreateView has already run, because both customVideoView and webview are only
     * assigned there.
     */
    public void start() {
        customVideoView.start();
        webview.onResume();
    }

    public void pause() {
        // Checking customVideoView alone also covers webview, since both are assigned during the
        // same innerCreateView pass.
        if (customVideoView != null) {
            customVideoView.pause();
            webview.onPause();
        }
    }

    /**
     * Landscape uses a match-parent player, and portrait returns it to a height of 210 dip; the
     * scroll view is toggled rather than set from isFullScreen, so it stays in step only while
     * calls alternate, starting from visible.
     */
    private CustomVideoView.OnFullScreenClick onFullScreenClick = new CustomVideoView.OnFullScreenClick() {

        @Override
        public void onFullScreenClick(boolean isFullScreen) {
            if (isFullScreen) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                customVideoView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2pix(210));
                customVideoView.setLayoutParams(params);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (scrollview.getVisibility() == View.VISIBLE) {
                scrollview.setVisibility(View.GONE);
            } else {
                scrollview.setVisibility(View.VISIBLE);
            }
        }

    };

    private void initViews() {
        urlList = new ArrayList<GetVideoListResult>();
        videoEpisode = (GridViewForScrollView) this.view.findViewById(R.id.video_episode);
        videoEpisode.setOnItemClickListener(new OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the episode already playing skips the reload and the play count, but
                // the highlight is still refreshed below.
                if (currentVideoPosition != position) {
                    webview.loadUrl("file:///android_asset/video/video1.html?file_id=" + urlList.get(position).getUrl());
                    // callOnClick fires the WebView's click listeners programmatically; it needs
                    // API 15, which is what the NewApi suppression covers.
                    webview.callOnClick();

                    currentVideoPosition = position;

                    playCount(position);
                }
                episodeAdapter.notifyDataSetChanged(currentVideoPosition);
            }
        });

        titleBack = (ImageButton) view.findViewById(R.id.title_back);
        titleBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going home is done through a broadcast with this action, not by direct
                // navigation; the effect depends on whichever receiver is registered for it.
                Intent intent = new Intent("go.home.action");
                getActivity().sendBroadcast(intent);
            }
        });
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        listviewComment = (ListViewForScrollView) view.findViewById(R.id.tab_cross_tang_listview);
        TextView empty = (TextView) view.findViewById(R.id.empty_tv);
        // The empty text view is shown in place of the list whenever the adapter has no rows.
        listviewComment.setEmptyView(empty);
        tvVideoSummary = (TextView) view.findViewById(R.id.video_summary);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets MainTabActivity's static handleMsgFlag to FLAG_CROSS_COMMENT before raising
                // the soft keyboard.
                MainTabActivity.handleMsgFlag = Constants.FLAG_CROSS_COMMENT;
                InputUtils.popupInputMethodWindow(getActivity(), true);
            }
        });
        tvSend = (TextView) view.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
            }
        });
        tvChapter = (TextView) view.findViewById(R.id.cross_tang_tv_chapter);
        tvReplyCount = (TextView) view.findViewById(R.id.cross_tang_tv_reply_count);
        webview = (WebView) view.findViewById(R.id.cross_tang_webview);

        // The player is a local HTML page, so it needs JavaScript and DOM storage; wide viewport
        // together with overview mode scales the page to the view width.
        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持插件
        webSettings.setPluginState(PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webview.setWebChromeClient(new WebChromeClient());
    }

    private void getVideoList() {
        RequestManager.getInstance().call(new GetVideoListApi(videoListListener, videoListErrorListener, null));
    }

    /**
     * Appends each returned episode to urlList without clearing it first, then rebuilds the
     * episode adapter with the current selection.
     */
    private Listener<GetVideoListResult[]> videoListListener = new Listener<GetVideoListResult[]>() {

        @Override
        public void onResponse(GetVideoListResult[] response) {
            for (int i = 0; i < response.length; i++) {
                urlList.add(response[i]);
                Log.i("cross video", "cross video " + i + ": " + response[i].getUrl());
            }
            episodeAdapter = new EpisodeAdapter(getActivity(), urlList,
                    currentVideoPosition);
            videoEpisode.setAdapter(episodeAdapter);

            // Both numbers come from the response length, so 12 episodes give "更新至第12集/共12集".
            tvChapter.setText("更新至第" + response.length + "集/共" + response.length + "集");

            videoEpisode.setSelection(0);
        }
    };

    /**
     * A failed episode list is only printed; urlList stays empty, which lets getVedioList request
     * it again.
     */
    private ErrorListener videoListErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    };

    private void addVideoComment(AddVideoComment addVideoComment) {
        // The host activity must be an FCActivity, or this cast throws ClassCastException.
        RequestManager.getInstance().call(new AddVideoCommentApi(addVideoComment, listener, addCommentErrorListener, (FCActivity) getActivity()));
    }

    private Listener<AddVideoCommentResult> listener = new Listener<AddVideoCommentResult>() {
        @Override
        public void onResponse(AddVideoCommentResult addVideoCommentResult) {
            // The echoed row is built from the logged-in user and addComment's text, with reply
            // user 0, matching the values that handleComment sent.
            VideoCommentResult result = new VideoCommentResult();
            result.setCommentUserId(UserLogic.getInstance()
                    .getLoginUserId());
            result.setReplyUserId(0);
            result.setContent(addComment.getContent());
            commentAdapter.addData(result);
            Log.i("comment", "comment comment.getContent(): " + result.getContent());
            commentAdapter.notifyDataSetChanged();
            // The count is read after the add, so five rows become "6条评论".
            tvReplyCount.setText(commentAdapter.getCount() + "条评论");
        }
    };

    private ErrorListener addCommentErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            UIUtils.toast("评论发送失败");
        }
    };

    /**
     * Shared by the comment-list and play-count requests; failures are only printed.
     */
    private ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    };

    private void getVideoCommentList(VideoComment videoComment) {
        RequestManager.getInstance().call(new VideoCommentApi(videoComment, videoCommentListListener, errorListener, null), "add comment");
    }

    private Listener<VideoCommentResult[]> videoCommentListListener = new Listener<VideoCommentResult[]>() {

        @Override
        public void onResponse(VideoCommentResult[] response) {
            // Copies the array into a new list that replaces the adapter's data; 3 results give
            // "3条评论".
            List<VideoCommentResult> commentlist = new ArrayList<VideoCommentResult>();
            for (int i = 0; i < response.length; i++) {
                commentlist.add(response[i]);
            }

            commentAdapter.setCommentList(commentlist);
            commentAdapter.notifyDataSetChanged();
            tvReplyCount.setText(response.length + "条评论");
        }
    };

    public void handleComment(String replyContent) {
        // A new object is created on each call, so the success listener reads the text of the
        // latest comment sent.
        addComment = new AddVideoComment();
        addComment.setCommentUserId(UserLogic.getInstance().getLoginUserId());
        addComment.setReplyUserId(0);
        addComment.setContent(replyContent);
        addVideoComment(addComment);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed here, but it is paused only through pause(), not through onPause.
        webview.onResume();
    }

    public void handlePopuEditText() {
        // Dismisses the popup only when it exists and is currently showing.
        if (menuEtWindow != null && menuEtWindow.isShowing()) {
            Toast.makeText(getApplicationContext(), "menuEtWindow.isShowing(): " + menuEtWindow.isShowing(), Toast.LENGTH_SHORT).show();
            Log.i("jun_tag", "jun_tag" + " menuEtWindow: handlePopuEditText");
            menuEtWindow.dismiss();
        }
    }

    public VideoCommentAdapter getCommentAdapter() {
        return commentAdapter;
    }

    public void setCommentAdapter(VideoCommentAdapter commentAdapter) {
        this.commentAdapter = commentAdapter;
    }

    public void stopVideo() {
        // A destroyed WebView must not be used again, so start, pause and episode clicks should
        // not come after this call.
        webview.destroy();
    }

    /**
     * 记录当前播放集数,防止重复加载同一集
     */
    public void webViewLoadVideo() {
        // This returns early before the episode list response has arrived, or when it contained
        // nothing.
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        // Only the first episode is loaded, and only when none has been loaded yet; unlike a grid
        // click, no play count is sent and the highlight is not refreshed.
        if (currentVideoPosition == -1) {
            webview.loadUrl("file:///android_asset/video/video1.html?file_id=" + urlList.get(0).getUrl());

            currentVideoPosition = 0;
        }
    }

    public void getVedioList() {
        // The list is fetched again only when it is empty, for example after a failed first
        // request.
        if (urlList.size() < 1) {
            urlList.clear();
            getVideoList();
        }
    }

    private void playCount(int position) {
        // One VedioCount instance is reused for every report; each call overwrites its count with
        // 1 and its id with the chosen episode's id.
        if (vedioCount == null) {
            vedioCount = new VedioCount();
        }

        vedioCount.setNum(1);
        vedioCount.setVedioId(urlList.get(position).getId());

        RequestManager.getInstance().call(new VideoCountApi(vedioCount, playCountListener, errorListener, null), "play vedio count");
    }

    private Listener<VideoCountResult> playCountListener = new Listener<VideoCountResult>() {

        // The play-count response is ignored; only failures reach errorListener.
        @Override
        public void onResponse(VideoCountResult response) {
        }
    };
}
