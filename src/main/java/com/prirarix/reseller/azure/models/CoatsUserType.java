/*
 * Holds a user type and its category id, as Gson maps them from JSON, with getters but no setters.
 */
package com.prirarix.reseller.azure.models;

public class CoatsUserType {

    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("user_type")
    String user_type;
    @com.google.gson.annotations.SerializedName("user_category_id")
    String user_category_id;


    /**
     * Takes id, type and category id in that order, all as Strings.
     */
    public CoatsUserType(String id, String user_type, String user_category_id)
    {
        this.id=id;
        this.user_type=user_type;
        this.user_category_id=user_category_id;
    }
    public String getUser_type() {
        return user_type;
    }
    public String getUser_category_id() {
        return user_category_id;
    }

}
