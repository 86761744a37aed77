/*
 * Stores one attribute name and value pair for an offer, keyed by the integer offer id, as read
 * from or written to JSON by Gson. An offer with several attributes is represented by several such
 * records sharing the same offer id.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsOffersProduct {
    @SerializedName("id")
    String id;

    @SerializedName("offer_id")
    int offer_id;

    /**
     * The attribute and its value are free text; nothing here restricts which attributes exist or
     * how values are formatted.
     */
    @SerializedName("offer_attribute")
    String offer_attribute;

    @SerializedName("offer_attribute_value")
    String offer_attribute_value;

    public CoatsOffersProduct() {}
    /**
     * The offer id comes last, after the attribute and value, unlike field order; attribute and
     * value are both Strings, so swapping those two compiles silently.
     */
    public CoatsOffersProduct( String id, String offer_attribute, String offer_attribute_value, int offer_id)
    {
        this.id = id;
        this.offer_id = offer_id;
        this.offer_attribute = offer_attribute;
        this.offer_attribute_value = offer_attribute_value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(int offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_attribute() {
        return offer_attribute;
    }

    public void setOffer_attribute(String offer_attribute) {
        this.offer_attribute = offer_attribute;
    }

    public String getOffer_attribute_value() {
        return offer_attribute_value;
    }

    public void setOffer_attribute_value(String offer_attribute_value) {
        this.offer_attribute_value = offer_attribute_value;
    }
}
