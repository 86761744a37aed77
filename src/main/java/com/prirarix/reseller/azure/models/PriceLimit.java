/*
 * Holds a minimum limit tied to one sales organization, keyed by the organization's id and name,
 * and mapped by Gson to and from JSON.
 */
package com.prirarix.reseller.azure.models;

public class PriceLimit {


    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("sales_org_name")
    String sales_org_name;
    /**
     * min_limit is a String, so a caller needing a number must parse it; a JSON number such as 250
     * arrives as the text "250".
     */
    @com.google.gson.annotations.SerializedName("min_limit")
    String min_limit;
    @com.google.gson.annotations.SerializedName("sales_org_id")
    String sales_org_id;

    /**
     * Sets all four fields in the order id, organization name, limit, organization id. The
     * no-argument constructor on the same line leaves them null for Gson or the setters.
     */
    public PriceLimit(String id, String sales_org_name, String min_limit, String sales_org_id) {
        this.id = id;
        this.sales_org_name = sales_org_name;
        this.min_limit = min_limit;
        this.sales_org_id = sales_org_id;
    }public PriceLimit(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSales_org_name() {
        return sales_org_name;
    }

    public void setSales_org_name(String sales_org_name) {
        this.sales_org_name = sales_org_name;
    }

    public String getMin_limit() {
        return min_limit;
    }

    public void setMin_limit(String min_limit) {
        this.min_limit = min_limit;
    }

    public String getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(String sales_org_id) {
        this.sales_org_id = sales_org_id;
    }
}
