/*
 * Describes one push notification. It holds its target (sales organization, delivery plant and
 * customer), title, image, name and description, start and end dates, unit type and size. It also
 * holds scheduling data (notification date and time, day of week, a one-time send time and
 * frequency) and a landing page link. Gson maps the annotated fields to and from JSON. The single
 * constructor takes all eighteen values at once, and afterwards id, title and the scheduling
 * fields can be changed through setters.
 */
package com.prirarix.reseller.azure.models;

  public class PushNotification {



    @com.google.gson.annotations.SerializedName("id")
    String id;
    @com.google.gson.annotations.SerializedName("sales_organization")
    String sales_organization;
    @com.google.gson.annotations.SerializedName("delivery_plant")
    String delivery_plant;
    @com.google.gson.annotations.SerializedName("customer_code")
    String customer_code;

    /**
     * id and title can be replaced through setters, but the fields from image through description
     * have no setters, so they keep their constructor or JSON values.
     */
    @com.google.gson.annotations.SerializedName("title")
    String title;

    @com.google.gson.annotations.SerializedName("image")
    String image;
    @com.google.gson.annotations.SerializedName("start_date")
    String start_date;
    @com.google.gson.annotations.SerializedName("end_date")
    String end_date;
    @com.google.gson.annotations.SerializedName("unit_type")
    String unit_type;
    @com.google.gson.annotations.SerializedName("unit_size")
    String unit_size;
    @com.google.gson.annotations.SerializedName("name")
    String name;
    @com.google.gson.annotations.SerializedName("description")
    String description;



      public String getId() {
          return id;
      }

      public void setId(String id) {
          this.id = id;
      }

      public  String getTitle() {
          return title;
      }

      public void setTitle(String title) {
          this.title = title;
      }

      public String getStart_date() {
          return start_date;
      }

      public String getEnd_date() {
          return end_date;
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
       * Of the eighteen positional values, all but day_of_week and frequency are Strings, so
       * swapping two String arguments still compiles. The order follows the target fields, then
       * title, image, dates, units, name and description, then the schedule values and the link.
       */
      public PushNotification(String id, String sales_organization, String delivery_plant, String customer_code,String title,
                          String image, String start_date, String end_date, String unit_type, String unit_size,
                          String name, String description, String notification_date, String notification_time, int day_of_week
                          , String once_notification_time,int frequency, String landing_page_link) {
          this.id = id;
          this.sales_organization = sales_organization;
          this.delivery_plant = delivery_plant;
          this.customer_code = customer_code;
          this.title=title;
          this.image = image;
          this.start_date = start_date;
          this.end_date = end_date;
          this.unit_type = unit_type;
          this.unit_size = unit_size;
          this.name = name;
          this.description = description;
          this.notification_date =notification_date;
          this.notification_time=notification_time;
          this.day_of_week=day_of_week;
          this.once_notification_time=once_notification_time;
          this.frequency=frequency;
          this.landing_page_link=landing_page_link;
      }

      /**
       * These scheduling fields are public and declared after the constructor; Gson maps fields
       * wherever they sit in the class, so their position does not change the JSON.
       */
      @com.google.gson.annotations.SerializedName("notification_date")
    public String notification_date;
      @com.google.gson.annotations.SerializedName("notification_time")
    public String notification_time;
      /**
       * day_of_week and frequency are ints, so a record built by Gson from JSON that lacks these
       * keys holds 0; which days or periods the numbers stand for is set by the code that reads
       * them.
       */
      @com.google.gson.annotations.SerializedName("day_of_week")
    public int day_of_week;
      /**
       * once_notification_time is a String kept separately from notification_time, and nothing
       * here relates the two.
       */
      @com.google.gson.annotations.SerializedName("once_notification_time")
    public String once_notification_time;
      @com.google.gson.annotations.SerializedName("frequency")
    public int frequency;
      @com.google.gson.annotations.SerializedName("landing_page_link")
    public String landing_page_link;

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

      public int getDay_of_week() {
          return day_of_week;
      }

      public void setDay_of_week(int day_of_week) {
          this.day_of_week = day_of_week;
      }

      public String getOnce_notification_time() {
          return once_notification_time;
      }

      public void setOnce_notification_time(String once_notification_time) {
          this.once_notification_time = once_notification_time;
      }

      public int getFrequency() {
          return frequency;
      }

      public void setFrequency(int frequency) {
          this.frequency = frequency;
      }

      public String getLanding_page_link() {
          return landing_page_link;
      }

      public void setLanding_page_link(String landing_page_link) {
          this.landing_page_link = landing_page_link;
      }
  }
