/*
 * Maps one coats_users row through Gson. Each field's SerializedName matches its column, and
 * accessors exist only for the names, the username and the mobile number.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of coats_users. Only the profile screen reads it; the mobile number is the one field
 * written back through update().
 */
public class CoatsUsers {

    @SerializedName("id")
    String id;

    @SerializedName("first_name")
    String first_name;

    @SerializedName("last_name")
    String last_name;

    @SerializedName("username")
    String username;

    @SerializedName("password")
    String password;

    @SerializedName("mobile")
    String mobile;

    @SerializedName("language_id")
    String language_id;

    @SerializedName("user_type_id")
    String user_type_id;

    @SerializedName("date_format_id")
    String date_format_id;

    /**
     * timezone_id is the only int among these ids, so a missing or null value leaves it at 0
     * instead of null.
     */
    @SerializedName("timezone_id")
    int timezone_id;

    @SerializedName("time_format_id")
    String time_format_id;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("status_id")
    String status_id;

    @SerializedName("hx_active")
    String hx_active;

    @SerializedName("ax_active")
    String ax_active;

    @SerializedName("order_delay_alert")
    String order_delay_alert;

    @SerializedName("customer_payer")
    String customer_payer;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * This changes only this object; the new number reaches the table only when the caller passes
     * the object to update().
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
