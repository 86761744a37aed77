package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the application table; EndUseFragment also builds it from a local cursor.
 */
public class Application {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("state")
    String state;

    public Application() {}

    public Application(String id, String name, String state) {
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
