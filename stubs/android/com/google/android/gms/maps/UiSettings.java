// Stand-in for the Google Maps SDK's UiSettings (the map renderer is not served by any registry).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compass = true, rotateGestures = true, mapToolbar = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
