/* Stand-in for Google Play services (not the real library): only the members this app calls. */
package com.google.android.gms.location;

public abstract class LocationCallback {
}
