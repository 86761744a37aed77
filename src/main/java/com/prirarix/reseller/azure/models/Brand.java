/*
 * Gson-mapped brand record in which every field is a String bound to the JSON key named in its
 * @SerializedName, with a getter and a setter for each. Gson fills it through the implicit no-arg
 * constructor and field reflection, so keys missing from the input leave the matching fields null
 * rather than empty.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

public class Brand {
    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("header_image")
    String header_image;

    @SerializedName("description")
    String description;

    @SerializedName("image1")
    String image1;

    @SerializedName("description1")
    String description1;

    @SerializedName("image2")
    String image2;

    @SerializedName("description2")
    String description2;
    @SerializedName("pdf")
    String pdf;
    @SerializedName("state")
    String state;
    /**
     * tbl_json is held as plain text: Gson stores whatever string the input carries and does not
     * parse it, so any JSON inside must be decoded by the caller.
     */
    @SerializedName("tbl_json")
    String tbl_json;

    public String getId() {
        return id;
    }


    /**
     * setName sits apart from the other setters but behaves the same way: it overwrites the field
     * with no check, so null is accepted.
     */
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeader_image() {
        return header_image;
    }

    public String getDescription() {
        return description;
    }

    public String getImage1() {
        return image1;
    }

    public String getDescription1() {
        return description1;
    }

    public String getImage2() {
        return image2;
    }

    public String getDescription2() {
        return description2;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getTbl_json() {
        return tbl_json;
    }

    public void setTbl_json(String tbl_json) {
        this.tbl_json = tbl_json;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
