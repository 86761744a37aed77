/*
 * Links one end use to one brand by id for Gson to map to and from JSON; it has a constructor but
 * no accessors.
 */
package com.prirarix.reseller.azure.models;

public class EndUseToBrand {
    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("enduse_id")
    String enduse_id;
    @com.google.gson.annotations.SerializedName("brand_id")
    String brand_id;

    public EndUseToBrand(String id, String enduse_id, String brand_id) {
        this.id = id;
        this.enduse_id = enduse_id;
        this.brand_id = brand_id;
    }
}
