package com.bravator.admin.vista.Attendance;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.bravator.admin.vista.GPSTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Fills Attendance_new's lat, lng and currentAddress from the device's location.
 */
public class Gpsvalues {

    private final Context context;

    public Gpsvalues(Context context) {
        this.context = context;
    }

    /**
     * Leaves the values as they were when the device has no location yet. The address is the
     * first address line, or the coordinates when the geocoder has none.
     */
    public Location getLatlong() {
        Location location = new GPSTracker(context).getLocation();
        if (location == null) {
            return null;
        }
        Attendance_new.lat = String.valueOf(location.getLatitude());
        Attendance_new.lng = String.valueOf(location.getLongitude());
        String address = Attendance_new.lat + "," + Attendance_new.lng;
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Attendance_new.currentAddress = address;
        return location;
    }
}
