/*
 * Plain stand-in for the Baidu location SDK's BDLocation (not the real SDK): one located place.
 * A new BDLocation() is the empty "not located yet" place (null names, 0 coordinates);
 * LocationClient fills in the fixed place from the settings.
 */
package com.baidu.location;

public class BDLocation {
    String province, city, district;
    double latitude, longitude;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
