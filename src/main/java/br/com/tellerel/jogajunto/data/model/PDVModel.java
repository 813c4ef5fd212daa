/*
 * Gson-mapped point-of-sale entry from a customer portfolio reply, holding the company name, CNPJ,
 * address, coordinates and flags as sent. Besides plain getters it builds display strings: the
 * CNPJ passed through a fixed mask, and address and city lines joined from whichever parts are
 * non-empty.
 */
package br.com.tellerel.jogajunto.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PDVModel implements Serializable{

    @Expose
    @SerializedName("RazaoSocial")
    private String placeName;

    @Expose
    @SerializedName("Cnpj")
    private long cnpj;

    @Expose
    @SerializedName("Logradouro")
    private String address;

    @Expose
    @SerializedName("Bairro")
    private String neighborhood;

    @Expose
    @SerializedName("CEP")
    private String zipcode;

    @Expose
    @SerializedName("Cidade")
    private String city;

    @Expose
    @SerializedName("Uf")
    private String stateUF;

    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    @Expose
    @SerializedName("Ponderada")
    private boolean weighted;

    @Expose
    @SerializedName("Validado")
    private boolean valid;

    @Expose
    @SerializedName("Segmento")
    private String segment;

    @Expose
    @SerializedName("Id")
    private int id;

    @Expose
    @SerializedName("TopClub")
    private boolean topClub;

    /**
     * Each '#' takes one CNPJ digit, so the mask holds 14 digits; the other characters are the
     * separators written between them.
     */
    private static final String maskCNPJ = "##.###.###/####-##";


    public PDVModel() {}

    public String getPlaceName() {
        return placeName;
    }

    public long getCnpj() {
        return cnpj;
    }

    public String getAddress() {
        return address;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCity() {
        return city;
    }

    public String getStateUF() {
        return stateUF;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isWeighted() {
        return weighted;
    }

    public boolean isValidated() {
        return valid;
    }

    public String getSegment() {
        return segment;
    }

    public int getId() {
        return id;
    }

    /**
     * Walks the mask and fills each '#' with the next digit of the CNPJ, e.g. 12345678000195 gives
     * 12.345.678/0001-95. Because the value is a long, leading zeros are gone, so the 13 digits
     * 1234567800019 run out on the last '#' and the method returns 12.345.678/0001-9; digits past
     * the fourteenth are never read.
     */
    public String getUserFormatedCNPJ(){
        String modifiedCNPJ = "";
        try {
            String digits = Long.toString(this.getCnpj());
            int j = 0;
            String cnpjAux = "";
            // '#' takes the next digit, any other mask char is copied as is
            for (char c: maskCNPJ.toCharArray()) {
                if(c == '#' || (digits.length() <= cnpjAux.length() && (c != '#' && digits.length() == j))){
                    try {
                        c = digits.charAt(j++);
                    } catch (Exception e) {
                        // fewer digits than the mask: keep what was formatted so far
                        return modifiedCNPJ;
                    }
                }
                modifiedCNPJ = modifiedCNPJ + c;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return modifiedCNPJ;
    }

    public boolean isTopClub() {
        return topClub;
    }

    /**
     * Joins the non-empty parts as address, neighborhood - zipcode, e.g. Rua A, Centro -
     * 01000-000. A missing part drops out with its own separator, but the separator after a
     * present part stays, so without a zipcode the result ends in ' - '. If every part is empty
     * the result is an empty string.
     */
    public String getAddressString() {
        StringBuilder addressBuilder = new StringBuilder();
        if(address != null && !address.equals(""))
            addressBuilder.append(address + ", ");
        if(neighborhood != null && !neighborhood.equals(""))
            addressBuilder.append(neighborhood + " - ");
        if(zipcode != null && !zipcode.equals(""))
            addressBuilder.append(zipcode);
        return addressBuilder.toString();
    }

    /**
     * Gives city - UF, e.g. Campinas - SP; a city without a UF leaves a trailing ' - ', and a UF
     * alone comes back bare.
     */
    public String getStateCityString() {
        StringBuilder cityStateBuilder = new StringBuilder();
        if(city != null && !city.equals(""))
            cityStateBuilder.append(city +" - ");
        if(stateUF != null && !stateUF.equals(""))
            cityStateBuilder.append(stateUF);
        return cityStateBuilder.toString();
    }
}
