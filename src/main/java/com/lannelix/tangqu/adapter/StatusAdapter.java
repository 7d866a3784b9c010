/*
 * Feeds a ListView of status posts, drawing each row with a view holder chosen by the post's type,
 * and keeps likes, comments and deletes in step between the server, memory and the local database.
 * Loaded posts live in statusList, and doFilter rebuilds statusListFilted from it by type and date
 * range; every row position, including currentPosition, indexes the filtered list. Row buttons
 * record currentPosition, toggle likes directly, and hand comment and delete clicks to the hosting
 * activity through OnBottomClickListener; handleComment relies on the currentPosition set by that
 * click. Server replies update the in-memory post, an AsyncTask mirrors the change into DbStore,
 * and notifyDataSetChanged redraws the list.
 */
package com.lannelix.tangqu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.easemob.util.UserUtils;
import com.lannelix.android.common.activity.FCActivity;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.FriendHomeActivityNew;
import com.lannelix.tangqu.adapter.viewholder.StatusCaseViewHolder;
import com.lannelix.tangqu.adapter.viewholder.StatusCheckViewHolder;
import com.lannelix.tangqu.adapter.viewholder.StatusMealViewHolder;
import com.lannelix.tangqu.adapter.viewholder.StatusMediViewHolder;
import com.lannelix.tangqu.adapter.viewholder.StatusServiceViewHolder;
import com.lannelix.tangqu.adapter.viewholder.StatusSportViewHolder;
import com.lannelix.tangqu.adapter.viewholder.StatusViewHolder;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.PictureInfo;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataCase;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataService;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddCommentApi;
import com.lannelix.tangqu.network.api.AddSupportApi;
import com.lannelix.tangqu.network.api.CancleSupportApi;
import com.lannelix.tangqu.network.api.StatusDelApi;
import com.lannelix.tangqu.network.result.AddCommentResult;
import com.lannelix.tangqu.network.result.AddSupportResult;
import com.lannelix.tangqu.network.result.CancleSupportResult;
import com.lannelix.tangqu.network.result.NormalResult;
import com.lannelix.tangqu.photopicker.activity.ItemImageZoomActivity;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The context passed in must be an Activity that also implements OnBottomClickListener and extends
 * FCActivity, because the constructors, click handlers and request builders cast it to each of
 * these.
 */
public class StatusAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the comment most recently sent by handleComment; each call replaces it.
     */
    private Comment dataComment;
    /**
     * Replaced on every like request, as cancleLikeStatus below is on every unlike request.
     */
    private LikeStatus addLikeStatus;
    private LikeStatus cancleLikeStatus;
    /**
     * Holds every loaded post; the paging and refresh methods change only this list and then
     * refilter.
     */
    private LinkedList<StatusData> statusList;
    /**
     * Holds the rows actually shown; doFilter rebuilds it, and a successful delete also removes
     * from it directly.
     */
    private LinkedList<StatusData> statusListFilted;
    /**
     * The hosting activity implements this; both callbacks receive a position in the filtered
     * list.
     */
    public interface OnBottomClickListener {
        void onCommentClick(int position);

        void onStatusDelete(int position);
    }
    
    private Activity activity;
    
    private boolean isBusy = false;

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }
    
    public StatusAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;
        statusList = new LinkedList<StatusData>();
        statusListFilted = new LinkedList<StatusData>();
    }

    /**
     * All of the given posts are shown at first, since no filter is set yet.
     */
    public StatusAdapter(Context context, LinkedList<StatusData> statusList) {
        this.statusList = statusList;
        // separate copy so that filtering does not clear the source list
        this.statusListFilted = new LinkedList<StatusData>(statusList);
        this.context = context;
        this.activity = (Activity) context;
    }
    
    /**
     * Selects the row chrome in getView: detail mode can show a delete button, friend mode hides
     * the bottom bar and the comments, and any other value gets the main-feed layout.
     */
    private int statusUseWhere = Constants.STATUS_USE_IN_MAIN;

    public void setUseInWhere(int useInWhere) {
        statusUseWhere = useInWhere;
    }
    
    /**
     * Takes effect only in detail mode; in every other mode the delete button is hidden.
     */
    private boolean isDeletable = false;

    public void setDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    /**
     * Returns the adapter that getView last stored on that post, which is rebuilt on each bind
     * that shows comments.
     */
    public CommentsAdapter getCommentsAdapter(int position) {
        return statusListFilted.get(position).getCommentsAdapter();
    }
    
    public LinkedList<StatusData> getListStatusDatas() {
        return statusList;
    }
    
    public LinkedList<StatusData> getListStatusDatasFilted() {
        return statusListFilted;
    }
    
    @Override
    public int getCount() {
        return statusListFilted.size();
    }

    @Override
    public Object getItem(int position) {
        return statusListFilted.get(position);
    }

    /**
     * Ids are positions in the filtered list, so they change whenever a filter or a delete shifts
     * the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the status type itself as the view type, so ListView recycles a row only into one of
     * the same type; the type values must lie from 0 to STATUS_TYPE_COUNT - 1, as the adapter
     * contract requires.
     */
    @Override
    public int getItemViewType(int position) {
        return ((StatusData) getItem(position)).getStatusType();
    }

    @Override
    public int getViewTypeCount() {
        return Constants.STATUS_TYPE_COUNT;
    }

    /**
     * Binds one row in three passes: make or reuse the holder for the type, fill the type-specific
     * body, then set the shared header, bottom bar, comments and click handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StatusData item = (StatusData) getItem(position);
        int statusDataType = item.getStatusType();
        StatusViewHolder commonViewHolder = null;
        if (convertView == null) {
            switch (statusDataType) {
                // 饮食
                case Constants.STATUS_TYPE_PHOTO:
                    commonViewHolder = new StatusMealViewHolder(context, R.layout.item_status_meal);
                    convertView = (commonViewHolder).getConvertView();
                    break;
                // 用药
                case Constants.STATUS_TYPE_MEDICINE:
                    commonViewHolder = new StatusMediViewHolder(context, R.layout.item_status_medicine);
                    convertView = (commonViewHolder).getConvertView();
                    break;
                //检查
                case Constants.STATUS_TYPE_SUGAR:
                case Constants.STATUS_TYPE_BMI:
                case Constants.STATUS_TYPE_PRESSED:
                case Constants.STATUS_TYPE_GHB:
                    // The four check types share one holder and layout; updateData receives the
                    // type to tell them apart.
                    commonViewHolder = new StatusCheckViewHolder(context, R.layout.item_status_check);
                    convertView = (commonViewHolder).getConvertView();
                    break;
                //运动
                case Constants.STATUS_TYPE_SPORTS:
                    commonViewHolder = new StatusSportViewHolder(context, R.layout.item_status_sports);
                    convertView = (commonViewHolder).getConvertView();
                    break;
                //在线问诊回复
                case Constants.STATUS_TYPE_SERVICE:
                    commonViewHolder = new StatusServiceViewHolder(context, R.layout.item_status_service);
                    convertView = (commonViewHolder).getConvertView();
                    break;
                //糖尿病管理  
                case Constants.STATUS_TYPE_CASE:
                    commonViewHolder = new StatusCaseViewHolder(context, R.layout.item_status_case);
                    convertView = (commonViewHolder).getConvertView();
                    break;
            }
        } else {
            // The reuse branch reads the holder back from the recycled view's tag; because the
            // view type equals the status type, the recycled view carries a holder of the matching
            // class.
            switch (statusDataType) {
                case Constants.STATUS_TYPE_PHOTO:
                    commonViewHolder = ((StatusMealViewHolder) convertView.getTag());
                    break;
                case Constants.STATUS_TYPE_MEDICINE:
                    commonViewHolder = ((StatusMediViewHolder) convertView.getTag());
                    break;
                case Constants.STATUS_TYPE_SUGAR:
                case Constants.STATUS_TYPE_BMI:
                case Constants.STATUS_TYPE_PRESSED:
                case Constants.STATUS_TYPE_GHB:
                    commonViewHolder = ((StatusCheckViewHolder) convertView.getTag());
                    break;
                case Constants.STATUS_TYPE_SPORTS:
                    commonViewHolder = ((StatusSportViewHolder) convertView.getTag());
                    break;
              //在线问诊回复
                case Constants.STATUS_TYPE_SERVICE:
                    commonViewHolder = ((StatusServiceViewHolder) convertView.getTag());
                    break;
                case Constants.STATUS_TYPE_CASE:
                    commonViewHolder = ((StatusCaseViewHolder) convertView.getTag());
                    break;
            }
        }
        switch (statusDataType) {
            // 饮食
            case Constants.STATUS_TYPE_PHOTO:
                final StatusDataPhoto itemMeal = (StatusDataPhoto) item;
                final StatusMealViewHolder mealViewHolder = (StatusMealViewHolder) commonViewHolder;
                mealViewHolder.updateData(context, item);
                mealViewHolder.showPhotos(item.getPhotoGridAdapter());
                // The listener is set again on every bind so it captures this row's post rather
                // than the one the recycled view showed before.
                mealViewHolder.gridPhoto
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                                zoomImg(index, itemMeal.getDetailPhoto().getPictureList());
                            }
                        });
                // The grid is tagged with this row's position, refreshed on every bind like the
                // listener.
                mealViewHolder.gridPhoto.setTag(position);
                break;
            case Constants.STATUS_TYPE_MEDICINE:
                // 用药
                final StatusDataMedicine itemMedicine = (StatusDataMedicine) item;
                final StatusMediViewHolder mediViewHolder = (StatusMediViewHolder) commonViewHolder;
                mediViewHolder.updateData(context, item);
                mediViewHolder.showPhotos(item.getPhotoGridAdapter());
                mediViewHolder.gridPhoto
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                                zoomImg(index, itemMedicine.getDetailMedicine().getPictureList());
                            }
                        });
                mediViewHolder.gridPhoto.setTag(position);
                break;
            case Constants.STATUS_TYPE_SUGAR:
            case Constants.STATUS_TYPE_BMI:
            case Constants.STATUS_TYPE_PRESSED:
            case Constants.STATUS_TYPE_GHB:
                StatusCheckViewHolder checkViewHolder = (StatusCheckViewHolder) commonViewHolder;
                checkViewHolder.updateData(context, statusDataType, item);
                // Only blood-sugar posts fill and wire the photo grid; the other check types skip
                // showPhotos.
                if (statusDataType == Constants.STATUS_TYPE_SUGAR) {
                    checkViewHolder.showPhotos(item.getPhotoGridAdapter());
                    final StatusDataSugar itemSugar = (StatusDataSugar) item;
                    checkViewHolder.gridPhoto
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                        int index, long id) {
                                    zoomImg(index, itemSugar.getDetailSugar().getPictureList());
                                }
                            });
                    checkViewHolder.gridPhoto.setTag(position);
                }
                break;
            case Constants.STATUS_TYPE_SPORTS:
                StatusSportViewHolder sportsViewHolder = (StatusSportViewHolder) commonViewHolder;
                sportsViewHolder.updateData(context, item);
                break;
            //在线问诊回复
            case Constants.STATUS_TYPE_SERVICE:
                final StatusDataService itemService = (StatusDataService) item;
                StatusServiceViewHolder serviceViewHolder = (StatusServiceViewHolder) commonViewHolder;
                // Service replies show only their message text and get no photo grid.
                serviceViewHolder.showDesc(itemService.getDetailMsg());
                break;
                //糖尿病管理 
            case Constants.STATUS_TYPE_CASE:
                StatusCaseViewHolder caseViewHolder = (StatusCaseViewHolder) commonViewHolder;
                final StatusDataCase itemCase = (StatusDataCase) item;
                caseViewHolder.updateData(context, item);
                caseViewHolder.showPhotos(item.getPhotoGridAdapter());
                caseViewHolder.gridPhoto
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                                zoomImg(index, itemCase.getDetailCase().getPictureList());
                            }
                        });
                caseViewHolder.gridPhoto.setTag(position);
                break;
        }
        // 底部的分隔条
        if (statusUseWhere == Constants.STATUS_USE_IN_STATUS_DETAIL) {
            // Visibilities are set explicitly on every bind, since a recycled view keeps whatever
            // the previous bind left.
            commonViewHolder.viewDivider.setVisibility(View.GONE);
            commonViewHolder.tvBottomDelete
                    .setVisibility(isDeletable ? View.VISIBLE : View.GONE);
        } else {
            commonViewHolder.viewDivider.setVisibility(View.VISIBLE);
            commonViewHolder.tvBottomDelete.setVisibility(View.GONE);
            // Shown first and then hidden again just below for friend mode, so the main feed
            // always gets a visible bottom bar.
            commonViewHolder.layoutBottom.setVisibility(View.VISIBLE);
            if (statusUseWhere == Constants.STATUS_USE_IN_FRIEND) {
                commonViewHolder.layoutBottom.setVisibility(View.GONE);
                commonViewHolder.viewBottomDivider.setVisibility(View.GONE);
            }
        }
        //在线问诊回复
        if(Constants.STATUS_TYPE_SERVICE !=  statusDataType){  
            // The third argument is true only for service replies.
            commonViewHolder.showHeader(item, statusUseWhere,false);
        }else{
            commonViewHolder.showHeader(item, statusUseWhere,true);  
        }

        commonViewHolder.imgStatusUserPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the poster's home page only when UserUtils knows them as a friend;
                // otherwise a toast says the profile cannot be viewed.
                if(UserUtils.getFriendInfo(item.getUserId()) == null){
                    UIUtils.toast("不是好友,无法查看");
                }else{
                    goToFriendHome(item.getUserId());
                }
            }
        });
       

        // 添加评论
        commonViewHolder.tvSupportCount.setText(item.getSupportList().size() + "赞");
        // The count label is the support list's size plus a suffix, so three likes read "3赞".
        // Comments are hidden when there are none or in friend mode; otherwise a fresh
        // CommentsAdapter is built on every bind, given this row's position, and stored on the
        // post for getCommentsAdapter.
        if (item.getCommentsList().size() == 0 || statusUseWhere == Constants.STATUS_USE_IN_FRIEND) {
            commonViewHolder.layoutComments.setVisibility(View.GONE);
        } else {
            commonViewHolder.layoutComments.setVisibility(View.VISIBLE);
            item.setCommentsAdapter(new CommentsAdapter(context,
                    item.getCommentsList(), statusUseWhere,position));
            commonViewHolder.lvComments.setAdapter(item.getCommentsAdapter());
        }
        
        // 底部的点赞 评论 按钮
        if (item.isHasSupport()) {
            // Label and icon follow hasSupport, which the like and unlike responses flip.
            commonViewHolder.tvBottomSupport.setText("取消赞");
            commonViewHolder.tvBottomSupport.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_item_supported, 0, 0, 0);
        } else {
            commonViewHolder.tvBottomSupport.setText("点赞");
            commonViewHolder.tvBottomSupport.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_item_support, 0, 0, 0);
        }
        commonViewHolder.tvBottomSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPosition is recorded here, but the like and unlike handlers act on the
                // captured post, not on this index.
                currentPosition = position;
                if (item.isHasSupport()) {
                    cancleSupport(item);
                } else {
                    addSupport(item);
                }

            }
        });
        commonViewHolder.tvBottomComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleComment later reads this value to find which post the new comment belongs
                // to, so it must be set before the activity's callback runs.
                currentPosition =position;
                ((OnBottomClickListener) activity).onCommentClick(position);
            }
        });
        commonViewHolder.tvBottomDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition =position;
                ((OnBottomClickListener) activity).onStatusDelete(position);
            }
        });

        return convertView;
    }

    /**
     * Starts the zoom screen with the tapped index and the whole picture list serialized to JSON,
     * under the extras current_position and picture_list.
     */
    private void zoomImg(int index, List<PictureInfo> picList) {
        Intent intent = new Intent(context, ItemImageZoomActivity.class);
        intent.putExtra("current_position", index);
        intent.putExtra("picture_list", JsonMapper.listToJson(picList));
        context.startActivity(intent);
    }
    
    /**
     * Passes the poster's user id as the uid extra.
     */
    private void goToFriendHome(int userId) {
        Intent intent = new Intent(context, FriendHomeActivityNew.class);
        intent.putExtra("uid", userId);
        context.startActivity(intent);
    }
    
    //以下与搜索
    private String startTime = "";
    /**
     * An empty startTime or endTime means no bound on that side; a set value is a day in
     * yyyy-MM-dd form, which addOrNot extends to a full timestamp.
     */
    private String endTime = "";
    /**
     * The value -1 lets every status type pass.
     */
    private int filterType = -1;
    
    /**
     * Resetting both dates and the type shows every loaded post again.
     */
    public void clearFilter() {
        startTime = "";
        endTime = "";
        filterType = -1;
        doFilter();
    }
    
    public void refreshPost(LinkedList<StatusData> newStatusList) {
        // Walks backwards and adds each post at the head, so the new batch keeps its order above
        // the old posts: with [C] loaded and [A, B] arriving, B goes first, then A, giving [A, B,
        // C].
        for(int i = newStatusList.size() - 1; i >= 0; i--) {
            statusList.addFirst(newStatusList.get(i));
        }
        doFilter();
    }

    public void refreshPost(LinkedList<StatusData> newStatusList, int curPage) {
        // Page 1 replaces everything; later pages are appended at the end.
        if (curPage == 1) {
            statusList.clear();
            statusList.addAll(newStatusList);
        } else {
            statusList.addAll(statusList.size(), newStatusList);
        }
        doFilter();
    }

    /**
     * Each setter refilters at once, so setting both dates runs doFilter twice.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        doFilter();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        doFilter();
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        doFilter();
    }
    
    /**
     * Appends in order, like a later page in refreshPost.
     */
    public void addPost(LinkedList<StatusData> newStatusList) {
        for(int i = 0; i < newStatusList.size(); i++) {
            statusList.add(newStatusList.get(i));
        }
        doFilter();
    }

    /**
     * Rebuilds the shown list from scratch in source order, so rows can change position whenever
     * the filter changes; the list is then redrawn.
     */
    private void doFilter() {
        statusListFilted.clear();
        for(int i = 0; i < statusList.size(); i++) {
            StatusData status = statusList.get(i);
            if(addOrNot(status)) {
                statusListFilted.add(status);
            }
        }
        notifyDataSetChanged();
    }

    
    /**
     * Keeps a post when its type matches and its add time lies within the day bounds; a post that
     * falls outside a bound returns false early.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean addOrNot(StatusData status) {
        boolean addOrNot = false;
        int type = status.getStatusType();
        if ((filterType == -1 || type == filterType)) {
            try {
                // The stored time is multiplied by 1000 to give the milliseconds that Date
                // expects.
                Date addTime = new Date(status.getAddTime() * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                if(!TextUtils.isEmpty(startTime)) {
                    // Midnight at the start of the day, so posts made on the start day itself are
                    // kept.
                    Date startDate = sdf.parse(startTime + " 00:00:00");
                    if(addTime.before(startDate)) {
                        return addOrNot;
                    }
                }
                if(!TextUtils.isEmpty(endTime)) {
                    // The end bound is that day's last second, so the whole end day is kept.
                    Date endDate = sdf.parse(endTime + " 23:59:59");
                    if(addTime.after(endDate)) {
                        return addOrNot;
                    } 
                }
            } catch (ParseException e) {
                // A bound that fails to parse does not reject the post: control falls through to
                // true and the post is kept.
                e.printStackTrace();
            }
            addOrNot = true;
        }

        return addOrNot;
    }

    
    //处理服务端
    private int currentPosition;
    
    //处理取消点赞
    private void cancleSupport(StatusData item) {
        // A new request object is built per click, holding the post id and the current user's id;
        // the response handler works on the post captured here, not on this field.
        cancleLikeStatus = new LikeStatus();
        cancleLikeStatus.setStatusId(item.getStatusesId());
        cancleLikeStatus.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
        RequestManager.getInstance().call(new CancleSupportApi(cancleLikeStatus, cancleSupportListener(item),
                cancleSupportErrorListener, (FCActivity) context), "REVERT");
    }
    
    /**
     * Returns a listener bound to the tapped post, so the reply updates that post even if the rows
     * have shifted since the request was sent.
     */
    private Response.Listener<CancleSupportResult> cancleSupportListener(final StatusData target) {
        return new Response.Listener<CancleSupportResult>() {
                @Override
                public void onResponse(CancleSupportResult cancleSupportResult) {
                    List<LikeStatus> likeStatusList = target.getSupportList();
                        int index = 0;
                        // Removes every like by the current user. After each removal, both i and
                        // index step back so the element that slid into the freed slot is checked
                        // next; index always equals i. With [me, other, me], the first entry goes,
                        // other is kept and the last goes, leaving [other].
                        for(int i = 0; i < likeStatusList.size(); i++) {
                            LikeStatus status = likeStatusList.get(i);
                            if( status.getUserId() ==  UserLogic.getInstance()
                                    .getUserInfo().getUserId()) {
                                // The local delete runs in the background and is given the removed
                                // like's status id.
                                new CancelLikeTask().execute(target
                                        .getSupportList().get(index).getStatusId());
                                target.getSupportList().remove(index);
                                target.setHasSupport(false);
                                i--;
                                index--;
                            }
                            index++;
                        }
                        // Redraws once, after all removals.
                        notifyDataSetChanged();
                }
            };
    }

    private Response.ErrorListener cancleSupportErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged, so the post keeps its like until a later tap succeeds.
            Log.e("ERROR", "  statusListListener  VolleyError: " + error.toString());
        }
    };
    
    /**
     * Deletes from the local like table off the main thread, keyed by the value passed to execute.
     */
    class CancelLikeTask extends AsyncTask<Integer, Void, Void>{

        @Override
        protected Void doInBackground(Integer... params) {
            DbStore.getInstance().getLikeTable().deleteLikeByUser(params[0]);
            return null;
        }
        
    }

    
    //添加点赞 
    private void addSupport(final StatusData statusData) {
        // As with unlike, a new LikeStatus holds the post id and the current user's id.
        addLikeStatus = new LikeStatus();
        addLikeStatus.setStatusId(statusData.getStatusesId());
        addLikeStatus.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
        // The final local keeps this request's object for the response, even if another click
        // replaces addLikeStatus first.
        final LikeStatus likeStatus = addLikeStatus;
        RequestManager.getInstance().call(new AddSupportApi(likeStatus, new Response.Listener<AddSupportResult>() {
            @Override
            public void onResponse(AddSupportResult addSupportResult) {
                // 更新本地数据
                likeStatus.setLikeId(addSupportResult.getLikeId());
                // The like joins the post's list only after the server has assigned its id; it is
                // then saved to the database.
                statusData.getSupportList().add(likeStatus);
                statusData.setHasSupport(true);
                // No redraw happens here; AddLikeTask calls notifyDataSetChanged after the
                // database write.
                new AddLikeTask().execute(likeStatus);
            }
        }, addSupportErrorListener, (FCActivity) context), "REVERT");
    }

    private Response.Listener<AddSupportResult> addSupportListener = new Response.Listener<AddSupportResult>() {

        @Override
        public void onResponse(AddSupportResult addSupportResult) {
                // 更新本地数据
                addLikeStatus.setLikeId(addSupportResult.getLikeId());
                statusListFilted.get(currentPosition).getSupportList().add(addLikeStatus);
                statusListFilted.get(currentPosition).setHasSupport(true);
                new AddLikeTask().execute(addLikeStatus);
            }
    };

    /**
     * Only logs, so hasSupport and the count stay unchanged when the request fails.
     */
    private Response.ErrorListener addSupportErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("ERROR", "statusListListener  VolleyError: " + error.toString());
        }
    };
    
    /**
     * Writes the new like to the local table in the background, then redraws on the main thread in
     * onPostExecute.
     */
    class AddLikeTask extends AsyncTask<LikeStatus,Void,Void>{

        @Override
        protected Void doInBackground(LikeStatus... params) {
            DbStore.getInstance().getLikeTable().addLike(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            notifyDataSetChanged();
        }
        
    }
    
    

    /**
     * Sends a comment by the current user on the post at currentPosition; the comment appears in
     * the list only after the server returns its id.
     */
    public void handleComment(String content) {
        dataComment = new Comment();
        dataComment.setContent(content);
        dataComment.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
        // The target status comes from currentPosition, so a comment click must have set it before
        // this runs. The response keeps this Comment and its status, so that it can attach the id.
        final StatusData target = statusListFilted.get(currentPosition);
        final Comment comment = dataComment;
        dataComment.setStatusId(target.getStatusesId());
        RequestManager.getInstance().call(new AddCommentApi(dataComment, new Response.Listener<AddCommentResult>() {
            @Override
            public void onResponse(AddCommentResult response) {
                comment.setCommentId(response.getCommitId());
                // Unlike a like, the new comment is not written to the local database here.
                target.getCommentsList().add(comment);
                notifyDataSetChanged();
            }
        }, errorListener, (FCActivity) context), "REVERT");
    }

    private Response.Listener<AddCommentResult> statusListListener = new Response.Listener<AddCommentResult>() {

        @Override
        public void onResponse(AddCommentResult response) {
            dataComment.setCommentId(response.getCommitId());
            statusListFilted.get(currentPosition).getCommentsList().add(dataComment);
            notifyDataSetChanged();
        }
    };

    /**
     * Shared by the comment and delete requests; it only logs, so a failed request leaves the list
     * as it was.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("ERROR", "   statusListListener  VolleyError: " + error.toString());
        }
    };

    /**
     * Asks the server to delete the post at this filtered position on behalf of the current user.
     */
    public void handleDelete(int position) {
        // The delete response removes the status of this position.
        currentPosition = position;
        int userId = UserLogic.getInstance().getUserInfo().getUserId(); 
        int statusId = statusListFilted.get(position).getStatusesId();
        
        // The listener receives the post object itself, so the removal hits the right post even if
        // rows shift while the request is in flight.
        RequestManager.getInstance().call(
                new StatusDelApi(userId, statusId, statusDelListener(statusListFilted.get(position)),errorListener, (FCActivity) context), "DELETE");
    }
    
    private Response.Listener<NormalResult> statusDelListener(final StatusData target) {
        return new Response.Listener<NormalResult>() {

            @Override
            public void onResponse(NormalResult response) {
                Log.e("StatusTag","----------------->delete：" + response.getResStatus() );
                // A result status of 1 counts as success; any other value shows a failure toast
                // and keeps the post.
                if (response.getResStatus() == 1){
                    int id = target.getStatusesId();
                    // Removes this exact post from the shown list and redraws before the database
                    // delete starts.
                    statusListFilted.remove(target);
                    notifyDataSetChanged();
                    new DelStatusTask().execute(id);
                }else {
                    UIUtils.toast("删除失败");
                }
            }
            
        };
    }

    /**
     * Deletes the post's local row in the background, then finishes the hosting activity, so a
     * successful delete closes the screen that showed it.
     */
    class DelStatusTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            DbStore.getInstance().getStatusTable().delStatusById(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((Activity) context).finish();
        }

    }
}
