/*
 * Lists the device's image buckets from ImageFetcher. Tapping a bucket opens PhotoChooseActivity
 * with that bucket's images, its name, and the remaining number of images that may be added. When
 * the chooser returns RESULT_OK, this activity passes the same result code and data back to its
 * own caller and finishes, so the caller gets the selection directly. A cancelled chooser leaves
 * the user on the bucket list.
 */
package com.pelsalio.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.adapter.PhotoBucketAdapter;
import com.pelsalio.widget.CWActionBar;
import com.lannelix.tangqu.photopicker.model.ImageBucket;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoBucketActivity extends Activity {

    @ViewInject(R.id.listview)
    private ListView mListView;
    private PhotoBucketAdapter mAdapter;
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    /**
     * Read from "can_add_image_size", defaulting to Constants.MAX_IMAGE_SIZE, and forwarded
     * unchanged to the chooser.
     */
    private int availableSize;// 可用的张数
    private static final int request_code_finish = 1;// 返回参数
    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_bucket);
        // Fills the @ViewInject fields; initView uses actionBar and mListView, so injection must
        // come first.
        ViewUtils.inject(this);
        initData();
        initView();
    }

    private void initData() {
        mDataList = ImageFetcher.getInstance(getApplicationContext()).getImagesBucketList(false);
        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);
    }

    private void initView() {
        actionBar.setTitle("相册");

        mAdapter = new PhotoBucketAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent inte = new Intent(this, PhotoChooseActivity.class);
        // The extra keys here must match those PhotoChooseActivity reads; the image list is put
        // into the Intent as a Serializable.
        inte.putExtra("image_list", (Serializable) mDataList.get(position).imageList);
        inte.putExtra("buck_name", mDataList.get(position).bucketName);
        inte.putExtra("can_add_image_size", availableSize);
        startActivityForResult(inte, request_code_finish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful choice is forwarded; a cancel just returns to this list.
        if (requestCode == request_code_finish && resultCode == RESULT_OK) {
            if (data == null) {
                setResult(resultCode);
            } else {
                setResult(resultCode, data);
            }
            finish();
        }
    }
}
