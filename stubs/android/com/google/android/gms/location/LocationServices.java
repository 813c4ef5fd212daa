// Stand-in for Google Play services' fused location and settings APIs (a device service, not served
// by any registry). It hands on to the platform LocationManager: the last known fix of the GPS or
// network provider, their updates, and whether either provider is enabled.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationServices() {}

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location l = manager(client).getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return best;
        }

        /**
         * Only the fastest interval is used, with no minimum distance. Interval and priority are
         * ignored, while the real fused provider uses them.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener platform = listener::onLocationChanged;
            listeners.put(listener, platform);
            for (String provider : PROVIDERS) {
                if (manager(client).getAllProviders().contains(provider)) {
                    manager(client).requestLocationUpdates(provider, request.getFastestInterval(), 0, platform, Looper.getMainLooper());
                }
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platform = listeners.remove(listener);
            if (platform != null) manager(client).removeUpdates(platform);
        }
    }

    public static final class SettingsApi {
        /**
         * The request is ignored: the check passes if either provider is on, while the real check
         * weighs the requests added, such as high accuracy.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager m = manager(client);
            LocationSettingsStates states = new LocationSettingsStates(
                    m.isProviderEnabled(LocationManager.GPS_PROVIDER), m.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            int code = states.isLocationUsable() ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<>(new LocationSettingsResult(new Status(code), states));
        }
    }
}
