/*
 * Repeats a subset of the names in Constant from the same package, with identical values and the
 * same split into final and non-final fields. Its statics are separate from Constant's, so a
 * run-time reassignment of, say, offer here is not seen through Constant.offer, and code reading
 * one class can see a different value from code reading the other.
 */
package com.prirarix.reseller.azure.helper;

public class Constants {
    /**
     * Final compile-time constants are inlined into callers by javac, so editing one needs those
     * callers rebuilt.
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
    public static final String coatsSapCCinvoices = "CoatsSapCCinvoices";
    public static final String coatsBrands = "CoatsBrands";
    public static final String salesOrgMaterials="SalesOrgMaterials";
    public static final String sd_coatsCustomers = "sd_coats_customers";
    public static final String shipToParties="ShipToParties";
    public static final String sd_catsUsersSalesOrgs="sd_CoatsUsersSalesOrgs";

    /**
     * The fields from here down are not final: they can be reassigned at run time and are read on
     * each access rather than inlined.
     */
    public static String Notification="PushNotification";
    public static String coatsShades="CoatsShades";
    public static String coatsSalesOrg="CoatsSalesOrgs";
    /**
     * Same text as coatsSalesOrg, held in an independent field.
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
    public static String offer="offer";
    public static String offer_sales="CoatsOffersSalesOrgs";
    public static String offer_customer="CoatsOffersCustomer";
    public static String offer_dp="CoatsOffersDelPlant";
    public static String SD_coatsShadeCardsPlants="SD_coatsShadeCardsPlants";
    public static String test_table="test_table";
}
