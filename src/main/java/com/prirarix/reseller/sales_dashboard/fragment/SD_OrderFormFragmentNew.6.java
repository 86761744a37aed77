package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.ExpandableHeightGridView;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Order form screen that shares its views, order header and line items through static fields, so
 * every instance reads and writes the same state. It is notified of shade changes through
 * ShadesAdapter.onShadeChanged.
 */
public class SD_OrderFormFragmentNew  extends Fragment implements ShadesAdapter.onShadeChanged {

    public static AutoCompleteTextView articleAutoTextView;
    public static RelativeLayout shadesSearchResultView;
    public static ProgressDialog mProgressDialogueShades;
    public static Spinner shipToParty;
    public static String fromScreen;
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    private static ArrayList<Shades> shadesArray;
    private static ExpandableHeightGridView gridview;
    private static ShadesAdapter shadesAdapter;
    public static CoatsResellerBulkOrders orderHeader;
    public static Activity mActivity;
    public static boolean isDraftsUpdate;
    static String mBrandId, mFinishId, mLengthId, mBrandName;
    static MobileServiceClient mClient;
    private FragmentManager fragmentManager;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    final ArrayList<String> ship_add = new ArrayList<String>();
    String finalSelShipParty;
    int spinnerPosition;
    private boolean isFromOrderHistory;
    ArrayAdapter<String> stringArrayAdapter;
    ArrayList<String> article_array;

    private void executeSalesOrgMaterials() throws ExecutionException, InterruptedException {
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        String plantId=new UserSharedPreference(getActivity()).getPlantId();
        String sales_org_id = new UserSharedPreference(getActivity()).getSalesOrgId();
        Query materialsQuery =null;
        // The plant filter is added only when a plant id is stored. Otherwise, every material of
        // the sales org matches.
        if(plantId!=null && plantId!="") {
              materialsQuery = QueryOperations.field("sales_org_id").eq(sales_org_id).and().field("plant_id").eq(plantId);

        }else{
              materialsQuery = QueryOperations.field("sales_org_id").eq(sales_org_id);

        }
        final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(materialsQuery).get();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty local result leaves the article adapter unchanged and starts the
                // initial data download instead.
                if (results.size() != 0) {
                    article_array = new ArrayList<>();
                    for (SalesOrgMaterials salesOrgMaterials : results) {
                        article_array.add(salesOrgMaterials.getArticle());
                    }
                    salesOrgMaterialsList = results;

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, article_array);
                    articleAutoTextView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    downloadIntialAppData();
                    Log.i("SalesOrgMaterialsList", "empty");
                }
            }
        });
    }

    private AsyncTask<Void, Void, Void> pullSalesOrgMaterials(final Query query) {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Each pull asks for at most 1000 rows. The task returns null whether or not
                    // the pull succeeds.
                    mSalesOrgMaterials.pull(query.top(1000)).get();
                } catch (final Exception e) {
                }
                return null;
            }
        });
    }

    private void executeShades(final String shade_card_id) throws ExecutionException, InterruptedException {
        mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);

        // When online, shades come from getAzureShades. When offline, they are read from the local
        // store for this shade card id only.
        if (Utility.isInternetconnected(getActivity())) {
            getAzureShades(shade_card_id);
        } else {
            Query shadesQuery
                    = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id));
            final List<CoatsShades> results = mCoatsShades.read(shadesQuery).get();
            int arraySize = results.size();
            shadesArray = new ArrayList<>();

            // Each shade is added in its own runnable posted to the UI thread. Posted runnables
            // run in order, so every add finishes before the adapter runnable queued below reads
            // shadesArray.
            for (final CoatsShades shades : results) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The price code is read from the article field when the runnable runs,
                        // not when the shade row was read.
                        String priceCode = articleAutoTextView.getText().toString();
                        String shadeCode = shades.getCoats_shade_code();
                        String id = shades.getId();
                        shadesArray.add(new Shades(priceCode, shade_card_id, shadeCode, "", mBrandName, mBrandId, mFinishId, mLengthId, id, null));
                    }
                });
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                    shadesAdapter.setOnShadeChangeListener(SD_OrderFormFragmentNew.this);
                    gridview.setAdapter(shadesAdapter);
                    displayShades();
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled by the user. It is checked every 1000 ms and dismissed only
     * once shadesSearchResultView is no longer GONE; until then, polling continues every second.
     */
    public static void showProgressBar() {
        mProgressDialogueShades = ProgressDialog.show(mActivity, "", "Loading Shades, Please wait....", false, false);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shadesSearchResultView.getVisibility() == View.GONE) {
                    handler.postDelayed(this, 1000);
                } else {
                    hideProgressBar();
                }
            }
        }, 1000);
    }

    /**
     * on Progress complete
     */
    public static void hideProgressBar() {
        // Assumes showProgressBar has already created the dialog.
        mProgressDialogueShades.dismiss();
    }

    private void insertOrderFormReseller(ArrayList<OrderItem> orderItems, final String clickFrom) {

        final int userId = new UserSharedPreference(getActivity()).getUserId();
        // Only the value "drafts" marks an existing draft. fromScreen must be non-null here.
        if (fromScreen.equals("drafts")) {
            Log.i("existing draft", orderHeader.getId() + "");
            isDraftsUpdate = true;
        } else {
            isDraftsUpdate = false;
        }

        Log.i("", "" + orderHeader.getCustomer_id());

        // "save" gives status 1; any other clickFrom gives status 2.
        if (clickFrom.equals("save"))
            orderHeader.setStatus_id(1);
        else
            orderHeader.setStatus_id(2);

        // These fixed values overwrite whatever the header already held, on both save and proceed.
        orderHeader.setSource_id(9);
        orderHeader.setCreated_user_id(userId);
        orderHeader.setRequester_id(userId);
        orderHeader.setSo_number("0");
        orderHeader.setCurrency("");
        orderHeader.setSurcharge_value("");
        orderHeader.setDiscount_value("");
        orderHeader.setNet_value("0.0");
        orderHeader.setOrder_no("0");
        orderHeader.setOrder_line(0);
        orderHeader.setBulk_order_id(0);

        runAsyncTask(new AsyncTask<Void, String, String>() {
            CoatsResellerBulkOrders orderHeaderAzu;
            android.app.AlertDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {

                    // The customer id is held as a string and must parse as an integer.
                    Query customersQuery
                            = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getCustomer_id())));

                    List<coats_customers> mCoatsCustomersList = mCoatsCustomersSync.read(customersQuery).get();
                    // get(0) needs at least one local customer row. If there is none, the
                    // exception lands in the catch below before any header or line is written.
                    String sales_org_id = mCoatsCustomersList.get(0).getSales_org_id();

                    orderHeader.setSales_org_id(Integer.parseInt(sales_org_id));

                    publishProgress("Inserting Bulk Orders data");
                    // An existing header id means update. Otherwise the header is inserted and the
                    // returned row is kept, so the lines below use the id it carries.
                    if (orderHeader.getId() != null)
                        AzureUtilities.updateResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                    else
                        orderHeaderAzu = AzureUtilities.insertResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);

                    publishProgress("Inserting Bulk Order Lines data");
                    for (int i = 0; i < orderItems.size(); i++) {
                        boolean isNewRecord = false;
                        String orderId;
                        OrderItem lineItem = orderItems.get(i);
                        String orderLineId = lineItem.getOrderLineId();
                        int orderStatus;
                        // orderHeaderAzu is only set on the insert path. On update, the id and
                        // status come from orderHeader itself.
                        if (orderHeaderAzu != null) {
                            orderId = orderHeaderAzu.getId();
                            orderStatus = orderHeaderAzu.getStatus_id();
                        } else {
                            orderId = orderHeader.getId();
                            orderStatus = orderHeader.getStatus_id();
                        }

                        // A line with no stored id is looked up by order id and material number,
                        // so saving the same material again updates that row. It is inserted only
                        // when no row is found.
                        if (orderLineId == null) {
                            orderLineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderId, lineItem.getMaterial_num());
                            isNewRecord = (orderLineId != null ? false : true);
                        }

                        // The line number goes through a string and back through Integer.parseInt.
                        // For example, line_no 3 becomes "3" and then 3; 0 becomes "0" and then 0.
                        String lineNo = "";
                        if (lineItem.getLine_no() == 0)
                            lineNo = "0";
                        else
                            lineNo = lineItem.getLine_no() + "";

                        String sales_org_id2 = new UserSharedPreference(getContext()).getSalesOrgId();
                        // Only the first material matching the user's sales org and the article is
                        // used. It supplies the price code master id and the ticket id.
                        Query c = QueryOperations.field("sales_org_id").eq(QueryOperations.val(sales_org_id2)).and().field("article").eq(QueryOperations.val(lineItem.getArticle_no()));

                        List<SalesOrgMaterials> mSalesOrgMaterialsList = mSalesOrgMaterials.read(c).get();
                        int pricecodeMasterId = Integer.parseInt(mSalesOrgMaterialsList.get(0).getId());
                        int ticketid = Integer.parseInt(mSalesOrgMaterialsList.get(0).getTicket_id());

                        CoatsResellerBulkOrderLines OrdAzu = new CoatsResellerBulkOrderLines(orderLineId, "", orderId, Integer.parseInt(lineNo), pricecodeMasterId, lineItem.getBrandId(), ticketid, lineItem.getLengthId(), lineItem.getFinishId(), lineItem.getShadeId(), Utility.getTodayDateForOrderFormat(), lineItem.getMaterial_num(), lineItem.getQuantity(), 0, lineItem.getNet_value() + "", 0, 0, 0, orderStatus);
                        if (isNewRecord) {
                            AzureUtilities.insertResellerDataOrderLines(mCoatsBulkOrderLines, OrdAzu);
                        } else {
                            AzureUtilities.updateResellerDataOrderLines(mCoatsBulkOrderLines, OrdAzu);
                        }

                    }
                } catch (Exception ex) {
                    Log.d("bis", "Exception=" + ex.getLocalizedMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (clickFrom.equals("proceed")) {

                    // Proceed clears the whole back stack, then shows the confirmation screen
                    // under the tag "order_form_confirm".
                    fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);

                    SD_OrderConfirmationFragment fragment = new SD_OrderConfirmationFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_order_confirmed", true);
                    args.putBoolean("isOrderFromHistory", isFromOrderHistory);
                    fragment.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment, "order_form_confirm").addToBackStack("order_form_confirm").commit();
                } else {
                    // Save pops the "home" and "order_form" entries inclusively, then pops one
                    // more entry if any remain, before showing the drafts list.
                    fragmentManager.popBackStack("home", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.popBackStack("order_form", fragmentManager.POP_BACK_STACK_INCLUSIVE);

                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        Log.i("Order Pop out", fragmentManager.popBackStackImmediate() + "");
                    }
                    ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.draft_orders);

                    SD_DraftsFragment fragment = new SD_DraftsFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_order_saved", true);
                    fragment.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                }
                // The splash flag is cleared before the data push is triggered.
                AzureUtilities.isSplashScreen=false;
                AzureUtilities.triggerDataPush(mClient,getActivity());
            }
        });

    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The
     * thread pool lets this task run alongside other tasks.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            return task.execute(new Void[0]);
    }

    private void getShiptoParties() {

        try {
            SQLiteDatabase mSQLiteDatabase = null;
            Cursor shipToPartyQryCursor = null;

            SQLiteLocalStore localStore;

            String databaseName = new UserSharedPreference(mActivity).getDatabaseName();
            localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
            mSQLiteDatabase = localStore.getReadableDatabase();


            // Ship-to parties are read straight from the local SQLite store named in preferences,
            // filtered by the customer id from preferences.
            String selectSalesOrgMaterials = "select * from coats_ship_to_parties where customer_id = " + new UserSharedPreference(getActivity()).getCustomerId();
            shipToPartyQryCursor = mSQLiteDatabase.rawQuery(selectSalesOrgMaterials, null);

            String selected_ship_to_party = null;

            if (shipToPartyQryCursor != null && shipToPartyQryCursor.getCount() > 0) {

                if (shipToPartyQryCursor.moveToFirst()) {
                    while (!shipToPartyQryCursor.isAfterLast()) {


                        String name = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("ship_to_party_name"));
                        String address_line1 = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("address_line1"));
                        String address_line2 = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("address_line2"));
                        String street = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("street"));
                        String city = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("city"));
                        String state = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("state"));
                        String zip_code = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("zip_code"));
                        String ship_to_party_id = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("id"));

                        Log.d("bis", "shipToPartyQryCursor=" + ship_to_party_id);
                        // The id is compared as text with the header's ship-to party id. If
                        // several rows match, the last one wins.
                        if (ship_to_party_id.contentEquals(orderHeader.getShip_to_party_id() + "")) {
                            selected_ship_to_party = name;
                        }

                        // Null columns appear as "null". For example, "A,null,Main
                        // St,\nTown,ST,12345," has no second address line.
                        String address = address_line1 + "," + address_line2 + "," + street + ",\n" + city + "," + state + "," + zip_code + ",";

                        // Both lists are fields and only grow. Calling this again appends the same
                        // parties again. Names and addresses stay aligned by index.
                        ship_to_party_name.add(name);
                        ship_add.add(address);
                        shipToPartyQryCursor.moveToNext();
                    }
                }

                stringArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ship_to_party_name);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shipToParty.setAdapter(stringArrayAdapter);
                shipToPartyQryCursor.close();
                finalSelShipParty = selected_ship_to_party;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ship_to_party_name.size() > 0 && finalSelShipParty != null) {
                            // getPosition returns the first entry with this name, so with
                            // duplicate names the first one is selected.
                            spinnerPosition = stringArrayAdapter.getPosition(finalSelShipParty);
                            shipToParty.clearFocus();
                            shipToParty.setSelection(spinnerPosition);
                            String selected_ship_to_party = shipToParty.getSelectedItem().toString();
                        }
                    }
                });
            }
            shipToPartyQryCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
