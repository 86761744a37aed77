/*
 * Records that a customer read a notification, storing the date and time as separate strings and
 * the ids as ints, all mapped by Gson. It has only the implicit no-arg constructor, so instances
 * come from Gson or from setters.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsNotificationRead
{
    @SerializedName("id")
    String id;

    /**
     * Int ids default to 0 when missing from the JSON, so 0 here may mean no value was sent.
     */
    @SerializedName("notification_id")
    int notification_id;

    /**
     * Date and time are two independent strings; nothing combines or validates them, so any
     * ordering by read time must parse both.
     */
    @SerializedName("notification_date")
    String notification_date;

    @SerializedName("notification_time")
    String notification_time;

    @SerializedName("customer_id")
    int customer_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_date() {
        return notification_date;
    }

    public void setNotification_date(String notification_date) {
        this.notification_date = notification_date;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
