/*
 * Declares one Retrofit call that fetches the photo gallery, passing token, email and password as
 * path segments and emitting the parsed gallery response.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.gallery.GalleryResponseModel;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

public interface JogaJuntoGalleryApiInterface {

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("GaleriaMerchandising/{token}/{email}/{password}")
    Observable<GalleryResponseModel> retrievePhotoGallery(@Path("token") String token, @Path("email") String email, @Path("password") String password);

}
