/*
 * Declares Retrofit calls that fetch a customer portfolio and upload a picture as multipart data.
 */
package br.com.tellerel.jogajunto.api;

import br.com.tellerel.jogajunto.data.model.CustomerPortfolioResponseModel;
import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface JogaJuntoPDVApiInterface {

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("CarteiraDeClientes/{token}/{email}/{password}")
    Observable<CustomerPortfolioResponseModel> retrieveCustomerPortfolio(@Path("token") String token, @Path("email") String email, @Path("password") String password);

    /**
     * No JSON headers here, because the multipart request carries its own Content-Type. The path
     * order is pdvId, galleryType, token, email, password, whatever the parameter order, and the
     * int pdvId is written as its decimal text.
     */
    @Multipart
    @POST("GaleriaMerchandising/{pdvId}/{galleryType}/{token}/{email}/{password}")
    Observable<ResponseMessageModel> uploadPicture(@Path("token") String token, @Path("email") String email, @Path("password") String password, @Path("pdvId") int pdvId, @Path("galleryType") String galleryType, @Part MultipartBody.Part file);

}
