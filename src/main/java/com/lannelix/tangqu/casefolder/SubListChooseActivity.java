/*
 * Lets the user pick one child entry and returns it as JSON. The entry is either a city under a
 * given parent city or a subsection of a given section. The caller passes the list type, the
 * parent item and the current selection as JSON extras. Cities come from a GetCitiesApi request;
 * subsections are read straight from the parent Section. The previous selection is highlighted by
 * its index in the loaded list. A tap stores the chosen item back into the launching intent and
 * finishes with RESULT_OK.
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
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.network.api.GetCitiesApi;
import com.lannelix.tangqu.widget.BackNavBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubListChooseActivity extends BaseActivity {
    @ViewId(R.id.action_bar)
    private BackNavBar actionBar;
    @ViewId(R.id.choose_list)
    private ListView chooseList;

    /**
     * The backing list for both list types. It is refilled from the network response or from the
     * parent's subsections, then copied into the adapter.
     */
    private List<ChooseListItem> mData = new ArrayList<ChooseListItem>();
    private ChooseListAdapter adapter;
    // 0: cities, 1: sections
    private int currentListType;

    /**
     * Starts as the caller's selection and is replaced by the tapped item before returning.
     */
    private ChooseListItem checkedItem;
    /**
     * The parent whose children are listed: a City whose id is queried, or a Section whose
     * subsections are shown.
     */
    private ChooseListItem curshowItem;
    private Intent fromIntent;

    private Response.Listener<JsonArray> getCitiesListener = new Response.Listener<JsonArray>() {

        @Override
        public void onResponse(JsonArray response) {
            System.out.println("get cities result = " + response.toString());
            // A TypeToken carries the List<City> type to Gson, because generic erasure leaves no
            // class literal for it.
            List<City> cityList = new Gson().fromJson(response, new TypeToken<List<City>>() {
            }.getType());
            mData.clear();
            adapter.clear();
            mData.addAll(cityList);
            adapter.addData(mData);
            // indexOf relies on equals, so the old selection is highlighted only if it equals a
            // loaded entry; otherwise -1 is passed.
            adapter.setCheckIndex(mData.indexOf(checkedItem));
        }
    };

    private Response.ErrorListener errListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SubListChooseActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_list_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFromIntent must run first because it sets currentListType, which setTitle switches
        // on.
        initFromIntent();
        initView();
    }

    private void initView() {
        setTitle();
    }

    private void initFromIntent() {
        fromIntent = getIntent();
        currentListType = fromIntent.getIntExtra("list_type", Constants.CHOOSE_LIST_TYPE_AREA);
        // The adapter is attached before the city request, since the response listener writes into
        // it.
        adapter = new ChooseListAdapter(this);
        adapter.clear();
        adapter.addData(mData);
        chooseList.setAdapter(adapter);

        String curShowVal = fromIntent.getStringExtra("goto_value");
        String checkVal = fromIntent.getStringExtra("selected_value");
        switch (currentListType) {
            case Constants.CHOOSE_LIST_TYPE_AREA:
                curshowItem = new Gson().fromJson(curShowVal, City.class);
                checkedItem = new Gson().fromJson(checkVal, City.class);
                // Requests the children of the parent city's id, tagged "GET_CITIES" for the
                // request manager.
                getRequestManager().call(
                        new GetCitiesApi(((City)curshowItem).getId(), getCitiesListener, errListener, getActivity()),
                        "GET_CITIES");
                break;
            case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
                curshowItem = new Gson().fromJson(curShowVal, Section.class);
                checkedItem = new Gson().fromJson(checkVal, Section.class);
                // Subsections come from the parent itself, so the list fills at once with no
                // request.
                List<Section> sectionList = ((Section) curshowItem).getSubSections();
                mData.clear();
                adapter.clear();
                mData.addAll(sectionList);
                adapter.addData(mData);
                adapter.setCheckIndex(mData.indexOf(checkedItem));
                break;
        }

        chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckIndex(position);
                adapter.notifyDataSetChanged();
                switch (currentListType) {
                    case Constants.CHOOSE_LIST_TYPE_AREA:
                        checkedItem = (City) adapter.getItem(position);
                        break;
                    case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
                        checkedItem = (Section) adapter.getItem(position);
                        break;
                }
                // The chosen item goes back as JSON under the same key the caller used for the
                // previous selection.
                fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                setResult(RESULT_OK, fromIntent);
                finish();
            }
        });

    }

    private void setTitle() {
        // Any other list type leaves the title unset.
        switch (currentListType) {
            case Constants.CHOOSE_LIST_TYPE_AREA:
                actionBar.initNavTitle("城市", "");
                break;
            case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
                actionBar.initNavTitle("科室", "");
                break;
        }

    }
}
