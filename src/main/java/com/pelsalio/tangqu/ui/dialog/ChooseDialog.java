/*
 * An abstract choice dialog: subclasses supply the title, the string items and whether to show a
 * row of avatars. initDialog inflates the layout, builds a fixed grid of five avatar images, fills
 * the list from getData and shows or hides the title and grid. One onItemClick serves both the
 * list and the grid and tells them apart by the view that sent the click. List clicks report the
 * position to OnItemClickListener, and grid clicks report the drawable id to AvatarListener. Both
 * listeners are optional; they are set from outside before the dialog is used.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWDialog;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ChooseDialogAdapter;
import com.pelsalio.tangqu.adapter.ChooseShareDlgAdapter;
import com.pelsalio.tangqu.model.ItemData;
import com.pelsalio.tangqu.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:通用选择对话框：
 */
public abstract class ChooseDialog extends CWDialog implements AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private ListView listview;
	private TextView tvCancel;
	private List<String> data;
	
	private OnItemClickListener mOnItemClickListener;
	private NoScrollGridView avatarGrid;
	private  AvatarListener mAvatarListener;
	private ChooseShareDlgAdapter avaAdapter;
	/**
	 * Avatar items for the grid, refilled on every initDialog.
	 */
	private ArrayList<ItemData> mData;
	
	public ChooseDialog() {
		super();
		mData = new ArrayList<ItemData>();
	}
	@Override
	protected void initDialog(Dialog dialog) {
		
		View view = inflateContentView(R.layout.dialog_choose);
		avatarGrid = (NoScrollGridView) view.findViewById(R.id.avatar_gridview);
		avaAdapter = new ChooseShareDlgAdapter(getActivity(), false);
		// Clearing both the list and the adapter before refilling keeps exactly five avatars if
		// initDialog runs again.
		mData.clear();
		avaAdapter.clear();
		mData.add(new ItemData(R.drawable.new_avatar_1 ,""));
		mData.add(new ItemData(R.drawable.new_avatar_2 ,""));
		mData.add(new ItemData(R.drawable.new_avatar_3 ,""));
		mData.add(new ItemData(R.drawable.new_avatar_4 ,""));
		mData.add(new ItemData(R.drawable.new_avatar_5 ,""));
		
		if (mData != null && mData.size() > 0) {
			avaAdapter.addData(mData);
			avatarGrid.setAdapter(avaAdapter);
			avatarGrid.setOnItemClickListener(this);
		}
		
		
		listview = (ListView) view.findViewById(R.id.listview_dialog);
		tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		
		data = getData();
		// A null or empty list leaves the ListView without an adapter, though it still gets the
		// click listener.
		if(data != null && data.size() > 0){
			ChooseDialogAdapter adapter = new ChooseDialogAdapter(getActivity());
			adapter.addData(data);
			listview.setAdapter(adapter);
		}
		
		listview.setOnItemClickListener(this);
		
		String title = getTitle();
		if (!TextUtils.isEmpty(title)){
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}else{
			tvTitle.setVisibility(View.GONE);
		}
		
		// The grid is always built; getAvatar only decides whether it is visible.
		if (getAvatar()) {
			avatarGrid.setVisibility(View.VISIBLE);
		}else{
			avatarGrid.setVisibility(View.GONE);
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setContentView(view);
	}
	
	/**
	 * True shows the avatar grid above the list.
	 */
	protected abstract boolean getAvatar();
	
	protected abstract String getTitle();
	
	/**
	 * Items shown in the list; null or empty shows no rows.
	 */
	protected abstract  List<String> getData();
	
	@Override
	public void onItemClick(AdapterView<?> listview, View parent, int position, long id) {
		// Compared by identity; the parameter shadows the field, which is why this.listview is
		// needed.
		if(this.listview == listview){
			if(mOnItemClickListener != null){
				mOnItemClickListener.onItemClick(position);
			}
		}else if(avatarGrid == listview){
			if (mAvatarListener != null) {
				// Reports the item's drawable resource id, not its grid position.
				mAvatarListener.onAvatar(avaAdapter.getItem(position).getImageId());
			}
			
		}
		
	}
	
	/**
	 * onItemClick never dismisses the dialog, so the listener must close it if needed.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.mOnItemClickListener = onItemClickListener;
	}
	
	public void setAvatarListener(AvatarListener mAvatarListener) {
		this.mAvatarListener = mAvatarListener;
	}
	
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
	
	public interface AvatarListener{
		void onAvatar(int imageId);
	}


}
