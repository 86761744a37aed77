/*
 * Records the device and app build tied to an order: maker, model, brand and device version, plus
 * app version name and code. These sit next to the customer, order, PO and user ids and two date
 * strings. Gson maps the annotated fields to and from JSON, and the getters and setters give the
 * rest of the program plain access to them.
 */
package com.prirarix.reseller.azure.models;

public class DeviceDetail {


    /**
     * id is the one field the full constructor does not set, so a newly built record carries a
     * null id until setId or Gson fills it.
     */
    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("customer_id")
    String customer_id;
    @com.google.gson.annotations.SerializedName("order_id")
    String order_id;
    @com.google.gson.annotations.SerializedName("device_manufacture")
    String device_manufacture;
    @com.google.gson.annotations.SerializedName("device_model")
    String device_model;
    @com.google.gson.annotations.SerializedName("device_brand")
    String device_brand;
    @com.google.gson.annotations.SerializedName("device_version")
    String device_version;
    @com.google.gson.annotations.SerializedName("app_version_name")
    String app_version_name;
    /**
     * The app version code is kept as a String, so a JSON number such as 42 is read in as the text
     * "42" and must be compared as text.
     */
    @com.google.gson.annotations.SerializedName("app_version_code")
    String app_version_code;
    @com.google.gson.annotations.SerializedName("po_number")
    String po_number;
    @com.google.gson.annotations.SerializedName("user_id")
    String user_id;
    /**
     * Both dates are plain strings that nothing here parses or checks, so ordering or comparing
     * them depends on the format the source sends.
     */
    @com.google.gson.annotations.SerializedName("updated_date")
    String updated_date;
    @com.google.gson.annotations.SerializedName("confirmed_date")
    String confirmed_date;

    /**
     * A no-argument constructor for building a record field by field through the setters, or for
     * Gson to instantiate before it fills the fields.
     */
    public DeviceDetail(){}

    /**
     * All twelve arguments are Strings, so the compiler cannot catch swapped positions. Keep the
     * order: customer, order, manufacturer, model, brand, device version, app version name, app
     * version code, PO number, user, updated date, confirmed date.
     */
    public DeviceDetail(String customer_id,String order_id,String device_manufacture,String device_model,
                        String device_brand,String device_version,String app_version_name,String app_version_code,
                        String po_number,String user_id,String updated_date,String confirmed_date) {
        this.customer_id=customer_id;
        this.order_id=order_id;
        this.device_manufacture=device_manufacture;
        this.device_model=device_model;
        this.device_brand=device_brand;
        this.device_version=device_version;
        this.app_version_name=app_version_name;
        this.app_version_code=app_version_code;
        this.po_number=po_number;
        this.user_id=user_id;
        this.updated_date=updated_date;
        this.confirmed_date=confirmed_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getConfirmed_date() {
        return confirmed_date;
    }

    public void setConfirmed_date(String confirmed_date) {
        this.confirmed_date = confirmed_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDevice_manufacture() {
        return device_manufacture;
    }

    public void setDevice_manufacture(String device_manufacture) {
        this.device_manufacture = device_manufacture;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public String getPo_number() {
        return po_number;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
