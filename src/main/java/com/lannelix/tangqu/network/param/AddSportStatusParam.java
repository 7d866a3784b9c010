/*
 * Plain holder of the values for a sport status. Each of its eight private fields has one getter
 * and one setter that store and return the value unchanged. Nothing is parsed or checked here, so
 * the values of jibu, kaluli and buxing keep whatever text format the caller gives them.
 */
package com.lannelix.tangqu.network.param;

/**
 * What a sport status is sent with: steps, calories, walked km, friends present (ids, comma separated) and place.
 */
public class AddSportStatusParam {

    /**
     * Reads 0 until setUser_id is called.
     */
    private int user_id;

    /**
     * jibu, kaluli and buxing are Strings, not numbers, so the caller decides on rounding and
     * units when it sets them.
     */
    private String jibu;

    private String kaluli;

    private String buxing;

    /**
     * One String; the caller joins the ids itself.
     */
    private String together;

    /**
     * longitude and latitude read 0.0 when never set, the same value as the real point 0,0.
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

    public String getBuxing() {
        return buxing;
    }

    public void setBuxing(String buxing) {
        this.buxing = buxing;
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
