/*
 * Shows one of three zone-post lists chosen by mType: a user's own posts (1), the logged-in user's
 * collection (3), or the logged-in user's record list (any other value). The type picks the
 * request, the cache key and whether a header row is shown, which in turn shifts positions in
 * onItemClick. Changing the type through setType restarts from page 1, and events from elsewhere
 * update likes, forwards, comments and deletions of rows already loaded without a reload.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppConfig;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ZoneAdapter;
import com.pelsalio.tangqu.base.BaseListFrag;
import com.pelsalio.tangqu.model.Comment;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneList;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.ZoneDetailAtyV5;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MyZoneFrag extends BaseListFrag<Zone> {

    /**
     * Only used for type 1; the other types always use the logged-in user's id.
     */
    private String mUserId = AppContext.getInstance().getCurrentUserId();
    // 1 自己的动态, 3 收藏, 其他为记录
    private int mType = 1;

    /**
     * Before the adapter exists it only stores the type for the first load to use; afterwards it
     * clears the rows and requests page 1 of the new type at once.
     */
    public void setType(int type) {
        mType = type;

        if (mAdapter != null) {
            mCurrentPage = 1;
            mAdapter.clear();
            sendRequestData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getString("__user_id__", AppContext.getInstance().getCurrentUserId());
        }
    }

    @Override
    protected boolean needShowHead() {
        // Only the collection list gets the empty header; other types keep the base class choice.
        return 3 == mType ? true : super.needShowHead();
    }

    @Override
    protected View initHeaderView() {
        return 3 == mType ? LayoutInflater.from(getActivity()).inflate(R.layout.bg_head_empty_view, null) : super.initHeaderView();
    }

    @Override
    protected boolean refreshAction() {
        return true;
    }

    @Override
    protected void setActionBar(CWActionBar actionBar) {
        super.setActionBar(actionBar);
        // Hides the action bar, so this fragment shows no title bar of its own.
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Own posts (type 1) are keyed by mUserId, the other types by the logged-in user, and the
        // key includes the page. For example, type 1, page 2 and user "u" give
        // "TAG_MY_ZONE_LIST_2_u_". Every type other than 1 and 3 shares the record key.
        return 1 == mType ? ("TAG_MY_ZONE_LIST_" + mCurrentPage + "_" + mUserId + "_")
                : (3 == mType ? ("TAG_MY_COLLECT_ZONE_LIST_" + mCurrentPage + "_" + AppContext.getInstance().getCurrentUserId() + "_") : ("TAG_MY_DATA_ZONE_LIST_" + mCurrentPage + "_" + AppContext.getInstance().getCurrentUserId() + "_"));
    }

    @Override
    protected void sendRequestData() {
        // Type 3 is the only request that passes AppConfig.PAGE_SIZE explicitly.
        if (1 == mType) {
            RequestUtil.newInstance().getMyZoneList(mUserId, mCurrentPage, null, getRequestTag(), successListener, errorListener);
        } else if (3 == mType) {
            RequestUtil.newInstance().getZoneCollectList(AppContext.getInstance().getCurrentUserId(), mCurrentPage, AppConfig.PAGE_SIZE, null, getRequestTag(), successListener, errorListener);
        } else {
            RequestUtil.newInstance().getMyRecordList(AppContext.getInstance().getCurrentUserId(), mCurrentPage, null, getRequestTag(), successListener, errorListener);
        }
    }

    @Override
    protected ZoneList parseList(String result) {
        return JSONUtils.fromJson(result, ZoneList.class);
    }

    @Override
    protected ZoneList readList(Serializable seri) {
        return (ZoneList) seri;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Zone zone;
        // 收藏多了一个列表头HEAD
        if (3 == mType) {
            // For example, tapping position 1 in type 3 opens adapter item 0, while the other
            // types use the position as is.
            zone = mAdapter.getItem(position-1);
        } else {
            zone = mAdapter.getItem(position);
        }
        if (zone != null) {
            Bundle bundle = new Bundle();
            // The zone reaches the detail activity as a JSON string under "__zone_item__", so Zone
            // must serialize with Gson.
            bundle.putString("__zone_item__", (new Gson()).toJson(zone));
            showActivity(ZoneDetailAtyV5.class, bundle);
        }
    }

    @Override
    protected ZoneAdapter getListAdapter() {
        return new ZoneAdapter(getBaseActivity());
    }


    @Override
    protected boolean getrefreshStatus() {
        // The refresh flag lives under the single key "ZONE_LIST_MY" for all three types;
        // putrefreshStatus sets it to false.
        return AppContext.getRefreshStatus("ZONE_LIST_MY");
    }

    @Override
    protected void putrefreshStatus() {
        AppContext.putRefreshStatus("ZONE_LIST_MY", false);
    }


    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        // Only these six zone event types touch the list; all others are ignored.
        if (type == CWEvent.Type.ZONE_Parise || type == CWEvent.Type.ZONE_Parise_del || type == CWEvent.Type.ZONE_Forward || type == CWEvent.Type.ZONE_Del || type == CWEvent.Type.ZONE_Comment_add || type == CWEvent.Type.ZONE_Comment_del) {

            List<Zone> _list = mAdapter.getData();
            // The row is found by the event's id; -1 means the zone is not in the loaded pages,
            // and every case then does nothing.
            int index = EventUtil.getListIndex(_list, event.getId());
            switch (type) {
                case ZONE_Parise: // 点赞
                    if (index != -1) {
                        UserBase praise = (UserBase) event.getData();
                        _list.get(index).setIsPoint(1);
                        // The contains check keeps a user from being listed twice if the same like
                        // event arrives again; the liked flag is set to 1 either way.
                        if (!_list.get(index).getHearts().contains(praise)) {
                            _list.get(index).getHearts().add(praise);
                        }
                        // Redraws just this row instead of the whole list.
                        mAdapter.updateView(mListView, index);
                    }
                    break;
                case ZONE_Parise_del: // 取消点赞
                    if (index != -1) {
                        UserBase praiseDel = (UserBase) event.getData();
                        _list.get(index).setIsPoint(0);
                        if (_list.get(index).getHearts().contains(praiseDel)) {
                            _list.get(index).getHearts().remove(praiseDel);
                        }
                        mAdapter.updateView(mListView, index);
                    }
                    break;
                case ZONE_Forward: // 转发
                    if (index != -1) {
                        UserBase forward = (UserBase) event.getData();
                        // The forward count rises on every event, while the forwarder list only
                        // gains a user not yet in it.
                        _list.get(index).addForwardNu();
                        if (!_list.get(index).getForwards().contains(forward)) {
                            _list.get(index).getForwards().add(forward);
                        }
                        mAdapter.updateView(mListView, index);
                    }
                    break;
                case ZONE_Del: // 删除
                    if (index != -1) {
                        _list.remove(index);
                        // Removing shifts every later row, so the whole list is redrawn rather
                        // than one row.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case ZONE_Comment_add: // 添加评论
                    if (index != -1) {
                        Comment comment = (Comment) event.getData();
                        // Appends the comment and bumps the count on each event.
                        _list.get(index).getChats().add(comment);
                        _list.get(index).addCommentNu();
                        mAdapter.updateView(mListView, index);
                    }
                    break;
                case ZONE_Comment_del: // 删除评论
                    if (index != -1) {
                        Comment comment = (Comment) event.getData();
                        // indexOf matches by Comment.equals; if the comment is not among the
                        // loaded chats, the count and the row stay unchanged.
                        int commentIndex = _list.get(index).getChats().indexOf(comment);
                        if (commentIndex != -1) {
                            _list.get(index).getChats().remove(commentIndex);
                            _list.get(index).delCommentNu();
                            mAdapter.updateView(mListView, index);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
