/*
 * Edits one existing pill or insulin record that callers pass in through the static fields
 * medicineItem and currentItem, which must be set before launch. In pill mode (currentItem 0) a
 * horizontal picker over half-step counts sets medicineCount. In insulin mode, a wheel filled from
 * an integer array resource sets it when OK is pressed. Save copies the remark and count into the
 * record and sends an UpdateMedicineApi call when the record has an id. It then points
 * MedicineActivity at the same tab, starts it and finishes. A static helper also posts multipart
 * uploads through the shared Volley queue.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.network.api.UpdateMedicineApi;
import com.lannelix.tangqu.network.result.UpdateMedicineResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.widget.HorizontalPicker;
import com.lannelix.tangqu.widget.NoEmojiEditText;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ModfyMedicineActivity extends BaseActivity implements HorizontalPicker.OnItemSelected,
        HorizontalPicker.OnItemClicked
{
    /**
     * Dereferenced in initData and initViews without a null check, so it must be assigned before
     * this activity starts.
     */
    public static StatusDataMedicine medicineItem;
    public static int position;
    @ViewId(R.id.medicine_name_edit)
    private NoEmojiEditText medicineName;
    @ViewId(R.id.btn_ok)
    private Button okButton;
    @ViewId(R.id.count_picker)
    private WheelVerticalView countPicker;
    @ViewId(R.id.rl_fuyao)
    private RelativeLayout medicineCountRl;
    @ViewId(R.id.add_insulin_rl)
    private RelativeLayout insulinCountRl;
    @ViewId(R.id.title_save)
    private TextView saveTv;
    @ViewId(R.id.title_back)
    private ImageButton titleBack;
    @ViewId(R.id.bottom_rl)
    private RelativeLayout bottomRl;
    @ViewId(R.id.bottom_rl_choose_count)
    private RelativeLayout insulinChoose;
    @ViewId(R.id.tv_title)
    private TextView titleTv;
    @ViewId(R.id.medicine_unit)
    private TextView medicineUnit;
    @ViewId(R.id.medicine_submit)
    private TextView medicineSubmit;
    @ViewId(R.id.add_insulin_rl)
    private RelativeLayout medicineCountItem;
    @ViewId(R.id.add_insulin_value)
    private TextView insulinValueTv;
    @ViewId(R.id.add_medicine_img)
    private ImageView currentImg;

    private int[] wheelValues;
    private static RequestQueue mSingleQueue;
    public static int currentItem = 0;
    private Intent intent;

    /**
     * 26 values from 0.5 to 13 in steps of 0.5, where the picker index equals the array index.
     * Halves are exactly representable as floats, so the exact comparison in initData works: a
     * stored "2.5" selects index 4.
     */
    private float[] pills = { 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f, 5.5f, 6f, 6.5f, 7f, 7.5f, 8f, 8.5f,
            9f, 9.5f, 10f, 10.5f, 11f, 11.5f, 12f, 12.5f, 13f };

    /**
     * The count that save writes into the record. The picker callbacks update it in pill mode and
     * the OK button updates it in insulin mode.
     */
    private float medicineCount = 0.5f;

    private HorizontalPicker picker;
    private static String TAG = "JUN_TAG  modfy medicine";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Found and wired before initData, because initData calls setSelectedItem on it.
        picker = (HorizontalPicker) findViewById(R.id.picker);
        picker.setOnItemClickedListener(this);
        picker.setOnItemSelectedListener(this);
        initData();
        initViews();
    }

    private void initData()
    {
        // A non-numeric count string throws NumberFormatException here, and the activity does not
        // finish creating.
        medicineCount = Float.parseFloat(medicineItem.getDetailMedicine().getMedicineCount());

        // If no entry matches, for example 0.25 or 14, no item is selected and medicineCount keeps
        // the parsed value until the user picks one.
        for (int i = 0; i < pills.length; i++)
        {
            if (medicineCount == pills[i])
            {
                picker.setSelectedItem(i);
            }
        }

        // 0 selects pill mode; any other value selects insulin mode, which shows the stored count
        // as text instead of the pill picker.
        if (currentItem == 0)
        {
            titleTv.setText("修改药物");
            medicineUnit.setText("单位  : 颗");
            medicineSubmit.setText("服药量");
            insulinCountRl.setVisibility(View.GONE);
            medicineCountRl.setVisibility(View.VISIBLE);
            picker.setVisibility(View.VISIBLE);
        } else
        {
            titleTv.setText("修改胰岛素");
            medicineUnit.setText("单位  : u");
            medicineSubmit.setText("注射量");
            insulinValueTv.setText(medicineItem.getDetailMedicine().getMedicineCount());
            insulinCountRl.setVisibility(View.VISIBLE);
            medicineCountRl.setVisibility(View.GONE);
            picker.setVisibility(View.GONE);
        }
    }

    private void initViews()
    {
        titleBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The queue is shared statically with addPutUploadFileRequest, which needs it created here
        // first.
        if (mSingleQueue == null)
        {
            mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
        }

        // The adapter's constructor fills wheelValues, so the OK listener below only works after
        // this line has run.
        CountPickerAdapter countPickerAdapter = new CountPickerAdapter(getActivity());
        countPicker.setViewAdapter(countPickerAdapter);
        // Opens the wheel on the middle entry; an array of 11 values starts at index 5.
        countPicker.setCurrentItem(countPickerAdapter.getCurrentTime());
        medicineName.setText(medicineItem.getDetailMedicine().getRemark());

        saveTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	// Disabled to block a second submit. Only errorListener enables it again.
            	saveTv.setClickable(false);
                medicineItem.getDetailMedicine().setRemark(medicineName.getText().toString().trim());
                // String concatenation of a float always includes a decimal point: 2.5f saves as
                // "2.5" and 3f saves as "3.0".
                medicineItem.getDetailMedicine().setMedicineCount(medicineCount + "");

                Log.i("jun_tag",
                        "jun_tag ModfyMedicineActivity getMedicineId(): "
                                + medicineItem.getDetailMedicine().getMedicineId());
                // call network api
                if (medicineItem.getDetailMedicine().getMedicineId() != -1)
                {
                    getRequestManager().call(
                            new UpdateMedicineApi(medicineItem, listener, errorListener, null), TAG);
                }
                // Makes MedicineActivity open on the tab this record belongs to, since it reads
                // that static in its initViews.
                if (currentItem == 1)
                {
                    MedicineActivity.currentItem = 1;
                } else
                {
                    MedicineActivity.currentItem = 0;
                }
                intent = new Intent(getApplicationContext(), MedicineActivity.class);
                startActivity(intent);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Takes the wheel's value, not its index. An integer value such as 12 is stored as
                // 12.0 and shown as "12".
                medicineCount = wheelValues[countPicker.getCurrentItem()];
                bottomRl.setVisibility(View.VISIBLE);
                insulinChoose.setVisibility(View.GONE);
                insulinValueTv.setText(String.valueOf((int) medicineCount));
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        String imgUrl = medicineItem.getDetailMedicine().getImgUrl();
        // Shows the default drawable while the image at imgUrl loads into currentImg.
        SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.default_empty_photo)
                .get(imgUrl, currentImg);

        // This field is bound to the same view id as insulinCountRl. Tapping it swaps the bottom
        // bar for the wheel chooser, and the OK button swaps them back.
        medicineCountItem.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Toast.makeText(getActivity(), "选择胰岛素数量", Toast.LENGTH_SHORT).show();
                bottomRl.setVisibility(View.GONE);
                insulinChoose.setVisibility(View.VISIBLE);
            }
        });
    }

    Response.Listener<String> mResonseListenerString = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            Log.i(TAG, " on response " + response.toString());
        }
    };

    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            Log.i(TAG, " on response json" + response.toString());

        }
    };

    Response.ErrorListener mErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Errors without an HTTP response, such as a timeout or no connection, are dropped
            // silently; otherwise the raw response body is logged.
            if (error == null || error.networkResponse == null)
            {
                return;
            }

            String body;
            body = new String(error.networkResponse.data);

            Log.i(TAG, " error " + body);

        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_add_medicine;
    }

    /**
     * A wheel adapter over the integer array resource. Its constructor also writes that array into
     * the activity's wheelValues field.
     */
    private class CountPickerAdapter extends AbstractWheelTextAdapter
    {

        protected CountPickerAdapter(Context context)
        {
            super(context, R.layout.time_picker_custom, NO_RESOURCE);
            Resources res = context.getResources();
            wheelValues = res.getIntArray(R.array.insulin);
            setItemTextResource(R.id.time2_monthday);
        }

        /**
         * Returns the middle index, length / 2, which initViews uses as the wheel's starting
         * position.
         */
        public int getCurrentTime()
        {
            return wheelValues.length / 2;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            View view = super.getItem(index, cachedView, parent);
            TextView monthDay = (TextView) view.findViewById(R.id.time_choose);
            // Overrides the text of the time_choose child with the wheel value at this index.
            monthDay.setText(String.valueOf(wheelValues[index]));

            return view;
        }

        @Override
        public int getItemsCount()
        {
            return wheelValues.length;
        }

        @Override
        protected CharSequence getItemText(int index)
        {
            return String.valueOf(wheelValues[index]);
        }
    }

    /**
     * Both picker callbacks map the index into pills; a click also shows the chosen value in a
     * toast.
     */
    @Override
    public void onItemClicked(int index)
    {
        UIUtils.toast("onItemClicked:" + pills[index]);
        medicineCount = pills[index];
    }

    @Override
    public void onItemSelected(int index)
    {
        medicineCount = pills[index];
    }

    private Response.Listener<UpdateMedicineResult> listener = new Response.Listener<UpdateMedicineResult>()
    {

        @Override
        public void onResponse(UpdateMedicineResult response)
        {
            // Uses the application context because this callback can arrive after the save handler
            // has already finished the activity.
            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "jun_tag modfy____ response " + " user_id: " + response.getUser_id() + " id: " + response.getId()
                    + " y1: " + response.getY1() + "  remark: " + response.getRemark());
        }

    };

    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
        	// Makes save clickable again so a failed update can be retried.
        	saveTv.setClickable(true);
        }

    };

    /**
     * Returns without queueing anything when url or listener is null. Otherwise it builds a POST
     * multipart request whose file and text parts come from the two maps. mSingleQueue must
     * already exist, which an earlier onCreate of this activity ensures.
     */
    public static void addPutUploadFileRequest(String url, final Map<String, File> files,
            final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag)
    {
        if (url == null || listener == null)
        {
            return;
        }

        MultiPartStringRequest stringRequest = new MultiPartStringRequest(Request.Method.POST, url, listener,
                errorListener)
        {

            @Override
            public Map<String, File> getFileUploads()
            {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads()
            {
                return params;
            }

        };

        mSingleQueue.add(stringRequest);

    }

}
