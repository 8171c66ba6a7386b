/* Stand-in for Google Play services (not the real library): only the members this app calls. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
