/*
 * Holds one shade card record for Gson: its id, code and name, all Strings tied to their
 * @SerializedName keys.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one is used and every field starts null
 * until Gson or the setters fill it.
 */
public class CoatsShadeCards {

    @SerializedName("id")
    String id;

    @SerializedName("shade_card_code")
    String shade_card_code;

    @SerializedName("shade_card_name")
    String shade_card_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShade_card_name() {
        return shade_card_name;
    }

    public void setShade_card_name(String shade_card_name) {
        this.shade_card_name = shade_card_name;
    }

    public String getShade_card_code() {
        return shade_card_code;
    }

    public void setShade_card_code(String shade_card_code) {
        this.shade_card_code = shade_card_code;
    }

}
