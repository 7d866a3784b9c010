package com.lannelix.tangqu.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * One row of the analysis screens' refresh lists: a picture and a text.
 */
public class PostBean {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("text")
    private String text;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Reads a JSON array of rows. Null, blank or malformed text gives an empty list, never null.
     */
    public static LinkedList<PostBean> parse(String json) {
        LinkedList<PostBean> beans = new LinkedList<PostBean>();
        if (json == null || json.trim().isEmpty()) {
            return beans;
        }
        try {
            PostBean[] parsed = new Gson().fromJson(json, PostBean[].class);
            if (parsed != null) {
                for (PostBean bean : parsed) {
                    if (bean != null) {
                        beans.add(bean);
                    }
                }
            }
        } catch (JsonParseException e) {
            return beans;
        }
        return beans;
    }
}
