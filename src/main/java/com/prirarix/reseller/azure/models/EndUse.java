/*
 * Holds one end-use record as Gson maps it. Each field is filled from the JSON key named in its
 * annotation, and the getters and setters expose every field except state.
 */
package com.prirarix.reseller.azure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the end_use table. image and thumbnail are file names, not urls.
 */
public class EndUse {

    /**
     * id is a String rather than a number, so any comparison on it has to use equals.
     */
    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("description")
    String description;

    @SerializedName("image")
    String image;

    @SerializedName("thumbnail")
    String thumbnail;

    /**
     * state has no getter or setter, and its package-private access keeps classes in other
     * packages from reading it directly.
     */
    @SerializedName("state")
    String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
