/*
 * A Gson-mapped picture record holding three ids and three URLs for the big, middle and small
 * versions of one image, each with a plain getter and setter. The class has only the implicit
 * no-argument constructor, so an int id stays 0 when its JSON key is absent.
 */
package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class PictureInfo extends BaseData {
    /**
     * Read from statuses_picture_id, a separate key from picture_id below. The two ids are filled
     * and set independently.
     */
    @SerializedName("statuses_picture_id")
    int stausPictureId;

    @SerializedName("picture_id")
    int pictureId; // 图片ID

    @SerializedName("statuses_info_id")
    int statusInfoId; // 动态id

    @SerializedName("picture_big")
    String bigPictureUrl; // 大图

    @SerializedName("picture_middle")
    String middlePictureUrl; // 中等大小的图片

    @SerializedName("picture_small")
    String smallPictureUrl; // 小图

    public int getStausPictureId() {
        return stausPictureId;
    }

    public void setStausPictureId(int stausPictureId) {
        this.stausPictureId = stausPictureId;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public int getStatusInfoId() {
        return statusInfoId;
    }

    public void setStatusInfoId(int statusInfoId) {
        this.statusInfoId = statusInfoId;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public void setBigPictureUrl(String bigPictureUrl) {
        this.bigPictureUrl = bigPictureUrl;
    }

    public String getMiddlePictureUrl() {
        return middlePictureUrl;
    }

    public void setMiddlePictureUrl(String middlePictureUrl) {
        this.middlePictureUrl = middlePictureUrl;
    }

    public String getSmallPictureUrl() {
        return smallPictureUrl;
    }

    public void setSmallPictureUrl(String smallPictureUrl) {
        this.smallPictureUrl = smallPictureUrl;
    }
}
