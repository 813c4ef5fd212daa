package br.com.tellerel.jogajunto.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.Constants;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Forward geocodes an address string into a LatLng with the platform Geocoder, with no web
 * fallback. Success sends code 0 with the LatLng under RESULT_DATA_KEY; failure sends code 1 with
 * a message under ERROR_KEY.
 */
public class GetGeocodeLocationService extends IntentService {
    private final static String TAG = GetGeocodeLocationService.class.getSimpleName();

    /**
     * The receiver where results are forwarded from this service.
     */
    protected ResultReceiver mReceiver;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public GetGeocodeLocationService() {
        super("GetGeocodeLocationService");
    }

    /**
     * Constructor with the name of the worker thread
     */
    public GetGeocodeLocationService(String name) {
        super(name);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call stopSelf().
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String errorMessage = "";

        // Get the address passed to this service through an extra.
        String address = intent.getStringExtra(Constants.LOCATION_DATA_EXTRA);
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        Timber.v( "Getting location for address %s", address);
        List<Address> addresses = null;

        try {
            // Get just a single address.
            addresses = geocoder.getFromLocationName(address, 1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.service_not_available);
            Timber.e(ioException, errorMessage);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch an invalid address.
            errorMessage = "Invalid address";
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {

            // Handle error
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Timber.e(errorMessage);
            }
            // An error bundle holds only ERROR_KEY, never RESULT_DATA_KEY.
            deliverResultToReceiver(Constants.FAILURE_RESULT, null, errorMessage);

        } else {
            // Only the first match is used; its coordinates go into a LatLng, which is Parcelable
            // and so can travel in the Bundle.
            LatLng latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            deliverResultToReceiver(Constants.SUCCESS_RESULT, latLng, null);
        }

    }

    /**
     * Sends a resultCode and the location or error message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, LatLng latLng, String errorMessage) {
        if (mReceiver != null) {
            Bundle bundle = new Bundle();
            // The null checks leave a key out entirely rather than mapping it to null, so
            // receivers can test for the key's presence.
            if (latLng != null) bundle.putParcelable(Constants.RESULT_DATA_KEY, latLng);
            if (errorMessage != null) bundle.putString(Constants.ERROR_KEY, errorMessage);
            mReceiver.send(resultCode, bundle);
        }
    }
}
