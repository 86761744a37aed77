/*
 * Holds a string id together with integer status, customer, requestor and sales org ids, mapped by
 * Gson to JSON keys of the same names. It can be built empty and filled through setters, or in one
 * step through the all-fields constructor.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsMultiSoldToUsers
{
    @SerializedName("id")
    String id;

    /**
     * Status and the three ids are primitive ints, so they default to 0 when absent from the JSON
     * or when the no-arg constructor is used; 0 can't be told apart from a real zero.
     */
    @SerializedName("status")
    int status;

    @SerializedName("customer_id")
    int customer_id;

    @SerializedName("requestor_id")
    int requestor_id;

    @SerializedName("sales_org_id")
    int sales_org_id;

    public CoatsMultiSoldToUsers () {}
    /**
     * Arguments follow field order: id, status, customer, requestor, sales org.
     */
    public CoatsMultiSoldToUsers( String id, int status, int customer_id, int requestor_id, int sales_org_id)
    {
        this.id = id;
        this.status = status;
        this.customer_id = customer_id;
        this.requestor_id = requestor_id;
        this.sales_org_id = sales_org_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getRequestor_id() {
        return requestor_id;
    }

    public void setRequestor_id(int requestor_id) {
        this.requestor_id = requestor_id;
    }

    public int getSales_org_id() {
        return sales_org_id;
    }

    public void setSales_org_id(int sales_org_id) {
        this.sales_org_id = sales_org_id;
    }

}
