// Stand-in for Google Play services' ConnectionResult (a device service, not served by any registry).
package com.google.android.gms.common;

public class ConnectionResult {
}
