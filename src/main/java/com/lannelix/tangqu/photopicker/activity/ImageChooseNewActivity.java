/*
 * Shows one album's images in a grid, lets the user tick up to a quota, and returns the ticked
 * items to the caller. The images and quota arrive as extras from the album list. Each tap toggles
 * an item's isSelected flag and its entry in selectedImgs, then refreshes the grid and the finish
 * label. Finish returns the picks as JSON under "images" with RESULT_OK. Back closes the screen
 * without a result.
 */
package com.lannelix.tangqu.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.adapter.ImageGridAdapter;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.widget.GridViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseNewActivity extends Activity {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_right_title_view)
    private TextView tvRightTitleView;

    @ViewInject(R.id.gridview)
    private GridViewForScrollView gridView;

    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;

    private ImageGridAdapter mAdapter;

    /**
     * Keyed by imageId, so each image counts once toward the quota.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    private int availableSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose_new);
        // Binds the @ViewInject fields and the click handlers below; it needs the layout already
        // set.
        ViewUtils.inject(this);

        // Unchecked cast; the isSelected flags are toggled directly on these items.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
                "image_list");

        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);

        // Runs after mDataList and availableSize are read, because initView uses both.
        initView();
    }

    private void initView() {
        tvRightTitleView.setVisibility(View.GONE);
        
        String bucketName = getIntent().getStringExtra("buck_name");
        if (TextUtils.isEmpty(bucketName)) {
            bucketName = "请选择";
        }
        tvTitle.setText(bucketName);

        mAdapter = new ImageGridAdapter(this, mDataList);
        gridView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // Shows picked/quota; with a quota of 9 and nothing picked it reads 完成(0/9).
        tvFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
    }

    @OnClick({ R.id.iv_back, R.id.tv_finish })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_finish:
                ArrayList<ImageItem> tmpImgs = new ArrayList<ImageItem>(
                        selectedImgs.values());
                // With nothing picked, shows a toast and keeps the screen open.
                if (tmpImgs.size() < 1) {
                    UIUtils.toast("请选择图片");
                    return;
                }

                Intent intent = new Intent();
                // The JSON list follows HashMap iteration order, not the order of taps.
                intent.putExtra("images",
                        JsonMapper.listToJson(new ArrayList<ImageItem>(
                                selectedImgs.values())));
                // RESULT_OK with this intent is what makes ImageBucketChooseNewActivity forward
                // the picks and close.
                setResult(RESULT_OK, intent);
                this.finish();

                break;

            default:
                break;
        }
    }

    @OnItemClick(R.id.gridview)
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        ImageItem dataItem = mDataList.get(position);

        if (dataItem.isSelected) {
            dataItem.isSelected = false;
            selectedImgs.remove(dataItem.imageId);
        } else {
            // At the limit, only deselecting works: with a quota of 2 and 2 picked, a third tap
            // just shows the toast.
            if (selectedImgs.size() >= availableSize) {
                Toast.makeText(ImageChooseNewActivity.this,
                        "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            dataItem.isSelected = true;
            selectedImgs.put(dataItem.imageId, dataItem);
        }

        tvFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");

        // Redraws the grid so the item's new isSelected state shows.
        mAdapter.notifyDataSetChanged();
    }
}
