/*
 * Holds one customer: name, code, sales organization, delivery plant, shared email, distribution
 * channel, order type and division, all as strings that Gson maps to and from JSON. Get and set
 * pairs expose these fields, and toString gives a short label built from the name and code.
 */
package com.prirarix.reseller.azure.models;

public class coats_customers {
    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("customer_name")
    String customer_name;
    @com.google.gson.annotations.SerializedName("customer_code")
    String customer_code;
    @com.google.gson.annotations.SerializedName("sales_org_id")
    String sales_org_id;
    @com.google.gson.annotations.SerializedName("delivery_plant_id")
    String delivery_plant_id;
    @com.google.gson.annotations.SerializedName("common_email")
    String common_email;
    @com.google.gson.annotations.SerializedName("distribution_channel")
    String distribution_channel;
    @com.google.gson.annotations.SerializedName("ecomordertypes_id")
    String ecomordertypes_id;
    @com.google.gson.annotations.SerializedName("division")
    String division;

    /**
     * Leaves every field null so Gson or the setters can fill them.
     */
    public coats_customers() {
    }

    /**
     * All ten parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * position. Keep the order: id, customer_ref, name, code, sales organization, delivery plant,
     * email, channel, order type, division.
     */
    public coats_customers(String id, String customer_ref, String customer_name, String customer_code, String sales_org_id, String delivery_plant_id, String common_email, String distribution_channel, String ecomordertypes_id, String division) {
        this.id = id;
        this.customer_name = customer_name;
        this.customer_code = customer_code;
        this.sales_org_id = sales_org_id;
        this.delivery_plant_id = delivery_plant_id;
        this.common_email = common_email;
        this.distribution_channel = distribution_channel;
        this.ecomordertypes_id = ecomordertypes_id;
        this.division = division;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(String sales_org_id) {
        this.sales_org_id = sales_org_id;
    }

    public String getDelivery_plant_id() {
        return delivery_plant_id;
    }

    public void setDelivery_plant_id(String delivery_plant_id) {
        this.delivery_plant_id = delivery_plant_id;
    }

    public String getCommon_email() {
        return common_email;
    }

    public void setCommon_email(String common_email) {
        this.common_email = common_email;
    }

    public String getDistribution_channel() {
        return distribution_channel;
    }

    public void setDistribution_channel(String distribution_channel) {
        this.distribution_channel = distribution_channel;
    }

    public String getEcomordertypes_id() {
        return ecomordertypes_id;
    }

    public void setEcomordertypes_id(String ecomordertypes_id) {
        this.ecomordertypes_id = ecomordertypes_id;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }
    /**
     * Builds a label from the name followed by the code in parentheses, so the name "Alpha
     * Traders" with the code "C100" gives "Alpha Traders (C100)". String concatenation turns null
     * into the text "null", so a record with neither value set shows "null (null)".
     */
    @Override
    public String toString(){
        return customer_name+ " ("+customer_code+")";
    }
}
