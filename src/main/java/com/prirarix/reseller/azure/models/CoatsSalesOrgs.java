/*
 * Holds one sales organisation record read from JSON by Gson: an id, a name, a sap_instance value
 * and a division, all Strings bound to their @SerializedName keys. Unlike the order classes, it
 * does not implement Serializable.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsSalesOrgs {

    @SerializedName("id")
    String id;

    @SerializedName("sap_instance")
    String sap_instance;

    @SerializedName("sales_org_name")
    String sales_org_name;

    @SerializedName("division")
    String division;

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public CoatsSalesOrgs() {
    }

    /**
     * Parameter order is id, name, sap_instance, division, which differs from field order. All
     * four are Strings, so swapping name and sap_instance compiles silently.
     */
    public CoatsSalesOrgs(String id, String sales_org_name, String sap_instance, String division) {
        this.id = id;
        this.sap_instance = sap_instance;
        this.sales_org_name = sales_org_name;
        this.division = division;
    }

    public String getId() {
        return id;
    }

    public String getSales_org_name() {
        return sales_org_name;
    }

    public void setSales_org_name(String sales_org_name) {
        this.sales_org_name = sales_org_name;
    }

    public String getSap_instance() {
        return sap_instance;
    }

    public void setSap_instance(String sap_instance) {
        this.sap_instance = sap_instance;
    }

    public void setId(String id) {
        this.id = id;
    }


}
