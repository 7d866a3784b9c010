/*
 * Shows one album's images in a grid and lets the user tick up to a quota of them. The album comes
 * from the "image_list" extra, and ticked items are tracked both in selectedImgs and in each
 * item's isSelected flag. The finish button picks a target activity by choose_type and starts it.
 * For the eat and photo types, the new picks are appended to the static photoList, which was
 * seeded from the "pictures" JSON extra, and the whole list is sent on as JSON. Other types write
 * the first picked path into AddMedicineActivity's static fields instead.
 */
package com.lannelix.tangqu.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.tangqu.activity.AddMedicineActivity;
import com.lannelix.tangqu.activity.EatDetailActivity;
import com.lannelix.tangqu.activity.PhotoDetailActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.adapter.ImageGridAdapter;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends Activity {
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    /**
     * Keyed by imageId, so an image counts once; its size is the count shown on the button and
     * checked against availableSize.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();

    /**
     * Static, so it is shared by every instance and outlives this screen. It is only replaced for
     * types 0 and 1; for other types it keeps whatever an earlier run left.
     */
    public static List<ImageItem> photoList = new ArrayList<ImageItem>();

    private ImageButton titleBack;

    private String mBucketName;

    private Button mFinishBtn;

    private TextView cancelTv;

    private ImageGridAdapter mAdapter;

    private GridView mGridView;

    private TextView mBucketNameTv;
    /**
     * Read from the "choose_type" extra in initData, defaulting to 0. Types 0 and 1 load and
     * extend the earlier pictures; type 0 targets EatDetailActivity, 1 PhotoDetailActivity, 2 and 3
     * AddMedicineActivity.
     */
    private int chooseImgType = Constants.CHOOSE_PHOTO_TYPE_EAT;
    private int availableSize;

    /**
     * Set by the finish handler's switch on chooseImgType, then started.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);

        // Unchecked cast of the extra; the isSelected flags are later toggled on these items.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
                "image_list");

        mBucketName = getIntent().getStringExtra("buck_name");
        if (TextUtils.isEmpty(mBucketName)) {
            mBucketName = "请选择";
        }

        // The quota defaults to Constants.MAX_IMAGE_SIZE when the caller sends none.
        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);

        initData();
        initView();
        initListener();
    }

    private void initData() {
        chooseImgType = getIntent().getIntExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_EAT);
        if (chooseImgType == Constants.CHOOSE_PHOTO_TYPE_EAT || chooseImgType == Constants.CHOOSE_PHOTO_TYPE_PHOTO) {
            // Replaces photoList with the caller's earlier pictures. The finish handler swaps in
            // an empty list if photoList is null by then.
            photoList = JsonMapper.jsonToList(
                    getIntent().getStringExtra("pictures"),
                    new TypeToken<List<ImageItem>>() {
                    });
        }
    }

    private void initView() {
        mBucketNameTv = (TextView) findViewById(R.id.title);
        mBucketNameTv.setText(mBucketName);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);

        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        cancelTv = (TextView) findViewById(R.id.action);

        // Shows picked/quota; with availableSize 9 and nothing picked it reads 完成(0/9).
        mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");

        mAdapter.notifyDataSetChanged();

        titleBack = (ImageButton) findViewById(R.id.title_back);

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initListener() {
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies the map's values, so the order follows HashMap iteration, not the order
                // of taps.
                ArrayList<ImageItem> tmpImgs = new ArrayList<ImageItem>(
                        selectedImgs.values());
                // With nothing picked, shows a toast and stays on the screen without starting
                // anything.
                if (tmpImgs.size() < 1) {
                    Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                switch (chooseImgType) {
                    case Constants.CHOOSE_PHOTO_TYPE_EAT:
                        intent = new Intent(getApplicationContext(), EatDetailActivity.class);
                        break;
                    case Constants.CHOOSE_PHOTO_TYPE_PHOTO:
                        intent = new Intent(getApplicationContext(),
                                PhotoDetailActivity.class);
                        break;
                    default:
                        // Medicine (2) and insulin (3), as PhotoActivity hands its photo over.
                        AddMedicineActivity.imageItem.sourcePath = tmpImgs.get(0).sourcePath;
                        // Maps the type to AddMedicineActivity's tab index: type 2 gives 0 and
                        // type 3 gives 1. Any other value that reaches default is also reduced by
                        // 2.
                        AddMedicineActivity.currentItem = chooseImgType - 2;
                        intent = new Intent(getApplicationContext(), AddMedicineActivity.class);
                        break;
                }

                // Appends the new picks after the earlier pictures, so 2 earlier plus 3 picked
                // sends a list of 5 as the "pictures" JSON.
                if (chooseImgType == Constants.CHOOSE_PHOTO_TYPE_PHOTO || chooseImgType == Constants.CHOOSE_PHOTO_TYPE_EAT) {
                    if (photoList == null) {
                        photoList = new ArrayList<ImageItem>();
                    }
                    Log.i("jun_tag", "jun_tag picture finish  photoList 1: "
                            + photoList.size());
                    ArrayList<ImageItem> tmpPhoto = new ArrayList<ImageItem>(
                            selectedImgs.values());
                    photoList.addAll(tmpPhoto);
                    Log.i("jun_tag", "jun_tag picture finish  photoList 2: "
                            + photoList.size());
                    intent.putExtra("pictures",
                            JsonMapper.listToJson(photoList));
                    Log.i("jun_tag", "jun_tag picture finish  photoList.size(): "
                            + photoList.size());
                }
                Log.i("jun_tag", "jun_tag picture finish  chooseImgType: "
                        + chooseImgType);
                // Opens the target screen directly, then reports RESULT_OK without data to
                // whichever activity started this one.
                startActivity(intent);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The item's own isSelected flag drives how the adapter draws it, so the flag and
                // the map are changed together.
                ImageItem dataItem = mDataList.get(position);

                if (dataItem.isSelected) {
                    dataItem.isSelected = false;
                    selectedImgs.remove(dataItem.imageId);
                } else {
                    // At the limit, only deselecting works: with availableSize 3 and 3 picked,
                    // tapping a fourth shows a toast and nothing changes.
                    if (selectedImgs.size() >= availableSize) {
                        Toast.makeText(ImageChooseActivity.this, "最多选择" + availableSize + "张图片",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dataItem.isSelected = true;
                    selectedImgs.put(dataItem.imageId, dataItem);
                }

                mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");

                // Redraws the grid so the toggled item's state shows.
                mAdapter.notifyDataSetChanged();

            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without setting a result, so the caller sees RESULT_CANCELED.
                finish();

            }
        });
    }
}
