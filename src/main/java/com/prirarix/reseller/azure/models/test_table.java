/*
 * Holds just an id, mapped by Gson from the "id" key.
 */
package com.prirarix.reseller.azure.models;

public class test_table {
    @com.google.gson.annotations.SerializedName("id")
    String id;
}
