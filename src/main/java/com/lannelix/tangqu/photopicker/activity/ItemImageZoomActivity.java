package com.lannelix.tangqu.photopicker.activity;

import android.content.Intent;

import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.tangqu.data.PictureInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Zooms the pictures of a status: a JSON list of PictureInfo under "picture_list", shown by their
 * big picture URLs, opened on the index under "current_position".
 */
public class ItemImageZoomActivity extends ImageZoomActivity {

    @Override
    protected List<String> readUrls(Intent intent) {
        List<String> urls = new ArrayList<String>();
        List<PictureInfo> pictures = JsonMapper.jsonToList(intent.getStringExtra("picture_list"),
                new TypeToken<List<PictureInfo>>() {
                });
        if (pictures != null) {
            for (PictureInfo picture : pictures) {
                urls.add(picture.getBigPictureUrl());
            }
        }
        return urls;
    }

    @Override
    protected int readPosition(Intent intent) {
        return intent.getIntExtra("current_position", 0);
    }
}
