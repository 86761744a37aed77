/*
 * Holds one bulk order as flat string fields, each bound by Gson's SerializedName to a snake_case
 * JSON key, so Gson can read and write the object without custom adapters. Amounts, dates, ids and
 * flags all stay as text exactly as supplied, and nothing here parses or validates them. An
 * instance is filled by Gson, by the all-fields constructor, or by the no-arg constructor followed
 * by setters, and is read back through the getters. The only accessor with logic is the net value
 * getter, which replaces a missing value with "0" and keeps it.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or retyping a field changes it, and older serialized instances then fail to
 * deserialize.
 */
public class CoatsBulkOrders implements Serializable
{
    /**
     * Fields down to so_number, plus bulk_order_id, have package access, so other classes in this
     * package can read them directly and bypass the getters, including the "0" default in
     * getNet_value.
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

    @SerializedName("po_number")
    String po_number;

    /**
     * Surcharge, discount and net amounts are kept as text, so any arithmetic must parse them
     * first; only the net value gets a default when absent.
     */
    @SerializedName("surcharge_value")
    String surcharge_value;

    @SerializedName("discount_value")
    String discount_value;

    @SerializedName("net_value")
    String net_value;

    /**
     * Created and updated timestamps are plain strings in whatever format the JSON carried; no
     * format is enforced here.
     */
    @SerializedName("created")
    String created;

    @SerializedName("order_no")
    String order_no;

    @SerializedName("status_id")
    String status_id;

    @SerializedName("requester_id")
    String requester_id;

    @SerializedName("currency")
    String currency;

    @SerializedName("updated")
    String updated;

    /**
     * From here most fields are private and reachable only through their accessors.
     */
    @SerializedName("source_id")
    private String source_id;

    @SerializedName("so_number")
    String so_number;

    @SerializedName("delivery_mode_id")
    private String delivery_mode_id;

    @SerializedName("style")
    private String style;

    @SerializedName("buyer_sales_orderno")
    private String buyer_sales_orderno;

    @SerializedName("requester_dn")
    private String requester_dn;

    @SerializedName("requester_invoice")
    private String requester_invoice;

    @SerializedName("style_dn")
    private String style_dn;

    @SerializedName("style_invoice")
    private String style_invoice;

    @SerializedName("buyer_sales_orderno_dn")
    private String buyer_sales_orderno_dn;

    @SerializedName("buyer_sales_orderno_invoice")
    private String buyer_sales_orderno_invoice;

    @SerializedName("upload_file_id")
    private String upload_file_id;

    @SerializedName("line_info_invoice")
    private String line_info_invoice;

    @SerializedName("line_info_dn")
    private String line_info_dn;

    /**
     * Kept as a string rather than a boolean, so whatever marks approval is left to the code that
     * reads it.
     */
    @SerializedName("approve_workflow")
    private String approve_workflow;

    /**
     * Order line and line info values are single strings, not lists, so any per-line data must be
     * packed into text and unpacked from it outside this class.
     */
    @SerializedName("order_line")
    private String order_line;

    /**
     * The Java name differs in case from the JSON key "failedtosendsap"; Gson matches on the
     * annotation value, so renaming the field keeps the JSON the same, while changing the
     * annotation changes it.
     */
    @SerializedName("failedtosendsap")
    private String failedToSendSap;

    @SerializedName("bulk_order_id")
    String bulk_order_id;

    /**
     * Copies each argument into the field of the same name, with no checks, so nulls pass straight
     * through. The 34 String parameters mostly follow field order, but requester_id comes right
     * after order_no and status_id comes last, after bulk_order_id. Because every parameter is a
     * String, passing two arguments in the wrong order still compiles, and each value quietly
     * lands in the wrong field.
     */
    public CoatsBulkOrders( String id, String customer_id, String sales_org_id, String ship_to_party_id, String buyer_id, String created_user_id, String po_number, String surcharge_value, String discount_value, String net_value, String created, String order_no, String requester_id, String currency, String updated, String source_id, String so_number, String delivery_mode_id, String style, String buyer_sales_orderno, String requester_dn, String requester_invoice, String style_dn, String style_invoice, String buyer_sales_orderno_dn, String buyer_sales_orderno_invoice, String upload_file_id, String line_info_invoice, String line_info_dn, String approve_workflow, String order_line, String failedToSendSap, String bulk_order_id , final String status_id)
    {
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
        this.delivery_mode_id = delivery_mode_id;
        this.style = style;
        this.buyer_sales_orderno = buyer_sales_orderno;
        this.requester_dn  = requester_dn;
        this.requester_invoice = requester_invoice;
        this.style_dn = style_dn;
        this.style_invoice = style_invoice;
        this.buyer_sales_orderno_dn = buyer_sales_orderno_dn;
        this.buyer_sales_orderno_invoice = buyer_sales_orderno_invoice;
        this.line_info_invoice = line_info_invoice;
        this.line_info_dn = line_info_dn;
        this.upload_file_id = upload_file_id;
        this.approve_workflow = approve_workflow;
        this.order_line = order_line;
        this.failedToSendSap = failedToSendSap;
        this.bulk_order_id = bulk_order_id;
    }
    /**
     * Leaves every field null; when Gson deserializes through it, any key missing from the JSON
     * stays null.
     */
    public CoatsBulkOrders()
    {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFailedToSendSap() {
        return failedToSendSap;
    }

    public void setFailedToSendSap(String failedToSendSap) {
        this.failedToSendSap = failedToSendSap;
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

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getRequester_id() {
        return requester_id;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    /**
     * Substitutes "0" only for null and writes it back into the field, so the default sticks: a
     * later Gson serialization emits "net_value":"0" instead of omitting the key, and the value
     * then looks like an explicit zero. An empty string is not null and is returned unchanged.
     */
    public String getNet_value() {

        if (this.net_value == null) {
            this.net_value = "0";
        }
        return net_value;
    }

    /**
     * Accepts null, and the next getNet_value call turns it back into "0".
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

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSo_number() {
        return so_number;
    }

    public void setSo_number(String so_number) {
        this.so_number = so_number;
    }

    public String getDelivery_mode_id() {
        return delivery_mode_id;
    }

    public void setDelivery_mode_id(String delivery_mode_id) {
        this.delivery_mode_id = delivery_mode_id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBuyer_sales_orderno() {
        return buyer_sales_orderno;
    }

    public void setBuyer_sales_orderno(String buyer_sales_orderno) {
        this.buyer_sales_orderno = buyer_sales_orderno;
    }

    public String getRequester_dn() {
        return requester_dn;
    }

    public void setRequester_dn(String requester_dn) {
        this.requester_dn = requester_dn;
    }

    public String getRequester_invoice() {
        return requester_invoice;
    }

    public void setRequester_invoice(String requester_invoice) {
        this.requester_invoice = requester_invoice;
    }

    public String getStyle_dn() {
        return style_dn;
    }

    public void setStyle_dn(String style_dn) {
        this.style_dn = style_dn;
    }

    public String getStyle_invoice() {
        return style_invoice;
    }

    public void setStyle_invoice(String style_invoice) {
        this.style_invoice = style_invoice;
    }

    public String getBuyer_sales_orderno_dn() {
        return buyer_sales_orderno_dn;
    }

    public void setBuyer_sales_orderno_dn(String buyer_sales_orderno_dn) {
        this.buyer_sales_orderno_dn = buyer_sales_orderno_dn;
    }

    public String getBuyer_sales_orderno_invoice() {
        return buyer_sales_orderno_invoice;
    }

    public void setBuyer_sales_orderno_invoice(String buyer_sales_orderno_invoice) {
        this.buyer_sales_orderno_invoice = buyer_sales_orderno_invoice;
    }

    public String getUpload_file_id() {
        return upload_file_id;
    }

    public void setUpload_file_id(String upload_file_id) {
        this.upload_file_id = upload_file_id;
    }

    public String getLine_info_invoice() {
        return line_info_invoice;
    }

    public void setLine_info_invoice(String line_info_invoice) {
        this.line_info_invoice = line_info_invoice;
    }

    public String getLine_info_dn() {
        return line_info_dn;
    }

    public void setLine_info_dn(String line_info_dn) {
        this.line_info_dn = line_info_dn;
    }

    public String getApprove_workflow() {
        return approve_workflow;
    }

    public void setApprove_workflow(String approve_workflow) {
        this.approve_workflow = approve_workflow;
    }

    public String getOrder_line() {
        return order_line;
    }

    public void setOrder_line(String order_line) {
        this.order_line = order_line;
    }

    /**
     * Kept apart from id; nothing in this class links or checks the two values.
     */
    public String getBulk_order_id() {
        return bulk_order_id;
    }

    public void setBulk_order_id(String bulk_order_id) {
        this.bulk_order_id = bulk_order_id;
    }
}
