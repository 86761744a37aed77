/*
 * Carries a default shade card assignment as strings: the plant and sales organisation it applies
 * to, and the shade card's id, code and name, each bound by Gson to a snake_case JSON key. An
 * instance is filled by Gson or by the no-arg constructor plus setters, and every accessor only
 * reads or writes its field.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsDefaultShades {

    @SerializedName("plant_id")
    String plant_id;

    @SerializedName("plant_name")
    String plant_name;

    @SerializedName("sales_org_id")
    String sales_org_id;

    @SerializedName("shade_card_code")
    String shade_card_code;

    @SerializedName("shade_card_id")
    String shade_card_id;

    @SerializedName("shade_card_name")
    String shade_card_name;

    @SerializedName("id")
    String id;

    @SerializedName("sales_org_name")
    String sales_org_name;
    /**
     * Leaves all fields null; when Gson fills the object, keys missing from the JSON stay null.
     */
    public  CoatsDefaultShades()
    {

    }
    /**
     * Sets only id and sales org name; the plant, sales org id and shade card fields stay null
     * until their setters run, so callers using this constructor get a partial record.
     */
    public CoatsDefaultShades(String id, String sales_org_name, final String s)
    {
        this.id = id;
        this.sales_org_name = sales_org_name;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(String sales_org_id) {
        this.sales_org_id = sales_org_id;
    }
    public String getSales_org_name() {
        return sales_org_name;
    }

    public void setSales_org_name(String sales_org_name) {
        this.sales_org_name = sales_org_name;
    }
    public String getPlant_id() {
        return plant_id;
    }

    public void setPlant_id(String plant_id) {
        this.plant_id = plant_id;
    }
    public String getPlant_name() {
        return plant_name;
    }

    public void setPlant_name(String plant_name) {
        this.plant_name = plant_name;
    }
    public String getShade_card_id() {
        return shade_card_id;
    }

    public void setShade_card_id(String shade_card_id) {
        this.shade_card_id = shade_card_id;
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
