/*
 * Gson-mapped link from a category id to a brand id, filled by its constructor. Without getters,
 * its fields are read through serialization or same-package code.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CategoryToBrand {
    @SerializedName("id")
    String id;

    @SerializedName("category_id")
    String category_id;

    @SerializedName("brand_id")
    String brand_id;

    public CategoryToBrand(String Id, String CategoryId, String BrandId){
        id = Id;
        category_id = CategoryId;
        brand_id = BrandId;
    }
}
