/*
 * Describes one offer. It covers who the offer targets (sales organization, delivery plant,
 * customer, brand, article ticket and shade) and when it runs (start and end dates and times, plus
 * a separate growth period). It also holds which units it covers, its display name, text and
 * image, and its notification settings. Gson maps the annotated fields to and from JSON, while it
 * skips the transient fields by default, so those hold values the app sets itself. The full
 * constructor fills the descriptive fields, and the offer rules (type, include/exclude flag,
 * attribute pair and quantity range) are set separately through setters or from JSON.
 */
package com.prirarix.reseller.azure.models;

public class Offers {




    /**
     * The growth dates are kept apart from start_date and end_date and are not set by either
     * constructor, so they arrive from JSON or the setters.
     */
    @com.google.gson.annotations.SerializedName("growth_end_date")
    String growth_end_date;
    @com.google.gson.annotations.SerializedName("growth_start_date")
    String growth_start_date;
    /**
     * Held as an int, so a record whose JSON lacks this key keeps 0; what each value means is
     * decided by the code that reads it.
     */
    @com.google.gson.annotations.SerializedName("is_include_exclude")
    int is_include_exclude;
    /**
     * Also defaults to 0 when absent from JSON, and offer_type is not a constructor argument.
     */
    @com.google.gson.annotations.SerializedName("offer_type")
    int offer_type;
    /**
     * Because the field is transient, Gson leaves it out of JSON by default, so visibility is
     * local state that starts false on each object and changes only through setIs_visible.
     */
    transient boolean is_visible;
    /**
     * The attribute and its value travel as a pair of strings, and the attribute names that are
     * recognised are not defined here.
     */
    @com.google.gson.annotations.SerializedName("offer_attribute")
    String offer_attribute;
    @com.google.gson.annotations.SerializedName("offer_attribute_value")
    String offer_attribute_value;
    /**
     * The minimum and maximum quantities default to 0 when missing from JSON and are stored
     * exactly as given.
     */
    @com.google.gson.annotations.SerializedName("offer_min_qty")
    int offer_min_qty;
    @com.google.gson.annotations.SerializedName("offer_max_qty")
    int offer_max_qty;
    /**
     * Both description lines are transient, so Gson skips them by default and they stay null until
     * a setter fills them.
     */
    transient String offer_descirption1;
    transient String offer_descirption2;
    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("sales_organization")
    String sales_organization;
    @com.google.gson.annotations.SerializedName("delivery_plant")
    String delivery_plant;
    @com.google.gson.annotations.SerializedName("customer_code")
    String customer_code;
    @com.google.gson.annotations.SerializedName("brand_id")
    String brand_id;
    @com.google.gson.annotations.SerializedName("article_ticket_id")
    String article_ticket_id;
    @com.google.gson.annotations.SerializedName("shade_code_id")
    String shade_code_id;
    /**
     * Dates and times are separate strings, so a full start or end moment needs the date and the
     * time read together; nothing here parses them.
     */
    @com.google.gson.annotations.SerializedName("start_date")
    String start_date;
    @com.google.gson.annotations.SerializedName("start_time")
    String start_time;
    @com.google.gson.annotations.SerializedName("end_date")
    String end_date;
    @com.google.gson.annotations.SerializedName("end_time")
    String end_time;
    @com.google.gson.annotations.SerializedName("unit_type")
    String unit_type;
    @com.google.gson.annotations.SerializedName("unit_size")
    String unit_size;
    @com.google.gson.annotations.SerializedName("name")
    String name;
    @com.google.gson.annotations.SerializedName("description")
    String description;
    @com.google.gson.annotations.SerializedName("image")
    String image;
    /**
     * The notification flag is a String rather than a boolean, so callers compare its text; its
     * date and time are kept as further strings.
     */
    @com.google.gson.annotations.SerializedName("is_notification_required")
    String is_notification_required;
    @com.google.gson.annotations.SerializedName("notification_date")
    String notification_date;
    @com.google.gson.annotations.SerializedName("notification_time")
    String notification_time;
    @com.google.gson.annotations.SerializedName("state")
    String state;

    /**
     * Leaves every field at its default (null, 0 or false), ready for Gson or the setters to fill.
     */
    public Offers() {
    }
    public String getStart_date() {
        return start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public String getUnit_size() {
        return unit_size;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Takes twenty Strings in field declaration order from id through state. The growth dates,
     * include/exclude flag, offer type, attribute pair, quantity limits and transient fields are
     * not set here and keep their defaults.
     */
    public Offers(String id, String sales_organization, String delivery_plant, String customer_code, String brand_id,
                  String article_ticket_id, String shade_code_id, String start_date, String start_time, String end_date,
                  String end_time, String unit_type, String unit_size, String name, String description, String image,
                  String is_notification_required, String notification_date, String notification_time, String state) {
        this.id = id;
        this.sales_organization = sales_organization;
        this.delivery_plant = delivery_plant;
        this.customer_code = customer_code;
        this.brand_id = brand_id;
        this.article_ticket_id = article_ticket_id;
        this.shade_code_id = shade_code_id;
        this.start_date = start_date;
        this.start_time = start_time;
        this.end_date = end_date;
        this.end_time = end_time;
        this.unit_type = unit_type;
        this.unit_size = unit_size;
        this.name = name;
        this.description = description;
        this.image = image;
        this.is_notification_required = is_notification_required;
        this.notification_date = notification_date;
        this.notification_time = notification_time;
        this.state = state;
    }

    public String getOffer_attribute() {
        return offer_attribute;
    }

    public void setOffer_attribute(String offer_attribute) {
        this.offer_attribute = offer_attribute;
    }

    public String getOffer_attribute_value() {
        return offer_attribute_value;
    }

    public void setOffer_attribute_value(String offer_attribute_value) {
        this.offer_attribute_value = offer_attribute_value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSales_organization() {
        return sales_organization;
    }

    public void setSales_organization(String sales_organization) {
        this.sales_organization = sales_organization;
    }

    public String getDelivery_plant() {
        return delivery_plant;
    }

    public void setDelivery_plant(String delivery_plant) {
        this.delivery_plant = delivery_plant;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getArticle_ticket_id() {
        return article_ticket_id;
    }

    public void setArticle_ticket_id(String article_ticket_id) {
        this.article_ticket_id = article_ticket_id;
    }

    public String getShade_code_id() {
        return shade_code_id;
    }

    public void setShade_code_id(String shade_code_id) {
        this.shade_code_id = shade_code_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public void setUnit_size(String unit_size) {
        this.unit_size = unit_size;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getIs_notification_required() {
        return is_notification_required;
    }

    public void setIs_notification_required(String is_notification_required) {
        this.is_notification_required = is_notification_required;
    }

    public String getNotification_date() {
        return notification_date;
    }

    public void setNotification_date(String notification_date) {
        this.notification_date = notification_date;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getIs_include_exclude() {
        return is_include_exclude;
    }

    public void setIs_include_exclude(int is_include_exclude) {
        this.is_include_exclude = is_include_exclude;
    }

    public String getGrowth_start_date() {
        return growth_start_date;
    }

    public void setGrowth_start_date(String growth_start_date) {
        this.growth_start_date = growth_start_date;
    }

    public String getGrowth_end_date() {
        return growth_end_date;
    }

    public void setGrowth_end_date(String growth_end_date) {
        this.growth_end_date = growth_end_date;
    }

    public int getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(int offer_type) {
        this.offer_type = offer_type;
    }

    /**
     * The getter keeps the field's "is" prefix, giving isIs_visible; since the field is transient,
     * Gson with its default settings never fills the value it returns.
     */
    public boolean isIs_visible() {
        return is_visible;
    }

    public void setIs_visible(boolean is_visible) {
        this.is_visible = is_visible;
    }

    public String getOffer_descirption1() {
        return offer_descirption1;
    }

    public void setOffer_descirption1(String offer_descirption1) {
        this.offer_descirption1 = offer_descirption1;
    }

    public String getOffer_descirption2() {
        return offer_descirption2;
    }

    public void setOffer_descirption2(String offer_descirption2) {
        this.offer_descirption2 = offer_descirption2;
    }

    public int getOffer_min_qty() {
        return offer_min_qty;
    }

    public void setOffer_min_qty(int offer_min_qty) {
        this.offer_min_qty = offer_min_qty;
    }

    public int getOffer_max_qty() {
        return offer_max_qty;
    }

    public void setOffer_max_qty(int offer_max_qty) {
        this.offer_max_qty = offer_max_qty;
    }
}
