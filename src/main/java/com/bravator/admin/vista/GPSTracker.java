/*
 * Reads the device's cached location without registering for updates, so the result can be old or
 * missing. The constructor calls getLocation once. Later calls refresh the stored fields, and a
 * failed read keeps the previous values. canGetLocation reports whether a provider was enabled at
 * the last getLocation, whether or not the location permissions are granted.
 */
package com.bravator.admin.vista;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Reads the device's last known location from LocationManager, GPS first, then network.
 */
public class GPSTracker {

    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * True when either provider was enabled at the last getLocation call, even when permission is
     * missing.
     */
    private boolean canGetLocation;
    private Location location;
    /**
     * Stays 0.0 until a location has been read.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    public Location getLocation() {
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        // Either fine or coarse permission is enough. With neither, the location stored earlier is
        // returned, or null if none has been read.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        Location last = null;
        // A GPS fix is preferred. The network is asked only when GPS is off or has no fix, for
        // example GPS on with no cached fix and network on gives the network fix.
        if (isGPSEnabled) {
            last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (last == null && isNetworkEnabled) {
            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // A null read leaves the previous location and coordinates in place.
        if (last != null) {
            location = last;
            latitude = last.getLatitude();
            longitude = last.getLongitude();
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn location on, with a button to the location settings.
     */
    public void showSettingsAlert(final Activity activity) {
        // Built on the given activity rather than mContext, since a dialog needs an activity
        // context. Settings opens the system location settings, and Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("GPS is settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
