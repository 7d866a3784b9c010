/*
 * Holds the parsed home status reply, whose item list Gson fills from the JSON key "centent";
 * without that key the list stays null.
 */
package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStatusHomeResult {


    @SerializedName(value = "centent")
    List<GetStatusItemResult> statusItemList;

    public List<GetStatusItemResult> getStatusItemList() {
        return statusItemList;
    }

    public void setStatusItemList(List<GetStatusItemResult> statusItemList) {
        this.statusItemList = statusItemList;
    }
}
