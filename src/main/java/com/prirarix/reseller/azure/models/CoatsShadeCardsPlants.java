/*
 * Holds a record for Gson pairing a plant_id with a shade_card_id, all Strings. It has no setters,
 * so only Gson or package code fills it, and plant_id has no getter.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsShadeCardsPlants {

    @SerializedName("id")
    String id;

    @SerializedName("plant_id")
    String plant_id;

    @SerializedName("shade_card_id")
    String shade_card_id;

    public String getId() {
        return id;
    }

    public String getShade_card_id() {
        return shade_card_id;
    }

}
