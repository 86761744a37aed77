/*
 * Gson request body for a password reset that carries only the username, serialized under the JSON
 * key username.
 */
package com.prirarix.reseller.models;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @SerializedName("username")
    public String username;

    public ResetPasswordRequest(String username) {
        this.username = username;
    }
}
