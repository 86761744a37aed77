/*
 * Holds one ship-to party row for Gson. The annotations name the JSON keys that fill each field,
 * and read-only getters expose the id, the party number and name, and the separate address parts.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of coats_ship_to_parties. The address parts are shown joined by commas, null parts as "null".
 */
public class ShipToParties {

    @SerializedName("id")
    String id;

    /**
     * customer_id is a primitive int, so a row without this key leaves it at 0 rather than null.
     * Like fce_id, it has no getter in this class.
     */
    @SerializedName("customer_id")
    int customer_id;

    @SerializedName("fce_id")
    String fce_id;

    @SerializedName("ship_to_party_no")
    String ship_to_party_no;

    @SerializedName("ship_to_party_name")
    String ship_to_party_name;

    /**
     * Each address part is its own String and stays null when its key is absent, so callers that
     * join them must handle null parts themselves.
     */
    @SerializedName("address_line1")
    String address_line1;

    @SerializedName("address_line2")
    String address_line2;

    @SerializedName("street")
    String street;

    @SerializedName("city")
    String city;

    @SerializedName("state")
    String state;

    @SerializedName("zip_code")
    String zip_code;

    public String getId() {
        return id;
    }

    public String getShip_to_party_no() {
        return ship_to_party_no;
    }

    public String getShip_to_party_name() {
        return ship_to_party_name;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip_code() {
        return zip_code;
    }
}
