/*
 * Maps one video entry: id and djj as ints, url and hit as strings. The fields have package
 * access, so code in this package can reach them without the getters.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class GetVideoListResult extends BaseData {

    @SerializedName("id")
    int id;

    @SerializedName("djj")
    int djj;

    @SerializedName("url")
    String url;

    @SerializedName("hit")
    String hit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDjj() {
        return djj;
    }

    public void setDjj(int djj) {
        this.djj = djj;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

}
