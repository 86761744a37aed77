/*
 * Holds the header of a bulk order as plain data mapped to JSON by Gson, each field bound to its
 * @SerializedName key. Instances come from Gson, from the no-argument constructor followed by
 * setters, or from the twenty-argument constructor. Accessors pass values through unchanged except
 * getNet_value, which substitutes "0" for a null net value and stores it. The class is
 * Serializable, so the whole header, with its amounts kept as Strings, can go through Java
 * serialization.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoatsResellerBulkOrders implements Serializable{

    /**
     * id is a String while customer_id and the other related ids are ints, and an absent int key
     * leaves its field at 0.
     */
    @SerializedName("id")
    String id;

    @SerializedName("customer_id")
    int customer_id;

    @SerializedName("sales_org_id")
    int sales_org_id;

    @SerializedName("ship_to_party_id")
    int ship_to_party_id;

    @SerializedName("buyer_id")
    int buyer_id;

    @SerializedName("created_user_id")
    int created_user_id;

    @SerializedName("po_number")
    String po_number;

    /**
     * Amounts are Strings holding the text as received. Only net_value gets a default, in its
     * getter, so surcharge_value and discount_value may stay null.
     */
    @SerializedName("surcharge_value")
    String surcharge_value;

    @SerializedName("discount_value")
    String discount_value;

    @SerializedName("net_value")
    String net_value;

    /**
     * created and updated are unparsed Strings with no format checked here.
     */
    @SerializedName("created")
    String created;

    @SerializedName("order_no")
    String order_no;

    @SerializedName("status_id")
    int status_id;

    @SerializedName("requester_id")
    int requester_id;

    @SerializedName("currency")
    String currency;

    @SerializedName("updated")
    String updated;

    /**
     * Unlike the other fields, source_id is private, so code elsewhere in the package must use its
     * getter and setter.
     */
    @SerializedName("source_id")
    private int source_id;

    @SerializedName("so_number")
    String so_number;

    @SerializedName("bulk_order_id")
    int bulk_order_id;

    /**
     * A single int on the header; this class holds no collection of line records.
     */
    @SerializedName("order_line")
    int order_line;



    /**
     * status_id is the last parameter although its field sits earlier. With many adjacent
     * parameters of the same type, swapped int or String arguments compile without error.
     */
    public CoatsResellerBulkOrders(String id, int customer_id, int sales_org_id, int ship_to_party_id, int buyer_id, int created_user_id,
                                   String po_number, String surcharge_value, String discount_value, String net_value, String created,
                                   String order_no, int requester_id, String currency, String updated, int source_id,
                                   String so_number, int bulk_order_id, int order_line, int status_id) {

        this.id = id;
        this.customer_id = customer_id;
        this.sales_org_id = sales_org_id;
        this.ship_to_party_id = ship_to_party_id;
        this.buyer_id = buyer_id;
        this.created_user_id = created_user_id;
        this.po_number = po_number;
        this.surcharge_value = surcharge_value;
        this.discount_value = discount_value;
        this.net_value = net_value;
        this.created = created;
        this.order_no = order_no;
        this.status_id = status_id;
        this.requester_id = requester_id;
        this.currency = currency;
        this.updated = updated;
        this.source_id = source_id;
        this.so_number = so_number;
        this.bulk_order_id = bulk_order_id;
        this.order_line = order_line;
    }

    /**
     * Leaves every String null and every int 0 until setters or Gson fill them.
     */
    public CoatsResellerBulkOrders() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(int sales_org_id) {
        this.sales_org_id = sales_org_id;
    }

    public int getShip_to_party_id() {
        return ship_to_party_id;
    }

    public void setShip_to_party_id(int ship_to_party_id) {
        this.ship_to_party_id = ship_to_party_id;
    }

    public int getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(int buyer_id) {
        this.buyer_id = buyer_id;
    }

    public int getCreated_user_id() {
        return created_user_id;
    }

    public void setCreated_user_id(int created_user_id) {
        this.created_user_id = created_user_id;
    }

    public String getPo_number() {
        return po_number;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
    }

    public String getSurcharge_value() {
        return surcharge_value;
    }

    public void setSurcharge_value(String surcharge_value) {
        this.surcharge_value = surcharge_value;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public void setDiscount_value(String discount_value) {
        this.discount_value = discount_value;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public int getRequester_id() {
        return requester_id;
    }

    public void setRequester_id(int requester_id) {
        this.requester_id = requester_id;
    }

    public String getNet_value() {
        // A null net value, whether never set or absent from the JSON, is replaced by "0" and
        // written back to the field. After the first call this getter never returns null, and the
        // field itself holds "0". For example, a header built with the no-argument constructor
        // returns "0" here and afterwards serializes with net_value "0" instead of omitting it.
        if (net_value == null) {
            net_value = "0";
        }
        return net_value;
    }

    /**
     * Null is accepted here; the next getNet_value call turns it into "0".
     */
    public void setNet_value(String net_value) {
        this.net_value = net_value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getSo_number() {
        return so_number;
    }

    public void setSo_number(String so_number) {
        this.so_number = so_number;
    }

    public int getBulk_order_id() {
        return bulk_order_id;
    }

    public void setBulk_order_id(int bulk_order_id) {
        this.bulk_order_id = bulk_order_id;
    }

    public int getOrder_line() {
        return order_line;
    }

    public void setOrder_line(int order_line) {
        this.order_line = order_line;
    }
}
