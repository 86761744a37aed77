/*
 * Sets up process-wide state when the Android app starts: a Google Analytics handle, a static
 * reference to the application object, the Azure Mobile Services client and, when a database name
 * is stored, the offline SQLite store behind that client's sync context. onCreate drives
 * everything. It registers a network callback, obtains the client, and blanks the stored database
 * name when the full-download flag is false. Only then does it wait on initLocalStore, which
 * defines every local table and initializes the sync context once. The network callback reads the
 * order-form flag kept by the getter and setter, and after a short delay enqueues
 * OfflineSyncService work when a connection is up and no sync is running.
 */
package com.prirarix.reseller.azure.Application;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.receiver.OfflineSyncService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Extends MultiDexApplication, so Android creates one instance per process and installs multidex
 * support before onCreate runs. Every other component can therefore reach this object, and the
 * sync client it owns, through getInstance.
 */
public class App extends MultiDexApplication {


    /**
     * Assigned in onCreate and only read by getDefaultTracker, so a tracker can only be built
     * after onCreate has run.
     */
    private static GoogleAnalytics sAnalytics;
    /**
     * Built lazily on the first getDefaultTracker call and then reused, so all callers share one
     * tracker configured from the same XML resource.
     */
    private static Tracker sTracker;

    /**
     * Static handle returned by getInstance. It is null until onCreate sets it, and nothing clears
     * it afterwards.
     */
    private static App mInstance;

    // Mobile Service Client reference
    MobileServiceClient mClient;

    /**
     * Defaults to false, so network callbacks enqueue sync work until a screen calls
     * setIsOrderFormVisible(true). It is written through the setter and read from the network
     * callback.
     */
    private boolean isOrderFormVisible;

    /**
     * Runs once per process before any activity. Setup order matters: analytics and the instance
     * handle first, then the connectivity callback, then the client, and the local store last,
     * because initLocalStore reads mClient.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        super.onCreate();
        // Must happen before any getDefaultTracker call, since that method dereferences sAnalytics
        // without a null check.
        sAnalytics = GoogleAnalytics.getInstance(this);

        // Set early so code reached during the rest of onCreate, and any component started
        // afterwards, gets this instance from getInstance rather than null.
        mInstance = this;

        // Watch connectivity changes to trigger offline sync
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For supporting OS >= Lollipop
            createChangeConnectivityMonitor();
        }


        // Initialize the Mobile Service client
        mClient = AzureServiceClient.getClient(getApplicationContext());

        // Initialize local sqlite lite database
        try {
            // A fresh preferences wrapper is created for each read and write here. The flag
            // records whether the full data download finished.
            boolean isDownloadedFully = new UserSharedPreference(getApplicationContext()).getIsDownloadedFully();
            if (!isDownloadedFully) {
                // Blanking the name when the download is not marked complete forces the check
                // below to skip store setup. For example, flag false leads to the name being set
                // to "", so the empty check matches and no sync context is initialized in this
                // launch.
                new UserSharedPreference(getBaseContext()).setDatabaseName("");
            }
            // Re-read after the possible reset above, so the branch sees the blanked value rather
            // than the one stored before.
            String databaseName = new UserSharedPreference(getBaseContext()).getDatabaseName();
            // The condition is true for a null or empty name and false for any other string. Only
            // a non-empty name leads to initLocalStore. onCreate then blocks on get() until the
            // background task returns, so the store is ready, or has failed and been logged,
            // before onCreate finishes.
            if (databaseName == null || !(!databaseName.equals(""))) {
                // In this branch mClient's sync context stays uninitialized. Code that later sets
                // a database name has to call initLocalStore itself before using sync tables.
                Log.i("Dbname", "Empty..!");

            } else {
                // Run an Async task to initialize the local store
                initLocalStore().get();
            }

        } catch (InterruptedException e) {
            // Each of the three catches only prints the stack trace and lets onCreate return, so
            // the app still starts when store setup fails. Because initLocalStore returns early
            // only once the context is initialized, a later call can retry.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (MobileServiceLocalStoreException e) {
            e.printStackTrace();
        }


    }


    /**
     * Synchronized so two threads calling at once cannot both see null and create two trackers.
     * Requires onCreate to have assigned sAnalytics first.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    /**
     * Returns whatever onCreate stored. Callers running before Application.onCreate would get
     * null.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    // Local table synchronization
    public AsyncTask<Void, Void, Void> initLocalStore() throws MobileServiceLocalStoreException, ExecutionException, InterruptedException {

        // Builds the task that defines every offline table and then initializes mClient's sync
        // context. The task is handed to AzureServiceClient.runAsyncTask and that call's result is
        // returned. onCreate waits on it with get(). Exceptions inside doInBackground are caught
        // there, so the declared exceptions do not come from the table definitions.
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // The sync context belongs to mClient. onCreate assigns mClient before calling
                    // this method, and any other caller depends on that having happened.
                    MobileServiceSyncContext syncContext = mClient.getSyncContext();

                    // Makes repeated calls harmless. Once initialized, the context keeps its store
                    // and table definitions, and none of the code below runs again.
                    if (syncContext.isInitialized())
                        return null;

                    // Read at execution time rather than when the task was created. The name
                    // selects the SQLite database file, so a different stored name opens a
                    // different local store.
                    String databaseName = new UserSharedPreference(getBaseContext()).getDatabaseName();
                    // The null argument keeps the default cursor factory, and 3 is passed as the
                    // store's database version.
                    SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);


                    // Every table below follows the same pattern: a map of column name to column
                    // type, then defineTable. All definitions must be registered before
                    // syncContext.initialize near the end of this method, which is when the store
                    // sets up its tables.
                    Map<String, ColumnDataType> tableDefinitionCategory = new HashMap<>();
                    tableDefinitionCategory.put("id", ColumnDataType.String);
                    tableDefinitionCategory.put("name", ColumnDataType.String);
                    tableDefinitionCategory.put("state", ColumnDataType.String);


                    // Column names in these maps are the ones queries and synced rows use, so
                    // renaming a key here changes which column data lands in.
                    localStore.defineTable("category", tableDefinitionCategory);
                    Log.i("category", "Done");

                    // Link tables differ in how they type their foreign ids. This one and the
                    // brand, application and end-use links keep them as String, while the
                    // customer-to-business-principal, shade-card and offer links use Integer.
                    // Queries must compare values of the matching type.
                    Map<String, ColumnDataType> tableDefinitionCategoryToBrand = new HashMap<>();
                    tableDefinitionCategoryToBrand.put("id", ColumnDataType.String);
                    tableDefinitionCategoryToBrand.put("category_id", ColumnDataType.String);
                    tableDefinitionCategoryToBrand.put("brand_id", ColumnDataType.String);

                    localStore.defineTable("category_to_brand", tableDefinitionCategoryToBrand);
                    Log.i("CategoryToBrand", "Done");

                    // Every brand field is stored as String, including the tbl_json payload, so
                    // any structured content is parsed by readers, not by the store.
                    Map<String, ColumnDataType> tableDefinitionBrand = new HashMap<>();
                    tableDefinitionBrand.put("id", ColumnDataType.String);
                    tableDefinitionBrand.put("name", ColumnDataType.String);
                    tableDefinitionBrand.put("subtitle", ColumnDataType.String);
                    tableDefinitionBrand.put("header_image", ColumnDataType.String);
                    tableDefinitionBrand.put("description", ColumnDataType.String);
                    tableDefinitionBrand.put("image1", ColumnDataType.String);
                    tableDefinitionBrand.put("description1", ColumnDataType.String);
                    tableDefinitionBrand.put("image2", ColumnDataType.String);
                    tableDefinitionBrand.put("description2", ColumnDataType.String);
                    tableDefinitionBrand.put("pdf", ColumnDataType.String);
                    tableDefinitionBrand.put("tbl_json", ColumnDataType.String);
                    tableDefinitionBrand.put("state", ColumnDataType.String);

                    localStore.defineTable("brand", tableDefinitionBrand);
                    Log.i("Brand", "Done");

                    Map<String, ColumnDataType> tableDefinitionBrandToBrand = new HashMap<>();
                    tableDefinitionBrandToBrand.put("id", ColumnDataType.String);
                    tableDefinitionBrandToBrand.put("brand_id", ColumnDataType.String);
                    tableDefinitionBrandToBrand.put("related_brand_id", ColumnDataType.String);

                    localStore.defineTable("brand_to_brand", tableDefinitionBrandToBrand);

                    // Application, end-use and their link tables mirror the category and brand
                    // pair above: named entities with a state column, joined through String id
                    // pairs.
                    Map<String, ColumnDataType> tableDefinitionApplication = new HashMap<>();
                    tableDefinitionApplication.put("id", ColumnDataType.String);
                    tableDefinitionApplication.put("name", ColumnDataType.String);
                    tableDefinitionApplication.put("state", ColumnDataType.String);

                    localStore.defineTable("application", tableDefinitionApplication);

                    Map<String, ColumnDataType> tableDefinitionApplicationToEndUse = new HashMap<>();
                    tableDefinitionApplicationToEndUse.put("id", ColumnDataType.String);
                    tableDefinitionApplicationToEndUse.put("application_id", ColumnDataType.String);
                    tableDefinitionApplicationToEndUse.put("enduse_id", ColumnDataType.String);

                    localStore.defineTable("application_to_end_use", tableDefinitionApplicationToEndUse);

                    Map<String, ColumnDataType> tableDefinitionEndUse = new HashMap<>();
                    tableDefinitionEndUse.put("id", ColumnDataType.String);
                    tableDefinitionEndUse.put("name", ColumnDataType.String);
                    tableDefinitionEndUse.put("subtitle", ColumnDataType.String);
                    tableDefinitionEndUse.put("description", ColumnDataType.String);
                    tableDefinitionEndUse.put("image", ColumnDataType.String);
                    tableDefinitionEndUse.put("thumbnail", ColumnDataType.String);
                    tableDefinitionEndUse.put("state", ColumnDataType.String);

                    localStore.defineTable("end_use", tableDefinitionEndUse);

                    Map<String, ColumnDataType> tableDefinitionEndUseToBrand = new HashMap<>();
                    tableDefinitionEndUseToBrand.put("id", ColumnDataType.String);
                    tableDefinitionEndUseToBrand.put("enduse_id", ColumnDataType.String);
                    tableDefinitionEndUseToBrand.put("brand_id", ColumnDataType.String);

                    localStore.defineTable("end_use_to_brand", tableDefinitionEndUseToBrand);

                    // customer_id is Integer here, but String in the users, device-detail and
                    // notification registration tables. Joins across these tables have to convert
                    // one side.
                    Map<String, ColumnDataType> tableDefinitionShipToParties = new HashMap<>();
                    tableDefinitionShipToParties.put("id", ColumnDataType.String);
                    tableDefinitionShipToParties.put("customer_id", ColumnDataType.Integer);
                    tableDefinitionShipToParties.put("fce_id", ColumnDataType.String);
                    tableDefinitionShipToParties.put("ship_to_party_no", ColumnDataType.String);
                    tableDefinitionShipToParties.put("ship_to_party_name", ColumnDataType.String);
                    tableDefinitionShipToParties.put("address_line1", ColumnDataType.String);
                    tableDefinitionShipToParties.put("address_line2", ColumnDataType.String);
                    tableDefinitionShipToParties.put("street", ColumnDataType.String);
                    tableDefinitionShipToParties.put("city", ColumnDataType.String);
                    tableDefinitionShipToParties.put("state", ColumnDataType.String);
                    tableDefinitionShipToParties.put("zip_code", ColumnDataType.String);

                    localStore.defineTable("coats_ship_to_parties", tableDefinitionShipToParties);

                    // Timestamps such as createdAt and updatedAt are stored as String in this and
                    // later tables, so ordering by them is text ordering.
                    Map<String, ColumnDataType> tableDefinitionCustomers = new HashMap<>();
                    tableDefinitionCustomers.put("id", ColumnDataType.String);
                    tableDefinitionCustomers.put("customer_name", ColumnDataType.String);
                    tableDefinitionCustomers.put("customer_code", ColumnDataType.String);
                    tableDefinitionCustomers.put("sales_org_id", ColumnDataType.String);
                    tableDefinitionCustomers.put("delivery_plant_id", ColumnDataType.String);
                    tableDefinitionCustomers.put("ecomordertypes_id", ColumnDataType.String);
                    tableDefinitionCustomers.put("common_email", ColumnDataType.String);
                    tableDefinitionCustomers.put("distribution_channel", ColumnDataType.String);
                    tableDefinitionCustomers.put("createdAt", ColumnDataType.String);
                    tableDefinitionCustomers.put("updatedAt", ColumnDataType.String);
                    tableDefinitionCustomers.put("division", ColumnDataType.String);

                    localStore.defineTable("coats_customers", tableDefinitionCustomers);

                    // Most user columns are String, but timezone_id is Integer. Readers must fetch
                    // it with the integer accessor.
                    Map<String, ColumnDataType> tableDefinitionUsers = new HashMap<>();
                    tableDefinitionUsers.put("id", ColumnDataType.String);
                    tableDefinitionUsers.put("first_name", ColumnDataType.String);
                    tableDefinitionUsers.put("last_name", ColumnDataType.String);
                    tableDefinitionUsers.put("username", ColumnDataType.String);
                    tableDefinitionUsers.put("password", ColumnDataType.String);
                    tableDefinitionUsers.put("mobile", ColumnDataType.String);
                    tableDefinitionUsers.put("language_id", ColumnDataType.String);
                    tableDefinitionUsers.put("user_type_id", ColumnDataType.String);
                    tableDefinitionUsers.put("date_format_id", ColumnDataType.String);
                    tableDefinitionUsers.put("timezone_id", ColumnDataType.Integer);
                    tableDefinitionUsers.put("time_format_id", ColumnDataType.String);
                    tableDefinitionUsers.put("customer_id", ColumnDataType.String);
                    tableDefinitionUsers.put("status_id", ColumnDataType.String);
                    tableDefinitionUsers.put("hx_active", ColumnDataType.String);
                    tableDefinitionUsers.put("ax_active", ColumnDataType.String);
                    tableDefinitionUsers.put("order_delay_alert", ColumnDataType.String);
                    tableDefinitionUsers.put("customer_payer", ColumnDataType.String);

                    localStore.defineTable("coats_users", tableDefinitionUsers);

                    Map<String, ColumnDataType> tableDefinitionUserType = new HashMap<>();
                    tableDefinitionUserType.put("id", ColumnDataType.String);
                    tableDefinitionUserType.put("user_type", ColumnDataType.String);
                    tableDefinitionUserType.put("user_category_id", ColumnDataType.String);

                    localStore.defineTable("coats_user_types", tableDefinitionUserType);

                    // The principals table holds String ids. The link table after it refers to
                    // them through an Integer business_principal_id.
                    Map<String, ColumnDataType> tableDefinitionBusinessPrincipals = new HashMap<>();
                    tableDefinitionBusinessPrincipals.put("id", ColumnDataType.String);
                    tableDefinitionBusinessPrincipals.put("business_principal_no", ColumnDataType.String);
                    tableDefinitionBusinessPrincipals.put("business_principal_name", ColumnDataType.String);

                    localStore.defineTable("coats_business_principals", tableDefinitionBusinessPrincipals);

                    Map<String, ColumnDataType> tableDefinitionCustomerBusinessPrincipals = new HashMap<>();
                    tableDefinitionCustomerBusinessPrincipals.put("id", ColumnDataType.String);
                    tableDefinitionCustomerBusinessPrincipals.put("customer_id", ColumnDataType.Integer);
                    tableDefinitionCustomerBusinessPrincipals.put("business_principal_id", ColumnDataType.Integer);

                    localStore.defineTable("coats_customers_business_principals", tableDefinitionCustomerBusinessPrincipals);

                    // Per-sales-org material rows. All of their reference ids, including
                    // default_shade_card_id, are stored as String.
                    Map<String, ColumnDataType> tableDefinitionSalesOrgMaterials = new HashMap<>();
                    tableDefinitionSalesOrgMaterials.put("id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("sales_org_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("article", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("ticket_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("brand_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("finish_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("length_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("plant_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("default_shade_card_id", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("createdAt", ColumnDataType.String);
                    tableDefinitionSalesOrgMaterials.put("updatedAt", ColumnDataType.String);

                    localStore.defineTable("coats_sales_org_materials", tableDefinitionSalesOrgMaterials);

                    Map<String, ColumnDataType> tableDefinitionBrands = new HashMap<>();
                    tableDefinitionBrands.put("id", ColumnDataType.String);
                    tableDefinitionBrands.put("brand_name", ColumnDataType.String);
                    tableDefinitionBrands.put("createdAt", ColumnDataType.String);
                    tableDefinitionBrands.put("updatedAt", ColumnDataType.String);

                    localStore.defineTable("coats_brands", tableDefinitionBrands);

                    // The two shade-card link tables store their foreign ids as Integer, unlike
                    // the string-keyed plants and shade cards they point to.
                    Map<String, ColumnDataType> tableDefinitionShadeCardsPlantsBrands = new HashMap<>();
                    tableDefinitionShadeCardsPlantsBrands.put("id", ColumnDataType.String);
                    tableDefinitionShadeCardsPlantsBrands.put("brand_id", ColumnDataType.Integer);
                    tableDefinitionShadeCardsPlantsBrands.put("shade_card_plant_id", ColumnDataType.Integer);

                    localStore.defineTable("coats_shade_cards_plants_brands", tableDefinitionShadeCardsPlantsBrands);

                    Map<String, ColumnDataType> tableDefinitionShadeCardsPlants = new HashMap<>();
                    tableDefinitionShadeCardsPlants.put("id", ColumnDataType.String);
                    tableDefinitionShadeCardsPlants.put("shade_card_id", ColumnDataType.Integer);
                    tableDefinitionShadeCardsPlants.put("plant_id", ColumnDataType.Integer);

                    localStore.defineTable("coats_shade_cards_plants", tableDefinitionShadeCardsPlants);

                    Map<String, ColumnDataType> tableDefinitionSalesOrgs = new HashMap<>();
                    tableDefinitionSalesOrgs.put("id", ColumnDataType.String);
                    tableDefinitionSalesOrgs.put("sales_org_name", ColumnDataType.String);
                    tableDefinitionSalesOrgs.put("sap_instance", ColumnDataType.String);
                    tableDefinitionSalesOrgs.put("division", ColumnDataType.String);

                    localStore.defineTable("coats_sales_orgs", tableDefinitionSalesOrgs);

                    Map<String, ColumnDataType> tableDefinitionPlants = new HashMap<>();
                    tableDefinitionPlants.put("id", ColumnDataType.String);
                    tableDefinitionPlants.put("plant_name", ColumnDataType.String);

                    localStore.defineTable("coats_plants", tableDefinitionPlants);

                    Map<String, ColumnDataType> tableDefinitionShadeCards = new HashMap<>();
                    tableDefinitionShadeCards.put("id", ColumnDataType.String);
                    tableDefinitionShadeCards.put("shade_card_name", ColumnDataType.String);
                    tableDefinitionShadeCards.put("shade_card_code", ColumnDataType.String);

                    localStore.defineTable("coats_shade_cards", tableDefinitionShadeCards);

                    // shade_position is Integer, so shades can be ordered numerically within a
                    // card. With String, "10" would sort before "2".
                    Map<String, ColumnDataType> tableDefinitionShades = new HashMap<>();
                    tableDefinitionShades.put("id", ColumnDataType.String);
                    tableDefinitionShades.put("shade_card_id", ColumnDataType.Integer);
                    tableDefinitionShades.put("shade_code", ColumnDataType.String);
                    tableDefinitionShades.put("shade_position", ColumnDataType.Integer);

                    localStore.defineTable("coats_shades", tableDefinitionShades);

                    // Invoice amounts, weights and quantities are String, while order number,
                    // order id, line numbers and ship-to-party id are Integer. Arithmetic on
                    // amounts needs an explicit parse.
                    Map<String, ColumnDataType> tableDefinitionResellerInvoices = new HashMap<>();
                    tableDefinitionResellerInvoices.put("id", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("order_number", ColumnDataType.Integer);
                    tableDefinitionResellerInvoices.put("order_id", ColumnDataType.Integer);
                    tableDefinitionResellerInvoices.put("customer_id", ColumnDataType.Integer);
                    tableDefinitionResellerInvoices.put("customer_code", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("ship_to_party_id", ColumnDataType.Integer);
                    tableDefinitionResellerInvoices.put("customer_name", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("sap_order_no", ColumnDataType.Integer);
                    tableDefinitionResellerInvoices.put("sap_order_line_no", ColumnDataType.Integer);
                    tableDefinitionResellerInvoices.put("order_type", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("po_number", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("invoice_no", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("created_date", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("total_invoice_value", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("currency", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("status", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("payment_due_date", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("material", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("brand_name", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("total_tax_amount", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("inv_quantity", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("item_net_value", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("item_tax_amount", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("total_value_dc", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("total_value_lc", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("net_weight", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("gross_weight", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("uom", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("length_name", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("length_id", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("inv_line_no", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("createdAt", ColumnDataType.String);
                    tableDefinitionResellerInvoices.put("updatedAt", ColumnDataType.String);

                    localStore.defineTable("coats_reseller_invoices", tableDefinitionResellerInvoices);

                    // Bulk order headers: reference ids and status are Integer, monetary values
                    // are String.
                    Map<String, ColumnDataType> tableDefinitionCoatsResellerBulkOrderTable = new HashMap<>();
                    tableDefinitionCoatsResellerBulkOrderTable.put("id", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("bulk_order_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("order_line", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("customer_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("buyer_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("sales_org_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("ship_to_party_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("created_user_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("po_number", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("surcharge_value", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("discount_value", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("net_value", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("created", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("order_no", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("status_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("requester_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("updated", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("currency", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("source_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderTable.put("so_number", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("createdAt", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderTable.put("updatedAt", ColumnDataType.String);


                    localStore.defineTable("coats_reseller_bulk_order", tableDefinitionCoatsResellerBulkOrderTable);


                    // order_id is String here while bulk_order_id is Integer. A line can therefore
                    // relate to its header either by the header's String id or by the integer bulk
                    // order id.
                    Map<String, ColumnDataType> tableDefinitionCoatsResellerBulkOrderLinesTable = new HashMap<>();
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("id", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("order_id", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("bulk_order_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("line_no", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("article_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("brand_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("ticket_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("length_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("finish_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("shade_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("required_date", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("coats_material_no", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("ordered_quantity", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("adjusted_quantity", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("produced_quantity", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("price", ColumnDataType.String);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("status_id", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("so_line_number", ColumnDataType.Integer);
                    tableDefinitionCoatsResellerBulkOrderLinesTable.put("customer_material_no", ColumnDataType.String);


                    localStore.defineTable("coats_reseller_bulk_order_line", tableDefinitionCoatsResellerBulkOrderLinesTable);

                    // Offer rows combine targeting fields (sales org, plant, customer, brand,
                    // article, shade), validity dates and times, notification scheduling and
                    // quantity limits. is_include_exclude, offer_type and the min and max
                    // quantities are Integer.
                    Map<String, ColumnDataType> tableDefinitionOffer = new HashMap<>();
                    tableDefinitionOffer.put("id", ColumnDataType.String);
                    tableDefinitionOffer.put("sales_organization", ColumnDataType.String);
                    tableDefinitionOffer.put("delivery_plant", ColumnDataType.String);
                    tableDefinitionOffer.put("customer_code", ColumnDataType.String);
                    tableDefinitionOffer.put("brand_id", ColumnDataType.String);
                    tableDefinitionOffer.put("article_ticket_id", ColumnDataType.String);
                    tableDefinitionOffer.put("shade_code_id", ColumnDataType.String);
                    tableDefinitionOffer.put("start_date", ColumnDataType.String);
                    tableDefinitionOffer.put("start_time", ColumnDataType.String);
                    tableDefinitionOffer.put("end_date", ColumnDataType.String);
                    tableDefinitionOffer.put("end_time", ColumnDataType.String);
                    tableDefinitionOffer.put("unit_type", ColumnDataType.String);
                    tableDefinitionOffer.put("unit_size", ColumnDataType.String);
                    tableDefinitionOffer.put("name", ColumnDataType.String);
                    tableDefinitionOffer.put("description", ColumnDataType.String);
                    tableDefinitionOffer.put("image", ColumnDataType.String);
                    tableDefinitionOffer.put("is_notification_required", ColumnDataType.String);
                    tableDefinitionOffer.put("notification_date", ColumnDataType.String);
                    tableDefinitionOffer.put("notification_time", ColumnDataType.String);
                    tableDefinitionOffer.put("state", ColumnDataType.String);
                    tableDefinitionOffer.put("notification_time", ColumnDataType.String);
                    tableDefinitionOffer.put("offer_attribute", ColumnDataType.String);
                    tableDefinitionOffer.put("offer_attribute_value", ColumnDataType.String);
                    tableDefinitionOffer.put("is_include_exclude", ColumnDataType.Integer);
                    tableDefinitionOffer.put("growth_start_date", ColumnDataType.String);
                    tableDefinitionOffer.put("growth_end_date", ColumnDataType.String);
                    tableDefinitionOffer.put("offer_type", ColumnDataType.Integer);
                    tableDefinitionOffer.put("offer_min_qty", ColumnDataType.Integer);
                    tableDefinitionOffer.put("offer_max_qty", ColumnDataType.Integer);

                    localStore.defineTable("offer", tableDefinitionOffer);

                    // The offer link tables below key each row by offer_id as Integer. Each adds
                    // the sales org, delivery plant, customer or attribute pair the offer applies
                    // to.
                    Map<String, ColumnDataType> tableDefinitionOfferSalesOrg = new HashMap<>();
                    tableDefinitionOfferSalesOrg.put("id", ColumnDataType.String);
                    tableDefinitionOfferSalesOrg.put("offer_id", ColumnDataType.Integer);
                    tableDefinitionOfferSalesOrg.put("sales_org_id", ColumnDataType.Integer);

                    localStore.defineTable("offer_sales_org", tableDefinitionOfferSalesOrg);

                    Map<String, ColumnDataType> tableDefinitionOfferDeliveryPlant = new HashMap<>();
                    tableDefinitionOfferDeliveryPlant.put("id", ColumnDataType.String);
                    tableDefinitionOfferDeliveryPlant.put("offer_id", ColumnDataType.Integer);
                    tableDefinitionOfferDeliveryPlant.put("sales_org_id", ColumnDataType.Integer);
                    tableDefinitionOfferDeliveryPlant.put("delivery_plant_id", ColumnDataType.Integer);

                    localStore.defineTable("offer_delivery_plant", tableDefinitionOfferDeliveryPlant);


                    Map<String, ColumnDataType> tableDefinitionOfferCustomer = new HashMap<>();
                    tableDefinitionOfferCustomer.put("id", ColumnDataType.String);
                    tableDefinitionOfferCustomer.put("offer_id", ColumnDataType.Integer);
                    tableDefinitionOfferCustomer.put("customer_id", ColumnDataType.Integer);

                    localStore.defineTable("offer_customer", tableDefinitionOfferCustomer);


                    Map<String, ColumnDataType> tableDefinitionOfferToProduct = new HashMap<>();
                    tableDefinitionOfferToProduct.put("id", ColumnDataType.String);
                    tableDefinitionOfferToProduct.put("offer_id", ColumnDataType.Integer);
                    tableDefinitionOfferToProduct.put("offer_attribute", ColumnDataType.String);
                    tableDefinitionOfferToProduct.put("offer_attribute_value", ColumnDataType.String);

                    localStore.defineTable("offer_to_product", tableDefinitionOfferToProduct);

                    // Unlike the offer links, this user-to-sales-org table keeps both ids as
                    // String.
                    Map<String, ColumnDataType> tableDefinitionUserToSalesOrg = new HashMap<>();
                    tableDefinitionUserToSalesOrg.put("id", ColumnDataType.String);
                    tableDefinitionUserToSalesOrg.put("user_id", ColumnDataType.String);
                    tableDefinitionUserToSalesOrg.put("sales_org_id", ColumnDataType.String);

                    localStore.defineTable("coats_users_sales_orgs", tableDefinitionUserToSalesOrg);


                    // Holds ids together with their display names for sales org, plant and shade
                    // card in one row, so readers can show names without joining the other tables.
                    Map<String, ColumnDataType> tableDefinitionUserToShadeCardPlant = new HashMap<>();
                    tableDefinitionUserToShadeCardPlant.put("id", ColumnDataType.String);
                    tableDefinitionUserToShadeCardPlant.put("sales_org_id", ColumnDataType.Integer);
                    tableDefinitionUserToShadeCardPlant.put("sales_org_name", ColumnDataType.String);
                    tableDefinitionUserToShadeCardPlant.put("plant_id", ColumnDataType.Integer);
                    tableDefinitionUserToShadeCardPlant.put("plant_name", ColumnDataType.String);
                    tableDefinitionUserToShadeCardPlant.put("shade_card_id", ColumnDataType.Integer);
                    tableDefinitionUserToShadeCardPlant.put("shade_card_name", ColumnDataType.String);
                    tableDefinitionUserToShadeCardPlant.put("shade_card_code", ColumnDataType.String);

                    localStore.defineTable("default_shade_card", tableDefinitionUserToShadeCardPlant);


                    // Local record of notifications seen, keyed per customer by an Integer
                    // notification_id and stored date and time strings.
                    Map<String, ColumnDataType> tableDefinitionLocalNotification = new HashMap<>();
                    tableDefinitionLocalNotification.put("id", ColumnDataType.String);
                    tableDefinitionLocalNotification.put("notification_id", ColumnDataType.Integer);
                    tableDefinitionLocalNotification.put("notification_date", ColumnDataType.String);
                    tableDefinitionLocalNotification.put("notification_time", ColumnDataType.String);
                    tableDefinitionLocalNotification.put("customer_id", ColumnDataType.Integer);

                    localStore.defineTable("notifications_read", tableDefinitionLocalNotification);



                    // The table name comes from Constant.priceLimit. Any code querying this table
                    // has to use the same constant, and the same applies to the deviceDetail,
                    // multiSoldUsers and Notification tables below.
                    Map<String, ColumnDataType> tableDefinitionPriceLimit = new HashMap<>();
                    tableDefinitionPriceLimit.put("id", ColumnDataType.String);
                    tableDefinitionPriceLimit.put("sales_org_name", ColumnDataType.String);
                    tableDefinitionPriceLimit.put("min_limit", ColumnDataType.Integer);
                    tableDefinitionPriceLimit.put("sales_org_id", ColumnDataType.Integer);
                    tableDefinitionPriceLimit.put("createdAt", ColumnDataType.String);
                    tableDefinitionPriceLimit.put("updatedAt", ColumnDataType.String);



                    localStore.defineTable(Constant.priceLimit, tableDefinitionPriceLimit);



                    // Device and app version details stored alongside an order, customer and user.
                    // Every column is String.
                    Map<String, ColumnDataType> tableDefinitionDeviceDetail = new HashMap<>();
                    tableDefinitionDeviceDetail.put("id", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("customer_id", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("order_id", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("device_manufacture", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("device_model", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("device_brand", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("device_version", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("app_version_name", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("app_version_code", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("po_number", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("user_id", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("confirmed_date", ColumnDataType.String);
                    tableDefinitionDeviceDetail.put("updated_date", ColumnDataType.String);



                    localStore.defineTable(Constant.deviceDetail, tableDefinitionDeviceDetail);


                    // status and all ids are Integer apart from the String row id.
                    Map<String, ColumnDataType> tableDefinitionMultiSoldUsers = new HashMap<>();
                    tableDefinitionMultiSoldUsers.put("id", ColumnDataType.String);
                    tableDefinitionMultiSoldUsers.put("status", ColumnDataType.Integer);
                    tableDefinitionMultiSoldUsers.put("customer_id", ColumnDataType.Integer);
                    tableDefinitionMultiSoldUsers.put("requestor_id", ColumnDataType.Integer);
                    tableDefinitionMultiSoldUsers.put("sales_org_id", ColumnDataType.Integer);




                    localStore.defineTable(Constant.multiSoldUsers, tableDefinitionMultiSoldUsers);

                    // One Integer flag per customer. Other code reads it; nothing in this file
                    // does.
                    Map<String, ColumnDataType> tableDefinitionGATracking = new HashMap<>();
                    tableDefinitionGATracking.put("id", ColumnDataType.String);
                    tableDefinitionGATracking.put("ga_tracking_flag", ColumnDataType.Integer);
                    tableDefinitionGATracking.put("customer_id", ColumnDataType.Integer);

                    localStore.defineTable("ga_tracking", tableDefinitionGATracking);

                    Map<String, ColumnDataType> tableDefinitionNotification = new HashMap<>();
                    // The loop adds the 16 listed columns as String. The two puts after it add
                    // day_of_week and frequency as Integer, giving 18 columns in total.
                    for (String column : new String[]{"id", "sales_organization", "delivery_plant", "customer_code", "title", "image", "start_date", "end_date", "unit_type", "unit_size", "name", "description", "notification_date", "notification_time", "once_notification_time", "landing_page_link"}) {
                        tableDefinitionNotification.put(column, ColumnDataType.String);
                    }
                    tableDefinitionNotification.put("day_of_week", ColumnDataType.Integer);
                    tableDefinitionNotification.put("frequency", ColumnDataType.Integer);

                    localStore.defineTable(Constant.Notification, tableDefinitionNotification);

                    Map<String, ColumnDataType> tableDefinitionNotifiSalesOrg = new HashMap<>();
                    tableDefinitionNotifiSalesOrg.put("id", ColumnDataType.String);
                    tableDefinitionNotifiSalesOrg.put("notification_id", ColumnDataType.Integer);
                    tableDefinitionNotifiSalesOrg.put("sales_org_id", ColumnDataType.Integer);

                    localStore.defineTable("notification_sales_org", tableDefinitionNotifiSalesOrg);

                    // The copy constructor starts this map with the three sales-org link columns
                    // (id, notification_id, sales_org_id). Adding delivery_plant_id makes four,
                    // and the sales-org map already passed to defineTable is left unchanged.
                    Map<String, ColumnDataType> tableDefinitionNotifiDelPlant = new HashMap<>(tableDefinitionNotifiSalesOrg);
                    tableDefinitionNotifiDelPlant.put("delivery_plant_id", ColumnDataType.Integer);

                    localStore.defineTable("notification_delivery_plant", tableDefinitionNotifiDelPlant);

                    // Notification group registration per user. user_id is Integer while
                    // customer_id is String.
                    Map<String, ColumnDataType> tableDefinitionNotificationReg = new HashMap<>();
                    tableDefinitionNotificationReg.put("id", ColumnDataType.String);
                    tableDefinitionNotificationReg.put("user_id", ColumnDataType.Integer);
                    tableDefinitionNotificationReg.put("group_id", ColumnDataType.String);
                    tableDefinitionNotificationReg.put("fcm_token", ColumnDataType.String);
                    tableDefinitionNotificationReg.put("group_name", ColumnDataType.String);
                    tableDefinitionNotificationReg.put("customer_id", ColumnDataType.String);

                    localStore.defineTable("notifications_reg", tableDefinitionNotificationReg);


                    // SimpleSyncHandler is the SDK's basic sync handler class; no custom push
                    // logic is supplied here.
                    SimpleSyncHandler handler = new SimpleSyncHandler();
                    // Initialization is last because it needs every table already defined. get()
                    // blocks this background thread until it completes, so the task, and onCreate
                    // waiting on it, only finishes after the context is ready or has failed.
                    syncContext.initialize(localStore, handler).get();

                } catch (final Exception e) {
                    // Every failure above, including initialization, ends here and is only logged.
                    // The sync context then stays uninitialized and the task still finishes
                    // normally.
                    Log.d("bis", "error while creting table:" + e.getLocalizedMessage());
                }

                // The task produces no value. Callers only use get() to wait for completion.
                return null;
            }
        });
    }


    // Start offline sync when a network becomes available
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createChangeConnectivityMonitor() {
        // Only called on Lollipop and later, where registerNetworkCallback exists. If the service
        // lookup returns null, no monitor is registered and sync is never triggered by
        // connectivity.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // A request built with no added capabilities or transports, so the callback fires for
            // networks matching only the builder's defaults.
            NetworkRequest request = new NetworkRequest.Builder().build();
            // The callback stays registered for the life of the process. This method registers it
            // once.
            connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback()
            {
                @Override
                public void onAvailable(Network network) {
                    Log.d("Network", "On available network");
                    // While the order form is marked visible, a network coming up triggers
                    // nothing. Sync waits for a later onAvailable after the flag is cleared.
                    if (!getIsOrderFormVisible()) {

                        // The Handler binds to the looper of the thread delivering the callback.
                        // The 2000 ms delay lets connectivity settle before the state is checked
                        // again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                // Rechecked after the delay because the network reported by
                                // onAvailable may already be gone, or may not yet be the active
                                // one.
                                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                                // All three conditions must hold. isSyncRunning keeps a second
                                // sync from being queued while one is in progress.
                                if (activeNetwork != null && activeNetwork.isConnected() && !AzureUtilities.isSyncRunning) {
                                    Log.i("Network", "Connected - Running");
                                    // An empty Intent is enough here, so the service does not
                                    // depend on extras for this trigger.
                                    OfflineSyncService.enqueueWork(getApplicationContext(), new Intent());
                                }
                                else {
                                    Log.i("Network", "Not Connected");
                                }
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onLost(Network network) {
                    // Losing a network only logs. Sync already in progress is not stopped from
                    // here.
                    Log.d("Network", "On not available network");
                }
            });
        }
    }


    /**
     * Read from the network callback thread to decide whether to enqueue sync.
     */
    public boolean getIsOrderFormVisible() {
        return this.isOrderFormVisible;
    }

    /**
     * Screens set this to true while the order form is showing and back to false afterwards. If it
     * is left true, connectivity changes never start a sync.
     */
    public void setIsOrderFormVisible(boolean isOrderFormVisible) {
        this.isOrderFormVisible = isOrderFormVisible;

    }

}
