/*
 * Gets one GPS fix on request and turns it into an address in the background. requestLocation()
 * registers this object for a single update on the main looper. onLocationChanged() stores the
 * fix, which the getters read, then resolves the address on a new thread.
 */
package com.sk.weichat.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationHelper implements LocationListener {
    private final Context context;
    private Location location;
    private volatile String address = "";

    public LocationHelper(Context context) {
        this.context = context;
    }

    public boolean isLocated() {
        return location != null;
    }

    public void requestLocation() {
        // Without fine-location permission it returns silently, so isLocated() stays false and the
        // getters keep their defaults.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // Geocoding runs off the main thread. Until it finishes, or if it fails or finds nothing,
        // getAddress() returns the empty string.
        new Thread(() -> {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                address = list == null || list.isEmpty() ? "" : list.get(0).getAddressLine(0);
            } catch (IOException e) {
                address = "";
            }
        }).start();
    }

    public double getLatitude() {
        // Before any fix both coordinates read 0, which is also a valid position; use isLocated()
        // to tell the two apart.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public String getAddress() {
        return address;
    }
}
