package com.pelsalio.tq.adapter;

import android.app.Activity;

import com.lannelix.tangqu.photopicker.adapter.ImageBucketAdapter;
import com.lannelix.tangqu.photopicker.model.ImageBucket;

import java.util.List;

/**
 * The album list of the photo picker, under the name PhotoBucketActivity uses.
 */
public class PhotoBucketAdapter extends ImageBucketAdapter {

    public PhotoBucketAdapter(Activity context, List<ImageBucket> dataList) {
        super(context, dataList);
    }
}
