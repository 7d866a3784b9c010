/*
 * Lets the user post one blood sugar reading, passed in as extras, with a note and optional
 * photos. onCreate reads the value and meal-time type, sorts the reading into low, normal or high
 * to color and label it, and sets up the photo grid, whose list mPictureList is filled from the
 * photo pickers' results. Tapping the nav bar's right title compresses each picked image off the
 * main thread, then posts the images and the reading as one multipart request on a shared static
 * Volley queue. A progress dialog spans that work and is dismissed by either response listener;
 * success also broadcasts, closes the entry screen and finishes this one.
 */
package com.lannelix.tangqu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.api.FCUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.tangqu.adapter.ImagePublishNewAdapter;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.fragment.dialog.NeedTakePhotoDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.activity.ImageBucketChooseNewActivity;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubmitSugarNewActivity extends BaseActivity implements NeedTakePhotoDialog.ChoosePhotoListener {
    public static final String TAG = SubmitSugarNewActivity.class.getSimpleName();

    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;

    private ImagePublishNewAdapter mAdapter;
    private GridView mGridView;
    /**
     * Backing list handed to the adapter; picker results are appended here, so its size drives the
     * add cell position, the grid/button toggle and how many more images the chooser may return.
     */
    private List<ImageItem> mPictureList = new ArrayList<ImageItem>();
    private float sugarValue;
    private TextView sugarTypeTv;
    private TextView sugarValueTv;
    private TextView resultTv;
    private ImageView resultImage;
    private StatusDataSugar dataSugar;
    private int timeType;
    private List<Integer> listReason = null;
    private TextView overtopSummary;
    private Button addBtn;
    /**
     * Request codes that let onActivityResult recognise the two picker results; both are handled
     * the same way there.
     */
    private final int request_code_take_photo_activity = 4;
    private final int request_code_choose_photo_activity = 5;
    private NoEmojiEditText msgEditText;
    private static RequestQueue mSingleQueue;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_sugar_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be present, since getExtras() is used directly; both values are read before
        // initViews and initData, which classify and label by them.
        sugarValue = getIntent().getExtras().getFloat("sugar_value");
        timeType = getIntent().getExtras().getInt("sugar_type");
        Log.i("time_type","time_type : " + timeType);
        setTitle();
        initViews();
        initData();
    }

    private void setTitle(){
        backNavBar.initNavTitle("记录您的血糖", "发布");
    }

    private void initViews(){
        backNavBar.setRightTitleListener(mTitleListener);

        msgEditText = (NoEmojiEditText) findViewById(R.id.overtop_et);
        sugarTypeTv = (TextView) findViewById(R.id.item_left_type);
        sugarValueTv = (TextView) findViewById(R.id.item_suger_value);
        resultTv = (TextView) findViewById(R.id.item_result_tv);
        resultImage = (ImageView) findViewById(R.id.item_result_iv);
        overtopSummary = (TextView) findViewById(R.id.overtop_summary);
        addBtn = (Button) findViewById(R.id.add_photo_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPictures();
            }
        });

        mGridView = (GridView) findViewById(R.id.photo_choose_gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishNewAdapter(this, mPictureList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the picture count is treated as the trailing add cell; any
                // lower position opens the zoom screen on that picture, passing the whole list as
                // JSON.
                if (position == getDataSize()) {
                    addPictures();
                } else {

                    Intent intent = new Intent(getApplicationContext(), ImageZoomActivity.class);
                    intent.putExtra("pictures", JsonMapper.listToJson(mPictureList));
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
        mAdapter.setDeleteListener(new ImagePublishNewAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                // Swaps the grid out for the add button whenever the adapter reports a delete.
                addBtn.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            }
        });

        dataSugar = new StatusDataSugar();
        listReason = new ArrayList<Integer>();
        // Fasting readings use a narrower normal band than every other time type: below 4.4 is
        // low, 4.4 up to 7.2 inclusive is normal, anything above is high, while other types stay
        // normal up to 10.0. For example 8.0 fasting shows as high, but 8.0 after lunch shows as
        // normal.
        if (timeType == Constants.SUGAR_TIME_TYPE_EMPTY) {
            //空腹
            if (sugarValue < 4.4) {
                lowSugar();

            } else if (sugarValue <= 7.2) {
                normalSugar();
            }else{
                upSugar();
            }
        } else {
            if (sugarValue < 4.4) {
                lowSugar();

            } else if (sugarValue <= 10.0F) {
                normalSugar();
            }else{
                upSugar();
            }
        }
    }

    //添加图片
    public void addPictures() {
        NeedTakePhotoDialog.newInstance().show(getSupportFragmentManager(), NeedTakePhotoDialog.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker screens return their selection as a JSON list under "images"; the items are
        // appended, not substituted, so repeated picks accumulate until the upload.
        if ((requestCode == this.request_code_take_photo_activity
                || requestCode == this.request_code_choose_photo_activity)
                && resultCode == Activity.RESULT_OK && data != null) {
            String images = data.getStringExtra("images");
            List<ImageItem> resultData = JsonMapper.jsonToList(images, new TypeToken<List<ImageItem>>() {
            });
            mPictureList.addAll(resultData);
            mAdapter.setPictures(mPictureList);
            updateUIVisable();
        }
    }

    /**
     * Shows the grid only when at least one picture is held, otherwise only the add button.
     */
    private void updateUIVisable() {
        if (mPictureList.size() <= 0) {
            addBtn.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            addBtn.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    private int getDataSize() {
        return mPictureList == null ? 0 : mPictureList.size();
    }

    private void initData(){
        // The queue is static and created once, from the application context, the first time this
        // runs. addPutUploadFileRequest depends on it, so initData must run before any upload.
        // MultiPartStack is what lets the queue send multipart bodies.
        if (mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
        }

        // Picks the label text by time type; a value matching none of the listed constants leaves
        // the label as laid out.
        if (timeType == Constants.SUGAR_TIME_TYPE_EMPTY) {
            sugarTypeTv.setText("空腹血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_MORNING_AFTER){
            sugarTypeTv.setText("早餐后血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_NOON_BEFORE){
            sugarTypeTv.setText("午餐前血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_NOON_AFTER){
            sugarTypeTv.setText("午餐后血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_EVENING_BEFORE){
            sugarTypeTv.setText("晚餐前血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_EVENING_AFTER){
            sugarTypeTv.setText("晚餐后血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_SLEEP_BEFORE){
            sugarTypeTv.setText("睡前血糖");
        }else if(timeType == Constants.SUGAR_TIME_TYPE_NIGHT){
            sugarTypeTv.setText("夜间血糖");
        }
    }
    /**
     * Keys are "filename" plus the index, so two pictures become filename0 and filename1; with no
     * pictures the map is empty and the reading is still posted without files. Compression and the
     * upload then happen in CompressImageFileTask.
     */
    public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
        @Override
        public void onTitleClick() {
            Map<String, File> files = new HashMap<String, File>();
            for (int i = 0; i < mAdapter.getPictures().size(); i++) {
                files.put("filename" + i, new File(mAdapter.getPictures().get(i).sourcePath));
            }
            new CompressImageFileTask().execute(files);
        }
    };

    /**
     * Runs on success: dialog dismissal is queued on the delegate's single-thread pool, while the
     * toast, the local broadcast, closing the screen named BloodSugarNewActivity and finish happen
     * right away.
     */
    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            SubmitSugarNewActivity.this.mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (mContextDelegate.isDialogShowing(ProgressDialogFragment.class)) {
                        mContextDelegate.dismissDialog(ProgressDialogFragment.class);
                    }
                    FCLog.d(this, "插入成功");
                }
            });

            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
            mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
            ActivityUtils.KillActivity("BloodSugarNewActivity");
            finish();
        }
    };

    /**
     * On any Volley error the progress dialog is closed and a failure toast shown; the activity
     * stays open with the reading, note and pictures still in place.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mContextDelegate.isDialogShowing(ProgressDialogFragment.class)) {
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }
            Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Does nothing when url or responseListener is null. The anonymous request returns the
     * caller's files and params maps themselves, not copies. It needs mSingleQueue, which initData
     * creates.
     */
    public static void addPutUploadFileRequest(String url, final Map<String, File> files, final Map<String, String> params,
                                               Response.Listener<String> responseListener, Response.ErrorListener errorListener,
                                               Object tag) {
        if (url == null || responseListener == null) {
            return;
        }
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
                MultiPartStringRequest.Method.POST,
                url,
                responseListener,
                errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
        };
        mSingleQueue.add(multiPartRequest);
    }

    /**
     * The three result helpers each show the value with a unit suffix and set the icon, verdict
     * text and value color; this high case leaves overtopSummary as it was.
     */
    private void upSugar() {
        sugarValueTv.setText(sugarValue + "mmol/L");
        resultImage.setBackgroundResource(R.drawable.ic_item_warn);
        resultTv.setText("血糖过高");
        sugarValueTv.setTextColor(getResources().getColor(R.color.tangqu_up));
    }

    private void normalSugar() {
        sugarValueTv.setText(sugarValue + "mmol/L");
        resultImage.setBackgroundResource(R.drawable.ic_item_normal);
        resultTv.setText("血糖正常");
        overtopSummary.setText(getResources().getString(R.string.sugar_normal_promit));
        sugarValueTv.setTextColor(getResources().getColor(R.color.tangqu_normal));
    }

    private void lowSugar() {
        sugarValueTv.setText(sugarValue + "mmol/L");
        resultImage.setBackgroundResource(R.drawable.ic_item_warn);
        resultTv.setText("血糖过低");
        overtopSummary.setText(getResources().getString(R.string.sugar_low_promit));
        sugarValueTv.setTextColor(getResources().getColor(R.color.tangqu_low));
    }

    /**
     * Keeps the compression off the main thread: onPreExecute shows the progress dialog,
     * doInBackground maps each file to ImageUtils' compressed copy under the same key, and
     * onPostExecute, back on the UI thread, builds the form fields and starts the upload.
     */
    class CompressImageFileTask extends AsyncTask<Map<String, File>, Void, Map<String, File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mContextDelegate.showDialog(ProgressDialogFragment.class);
        }

        @Override
        protected Map<String, File> doInBackground(Map<String, File>... params) {
            Map<String, File> compressedFile = new HashMap<String, File>();
            Iterator<Map.Entry<String, File>> entries = params[0].entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<String, File> entry = entries.next();
                String key = entry.getKey();
                File value = entry.getValue();
                String compressedPath = ImageUtils.compressImageFile(value.getAbsolutePath());
                FCLog.d(this, "compressedPath:" + compressedPath);
                compressedFile.put(key, new File(compressedPath));
            }
            return compressedFile;
        }

        @Override
        protected void onPostExecute(Map<String, File> result) {
            super.onPostExecute(result);
            // Form fields: user_id from the logged-in user, time_type as received, remark as the
            // trimmed note, and data as the reading turned to text by float concatenation, so 6.5
            // is sent as "6.5".
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", "" + UserLogic.getInstance().getUserInfo().getUserId());
            params.put("time_type", timeType + "");
            params.put("remark", msgEditText.getText().toString().trim());
            params.put("data", "" + sugarValue);
            String uri = FCUrl.insertBloodSugarNewUrl();
            addPutUploadFileRequest(uri, result, params, listener, errorListener, null);
        }
    }

    @Override
    public void onTakePhoto() {
        // Camera path; the title extra reuses this screen's title, and the result comes back to
        // onActivityResult under the take-photo code.
        Intent intent = new Intent(this, PhotoNewActivity.class);
        intent.putExtra("title", "记录您的血糖");

        startActivityForResult(intent, request_code_take_photo_activity);
    }

    @Override
    public void onChoosePhoto() {
        Intent intent = new Intent(getActivity(), ImageBucketChooseNewActivity.class);
        // Passes how many more images may be chosen, the cap minus those already held; with three
        // held, the chooser is allowed the cap less three.
        intent.putExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE - mPictureList.size());
        startActivityForResult(intent, request_code_choose_photo_activity);
    }
}
