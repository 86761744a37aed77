/*
 * Gson-mapped link from one brand id to a related brand id, filled only by its constructor. With
 * no getters, its fields are read through serialization or same-package code.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class BrandToBrand {
    @SerializedName("id")
    String id;

    @SerializedName("brand_id")
    String brand_id;

    @SerializedName("related_brand_id")
    String related_brand_id;

    public BrandToBrand(String Id, String BrandId, String RelatedBrandId){
        id = Id;
        brand_id=BrandId;
        related_brand_id=RelatedBrandId;
    }
}
