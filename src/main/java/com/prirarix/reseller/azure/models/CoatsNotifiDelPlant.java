/*
 * Links a notification to a sales organisation and a delivery plant by integer ids, plus a string
 * row id, serialized by Gson. The Java field offer_id carries the JSON key notification_id, so its
 * accessors read and write the notification id.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsNotifiDelPlant {
    @SerializedName("id")
    String id;

    /**
     * Gson reads and writes this field under "notification_id", not "offer_id"; renaming the field
     * leaves the JSON unchanged.
     */
    @SerializedName("notification_id")
    int offer_id;

    @SerializedName("sales_org_id")
    int sales_org_id;

    @SerializedName("delivery_plant_id")
    int delivery_plant_id;

    public CoatsNotifiDelPlant() {}

    /**
     * Parameter order is id, sales_org_id, offer_id, delivery_plant_id, which differs from field
     * order, and all three ints share a type, so swapped arguments still compile.
     */
    public CoatsNotifiDelPlant( String id, int sales_org_id, int offer_id, int delivery_plant_id) {
        this.id = id;
        this.offer_id = offer_id;
        this.sales_org_id = sales_org_id;
        this.delivery_plant_id = delivery_plant_id;
    }

    public int getDelivery_plant_id() {
        return delivery_plant_id;
    }

    public void setDelivery_plant_id(int delivery_plant_id) {
        this.delivery_plant_id = delivery_plant_id;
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
