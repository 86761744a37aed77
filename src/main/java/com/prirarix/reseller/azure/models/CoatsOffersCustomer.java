package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Link row between an offer and a customer (offer_customer); a missing key leaves the int at 0.
 */
public class CoatsOffersCustomer {

    @SerializedName("id")
    String id;

    @SerializedName("offer_id")
    int offer_id;

    @SerializedName("customer_id")
    int customer_id;

    public int getOffer_id() {
        return offer_id;
    }
}
