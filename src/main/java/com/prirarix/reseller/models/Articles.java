package com.prirarix.reseller.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * One article of an order in progress with its selected shades, keyed by shade card and shade
 * value. Fields are read and written directly. Parcelable so the list travels in a Bundle
 * ("material_list"); the shades map goes along as a Serializable.
 */
public class Articles implements Parcelable {

    public String article;
    public String articleName;
    public String fgMaterialCode;
    public String shadeCard;
    /**
     * Sum of the shade quantities.
     */
    public Integer quantity;
    public LinkedHashMap<String, Shades> shades;
    public String brandId;
    public String brandName;
    /**
     * Numeric text that may end in ".0".
     */
    public String finishId;
    public String lengthId;

    public Articles(String article, String articleName, String fgMaterialCode, String shadeCard,
                    Integer quantity, LinkedHashMap<String, Shades> shades, String brandId,
                    String brandName, String finishId, String lengthId) {
        this.article = article;
        this.articleName = articleName;
        this.fgMaterialCode = fgMaterialCode;
        this.shadeCard = shadeCard;
        this.quantity = quantity;
        this.shades = shades;
        this.brandId = brandId;
        this.brandName = brandName;
        this.finishId = finishId;
        this.lengthId = lengthId;
    }

    @SuppressWarnings("unchecked")
    protected Articles(Parcel in) {
        article = in.readString();
        articleName = in.readString();
        fgMaterialCode = in.readString();
        shadeCard = in.readString();
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        shades = (LinkedHashMap<String, Shades>) in.readSerializable();
        brandId = in.readString();
        brandName = in.readString();
        finishId = in.readString();
        lengthId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(article);
        dest.writeString(articleName);
        dest.writeString(fgMaterialCode);
        dest.writeString(shadeCard);
        dest.writeValue(quantity);
        dest.writeSerializable(shades);
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(finishId);
        dest.writeString(lengthId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Articles> CREATOR = new Creator<Articles>() {
        @Override
        public Articles createFromParcel(Parcel in) {
            return new Articles(in);
        }

        @Override
        public Articles[] newArray(int size) {
            return new Articles[size];
        }
    };
}
