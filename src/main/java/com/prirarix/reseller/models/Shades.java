/*
 * Describes one shade line of an order: article, shade card, shade value, quantity, brand, and the
 * ids linking it to brand, finish, length, shade and order line. It implements Serializable, so
 * the whole object can be passed in serialized form. Every field is text except position, which
 * the constructor never sets.
 */
package com.prirarix.reseller.models;

public class Shades implements java.io.Serializable {
    /**
     * Not set by the constructor, so it stays 0 until setPosition is called.
     */
    public int position;
    public String articleName;
    public String shadeCard;
    public String shadeValue;
    /**
     * Stored as text rather than a number; setQuantity replaces it as given, with no parsing or
     * range check.
     */
    public String quantity;
    public String brandName;
    public String brandId;
    public String finishId;
    public String lengthId;
    public String shadeId;
    public String orderLineId;

    public Shades(String articleName, String shadeCard, String shadeValue,
                  String quantity, String brandName, String brandId, String finishId,
                  String lengthId, String shadeId, String orderLineId) {
        this.articleName = articleName;
        this.shadeCard = shadeCard;
        this.shadeValue = shadeValue;
        this.quantity = quantity;
        this.brandName = brandName;
        this.brandId = brandId;
        this.finishId = finishId;
        this.lengthId = lengthId;
        this.shadeId = shadeId;
        this.orderLineId = orderLineId;
    }

    public String getShadeValue() {
        return shadeValue;
    }
    public String getShadeCard() {
        return shadeCard;
    }
    public String getBrandName() {
        return brandName;
    }
    public String getQuantity() {
        return quantity;
    }
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    public String getArticleName() {
        return articleName;
    }
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
}
