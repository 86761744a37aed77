/*
 * Holds one invoice line as flat data for Gson, each field tied to its @SerializedName key. A
 * single record carries invoice-level values such as invoice_no and the totals alongside item
 * values such as material, inv_quantity and item_net_value. Objects come either from Gson or from
 * the large constructor, and are then read through getters that return values unchanged. Money,
 * weights, dates and most codes are Strings exactly as received, while order numbers and ids are
 * ints and inv_quantity is a float.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsSapCCinvoices {

    /**
     * length_id and length_name are filled only by Gson or their setters. The full constructor
     * does not take them, so they stay null on objects it builds.
     */
    @SerializedName("length_id")
    String length_id;

    @SerializedName("length_name")
    String length_name;

    @SerializedName("id")
    String id;

    /**
     * order_number, order_id and sap_order_no are ints, although invoice_no and inv_line_no are
     * Strings. A fractional or non-numeric JSON value for these keys makes Gson throw, and an
     * absent key leaves 0.
     */
    @SerializedName("order_number")
    int order_number;

    @SerializedName("order_id")
    int order_id;

    @SerializedName("customer_id")
    int customer_id;

    @SerializedName("ship_to_party_id")
    int ship_to_party_id;

    @SerializedName("customer_name")
    String customer_name;

    @SerializedName("sap_order_no")
    int sap_order_no;

    @SerializedName("sap_order_line_no")
    int sap_order_line_no;

    @SerializedName("order_type")
    String order_type;

    @SerializedName("po_number")
    String po_number;

    @SerializedName("invoice_no")
    String invoice_no;

    @SerializedName("created_date")
    String created_date;

    /**
     * Totals are Strings, so sums or comparisons need parsing first. A null total stays null,
     * because no getter here supplies a default.
     */
    @SerializedName("total_invoice_value")
    String total_invoice_value;

    @SerializedName("currency")
    String currency;

    @SerializedName("status")
    String status;

    @SerializedName("payment_due_date")
    String payment_due_date;

    @SerializedName("material")
    String material;

    @SerializedName("brand_name")
    String brand_name;

    @SerializedName("total_tax_amount")
    String total_tax_amount;

    /**
     * The only fractional number in the class; JSON such as 12.5 is kept as 12.5.
     */
    @SerializedName("inv_quantity")
    float inv_quantity;

    @SerializedName("item_net_value")
    String item_net_value;

    @SerializedName("item_tax_amount")
    String item_tax_amount;

    @SerializedName("total_value_dc")
    String total_value_dc;

    @SerializedName("total_value_lc")
    String total_value_lc;

    @SerializedName("net_weight")
    String net_weight;

    @SerializedName("gross_weight")
    String gross_weight;

    @SerializedName("inv_line_no")
    String inv_line_no;

    @SerializedName("uom")
    String uom;

    @SerializedName("customer_code")
    String customer_code;

    /**
     * Leaves every String null, every int 0 and inv_quantity 0.0 until Gson or setters fill them.
     */
    public CoatsSapCCinvoices() {
    }

    /**
     * Takes twenty-nine arguments in field order from id to customer_code, leaving out length_id
     * and length_name. Neighbouring parameters often share a type, so swapping total_value_dc and
     * total_value_lc, for example, compiles and runs without error.
     */
    public CoatsSapCCinvoices(String id, int order_number, int order_id, int customer_id, int ship_to_party_id, String customer_name, int sap_order_no, int sap_order_line_no, String order_type, String po_number, String invoice_no, String created_date, String total_invoice_value, String currency, String status, String payment_due_date, String material, String brand_name, String total_tax_amount, float inv_quantity, String item_net_value, String item_tax_amount, String total_value_dc, String total_value_lc, String net_weight, String gross_weight, String inv_line_no, String uom, String customer_code) {
        this.id = id;
        this.order_number = order_number;
        this.order_id = order_id;
        this.customer_id = customer_id;
        this.ship_to_party_id = ship_to_party_id;
        this.customer_name = customer_name;
        this.sap_order_no = sap_order_no;
        this.sap_order_line_no = sap_order_line_no;
        this.order_type = order_type;
        this.po_number = po_number;
        this.invoice_no = invoice_no;
        this.created_date = created_date;
        this.total_invoice_value = total_invoice_value;
        this.currency = currency;
        this.status = status;
        this.payment_due_date = payment_due_date;
        this.material = material;
        this.brand_name = brand_name;
        this.total_tax_amount = total_tax_amount;
        // The float argument is stored as given, so a fractional quantity can be set here or
        // through Gson.
        this.inv_quantity = inv_quantity;
        this.item_net_value = item_net_value;
        this.item_tax_amount = item_tax_amount;
        this.total_value_dc = total_value_dc;
        this.total_value_lc = total_value_lc;
        this.net_weight = net_weight;
        this.gross_weight = gross_weight;
        this.inv_line_no = inv_line_no;
        this.uom = uom;
        this.customer_code = customer_code;
    }

    /**
     * Returns null unless Gson or setLength_name filled it, since the full constructor never sets
     * it.
     */
    public String getLength_name() {
        return length_name;
    }

    public void setLength_name(String length_name) {
        this.length_name = length_name;
    }

    public String getLength_id() {
        return length_id;
    }

    public void setLength_id(String length_id) {
        this.length_id = length_id;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getShip_to_party_id() {
        return ship_to_party_id;
    }

    public void setShip_to_party_id(int ship_to_party_id) {
        this.ship_to_party_id = ship_to_party_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public int getSap_order_no() {
        return sap_order_no;
    }

    public void setSap_order_no(int sap_order_no) {
        this.sap_order_no = sap_order_no;
    }

    public int getSap_order_line_no() {
        return sap_order_line_no;
    }

    public void setSap_order_line_no(int sap_order_line_no) {
        this.sap_order_line_no = sap_order_line_no;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPo_number() {
        return po_number;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getTotal_invoice_value() {
        return total_invoice_value;
    }

    public void setTotal_invoice_value(String total_invoice_value) {
        this.total_invoice_value = total_invoice_value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayment_due_date() {
        return payment_due_date;
    }

    public void setPayment_due_date(String payment_due_date) {
        this.payment_due_date = payment_due_date;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getTotal_tax_amount() {
        return total_tax_amount;
    }

    public void setTotal_tax_amount(String total_tax_amount) {
        this.total_tax_amount = total_tax_amount;
    }

    /**
     * Returns the stored float, which may carry a fraction.
     */
    public float getInv_quantity() {
        return inv_quantity;
    }

    /**
     * Takes an int, which Java widens to float, so this setter cannot store a fraction such as
     * 2.5. Ints above 16,777,216 may also round: 16,777,217 is stored as 16,777,216.
     */
    public void setInv_quantity(int quantity) {
        this.inv_quantity = quantity;
    }

    public String getItem_net_value() {
        return item_net_value;
    }

    public void setItem_net_value(String item_net_value) {
        this.item_net_value = item_net_value;
    }

    public String getItem_tax_amount() {
        return item_tax_amount;
    }

    public void setItem_tax_amount(String item_tax_amount) {
        this.item_tax_amount = item_tax_amount;
    }

    public String getTotal_value_dc() {
        return total_value_dc;
    }

    public void setTotal_value_dc(String total_value_dc) {
        this.total_value_dc = total_value_dc;
    }

    public String getTotal_value_lc() {
        return total_value_lc;
    }

    public void setTotal_value_lc(String total_value_lc) {
        this.total_value_lc = total_value_lc;
    }

    public String getNet_weight() {
        return net_weight;
    }

    public void setNet_weight(String net_weight) {
        this.net_weight = net_weight;
    }

    public String getGross_weight() {
        return gross_weight;
    }

    public void setGross_weight(String gross_weight) {
        this.gross_weight = gross_weight;
    }

    public String getInv_line_no() {
        return inv_line_no;
    }

    /**
     * inv_line_no is a String, while sap_order_line_no is an int.
     */
    public void setInv_line_no(String inv_line_no) {
        this.inv_line_no = inv_line_no;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
