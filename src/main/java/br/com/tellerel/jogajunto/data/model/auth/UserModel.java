/*
 * Gson-mapped participant record used by both the login and the portfolio replies. It holds
 * identity fields, the access profile, a photo path and a set of performance figures such as
 * percentages and a monthly goal with its achieved value. Fields absent from the JSON keep Java
 * defaults, 0 for numbers and null for strings, and the getters hand them back unchanged.
 */
package br.com.tellerel.jogajunto.data.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {

    @Expose
    @SerializedName("Nome")
    private String name;

    @Expose
    @SerializedName("Email")
    private String userEmail;

    @Expose
    @SerializedName("Id")
    private int userId;

    @Expose
    @SerializedName("Distribuidor")
    private String distributor;

    /**
     * Documento is kept as a long, so any leading zero is lost; UserAuthModel formats this value
     * through its CPF mask.
     */
    @Expose
    @SerializedName("Documento")
    private long userCPF;

    @Expose
    @SerializedName("PerfilAcesso")
    private String accessType;

    @Expose
    @SerializedName("CaminhoDaFoto")
    private String userImage;

    @Expose
    @SerializedName("PercentualSinergia")
    private float synergyPercentage;

    @Expose
    @SerializedName("PercentualVolumeTotal")
    private float totalVolumePercentage;

    @Expose
    @SerializedName("PercentualCobertura")
    private float totalCoveragePercentage;

    /**
     * Unlike the other percentages this one is an int; getFranchiseFocusPercentage returns it
     * widened to float, the same type as the other percentage getters.
     */
    @Expose
    @SerializedName("PercentualFranquiasFoco")
    private int franchiseFocusPercentage;

    @Expose
    @SerializedName("PercentualPontoExtra")
    private float extraPointPercentage;

    @Expose
    @SerializedName("PercentualPlanograma")
    private float planogramPercentage;

    @Expose
    @SerializedName("MetaMensal")
    private double monthlyGoal;

    @Expose
    @SerializedName("RealizadoMensal")
    private double monthAccomplished;

    public String getUserName() {
        return name;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserId() {
        return userId;
    }

    public String getDistributor() {
        return distributor;
    }

    public long getUserCPF() {
        return userCPF;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getUserImage() {
        return userImage;
    }

    public float getSynergyPercentage() {
        return synergyPercentage;
    }

    public float getTotalVolumePercentage() {
        return totalVolumePercentage;
    }

    public float getTotalCoveragePercentage() {
        return totalCoveragePercentage;
    }

    public float getFranchiseFocusPercentage() {
        return franchiseFocusPercentage;
    }

    public float getExtraPointPercentage() {
        return extraPointPercentage;
    }

    public float getPlanogramPercentage() {
        return planogramPercentage;
    }

    public double getMonthAccomplished() {
        return monthAccomplished;
    }

    public double getMonthlyGoal() {
        return monthlyGoal;
    }

}
