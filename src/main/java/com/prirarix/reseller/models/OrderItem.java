/*
 * Carries one order line from the order form to the screens that show it: the constructor fixes
 * the identifying values (line id, article, material, brand, the four ids and shade card), which
 * have no setters, while setters later overwrite line number, values, quantities, delivery date,
 * currency, discount and surcharge. The Parcel constructor and writeToParcel must keep the same
 * field order and types, because a parcel carries values without names.
 */
package com.prirarix.reseller.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order line: an article in one shade with its quantity and ids. The order form builds it
 * with zero prices; the simulation answer fills in line number, values, adjusted quantity,
 * currency, discount, surcharge and delivery date. Parcelable so the list travels in a Bundle
 * ("ORDER_ITEM").
 */
public class OrderItem implements Parcelable {

    private String orderLineId;
    private String article_no;
    private int line_no;
    /**
     * Article and shade value joined by "-", for example "A1-100".
     */
    private String material_num;
    private String brand;
    /**
     * Prices are floats, so a value such as 0.1 is held only approximately; the parcel trip keeps
     * the exact float bits.
     */
    private float net_value;
    private float unit_value;
    private int quantity;
    /**
     * The ids are ints here, while Articles keeps finishId and lengthId as text that can end in
     * ".0", so text such as "3.0" must become 3 before it reaches the constructor;
     * Integer.parseInt alone rejects "3.0".
     */
    private int brandId;
    private int lengthId;
    private int finishId;
    private int shadeId;
    private String shadeCard;
    /**
     * dd.MM.yyyy as the simulation sends it; "" until then.
     */
    private String estimateDeliveryDate;
    /**
     * Not a constructor argument, so it stays 0 until setAdjustedQty runs; currency, discount and
     * surcharge likewise stay null until their setters run.
     */
    private int adjustedQty;
    private String currency;
    private String discount;
    private String surcharge;

    /**
     * No argument is checked; estimateDeliveryDate is stored as given, so the "" it holds before
     * simulation comes from the caller.
     */
    public OrderItem(String orderLineId, String article_no, int line_no, String material_num,
                     String brand, float net_value, float unit_value, int quantity, int brandId,
                     int lengthId, int finishId, int shadeId, String shadeCard,
                     String estimateDeliveryDate) {
        this.orderLineId = orderLineId;
        this.article_no = article_no;
        this.line_no = line_no;
        this.material_num = material_num;
        this.brand = brand;
        this.net_value = net_value;
        this.unit_value = unit_value;
        this.quantity = quantity;
        this.brandId = brandId;
        this.lengthId = lengthId;
        this.finishId = finishId;
        this.shadeId = shadeId;
        this.shadeCard = shadeCard;
        this.estimateDeliveryDate = estimateDeliveryDate;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving, adding or dropping a field on one
     * side only shifts every later read and yields wrong values or an exception. A null String
     * written is read back as null.
     */
    protected OrderItem(Parcel in) {
        orderLineId = in.readString();
        article_no = in.readString();
        line_no = in.readInt();
        material_num = in.readString();
        brand = in.readString();
        net_value = in.readFloat();
        unit_value = in.readFloat();
        quantity = in.readInt();
        brandId = in.readInt();
        lengthId = in.readInt();
        finishId = in.readInt();
        shadeId = in.readInt();
        shadeCard = in.readString();
        estimateDeliveryDate = in.readString();
        // The four simulation-only fields travel last, so they survive the trip even though the
        // public constructor does not take them.
        adjustedQty = in.readInt();
        currency = in.readString();
        discount = in.readString();
        surcharge = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderLineId);
        dest.writeString(article_no);
        dest.writeInt(line_no);
        dest.writeString(material_num);
        dest.writeString(brand);
        dest.writeFloat(net_value);
        dest.writeFloat(unit_value);
        dest.writeInt(quantity);
        dest.writeInt(brandId);
        dest.writeInt(lengthId);
        dest.writeInt(finishId);
        dest.writeInt(shadeId);
        dest.writeString(shadeCard);
        dest.writeString(estimateDeliveryDate);
        dest.writeInt(adjustedQty);
        dest.writeString(currency);
        dest.writeString(discount);
        dest.writeString(surcharge);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this field by name when unparceling, so it must stay public static final
     * and named CREATOR; newArray only allocates an array of nulls.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public String getOrderLineId() {
        return orderLineId;
    }

    public String getArticle_no() {
        return article_no;
    }

    public int getLine_no() {
        return line_no;
    }

    public void setLine_no(int line_no) {
        this.line_no = line_no;
    }

    public String getMaterial_num() {
        return material_num;
    }

    public String getBrand() {
        return brand;
    }

    public float getNet_value() {
        return net_value;
    }

    public void setNet_value(float net_value) {
        this.net_value = net_value;
    }

    public float getUnit_value() {
        return unit_value;
    }

    public void setUnit_value(float unit_value) {
        this.unit_value = unit_value;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getLengthId() {
        return lengthId;
    }

    public int getFinishId() {
        return finishId;
    }

    public int getShadeId() {
        return shadeId;
    }

    public String getShadeCard() {
        return shadeCard;
    }

    /**
     * Returns the raw text; parsing it with dd.MM.yyyy fails on the "" held before simulation, so
     * callers must test for empty first.
     */
    public String getEstimateDeliveryDate() {
        return estimateDeliveryDate;
    }

    public void setEstimateDeliveryDate(String estimateDeliveryDate) {
        this.estimateDeliveryDate = estimateDeliveryDate;
    }

    /**
     * 0 both before simulation and when the answer gave zero; the value alone cannot tell these
     * apart.
     */
    public int getAdjustedQty() {
        return adjustedQty;
    }

    public void setAdjustedQty(int adjustedQty) {
        this.adjustedQty = adjustedQty;
    }

    /**
     * Currency, discount and surcharge have setters but no getters in this class; their values
     * leave it only through writeToParcel.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }
}
