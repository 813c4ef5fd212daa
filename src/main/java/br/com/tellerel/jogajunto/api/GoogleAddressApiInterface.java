/*
 * Declares a Retrofit call that returns an address response for a coordinate string.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.location.AddressResponseModel;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface GoogleAddressApiInterface {

    /**
     * Asks for en-GB JSON; latLng and key are sent as query parameters on the relative path json.
     */
    @Headers({ "Accept: application/json", "Accept-Language: en-GB" })
    @GET("json")
    Observable<AddressResponseModel> getAddress(@Query("latlng") String latLng, @Query("key") String key);

}
