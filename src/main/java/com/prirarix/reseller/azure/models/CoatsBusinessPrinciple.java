/*
 * Holds a business principal's id, number and name as strings, mapped by Gson to the JSON keys id,
 * business_principal_no and business_principal_name. The Java fields use a different spelling from
 * those keys, but Gson uses the annotation values, so the JSON names are unaffected.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class CoatsBusinessPrinciple {

    @SerializedName("id")
    String id;

    @SerializedName("business_principal_no")
    String business_prinicipal_no;

    public String getBusiness_prinicipal_no() {
        return business_prinicipal_no;
    }

    public void setBusiness_prinicipal_no(String business_prinicipal_no) {
        this.business_prinicipal_no = business_prinicipal_no;
    }

    @SerializedName("business_principal_name")
    String business_prinicipal_name;
    /**
     * Arguments go in order to id, number and name, with no checks.
     */
    public CoatsBusinessPrinciple( String id, String business_prinicipal_no, String business_prinicipal_name)
    {
        this.id = id;
        this.business_prinicipal_no = business_prinicipal_no;
        this.business_prinicipal_name = business_prinicipal_name;
    }
    public CoatsBusinessPrinciple(){

    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter name follows the JSON spelling, not the field's spelling.
     */
    public String getBusiness_principal_name() {
        return business_prinicipal_name;
    }


    public void setBusiness_principal_id(String business_prinicipal_name) {
        this.business_prinicipal_name = business_prinicipal_name;
    }
}
