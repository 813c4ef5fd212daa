// Stand-in for the Google Maps SDK's BitmapDescriptor (the map renderer is not served by any
// registry). It keeps its own copy, so the caller may recycle the bitmap it passed.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
