/*
 * Gson-mapped reply holding a participant, that participant's array of PDV entries and a Retorno
 * status block; getReturnCode reads the status code out of that block.
 */
package br.com.tellerel.jogajunto.data.model;

import br.com.tellerel.jogajunto.data.model.auth.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerPortfolioResponseModel implements Serializable {

    @Expose
    @SerializedName("Participante")
    private UserModel user;

    @Expose
    @SerializedName("CarteiraDeClientes")
    private PDVModel[] customerPortfolio;

    @Expose
    @SerializedName("Retorno")
    private ResponseMessageModel message;

    public CustomerPortfolioResponseModel() {}

    /**
     * Returns 0 when the reply had no Retorno object, which looks the same to callers as a status
     * code of 0.
     */
    public long getReturnCode(){
        return (message != null) ? message.getReturnCode() : 0;
    }

    public UserModel getUser() {
        return user;
    }

    public PDVModel[] getCustomerPortfolio() {
        return customerPortfolio;
    }

    public ResponseMessageModel getMessage() {
        return message;
    }
}
