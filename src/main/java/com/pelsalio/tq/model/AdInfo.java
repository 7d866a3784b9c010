/*
 * Banner ad model that Gson fills from the keys pic, link and title; it has getters only, and its
 * id and id equality come from Entity.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告: a banner picture that opens link when tapped.
 */
public class AdInfo extends Entity {

    @SerializedName("pic")
    private String pic;

    @SerializedName("link")
    private String link;

    @SerializedName("title")
    private String title;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
