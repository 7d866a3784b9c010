/*
 * Shows oral medicine categories or insulin brands read from the local database, depending on the
 * medicine_type extra. Tapping an entry opens InsulinListActivity for that category or brand. The
 * item that screen returns under result_key is passed back unchanged to this screen's caller with
 * RESULT_OK. The list holds Strings for oral categories or InsulinBrand objects for insulin, and
 * both the adapter and the click listener branch on the runtime type.
 */
package com.lannelix.tangqu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.db.DataBaseHelper;
import com.lannelix.tangqu.db.table.InsulinBrand;
import com.lannelix.tangqu.widget.BackNavBar;

import java.util.List;

public class MedicineBrandActivity extends BaseActivity {
    
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	private ListView listview;
	
	private int mMedicineType = Constants.MEDICINE_TYPE_ORAL;
	/**
	 * Element type depends on the mode. It stays null for an unknown type, and the adapter then
	 * reports zero rows.
	 */
	private List<?> data;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_medicine_brand;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initWidget();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Anything that is not an InsulinBrand is cast to String as an oral category name.
			Object object = data.get(position);
		    Intent i = new Intent(MedicineBrandActivity.this, InsulinListActivity.class);
			if (object instanceof InsulinBrand) {
				i.putExtra("insulin_parent_id", ((InsulinBrand) object).get_id());
			} else {
				i.putExtra("medicine_category", (String) object);
			}
		    // Request code 0 is not checked in onActivityResult; any RESULT_OK with data is
		    // forwarded.
		    startActivityForResult(i, 0);
		} 
	};
	
	private void initWidget() {
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(onItemClickListener);
		
		// The loading dialog spans a synchronous database read on the main thread and is dismissed
		// right after it.
		mContextDelegate.showDialog(FXBGWebviewActivity.LoadingProgressFragment.class);
		
		mMedicineType = getIntent().getIntExtra("medicine_type", Constants.MEDICINE_TYPE_ORAL);
		DataBaseHelper dbHelper = new DataBaseHelper(this);
		dbHelper.openDatabase();
		switch (mMedicineType) {
		case Constants.MEDICINE_TYPE_ORAL:
			data = dbHelper.findAllMedicineCategory();
			break;
		case Constants.MEDICINE_TYPE_INSULIN:
			data = dbHelper.findAllInsulinBrand();
			break;
		default:
			break;
		}
		// Database is closed once the list is in memory; the adapter reads only from data.
		dbHelper.closeDatabase();
		
		if (mContextDelegate.isDialogShowing(FXBGWebviewActivity.LoadingProgressFragment.class))
			mContextDelegate.dismissDialog(FXBGWebviewActivity.LoadingProgressFragment.class);
    	
		// Adapter is attached after data is filled, so its first getCount sees the loaded list.
		listview.setAdapter(adapter); 
	}
	
	private void initTitle() {
		backNavBar.initNavTitle("药物品牌", "");
	}
	
	private BaseAdapter adapter =  new BaseAdapter() {
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only inflated when no convertView is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_insulin_brand_list, null);
			}
			Object o = data.get(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.item_insulin_brand_list_tv);
			if (o instanceof InsulinBrand) {
				InsulinBrand insulinBrand = (InsulinBrand) o;
				textView.setText(insulinBrand.getName());
			} else if (o instanceof String) {
				String s = (String) o;
				textView.setText(s);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			// Null data yields zero rows instead of a crash.
			return data == null ? 0 : data.size();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel this screen stays open so the user can pick another category or brand.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Intent i = new Intent();
			i.putExtra(InsulinListActivity.result_key, data.getSerializableExtra(InsulinListActivity.result_key));
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
}
