/*
 * Gson model of a sport status: the annotated JSON keys fill the fields, and setters for the step,
 * calorie, distance and sport values let the object be built locally too. addTime, location and
 * the friend list have no setters, so only a parsed reply sets them.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import java.util.List;

/**
 * Content of a sport status: steps (jibu), calories (kaluli), walked and run km (buxing, paobu), the sports done,
 * place and friends present.
 */
public class DetailSports extends BaseData {

    @SerializedName("user_id")
    private int uid;

    @SerializedName("add_time")
    private long addTime;

    /**
     * All four figures are kept as text exactly as sent; nothing here converts or checks them.
     */
    @SerializedName("jibu")
    private String jibu;

    @SerializedName("kaluli")
    private String kaluli;

    @SerializedName("buxing")
    private String buXing;

    @SerializedName("paobu")
    private String paoBu;

    @SerializedName("remark")
    private String remark;

    @SerializedName("location")
    private String location;

    /**
     * Null when the reply has no together_friends key.
     */
    @SerializedName("together_friends")
    private List<FriendInfo> togetherFriends;

    /**
     * Each Sport pairs a type with minutes; the list is held by reference, so setSportList shares
     * the caller's list instead of copying it.
     */
    @SerializedName("sports")
    private List<Sport> sportList;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getJibu() {
        return jibu;
    }

    public void setJibu(String jibu) {
        this.jibu = jibu;
    }

    public String getKaluli() {
        return kaluli;
    }

    public void setKaluli(String kaluli) {
        this.kaluli = kaluli;
    }

    public String getBuXing() {
        return buXing;
    }

    public void setBuXing(String buXing) {
        this.buXing = buXing;
    }

    public String getPaoBu() {
        return paoBu;
    }

    public void setPaoBu(String paoBu) {
        this.paoBu = paoBu;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocation() {
        return location;
    }

    public List<FriendInfo> getTogetherFriends() {
        return togetherFriends;
    }

    public List<Sport> getSportList() {
        return sportList;
    }

    public void setSportList(List<Sport> sportList) {
        this.sportList = sportList;
    }
}
