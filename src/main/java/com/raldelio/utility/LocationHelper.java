/*
 * Gathers location for the app: it can send the user to the system location settings, pick a
 * provider and turn fixes into addresses. Fixes delivered to locationListener go through
 * saveLocation into reverseGeocode. The resulting street address is handed to SessionHolder, while
 * the city and address are also written through ShareDataUtil under LocationKeys keys. The helper
 * holds the owning activity both to start the settings screen and to build the Geocoder.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Intent;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.raldelio.activity.state.SessionHolder;

import java.util.Locale;

public class LocationHelper {

    private Activity activity;
    public LocationHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Opens the settings screen only when GPS and network providers are both off; the result comes
     * back to the activity with request code 0.
     */
    public void checkLocationSettings(LocationManager lm) {
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent,0);
        }
    }

    /**
     * LocationManager.getBestProvider can return null when no enabled provider is available, so
     * the result must be checked before it is used.
     */
    public String getBestProvider(LocationManager lm) {
        // 构建位置查询条件
        Criteria criteria = new Criteria();
        // 查询精度：高
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 是否查询海拨：否
        criteria.setAltitudeRequired(false);
        // 是否查询方位角 : 否
        criteria.setBearingRequired(false);
        // 是否允许付费：是
        criteria.setCostAllowed(true);
        // 电量要求：低
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // 返回最合适的符合条件的provider，第2个参数为true说明只返回当前可用的provider
        return lm.getBestProvider(criteria, true);
    }

    public void saveLocation(Location location){
		/*
		   新的位置会触发该方法，并且将该新的位置做为参数传入方法。
		*/

        //获得经过反地理编码获得的街道地址
        SessionHolder.setAddress(reverseGeocode(location));
    }

    /**
     * Returns null when location is null or the first lookup throws, e.g. with no network or an
     * empty result list that makes get(0) fail, which the catch absorbs. If only the second lookup
     * fails, the address is still returned but nothing is stored.
     */
    public String reverseGeocode(Location location){
        String address = null;//地址
        String city = "";
        if(location != null){

            try {
                Geocoder gc = new Geocoder(activity, Locale.getDefault());

                address = gc.getFromLocation(location.getLatitude(),location.getLongitude(), 1).get(0).getAddressLine(0).toString();

                // Queries the geocoder a second time for the same point to read the locality; a
                // null locality makes toString throw into the catch before either value is stored.
                city = gc.getFromLocation(location.getLatitude(),location.getLongitude(), 1).get(0).getLocality().toString();

                LogUtil.error("location_wifi", address);
                LogUtil.error("city", city);


                // 存储城市和街道地址
                ShareDataUtil.put(activity, LocationKeys.cityKey, city);
                ShareDataUtil.put(activity, LocationKeys.addressKey, address);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return address;
    }

    /**
     * Only location changes do work; status and provider changes are ignored. Being a public final
     * field, the same listener instance can be given to requestLocationUpdates and later to
     * removeUpdates.
     */
    public final LocationListener locationListener = new LocationListener() {
         public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
        public void onLocationChanged(Location location) {
            saveLocation(location);
        }
    };
}
