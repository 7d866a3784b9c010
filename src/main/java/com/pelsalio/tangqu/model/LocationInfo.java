/*
 * Place read by Gson, with a name from "name", an address from "address" and coordinates under
 * "location", plus an isChecked flag for selection. equals and hashCode use only the name and the
 * address, so coordinates and the checked state never affect equality or hashing. The coordinates
 * live in the inner class BLocation, whose instances belong to a LocationInfo.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInfo extends Base implements Serializable {

    private static final long serialVersionUID = 2228341166113303564L;
    /** 地址名称 */
    @SerializedName("name")
    private String locationName;
    /** 地址描述 */
    @SerializedName("address")
    private String locationAddress;
    
    /**
     * Null unless JSON, setLocation or the four-argument constructor supplies it.
     */
    @SerializedName("location")
    private BLocation location;
    
    /** 是否被选中 */
    private boolean isChecked = false;

    public LocationInfo() {
    }
    
    public LocationInfo(String locationName, String locationAddress) {
        this.locationName = locationName;
        this.locationAddress = locationAddress;
    }
    
    /**
     * Creates a BLocation tied to this instance, because BLocation is an inner class rather than a
     * nested static one.
     */
    public LocationInfo(String locationName, String locationAddress, double lat, double lon)
    {
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        location = new BLocation();
        location.lat = lat;
        location.lng = lon;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is used here, so an instance of a subclass can equal a plain LocationInfo.
        if (!(o instanceof LocationInfo)) return false;
        LocationInfo other = (LocationInfo) o;
        // Each field is compared with a null check first, so two null names or two null addresses
        // count as equal.
        return (locationName == null ? other.getLocationName() == null : locationName.equals(other.getLocationName()))
                && (locationAddress == null ? other.getLocationAddress() == null : locationAddress.equals(other.getLocationAddress()));
    }

    @Override
    public int hashCode() {
        int result = locationName == null ? 0 : locationName.hashCode();
        // Combines name and address as 31 * h(name) + h(address), with null hashing to 0; e.g. a
        // null name and address "a" give 97.
        return 31 * result + (locationAddress == null ? 0 : locationAddress.hashCode());
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName( String locationName ) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress( String locationAddress ) {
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
     * Not static, so each instance keeps a reference to its LocationInfo, and Java serialization
     * writes that LocationInfo along with it.
     */
    public class BLocation implements Serializable{

        private static final long serialVersionUID = 1011L;
        
        public double lat;//纬度
        public double lng;//经度
    }
    
}
