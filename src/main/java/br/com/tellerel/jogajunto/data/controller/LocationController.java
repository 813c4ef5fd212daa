/*
 * Keeps one app-wide Google Play services client for fused location and Places, and publishes
 * location fixes to subscribers through two Rx subjects. Screens register with
 * startMonitoringLocation: the first call only starts the connection, and onConnected then fetches
 * the last known location and calls startMonitoringLocation again so periodic updates begin once
 * connected. Updates are removed only after every registered context has called
 * stopMonitoringLocation. Addresses come from a separate geocoding service, whose reply reaches
 * onReceiveResult through AddressResultReceiver and is cached for getCurrentAddress.
 */
package br.com.tellerel.jogajunto.data.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;

import br.com.tellerel.jogajunto.JogaJuntoApplication;
import br.com.tellerel.jogajunto.services.GetGeocodeAddressService;
import br.com.tellerel.jogajunto.util.Constants;
import br.com.tellerel.jogajunto.util.Receiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashSet;
import java.util.Set;

import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * A single-value enum, so the client, the request and the cached location and address are created
 * once, when INSTANCE is first used, and are shared by every caller.
 */
public enum LocationController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, Receiver {
    INSTANCE;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * In the shown code this subject only ever emits true: once after each connection and again
     * after every location fix.
     */
    public PublishSubject<Boolean> connectedObservable = PublishSubject.create();
    public PublishSubject<Location> locationObservable = PublishSubject.create();
    private Location mLastLocation;
    private Bundle mLastAddress;
    private int REQUEST_CHECK_SETTINGS = 98;
    private AddressResultReceiver mAddressReceiver;
    private boolean mIsMonitoringLocation = false;
    /**
     * Contexts currently asking for updates. Being a set, a context registered twice counts once,
     * and a single stopMonitoringLocation call removes it.
     */
    private Set<Context> mInitializedContexts = new HashSet<>();

    LocationController() {
        if (mGoogleApiClient == null) {
            // Built on the application context, so the long-lived client does not hold on to any
            // screen.
            mGoogleApiClient = new GoogleApiClient.Builder(JogaJuntoApplication.getStaticContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        mLocationRequest = new LocationRequest();
        // Updates are wanted every 2 minutes (120000 ms) but may arrive as often as every minute
        // (60000 ms) when other apps request location.
        mLocationRequest.setInterval(120000);
        mLocationRequest.setFastestInterval(60000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // The no-argument Handler binds to the looper of the thread that first touches INSTANCE,
        // and geocoding results are delivered on that thread.
        mAddressReceiver = new AddressResultReceiver(new Handler());
        mAddressReceiver.setReceiver(this);
    }

    public Location getCurrentLocation() {
        return mLastLocation;
    }
    public Bundle getCurrentAddress() {
        return mLastAddress;
    }

    private void connect() {
        mGoogleApiClient.connect();
    }

    public boolean isConnected() {
        return mGoogleApiClient.isConnected();
    }

    public LocationRequest getLocationRequest() {
        return mLocationRequest;
    }

    public GoogleApiClient getGoogleClient() {
        return mGoogleApiClient;
    }

    public void startMonitoringLocation(Context ctx) {
        mInitializedContexts.add(ctx);
        Timber.v("Set size: %s", mInitializedContexts.size());
        // While disconnected, this only starts connecting; updates begin later from onConnected.
        // While a connection is in progress, neither branch acts, and onConnected picks up the
        // registered context.
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        } else {
            // The flag keeps a second screen from registering this listener a second time.
            if (!mIsMonitoringLocation && mGoogleApiClient.isConnected()) {
                Timber.v("Begin monitoring location changes");
                // Only request updates when a location permission has been granted
                if (ActivityCompat.checkSelfPermission(JogaJuntoApplication.getStaticContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(JogaJuntoApplication.getStaticContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                        // Set only after a successful request, so a call made without permission
                        // can retry later.
                        mIsMonitoringLocation = true;
                }
            }
        }
    }

    public void stopMonitoringLocation(Context ctx) {
        mInitializedContexts.remove(ctx);
        Timber.v("Set size: %s", mInitializedContexts.size());
        // Removing a context that was never added changes nothing, and updates stop only once the
        // set is empty.
        if (mIsMonitoringLocation && mInitializedContexts.size() == 0) {
            Timber.v("Stop monitoring location changes");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mIsMonitoringLocation = false;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only fine permission is checked here, while startMonitoringLocation also accepts coarse.
        // With coarse alone, no last location is fetched and monitoring is not started from here,
        // yet connectedObservable still emits.
        if (ContextCompat.checkSelfPermission(JogaJuntoApplication.getStaticContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Fetch the last known location
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                Timber.v("Got last location: %s", mLastLocation.toString());
                locationObservable.onNext(mLastLocation);
            }
            // Monitors for the screens that asked; the application context is not one of them, so
            // their stopMonitoringLocation calls can empty the set.
            if (!mInitializedContexts.isEmpty()) {
                // Any member will do: it is already in the set, so re-adding it leaves the set
                // unchanged while the monitoring branch runs now that the client is connected.
                startMonitoringLocation(mInitializedContexts.iterator().next());
            }
        }
        // Emitted whether or not permission was granted.
        connectedObservable.onNext(true);
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    @Override
    public void onLocationChanged(Location location) {
        Timber.v("Location changed: %s", location.toString());
        mLastLocation = location;
        // Each fix is cached for getCurrentLocation and pushed to subscribers.
        locationObservable.onNext(location);
        connectedObservable.onNext(true);
    }

    /**
     * The receiver travels inside the Intent as a Parcelable, and the service replies through it
     * to onReceiveResult. In the shown code, setDefaultLocation is its only caller.
     */
    private void searchAddress(Location location) {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Context ctx = JogaJuntoApplication.getStaticContext();
        Intent intent = new Intent(ctx, GetGeocodeAddressService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constants.RECEIVER, mAddressReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, new LatLng(location.getLatitude(), location.getLongitude()));

        // Start the service.
        ctx.startService(intent);
    }

    @Override
    public void onReceiveResult(int requestCode, int resultCode, Bundle resultData) {
        // A failed lookup keeps the previous address.
        if (resultCode == Constants.SUCCESS_RESULT) {
            mLastAddress = resultData;
            Timber.d("Address updated");
        }
    }

    public void setDefaultLocation() {
        // Uses the provider name "manual" and fixed coordinates, publishes them as the current
        // location and then asks for their address.
        mLastLocation = new Location("manual");
        mLastLocation.setLatitude(51.502493);
        mLastLocation.setLongitude(-0.144864);
        locationObservable.onNext(mLastLocation);
        searchAddress(mLastLocation);
    }

    /**
     * Adapts ResultReceiver's two-argument callback to the Receiver interface, always passing 0 as
     * the request code.
     */
    static class AddressResultReceiver extends ResultReceiver {
        private Receiver mReceiver;

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        public void setReceiver(Receiver receiver) {
            mReceiver = receiver;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results that arrive before setReceiver has been called are dropped.
            if (mReceiver != null) {
                mReceiver.onReceiveResult(0, resultCode, resultData);
            }
        }
    }
}
