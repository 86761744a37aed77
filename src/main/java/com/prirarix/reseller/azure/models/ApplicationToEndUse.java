/*
 * Gson-mapped row pairing an application id with an end-use id. It has only getters and the
 * implicit constructor, so Gson's reflective deserialization fills its fields.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class ApplicationToEndUse {

    @SerializedName("id")
    String id;

    @SerializedName("application_id")
    String application_id;

    @SerializedName("enduse_id")
    String enduse_id;

    public String getId() {
        return id;
    }



    public String getApplicationId() {
        return application_id;
    }



    public String getEnduse_id() {
        return enduse_id;
    }




}
