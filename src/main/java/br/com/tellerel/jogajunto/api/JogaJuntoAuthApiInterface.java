/*
 * Declares the Retrofit calls for password recovery, login and token refresh, each returning an
 * Observable of the same user auth model.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.auth.PostAuthUserModel;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface JogaJuntoAuthApiInterface {

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("RecuperarSenha/{token}/{email}/")
    Observable<UserAuthModel> retrievePassword(@Path("token") String token, @Path("email") String email);

    /**
     * Token, email and password fill the path segments in that order, and Retrofit percent-encodes
     * each value.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("Login/{token}/{email}/{password}")
    Observable<UserAuthModel> loginUser(@Path("token") String token, @Path("email") String email, @Path("password") String password);

    /**
     * Unlike the other two calls, it sends its model as a JSON body to oauth/token instead of
     * using path values.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("oauth/token")
    Observable<UserAuthModel> refreshToken(@Body PostAuthUserModel model);

}
