/*
 * Loads the user's insulin entries from the server, shows them in a horizontal list with a single
 * selection, and lets the user add, modify, delete or record a dose of the selected entry. A
 * GetMedicinesApi response goes to getMedicinesListener, which starts GetMedicinesTask; the task
 * turns each result into a StatusDataMedicine and refills mNewList on the main thread. The click
 * listeners read selectList to find the chosen position in mNewList. Delete and record-take send
 * their requests through the request manager and then update the list and selection at once,
 * without waiting for the reply. updateUIVisable switches between the empty-state prompt and the
 * list controls by the list's size.
 */
package com.lannelix.tangqu.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.tangqu.activity.ModfyMedicineActivity;
import com.lannelix.tangqu.activity.PhotoActivity;
import com.lannelix.tangqu.adapter.FragmentMedicineAdapter;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.logic.GetMedicineLogic;
import com.lannelix.tangqu.network.api.DeleteMedicineApi;
import com.lannelix.tangqu.network.api.GetMedicinesApi;
import com.lannelix.tangqu.network.api.InsertMedicineTakeApi;
import com.lannelix.tangqu.network.result.DeleteMedicineResult;
import com.lannelix.tangqu.network.result.GetMedicineResult;
import com.lannelix.tangqu.network.result.InsertMedicineResult;
import com.lannelix.tangqu.network.result.InsertTakeMedicineResult;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.HorizontalListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment that shows insulin entries and acts on the single entry the user has selected.
 */
public class EnterInsulinFragment extends BaseFragment {
    @ViewId(R.id.medicine_horizontal_listView)
    private HorizontalListView       horizontalListView;
    /**
     * Backing list for the adapter: after it is passed to the adapter it is only cleared, refilled
     * or edited in place, never replaced, and each change is followed by notifyDataSetChanged.
     */
    private LinkedList<StatusDataMedicine> mNewList       = null;
    private List<StatusDataMedicine>       mOldList       = null;
    private FragmentMedicineAdapter  mAdapter;
    public static FCActivity fcActivity;
    private int         index;
    private TextView    lastUseTv;
    TextView            tvAddMedicine;
    private TextView    modfyBtn;
    private TextView    deleteBtn;
    private Button      gridAddBtn;
    /**
     * Holds the positions of selected items in mNewList; the click handler keeps it at zero or one
     * entry, so callers read only index 0.
     */
    private List<Integer> selectList;
    private TextView             sendTv;
    private RelativeLayout modfyRelativeLayout;
    private Gson                 gson=new Gson();
    /**
     * Also passed as the tag for requests made through getRequestManager().
     */
    private static String TAG="JUN_TAG  enter insulin";

    @Override
    protected View innerCreateView (LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
            Bundle paramBundle) {
        // setContentView must run before initViews, since initViews looks up the list through the
        // fragment's own findViewById rather than through view.
        View view = paramLayoutInflater.inflate(R.layout.fragment_medicine_item, null);
        setContentView(view);
        initViews(view);
        return view;
    }

    @Override
    protected void afterViewsInflate () {
        super.afterViewsInflate();
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initData () {
        getMedicines();
    }
    /**
     * Runs on the main thread with the server's array and hands it to a background task for
     * conversion, so building the items stays off the UI thread.
     */
    private Response.Listener<GetMedicineResult[]> getMedicinesListener = new Response.Listener<GetMedicineResult[]>() {
        @Override
        public void onResponse (GetMedicineResult[] response) {
            Log.i("jun_tag", "jun_tag  getOldList: " + response.toString());
            new GetMedicinesTask().execute(response);
        }
    };
    /**
     * Asks for insulin entries only, by sending a template item whose only set field is the
     * medicine type; the reply arrives in getMedicinesListener.
     */
    private void getMedicines () {
        mOldList = new ArrayList<StatusDataMedicine>();
        StatusDataMedicine dataMedicine = new StatusDataMedicine();
        dataMedicine.getDetailMedicine().setMedicineType(Constants.MEDICINE_TYPE_INSULIN);
        getRequestManager().call(new GetMedicinesApi(dataMedicine,
                getMedicinesListener,
                errorListener, null), TAG);
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    /**
     * Binds the adapter to mNewList, starts the first load, and wires the list and button
     * handlers; all handlers share selectList to find the chosen item.
     */
    public void initViews (View view) {
        horizontalListView = (HorizontalListView) findViewById(R.id.medicine_horizontal_listView);
        modfyRelativeLayout = (RelativeLayout) view.findViewById(R.id.modfy_rl);
        mNewList = new LinkedList<StatusDataMedicine>();
        mAdapter = new FragmentMedicineAdapter(getActivity(), mNewList);
        horizontalListView.setAdapter(mAdapter);
        initData();
        // Clicking the selected item clears the selection, and clicking another item moves the
        // selection to it. For example, with position 2 selected, a click on 4 unselects 2 and
        // selects 4, while a second click on 4 leaves nothing selected.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                if (selectList.size() > 0) {
                    if (selectList.get(0) == position) {
                        mNewList.get(position).setSelected(false);
                        selectList.clear();
                    } else {
                        mNewList.get(selectList.get(0)).setSelected(false);
                        selectList.clear();
                        selectList.add(position);
                        mNewList.get(position).setSelected(true);
                    }
                } else {
                    selectList.add(position);
                    mNewList.get(position).setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        lastUseTv = (TextView) view.findViewById(R.id.fragment_medicine_last_use);
        tvAddMedicine = (TextView) view.findViewById(R.id.tv_add_medicine);
        // The empty-state prompt and the grid add button both open PhotoActivity in insulin mode
        // with the same image limit.
        tvAddMedicine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                Intent photoIntent = new Intent(getApplicationContext(), PhotoActivity.class);
                photoIntent.putExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_INSULIN);
                photoIntent.putExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE_MEDICINE);
                startActivity(photoIntent);
            }
        });
        modfyBtn = (TextView) view.findViewById(R.id.grid_modfy_medicine);
        deleteBtn = (TextView) view.findViewById(R.id.grid_delete_medicine);
        gridAddBtn = (Button) view.findViewById(R.id.grid_add_medicine);
        gridAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent photoIntent = new Intent(getApplicationContext(), PhotoActivity.class);
                photoIntent.putExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_INSULIN);
                photoIntent.putExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE_MEDICINE);
                startActivity(photoIntent);
            }
        });
        selectList = new ArrayList<Integer>();
        // Deletes the selected entry: it sends a server delete if the entry has an id, then
        // removes it from the list either way.
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                if (selectList.size() > 0) {
                    StatusDataMedicine medicineItem = mNewList.get(selectList
                            .get(0));
                    
                    Log.i("jun_tag", "jun_tag delete medicine id: "+medicineItem.getDetailMedicine().getMedicineId());
                    // An id of -1 means the entry has no server id, so no delete request is sent
                    // for it.
                    if (medicineItem.getDetailMedicine().getMedicineId()!=-1) {
                        getRequestManager().call(new DeleteMedicineApi(medicineItem, listener, errorListener, (FCActivity) getActivity()), TAG);
                        Log.i("jun_tag", "jun_tag delete success");
                    }
                    // intValue() makes this call LinkedList.remove(int) by index; passing the
                    // Integer would call remove(Object) and look for an equal element.
                    mNewList.remove(selectList.get(0).intValue());
                    selectList.clear();
                    notifyDataChanged();
                    // Deleting the last entry brings the list to size 0, which puts the add prompt
                    // back on screen.
                    updateUIVisable();
                } else {
                    Toast.makeText(getApplicationContext(), "请选择要删除的药物",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens ModfyMedicineActivity for the selected entry, passing the data through its static
        // fields set before startActivity instead of intent extras.
        modfyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                if (selectList.size() > 0) {
                    ModfyMedicineActivity.currentItem=1;//胰岛素
                    Log.i("jun_tag", "jun_tag modfy getMedicineId(): "+mNewList.get(selectList
                            .get(0).intValue()).getDetailMedicine().getMedicineId());
                    Intent intent = new Intent(getApplicationContext(),
                            ModfyMedicineActivity.class);
                    ModfyMedicineActivity.medicineItem=mNewList.get(selectList
                            .get(0));
                    // The item's own selected flag is reset along with the index list.
                    mNewList.get(selectList.get(0).intValue()).setSelected(false);
                    selectList.clear();
                    notifyDataChanged();
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请选择要修改的药物",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With at least one entry, hides the add prompt and shows the list, last-use label and action
     * buttons; with none, it shows only the prompt.
     */
    private void updateUIVisable () {
        if (mNewList.size()>0) {
            tvAddMedicine.setVisibility(View.GONE);
            horizontalListView.setVisibility(View.VISIBLE);
            lastUseTv.setVisibility(View.VISIBLE);
            modfyBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            gridAddBtn.setVisibility(View.VISIBLE);
            modfyRelativeLayout.setVisibility(View.VISIBLE);
        }else {
            tvAddMedicine.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.GONE);
            lastUseTv.setVisibility(View.GONE);
            modfyBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            gridAddBtn.setVisibility(View.GONE);
            modfyRelativeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Success callback for DeleteMedicineApi; it only shows a toast, because the item was already
     * removed from the list when the request was sent.
     */
    private Response.Listener<DeleteMedicineResult> listener = new Response.Listener<DeleteMedicineResult>() {

        @Override
        public void onResponse (DeleteMedicineResult response) {
            Toast.makeText(getApplicationContext(), "删除成功",
                    Toast.LENGTH_SHORT).show();
        }
    };

    private int getDataSize () {
        return mNewList == null ? 0 : mNewList.size();
    }

    private int getAvailableSize () {
        int availSize = 9 - mNewList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    public String getString (String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    private void notifyDataChanged () {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Converts the server's results into list items in the background and swaps them into mNewList
     * in onPostExecute.
     */
    private class GetMedicinesTask extends AsyncTask<GetMedicineResult[], Void, List<GetMedicineResult>> {
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask orders these calls, so the
         * list is complete before the main thread reads it.
         */
        private final LinkedList<StatusDataMedicine> fetched = new LinkedList<StatusDataMedicine>();

        @Override
        protected List<GetMedicineResult> doInBackground (GetMedicineResult[]... params) {
            GetMedicineResult[] medicineResults=params[0];
            for (GetMedicineResult medicineInfo : medicineResults) {
                // Each result is also handed to the GetMedicineLogic singleton, and the task
                // returns that singleton's list.
                GetMedicineLogic.getInstance().addMedicine(medicineInfo);
                StatusDataMedicine itemMedicine = new StatusDataMedicine();
                itemMedicine.getDetailMedicine().setUid(medicineInfo.getUserId());
                itemMedicine.getDetailMedicine().setMedicineId(medicineInfo.getMedicineId());
                itemMedicine.getDetailMedicine().setMedicineType(medicineInfo.getMedicineType());
                itemMedicine.getDetailMedicine().setRemark(medicineInfo.getMedicineName());
                itemMedicine.getDetailMedicine().setMedicineCount(medicineInfo.getMedicineCount() + "");
                itemMedicine.getDetailMedicine().setImgUrl(medicineInfo.getImgUrl());
                itemMedicine.setAddTime(medicineInfo.getAddTime());
                // The item keeps the server's add time, while its detail record takes the update
                // time as its add time.
                itemMedicine.getDetailMedicine().setAddTime(medicineInfo.getUpdateTime());
                Log.i("jun_tag", "jun_tag EnterInsulinFragment count: " + medicineInfo.getMedicineCount() + " type: " + medicineInfo.getMedicineType() + " name: " + medicineInfo.getMedicineName() + " id: " + medicineInfo.getMedicineId());
                // Adding at the front reverses the server order: results A, B, C become the list
                // C, B, A.
                fetched.addFirst(itemMedicine);
            }
            return GetMedicineLogic.getInstance().getMedicines();
        }

        @Override
        protected void onPostExecute (List<GetMedicineResult> result) {
            super.onPostExecute(result);
            mNewList.clear();
            mNewList.addAll(fetched);
            // Positions from the previous list no longer apply.
            selectList.clear();
            mAdapter.notifyDataSetChanged();
            updateUIVisable();
        }
    }

    /**
     * After a dose is stored, it broadcasts a status-success intent, kills the activity registered
     * as MedicineActivity, and finishes the host activity.
     */
    private Response.Listener<InsertTakeMedicineResult> takeMedicineListener = new Response.Listener<InsertTakeMedicineResult>() {
        @Override
        public void onResponse (InsertTakeMedicineResult response) {
            mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
            ActivityUtils.KillActivity("MedicineActivity");
            getActivity().finish();
        }
    };
    /**
     * Records a dose of the selected insulin; it warns with a toast when the list is empty or
     * nothing is selected, checked in that order.
     */
    public void insertTakeMedicineRecord () {
        if (mNewList.size()>0) {
            if (selectList.size()>0) {
                StatusDataMedicine medicineItem = mNewList.get(selectList
                        .get(0));
                
                // Sent through the RequestManager singleton without a tag, unlike the other calls
                // in this fragment.
                RequestManager.getInstance().call(new InsertMedicineTakeApi(medicineItem,
                        takeMedicineListener, errorListener, (FCActivity) getActivity()));
                // The selection is cleared right after the request is queued, before its reply
                // arrives.
                medicineItem.setSelected(false);
                selectList.clear();
                notifyDataChanged();
            }else {
                Toast.makeText(getApplicationContext(), "请选择要录入的胰岛素",
                        Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), "还没有添加新胰岛素",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public refresh that repeats the insulin query of getMedicines and passes the host activity
     * to the request; the reply goes through the same listener and task.
     */
    public void updateInsulinData () {
        StatusDataMedicine dataMedicine = new StatusDataMedicine();
        dataMedicine.getDetailMedicine().setMedicineType(Constants.MEDICINE_TYPE_INSULIN);
        getRequestManager().call(new GetMedicinesApi(dataMedicine, getMedicinesListener, errorListener, (FCActivity) getActivity()), TAG);
    }
    /**
     * Shared by every request in this fragment: it logs the error and shows one generic retry
     * toast.
     */
    private Response.ErrorListener     errorListener             = new Response.ErrorListener() {
        @Override
        public void onErrorResponse (VolleyError error) {
            Log.i(TAG, "jun_tag request error: " + error);
            Toast.makeText(getApplicationContext(), "请求失败，请稍后重试",
                    Toast.LENGTH_SHORT).show();
        }
    };
    Response.Listener<String> mResonseListenerString        = new Response.Listener<String>() {
        @Override
        public void onResponse (String response) {
            Log.i(TAG, "jun_tag String on response response: "+response.toString());
            InsertMedicineResult result=gson.fromJson(response.toString(), InsertMedicineResult.class);
            Log.i(TAG, "jun_tag String on response result: "+result.getInsert_id());
            
        }
    };
}
