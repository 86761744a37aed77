/*
 * Holds one invoice line as plain text fields behind getters and setters; nothing is parsed,
 * checked or computed, so each value comes back exactly as set and any field never set stays null.
 */
package com.prirarix.reseller.models;

import java.io.Serializable;

/**
 * One invoice line as the invoice screens show it, filled from a CoatsSapCCinvoices row. Every
 * value is text. Serializable so a list travels in a Bundle ("invoice_list").
 */
public class Invoice implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and an Invoice serialized before such a change cannot be
     * read back after it.
     */
    private String customer_code;
    private String customer_name;
    private String customer_po_no;
    /**
     * Dates stay text in whatever format the source row used; comparing or sorting them as Strings
     * orders them by date only if that format puts the year first.
     */
    private String due_date;
    private String ecom_order_no;
    private String invoice_date;
    private String invoice_line;
    private String invoice_no;
    /**
     * Quantity and the value fields below are kept as text, so code that sums or compares them
     * must parse each one and handle null or non-numeric text itself.
     */
    private String invoice_quantity;
    // spelled as the screens call it
    private String item_net_vaue;
    private String material_no;
    private String net_invoice_value;
    private String net_tax_value;
    private String payment_status;
    // SAP order and line number joined by "/"
    private String sap_order_no;
    private String total_invoice_tax;
    private String total_invoice_value;
    private String total_value;
    private String uom;
    private String brand;

    /**
     * Accessors neither copy, trim nor check, so a setter accepts null and the matching getter
     * then returns null.
     */
    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_po_no() {
        return customer_po_no;
    }

    public void setCustomer_po_no(String customer_po_no) {
        this.customer_po_no = customer_po_no;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getEcom_order_no() {
        return ecom_order_no;
    }

    public void setEcom_order_no(String ecom_order_no) {
        this.ecom_order_no = ecom_order_no;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_line() {
        return invoice_line;
    }

    public void setInvoice_line(String invoice_line) {
        this.invoice_line = invoice_line;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getInvoice_quantity() {
        return invoice_quantity;
    }

    public void setInvoice_quantity(String invoice_quantity) {
        this.invoice_quantity = invoice_quantity;
    }

    public String getItem_net_vaue() {
        return item_net_vaue;
    }

    public void setItem_net_vaue(String item_net_vaue) {
        this.item_net_vaue = item_net_vaue;
    }

    public String getMaterial_no() {
        return material_no;
    }

    public void setMaterial_no(String material_no) {
        this.material_no = material_no;
    }

    public String getNet_invoice_value() {
        return net_invoice_value;
    }

    public void setNet_invoice_value(String net_invoice_value) {
        this.net_invoice_value = net_invoice_value;
    }

    public String getNet_tax_value() {
        return net_tax_value;
    }

    public void setNet_tax_value(String net_tax_value) {
        this.net_tax_value = net_tax_value;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getSap_order_no() {
        return sap_order_no;
    }

    public void setSap_order_no(String sap_order_no) {
        this.sap_order_no = sap_order_no;
    }

    public String getTotal_invoice_tax() {
        return total_invoice_tax;
    }

    public void setTotal_invoice_tax(String total_invoice_tax) {
        this.total_invoice_tax = total_invoice_tax;
    }

    public String getTotal_invoice_value() {
        return total_invoice_value;
    }

    public void setTotal_invoice_value(String total_invoice_value) {
        this.total_invoice_value = total_invoice_value;
    }

    public String getTotal_value() {
        return total_value;
    }

    public void setTotal_value(String total_value) {
        this.total_value = total_value;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    /**
     * Stores the value as given, like the other setters; this class has no getter for brand.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }
}
