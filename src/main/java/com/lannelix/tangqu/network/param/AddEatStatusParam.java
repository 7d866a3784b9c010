/*
 * Plain holder of the values for a meal status. Each of its seven private fields has one getter
 * and one setter that store and return the value unchanged, with no checks or conversions.
 */
package com.lannelix.tangqu.network.param;

/**
 * What a meal status is sent with: meal type, note, friends present (ids, comma separated) and place.
 */
public class AddEatStatusParam {

    /**
     * An int that reads 0 until setUser_id is called.
     */
    private int user_id;

    /**
     * Held as a String, not as an int code, so any text the caller sets is kept as given.
     */
    private String type;

    private String remark;

    /**
     * A single String; joining several ids is the caller's job before calling setTogether.
     */
    private String together;

    /**
     * longitude and latitude are primitive doubles that read 0.0 until set, so an unset place
     * cannot be told apart from the point 0,0.
     */
    private double longitude;

    private double latitude;

    private String location;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTogether() {
        return together;
    }

    public void setTogether(String together) {
        this.together = together;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
