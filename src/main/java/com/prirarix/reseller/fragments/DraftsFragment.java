/*
 * Shows the signed-in user's draft bulk orders in a list, lets the user narrow that list with a
 * filter dialog, and opens a chosen draft in the order form. On creation it binds Azure Mobile
 * Services tables. A background task then reads drafts and ship-to parties from the local store,
 * fills the list and builds the filter dialog from the drafts and their lines. Tapping a row first
 * downloads that order's lines if none are stored locally; then ExecuteOrder assembles articles
 * and shades from local SQLite joins and hands them to OrderFormFragmentNew. If no article can be
 * assembled, the order's shades are pulled and the row is clicked again. Static fields carry the
 * draft list, the selected order and the dialog views between these steps, so the selected order
 * must be set before either task is constructed.
 */
package com.prirarix.reseller.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.adapters.DraftOrdersAdapter;
import com.prirarix.reseller.adapters.drafts.DraftFilterAdapter;
import com.prirarix.reseller.adapters.drafts.DraftsMainFilterAdapter;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.EditTextDatePicker;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.models.Order;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Implements the adapter's row-click callback, so a tap on a draft arrives in onClick with the row
 * position and view and is routed to checkOrderLineExist.
 */
public class DraftsFragment extends Fragment implements DraftOrdersAdapter.OnClickListener{

    public RecyclerView recyclerView;
    private CustomProgressDialog progressDialog;
    private ProgressBar mProgressBar;
    /**
     * Set in onAttach and kept static so ExecuteOrder and downloadIntialAppData_new can open the
     * local store and the fragment manager from background work.
     */
    private static Activity mActivity;
    /**
     * Set at the start of getDraftOrder; the filter dialog, its footer views and the
     * shade-download dialog and toasts are all built from it.
     */
    private static Activity mContext;
    private ArrayList<Order> orderArrayList = new ArrayList<>();
    DraftOrdersAdapter draftOrdersAdapter;
    /**
     * Maps ship-to party id to name. It is static and only ever added to, so entries from earlier
     * loads stay until the process ends.
     */
    public static HashMap<Integer, String> shipPartyList = new HashMap<Integer, String>();
    /**
     * Drafts as loaded, newest created first. It stays null until the first load reaches the loop
     * in getDraftOrder, which is what the filter click handlers test; checkOrderLineExist and
     * ExecuteOrder index it by the row position they receive.
     */
    private static ArrayList<CoatsResellerBulkOrders> draftOrderArrayList;
    /**
     * Order lines used to build the material and shade filter options and to map selected codes
     * back to order ids on submit.
     */
    private static List<CoatsResellerBulkOrderLines> draftOrderLinesArrayList;
    /**
     * Static so the "order saved" banner is shown at most once, even when this fragment's view is
     * rebuilt; it is reset only when a fresh instance creates its first view.
     */
    private static boolean orderSaveShown;
    private LinearLayout orderSaveMessageView;
    private String TAG = "DraftFragment";
    private List<ShipToParties> shipList;
    /**
     * The draft being opened. checkOrderLineExist sets it before constructing ExecuteOrder or
     * orderLinesDownload, because both read its id in their field initializers.
     */
    private static CoatsResellerBulkOrders coatsBulkOrders;
    /**
     * Makes screen tracking fire only once per fragment instance, not on every view re-creation.
     */
    boolean mAlreadyLoaded;
    /**
     * Sync tables read from the local SQLite store; pull copies matching server rows into it.
     */
    private static MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private LinearLayout filterView;
    public static LinearLayout filterDateRangeView;
    private TextView searchvView;
    private CustomToast customToast;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    /**
     * Holds only the draft being opened; it is cleared and refilled before being passed to the
     * order form as BULK_ORDER_HEADER.
     */
    public static ArrayList<CoatsResellerBulkOrders> orderItemArrayHeader = new ArrayList<>();
    public static LinearLayout filterChildView;
    public static MobileServiceSyncTable<CoatsShades> mCoatsShades;
    /**
     * Online table, queried directly on the server to find shade card ids for an order's shades
     * without syncing them first.
     */
    public static MobileServiceTable<CoatsShades> mCoatsShades_load;
    static MobileServiceClient mClient;
    ListView filterChildListView;
    private SQLiteLocalStore localStore;
    public static Integer selectedFilterItem =0;
    private ArrayList<Filter> filterArrayList;
    public static LinkedHashMap<String, String> filteredMap = new LinkedHashMap<>();
    Dialog FilterDialog;
    DraftFilterAdapter filterAdapter1;
    public  static  AutoCompleteTextView searchFilterView;
    private ImageButton clearSearchView;
    /**
     * Kept across onCreateView calls; it is null only the first time this instance builds its
     * layout.
     */
    View view;

    /* ALL Filter Array values*/
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList<>();
    /**
     * One entry per distinct material number, carrying the order id of the first line that had it.
     */
    ArrayList<MaterialCodeFilter> MaterialCodeArr = new ArrayList<>();
    /**
     * One entry per distinct shade code taken from the material numbers.
     */
    ArrayList<MaterialCodeFilter> ShadeCodeArr = new ArrayList<>();

    /**
     * Snapshots taken each time the dialog is reopened; the close button restores them, so toggles
     * that were not submitted are dropped.
     */
    ArrayList<PONumberFilter> tempoNumbersArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> tempShadeCodeArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> tempMaterialCodeArr = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // Only a brand-new instance resets the static banner flag; coming back from the back stack
        // keeps it, so the banner is not shown twice.
        if (view == null) {
            orderSaveShown = false;
        }
        // Clears the order-form flag that ExecuteOrder sets to true just before it opens the form.
        OrderFormFragmentNew.isOrderForm = false;
        view = inflater.inflate(R.layout.fragment_drafts, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        orderSaveMessageView = (LinearLayout) view.findViewById(R.id.order_confirm_message);
        filterView = (LinearLayout)view.findViewById(R.id.search_ll);
        searchvView = (TextView)view.findViewById(R.id.search_view);

        // Hiding the banner also sets the flag, so later view rebuilds keep it hidden.
        view.findViewById(R.id.closeNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderSaveMessageView.setVisibility(View.GONE);
                orderSaveShown = true;
            }
        });

        // The filter bar and the search text open the same dialog. They do so only after a draft
        // load has created draftOrderArrayList; before that, a "No Orders Found" toast appears
        // instead.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(draftOrderArrayList!=null)
                {
                  showFilterDialogue();
                }
                else {
                    new com.prirarix.reseller.views.CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
                }
            }
        });

        searchvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(draftOrderArrayList!=null)
                {
                    showFilterDialogue();
                }
                else {
                    new com.prirarix.reseller.views.CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");

                }
            }
        });
        // Binds the shared client and opens the local store whose name comes from user
        // preferences; ExecuteOrder and downloadIntialAppData_new open their own store with the
        // same name and version.
        mClient = AzureServiceClient.getClient(getActivity());

        String database_name = new UserSharedPreference(getContext()).getDatabaseName();
        localStore = new SQLiteLocalStore(mClient.getContext(), database_name, null, 3);

        // Sync tables act on the local store: read stays local and pull fetches from the server.
        // The shades table is bound twice, once as an online table and once as a sync table.
        mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        mCoatsShades_load = mClient.getTable("coats_shades", CoatsShades.class);
        mCoatsShades = mClient.getSyncTable("coats_shades", CoatsShades.class);
        // Starts the asynchronous draft load; the list, adapter and filter dialog are filled in
        // when it finishes.
        getDraftOrder(getActivity());
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }

        customToast = new com.prirarix.reseller.views.CustomToast(getActivity());
        // The banner appears only when the arguments report a just-saved order and it has not yet
        // been shown. With no arguments, getArguments() returns null and the thrown exception is
        // only logged, so the banner keeps its layout visibility.
        try {
            if(!orderSaveShown && getArguments().getBoolean("is_order_saved"))
            {
                orderSaveMessageView.setVisibility(View.VISIBLE);
                orderSaveShown = true;
            }else {
                orderSaveMessageView.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            Log.d(TAG,e.toString());
        }

/*   Filter FVALues */

        String[] orderFilters = getResources().getStringArray(R.array.order_filter_array_drafts);
        // One unselected Filter per label in the drafts filter string array; this list feeds the
        // main list inside the filter dialog.
        filterArrayList = new ArrayList<>();
        for (int i = 0; i < orderFilters.length; i++) {
            Filter filter1 = new Filter(orderFilters[i], false);
            filterArrayList.add(filter1);

        }

        // Starts the filter and snapshot lists empty; initFilterView fills the live lists when it
        // builds the dialog.
        poNumbersArr = new ArrayList<>();
        tempoNumbersArr = new ArrayList<>();
        tempMaterialCodeArr = new ArrayList<>();
        MaterialCodeArr = new ArrayList<>();
        ShadeCodeArr = new ArrayList<>();
        tempShadeCodeArr = new ArrayList<>();

        // Tracks the screen only on first creation, not after a configuration-driven restore or a
        // view rebuild.
        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            Utility.addScreenTracking("Draft History", getActivity(), true);
        }
        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks drawer item index 2 as checked and sets the action bar title to the drafts label
        // each time the fragment becomes visible.
        DrawerActivity.navigationView.getMenu().getItem(2).setChecked(true);
        CustomActionBar.initActionBar(getResources().getString(R.string.draft_orders),18);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Static copy of the host activity for code that runs outside the fragment's own
        // callbacks.
        mActivity = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows the new-order action while drafts are on screen; the menu must contain that item,
        // or findItem returns null.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }


    /**
     * Loads the drafts off the UI thread and binds them to the list. mContext is set first because
     * the UI-thread part and initFilterView build the adapter and the dialog from it.
     */
    private void getDraftOrder(Activity context)
    {
        mContext = context;
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the progress dialog can be created and
                // shown here.
                progressDialog = new CustomProgressDialog(getContext());
                progressDialog.setMessage("Updating");
                progressDialog.show();
            }
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    // refreshBulkOrder returns null if its read is interrupted or fails; size()
                    // then throws, and the catch below only dismisses the progress dialog.
                    List<CoatsResellerBulkOrders> resflt = refreshBulkOrder();
                    Log.i("Bulk order ",""+ resflt.size());
                    // Ship-to parties for the stored customer id, read through AzureUtilities.
                    shipList = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync, new UserSharedPreference(getContext()).getCustomerId());
                    Log.i("ShipPart  list ", "" + shipList.size());
                    draftOrderArrayList = new ArrayList<CoatsResellerBulkOrders>();
                    // Ids arrive as strings and are parsed into map keys; a non-numeric id throws
                    // into the catch, leaving the list unbound.
                    for (ShipToParties shipList: shipList)
                    {
                        shipPartyList.put(Integer.parseInt(shipList.getId()),shipList.getShip_to_party_name());
                    }
                    // Copies every draft in query order, so row 0 is the most recently created
                    // draft.
                    for (CoatsResellerBulkOrders order : resflt) {
                        int ship_to_party_id = order.getShip_to_party_id();
                        draftOrderArrayList.add(order);
                    }

                    // Views may only be touched on the UI thread, so binding the adapter and
                    // building the filter dialog is posted there.
                    if (mContext != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                if(draftOrderArrayList != null) {
                                    Log.i("Drafts", ""+draftOrderArrayList.size());
                                    // The adapter reports taps back to this fragment's onClick
                                    // with the row position.
                                    draftOrdersAdapter = new DraftOrdersAdapter(draftOrderArrayList, mContext);
                                    draftOrdersAdapter.setOnClickListener(DraftsFragment.this);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(draftOrdersAdapter);
                                    // Lines are read only after draftOrderArrayList is set,
                                    // because refreshBulkOrderLines skips the query when there are
                                    // no drafts. An empty result leaves an empty line list.
                                    List<CoatsResellerBulkOrderLines> resBulkOrderLines = refreshBulkOrderLines();
                                    Log.i("Bulk order lines", ""+ resBulkOrderLines.size());
                                    draftOrderLinesArrayList = new ArrayList<CoatsResellerBulkOrderLines>();
                                    if(resBulkOrderLines.size()>0)
                                    {
                                        draftOrderLinesArrayList = resBulkOrderLines;
                                    }
                                    // Builds the dialog now so its material and shade options
                                    // reflect the lines just read; showFilterDialogue only reopens
                                    // it later.
                                    initFilterView();
                                }else{
                                    Log.i("Drafts", "Empty......!");
                                }
                            }
                        });
                    }

                }
                catch (Exception e)
                {
                    // On any failure the error is logged and the progress dialog is closed through
                    // the UI thread; the list stays as it was.
                    Log.d("bis","Exception="+e.getLocalizedMessage());
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
                return null;
            }
        };
        AzureServiceClient.runAsyncTask(task);

    }


    /**
     * Reads drafts only from the local sync store: status_id 1, source_id 9, the stored customer
     * id and the stored user as requester, newest created first. get() blocks, so call this off
     * the UI thread. It returns null when the wait is interrupted or the read fails.
     */
    private List<CoatsResellerBulkOrders> refreshBulkOrder() {
        try {
            int customer_id = new UserSharedPreference(getContext()).getCustomerId();
            Query pullQuery = QueryOperations.field("status_id").
                    eq(QueryOperations.val(1)).and().field("source_id").eq(QueryOperations.val(9))
                    .and().field("customer_id").eq(QueryOperations.val(customer_id)).
                            and().field("requester_id").eq(QueryOperations.val(new UserSharedPreference(getActivity()).getUserId()))
                            .orderBy("created", QueryOrder.Descending);
            List<CoatsResellerBulkOrders> resultList = mCoatsBulkOrder.read(pullQuery).get();
            Log.i("refreshDrafts sizes ", "" + resultList.size());
            return resultList;
        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads stored order lines filtered on status_id, only when at least one draft is loaded. The
     * lines are not limited to the loaded drafts' ids. With no drafts it returns an empty list
     * without querying, and it returns null on failure. It needs draftOrderArrayList to be
     * non-null.
     */
    private List<CoatsResellerBulkOrderLines> refreshBulkOrderLines() {
        try {
            List<CoatsResellerBulkOrderLines> resultList = new ArrayList<>();
            if(draftOrderArrayList.size()>0)
            {
                Query pullQuery = QueryOperations.field("status_id").
                        eq(1);
                resultList = mCoatsBulkOrderLines.read(pullQuery).get();
                Log.i("refreshDrafts sizes ", "" +  resultList.size());
            }
            return resultList;
        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public void onClick(int pos,View v) {
        // Every tap on a draft row goes straight to the line check.
        checkOrderLineExist(pos, v);

    }

    /**
     * Stores the tapped draft in the static field first, because both tasks read its id at
     * construction. If the local store has no lines for the order, they are pulled first; that
     * needs a connection, and offline only a toast appears. Otherwise the form is assembled at
     * once.
     */
    public void checkOrderLineExist(int pos,View v)
    {
       coatsBulkOrders = draftOrderArrayList.get(pos);
        int count = Utility.getOrderLinesCount(getActivity(), coatsBulkOrders.getId());
        if (count == 0) {

            boolean isInternet = Utility.isInternetconnected(getActivity());
            if (isInternet) {
                orderLinesDownload orderLines = new orderLinesDownload(pos, v);
                orderLines.execute();
            } else {
                new CustomToast(getActivity()).showToast("You are in offline, please connect internet and download the line items");
            }

        } else {
            ExecuteOrder executeOrder = new ExecuteOrder(pos, v);
            executeOrder.execute();
        }
    }




    /**
     * Builds the order-form arguments for the selected draft from the local SQLite tables and
     * opens OrderFormFragmentNew. When no article can be assembled, it falls back to downloading
     * the order's shades.
     */
    public class ExecuteOrder extends AsyncTask<Void, String, String> {
        int pos;
        View view;
        CustomProgressDialog progressDialog;
        String poNumber;
        String shipToPartyName = "";
        String address = "";
        String principalBuyerName = "";
        ArrayList<Articles> articleListNew = new ArrayList<>();
        String shadeCardId = "";
        /**
         * Taken from the static selected draft when the task object is created, so that field must
         * already point at this row's order.
         */
        String order_id = coatsBulkOrders.getId();

        public  ExecuteOrder(int pos, View v)
        {
            this.pos = pos;
            this.view = v;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Re-reads the draft at the given row so the ship-to party, PO number and buyer below
            // belong to that row.
            coatsBulkOrders = draftOrderArrayList.get(pos);


            // Resets the shared Constants.isAutoGenerated flag to false before the form opens.
            boolean isAutoGenerated = false;
            Constants.isAutoGenerated = isAutoGenerated;

            int ship_to_party_id = coatsBulkOrders.getShip_to_party_id();
            poNumber = coatsBulkOrders.getPo_number();

            int buyer_id = coatsBulkOrders.getBuyer_id();
            try {
                Cursor cursor, cursorPrincipalBuyers, articleCursor, resultCursor;
                SQLiteDatabase database;

                // Opens a separate local store instance; it is closed at the end of the try block.
                String database_name = new UserSharedPreference(mActivity).getDatabaseName();
                SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), database_name, null, 3);
                database = localStore.getReadableDatabase();
                // The ship-to party and principal buyer ids are joined directly into the SQL text,
                // while the order id below is passed as a bound argument.
                String ship_to_party_sql = "select * from coats_ship_to_parties where id = " + ship_to_party_id;
                String principalBuyersQuery = "select * from coats_business_principals where id = " + buyer_id;
                cursor = database.rawQuery(ship_to_party_sql, null);
                cursorPrincipalBuyers = database.rawQuery(principalBuyersQuery, null);

                // If several rows match, the last one wins. Address parts are joined with commas,
                // with a line break after the street and a trailing comma: parts A, B, S, C, T, Z
                // give "A,B,S,\nC,T,Z,". A null part appears as the text "null".
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            shipToPartyName = cursor.getString(cursor.getColumnIndex("ship_to_party_name"));
                            address = cursor.getString(cursor.getColumnIndex("address_line1")) + ","
                                    + cursor.getString(cursor.getColumnIndex("address_line2")) + ","
                                    + cursor.getString(cursor.getColumnIndex("street")) + ",\n"
                                    + cursor.getString(cursor.getColumnIndex("city")) + ","
                                    + cursor.getString(cursor.getColumnIndex("state")) + ","
                                    + cursor.getString(cursor.getColumnIndex("zip_code")) + ",";
                            cursor.moveToNext();
                        }
                    }

                }
                // The buyer name comes from the last matching row, or stays empty when there is
                // none.
                if (cursorPrincipalBuyers != null && cursorPrincipalBuyers.getCount() > 0) {
                    if (cursorPrincipalBuyers.moveToFirst()) {
                        while (!cursorPrincipalBuyers.isAfterLast()) {
                            principalBuyerName = cursorPrincipalBuyers.getString(cursorPrincipalBuyers.getColumnIndex("business_principal_name"));
                            cursorPrincipalBuyers.moveToNext();
                        }
                    }

                }

// Article list

                articleCursor = database.rawQuery("select distinct article_id  from coats_reseller_bulk_order_line where order_id = ?",
                        new String[]{order_id});
                // Produces one Articles entry per distinct article id among this order's lines
                // that has at least one joined row.
                if (articleCursor != null && articleCursor.getCount() > 0) {
                    if (articleCursor.moveToFirst()) {
                        // cursorCount is set once before the article loop and never reset, so
                        // shadeCardId comes from the very first joined row of the first article
                        // that returns rows.
                        int cursorCount = 0;
                        while (!articleCursor.isAfterLast()) {
                            String articleId = articleCursor.getString(articleCursor.getColumnIndex("article_id"));
                            String articleCode = "";
                            int amountPieces = 0;
                            String fgMaterialCode = "";
                            String qualityCode = "";
                            String brand_id = "";
                            String brand_name = "";
                            String finish_id = "";
                            String length_id = "";
                            // Joins each line of this article with its shade, shade card and
                            // brand. Inner joins drop lines whose shade, card or brand is missing
                            // locally. That can leave articleListNew empty, which makes
                            // onPostExecute download the shades instead.
                            resultCursor = database.rawQuery("select tbl_bulk_order.id, tbl_bulk_order.order_id, tbl_bulk_order.article_id, tbl_bulk_order.brand_id, tbl_bulk_order.ticket_id, tbl_bulk_order.shade_id, tbl_bulk_order.coats_material_no, tbl_bulk_order.ordered_quantity, tbl_bulk_order.adjusted_quantity, tbl_bulk_order.produced_quantity, tbl_bulk_order.price, tbl_bulk_order.finish_id, tbl_bulk_order.length_id, " +
                                    "tbl_shade.shade_card_id, tbl_shade.shade_code,tbl_shade.shade_position, " +
                                    "tbl_shade_card.shade_card_name, tbl_shade_card.shade_card_code, " +
                                    "tbl_brands.brand_name " +
                                    "from coats_reseller_bulk_order_line as tbl_bulk_order " +
                                    "join coats_shades as tbl_shade on tbl_bulk_order.shade_id = tbl_shade.id " +
                                    "join coats_shade_cards as tbl_shade_card on tbl_shade.shade_card_id = tbl_shade_card.id " +
                                    "join coats_brands as tbl_brands on tbl_brands.id = tbl_bulk_order.brand_id " +
                                    "where tbl_bulk_order.order_id = ? and " +
                                    "tbl_bulk_order.article_id = " + articleId, new String[]{order_id});

                            Log.i("executeOrder", "adding Article exceuted");

                            if (resultCursor != null && resultCursor.getCount() > 0) {
                                LinkedHashMap<String, Shades> shadesList = new LinkedHashMap<>();
                                if (resultCursor.moveToFirst()) {
                                    while (!resultCursor.isAfterLast()) {
                                        String ticket_id = resultCursor.getString(resultCursor.getColumnIndex("id"));
                                        Log.i("executeOrder", "Id" + ticket_id);
                                        String order_id = resultCursor.getString(resultCursor.getColumnIndex("order_id"));
                                        if (cursorCount == 0) {
                                            shadeCardId = resultCursor.getString(resultCursor.getColumnIndex("shade_card_id"));
                                        }
                                        String shadeCardName = resultCursor.getString(resultCursor.getColumnIndex("shade_card_name"));
                                        String shadeCardCode = resultCursor.getString(resultCursor.getColumnIndex("shade_card_code"));
                                        finish_id = resultCursor.getString(resultCursor.getColumnIndex("finish_id"));
                                        length_id = resultCursor.getString(resultCursor.getColumnIndex("length_id"));
                                        String shade_id = resultCursor.getString(resultCursor.getColumnIndex("shade_id"));
                                        String shadeCode = resultCursor.getString(resultCursor.getColumnIndex("shade_code"));
                                        brand_id = resultCursor.getString(resultCursor.getColumnIndex("brand_id"));
                                        brand_name = resultCursor.getString(resultCursor.getColumnIndex("brand_name"));

                                        String quantity = resultCursor.getString(resultCursor.getColumnIndex("ordered_quantity"));
                                        int articleID = resultCursor.getInt(resultCursor.getColumnIndex("article_id"));
                                        String sales_org_id = new UserSharedPreference(mActivity).getSalesOrgId();
                                        // Looks up the article code by the line's article_id and
                                        // the user's sales org in the local materials table. The
                                        // read blocks, and an empty result throws on get(0),
                                        // ending the whole build in the catch below.
                                        Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val(sales_org_id)).and()
                                                .field("id").eq(QueryOperations.val(articleID));
                                        List<SalesOrgMaterials> salesMaterailsList = mSalesOrgMaterials.read(query).get();
                                        articleCode = salesMaterailsList.get(0).getArticle();

                                        resultCursor.getString(resultCursor.getColumnIndex("coats_material_no"));
                                        // Quantities add up over every row of the article: rows
                                        // with 5 and 3 give amountPieces 8. A non-numeric quantity
                                        // throws.
                                        amountPieces += Integer.parseInt(quantity);
                                        Shades shades1 = new Shades(articleCode, shadeCardName, shadeCode, quantity, brand_name,
                                                brand_id, finish_id, length_id, shade_id, ticket_id);
                                        // Keyed by shade card name, a hyphen and shade code, in
                                        // row order. A later row with the same key replaces the
                                        // stored Shades, yet its quantity still counts in
                                        // amountPieces.
                                        shadesList.put(shadeCardName + "-" + shadeCode, shades1);
                                        cursorCount++;
                                        resultCursor.moveToNext();
                                    }
                                }
                                resultCursor.close();
                                // articleCode is passed for two parameters and the material and
                                // quality codes stay empty. Brand, finish and length come from the
                                // article's last row.
                                Articles articles = new Articles(articleCode, articleCode, fgMaterialCode, qualityCode, amountPieces, shadesList, brand_id, brand_name, finish_id, length_id);
                                articleListNew.add(articles);
                            }
                            articleCursor.moveToNext();
                        }
                    }

                }

                // The cursors and the database are closed only when no exception occurred earlier
                // in the block.
                cursor.close();
                cursorPrincipalBuyers.close();
                articleCursor.close();
                database.close();

            } catch (Exception e) {
                // On failure the articles gathered so far are kept; onPostExecute decides between
                // the form and the shade download.
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The form opens only when at least one article was assembled.
            if(articleListNew.size() > 0){
               // Set before the transaction so the form knows it was opened from a draft;
               // onCreateView here resets it.
               OrderFormFragmentNew.isOrderForm = true;
                Bundle bundle = new Bundle();
                bundle.putString("ACTIVITY_FROM", "drafts");
                bundle.putString("SHIP_PARTY", shipToPartyName);
                bundle.putString("SHIP_PARTY_ADDRESS", address);
                bundle.putString("PO_NO", poNumber);
                bundle.putString("PRINCIPAL_BUYER", principalBuyerName);
                bundle.putString("SHADE_SELECTED", shadeCardId);
                Log.i("shadeCardId", "id: " + shadeCardId);
                bundle.putString("order_type", "drafts");
                bundle.putParcelableArrayList("material_list", articleListNew);

                // The static header list is emptied and refilled with only the opened draft.
                orderItemArrayHeader.clear();
                orderItemArrayHeader.add(coatsBulkOrders);
                bundle.putSerializable("BULK_ORDER_HEADER", orderItemArrayHeader);


                // Pops every back-stack entry, then replaces the main frame with the form and
                // records that as a single "drafts_order" entry.
                FragmentManager fragmentManager = ((AppCompatActivity) mActivity).getSupportFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.order_form);
                OrderFormFragmentNew fragment = new OrderFormFragmentNew();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim
                                .enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.activity_frame, fragment).addToBackStack("drafts_order").commit();

            }else {
                // No articles could be built, so this order's shades are fetched and the row view
                // is clicked again afterwards.
                downloadIntialAppData_new(view,order_id);
            }
        }

    }

    /**
     * Pulls the selected order's lines from the server into the local store, then runs
     * ExecuteOrder whether or not the pull succeeded.
     */
    private class orderLinesDownload extends AsyncTask<Void,Void,Void>{

        int pos;
        View view;
        /**
         * Built when the task object is created, from the static selected draft's id.
         */
        Query mainQuery = QueryOperations.field("order_id").eq(QueryOperations.val(DraftsFragment.coatsBulkOrders.getId()));
        CustomProgressDialog progressDialog;

        public orderLinesDownload(int pos, View v) {
            this.pos = pos;
            this.view = v;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // top(1000) caps how many lines one pull brings; get() blocks until the pull ends.
                mCoatsBulkOrderLines.pull(mainQuery.top(1000)).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (ExecutionException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Continues even after a failed pull; with no lines stored, ExecuteOrder finds no
            // articles and falls back to the shade download.
            progressDialog.dismiss();
            ExecuteOrder executeOrder = new ExecuteOrder(pos, view);
            executeOrder.execute();
        }
    }

    /**
     * Reopens the dialog built by initFilterView. First it snapshots the current selections into
     * the temp lists, so the close button can undo toggles made before the next submit. If no
     * dialog exists yet, it is built first.
     */
    private void showFilterDialogue() {
        if(FilterDialog!=null)
        {
/*   Adding temporary array values */
            if(poNumbersArr!=null)
            {
                // The snapshots are new filter objects, so toggling entries in the dialog leaves
                // them unchanged.
                tempoNumbersArr = new ArrayList<>();
                for (int i = 0; i < poNumbersArr.size(); i++) {
                    PONumberFilter filter = poNumbersArr.get(i);
                    tempoNumbersArr.add(new PONumberFilter(poNumbersArr.get(i).filterValue,poNumbersArr.get(i).filterSelected));
                }
            }
            if(MaterialCodeArr!=null)
            {
                tempMaterialCodeArr = new ArrayList<>();
            }
            for (int i = 0; i < MaterialCodeArr.size(); i++) {
                tempMaterialCodeArr.add(new MaterialCodeFilter(MaterialCodeArr.get(i).filterOrderId,MaterialCodeArr.get(i).filterValue,MaterialCodeArr.get(i).filterSelected));
            }
            if(ShadeCodeArr!=null)
            {
                tempShadeCodeArr = new ArrayList<>();
                for (int i = 0; i < ShadeCodeArr.size(); i++) {
                    tempShadeCodeArr.add(new MaterialCodeFilter(ShadeCodeArr.get(i).filterOrderId,ShadeCodeArr.get(i).filterValue,ShadeCodeArr.get(i).filterSelected));
                }
            }
            // Binds a new adapter over the live lists each time the dialog is reopened.
            filterAdapter1 = new DraftFilterAdapter(getActivity(), poNumbersArr, MaterialCodeArr, ShadeCodeArr);

            filterChildListView.setAdapter(filterAdapter1);

            FilterDialog.show();

        }else {
            initFilterView();
            FilterDialog.show();
        }
    }
    /**
     * Builds the filter dialog from mContext, the drafts and their lines, and wires its buttons.
     * draftOrderArrayList and draftOrderLinesArrayList must be non-null. Calling it again replaces
     * the dialog and clears every selection.
     */
    private void initFilterView() {
        FilterDialog = new Dialog(mContext, R.style.Filter_Dialog);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Transparent window, no title and top gravity, so the dialog appears as a panel at the
        // top of the screen.
        FilterDialog.getWindow().setGravity(Gravity.TOP);
        FilterDialog.setCancelable(true);
        FilterDialog.setContentView(R.layout.order_filter_view_new);

        TextView cart_title = (TextView) FilterDialog.findViewById(R.id.filter_clear_btn);
        TextView filterSubmit = (TextView) FilterDialog.findViewById(R.id.filter_submit_btn);
        LinearLayout close_view = (LinearLayout) FilterDialog.findViewById(R.id.close_view);

        ListView filterListView = (ListView) FilterDialog.findViewById(R.id.filter_listview);
        filterChildListView = (ListView) FilterDialog.findViewById(R.id.child_listview);
        searchFilterView = (AutoCompleteTextView)FilterDialog.findViewById(R.id.search_filter_view);
        filterDateRangeView = (LinearLayout)FilterDialog.findViewById(R.id.date_range_view);
        filterChildView = (LinearLayout)FilterDialog.findViewById(R.id.childview);

        final EditText startDateView = (EditText)FilterDialog.findViewById(R.id.from_date_view);
        final EditText toDateView = (EditText)FilterDialog.findViewById(R.id.to_date_view);

        /* Date picker */

        EditTextDatePicker datePicker = new EditTextDatePicker(getContext(), startDateView);
        // Each picker is attached to its date field; the fields are cleared so a new dialog starts
        // with no date range.
        EditTextDatePicker datePicker1 = new EditTextDatePicker(getContext(), toDateView);

        startDateView.setText("");
        toDateView.setText("");
        // The main list shows the filter categories from onCreateView.
        filterListView.setAdapter(new DraftsMainFilterAdapter(getActivity(), filterArrayList));

        filterListView.setVerticalScrollBarEnabled(false);
        filterListView.addFooterView(new View(mContext), null, true);
        filterChildListView.addFooterView(new View(mContext), null, true);

/*           Filter Adapter View after item selection */


        poNumbersArr = new ArrayList<>();
        // The live lists are rebuilt from scratch, so earlier selections are lost here.
        MaterialCodeArr = new ArrayList<>();
        ShadeCodeArr = new ArrayList<>();
        // Adds one PO entry per draft, in list order; duplicate PO numbers are not removed.
        for (CoatsResellerBulkOrders order : draftOrderArrayList) {
            PONumberFilter pfil = new PONumberFilter(order.getPo_number(),false);
            poNumbersArr.add(pfil);
        }
        // Material filters keep the first occurrence of each material number, and its order id is
        // taken from that line.
        LinkedHashSet<String> matcodeSet = new LinkedHashSet<String>();

        for (int i = 0; i < draftOrderLinesArrayList.size(); i++) {
            String getMatCode = draftOrderLinesArrayList.get(i).getCoats_material_no();

            MaterialCodeFilter mcodefilter = new MaterialCodeFilter(draftOrderLinesArrayList.get(i).getOrder_id(),getMatCode,false);
            if(!matcodeSet.contains(getMatCode)) {
                MaterialCodeArr.add(mcodefilter);
                matcodeSet.add(getMatCode);
            }
        }
        matcodeSet.clear();
        LinkedHashSet<String> shadeCodeSet = new LinkedHashSet<String>();
        for (int i = 0; i < draftOrderLinesArrayList.size(); i++) {
            String mcodeData = draftOrderLinesArrayList.get(i).getCoats_material_no();
            // The shade code is the part after the first hyphen: "X-Y-Z" gives "Y". Every material
            // number needs a hyphen, or index 1 throws.
            String[] mNum = mcodeData.split("-");
            String shadeCode = mNum[1];
            MaterialCodeFilter mcodefilter = new MaterialCodeFilter(draftOrderLinesArrayList.get(i).getOrder_id(),shadeCode,false);
            if(!shadeCodeSet.contains(shadeCode)) {
                ShadeCodeArr.add(mcodefilter);
                shadeCodeSet.add(shadeCode);
            }
        }

        shadeCodeSet.clear();


        filterAdapter1 = new DraftFilterAdapter(getActivity(), poNumbersArr, MaterialCodeArr, ShadeCodeArr);

        filterChildListView.setAdapter(filterAdapter1);

        // Each edit of the search box narrows the child list through the adapter's filter.
        searchFilterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterAdapter1.filter(s.toString());

            }
        });


        // The clear button unselects every entry, empties both dates and shows the full draft list
        // again; the dialog stays open.
        cart_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < poNumbersArr.size();i++){
                    poNumbersArr.get(i).filterSelected =false;
                }
                for (int i = 0; i < MaterialCodeArr.size();i++){
                    MaterialCodeArr.get(i).filterSelected =false;
                }
                for (int i = 0; i < ShadeCodeArr.size();i++){
                    ShadeCodeArr.get(i).filterSelected =false;
                }

                startDateView.setText("");
                toDateView.setText("");

                filterAdapter1.notifyDataSetChanged();
                draftOrdersAdapter.updatedArrayList(draftOrderArrayList);
            }
        });
        // On submit, each draft is tested against the selected PO numbers, materials, shades and
        // date range, and the list is rebound to the drafts that pass.
        filterSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Selecteditem", "selected:" + filterArrayList.get(0).filterSelected);
                FilterDialog.dismiss();
                String po_num_String = "";
                String mat_num_String = "";
                String shad_num_String = "";
                ArrayList<CoatsResellerBulkOrders> tmporderarray = new ArrayList<>();
                // Selected PO numbers are joined into a regular-expression alternation: selecting
                // P1 and P2 builds "P1|P2|", trimmed below to "P1|P2", and String.matches then
                // accepts a PO equal to either.
                for (PONumberFilter fil :poNumbersArr)
                {
                    if(fil.getFilterSelected())
                        po_num_String += fil.getFilterValue().toString()+"|";
                }
                ArrayList<String> mater_numm = new ArrayList<>();
                // Each selected material contributes the order id recorded on its filter entry,
                // plus its code for the line scan below.
                for (MaterialCodeFilter fil :MaterialCodeArr)
                {
                    if(fil.getFilterSelected()) {
                        mater_numm.add(fil.getFilterValue().toString());
                        mat_num_String += fil.getFilterOrderId().toString()+"|";
                    }

                }
                // Then every line whose material number was selected adds its order id, unless the
                // string already contains it.
                for(int i=0;i<draftOrderLinesArrayList.size();i++)
                {
                    if(mater_numm.contains(draftOrderLinesArrayList.get(i).getCoats_material_no()) && !mat_num_String.contains(draftOrderLinesArrayList.get(i).getOrder_id()))
                    {
                        mat_num_String += draftOrderLinesArrayList.get(i).getOrder_id()+"|";
                    }
                }

                ArrayList<String> shade_num = new ArrayList<>();
                for (MaterialCodeFilter fil :ShadeCodeArr)
                {
                    if(fil.getFilterSelected())
                    {
                        shade_num.add(fil.getFilterValue().toString());
                        shad_num_String += fil.getFilterOrderId().toString()+"|";
                    }
                }
                // The same scan for shades, taking the code after the first hyphen as
                // initFilterView did.
                for(int i=0;i<draftOrderLinesArrayList.size();i++)
                {
                    String shadecode = draftOrderLinesArrayList.get(i).getCoats_material_no().split("-")[1];
                   if(shade_num.contains(shadecode) && !shad_num_String.contains(draftOrderLinesArrayList.get(i).getOrder_id()))
                    {
                        shad_num_String += draftOrderLinesArrayList.get(i).getOrder_id()+"|";
                    }
                }

                mater_numm.clear();
                shade_num.clear();
                // Drops the trailing separator so the string forms a valid alternation with no
                // empty alternative.
                if(po_num_String.contains("|"))
                    po_num_String = po_num_String.substring(0,po_num_String.length()-1);
                if(mat_num_String.contains("|"))
                    mat_num_String = mat_num_String.substring(0,mat_num_String.length()-1);
                if(shad_num_String.contains("|"))
                    shad_num_String = shad_num_String.substring(0,shad_num_String.length()-1);

                // A criterion with no selection passes every draft; otherwise the draft's PO
                // number or id must fully match one alternative.
                for (CoatsResellerBulkOrders order1 : draftOrderArrayList)
                {
                    boolean podatafil = false;
                    boolean matNumfil = false;
                    boolean shadNumfil = false;
                    if(po_num_String.equals(""))
                    {
                        podatafil = true;
                    }else {
                        podatafil = order1.getPo_number().matches(po_num_String);
                    }
                    if(mat_num_String.equals("")) {
                        matNumfil = true;
                    }else {
                        matNumfil = order1.getId().matches(mat_num_String);
                    }
                    if(shad_num_String.equals("")) {
                        shadNumfil = true;
                    }else {
                        shadNumfil = order1.getId().matches(shad_num_String);
                    }

                    // When both date fields are filled, they and the draft's updated time,
                    // converted to the user's time zone, are parsed as dd/MM/yyyy. All three are
                    // then day-start dates, so the comparison is by day. A parse error leaves the
                    // dates at the current time.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date orderUpdatedDate;
                    Date secondFromDate = new Date();
                    Date firstTodate = new Date();
                    Date defaultDate = new Date();

                    try {

                        String startDate = startDateView.getText().toString().trim();
                        String endDate = toDateView.getText().toString().trim();
                        if(!startDate.equals("") && !endDate.equals("")) {
                            secondFromDate = sdf.parse(startDateView.getText().toString().trim());
                            firstTodate = sdf.parse(toDateView.getText().toString().trim());
                            orderUpdatedDate = sdf.parse(Utility.getConvertedDateTimeZone(order1.getUpdated(), new UserSharedPreference(mContext).getTimeZone()));
                            defaultDate = orderUpdatedDate;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Common with and Without Dates

                    if(podatafil && shadNumfil && matNumfil) {
                        if(startDateView.getText().toString().trim().equals("") || toDateView.getText().toString().trim().equals(""))
                        {
                            tmporderarray.add(order1);
                        }
                        else if((defaultDate.before(firstTodate) && defaultDate.after(secondFromDate)) || defaultDate.equals(firstTodate) || defaultDate.equals(secondFromDate))
                        {
                            tmporderarray.add(order1);
                        }

                    }
                    // both dates :
                    else if(!startDateView.getText().toString().trim().equals("") && !toDateView.getText().toString().trim().equals(""))
                    {
                        if((defaultDate.before(firstTodate) && defaultDate.after(secondFromDate)) || defaultDate.equals(firstTodate) || defaultDate.equals(secondFromDate))
                        {
                            tmporderarray.add(order1);
                        }
                    }


                }

                // A new adapter over the result replaces the list and reports taps to this
                // fragment.
                if(tmporderarray.size() > 0) {
                    draftOrdersAdapter = new DraftOrdersAdapter(tmporderarray, getActivity());
                    draftOrdersAdapter.setOnClickListener(DraftsFragment.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(draftOrdersAdapter);
                    draftOrdersAdapter.notifyDataSetChanged();
                } else {
                    // The click handler already runs on the UI thread, so runOnUiThread runs this
                    // at once. It binds an empty list and shows the toast.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                    tmporderarray.clear();
                                    draftOrdersAdapter = new DraftOrdersAdapter(tmporderarray, getActivity());
                                    draftOrdersAdapter.setOnClickListener(DraftsFragment.this);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(draftOrdersAdapter);
                                    draftOrdersAdapter.notifyDataSetChanged();
                                    new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");

                        }
                    });
                    }


            }
        });
        /* Filter View Close Button*/

        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The close button rebuilds the live lists from the snapshots taken in
                // showFilterDialogue, which drops toggles made since then, and hides the dialog
                // without changing the draft list.
                poNumbersArr = new ArrayList<>();
                ShadeCodeArr = new ArrayList<>();
                MaterialCodeArr = new ArrayList<>();
                if(tempoNumbersArr!=null)
                {
                    for (int i = 0; i < tempoNumbersArr.size(); i++) {
                        PONumberFilter filter = tempoNumbersArr.get(i);
                        poNumbersArr.add(new PONumberFilter(tempoNumbersArr.get(i).filterValue,tempoNumbersArr.get(i).filterSelected));
                    }
                }
                if(tempShadeCodeArr!=null)
                {
                    for (int i = 0; i < tempShadeCodeArr.size(); i++) {
                        MaterialCodeFilter filter = tempShadeCodeArr.get(i);
                        ShadeCodeArr.add(new MaterialCodeFilter(tempShadeCodeArr.get(i).filterOrderId,tempShadeCodeArr.get(i).filterValue,tempShadeCodeArr.get(i).filterSelected));
                    }
                }
                if(tempMaterialCodeArr!=null)
                {
                    for (int i = 0; i < tempMaterialCodeArr.size(); i++) {
                        MaterialCodeArr.add(new MaterialCodeFilter(tempMaterialCodeArr.get(i).filterOrderId,tempMaterialCodeArr.get(i).filterValue,tempMaterialCodeArr.get(i).filterSelected));
                    }
                }

                filterAdapter1 = new DraftFilterAdapter(getActivity(), poNumbersArr, MaterialCodeArr,ShadeCodeArr);
                filterChildListView.setAdapter(filterAdapter1);
                FilterDialog.dismiss();
            }
        });

        // Empties the search box of the newly built dialog.
        searchFilterView.setText("");

    }

   /**
    * Pulls the shades used by the given order into the local store, so that ExecuteOrder's joins
    * can find them. After a delay it clicks the given row view again. It runs only with a
    * connection; otherwise it dismisses the dialog and shows a toast.
    */
   private void downloadIntialAppData_new(final View view, final String order_id)
    {
        // The dialog is shown before the task runs, and onPreExecute shows it again with the same
        // message.
        final ProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.setMessage("Data getting loaded");
        progressDialog.show();
        progressDialog.setCancelable(false);
        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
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
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String shadesQuery = "select distinct shade_id  from coats_reseller_bulk_order_line where order_id = ?";
                    ArrayList<Query> shadQuery = new ArrayList<>();
                    ArrayList<Integer> shadCardList = new ArrayList<>();
                    SQLiteDatabase database;
                        String database_name = new UserSharedPreference(mActivity).getDatabaseName();
                        SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), database_name, null, 3);
                        database = localStore.getReadableDatabase();
                        Cursor resultCursor = database.rawQuery(shadesQuery, new String[]{order_id});
                        // With no lines stored for the order there is nothing to fetch, and the
                        // task ends here.
                        if (resultCursor == null || resultCursor.getCount() <= 0) {
                            return null;
                        }
                        if (resultCursor.moveToFirst()) {
                            while (!resultCursor.isAfterLast()) {
                                String shadeIds = "";
                                shadeIds = resultCursor.getString(resultCursor.getColumnIndex("shade_id"));

                                // One equality query per distinct shade id of the order.
                                shadQuery.add(QueryOperations.field("id").eq(QueryOperations.val(shadeIds)));
                                resultCursor.moveToNext();
                            }
                        }
                        resultCursor.close();
                        Log.d("bis","shade_ids="+shadQuery.size());
                        database.close();
                        QueryHelper queryHelper = new QueryHelper();
                        // QueryHelper turns the per-shade queries into the list actually sent.
                        // Each query runs against the online shades table, not the local store, to
                        // learn the shade card ids.
                        List<Query> queryList = queryHelper.getQueryList(shadQuery);
                        // get shade card ids from the shade ids
                        for (Query queryShads : queryList) {
                            List<CoatsShades> shadList = mCoatsShades_load.execute(queryShads).get();
                            for (CoatsShades shads : shadList) {
                                shadCardList.add(shads.getShade_card_id());
                            }
                        }
                        // A HashSet removes duplicate card ids, so each card is pulled once; the
                        // order of the cards is not kept.
                        Set<Integer> shadeCardListHash = new HashSet<Integer>();
                        shadeCardListHash.addAll(shadCardList);
                        shadCardList.clear();
                        shadCardList.addAll(shadeCardListHash);

                        Query query_shade = null;
                        for(Integer shadecard_id : shadCardList)
                        {
                            // Each shade card is pulled incrementally under a key made of
                            // Constant.coatsShades, an underscore and the card id. With a stored
                            // time, only rows updated after it are pulled; otherwise all rows, up
                            // to 1000 per pull.
                            String lastUpdatedAt = Utility.getLastUpdateTime(getActivity(), Constant.coatsShades + "_" + shadecard_id);
                            if (lastUpdatedAt != null) {
                                query_shade = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadecard_id)).and().field("updatedAt").gt(QueryOperations.val(lastUpdatedAt)).top(1000);
                            } else {
                                query_shade = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadecard_id)).top(1000);
                            }
                            // The new checkpoint value is taken before the pull starts and saved
                            // only after the pull's get() returns.
                            String newDate = Utility.getTodayDateForOrderFormat();
                            DraftsFragment.mCoatsShades.pull(query_shade.top(1000)).get();
                            Utility.incrementalShadeDateUpdate(DraftsFragment.mClient, Constant.coatsShades + "_" + shadecard_id, new UserSharedPreference(getActivity()).getDatabaseName(), newDate);

                        }
                    // The final check reads locally with the query of the last shade card
                    // processed; a non-empty result is taken to mean the download worked.
                    final List<CoatsShades> hasShadList = DraftsFragment.mCoatsShades.read(query_shade).get();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(hasShadList.size()!=0)
                            {
                                // After 3000 ms the dialog closes and performClick fires whatever
                                // click listener the row view holds.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        view.performClick();
                                    }
                                }, 3000);
                            }
                            else
                            {
                                Log.i("SalesOrgMaterialsList", "empty");

                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("bis","Exception="+e.getLocalizedMessage());
                    progressDialog.dismiss();
                }

                return null;
            }
        };
        // The connection is checked before starting, since every step of the task needs the
        // server.
        boolean isInternetconnected = Utility.isInternetconnected(mContext);
        if (isInternetconnected)
        {
            runAsyncTask(task);
        }else {

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    new CustomToast(mContext).showToast("No Internet Available to download required Shades");
                }
            });
        }

    }
    /**
     * Runs the task on the shared thread pool from API 11 on, so it does not wait behind other
     * AsyncTasks on the default serial executor; older versions fall back to execute.
     */
    @SuppressLint("NewApi")
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            return task.execute(new Void[0]);
        }
    }



}
