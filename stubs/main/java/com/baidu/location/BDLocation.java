// Stand-in for Baidu location's BDLocation (a device fix): a network fix whose city comes from a setting.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    /** TypeNetWorkLocation when a city is known, else TypeServerError. */
    public int getLocType() {
        return city == null || city.isEmpty() ? TypeServerError : TypeNetWorkLocation;
    }

    public String getCity() {
        return city;
    }
}
