/*
 * Carries one bulk order line as String fields, each bound to a JSON key by @SerializedName for
 * Gson, and it also works with Java serialization. Values go in through the 27-argument
 * constructor or the setters and come out through the getters. Nothing is parsed, checked or
 * derived, so quantities, price and dates stay text, and callers must parse them and handle null.
 * The constructor's argument order and the JSON key behind deliveredQty are the points that need
 * care.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes it and stops older serialized streams from being read back.
 */
public class CoatsBulkOrderLines implements Serializable {

    /**
     * The only constructor takes arguments, so Gson deserializes by allocating the object without
     * running any constructor, and every field whose key is absent from the JSON stays null.
     */
    @SerializedName("id")
    String id;
    @SerializedName("order_id")
    String order_id;
    @SerializedName("line_no")
    String line_no;
    @SerializedName("article_id")
    String article_id;
    @SerializedName("brand_id")
    String brand_id;
    @SerializedName("ticket_id")
    String ticket_id;
    @SerializedName("length_id")
    String length_id;
    @SerializedName("finish_id")
    String finish_id;
    @SerializedName("shade_id")
    String shade_id;
    @SerializedName("required_date")
    String required_date;
    @SerializedName("coats_material_no")
    String coats_material_no;
    @SerializedName("ordered_quantity")
    String ordered_quantity;
    @SerializedName("status_id")
    String status_id;
    @SerializedName("adjusted_quantity")
    String adjusted_quantity;
    @SerializedName("price")
    String price;
    @SerializedName("so_line_number")
    String so_line_number;
    /**
     * The JSON key is produced_quantity, while the field and its accessors say deliveredQty. Gson
     * binds by the key, so {"produced_quantity":"40"} ends up in deliveredQty as "40", and
     * renaming the field does not change the JSON.
     */
    @SerializedName("produced_quantity")
    String deliveredQty;
    @SerializedName("shipment_number")
    String shipment_number;
    @SerializedName("unit_of_measure")
    String unit_of_measure;
    @SerializedName("estimated_delivery_quantity")
    String estimated_delivery_quantity;
    @SerializedName("delivery_mode_id")
    String delivery_mode_id;
    @SerializedName("courier_company_name")
    String courier_company_name;
    @SerializedName("courier_reference_number")
    String courier_reference_number;
    @SerializedName("prod_style_no")
    String prod_style_no;
    @SerializedName("otherinfo")
    String otherinfo;
    @SerializedName("customer_material_no")
    String customer_material_no;
    /**
     * bulk_order_id is stored apart from order_id, and nothing here ties the two, so keeping them
     * consistent is up to whoever sets them.
     */
    @SerializedName("bulk_order_id")
    String bulk_order_id;


    /**
     * The parameter order differs from the field order: customer_material_no comes second,
     * status_id last, and bulk_order_id just before it. Every parameter is a String, so a shifted
     * argument compiles and silently lands in the wrong field. For example, new
     * CoatsBulkOrderLines("1", "CM-9", "O7", ...) sets customer_material_no to "CM-9" and order_id
     * to "O7", not order_id to "CM-9". Each argument is stored as given, null included.
     */
    public CoatsBulkOrderLines(String id, String customer_material_no, String order_id, String line_no, String article_id, String brand_id, String ticket_id, String length_id,
                               String finish_id, String shade_id, String required_date, String coats_material_no,
                               String ordered_quantity, String adjusted_quantity, String price,
                               String so_line_number, String deliveredQty, String shipment_number, String unit_of_measure, String estimated_delivery_quantity, String delivery_mode_id, String courier_company_name,
                               String courier_reference_number, String prod_style_no, String otherinfo, String bulk_order_id, String status_id) {
        this.id = id;
        this.order_id = order_id;
        this.line_no = line_no;
        this.article_id = article_id;
        this.brand_id = brand_id;
        this.ticket_id = ticket_id;
        this.length_id = length_id;
        this.finish_id = finish_id;
        this.shade_id = shade_id;
        this.required_date = required_date;
        this.coats_material_no = coats_material_no;
        this.ordered_quantity = ordered_quantity;
        // status_id is the last constructor argument but is assigned here, among the fields in
        // declaration order. The order of these assignments has no effect, since none reads
        // another.
        this.status_id = status_id;
        this.adjusted_quantity = adjusted_quantity;
        this.price = price;
        this.so_line_number = so_line_number;
        this.deliveredQty = deliveredQty;
        this.shipment_number = shipment_number;
        this.unit_of_measure = unit_of_measure;
        this.estimated_delivery_quantity = estimated_delivery_quantity;
        this.delivery_mode_id = delivery_mode_id;
        this.courier_company_name = courier_company_name;
        this.courier_reference_number = courier_reference_number;
        this.prod_style_no = prod_style_no;
        this.otherinfo = otherinfo;
        this.customer_material_no = customer_material_no;
        this.bulk_order_id = bulk_order_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getLength_id() {
        return length_id;
    }

    public void setLength_id(String length_id) {
        this.length_id = length_id;
    }

    public String getFinish_id() {
        return finish_id;
    }

    public void setFinish_id(String finish_id) {
        this.finish_id = finish_id;
    }

    public String getShade_id() {
        return shade_id;
    }

    public void setShade_id(String shade_id) {
        this.shade_id = shade_id;
    }

    public String getRequired_date() {
        return required_date;
    }

    public void setRequired_date(String required_date) {
        this.required_date = required_date;
    }

    public String getCoats_material_no() {
        return coats_material_no;
    }

    public void setCoats_material_no(String coats_material_no) {
        this.coats_material_no = coats_material_no;
    }

    /**
     * Ordered, adjusted and estimated delivery quantities are kept as separate texts, and nothing
     * here compares or sums them, so a caller wanting numbers must parse each and handle null or
     * blank.
     */
    public String getOrdered_quantity() {
        return ordered_quantity;
    }

    public void setOrdered_quantity(String ordered_quantity) {
        this.ordered_quantity = ordered_quantity;
    }

    public String getAdjusted_quantity() {
        return adjusted_quantity;
    }

    public void setAdjusted_quantity(String adjusted_quantity) {
        this.adjusted_quantity = adjusted_quantity;
    }

    /**
     * Returns price as stored text, so a caller doing arithmetic must parse it, and
     * Double.parseDouble or new BigDecimal would throw on a blank or non-numeric value.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getShipment_number() {
        return shipment_number;
    }

    public void setShipment_number(String shipment_number) {
        this.shipment_number = shipment_number;
    }

    public String getUnit_of_measure() {
        return unit_of_measure;
    }

    public void setUnit_of_measure(String unit_of_measure) {
        this.unit_of_measure = unit_of_measure;
    }

    public String getEstimated_delivery_quantity() {
        return estimated_delivery_quantity;
    }

    public void setEstimated_delivery_quantity(String estimated_delivery_quantity) {
        this.estimated_delivery_quantity = estimated_delivery_quantity;
    }

    public String getDelivery_mode_id() {
        return delivery_mode_id;
    }

    public void setDelivery_mode_id(String delivery_mode_id) {
        this.delivery_mode_id = delivery_mode_id;
    }

    public String getCourier_company_name() {
        return courier_company_name;
    }

    public void setCourier_company_name(String courier_company_name) {
        this.courier_company_name = courier_company_name;
    }

    public String getCourier_reference_number() {
        return courier_reference_number;
    }

    public void setCourier_reference_number(String courier_reference_number) {
        this.courier_reference_number = courier_reference_number;
    }

    public String getProd_style_no() {
        return prod_style_no;
    }

    public void setProd_style_no(String prod_style_no) {
        this.prod_style_no = prod_style_no;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }

    public String getSo_line_number() {
        return so_line_number;
    }

    public void setSo_line_number(String so_line_number) {
        this.so_line_number = so_line_number;
    }

    /**
     * Returns the value read from or written to the produced_quantity JSON key.
     */
    public String getDeliveredQty() {
        return deliveredQty;
    }

    /**
     * Overwrites what will serialize as produced_quantity, not a key named deliveredQty.
     */
    public void setDeliveredQty(String deliveredQty) {
        this.deliveredQty = deliveredQty;
    }

    public String getCustomer_material_no() {
        return customer_material_no;
    }

    public void setCustomer_material_no(String customer_material_no) {
        this.customer_material_no = customer_material_no;
    }

    public String getBulk_order_id() {
        return bulk_order_id;
    }

    /**
     * Changes only bulk_order_id, and order_id, set through setOrder_id, is left as it was.
     */
    public void setBulk_order_id(String bulk_order_id) {
        this.bulk_order_id = bulk_order_id;
    }
}
