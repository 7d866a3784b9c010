/*
 * Lets the user pick one entry from a list whose kind comes from the list_type extra, with the
 * current choice passed in as JSON under selected_value and marked in the list. Provinces and
 * medicine types come from the local database, sugar types from the static arrays, and
 * departments, roles, hospitals and forums from network requests answered by getOkListener or
 * getErrListener. Tapping a department, hospital, role or sugar-type row returns its JSON under
 * selected_value with RESULT_OK. Tapping a province, forum or medicine opens ChooseListSecondAty,
 * and that screen's extras are forwarded back. mErrorLayout shows loading until the list is
 * filled, then hides or reports no data.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.db.DataBaseHelper;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ChooseListAdapter;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.Area;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tangqu.model.CommunityForum;
import com.pelsalio.tangqu.model.Hospital;
import com.pelsalio.tangqu.model.MedicineInfo;
import com.pelsalio.tangqu.model.RoleInfo;
import com.pelsalio.tangqu.model.Room;
import com.pelsalio.tangqu.model.TangType;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChooseListAty extends BaseActivity {

	public static final String TAG = ChooseListAty.class.getSimpleName();
	private static final int request_code_choose_sublist = 0;
	
	/**
	 * typeNames and typeIds are parallel: index i gives the name and id of one TangType, so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] typeNames = new String[] {"咖啡不加糖(Ⅰ型)", "苦瓜加粗粮(Ⅱ型)", "妈妈减糖忙(妊娠型)",
													"出水一芙蓉(特殊型)", "小荷尖尖角(糖前)", "不识真面目(不知道)"};
	private static final int[] typeIds = new int[] {3, 4, 5, 6, 2, 45};
	
	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	
	@ViewInject(R.id.choose_list)
	private ListView chooseList;
	
	@ViewInject(R.id.error_layout)
	private EmptyLayout mErrorLayout;
	
	private ChooseListAdapter adapter;
	private Intent fromIntent;
	
	private List<ChooseListItem> mData = new ArrayList<ChooseListItem>();
	private ChooseListItem checkedItem;
	/**
	 * Taken from the incoming hospital so that a picked hospital is sent back with the same area
	 * id.
	 */
	private String hospitalAreaId;
	/**
	 * Type of the incoming medicine; it is used for the database lookup and copied onto the tapped
	 * medicine before the second list opens.
	 */
	private int mediType = 0;
	
	private int currentListType;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_list_choose;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initFromIntent must run first, since setTitle switches on currentListType, which it
		// sets.
		initFromIntent();
		initView();
	}

	private void initView() {
		setTitle();
	}
	
	private void initFromIntent() {
		// Title 来自哪个取值
		fromIntent = getIntent();
		// Falls back to the area list when no list_type is given.
		currentListType = fromIntent.getIntExtra("list_type", Constants.CHOOSE_LIST_TYPE_AREA);
		
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bg_head_empty_view, null);
		// The header is added before the adapter is set and is not selectable, so every list
		// position is one more than its adapter index; the click handler subtracts one.
		chooseList.addHeaderView(headerView, null, false);
		adapter = new ChooseListAdapter(this);
		adapter.clear();
		adapter.addData(mData);
		chooseList.setAdapter(adapter);
		
		String checkVal = fromIntent.getStringExtra("selected_value");
		// 2:加载中 3:无数据 4:隐藏
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		switch (currentListType) {
		case Constants.CHOOSE_LIST_TYPE_AREA:	//省份
			// Each branch parses selected_value as the model type of its list, and the casts that
			// follow depend on that.
			checkedItem = new Gson().fromJson(checkVal, Area.class);
			DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
			dbHelper.openDatabase();
			List<Area> provinceList = new ArrayList<Area>();
			// Entries under parent id "0" make up the province list.
			provinceList = dbHelper.findCityById("0");
			dbHelper.closeDatabase();
			mData.clear();
			mData.addAll(provinceList);
			adapter.addData(mData);
			// Marks the province the current area belongs to, using a value built from the checked
			// area's pid; indexOf relies on Area.equals and yields -1 when nothing matches.
			Area checkProvince = new Area("0", ((Area) checkedItem).getPid());
			adapter.setCheckIndex(mData.indexOf(checkProvince));
			if(mData.size() > 0){
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}else{
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
			break;
		case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:	//科室
			checkedItem = new Gson().fromJson(checkVal, Room.class);
			RequestUtil.newInstance().getRoom(mActivity, TAG, getOkListener, getErrListener);
			break;
		case Constants.CHOOSE_LIST_TYPE_PROFESSION:	//职称
		case Constants.CHOOSE_LIST_TYPE_PERSON:			//您是
			checkedItem = new Gson().fromJson(checkVal, RoleInfo.class);
			String roleType = "2";
			String rolePid = ((RoleInfo) checkedItem).getPid();
			// Both role lists use the same request, with type "2" and the checked role's pid.
			RequestUtil.newInstance().getRole(roleType, rolePid, mActivity, TAG, getOkListener, getErrListener);
			break;
		case Constants.CHOOSE_LIST_TYPE_HOSPITAL:		//医院
			checkedItem = new Gson().fromJson(checkVal, Hospital.class);
			hospitalAreaId = ((Hospital) checkedItem).getAreaCid();
			RequestUtil.newInstance().getHospital(hospitalAreaId, mActivity, TAG, getOkListener, getErrListener);
			break;
		case Constants.CHOOSE_LIST_COMMUNITY_FORUM:		//社区
			checkedItem = new Gson().fromJson(checkVal, CommunityForum.class);
			RequestUtil.newInstance().getCommunityForums(mActivity, TAG, getOkListener, getErrListener);
			break;
		case Constants.CHOOSE_LIST_MEDICINE:			//药物品牌
			checkedItem = new Gson().fromJson(checkVal, MedicineInfo.class);
			mediType = ((MedicineInfo) checkedItem).getType();
			DataBaseHelper mediDbHelper = new DataBaseHelper(getActivity());
			mediDbHelper.openDatabase();
			// A probe whose localId is the checked medicine's localPid, so indexOf finds the
			// parent type entry in this list of types.
			MedicineInfo checkMediType = new MedicineInfo();
			checkMediType.setLocalId(((MedicineInfo) checkedItem).getLocalPid());
			checkMediType.setLocalPid(-1);
			List<MedicineInfo> mediList = new ArrayList<MedicineInfo>();
			mediList = mediDbHelper.getMediTypeList(mediType);
			mediDbHelper.closeDatabase();
			mData.clear();
			mData.addAll(mediList);
			adapter.addData(mData);
			adapter.setCheckIndex(mData.indexOf(checkMediType));
			if(mData.size() > 0){
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}else{
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
			break;
		case Constants.CHOOSE_LIST_TYPE_TANGTYPE:		//糖型
			checkedItem = new Gson().fromJson(checkVal, TangType.class);
			List<TangType> tangTypeList = new ArrayList<TangType>();
			for (int i=0; i<typeNames.length; i++) {
				tangTypeList.add(new TangType(typeIds[i], typeNames[i]));
			}
			mData.clear();
			mData.addAll(tangTypeList);
			adapter.addData(mData);
			// The parsed TangType is matched against the built entries with indexOf, so equals
			// decides which row is checked.
			adapter.setCheckIndex(mData.indexOf(checkedItem));
			if(mData.size() > 0){
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}else{
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
			break;
		default:
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			break;
		}
		
		chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Area, forum and medicine rows open a second-level list instead of returning;
				// department, hospital, role and sugar-type rows set the result and finish at
				// once.
				switch (currentListType) {
				case Constants.CHOOSE_LIST_TYPE_AREA:	//省份
					gotoSubList((Area)adapter.getItem(position-1));
					break;
				case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:	//科室
					adapter.setCheckIndex(position-1);
					adapter.notifyDataSetChanged();
					checkedItem = (Room)adapter.getItem(position-1);
					//将选中的值放置于fromIntent并带回上一页面
					fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
					setResult(RESULT_OK, fromIntent);
					finish();
					break;
				case Constants.CHOOSE_LIST_TYPE_HOSPITAL:		//医院
					adapter.setCheckIndex(position-1);
					adapter.notifyDataSetChanged();
					checkedItem = (Hospital)adapter.getItem(position-1);
					((Hospital)checkedItem).setAreaCid(hospitalAreaId);
					fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
					setResult(RESULT_OK, fromIntent);
					finish();
					break;
				case Constants.CHOOSE_LIST_TYPE_PROFESSION:		//职称
				case Constants.CHOOSE_LIST_TYPE_PERSON:			//您是
					adapter.setCheckIndex(position-1);
					adapter.notifyDataSetChanged();
					checkedItem = (RoleInfo)adapter.getItem(position-1);
					fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
					setResult(RESULT_OK, fromIntent);
					finish();
					break;
				case Constants.CHOOSE_LIST_COMMUNITY_FORUM:		//社区
					gotoSubList((CommunityForum)adapter.getItem(position-1));
					break;
				case Constants.CHOOSE_LIST_MEDICINE:			//药物品牌
					MedicineInfo tmpMedi = (MedicineInfo) adapter.getItem(position-1);
					// Copies mediType onto the tapped entry so that the second-level list receives
					// it inside goto_value.
					tmpMedi.setType(mediType);
					gotoSubList(tmpMedi);
					break;
				case Constants.CHOOSE_LIST_TYPE_TANGTYPE:		//糖型
					adapter.setCheckIndex(position-1);
					adapter.notifyDataSetChanged();
					checkedItem = (TangType)adapter.getItem(position-1);
					//将选中的值放置于fromIntent并带回上一页面
					fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
					setResult(RESULT_OK, fromIntent);
					finish();
					break;
				}
			}
		});
	}
	
	private Response.Listener<String> getOkListener = new Response.Listener<String> () {
		@Override
		public void onResponse(String response) {
			// Responses that arrive after the screen is gone or finishing are dropped.
			if (getActivity() == null || isFinishing()){
				return;
			}
			
			// The list is rebuilt from scratch on each response; a list type with no case here
			// leaves it empty and shows no data.
			mData.clear();
			switch (currentListType) {
			case Constants.CHOOSE_LIST_COMMUNITY_FORUM:		//社区
				List<CommunityForum> forumList = new Gson().fromJson(response, new TypeToken<List<CommunityForum>>() {}.getType());
				mData.addAll(forumList);
				adapter.addData(mData);
				// Forums are marked by their parent, as provinces are, and the branch returns
				// early so the shared check below cannot overwrite that index.
				CommunityForum checkPForum = new CommunityForum("0", ((CommunityForum) checkedItem).getPid());
				adapter.setCheckIndex(mData.indexOf(checkPForum));
				if(mData.size() > 0){
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				}else{
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				}
				return;
			case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:	//科室
				List<Room> roomList = new Gson().fromJson(response, new TypeToken<List<Room>>() {}.getType());
				mData.addAll(roomList);
				break;
			case Constants.CHOOSE_LIST_TYPE_PROFESSION:	//职称
			case Constants.CHOOSE_LIST_TYPE_PERSON:			//您是
				List<RoleInfo> personList = new Gson().fromJson(response, new TypeToken<List<RoleInfo>>() {}.getType());
				mData.addAll(personList);
				break;
			case Constants.CHOOSE_LIST_TYPE_HOSPITAL:		//医院
				List<Hospital> hospitalList = new Gson().fromJson(response, new TypeToken<List<Hospital>>() {}.getType());
				mData.addAll(hospitalList);
				break;
			}
			
			if(mData.size() > 0){
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}else{
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
			
			adapter.addData(mData);
			// The other types are marked by direct equality with the parsed checked item.
			adapter.setCheckIndex(mData.indexOf(checkedItem));
		}
	};
	
	private Response.ErrorListener getErrListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// 1:网络错误
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	};
	
	private void setTitle(){
		switch (currentListType) {
		case Constants.CHOOSE_LIST_TYPE_AREA:	//省份
			actionbar.setTitleWhitle("省份");
			break;
		case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:	//科室
			actionbar.setTitleWhitle("科室");
			break;
		case Constants.CHOOSE_LIST_TYPE_PROFESSION:	//职称
			actionbar.setTitleWhitle("职称");
			break;
		case Constants.CHOOSE_LIST_TYPE_HOSPITAL:		//医院
			actionbar.setTitleWhitle("医院");
			break;
		case Constants.CHOOSE_LIST_TYPE_PERSON:			//您是
			actionbar.setTitleWhitle("您是");
			break;
		case Constants.CHOOSE_LIST_COMMUNITY_FORUM:		//社区
			actionbar.setTitleWhitle("社区板块");
			break;
		case Constants.CHOOSE_LIST_MEDICINE:			//药物品牌
			actionbar.setTitleWhitle("药物品牌");
			break;
		case Constants.CHOOSE_LIST_TYPE_TANGTYPE:		//糖型
			actionbar.setTitleWhitle("类型更改");
			break;
		}
	}
	
	/**
	 * 跳转到次级选择菜单
	 */
	private void gotoSubList(ChooseListItem gotoItem) {
		Intent intent = new Intent(this, ChooseListSecondAty.class);
		// The second screen receives the current choice as selected_value, the tapped parent as
		// goto_value and the same list_type, and is started for a result.
		intent.putExtra("selected_value", new Gson().toJson(checkedItem));
		intent.putExtra("goto_value", new Gson().toJson(gotoItem));
		intent.putExtra("list_type", currentListType);
		startActivityForResult(intent, request_code_choose_sublist);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the sub-list that carries data is handled; anything else
		// leaves this screen open.
		if(request_code_choose_sublist != requestCode || RESULT_OK != resultCode || data == null) {
			return;
		}
		String checkVal = data.getStringExtra("selected_value");
		switch (currentListType) {
		case Constants.CHOOSE_LIST_TYPE_AREA:	//省份
			checkedItem = new Gson().fromJson(checkVal, Area.class);
			adapter.notifyDataSetChanged();
			// All extras from the sub-list, including its selected_value, are copied into the
			// incoming intent, replacing keys of the same name, and returned to the caller.
			fromIntent.putExtras(data);
			setResult(RESULT_OK, fromIntent);
			finish();
			break;
		case Constants.CHOOSE_LIST_COMMUNITY_FORUM:		//社区
			checkedItem = new Gson().fromJson(checkVal, CommunityForum.class);
			adapter.notifyDataSetChanged();
			fromIntent.putExtras(data);
			setResult(RESULT_OK, fromIntent);
			finish();
			break;
		case Constants.CHOOSE_LIST_MEDICINE:			//药物品牌
			checkedItem = new Gson().fromJson(checkVal, MedicineInfo.class);
			adapter.notifyDataSetChanged();
			fromIntent.putExtras(data);
			setResult(RESULT_OK, fromIntent);
			finish();
			break;
		}
	}
	
}
