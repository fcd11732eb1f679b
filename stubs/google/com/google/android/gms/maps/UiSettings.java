// Stand-in for Google Maps' UiSettings: the map's controls and gestures, kept as set. The stand-in
// map draws no controls and takes no gestures.
package com.google.android.gms.maps;

public class UiSettings {
    boolean allGesturesEnabled = true;
    boolean zoomControlsEnabled;
    boolean myLocationButtonEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
