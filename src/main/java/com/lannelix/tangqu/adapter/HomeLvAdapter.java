/*
 * Feeds a ListView with a mixed timeline of status posts: meal photos, blood sugar, exercise, BMI,
 * blood pressure, medicine and system messages, each drawn from its own layout and cached in a
 * type-specific holder. getView inflates or reuses a row by status type, fills it from the
 * StatusData at that position, and wires its taps: like or unlike, comment, avatar to the poster's
 * home page, and photo to a zoom screen. Like and comment taps become network requests whose
 * replies update the row's StatusData, store likes in the local like table on background tasks,
 * and redraw through notifyDataSetChanged. Commenting takes two steps that share currentPosition:
 * the comment button records the row and raises the keyboard, and a later handleComment call posts
 * text for that row. The status list is shared state that addPost and refreshPost grow at either
 * end.
 */
package com.lannelix.tangqu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.tangqu.activity.FriendHomeActivity;
import com.lannelix.tangqu.activity.MainTabActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.PictureInfo;
import com.lannelix.tangqu.data.Sport;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.data.StatusDataService;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddCommentApi;
import com.lannelix.tangqu.network.api.AddSupportApi;
import com.lannelix.tangqu.network.api.CancleSupportApi;
import com.lannelix.tangqu.network.result.AddCommentResult;
import com.lannelix.tangqu.network.result.AddSupportResult;
import com.lannelix.tangqu.network.result.CancleSupportResult;
import com.lannelix.tangqu.photopicker.activity.ItemImageZoomActivity;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.CommentListView;
import com.lannelix.tangqu.widget.EditTextPopupWindow;
import com.lannelix.tangqu.widget.ItemGridView;
import com.lannelix.tangqu.widget.MedicineItemView;
import com.lannelix.tangqu.widget.PressedItemView;
import com.lannelix.tangqu.widget.ReasonItemView;
import com.lannelix.tangqu.widget.UIItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeLvAdapter extends BaseAdapter {

	/**
	 * Parallel lookup tables indexed by the sport type code of each Sport entry. getView reads
	 * SPORTS_ICON[t] and SPORTS_NAME[t] together, so both arrays must keep the same order and
	 * length, which is ten entries for codes 0 to 9. Slot 0 holds no drawable.
	 */
	public static final String[] SPORTS_NAME = {"无" , "骑行" , "游泳" , "健身操" , "乒乓球" , "羽毛球" , "轮滑" , "瑜伽" , "跳舞" , "其他" };
	public static final int[] SPORTS_ICON = {0,R.drawable.ic_item_riding,R.drawable.ic_item_swimming,R.drawable.ic_item_fitness,R.drawable.ic_item_pingpang,R.drawable.ic_item_badminton,R.drawable.ic_item_skating,R.drawable.ic_item_youga,R.drawable.ic_item_dancing,R.drawable.ic_item_other};
	/**
	 * Reason codes from sugar and pressure records index these two arrays in parallel. Codes 1 to
	 * 6 map to a named reason with an icon, and slot 0 holds only the text "0" and no icon. A code
	 * outside 0 to 6 throws ArrayIndexOutOfBoundsException inside getView.
	 */
	private static final String[] REASON_NAMES = {"0", "坏情绪" , "喝酒" , "疲劳" , "吃药","生病","经期"};
	private static final int[] REASON_ICONS = {0,R.drawable.ic_reason_emotion,R.drawable.ic_reason_drink,R.drawable.ic_reason_tired,R.drawable.ic_reason_pill,R.drawable.ic_reason_ill,R.drawable.ic_reason_menstrual};
	
	
	/**
	 * Views that the row layouts share, looked up once when a row is inflated and kept in the
	 * row's tag so that recycled rows skip findViewById. The service layout fills only itemTv and
	 * the three header views, so the other fields stay null for it.
	 */
	class ViewHolder {
		TextView itemTv;
		TextView bottomComment;
		CommentListView commentLv;
		CircleImageView itemHeaderImg;
		TextView itemHeaderName;
		TextView itemHeaderTime;
		TextView supportClick;
		TextView supportCount;
	}
	
	/**
	 * Each subclass adds the views of one status layout. getView picks the subclass from the row's
	 * status type, both when it inflates a row and when it casts a recycled row's tag.
	 */
	class ViewMedicineHolder extends ViewHolder{
		MedicineItemView itemViewMedicine;
		ImageView itemIv;
		TextView photoMsg;
	}
	
	class ViewSportsHolder extends ViewHolder{
		UIItemView itemViewSports;
		TextView photoMsg;
	}
	
	class ViewBMIHolder extends ViewHolder{
		UIItemView bmiItemView;
		TextView bmiMsg;
	}
	
	class ViewPressedHolder extends ViewHolder{
		ReasonItemView reasonItemView;
		RelativeLayout reasonSubmit;
		PressedItemView pressedItemView;
		TextView pressedMsg;
	}
	
	class ViewServiceHolder extends ViewHolder{
		TextView serviceMsg;
	}
	
	/**
	 * Sugar rows carry the same reason strip and container (reasonSubmit) as pressure rows. The
	 * container is hidden when a record has no reasons.
	 */
	class ViewSugarHolder extends ViewHolder{
		UIItemView itemViewSuagr;
		ReasonItemView reasonItemView;
		RelativeLayout reasonSubmit;
		TextView statusMsg;
	}
	
	class ViewPhotoHolder extends ViewHolder{
		TextView photoMsg;
		ItemGridView itemGridView;
		TextView eatType;
	}
	
	/**
	 * Used to inflate rows, read colors, show toasts and start activities. handleComment also
	 * casts it to FCActivity.
	 */
	Context context;
	private boolean isBusy = false;
	/**
	 * The timeline in display order. getView, the click handlers and the network replies all look
	 * items up by position, so inserting at the front shifts which item a stored position refers
	 * to.
	 */
	private LinkedList<StatusData> statusList;
	private Intent intentSwitch;
	private InputMethodManager imm;

	/**
	 * Starts with an empty list that addPost and refreshPost fill.
	 */
	public HomeLvAdapter(Context context) {
		this.context = context ; 
		context.getResources().getStringArray(R.array.testList);
		statusList = new LinkedList<StatusData>();
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so appends, inserts and like or comment
	 * updates made here are visible to anything else holding that list.
	 */
	public HomeLvAdapter(Context context , LinkedList<StatusData> statusList) {
		this.statusList = statusList;
		this.context = context ; 
	}

	/**
	 * Returns the live list, not a snapshot, so changes made through it show on the next redraw.
	 */
	public LinkedList<StatusData> getListStatusDatas() {
		return statusList;
	}
	
	@Override
	public int getCount() {
		// The row count is the list size, so an empty list draws no rows.
		return statusList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusList.get(position);
	}

	/**
	 * Ids are plain positions, so an item's id changes when refreshPost inserts rows above it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView recycles a convertView only between rows of the same view type, which lets getView
	 * cast a reused row's tag to the holder class for that status type. The framework expects each
	 * value returned here to lie between 0 and getViewTypeCount() - 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return statusList.get(position).getStatusType();
	}

	/**
	 * Seven layouts: photo, sugar, sports, BMI, pressure, service and medicine.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * Builds one row in two passes. The first pass inflates a fresh layout and fills its holder,
	 * or takes the holder from a recycled row's tag. The second pass binds the StatusData at this
	 * position and attaches click listeners. The listeners capture position and read statusList
	 * again when tapped, so they act on whatever item sits at that position at tap time.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Start time for the row build duration that is logged before returning.
		long time1 = System.currentTimeMillis();

		View item = convertView;
		// The status type picks the layout and the holder variable. Only the holder that matches
		// this type is assigned; the others stay null.
		final int statusDataType = statusList.get(position).getStatusType();
		Log.i("jun_tag" , "jun_tag home adapter: + statusType: " + statusDataType);
		ViewPhotoHolder viewPhotoHolder = null;
		ViewMedicineHolder viewMedicineHolder = null;
		ViewSugarHolder viewSugarHolder = null;
		ViewSportsHolder viewSportsHolder = null;
		ViewBMIHolder viewBMIHolder = null;
		ViewPressedHolder viewPressedHolder = null;
		ViewServiceHolder viewServiceHolder = null;

		// No row to reuse: inflate this type's layout and cache its views in a new holder stored
		// as the view's tag.
		if (item == null) {
			switch (statusDataType) {
			case Constants.STATUS_TYPE_PHOTO: // 图片
				viewPhotoHolder = new ViewPhotoHolder();
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_photo, null);
				viewPhotoHolder.itemTv = (TextView) item
						.findViewById(R.id.home_lv_item_status_msg);
				viewPhotoHolder.commentLv = (CommentListView) item
						.findViewById(R.id.home_lv_comment);
				viewPhotoHolder.supportCount = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewPhotoHolder.supportClick = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support);
				viewPhotoHolder.bottomComment = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_comment);
				viewPhotoHolder.itemGridView = (ItemGridView) item
						.findViewById(R.id.home_item_gv);
				viewPhotoHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				viewPhotoHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewPhotoHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				viewPhotoHolder.eatType = (TextView) item
						.findViewById(R.id.home_lv_item_status_eat);
				item.setTag(viewPhotoHolder);
				break;

			case Constants.STATUS_TYPE_SUGAR: // 血糖
				viewSugarHolder = new ViewSugarHolder();
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_sugar, null);
				viewSugarHolder.itemViewSuagr = (UIItemView) item
						.findViewById(R.id.item_view_sugar);
				viewSugarHolder.commentLv = (CommentListView) item
						.findViewById(R.id.home_lv_comment);
				viewSugarHolder.supportCount = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewSugarHolder.supportClick = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support);
				viewSugarHolder.reasonItemView = (ReasonItemView) item
						.findViewById(R.id.item_view_sugar_reason);
				viewSugarHolder.reasonSubmit = (RelativeLayout) item
						.findViewById(R.id.rl_reason_maybe);
				viewSugarHolder.bottomComment = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_comment);
				viewSugarHolder.statusMsg = (TextView) item
						.findViewById(R.id.home_lv_item_status_msg);
				viewSugarHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewSugarHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				viewSugarHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				item.setTag(viewSugarHolder);
				break;

			case Constants.STATUS_TYPE_SPORTS: // 运动
				viewSportsHolder = new ViewSportsHolder();
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_sports, null);
				viewSportsHolder.itemViewSports = (UIItemView) item
						.findViewById(R.id.item_view_sports);
				viewSportsHolder.commentLv = (CommentListView) item
						.findViewById(R.id.home_lv_comment);
				viewSportsHolder.supportCount = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewSportsHolder.supportClick = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support);
				viewSportsHolder.bottomComment = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_comment);
				viewSportsHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewSportsHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				// setTag stores the holder object itself, so the header time view assigned after
				// this call is still reachable through the tag.
				item.setTag(viewSportsHolder);
				viewSportsHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				break;

			case Constants.STATUS_TYPE_BMI: // BMI
				viewBMIHolder = new ViewBMIHolder();
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_bmi, null);
				viewBMIHolder.bmiItemView = (UIItemView) item
						.findViewById(R.id.item_view_bmi);
				viewBMIHolder.bmiMsg = (TextView) item
						.findViewById(R.id.home_lv_item_status_msg);
				viewBMIHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewBMIHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				viewBMIHolder.supportCount = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewBMIHolder.supportClick = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support);
				viewBMIHolder.bottomComment = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_comment);
				viewBMIHolder.commentLv = (CommentListView) item
						.findViewById(R.id.home_lv_comment);
				viewBMIHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				item.setTag(viewBMIHolder);
				break;

			case Constants.STATUS_TYPE_PRESSED: // 血压
				viewPressedHolder = new ViewPressedHolder();
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_pressed, null);
				viewPressedHolder.reasonSubmit = (RelativeLayout) item
						.findViewById(R.id.rl_reason_maybe);
				viewPressedHolder.reasonItemView = (ReasonItemView) item
						.findViewById(R.id.item_view_pressed_reason);
				viewPressedHolder.pressedItemView = (PressedItemView) item
						.findViewById(R.id.item_view_pressed);
				viewPressedHolder.pressedMsg = (TextView) item
						.findViewById(R.id.home_lv_item_status_msg);
				viewPressedHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewPressedHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				viewPressedHolder.supportCount = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewPressedHolder.supportClick = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support);
				viewPressedHolder.bottomComment = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_comment);
				viewPressedHolder.commentLv = (CommentListView) item
						.findViewById(R.id.home_lv_comment);
				viewPressedHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				item.setTag(viewPressedHolder);
				break;

			case Constants.STATUS_TYPE_SERVICE: // 系统消息
				viewServiceHolder = new ViewServiceHolder();
				// The service layout has no comment list and no like or comment buttons, so only
				// the text and header views are looked up.
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_service, null);
				viewServiceHolder.itemTv = (TextView) item
						.findViewById(R.id.home_lv_item_status_msg);
				viewServiceHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				viewServiceHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewServiceHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				item.setTag(viewServiceHolder);
				break;

			case Constants.STATUS_TYPE_MEDICINE: // 服药
				viewMedicineHolder = new ViewMedicineHolder();
				item = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_medicine, null);
				viewMedicineHolder.itemViewMedicine = (MedicineItemView) item
						.findViewById(R.id.item_view_medicine);
				viewMedicineHolder.commentLv = (CommentListView) item
						.findViewById(R.id.home_lv_comment);
				viewMedicineHolder.supportCount = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewMedicineHolder.supportClick = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_support);
				viewMedicineHolder.bottomComment = (TextView) item
						.findViewById(R.id.home_lv_item_bottom_comment);
				viewMedicineHolder.itemIv = (ImageView) item
						.findViewById(R.id.home_lv_item_image);
				viewMedicineHolder.itemHeaderName = (TextView) item
						.findViewById(R.id.home_lv_item_header_nickname);
				viewMedicineHolder.itemHeaderImg = (CircleImageView) item
						.findViewById(R.id.home_lv_item_header_img);
				viewMedicineHolder.itemHeaderTime = (TextView) item
						.findViewById(R.id.home_lv_item_header_time);
				item.setTag(viewMedicineHolder);
				break;
			}
		} else {
			// Recycled row: getItemViewType returned the same type, so the tag holds the holder
			// class created for this type in the branch above.
			switch (statusDataType) {
			case Constants.STATUS_TYPE_PHOTO:
				viewPhotoHolder = (ViewPhotoHolder) item.getTag();
				break;

			case Constants.STATUS_TYPE_MEDICINE:
				viewMedicineHolder = (ViewMedicineHolder) item.getTag();
				break;

			case Constants.STATUS_TYPE_SUGAR:
				viewSugarHolder = (ViewSugarHolder) item.getTag();
				break;

			case Constants.STATUS_TYPE_SPORTS:
				viewSportsHolder = (ViewSportsHolder) item.getTag();
				break;

			case Constants.STATUS_TYPE_BMI:
				viewBMIHolder = (ViewBMIHolder) item.getTag();
				break;

			case Constants.STATUS_TYPE_PRESSED:
				viewPressedHolder = (ViewPressedHolder) item.getTag();
				break;

			case Constants.STATUS_TYPE_SERVICE:
				viewServiceHolder = (ViewServiceHolder) item.getTag();
				break;

			}

		}

		// Binding pass. Every view is set again on each call, because a recycled row still shows
		// the previous item's text, colors, visibility and listeners.
		switch (statusDataType) {

		case Constants.STATUS_TYPE_PHOTO:
			/** 图片信息渲染 **/
			Log.i("jun_tag" , "jun_tag status STATUS_TYPE_PHOTO position: " + position);
			final StatusDataPhoto statusPhoto = (StatusDataPhoto) statusList
					.get(position);

			// An empty remark hides the message line and a non-empty one shows it. Both branches
			// set the visibility because a recycled view may be in the other state.
			if (statusPhoto.getDetailPhoto().getRemark().equals("")) {
				viewPhotoHolder.itemTv.setVisibility(View.GONE);
			} else {
				viewPhotoHolder.itemTv.setVisibility(View.VISIBLE);
				viewPhotoHolder.itemTv.setText(statusPhoto.getDetailPhoto()
						.getRemark());
			}

			// Meal label: codes "1" to "4" select index 0 to 3 of eatTypeNames and eatTypeImages,
			// any other non-null value keeps index 0, and a null type hides the label. For example
			// "3" gives index 2, which is the third name and icon.
			String eatType = ((StatusDataPhoto) statusList.get(position)).getDetailPhoto().getType();
			if(eatType != null){
				viewPhotoHolder.eatType.setVisibility(View.VISIBLE);
				int index = 0;
				if(eatType.equals("1")){
					index = 0;
				}else if(eatType.equals("2")){
					index = 1;
				}else if(eatType.equals("3")){
					index = 2;
				}else if(eatType.equals("4")){
					index = 3;
				}
				viewPhotoHolder.eatType.setText(eatTypeNames[index]);
				viewPhotoHolder.eatType.setCompoundDrawablesWithIntrinsicBounds(eatTypeImages[index], 0, 0, 0);
			}else{
				viewPhotoHolder.eatType.setVisibility(View.GONE);
			}

			// The like count text is the size of the status's support list followed by the like
			// character; three entries show "3赞".
			viewPhotoHolder.supportCount.setText(statusPhoto.getSupportList()
					.size() + "赞");
			/* 设置数据 */
			statusPhoto.setCommentAdapter(new CommentLvAdapter(context,
					statusPhoto.getCommentsList(), true , position));
			// Uses the comment adapter just built and stored on the status. Because a new one is
			// stored on every bind, getCommentAdapter(position) returns the adapter this row
			// currently displays.
			viewPhotoHolder.commentLv.setAdapter(statusPhoto.getCommentAdapter());

			// When the current user already likes the item, the button shows the unlike label and
			// the filled icon; otherwise it shows the like label and the plain icon.
			if (((StatusDataPhoto) statusList.get(position)).isHasSupport()) {
				viewPhotoHolder.supportClick.setText("取消赞");
				viewPhotoHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewPhotoHolder.supportClick.setText("点赞");
				viewPhotoHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_support, 0, 0, 0);
			}
			// Toggles the like, choosing the direction from isHasSupport at tap time. The request
			// is asynchronous, so the immediate notifyDataSetChanged redraws the old state, and
			// the row changes only when the reply handling updates the support list and redraws.
			viewPhotoHolder.supportClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((StatusDataPhoto) statusList.get(position)).isHasSupport()) {
						cancleSupport(position);
					} else {
						addSupport(position);
					}
					notifyDataSetChanged();
				}
			});

			viewPhotoHolder.bottomComment
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The comment tap goes through the handler, which stores this position
							// in currentPosition and raises the keyboard. dispatchMessage runs
							// handleMessage at once on the tapping thread instead of queueing the
							// message, and msg.what carries the row position.
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});
			
			// The photo grid reuses the adapter held by the status object; this call only attaches
			// it.
			viewPhotoHolder.itemGridView.setAdapter(statusPhoto.getPhotoGridAdapter());
			viewPhotoHolder.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int clickPosition, long id) {
					// Opens the zoom screen with the whole picture list as JSON and the tapped
					// cell as the starting index. Tapping the second thumbnail passes
					// current_position 1.
					List<PictureInfo> picList = ((StatusDataPhoto) statusList.get(position)).getDetailPhoto().getPictureList();
					Intent intent = new Intent(context, ItemImageZoomActivity.class);
					intent.putExtra("current_position", clickPosition);
					intent.putExtra("picture_list", JsonMapper.listToJson(picList));
					context.startActivity(intent);
				}
			});
			// The grid's tag holds this row's position.
			viewPhotoHolder.itemGridView.setTag(position);
			viewPhotoHolder.itemHeaderTime.setText(statusPhoto.getTimeShow().getHomeStatusTime());
			//设置头像
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(statusPhoto.getHeaderImgUrl(), viewPhotoHolder.itemHeaderImg);
			// An avatar tap opens the poster's home page, using the uid from the photo detail.
			viewPhotoHolder.itemHeaderImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					goToUserHomePager(((StatusDataPhoto) statusList.get(position)).getDetailPhoto().getUid());
				}
			});
			viewPhotoHolder.itemHeaderName.setText(statusPhoto.getHeaderName());
			
		
			break;

		case Constants.STATUS_TYPE_MEDICINE:
			/** 服药**/
			Log.i("jun_tag" , "jun_tag status STATUS_TYPE_MEDICINE position: " + position);
			final StatusDataMedicine statusMedicine = (StatusDataMedicine) statusList
					.get(position);

			viewMedicineHolder.supportCount.setText(statusMedicine
					.getSupportList().size() + "赞");
			
			
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(statusMedicine.getHeaderImgUrl(), viewMedicineHolder.itemHeaderImg);
			viewMedicineHolder.itemHeaderName.setText(statusMedicine.getHeaderName());
			
			
			/* 设置数据 */
			statusMedicine.setCommentAdapter(new CommentLvAdapter(context,
					statusMedicine.getCommentsList(), true , position));
			
			// The medicine view is cleared before its single item is added, because a recycled row
			// still holds the previous item's entry. commit() follows the adds, the same sequence
			// the other item views here use.
			viewMedicineHolder.itemViewMedicine.clear();
			// The oral type shows the count in tablets (片), and any other type is shown as an
			// injection with units (u). A count of 2 with the oral type reads "2片".
			if(statusMedicine.getDetailMedicine().getMedicineType() == Constants.MEDICINE_TYPE_ORAL){
				viewMedicineHolder.itemViewMedicine.addBasicItem(R.drawable.ic_item_medicine, "服用", statusMedicine.getDetailMedicine().getRemark(),statusMedicine.getDetailMedicine().getMedicineCount()+"片", R.drawable.ic_item_normal, "坚持服药");
			}else{
				viewMedicineHolder.itemViewMedicine.addBasicItem(R.drawable.ic_item_medicine, "注射", statusMedicine.getDetailMedicine().getRemark(),statusMedicine.getDetailMedicine().getMedicineCount()+"u", R.drawable.ic_item_normal, "坚持注射");
			}
			
			viewMedicineHolder.itemViewMedicine.commit();
			viewMedicineHolder.commentLv.setAdapter(statusMedicine
					.getCommentAdapter());
			
			//设置服药图片
			SingletonFactory.getInstance().getImageLoader().setMaxImageSize(500).setDefaultDrawable(R.drawable.default_empty_photo).get(statusMedicine.getDetailMedicine().getImgUrl(),  viewMedicineHolder.itemIv);
			
			// Tapping the medicine photo wraps its single URL as the big-picture entry of a
			// one-item list and opens the zoom screen at index 0.
			viewMedicineHolder.itemIv.setTag(position);
			viewMedicineHolder.itemIv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					List<PictureInfo> pictureList = new ArrayList<PictureInfo>();
					PictureInfo pictureInfo = new PictureInfo();
					pictureInfo.setBigPictureUrl(((StatusDataMedicine) statusList.get(position)).getDetailMedicine().getImgUrl());
					pictureList.add(pictureInfo);
					Intent intent  = new Intent(context, ItemImageZoomActivity.class);
					intent.putExtra("picture_list", JsonMapper.listToJson(pictureList));
					intent.putExtra("current_position", 0);
					context.startActivity(intent);
				}
			});
			
			if (((StatusDataMedicine) statusList.get(position)).isHasSupport()) {
				viewMedicineHolder.supportClick.setText("取消赞");
				viewMedicineHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewMedicineHolder.supportClick.setText("点赞");
				viewMedicineHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_support, 0, 0, 0);
			}
			viewMedicineHolder.supportClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((StatusDataMedicine) statusList.get(position)).isHasSupport()) {
						cancleSupport(position);
					} else {
						addSupport(position);
					}
					notifyDataSetChanged();
				}
			});
			
			viewMedicineHolder.bottomComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = position;
					handler.dispatchMessage(msg);
				}
			});
			viewMedicineHolder.itemHeaderTime.setText(statusMedicine.getTimeShow().getHomeStatusTime());
			viewMedicineHolder.itemHeaderImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					goToUserHomePager(((StatusDataMedicine) statusList.get(position)).getDetailMedicine().getUid());
				}
			});
			
			break;

		case Constants.STATUS_TYPE_SUGAR:
			/** 血糖 **/
			viewSugarHolder.itemViewSuagr.clear();
			// Sugar rows are built in a fixed sequence: clear the view, add one item with the
			// value in mmol/L, commit, then color the value.
			final StatusDataSugar statusSugar = (StatusDataSugar) statusList
					.get(position);
			Log.i("jun_tag" , "jun_tag status STATUS_TYPE_SUGAR position: " + position);
			Log.i("jun_tag" , "jun_tag status statusSugar.getHeaderImgUrl(): " + statusSugar.getHeaderImgUrl());
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(statusSugar.getHeaderImgUrl(), viewSugarHolder.itemHeaderImg);
			
			// Three-way choice on the flag. FLAG_SUGAR_LOW and FLAG_SUGAR_NORMAL are matched
			// explicitly, and every other flag value is shown as high with the warning icon.
			if(statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_LOW){
				viewSugarHolder.itemViewSuagr.addBasicItem(
						R.drawable.ic_item_sugar, "血糖", String.valueOf(statusSugar.getDetailSugar().getSugarValue()), R.drawable.ic_item_warn, "血糖过低", "mmol/L");
			}else if(statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL){
				viewSugarHolder.itemViewSuagr.addBasicItem(
						R.drawable.ic_item_sugar, "血糖", String.valueOf(statusSugar.getDetailSugar().getSugarValue()), R.drawable.ic_item_normal, "血糖正常", "mmol/L");
			}else{
				viewSugarHolder.itemViewSuagr.addBasicItem(
						R.drawable.ic_item_sugar, "血糖", String.valueOf(statusSugar.getDetailSugar().getSugarValue()), R.drawable.ic_item_warn, "血糖过高", "mmol/L");
			}
			
			viewSugarHolder.itemHeaderName.setText(statusSugar.getHeaderName());
			viewSugarHolder.itemViewSuagr.commit();

			// The value color is set after commit() through getItemValue(), with the same
			// three-way test: the low color, the normal color, or otherwise the high color.
			if(statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_LOW){
				viewSugarHolder.itemViewSuagr.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_low));
			}else if(statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL){
				viewSugarHolder.itemViewSuagr.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
			}else{
				viewSugarHolder.itemViewSuagr.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_up));
			}
			
			// Each reason is a code that indexes REASON_ICONS and REASON_NAMES; [2, 5] adds the
			// entries at indices 2 and 5. An empty array hides the whole reason block. The strip
			// is cleared before it is refilled because the view may be recycled.
			int[] reasons = ((StatusDataSugar) statusList.get(position)).getDetailSugar()
					.getReason();
			if (reasons.length > 0) {
				viewSugarHolder.reasonSubmit.setVisibility(View.VISIBLE);
				viewSugarHolder.reasonItemView.clear();
				for (int i = 0; i < reasons.length; i++) {
					viewSugarHolder.reasonItemView.addBasicItem(REASON_ICONS[reasons[i]],REASON_NAMES[reasons[i]],null);
					Log.i("jun_tag" , "jun_tag pressed reason reasons[i]: " + reasons[i]);
				}
				viewSugarHolder.reasonItemView.commit();
			} else {
				viewSugarHolder.reasonSubmit.setVisibility(View.GONE);
			}
			
			
			if (statusSugar.getDetailSugar().getRemark().equals("")) {
				viewSugarHolder.statusMsg.setVisibility(View.GONE);
			} else {
				viewSugarHolder.statusMsg.setVisibility(View.VISIBLE);
				viewSugarHolder.statusMsg.setText(statusSugar.getDetailSugar()
						.getRemark());
			}

			viewSugarHolder.supportCount.setText(statusSugar.getSupportList()
					.size() + "赞");

			/* 设置数据 */
			statusSugar.setCommentAdapter(new CommentLvAdapter(context,
					statusSugar.getCommentsList(), true , position));
			viewSugarHolder.commentLv.setAdapter(statusSugar
					.getCommentAdapter());

			if (((StatusDataSugar) statusList.get(position)).isHasSupport()) {
				viewSugarHolder.supportClick.setText("取消赞");
				viewSugarHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewSugarHolder.supportClick.setText("点赞");
				viewSugarHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_support, 0, 0, 0);
			}
			viewSugarHolder.supportClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((StatusDataSugar) statusList.get(position)).isHasSupport()) {
						cancleSupport(position);
					} else {
						addSupport(position);
					}
				}
			});

			viewSugarHolder.bottomComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = position;
					handler.dispatchMessage(msg);
				}
			});
			viewSugarHolder.itemHeaderTime.setText(statusSugar.getTimeShow().getHomeStatusTime());
			viewSugarHolder.itemHeaderImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					goToUserHomePager(((StatusDataSugar) statusList.get(position)).getDetailSugar().getUid());
				}
			});
			break;
		case Constants.STATUS_TYPE_SPORTS:
			/** 运动 **/
			Log.i("jun_tag" , "jun_tag status STATUS_TYPE_SPORTS position: " + position);
			// A sports row always starts with a step-count item, then adds one item per Sport
			// entry with its duration in minutes. A null sport list leaves only the step item.
			viewSportsHolder.itemViewSports.clear();
			final StatusDataSports statusSports = (StatusDataSports) statusList.get(position);
			viewSportsHolder.itemViewSports.addBasicItem(R.drawable.ic_item_step_count, "计步", statusSports.getDetailSports().getJibu()+"步", R.drawable.ic_item_normal, "坚持运动");
			List<Sport> sportList = statusSports.getDetailSports().getSportList();
			if(sportList != null){
				for(Sport sport : statusSports.getDetailSports().getSportList()){
					int sportType = sport.getSportType();
					// A Sport with type 2 and time 30 adds the entries at index 2 of both sport
					// tables, labelled "30分钟".
					viewSportsHolder.itemViewSports.addBasicItem(SPORTS_ICON[sportType], SPORTS_NAME[sportType], sport.getSportTime() + "分钟", R.drawable.ic_item_normal, "坚持运动");
				}
			}
			viewSportsHolder.itemViewSports.commit();
			
			//设置头像
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(statusSports.getHeaderImgUrl(), viewSportsHolder.itemHeaderImg);
			viewSportsHolder.itemHeaderName.setText(statusSports.getHeaderName());
			
			viewSportsHolder.supportCount.setText(statusSports.getSupportList().size() + "赞");
			/* 设置数据 */
			statusSports.setCommentAdapter(new CommentLvAdapter(context,
					statusList.get(position).getCommentsList(), true , position));
			viewSportsHolder.commentLv.setAdapter(statusSports.getCommentAdapter());

			if (((StatusDataSports) statusList.get(position)).isHasSupport()) {
				viewSportsHolder.supportClick.setText("取消赞");
				viewSportsHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewSportsHolder.supportClick.setText("点赞");
				viewSportsHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_support, 0, 0, 0);
			}
			viewSportsHolder.supportClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((StatusDataSports) statusList.get(position)).isHasSupport()) {
						cancleSupport(position);
					} else {
						addSupport(position);
					}
					notifyDataSetChanged();
				}
			});
			viewSportsHolder.bottomComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = position;
					handler.dispatchMessage(msg);
				}
			});

			viewSportsHolder.itemHeaderTime.setText(statusSports.getTimeShow().getHomeStatusTime());
			viewSportsHolder.itemHeaderImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					goToUserHomePager(((StatusDataSports) statusList.get(position)).getDetailSports().getUid());
				}
			});
			
			break;

		case Constants.STATUS_TYPE_BMI:
			/** BMI **/
			Log.i("jun_tag" , "jun_tag  STATUS_TYPE_BMI 3");
			viewBMIHolder.bmiItemView.clear();
			final StatusDataBMI statusBMI = (StatusDataBMI) statusList
					.get(position);
			// The label and icon come from the BMI flag. Low and high both get the warning icon
			// and normal gets the normal icon; any flag other than low or normal counts as high.
			String bmiWarn ="";
			int bmiIconId = 0;
			if(statusBMI.getBmiFlag() == Constants.FLAG_BMI_LOW){
				bmiWarn = "BMI偏低";
				bmiIconId = R.drawable.ic_item_warn;
			}else if(statusBMI.getBmiFlag() == Constants.FLAG_BMI_NORMAL){
				bmiWarn = "BMI正常";
				bmiIconId = R.drawable.ic_item_normal;
			}else{
				bmiWarn = "BMI偏高";
				bmiIconId = R.drawable.ic_item_warn;
			}
			
			if (statusBMI.getDetailBMI().getRemark().equals("")) {
				viewBMIHolder.bmiMsg.setVisibility(View.GONE);
			} else {
				viewBMIHolder.bmiMsg.setVisibility(View.VISIBLE);
				viewBMIHolder.bmiMsg.setText(statusBMI.getDetailBMI()
						.getRemark());
			}
			viewBMIHolder.bmiItemView.addBasicItem(
					R.drawable.ic_item_bmi, "BMI", statusBMI.getDetailBMI().getBmi() + "", bmiIconId, bmiWarn);
			viewBMIHolder.bmiItemView.commit();

			// The same three-way flag test colors the BMI value after commit().
			if(statusBMI.getBmiFlag() == Constants.FLAG_BMI_LOW){
				viewBMIHolder.bmiItemView.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_low));
			}else if(statusBMI.getBmiFlag() == Constants.FLAG_BMI_NORMAL){
				viewBMIHolder.bmiItemView.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
			}else{
				viewBMIHolder.bmiItemView.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_up));
			}
			
			//设置头像
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(statusBMI.getHeaderImgUrl(), viewBMIHolder.itemHeaderImg);
			viewBMIHolder.itemHeaderName.setText(statusBMI.getHeaderName());
			
			/* 设置数据 */
			statusBMI.setCommentAdapter(new CommentLvAdapter(context,
					statusList.get(position).getCommentsList(), true , position));
			viewBMIHolder.commentLv.setAdapter(statusBMI.getCommentAdapter());
			
			viewBMIHolder.supportCount.setText(statusBMI.getSupportList().size() + "赞");
			
			if (((StatusDataBMI) statusList.get(position)).isHasSupport()) {
				viewBMIHolder.supportClick.setText("取消赞");
				viewBMIHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewBMIHolder.supportClick.setText("点赞");
				viewBMIHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_support, 0, 0, 0);
			}
			viewBMIHolder.supportClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((StatusDataBMI) statusList.get(position)).isHasSupport()) {
						cancleSupport(position);
					} else {
						addSupport(position);
					}
					notifyDataSetChanged();
				}
			});
			viewBMIHolder.bottomComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = position;
					handler.dispatchMessage(msg);
				}
			});
			viewBMIHolder.itemHeaderTime.setText(statusBMI.getTimeShow().getHomeStatusTime());
			viewBMIHolder.itemHeaderImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					goToUserHomePager(((StatusDataBMI) statusList.get(position)).getDetailBMI().getUid());
				}
			});
			break;

		case Constants.STATUS_TYPE_PRESSED:
			// 血压
			Log.i("jun_tag" , "jun_tag  STATUS_TYPE_PRESSED 3");
			// Cleared first so that a recycled pressure row does not keep the previous item's
			// readings.
			viewPressedHolder.pressedItemView.clear();
			final StatusDataPressed statusPressed = (StatusDataPressed) statusList
					.get(position);
			
			// The pressure item takes the low and high readings as separate values. The flag picks
			// the icon and the label, and any flag other than low or normal is shown as high.
			if(statusPressed.getPressFlag() == Constants.FLAG_PRESS_LOW){
				viewPressedHolder.pressedItemView.addBasicItem(
						R.drawable.ic_item_pressed, "血压", 
						statusPressed.getDetailPressed().getLowPressed(),
						statusPressed.getDetailPressed().getUpPressed(),
						R.drawable.ic_item_warn,
						"血压偏低");
			}else if(statusPressed.getPressFlag() == Constants.FLAG_PRESS_NORMAL){
				viewPressedHolder.pressedItemView.addBasicItem(
						R.drawable.ic_item_pressed, "血压", 
						statusPressed.getDetailPressed().getLowPressed()+ "",
						statusPressed.getDetailPressed().getUpPressed()+ "",
						R.drawable.ic_item_normal,
						"血压正常");
			}else{
				viewPressedHolder.pressedItemView.addBasicItem(
						R.drawable.ic_item_pressed, "血压", 
						statusPressed.getDetailPressed().getLowPressed(),
						statusPressed.getDetailPressed().getUpPressed(),
						R.drawable.ic_item_warn,
						"血压偏高");
			}

			viewPressedHolder.pressedItemView.commit();
			
			// Both readings get the same color: low, normal, or otherwise the high color.
			if(statusPressed.getPressFlag() == Constants.FLAG_PRESS_LOW){
				viewPressedHolder.pressedItemView.getItemPressedLow().setTextColor(context.getResources().getColor(R.color.tangqu_low));
				viewPressedHolder.pressedItemView.getItemPressedUp().setTextColor(context.getResources().getColor(R.color.tangqu_low));
			}else if(statusPressed.getPressFlag() == Constants.FLAG_PRESS_NORMAL){
				viewPressedHolder.pressedItemView.getItemPressedLow().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
				viewPressedHolder.pressedItemView.getItemPressedUp().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
			}else{
				viewPressedHolder.pressedItemView.getItemPressedLow().setTextColor(context.getResources().getColor(R.color.tangqu_up));
				viewPressedHolder.pressedItemView.getItemPressedUp().setTextColor(context.getResources().getColor(R.color.tangqu_up));
			}
			
			//设置头像
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(statusPressed.getHeaderImgUrl(), viewPressedHolder.itemHeaderImg);
			viewPressedHolder.itemHeaderName.setText(statusPressed.getHeaderName());
			
			/* 设置数据 */
			statusPressed.setCommentAdapter(new CommentLvAdapter(context,
					statusList.get(position).getCommentsList(), true , position));
			// Debug log of this row's comment list serialized to JSON.
			FCLog.d(this, "statusList.get(position).getCommentsList():"+JsonMapper.listToJson(statusList.get(position).getCommentsList()));
			viewPressedHolder.commentLv.setAdapter(statusPressed.getCommentAdapter());
			
			viewPressedHolder.supportCount.setText(statusPressed.getSupportList().size() + "赞");
			
			if (((StatusDataPressed) statusList.get(position)).isHasSupport()) {
				viewPressedHolder.supportClick.setText("取消赞");
				viewPressedHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewPressedHolder.supportClick.setText("点赞");
				viewPressedHolder.supportClick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_item_support, 0, 0, 0);
			}
			viewPressedHolder.supportClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((StatusDataPressed) statusList.get(position)).isHasSupport()) {
						cancleSupport(position);
					} else {
						addSupport(position);
					}
					notifyDataSetChanged();
				}
			});
			viewPressedHolder.bottomComment.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = position;
					handler.dispatchMessage(msg);
				}
				
			});
			viewPressedHolder.itemHeaderTime.setText(statusPressed.getTimeShow().getHomeStatusTime());
			viewPressedHolder.itemHeaderImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					goToUserHomePager(((StatusDataPressed) statusList.get(position)).getDetailPressed().getUid());
				}
			});
			
			
			// The pressure remark follows the same rule as the other rows: an empty remark hides
			// the line.
			if (statusPressed.getDetailPressed().getRemark().equals("")) {
				viewPressedHolder.pressedMsg.setVisibility(View.GONE);
			} else {
				viewPressedHolder.pressedMsg.setVisibility(View.VISIBLE);
				viewPressedHolder.pressedMsg.setText(statusPressed.getDetailPressed()
						.getRemark());
			}
			// Pressure reasons use the same code tables as sugar reasons and hide the reason block
			// when the array is empty.
			int[] pressedReasons = ((StatusDataPressed) statusList.get(position)).getDetailPressed()
					.getReason();
			if (pressedReasons.length > 0) {
				viewPressedHolder.reasonSubmit.setVisibility(View.VISIBLE);
				viewPressedHolder.reasonItemView.clear();
				for (int i = 0; i < pressedReasons.length; i++) {
					viewPressedHolder.reasonItemView.addBasicItem(REASON_ICONS[pressedReasons[i]],
							REASON_NAMES[pressedReasons[i]],null);
					Log.i("jun_tag" , "jun_tag pressed reason pressedReasons[i]: " + pressedReasons[i]);
				}
				viewPressedHolder.reasonItemView.commit();
				}else{
					viewPressedHolder.reasonSubmit.setVisibility(View.GONE);
				}
			
			break;

		case Constants.STATUS_TYPE_SERVICE:
			/** 系统消息 **/
			StatusDataService statusDataService = (StatusDataService) statusList
					.get(position);
			// 自己设置
			viewServiceHolder.itemHeaderImg
					.setImageResource(R.drawable.service_header);
			// Service rows use a fixed avatar and display name instead of poster data, and have no
			// like or comment controls to bind.
			viewServiceHolder.itemHeaderName.setText(" 小趣");
			viewServiceHolder.itemTv.setText(statusDataService.getDetailMsg());
			viewServiceHolder.itemHeaderTime.setText(statusDataService
					.getTimeShow().getHomeStatusTime());
			break;

		}
		// Logs how many milliseconds this call took, measured from the start time taken on entry.
		long time2 = System.currentTimeMillis();
		Log.i("getView" , "getView position: " + position + " time: " + (time2 - time1));
		
		return item;
	}
	
	/**
	 * Meal label tables, indexed 0 to 3 by the mapped meal code in getView. The two arrays must
	 * stay in the same order.
	 */
	private final int[] eatTypeImages = {R.drawable.ic_item_eat_morning, R.drawable.ic_item_eat_midday,R.drawable.ic_item_eat_night,R.drawable.ic_item_eat_add};
	private final String[] eatTypeNames = {"早餐", "中餐","晚餐","加餐"};
	

	/**
	 * 在列表末尾追加数据
	 * 
	 * @param newStatusList
	 */
	public void addPost(LinkedList<StatusData> newStatusList) {
		// Appends the items in the given order. The ListView is not notified here, so the caller
		// has to call notifyDataSetChanged afterwards.
		for (int i = 0; i < newStatusList.size(); i++) {
			statusList.add(newStatusList.get(i));
		}
	}

	/**
	 * 在列表最上面插入数据
	 */
	public void refreshPost(LinkedList<StatusData> newStatusList) {
		// Walks the new items from last to first and pushes each onto the front, which keeps their
		// order: new [A, B] on existing [C] gives [B, C] and then [A, B, C]. Existing positions
		// shift down by the number of new items, and no notify is sent here.
		for (int i = newStatusList.size() - 1; i >= 0; i--) {
			statusList.addFirst(newStatusList.get(i));
		}
	}

	private LikeStatus cancleLikeStatus;

	/**
	 * 取消赞
	 * 
	 * @param position
	 */
	private void cancleSupport(int position) {
		// The response listener keeps the row it was sent for, so later taps or inserted rows do
		// not change which row the reply updates.
		currentPosition = position;
		// Request body: the item's status id and the current user's id.
		cancleLikeStatus = new LikeStatus();
		cancleLikeStatus.setStatusId(statusList.get(position).getStatusesId());
		cancleLikeStatus.setUserId(UserLogic.getInstance().getUserInfo()
				.getUserId());
		final StatusData target = statusList.get(position);
		CancleSupportApi cancleSupportApi = new CancleSupportApi(
				cancleLikeStatus, new Response.Listener<CancleSupportResult>() {
					@Override
					public void onResponse(CancleSupportResult response) {
						Log.i("jun_tag", "jun_tag   comment statusListListener: "
								+ response.toString());
						// On success, removes every support entry made by the current user,
						// deletes each from the local like table and clears hasSupport. After a
						// removal, i and index both step back, so the entry that shifted into that
						// slot is checked next. With [u5, me, me], the loop removes index 1 twice
						// and ends with [u5].
						int index = 0;
						List<LikeStatus> likeStatusList = target.getSupportList();
						for(int i =0;i < likeStatusList.size() ;i++){
							LikeStatus likeStatus = likeStatusList.get(i);
							if(likeStatus.getUserId() == UserLogic.getInstance().getUserInfo().getUserId()){
								// The local delete runs on a background task, keyed by the removed
								// entry's status id.
								new CancelLikeTask().execute(target.getSupportList().get(index).getStatusId());
								target.getSupportList().remove(index);
								target.setHasSupport(false);
								i--;
								index--;
							}
							index++;
						}
						// Redraws so that the like count and the button reflect the removal.
						notifyDataSetChanged();
					}
				},
				cancleSupportErrorListener, null);
		RequestManager.getInstance().call(cancleSupportApi, "REVERT");
	}

	private LikeStatus addLikeStatus;
	private Response.Listener<AddSupportResult> addSupportListener = new Response.Listener<AddSupportResult>() {
		@Override
		public void onResponse(AddSupportResult response) {
			Log.i("jun_tag", "jun_tag   comment statusListListener: "
					+ response.toString());
			
			addLikeStatus.setLikeId(response.getLikeId());
			statusList.get(currentPosition).getSupportList().add(addLikeStatus);
			statusList.get(currentPosition).setHasSupport(true);
			new AddLikeTask().execute(addLikeStatus);
		}
	};

	/**
	 * A like failure only logs and shows a toast. The row's support list was not changed before
	 * the reply, so nothing needs undoing.
	 */
	private Response.ErrorListener addSupportErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag",
					"jun_tag   statusListListener  VolleyError: "
							+ error.toString());
			Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 点赞
	 * 
	 * @param position
	 */
	private void addSupport(int position) {
		// The response listener keeps this request's LikeStatus and row, so later requests do
		// not change what the reply updates.
		currentPosition = position;
		// A fresh LikeStatus is built for each request, holding the status id and the current user
		// id. The server's like id is added to it when the reply arrives.
		addLikeStatus = new LikeStatus();
		addLikeStatus.setStatusId(statusList.get(position).getStatusesId());
		addLikeStatus.setUserId(UserLogic.getInstance().getUserInfo()
				.getUserId());
		final LikeStatus like = addLikeStatus;
		final StatusData target = statusList.get(position);
		AddSupportApi addSupportApi = new AddSupportApi(addLikeStatus,
				new Response.Listener<AddSupportResult>() {
					@Override
					public void onResponse(AddSupportResult response) {
						Log.i("jun_tag", "jun_tag   comment statusListListener: "
								+ response.toString());
						// Reply handling: record the returned like id, append the like to the
						// row's support list, mark the row liked and store the like locally.
						// AddLikeTask redraws the list after the insert.
						like.setLikeId(response.getLikeId());
						target.getSupportList().add(like);
						target.setHasSupport(true);
						new AddLikeTask().execute(like);
					}
				}, addSupportErrorListener, null);
		RequestManager.getInstance().call(addSupportApi, "REVERT");
	}

	private Comment dataComment;
	private StatusData commentStatus;

	/**
	 * Posts a comment for the row recorded in currentPosition, so a comment button tap, which
	 * reaches the handler, must come before this call. The comment and its target status are kept
	 * in fields that statusListListener reads on success, and each call replaces them. context
	 * must be an FCActivity here because of the cast passed to AddCommentApi.
	 */
	public void handleComment(String commentContent) {
		dataComment = new Comment();
		dataComment.setContent(commentContent);
		dataComment.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
		// The target status object is captured now, so rows inserted before the reply arrives do
		// not move the comment to another item.
		commentStatus = statusList.get(currentPosition);
		dataComment.setStatusId(statusList.get(currentPosition).getStatusesId());
		AddCommentApi addCommentApi = new AddCommentApi(dataComment,
				statusListListener, errorListener, (FCActivity) context);
		RequestManager.getInstance().call(addCommentApi, "REVERT");
	}

	private Response.Listener<AddCommentResult> statusListListener = new Response.Listener<AddCommentResult>() {
		@Override
		public void onResponse(AddCommentResult response) {
			Log.i("jun_tag",
					"jun_tag   comment statusListListener: "
							+ response.writeJson());
			// Stores the server's comment id on the pending comment, appends the comment to the
			// captured status's comment list, and redraws, which rebuilds that row's
			// CommentLvAdapter.
			dataComment.setCommentId(response.getCommitId());
			commentStatus.getCommentsList().add(dataComment);
			notifyDataSetChanged();
		}
	};

	/**
	 * Comment failures are only logged; no toast is shown.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag",
					"jun_tag   statusListListener  VolleyError: "
							+ error.toString());
		}
	};
	private Response.Listener<CancleSupportResult> cancleSupportListener = new Response.Listener<CancleSupportResult>() {
		@Override
		public void onResponse(CancleSupportResult response) {
			Log.i("jun_tag", "jun_tag   comment statusListListener: "
					+ response.toString());
			
			int index = 0;
			List<LikeStatus> likeStatusList = statusList.get(currentPosition).getSupportList();
			for(int i =0;i < likeStatusList.size() ;i++){
				LikeStatus likeStatus = likeStatusList.get(i);
				if(likeStatus.getUserId() == UserLogic.getInstance().getUserInfo().getUserId()){
					new CancelLikeTask().execute(statusList.get(currentPosition).getSupportList().get(index).getStatusId());
					statusList.get(currentPosition).getSupportList().remove(index);
					statusList.get(currentPosition).setHasSupport(false);
				}
				index++;
			}
			
			
			notifyDataSetChanged();
		}
	};

	/**
	 * An unlike failure logs and shows a toast, leaving the support list as it was.
	 */
	private Response.ErrorListener cancleSupportErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag",
					"jun_tag   statusListListener  VolleyError: "
							+ error.toString());
			Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * currentPosition is set by the comment-button handler and by addSupport and cancleSupport.
	 * handleComment then reads it.
	 */
	int currentPosition;
	EditTextPopupWindow menuEtWindow;

	/**
	 * 点击评论时记录位置并弹出输入法
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		// Runs directly through dispatchMessage from the comment buttons. It records the tapped
		// row for handleComment, sets MainTabActivity's shared static flag to the home-comment
		// value, and opens the soft keyboard.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			currentPosition = msg.what;
			MainTabActivity.handleMsgFlag = Constants.FLAG_HOME_COMMENT;
			InputUtils.popupInputMethodWindow(context, true);
		};
	};

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	/**
	 * listView刷新页面
	 */
	@Override
	public void notifyDataSetChanged() {
		// Only delegates to BaseAdapter, which makes the ListView call getView again for the
		// visible rows.
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the comment adapter that getView last stored on the status at this position. Service
	 * rows never get one from getView.
	 */
	public CommentLvAdapter getCommentAdapter(int position) {
		return statusList.get(position).getCommentAdapter();
	}
	/**
	 * Opens the friend home page for the given user id, passed as the "uid" extra. intentSwitch is
	 * rebuilt on each call.
	 */
	private void goToUserHomePager(int userId){
		
		intentSwitch = new Intent(context , FriendHomeActivity.class);
		intentSwitch.putExtra("uid", userId);
		context.startActivity(intentSwitch);
	}
	
	
	/**
	 * Deletes a like from the local like table off the UI thread, using the single id passed in.
	 */
	class CancelLikeTask extends AsyncTask<Integer,Void,Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			DbStore.getInstance().getLikeTable().deleteLike(params[0]);
			return null;
		}
		
	}
	
	/**
	 * Inserts the new like into the local like table off the UI thread, then redraws on the UI
	 * thread in onPostExecute. That redraw is when a newly added like first appears in the list.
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
}
