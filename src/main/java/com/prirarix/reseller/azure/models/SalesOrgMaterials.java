/*
 * Describes one material entry: an article and ticket tied to a brand, a plant, a finish, a length
 * and a default shade card. All of these are id strings that Gson maps to and from JSON.
 */
package com.prirarix.reseller.azure.models;

public class  SalesOrgMaterials{

    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("article")
    String article;
    @com.google.gson.annotations.SerializedName("ticket_id")
    String ticket_id;
    @com.google.gson.annotations.SerializedName("brand_id")
    String brand_id;
    @com.google.gson.annotations.SerializedName("plant_id")
    String plant_id;
    @com.google.gson.annotations.SerializedName("finish_id")
    String finish_id;
    /**
     * finish_id and length_id are not constructor arguments, so objects built with the
     * five-argument constructor keep them null until setFinish_id or setLength_id runs.
     */
    @com.google.gson.annotations.SerializedName("length_id")
    String length_id;

    /**
     * Leaves all fields null for Gson or the setters to fill.
     */
    public SalesOrgMaterials() {
    }

    /**
     * Sets id, article, ticket, brand and plant only, so finish, length and the default shade card
     * stay null.
     */
    public SalesOrgMaterials(String id, String article, String ticket_id, String brand_id, String plant_id) {
        this.id = id;
        this.article = article;
        this.ticket_id = ticket_id;
        this.brand_id = brand_id;
        this.plant_id = plant_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getPlant_id() {
        return plant_id;
    }

    public void setPlant_id(String plant_id) {
        this.plant_id = plant_id;
    }

    public String getFinish_id() {
        return finish_id;
    }

    public String getLength_id() {
        return length_id;
    }

    public void setFinish_id(String finish_id) {
        this.finish_id = finish_id;
    }

    public void setLength_id(String length_id) {
        this.length_id = length_id;
    }

    //shade card id
    @com.google.gson.annotations.SerializedName("default_shade_card_id")
    String default_shade_card_id;

    /**
     * This id is a String, while the shade model keeps its shade_card_id as an int, so matching
     * the two needs a conversion.
     */
    public String getDefault_shade_card_id() {
        return default_shade_card_id;
    }

    public void setDefault_shade_card_id(String default_shade_card_id) {
        this.default_shade_card_id = default_shade_card_id;
    }
}
