/*
 * Static helpers around Azure Mobile Services offline sync tables. Small methods read, insert,
 * update or delete reseller bulk orders, order lines, device details, ship-to parties, brands and
 * notification reads in the local store, blocking on each returned future. Two sync routines pull
 * server rows into that store: triggerData runs on the caller's thread, and triggerDataPush runs a
 * longer sequence on an AsyncTask. Both first load stored last-update dates from the local
 * coatsincreamentalpulldata and __incrementalpulldata tables. Many pulls are built from ids read
 * back locally after an earlier pull, so the order of the steps matters.
 */
package com.prirarix.reseller.azure.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsCustomerBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsGATracking;
import com.prirarix.reseller.azure.models.CoatsMultiSoldToUsers;
import com.prirarix.reseller.azure.models.CoatsNotificationRead;
import com.prirarix.reseller.azure.models.CoatsOffersCustomer;
import com.prirarix.reseller.azure.models.CoatsOffersDelPlant;
import com.prirarix.reseller.azure.models.CoatsOffersProduct;
import com.prirarix.reseller.azure.models.CoatsOffersSalesOrgs;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsSalesOrgs;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlantsBrands;
import com.prirarix.reseller.azure.models.CoatsUsers;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.SQLiteLocalStoreSingleton;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Holds no instance state; every member is static, so the two flags below are shared by all
 * callers in the process.
 */
public class AzureUtilities {


    /**
     * Set to true when the background pull in triggerDataPush starts, and back to false when it
     * finishes or fails, so other code can tell that a sync is in progress.
     */
    public static boolean isSyncRunning;
    /**
     * Read only inside triggerDataPush: when true, the background run goes on past device details
     * and also pulls users, customers, materials, shade cards, brands and offers; when false, it
     * stops after device details.
     */
    public static boolean isSplashScreen;

    /**
     * Reads ship-to parties from the local sync table only, with no server pull. It returns an
     * empty list when none match and null when the read is interrupted or fails, so callers must
     * handle both.
     */
    public static List<ShipToParties> ShipToPartiesSyncTable(MobileServiceSyncTable<ShipToParties> shipToPartiesSyncTable, int customerCode) {
        List<ShipToParties> shipToPartiesList = null;
        try {
            // The customer code is matched against the customer_id column as an integer value.
            Query partiesQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerCode));

            shipToPartiesList = shipToPartiesSyncTable.read(partiesQuery).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return shipToPartiesList;
    }


         /**
          * Returns every brand row currently in the local table, since the read has no filter. It
          * returns null if the read is interrupted or fails.
          */
         public static List<CoatsBrands> getBrands(MobileServiceSyncTable<CoatsBrands> coatsBrandsMobileServiceSyncTable) {
                List<CoatsBrands> brandList = null;
                try {
                    // A null query makes the read take the whole local table, with no paging or
                    // order set here.
                    brandList = coatsBrandsMobileServiceSyncTable.read(null).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return brandList;
            }


    /**
     * Inserts one order line into the local sync table and waits for the insert to finish. It
     * returns the stored item the insert hands back, and it lets InterruptedException and
     * ExecutionException reach the caller instead of swallowing them.
     */
    public static CoatsResellerBulkOrderLines insertResellerDataOrderLines(MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine,
                                                  CoatsResellerBulkOrderLines mTimeTable) throws ExecutionException, InterruptedException {

        CoatsResellerBulkOrderLines mInTimeTable = null;

            mInTimeTable = mCoatsBulkOrderLine.insert(mTimeTable).get();

        return mInTimeTable;

    }

    /**
     * Inserts an order header and waits for the result, which carries the id that order lines then
     * point to through order_id. Both exception types are passed to the caller.
     */
    public static CoatsResellerBulkOrders insertResellerDataOrderHeader(MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder,
                                                  CoatsResellerBulkOrders mTimeTable) throws ExecutionException, InterruptedException {

        CoatsResellerBulkOrders mInTimeTable = null;
        mInTimeTable = mCoatsBulkOrder.insert(mTimeTable).get();

        // The id is read from the returned item, not from the argument, because the insert's
        // result is the record as stored locally.
        Log.i("Insert Header",""+mInTimeTable.getId());

        return mInTimeTable;

    }

    /**
     * Updates an existing header in the local table and waits for the update to finish; failures
     * go to the caller as exceptions.
     */
    public static void updateResellerDataOrderHeader(MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder,
                                                  CoatsResellerBulkOrders mTimeTable) throws ExecutionException, InterruptedException {
        mCoatsBulkOrder.update(mTimeTable).get();
        Log.i("updating Header",""+mTimeTable.getId());

    }

    /**
     * Updates one existing order line locally and blocks until done. Like the other insert and
     * update helpers, it does not catch the future's exceptions.
     */
    public static void updateResellerDataOrderLines(MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine,
                                                  CoatsResellerBulkOrderLines mTimeTable) throws ExecutionException, InterruptedException {
        mCoatsBulkOrderLine.update(mTimeTable).get();


    }


    /**
     * Reports whether the local store holds any order with this PO number whose status_id is 2 or
     * higher. For example, a stored order with status_id 3 makes it true, and one with status_id 1
     * does not.
     */
    public static boolean checkExistingPO(MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder, String poNumber){
    List<CoatsResellerBulkOrders> mCoatsBulkOrderList = null;
    int checkStatus = 0;

        try{
            // Both conditions must hold: the exact po_number, and status_id at least 2.
            Query pendingQuery = QueryOperations.field("po_number").eq(QueryOperations.val(poNumber)).and().field("status_id").ge(QueryOperations.val(2));
            mCoatsBulkOrderList = mCoatsBulkOrder.read(pendingQuery).get();
            checkStatus = mCoatsBulkOrderList.size();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // checkStatus stays 0 when the read throws, so a failed read reports that no such PO
        // exists.
        if(checkStatus > 0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Finds the local line of one order for one material and returns the id of the first match. It
     * returns null when there is no match or when the read fails.
     */
    public static String getOrderLineIdFromPO(MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine, String po_id, String material_no) {
        List<CoatsResellerBulkOrderLines> mCoatsBulkOrderLineList = null;
        try {
            // The line is matched on both order_id, the header id, and coats_material_no.
            Query orderLineQuery = QueryOperations.field("order_id").eq(QueryOperations.val(po_id)).and().field("coats_material_no").eq(QueryOperations.val(material_no));

            mCoatsBulkOrderLineList = mCoatsBulkOrderLine.read(orderLineQuery).get();

            // With several matching lines, only the first in read order is returned.
            if (mCoatsBulkOrderLineList.size() > 0) {
                return mCoatsBulkOrderLineList.get(0).getId();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Deletes every local line whose order_id matches, one at a time. Each delete is awaited
     * before the next. If one fails, the loop ends in the catch, and the lines already deleted
     * stay deleted.
     */
    public static void deleteOrderLines(MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine, String po_id ) {
        List<CoatsResellerBulkOrderLines> mCoatsBulkOrderLineList = null;
        try {
            Query orderLineQuery = QueryOperations.field("order_id").eq(QueryOperations.val(po_id));

            mCoatsBulkOrderLineList = mCoatsBulkOrderLine.read(orderLineQuery).get();

            // The list is read fully before any delete, so the loop walks a snapshot and not a
            // table that is shrinking.
            for(CoatsResellerBulkOrderLines coatsResellerBulkOrderLines: mCoatsBulkOrderLineList){
                mCoatsBulkOrderLine.delete(coatsResellerBulkOrderLines).get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same read-then-delete pattern as deleteOrderLines, but on the device detail table, matched
     * on its order_id column.
     */
    public static void deleteDeviceDetails(MobileServiceSyncTable<DeviceDetail> mDeviceDetailSyncTable, String po_id ) {
        List<DeviceDetail> mDeviceDetailLList = null;
        try {
            // Device detail rows are tied to an order through order_id, the same key the order
            // lines use.
            Query orderLineQuery = QueryOperations.field("order_id").eq(QueryOperations.val(po_id));

            mDeviceDetailLList = mDeviceDetailSyncTable.read(orderLineQuery).get();

            for(DeviceDetail coatsResellerBulkOrderLines: mDeviceDetailLList){
                mDeviceDetailSyncTable.delete(coatsResellerBulkOrderLines).get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }





    /**
     * Deletes only the lines of one order that belong to one article. Rows of other articles in
     * the same order are kept.
     */
    public static void deleteArticleOrderLines(MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine, String po_id, int articleId) {
        List<CoatsResellerBulkOrderLines> mCoatsBulkOrderLineList = null;
        try{
            Query orderLineQuery = QueryOperations.field("order_id").eq(QueryOperations.val(po_id)).and().field("article_id").eq(QueryOperations.val(articleId));

            mCoatsBulkOrderLineList = mCoatsBulkOrderLine.read(orderLineQuery).get();

            for(CoatsResellerBulkOrderLines coatsResellerBulkOrderLines: mCoatsBulkOrderLineList){
                mCoatsBulkOrderLine.delete(coatsResellerBulkOrderLines).get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like checkExistingPO, but true only when status_id is exactly 2. A stored order with
     * status_id 3 gives true there and false here.
     */
    public static boolean checkExistingProcessingPO(MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder, String poNumber){
        List<CoatsResellerBulkOrders> mCoatsBulkOrderList = null;
        int checkStatus = 0;

        try{
            // eq(2) rather than ge(2) is what separates this from checkExistingPO.
            Query pendingQuery = QueryOperations.field("po_number").eq(QueryOperations.val(poNumber)).and().field("status_id").eq(QueryOperations.val(2));
            mCoatsBulkOrderList = mCoatsBulkOrder.read(pendingQuery).get();
            checkStatus = mCoatsBulkOrderList.size();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if(checkStatus > 0){
            return true;
        }else{
            return false;
        }
    }




    /**
     * Runs on the caller's thread and blocks on each pull. It refreshes bulk orders for the
     * current customer, then the lines of those orders, then device details from a one-month
     * window. Any pull or read failure is thrown to the caller. It returns true only when every
     * step has completed.
     */
    public static Boolean triggerData(MobileServiceClient mClient, Context context) throws ExecutionException, InterruptedException {
        final MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        final MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        final MobileServiceSyncTable<DeviceDetail> mDeviceDetailSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);

        int customerId = new UserSharedPreference(context).getCustomerId();
        String databaseName = new UserSharedPreference(context).getDatabaseName();
        // Opens the local store database directly by the name kept in preferences, with schema
        // version 3, to read the stored dates before any pull.
        SQLiteDatabase db = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3).getReadableDatabase();



        // Declare map to store last update date
        Map<String, String> incremantalMap = new HashMap<>();
        try {
            // The stored dates are keyed by table name. A missing table throws here, and the map
            // stays empty, so the first-run branch below is taken.
            Cursor coatsDate = db.rawQuery("select * from coatsincreamentalpulldata", null);
            if (coatsDate != null) {
                if (coatsDate.getCount() > 0) {
                    if (coatsDate.moveToFirst()) {
                        while (!coatsDate.isAfterLast()) {
                            incremantalMap.put(coatsDate.getString(coatsDate.getColumnIndex("id")), coatsDate.getString(coatsDate.getColumnIndex("maxupdateddate")));
                            coatsDate.moveToNext();
                        }
                    }

                }
            }
            coatsDate.close();
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionString = e.getLocalizedMessage();
            // Only the no-such-table error leads to creating the table. Other errors are logged
            // and the run goes on with an empty date map.
            if (exceptionString.contains("no such table")) {
                db.execSQL("CREATE TABLE IF " +
                        " NOT EXISTS coatsincreamentalpulldata(id TEXT PRIMARY KEY, maxupdateddate TEXT NOT NULL)");
                Log.i("Table Object", "Done");
            }
        }

        Log.i("Azure sync", "coatsincreamentalpulldata Done size:" + incremantalMap.size());

        // __incrementalpulldata is the SDK's own table for incremental pull state, keyed by table
        // name plus query id. Its rows are loaded into syncMap the same way as the app's own
        // dates.
        Cursor coatsDate = db.rawQuery("select * from __incrementalpulldata", null);
        Map<String, String> syncMap = new HashMap<>();
        if (coatsDate != null) {
            if (coatsDate.getCount() > 0) {
                if (coatsDate.moveToFirst()) {
                    while (!coatsDate.isAfterLast()) {
                        syncMap.put(coatsDate.getString(coatsDate.getColumnIndex("id")), coatsDate.getString(coatsDate.getColumnIndex("maxupdateddate")));
                        coatsDate.moveToNext();
                    }
                }
            }
        }
        coatsDate.close();
        db.close();

        Log.i("Azure sync", "coats_reseller_invoices Start");

        // bulk order
        Log.e("sync start", "coats_reseller_bulk_order");
        // Today's year, zero-based month and day, at 0:00:00, are fed to the Utility date helpers
        // to build lower bounds on updated and created.
        Calendar calendar = Calendar.getInstance();
        Query bulkOrderquery = null, bulkOrderquery1 = null;
        String lastOrderupdate = incremantalMap.get("coats_reseller_bulk_order");
        if (lastOrderupdate != null) {
            // With a stored date, only orders whose updatedAt is after it are pulled, oldest
            // first, still limited to this customer and to the two date bounds.
            bulkOrderquery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).and().field("updatedAt").gt(QueryOperations.val(incremantalMap.get("coats_reseller_bulk_order"))).and().field("created").ge(QueryOperations.val(Utility.getUTCDateFour(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).orderBy("updatedAt", QueryOrder.Ascending);
            // This query runs against the local store, not the server. It selects this customer's
            // orders whose updated value is at or after the stored date, and their lines are
            // refreshed next.
            bulkOrderquery1 = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("updated").ge(QueryOperations.val(lastOrderupdate));

        } else {
            // First run: no stored date, so there is no updatedAt bound. Only the date and
            // customer bounds apply; rows come oldest updatedAt first, like the incremental pull.
            bulkOrderquery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).and().field("created").ge(QueryOperations.val(Utility.getUTCDateFour(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).orderBy("updatedAt", QueryOrder.Ascending);
            bulkOrderquery1 = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));

        }

        // top(1000) caps this pull at 1000 orders. The pull must finish before the local read
        // below, because that read sees only what is stored locally.
        mCoatsBulkOrder.pull(bulkOrderquery.top(1000)).get();
        // Called with the same table key that the next run looks up in incremantalMap.
        Utility.increamentalDateUpdate(mClient, "coats_reseller_bulk_order", databaseName);

        // The orders read here decide whose lines get pulled. With no stored date, every local
        // order of the customer is included.
        List<CoatsResellerBulkOrders> mCoatsBulkOrderList = mCoatsBulkOrder.read(bulkOrderquery1).get();

        Log.i("Azure sync", "coats_reseller_bulk_order Done size" + mCoatsBulkOrderList.size());
        Log.e("sync end", "coats_reseller_bulk_order");

        //region Line Item
        Log.e("sync start", "coats_reseller_bulk_order_line");
        ArrayList<Query> qList;
        QueryHelper helper = new QueryHelper();
        qList = new ArrayList<>();
        // One order_id query per order. For example, 3 local orders give 3 queries before
        // QueryHelper regroups them.
        for (CoatsResellerBulkOrders data : mCoatsBulkOrderList) {
            String id = data.getId();
            qList.add(QueryOperations.field("order_id").eq(QueryOperations.val(id)));
        }


        // QueryHelper turns the per-order list into the queries actually pulled. Each is capped at
        // 1000 lines and awaited before the next.
        for (Query q : helper.getQueryList(qList)) {

            mCoatsBulkOrderLine.pull(q.top(1000)).get();
        }
        Log.i("Azure sync", "mCoatsBulkOrderline Done:");
        Log.e("sync end", "coats_reseller_bulk_order_line");

        Log.e("sync start", "device_detail");
        Calendar calendarr = Calendar.getInstance();
        // Device details are bounded only by customer and by an updated_date at or after the date
        // Utility.getUTCDateOneMonth builds from today.
        Query deviceDetailQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("updated_date").ge(QueryOperations.val(Utility.getUTCDateOneMonth(calendarr.get(Calendar.YEAR), calendarr.get(Calendar.MONTH), calendarr.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
        // Passing a query id makes the SDK track this pull incrementally under that id in
        // __incrementalpulldata.
        mDeviceDetailSyncTable.pull(deviceDetailQuery.top(1000), Constant.deviceDetail).get();

        Log.e("sync end", "device_detail");
        //endregion

        return true;
    }

    /**
     * Builds an AsyncTask and starts it, then returns at once. The task pulls server data into the
     * local store in a fixed order. Callers learn of progress only through isSyncRunning; no
     * result or error is handed back.
     */
    public static void triggerDataPush(final MobileServiceClient mClient, final Context context) {

        // The sync table fields below are fetched when the task object is built, on the calling
        // thread, before doInBackground runs.
        AsyncTask<Void, Void, Void> syncTask = new AsyncTask<Void, Void, Void>() {
            final MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
            final MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLine = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
            final MobileServiceSyncTable<Offers> mOffers = mClient.getSyncTable("offer", Offers.class);
            final MobileServiceSyncTable<CoatsOffersSalesOrgs> mCoatsOfferSalesOrg = mClient.getSyncTable("offer_sales_org", CoatsOffersSalesOrgs.class);
            final MobileServiceSyncTable<CoatsOffersDelPlant> mCoatsOfferDelPlant = mClient.getSyncTable("offer_delivery_plant", CoatsOffersDelPlant.class);
            final MobileServiceSyncTable<CoatsOffersCustomer> mCoatsOfferCustomer = mClient.getSyncTable("offer_customer", CoatsOffersCustomer.class);
            final MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct = mClient.getSyncTable("offer_to_product", CoatsOffersProduct.class);
            final MobileServiceSyncTable<CoatsUsers> mCoatsUsersSync = mClient.getSyncTable("coats_users", CoatsUsers.class);
            final MobileServiceSyncTable<coats_customers> mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
            final MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
            final MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
            final MobileServiceSyncTable<CoatsCustomerBusinessPrinciple> mCoatsCustomerBusinessPrincipal = mClient.getSyncTable("coats_customers_business_principals", CoatsCustomerBusinessPrinciple.class);
            final MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
            final MobileServiceSyncTable<CoatsBrands> mCoatsBrands = mClient.getSyncTable("coats_brands", CoatsBrands.class);
            final MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands = mClient.getSyncTable("coats_shade_cards_plants_brands", CoatsShadeCardsPlantsBrands.class);
            final MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants = mClient.getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);
            final MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards = mClient.getSyncTable("coats_shade_cards", CoatsShadeCards.class);
            final MobileServiceSyncTable<CoatsSalesOrgs> mCoatsSalesOrgs = mClient.getSyncTable("coats_sales_orgs", CoatsSalesOrgs.class);
            // These four tables are reached through names kept in Constant. The others use literal
            // table names.
            private MobileServiceSyncTable<CoatsMultiSoldToUsers> coatsMultiSoldToUsersMobileServiceSyncTable = mClient.getSyncTable(Constant.multiSoldUsers, CoatsMultiSoldToUsers.class);
            private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSyncTable = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);
            private MobileServiceSyncTable<DeviceDetail> mCoatsDeviceDetailSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
            private MobileServiceSyncTable<CoatsGATracking> gaTrackingMobileServiceSyncTable = mClient.getSyncTable("ga_tracking", CoatsGATracking.class);



            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            // Performs all pulls in sequence. The first exception stops the whole sequence, so
            // tables later in the order are not refreshed in that run.
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Set before any local or remote work, so the flag is already true while the
                    // stored dates are being read.
                    isSyncRunning = true;
                    String mUserName = new UserSharedPreference(context).getUsername();
                    int customerId = new UserSharedPreference(context).getCustomerId();
                    new UserSharedPreference(context).getUserId();
                    String salesOrgId = new UserSharedPreference(context).getSalesOrgId();
                    String plantId = new UserSharedPreference(context).getPlantId();
                    String databaseName = new UserSharedPreference(context).getDatabaseName();
                    // Unlike triggerData, the stored dates here are read through the app's shared
                    // local-store instance.
                    SQLiteDatabase db = SQLiteLocalStoreSingleton.getInstance(context).getReadableDatabase();

                    // Declare map to store last update date
                    Map<String, String> incremantalMap = new HashMap<>();
                    try {
                        // Same date loading as in triggerData: a missing table is created in the
                        // catch, and the map is left empty.
                        Cursor coatsDate = db.rawQuery("select * from coatsincreamentalpulldata", null);
                        if (coatsDate != null) {
                            if (coatsDate.getCount() > 0) {
                                if (coatsDate.moveToFirst()) {
                                    while (!coatsDate.isAfterLast()) {
                                        incremantalMap.put(coatsDate.getString(coatsDate.getColumnIndex("id")), coatsDate.getString(coatsDate.getColumnIndex("maxupdateddate")));
                                        coatsDate.moveToNext();
                                    }
                                }

                            }
                        }

                        coatsDate.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        String exceptionString = e.getLocalizedMessage();
                        if (exceptionString.contains("no such table")) {
                            db.execSQL("CREATE TABLE IF " +
                                    " NOT EXISTS coatsincreamentalpulldata(id TEXT PRIMARY KEY, maxupdateddate TEXT NOT NULL)");
                            Log.i("Table Object", "Done");
                        }
                    }

                    Log.i("Azure sync", "coatsincreamentalpulldata Done size:" + incremantalMap.size());

                    // syncMap supplies the SDK-kept date for the draft query pulled further down.
                    Cursor coatsDate = db.rawQuery("select * from __incrementalpulldata", null);
                    Map<String, String> syncMap = new HashMap<>();
                    if (coatsDate != null) {
                        if (coatsDate.getCount() > 0) {
                            if (coatsDate.moveToFirst()) {
                                while (!coatsDate.isAfterLast()) {
                                    syncMap.put(coatsDate.getString(coatsDate.getColumnIndex("id")), coatsDate.getString(coatsDate.getColumnIndex("maxupdateddate")));
                                    coatsDate.moveToNext();
                                }
                            }
                        }
                    }
                    coatsDate.close();
                    db.close();


                    // bulk order
                    Log.e("sync start", "coats_reseller_bulk_order");
                    Calendar calendar = Calendar.getInstance();
                    Query bulkOrderquery = null, bulkOrderquery1 = null;
                    String lastOrderupdate = incremantalMap.get("coats_reseller_bulk_order");
                    // Same two branches as in triggerData, but the server query here also needs
                    // status_id greater than 1, so draft orders with status 1 are left out of this
                    // pull.
                    if (lastOrderupdate != null) {
                        bulkOrderquery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("status_id").gt(QueryOperations.val(1)).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).and().field("updatedAt").gt(QueryOperations.val(incremantalMap.get("coats_reseller_bulk_order"))).and().field("created").ge(QueryOperations.val(Utility.getUTCDateFour(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).orderBy("updatedAt", QueryOrder.Ascending);
                        // The local read does not filter on status, so its lines pull covers every
                        // local order of the customer in range, whatever its status.
                        bulkOrderquery1 = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("updated").ge(QueryOperations.val(lastOrderupdate));
                    } else {
                        bulkOrderquery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("status_id").gt(QueryOperations.val(1)).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).and().field("created").ge(QueryOperations.val(Utility.getUTCDateFour(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).orderBy("updatedAt", QueryOrder.Ascending);
                        bulkOrderquery1 = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));

                    }

                    // Capped at 1000 orders; it must complete before the local read, whose ids
                    // drive the line pull.
                    mCoatsBulkOrder.pull(bulkOrderquery.top(1000)).get();
                    Utility.increamentalDateUpdate(mClient, "coats_reseller_bulk_order", databaseName);

                    // Result feeds the per-order line queries built right after.
                    List<CoatsResellerBulkOrders> mCoatsBulkOrderList = mCoatsBulkOrder.read(bulkOrderquery1).get();

                    Log.i("Azure sync", "coats_reseller_invoices Done size" + mCoatsBulkOrderList.size());
                    Log.e("sync end", "coats_reseller_bulk_order");

                    //region Line Item
                    Log.e("sync start", "coats_reseller_bulk_order_line");
                    ArrayList<Query> qList;
                    qList = new ArrayList<>();
                    // One order_id query per local order, as in triggerData.
                    for (CoatsResellerBulkOrders data : mCoatsBulkOrderList) {
                        String id = data.getId();
                        qList.add(QueryOperations.field("order_id").eq(QueryOperations.val(id)));
                    }

                    QueryHelper helper = new QueryHelper();
                    // Each regrouped query is pulled and awaited in turn, capped at 1000 lines.
                    for (Query q : helper.getQueryList(qList)) {
                        mCoatsBulkOrderLine.pull(q.top(1000)).get();
                    }
                    Log.e("sync end", "coats_reseller_bulk_order_line");

                    Log.e("sync start", "coats_reseller_bulk_order draft");
                    Calendar calendarr = Calendar.getInstance();
                    // Draft pull: status_id 1, source_id 9, this customer and this requester,
                    // within the same updated and created bounds as the main order pull.
                    bulkOrderquery1 = QueryOperations.field("status_id").eq(QueryOperations.val(1)).and().field("source_id").eq(QueryOperations.val(9)).and().field("customer_id").eq(QueryOperations.val(customerId)).and().field("requester_id").eq(QueryOperations.val(new UserSharedPreference(context).getUserId())).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate(calendarr.get(Calendar.YEAR), calendarr.get(Calendar.MONTH), calendarr.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).and().field("created").ge(QueryOperations.val(Utility.getUTCDateFour((calendarr.get(Calendar.YEAR)), calendarr.get(Calendar.MONTH), calendarr.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
                    mCoatsBulkOrder.pull(bulkOrderquery1.top(1000), "BulkOrdersuser_drafts").get();
                    Log.e("sync end", "coats_reseller_bulk_order draft");

                    // Key "coats_reseller_bulk_order_BulkOrdersuser_drafts" is the table name plus
                    // the query id used just above.
                    String lastOrderupdate2 = syncMap.get("coats_reseller_bulk_order_BulkOrdersuser_drafts");
                    // The same draft conditions, this time read locally so that the lines of these
                    // drafts can be pulled.
                    Query bulkOrderquery2 = QueryOperations.field("status_id").eq(QueryOperations.val(1)).and().field("source_id").eq(QueryOperations.val(9)).and().field("customer_id").eq(QueryOperations.val(customerId)).and().field("requester_id").eq(QueryOperations.val(new UserSharedPreference(context).getUserId()));
                    // With no SDK date stored yet, every local draft of this requester is kept,
                    // and so all their lines are pulled.
                    if (lastOrderupdate2 != null) {
                        bulkOrderquery2 = bulkOrderquery2.and().field("updated").ge(QueryOperations.val(lastOrderupdate2));
                    }
                    List<CoatsResellerBulkOrders> mCoatsBulkOrderList2 = mCoatsBulkOrder.read(bulkOrderquery2).get();

                    qList = new ArrayList<>();
                    Log.e("sync start", "coats_reseller_bulk_order_line draft");
                    // A new list, so the draft line queries do not include the earlier order ids.
                    for (CoatsResellerBulkOrders data : mCoatsBulkOrderList2) {
                        String id = data.getId();
                        qList.add(QueryOperations.field("order_id").eq(QueryOperations.val(id)));
                    }
                    helper = new QueryHelper();
                    for (Query q : helper.getQueryList(qList)) {
                        mCoatsBulkOrderLine.pull(q.top(1000)).get();
                    }
                    Log.e("sync end", "coats_reseller_bulk_order_line draft");


                    Log.e("sync start", "device_details");
                    //region device details

                    Calendar deviceCalendar = Calendar.getInstance();
                    Query deviceDetailsquery = null;
                    // Device details from the one-month window, as in triggerData, pulled
                    // incrementally under the Constant.deviceDetail query id.
                    deviceDetailsquery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).and().field("updated_date").ge(QueryOperations.val(Utility.getUTCDateOneMonth(deviceCalendar.get(Calendar.YEAR), deviceCalendar.get(Calendar.MONTH), deviceCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
                    mCoatsDeviceDetailSyncTable.pull(deviceDetailsquery.top(1000), Constant.deviceDetail).get();
                    Log.e("sync end", "device_details");

                    //endregion


                    //region Product Table

                    int customerCode = new UserSharedPreference(context).getCustomerId();
                    String plantID = new UserSharedPreference(context).getPlantId();
                    String salesOrgID = new UserSharedPreference(context).getSalesOrgId();
                    //region users table
                    if(isSplashScreen){
                    // Everything from here to the end of the offers is done only when
                    // isSplashScreen is true.
                    Log.e("sync start", "Coats_Users");
                    Query query = QueryOperations.field("username").eq(QueryOperations.val(mUserName));
                    // Pulls the user record matching the stored username, tracked incrementally
                    // under the query id "Coats_Users".
                    mCoatsUsersSync.pull(query.top(1000), "Coats_Users").get();
                    Log.e("sync end", "Coats_Users");
                    //endregion

                    Log.e("sync start", "ga_tracking");
                    Query gaCoatsTrackingQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));
                    // Tracking rows are filtered only by customer id, with no date bound, and no
                    // query id is given.
                    gaTrackingMobileServiceSyncTable.pull(gaCoatsTrackingQuery.top(1000)).get();
                    Log.e("sync end", "ga_tracking");




                    Log.e("sync start", "price_limit");

                    // pull price limit every time
                    mCoatsPriceLimitSyncTable.purge(null).get();
                    // The local table is purged first, so the full pull that follows leaves only
                    // what the server has now, with no leftover rows.
                    mCoatsPriceLimitSyncTable.pull(null).get();
                    Log.e("sync end", "price_limit");

                    Log.e("sync start", "coats_sales_orgs");
                    // Only the sales org the user belongs to is pulled.
                    Query queryCoatsSalesOrgs = QueryOperations.field("id").eq(QueryOperations.val(salesOrgID));
                    mCoatsSalesOrgs.pull(queryCoatsSalesOrgs.top(1000), Constant.salesOrgs).get();
                    Log.e("sync end", "coats_sales_orgs");
                    // The user type is stored as a string, so the multi-sold constant is turned
                    // into a string before it is compared.
                    if (new UserSharedPreference(context).getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD + "")) {
                        // Multi-sold users pull the link rows whose requestor_id is their own user
                        // id. These rows list the customers they act for.
                        Query multiSoldUsersQuery = QueryOperations.field("requestor_id").eq(new UserSharedPreference(context).getUserId());
                        coatsMultiSoldToUsersMobileServiceSyncTable.pull(multiSoldUsersQuery.top(1000), Constant.multiSoldUsers).get();

                        // customer sync for multi sold
                        List<CoatsMultiSoldToUsers> coatsMultiSoldToUsersList = coatsMultiSoldToUsersMobileServiceSyncTable.read(null).get();
                        qList = new ArrayList<>();
                        for (CoatsMultiSoldToUsers coatsMultiSoldToUsers : coatsMultiSoldToUsersList) {
                            // Each linked customer is pulled only if its reseller_app_enable is 1.
                            // Two links, for example, give two id queries before regrouping.
                            qList.add(QueryOperations.field("id").eq(QueryOperations.val(coatsMultiSoldToUsers.getCustomer_id())).and().field("reseller_app_enable").eq(1));
                        }
                        helper = new QueryHelper();
                        for (Query q : helper.getQueryList(qList)) {
                            mCoatsCustomersSync.pull(q.top(1000)).get();
                        }
                    } else {
                        Log.e("sync start", "coats_customers");
                        // A single-customer user pulls just its own customer row, incrementally
                        // under the "coats_customers" query id.
                        Query queryCostumers = QueryOperations.field("id").eq(QueryOperations.val(customerId));
                        mCoatsCustomersSync.pull(queryCostumers.top(1000), "coats_customers").get();
                        Log.e("sync end", "coats_customers");
                    }
                    Log.i("Azure sync", "Done: ");

                    // Multi-sold users get ship-to parties for every customer now in the local
                    // customers table, through the customer_id queries built by
                    // Utility.getMultiSoldCustomerQueryList.
                    if (new UserSharedPreference(context).getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD + "")) {
                        qList = Utility.getMultiSoldCustomerQueryList(mCoatsCustomersSync, "customer_id");
                        for (Query q : qList) {
                            mCoatsShipToPartySync.pull(q.top(1000)).get();
                        }
                    } else {
                        Log.e("sync start", "ShipToParties");
                        // Single-customer path: one customer_id query, pulled incrementally under
                        // "ShipToParties".
                        Query queryShipToParties = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));
                        mCoatsShipToPartySync.pull(queryShipToParties.top(1000), "ShipToParties").get();
                        Log.e("sync end", "ShipToParties");
                    }
                    Log.i("Azure sync", "Done: ");

                    // BUSINESS PRINCIPLE
                    Log.e("sync start", "coats_customers_business_principals");

                    // Customer-to-principal links follow the same split: every local multi-sold
                    // customer, or only the user's own customer.
                    if (new UserSharedPreference(context).getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD + "")) {
                        qList = Utility.getMultiSoldCustomerQueryList(mCoatsCustomersSync, "customer_id");
                        for (Query q : qList) {
                            mCoatsCustomerBusinessPrincipal.pull(q.top(1000)).get();
                        }
                    } else {
                        // Incremental under the query id in Constant.customerBusinesPrincipals.
                        Query query2 = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));
                        mCoatsCustomerBusinessPrincipal.pull(query2.top(1000), Constant.customerBusinesPrincipals).get();
                    }
                    Log.e("sync end", "coats_customers_business_principals");

                    Log.i("Azure sync", "mCoatsCustomerBusinessP Done:");

                    //region Business Principle Table
                    Log.e("sync start", "coats_business_principals");

                    // All local link rows are read, including any left from earlier runs, and each
                    // gives a principal id to pull.
                    List<CoatsCustomerBusinessPrinciple> mCoatsBusinessPrincipalList = mCoatsCustomerBusinessPrincipal.read(null).get();
                    // The list object is reused and emptied, so the principal queries do not carry
                    // over the customer queries built above.
                    qList.clear();
                    for (CoatsCustomerBusinessPrinciple data : mCoatsBusinessPrincipalList) {
                        Log.i("id:", "" + data.getBusiness_principal_id());
                        // One id query per link. Duplicate principal ids give duplicate queries.
                        qList.add(QueryOperations.field("id").eq(data.getBusiness_principal_id()));
                    }
                    helper = new QueryHelper();
                    for (Query q : helper.getQueryList(qList)) {
                        mCoatsBusinessPrincipal.pull(q.top(1000)).get();
                    }

                    Log.e("sync end", "coats_business_principals");

                    // sales org materials

                    String lastOrderUpdate = incremantalMap.get("coats_sales_org_materials");

                    //CoatsShadeCardsPlants
                    String lastOrderUpdateShade = Utility.getLastUpdateTime(context, "CoatsShadeCardsPlants");


                    // A user with a plant id pulls materials and shade-card plants for that plant
                    // only. Without one, both are pulled for the whole sales org.
                    if (plantId != null && !plantId.isEmpty()) {
                        Query shadeCardQuery;
                        if (lastOrderUpdate != null) {
                            // With a stored date, only materials updated after it are pulled,
                            // oldest first, for this plant and sales org.
                            shadeCardQuery = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId)).and().field("sales_org_id").eq(QueryOperations.val(salesOrgId)).orderBy("updatedAt", QueryOrder.Ascending).and().field("updatedAt").gt(QueryOperations.val(lastOrderUpdate));
                        } else {
                            shadeCardQuery = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId)).and().field("sales_org_id").eq(QueryOperations.val(salesOrgId)).orderBy("updatedAt", QueryOrder.Ascending);
                        }
                        Log.e("sync start", "coats_sales_org_materials");
                        // Capped at 1000 rows, with no query id, so the stored date passed in the
                        // filter is the only incremental bound.
                        mSalesOrgMaterials.pull(shadeCardQuery.top(1000)).get();
                        // Called with the key that lastOrderUpdate is read from on the next run.
                        Utility.increamentalDateUpdate(mClient, "coats_sales_org_materials", databaseName);
                        Log.e("sync end", "coats_sales_org_materials");

                        Query shadeCardQuery1;
                        Log.e("sync start", "coats_shade_cards_plants");

                        // The shade-card date comes from Utility.getLastUpdateTime, not from
                        // incremantalMap, and bounds updatedAt when present.
                        if (lastOrderUpdateShade != null) {
                            shadeCardQuery1 = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId)).and().field("updatedAt").gt(QueryOperations.val(lastOrderUpdateShade));
                        } else {
                            shadeCardQuery1 = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId));
                        }
                        mCoatsShadeCardsPlants.pull(shadeCardQuery1.top(1000)).get();
                        Log.e("sync end", "coats_shade_cards_plants");
                    } else {
                        // Sales-org-wide branch: the same material pull without the plant filter.
                        Query shadeCardQuery;
                        if (lastOrderUpdate != null) {
                            shadeCardQuery = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).orderBy("updatedAt", QueryOrder.Ascending).and().field("updatedAt").gt(QueryOperations.val(lastOrderUpdate));
                        } else {
                            shadeCardQuery = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).orderBy("updatedAt", QueryOrder.Ascending);
                        }
                        Log.e("sync start", "coats_sales_org_materials");
                        mSalesOrgMaterials.pull(shadeCardQuery.top(1000)).get();
                        Utility.increamentalDateUpdate(mClient, "coats_sales_org_materials", databaseName);
                        Log.e("sync end", "coats_sales_org_materials");

                        //Sync all plantids from SO
                        Query shadeCardQuery1;
                        Log.e("sync start", "coats_shade_cards_plants");

                        if (lastOrderUpdateShade != null) {
                            // Sales-org-wide shade-card plant pull, with the optional updatedAt
                            // bound.
                            shadeCardQuery1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and().field("updatedAt").gt(QueryOperations.val(lastOrderUpdateShade));
                        } else {
                            shadeCardQuery1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId));
                        }
                        mCoatsShadeCardsPlants.pull(shadeCardQuery1.top(1000)).get();

                        Log.e("sync end", "coats_shade_cards_plants");
                    }








                    Log.e("sync start", "coats_brands");
                    // With a stored date, brands pull only rows changed after it, oldest first,
                    // capped at 1000. Otherwise all brands are pulled.
                    String lastBrandUpdate = incremantalMap.get("coats_brands");
                    if (lastBrandUpdate != null) {
                        Query queryBrand = QueryOperations.field("updatedAt").gt(QueryOperations.val(lastBrandUpdate)).orderBy("updatedAt", QueryOrder.Ascending);
                        mCoatsBrands.pull(queryBrand.top(1000)).get();
                    } else {
                        // A null query pulls the whole brand table with no cap set here.
                        mCoatsBrands.pull(null).get();
                    }
                    Utility.increamentalDateUpdate(mClient, "coats_brands", databaseName);
                    Log.e("sync end", "coats_brands");

                    // Shade-card plant rows read locally; they drive the shade card and
                    // plant-brand pulls below.
                    List<CoatsShadeCardsPlants> mCoatsShadeCardsPlantsList = new ArrayList<>();

                    // With a plant id, just that plant's rows are read from the local store.
                    if (plantId != null && !plantId.isEmpty()) {
                        Query queryCoatsShadeCardsPlants = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId));
                        mCoatsShadeCardsPlantsList = mCoatsShadeCardsPlants.read(queryCoatsShadeCardsPlants).get();
                    } else {
                        // Without a plant id, the plant ids come from the materials just pulled
                        // for the sales org. Their shade-card plant rows are then read for each
                        // plant.
                        List<String> plantIdList = new ArrayList<>();
                        Cursor plantCursor = null;
                        SQLiteLocalStore localStore = null;
                        try {
                            String databaseNamePlant = new UserSharedPreference(context).getDatabaseName();
                            localStore = new SQLiteLocalStore(mClient.getContext(), databaseNamePlant, null, 3);

                            SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();
                            // distinct keeps each plant once, even when it has many materials in
                            // the sales org.
                            plantCursor = sqLiteDatabase.rawQuery("select distinct plant_id from coats_sales_org_materials where sales_org_id = ?", new String[]{String.valueOf(salesOrgId)});
                            if (plantCursor.getCount() > 0) {
                                while (plantCursor.moveToNext()) {
                                    plantIdList.add(plantCursor.getString(0));
                                    Log.i("plant_id", "" + plantCursor.getString(0));
                                }
                            }
                            plantCursor.close();

                        } catch (Exception e) {
                            Log.d("users table exception", e.toString());
                        } finally {
                            // Closing again in finally also covers the path where the query or
                            // loop threw before the earlier close.
                            if (plantCursor != null) {
                                plantCursor.close();
                            }
                            if (localStore != null) {
                                localStore.close();
                            }
                        }

                        // No plants found leaves the list empty, so no shade cards or plant brands
                        // are pulled below.
                        if (plantIdList.size() > 0) {
                            for (String plantID1 : plantIdList) {
                                Query queryCoatsShadeCardsPlants = QueryOperations.field("plant_id").eq(QueryOperations.val(plantID1));
                                mCoatsShadeCardsPlantsList.addAll(mCoatsShadeCardsPlants.read(queryCoatsShadeCardsPlants).get());
                            }
                        }
                    }


                    qList = new ArrayList<>();
                    ArrayList<Query> qListBrands = new ArrayList<>();
                    ArrayList<Query> qListPlantsBrands = new ArrayList<>();


                    // Each plant row gives two queries: one by its shade card id against shade
                    // cards, and one by its own id against plant-brand links.
                    for (CoatsShadeCardsPlants item : mCoatsShadeCardsPlantsList) {
                        String shadeCardID = item.getShade_card_id();
                        qList.add(QueryOperations.field("id").eq(QueryOperations.val(shadeCardID)));
                        qListPlantsBrands.add(QueryOperations.field("shade_card_plant_id").eq(QueryOperations.val(item.getId())));
                    }


                    Log.e("sync start", "coats_shade_cards");
                    helper = new QueryHelper();
                    // Shade cards are pulled per regrouped query, capped at 1000 each.
                    for (Query q : helper.getQueryList(qList)) {
                        // The duration is logged in whole seconds because of integer division: a
                        // pull taking 2500 ms logs 2.
                        long startTime = System.currentTimeMillis();
                        mCoatsShadeCards.pull(q.top(1000)).get();
                        long endTime = System.currentTimeMillis();
                        Log.i("CoatsShadeCards", "Records: time:" + ((endTime - startTime) / 1000));
                    }
                    Log.e("sync end", "coats_shade_cards");

                    Log.i("Azure sync", "CoatsShadeCards Done:");

                    // Reads every local shade card, only so its count can be logged.
                    MobileServiceList<CoatsShadeCards> mCoatsShadeCardsList = mCoatsShadeCards.read(null).get();
                    Log.i("Azure sync", "CoatsShadeCards Size: " + mCoatsShadeCardsList.size());

                    Log.e("sync start", "coats_shade_cards_plants_brands");
                    // Reuses the same helper to regroup the plant-brand link queries.
                    for (Query q : helper.getQueryList(qListPlantsBrands)) {
                        long startTime = System.currentTimeMillis();
                        mCoatsShadeCardsPlantsBrands.pull(q.top(1000)).get();
                        long endTime = System.currentTimeMillis();
                        Log.i("mCoatsShadeCardsBrands", "Records: time:" + ((endTime - startTime) / 1000));
                    }
                    Log.e("sync end", "coats_shade_cards_plants_brands");
                    //endregion

                    //region Offer Table
                    mCoatsOfferCustomer.purge(null).get();
                    // The three offer link tables are purged before the user-type check, so users
                    // of other types end up with these tables empty.
                    mCoatsOfferDelPlant.purge(null).get();
                    mCoatsOfferSalesOrg.purge(null).get();
                    // Only user type "2" pulls offers. For them the links come by customer, by
                    // delivery plant within the sales org, and by sales org.
                    if (new UserSharedPreference(context).getUserType().contentEquals("2")) {
                        // A customer id of 0 means no customer, so customer-linked offers are
                        // skipped.
                        if(customerCode != 0) {
                            Log.e("sync start", "CoatsOffersCustomer");
                            Query queryCoatsOfferCustomer = QueryOperations.field("customer_id").eq(QueryOperations.val(customerCode));
                            mCoatsOfferCustomer.pull(queryCoatsOfferCustomer).get();
                            Log.e("sync end", "CoatsOffersCustomer");
                        }
                        // The delivery-plant links are pulled only when a plant id is stored.
                        if(plantID != null && !plantID.isEmpty()) {
                            Log.e("sync start", "CoatsOffersDelPlant");
                            Query queryCoatsOfferDelPlant = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgID)).and().field("delivery_plant_id").eq(QueryOperations.val(plantID));
                            mCoatsOfferDelPlant.pull(queryCoatsOfferDelPlant).get();
                            Log.e("sync end", "CoatsOffersDelPlant");
                        }

                        Log.e("sync start", "CoatsOffersSalesOrgs");
                        // Sales-org links are always pulled for this user type.
                        Query queryCoatsOfferSalesOrg = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgID));
                        mCoatsOfferSalesOrg.pull(queryCoatsOfferSalesOrg).get();
                        Log.e("sync end", "CoatsOffersSalesOrgs");

                        new UserSharedPreference(context).getCustomerCode();

                    // offer ids queried against the offer table
                    qList = new ArrayList<>();
                    // offer ids queried against the offer-to-product table
                    ArrayList<Query> qListForOffers1 = new ArrayList<>();
                    @SuppressWarnings("unchecked")List<CoatsOffersCustomer> mCoatsOfferCustomerList1;
                    try {
                        // Each customer link adds two queries: by id for the offer table, and by
                        // offer_id for the offer-to-product table.
                        mCoatsOfferCustomerList1 = mCoatsOfferCustomer.read(null).get();

                        for (CoatsOffersCustomer data : mCoatsOfferCustomerList1) {
                            int offerID = data.getOffer_id();

                            qList.add(QueryOperations.field("id").eq(QueryOperations.val(offerID)));
                            qListForOffers1.add(QueryOperations.field("offer_id").eq(QueryOperations.val(offerID)));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }


                    try {
                        // Delivery-plant links add the same query pair. An offer linked in several
                        // ways is queried more than once.
                        @SuppressWarnings("unchecked") List<CoatsOffersDelPlant> mCoatsOfferDelPlantList = (List<CoatsOffersDelPlant>) mCoatsOfferDelPlant.read(null).get();
                        for (CoatsOffersDelPlant data : mCoatsOfferDelPlantList) {
                            int offerID = data.getOffer_id();
                            qList.add(QueryOperations.field("id").eq(QueryOperations.val(offerID)));
                            qListForOffers1.add(QueryOperations.field("offer_id").eq(QueryOperations.val(offerID)));
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Sales-org links add the last pair. A failed read here is logged and the
                        // remaining steps go on.
                        @SuppressWarnings("unchecked") List<CoatsOffersSalesOrgs> mCoatsOfferSalesOrgList = (List<CoatsOffersSalesOrgs>) mCoatsOfferSalesOrg.read(null).get();
                        for (CoatsOffersSalesOrgs data : mCoatsOfferSalesOrgList) {
                            int offerID = data.getOffer_id();
                            qList.add(QueryOperations.field("id").eq(QueryOperations.val(offerID)));
                            qListForOffers1.add(QueryOperations.field("offer_id").eq(QueryOperations.val(offerID)));
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    //offers table
                    mCoatsOfferProduct.purge(null).get();
                    Log.e("sync start", "offer_to_product");
                    // The offer id queries are regrouped now for the offer pull further down.
                    ArrayList<Query> qList1 = helper.getQueryList(qList);
                    helper = new QueryHelper();

                    // Offer-to-product rows are pulled after their table was purged, so only
                    // products of the current offers remain.
                    for (Query q : helper.getQueryList(qListForOffers1)) {
                        mCoatsOfferProduct.pull(q).get();
                    }
                    Log.e("sync end", "offer_to_product");

                    Log.e("sync start", "offer");
                    // Offers are purged too, then pulled again only for the linked offer ids.
                    mOffers.purge(null).get();
                    // The local product rows are read only to log how many there are.
                    List<CoatsOffersProduct> mCoatsOfferProducts = (List<CoatsOffersProduct>) mCoatsOfferProduct.read(null).get();
                    Log.d("coatsOffersProducts ", "size: " + mCoatsOfferProducts.size());
                    // These pulls have no cap and no query id, so each one takes every matching
                    // offer.
                    for (Query q : qList1) {
                        mOffers.pull(q).get();
                    }
                    Log.e("sync end", "offer");
                    Log.i("Azure sync", "mOffers Done:");
                    // endregion
                }


                }

                    // Reached only when every step above has completed without an exception.
                    isSyncRunning = false;

                } catch (final Exception e) {

                    // Any failure in the sequence ends up here. The flag is cleared so a later run
                    // is not seen as still running.
                    Log.d("bis", "MobileServiceSyncContext Exception=" + e.getLocalizedMessage());
                    isSyncRunning = false;

                }
                // The task returns no value; onPostExecute does nothing beyond the base call.
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        };
        // AzureServiceClient.runAsyncTask starts the task; this method returns without waiting for
        // it.
        AzureServiceClient.runAsyncTask(syncTask);

    }


    /**
     * Stores one notification-read record in the local sync table and waits for it. Failures are
     * only printed, and the inserted result is not returned.
     */
    public static void insertReadNotification(MobileServiceSyncTable<CoatsNotificationRead> notificationMobileServiceSyncTable, CoatsNotificationRead mNotificationReadTable) {
        CoatsNotificationRead mInTimeTable = null;
        try {
            // The insert is blocked on so that the record is in the local table before the method
            // returns.
            mInTimeTable = notificationMobileServiceSyncTable.insert(mNotificationReadTable).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
