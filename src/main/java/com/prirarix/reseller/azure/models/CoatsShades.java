/*
 * Carries one shade record that Gson maps from JSON, with a get and set pair for each of its four
 * fields.
 */
package com.prirarix.reseller.azure.models;

public class CoatsShades {

  @com.google.gson.annotations.SerializedName("id")
  String id;
    /**
     * The JSON key "shade_code" fills coats_shade_code, so renaming the field leaves the key
     * unchanged while the annotation stays.
     */
    @com.google.gson.annotations.SerializedName("shade_code")
    String coats_shade_code;
    /**
     * Held as an int, so a record with no "shade_card_id" key keeps 0.
     */
    @com.google.gson.annotations.SerializedName("shade_card_id")
    int shade_card_id;

    @com.google.gson.annotations.SerializedName("shade_position")
    int shade_position;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoats_shade_code() {
        return coats_shade_code;
    }

    public void setCoats_shade_code(String coats_shade_code) {
        this.coats_shade_code = coats_shade_code;
    }

    public int getShade_card_id() {
        return shade_card_id;
    }

    public void setShade_card_id(int shade_card_id) {
        this.shade_card_id = shade_card_id;
    }

    public int getShade_position() {
        return shade_position;
    }

    public void setShade_position(int shade_position) {
        this.shade_position = shade_position;
    }
}
