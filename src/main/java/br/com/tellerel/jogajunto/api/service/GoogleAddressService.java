/*
 * Singleton client that asks the web geocoding API for the address at a coordinate and returns an
 * RxJava Observable. The enum constructor builds the Retrofit interface once, with the endpoint
 * from a string resource and Gson parsing. Calls run on the io scheduler, so results arrive off
 * the main thread.
 */
package br.com.tellerel.jogajunto.api.service;

import android.content.Context;

import br.com.tellerel.jogajunto.JogaJuntoApplication;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.GoogleAddressApiInterface;
import br.com.tellerel.jogajunto.data.model.location.AddressResponseModel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Reverse geocoding through the web geocoding API, at the endpoint and key of the resources.
 */
public enum GoogleAddressService {

    INSTANCE;

    private final GoogleAddressApiInterface mAddressAPI;

    GoogleAddressService() {
        // Runs on first use of INSTANCE, which must come after JogaJuntoApplication.onCreate has
        // stored the context.
        Context context = JogaJuntoApplication.getStaticContext();
        mAddressAPI = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.geocode_endpoint))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(GoogleAddressApiInterface.class);
    }

    public Observable<AddressResponseModel> getAddress(LatLng location) {
        // Locale.US keeps '.' as the decimal mark, so the comma only separates the two parts:
        // (-23.5531, -46.657) gives "-23.553100,-46.657000".
        String latLng = String.format(Locale.US, "%f,%f", location.latitude, location.longitude);
        return mAddressAPI.getAddress(latLng, JogaJuntoApplication.getStaticContext().getString(R.string.google_maps_key));
    }
}
