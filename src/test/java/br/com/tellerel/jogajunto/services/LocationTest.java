/*
 * Robolectric tests of the location flow: the default location and its address when location
 * settings are declined at login, forward and reverse geocoding by the two intent services, and
 * parsing of web geocoding address components. The services are built with Robolectric and their
 * onHandleIntent is called on the test thread. A ResultReceiver catches the results and stores the
 * code and bundle in fields, while device.settle lets asynchronous web replies arrive. The
 * GeocoderBackend shadow supplies device Geocoder results from its static ADDRESSES list.
 */
package br.com.tellerel.jogajunto.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import br.com.tellerel.jogajunto.data.controller.LocationController;
import br.com.tellerel.jogajunto.data.model.location.AddressModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.GeocoderBackend;

import testsupport.AppTest;

/** The location, the default location when the settings are declined, and geocoding. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTest {
    /**
     * Prefix of every extra name and result key the services use, as the assertions read them.
     */
    private static final String KEY = "com.wistla.wistla.";
    /**
     * Stays -1 until a result arrives. The tests expect 0 when an address is found and 1 for a
     * failure.
     */
    private int resultCode = -1;
    private Bundle result;

    @Before
    public void setUp() throws Exception {
        // The list is static, so it is emptied before each test; otherwise addresses from one test
        // would answer the next.
        GeocoderBackend.ADDRESSES.clear();
        device.start();
    }

    /**
     * With a null handler, ResultReceiver calls onReceiveResult directly on the sending thread, so
     * the fields are set as soon as the service sends.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            resultCode = code;
            result = data;
        }
    };

    private Intent lookUp(ResultReceiver to, double lat, double lng) {
        return new Intent().putExtra(KEY + "RECEIVER", to).putExtra(KEY + "LOCATION_DATA_EXTRA", new LatLng(lat, lng));
    }

    private void reverseGeocode(double lat, double lng) {
        Intent intent = lookUp(receiver, lat, lng);
        // Calling onHandleIntent directly runs the look-up on the test thread, bypassing the
        // service's worker queue.
        GetGeocodeAddressService service = Robolectric.buildIntentService(GetGeocodeAddressService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Lets a web reply, which arrives later, reach the receiver before the assertions run.
        device.settle();
    }

    @Test
    public void declinedSettingsGiveTheDefaultLocationAndItsAddress() throws Exception {
        device.step("location-off");
        login("carla@jogajunto.com.br", "supervisor1");

        // The 1e-9 tolerance treats the stored coordinates as exact, well beyond the six decimals
        // given.
        assertEquals(51.502493, LocationController.INSTANCE.getCurrentLocation().getLatitude(), 1e-9);
        assertEquals(-0.144864, LocationController.INSTANCE.getCurrentLocation().getLongitude(), 1e-9);
        Bundle address = LocationController.INSTANCE.getCurrentAddress();
        // The default location's address comes in a bundle under the same keys the services send.
        assertEquals("Buckingham Palace, London SW1A 1AA, UK", address.getString(KEY + "RESULT_DATA_KEY"));
        assertEquals("London", address.getString(KEY + "RESULT_CITY_KEY"));
        assertEquals("GB", address.getString(KEY + "RESULT_COUNTRY_KEY"));
        assertEquals("Buckingham Palace Road", address.getString(KEY + "RESULT_THROUGHFARE_KEY"));
    }

    @Test
    @Config(shadows = GeocoderBackend.class)
    public void locationServiceFindsTheCoordinatesOfAnAddress() {
        Address found = new Address(Locale.getDefault());
        found.setLatitude(-23.5531);
        found.setLongitude(-46.6570);
        GeocoderBackend.ADDRESSES.add(found);
        // Here the location extra is an address string, not a LatLng, and the result bundle
        // carries a LatLng parcelable.
        Intent intent = new Intent().putExtra(KEY + "RECEIVER", receiver).putExtra(KEY + "LOCATION_DATA_EXTRA", "Rua Augusta, 100, São Paulo");
        GetGeocodeLocationService service = Robolectric.buildIntentService(GetGeocodeLocationService.class, intent).create().get();
        service.onHandleIntent(intent);

        assertEquals(0, resultCode);
        LatLng latLng = result.getParcelable(KEY + "RESULT_DATA_KEY");
        assertEquals(-23.5531, latLng.latitude, 1e-9);
        assertEquals(-46.6570, latLng.longitude, 1e-9);
    }


    @Test
    @Config(shadows = GeocoderBackend.class)
    public void addressServiceTakesTheDevicesGeocoderAddress() {
        Address onDevice = new Address(Locale.getDefault());
        onDevice.setAddressLine(0, "Rua Augusta, 100");
        onDevice.setLocality("São Paulo");
        GeocoderBackend.ADDRESSES.add(onDevice);
        // With an address in the shadow backend, the device Geocoder answers and no web reply is
        // needed.
        reverseGeocode(-23.5531, -46.6570);
        assertEquals(0, resultCode);
        assertEquals("Rua Augusta, 100", result.getString(KEY + "RESULT_DATA_KEY"));
        assertEquals("São Paulo", result.getString(KEY + "RESULT_LOCALITY_KEY"));
    }

    /** Without a Geocoder backend on the device, the address comes from the web geocoding call. */
    @Test
    public void addressServiceFallsBackToTheWebAndReportsFailures() {
        // ADDRESSES is empty after setUp, so this look-up and the ones below go to the web.
        reverseGeocode(-23.5531, -46.6570);
        assertEquals(0, resultCode);
        assertEquals("Rua Augusta, 100 - Consolação, São Paulo - SP, 01305-000", result.getString(KEY + "RESULT_DATA_KEY"));
        assertEquals("Consolação", result.getString(KEY + "RESULT_SUB_LOCALITY_KEY"));

        // The point (0, 0) yields no address and code 1.
        reverseGeocode(0, 0);
        assertEquals(1, resultCode);
        assertEquals("Nenhum endereço encontrado", result.getString(KEY + "RESULT_DATA_KEY"));

        // With the api down, the failure message differs from the not-found one, though the code
        // is 1 for both.
        device.api.setDown(true);
        reverseGeocode(-23.5531, -46.6570);
        assertEquals(1, resultCode);
        assertEquals("Serviço indisponível", result.getString(KEY + "RESULT_DATA_KEY"));
    }

    /** Two queued look-ups that both go to the web: each caller gets its own address. */
    @Test
    public void queuedWebLookUpsAnswerTheirOwnCallers() {
        // A one-element array lets the anonymous receiver store its bundle through a captured
        // final variable.
        Bundle[] first = new Bundle[1];
        ResultReceiver firstCaller = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                first[0] = data;
            }
        };
        Intent one = lookUp(firstCaller, -23.5531, -46.6570);
        GetGeocodeAddressService service = Robolectric.buildIntentService(GetGeocodeAddressService.class, one).create().get();
        service.onHandleIntent(one);
        // The second intent is handled before the first web reply is delivered, so a reply sent to
        // the wrong caller would fail one of the two assertions.
        service.onHandleIntent(lookUp(receiver, 51.5014, -0.1419));
        device.settle();
        assertEquals("Rua Augusta, 100 - Consolação, São Paulo - SP, 01305-000", first[0].getString(KEY + "RESULT_DATA_KEY"));
        assertEquals("Buckingham Palace, London SW1A 1AA, UK", result.getString(KEY + "RESULT_DATA_KEY"));
    }

    @Test
    public void addressComponentsAreLookedUpByType() {
        // Components are matched by type, not by position: locality comes last in the list yet
        // fills the city.
        AddressModel address = new Gson().fromJson("{\"address_components\":["
                + "{\"long_name\":\"100\",\"short_name\":\"100\",\"types\":[\"street_number\"]},"
                + "{\"long_name\":\"São Paulo\",\"short_name\":\"SP\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
                + "{\"long_name\":\"Brasil\",\"short_name\":\"BR\",\"types\":[\"country\"]},"
                + "{\"long_name\":\"Campinas\",\"short_name\":\"Campinas\",\"types\":[\"locality\"]}]}", AddressModel.class);
        assertEquals("Campinas", address.getCity());
        assertEquals("BR", address.getCountry());
        // Country and state take short_name while the city takes long_name. An absent postal_code
        // or sublocality gives null, and a model with no components gives null rather than
        // failing.
        assertEquals("SP", address.getAdminArea());
        assertEquals("100", address.getSubThoroughfare());
        assertNull(address.getPostalCode());
        assertNull(new AddressModel().getCity());
        assertNull(address.getSublocality());
    }
}
