/*
 * Shows the signed-in customer's submitted bulk orders in a RecyclerView and lets the user narrow
 * them with a free-text search or a multi-criteria filter dialog. onCreateView wires the views,
 * then loads data in one of two ways: triggerOrderHistoryData pulls recent orders and their lines
 * from the server when the screen is opened from a notification, and updateBulkOrder reads the
 * local sync tables otherwise. Both loaders fill the static orderArrayList and orderLinesArrayList
 * on a background task, then on the UI thread build the adapter and call initFilterView, which
 * must run after the lines are set. showFilterDialogue snapshots the live option lists into the
 * temp lists, so the close button can restore them, while submit rebuilds the shown list from
 * every selected option. filter() applies typed text only to the fields whose top-level entry is
 * selected.
 */
package com.prirarix.reseller.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.adapters.OrdersHistoryAdapter;
import com.prirarix.reseller.adapters.orderhistory.MainFilterAdapter;
import com.prirarix.reseller.adapters.orderhistory.OrderFilterAdapter;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.EditTextDatePicker;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.models.Order;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.OrderStatusFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

public class OrderHistoryFragment extends Fragment {
    private String TAG = this.getClass().getName();
    private OrdersHistoryAdapter ordersHistoryAdapter;
    private RecyclerView recyclerView;
    /**
     * Full, unfiltered order list, shared by every instance because it is static. Search and
     * filter submit read it but never change it; only the loaders clear and refill it.
     */
    private static ArrayList<CoatsResellerBulkOrders> orderArrayList = new ArrayList<CoatsResellerBulkOrders>();
    /**
     * Order lines used for the material code options and for mapping materials to order ids on
     * submit. Each loader sets it on the UI thread before calling initFilterView, and uses an
     * empty list when no lines were read.
     */
    private static List<CoatsResellerBulkOrderLines> orderLinesArrayList;
    private CustomToast customToast;
    private LinearLayout filterView;
    private TextView searchvView;
    private LinearLayout orderConfirmMessageView;
    private ImageButton clearSearchView;
    /**
     * Static, so it survives view recreation; it keeps the order-confirmed banner from showing
     * more than once for a fragment instance.
     */
    private static boolean orderConfirmShown;

    MobileServiceClient mClient;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private ProgressDialog progressDialog;
    OrderFilterAdapter filterAdapter1;
    private List<ShipToParties> shipList;
    TextView tvMode;
    /**
     * Ship-to-party id to name, filled by updateBulkOrder; entries are only added or overwritten
     * here, never removed.
     */
    public static HashMap<String,String> shipPartyList = new HashMap<>();
    public static Integer selectedFilterItem=0;

    /**
     * Top-level filter categories built from the order_filter_array resource, each with a selected
     * flag; filter() searches only the fields whose entry is selected.
     */
    private ArrayList<Filter> filterArrayList;
    /**
     * Built by initFilterView; while null, showFilterDialogue builds it before showing it.
     */
    Dialog FilterDialog;
    ListView filterListview;
    ListView filterChildListView;
    public  static  AutoCompleteTextView searchFilterView;
    // Date form
    public static LinearLayout filterDateRangeView;
    public static LinearLayout filterChildView;
    // Progress bar
    public static ProgressBar mProgressBar;
    /**
     * Instance flag so the screen-tracking event is sent once per fragment instance, even when its
     * view is created again.
     */
    private  boolean mAlreadyLoaded;

    /**
     * Each option kind has a live list, which the dialog's adapter shows and edits, and a temp
     * copy taken when the dialog reopens, which the close button copies back to undo edits.
     */
    ArrayList<PONumberFilter> poNumbersArr ;
    ArrayList<PONumberFilter> tempoNumbersArr ;
    ArrayList<OrderStatusFilter> OrderStatusArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> SAPOrderNoArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> MaterialCodeArr =new ArrayList<>();
    ArrayList<OrderStatusFilter> tempOrderStatusArr =new ArrayList<>();
    ArrayList<SAPOrderNoFilter> tempSAPOrderNoArr =new ArrayList<>();
    ArrayList<MaterialCodeFilter> tempMaterialCodeArr =new ArrayList<>();
    View view;
    /**
     * True only when the arguments carry is_order_notification set to true; it selects the
     * server-pull loader.
     */
    Boolean from_notification =false;
    OrderFormFragmentNew fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // view is null only on this instance's first onCreateView, so a new fragment clears the
        // static banner flag while a recreated view keeps it.
        if (view == null) {
            orderConfirmShown = false;
        }
        view = inflater.inflate(R.layout.fragment_order_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.oh_recyclerView);
        orderConfirmMessageView = (LinearLayout) view.findViewById(R.id.order_confirm_message);
        tvMode=(TextView)view.findViewById(R.id.tvOrderMode);
        filterView = (LinearLayout) view.findViewById(R.id.search_ll);
        searchvView = (TextView) view.findViewById(R.id.search_view);
        clearSearchView = (ImageButton) view.findViewById(R.id.clearSearchView);

        //initializing Azure Object
        mClient = AzureServiceClient.getClient(getActivity());

        //Order Confirmation message
        view.findViewById(R.id.closeNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the banner also sets the flag, so it stays hidden when the view is
                // rebuilt.
                orderConfirmMessageView.setVisibility(View.GONE);
                orderConfirmShown = true;
            }
        });
        customToast = new CustomToast(getActivity());

        // With no arguments, or with no mode on a confirmed order, a call below throws and the
        // catch only logs it, keeping whatever visibility was set before the throw.
        try {
            // The banner is shown only if it has not been shown or closed yet and the arguments
            // mark the order as confirmed.
            if (!orderConfirmShown && getArguments().getBoolean("is_order_confirmed")) {
                orderConfirmMessageView.setVisibility(View.VISIBLE);
                orderConfirmShown = true;
                // Offline mode appends the Order Lines argument to the message; "cancelled" mode
                // shows a fixed text, and any other mode keeps the layout's default text.
                if ("offline".equals(getArguments().getString("mode"))) {
                    tvMode.setText("You are offline. Order will be processed once there is internet connectivity on your device. Order lines processed : " + getArguments().getString("Order Lines"));

                } else if(getArguments().getString("mode").equalsIgnoreCase("cancelled")) {
                    tvMode.setText("Your order is placed");
                }
            } else {
                orderConfirmMessageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Emptying the text fires afterTextChanged below, which calls filter("") and
                    // brings back the full list.
                    searchvView.setText("");
                clearSearchView.setVisibility(View.GONE);
            }
        });
        // The filter bar and the search view both open the same filter dialog.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orderArrayList != null) {
                    showFilterDialogue();
                } else {
                    new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
                }
            }
        });

           searchvView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   if (orderArrayList!=null){

                       showFilterDialogue();
                   }
                   else {
                       new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
                   }
               }
           });
        //initializing Azure sync tables
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        // The three sync tables are obtained before either loader runs, because updateBulkOrder
        // reads them directly.
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);


        // Sync Order History

        Bundle bundle= getArguments();
        boolean ispresent;
        // Without arguments, or without the notification key, from_notification stays false and
        // the local read is used.
        if (bundle != null) {
            Log.d("OrderHistory", "bundle value " + bundle);
            ispresent = getArguments().containsKey("is_order_notification");
        } else {
            ispresent = false;
        }
        if (ispresent)
        {
            Log.d("OrderHistory","present value "+ispresent);
            from_notification  = getArguments().getBoolean("is_order_notification");
        }
        if (from_notification)
          {
              Log.d("OrderHistory","from_notification value "+from_notification);
              // The notification path pulls fresh data from the server first; the other path only
              // reads what is already stored locally.
              triggerOrderHistoryData(mClient);

          } else {

              updateBulkOrder();

          }

        searchvView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while there is text, and every edit re-runs the
                // search over the full list.
                if (editable.length() > 0)
                    clearSearchView.setVisibility(View.VISIBLE);
                else
                    clearSearchView.setVisibility(View.GONE);
                filter(editable.toString());
            }
        });

        new DrawerActivity();
        // navigationView is a static field of DrawerActivity; the My Orders item is checked here
        // and again in onResume.
        DrawerActivity.navigationView.setCheckedItem(R.id.nav_my_orders);

        // main filter arraylist

        String[] stringArray = getResources().getStringArray(R.array.order_filter_array);
        // Every category starts unselected, so until one is selected, typed text matches no order.
        filterArrayList = new ArrayList<Filter>();
         for (int i=0;i<stringArray.length;i++){
            Filter filter = new Filter(stringArray[i],false);
            filterArrayList.add(filter);
        }
        // The option lists start empty for each new view; initFilterView replaces the live lists
        // again once data is loaded.
        poNumbersArr = new ArrayList<>();
        tempoNumbersArr = new ArrayList<>();

        OrderStatusArr=new ArrayList<>();
        tempOrderStatusArr=new ArrayList<>();

        SAPOrderNoArr=new ArrayList<>();
        tempSAPOrderNoArr=new ArrayList<>();


        MaterialCodeArr = new ArrayList<>();
        tempMaterialCodeArr =new ArrayList<>();

        // Tracking is skipped when restoring saved state and after the first creation of this
        // instance.
        if (savedInstanceState == null && !mAlreadyLoaded){
            mAlreadyLoaded = true;
            if (getArguments() != null && getArguments().getBoolean("isOrderFromHistory", false)) {
                Utility.addScreenTracking("Order History - Order From History", getActivity(), false);
            }
        }

        return view;
    }


    /**
     * Reads orders and lines from the local sync tables without pulling, fills orderArrayList and
     * shipPartyList, then on the UI thread sets the adapter and rebuilds the filter dialog. The
     * progress dialog is dismissed both in that UI step and in onPostExecute, so it also closes
     * when loading fails.
     */
    private void updateBulkOrder() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Show a progress dialog
                progressDialog = new CustomProgressDialog(getActivity());
                progressDialog.setMessage("Fetching  order");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // refreshBulkOrder returns null when its read fails, and size() then throws
                    // into the catch below before orderArrayList is cleared, so the previous list
                    // is kept.
                    final List<CoatsResellerBulkOrders> bulkOrdresArray = refreshBulkOrder();
                    Log.i("Bulk order ", bulkOrdresArray.size() + "");
                    // Cleared before refilling so repeated loads do not duplicate orders.
                    orderArrayList.clear();

                    // Ship-to parties are read for the customer id saved in preferences; a
                    // repeated id overwrites its earlier name in the map.
                    final List<ShipToParties>   mCoatsShipToPartyList= AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync, new UserSharedPreference(getContext()).getCustomerId());
                    Log.i("ShipPart  list ", mCoatsShipToPartyList.size() + "");
                    for (CoatsResellerBulkOrders data : bulkOrdresArray) {
                        orderArrayList.add(data);
                    }
                    for (ShipToParties data: mCoatsShipToPartyList){
                       shipPartyList.put(data.getId(), data.getShip_to_party_name());
                    }

                    // Read here, off the UI thread; a failed read throws into the catch below.
                    final List<CoatsResellerBulkOrderLines>   orderLinesArray= refreshBulkOrderLines();
                    Log.i("Bulk order lines", orderLinesArray.size() + "");

                    // Adapter and view changes must run on the main thread, so the results are
                    // handed over here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialog.dismiss();
                            if (orderArrayList != null) {

                                // The adapter gets the shared list itself, along with the
                                // isOrderFromHistory argument, which defaults to false.
                                ordersHistoryAdapter = new OrdersHistoryAdapter(orderArrayList, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(ordersHistoryAdapter);
                                // An empty list is stored when no lines were read, so
                                // initFilterView can still loop over it.
                                orderLinesArrayList = new ArrayList<>();
                                if (orderLinesArray.size() > 0) {
                                    orderLinesArrayList = orderLinesArray;

                                }


                                // Called only after orderLinesArrayList is set, since the material
                                // options are built from it.
                                initFilterView();
                            }
                        }
                    });
                }
                catch (Exception e){
                    // Any failure is only logged; the list keeps its previous content and the
                    // progress dialog is closed in onPostExecute.
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread after doInBackground returns, whether or not loading
                // succeeded.
                progressDialog.dismiss();
            }

        });
    }


    /**
     * Reads the local order table for rows with status_id above 1, newest created first; e.g.
     * status 1 is left out and status 2 is kept. get() blocks until the read completes, so this
     * must run off the UI thread. On InterruptedException or ExecutionException it logs and
     * returns null.
     */
    private List<CoatsResellerBulkOrders> refreshBulkOrder() {
        try {
            Query query = QueryOperations.field("status_id").gt(1).orderBy("created", QueryOrder.Descending);

            List<CoatsResellerBulkOrders> bulkOrdresArray = mCoatsBulkOrder.read(query).get();

            Log.i("refreshBulkOrder sizes ", bulkOrdresArray.size()+"");


            return bulkOrdresArray;

        } catch (final InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (final ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads every local order line with status_id of at least 2, which for integer ids is the same
     * set as above 1, with no ordering. It blocks on get() and returns null after logging an
     * InterruptedException or ExecutionException.
     */
    private List<CoatsResellerBulkOrderLines> refreshBulkOrderLines() {
        try {

            Query query;
            final Calendar today = Calendar.getInstance();

            query = QueryOperations.field("status_id").ge(2);

            List<CoatsResellerBulkOrderLines> orderLinesList = mCoatsBulkOrderLines.read(query).get();

            Log.i("OrderHistory sizes ", orderLinesList.size()+"");


            return orderLinesList;

        } catch (final InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (final ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    private void prepareOrderData() {
        Order order;

        for (int i = 0; i < 5; i++) {
            order = new Order();
            order.setCreation_date("01/05/2017");
            order.setPo_number((87654321 - (i * 5))+"");
            order.setNet_value("Rs. 45000/-");
            order.setShip_to_party("Inland(Others)");
            order.seteComOrderNum(i+"68578542"+ i);
            order.setOrderStatus(" Processing");
        }
    }

    /**
     * Runs each time the fragment returns to the foreground, so the drawer selection and the
     * action bar title are applied again after other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        new DrawerActivity();
        DrawerActivity.navigationView.setCheckedItem(R.id.nav_my_orders);
        CustomActionBar.initActionBar(getResources().getString(R.string.order_history),18);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The settings item is consumed with no action; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

//noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * findItem returns null when the item is absent, so the host's menu must contain
     * action_new_order.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_new_order).setVisible(true);
    }

    /**
     * With a built dialog, copies each live option into new objects in the temp lists before
     * showing, so closing can restore the selections as they were at this moment. With no dialog
     * yet, it builds one and shows it without taking a snapshot.
     */
    private void showFilterDialogue() {
        Utility.addEventTracking("Filter in my orders", "Add filter" , getActivity());
       if (FilterDialog!=null){

           if (poNumbersArr!=null){
               tempoNumbersArr  =new ArrayList<>();
               for (int p=0; p<poNumbersArr.size();p++){
                   tempoNumbersArr.add(new PONumberFilter(poNumbersArr.get(p).filterValue,poNumbersArr.get(p).filterSelected));
               }

           }
           // Temp lists are replaced rather than appended to, so repeated opens do not pile up
           // copies.
           if (OrderStatusArr!=null){
               tempOrderStatusArr =new ArrayList<>();
           }
             for (int i=0;i<OrderStatusArr.size();i++){
               tempOrderStatusArr.add(new OrderStatusFilter(OrderStatusArr.get(i).filterValue,OrderStatusArr.get(i).filterSelected));
             }

           if (MaterialCodeArr!=null){
               tempMaterialCodeArr =new ArrayList<>();
           }
           for (int m=0;m<MaterialCodeArr.size();m++){
               // Material copies also keep the order id that maps the material to an order.
               tempMaterialCodeArr.add(new MaterialCodeFilter(MaterialCodeArr.get(m).filterOrderId,MaterialCodeArr.get(m).filterValue,MaterialCodeArr.get(m).filterSelected));
           }

           if (SAPOrderNoArr!=null){
               tempSAPOrderNoArr =new ArrayList<>();
               for (int k=0;k<SAPOrderNoArr.size();k++){
                   tempSAPOrderNoArr.add(new SAPOrderNoFilter(SAPOrderNoArr.get(k).filterValue,SAPOrderNoArr.get(k).filterSelected));
               }
           }


             // The adapter is rebuilt over the current live lists, because the close button may
             // have replaced those lists with new objects.
             filterAdapter1 = new OrderFilterAdapter(getActivity(), poNumbersArr, OrderStatusArr,SAPOrderNoArr,MaterialCodeArr);
             filterChildListView.setAdapter(filterAdapter1);
           FilterDialog.show();
    }else {
        //call init view
         initFilterView();
        FilterDialog.show();
    }
    }

    private void applySearch(String searchKey) {
        ArrayList<CoatsResellerBulkOrders> filteredOrderArrayList = new ArrayList<>();
        for (int i = 0; i<orderArrayList.size();i++){
            String creationDate = orderArrayList.get(i).getPo_number();
            int statusId = orderArrayList.get(i).getStatus_id();
            String OrderNo = orderArrayList.get(i).getOrder_no();
            String userName = orderArrayList.get(i).getCreated();
        }

    }

    /**
     * Lowercases the text and each field with the default locale and keeps orders where a selected
     * field contains it as a substring; e.g. "45" matches PO number "po-4512". The result replaces
     * the adapter, so each call starts again from the full orderArrayList.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        ArrayList<CoatsResellerBulkOrders> filteredOrderArrayList = new ArrayList<>();

        // If there is no search value, then add all original list items to filter list

        if (charText.length() == 0) {
            filteredOrderArrayList.addAll(orderArrayList);

        } else {
            // Iterate in the original List and add it to filter list
            for (CoatsResellerBulkOrders data : orderArrayList) {

                // Each selected entry searches its own field, and an order is added once. With no
                // entry selected nothing is added, and any non-empty text gives an empty list.
                for (Filter data1 : filterArrayList) {
                    // The break statements in the cases below only leave the switch; this check
                    // ends the loop for an order that was already added.
                    if (filteredOrderArrayList.contains(data)) break;
                    switch (data1.filterValue) {

                        case "Customer PO Number":
                            if (data1.filterSelected) {
                                if (data.getPo_number() != null) {
                                    // Orders Object contains value "po_number" as String
                                    if (data.getPo_number().toLowerCase(Locale.getDefault()).contains(charText)) {

                                        filteredOrderArrayList.add(data);
                                        break;
                                    }
                                }
                            }
                            break;

                        case "Status":
                            if (data1.filterSelected) {
                                // Status 0 is skipped; any other id is used as an index into
                                // Constants.STATUS, and its label is searched, not the number.
                                if (data.getStatus_id() != 0) {

                                    try {

                                        if (Constants.STATUS[data.getStatus_id()].toLowerCase(Locale.getDefault()).contains(charText)) {

                                            filteredOrderArrayList.add(data);
                                            break;
                                        }
                                    } catch (NumberFormatException numberExc) {
                                        numberExc.printStackTrace();
                                    }
                                }
                            }
                            break;

                        case "SAP Order Number":
                            if (data1.filterSelected) {
                                if (data.getOrder_no() != null) {
                                    if (data.getOrder_no().toLowerCase(Locale.getDefault()).contains(charText)) {

                                        filteredOrderArrayList.add(data);
                                        break;
                                    }
                                }
                            }
                            break;

                        case "Date":
                            if (data1.filterSelected) {
                                if (data.getCreated() != null) {
                                    // The raw created string is searched as stored, without
                                    // converting it to the user's time zone.
                                    if (data.getCreated().toLowerCase(Locale.getDefault()).contains(charText)) {
                                        filteredOrderArrayList.add(data);
                                    }
                                }
                            }
                            break;


                    }
                }

            }
        }
        // The toast only informs the user; the empty list is still set below, so the screen shows
        // no orders.
        if (filteredOrderArrayList.size() == 0) {

            customToast.showOrderConfirmToast("No Search Results Found");
        }


        // When all list items are stored into filter list, set filter list with the ListAdapter
        ordersHistoryAdapter = new OrdersHistoryAdapter(filteredOrderArrayList, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
        // Only the adapter is swapped; the layout manager set by the loader is kept.
        recyclerView.setAdapter(ordersHistoryAdapter);

        // Notify ListAdapter that data has been changed
        ordersHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new dialog each time a loader finishes, wires its buttons, and rebuilds every live
     * option list from the current orders and lines, dropping earlier selections. The whole body
     * is in a try, so any exception, such as orderLinesArrayList still being null, is only logged
     * and can leave the dialog partly built.
     */
    private void initFilterView() {
        try {
            // The dialog uses the Filter_Dialog style, has no title and a transparent background,
            // sits at the top of the screen and closes on back.
            FilterDialog = new Dialog(getActivity(), R.style.Filter_Dialog);
            FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            FilterDialog.getWindow().setGravity(Gravity.TOP);
            FilterDialog.setCancelable(true);
            FilterDialog.setContentView(R.layout.order_filter_view_new);

            TextView clearfilter = (TextView) FilterDialog.findViewById(R.id.filter_clear_btn);
            TextView submitfilter = (TextView) FilterDialog.findViewById(R.id.filter_submit_btn);
            LinearLayout closeView = (LinearLayout) FilterDialog.findViewById(R.id.close_view);

             filterListview = (ListView) FilterDialog.findViewById(R.id.filter_listview);
             filterChildListView = (ListView) FilterDialog.findViewById(R.id.child_listview);
             searchFilterView = (AutoCompleteTextView) FilterDialog.findViewById(R.id.search_filter_view);



            filterDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.date_range_view);
            filterChildView = (LinearLayout) FilterDialog.findViewById(R.id.childview);

            final EditText startDate = (EditText) FilterDialog.findViewById(R.id.from_date_view);

            final EditText endDate = (EditText) FilterDialog.findViewById(R.id.to_date_view);

            // Each date field gets a date picker and starts empty, so a new dialog has no date
            // range.
            new EditTextDatePicker(getContext(), startDate);
            new EditTextDatePicker(getContext(), endDate);
            startDate.setText("");
            endDate.setText("");

            MainFilterAdapter MainFilterAdapter = new MainFilterAdapter(getActivity(), filterArrayList);
            filterListview.setAdapter(MainFilterAdapter);
            filterListview.setVerticalScrollBarEnabled(false);
            filterListview.addFooterView(new View(getActivity()), null, true);
            filterChildListView.addFooterView(new View(getActivity()), null, true);
            // The live lists are replaced, not cleared, so a snapshot held in the temp lists keeps
            // its own objects.
            poNumbersArr = new ArrayList<>();
            OrderStatusArr=new ArrayList<>();
            SAPOrderNoArr=new ArrayList<>();
            MaterialCodeArr =new ArrayList<>();


            for (CoatsResellerBulkOrders data : orderArrayList) {
            // One PO option per order, so two orders sharing a PO number give two entries, and a
            // null PO number is added as an option too.
            PONumberFilter filterdata = new PONumberFilter(data.getPo_number(),false);
            poNumbersArr.add(filterdata);

                // An SAP option is added only for a so_number that is not null, not "0" and not
                // empty; the null test comes first so the others cannot fail on null.
                if( (data.getSo_number() != null) && !(data.getSo_number().equals("0")) && !data.getSo_number().isEmpty()) {

                    SAPOrderNoFilter sapdata = new SAPOrderNoFilter(data.getSo_number(), false);
                    SAPOrderNoArr.add(sapdata);
                }

            }

            // One unselected status option for each label in Constants.ORDER_STATUS, whatever
            // orders are loaded.
            for (int j=0;j<Constants.ORDER_STATUS.length;j++){
               OrderStatusFilter filterdata1 = new OrderStatusFilter(Constants.ORDER_STATUS[j],false);
                OrderStatusArr.add(filterdata1);
            }
            // one material code filter per distinct material number
            Set<String> uniqueValues = new LinkedHashSet<>();
            // The LinkedHashSet keeps the first order of appearance, and each material keeps the
            // order id of its first line; e.g. lines (A, M1), (B, M1), (C, M2) give M1 with order
            // A and M2 with order C. Order B is found again on submit by scanning the lines.
            for (int i=0;i<orderLinesArrayList.size();i++){
                String entry = orderLinesArrayList.get(i).getCoats_material_no();
                MaterialCodeFilter filterdata3 = new MaterialCodeFilter(orderLinesArrayList.get(i).getOrder_id(),entry,false);
                if (!uniqueValues .contains(entry)) {
                    MaterialCodeArr.add(filterdata3);
                    uniqueValues.add(entry);
                }

            }
            uniqueValues.clear();

            filterAdapter1 = new OrderFilterAdapter(getActivity(), poNumbersArr, OrderStatusArr,SAPOrderNoArr, MaterialCodeArr);
            filterChildListView.setAdapter(filterAdapter1);
            // Typing in the dialog's search box narrows the option list through whichever adapter
            // filterAdapter1 holds at that moment.
            searchFilterView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    filterAdapter1.filter(editable.toString());
                }
            });
            clearfilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing unselects every live option and empties both dates without closing
                    // the dialog; the temp snapshot is untouched, so the close button would still
                    // bring back the earlier selections.
                    for (int j = 0; j < poNumbersArr.size(); j++) {
                        poNumbersArr.get(j).filterSelected = false;
                    }
                    for (int k = 0; k < OrderStatusArr.size(); k++) {
                        OrderStatusArr.get(k).filterSelected = false;
                    }
                    for (int m = 0; m < SAPOrderNoArr.size(); m++) {
                        SAPOrderNoArr.get(m).filterSelected = false;
                    }
                    for (int l = 0; l < MaterialCodeArr.size(); l++) {
                        MaterialCodeArr.get(l).filterSelected = false;
                    }
                    startDate.setText("");
                    endDate.setText("");

                    filterAdapter1.notifyDataSetChanged();

                    // The full shared list goes to the current adapter's updatedArrayList, which
                    // may be an adapter created by a search or a submit.
                    ordersHistoryAdapter.updatedArrayList(
                            orderArrayList);
                }
            });
            submitfilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismisses first, then turns each kind of selected option into a regex of
                    // alternatives joined by "|", and keeps orders whose field fully matches it. A
                    // kind with nothing selected leaves an empty pattern and is not tested.
                    FilterDialog.dismiss();
                    String po_number = "";
                    final ArrayList<CoatsResellerBulkOrders> tempDraftOrderArrayList = new ArrayList<CoatsResellerBulkOrders>();
                    String status_id = "";
                    String so_num = "";
                    String orderIId = "";
                    for (PONumberFilter data : poNumbersArr) {
                        if (data.getFilterSelected()) {
                            // PO numbers are quoted, so their characters match literally, and
                            // matches() needs the whole value; e.g. selecting "PO-1" builds
                            // "\QPO-1\E|", which after trimming accepts "PO-1" but not "PO-12".
                            po_number+= Pattern.quote(data.getFilterValue().toString())+"|";
                        }
                    }
                    for (OrderStatusFilter data : OrderStatusArr){
                        if(data.getFilterSelected())
                          status_id+= Arrays.asList(Constants.STATUS).indexOf(data.getFilterValue())+"|";

                    }
                    for (SAPOrderNoFilter data : SAPOrderNoArr){
                        if(data.getFilterSelected())
                            so_num+= data.getFilterValue().toString().replace(".0","")+"|";

                    }
                    ArrayList<String> mat_code = new ArrayList<>();


                    // For each selected material, its number is saved and the order id of its
                    // first line is added.
                    for (MaterialCodeFilter data : MaterialCodeArr){
                        if(data.getFilterSelected()) {
                            mat_code.add(data.getFilterValue().toString());
                            orderIId+= data.getFilterOrderId().toString()+"|";
                        }
                    }




                    // Adds the order id of every line with a selected material, so all orders
                    // sharing it are kept; e.g. lines (A, M1) and (B, M1) with M1 selected give
                    // "A|B|". An id is skipped when the joined string already contains it.
                    for (int i=0;i<orderLinesArrayList.size();i++){

                       if (mat_code.contains(orderLinesArrayList.get(i).getCoats_material_no()) )  {
                               if(!orderIId.contains(orderLinesArrayList.get(i).getOrder_id())) {
                                   orderIId += orderLinesArrayList.get(i).getOrder_id() + "|";
                               }
                       }

                    }

                    // Drops the trailing separator; e.g. "3|5|" becomes "3|5", since a trailing
                    // "|" would also match an empty string.
                    if (po_number.contains("|")){
                        po_number = po_number.substring(0, po_number.length() - 1);
                    }
                    if (status_id.contains("|")){
                        status_id = status_id.substring(0, status_id.length() - 1);
                    }
                    if (so_num.contains("|")){
                        so_num = so_num.substring(0, so_num.length() - 1);
                    }
                    if (orderIId.contains("|")){
                        orderIId = orderIId.substring(0, orderIId.length() - 1);
                    }


                    // Every test starts true, so a kind with no selection never excludes an order.
                    for (CoatsResellerBulkOrders data : orderArrayList) {

                        Boolean isOrderId_id = true;
                        Boolean isOrder_status = true;
                        Boolean isSO_num = true;
                        Boolean isOrderLineId = true;

                        if (!(po_number.equals(""))) {

                            // An order with a null PO number fails whenever PO options are
                            // selected.
                            isOrderId_id = data.getPo_number() != null && data.getPo_number().matches(po_number);
                        }

                        if (!(status_id.equals(""))) {

                            // The int status id is turned into a string so it can be matched
                            // against the joined indexes.
                            isOrder_status = (data.getStatus_id() + "").matches(status_id);
                        }

                        if (!(so_num.equals(""))) {

                            // This removes every ".0" before matching, e.g. "4500012.0" becomes
                            // "4500012", and "1.05" becomes "15"; the selected values were
                            // stripped the same way.
                            isSO_num = data.getSo_number().replace(".0","").matches(so_num);
                        }

                        if (!(orderIId.equals(""))) {

                            // The order's own id must fully equal one of the collected order ids.
                            isOrderLineId = data.getId().matches(orderIId);
                        }

                        //adding date
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // The three dates default to the current time and are parsed only when
                        // both fields are filled. The updated timestamp is converted to the user's
                        // saved time zone by Utility and read with dd/MM/yyyy, which gives
                        // midnight of that day. A ParseException leaves the dates not yet parsed
                        // at the current time.
                        Date date1 = new Date();
                        Date date2 = new Date();
                        Date dateupdated = new Date();

                        if (!startDate.getText().toString().trim().equals("") && !endDate.getText().toString().trim().equals("")) {
                            try {
                                date1 = dateFormat.parse(startDate.getText().toString().trim());
                                date2 = dateFormat.parse(endDate.getText().toString().trim());
                                String temp = Utility.getConvertedDateTimeZone(data.getUpdated(), new UserSharedPreference(getActivity()).getTimeZone());
                                dateupdated = dateFormat.parse(temp);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only orders passing every check are kept; once both dates are set, their
                        // date must also be in range.
                        if (isOrderId_id && isOrder_status && isSO_num && isOrderLineId) {
                            if (!startDate.getText().toString().trim().equals("") && !endDate.getText().toString().trim().equals("")) {
                                // The range includes both ends: an order updated on the start day
                                // or the end day is equal to that bound, and one on a day between
                                // them is after the start and before the end. A day past the end
                                // fails every test.
                                if (( dateupdated.before(date2) && dateupdated.after(date1) ) || dateupdated.equals(date1)
                                        || dateupdated.equals(date2)) {
                                    tempDraftOrderArrayList.add(data);
                                }
                            } else {
                                tempDraftOrderArrayList.add(data);
                            }

                        }



                    }

                    // Lists the active filter kinds for the tracking event in a fixed order; e.g.
                    // status and PO selections give ["Order Status","Customer PO Number"]. Date is
                    // recorded when either field has text, even though the date test needs both.
                    JSONArray filterArray = new JSONArray();
                    if (!status_id.equals("")) {
                        filterArray.put("Order Status");
                    }
                    if (!so_num.equals("")) {
                        filterArray.put("SAP Order Number");
                    }
                    if (!po_number.equals("")) {
                        filterArray.put("Customer PO Number");
                    }
                    if (!orderIId.equals("")) {
                        filterArray.put("Material Code");
                    }
                    if (!startDate.getText().toString().trim().equals("") || !endDate.getText().toString().trim().equals("")) {
                        filterArray.put("Date");
                    }

                    Utility.addEventTracking("Filter in my orders", "Submit filter - " + (filterArray.length() > 0 ? filterArray.toString() : ""), getActivity());
                    // A non-empty result gets a new adapter and layout manager; the shared full
                    // list is not changed.
                    if (tempDraftOrderArrayList.size() > 0) {
                        ordersHistoryAdapter = new OrdersHistoryAdapter(
                                tempDraftOrderArrayList, getActivity(),getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(ordersHistoryAdapter);
                        ordersHistoryAdapter.notifyDataSetChanged();
                    } else {
                        // Click handlers already run on the UI thread, where runOnUiThread runs
                        // the task at once; the empty adapter clears the screen before the toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tempDraftOrderArrayList.clear();
                                ordersHistoryAdapter = new OrdersHistoryAdapter(
                                        tempDraftOrderArrayList, getActivity(),getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(ordersHistoryAdapter);
                                ordersHistoryAdapter.notifyDataSetChanged();
                                new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
                            }
                        });
                    }
                }
            });
            // Undoes changes made in the open dialog by rebuilding the live lists from new copies
            // of the temp snapshot, then rebinds the option adapter and dismisses. The snapshot is
            // the one taken when showFilterDialogue last opened an already built dialog, or the
            // empty lists set in onCreateView.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    poNumbersArr=new ArrayList<>();
                    OrderStatusArr=new ArrayList<>();
                    MaterialCodeArr =new ArrayList<>();
                    SAPOrderNoArr =new ArrayList<>();
                    if (tempoNumbersArr!=null){
                        for (int p=0; p<tempoNumbersArr.size();p++){
                            PONumberFilter filterData = tempoNumbersArr.get(p);
                            poNumbersArr.add(new PONumberFilter(tempoNumbersArr.get(p).filterValue,tempoNumbersArr.get(p).filterSelected));
                        }

                    }
                    if (tempOrderStatusArr!=null){

                        for (int p=0; p<tempOrderStatusArr.size();p++){
                            OrderStatusFilter filterData = tempOrderStatusArr.get(p);
                            OrderStatusArr.add(new OrderStatusFilter(tempOrderStatusArr.get(p).filterValue,tempOrderStatusArr.get(p).filterSelected));
                        }
                    }
                    if (tempMaterialCodeArr!=null){

                        for (int p=0; p< tempMaterialCodeArr.size();p++){
                            MaterialCodeArr.add(new MaterialCodeFilter(tempMaterialCodeArr.get(p).filterOrderId,tempMaterialCodeArr.get(p).filterValue,tempMaterialCodeArr.get(p).filterSelected));
                        }
                    }

                    if (tempSAPOrderNoArr!=null){
                        for (int k=0;k<tempSAPOrderNoArr.size();k++){
                            SAPOrderNoArr.add(new SAPOrderNoFilter(tempSAPOrderNoArr.get(k).filterValue,tempSAPOrderNoArr.get(k).filterSelected));
                        }
                    }

                        filterAdapter1 = new OrderFilterAdapter(getActivity(), poNumbersArr, OrderStatusArr,SAPOrderNoArr,MaterialCodeArr);
                        filterChildListView.setAdapter(filterAdapter1);
                        FilterDialog.dismiss();

                }
            });

            // The dialog's search box starts empty each time the dialog is rebuilt.
            searchFilterView.setText("");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error in filter", " Filter catch up with null error");

        }

    }


    /**
     * Pulls the customer's orders updated since midnight of the current day from the server into
     * the local table, then reads locally a wider window of orders. For each of those orders it
     * builds a line query, pulls the lines and reads them back. Results are shown on the UI thread
     * and the filter dialog is rebuilt.
     */
    private  void triggerOrderHistoryData(final MobileServiceClient mClient){

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            // Offline sync table required for sync operation
            final MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
            final MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);

            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Show a progress dialog
                progressDialog = new CustomProgressDialog(getActivity());
                progressDialog.setMessage("Fetching order");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {


                Calendar today = Calendar.getInstance();
                int CUST_ID;
                CUST_ID = new UserSharedPreference(getActivity()).getCustomerId();

                // Calendar month values are zero-based and are passed straight to
                // Utility.getUTCDate together with a time of 0:0:0.
                Query query = QueryOperations.field("customer_id").eq(CUST_ID).and().field("status_id").gt(1).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),0,0,0)));

                try {
                    // Giving the pull the query name "BulkOrders" makes it an incremental pull, so
                    // the sync SDK remembers the last updated time it saw for that name; top(1000)
                    // caps the rows requested.
                    mCoatsBulkOrder.pull(query.top(1000), "BulkOrders").get();
                     // The second query reads only the local table, from the cut-off given by
                     // Utility.getUTCDateOneMonth, so it can return orders pulled earlier as well
                     // as today's.
                     query = QueryOperations.field("customer_id").eq(CUST_ID).and().field("status_id").gt(1).and().field("updated").ge(QueryOperations.val(Utility.getUTCDateOneMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),0,0,0)));

                    List<CoatsResellerBulkOrders> bulkOrdresList  = mCoatsBulkOrder.read(query).get();

                    ArrayList<Query> array = new ArrayList<>();
                    Query lineQry;
                    // One equality query on order_id for each order read; QueryHelper.getQueryList
                    // turns them into the list of queries pulled below.
                    for(CoatsResellerBulkOrders data : bulkOrdresList){
                        String orderId = data.getId();
                        lineQry=    QueryOperations.field("order_id").eq(QueryOperations.val(orderId));
                        array.add(lineQry);
                    }

                    // orderArrayList is replaced only after the local order read succeeds, so a
                    // failed pull or read keeps the previous list.
                    orderArrayList.clear();
                    for (CoatsResellerBulkOrders data : bulkOrdresList) {
                        orderArrayList.add(data);
                    }

                    //fetch bulk order lines data
                    QueryHelper queryHelper = new QueryHelper();
                     List<Query> query1   = queryHelper.getQueryList(array);

                    for (Query qry: query1 ){
                        // These pulls have no query name, so they are not incremental; each one is
                        // capped at 1000 rows.
                        mCoatsBulkOrderLines.pull(qry.top(1000)).get();
                    }

                    QueryOperations.field("status_id").ge(2);
                    final List<CoatsResellerBulkOrderLines> orderLinesList = mCoatsBulkOrderLines.read(null).get();
                    Log.i("OrderHistory notif ", orderLinesList.size()+"");



                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            progressDialog.dismiss();

                            if(orderArrayList!=null){

                                // Reverses the order the local read returned; this path does not
                                // sort by created, unlike refreshBulkOrder.
                                Collections.reverse(orderArrayList);
                                ordersHistoryAdapter = new OrdersHistoryAdapter(orderArrayList, getActivity(), getArguments() != null ? getArguments().getBoolean("isOrderFromHistory", false) : false);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(ordersHistoryAdapter);
                                Log.i("Bulk order lines", orderLinesList.size() + "");
                                // As in updateBulkOrder, an empty list is stored when no lines
                                // came back, so initFilterView can loop over it.
                                orderLinesArrayList = new ArrayList<>();
                                if (orderLinesList.size() > 0) {
                                    orderLinesArrayList = orderLinesList;

                                }
                                initFilterView();

                            }
                        }
                    });

                }  catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }

                return null;
            }

            // Runs on the UI thread after doInBackground, so the progress dialog closes even when
            // a pull failed.
            @Override
            protected void onPostExecute(final Void result) {
                // Dismiss the progress dialog
                progressDialog.dismiss();

            }
        });
    }



}
