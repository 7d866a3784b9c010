/*
 * Shows a second-level pick list for one of three kinds of item and returns the chosen one to the
 * caller. The caller passes a list type, a parent item as JSON under "goto_value" and the current
 * choice as JSON under "selected_value". initFromIntent parses both into the matching model class
 * and fills mData, from the local database for areas and medicines or from the parent's own
 * sub-list for forums. It then marks the current choice by its index in mData. A row tap copies
 * the parent's id and name onto the chosen item, writes it back as JSON into the same intent, sets
 * RESULT_OK and finishes.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelsalio.app.db.DataBaseHelper;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ChooseListAdapter;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.Area;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tangqu.model.CommunityForum;
import com.pelsalio.tangqu.model.MedicineInfo;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChooseListSecondAty extends BaseActivity {

    /**
     * Shares its rows with mData, and the check index set on it is an index into mData, so header
     * rows are not counted.
     */
    private ChooseListAdapter                 adapter;
    /**
     * Rows for the current list type, refilled in initFromIntent and read back through the adapter
     * by the click handler.
     */
    private List<ChooseListItem>              mData        = new ArrayList<ChooseListItem>();
    /**
     * Picks the model class, data source and title. It defaults to the area type when the extra is
     * absent, and any other value leaves the list empty and the title unchanged.
     */
    private int                               currentListType;
    /**
     * The launching intent, reused as the result intent so the caller gets back its own extras
     * plus the new selected_value.
     */
    private Intent                            fromIntent;
    /**
     * Parent item parsed from goto_value. Its id is the key for loading rows, and its id and name
     * are copied onto the picked row.
     */
    private ChooseListItem                    curshowItem;
    /**
     * Holds the incoming choice, then the tapped row. It is only matched against rows through
     * indexOf, which uses the model's equals, so a missing or unmatched choice gives index -1.
     */
    private ChooseListItem                    checkedItem;
    private String                            checkVal;

    @ViewInject(R.id.action_bar)
    private CWActionBar           actionbar;
    @ViewInject(R.id.choose_list)
    private ListView              chooseList;
    @ViewInject(R.id.error_layout)
    private EmptyLayout           mErrorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFromIntent must run before initView, because setTitle reads currentListType, which is
        // only set inside initFromIntent.
        initFromIntent();
        initView();
    }

    private void initView() {
        setTitle();
    }

    private void initFromIntent() {
        fromIntent = getIntent();
        currentListType = fromIntent.getIntExtra("list_type", Constants.CHOOSE_LIST_TYPE_AREA);
        // The header is added before setAdapter, which is why list positions run one ahead of
        // mData indexes in the click handler.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bg_head_empty_view, null);
        chooseList.addHeaderView(headerView);
        adapter = new ChooseListAdapter(this);
        // mData is still empty here, so this only binds the adapter before the switch loads rows.
        adapter.clear();
        adapter.addData(mData);
        chooseList.setAdapter(adapter);
        String curShowVal = fromIntent.getStringExtra("goto_value");
        checkVal = fromIntent.getStringExtra("selected_value");
        // NETWORK_LOADING is shown while rows load. After the switch it is replaced by HIDE_LAYOUT
        // when rows exist, or by NODATA when none were found.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        switch (currentListType) {
            case Constants.CHOOSE_LIST_TYPE_AREA:
                // goto_value must be present, because the parsed parent supplies the query key a
                // few lines below.
                curshowItem = new Gson().fromJson(curShowVal, Area.class);
                checkedItem = new Gson().fromJson(checkVal, Area.class);
                DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
                // The database is opened just for this one query and closed straight after, and
                // the rows are kept in memory.
                dbHelper.openDatabase();
                List<Area> areaList = new ArrayList<Area>();
                // Cities are looked up by the parent's area id.
                areaList = dbHelper.findCityById(((Area) curshowItem).getAreaId());
                dbHelper.closeDatabase();

                // Clearing first makes the list hold only this parent's children.
                mData.clear();
                mData.addAll(areaList);
                adapter.addData(mData);
                // Example: if the incoming choice equals the third row, the check index is 2, and
                // with no match it is -1.
                adapter.setCheckIndex(mData.indexOf(checkedItem));
                break;
            case Constants.CHOOSE_LIST_MEDICINE:
                curshowItem = new Gson().fromJson(curShowVal, MedicineInfo.class);
                checkedItem = new Gson().fromJson(checkVal, MedicineInfo.class);
                dbHelper = new DataBaseHelper(getActivity());
                dbHelper.openDatabase();
                List<MedicineInfo> mediList = new ArrayList<MedicineInfo>();
                // Medicines are queried by the parent's type together with its local id.
                mediList = dbHelper.getMediList(((MedicineInfo) curshowItem).getType(), ((MedicineInfo) curshowItem).getLocalId());
                dbHelper.closeDatabase();

                mData.clear();
                mData.addAll(mediList);
                adapter.addData(mData);
                adapter.setCheckIndex(mData.indexOf(checkedItem));
                break;
            case Constants.CHOOSE_LIST_COMMUNITY_FORUM:
                curshowItem = new Gson().fromJson(curShowVal, CommunityForum.class);
                checkedItem = new Gson().fromJson(checkVal, CommunityForum.class);
                // Forum children come from the parent object itself, with no database. A null
                // sub-list becomes an empty list so the NODATA branch shows.
                List<CommunityForum> forumList = ((CommunityForum) curshowItem).getSubLit();
                if (forumList == null) {
                    forumList = new ArrayList<CommunityForum>();
                }
                mData.clear();
                mData.addAll(forumList);
                adapter.addData(mData);
                adapter.setCheckIndex(mData.indexOf(checkedItem));
                break;
            default:
                break;
        }
        if (mData.size() > 0) {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }
        chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header row are ignored, since it has no item behind it.
                if (position < chooseList.getHeaderViewsCount()) {
                    return;
                }
                // position is offset by one because of the list header view
                adapter.setCheckIndex(position - 1);
                // Redraws the rows so the check mark moves to the tapped row.
                adapter.notifyDataSetChanged();
                switch (currentListType) {
                    case Constants.CHOOSE_LIST_TYPE_AREA:
                        // Example: a tap at list position 3 selects mData index 2.
                        Area checkArea = (Area) adapter.getItem(position - 1);
                        // The parent's id and name are written into the row object itself, so the
                        // caller receives the child and its parent in one JSON value.
                        checkArea.setPid(((Area) curshowItem).getAreaId());
                        checkArea.setpName(((Area) curshowItem).getName());
                        checkedItem = checkArea;
                        // Overwrites the incoming selected_value extra in the reused intent.
                        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                        setResult(RESULT_OK, fromIntent);
                        finish();
                        break;
                    case Constants.CHOOSE_LIST_MEDICINE:
                        MedicineInfo checkMedi = (MedicineInfo) adapter.getItem(position - 1);
                        checkMedi.setLocalPid(((MedicineInfo) curshowItem).getLocalId());
                        checkMedi.setLocalPName(((MedicineInfo) curshowItem).getName());
                        checkedItem = checkMedi;
                        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                        setResult(RESULT_OK, fromIntent);
                        finish();
                        break;
                    case Constants.CHOOSE_LIST_COMMUNITY_FORUM:
                        CommunityForum checkForum = (CommunityForum) adapter.getItem(position - 1);
                        // For forums the parent key is getId rather than an area or local id.
                        checkForum.setPid(((CommunityForum) curshowItem).getId());
                        checkForum.setPname(((CommunityForum) curshowItem).getName());
                        checkedItem = checkForum;
                        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                        setResult(RESULT_OK, fromIntent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets a fixed title for each of the three list types. For any other type the action bar title
     * is left as it was.
     */
    private void setTitle() {
        String title;
        switch (currentListType) {
            case Constants.CHOOSE_LIST_TYPE_AREA:
                title = "\u57ce\u5e02";
                actionbar.setTitleWhitle(title);
                break;
            case Constants.CHOOSE_LIST_MEDICINE:
                title = "\u836f\u7269";
                actionbar.setTitleWhitle(title);
                break;
            case Constants.CHOOSE_LIST_COMMUNITY_FORUM:
                title = "\u793e\u533a\u5b50\u6a21\u5757";
                actionbar.setTitleWhitle(title);
                break;
            default:
                break;
        }
    }
}
