/*
 * Holds one shade card's brand name, id, name and code in package-private fields, so only the id
 * can be read from outside the package.
 */
package com.prirarix.reseller.models;

public class ShadeCards {
    String brandName;
    String shadeCardId;
    String shadeCardName;
    String shadeCardCode;

    public ShadeCards(String brandName, String shadeCardId, String shadeCardName, String shadeCardCode) {
        this.brandName = brandName;
        this.shadeCardId = shadeCardId;
        this.shadeCardName = shadeCardName;
        this.shadeCardCode = shadeCardCode;
    }
    /**
     * Leaves every field null; code in the same package can fill the fields directly.
     */
    public ShadeCards() {

    }

    public String getShadeCardId() {
        return shadeCardId;
    }
}
