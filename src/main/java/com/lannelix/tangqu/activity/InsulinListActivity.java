/*
 * Lists insulin products of one brand, or medicines of one category, loaded from the local
 * database. When a row is tapped, the item goes back to the caller under result_key with
 * RESULT_OK. The same data list feeds both the adapter and the click listener, which tell the two
 * row types apart with instanceof.
 */
package com.lannelix.tangqu.activity;

import android.annotation.SuppressLint;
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
import com.lannelix.tangqu.db.DataBaseHelper;
import com.lannelix.tangqu.db.table.Insulin;
import com.lannelix.tangqu.db.table.Medicine;
import com.lannelix.tangqu.widget.BackNavBar;

import java.util.List;

public class InsulinListActivity extends BaseActivity {
    /**
     * Extra key under which the chosen Insulin or Medicine is returned to the caller.
     */
    public static final String result_key = "result_key";
    
    @ViewId(value = R.id.back_nav_bar) private BackNavBar backNavBar;
    private ListView listview;
    /**
     * Declared with a wildcard because it holds either Insulin or Medicine rows, depending on
     * which query ran.
     */
    private List<?> data;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_insulin_list;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initWidget();
    }
    
    private void initTitle(){
        backNavBar.initNavTitle("药物", "");
    }
    
    private void initWidget() {
	listview = (ListView)this.findViewById(R.id.insulin_list_listview);
	final DataBaseHelper dbHelper = new DataBaseHelper(this);
	dbHelper.openDatabase();
	// -1 means the caller passed no brand id.
	int parent_id = getIntent().getIntExtra("insulin_parent_id", -1);// 得到父id
	String medicineCategory = getIntent().getStringExtra("medicine_category");// 得到药物类别
	// A brand id takes precedence. Otherwise medicines are queried unless the category equals "".
	// If neither query runs, data stays null and the list shows no rows.
	if(parent_id != -1){
	    data = dbHelper.findInsulinByBrand(parent_id);
	}else if(!"".equals(medicineCategory)){
	    data = dbHelper.findMedicineByCategory(medicineCategory);
	}
	// The database is closed once the query has returned; the rows stay in memory in data.
	dbHelper.closeDatabase();
	// Attached only after data is loaded, so the first layout pass already sees the query result.
	listview.setAdapter(adapter);
	listview.setOnItemClickListener(onItemClickListener);
    }
    
    public BaseAdapter adapter = new BaseAdapter() {
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    // New rows get a ViewHolder, whose constructor stores itself as the view's tag; recycled
	    // rows read it back instead of searching the view again.
	    if(convertView == null){
		convertView = getLayoutInflater().inflate(R.layout.item_insulin_list, null);
		holder = new ViewHolder(convertView);
	    }else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    Object obj = data.get(position);
	    if(obj instanceof Insulin){
		Insulin insulin = (Insulin) obj;
		holder.tv.setText(insulin.getName());
	    }else if(obj instanceof Medicine){
		Medicine medicine = (Medicine) obj;
		holder.tv.setText(medicine.getName());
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
	    // Null data counts as zero rows, which covers the case where neither extra selected a
	    // query.
	    return (data == null? 0: data.size());
	}
	
	class ViewHolder{
	    private TextView tv;
	  
	    public ViewHolder(View view) {
		tv = (TextView) view.findViewById(R.id.item_insulin_list_tv);
		view.setTag(this);
	    }
	}
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
		int position, long id) {
	    Intent intent = new Intent();
	    // Only the tapped object's type decides which cast runs; either way it is stored under
	    // result_key.
	    Object obj = data.get(position);
	    if(obj instanceof Insulin){
		Insulin insulin = (Insulin) obj;
		intent.putExtra(result_key, insulin);
	    }else if(obj instanceof Medicine){
		Medicine medicine = (Medicine) obj;
		intent.putExtra(result_key, medicine);
	    }
	    // Sets the result and closes the screen, which hands the intent back to the activity that
	    // started this one.
	    setResult(RESULT_OK, intent);
	    finish();
	}
    };
    
}
