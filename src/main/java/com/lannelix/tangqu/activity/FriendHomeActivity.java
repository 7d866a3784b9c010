/*
 * Shows one user's status feed, picked by the "uid" intent extra, in a pull-to-refresh list under
 * a header with avatar, nickname and a notification badge. List rows are read from
 * HomeStatusLogic's local store: newer statuses on open and after each server refresh, older ones
 * when scrolling reaches the end. Each raw Status is turned, by its type string, into a StatusData
 * subclass that carries parsed detail, comments, likes, a display time and a range flag.
 * Pull-to-refresh and the STATUS_SUCCESS broadcast request GetStatusApi; the response is stored in
 * the background and the list is rebuilt. Tapping a row opens a popup to copy its remark or start
 * JuBaoActivity, using the row index and last touch Y kept in fields. A bottom input bar, shown or
 * hidden from layout height changes, sends comments or replies through the adapter according to
 * the static handleMsgFlag.
 */
package com.lannelix.tangqu.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.exception.JsonException;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.android.common.util.TimeHandle;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.adapter.FriendHomeLvAdapter;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.DetailBMI;
import com.lannelix.tangqu.data.DetailMedicine;
import com.lannelix.tangqu.data.DetailPhoto;
import com.lannelix.tangqu.data.DetailPressed;
import com.lannelix.tangqu.data.DetailSports;
import com.lannelix.tangqu.data.DetailSugar;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.data.StatusDataService;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.data.TimeShow;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.GetStatusApi;
import com.lannelix.tangqu.network.result.GetStatusResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.Status;
import com.lannelix.tangqu.table.modle.StatusTipsItem;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.InputPopuLayout;
import com.lannelix.tangqu.widget.InputPopuLayout.LayoutSizeChangedListener;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 好友主页，展示指定用户的动态列表
 */
@SuppressLint("NewApi")
public class FriendHomeActivity extends BaseActivity implements OnScrollListener,
        LayoutSizeChangedListener, OnClickListener {

    /**
     * Window decor view, fetched the first time a comment is sent and reused to hide the soft
     * keyboard.
     */
    private View inputView;
    private CircleImageView imgAvatar;// 头像
    private TextView tvNickName;
    /**
     * Notification row in the list header, shown only when tip items exist. Clicking it starts
     * ReadNotificationActivity with request code 0, and onActivityResult hides it on return.
     */
    private RelativeLayout rlNotification;// 消息
    private CircleImageView imgAvatarTips;
    private TextView tvTips;// 消息条数

    private final int headerPagerCount = 4;
    /**
     * Scratch fields reassigned by each getDataX builder call, so after a build they hold the
     * values of the last item of that type.
     */
    private DetailSugar detailSugar;
    /**
     * Created empty in initPageView; the loading tasks build their own local lists of the same
     * name instead.
     */
    private LinkedList<StatusData> statusList;
    private DetailPressed detailPressed;
    private DetailPhoto detailPhoto;
    private DetailBMI detailBMI;
    private DetailMedicine detailMedicine;
    private DetailSports detailSports;
    private StatusDataMedicine addDataMedicine;
    private StatusDataSports addDataSports;
    private StatusDataService addDataService;
    private StatusDataBMI addDataBMI;
    private StatusDataPressed addDataPressed;
    private StatusDataPhoto addDataPhoto;
    private StatusDataSugar addDataSugar;
    
    /**
     * Like lists from the most recent build of each status type, reassigned per item.
     */
    List<LikeStatus> supportPressed;
    List<LikeStatus> supportPhoto;
    List<LikeStatus> supportBmi;
    List<LikeStatus> supportMedicine;
    List<LikeStatus> supportSports;
    List<LikeStatus> supportSugar;
    /**
     * Tip items read in doInBackground of the initial and refresh tasks, before their loops, and
     * read again in onPostExecute to drive the badge.
     */
    private List<StatusTipsItem> listTipsStatusItems;

    private FriendHomeLvAdapter listPostAdapter;
    private PullToRefreshListView listView;
    /**
     * Used as the request tag when the status request is handed to RequestManager.
     */
    private final String TAG = "HomeFragment get status data";
    /**
     * Written by MyPageChangeListener when a pager page is selected.
     */
    private int currentItem = 0; // 默认页面索引
    /**
     * Starts as the stored last flush time, then each new-status load overwrites it with the
     * addTime of the last status it visits. Server requests read the stored preference, not this
     * field.
     */
    private long flushTime;
    /**
     * Whose feed is shown; 0 when the intent carries no "uid" extra.
     */
    private int uid = 0;
    /**
     * Public static, so it is shared by every instance of this activity. It decides whether the
     * send button posts a top-level comment or a reply, and handleSendComment switches it to reply
     * after one comment.
     */
    public static int handleMsgFlag = Constants.FLAG_HOME_COMMENT;// 回复
    /**
     * Index of the comment adapter that receives a reply when handleMsgFlag is not the comment
     * flag.
     */
    public static int handleMsgPosition = 0;
    
    private Button popuSendBtn;
    private NoEmojiEditText popuEt;
    private PopupWindow mPopupWindow;// 点击弹窗
    /**
     * Public static flag, reset to false each time the activity is created.
     */
    public static boolean commentFlag = false;
    private InputPopuLayout mHeightChangedLinearLayout = null;// 监听软键盘高度变化的布局
    private final static int MSG_EXPANSIOIN = 1;
    private final static int MSG_COLLAPSE = 2;
    /**
     * Pixel threshold for layout growth. For example, a layout going from 1200 to 1700 grows by
     * 500, which is over 400, so the input bar is hidden.
     */
    private final static int SOFT_KEY_BOARD_MIN_HEIGHT = 400;

    /**
     * Input bar holding the comment field and send button; its visibility follows the handler
     * messages.
     */
    private View mSuspendedView;
    
    /**
     * Built with no arguments during field initialisation, so it binds to the main thread's
     * looper. Visibility changes from onLayoutSizeChanged are posted here and run after that
     * layout callback returns.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Each expansion clears the input field and resets its hint, so any text typed
                // before the layout changed is dropped.
                case MSG_EXPANSIOIN:
                    mSuspendedView.setVisibility(View.VISIBLE);
                    if (null != popuEt) {
                        popuEt.requestFocus();
                        popuEt.setText("");
                        popuEt.setHint("说点什么吧?");
                    }
                    break;
                case MSG_COLLAPSE:
                    mSuspendedView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initData sets uid before anything reads it. initPostListView creates
        // listView and the adapter, which initPageView needs for its header.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        // The popup must exist before any row can be tapped, because the item click handler shows
        // it.
        initPopWindow();
        initFirstFlushTime();// 获取首页刷新时间
        initPostListView();
        initPageView();
        // Runs last because the task reads the adapter's list, which only exists after
        // initPostListView.
        initDataComeinFirst();
    }

    private void initViews() {
        // This layout reports height changes to onLayoutSizeChanged, which decides whether the
        // input bar shows.
        mHeightChangedLinearLayout = (InputPopuLayout) findViewById(R.id.changed_linear_layout);
        mHeightChangedLinearLayout.setLayoutSizeChangedListener(this);
        mSuspendedView = findViewById(R.id.enhance_main_layout);
        popuSendBtn = (Button) findViewById(R.id.popu_send_btn);
        popuEt = (NoEmojiEditText) findViewById(R.id.popu_input_et);
        popuSendBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty and is refused with a toast.
                if (popuEt.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (inputView == null) {
                        inputView = getWindow().peekDecorView();
                    }
                    // The keyboard is hidden before the comment is handed on.
                    InputUtils.hidePopuInputMethodWindow(getActivity(), inputView, false);
                    // handleSendComment reads and trims popuEt again rather than using this
                    // argument.
                    handleSendComment(popuEt.getText().toString().trim());
                }
            }
        });

    }

    /**
     * If the static flag is still FLAG_HOME_COMMENT, the text goes to the list adapter as a new
     * comment and the flag switches to reply mode. Otherwise it goes as a reply to the comment
     * adapter at handleMsgPosition. Because the flag is static, reply mode carries over to later
     * instances.
     */
    private void handleSendComment(String content) {
        if (handleMsgFlag == Constants.FLAG_HOME_COMMENT) {
            listPostAdapter.handleComment(popuEt.getText().toString().trim());
            handleMsgFlag = Constants.FLAG_HOME_REPLY;
        } else {
            listPostAdapter.getCommentAdapter(handleMsgPosition).handleReply(
                    popuEt.getText().toString().trim());
        }

    }

    private void initData() {
        uid = getIntent().getIntExtra("uid", 0);
        // The flag is static, so it is reset here on every creation instead of keeping the last
        // instance's value.
        commentFlag = false;
    }

    private void initFirstFlushTime() {
        flushTime = DataSource.getInstance().getPrefStore().getLashFlushTime();
    }

    private void initDataComeinFirst() {
        // AsyncTask.execute runs tasks one after another on a single background thread on API 11
        // and later.
        new InitStausTask().execute();
    }

    /**
     * First load: reads statuses newer than the adapter's newest item for this uid, builds rows,
     * then updates the badge and hands the rows to refreshPost on the main thread.
     */
    private class InitStausTask extends AsyncTask<Void, Void, LinkedList<StatusData>> {
        @Override
        protected LinkedList<StatusData> doInBackground(Void... params) {
            // Loaded lazily because getHeaderName and getHeaderImgUrl walk this list while rows
            // are built.
            if (friendList == null) {
                friendList = UniApplication.getInstance().getFriendList();
            }
            // 拿到当前最新时间
            int size = listPostAdapter.getListStatusDatas().size();
            // The list's first item is the newest, so its addTime is the lower bound. On an empty
            // list, sinceTime is 0, and getHomeStatusNewFriend gets 0 with uid.
            long sinceTime = size != 0 ? listPostAdapter.getListStatusDatas().getFirst()
                    .getAddTime() : 0;
            List<com.lannelix.tangqu.table.modle.Status> originStatus = HomeStatusLogic.getInstance()
                    .getHomeStatusNewFriend(sinceTime, uid);
            LinkedList<StatusData> statusList = new LinkedList<StatusData>();
            FCLog.d(this, "originStatus:" + JsonMapper.listToJson(originStatus));
            // Fetched here on the background thread so onPostExecute can size the badge without
            // touching the store.
            listTipsStatusItems = HomeStatusLogic.getInstance().getListStatusTipsItems();

            for (com.lannelix.tangqu.table.modle.Status status : originStatus) {
                Log.i("lin_tag", "lin_tag status every item: " + status.getStatusDetail());
                Log.i("lin_tag", "lin_tag  status add_time: " + status.getAddTime());
                // Type strings map to builders: "food" and "other" both become photo rows. A type
                // matching none of the branches produces no row, but flushTime still advances for
                // it.
                if (status.getStatusType().equals("xuetang")) {
                    statusList.add(getDataSugar(status));
                }
                else if (status.getStatusType().equals("sport")) {
                    statusList.add(getDataSports(status));
                }
                else if (status.getStatusType().equals("medicine")) {
                    statusList.add(getDataMedicine(status));
                }
                else if (status.getStatusType().equals("weight")) {
                    statusList.add(getDataBMI(status));
                }
                else if (status.getStatusType().equals("food")
                        || status.getStatusType().equals("other")) {
                    statusList.add(getDatapPhoto(status));
                }
                else if (status.getStatusType().equals("xueya")) {
                    statusList.add(getDatapPressed(status));
                }
                else if (status.getStatusType().equals("service")) {
                    statusList.add(getDataService(status));
                }

                // 记录刷新时间
                flushTime = status.getAddTime();
                Log.i("lin_tag", "lin_tag flushtime: " + flushTime);
            }

            return statusList;
        }

        @Override
        protected void onPostExecute(LinkedList<StatusData> result) {
            super.onPostExecute(result);

            // With three tips, the badge reads "3条新消息" and shows the avatar of the first tip's
            // user, with the placeholder drawable until it loads.
            int tipsSize = listTipsStatusItems.size();
            if (tipsSize > 0) {
                rlNotification.setVisibility(View.VISIBLE);
                tvTips.setText(String.valueOf(tipsSize + "条新消息"));
                SingletonFactory.getInstance()
                        .getImageLoader()
                        .setDefaultDrawable(R.drawable.avatar_holder)
                        .get(getHeaderImgUrl(listTipsStatusItems.get(0).getUserId()), imgAvatarTips);
            }
            else {
                rlNotification.setVisibility(View.GONE);
            }

            Log.i("lin_tag", "lin_tag status length: " + result.size());
            // The adapter must be told of the change after refreshPost so the ListView redraws.
            listPostAdapter.refreshPost(result);
            listPostAdapter.notifyDataSetChanged();
            // The toast reports how many rows this load produced, or that there was nothing new.
            if (result.size() == 0) {
                Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "更新了" + result.size() + "条数据", Toast.LENGTH_SHORT)
                        .show();
            }
            // Clears the pull-to-refresh header state; this also runs on the first load, when no
            // pull started it.
            listView.onRefreshComplete();
        }
    }

    /**
     * Nickname and avatar are bound again on every resume. For a uid other than the current user,
     * getHeaderName runs first and loads friendList, which getHeaderImgUrl then walks.
     */
    @Override
    public void onResume() {
        super.onResume();
        tvNickName.setText(getHeaderName(uid));
        SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder)
                .get(getHeaderImgUrl(uid), imgAvatar);
    }

    /**
     * @功能描述: 列表头部（头像、昵称、消息提醒） @return void
     */
    private final void initPageView() {
        // Inflated without a parent so it can be added as a list header below.
        View pageView = (LayoutInflater.from(getActivity())).inflate(R.layout.home_lv_header, null);
        statusList = new LinkedList<StatusData>();

        TextView tvAnalysis = (TextView) pageView.findViewById(R.id.user_header_data_analysis);
        imgAvatar = (CircleImageView) pageView.findViewById(R.id.home_user_header_img);
        tvNickName = (TextView) pageView.findViewById(R.id.user_header_name);
        rlNotification = (RelativeLayout) pageView.findViewById(R.id.home_lv_rl_notification);
        imgAvatarTips = (CircleImageView) pageView
                .findViewById(R.id.home_user_notification_header_img);
        tvTips = (TextView) pageView.findViewById(R.id.home_header_notification_count);
        rlNotification.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ReadNotificationActivity.class);
                // Request code 0 is the one onActivityResult matches to hide the badge.
                startActivityForResult(intent, 0);
            }
        });
        tvAnalysis.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FXBGWebviewActivity.class);
                // The shown user's id is passed under the key "user_id".
                intent.putExtra("user_id", uid);
                startActivity(intent);
            }
        });
        // Added as a non-selectable header, so taps on it never reach the item click handler.
        listView.getRefreshableView().addHeaderView(pageView, null, false);
    }

    /**
     * @功能描述: 动态列表 @return void
     */
    private final void initPostListView() {
        listView = (PullToRefreshListView) findViewById(R.id.main_list_view);

        // 加自动加载布局
        bottomAutoLoadView = this.getActivity().getLayoutInflater().inflate(R.layout.bottom_loading,
                null);
        listView.getRefreshableView().setDivider(null);// 去掉分割线
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);// 隐藏滚动条
        // Only pulling from the top refreshes; loading at the bottom is driven by onScroll
        // instead.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        listPostAdapter = new FriendHomeLvAdapter(getActivity());

        // Footer is not selectable, like the header.
        listView.getRefreshableView().addFooterView(bottomAutoLoadView, null, false);
        listView.setAdapter(listPostAdapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表前面的两个头部
                location = position - 2;
                // The popup appears at one third of the row's width and at the last touch Y minus
                // the popup's own height (50dp), so it sits just above the finger.
                mPopupWindow.showAtLocation(
                        mHeightChangedLinearLayout,
                        Gravity.TOP | Gravity.LEFT,
                        view.getWidth() / 3,
                        (int) startY - mPopupWindow.getHeight());
            }
        });
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Label shows the refresh time with abbreviated date and time.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                Log.i("lin_tag", "lin_tag status " + "getHomeStatusFromServer");
                // A pull sends the stored flush time with a null activity; the broadcast path
                // passes this activity instead.
                getHomeStatusFromServer(
                        DataSource.getInstance().getPrefStore().getLashFlushTime(),
                        null);
                Log.i("lin_tag", "lin_tag status userId: "
                        + UserLogic.getInstance().getUserInfo().getUserId());
            }
        });
        // Scroll events feed onScrollStateChanged and onScroll, which drive loading at the bottom.
        listView.setOnScrollListener(this);
    }

    /**
     * viewpager 页面切换事件监听器
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Volley delivers this callback on the main thread, so touching the adapter's list here needs
     * no extra synchronisation with other main-thread code.
     */
    private Response.Listener<GetStatusResult> statusListListener = new Response.Listener<GetStatusResult>() {
        @Override
        public void onResponse(final GetStatusResult response) {

            Log.i("lin_tag", "lin_tag " + "  statusListListener: " + response.writeJson());

            // Storing the result and rebuilding items run in a background task; the listener
            // merges new comments into the shown items and starts it.
            //更新comment
            updateComments(response.getComments());
            // The server result goes to the background task, which stores it before reading the
            // rows back.
            new GetHomeRefreshStausTask().execute(response);
        }

    };
    /**
     * On failure, shows a toast and ends the refresh animation; the list and the load-more flag
     * are left as they were.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            Log.i("lin_tag", "lin_tag " + "  statusListListener  VolleyError: " + error.toString());
            Toast toast = Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT);
            toast.show();
            listView.onRefreshComplete();
        }

    };

    /**
     * @方法名称: getHomeStatusFromServer() @功能描述: 请求服务器 @return void @param
     */
    private void getHomeStatusFromServer(long flushTime, FCActivity activity) {
        RequestManager.getInstance().call(
                new GetStatusApi(flushTime, statusListListener, errorListener, activity), TAG);
    }

    /**
     * For the current user, returns their nickname, or their mark number when the nickname is
     * empty. For anyone else, looks them up in friendList and does the same with the friend's
     * fields. Returns null when the uid is not found.
     */
    private String getHeaderName(int uid) {
        FCLog.d(this, "getHeaderName:" + uid);
        String headerName = null;
        // 判断在用户还是在朋友中
        if (uid == UserLogic.getInstance().getUserInfo().getUserId()) {
            headerName = UserLogic.getInstance().getUserInfo().getNickname();
            // For example, an empty nickname with mark number 1024 gives "1024".
            if (headerName.equals("")) {
                headerName = UserLogic.getInstance().getUserInfo().getMarkNumber() + "";
            }
        }
        else {
            if (friendList == null) {
                friendList = UniApplication.getInstance().getFriendList();
            }

            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setUserId(uid);
            // The probe has only userId set, so a match is found only when FriendInfo.equals
            // treats objects with the same userId as equal.
            int index = friendList.indexOf(friendInfo);
            if (index > -1) {
                headerName = friendList.get(index).getNickName();
                if (headerName.equals("")) {
                    headerName = friendList.get(index).getMarkNumber() + "";
                }
            }
        }
        return headerName;
    }

    /**
     * Builds a pressure row. The name and avatar come from the uid inside the parsed detail, while
     * comments and likes are looked up by status id.
     */
    private StatusDataPressed getDatapPressed(Status status) {
        addDataPressed = new StatusDataPressed();
        addDataPressed.setStatusesId(status.getStatusId());
        addDataPressed.setStatusType(Constants.STATUS_TYPE_PRESSED);
        try {
            detailPressed = JsonMapper.parseJsonObject(status.getStatusDetail().toString(),
                    DetailPressed.class);
        } catch (JsonException e) {

            e.printStackTrace();
        }
        addDataPressed.setDetailPressed(detailPressed);
        addDataPressed.setHeaderName(getHeaderName(detailPressed.getUid()));
        addDataPressed.setHeaderImgUrl(getHeaderImgUrl(detailPressed.getUid()));
        addDataPressed.setCommentsList(HomeStatusLogic.getInstance().getListComment(
                status.getStatusId()));

        supportPressed = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
        Log.i("lin_tag", "lin_tag " + " supportPressed: " + supportPressed.size());
        addDataPressed.setSupportList(supportPressed);
        addDataPressed.setHasSupport(getHasSupport(supportPressed));
        // Two times are kept: the status addTime, used by paging to find the newest and oldest
        // rows, and the detail's addTime, formatted for display.
        addDataPressed.setAddTime(status.getAddTime());
        addDataPressed.setTimeShow(getTimeShow(detailPressed.getAddTime()));
        addDataPressed.setPressFlag(getPressFlag(detailPressed));
        return addDataPressed;
    }

    /**
     * Both readings are parsed as floats and truncated, so "85.6" becomes 85. The result is normal
     * only when the low reading is 61 to 90 and the high reading is 91 to 140. It is low when
     * either reading is in its low band, and high otherwise.
     */
    private int getPressFlag(DetailPressed detailPressed) {
        int exValue = (int) Float.parseFloat(detailPressed.getLowPressed());
        int shValue = (int) Float.parseFloat(detailPressed.getUpPressed());

        boolean lowFlagEx = false, normalFlagEx = false;
        boolean lowFlagSh = false, normalFlagSh = false;

        if (exValue <= 60) {
            lowFlagEx = true;
        }
        else if (exValue <= 90) {
            normalFlagEx = true;
        }
        if (shValue <= 90) {
            lowFlagSh = true;
        }
        else if (shValue <= 140) {
            normalFlagSh = true;
        }

        // Worked cases: 85/130 is normal; 55/130 is low; 95/80 is low because the high reading is
        // at or below 90; 80/150 is high because neither reading is low.
        if (normalFlagEx && normalFlagSh) {
            return Constants.FLAG_PRESS_NORMAL;
        }
        else if (lowFlagEx || lowFlagSh) {
            return Constants.FLAG_PRESS_LOW;
        }
        else {
            return Constants.FLAG_PRESS_UP;
        }
    }

    /*
     * 0 过低 1 正常 2 过高
     */
    private int getSugarFlag(DetailSugar detailSugar) {
        int flag = 0;
        if (Integer.parseInt(detailSugar.getTimeType()) == 0) {
            // For example, 7.5 is high when timeType is 0 but normal for any other timeType; 4.3
            // is low in both.
            if (detailSugar.getSugarValue() < 4.4) {
                flag = Constants.FLAG_SUGAR_LOW;
            }
            else if (detailSugar.getSugarValue() < 7.2) {
                flag = Constants.FLAG_SUGAR_NORMAL;
            }
            else {
                flag = Constants.FLAG_SUGAR_UP;
            }
        }
        else {
            if (detailSugar.getSugarValue() < 4.4) {
                flag = Constants.FLAG_SUGAR_LOW;
            }
            else if (detailSugar.getSugarValue() <= 10) {
                flag = Constants.FLAG_SUGAR_NORMAL;
            }
            else {
                flag = Constants.FLAG_SUGAR_UP;
            }
        }
        return flag;
    }

    /**
     * Below 18.5 is low and below 24 is normal, so exactly 24.0 is already high.
     */
    private int getBMIFlag(DetailBMI detailBMI) {
        if (detailBMI.getBmi() < 18.5) {
            return Constants.FLAG_BMI_LOW;
        }
        else if (detailBMI.getBmi() < 24) {
            return Constants.FLAG_BMI_NORMAL;
        }
        else {
            return Constants.FLAG_BMI_UP;
        }
    }

    /**
     * Same steps as the other builders, plus a grid adapter made from the parsed picture list for
     * the row's image grid.
     */
    private StatusDataPhoto getDatapPhoto(Status status) {
        addDataPhoto = new StatusDataPhoto();
        addDataPhoto.setStatusesId(status.getStatusId());
        addDataPhoto.setStatusType(Constants.STATUS_TYPE_PHOTO);
        try {
            detailPhoto = JsonMapper.parseJsonObject(status.getStatusDetail().toString(),
                    DetailPhoto.class);
        } catch (JsonException e) {

            e.printStackTrace();
        }
        addDataPhoto.setDetailPhoto(detailPhoto);
        addDataPhoto.setHeaderName(getHeaderName(detailPhoto.getUid()));
        addDataPhoto.setHeaderImgUrl(getHeaderImgUrl(detailPhoto.getUid()));
        addDataPhoto.setCommentsList(HomeStatusLogic.getInstance().getListComment(
                status.getStatusId()));

        supportPhoto = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
        addDataPhoto.setSupportList(supportPhoto);
        addDataPhoto.setHasSupport(getHasSupport(supportPhoto));
        Log.i("lin_tag", "lin_tag " + " supportPhoto: " + supportPhoto.size());
        addDataPhoto.setAddTime(status.getAddTime());
        addDataPhoto.setTimeShow(getTimeShow(detailPhoto.getAddTime()));
        addDataPhoto.setPhotoGridAdapter(new ItemGridAdapter(getActivity(), addDataPhoto
                .getDetailPhoto().getPictureList()));
        return addDataPhoto;
    }
    
    /**
     * Service rows keep only id, type, the raw detail text as their message, and addTime, with no
     * name, avatar, comments, likes or display time.
     */
    private StatusDataService getDataService(Status status) {
        addDataService = new StatusDataService();
        addDataService.setStatusesId(status.getStatusId());
        addDataService.setStatusType(Constants.STATUS_TYPE_SERVICE);
        addDataService.setDetailMsg(status.getStatusDetail());
        addDataService.setAddTime(status.getAddTime());
        return addDataService;
    }

    private StatusDataBMI getDataBMI(Status status) {
        addDataBMI = new StatusDataBMI();
        addDataBMI.setStatusesId(status.getStatusId());
        addDataBMI.setStatusType(Constants.STATUS_TYPE_BMI);
        try {
            detailBMI = JsonMapper.parseJsonObject(status.getStatusDetail().toString(),
                    DetailBMI.class);

        } catch (JsonException e) {

            e.printStackTrace();
        }
        addDataBMI.setDetailBMI(detailBMI);
        addDataBMI.setHeaderName(getHeaderName(detailBMI.getUid()));
        addDataBMI.setHeaderImgUrl(getHeaderImgUrl(detailBMI.getUid()));

        addDataBMI.setCommentsList(HomeStatusLogic.getInstance().getListComment(
                status.getStatusId()));
        supportBmi = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
        Log.i("lin_tag", "lin_tag " + " supportBmi: " + supportBmi.size());
        addDataBMI.setSupportList(supportBmi);
        addDataBMI.setHasSupport(getHasSupport(supportBmi));
        addDataBMI.setAddTime(status.getAddTime());
        addDataBMI.setTimeShow(getTimeShow(detailBMI.getAddTime()));
        addDataBMI.setBmiFlag(getBMIFlag(detailBMI));
        return addDataBMI;
    }

    /**
     * Medicine and sports rows carry no range flag, unlike sugar, pressure and BMI rows.
     */
    private StatusDataMedicine getDataMedicine(Status status) {
        addDataMedicine = new StatusDataMedicine();
        addDataMedicine.setStatusesId(status.getStatusId());
        addDataMedicine.setStatusType(Constants.STATUS_TYPE_MEDICINE);
        try {
            detailMedicine = JsonMapper.parseJsonObject(status.getStatusDetail().toString(),
                    DetailMedicine.class);

        } catch (JsonException e) {

            e.printStackTrace();
        }
        addDataMedicine.setDetailMedicine(detailMedicine);
        addDataMedicine.setHeaderName(getHeaderName(detailMedicine.getUid()));
        addDataMedicine.setHeaderImgUrl(getHeaderImgUrl(detailMedicine.getUid()));
        addDataMedicine.setCommentsList(HomeStatusLogic.getInstance().getListComment(
                status.getStatusId()));
        supportMedicine = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
        Log.i("lin_tag", "lin_tag " + " supportMedicine: " + supportMedicine.size());
        addDataMedicine.setSupportList(supportMedicine);
        addDataMedicine.setHasSupport(getHasSupport(supportMedicine));
        addDataMedicine.setAddTime(status.getAddTime());
        addDataMedicine.setTimeShow(getTimeShow(detailMedicine.getAddTime()));
        return addDataMedicine;

    }

    private StatusDataSports getDataSports(Status status) {
        addDataSports = new StatusDataSports();
        addDataSports.setStatusesId(status.getStatusId());
        addDataSports.setStatusType(Constants.STATUS_TYPE_SPORTS);
        try {
            detailSports = JsonMapper.parseJsonObject(status.getStatusDetail().toString(),
                    DetailSports.class);

        } catch (JsonException e) {

            e.printStackTrace();
        }
        addDataSports.setDetailSports(detailSports);
        addDataSports.setHeaderName(getHeaderName(detailSports.getUid()));
        addDataSports.setHeaderImgUrl(getHeaderImgUrl(detailSports.getUid()));
        addDataSports.setCommentsList(HomeStatusLogic.getInstance().getListComment(
                status.getStatusId()));
        supportSports = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
        Log.i("lin_tag", "lin_tag " + " supportSports: " + supportSports.size());
        addDataSports.setSupportList(supportSports);
        addDataSports.setHasSupport(getHasSupport(supportSports));
        addDataSports.setAddTime(status.getAddTime());
        addDataSports.setTimeShow(getTimeShow(detailSports.getAddTime()));
        return addDataSports;
    }

    private StatusDataSugar getDataSugar(Status status) {
        addDataSugar = new StatusDataSugar();
        addDataSugar.setStatusesId(status.getStatusId());
        addDataSugar.setStatusType(Constants.STATUS_TYPE_SUGAR);
        try {
            detailSugar = JsonMapper.parseJsonObject(status.getStatusDetail().toString(),
                    DetailSugar.class);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        addDataSugar.setDetailSugar(detailSugar);
        addDataSugar.setHeaderName(getHeaderName(detailSugar.getUid()));
        addDataSugar.setHeaderImgUrl(getHeaderImgUrl(detailSugar.getUid()));
        addDataSugar.setCommentsList(HomeStatusLogic.getInstance().getListComment(
                status.getStatusId()));
        supportSugar = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
        Log.i("lin_tag", "lin_tag " + " supportSugar: " + supportSugar.size());
        addDataSugar.setSupportList(supportSugar);
        addDataSugar.setHasSupport(getHasSupport(supportSugar));
        addDataSugar.setAddTime(status.getAddTime());
        addDataSugar.setTimeShow(getTimeShow(detailSugar.getAddTime()));
        addDataSugar.setSugarFlag(getSugarFlag(detailSugar));
        return addDataSugar;
    }

    /**
     * Converts an addTime into a TimeShow for display through TimeHandle.format.
     */
    private final TimeShow getTimeShow(long addTime) {
        return TimeHandle.format(addTime);
    }

    /**
     * True as soon as one like belongs to the current user; an empty list gives false.
     */
    private boolean getHasSupport(List<LikeStatus> supportSports) {
        boolean hasSupport = false;
        for (LikeStatus likeStatus : supportSports) {
            if (likeStatus.getUserId() == UserLogic.getInstance().getUserInfo().getUserId()) {
                hasSupport = true;
                break;
            }
        }
        return hasSupport;
    }

    /**
     * For the current user, returns their own avatar. Otherwise it walks friendList, which must
     * already be loaded, for a matching userId, and returns null when none matches.
     */
    private String getHeaderImgUrl(int uid) {
        if (uid == UserLogic.getInstance().getUserInfo().getUserId()) {
            return UserLogic.getInstance().getUserInfo().getAvatar();
        } else {
            Iterator<FriendInfo> iterator = friendList.iterator();
            while (iterator.hasNext()) {
                FriendInfo friendInfo = iterator.next();
                if (friendInfo.getUserId() == uid)
                    return friendInfo.getAvatarUrl();

            }
        }
        return null;
    }

    /**
     * Loaded lazily from UniApplication by the tasks and by getHeaderName before it is walked.
     */
    private List<FriendInfo> friendList;
    /**
     * Last scroll state reported by the ListView; onScroll only starts loading while it is not
     * idle.
     */
    int mCurrentScrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Recorded so onScroll can tell a user scroll from layout-driven scroll callbacks.
        mCurrentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        FCLog.d(this, "visibleItemCount:" + visibleItemCount + "totalItemCount:" + totalItemCount);

        // The counts include the list header rows and the footer, so when everything fits on
        // screen, there is nothing to page and the footer is hidden.
        if (visibleItemCount == totalItemCount) {
            bottomAutoLoadView.setVisibility(View.GONE);
        } else {
            // For example, first visible 10, visible 6, total 16: 10 + 6 = 16 ≥ 16, so the end has
            // been reached.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            FCLog.d(
                    this,
                    "loadMore:" + loadMore + " mIsLoadingMore:" + mIsLoadingMore
                            + " listView.getState():" + listView.getState() + " mCurrentScrollState:"
                            + mCurrentScrollState);
            // onScroll fires many times per scroll, so mIsLoadingMore blocks a second load until
            // onLoadMoreFinish. A pull-to-refresh in progress or an idle list also blocks it.
            if (!mIsLoadingMore && loadMore && listView.getState() != State.REFRESHING
                    && mCurrentScrollState != SCROLL_STATE_IDLE) {
                bottomAutoLoadView.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    /**
     * Set when a bottom load starts and cleared in onLoadMoreFinish after the rows are added.
     */
    private boolean mIsLoadingMore = false;
    /** 底部自动加载布局 */
    private View bottomAutoLoadView;

    /**
     * Resets the guard so the next scroll to the end can load again.
     */
    private void onLoadMoreFinish() {
        mIsLoadingMore = false;
        bottomAutoLoadView.setVisibility(View.GONE);
    }

    private void onLoadMore() {
        new GetHomeAutoStausTask().execute();
    }

    /**
     * Loads rows older than the adapter's last item for this uid and appends them. It does not
     * touch flushTime or the notification badge.
     */
    private class GetHomeAutoStausTask extends AsyncTask<Void, Void, LinkedList<StatusData>> {
        @Override
        protected LinkedList<StatusData> doInBackground(Void... params) {
            if (friendList == null) {
                friendList = UniApplication.getInstance().getFriendList();
            }
            // 拿到更久的时间进行加载
            long sinceTime = 0;
            int size = listPostAdapter.getListStatusDatas().size();
            FCLog.d(this, "size:" + size);
            if (size != 0) {
                // The last item is the oldest, so its addTime bounds the next page; with an empty
                // list, sinceTime stays 0.
                sinceTime = listPostAdapter.getListStatusDatas().getLast().getAddTime();
            }
            List<com.lannelix.tangqu.table.modle.Status> autoLoadStatus = HomeStatusLogic.getInstance()
                    .getHomeStatusOldFriend(sinceTime, uid);

            LinkedList<StatusData> statusList = new LinkedList<StatusData>();
            for (com.lannelix.tangqu.table.modle.Status status : autoLoadStatus) {
                Log.i("lin_tag", "lin_tag status every item: " + status.getStatusDetail());
                Log.i("lin_tag", "lin_tag " + " status add_time: " + status.getAddTime());
                if (status.getStatusType().equals("xuetang")) {
                    statusList.add(getDataSugar(status));
                }
                else if (status.getStatusType().equals("sport")) {
                    statusList.add(getDataSports(status));
                }
                else if (status.getStatusType().equals("medicine")) {
                    statusList.add(getDataMedicine(status));
                }
                else if (status.getStatusType().equals("weight")) {
                    statusList.add(getDataBMI(status));
                }
                else if (status.getStatusType().equals("food")
                        || status.getStatusType().equals("other")) {
                    statusList.add(getDatapPhoto(status));
                }
                else if (status.getStatusType().equals("xueya")) {
                    statusList.add(getDatapPressed(status));
                }
                else if (status.getStatusType().equals("service")) {
                    statusList.add(getDataService(status));
                }

            }
            return statusList;
        }

        @Override
        protected void onPostExecute(LinkedList<StatusData> result) {
            super.onPostExecute(result);
            Log.i("lin_tag", "lin_tag status length: " + result.size());
            // addPost appends to the end, unlike refreshPost in the newer-status tasks.
            listPostAdapter.addPost(result);
            listPostAdapter.notifyDataSetChanged();
            // No older rows means the end was reached, so the footer is removed from the list and
            // only a toast remains.
            if (result.size() == 0) {
                listView.getRefreshableView().removeFooterView(bottomAutoLoadView);
                UIUtils.toast("数据已经全部加载完毕");
            }
            onLoadMoreFinish();
        }

    }

    /**
     * Refresh after a server response: stores the result first, then reads newer rows exactly as
     * the first load does.
     */
    private class GetHomeRefreshStausTask extends AsyncTask<GetStatusResult, Void, LinkedList<StatusData>> {
        @Override
        protected LinkedList<StatusData> doInBackground(GetStatusResult... params){
            // Storing must come before the read below, or the statuses just received would not be
            // among the rows read back.
            HomeStatusLogic.getInstance().insertAndUpdateStatusDatas(params[0]);

            if (friendList == null) {
                friendList = UniApplication.getInstance().getFriendList();
            }
            // 拿到当前最新时间
            int size = listPostAdapter.getListStatusDatas().size();
            long sinceTime = size != 0 ? listPostAdapter.getListStatusDatas().getFirst()
                    .getAddTime() : 0;
            List<com.lannelix.tangqu.table.modle.Status> originStatus = HomeStatusLogic.getInstance()
                    .getHomeStatusNewFriend(sinceTime, uid);
            LinkedList<StatusData> statusList = new LinkedList<StatusData>();
            FCLog.d(this, "originStatus:" + JsonMapper.listToJson(originStatus));
            listTipsStatusItems = HomeStatusLogic.getInstance().getListStatusTipsItems();

            for (com.lannelix.tangqu.table.modle.Status status : originStatus) {
                Log.i("lin_tag", "lin_tag status every item: " + status.getStatusDetail());
                Log.i("lin_tag", "lin_tag " + " status add_time: " + status.getAddTime());
                if (status.getStatusType().equals("xuetang")) {
                    statusList.add(getDataSugar(status));
                }
                else if (status.getStatusType().equals("sport")) {
                    statusList.add(getDataSports(status));
                }
                else if (status.getStatusType().equals("medicine")) {
                    statusList.add(getDataMedicine(status));
                }
                else if (status.getStatusType().equals("weight")) {
                    statusList.add(getDataBMI(status));
                }
                else if (status.getStatusType().equals("food")
                        || status.getStatusType().equals("other")) {
                    statusList.add(getDatapPhoto(status));
                }
                else if (status.getStatusType().equals("xueya")) {
                    statusList.add(getDatapPressed(status));
                }
                else if (status.getStatusType().equals("service")) {
                    statusList.add(getDataService(status));
                }

                // 记录刷新时间
                flushTime = status.getAddTime();
                Log.i("lin_tag", "lin_tag flushtime: " + flushTime);
            }

            return statusList;
        }
        
        @Override
        protected void onPostExecute(LinkedList<StatusData> result) {
            super.onPostExecute(result);
            
            // Same badge logic as the first load: the count of tips and the first tip user's
            // avatar.
            int tipsSize = listTipsStatusItems.size();
            if (tipsSize > 0) {
                rlNotification.setVisibility(View.VISIBLE);
                tvTips.setText(String.valueOf(tipsSize + "条新消息"));
                SingletonFactory.getInstance()
                        .getImageLoader()
                        .setDefaultDrawable(R.drawable.avatar_holder)
                        .get(getHeaderImgUrl(listTipsStatusItems.get(0).getUserId()), imgAvatarTips);
            }
            else {
                rlNotification.setVisibility(View.GONE);
            }

            Log.i("lin_tag", "lin_tag status length: " + result.size());
            listPostAdapter.refreshPost(result);
            listPostAdapter.notifyDataSetChanged();
            if (result.size() == 0) {
                Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "更新了" + result.size() + "条数据", Toast.LENGTH_SHORT)
                        .show();
            }

            listView.onRefreshComplete();
        }
        
    }

    /**
     * Merges comments from a server response into rows already shown. Each comment's status is
     * found with a probe StatusData holding only the id, so a match needs StatusData.equals to
     * compare status ids. An empty array changes nothing.
     */
    private void updateComments(Comment[] comments) {
        for(int i = 0; i < comments.length; i++) {
            int statusId = comments[i].getStatusId();
            StatusData sd = new StatusData();
            sd.setStatusesId(statusId);
            //找到对应的StatusData
            int index = listPostAdapter.getListStatusDatas().indexOf(sd);
            if(index != -1) {
                sd = listPostAdapter.getListStatusDatas().get(index);
                List<Comment> commentList = sd.getCommentsList();
                //若已存在不添加；若是当前用户发的不添加
                if(!commentList.contains(comments[i]) && comments[i].getUserId() != UserLogic.getInstance().getUserInfo().getUserId()) {
                    commentList.add(comments[i]);
                    // The list was changed in place; setting it and the row back keeps the
                    // adapter's list holding the updated row.
                    sd.setCommentsList(commentList);
                    listPostAdapter.getListStatusDatas().set(index, sd);
                }
            }
        }
    }

    /**
     * Request code 0 comes from the notification row; returning from it hides the badge whatever
     * the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (rlNotification.getVisibility() == View.VISIBLE) {
                    rlNotification.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /*
     * 监听有人发动态的广播
     */
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.STATUS_SUCCESS, this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);

        // 监听到有人发动态
        if (intent.getAction().equals(FCBroadcastConst.STATUS_SUCCESS)) {
            getHomeStatusFromServer(
                    DataSource.getInstance().getPrefStore().getLashFlushTime(),
                    getActivity());
        }

    }

    /**
     * Popup with copy and JuBao actions, both handled by this activity's onClick. It is focusable
     * and closes on outside touches.
     */
    private void initPopWindow() {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
        TextView tvJubao = (TextView) popupView.findViewById(R.id.tv_jubao);
        tvJubao.setOnClickListener(this);
        TextView tvCopy = (TextView) popupView.findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(this);
        // Height is 50dp converted to pixels; the row click uses this height to lift the popup
        // above the touch.
        mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, UIUtils.dip2pix(50),
                true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it on older API levels.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources()));
    }

    /**
     * Adapter index of the last tapped row, set by the item click handler and read by both popup
     * actions.
     */
    private int location = 0;

    @Override
    public void onClick(View v) {

        // Only the popup's two views use this listener; the send button has its own.
        int id = v.getId();
        switch (id) {
            case R.id.tv_copy:// 复制
                copy2Clipboard();
                mPopupWindow.dismiss();
                break;
            case R.id.tv_jubao:
                Intent intent = new Intent(getActivity(), JuBaoActivity.class);
                // The status id of the tapped row is passed under the key "position".
                intent.putExtra("position", listPostAdapter.getListStatusDatas().get(location)
                        .getStatusesId());
                startActivity(intent);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Picks the text to copy by row type: the parsed remark for most types and the raw detail
     * message for service rows. An unknown type leaves it empty.
     */
    private void copy2Clipboard() {
        String str = "";
        int type = listPostAdapter.getListStatusDatas().get(location).getStatusType();
        switch (type) {
            case Constants.STATUS_TYPE_PHOTO:
                str = ((StatusDataPhoto) listPostAdapter.getListStatusDatas().get(location))
                        .getDetailPhoto().getRemark();
                break;
            case Constants.STATUS_TYPE_MEDICINE:
                str = ((StatusDataMedicine) listPostAdapter.getListStatusDatas().get(location))
                        .getDetailMedicine().getRemark();
                break;
            case Constants.STATUS_TYPE_SUGAR:
                str = ((StatusDataSugar) listPostAdapter.getListStatusDatas().get(location))
                        .getDetailSugar().getRemark();
                break;
            case Constants.STATUS_TYPE_SPORTS:
                str = ((StatusDataSports) listPostAdapter.getListStatusDatas().get(location))
                        .getDetailSports().getRemark();
                break;
            case Constants.STATUS_TYPE_BMI:
                str = ((StatusDataBMI) listPostAdapter.getListStatusDatas().get(location))
                        .getDetailBMI().getRemark();
                break;
            case Constants.STATUS_TYPE_PRESSED:
                str = ((StatusDataPressed) listPostAdapter.getListStatusDatas().get(location))
                        .getDetailPressed().getRemark();
                break;
            case Constants.STATUS_TYPE_SERVICE:
                str = ((StatusDataService) listPostAdapter.getListStatusDatas().get(location)).getDetailMsg();
                break;
            default:
                break;
        }

        // Blank text only shows a toast. Otherwise the text goes to the legacy clipboard below API
        // 11, where ClipData is not available, and as ClipData from API 11 on.
        if (str.trim().equals("")) {
            UIUtils.toast(R.string.no_copy_content);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard =
                        (ClipboardManager) getActivity().getSystemService(
                                Context.CLIPBOARD_SERVICE);
                clipboard.setText(str);
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) getActivity().getSystemService(
                                Context.CLIPBOARD_SERVICE);

                ClipData clip = ClipData.newPlainText("Copied Text", str);

                clipboard.setPrimaryClip(clip);

            }
            UIUtils.toast(R.string.already_copy);
        }

    }

    /**
     * Y of the latest touch event in this window, read when a row is tapped to place the popup.
     */
    private float startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the event is passed on, so the item click handler sees the Y of the
        // touch that fired it.
        startY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_home_pager;
    }

    /**
     * Any change other than growth above the threshold shows the bar. For example, shrinking from
     * 1700 to 1200 gives -500, and growing from 1200 to 1500 gives 300; both post MSG_EXPANSIOIN.
     */
    @Override
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {

        // 布局高度增加超过阈值视为软键盘收起
        if (h - oldh > SOFT_KEY_BOARD_MIN_HEIGHT) {
            mHandler.sendEmptyMessage(MSG_COLLAPSE);
        }
        else {
            mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
        }
    }
}
