/*
 * Plain holder of the logged-in user's details, which UserSharedPreference stores as a single Gson
 * JSON string and reads back.
 */
package com.prirarix.reseller.preferences;

public class LoginObject {
    public int customerId;
    public int userId;
    public String firstName;
    public String lastName;
    public String customerName;
    public String username;
    public String token;
    public boolean passwordChangeFlag;
    public String customerCode;
    public String loginID;
}
