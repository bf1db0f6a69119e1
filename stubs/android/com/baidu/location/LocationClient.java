/*
 * Stand-in for the Baidu location SDK's LocationClient, a device service that no registry serves.
 * Once started it reports, at each scan span on the main thread, the last known position of
 * android.location.LocationManager (GPS, else network), with address, city and district from
 * android.location.Geocoder when the option asks for an address; no position, no report.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation fix = lastFix();
            // Without a position this stub calls no listener, whereas the SDK still reports a
            // BDLocation whose type code marks the failure.
            if (fix != null) {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (started && option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * This stub ignores the agreement; the SDK records it and will not create a client until
     * privacy has been agreed.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public LocationClientOption getLocOption() { return option; }

    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
        if (location == null) return null;
        String addr = "", city = "", district = "";
        if (option.isNeedAddress()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    addr = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
                    city = a.getLocality() == null ? "" : a.getLocality();
                    district = a.getSubLocality() == null ? city : a.getSubLocality();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new BDLocation(location.getLatitude(), location.getLongitude(), location.getAltitude(), addr, city, district);
    }
}
