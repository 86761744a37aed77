/*
 * Gson-mapped reply to a password change: error keeps any JSON error object as a raw JsonObject,
 * and response keeps the plain string result.
 */
package com.prirarix.reseller.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class UserChangePasswordResponse {

    @SerializedName("error")
    public JsonObject error;

    @SerializedName("response")
    public String response;

    public String getResponse() {
        return response;
    }

    public JsonObject getError() {
        return error;
    }
}
