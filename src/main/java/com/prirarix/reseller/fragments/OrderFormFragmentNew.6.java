package com.prirarix.reseller.fragments;

import android.annotation.SuppressLint;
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
import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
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
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {
    public static Activity mActivity;
    public static RelativeLayout shadesSearchResultView;
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    public static CoatsResellerBulkOrders orderHeader;
    public static AutoCompleteTextView articleAutoTextView;
    public static ProgressDialog mProgressDialogueShades;
    public static boolean isDraftsUpdate;
    public static String fromScreen;
    public Spinner shipToParty;
    private static ShadesAdapter shadesAdapter;
    static MobileServiceClient mClient;
    static String mBrandName, mBrandId;
    static String mFinishId, mLengthId;
    private static ArrayList<Shades> shadesArray;
    private static boolean isExecute;
    private static ExpandableHeightGridView gridview;
    ArrayAdapter<String> stringArrayAdapter;
    ArrayList<String> article_array;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    int spinnerPosition;
    final ArrayList<String> ship_add = new ArrayList<>();
    String finalSelShipParty;
    private FragmentManager fragmentManager;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private boolean isFromOrderHistory;
    /**
     * mActivity and shadesSearchResultView must be set before this is called. The dialog cannot be
     * cancelled by the user, so it stays up until the results view leaves GONE.
     */
    public static void showProgressBar() {

        mProgressDialogueShades = ProgressDialog.show(mActivity, "", "Loading Shades, Please wait....", false, false);

        final Handler handler = new Handler();

        // Polls every second until the shades result view is shown, then hides the dialog
        final Runnable r = new Runnable() {
            public void run() {
                if (shadesSearchResultView.getVisibility() == View.GONE) {
                    handler.postDelayed(this, 1000);
                } else {
                    hideProgressBar();
                }
            }
        };

        handler.postDelayed(r, 1000);

    }

    /**
     * Requires showProgressBar to have run first, since the dialog field is assigned only there.
     */
    public static void hideProgressBar() {
        mProgressDialogueShades.dismiss();
    }

    private AsyncTask<Void, Void, Void> syncCoatsShades(final String shade_card_id) {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {


                    Log.i("Sync Start", "shade code");

                    // The last-update key includes the shade card id, so each shade card keeps its
                    // own incremental watermark.
                    String lastUpdatedTime = Utility.getLastUpdateTime(OrderFormFragmentNew.this.getActivity(), Constant.coatsShades + "_" + shade_card_id);

                    Query pullQuery = null;

                    // With no stored time this is a full pull for the card; either way each pull
                    // asks for at most 1000 rows.
                    if (lastUpdatedTime != null)
                        pullQuery = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id))
                                .and().field("updatedAt").gt(QueryOperations.val(lastUpdatedTime))
                                .top(1000);
                    else
                        pullQuery = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id))
                                .top(1000);


                    // The timestamp is taken before the pull and stored only after it succeeds, so
                    // the next incremental pull starts from before this one began.
                    final String querySalesTag = Utility.getTodayDateForOrderFormat();

                    mCoatsShades.pull(pullQuery).get();


                    Log.i("Sync End", "shade code");

                    Utility.incrementalShadeDateUpdate(mClient, Constant.coatsShades + "_" + shade_card_id, new UserSharedPreference(OrderFormFragmentNew.this.getActivity()).getDatabaseName(), querySalesTag);


                } catch (final Exception exception) {
                }
                return null;
            }
        });
    }

    private void executeSalesOrgMaterials() throws ExecutionException, InterruptedException {

        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        String plantId = new UserSharedPreference(getActivity()).getPlantId();
        String salsOrgId = new UserSharedPreference(getActivity()).getSalesOrgId();

        Query emailQuery = null;
        // The plant filter is added only when a plant id is stored; otherwise all materials of the
        // sales org are read.
        if (null == plantId || plantId.isEmpty()) {
            emailQuery = QueryOperations.field("sales_org_id").eq(salsOrgId);

        } else {
            emailQuery = QueryOperations.field("sales_org_id").eq(salsOrgId).and().field("plant_id").eq(plantId);
        }

        // This read blocks until the local store answers, so the method must not run on the UI
        // thread. The adapter is then set on the UI thread.
        List<SalesOrgMaterials> result = mSalesOrgMaterials.read(emailQuery).get();

        OrderFormFragmentNew.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result leaves the current article adapter and list untouched.
                if (result.size() != 0) {
                    article_array = new ArrayList<String>();
                    for (SalesOrgMaterials so : result) {
                        String art_num = so.getArticle();
                        article_array.add(art_num);
                    }
                    salesOrgMaterialsList = result;
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, article_array);
                    articleAutoTextView.setAdapter(arrayAdapter);
                    arrayAdapter.notifyDataSetChanged();
                } else {
                    Log.i("SalesOrgMaterialsList", "empty");

                }
            }
        });


    }

    private void executeShades(String tag) throws ExecutionException, InterruptedException {
        // Returns when the fragment is detached, because the steps below need an activity.
        if (getActivity() == null) {
            return;
        }
        // isExecute is reset to false only in the offline branch below, after the grid is updated
        // on the UI thread.
        isExecute = true;

        mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);

        boolean isOnline = Utility.isInternetconnected(getActivity());
        if (isOnline) {
            getAzureShades(tag);
        } else {
            // Offline, shades come only from the local store for this shade card.
            Query mShadesQuery = QueryOperations.field("shade_card_id").eq(QueryOperations.val(tag));
            List<CoatsShades> mShadesItems = mCoatsShades.read(mShadesQuery).get();

            shadesArray = new ArrayList<Shades>();

            for (CoatsShades shades : mShadesItems) {
                // Every shade is tagged with the article text as it reads when the list is built.
                String article_name = articleAutoTextView.getText().toString();
                String shade_code = shades.getCoats_shade_code();
                String shadeId = shades.getId();
                shadesArray.add(new Shades(article_name, tag, shade_code, "", mBrandName, mBrandId, mFinishId, mLengthId, shadeId, null));
            }


            OrderFormFragmentNew.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                    shadesAdapter.setOnShadeChangeListener(OrderFormFragmentNew.this);
                    gridview.setAdapter(shadesAdapter);
                    displayShades();
                    isExecute = false;
                }
            });
        }
    }

    private void testingQuery() {
        String DATABASE_NAME = new UserSharedPreference(OrderFormFragmentNew.mActivity).getDatabaseName();
        // Opens the local store with version 3, the same version getShiptoParties uses.
        SQLiteLocalStore mLocalStore = new SQLiteLocalStore(OrderFormFragmentNew.mClient.getContext(), DATABASE_NAME, null, 3);
        SQLiteDatabase mSqLiteDatabase = mLocalStore.getReadableDatabase();
        Cursor cr = mSqLiteDatabase.rawQuery("select * from coats_sap_ccinvoices", null);

        if (cr != null && cr.getCount() > 0) {
            Log.i("Invoice Records", "size: " + cr.getCount());
        }
        cr.close();
        mSqLiteDatabase.close();
    }

    private void insertOrderFormReseller(final ArrayList<OrderItem> orderItemsLocal, final String clickFrom) {
        final int requestUserId = new UserSharedPreference(getActivity()).getUserId();


        // fromScreen must be non-null here; only the exact value "drafts" marks this as a draft
        // update.
        if (fromScreen.equals("drafts")) {
            Log.i("existing draft", "" + orderHeader.getId());
            isDraftsUpdate = true;
        } else {
            isDraftsUpdate = false;
        }

        Log.i("", "" + orderHeader.getCustomer_id());

        //status-save=1  , status-proceed = 2
        if (clickFrom.equals("save"))
            orderHeader.setStatus_id(1);
        else
            orderHeader.setStatus_id(2);


        // These header fields are reset to fixed values on every save or proceed, including for an
        // existing draft.
        orderHeader.setSource_id(9);
        orderHeader.setCreated_user_id(requestUserId);
        orderHeader.setRequester_id(requestUserId);
        orderHeader.setSo_number("0");
        orderHeader.setCurrency("");
        orderHeader.setSurcharge_value("");
        orderHeader.setDiscount_value("");
        orderHeader.setNet_value("0.0");
        orderHeader.setOrder_no("0");
        orderHeader.setOrder_line(0);
        orderHeader.setBulk_order_id(0);


        runAsyncTask(new AsyncTask<Void, String, String>() {

            public android.app.AlertDialog progressDialog;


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

                    // The customer id is parsed as an Integer and the first matching customer
                    // supplies the sales org. No match throws before any header or line is
                    // written.
                    Query customerId = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getCustomer_id())));
                    List<coats_customers> coats_customersList = mCoatsCustomersSync.read(customerId).get();
                    orderHeader.setSales_org_id(Integer.parseInt(coats_customersList.get(0).getSales_org_id()));
                    // The line count is the number of items being written, replacing the 0 set
                    // above.
                    orderHeader.setOrder_line(orderItemsLocal.size());

                    publishProgress("Inserting Bulk Orders data");

                    CoatsResellerBulkOrders coatsResellerBulkOrders = null;

                    // A header that already has an id is updated; otherwise the inserted record is
                    // kept so its generated id and status feed the lines.
                    if (orderHeader.getId() != null) {
                        AzureUtilities.updateResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                    } else {
                        coatsResellerBulkOrders = AzureUtilities.insertResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);

                    }

                    publishProgress("Inserting Bulk Order Lines data");

                    for (int i = 0; i < orderItemsLocal.size(); i++) {
                        OrderItem orderItem = orderItemsLocal.get(i);
                        CoatsResellerBulkOrderLines coatsResellerBulkOrderLines;


                        boolean isInsert = false;

                        // Lines attach to the newly inserted header's id when an insert happened;
                        // otherwise they reuse the existing header id, so an updated draft keeps
                        // its lines.
                        String generatedOrderId = (null != coatsResellerBulkOrders) ? coatsResellerBulkOrders.getId() : orderHeader.getId();

                        int drafts_order_status = (null != coatsResellerBulkOrders) ? coatsResellerBulkOrders.getStatus_id() : orderHeader.getStatus_id();


                        // Line id resolution: use the item's own id, else look up an existing line
                        // by order id and material number, and insert only when neither exists. A
                        // repeated save therefore updates lines instead of duplicating them.
                        String orderLineId = orderItem.getOrderLineId();
                        if (null == orderLineId) {
                            orderLineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, generatedOrderId, orderItem.getMaterial_num());
                            if (null == orderLineId) {
                                isInsert = true;
                            }
                        }

                        int cc_invoice_val = 0, host_invoice_val = 0;
                        int shipped = 0;


                        int line_no = orderItem.getLine_no() == 0 ? 0 : orderItem.getLine_no();

                        String salesOrgId = new UserSharedPreference(getContext()).getSalesOrgId();

                        // The first material matching sales org and article supplies both ids. If
                        // none matches, get(0) throws and the remaining lines are skipped, while
                        // lines already written stay written.
                        Query material_no = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and().field("article").eq(QueryOperations.val(orderItem.getArticle_no()));
                        List<SalesOrgMaterials> salesorgMaterialId = mSalesOrgMaterials.read(material_no).get();
                        int sales_org_materials_id = Integer.parseInt(salesorgMaterialId.get(0).getId());
                        int ticket_id = Integer.parseInt(salesorgMaterialId.get(0).getTicket_id());

                        coatsResellerBulkOrderLines = new CoatsResellerBulkOrderLines(orderLineId, "", generatedOrderId, line_no, sales_org_materials_id, orderItem.getBrandId()
                                , ticket_id, orderItem.getLengthId(), orderItem.getFinishId(), orderItem.getShadeId(), Utility.getTodayDateForOrderFormat(), orderItem.getMaterial_num(),
                                orderItem.getQuantity(), shipped, "" + orderItem.getNet_value(), 0, cc_invoice_val, host_invoice_val, drafts_order_status);

                        if (isInsert) {
                            AzureUtilities.insertResellerDataOrderLines(mCoatsBulkOrderLines, coatsResellerBulkOrderLines);
                        } else {
                            AzureUtilities.updateResellerDataOrderLines(mCoatsBulkOrderLines, coatsResellerBulkOrderLines);
                        }
                    }

                } catch (Exception e) {
                    // Any failure ends the loop here, but onPostExecute still runs, so the screen
                    // changes and a push is triggered for whatever was written.
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (clickFrom.equals("proceed")) {
                    OrderConfirmationFragment draftsFragment = new OrderConfirmationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_order_confirmed", true);
                    bundle.putBoolean("isOrderFromHistory", isFromOrderHistory);
                    draftsFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, draftsFragment, "order_form_confirm").addToBackStack("order_form_confirm").commit();
                } else {
                    // Clears the named back-stack entries and then one more entry if any remain,
                    // so the drafts screen replaces the form rather than stacking on it.
                    fragmentManager.popBackStack("home", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.popBackStack("order_form", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.popBackStack("drafts_order", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (!(fragmentManager.getBackStackEntryCount() <= 0))
                        Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
                    ((AppCompatActivity) OrderFormFragmentNew.mActivity).getSupportActionBar().setTitle(R.string.draft_orders);

                    DraftsFragment draftsFragment = new DraftsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_order_saved", true);
                    draftsFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, draftsFragment).commit();
                }

                // The flag is cleared before the push, and the push runs after both save and
                // proceed.
                AzureUtilities.isSplashScreen = false;
                AzureUtilities.triggerDataPush(OrderFormFragmentNew.mClient, OrderFormFragmentNew.this.getActivity());
            }
        });

    }


    /**
     * From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel,
     * whereas plain execute runs tasks one after another.
     */
    @SuppressLint("NewApi")
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        if (Build.VERSION.SDK_INT >= 11/*HONEYCOMB*/) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            return task.execute(new Void[0]);
        }
    }

    private void getShiptoParties() {

        try {
            String DATABASE_NAME = new UserSharedPreference(OrderFormFragmentNew.mActivity).getDatabaseName();
            SQLiteLocalStore mLocalStore = new SQLiteLocalStore(OrderFormFragmentNew.mClient.getContext(), DATABASE_NAME, null, 3);
            SQLiteDatabase mSqLiteDatabase = mLocalStore.getReadableDatabase();
            // The customer id comes from user preferences, not from the order header.
            String SQLquery = ("select * from coats_ship_to_parties where customer_id = " + new UserSharedPreference(getActivity()).getCustomerId());
            Cursor cursor = mSqLiteDatabase.rawQuery(SQLquery, null);
            String selSipParty = null;
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {

                        String ship_to_party_name1 = cursor.getString(cursor.getColumnIndex("ship_to_party_name"));

                        String address_line1 = cursor.getString(cursor.getColumnIndex("address_line1"));
                        String address_line2 = cursor.getString(cursor.getColumnIndex("address_line2"));
                        String street = cursor.getString(cursor.getColumnIndex("street"));
                        String city = cursor.getString(cursor.getColumnIndex("city"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String zip_code = cursor.getString(cursor.getColumnIndex("zip_code"));

                        String id_shipTo = cursor.getString(cursor.getColumnIndex("id"));
                        // Ship-to ids are compared as strings against the header's id. If several
                        // rows match, the last one wins.
                        if (id_shipTo.contentEquals("" + orderHeader.getShip_to_party_id())) {
                            selSipParty = ship_to_party_name1;
                        }

                        // For parts "a1","a2","st","c","s","z" this gives "a1,a2,st,\nc,s,z,". A
                        // null column appears as "null".
                        String ship_address = address_line1 + "," + address_line2 + "," + street + ",\n" + city + "," + state + "," + zip_code + ",";
                        ship_to_party_name.add(ship_to_party_name1);
                        // Names and addresses are appended together, so the same index refers to
                        // the same party in both lists.
                        ship_add.add(ship_address);

                        cursor.moveToNext();
                    }
                }

                stringArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, ship_to_party_name);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                shipToParty.setAdapter(stringArrayAdapter);
                cursor.close();
                finalSelShipParty = selSipParty;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The selection is changed only when the header's ship-to party was found.
                        // Otherwise the spinner keeps its default item.
                        if (ship_to_party_name.size() > 0 && finalSelShipParty != null) {
                            spinnerPosition = stringArrayAdapter.getPosition(finalSelShipParty);
                            shipToParty.clearFocus();
                            shipToParty.setSelection(spinnerPosition);
                            shipToParty.getSelectedItem().toString();
                        }
                    }
                });

            }
            cursor.close();
            mSqLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
