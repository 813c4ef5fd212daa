package br.com.tellerel.jogajunto.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.service.GoogleAddressService;
import br.com.tellerel.jogajunto.data.model.location.AddressModel;
import br.com.tellerel.jogajunto.data.model.location.AddressResponseModel;
import br.com.tellerel.jogajunto.util.Constants;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

import timber.log.Timber;

/**
 * Reverse geocodes a LatLng into an address. It tries the platform Geocoder first and falls back
 * to the GoogleAddressService web call when no Geocoder is present or it throws IOException.
 * Results go to the ResultReceiver: code 0 on success, 1 on failure, with the message under
 * RESULT_DATA_KEY.
 */
public class GetGeocodeAddressService extends IntentService {
    private final static String TAG = GetGeocodeAddressService.class.getSimpleName();

    /**
     * The receiver where results are forwarded from this service.
     */
    protected ResultReceiver mReceiver;

    private LatLng location;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public GetGeocodeAddressService() {
        super("ReverseGeocodingService");
    }

    /**
     * Constructor with the name of the worker thread
     */
    public GetGeocodeAddressService(String name) {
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
        String errorMessage = "";

        // Get the location passed to this service through an extra.
        location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        // The receiver may be absent; every delivery path then drops its result without sending.
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // The device has no geocoder backend, so go straight to the web API.
        if (!Geocoder.isPresent()) {
            googleApiGetAddress(location);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // The location extra is required; every path below reads its coordinates.
        Timber.v("Getting address for location %s", location.toString());
        List<Address> addresses = null;

        try {
            // Get just a single address.
            addresses = geocoder.getFromLocation(
                    location.latitude, location.longitude,
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems and fall back to the web API.
            googleApiGetAddress(location);
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.invalid_lat_long_used);
            // After this, addresses stays null, so the empty branch below sends this message
            // instead of the generic no-address one.
            Timber.e(illegalArgumentException, "%s. Latitude = %f Longitude = %f",
                    errorMessage,
                    location.latitude,
                    location.longitude);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {

            // Handle error
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Timber.e(errorMessage);
            }
            // A failure carries only the message, with none of the address keys.
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage, null);

        } else {
            Address address = addresses.get(0);
            // getMaxAddressLineIndex is -1 for an address with no lines, so this list can stay
            // empty and the no-address result is sent instead.
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Collect the address lines; only the first one is sent as the result message.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            Timber.i("Address found");

            if (addressFragments.size() > 0){
                deliverResultToReceiver(Constants.SUCCESS_RESULT, addressFragments.get(0), address);
            } else {
                deliverResultToReceiver(Constants.FAILURE_RESULT, getString(R.string.no_address_found), null);
            }
        }

    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String message, @Nullable Address address) {
        if (mReceiver != null) {
            Bundle bundle = new Bundle();
            // The message key is always written, even when the message is null.
            bundle.putString(Constants.RESULT_DATA_KEY, message);

            if (address != null) {
                // Locality fills both the CITY and LOCALITY keys, so a receiver reading either
                // gets the same value.
                bundle.putString(Constants.RESULT_COUNTRY_KEY, address.getCountryCode());
                bundle.putString(Constants.RESULT_CITY_KEY, address.getLocality());
                bundle.putString(Constants.RESULT_ADMIN_AREA_KEY, address.getAdminArea());
                bundle.putString(Constants.RESULT_LOCALITY_KEY, address.getLocality());
                bundle.putString(Constants.RESULT_POSTCODE_KEY, address.getPostalCode());
                bundle.putString(Constants.RESULT_SUB_LOCALITY_KEY, address.getSubLocality());
                bundle.putString(Constants.RESULT_THOROUGHFARE_KEY, address.getThoroughfare());
                bundle.putString(Constants.RESULT_SUB_THOROUGHFARE_KEY, address.getSubThoroughfare());
            }

            mReceiver.send(resultCode, bundle);
        }
    }

    /**
     * The web result is awaited on the worker thread and reported through loaded or failed before
     * onHandleIntent returns, so it reaches this request's receiver, not a later request's.
     */
    private void googleApiGetAddress(LatLng location ){
        Observable<AddressResponseModel> call = GoogleAddressService.INSTANCE.getAddress(location);

        call.toBlocking()
                .subscribe(this::loaded, this::failed);
    }

    /**
     * Fills the same keys as deliverResultToReceiver so receivers handle both paths alike. Only
     * the first address is used, its formatted address becomes the message, and city again fills
     * both CITY and LOCALITY.
     */
    final void loaded (AddressResponseModel response) {
        if (response.isSuccess()) {
            if (response.getAddresses() != null && response.getAddresses().length > 0) {
                AddressModel address = response.getAddresses()[0];

                if (mReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.RESULT_DATA_KEY, address.getFormattedAddress());
                    bundle.putString(Constants.RESULT_COUNTRY_KEY, address.getCountry());
                    bundle.putString(Constants.RESULT_CITY_KEY, address.getCity());
                    bundle.putString(Constants.RESULT_ADMIN_AREA_KEY, address.getAdminArea());
                    bundle.putString(Constants.RESULT_LOCALITY_KEY, address.getCity());
                    bundle.putString(Constants.RESULT_POSTCODE_KEY, address.getPostalCode());
                    bundle.putString(Constants.RESULT_SUB_LOCALITY_KEY, address.getSublocality());
                    bundle.putString(Constants.RESULT_THOROUGHFARE_KEY, address.getThoroughfare());
                    bundle.putString(Constants.RESULT_SUB_THOROUGHFARE_KEY, address.getSubThoroughfare());
                    mReceiver.send(Constants.SUCCESS_RESULT, bundle);
                }
            } else {
                showEmptyMessage();
            }
        } else {
            showEmptyMessage();
        }
    }

    private void showEmptyMessage () {
        deliverResultToReceiver(Constants.FAILURE_RESULT, getString(R.string.no_address_found), null);
    }

    /**
     * Any error from the web call, network or parsing, is reported as service not available with
     * code 1.
     */
    final void failed(Throwable throwable) {
        String errorMessage = getString(R.string.service_not_available);
        Timber.e(throwable, errorMessage);
        deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage, null);
    }
}
