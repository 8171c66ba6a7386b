/* Stand-in for Google Play services (not the real library): only the members this app calls. */
package com.google.android.gms.maps;

/** Map controls; nothing is drawn, so the settings have no effect. */
public final class UiSettings {
    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
