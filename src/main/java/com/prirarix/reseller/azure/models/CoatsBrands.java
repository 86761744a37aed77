package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of coats_brands. The id is numeric text; callers parse it with Integer.parseInt.
 */
public class CoatsBrands {

    @SerializedName("id")
    String id;

    @SerializedName("brand_name")
    String brand_name;

    @SerializedName("createdAt")
    String createdAt;

    @SerializedName("updatedAt")
    String updatedAt;

    public String getId() {
        return id;
    }

    public String getBrand_name() {
        return brand_name;
    }
}
