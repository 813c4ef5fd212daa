/*
 * Declares one Retrofit call that fetches the score extract for the credentials in the path,
 * emitted as an Observable that issues the request when subscribed.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.score.ScoreExtractResponseModel;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

public interface JogaJuntoScoreExtractApiInterface {

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("ExtratoDePontos/{token}/{email}/{password}")
    Observable<ScoreExtractResponseModel> retrieveScoreExtract(@Path("token") String token, @Path("email") String email, @Path("password") String password);

}
