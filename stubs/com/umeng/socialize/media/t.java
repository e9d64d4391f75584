/* Stand-in for the umeng social SDK's location (com.umeng.socialize.media.t): a place to share,
 * by latitude and longitude and an optional name. */
package com.umeng.socialize.media;

public class t {

    private final double latitude;
    private final double longitude;
    private String name;

    public t(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The place as a geo: address. */
    public String toUri() {
        return "geo:" + latitude + "," + longitude;
    }
}
