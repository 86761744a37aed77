/*
 * Gathers shared names as public static fields so other code can refer to each by field instead of
 * repeating the literal: two names ending in _db, many that read as table or collection names, and
 * one int. Nothing here computes anything, and each value stays as its initializer sets it unless
 * one of the non-final fields is reassigned.
 */
package com.prirarix.reseller.azure.helper;

public class Constant {
    /**
     * The final String fields from here to sd_catsUsersSalesOrgs are compile-time constants, so
     * javac copies their values into calling classes, and changing one takes effect only once
     * those callers are recompiled.
     */
    public static final String reseller_db="coats";
    public static final String seller_db="coats-sd";
    public static final String coatsUsers = "Coats_Users";
    public static final String coatsShadeCards = "CoatsShadeCards";
    public static final String coatsShadeCardsPlants = "CoatsShadeCardsPlants";
    public static final String coatsShadeCardsPlantsBrands = "CoatsShadeCardsPlantsBrands";
    public static final String bulkOrders = "BulkOrders";
    public static final String bulkOrderLines = "BulkOrderLines";
    public static final String coatsCustomers = "coats_customers";
    public static final String gaTracking="ga_tracking";
    public static final String coatsSapCCinvoices = "CoatsSapCCinvoices";
    public static final String invoiceView = "coats_reseller_invoices_view";
    public static final String coatsBrands = "CoatsBrands";
    public static final String offers="offers";
    public static final String salesOrgMaterials="SalesOrgMaterials";
    public static final String sd_coatsCustomers = "sd_coats_customers";
    public static final String shipToParties="ShipToParties";
    public static final String sd_catsUsersSalesOrgs="sd_CoatsUsersSalesOrgs";

    /**
     * The fields from here down are not final, so any code can reassign them at run time and every
     * later reader in the same class loader sees the new value. Unlike the final ones above, they
     * are read on each access rather than inlined.
     */
    public static String Notification="PushNotification";
    public static String coatsShades="CoatsShades";
    public static String coatsSalesOrg="CoatsSalesOrgs";
    /**
     * Holds the same text as coatsSalesOrg, but the two are separate fields, so reassigning one
     * leaves the other unchanged.
     */
    public static String salesOrgs="CoatsSalesOrgs";
    public static String coatsPlants="CoatsPlants";
    public static String business_principals="CoatsBusinessPrinciple";
    public static String customerBusinesPrincipals="CoatsCustomerBusinessPrinciple";
    public static String coatsUserType="coats_user_types";
    public static String endUse = "end_use";
    public static String application="application";
    public static String applicationToEnduse="application_to_end_use";
    public static String categoryToBrand="category_to_brand";
    public static String category="category";
    public static String endUseToBrand="end_use_to_brand";
    public static String brandToBrand="brand_to_brand";
    public static String brand="brand";
    public static String timezone="coats_timezones";
    public static String priceLimit="price_limit";
    public static String multisoldto_customers="coats_multisoldto_customers";
    public static String multiSoldUsers="coats_multisoldto_users";
    public static String offer="offer";
    public static String offer_sales="CoatsOffersSalesOrgs";
    public static String offer_customer="CoatsOffersCustomer";
    public static String offer_dp="CoatsOffersDelPlant";
    public static String deviceDetail="device_detail";
    public static String SD_coatsShadeCardsPlants="SD_coatsShadeCardsPlants";
    public static int USER_TYPE_MULTISOLD =3;
    public static String test_table="test_table";
}
