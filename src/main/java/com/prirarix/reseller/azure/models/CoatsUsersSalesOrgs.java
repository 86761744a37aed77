package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Link row between a sales user and one of its sales orgs; sign-in pulls the customers of each.
 */
public class CoatsUsersSalesOrgs {

    @SerializedName("id")
    String id;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("sales_org_id")
    String sales_org_id;

    public String getSales_org_id() {
        return sales_org_id;
    }
}
