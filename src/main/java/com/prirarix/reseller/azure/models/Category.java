package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the category table; BrandsFragment also builds it from a local cursor.
 */
public class Category {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("state")
    String state;

    public Category() {}

    public Category(String id, String name, String state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
