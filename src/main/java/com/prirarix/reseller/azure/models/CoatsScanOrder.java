/*
 * Holds an order record for Gson, each field bound to its @SerializedName key, with every value,
 * ids included, stored as a String. Instances come from Gson, from the no-argument constructor
 * plus setters, or from the eleven-argument constructor. They are read through getters that return
 * values unchanged. It implements Serializable, so a whole record can go through Java
 * serialization.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoatsScanOrder implements Serializable {

    /**
     * All ids are Strings: Gson reads a JSON number for these keys as its text, and an absent key
     * leaves null rather than 0.
     */
    @SerializedName("id")
    String id;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("sales_org_id")
    String sales_org_id;

    @SerializedName("ship_to_party_id")
    String ship_to_party_id;

    @SerializedName("buyer_id")
    String buyer_id;

    @SerializedName("created_user_id")
    String created_user_id;

    @SerializedName("created")
    String created;

    @SerializedName("requester_id")
    String requester_id;

    /**
     * The last three fields are private, unlike the others, so code elsewhere in the package must
     * use their accessors.
     */
    @SerializedName("source_id")
    private String source_id;

    /**
     * Stored as given; nothing here checks its form.
     */
    @SerializedName("order_form_link")
    private String order_form_link;

    @SerializedName("po_number")
    private String po_number;

    /**
     * Parameter order follows field order. All eleven are Strings, so any two swapped arguments,
     * for example buyer_id and requester_id, compile without error.
     */
    public CoatsScanOrder(String id, String customer_id, String sales_org_id, String ship_to_party_id, String buyer_id, String created_user_id, String created, String requester_id, String source_id, String order_form_link, String po_number) {
        this.id = id;
        this.customer_id = customer_id;
        this.sales_org_id = sales_org_id;
        this.ship_to_party_id = ship_to_party_id;
        this.buyer_id = buyer_id;
        this.created_user_id = created_user_id;
        this.created = created;
        this.requester_id = requester_id;
        this.source_id = source_id;
        this.order_form_link = order_form_link;
        this.po_number = po_number;
    }

    /**
     * Leaves every field null until setters or Gson fill it.
     */
    public CoatsScanOrder() {
    }

    public String getPo_number() {
        return po_number;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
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

    public String getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(String sales_org_id) {
        this.sales_org_id = sales_org_id;
    }

    public String getShip_to_party_id() {
        return ship_to_party_id;
    }

    public void setShip_to_party_id(String ship_to_party_id) {
        this.ship_to_party_id = ship_to_party_id;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getCreated_user_id() {
        return created_user_id;
    }

    public void setCreated_user_id(String created_user_id) {
        this.created_user_id = created_user_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getRequester_id() {
        return requester_id;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getOrder_form_link() {
        return order_form_link;
    }

    public void setOrder_form_link(String order_form_link) {
        this.order_form_link = order_form_link;
    }
}
