/*
 * Wraps the geocoding response: the array of AddressModel results and a status string that
 * isSuccess checks.
 */
package br.com.tellerel.jogajunto.data.model.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressResponseModel implements Serializable {

    @SerializedName("results")
    @Expose
    private AddressModel[] addresses;

    @SerializedName("status")
    @Expose
    private String status;


    public AddressResponseModel() {}

    public AddressModel[] getAddresses() {
        return this.addresses;
    }

    /**
     * Only the exact, case-sensitive string "OK" counts as success. A missing status counts as
     * failure.
     */
    public boolean isSuccess() {
        return status != null && status.equals("OK");
    }
}
