/*
 * Lets the user pick a hospital in a chosen city and returns it as JSON. The current hospital
 * arrives as JSON in the selected_value extra, and its province and city ids set the city whose
 * hospitals are requested. The response fills the list with that hospital checked. Tapping the
 * location row opens ListChooseActivity in area mode, and the city it returns replaces the current
 * one before the hospitals are fetched again. Tapping a hospital puts it back into the calling
 * Intent and finishes with RESULT_OK.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.model.City;
import com.pelsalio.tq.model.Hospital;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.network.api.GetHospitalsApi;
import com.lannelix.tangqu.widget.BackNavBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HospitalChooseActivity extends BaseActivity {

  private static final int request_code_choose_location = 1;

  @ViewId(R.id.action_bar)
  private BackNavBar actionBar;
  @ViewId(R.id.tv_position)
  private TextView tvPosition;
  @ViewId(R.id.choose_list)
  private ListView chooseList;
  @ViewId(R.id.lin_location)
  private LinearLayout linPos;

  private ChooseListAdapter adapter;
  private Intent fromIntent;
  /**
   * The hospital selected when the screen opened or, after a tap, the tapped one. It is held as a
   * ChooseListItem but is always parsed or cast as a Hospital.
   */
  private ChooseListItem checkedItem;
  /**
   * City whose hospitals are listed. It must be set before getHospitals runs, because the request
   * reads its id.
   */
  private City checkedCity;

  private List<ChooseListItem> mData = new ArrayList<ChooseListItem>();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_hospital_choose;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initFromIntent();
    initView();
  }

  private void initView() {
    actionBar.initNavTitle("医院", "");
    linPos.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Opens the location picker on the city chosen so far.
        Intent intent = new Intent(HospitalChooseActivity.this,
            ListChooseActivity.class);
        intent.putExtra("selected_value", new Gson().toJson(checkedCity));
        intent.putExtra("list_type", Constants.CHOOSE_LIST_TYPE_AREA);
        startActivityForResult(intent, request_code_choose_location);
      }
    });
  }

  private void initFromIntent() {
    fromIntent = getIntent();
    String checkVal = fromIntent.getStringExtra("selected_value");
    checkedItem = new Gson().fromJson(checkVal, Hospital.class);
    adapter = new ChooseListAdapter(this);
    // The adapter starts from the still-empty mData and is attached before any request is made, so
    // the list stays empty until the response arrives.
    adapter.clear();
    adapter.addData(mData);
    chooseList.setAdapter(adapter);
    Hospital hospitalItem = (Hospital) checkedItem;
    // A city id of 0 is treated as no saved location.
    if (hospitalItem != null && hospitalItem.getCityId() != 0) {
      checkedCity = new City(hospitalItem.getProvinceId(),
          hospitalItem.getCityId());
    } else {
      // default location when no hospital was selected yet
      checkedCity = new City(1, 39);
    }
    getHospitals();
    chooseList
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {
            // Positions map straight to adapter items, since no header view is added to this list.
            adapter.setCheckIndex(position);
            adapter.notifyDataSetChanged();
            checkedItem = (Hospital) adapter.getItem(position);
            // Writes the choice back into the Intent that started this screen, so the caller reads
            // it under the same selected_value key it sent.
            fromIntent.putExtra("selected_value",
                new Gson().toJson(checkedItem));
            setResult(RESULT_OK, fromIntent);
            finish();
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == request_code_choose_location
        && resultCode == RESULT_OK && data != null) {
      String checkVal = data.getStringExtra("selected_value");
      // The picker's result replaces the city outright. The location label and the hospital list
      // are then updated to match it.
      checkedCity = new Gson().fromJson(checkVal, City.class);
      tvPosition.setText(checkedCity.getName());
      getHospitals();
    }
  }

  private Response.Listener<JsonArray> getHospitalsListener = new Response.Listener<JsonArray>() {

    @Override
    public void onResponse(JsonArray response) {
      System.out.println("get hospitals result = " + response.toString());
      List<Hospital> hospitalList = new Gson().fromJson(response,
          new TypeToken<List<Hospital>>() {
          }.getType());
      // Both the backing list and the adapter are cleared before refilling, so a reload after a
      // city change shows only the new city's hospitals. indexOf relies on Hospital equality: if
      // the checked hospital is not in this city it returns -1 and no row is checked.
      mData.clear();
      adapter.clear();
      mData.addAll(hospitalList);
      adapter.addData(mData);
      adapter.setCheckIndex(mData.indexOf(checkedItem));
    }
  };
  private Response.ErrorListener errListener = new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
      System.out.println("get hospitals error = " + error.getMessage());
      Toast.makeText(HospitalChooseActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
          .show();
    }
  };

  private void getHospitals() {
    // Fetches hospitals for the id of checkedCity. The response goes to getHospitalsListener and
    // failures go to errListener.
    getRequestManager().call(
        new GetHospitalsApi(checkedCity.getId(), getHospitalsListener,
            errListener, getActivity()), "GET_CITIES");
  }

}
