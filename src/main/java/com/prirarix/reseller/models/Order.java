/*
 * Holds one sample order row in six private text fields written only through setters; nothing is
 * parsed or checked, so each value stays null until set and is kept exactly as passed.
 */
package com.prirarix.reseller.models;

/**
 * A row of the sample order data; every value is display text.
 */
public class Order {

    private String creation_date;
    private String po_number;
    private String net_value;
    private String ship_to_party;
    private String eComOrderNum;
    private String orderStatus;

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
    }

    public void setNet_value(String net_value) {
        this.net_value = net_value;
    }

    public void setShip_to_party(String ship_to_party) {
        this.ship_to_party = ship_to_party;
    }

    /**
     * The name follows the field eComOrderNum, so the e after set stays lower-case.
     */
    public void seteComOrderNum(String eComOrderNum) {
        this.eComOrderNum = eComOrderNum;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
