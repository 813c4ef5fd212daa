// Stand-in for the Google Maps SDK's OnMapReadyCallback (the map renderer is not served by any registry).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
