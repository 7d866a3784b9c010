/*
 * One screen for several single-choice lists, chosen by the list_type extra. Areas and departments
 * are fetched from the server, while diagnosis types come from a string array. The current choice
 * arrives as JSON in selected_value, is parsed into the model type for that list, and decides
 * which row is checked. For areas and departments a tap opens SubListChooseActivity for the tapped
 * row, and the choice made there is passed back; for diagnosis types a tap returns at once. In
 * every path the result goes back in the starting Intent under selected_value with RESULT_OK.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.model.City;
import com.pelsalio.tq.model.Section;
import com.pelsalio.tq.model.TreatType;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.network.api.GetCitiesApi;
import com.lannelix.tangqu.network.api.GetSectionsApi;
import com.lannelix.tangqu.widget.BackNavBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListChooseActivity extends BaseActivity {

  private static final int request_code_choose_sublist = 0;

  @ViewId(R.id.action_bar)
  private BackNavBar actionBar;
  @ViewId(R.id.choose_list)
  private ListView chooseList;

  private ChooseListAdapter adapter;
  private Intent fromIntent;
  /**
   * Current selection, held as a ChooseListItem and parsed or cast to City, Section or TreatType
   * according to currentListType. Every handler must cast it to the type of the list in use.
   */
  private ChooseListItem checkedItem;

  private List<ChooseListItem> mData = new ArrayList<ChooseListItem>();
  // 0: province, 1: section, 2: job title, 3: treatment type
  private int currentListType;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_case_list_choose;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initFromIntent();
    initView();
  }

  private void initView() {
    setTitle();
  }

  private void initFromIntent() {
    fromIntent = getIntent();
    // Without the extra, the screen opens as the area list.
    currentListType = fromIntent.getIntExtra("list_type", Constants.CHOOSE_LIST_TYPE_AREA);
    adapter = new ChooseListAdapter(this);
    adapter.clear();
    adapter.addData(mData);
    chooseList.setAdapter(adapter);
    String checkVal = fromIntent.getStringExtra("selected_value");
    // Only the area, department and diagnosis types load rows here. Any other type leaves the list
    // empty.
    switch (currentListType) {
    case Constants.CHOOSE_LIST_TYPE_AREA:
      checkedItem = new Gson().fromJson(checkVal, City.class);
      getRequestManager().call(
          new GetCitiesApi(0, getCitiesListener, errListener, getActivity()),
          "GET_CITIES");
      break;
    case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
      checkedItem = new Gson().fromJson(checkVal, Section.class);
      // The department list is requested for the hospital recorded on the current selection, so
      // the incoming JSON must carry a hospital id.
      Section sectionItem = (Section) checkedItem;
      getRequestManager().call(
          new GetSectionsApi(sectionItem.getHospitalId(), getSectionsListener,
              errListener, getActivity()), "GET_SECTIONS");
      break;
    case Constants.CHOOSE_LIST_TYPE_DIAGNOSIS:
      checkedItem = new Gson().fromJson(checkVal, TreatType.class);
      // Diagnosis types are numbered from 1 in array order. For example, three names get ids 1, 2
      // and 3.
      List<TreatType> treatTypeList = new ArrayList<TreatType>();
      String[] types = getResources().getStringArray(R.array.treat_types);
      int type = 1;
      for (String typeName : types) {
        TreatType treatType = new TreatType(type++, typeName);
        treatTypeList.add(treatType);
      }
      mData.clear();
      adapter.clear();
      mData.addAll(treatTypeList);
      adapter.addData(mData);
      // indexOf relies on TreatType equality. A selection that is not among these types gives -1,
      // so no row is checked.
      adapter.setCheckIndex(mData.indexOf(checkedItem));
      break;
    }
    chooseList
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {
            // Area and department taps only open the second level. Only the diagnosis list, which
            // has one level, returns its choice here.
            switch (currentListType) {
            case Constants.CHOOSE_LIST_TYPE_AREA:
              gotoSubList((City) adapter.getItem(position));
              break;
            case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
              gotoSubList((Section) adapter.getItem(position));
              break;
            case Constants.CHOOSE_LIST_TYPE_DIAGNOSIS:
              adapter.setCheckIndex(position);
              adapter.notifyDataSetChanged();
              checkedItem = (TreatType) adapter.getItem(position);
              fromIntent.putExtra("selected_value",
                  new Gson().toJson(checkedItem));
              setResult(RESULT_OK, fromIntent);
              finish();
              break;
            }

          }
        });
  }

  private void setTitle() {
    switch (currentListType) {
    case Constants.CHOOSE_LIST_TYPE_AREA:
      actionBar.initNavTitle("省份", "");
      break;
    case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
      actionBar.initNavTitle("科室", "");
      break;
    case Constants.CHOOSE_LIST_TYPE_PROFESSION:
      actionBar.initNavTitle("职称", "");
      break;
    case Constants.CHOOSE_LIST_TYPE_DIAGNOSIS:
      actionBar.initNavTitle("诊疗类型", "");
      break;
    }
  }

  private void gotoSubList(ChooseListItem gotoItem) {
    Intent intent = new Intent(this, SubListChooseActivity.class);
    // The sub-list receives both the current selection and the tapped row as JSON, plus the
    // current list type.
    intent.putExtra("selected_value", new Gson().toJson(checkedItem));
    intent.putExtra("goto_value", new Gson().toJson(gotoItem));
    intent.putExtra("list_type", currentListType);
    startActivityForResult(intent, request_code_choose_sublist);
  }

  private Response.Listener<JsonArray> getCitiesListener = new Response.Listener<JsonArray>() {

    @Override
    public void onResponse(JsonArray response) {
      System.out.println("get cities result = " + response.toString());
      List<City> cityList = new Gson().fromJson(response,
          new TypeToken<List<City>>() {
          }.getType());
      mData.clear();
      adapter.clear();
      mData.addAll(cityList);
      adapter.addData(mData);
      // The checked row is found by looking up a City built from 0 and the selected item's pid,
      // not the selected item itself. If no row equals that City, indexOf gives -1 and nothing is
      // checked.
      City tmpItem = (City) checkedItem;
      City tmpCity = new City(0, tmpItem.getPid());
      adapter.setCheckIndex(mData.indexOf(tmpCity));
    }
  };
  private Response.Listener<JsonArray> getSectionsListener = new Response.Listener<JsonArray>() {

    @Override
    public void onResponse(JsonArray response) {
      System.out.println("get sections result = " + response.toString());
      List<Section> sectionList = new Gson().fromJson(response,
          new TypeToken<List<Section>>() {
          }.getType());
      mData.clear();
      adapter.clear();
      mData.addAll(sectionList);
      adapter.addData(mData);
      // Departments use the same approach. The lookup Section is built from the selected item's
      // hospital id, 0 and its pid, and the row equal to it is checked, or none if indexOf gives
      // -1.
      Section tmpItem = (Section) checkedItem;
      Section tmpSection = new Section(tmpItem.getHospitalId(), 0,
          tmpItem.getPid());
      adapter.setCheckIndex(mData.indexOf(tmpSection));
    }
  };
  private Response.ErrorListener errListener = new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
      Toast.makeText(ListChooseActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
          .show();
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK answer with data from the sub-list is handled. Backing out of the sub-list
    // leaves this screen open with the old selection.
    if (requestCode == request_code_choose_sublist && resultCode == RESULT_OK
        && data != null) {
      String checkVal = data.getStringExtra("selected_value");
      switch (currentListType) {
      case Constants.CHOOSE_LIST_TYPE_AREA:
        // The area choice made in the sub-list is returned unchanged. The check index is not
        // recomputed, since the screen finishes right after.
        checkedItem = new Gson().fromJson(checkVal, City.class);
        adapter.notifyDataSetChanged();
        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
        setResult(RESULT_OK, fromIntent);
        finish();
        break;
      case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
        // For departments, the check index is recomputed from the returned selection before the
        // result is set and the screen finishes.
        checkedItem = new Gson().fromJson(checkVal, Section.class);
        Section sectionItem = (Section) checkedItem;
        Section tmpSection = new Section(sectionItem.getHospitalId(), 0,
            sectionItem.getPid());
        adapter.setCheckIndex(mData.indexOf(tmpSection));
        adapter.notifyDataSetChanged();
        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
        setResult(RESULT_OK, fromIntent);
        finish();
        break;
      }
    }
  }
}
