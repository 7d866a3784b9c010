/*
 * Describes a named place with an address, an optional latitude and longitude pair, and a
 * selection flag, read through the Gson keys name, address and location. Identity is by name and
 * address only. equals and hashCode both ignore the flag and the coordinates, so toggling the
 * selection or moving the point keeps an item in the same set slot.
 */
package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInfo extends BaseData implements Serializable {

    private static final long serialVersionUID = 2228341166113303564L;

    @SerializedName("name")
    private String locationName; // 位置名称

    @SerializedName("address")
    private String locationAddress; // 位置地址

    private boolean isChecked = false;

    @SerializedName("location")
    private BLocation location;

    public LocationInfo() {
    }

    public LocationInfo(String locationName, String locationAddress) {
        this.locationName = locationName;
        this.locationAddress = locationAddress;
    }

    /**
     * This is the only constructor that builds a BLocation. The other two leave location null.
     */
    public LocationInfo(String locationName, String locationAddress,
                        double lat, double lng) {
        this.locationName = locationName;
        this.locationAddress = locationAddress;

        location = new BLocation();
        location.lat = lat;
        location.lng = lng;
    }

    /**
     * A null or non-LocationInfo argument gives false. Names and addresses are compared
     * null-safely, so two items with both fields null are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof LocationInfo)) {
            return false;
        }
        String locationName = ((LocationInfo) o).getLocationName();
        String locationAddress = ((LocationInfo) o).getLocationAddress();
        return (this.locationName == null ? locationName == null : this.locationName.equals(locationName))
                && (this.locationAddress == null ? locationAddress == null : this.locationAddress.equals(locationAddress));
    }

    /**
     * Combines the two fields that equals compares, using the usual multiplier of 31 and treating
     * null as 0. For example, both fields null gives 0, which keeps equal objects on equal hashes.
     */
    public int hashCode() {
        int result = locationName == null ? 0 : locationName.hashCode();
        return 31 * result + (locationAddress == null ? 0 : locationAddress.hashCode());
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public BLocation getLocation() {
        return location;
    }

    public void setLocation(BLocation location) {
        this.location = location;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing LocationInfo, as
     * with the new BLocation() in the four-argument constructor.
     */
    public class BLocation implements Serializable {
        private static final long serialVersionUID = 1011L;
        public double lat;
        public double lng;
    }
}
