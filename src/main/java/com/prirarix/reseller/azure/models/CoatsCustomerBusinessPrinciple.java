package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Link row between a customer and a business principal (coats_customers_business_principals).
 */
public class CoatsCustomerBusinessPrinciple {

    @SerializedName("id")
    String id;

    @SerializedName("customer_id")
    int customer_id;

    @SerializedName("business_principal_id")
    int business_principal_id;

    public int getBusiness_principal_id() {
        return business_principal_id;
    }
}
