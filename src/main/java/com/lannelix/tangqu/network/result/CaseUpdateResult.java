package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import java.util.List;

/**
 * Answer to adding or editing a case: the ids and URLs of all its photos, in the same order.
 */
public class CaseUpdateResult extends BaseData {

    @SerializedName("photo_id_list")
    private List<String> photoIdList;

    @SerializedName("photo_url_list")
    private List<String> photoUrlList;

    public List<String> getPhotoIdList() {
        return photoIdList;
    }

    public List<String> getPhotoUrlList() {
        return photoUrlList;
    }
}
