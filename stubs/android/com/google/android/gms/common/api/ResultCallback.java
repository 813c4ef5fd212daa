// Stand-in for Google Play services' ResultCallback (a device service, not served by any registry).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
