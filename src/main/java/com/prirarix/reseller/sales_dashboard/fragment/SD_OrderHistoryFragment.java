/*
 * Shows the current customer's bulk orders in a list, with a free-text search and a multi-field
 * filter dialog. onCreateView wires the views and local sync tables. When a customer is stored in
 * preferences or picked in the spinner, updateBulkOrder runs a background task. That task may pull
 * fresh data through sync_orders, reads orders, order lines and ship-to parties from the local
 * store, then posts the list adapter and the filter dialog to the UI thread. filter() and the
 * dialog's apply button both rebuild the adapter from the static orderArrayList. Static fields
 * share orders, lines and ship-to names across instances of this fragment.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsCustomerBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.EditTextDatePicker;
import com.prirarix.reseller.helpers.SearchableSpinner;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.models.Order;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.OrderStatusFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.SD_OrdersHistoryAdapter;
import com.prirarix.reseller.sales_dashboard.adapters.orderhistory.MainFilterAdapter;
import com.prirarix.reseller.sales_dashboard.adapters.orderhistory.OrderFilterAdapter;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.sales_dashboard.helpers.SDConstants;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * The per-kind filter lists, their temp snapshots and the dialog views are instance fields that
 * initFilterView rebuilds on each load. The loaded orders and lines are static and outlive any one
 * instance.
 */
public class SD_OrderHistoryFragment extends Fragment {
    private String TAG = getClass().getName();
    public static ProgressBar mProgressBar;
    /**
     * Source list for the screen, the search and the filter dialog. updateBulkOrder clears and
     * refills it in place rather than replacing it, so every holder of this reference sees the new
     * contents.
     */
    private static ArrayList<CoatsResellerBulkOrders> orderArrayList = new ArrayList<>();
    private ArrayList<Filter> filterArrayList;
    private SD_OrdersHistoryAdapter ordersHistoryAdapter;
    private RecyclerView recyclerView;
    private TextView searchvView;
    public static AutoCompleteTextView searchFilterView;
    private LinearLayout filterView;
    View view;

    private ImageButton clearSearchView;

    /**
     * Static, so once the confirmation banner has been shown or closed it stays hidden for later
     * views. onCreateView resets it only when this instance has no view yet.
     */
    private static boolean orderConfirmShown = false;
    private LinearLayout orderConfirmMessageView;
    TextView tvMode;

    private CustomToast customToast;
    private ProgressDialog progressDialog;
    private  MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private  MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private  MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrincipal;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<CoatsCustomerBusinessPrinciple> mCoatsCustomerBusinessPrincipal;
    /**
     * Null until the first load posts its result. After that it holds the lines of the loaded
     * orders, or an empty list. initFilterView reads it for material codes, and the apply button
     * reads it to map codes back to orders.
     */
    private static List<CoatsResellerBulkOrderLines> orderLinesArrayList;

    /**
     * Maps a ship-to party id to its name. Entries are only added here, never removed, so names
     * read for an earlier customer stay in the map after a switch.
     */
    public static HashMap<String, String> shipPartyList = new HashMap<>();
    public static Integer selectedFilterItem = 0;
    /**
     * Set on the first creation without saved state. While it is false, refreshBulkOrder pulls
     * from the server before reading locally.
     */
    private boolean mAlreadyLoaded;
    /**
     * Set by the customer spinner when the selection changes, and cleared by refreshBulkOrder when
     * it runs the forced pull.
     */
    private boolean mIsForceRefresh;
    ListView filterListview, filterChildListView;
    Dialog FilterDialog;


    /**
     * Each filter kind has a working list that the dialog's checkboxes edit, and a temp copy taken
     * when the dialog opens. The close button rebuilds the working lists from these copies to undo
     * edits made since opening.
     */
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList<>();
    ArrayList<PONumberFilter> tempoNumbersArr;

    ArrayList<OrderStatusFilter> OrderStatusArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> SAPOrderNoArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> MaterialCodeArr = new ArrayList<>();

    ArrayList<OrderStatusFilter> tempOrderStatusArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> tempSAPOrderNoArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> tempMaterialCodeArr = new ArrayList<>();

    public static LinearLayout filterChildView;
    OrderFilterAdapter filterAdapter1;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    public static LinearLayout filterDateRangeView;
    private List<ShipToParties> shipList;
    LinearLayout customer_LL;
    SearchableSpinner customer_spinner;
    MobileServiceClient mClient;


    /**
     * Inflates the screen and shows the order-confirmed banner when the arguments ask for it. It
     * opens the local sync tables and hooks up search, spinner and filter listeners. When a
     * customer id is stored, it selects that customer and starts the first load. The sync tables
     * are bound before updateBulkOrder is called because the background work uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // A retained instance keeps its old view when the fragment comes back from the back stack,
        // so the banner flag is reset only on the very first inflation of this instance.
        if (view == null) {
            orderConfirmShown = false;
        }
        view = inflater.inflate(R.layout.fragment_order_history, container, false);


        recyclerView = (RecyclerView) view.findViewById(R.id.oh_recyclerView);
        orderConfirmMessageView = view.findViewById(R.id.order_confirm_message);
        filterView = (LinearLayout) view.findViewById(R.id.search_ll);
        searchvView = view.findViewById(R.id.search_view);
        clearSearchView = view.findViewById(R.id.clearSearchView);
        customer_spinner=(SearchableSpinner)view.findViewById(R.id.customer_spinner);
        customer_LL=view.findViewById(R.id.customer_LL);
        customer_LL.setVisibility(View.VISIBLE);
        tvMode = view.findViewById(R.id.tvOrderMode);
        view.findViewById(R.id.closeNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderConfirmMessageView.setVisibility(View.GONE);
                orderConfirmShown = true;
            }
        });
        customToast = new CustomToast(getActivity());
        try {
            // When no arguments were passed, getArguments() returns null and the exception is
            // caught below and logged, leaving the banner as the layout inflates it.
            if (!orderConfirmShown && getArguments().getBoolean("is_order_confirmed")) {
                // Offline mode replaces the banner text with the offline notice; online mode shows
                // the banner with its layout text.
                if ("offline".equals(getArguments().getString("mode"))) {
                    orderConfirmMessageView.setVisibility(View.VISIBLE);
                    tvMode.setText("You are offline. Order will be processed once there is internet connectivity on your device.");

                    orderConfirmShown = true;
                } else {
                    orderConfirmMessageView.setVisibility(View.VISIBLE);
                    orderConfirmShown = true;
                }

            } else {
                orderConfirmMessageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // Emptying the search text fires afterTextChanged, which calls filter("") and so restores
        // the full list.
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchvView.setText("");
                clearSearchView.setVisibility(View.GONE);
            }
        });

        // Both the search bar container and its text open the filter dialog rather than a keyboard
        // entry.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderArrayList != null)
                    showFilterDialogue();
                else
                    new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
            }
        });
        searchvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderArrayList != null)
                    showFilterDialogue();
                else
                    new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
            }
        });
        // The sync tables are bound to local store tables by name. Each pull and read later in
        // this class goes through them.
        mClient= AzureServiceClient.getClient(getActivity()) ;
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
        mCoatsCustomerBusinessPrincipal = mClient.getSyncTable("coats_customers_business_principals", CoatsCustomerBusinessPrinciple.class);
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);



        // Every edit toggles the clear button and re-runs filter() over the loaded orders, so the
        // list follows the text as it is typed.
        searchvView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    clearSearchView.setVisibility(View.VISIBLE);
                else
                    clearSearchView.setVisibility(View.GONE);
                filter(s.toString());

            }
        });

        DrawerActivity drawerActivity = new DrawerActivity();
        drawerActivity.navigationView.setCheckedItem(R.id.nav_my_orders);

        // One unselected Filter per resource entry. filter() switches on the exact strings
        // "Customer PO Number", "Status", "SAP Order Number" and "Date", so only entries spelled
        // that way take part in the search.
        String[] filterList = getResources().getStringArray(R.array.order_filter_array);

        filterArrayList = new ArrayList<>();

        for (int i = 0; i < filterList.length; i++) {
            Filter li = new Filter(filterList[i], false);
            filterArrayList.add(li);
        }

        // Fresh empty lists so a re-created view starts with no filter selections.
        poNumbersArr = new ArrayList<>();
        tempoNumbersArr = new ArrayList<>();
        OrderStatusArr = new ArrayList<>();
        tempOrderStatusArr = new ArrayList<>();
        SAPOrderNoArr = new ArrayList<>();
        tempSAPOrderNoArr = new ArrayList<>();
        MaterialCodeArr = new ArrayList<>();
        tempMaterialCodeArr = new ArrayList<>();
        // The spinner is filled only when SDConstants.results has entries. The listener below
        // indexes that same list by position, so the adapter and the list have to stay in the same
        // order.
        if (SDConstants.results != null&& SDConstants.results.size()>0) {
            ArrayAdapter<coats_customers> adapter = new ArrayAdapter<coats_customers>(getActivity(), android.R.layout.simple_spinner_item, SDConstants.results);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            customer_spinner.setAdapter(adapter);
        }
        // Acts only when the picked customer's code differs from the stored one. Selecting the
        // current customer again, including the setSelection call below, reloads nothing. A
        // different customer stores its id, plant, sales org and code, then forces a server pull
        // and reloads.
        customer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                coats_customers item = SDConstants.results.get(position);
                if (item != null) {
                    if(!new UserSharedPreference(getContext()).getCustomerCode().contentEquals(item.getCustomer_code()))
                    {
                        String deliveryPlantId= item.getDelivery_plant_id();
                        String salesOrgId=item.getSales_org_id();
                        String customer_code = item.getCustomer_code();
                        // The item id is parsed as an int, so it must be a numeric string;
                        // parseInt throws otherwise.
                        new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(item.getId()));
                        new UserSharedPreference(getContext()).setPlantId(deliveryPlantId);
                        new UserSharedPreference(getContext()).setSalesOrgId(salesOrgId);
                        new UserSharedPreference(getContext()).setCustomerCode(customer_code);
                        mIsForceRefresh=true;
                        updateBulkOrder();
                    }

                } else {
                    Toast.makeText(getContext(), "Invalid Customer", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A stored id of 0 means no customer yet. Then nothing loads until one is picked in the
        // spinner.
        if (new UserSharedPreference(getContext()).getCustomerId() != 0) {
           String code =  new UserSharedPreference(getContext()).getCustomerCode();
            customer_spinner.setSelection(getSelectedCustomer(code));
            updateBulkOrder();
        }
        // Screen tracking for the "order from history" entry runs only on the first creation
        // without saved state.
        if (savedInstanceState == null) {
            if (!mAlreadyLoaded) {
                mAlreadyLoaded = true;
                Log.i("Already Loaded", "" + mAlreadyLoaded);
                if (getArguments() != null) {
                    boolean isOrderFromHistory = getArguments().getBoolean("isOrderFromHistory", false);
                    if (isOrderFromHistory) {
                        Utility.addScreenTracking("Order History - Order From History", getActivity(), false);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Linear scan of SDConstants.results for the first customer whose code equals the given code,
     * returning its index. Returns 0, the first entry, when no code matches.
     */
    private int getSelectedCustomer(String code) {
         for (coats_customers item:SDConstants.results){
             if(code.contentEquals(item.getCustomer_code())){
                 return SDConstants.results.indexOf(item);
             }
         }
    return 0;
    }


    /**
     * Shows a non-cancellable progress dialog, then in the background reads orders, including any
     * server pull that refreshBulkOrder decides on. It reads ship-to parties, fetching them from
     * the server when the local table has none, and reads the order lines. The adapter, the lines
     * and the filter dialog are then set on the UI thread.
     */
    private void updateBulkOrder() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new CustomProgressDialog(getActivity());
                progressDialog.setMessage("Fetching  order");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Blocks this worker until any server pull inside refreshBulkOrder has
                    // finished, then returns the locally read orders.
                    final List<CoatsResellerBulkOrders> mBulkOrder = refreshBulkOrder();
                    // Cleared, not replaced, so the static list keeps its identity for anything
                    // already holding it.
                    orderArrayList.clear();;
                   List<ShipToParties> mCoatsShipToParties =  AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync,new UserSharedPreference(getContext()).getCustomerId());
                    // An empty local ship-to table for this customer triggers getShiptoPartyList,
                    // which pulls parties and business principals from the server and then reads
                    // locally.
                    if(mCoatsShipToParties.size()==0)
                    {
                     mCoatsShipToParties =  getShiptoPartyList();
                    }
                    Log.i("ShipPart  list ",""+mCoatsShipToParties.size());
                    for(CoatsResellerBulkOrders item :mBulkOrder) {
                        orderArrayList.add(item);
                    }
                    // Ship-to names are keyed by party id so other code can turn an order's party
                    // id into a name.
                    for (ShipToParties item : mCoatsShipToParties)
                        shipPartyList.put(item.getId(), item.getShip_to_party_name());
                    // The order lines are read here; the adapter and filter work run on the UI
                    // thread, posted from the background task.
                    final List<CoatsResellerBulkOrderLines> orderLines = refreshBulkOrderLines(orderArrayList);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialog.dismiss();
                            if (orderArrayList != null) {
                                // The adapter wraps orderArrayList itself, in the store's order of
                                // newest created first. The isOrderFromHistory argument is passed
                                // through, defaulting to false without arguments.
                                ordersHistoryAdapter = new SD_OrdersHistoryAdapter(orderArrayList, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(ordersHistoryAdapter);

                                // A null or empty read leaves an empty list here, so
                                // initFilterView and the apply button can iterate it without a
                                // null check.
                                orderLinesArrayList = new ArrayList<>();
                                if (orderLines != null && orderLines.size() > 0) {
                                    orderLinesArrayList = orderLines;
                                }

                                // The filter dialog is rebuilt after every load so its option
                                // lists match the orders now shown; selections made before the
                                // reload are discarded.
                                initFilterView();

                            }

                        }
                    });

                } catch (final Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Optionally pulls recent orders from the server, then reads every local order for the stored
     * customer with status_id of 2 or more, newest created first. Returns null when waiting on the
     * pull or the read is interrupted or fails.
     */
    private List<CoatsResellerBulkOrders> refreshBulkOrder() {
        try {
            int mCustomerId = new UserSharedPreference(getContext()).getCustomerId();
            new UserSharedPreference(getContext()).getUserId();
            Calendar calendar = Calendar.getInstance();
            Query pullQuery = QueryOperations.field("status_id").ge(2).and()
                    .field("customer_id").eq(QueryOperations.val(mCustomerId)).orderBy("updated",
                            QueryOrder.Descending).and().field("updated")
                    .ge(Utility.getUTCDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0));
            // The pull runs on the first load or after a customer change. For example, the spinner
            // sets mIsForceRefresh to true, this branch runs once and resets it, and a later
            // reload with mAlreadyLoaded true reads only the local store.
            if(!mAlreadyLoaded || mIsForceRefresh) {
                mIsForceRefresh=false;
                // get() on the returned AsyncTask waits here until sync_orders' doInBackground has
                // returned.
                sync_orders(pullQuery).get();
            }

            // Unlike the pull, this local read has no date bound, so it returns every order
            // already in the store for this customer.
            Query orderQuery = QueryOperations.field("status_id").ge(2).and()
                    .field("customer_id").eq(QueryOperations.val(mCustomerId)).orderBy("created",
                            QueryOrder.Descending);
            MobileServiceList<CoatsResellerBulkOrders> result = mCoatsBulkOrder.read(orderQuery).get();
            return result;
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
     * Background pull chain for the stored customer. It pulls orders updated since today's UTC
     * midnight and records the incremental sync date. It then reads local orders updated within
     * the one-month window from Utility, pulls the lines of each such order, and pulls device
     * details for the same window. Each step is awaited before the next.
     */
    private AsyncTask<Void, Void, Void> sync_orders(final Query query) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    int mCustomerId = new UserSharedPreference(getContext()).getCustomerId();

                    Calendar calendar = Calendar.getInstance();
                    Query orderQuery = QueryOperations.field("customer_id").eq(mCustomerId).and()
                            .field("status_id").gt(1).and().field("updated")
                            .ge(QueryOperations.val(Utility.getUTCDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));

                    // status_id greater than 1 selects the same integer ids as the ge(2) used in
                    // refreshBulkOrder.
                    mCoatsBulkOrder.pull(orderQuery).get();
                    Utility.increamentalDateUpdate(mClient, "coats_reseller_bulk_order", new UserSharedPreference(getActivity()).getDatabaseName());
                    Query OneMonthQuery = QueryOperations.field("customer_id").eq(mCustomerId).and()
                            .field("status_id").gt(1).and().field("updated")
                            .ge(QueryOperations.val(Utility.getUTCDateOneMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
                    // The order lines are pulled for orders from the wider one-month window, not
                    // only for today's updates, so lines of older recent orders reach the local
                    // store too.
                    List<CoatsResellerBulkOrders> templist = mCoatsBulkOrder.read(OneMonthQuery).get();
                        ArrayList<Query> queryList = new ArrayList<>();

                        for (CoatsResellerBulkOrders item : templist) {
                            queryList.add(QueryOperations.field("order_id").eq(item.getId()));
                        }

                        // QueryHelper turns the per-order "order_id" queries into the list that is
                        // pulled below, one query after another.
                        QueryHelper queryHelper = new QueryHelper();
                        ArrayList<Query> indexQueries = queryHelper.getQueryList(queryList);
                        for (Query innerQuery : indexQueries) {
                            mCoatsBulkOrderLines.pull(innerQuery).get();
                        }

                    // Device details use "updated_date" rather than "updated", with the same
                    // one-month bound.
                    Query myQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(new UserSharedPreference(getActivity()).getCustomerId())).and().field("updated_date").ge(QueryOperations.val(Utility.getUTCDateOneMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
                    deviceDetailMobileServiceSyncTable.pull(myQuery, Constant.deviceDetail).get();

                    // Reads the whole local order-line table; the result is used only for the size
                    // logged below.
                    List<CoatsResellerBulkOrderLines> OrderLineitemstrmFromDBWithQuery = mCoatsBulkOrderLines.read(null).get();
                    Log.i("refreshBulkOrder sizes ",""+OrderLineitemstrmFromDBWithQuery.size());
                } catch (Exception e) {
                    // Only an exception with exactly this message is shown to the user; every
                    // other failure in the chain is dropped here and the task returns normally.
                    if ("Error while processing request.".equals(e.getLocalizedMessage())) {
                        // A toast needs the UI thread; this runs on the task's worker.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                return null;
            }
        });
    }

    /**
     * Builds one "order_id" query per order, lets QueryHelper turn them into the read list, reads
     * each from the local store and concatenates the results. Returns null on an interrupted or
     * failed read, which updateBulkOrder treats like an empty result.
     */
    private List<CoatsResellerBulkOrderLines> refreshBulkOrderLines(List<CoatsResellerBulkOrders> list) {
        try {
            ArrayList<Query> queryList = new ArrayList<>();
            for (CoatsResellerBulkOrders item : list) {
                queryList.add(QueryOperations.field("order_id").eq(item.getId()));
            }

            QueryHelper queryHelper = new QueryHelper();
            ArrayList<Query> indexQueries = queryHelper.getQueryList(queryList);
            List<CoatsResellerBulkOrderLines> bulkOrderLinesArrayList = new ArrayList<>();
            for (Query innerQuery : indexQueries) {
                MobileServiceList<CoatsResellerBulkOrderLines> result = mCoatsBulkOrderLines.read(innerQuery).get();
                bulkOrderLinesArrayList.addAll(result);
            }

            return bulkOrderLinesArrayList;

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
     * Pulls this customer's ship-to parties and related business principals through sync(), waits
     * for it, then reads the parties from the local store. Returns null on interruption or
     * failure.
     */
    private List<ShipToParties> getShiptoPartyList() {
        try {
            int mCustomerId = new UserSharedPreference(getContext()).getCustomerId();
            Query shipToQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(mCustomerId));
            sync(shipToQuery).get();
            MobileServiceList<ShipToParties> result = mCoatsShipToPartySync.read(shipToQuery).get();
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls ship-to parties for the given query, then the customer's business-principal links,
     * then each linked business principal by id. Each pull is awaited so the next query can use
     * the rows just stored locally.
     */
    private AsyncTask<Void, Void, Void> sync(final Query query) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShipToPartySync.pull(query).get();
                    Query mCoatsCustomerBusinessPrincipalQuery;
                    List<CoatsCustomerBusinessPrinciple> mCustomerBusinessPrinciples;

                    int mCustomerId = new UserSharedPreference(getContext()).getCustomerId();
                    mCoatsCustomerBusinessPrincipalQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(mCustomerId));
                    mCoatsCustomerBusinessPrincipal.pull(mCoatsCustomerBusinessPrincipalQuery).get();
                    mCustomerBusinessPrinciples = mCoatsCustomerBusinessPrincipal.read(mCoatsCustomerBusinessPrincipalQuery).get();

                    ArrayList<Query> queryList = new ArrayList<>();

                    for (CoatsCustomerBusinessPrinciple item : mCustomerBusinessPrinciples) {
                        // business_principal_id is converted with Integer.valueOf, so a
                        // non-numeric id throws and ends the chain in the catch below.
                        queryList.add(QueryOperations.field("id").eq(Integer.valueOf(item.getBusiness_principal_id())));
                    }

                    QueryHelper queryHelper = new QueryHelper();
                    ArrayList<Query> indexQueries = queryHelper.getQueryList(queryList);

                    for (Query innerQuery : indexQueries) {
                        mCoatsBusinessPrincipal.pull(innerQuery).get();
                    }

                    List<CoatsBusinessPrinciple> list = mCoatsBusinessPrincipal.read(null).get();

                } catch (Exception e) {
                    if ("Error while processing request.".equals(e.getLocalizedMessage())) {
                        // A toast needs the UI thread; this runs on the task's worker.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                return null;
            }
        });
    }

    private void prepareOrderData() {

        for (int i = 0; i < 5; i++) {
            Order order = new Order();
            order.setCreation_date("01/05/2017");
            order.setPo_number("" + (87654321 - i * 5));
            order.setNet_value("Rs. 45000/-");
            order.setShip_to_party("Inland(Others)");
            order.seteComOrderNum(i + "68578542" + i);
            order.setOrderStatus(" Processing");
        }

    }


    /**
     * Opens the filter dialog. When it already exists, the current selections are copied into the
     * temp lists first, as new filter objects so later checkbox edits do not change the copies.
     * The child adapter is rebuilt over the working lists before showing. When no dialog exists
     * yet, initFilterView builds one first.
     */
    private void showFilterDialogue() {
        Utility.addEventTracking("Filter in my orders", "Add filter", getActivity());
        if (FilterDialog != null) {
            // Snapshot the current selections so that closing the dialog can restore them
            if (poNumbersArr != null) {
                tempoNumbersArr = new ArrayList<>();
                for (int m = 0; m < poNumbersArr.size(); m++) {
                    tempoNumbersArr.add(new PONumberFilter(poNumbersArr.get(m).filterValue, poNumbersArr.get(m).filterSelected));
                }
            }

            if (OrderStatusArr != null) {
                tempOrderStatusArr = new ArrayList<>();
            }
            for (int m = 0; m < OrderStatusArr.size(); m++) {
                tempOrderStatusArr.add(new OrderStatusFilter(OrderStatusArr.get(m).filterValue, OrderStatusArr.get(m).filterSelected));
            }

            if (MaterialCodeArr != null) {
                tempMaterialCodeArr = new ArrayList<>();
            }
            for (int m = 0; m < MaterialCodeArr.size(); m++) {
                tempMaterialCodeArr.add(new MaterialCodeFilter(MaterialCodeArr.get(m).filterOrderId, MaterialCodeArr.get(m).filterValue, MaterialCodeArr.get(m).filterSelected));
            }

            if (SAPOrderNoArr != null) {
                tempSAPOrderNoArr = new ArrayList<>();
                for (int m = 0; m < SAPOrderNoArr.size(); m++) {
                    tempSAPOrderNoArr.add(new SAPOrderNoFilter(SAPOrderNoArr.get(m).filterValue, SAPOrderNoArr.get(m).filterSelected));
                }
            }

            // The adapter holds the working lists themselves, so ticking a box in the dialog
            // changes the entries the apply button reads.
            filterAdapter1 = new OrderFilterAdapter(getActivity(), poNumbersArr, OrderStatusArr, SAPOrderNoArr, MaterialCodeArr);
            filterChildListView.setAdapter(filterAdapter1);
            FilterDialog.show();
        } else {
            initFilterView();
            FilterDialog.show();
        }
    }


    private void applySearch(String searchTxt) {
        ArrayList<CoatsResellerBulkOrders> arrOrderHistoryFilterList = new ArrayList<>();

        for (int i = 0; i < orderArrayList.size(); i++) {
            String mPONumber = orderArrayList.get(i).getPo_number();
            int mOrderStatusId = orderArrayList.get(i).getStatus_id();
            String mOrderNum = orderArrayList.get(i).getOrder_no();
            String mDate = orderArrayList.get(i).getCreated();

        }
    }

    // Filter Header
    public void filter(String charText) {
        // Free-text search over the loaded orders. Only the fields ticked in filterArrayList are
        // searched. Both the text and the fields are lowercased with the default locale, so "ab1"
        // finds a PO number "AB12".
        charText = charText.toLowerCase(Locale.getDefault());

        ArrayList<CoatsResellerBulkOrders> finalArray = new ArrayList<>();
        // Empty text shows every loaded order.
        if (charText.length() == 0) {
            // Empty text bypasses the field loop, so every loaded order is listed no matter which
            // fields are ticked.
            finalArray.addAll(orderArrayList);
        } else {
            // The break inside each case leaves only the switch. The contains() check at the top
            // of the next pass is what ends the field loop once the order has been added.
            for (CoatsResellerBulkOrders OrderHistory : orderArrayList) {
                for (Filter data : filterArrayList) {
                    // Each selected field is searched on its own, and an order is added once.
                    if (finalArray.contains(OrderHistory)) break;
                    switch (data.filterValue) {
                        case "Customer PO Number":
                            if (data.filterSelected && OrderHistory.getPo_number() != null && OrderHistory.getPo_number().toLowerCase(Locale.getDefault()).contains(charText)) {
                                finalArray.add(OrderHistory);
                                break;
                            }
                            break;
                        case "Status":
                            // status_id is used as an index into Constants.STATUS, so the search
                            // compares against the status name for that id, not the number. Status
                            // 0 is skipped.
                            if (data.filterSelected && OrderHistory.getStatus_id() != 0) {

                                try {
                                    if (Constants.STATUS[OrderHistory.getStatus_id()].toLowerCase(Locale.getDefault()).contains(charText)) {
                                        finalArray.add(OrderHistory);
                                        break;
                                    }
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }
                            break;
                        case "SAP Order Number":
                            if (data.filterSelected && OrderHistory.getOrder_no() != null && OrderHistory.getOrder_no().toLowerCase(Locale.getDefault()).contains(charText)) {
                                finalArray.add(OrderHistory);
                                break;
                            }
                            break;
                        // Compared against the raw created string, so the typed text has to match
                        // the stored form of the date, not any displayed form.
                        case "Date":
                            if (data.filterSelected && OrderHistory.getCreated() != null && OrderHistory.getCreated().toLowerCase(Locale.getDefault()).contains(charText)) {
                                finalArray.add(OrderHistory);
                            }
                            break;
                    }
                }
            }
        }
        // The toast only informs; the adapter below is still replaced, so an unmatched search
        // shows an empty list.
        if (finalArray.size() == 0) {
            customToast.showOrderConfirmToast("No Search Results Found");
        }
        // orderArrayList comes from the store newest created first, so reversing shows search
        // results oldest first.
        Collections.reverse(finalArray);
        ordersHistoryAdapter = new SD_OrdersHistoryAdapter(finalArray, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
        recyclerView.setAdapter(ordersHistoryAdapter);
        ordersHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new filter dialog on each call and stores its views in the static and instance
     * fields. The option lists come from orderArrayList, Constants.ORDER_STATUS and
     * orderLinesArrayList. The dialog's search, clear, apply and close listeners are attached. Any
     * exception is logged and the rest of the setup is skipped.
     */
    private void initFilterView() {

        try {
            FilterDialog = new Dialog(getActivity(), R.style.Filter_Dialog);
            FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            FilterDialog.getWindow().setGravity(Gravity.TOP);
            FilterDialog.setCancelable(true);
            FilterDialog.setContentView(R.layout.order_filter_view_new);

            TextView clearBtn = (TextView) FilterDialog.findViewById(R.id.filter_clear_btn);
            TextView applyBtn = (TextView) FilterDialog.findViewById(R.id.filter_submit_btn);
            LinearLayout closeView = (LinearLayout) FilterDialog.findViewById(R.id.close_view);
            ListView filterListview = (ListView) FilterDialog.findViewById(R.id.filter_listview);
            filterChildListView = (ListView) FilterDialog.findViewById(R.id.child_listview);
            searchFilterView = (AutoCompleteTextView) FilterDialog.findViewById(R.id.search_filter_view);

            filterDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.date_range_view);
            filterChildView = (LinearLayout) FilterDialog.findViewById(R.id.childview);

            final EditText fromDate = (EditText) FilterDialog.findViewById(R.id.from_date_view);
            final EditText toDate = (EditText) FilterDialog.findViewById(R.id.to_date_view);
            new EditTextDatePicker(getContext(), fromDate);
            new EditTextDatePicker(getContext(), toDate);
            fromDate.setText("");
            toDate.setText("");


            MainFilterAdapter mainFilterAdapter = new MainFilterAdapter(getActivity(), filterArrayList);
            filterListview.setAdapter(mainFilterAdapter);
            filterListview.setVerticalScrollBarEnabled(false);

            filterListview.addFooterView(new View(getActivity()), null, true);
            filterChildListView.addFooterView(new View(getActivity()), null, true);

            // New working lists replace the old ones, so selections from before a reload are lost
            // and the temp snapshots are the only copies left.
            poNumbersArr = new ArrayList<>();
            OrderStatusArr = new ArrayList<>();
            SAPOrderNoArr = new ArrayList<>();
            MaterialCodeArr = new ArrayList<>();

            // One PO entry per order, so two orders with the same PO number give two entries. An
            // SAP entry is added only when so_number is not the string "0".
            for (CoatsResellerBulkOrders item : orderArrayList) {
                PONumberFilter filterItem = new PONumberFilter(item.getPo_number(), false);
                poNumbersArr.add(filterItem);

                if (!item.getSo_number().equals("0")) {
                    SAPOrderNoFilter filterItem1 = new SAPOrderNoFilter(item.getSo_number(), false);
                    SAPOrderNoArr.add(filterItem1);
                }
            }

            // Status options are names from ORDER_STATUS, but the apply button maps a ticked name
            // back to its index in Constants.STATUS. A name missing from STATUS gives indexOf -1,
            // and "-1" matches no status_id.
            for (int i = 0; i < Constants.ORDER_STATUS.length; i++) {
                OrderStatusFilter filterItem2 = new OrderStatusFilter(Constants.ORDER_STATUS[i], false);
                OrderStatusArr.add(filterItem2);
            }

            // Material codes are de-duplicated in line order. Each entry keeps the order id of the
            // first line with that code, which is why the apply button scans the lines again to
            // reach the other orders.
            Set<String> stringSet = new LinkedHashSet<>();
            for (int i = 0; i < orderLinesArrayList.size(); i++) {
                String filterItem3Str = orderLinesArrayList.get(i).getCoats_material_no();
                MaterialCodeFilter filterItem3 = new MaterialCodeFilter(orderLinesArrayList.get(i).getOrder_id(), filterItem3Str, false);
                if (!stringSet.contains(filterItem3Str)) {
                    MaterialCodeArr.add(filterItem3);
                    stringSet.add(filterItem3Str);
                }
            }
            stringSet.clear();

            filterAdapter1 = new OrderFilterAdapter(getActivity(), poNumbersArr, OrderStatusArr, SAPOrderNoArr, MaterialCodeArr);
            filterChildListView.setAdapter(filterAdapter1);

//            Expected search view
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


            //listener for the clear button
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int i = 0; i < poNumbersArr.size(); i++) {
                        poNumbersArr.get(i).filterSelected = false;
                    }

                    for (int i = 0; i < OrderStatusArr.size(); i++) {
                        OrderStatusArr.get(i).filterSelected = false;
                    }

                    for (int i = 0; i < SAPOrderNoArr.size(); i++) {
                        SAPOrderNoArr.get(i).filterSelected = false;
                    }

                    for (int i = 0; i < MaterialCodeArr.size(); i++) {
                        MaterialCodeArr.get(i).filterSelected = false;
                    }

                    fromDate.setText("");
                    toDate.setText("");

                    filterAdapter1.notifyDataSetChanged();
                    ordersHistoryAdapter.updatedArrayList(orderArrayList);

                }
            });


            //Listener for the submit filter
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterDialog.dismiss();
                    String mSelectedPONumber = "";
                    String mSelectedSAPOrderNum = "";
                    String mSelectedOrderStatus = "";
                    String mSelectedMaterialCode = "";
                    final ArrayList<CoatsResellerBulkOrders> draftOrderArrayList = new ArrayList<>();


                    for (PONumberFilter item : poNumbersArr) {
                        if (item.getFilterSelected()) {
                            // Pattern.quote wraps each PO value in \Q…\E, so a value like "PO-1.2"
                            // matches only that exact text, not any character in place of the dot.
                            mSelectedPONumber += Pattern.quote(item.getFilterValue().toString()) + "|";
                        }
                    }

                    for (OrderStatusFilter item : OrderStatusArr) {
                        if (item.getFilterSelected()) {
                            // A ticked name becomes its index in Constants.STATUS. For example, a
                            // name at index 3 adds the alternative "3", which matches orders whose
                            // status_id is 3.
                            mSelectedOrderStatus += Arrays.asList(Constants.STATUS).indexOf(item.getFilterValue()) + "|";
                        }
                    }

                    for (SAPOrderNoFilter item : SAPOrderNoArr) {
                        if (item.getFilterSelected()) {
                            mSelectedSAPOrderNum += item.getFilterValue().toString().replace(".0", "") + "|";
                        }
                    }

                    ArrayList<String> matCodeList = new ArrayList<>();
                    // Each ticked code is kept for the line scan below, and the order id stored on
                    // its entry goes into the pattern.
                    for (MaterialCodeFilter item : MaterialCodeArr) {
                        if (item.getFilterSelected()) {
                            matCodeList.add(item.getFilterValue().toString());
                            mSelectedMaterialCode += item.getFilterOrderId().toString() + "|";
                        }
                    }

                    // Adds the order id of every other line carrying a ticked code, so each order
                    // that contains the material is kept, not only the first one seen in
                    // initFilterView.
                    for (int m = 0; m < orderLinesArrayList.size(); m++) {
                        if (matCodeList.contains(orderLinesArrayList.get(m).getCoats_material_no())) {
                            if (!mSelectedMaterialCode.contains(orderLinesArrayList.get(m).getOrder_id())) {
                                mSelectedMaterialCode += orderLinesArrayList.get(m).getOrder_id() + "|";
                            }
                        }
                    }


                    // Drops the trailing separator; for example "A1|B2|" becomes "A1|B2". An empty
                    // string has no "|" and stays empty.
                    if (mSelectedPONumber.contains("|")) {
                        mSelectedPONumber = mSelectedPONumber.substring(0, mSelectedPONumber.length() - 1);
                    }
                    if (mSelectedOrderStatus.contains("|")) {
                        mSelectedOrderStatus = mSelectedOrderStatus.substring(0, mSelectedOrderStatus.length() - 1);
                    }
                    if (mSelectedSAPOrderNum.contains("|")) {
                        mSelectedSAPOrderNum = mSelectedSAPOrderNum.substring(0, mSelectedSAPOrderNum.length() - 1);
                    }
                    if (mSelectedMaterialCode.contains("|")) {
                        mSelectedMaterialCode = mSelectedMaterialCode.substring(0, mSelectedMaterialCode.length() - 1);
                    }


                    // An order is kept when all four field filters pass and, when a range is set,
                    // its date lies in the range.
                    for (CoatsResellerBulkOrders orders : orderArrayList) {
                        boolean poNumberFlag = true, orderStatusFlag = true, orderNumberFlag = true, materialCodeFlag = true;

                        String strInput = "";
                        // The range and the order's updated value are parsed as dd/MM/yyyy. The
                        // updated value is first converted by Utility to the user's stored time
                        // zone, so a date near midnight can fall on a different day than in UTC.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        Date dateMin = new Date();
                        Date dateMax = new Date();
                        Date dateInput = new Date();

                        // The range is read only when both fields are filled. With only one filled
                        // the dates are not used and no order is dropped for its date.
                        if (!fromDate.getText().toString().trim().equals("") && !toDate.getText().toString().trim().equals("")) {
                            try {
                                dateMin = sdf.parse(fromDate.getText().toString().trim());
                                dateMax = sdf.parse(toDate.getText().toString().trim());
                                strInput = orders.getUpdated();
                                dateInput = sdf.parse(Utility.getConvertedDateTimeZone(strInput,new UserSharedPreference(getActivity()).getTimeZone()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each selected value becomes one alternative of a regular expression, and
                        // matches() needs the whole field to equal one of them. With "A1" and "B2"
                        // selected the pattern is "A1|B2", so "A1" matches and "A12" does not.
                        // PO values are quoted, so they match as literal text.
                        if (mSelectedPONumber.equals("") || orders.getPo_number() != null && orders.getPo_number().matches(mSelectedPONumber)) {
                            poNumberFlag = true;
                        } else {
                            poNumberFlag = false;
                        }
                        // status_id is turned into text, so a pattern "2|3" keeps orders with
                        // status 2 or 3 and nothing else.
                        if (mSelectedOrderStatus.equals("") || (orders.getStatus_id() + "").toString().matches(mSelectedOrderStatus)) {
                            orderStatusFlag = true;
                        } else {
                            orderStatusFlag = false;
                        }

                        // Strips ".0" before matching, so a stored "4500012345.0" is compared as
                        // "4500012345". replace() removes every ".0" in the string, not only a
                        // trailing one. The selected values were stripped the same way.
                        if (mSelectedSAPOrderNum.equals("") || orders.getSo_number().replace(".0", "").matches(mSelectedSAPOrderNum)) {
                            orderNumberFlag = true;
                        } else {
                            orderNumberFlag = false;
                        }
                        // Whole-id match against the collected order ids; for example the pattern
                        // "12|40" keeps ids "12" and "40" but not "120".
                        if (mSelectedMaterialCode.equals("") || orders.getId().matches(mSelectedMaterialCode)) {
                            materialCodeFlag = true;
                        } else {
                            materialCodeFlag = false;
                        }


                        if ((poNumberFlag && orderStatusFlag && orderNumberFlag && materialCodeFlag)) {
                            if (!fromDate.getText().toString().trim().equals("") && !toDate.getText().toString().trim().equals("")) {
                                // Keeps an order strictly inside the range, or on the from or the
                                // to day exactly, since each of those days parses to its own
                                // midnight.
                                if (dateInput.before(dateMax)&& dateInput.after(dateMin)|| dateInput.equals(dateMin) || dateInput.equals(dateMax)) {
                                    draftOrderArrayList.add(orders);
                                }
                            } else {
                                draftOrderArrayList.add(orders);
                            }

                        }

                    }


                    // Names of the filter kinds in use, sent with the tracking event. "Date" is
                    // recorded when either date field is filled, even though the range filter
                    // needs both.
                    JSONArray filterarray = new JSONArray();
                    if (!mSelectedOrderStatus.equals("")) filterarray.put("Order Status");
                    if (!mSelectedSAPOrderNum.equals("")) filterarray.put("SAP Order Number");
                    if (!mSelectedPONumber.equals("")) filterarray.put("Customer PO Number");
                    if (!mSelectedMaterialCode.equals("")) filterarray.put("Material Code");
                    if (!fromDate.getText().toString().trim().equals("") || !toDate.getText().toString().trim().equals(""))
                        filterarray.put("Date");


                    Utility.addEventTracking("Filter in my orders", "Submit filter - " + (filterarray.length() > 0 ? filterarray.toString() : ""), getActivity());


                    if (draftOrderArrayList.size() >  0)  {
                        // Reversed like the search results, so filtered orders show oldest first.
                        Collections.reverse(draftOrderArrayList);
                        ordersHistoryAdapter = new SD_OrdersHistoryAdapter(draftOrderArrayList, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(ordersHistoryAdapter);

                        ordersHistoryAdapter.notifyDataSetChanged();
                    } else {
                        // The click already runs on the UI thread, so runOnUiThread runs this at
                        // once. It shows an empty list and a "No Orders Found" toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                draftOrderArrayList.clear();
                                ordersHistoryAdapter = new SD_OrdersHistoryAdapter(draftOrderArrayList, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(ordersHistoryAdapter);

                                ordersHistoryAdapter.notifyDataSetChanged();

                                CustomToast customToast = new CustomToast(getActivity());
                                customToast.showOrderConfirmToast("No Orders Found");
                            }
                        });
                    }

                }
            });

            // Rebuilds the working lists as new objects from the snapshots taken when the dialog
            // opened, discarding edits made since. It then rebinds the child adapter and
            // dismisses. Cancelling the dialog in any other way does not run this restore.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    poNumbersArr = new ArrayList<>();
                    OrderStatusArr = new ArrayList<>();
                    MaterialCodeArr = new ArrayList<>();
                    SAPOrderNoArr = new ArrayList<>();

                    if (tempoNumbersArr != null) {
                        for (int m = 0; m < tempoNumbersArr.size(); m++) {
                            PONumberFilter temp = tempoNumbersArr.get(m);
                            poNumbersArr.add(new PONumberFilter(tempoNumbersArr.get(m).filterValue, tempoNumbersArr.get(m).filterSelected));
                        }
                    }

                    if (tempOrderStatusArr != null) {
                        for (int n = 0; n < tempOrderStatusArr.size(); n++) {
                            OrderStatusFilter temp = tempOrderStatusArr.get(n);
                            OrderStatusArr.add(new OrderStatusFilter(tempOrderStatusArr.get(n).filterValue, tempOrderStatusArr.get(n).filterSelected));
                        }
                    }

                    if (tempMaterialCodeArr != null) {
                        for (int m = 0; m < tempMaterialCodeArr.size(); m++) {
                            MaterialCodeArr.add(new MaterialCodeFilter(tempMaterialCodeArr.get(m).filterOrderId, tempMaterialCodeArr.get(m).filterValue, tempMaterialCodeArr.get(m).filterSelected));
                        }
                    }

                    if (tempSAPOrderNoArr != null) {
                        for (int m = 0; m < tempSAPOrderNoArr.size(); m++) {
                            SAPOrderNoArr.add(new SAPOrderNoFilter(tempSAPOrderNoArr.get(m).filterValue, tempSAPOrderNoArr.get(m).filterSelected));
                        }
                    }

                    filterAdapter1 = new OrderFilterAdapter(getActivity(), poNumbersArr, OrderStatusArr, SAPOrderNoArr, MaterialCodeArr);
                    filterChildListView.setAdapter(filterAdapter1);

                    FilterDialog.dismiss();
                }
            });

            // Clearing the dialog's search box fires its watcher, so the option list starts
            // unfiltered.
            searchFilterView.setText("");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error in filter", " Filter catch up with null error");
        }
    }

    /**
     * Marks the orders item in the navigation drawer and sets the action bar title each time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        DrawerActivity drawerActivity = new DrawerActivity();
        drawerActivity.navigationView.setCheckedItem(R.id.nav_my_orders);
        CustomActionBar.initActionBar(getResources().getString(R.string.order_history), 18);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows the new-order action whenever the options menu is prepared for this screen.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }


}
