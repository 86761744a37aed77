/*
 * Gson body for a password change: customer and user ids as ints, plus the new password and its
 * confirmation, each sent under its own JSON key. The constructor stores both passwords as given
 * and does not compare them.
 */
package com.prirarix.reseller.models;

import com.google.gson.annotations.SerializedName;

public class UserChangePasswordRequest {

    @SerializedName("customerId")
    public int customerId;

    @SerializedName("userId")
    public int userId;

    @SerializedName("password")
    public String password;

    @SerializedName("confirmPassword")
    public String confirmPassword;

    public UserChangePasswordRequest(int customerId, int userId, String password, String confirmPassword) {
        this.customerId = customerId;
        this.userId = userId;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
