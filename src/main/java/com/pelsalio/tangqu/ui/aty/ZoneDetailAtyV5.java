/*
 * Shows one zone in detail: a header drawn by a holder chosen from the zone's type, and praise,
 * forward and comment lists that the tabs swap in one container. The zone comes either from a JSON
 * extra or, when a zone id is passed, from a network request, and both paths end in parseZoneData.
 * That method builds a forward-shaped copy in itemStr, sets the ownership flags, adds the header
 * and fragments, and builds the collect/report popup. Clicks, popup actions and incoming CWEvents
 * all read or change the shared mZone, and the events redraw the header through holder.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseZoneAty;
import com.pelsalio.tangqu.model.Comment;
import com.pelsalio.tangqu.model.ItemData;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.ui.ZoneFoodHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolderForward;
import com.pelsalio.tangqu.ui.ZoneLinkHolder;
import com.pelsalio.tangqu.ui.ZoneMedHolder;
import com.pelsalio.tangqu.ui.ZonePostHolder;
import com.pelsalio.tangqu.ui.ZoneSportHolder;
import com.pelsalio.tangqu.ui.ZoneSugarHolder;
import com.pelsalio.tangqu.ui.ZoneViewHolder;
import com.pelsalio.tangqu.ui.frag.CommentListFrag;
import com.pelsalio.tangqu.ui.frag.JubaoFrag;
import com.pelsalio.tangqu.ui.frag.PraiseListFrag;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.EMPopupWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 动态详情页面
 */
public class ZoneDetailAtyV5 extends BaseZoneAty {

    public static final int DEFAULT_PAGE_COMMENT = 2;
    public static final int DEFAULT_PAGE_FORWARD = 1;
    public static final int DEFAULT_PAGE_PARISE = 0;
    public static final String TAG_DEFAULT_PAGE = "tag_default_page";
    /**
     * Intent extra read in processPreData; when it is empty the zone is parsed from the
     * "__zone_item__" JSON extra instead.
     */
    public static final String TAG_ZONE_ID = "zone_id";

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.error_layout)
    private EmptyLayout mErrorLayout;// 错误布局

    // Head
    @ViewInject(R.id.zone_top)
    private FrameLayout layoutHeader;

    // Footer Tab
    @ViewInject(R.id.tv_tab_parise)
    private TextView tvTabParise;
    @ViewInject(R.id.tv_tab_forward)
    private TextView tvTabForward;
    @ViewInject(R.id.tv_tab_comment)
    private TextView tvTabComment;
    @ViewInject(R.id.tv_delete)
    private TextView tvDelete;
    @ViewInject(R.id.fragment_container)
    private FrameLayout layoutFrag;

    /**
     * Null until parseZoneData gets a parsed zone; the collect flag, hearts and chats are changed
     * in place by the popup and by onEvent.
     */
    private Zone mZone; // 动态Item
    /**
     * Header holder made by initTag; onEvent calls initData on it after each change to mZone so
     * the header shows the new counts.
     */
    private ZoneViewHolder holder = null;
    /** The praise, forward and comment lists under the zone, one shown at a time by the tabs. */
    private PraiseListFrag fragView, forwardFrag;
    /**
     * The comment list, put in the container first by initZoneHeader and again by the comment tab.
     */
    private CommentListFrag personInfoFrag;

    /**
     * Round head-image options, set in initZoneHeader before the header is built and passed to
     * every updateView and initData call.
     */
    private DisplayImageOptions options;
    private String mZoneId; // 动态id
    /**
     * Zone JSON: first the extra, then the network response, then, for non-forwards, the
     * forward-shaped copy from parseZoneData; btn_forward hands it to ZoneForwardAty.
     */
    private String itemStr;
    /**
     * 是否为自己动态
     */
    private boolean isFromMyself = false;
    /**
     * 是否为别人转发的动态
     */
    private boolean isForward = false;


    /**
     * 操作弹出菜单
     */
    private EMPopupWindow mPopView;
    /**
     * Popup rows; index 0 is collect and 1 is report, matching the positions handled by
     * mPopViewListener.
     */
    private ArrayList<ItemData> mData;
    /**
     * Positions match the mData order built in initPopView: 0 toggles the collect state, 1 opens
     * the report page.
     */
    private EMPopupWindow.OnPopupWindowClickListener mPopViewListener = new EMPopupWindow.OnPopupWindowClickListener() {
        @Override
        public void onPopupWindowItemClick(int position) {

            switch (position) {
                case 0:// 收藏
                    // The dialog is shown before either request, and each success and error
                    // callback hides it.
                    showLoadDialog(R.string.submit);
                    // An isCollect of 1 means the zone is already collected, so a tap cancels the
                    // collect; any other value adds it.
                    if (mZone.getIsCollect() == 1) {
                        RequestUtil.newInstance().cancelCollect(mZone.getId(), null,
                                getRequestTag(), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        hideLoadDialog();
                                        StatusApi status = JSONUtils.fromJson(result,
                                                StatusApi.class);
                                        // Success needs both a parsed status and status 1; a null
                                        // parse or any other status shows the failure toast and
                                        // leaves isCollect as it was.
                                        if (status != null && status.getStatus() == 1) {
                                            mZone.setIsCollect(0);
                                            // Rebuilds the popup so the collect row's icon and
                                            // colour follow the new state.
                                            initPopView();
                                            AppContext.showToast(R.string.del_collection_success);
                                            // Flags the "ZONE_LIST_MY" list for refresh, since its
                                            // collect state has changed.
                                            AppContext.putRefreshStatus(
                                                    "ZONE_LIST_MY", true);
                                        } else {
                                            AppContext.showToast(R.string.del_collection_faile);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError err) {
                                        hideLoadDialog();
                                        AppContext.showToast(R.string.action_faile);
                                    }
                                });
                    } else {
                        RequestUtil.newInstance().executeCollect(mZone.getId(), null,
                                getRequestTag(), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        hideLoadDialog();
                                        StatusApi status = JSONUtils.fromJson(result,
                                                StatusApi.class);
                                        if (status != null && status.getStatus() == 1) {
                                            mZone.setIsCollect(1);
                                            initPopView();
                                            AppContext.showToast(R.string.add_collection_success);
                                            AppContext.putRefreshStatus(
                                                    "ZONE_LIST_MY", true);
                                        } else {
                                            AppContext.showToast(R.string.add_collection_faile);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError err) {
                                        hideLoadDialog();
                                        AppContext.showToast(R.string.action_faile);
                                    }
                                });
                    }
                    break;
                case 1:// 举报
                    // Opens the JU_BAO page with the zone id and message type 1, the same bundle
                    // that tv_delete builds for a zone the user does not own.
                    if (mZone != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(JubaoFrag.TABLE_ID, mZone.getId());
                        bundle.putInt(JubaoFrag.MSG_TYPE, 1);
                        SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.aty_zone_detail_v5;
    }

    @Override
    public void processPreData() {
        super.processPreData();
        // Both extras are read here, before initWidget uses them to choose how the zone is loaded.
        mZoneId = getIntent().getStringExtra(ZoneDetailAtyV5.TAG_ZONE_ID);
        itemStr = getIntent().getStringExtra("__zone_item__");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING, "获取动态详情中");

        // 设置标题
        actionBar.setTitle("动态详情");
        actionBar.setRightViewGone();

        // With no id, the zone is parsed from the JSON extra; a null result is handled by the null
        // check in parseZoneData.
        if (StringUtils.isEmpty(mZoneId)) {// 通过传入的数据获取实例
            mZone = new Gson().fromJson(itemStr, Zone.class);
            parseZoneData();
        } else {// 通过网络获取实例
            // On success the response is parsed and also kept in itemStr; on a network error the
            // error layout stays on NETWORK_ERROR and nothing else is set up.
            RequestUtil.newInstance().getZoneDetali(mZoneId, this, getRequestTag(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            mZone = JSONUtils.fromJson(result, Zone.class);
                            // A forward keeps this JSON for the forward button.
                            itemStr = result;
                            parseZoneData();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError err) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    });
        }

    }

    /**
     * Runs once the zone is known, from either load path, and sets the error layout, the flags,
     * the header, the fragments and the popup in that order.
     */
    private void parseZoneData() {
        // A missing or unparsable zone shows NETWORK_ERROR and skips the header and popup setup.
        if (mZone == null) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            return;
        }
        // tableNu 3 marks a forward; any other type gets a forward copy built, so that forwarding
        // it wraps the original.
        if (mZone.getTableNu() != 3) {// 非转发的
            try {
                // The copy gets tableNu 3, forwardType set to the original type, and new content
                // whose toZone is the original detail carrying its author and zone id. It is
                // serialised into itemStr for ZoneForwardAty.
                Zone forwardItem = (Zone) mZone.clone(); // 添加转发动态--item
                forwardItem.setTableNu(3);
                forwardItem.setForwardType(mZone.getTableNu());
                ZoneContent contentObj = new ZoneContent();
                ZoneDetail detailObj = mZone.getContent();
                detailObj.setUserFrom(mZone.getUser());
                detailObj.setFormZoneId(mZone.getId());
                contentObj.setToZone(detailObj);
                forwardItem.setContent(contentObj);
                itemStr = new Gson().toJson(forwardItem);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                mErrorLayout.setErrorType(6);
            }
        } else {// 转发的
            // Both branches that succeed end in HIDE_LAYOUT, so forwards and originals leave the
            // layout in the same state.
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }

        // isFromMyself becomes true when the current user wrote the zone or, for a forward, wrote
        // the forwarded original; it is never set back to false here.
        if (mZone != null) {
            isForward = mZone.getIsForward() == 1;

            if (AppContext.getInstance().getCurrentUserId().equals(mZone.getUser().getId())) {
                isFromMyself = true;
            }

            if (mZone.getTableNu() == 3
                    && AppContext.getInstance().getCurrentUserId()
                    .equals(mZone.getContent().getToZone().getUserFrom().getId())) {
                isFromMyself = true;
            }
        }

        // initPopView must run before the more button is set, because the button's click shows
        // mPopView.
        initZoneHeader();
        initPopView();
        // The right view, hidden while loading, opens the collect/report menu.
        actionBar.setRightImage(R.drawable.ic_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopView.showAsDropDown(v);
            }
        });
    }

    /**
     * Each call builds a new item list and a new popup, so calling it after a collect change
     * replaces the old menu.
     */
    private void initPopView() {
        if (mZone != null) {
            mData = new ArrayList<ItemData>();
            // A collected zone shows ic_collected in c_22; otherwise the collect row shows
            // ic_collect in white.
            if (mZone.getIsCollect() == 1) {
                mData.add(new ItemData(R.drawable.ic_collected, "收藏", R.color.c_22));
            } else {
                mData.add(new ItemData(R.drawable.ic_collect, "收藏", R.color.white));
            }
            mData.add(new ItemData(R.drawable.ic_alert, "举报", R.color.white));
            mPopView = new EMPopupWindow(getActivity(), mData);
            mPopView.setAnimationStyle(R.style.AnimationFade);
            mPopView.setOnPopupWindowClickListener(mPopViewListener);
        }
    }

    /**
     * Owners see "delete" on tv_delete and others see report; widgetClick checks ownership with
     * the same isUser test.
     */
    private void initZoneHeader() {
        if (mZone != null) {
            if (AppContext.getInstance().isUser(mZone.getUser().getId())) {
                tvDelete.setText(R.string.delete);
            } else {
                tvDelete.setText("举报");
            }

            options = IvLoadUtil.getInstance().getHeadRoundOptions(50);
            // 加载动态头部
            View view = getZoneHeaderView();
            // The view is null when no holder matches the type, and then the header stays empty,
            // but the fragments are still built.
            if (view != null) {
                layoutHeader.addView(view);
            }
            // Praise and forward lists are both PraiseListFrag, told apart by TYPE_ACTION, and
            // each is given the zone id.
            fragView = new PraiseListFrag();
            Bundle bundle = new Bundle();
            bundle.putInt(PraiseListFrag.TYPE_ACTION, Constants.ZONE_DETAIL_PRAISE);
            bundle.putString(PraiseListFrag.ID_ZONE, mZone.getId());
            fragView.setArguments(bundle);


            forwardFrag = new PraiseListFrag();
            bundle = new Bundle();
            bundle.putInt(PraiseListFrag.TYPE_ACTION, Constants.ZONE_DETAIL_TRAN_POST);
            bundle.putString(PraiseListFrag.ID_ZONE, mZone.getId());
            forwardFrag.setArguments(bundle);

            personInfoFrag = new CommentListFrag();
            bundle = new Bundle();
            bundle.putString(CommentListFrag.ID_ZONE, mZone.getId());
            personInfoFrag.setArguments(bundle);
            // The comment list is shown first; the tabs later swap among the three fragments made
            // here.
            changeFragment(R.id.fragment_container, personInfoFrag);
        }
    }


    @Override
    @OnClick({R.id.tv_delete, R.id.btn_praise, R.id.btn_forward, R.id.btn_comment, R.id.tv_tab_parise, R.id.tv_tab_forward, R.id.tv_tab_comment})
    public void widgetClick(View v) {
        // The tabs swap the fragment in fragment_container; btn_praise and btn_comment are bound
        // but have no case here.
        switch (v.getId()) {
            case R.id.tv_tab_parise:
                changeFragment(R.id.fragment_container, fragView);
                break;
            case R.id.tv_tab_forward:
                changeFragment(R.id.fragment_container, forwardFrag);
                break;
            case R.id.tv_tab_comment:
                changeFragment(R.id.fragment_container, personInfoFrag);
                break;
            case R.id.btn_forward:
                // itemStr is the forward-shaped zone; BaseZoneAty takes the result (request code 0).
                Intent forward = new Intent(this, ZoneForwardAty.class);
                forward.putExtra("__zone_item__", itemStr);
                startActivityForResult(forward, 0);
                break;
            case R.id.tv_delete:
                // Owners delete the zone when its id is non-empty; everyone else gets the report
                // page with the same bundle as popup position 1.
                if (AppContext.getInstance().isUser(mZone.getUser().getId())) {
                    if (!StringUtils.isEmpty(mZone.getId())) {
                        onDelZone(mZone.getId(), 0);
                    }
                } else {
                    if (mZone != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(JubaoFrag.TABLE_ID, mZone.getId());
                        bundle.putInt(JubaoFrag.MSG_TYPE, 1);
                        SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);
                    }
                }
                break;
        }
    }

    /**
     * 根据动态类型添加相应的HEADER
     *
     * @return
     */
    private View getZoneHeaderView() {
        // The server tableNu is mapped to a header type, and the header type to a holder; an
        // unlisted tableNu yields -1 and then no holder.
        int table = getZoneTableType();
        holder = initTag(table);
        // 无对应类型的头部
        if (holder == null) {
            return null;
        }
        if (mZone != null) {
            // Position 0 is used both here and in updateView because the header holds a single
            // row.
            holder.setZonePos(0);
            // The instanceof chain picks the matching updateView; ZoneMedHolder serves both the
            // INSULIN and MED types.
            if (holder instanceof ZoneIvTvHolder) {
                ((ZoneIvTvHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneIvTvHolderForward) {
                ((ZoneIvTvHolderForward) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneLinkHolder) {
                ((ZoneLinkHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneSugarHolder) {
                ((ZoneSugarHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneFoodHolder) {
                ((ZoneFoodHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneSportHolder) {
                ((ZoneSportHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneMedHolder) {
                ((ZoneMedHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZonePostHolder) {
                ((ZonePostHolder) holder).updateView(mZone, options, 0);
            }
        }
        // The holder's convert view is what initZoneHeader adds to layoutHeader.
        return holder.getConvertView();
    }

    /**
     * @return
     */
    public int getZoneTableType() {// 0-文字带图 1-链接  2-血糖  3-饮食  4-运动  5-自定义  6-系统  7-文章
        // Maps the server tableNu to the header type used by initTag. For example, tableNu 4 gives
        // 2, which gives a ZoneSugarHolder. A forward (tableNu 3) gives its forward holder's type,
        // and any unlisted value gives -1.
        if (mZone != null) {
            int table = mZone.getTableNu();
            switch (table) {
                case 1:// 1-今日感想
                    return Constants.IV_TV;
                case 2:// 2-连接
                    return Constants.LINK;
                case 3:// 3-转发
                    return Constants.FORWARD_IV_TV;
                case 4:// 4-血糖数值
                    return Constants.SUGAR;
                case 5:// 5-饮食数值
                    return Constants.FOOD;
                case 6:// 6-运动数值
                    return Constants.SPORT;
                case 7:// 7-自定义药
                    return Constants.INSULIN;
                case 8:// 8-系统药
                    return Constants.MED;
                case 9:// 9-文章分享
                    return Constants.POST;
            }
        }
        // Also reached when mZone is null, so initTag then returns no holder.
        return -1;
    }

    /**
     * 根据type获取ZoneViewHolder
     *
     * @param table
     * @return
     */
    private ZoneViewHolder initTag(int table) {
        // Returns null for -1 or for any type not listed below.
        ZoneViewHolder holder = null;
        switch (table) {
            case Constants.IV_TV:
                holder = new ZoneIvTvHolder(this, R.layout.row_zone_img_text);
                break;
            case Constants.LINK:
                holder = new ZoneLinkHolder(this, R.layout.row_zone_link);
                break;
            case Constants.SUGAR:
                holder = new ZoneSugarHolder(this, R.layout.row_zone_sugar);
                break;
            case Constants.FOOD:
                holder = new ZoneFoodHolder(this, R.layout.row_zone_food);
                break;
            case Constants.SPORT:
                holder = new ZoneSportHolder(this, R.layout.row_zone_sport);
                break;
            case Constants.INSULIN:
                // INSULIN and MED share the same holder class and row_zone_med layout.
                holder = new ZoneMedHolder(this, R.layout.row_zone_med);
                break;

            case Constants.MED:
                holder = new ZoneMedHolder(this, R.layout.row_zone_med);
                break;
            case Constants.POST:
                holder = new ZonePostHolder(this, R.layout.row_zone_post);
                break;
            case Constants.FORWARD_IV_TV:
                holder = new ZoneIvTvHolderForward(this, R.layout.row_zone_img_text_forward);
                break;
        }


        return holder;
    }


    /**
     * The outer check lets six event types through; ZONE_Forward passes it but has no case below,
     * so it changes nothing.
     */
    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        if (type == CWEvent.Type.ZONE_Parise || type == CWEvent.Type.ZONE_Parise_del
                || type == CWEvent.Type.ZONE_Forward || type == CWEvent.Type.ZONE_Del
                || type == CWEvent.Type.ZONE_Comment_add || type == CWEvent.Type.ZONE_Comment_del) {

            switch (type) {
                case ZONE_Parise:// 点赞
                    UserBase praise = (UserBase) event.getData();
                    if (mZone != null) {
                        mZone.setIsPoint(1);
                        // The contains check keeps a user from being added twice to the hearts
                        // list; it relies on UserBase equality.
                        if (!mZone.getHearts().contains(praise)) {
                            mZone.getHearts().add(praise);
                        }
                        // Redraws the header so the praise state and list show the new hearts.
                        holder.initData(mZone, options);
                    }
                    break;
                case ZONE_Parise_del:// 取消点赞
                    UserBase praiseDel = (UserBase) event.getData();
                    if (mZone != null) {
                        mZone.setIsPoint(0);
                        // Removes the user only when present, but isPoint is set to 0 either way.
                        if (mZone.getHearts().contains(praiseDel)) {
                            mZone.getHearts().remove(praiseDel);
                        }
                        holder.initData(mZone, options);
                    }
                    break;
                case ZONE_Del:// 删除
                    // A deleted zone closes this screen.
                    onBackPressed();
                    break;
                case ZONE_Comment_add:// 添加评论
                    if (mZone != null) {
                        Comment comment = (Comment) event.getData();
                        // Adds the comment and raises the count by one each time, with no
                        // duplicate check.
                        mZone.getChats().add(comment);
                        mZone.addCommentNu();
                        holder.initData(mZone, options);
                    }
                    break;
                case ZONE_Comment_del:// 删除评论
                    if (mZone != null) {
                        Comment comment = (Comment) event.getData();
                        // The comment is found by Comment equality; when it is missing (index -1)
                        // neither the list nor the count changes. For example, a count of 3
                        // becomes 2 only when the deleted comment is found.
                        int commentIndex = mZone.getChats().indexOf(comment);
                        if (commentIndex != -1) {
                            mZone.getChats().remove(commentIndex);
                            mZone.delCommentNu();
                            holder.initData(mZone, options);
                        }
                    }
                    break;
            }
        }
    }

}
