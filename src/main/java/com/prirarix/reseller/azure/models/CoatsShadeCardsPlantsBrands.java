/*
 * Holds one link between a brand and a shade-card plant, which Gson maps to and from JSON through
 * the annotated fields.
 */
package com.prirarix.reseller.azure.models;

//shade card plant to brand.
public class CoatsShadeCardsPlantsBrands {


    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("brand_id")
    String brand_id;
    /**
     * The JSON key "plant_id" fills shade_card_plant_id.
     */
    @com.google.gson.annotations.SerializedName("plant_id")
    String shade_card_plant_id;

    /**
     * Sets only the two link ids, so id is left null here.
     */
    CoatsShadeCardsPlantsBrands(String brand_id,String shade_card_plant_id)
    {
        this.brand_id=brand_id;
        this.shade_card_plant_id=shade_card_plant_id;

    }

    public String getShade_card_plant_id() {
        return shade_card_plant_id;
    }

    public String getBrand_id()
    {  return brand_id;}


    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

}
