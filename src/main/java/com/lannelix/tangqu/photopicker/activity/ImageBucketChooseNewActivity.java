/*
 * Shows the device's image albums in a list and hands the chosen album to a photo grid. It loads
 * the buckets from ImageFetcher and reads the caller's remaining image quota. Tapping a row starts
 * ImageChooseNewActivity for a result, passing that bucket's image list, its name and the quota.
 * When the grid returns RESULT_OK, this screen passes the same result code, and any data, to its
 * own caller and closes. The back arrow just closes it.
 */
package com.lannelix.tangqu.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.adapter.ImageBucketAdapter;
import com.lannelix.tangqu.photopicker.model.ImageBucket;
import com.pelsalio.photo.ImageFetcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucketChooseNewActivity extends Activity {
    /**
     * Request code that lets onActivityResult tell the grid's answer apart from other results.
     */
    private static final int request_code_finish = 1;

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.tv_right_title_view)
    private TextView tvRightTitleView;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.listview)
    private ListView mListView;

    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();

    private ImageBucketAdapter mAdapter;
    private int availableSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket_choose_new);
        // Fills the @ViewInject fields and binds the @OnClick/@OnItemClick methods, so it must
        // follow setContentView.
        ViewUtils.inject(this);

        // initData must run first, because initView builds the adapter from mDataList.
        initData();
        initView();
    }

    private void initData() {
        mDataList = ImageFetcher.getInstance(getApplicationContext())
                .getImagesBucketList(false);
        // Uses Constants.MAX_IMAGE_SIZE when the caller passes no quota; the value is forwarded
        // unchanged to the grid.
        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);
    }

    private void initView() {
        tvTitle.setText("相册");

        tvRightTitleView.setVisibility(View.GONE);

        mAdapter = new ImageBucketAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    @OnItemClick({R.id.listview})
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        Intent intent = new Intent(this, ImageChooseNewActivity.class);
        // position indexes mDataList directly, which works because the adapter was built on this
        // same list.
        intent.putExtra("image_list",
                (Serializable) mDataList.get(position).imageList);
        intent.putExtra("buck_name", mDataList.get(position).bucketName);
        intent.putExtra("can_add_image_size", availableSize);
        startActivityForResult(intent, request_code_finish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection closes this screen; backing out of the grid leaves the album
        // list open.
        if (requestCode == request_code_finish && resultCode == RESULT_OK) {
            // Keeps the result intent-free when the grid returned no data, and forwards the grid's
            // intent otherwise.
            if (data == null) {
                setResult(resultCode);
            } else {
                setResult(resultCode, data);
            }
            this.finish();
        }
    }
}
