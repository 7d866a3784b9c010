/*
 * Feeds a friend's health statuses (meal photos, medicine, blood sugar, sports, BMI and blood
 * pressure) into a list view, using one row layout per status type. getView inflates or reuses a
 * row by its status type, then fills it from the StatusData at that position and wires its like,
 * comment and picture taps. Like taps go through addSupport or cancleSupport to the network, and
 * their response listeners change the status's support list and redraw. A comment tap first
 * records its row in currentPosition through the handler; text then arrives through handleComment
 * or sendButtonListener and is posted with AddCommentApi. statusListListener appends the comment
 * to the recorded status, so the row must be recorded before the text is sent.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.tangqu.activity.FriendHomeActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.PictureInfo;
import com.lannelix.tangqu.data.Sport;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataPressed;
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

/**
 * Every row is drawn from statusList on each bind, so network results reach the screen by changing
 * a StatusData and then calling notifyDataSetChanged.
 */
public class FriendHomeLvAdapter extends BaseAdapter {

	/**
	 * eatTypeImages and eatTypeNames are parallel arrays indexed 0..3 by the meal code that
	 * getView derives from a photo status's type string.
	 */
	private final int[] eatTypeImages = {R.drawable.ic_item_eat_morning,R.drawable.ic_item_eat_midday,R.drawable.ic_item_eat_night,R.drawable.ic_item_eat_add};
	private final String[] eatTypeNames = {"早餐", "中餐", "晚餐", "加餐"};
	
	/**
	 * The rows in display order. The two-argument constructor stores the caller's list itself, so
	 * the caller and this adapter share the same list.
	 */
	private LinkedList<StatusData> statusList;
	/**
	 * Each of these holds the status of the row most recently bound for its type. getView
	 * overwrites it on every bind, so it is not tied to any one row.
	 */
	private StatusDataPhoto statusPhoto;
	private StatusDataMedicine statusMedicine;
	private StatusDataSugar statusSugar;
	private StatusDataBMI statusBMI;
	private StatusDataSports statusSports;
	private StatusDataPressed statusPressed;

	/**
	 * dataComment and commentStatus are written by each comment send and read back by
	 * statusListListener when that send's response arrives.
	 */
	private Comment dataComment;
	private StatusData commentStatus;
	/**
	 * These hold the like built by the latest addSupport or cancleSupport call; addSupportListener
	 * reads addLikeStatus back from here.
	 */
	private LikeStatus addLikeStatus;
	private LikeStatus cancleLikeStatus;
	/**
	 * Used to inflate rows, resolve colours, start the zoom activity and show toasts;
	 * handleComment also casts it to FCActivity.
	 */
	Context context;
	/**
	 * Row of the last comment tap or like tap. A comment send reads it to pick its status; the
	 * like and cancel-like response listeners keep their own status.
	 * refreshPost shifts every row down, so after it this index names a different status.
	 */
	int currentPosition;
	/**
	 * sendButtonListener reads the comment text from this window and dismisses it once the text
	 * passes the blank check.
	 */
	EditTextPopupWindow menuEtWindow;

	/**
	 * SPORTS_NAME and SPORTS_ICON are parallel arrays indexed by a sport's type code, so that code
	 * must lie in 0..9. Entry 0 has icon resource 0, which shows no drawable.
	 */
	public static final String[] SPORTS_NAME = { "无", "骑行", "游泳", "健身操", "乒乓球",
			"羽毛球", "轮滑", "瑜伽", "跳舞", "其他" };

	public static final int[] SPORTS_ICON = { 0, R.drawable.ic_item_riding,
			R.drawable.ic_item_swimming, R.drawable.ic_item_fitness,
			R.drawable.ic_item_pingpang, R.drawable.ic_item_badminton,
			R.drawable.ic_item_skating, R.drawable.ic_item_youga,
			R.drawable.ic_item_dancing, R.drawable.ic_item_other };

	/**
	 * REASON_NAMES and REASON_ICONS are parallel arrays indexed directly by reason codes, so each
	 * code must lie in 0..6. Entry 0 is a placeholder with no icon.
	 */
	private static final String[] REASON_NAMES = { "0", "坏情绪", "喝酒", "疲劳", "吃药",
			"生病", "经期" };
	private static final int[] REASON_ICONS = { 0,
			R.drawable.ic_reason_emotion, R.drawable.ic_reason_drink,
			R.drawable.ic_reason_tired, R.drawable.ic_reason_pill,
			R.drawable.ic_reason_ill, R.drawable.ic_reason_menstrual };

	/**
	 * Comment taps call dispatchMessage rather than sendMessage, so handleMessage runs at once on
	 * the tapping thread instead of being queued. msg.what carries the row position.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Records the tapped row before the input window opens, so the later handleComment or
			// send posts to that row's status.
			currentPosition = msg.what;
			FriendHomeActivity.handleMsgFlag = Constants.FLAG_HOME_COMMENT;
			InputUtils.popupInputMethodWindow(context, false);
		};
	};
	

	/**
	 * Starts with an empty list, so rows come only from later addPost or refreshPost calls.
	 */
	public FriendHomeLvAdapter(Context context) {
		super();
		this.context = context;
		this.context.getResources().getStringArray(
				R.array.testList);
		// A fresh list owned by this adapter, unlike the one the other constructor receives.
		statusList = new LinkedList<StatusData>();
	}

	public FriendHomeLvAdapter(Context context, LinkedList<StatusData> statusList) {
		this.statusList = statusList;
		this.context = context;
	}

	/**
	 * Returns the live list, not a copy, so callers that change it must call notifyDataSetChanged
	 * themselves.
	 */
	public LinkedList<StatusData> getListStatusDatas() {
		return statusList;
	}

	@Override
	public int getCount() {
		return statusList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever refreshPost shifts rows down.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView hands getView a recycled convertView only from rows of the same type. That is
		// why the tag casts in getView's else branch match the status type.
		return statusList.get(position).getStatusType();
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every getItemViewType value to lie in 0..6 for this count; the six
		// status types handled in getView fit inside it.
		return 7;
	}

	/**
	 * Works in two stages. The first switch inflates a layout and caches its child views in a
	 * type-specific holder, or takes the cached holder from a recycled view. The second switch
	 * fills that holder from the status at this position. Only the holder matching statusType is
	 * non-null in the second stage.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewPhotoHolder viewPhotoHolder = null;
		ViewMedicineHolder viewMedicineHolder = null;
		ViewSugarHolder viewSugarHolder = null;
		ViewSportsHolder viewSportsHolder = null;
		ViewBMIHolder viewBMIHolder = null;
		ViewPressedHolder viewPressedHolder = null;

		int statusType = statusList.get(position).getStatusType();
		Log.i("jun_tag", "jun_tag home adapter: + statusType: " + statusType);

		// status types: 0 photo, 1 medicine, 2 sugar, 3 sports, 4 BMI, 5 blood pressure
		if (convertView == null) {
			switch (statusType) {
			case Constants.STATUS_TYPE_PHOTO:
				viewPhotoHolder = new ViewPhotoHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.friend_home_list_view_item_photo, null);
				
				viewPhotoHolder.itemTv = (TextView) convertView
						.findViewById(R.id.home_lv_item_status_msg);
				viewPhotoHolder.commentLv = (CommentListView) convertView
						.findViewById(R.id.home_lv_comment);
				viewPhotoHolder.supportCount = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewPhotoHolder.supportClick = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support);
				viewPhotoHolder.bottomComment = (TextView) convertView.findViewById(R.id.home_lv_item_bottom_comment);
				viewPhotoHolder.itemGridView = (ItemGridView) convertView.findViewById(R.id.home_item_gv);
				viewPhotoHolder.itemHeaderTime = (TextView) convertView.findViewById(R.id.home_lv_item_header_time);
				viewPhotoHolder.eatType = (TextView) convertView.findViewById(R.id.home_lv_item_status_eat);
				// The holder is stored as the view's tag so a later bind of a recycled view can
				// skip the findViewById lookups.
				convertView.setTag(viewPhotoHolder);
				break;
			case Constants.STATUS_TYPE_MEDICINE:
				viewMedicineHolder = new ViewMedicineHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.friend_home_list_view_item_medicine,
								null);
				viewMedicineHolder.itemViewMedicine = (MedicineItemView) convertView
						.findViewById(R.id.item_view_medicine);
				viewMedicineHolder.commentLv = (CommentListView) convertView
						.findViewById(R.id.home_lv_comment);
				viewMedicineHolder.supportCount = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewMedicineHolder.supportClick = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support);
				viewMedicineHolder.bottomComment = (TextView) convertView.findViewById(R.id.home_lv_item_bottom_comment);
				
				viewMedicineHolder.itemIv = (ImageView) convertView
						.findViewById(R.id.home_lv_item_image);
				viewMedicineHolder.itemHeaderTime = ((TextView) convertView
						.findViewById(R.id.home_lv_item_header_time));
				convertView.setTag(viewMedicineHolder);
				break;
				

			case Constants.STATUS_TYPE_SUGAR:
				viewSugarHolder = new ViewSugarHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.friend_home_list_view_item_sugar, null);
				viewSugarHolder.itemViewSuagr = (UIItemView) convertView
						.findViewById(R.id.item_view_sugar);
				viewSugarHolder.commentLv = (CommentListView) convertView
						.findViewById(R.id.home_lv_comment);
				viewSugarHolder.supportCount = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewSugarHolder.supportClick = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support);
				viewSugarHolder.reasonItemView = (ReasonItemView) convertView
						.findViewById(R.id.item_view_sugar_reason);
				viewSugarHolder.reasonSubmit = (RelativeLayout) convertView
						.findViewById(R.id.rl_reason_maybe);
				viewSugarHolder.bottomComment = (TextView) convertView.findViewById(R.id.home_lv_item_bottom_comment);
				viewSugarHolder.statusMsg = (TextView) convertView.findViewById(R.id.home_lv_item_status_msg);
				viewSugarHolder.itemHeaderTime = ((TextView) convertView
						.findViewById(R.id.home_lv_item_header_time));

				convertView.setTag(viewSugarHolder);
				break;

			case Constants.STATUS_TYPE_SPORTS:
				viewSportsHolder = new ViewSportsHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.friend_home_list_view_item_sports,
								null);
				viewSportsHolder.itemViewSports = (UIItemView) convertView
						.findViewById(R.id.item_view_sports);

				viewSportsHolder.commentLv = (CommentListView) convertView
						.findViewById(R.id.home_lv_comment);
				viewSportsHolder.supportCount = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewSportsHolder.supportClick = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support);
				viewSportsHolder.bottomComment = (TextView) convertView.findViewById(R.id.home_lv_item_bottom_comment);
				convertView.setTag(viewSportsHolder);
				viewSportsHolder.itemHeaderTime = ((TextView) convertView
						.findViewById(R.id.home_lv_item_header_time));

				break;

			case Constants.STATUS_TYPE_BMI:
				viewBMIHolder = new ViewBMIHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.friend_home_list_view_item_bmi, null);
				viewBMIHolder.bmiItemView = (UIItemView) convertView
						.findViewById(R.id.item_view_bmi);

				viewBMIHolder.bmiMsg = (TextView) convertView
						.findViewById(R.id.home_lv_item_status_msg);
				viewBMIHolder.supportCount = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewBMIHolder.supportClick = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support);
				viewBMIHolder.bottomComment = (TextView) convertView.findViewById(R.id.home_lv_item_bottom_comment);
				viewBMIHolder.commentLv = (CommentListView) convertView
						.findViewById(R.id.home_lv_comment);
				viewBMIHolder.itemHeaderTime = ((TextView) convertView
						.findViewById(R.id.home_lv_item_header_time));
				convertView.setTag(viewBMIHolder);
				break;

			case Constants.STATUS_TYPE_PRESSED:
				viewPressedHolder = new ViewPressedHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.friend_home_list_view_item_pressed,
								null);
				viewPressedHolder.reasonSubmit = (RelativeLayout) convertView
						.findViewById(R.id.rl_reason_maybe);
				viewPressedHolder.reasonItemView = (ReasonItemView) convertView
						.findViewById(R.id.item_view_pressed_reason);

				viewPressedHolder.pressedItemView = (PressedItemView) convertView
						.findViewById(R.id.item_view_pressed);
				viewPressedHolder.pressedMsg = (TextView) convertView
						.findViewById(R.id.home_lv_item_status_msg);
				viewPressedHolder.supportCount = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support_count);
				viewPressedHolder.supportClick = (TextView) convertView
						.findViewById(R.id.home_lv_item_bottom_support);
				viewPressedHolder.bottomComment = (TextView) convertView.findViewById(R.id.home_lv_item_bottom_comment);
				viewPressedHolder.commentLv = (CommentListView) convertView
						.findViewById(R.id.home_lv_comment);
				viewPressedHolder.itemHeaderTime = ((TextView) convertView
						.findViewById(R.id.home_lv_item_header_time));
				convertView.setTag(viewPressedHolder);
				break;

			}

		} else {
			// A recycled view already holds its holder in the tag, and its type matches statusType
			// because of getItemViewType.
			switch (statusType) {
			
			case Constants.STATUS_TYPE_PHOTO:
				viewPhotoHolder = (ViewPhotoHolder) convertView.getTag();
				break;

			case Constants.STATUS_TYPE_MEDICINE:
				viewMedicineHolder = (ViewMedicineHolder) convertView.getTag();
				break;

			case Constants.STATUS_TYPE_SUGAR:
				viewSugarHolder = (ViewSugarHolder) convertView.getTag();
				break;

			case Constants.STATUS_TYPE_SPORTS:
				viewSportsHolder = (ViewSportsHolder) convertView.getTag();
				break;

			case Constants.STATUS_TYPE_BMI:
				viewBMIHolder = (ViewBMIHolder) convertView.getTag();
				break;

			case Constants.STATUS_TYPE_PRESSED:
				viewPressedHolder = (ViewPressedHolder) convertView.getTag();
				break;

			}
		}

		// Every branch redoes all visible state, including visibility, text, icons and listeners,
		// because a recycled view still carries whatever the previous row set.
		switch (statusType) {

		case Constants.STATUS_TYPE_PHOTO:
			Log.i("jun_tag", "jun_tag status STATUS_TYPE_PHOTO position: "
					+ position);
			statusPhoto = (StatusDataPhoto) statusList.get(position);


			// An empty remark hides the message view; otherwise it is shown again, since a
			// recycled view may have been hidden before.
			if (statusPhoto.getDetailPhoto().getRemark().equals("")) {
				viewPhotoHolder.itemTv.setVisibility(View.GONE);
			} else {
				viewPhotoHolder.itemTv.setVisibility(View.VISIBLE);
				viewPhotoHolder.itemTv.setText((statusPhoto.getDetailPhoto()
						.getRemark()));
			}
			
			
			
			// The meal type string maps "1".."4" to indexes 0..3. For example, "3" gives typeCode
			// 2, which picks the third name and image. Any other non-null string keeps typeCode 0,
			// and a null string hides the label.
			String typeStr = ((StatusDataPhoto) statusList.get(position)).getDetailPhoto().getType();
			
			
			if(typeStr != null){
				viewPhotoHolder.eatType.setVisibility(View.VISIBLE);
				int typeCode = 0;
	        	if(typeStr.equals("1")){
	        		typeCode = 0;
	        	}else if(typeStr.equals("2")){
	        		typeCode = 1;
	        	}else if(typeStr.equals("3")){
	        		typeCode = 2;
	        	}else if(typeStr.equals("4")){
	        		typeCode = 3;
	        	}
	        	viewPhotoHolder.eatType.setText(eatTypeNames[typeCode]);
	        	viewPhotoHolder.eatType.setCompoundDrawablesWithIntrinsicBounds(eatTypeImages[typeCode], 0, 0, 0);	
			}else{
				viewPhotoHolder.eatType.setVisibility(View.GONE);
			}
			
			
			
			// The like count is the size of the status's support list followed by a fixed suffix.
			// Three likes show as "3赞".
			viewPhotoHolder.supportCount.setText(statusPhoto.getSupportList()
					.size() +  "赞");
			// A new comment adapter is built on every bind and stored on the status, so
			// getCommentAdapter(position) returns the one from this row's latest bind.
			statusPhoto.setCommentAdapter(new CommentLvAdapter(context,
					statusPhoto.getCommentsList(), false, position));
			viewPhotoHolder.commentLv.setAdapter(statusPhoto
					.getCommentAdapter());

			// hasSupport decides whether the button offers cancel-like or like, with the matching
			// icon.
			if (((StatusDataPhoto) statusList.get(position)).isHasSupport()) {
				viewPhotoHolder.supportClick.setText("取消赞");
				viewPhotoHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewPhotoHolder.supportClick.setText("点赞");
				viewPhotoHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_support, 0, 0, 0);
			}

			// The listener reads hasSupport again when tapped rather than using the value at bind
			// time. It redraws at once, before the request returns, so the button changes only
			// when the response listener updates the status and redraws again.
			viewPhotoHolder.supportClick.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((StatusDataPhoto) statusList.get(position))
									.isHasSupport()) {
								cancleSupport(position);
							} else {
								addSupport(position);
							}
							notifyDataSetChanged();
						}
					});

			// Sends the row position through the handler. Every status type wires its comment
			// button the same way.
			viewPhotoHolder.bottomComment
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});

			viewPhotoHolder.itemGridView.setAdapter(statusPhoto
					.getPhotoGridAdapter());
			viewPhotoHolder.itemGridView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> items, View view,
								int positionGV, long id) {
							// The zoom activity receives the tapped cell index and the whole
							// picture list as JSON, so it can open at that picture.
							Intent intent = new Intent(context,
									ItemImageZoomActivity.class);
							intent.putExtra("current_position", positionGV);
							intent.putExtra(
									"picture_list",
									JsonMapper.listToJson(((StatusDataPhoto) statusList
											.get(position)).getDetailPhoto()
											.getPictureList()));
							context.startActivity(intent);
						}
					});

			viewPhotoHolder.itemHeaderTime.setText(statusPhoto.getTimeShow()
					.getFriendStatusTime());

			break;
		case Constants.STATUS_TYPE_MEDICINE:
			Log.i("jun_tag", "jun_tag status STATUS_TYPE_MEDICINE position: "
					+ position);
			// Medicine rows show one item whose verb and unit depend on the medicine type.
			statusMedicine = (StatusDataMedicine) statusList.get(position);
			viewMedicineHolder.supportCount.setText(statusMedicine
					.getSupportList().size() + "赞");
			statusMedicine.setCommentAdapter(new CommentLvAdapter(context,
					statusMedicine.getCommentsList(), false, position));

			// The item view is cleared, filled and committed on every bind, since a recycled row
			// arrives holding the last row's items.
			viewMedicineHolder.itemViewMedicine.clear();
			// An oral dose shows its count with "片": a count of 2 reads "2片". Any other type is
			// shown as an injection with "u": a count of 8 reads "8u".
			if (statusMedicine.getDetailMedicine().getMedicineType() == Constants.MEDICINE_TYPE_ORAL) {
				viewMedicineHolder.itemViewMedicine.addBasicItem(
						R.drawable.ic_item_medicine, "服用",
						statusMedicine.getDetailMedicine().getRemark(),
						statusMedicine.getDetailMedicine().getMedicineCount()
								+ "片", R.drawable.ic_item_normal, "坚持服药");
			} else {
				viewMedicineHolder.itemViewMedicine.addBasicItem(
						R.drawable.ic_item_medicine, "注射",
						statusMedicine.getDetailMedicine().getRemark(),
						statusMedicine.getDetailMedicine().getMedicineCount()
								+ "u", R.drawable.ic_item_normal, "坚持服药");
			}
			viewMedicineHolder.itemViewMedicine.commit();

			viewMedicineHolder.commentLv.setAdapter(statusMedicine
					.getCommentAdapter());

			// Loads the medicine image into the row, with a default drawable until the image
			// arrives.
			SingletonFactory
					.getInstance()
					.getImageLoader()
					.setDefaultDrawable(R.drawable.default_empty_photo)
					.get(statusMedicine.getDetailMedicine().getImgUrl(),
							viewMedicineHolder.itemIv);

			viewMedicineHolder.itemIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a single-picture list so the zoom activity can be opened at index 0
					// with the same extras as photo rows.
					List<PictureInfo> pictureList = new ArrayList<PictureInfo>();
					PictureInfo pictureInfo = new PictureInfo();
					pictureInfo.setBigPictureUrl(((StatusDataMedicine) statusList
							.get(position)).getDetailMedicine().getImgUrl());
					pictureList.add(pictureInfo);
					Intent intent = new Intent(context,
							ItemImageZoomActivity.class);
					intent.putExtra("current_position", 0);
					intent.putExtra("picture_list",
							JsonMapper.listToJson(pictureList));
					context.startActivity(intent);
				}
			});

			if (((StatusDataMedicine) statusList.get(position)).isHasSupport()) {
				viewMedicineHolder.supportClick.setText("取消赞");
				viewMedicineHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewMedicineHolder.supportClick.setText("点赞");
				viewMedicineHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_support, 0, 0, 0);
			}
			viewMedicineHolder.supportClick
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((StatusDataMedicine) statusList.get(position))
									.isHasSupport()) {
								cancleSupport(position);
							} else {
								addSupport(position);
							}
							notifyDataSetChanged();
						}
					});

			viewMedicineHolder.bottomComment
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});

			viewMedicineHolder.itemHeaderTime.setText(statusMedicine
					.getTimeShow().getFriendStatusTime());

			break;

		case Constants.STATUS_TYPE_SUGAR:
			// Sugar rows clear the item view before reading the status, for the same recycling
			// reason as medicine rows.
			viewSugarHolder.itemViewSuagr.clear();
			statusSugar = (StatusDataSugar) statusList.get(position);
			Log.i("jun_tag", "jun_tag status STATUS_TYPE_SUGAR position: "
					+ position);

			Log.i("jun_tag", "jun_tag status statusSugar.getHeaderImgUrl(): "
					+ statusSugar.getHeaderImgUrl());

			// The sugar flag picks the icon and label. Any flag other than low or normal is shown
			// as high.
			if (statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_LOW) {
				viewSugarHolder.itemViewSuagr.addBasicItem(R.drawable.ic_item_sugar,
						"血糖", String.valueOf(statusSugar.getDetailSugar()
								.getSugarValue()), R.drawable.ic_item_warn, "血糖过低", "mmol/L");

			} else if (statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL) {
				viewSugarHolder.itemViewSuagr.addBasicItem(R.drawable.ic_item_sugar,
						"血糖", String.valueOf(statusSugar.getDetailSugar()
								.getSugarValue()), R.drawable.ic_item_normal, "血糖正常", "mmol/L");
			} else {
				viewSugarHolder.itemViewSuagr.addBasicItem(R.drawable.ic_item_sugar,
						"血糖", String.valueOf(statusSugar.getDetailSugar()
								.getSugarValue()), R.drawable.ic_item_warn, "血糖过高", "mmol/L");
			}

			viewSugarHolder.itemViewSuagr.commit();

			// The value colour is set after commit, through getItemValue, and follows the same
			// three-way flag split as the label.
			if (statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_LOW) {
				viewSugarHolder.itemViewSuagr.getItemValue().setTextColor(
						context.getResources().getColor(R.color.tangqu_low));
			} else if (statusSugar.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL) {
				viewSugarHolder.itemViewSuagr.getItemValue().setTextColor(
						context.getResources().getColor(R.color.tangqu_normal));
			} else {
				viewSugarHolder.itemViewSuagr.getItemValue().setTextColor(
						context.getResources().getColor(R.color.tangqu_up));
			}

			// Each reason code adds one icon and name. An empty array hides the whole reason block
			// instead of leaving the last row's reasons visible.
			int[] reasons = statusSugar.getDetailSugar().getReason();
			if (reasons.length > 0) {
				viewSugarHolder.reasonSubmit.setVisibility(View.VISIBLE);
				viewSugarHolder.reasonItemView.clear();
				for (int i = 0; i < reasons.length; i++) {
					viewSugarHolder.reasonItemView.addBasicItem(REASON_ICONS[reasons[i]],
							REASON_NAMES[reasons[i]], null);
				}
				viewSugarHolder.reasonItemView.commit();
			} else {
				viewSugarHolder.reasonSubmit.setVisibility(View.GONE);
			}

			// Same rule as photo remarks: an empty remark hides the message, anything else shows
			// it.
			if (statusSugar.getDetailSugar().getRemark().equals("")) {
				viewSugarHolder.statusMsg.setVisibility(View.GONE);
			} else {
				viewSugarHolder.statusMsg.setVisibility(View.VISIBLE);
				viewSugarHolder.statusMsg.setText(statusSugar.getDetailSugar().getRemark());
			}

			viewSugarHolder.supportCount.setText(statusSugar.getSupportList()
					.size() + "赞");
			statusSugar.setCommentAdapter(new CommentLvAdapter(context, statusSugar
					.getCommentsList(), false, position));
			viewSugarHolder.commentLv.setAdapter(statusSugar.getCommentAdapter());

			if (((StatusDataSugar) statusList.get(position)).isHasSupport()) {
				viewSugarHolder.supportClick.setText("取消赞");
				viewSugarHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewSugarHolder.supportClick.setText("点赞");
				viewSugarHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_support, 0, 0, 0);
			}
			viewSugarHolder.supportClick
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((StatusDataSugar) statusList.get(position))
									.isHasSupport()) {
								cancleSupport(position);
							} else {
								addSupport(position);
							}
							notifyDataSetChanged();
						}
					});

			viewSugarHolder.bottomComment
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});

			viewSugarHolder.itemHeaderTime.setText(statusSugar.getTimeShow()
					.getFriendStatusTime());

			break;

		case Constants.STATUS_TYPE_SPORTS:
			Log.i("jun_tag", "jun_tag status STATUS_TYPE_SPORTS position: "
					+ position);
			// The step-count entry is always added first, then one entry per recorded sport.
			viewSportsHolder.itemViewSports.clear();

			statusSports = (StatusDataSports) statusList.get(position);

			viewSportsHolder.itemViewSports.addBasicItem(
					R.drawable.ic_item_step_count, "计步",
					statusSports.getDetailSports().getJibu() + "步",
					R.drawable.ic_item_normal, "坚持运动");

			// A null sport list leaves only the step entry.
			if (statusSports.getDetailSports().getSportList() != null) {
				for (Sport sport : statusSports.getDetailSports().getSportList()) {
					int sportTypeCode = sport.getSportType();

					// The sport type code indexes SPORTS_ICON and SPORTS_NAME directly.
					viewSportsHolder.itemViewSports.addBasicItem(
							SPORTS_ICON[sportTypeCode],
							SPORTS_NAME[sportTypeCode], sport.getSportTime()
									+ "分钟", R.drawable.ic_item_normal, "坚持运动");
				}
			}
			
			viewSportsHolder.itemViewSports.commit();

			viewSportsHolder.supportCount.setText(statusSports
					.getSupportList().size() + "赞");
			statusSports.setCommentAdapter(new CommentLvAdapter(context,
					statusList.get(position).getCommentsList(), false, position));
			viewSportsHolder.commentLv.setAdapter(statusSports
					.getCommentAdapter());

			if (((StatusDataSports) statusList.get(position)).isHasSupport()) {
				viewSportsHolder.supportClick.setText("取消赞");
				viewSportsHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewSportsHolder.supportClick.setText("点赞");
				viewSportsHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_support, 0, 0, 0);
			}
			viewSportsHolder.supportClick
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((StatusDataSports) statusList.get(position))
									.isHasSupport()) {
								cancleSupport(position);
							} else {
								addSupport(position);
							}
							notifyDataSetChanged();
						}
					});

			viewSportsHolder.bottomComment
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});

			viewSportsHolder.itemHeaderTime.setText(statusSports
					.getTimeShow().getFriendStatusTime());

			break;

		case Constants.STATUS_TYPE_BMI:
			Log.i("jun_tag", "jun_tag  STATUS_TYPE_BMI 3");
			viewBMIHolder.bmiItemView.clear();
			statusBMI = (StatusDataBMI) statusList.get(position);

			String bmiMsg;
			int bmiImage;
			// The message and icon come from the BMI value itself. For example, 17.0 is below 18.5
			// and reads low; 22.0 is below 24.0 and reads normal; 24.0 or above reads high.
			if (statusBMI.getDetailBMI().getBmi() < 18.5) {
				bmiMsg = "BMI偏低";
				bmiImage = R.drawable.ic_item_warn;
			} else if (statusBMI.getDetailBMI().getBmi() < 24.0f) {
				bmiMsg = "BMI正常";
				bmiImage = R.drawable.ic_item_normal;
			} else {
				bmiMsg = "BMI偏高";
				bmiImage = R.drawable.ic_item_warn;
			}

			viewBMIHolder.bmiItemView.addBasicItem(R.drawable.ic_item_bmi,
					"BMI", statusBMI.getDetailBMI().getBmi() + "", bmiImage,
					bmiMsg);
			viewBMIHolder.bmiItemView.commit();

			// The value colour comes from getBmiFlag, not from the BMI value, so it follows
			// whatever flag the status carries.
			if (statusBMI.getBmiFlag() == Constants.FLAG_BMI_LOW) {
				viewBMIHolder.bmiItemView.getItemValue().setTextColor(
						context.getResources().getColor(R.color.tangqu_low));
			} else if (statusBMI.getBmiFlag() == Constants.FLAG_BMI_NORMAL) {
				viewBMIHolder.bmiItemView.getItemValue().setTextColor(
						context.getResources().getColor(R.color.tangqu_normal));
			} else {
				viewBMIHolder.bmiItemView.getItemValue().setTextColor(
						context.getResources().getColor(R.color.tangqu_up));
			}

			statusBMI.setCommentAdapter(new CommentLvAdapter(context, statusList
					.get(position).getCommentsList(), false, position));
			viewBMIHolder.commentLv.setAdapter(statusBMI.getCommentAdapter());

			viewBMIHolder.supportCount.setText(statusBMI.getSupportList().size()
					+ "赞");
			if (((StatusDataBMI) statusList.get(position)).isHasSupport()) {
				viewBMIHolder.supportClick.setText("取消赞");
				viewBMIHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewBMIHolder.supportClick.setText("点赞");
				viewBMIHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_support, 0, 0, 0);
			}
			viewBMIHolder.supportClick.setOnClickListener(new OnClickListener() {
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

			viewBMIHolder.bottomComment
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});

			viewBMIHolder.itemHeaderTime.setText(statusBMI.getTimeShow()
					.getFriendStatusTime());
			break;

		case Constants.STATUS_TYPE_PRESSED:
			Log.i("jun_tag", "jun_tag  STATUS_TYPE_PRESSED 3");
			viewPressedHolder.pressedItemView.clear();
			statusPressed = (StatusDataPressed) statusList.get(position);
			// The pressure flag picks the icon and label. Any flag other than low or normal is
			// shown as high. Each branch passes the low value, then the high value.
			if (statusPressed.getPressFlag() == Constants.FLAG_PRESS_LOW) {
				viewPressedHolder.pressedItemView.addBasicItem(
						R.drawable.ic_item_pressed, "血压", statusPressed
								.getDetailPressed().getLowPressed(),
						statusPressed.getDetailPressed().getUpPressed(),
						R.drawable.ic_item_warn, "血压偏低");

			} else if (statusPressed.getPressFlag() == Constants.FLAG_PRESS_NORMAL) {
				viewPressedHolder.pressedItemView.addBasicItem(
						R.drawable.ic_item_pressed, "血压", statusPressed
								.getDetailPressed().getLowPressed() + "",
						statusPressed.getDetailPressed().getUpPressed() + "",
						R.drawable.ic_item_normal, "血压正常");
			} else {
				viewPressedHolder.pressedItemView.addBasicItem(
						R.drawable.ic_item_pressed, "血压", statusPressed
								.getDetailPressed().getLowPressed(),
						statusPressed.getDetailPressed().getUpPressed(),
						R.drawable.ic_item_warn, "血压偏高");
			}
			viewPressedHolder.pressedItemView.commit();

			// Both pressure numbers take the same colour, chosen by the same three-way flag split.
			if (statusPressed.getPressFlag() == Constants.FLAG_PRESS_LOW) {
				viewPressedHolder.pressedItemView.getItemPressedLow().setTextColor(
						context.getResources().getColor(R.color.tangqu_low));
				viewPressedHolder.pressedItemView.getItemPressedUp().setTextColor(
						context.getResources().getColor(R.color.tangqu_low));
			} else if (statusPressed.getPressFlag() == Constants.FLAG_PRESS_NORMAL) {
				viewPressedHolder.pressedItemView.getItemPressedLow().setTextColor(
						context.getResources().getColor(R.color.tangqu_normal));
				viewPressedHolder.pressedItemView.getItemPressedUp().setTextColor(
						context.getResources().getColor(R.color.tangqu_normal));
			} else {
				viewPressedHolder.pressedItemView.getItemPressedLow().setTextColor(
						context.getResources().getColor(R.color.tangqu_up));
				viewPressedHolder.pressedItemView.getItemPressedUp().setTextColor(
						context.getResources().getColor(R.color.tangqu_up));
			}

			statusPressed.setCommentAdapter(new CommentLvAdapter(context,
					statusList.get(position).getCommentsList(), false, position));
			viewPressedHolder.commentLv.setAdapter(statusPressed
					.getCommentAdapter());

			viewPressedHolder.supportCount.setText(statusPressed
					.getSupportList().size() + "赞");

			if (((StatusDataPressed) statusList.get(position)).isHasSupport()) {
				viewPressedHolder.supportClick.setText("取消赞");
				viewPressedHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_supported, 0, 0, 0);
			} else {
				viewPressedHolder.supportClick.setText("点赞");
				viewPressedHolder.supportClick
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_item_support, 0, 0, 0);
			}

			viewPressedHolder.supportClick
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((StatusDataPressed) statusList.get(position))
									.isHasSupport()) {
								cancleSupport(position);
							} else {
								addSupport(position);
							}
							notifyDataSetChanged();
						}
					});

			viewPressedHolder.bottomComment
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = position;
							handler.dispatchMessage(msg);
						}
					});

			viewPressedHolder.itemHeaderTime.setText(statusPressed.getTimeShow()
					.getFriendStatusTime());

			// An empty remark hides the message view; otherwise it is shown with the remark text.
			if (statusPressed.getDetailPressed().getRemark()
					.equals("")) {
				viewPressedHolder.pressedMsg.setVisibility(View.GONE);
			} else {
				viewPressedHolder.pressedMsg.setVisibility(View.VISIBLE);
				viewPressedHolder.pressedMsg.setText(statusPressed.getDetailPressed()
						.getRemark());
			}

			// Reasons work as for sugar rows: codes index REASON_ICONS and REASON_NAMES, and an
			// empty array hides the block.
			int[] pressedReasons = ((StatusDataPressed) statusList
					.get(position)).getDetailPressed().getReason();
			if (pressedReasons.length > 0) {
				viewPressedHolder.reasonSubmit.setVisibility(View.VISIBLE);
				viewPressedHolder.reasonItemView.clear();
				for (int i = 0; i < pressedReasons.length; i++) {
					viewPressedHolder.reasonItemView.addBasicItem(
							REASON_ICONS[pressedReasons[i]],
							REASON_NAMES[pressedReasons[i]], null);
					Log.i("jun_tag", "jun_tag pressed reason pressedReasons[i]: "
							+ pressedReasons[i]);
				}
				viewPressedHolder.reasonItemView.commit();
			} else {
				viewPressedHolder.reasonSubmit.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}
	
	
	/**
	 * Holds the views every row layout provides. Not every layout fills every field: itemTv is set
	 * only for photo rows and itemIv only for medicine rows.
	 */
	class ViewHolder {
		TextView itemTv;
		ImageView itemIv;
		TextView itemHeaderTime;
		CommentListView commentLv;
		TextView supportCount;
		TextView supportClick;
		TextView bottomComment;
	}

	class ViewPhotoHolder extends ViewHolder {
		ItemGridView itemGridView;
		TextView photoMsg;
		TextView eatType;
	}
	
	class ViewMedicineHolder extends ViewHolder {
		MedicineItemView itemViewMedicine;
		TextView photoMsg;
	}
	
	/**
	 * Sugar rows add the reason list and its container; reasonSubmit is the container whose
	 * visibility reflects whether any reasons exist.
	 */
	class ViewSugarHolder extends ViewHolder {
		UIItemView itemViewSuagr;
		TextView statusMsg;
		ReasonItemView reasonItemView;
		RelativeLayout reasonSubmit;
	}
	
	class ViewSportsHolder extends ViewHolder {
		UIItemView itemViewSports;
		TextView photoMsg;
	}

	class ViewBMIHolder extends ViewHolder {
		UIItemView bmiItemView;
		TextView bmiMsg;
	}

	/**
	 * Pressure rows carry the same reason list and container as sugar rows, plus the two-value
	 * pressure item.
	 */
	class ViewPressedHolder extends ViewHolder {
		PressedItemView pressedItemView;
		TextView pressedMsg;
		ReasonItemView reasonItemView;
		RelativeLayout reasonSubmit;
	}
	

	/**
	 * Appends the new statuses at the end in their given order. It does not redraw, so the caller
	 * must call notifyDataSetChanged.
	 */
	public void addPost(LinkedList<StatusData> newStatusList) {
		for (int i = 0; i < newStatusList.size(); i++) {
			statusList.add(newStatusList.get(i));
		}
	}

	/**
	 * Walks the new list backwards with addFirst so the statuses keep their order at the top.
	 * Adding [A, B] to [X] gives [B, X] and then [A, B, X]. It does not redraw.
	 */
	public void refreshPost(LinkedList<StatusData> newStatusList) {
		for (int i = newStatusList.size() - 1; i >= 0; i--) {
			statusList.addFirst(newStatusList.get(i));
		}
	}

	/**
	 * Posts the popup window's text as a comment on the row in currentPosition.
	 */
	private View.OnClickListener sendButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The blank check trims the text, but the stored content is untrimmed: "  hi " passes
			// and is sent as "  hi ".
			if (menuEtWindow.getText().trim().equals("")) {
				Toast.makeText(context, "评论不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				menuEtWindow.dismiss();
				dataComment = new Comment();
				dataComment.setContent(menuEtWindow.getText());
				dataComment.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
				// The target status is captured in commentStatus so the response listener appends
				// to that status object, not to whatever row currentPosition names later.
				commentStatus = statusList.get(currentPosition);
				dataComment.setStatusId(statusList.get(currentPosition).getStatusesId());
				RequestManager.getInstance().call(new AddCommentApi(dataComment,
						statusListListener, errorListener, null), "REVERT");
			}
		}
	};

	/**
	 * On success, appends dataComment (the comment built by the latest send) to the status that
	 * send targeted. It then redraws and sets FriendHomeActivity.commentFlag.
	 */
	private Response.Listener<AddCommentResult> statusListListener = new Response.Listener<AddCommentResult>() {

		@Override
		public void onResponse(AddCommentResult response) {
			Log.i("jun_tag", "jun_tag   comment statusListListener: "
					+ response.toString());
			// The comment object sent is added locally as-is, without using anything from the
			// response.
			commentStatus.getCommentsList().add(dataComment);
			Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
			FriendHomeActivity.commentFlag = true;
		}
	};

	/**
	 * Shared by sendButtonListener and handleComment. On failure nothing is added locally, so the
	 * comment list stays unchanged.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: "
					+ error.toString());
			Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Records the row and hands its status to the response listener. The like is identified
	 * by status id and the current user's id.
	 */
	private void cancleSupport(int position) {
		Toast.makeText(context, "取消赞", Toast.LENGTH_SHORT).show();
		// Records the row, although the response listener works on the status passed to
		// cancleSupportListener instead.
		currentPosition = position;
		cancleLikeStatus = new LikeStatus();
		cancleLikeStatus.setStatusId(statusList.get(position).getStatusesId());
		cancleLikeStatus.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
		// The listener is built for this row's status object, so the response updates that status
		// even if the list shifts in between.
		RequestManager.getInstance().call(
				new CancleSupportApi(cancleLikeStatus, cancleSupportListener(statusList.get(position)),
						cancleSupportErrorListener, null), "REVERT");
	}
	
	
	/**
	 * Records the row and hands its status to the response listener. The like sent, and
	 * later stored locally, carries the status id and the current user's id.
	 */
	private void addSupport(int position) {
		Toast.makeText(context, "点赞", Toast.LENGTH_SHORT).show();
		currentPosition = position;
		addLikeStatus = new LikeStatus();
		addLikeStatus.setStatusId(statusList.get(position).getStatusesId());
		addLikeStatus.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
		// likedStatus and likeStatus are captured in finals so the response updates the tapped
		// status, even if currentPosition or addLikeStatus are overwritten before it arrives.
		final StatusData likedStatus = statusList.get(position);
		final LikeStatus likeStatus = addLikeStatus;
		RequestManager.getInstance().call(new AddSupportApi(addLikeStatus,
				new Response.Listener<AddSupportResult>() {
					@Override
					public void onResponse(AddSupportResult response) {
						// Adds the like locally only after the server succeeds. The like count and
						// button state change on the following redraw.
						likedStatus.getSupportList().add(likeStatus);
						likedStatus.setHasSupport(true);
						Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
					}
				}, addSupportErrorListener, null), "REVERT");
	}

	/**
	 * Reads currentPosition and addLikeStatus when the response arrives, so it acts on whatever
	 * those fields hold at that moment.
	 */
	private Response.Listener<AddSupportResult> addSupportListener = new Response.Listener<AddSupportResult>() {

		@Override
		public void onResponse(AddSupportResult response) {
			Log.i("jun_tag", "jun_tag   comment statusListListener: "
					+ response.toString());
			statusList.get(currentPosition).getSupportList().add(addLikeStatus);
			statusList.get(currentPosition).setHasSupport(true);
			Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
		}
	};

	/**
	 * On failure the status keeps its support list and hasSupport value, so the row still shows
	 * the state it had before the tap.
	 */
	private Response.ErrorListener addSupportErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: "
					+ error.toString());
			Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Builds a listener bound to one status, so the response edits that status regardless of later
	 * taps.
	 */
	private Response.Listener<CancleSupportResult> cancleSupportListener(final StatusData target) {
		return new Response.Listener<CancleSupportResult>() {

			@Override
			public void onResponse(CancleSupportResult response) {
				Log.i("jun_tag", "jun_tag   comment statusListListener: "
						+ response.toString());

				// removes the current user's like locally and from the database
				int position = 0;
				List<LikeStatus> likeStatusList = target
						.getSupportList();
				// position always equals i at each check. A match removes that index and steps
				// both back, so every like by the current user is removed. For example, with likes
				// from users 5 and 9 and current user 9: i=0 does not match; at i=1 the like is
				// removed, both drop to 0, position rises to 1, and the loop ends.
				for (int i = 0; i < likeStatusList.size(); i++) {
					LikeStatus item = likeStatusList.get(i);

					if (item.getUserId() == UserLogic.getInstance().getUserInfo().getUserId()) {
						// Starts one background delete for each removed like, keyed by that like's
						// status id, before the local list entry is removed.
						new CancelLikeTask().execute(target
								.getSupportList().get(position).getStatusId());
						target.getSupportList()
								.remove(position);
						target.setHasSupport(false);
						i--;
						position--;
					}
					position++;
				}

				Toast.makeText(context, "取消赞成功", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Deletes the like rows for the status id in params[0] from the local database on a background
	 * thread, keeping disk work off the main thread.
	 */
	class CancelLikeTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			DbStore.getInstance().getLikeTable().deleteLike(params[0]);
			return null;
		}

	}

	private Response.ErrorListener cancleSupportErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: "
					+ error.toString());
			Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Posts the given text as a comment on the row recorded by the last comment tap. Unlike
	 * sendButtonListener, it does no blank check.
	 */
	public void handleComment(String commentContents) {
		dataComment = new Comment();
		dataComment.setContent(commentContents);
		dataComment.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
		// As in sendButtonListener, the target status is captured so the response appends to it.
		commentStatus = statusList.get(currentPosition);
		dataComment.setStatusId(statusList.get(currentPosition).getStatusesId());
		// Passes the context cast to FCActivity, so calling this with any other Context throws
		// ClassCastException.
		RequestManager.getInstance().call(new AddCommentApi(dataComment,
				statusListListener, errorListener, (FCActivity)context), "REVERT");
	}

	/**
	 * Returns the adapter stored on the status by that row's most recent getView bind.
	 */
	public CommentLvAdapter getCommentAdapter(int position) {
		return statusList.get(position).getCommentAdapter();
	}
}
