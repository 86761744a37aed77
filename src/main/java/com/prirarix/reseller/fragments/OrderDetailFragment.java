/*
 * Shows the lines of a past bulk order and rebuilds them into a new order that opens in the order
 * form. On creation the fragment reads the order header and lines from its arguments. It loads
 * buyer names from the local SQLite store, fills the static ship-to-party and brand maps in a
 * background task, and downloads the order's lines when none were passed. Pressing the re-order
 * button checks free space, then joins the local line, shade, shade card and brand tables per
 * article and checks each article against the sales org's materials. When nothing can be built,
 * the order's shades are pulled from the server and the button is clicked again once. Several
 * fields are public static, so they can be read from outside and outlive a single fragment
 * instance.
 */
package com.prirarix.reseller.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.OrderDetailListItemAdapter;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.SQLiteLocalStoreSingleton;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Fragment for one past order's detail and re-order. It needs arguments holding the header list,
 * the line list, the order_type string and the isOrderFromHistory flag.
 */
public class OrderDetailFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so getPricipalBuyer and onClickReorder can
     * rely on it. Being static, it holds whichever activity attached a fragment of this class most
     * recently.
     */
    private static Activity mActivity;
    private MobileServiceClient mClient;
    /**
     * Ship-to-party names keyed by numeric id. The map is static, so entries from earlier loads
     * stay, and a later load with the same id overwrites that entry.
     */
    public static HashMap<Integer, String> shipPartyList = new HashMap<>();
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    /**
     * Plain server table, not a sync table, so queries through it go to the server instead of the
     * local store; downloadIntialAppData_new uses it to look up shades by id.
     */
    private MobileServiceTable<CoatsShades> mCoatsShades_load;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    public static String cDate;
    private EditText poNoEdit;
    private boolean isOrderFromHistory;
    private TextView creationDate;
    /**
     * Static reference to this screen's option row, replaced each time a view is created.
     */
    public static LinearLayout option_LL;
    /**
     * Buyer names keyed by business_principal_id, filled synchronously by getPricipalBuyer from
     * the local store.
     */
    public static HashMap<Integer, String> buyerList = new HashMap<Integer, String>();
    private Button reOrder;
    private ProgressDialog progressDialog;
    public static String shipParty;
    public static String principalBuyer;
    public static String poNO;
    OrderItem order;
    /**
     * Header list from the arguments; only element 0 is ever read here. onClickReorder swaps in a
     * new list holding the reset copy of the header.
     */
    public static ArrayList<CoatsResellerBulkOrders> orderItemArrayHeader = new ArrayList<>();
    /**
     * Starts as the lines passed in the arguments and is replaced by orderLinesDownload when that
     * list was empty. Both adapter-building callbacks read the current value of this field.
     */
    private ArrayList<CoatsResellerBulkOrderLines> orderItemArrayLines = new ArrayList<>();
    private OrderDetailListItemAdapter ordersDetailAdapter;
    private RecyclerView rvPreview;
    private Bundle bundle;
    /**
     * False on every new instance, so screen tracking is sent once per instance, and only when
     * there is no saved state.
     */
    private boolean mAlreadyLoaded;
    /**
     * Brand names keyed by numeric brand id, filled alongside shipPartyList in getShipToParty.
     */
    public static HashMap<Integer, String> brandsMAp = new HashMap<>();
    /**
     * True only while the automatic retry after downloadIntialAppData_new is in flight. A second
     * empty build then shows a message instead of starting another download.
     */
    private boolean mShadeRetried;

    /**
     * Wires the sync tables, starts the buyer, ship-to-party and order-line loads, and sets up the
     * re-order button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets this fragment take part in the options menu, so onPrepareOptionsMenu is called.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_order_history_detail, container, false);
        rvPreview = (RecyclerView) view.findViewById(R.id.recyclerView_order_detail);
        bundle = getArguments();
        // Passed on to the order form and to the screen label, so it must be read before either is
        // used.
        isOrderFromHistory = bundle.getBoolean("isOrderFromHistory", false);
        mClient = AzureServiceClient.getClient(getActivity());
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        mCoatsBrands = mClient.getSyncTable("coats_brands", CoatsBrands.class);
        mCoatsShadeCardsPlants = mClient.getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);

        mCoatsShadeCards = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards", CoatsShadeCards.class);
        mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);
        // The same shades table is opened twice: as a sync table for local reads and incremental
        // pulls, and as a server table for direct lookups by shade id.
        mCoatsShades_load = AzureServiceClient.getClient(getActivity()).getTable("coats_shades", CoatsShades.class);

        // Buyer names are read synchronously here, before the asynchronous ship-to-party task is
        // queued. getShipToParty's onPreExecute shows its progress dialog at once, because the
        // task is started from the main thread.
        getPricipalBuyer();
        getShipToParty();

        // Casts without a check; the arguments must hold ArrayLists under these keys, or the size
        // logs below throw on null.
        orderItemArrayHeader = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("ORDER_header");
        orderItemArrayLines = (ArrayList<CoatsResellerBulkOrderLines>) getArguments().getSerializable("order_lines");
        Log.i("Header Length:", orderItemArrayHeader.size() + "");
        Log.i("Lines Length:", orderItemArrayLines.size() + "");
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        reOrder = (Button) view.findViewById(R.id.butt_reorder);
        // An empty line list means the lines still have to come from the server;
        // orderLinesDownload builds its query from header element 0, so the header must not be
        // empty.
        if (orderItemArrayLines.size() == 0) {
            if (Utility.isInternetconnected(getContext())) {
                new orderLinesDownload().execute();
            } else {
                // Offline with no lines, the re-order button is dimmed and disabled, because
                // onClickReorder would find no local lines to build from.
                reOrder.setAlpha(0.5f);
                reOrder.setEnabled(false);
                new CustomToast(getActivity()).showToast("You are in offline, please connect internet and download the line items");
            }
        }

        poNoEdit = (EditText) view.findViewById(R.id.edit_po_no_preview);
        creationDate = (TextView) view.findViewById(R.id.creation_date_preview_val);
        option_LL = (LinearLayout) view.findViewById(R.id.option_LL);

        // A restored instance skips screen tracking, so returning to this screen does not count it
        // twice.
        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            String order_type_screen;
            order_type_screen = "re-order";
            String screenName = Utility.getScreenLabel(order_type_screen, 1, getActivity(), isOrderFromHistory);
            Utility.addScreenTracking(screenName, getActivity(), true);
        }
        //Click listener
        setClickListener();
        return view;
    }

    /**
     * Stores the activity in the static field before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    /**
     * Routes each button press through a free-space check. The view passed on is the button
     * itself, which later retries call performClick on.
     */
    private void setClickListener() {
        reOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With too little free space the user is asked first, and onClickReorder runs only
                // if they choose Proceed.
                if (Utility.checkAvailableSpace(getActivity())) {
                    onClickReorder(v);
                } else {
                    showMemoryWarning(v);
                }

            }
        });

    }

    /**
     * Resets the custom action bar title each time the fragment resumes, for example when
     * returning from the order form.
     */
    @Override
    public void onResume() {
        super.onResume();
        // From the dashboard the fixed last-order title is used. Otherwise the order_type argument
        // must be present, or toUpperCase fails on null.
        if (bundle != null && bundle.getBoolean("is_Dashboard")) {
            CustomActionBar.initActionBar(getActivity().getResources().getString(R.string.last_order).toUpperCase(), 16);
        } else {
            // For example, an order_type of "Re-Order" gives the title "RE-ORDER".
            CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(), 16);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed here without any action, so the activity does not handle
        // it either.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu must contain action_new_order, or findItem returns null and this line throws.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }

    /**
     * Loads ship-to-party and brand names in the background, then builds the line list adapter on
     * the main thread. The fragment's progressDialog field is created here and reused later by
     * downloadIntialAppData_new.
     */
    private void getShipToParty() {

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Assigns the shared field, so this dialog object is the one downloadIntialAppData
                // and downloadIntialAppData_new show and dismiss later.
                progressDialog = new CustomProgressDialog(getContext());
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    UserSharedPreference uPref = new UserSharedPreference(getContext());
                    int customerId = uPref.getCustomerId();
                    // Reads the ship-to parties for the logged-in customer id stored in shared
                    // preferences.
                    List<ShipToParties> shiptoPartyResults = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync, customerId);
                    Log.i("ShipPart  list ", shiptoPartyResults.size() + "");
                    if (shiptoPartyResults.size() > 0) {
                        for (ShipToParties listItem : shiptoPartyResults) {
                            // Ids are parsed as integers; a non-numeric id throws, the catch below
                            // ends the loop and skips the brand load, and onPostExecute still
                            // runs.
                            shipPartyList.put(Integer.parseInt(listItem.getId()), listItem.getShip_to_party_name());
                        }
                    }
                    // Brand names load only after every ship-to party was parsed without an
                    // exception.
                    List<CoatsBrands> brands_results = AzureUtilities.getBrands(mCoatsBrands);
                    Log.i("ShipPart  list ", shiptoPartyResults.size() + "");
                    if (brands_results.size() > 0) {
                        for (CoatsBrands listItem : brands_results) {
                            brandsMAp.put(Integer.parseInt(listItem.getId()), listItem.getBrand_name());
                        }
                    }
                } catch (Exception e) {
                    Log.d("Shipparty", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The adapter is built here and again in orderLinesDownload from the same field.
                // If the download finishes first, this picks up the downloaded lines; if it
                // finishes later, the download replaces the empty list shown here.
                progressDialog.dismiss();
                //** Initializing Data to Adapter
                ordersDetailAdapter = new OrderDetailListItemAdapter(orderItemArrayLines, getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                rvPreview.setLayoutManager(layoutManager);
                rvPreview.setItemAnimator(new DefaultItemAnimator());
                // *** Adapter Set
                rvPreview.setAdapter(ordersDetailAdapter);
                // The list sits inside an outer scrolling layout, so its own nested scrolling is
                // turned off.
                rvPreview.setNestedScrollingEnabled(false);


            }
        });
    }

    /**
     * Runs on the calling thread, here the main thread, and fills buyerList from the local store's
     * join of customer principals to business principals for the current customer.
     */
    private void getPricipalBuyer() {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            UserSharedPreference uPref = new UserSharedPreference(mActivity);
            String dbName = uPref.getDatabaseName();
            // Opens the local store database named in preferences at schema version 3. It is
            // closed in the finally block, along with the cursor.
            db = new SQLiteLocalStore(mClient.getContext(), dbName, null, 3).getReadableDatabase();

            UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());

            // The customer id is an int joined into the SQL, for example customer 42 gives "WHERE
            // A.customer_id= 42;".
            c = db.rawQuery("select DISTINCT B.id, B.business_principal_name, B.business_principal_no, A.business_principal_id from coats_customers_business_principals as A JOIN coats_business_principals as B on A.business_principal_id = B.id WHERE A.customer_id= " + userSharedPreference.getCustomerId() + ";", null);

            // Walks every row, so buyers linked to the customer more than once keep one entry per
            // principal id.
            if (c.moveToFirst()) {
                while ((c.isAfterLast() == false)) {
                    int id = c.getInt(c.getColumnIndex("business_principal_id"));
                    String name = c.getString(c.getColumnIndex("business_principal_name"));
                    buyerList.put(id, name);
                    c.moveToNext();
                }
            }
            // Any exception is printed and leaves buyerList with whatever rows were added before
            // it.
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
    }

    /**
     * Pulls shade cards and reads the sales org's materials in the background, then clicks the
     * given view again if any materials exist. It depends on the progressDialog field already
     * created by getShipToParty.
     */
    private void downloadIntialAppData(final View v) {
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog.setMessage("Data getting loaded");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                progressDialog.setMessage(values[0]);

            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    UserSharedPreference uPre = new UserSharedPreference(getActivity());
                    String plantId = uPre.getPlantId();
                    String salesOrgId = uPre.getSalesOrgId();

                    Query query_sales;
                    // With a plant id, materials are filtered by both sales org and plant; with
                    // none, by sales org alone.
                    if (plantId != null && plantId != "") {
                        query_sales = QueryOperations.field("sales_org_id").eq(salesOrgId).and().field("plant_id").eq(plantId);
                    } else {
                        query_sales = QueryOperations.field("sales_org_id").eq(salesOrgId);
                    }

                    // Blocks this worker thread until every shade card and shade pull started
                    // inside has finished, so the material read runs after them.
                    downloadShadeCards();
                    final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(query_sales).get();

                    // The dismissal and click are view work, so they are posted to the main
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (results.size() != 0) {
                                // Repeats the click that led here, now that materials exist
                                // locally.
                                v.performClick();
                            } else {
                                Log.i("SalesOrgMaterialsList", "empty");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    progressDialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Starts a task taking no parameters and returns it, so callers can wait on it with get().
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        // From API 11 the default execute runs tasks one at a time; the thread pool lets this task
        // run alongside other AsyncTasks instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= 11) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            return task.execute(new Void[0]);
        }
    }

    /**
     * Pulls shade cards and shades for the plant in preferences. It waits on each pull, so it must
     * run off the main thread; here downloadIntialAppData's doInBackground calls it. It returns
     * true even when a pull was interrupted or failed.
     */
    private boolean downloadShadeCards() {

        try {
            UserSharedPreference uPref = new UserSharedPreference(getContext());
            String plantId = uPref.getPlantId();

            ArrayList<Query> queryList = new ArrayList<>();
            ArrayList<Query> queryList1 = new ArrayList<>();

            // Reads, from the local store, the links between the user's plant and its shade cards.
            Query query = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId));
            List<CoatsShadeCardsPlants> results = mCoatsShadeCardsPlants.read(query).get();

            // One shade_card_id query per linked card; for example, two linked cards 3 and 8 give
            // two queries, one for 3 and one for 8.
            for (CoatsShadeCardsPlants result : results) {
                String result_card_id = result.getShade_card_id();

                Query queryShadeCard = QueryOperations.field("shade_card_id").eq(QueryOperations.val(result_card_id));

                queryList1.add(queryShadeCard);

            }

            for (Query q : new QueryHelper().getQueryList(queryList)) {
                syncShadeCards(q).get();
            }

            // Each batch is pulled into the local shade table, and get() waits for that pull
            // before the next one starts.
            for (Query q : new QueryHelper().getQueryList(queryList1)) {
                syncShades(q).get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Downloads this order's lines from the server into the local store, then reads them back and
     * shows them. It has its own progress dialog, separate from the fragment's field.
     */
    private class orderLinesDownload extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task object is created, so header element 0 must already be set; only
         * lines with a status above 1 are fetched.
         */
        Query q = QueryOperations.field("order_id").eq(QueryOperations.val(orderItemArrayHeader.get(0).getId())).and().field("status_id").gt(1);
        CustomProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // pull stores up to 1000 matching lines in the local sync table; read then returns
                // them from that local table.
                mCoatsBulkOrderLines.pull(q.top(1000)).get();
                // If the pull or read fails, the exception is printed and the field keeps its
                // earlier, empty list.
                orderItemArrayLines = (ArrayList<CoatsResellerBulkOrderLines>) mCoatsBulkOrderLines.read(q).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Rebuilds the adapter from the downloaded lines; see the adapter note in
            // getShipToParty for how the two builds interact.
            progressDialog.dismiss();
            //** Initializing Data to Adapter
            ordersDetailAdapter = new OrderDetailListItemAdapter(orderItemArrayLines, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            rvPreview.setLayoutManager(layoutManager);
            rvPreview.setItemAnimator(new DefaultItemAnimator());
            // *** Adapter Set
            rvPreview.setAdapter(ordersDetailAdapter);
            rvPreview.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Starts a pull of shade cards matching the query and returns the task, so the caller can wait
     * for it with get(). Failures are only logged.
     */
    private AsyncTask<Void, Void, Void> syncShadeCards(final Query q) {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // Caps each pull at 1000 rows; rows beyond that are not fetched by this call.
                    mCoatsShadeCards.pull(q.top(1000)).get();
                } catch (Exception e) {
                    Log.d("runAsyncTask Exception", e.toString());
                }
                return null;
            }
        });
    }

    /**
     * Starts a pull of shades matching the query and returns the task for the caller to wait on.
     * The log reads back the local rows that now match.
     */
    private AsyncTask<Void, Void, Void> syncShades(final Query q) {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // Pulls up to 1000 shades into the local store, then counts what the local
                    // table holds for the same query.
                    mCoatsShades.pull(q.top(1000)).get();
                    Log.d("bis", "total result size coatsShades New=" + mCoatsShades.read(q).get().size());
                } catch (Exception e) {
                    Log.d("Azure Sync failed", e.toString());
                }
                return null;
            }
        });
    }


    /**
     * Fetches from the server the shades used by the given order, then the shade cards they belong
     * to, and clicks the view again. This is how an empty re-order build gets its one retry. It
     * depends on the progressDialog field created by getShipToParty.
     */
    private void downloadIntialAppData_new(final View v, final String order_id) {
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Reuses the fragment's dialog field; its onPostExecute dismisses it when
                // doInBackground returns.
                progressDialog.setMessage("Data getting loaded");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                progressDialog.setMessage(values[0]);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();

            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Distinct shade ids of the order's local lines; the order id is bound as a
                    // parameter.
                    String query = "select distinct shade_id  from coats_reseller_bulk_order_line where order_id = ?";
                    ArrayList<Query> shadeIds = new ArrayList<Query>();
                    List<Integer> pullingDataSInce = new ArrayList<Integer>();
                    // Reads from the shared local store instance, not from a newly opened
                    // database.
                    Cursor c = SQLiteLocalStoreSingleton.getInstance(getActivity()).getReadableDatabase().rawQuery(query, new String[]{order_id});


                    // No local lines means nothing to fetch, so the user is told and the task ends
                    // without retrying the click.
                    if (c != null && c.getCount() > 0) {

                        if (c.moveToFirst()) {
                            while ((c.isAfterLast() == false)) {
                                String shadeId = c.getString(c.getColumnIndex("shade_id"));
                                // One id query per shade; for example, lines using shades 11, 11
                                // and 12 give queries for 11 and 12, because the SQL is distinct.
                                Query q = QueryOperations.field("id").eq(QueryOperations.val(shadeId));
                                shadeIds.add(q);
                                c.moveToNext();
                            }
                        }

                        c.close();
                    } else {
                        if (c != null) c.close();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                new CustomToast(getActivity()).showToast("No Odrer Line items found for this Order");
                            }
                        });
                        // Returning here still runs onPostExecute, which dismisses the dialog
                        // again.
                        return null;
                    }
                    Log.d("bis", "shade_ids = " + shadeIds.size());
                    // Each batch of id queries goes to the server table, and get() blocks until
                    // the rows arrive.
                    for (Query q : new QueryHelper().getQueryList(shadeIds)) {
                        List<CoatsShades> coatsShades = mCoatsShades_load.execute(q).get();
                        for (CoatsShades shade : coatsShades) {
                            // Collects the shade card of each shade found; shade_card_id must
                            // parse as an integer, or the catch below ends the task.
                            pullingDataSInce.add(Integer.valueOf(shade.getShade_card_id()));
                        }
                    }
                    // Passing through a HashSet removes repeated card ids but does not keep their
                    // order; for example, [5, 5, 7] becomes 5 and 7 in any order.
                    Set<Integer> set = new HashSet<Integer>();
                    set.addAll(pullingDataSInce);
                    pullingDataSInce.clear();
                    pullingDataSInce.addAll(set);

                    Query query_shades = null;
                    // Each card is pulled on its own, incrementally where a last-update time was
                    // stored for it.
                    for (int shadecard_id : pullingDataSInce) {
                        // The time is stored per card under Constant.coatsShades, an underscore
                        // and the card id; card 42 uses that constant followed by "_42".
                        String time = Utility.getLastUpdateTime(getActivity(), Constant.coatsShades + "_" + shadecard_id);
                        query_shades = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadecard_id)).top(1000);
                        String order_time = Utility.getTodayDateForOrderFormat();
                        // With no stored time, up to 1000 shades of the card are pulled; with a
                        // time, only shades whose updatedAt is later than it.
                        mCoatsShades.pull(time == null ? query_shades : QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadecard_id)).and().field("updatedAt").gt(QueryOperations.val(time)).top(1000)).get();
                        // Records, under the same per-card key, the date taken before this pull,
                        // so the next pull for that card asks only for rows updated after it.
                        Utility.incrementalShadeDateUpdate(mClient, Constant.coatsShades + "_" + shadecard_id, new UserSharedPreference(getActivity()).getDatabaseName(), order_time);

                    }
                    // Reads locally with the query of the last card in the loop, so a non-empty
                    // result shows that at least that card's shades are now stored.
                    final List<CoatsShades> results = mCoatsShades.read(query_shades).get();

                    // The retry click must run on the main thread, so the decision is posted
                    // there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (results.size() != 0) {
                                // Waits 3000 ms on the main thread before dismissing the dialog
                                // and repeating the click.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // Marks the retry, so that if the next build is still
                                        // empty onClickReorder shows a message instead of
                                        // downloading again.
                                        mShadeRetried = true;
                                        // The view is the re-order button, so this goes through
                                        // the free-space check and onClickReorder again.
                                        v.performClick();

                                    }
                                }, 3000);

                            } else {
                                Log.i("SalesOrgMaterialsList", "empty");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    progressDialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Asks whether to continue the re-order despite low free space. Proceed runs onClickReorder
     * with the same view; Cancel leaves this screen for the dashboard.
     */
    public void showMemoryWarning(final View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle(Html.fromHtml("<font color='#005da9' >Memory Warning</font>"))
                .setMessage("Device memory is very low. Your order might not get saved. Do you still want to proceed?")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onClickReorder(view);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Replaces the main frame with the dashboard without adding to the back
                        // stack, so Back does not return here.
                        DashboardFragment fragment = new DashboardFragment();
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        manager.beginTransaction()
                                .replace(R.id.activity_frame, fragment).commit();


                    }
                })
                .show();
    }

    /**
     * Builds the re-order from the local store and opens the order form, shows a removed-materials
     * dialog, or starts the one-time shade download. The work is posted with a 200 ms delay, so
     * the progress dialog is shown before it starts.
     */
    public void onClickReorder(final View v) {
        // Sets the order form's static flag before any path below runs, including paths that do
        // not open the form.
        OrderFormFragmentNew.isOrderForm = true;

        // This local dialog shadows the fragment's progressDialog field; only this one is
        // dismissed in this method.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        Handler handler = new Handler();
        // The runnable runs on the main thread, so the database queries and the blocking
        // sync-table reads below all run there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String shipPartyName = "";
                String shipPartyAddress = "";
                String poNoString = "";
                String principalBuyerName = "";
                String shadeSelected = "";
                String shadeCardCode = "";
                String materialNoAll = "";

                LinkedHashMap<String, Shades> listOfShades;
                ArrayList<Articles> materialItems = new ArrayList<>();
                int notAvailableInThisPlant = 0;
                Log.i("orderItemArrayHead size", "size:" + orderItemArrayHeader.size());
                Log.i("orderItemArrayHead Obj", "size: " + orderItemArrayHeader.get(0).getPo_number());
                // Only header element 0 is used; an empty header list makes this line throw.
                CoatsResellerBulkOrders order = orderItemArrayHeader.get(0);

                String order_id = order.getId();
                // A header without an id cannot be matched to local lines, so nothing is built and
                // only a log line is written.
                if (order_id != null) {
                    Log.i("Order Id", order_id);

                    int shipPartyId = order.getShip_to_party_id();
                    int buyerId = order.getBuyer_id();


                    SQLiteDatabase db = null;
                    Cursor shipParty = null, buyer = null, c = null, bulkOrderLineCursor = null;
                    try {
                        db = new SQLiteLocalStore(mClient.getContext(), new UserSharedPreference(mActivity).getDatabaseName(), null, 3).getReadableDatabase();
                        // Both ids are ints joined into the SQL; for example, ship-to party 7
                        // gives "where id = 7".
                        String selectQuery_shipParty = "select * from coats_ship_to_parties where id = " + shipPartyId;
                        String selectQuery_buyer = "select * from coats_business_principals where id = " + buyerId;

                        shipParty = db.rawQuery(selectQuery_shipParty, null);
                        buyer = db.rawQuery(selectQuery_buyer, null);


                        // If several rows match, the last row's name and address are kept.
                        if (shipParty != null && shipParty.getCount() > 0) {
                            if (shipParty.moveToFirst()) {
                                while ((shipParty.isAfterLast() == false)) {
                                    shipPartyName = shipParty.getString(shipParty.getColumnIndex("ship_to_party_name"));
                                    String addressLine1 = shipParty.getString(shipParty.getColumnIndex("address_line1"));
                                    String addressLine2 = shipParty.getString(shipParty.getColumnIndex("address_line2"));
                                    String street = shipParty.getString(shipParty.getColumnIndex("street"));
                                    String city = shipParty.getString(shipParty.getColumnIndex("city"));
                                    String state = shipParty.getString(shipParty.getColumnIndex("state"));
                                    String zip_code = shipParty.getString(shipParty.getColumnIndex("zip_code"));
                                    // Null columns become the text "null"; for example, parts A,
                                    // B, S, C, ST and Z give "A,B,S,\nC,ST,Z," with a line break
                                    // before the city and a trailing comma.
                                    shipPartyAddress = addressLine1 + "," + addressLine2 + "," + street + ",\n" + city + "," + state + "," + zip_code + ",";

                                    shipParty.moveToNext();
                                }
                            }
                        }


                        if (buyer != null && buyer.getCount() > 0) {
                            if (buyer.moveToFirst()) {
                                while ((buyer.isAfterLast() == false)) {
                                    principalBuyerName = buyer.getString(buyer.getColumnIndex("business_principal_name"));
                                    buyer.moveToNext();
                                }
                            }
                        }


                        // Groups the order's local lines by article, so there is one row per
                        // article; coats_material_no comes from one of that article's lines.
                        String query = "select * from coats_reseller_bulk_order_line where order_id = ? group by article_id";
                        c = db.rawQuery(query, new String[]{order_id});

                        if (c != null && c.getCount() > 0) {

                            if (c.moveToFirst()) {
                                Log.i("Article record Records", "size: " + c.getCount());
                                // Counts rows across all articles rather than per article, so only
                                // the very first joined line of the whole order sets
                                // shadeSelected.
                                int rowIndex = 0;

                                while ((c.isAfterLast() == false)) {
                                    String articleId = c.getString(c.getColumnIndex("article_id"));
                                    String materialNo = c.getString(c.getColumnIndex("coats_material_no"));
                                    String materialName = "";
                                    int totalQuantity = 0;
                                    String brandName = "";
                                    String finishId = "";
                                    String lengthId = "";
                                    String brandId = "";
                                    boolean articleNotAvailable = false;

                                    // Inner joins drop any line whose shade, shade card or brand
                                    // is not stored locally, and only lines with a status above 1
                                    // are kept. An article whose lines all drop out is neither
                                    // built nor flagged, which is how the build can end up empty.
                                    bulkOrderLineCursor = db.rawQuery("select tbl_bulk_order.id, tbl_bulk_order.order_id, tbl_bulk_order.article_id, tbl_bulk_order.brand_id, tbl_bulk_order.ticket_id, " +
                                            "tbl_bulk_order.shade_id, tbl_bulk_order.coats_material_no, tbl_bulk_order.ordered_quantity, tbl_bulk_order.adjusted_quantity, tbl_bulk_order.produced_quantity, " +
                                            "tbl_bulk_order.price, tbl_bulk_order.finish_id, tbl_bulk_order.length_id, " +
                                            "tbl_shade.shade_card_id, tbl_shade.shade_code, tbl_shade.shade_position," +
                                            "tbl_shade_card.shade_card_name, tbl_shade_card.shade_card_code, tbl_brands.brand_name " +
                                            "from coats_reseller_bulk_order_line as tbl_bulk_order join coats_shades as tbl_shade on tbl_bulk_order.shade_id = tbl_shade.id " +
                                            "join coats_shade_cards as tbl_shade_card on tbl_shade.shade_card_id = tbl_shade_card.id " +
                                            "join coats_brands as tbl_brands on tbl_brands.id = tbl_bulk_order.brand_id " +
                                            "where tbl_bulk_order.order_id = ? and tbl_bulk_order.article_id = ? and tbl_bulk_order.status_id > 1", new String[]{order_id, articleId});

                                    // An empty join leaves this article out of materialItems and
                                    // out of the removed-materials message.
                                    if (bulkOrderLineCursor != null && bulkOrderLineCursor.getCount() > 0) {
                                        Log.i("Order Records", "size: " + bulkOrderLineCursor.getCount());
                                        // A fresh ordered map per article holds its shades in the
                                        // order first seen.
                                        listOfShades = new LinkedHashMap<>();

                                        String shadeCardName;
                                        int articleIdNew;

                                        if (bulkOrderLineCursor.moveToFirst()) {
                                            while ((bulkOrderLineCursor.isAfterLast() == false)) {
                                                String orderId = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("id"));
                                                String orderLineId = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("order_id"));
                                                //Setting shade card id from the first record of the line items table to fetch locations
                                                if (rowIndex == 0) {
                                                    shadeSelected = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("shade_card_id"));
                                                }
                                                shadeCardName = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("shade_card_name"));
                                                shadeCardCode = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("shade_card_code"));
                                                finishId = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("finish_id"));
                                                lengthId = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("length_id"));
                                                String shadeId = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("shade_id"));
                                                String shadeCode = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("shade_code"));
                                                String shadePosition = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("shade_position"));
                                                brandId = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("brand_id"));
                                                brandName = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("brand_name"));

                                                String orderedQuantity = bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("ordered_quantity"));
                                                // The article id from this joined row, which must be
                                                // an integer, is the key for the material lookup
                                                // below.
                                                articleIdNew = bulkOrderLineCursor.getInt(bulkOrderLineCursor.getColumnIndex("article_id"));

                                                Context context = getContext();
                                                UserSharedPreference uPref = new UserSharedPreference(context);
                                                String salesOrgId = uPref.getSalesOrgId();


                                                // Looks up the article among the materials of the
                                                // sales org in preferences, matching material id to
                                                // the line's article id.
                                                Query query_material_no = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and().field("id").eq(QueryOperations.val(articleIdNew));
                                                List<SalesOrgMaterials> materials_result = mSalesOrgMaterials.read(query_material_no).get();
                                                // get() blocks on this main thread until the local
                                                // read returns.
                                                if (materials_result.size() > 0) {
                                                    materialName = materials_result.get(0).getArticle();
                                                    bulkOrderLineCursor.getString(bulkOrderLineCursor.getColumnIndex("coats_material_no"));
                                                    // A non-numeric ordered_quantity throws here. The
                                                    // outer catch then ends the whole build and no
                                                    // order form is opened.
                                                    totalQuantity = totalQuantity + Integer.parseInt(orderedQuantity);
                                                    Shades shades = new Shades(materialName, shadeCardName, shadeCode, orderedQuantity, brandName, brandId, finishId, lengthId, shadeId, null);
                                                    // Keys by shade card name and shade code, for
                                                    // example "Basic-1234". A repeated key replaces the
                                                    // entry but keeps its first position, while
                                                    // totalQuantity still adds both lines' quantities.
                                                    listOfShades.put(shadeCardName + "-" + shadeCode, shades);
                                                } else {
                                                    // One unmatched line marks the whole article as
                                                    // unavailable and sets the order-wide flag, so the
                                                    // form is not opened at all.
                                                    notAvailableInThisPlant = 1;
                                                    articleNotAvailable = true;
                                                }
                                                rowIndex++;
                                                bulkOrderLineCursor.moveToNext();
                                            }
                                        }

                                        if (articleNotAvailable) {
                                            // Keeps the part of the material number before the
                                            // first dash; for example, "12345-01" appends
                                            // "12345,".
                                            materialNoAll = materialNoAll + materialNo.split("-")[0] + ",";
                                        }
                                        // An article whose lines all failed the material lookup
                                        // has no shades and is left out.
                                        if (listOfShades.size() > 0) {
                                            // Material name fills both name arguments. Brand,
                                            // finish and length come from the article's last
                                            // joined line.
                                            materialItems.add(new Articles(materialName, materialName, "", "", totalQuantity, listOfShades, brandId, brandName, finishId, lengthId));
                                        }
                                    }
                                    if (bulkOrderLineCursor != null) bulkOrderLineCursor.close();
                                    c.moveToNext();
                                }
                            }
                        }

                        c.close();
                        buyer.close();
                        shipParty.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        new CustomToast(getActivity()).showToast("Unable to load the order lines, please try again");
                        return;
                    } finally {
                        if (shipParty != null) shipParty.close();
                        if (buyer != null) buyer.close();
                        if (c != null) c.close();
                        if (bulkOrderLineCursor != null) bulkOrderLineCursor.close();
                        if (db != null) db.close();
                    }


                    // Dismissed before the outcome is chosen, so the removed-materials dialog, the
                    // form or a retry appears without the spinner.
                    progressDialog.dismiss();

                    // There are three outcomes. If any material is missing for this sales org,
                    // only a dialog is shown and nothing navigates. If items were built, the order
                    // form opens. If nothing was built, shades are downloaded and the re-order is
                    // retried once; a second empty result shows a message.
                    if (materialItems.size() > 0 || notAvailableInThisPlant != 0) {
                        // Any outcome other than an empty build clears the retry mark, so a later
                        // empty build can retry again.
                        mShadeRetried = false;
                        if (notAvailableInThisPlant != 0) {
                            new android.support.v7.app.AlertDialog.Builder(getActivity())
                                    .setMessage("Material " + materialNoAll.substring(0, materialNoAll.length() - 1)
                                            + " has been removed as it is no longer available for this plant")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } else {
                            // A copy of the old header is the template for the new order, so the
                            // header in this screen's arguments keeps its id. The copy's id,
                            // numbers, values and status are reset here; fields not touched keep
                            // the old order's values.
                            order = Utility.copyHeader(order);
                            // A null id makes the copy a new record rather than an update of the
                            // old order.
                            order.setId(null);
                            order.setPo_number("");
                            // Both created and updated times take the same today's date in the
                            // order format.
                            String createddate = Utility.getTodayDateForOrderFormat();
                            order.setCreated(createddate);
                            order.setUpdated(createddate);
                            UserSharedPreference uPref = new UserSharedPreference(getActivity());
                            int user_id = uPref.getUserId();
                            order.setRequester_id(user_id);
                            order.setBulk_order_id(0);
                            order.setOrder_line(0);
                            // The source id is set to the fixed value 9 for every re-order.
                            order.setSource_id(9);
                            order.setOrder_no("0");
                            order.setSurcharge_value("");
                            order.setDiscount_value("");
                            order.setNet_value("0");
                            order.setStatus_id(0);
                            order.setSo_number("0");
                            order.setCreated_user_id(0);
                            order.setCurrency("");
                            OrderFormFragmentNew.isOrderForm = true;
                            // A new static header list holds only the reset order, leaving the
                            // arguments' list as it was. That same list object is passed to the
                            // order form as BULK_ORDER_HEADER.
                            orderItemArrayHeader = new ArrayList<>();
                            orderItemArrayHeader.add(order);


                            Bundle bundle = new Bundle();
                            // Marks the order form's entry as coming from re-order. PO_NO is
                            // always passed empty, and SHADE_SELECTED holds the first joined
                            // line's shade card id.
                            bundle.putString("ACTIVITY_FROM", "re_order");
                            bundle.putString("SHIP_PARTY", shipPartyName);
                            bundle.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                            bundle.putString("PO_NO", poNoString);
                            bundle.putString("PRINCIPAL_BUYER", principalBuyerName);
                            bundle.putString("SHADE_SELECTED", shadeSelected);
                            bundle.putBoolean("isOrderFromHistory", isOrderFromHistory);
                            Log.i("shadeCardId", "id: " + shadeSelected);
                            bundle.putString("order_type", String.valueOf(getString(R.string.reorder)));
                            bundle.putParcelableArrayList("material_list", materialItems);
                            // Passes the new one-element header list, so the form receives the
                            // reset copy of the header.
                            bundle.putSerializable("BULK_ORDER_HEADER", orderItemArrayHeader);

                            // The host activity must be an AppCompatActivity, or this cast throws.
                            FragmentActivity activity = (AppCompatActivity) mActivity;

                            final FragmentManager fragManager = activity.getSupportFragmentManager();
                            ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.order_form);

                            OrderFormFragmentNew orderFormNewStart = new OrderFormFragmentNew();
                            orderFormNewStart.setArguments(bundle);
                            final FragmentTransaction fragTra = fragManager.beginTransaction();
                            // Sets enter and exit animations for opening the form and the reverse
                            // pair for popping back.
                            fragTra.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            // Adding to the back stack under "order_form" lets Back return from
                            // the form to this detail screen.
                            fragTra.replace(R.id.activity_frame, orderFormNewStart, "order_form").addToBackStack("order_form").commit();

                        }

                    } else {

                        // A second empty build after the shade retry stops here with a message
                        // instead of downloading again.
                        if (mShadeRetried) {
                            mShadeRetried = false;
                            new CustomToast(getActivity()).showToast("No items available to re-order for this order");
                        } else if (Utility.isInternetconnected(getActivity()))
                            downloadIntialAppData_new(v, order_id);
                        else {
                            FragmentActivity activity = getActivity();
                            new CustomToast(activity).showToast("No Internet Available to download Shade");
                        }

                    }


                    progressDialog.dismiss();
                } else {
                    // Without an order id no lookup runs and the user gets no message.
                    Log.i("Order_id", "id gettin null");
                }
            }
        }, 200);
    }


}
