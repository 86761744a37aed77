package com.prirarix.reseller.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the online view coats_reseller_invoices_view: one customer's invoice totals. It is read
 * with getTable, never stored locally. The amounts are numeric text and null when there is none.
 */
public class CoatsResellerInvoicesView {

    @SerializedName("id")
    String id;

    @SerializedName("customer_id")
    int customer_id;

    @SerializedName("currency")
    String currency;

    @SerializedName("outstanding")
    String outstanding;

    @SerializedName("overdue")
    String overdue;

    @SerializedName("due_tomorrow")
    String due_tomorrow;

    @SerializedName("due_day_after_tomorrow")
    String due_day_after_tomorrow;

    public String getCurrency() {
        return currency;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getDue_tomorrow() {
        return due_tomorrow;
    }

    public String getDue_day_after_tomorrow() {
        return due_day_after_tomorrow;
    }
}
