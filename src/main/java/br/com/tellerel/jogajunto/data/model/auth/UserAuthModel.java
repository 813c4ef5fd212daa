/*
 * Gson-mapped login reply holding a Retorno status block and the participant. Its getters reach
 * into either object and return 0 or null when that object is absent, so callers need no null
 * checks of their own. It also formats the participant's document number with a CPF mask.
 */
package br.com.tellerel.jogajunto.data.model.auth;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAuthModel {

    @Expose
    @SerializedName("Retorno")
    private ResponseMessageModel result;

    @Expose
    @SerializedName("Participante")
    private UserModel user;

    private static final String maskCPF = "###.###.###-##";

    public long getReturnCode() {
        return (result != null) ? result.getReturnCode() : 0;
    }

    public String getReturnMessage() {
        return (result != null) ? result.getMessage() : null;
    }

    public String getUserName() {
        return (user != null) ? user.getUserName() : null;
    }

    public String getUserEmail() {
        return (user != null) ? user.getUserEmail() : null;
    }

    public int getUserId() {
        return (user != null) ? user.getUserId() : 0;
    }

    public String getDistributor() {
        return (user != null) ? user.getDistributor() : null;
    }

    /**
     * Returns 0 when no participant was sent, which getUserFormatedCPF then turns into the single
     * character 0.
     */
    public long getUserCPF() {
        return (user != null) ? user.getUserCPF() : 0;
    }

    public String getAccessType() {
        return (user != null) ? user.getAccessType() : null;
    }

    public String getUserImage() {
        return (user != null) ? user.getUserImage() : null;
    }

    /**
     * Fills each '#' of the 11-digit mask with the next digit, e.g. 12345678909 gives
     * 123.456.789-09. A CPF with a leading zero is stored as a 10-digit long and comes back as
     * 123.456.789-0.
     */
    public String getUserFormatedCPF(){
        String modifiedCPF = "";
        try {
            String cpf = Long.toString(this.getUserCPF());
            int j = 0;
            String cpfAux = "";
            // '#' takes the next digit, any other mask char is copied as is
            for (char c: maskCPF.toCharArray()) {
                if(c == '#' || (cpf.length() <= cpfAux.length() && (c != '#' && cpf.length() == j))){
                    try {
                        c = cpf.charAt(j++);
                    } catch (Exception e) {
                        // fewer digits than the mask: keep what was formatted so far
                        return modifiedCPF;
                    }
                }
                modifiedCPF = modifiedCPF + c;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return modifiedCPF;
    }
}
