/*
 * Declares Retrofit calls that fetch a quiz, post its answers and fetch an assertiveness result,
 * all keyed by token, email and password path segments.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAnswerPostModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessResponseModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizResponseModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface JogaJuntoQuizApiInterface {

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("quiz/{token}/{email}/{password}")
    Observable<QuizResponseModel> retrieveQuiz(@Path("token") String token, @Path("email") String email, @Path("password") String password);

    /**
     * Shares the quiz path with retrieveQuiz and differs only by POST; the Gson converter
     * serializes the answers model into the JSON body.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("quiz/{token}/{email}/{password}")
    Observable<ResponseMessageModel> postQuizAnswers(@Path("token") String token, @Path("email") String email, @Path("password") String password, @Body QuizAnswerPostModel body);

    /**
     * Uses its own endpoint path and response model, with the same three credential segments.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("AssertividadeQuiz/{token}/{email}/{password}")
    Observable<QuizAssertivenessResponseModel> retrieveAssertiveness(@Path("token") String token, @Path("email") String email, @Path("password") String password);

}
