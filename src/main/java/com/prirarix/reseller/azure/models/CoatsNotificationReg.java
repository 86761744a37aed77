/*
 * Registers a user's fcm token against a group and customer, mapped by Gson to snake_case JSON
 * keys. The user id is an int, while the group and customer ids are strings. Its customer
 * accessors are camelCase, unlike the other accessors.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsNotificationReg
{
    @SerializedName("id")
    String id;

    /**
     * Primitive int, so it stays 0 when absent from the JSON.
     */
    @SerializedName("user_id")
    int user_id;

    @SerializedName("group_id")
    String group_id;

    @SerializedName("fcm_token")
    String fcm_token;

    @SerializedName("group_name")
    String group_name;

    @SerializedName("customer_id")
    String customer_id;


    public CoatsNotificationReg () {}
    /**
     * Parameter order is id, user_id, group_id, fcm_token, customer_id, group_name, with customer
     * before group name; both are Strings, so swapping them compiles and stores each value in the
     * wrong field.
     */
    public CoatsNotificationReg( String id, int user_id, String group_id, String fcm_token, String customer_id, String group_name)
    {
        this.id = id;
        this.user_id = user_id;
        this.group_id = group_id;
        this.fcm_token = fcm_token;
        this.group_name = group_name;
        this.customer_id = customer_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    /**
     * Named getCustomerId rather than getCustomer_id, so callers must use this spelling even
     * though the JSON key is customer_id.
     */
    public String getCustomerId() {
        return customer_id;
    }

    public void setCustomerId(String customerId) {
        this.customer_id = customerId;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
