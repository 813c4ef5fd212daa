/*
 * Declares Retrofit calls that read the chat history and post a message, both addressed by token,
 * email and password in the path.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.chat.ChatResponseModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface JogaJuntoChatApiInterface {

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("chat/{token}/{email}/{password}")
    Observable<ChatResponseModel> retrieveChatHistory(@Path("token") String token, @Path("email") String email, @Path("password") String password);

    /**
     * Uses the same path as the history call and differs only by POST; with the Gson converter,
     * the message String becomes a quoted JSON string body.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("chat/{token}/{email}/{password}")
    Observable<ResponseMessageModel> postMessage(@Path("token") String token, @Path("email") String email, @Path("password") String password, @Body String message);

}
