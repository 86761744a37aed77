/*
 * Holds one line of a bulk order as plain data that Gson reads from and writes to JSON. Each field
 * is bound to the JSON key in its @SerializedName annotation, not to its Java name. Instances come
 * from Gson or from the single all-arguments constructor, and the getters and setters pass values
 * through unchanged. It implements Serializable, so a whole line can go through Java
 * serialization.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No no-argument constructor is declared, so code that builds a line by hand must use the
 * nineteen-argument constructor below.
 */
public class CoatsResellerBulkOrderLines implements Serializable {

    /**
     * id and order_id are Strings while the other identifiers, such as bulk_order_id, are ints, so
     * JSON for these keys must carry values Gson can read into those types.
     */
    @SerializedName("id")
    String id;

    @SerializedName("order_id")
    String order_id;

    @SerializedName("line_no")
    int line_no;

    /**
     * The ids from article_id to shade_id are plain ints. A key missing from the JSON leaves its
     * field at 0, so 0 cannot be told apart from an absent id.
     */
    @SerializedName("article_id")
    int article_id;

    @SerializedName("brand_id")
    int brand_id;

    @SerializedName("ticket_id")
    int ticket_id;

    @SerializedName("length_id")
    int length_id;

    @SerializedName("finish_id")
    int finish_id;

    @SerializedName("shade_id")
    int shade_id;

    /**
     * Kept as an unparsed String; nothing here checks its date format.
     */
    @SerializedName("required_date")
    String required_date;

    @SerializedName("coats_material_no")
    String coats_material_no;

    @SerializedName("ordered_quantity")
    int ordered_quantity;

    @SerializedName("status_id")
    int status_id;

    @SerializedName("adjusted_quantity")
    int adjusted_quantity;

    /**
     * price is a String that keeps the text as received, so any arithmetic must parse it first.
     */
    @SerializedName("price")
    String price;

    @SerializedName("so_line_number")
    int so_line_number;

    /**
     * The Java field is deliveredQty, but Gson reads and writes it under the JSON key
     * produced_quantity. Renaming the field leaves the key unchanged, while editing the annotation
     * changes which JSON key fills it.
     */
    @SerializedName("produced_quantity")
    int deliveredQty;

    @SerializedName("customer_material_no")
    String customer_material_no;

    @SerializedName("bulk_order_id")
    int bulk_order_id;

    /**
     * Parameter order differs from field order: customer_material_no comes second and status_id
     * last, after bulk_order_id. Many neighbouring parameters are ints, so the compiler cannot
     * catch two swapped arguments; passing ordered_quantity and adjusted_quantity the other way
     * round still compiles.
     */
    public CoatsResellerBulkOrderLines(String id, String customer_material_no, String order_id, int line_no, int article_id, int brand_id, int ticket_id, int length_id, int finish_id, int shade_id, String required_date, String coats_material_no, int ordered_quantity, int adjusted_quantity, String price, int so_line_number, int deliveredQty, int bulk_order_id, int status_id) {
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
        this.status_id = status_id;
        this.adjusted_quantity = adjusted_quantity;
        this.price = price;
        this.so_line_number = so_line_number;
        this.deliveredQty = deliveredQty;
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

    public int getLine_no() {
        return line_no;
    }

    public void setLine_no(int line_no) {
        this.line_no = line_no;
    }

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(int ticket_id) {
        this.ticket_id = ticket_id;
    }

    public int getLength_id() {
        return length_id;
    }

    public void setLength_id(int length_id) {
        this.length_id = length_id;
    }

    public int getFinish_id() {
        return finish_id;
    }

    public void setFinish_id(int finish_id) {
        this.finish_id = finish_id;
    }

    public int getShade_id() {
        return shade_id;
    }

    public void setShade_id(int shade_id) {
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

    public int getOrdered_quantity() {
        return ordered_quantity;
    }

    public void setOrdered_quantity(int ordered_quantity) {
        this.ordered_quantity = ordered_quantity;
    }

    public int getAdjusted_quantity() {
        return adjusted_quantity;
    }

    public void setAdjusted_quantity(int adjusted_quantity) {
        this.adjusted_quantity = adjusted_quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public int getSo_line_number() {
        return so_line_number;
    }

    public void setSo_line_number(int so_line_number) {
        this.so_line_number = so_line_number;
    }

    /**
     * Returns the value bound to produced_quantity in JSON.
     */
    public int getDeliveredQty() {
        return deliveredQty;
    }

    public void setDeliveredQty(int deliveredQty) {
        this.deliveredQty = deliveredQty;
    }

    public String getCustomer_material_no() {
        return customer_material_no;
    }

    public void setCustomer_material_no(String customer_material_no) {
        this.customer_material_no = customer_material_no;
    }

    public int getBulk_order_id() {
        return bulk_order_id;
    }

    public void setBulk_order_id(int bulk_order_id) {
        this.bulk_order_id = bulk_order_id;
    }
}
