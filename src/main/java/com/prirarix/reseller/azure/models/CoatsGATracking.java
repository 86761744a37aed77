/*
 * Maps a record holding a string id, an integer GA tracking flag and an integer customer id to and
 * from JSON through Gson.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsGATracking
{
    @SerializedName("id")
    String id;

    /**
     * As a primitive int, a missing or JSON-null value leaves the flag at 0, so callers cannot
     * tell an absent flag from an explicit 0.
     */
    @SerializedName("ga_tracking_flag")
    int ga_tracking_flag;

    @SerializedName("customer_id")
    int customer_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGa_tracking_flag() {
        return ga_tracking_flag;
    }

    public void setGa_tracking_flag(int ga_tracking_flag) {
        this.ga_tracking_flag = ga_tracking_flag;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

}
