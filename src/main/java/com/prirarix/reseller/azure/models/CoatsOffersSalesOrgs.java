/*
 * Links an offer to a sales organisation by integer ids, plus a string row id, mapped by Gson to
 * offer_id and sales_org_id.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsOffersSalesOrgs {

    @SerializedName("id")
    String id;

    @SerializedName("offer_id")
    int offer_id;

    @SerializedName("sales_org_id")
    int sales_org_id;

    public CoatsOffersSalesOrgs() {}
    /**
     * The sales org id comes before the offer id; both are ints, so swapping them compiles and
     * silently stores each in the other's field.
     */
    public CoatsOffersSalesOrgs( String id, int sales_org_id, int offer_id)
    {
        this.id = id;
        this.offer_id = offer_id;
        this.sales_org_id = sales_org_id;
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

    public int getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(int sales_org_id) {
        this.sales_org_id = sales_org_id;
    }
}
