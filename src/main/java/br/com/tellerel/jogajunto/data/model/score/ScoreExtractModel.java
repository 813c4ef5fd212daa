/*
 * Holds one score extract entry parsed by Gson, each field bound to its JSON key through
 * SerializedName. Expose marks fields for inclusion when Gson is built to skip unannotated ones.
 * The accessors only read and write the fields, with no checks.
 */
package br.com.tellerel.jogajunto.data.model.score;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScoreExtractModel {

    /**
     * The reference date stays a raw string, with no parsing or format check here.
     */
    @Expose
    @SerializedName("DataReferencia")
    private String refDate;

    @Expose
    @SerializedName("NomeParticipante")
    private String participantName;

    @Expose
    @SerializedName("Descricao")
    private String description;

    /**
     * Primitive ints keep 0 when their key is absent from the JSON, so a missing score reads as
     * zero.
     */
    @Expose
    @SerializedName("Pontuacao")
    private int score;

    /**
     * Month and year are stored as received, with no range check.
     */
    @Expose
    @SerializedName("MesReferencia")
    private int referenceMonth;

    @Expose
    @SerializedName("AnoReferencia")
    private int referenceYear;

    public String getRefDate() {
        return refDate;
    }

    public void setRefDate(String refDate) {
        this.refDate = refDate;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getReferenceMonth() {
        return referenceMonth;
    }

    public void setReferenceMonth(int referenceMonth) {
        this.referenceMonth = referenceMonth;
    }

    public int getReferenceYear() {
        return referenceYear;
    }

    public void setReferenceYear(int referenceYear) {
        this.referenceYear = referenceYear;
    }
}
