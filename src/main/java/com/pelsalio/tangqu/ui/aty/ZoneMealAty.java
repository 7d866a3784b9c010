/*
 * Publishes a meal record made of at least one photo, a meal type and optional text.
 * CompressUploadAty does the compressing and uploading, pulling the form fields, photo files and
 * URL from the overridden hooks and reporting through onSuccess and onError. The meal type lives
 * in eatType, which onCheckedChanged sets from the radio group, while initRadioButton pre-checks a
 * button by the current hour. The publish click calls mAdapter, so it relies on initData having
 * created it.
 */
package com.pelsalio.tangqu.ui.aty;

import android.text.InputFilter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ImagePublishAdapter;
import com.pelsalio.tangqu.base.CompressUploadAty;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.pelsalio.tangqu.widget.NoScrollGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录饮食
 */
public class ZoneMealAty extends CompressUploadAty {

    @ViewInject(R.id.action_bar) private CWActionBar actionBar;
    @ViewInject(R.id.grid_photo) private NoScrollGridView gridPhoto;
    @ViewInject(R.id.radio_group_line0) private RadioGroup radioGroup;
    @ViewInject(R.id.radio_food_morning) private RadioButton rbMorning;
    @ViewInject(R.id.radio_food_midday) private RadioButton rbMidday;
    @ViewInject(R.id.radio_food_night) private RadioButton rbNight;
    @ViewInject(R.id.radio_food_add) private RadioButton rbAdd;
    @ViewInject(R.id.edit_desc) private CWEditText etDesc;

    private ImagePublishAdapter mAdapter;

    /**
     * 0 means no meal type chosen, and publish is refused while it stays 0.
     */
    private int eatType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zone_meal;
    }

    @Override
    public void processPreData() {
        super.processPreData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        actionBar.setTitle("记录您的饮食");
        actionBar.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are checked before meal type, so with neither set only the photo prompt
                // is shown.
                if (mAdapter.getDataSize() == 0)
                    AppContext.showToast("请选择照片");
                else if (eatType == 0)
                    AppContext.showToast("请选择饮食类型");
                else
                    compressAndUpload();
            }
        });

        gridPhoto.setVisibility(View.VISIBLE);
        initRadioButton();
        etDesc.setFilters(new InputFilter[] {new EditLenInputFilter(250)});
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter starts with an empty list; photos are added through it later.
        List<ImageItem> mPictureList = new ArrayList<ImageItem>();
        mAdapter = new ImagePublishAdapter(this);
        mAdapter.addData(mPictureList);
        gridPhoto.setAdapter(mAdapter);
    }

    private void initRadioButton() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Breakfast covers 5–10, lunch 11–15, dinner 16–20, and any other hour (21–4) checks
        // snack; for example, 23:00 checks rbAdd.
        if (currentHour >= 5 && currentHour < 11)
            rbMorning.setChecked(true);
        else if (currentHour >= 11 && currentHour < 16)
            rbMidday.setChecked(true);
        else if (currentHour >= 16 && currentHour < 21)
            rbNight.setChecked(true);
        else
            rbAdd.setChecked(true);
    }

    /**
     * 检测选中状态
     */
    @OnRadioGroupCheckedChange(R.id.radio_group_line0)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id matching none of the four buttons leaves eatType unchanged.
        if (checkedId == rbAdd.getId()) {
            eatType = Constants.MEAL_TYPE_SNACK;
        } else {
            if (checkedId == rbNight.getId()) {
                eatType = Constants.MEAL_TYPE_DINNER;
            } else if (checkedId == rbMidday.getId()) {
                eatType = Constants.MEAL_TYPE_LUNCH;
            } else if (checkedId == rbMorning.getId()) {
                eatType = Constants.MEAL_TYPE_BREAKFAST;
            }
        }
    }

    @Override
    protected Map<String, String> getStringParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppContext.getInstance().getCurrentUserId());
        params.put("content", etDesc.getText().toString().trim());
        // The meal type constant is sent as its decimal string.
        params.put("type", eatType+"");
        return params;
    }

    @Override
    protected Map<String, File> getOrigFiles() {
        Map<String, File> files = new HashMap<String, File>();
        int size = mAdapter.getDataSize();
        for (int index = 0; index < size; index++) {
            // One part per selected photo, keyed filename0, filename1 and so on in adapter order,
            // each pointing at the photo's source path.
            files.put("filename" + index, new File(mAdapter.getData().get(index).sourcePath));
        }
        return files;
    }

    @Override
    protected String getUploadUrl() {
        return NetUrl.submitZoneMeal();
    }

    @Override
    protected void onSuccess(String response) {
        // Marks the zone list tab for refresh and asks the app to go to the zone list before
        // closing; no success toast is shown.
        AppContext.putRefreshStatus("ZONE_LIST_TAB", true);
        AppContext.getInstance().setNeedGotoZone(true);
        this.finish();
    }

    @Override
    protected void onError(VolleyError error) {
        // The screen stays open with the chosen photos and text, so publish can be tapped again.
        AppContext.showToast("发布失败");
    }

}
