/*
 * Shows the device's image albums and hands a chosen album to the grid screen. onCreate loads the
 * buckets from ImageFetcher, reads the caller's extras with fallback values and starts
 * ImageChooseActivity for a result on a row tap. onActivityResult passes an OK result on to this
 * screen's own caller and finishes, so both screens close together. Any other result leaves the
 * album list open.
 */
package com.lannelix.tangqu.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.adapter.ImageBucketAdapter;
import com.lannelix.tangqu.photopicker.model.ImageBucket;
import com.pelsalio.photo.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the image albums for PhotoActivity. Picking one opens its image grid (ImageChooseActivity)
 * with the caller's "choose_type", earlier "pictures" and "can_add_image_size"; a completed pick
 * there closes this screen as well.
 */
public class ImageBucketChooseActivity extends Activity {
    /**
     * The request code for the grid screen; onActivityResult acts only on results that carry it.
     */
    private static final int request_code_finish = 1;

    /**
     * The empty list is replaced in onCreate by ImageFetcher's bucket list.
     */
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    private int availableSize;
    private int chooseType;
    private String pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket_choose_new);

        mDataList = ImageFetcher.getInstance(getApplicationContext()).getImagesBucketList(false);
        // Missing extras fall back: Constants.MAX_IMAGE_SIZE for the remaining count and
        // CHOOSE_PHOTO_TYPE_EAT for the type. pictures stays null if absent and is forwarded as
        // null.
        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);
        chooseType = getIntent().getIntExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_EAT);
        pictures = getIntent().getStringExtra("pictures");

        ((TextView) findViewById(R.id.tv_title)).setText("相册");
        findViewById(R.id.tv_right_title_view).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ImageBucketAdapter(this, mDataList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                // The cast requires the bucket's list to be Serializable at runtime, otherwise it
                // throws ClassCastException.
                intent.putExtra("image_list", (Serializable) mDataList.get(position).imageList);
                intent.putExtra("buck_name", mDataList.get(position).bucketName);
                // The caller's limit, type and earlier pictures are forwarded unchanged, so the
                // grid applies the same rules this screen received.
                intent.putExtra("can_add_image_size", availableSize);
                intent.putExtra("choose_type", chooseType);
                intent.putExtra("pictures", pictures);
                startActivityForResult(intent, request_code_finish);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the grid, or a result with another code, falls through, and the user can
        // pick another album.
        if (requestCode == request_code_finish && resultCode == RESULT_OK) {
            // The grid's data Intent is passed on untouched, so this screen's caller reads the
            // pick exactly as the grid wrote it.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
