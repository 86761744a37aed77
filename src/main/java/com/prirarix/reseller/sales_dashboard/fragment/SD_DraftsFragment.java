/*
 * Lists the signed-in user's draft bulk orders for the customer chosen in a spinner, lets the user
 * filter them, and opens a tapped draft in the order form. A load runs getDraftOrder, which syncs
 * and reads drafts on a background task. It then binds the list, reads the order lines and builds
 * the filter dialog on the UI thread. A row tap goes through onClick and checkOrderLineExist to
 * orderLinesDownload and ExecuteOrder, which rebuild the order's articles from the local SQLite
 * store; when none can be built, downloadIntialAppData_new fetches shades and clicks the row
 * again. Much of the state lives in static fields, so coatsBulkOrders, draftOrderArrayList and
 * draftOrderLinesArrayList must be set before the tasks and filter code that read them run.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.EditTextDatePicker;
import com.prirarix.reseller.helpers.SearchableSpinner;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.models.Order;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.SD_DraftOrdersAdapter;
import com.prirarix.reseller.sales_dashboard.adapters.drafts.DraftFilterAdapter;
import com.prirarix.reseller.sales_dashboard.adapters.drafts.DraftsMainFilterAdapter;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.sales_dashboard.helpers.SDConstants;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Fragment for the drawer's third menu slot; it is also the row click listener of
 * SD_DraftOrdersAdapter, so row taps come back to onClick.
 */
public class SD_DraftsFragment extends Fragment implements SD_DraftOrdersAdapter.OnClickListener {
  /**
   * Activity saved in onAttach; ExecuteOrder and downloadIntialAppData_new use it for preferences,
   * dialogs, toasts and fragment transactions instead of getActivity().
   */
  private static Activity mActivity;
  /**
   * Static, so the "order saved" banner is shown at most once across view rebuilds; onCreateView
   * resets it only when this instance has no view yet.
   */
  private static boolean orderSaveShown;
  private static boolean isExecute = true;
  /**
   * Drafts of the current customer from the last load, in reversed order. It is null until the
   * first load assigns it, which is why the search bar taps check it before opening the filter
   * dialog. Positions given to checkOrderLineExist and ExecuteOrder index this list.
   */
  private static ArrayList<CoatsResellerBulkOrders> draftOrderArrayList;
  /**
   * Order lines of the drafts in draftOrderArrayList; initFilterView and the submit handler derive
   * the material and shade filters from it.
   */
  private static List<CoatsResellerBulkOrderLines> draftOrderLinesArrayList;
  /**
   * Holds only the header of the draft being opened; ExecuteOrder clears it and adds one order
   * before passing it to the order form as BULK_ORDER_HEADER.
   */
  public static ArrayList<CoatsResellerBulkOrders> orderItemArrayHeader = new ArrayList<>();
  /**
   * Draft chosen by the last row tap. checkOrderLineExist sets it, and it is read when
   * orderLinesDownload is constructed and by ExecuteOrder, so it must be set before either task is
   * created.
   */
  private static CoatsResellerBulkOrders coatsBulkOrders;
  /**
   * Activity passed to getDraftOrder; the list adapter and the filter Dialog are built with it, so
   * initFilterView needs a load to have started first.
   */
  private static Activity mContext;
  public static Integer selectedFilterItem = 0;
  public static LinkedHashMap<String, String> filteredMap = new LinkedHashMap<>();
  /**
   * Views of the current filter dialog, reassigned each time initFilterView builds a new dialog.
   */
  public static LinearLayout filterChildView;
  public static LinearLayout filterDateRangeView;
  public static AutoCompleteTextView searchFilterView;
  /**
   * Maps ship-to-party id to name and is filled during each load; entries are only added or
   * overwritten here, never removed, so names from earlier customers stay.
   */
  public static HashMap<Integer, String> shipPartyList = new HashMap<Integer, String>();
  /**
   * Local sync table of shades; downloadIntialAppData_new pulls shades into it card by card.
   */
  public static MobileServiceSyncTable<CoatsShades> mCoatsShades;
  /**
   * Server table for the same shades, queried directly without the local store to find which shade
   * cards an order's shades belong to.
   */
  public static MobileServiceTable<CoatsShades> mCoatsShades_load;
  public static MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;

  View view;
  LinearLayout customer_LL;
  private LinearLayout filterView;
  private TextView searchvView;

  private LinearLayout orderSaveMessageView;
  private ArrayList<Order> orderArrayList = new ArrayList<>();
  private CustomToast customToast;
  private CustomProgressDialog progressDialog;
  private ArrayList<Filter> filterArrayList;
  SearchableSpinner customer_spinner;
  DraftFilterAdapter filterAdapter1;
  private List<ShipToParties> shipList;
  /**
   * Local sync table of sales org materials; ExecuteOrder reads an article number from it for each
   * line, and downloadIntialAppData_new pulls it when it is empty.
   */
  static MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
  private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
  private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
  private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
  private SQLiteLocalStore localStore;
  SD_DraftOrdersAdapter draftOrdersAdapter;
  RecyclerView recyclerView;
  private String TAG = "DraftFragment";
  private ProgressBar mProgressBar;
  private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
  /**
   * Shared client set in onCreateView; its context opens the SQLite file that ExecuteOrder and
   * downloadIntialAppData_new query with raw SQL.
   */
  static MobileServiceClient mClient;
  private ImageButton clearSearchView;
  ListView filterChildListView;

  /**
   * Selection state of the filter dialog's three child lists: PO numbers, material numbers and
   * shade codes. Rebuilt by initFilterView and by the close handler.
   */
  ArrayList<PONumberFilter> poNumbersArr = new ArrayList<>();
  ArrayList<MaterialCodeFilter> MaterialCodeArr = new ArrayList<>();
  ArrayList<MaterialCodeFilter> ShadeCodeArr = new ArrayList<>();

  /**
   * Copies of the three selection lists, taken by showFilterDialogue when the dialog is reopened;
   * the close handler restores them so unsubmitted ticks are dropped.
   */
  ArrayList<PONumberFilter> tempoNumbersArr = new ArrayList<>();
  ArrayList<MaterialCodeFilter> tempShadeCodeArr = new ArrayList<>();
  ArrayList<MaterialCodeFilter> tempMaterialCodeArr = new ArrayList<>();
  /**
   * Makes screen tracking fire once per instance, on the first view creation without saved state.
   */
  boolean mAlreadyLoaded;
  /**
   * Filter dialog built by initFilterView; it stays null until the first load binds the list.
   */
  Dialog FilterDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    // A fresh instance has no view yet, so only then is the once-only banner flag reset; a return
    // from the back stack keeps the view and skips this.
    if (view == null) {
      orderSaveShown = false;
    }

    // Clears the order form's static flag; ExecuteOrder sets it to true again just before it opens
    // the form.
    SD_OrderFormFragmentNew.isOrderForm = false;

    view = inflater.inflate(R.layout.fragment_drafts, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    orderSaveMessageView = (LinearLayout) view.findViewById(R.id.order_confirm_message);
    filterView = (LinearLayout) view.findViewById(R.id.search_ll);
    searchvView = (TextView) view.findViewById(R.id.search_view);
    customer_spinner = (SearchableSpinner) view.findViewById(R.id.customer_spinner);
    customer_LL = (LinearLayout) view.findViewById(R.id.customer_LL);
    customer_LL.setVisibility(View.VISIBLE);

    // Closing the banner also marks it as shown, so it stays hidden when the view is rebuilt.
    view.findViewById(R.id.closeNotification).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        orderSaveMessageView.setVisibility(View.GONE);
        orderSaveShown = true;
      }
    });

    // The filter bar and its text open the same dialog, but only after a load has set
    // draftOrderArrayList.
    filterView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (draftOrderArrayList != null) {
          showFilterDialogue();
        } else {
          new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
        }

      }
    });

    searchvView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (draftOrderArrayList != null) {
          showFilterDialogue();
        } else {
          new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
        }
      }
    });

    mClient = AzureServiceClient.getClient(getActivity());
    String dbName = new UserSharedPreference(getContext()).getDatabaseName();
    // Local store over the user's own database file; version 3 matches the SQLiteLocalStore
    // instances opened in ExecuteOrder and downloadIntialAppData_new.
    localStore = new SQLiteLocalStore(mClient.getContext(), dbName, null, 3);

    // getSyncTable gives tables backed by the local store, while getTable on the coats_shades line
    // queries the server directly.
    mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
    mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
    mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
    mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
    mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
    mCoatsShades_load = mClient.getTable("coats_shades", CoatsShades.class);
    mCoatsShades = mClient.getSyncTable("coats_shades", CoatsShades.class);
    mCoatsShadeCards = mClient.getSyncTable("coats_shade_cards", CoatsShadeCards.class);
    customToast = new CustomToast(getActivity());
    try {
      // Shows the saved banner once when the arguments say an order was just saved. With no
      // arguments, getArguments() returns null and the call throws; the catch only logs, so the
      // banner stays as the layout sets it.
      if (!orderSaveShown && getArguments().getBoolean("is_order_saved")) {
        orderSaveMessageView.setVisibility(View.VISIBLE);
        orderSaveShown = true;
      } else {
        orderSaveMessageView.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Log.d(TAG, e.toString());
    }

    // One main filter entry per item of the drafts filter array resource, all unselected.
    String[] filterItemList = getResources().getStringArray(R.array.order_filter_array_drafts);
    filterArrayList = new ArrayList<>();
    for (int i = 0; i < filterItemList.length; i++) {
      Filter filter = new Filter(filterItemList[i], false);
      filterArrayList.add(filter);

    }

    // Fresh, empty filter state for each view; initFilterView fills the real lists after a load.
    poNumbersArr = new ArrayList<>();
    tempoNumbersArr = new ArrayList<>();
    tempMaterialCodeArr = new ArrayList<>();
    MaterialCodeArr = new ArrayList<>();
    ShadeCodeArr = new ArrayList<>();
    tempShadeCodeArr = new ArrayList<>();

    // The spinner lists the customers in SDConstants.results, so its positions equal indexes in
    // that list, which the listener and getSelectedCustomer rely on.
    if (SDConstants.results != null && SDConstants.results.size() > 0) {
      ArrayAdapter<coats_customers> arrayAdapter = new ArrayAdapter<coats_customers>(getActivity(),
              android.R.layout.simple_spinner_item, SDConstants.results);
      arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      customer_spinner.setAdapter(arrayAdapter);
    } else {
      Log.d("bis", "Record 0");
    }
    customer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes SDConstants.results directly, so the adapter must be built on that
        // same list.
        coats_customers customer = SDConstants.results.get(i);
        if (customer != null) {
          String exitsting_code = new UserSharedPreference(getContext()).getCustomerCode();
          // Reloads only when the chosen customer differs from the stored one. The setSelection
          // call below picks the stored customer, and this check keeps it from starting a second
          // load on top of the one started there.
          if (!exitsting_code.contentEquals(customer.getCustomer_code())) {
            String plantId = customer.getDelivery_plant_id();
            String salesOrgId = customer.getSales_org_id();
            String customerCode = customer.getCustomer_code();
            // The id, plant, sales org and code are stored first because refreshBulkOrder,
            // syncRequesterRecords and downloadIntialAppData_new read them from preferences, not
            // from the spinner. Integer.parseInt throws on a non-numeric id.
            new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(customer.getId()));
            new UserSharedPreference(getContext()).setPlantId(plantId);
            new UserSharedPreference(getContext()).setSalesOrgId(salesOrgId);
            new UserSharedPreference(getContext()).setCustomerCode(customerCode);
            getDraftOrder(getActivity());
          }

        } else {
          Toast.makeText(getContext(), "Invalid Customer", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    // A stored customer id of 0 means none has been chosen yet, so no load starts until the user
    // picks one.
    if (new UserSharedPreference(getContext()).getCustomerId() != 0) {
      String customerCode = new UserSharedPreference(getContext()).getCustomerCode();
      int index = getSelectedCustomer(customerCode);
      customer_spinner.setSelection(index);
      getDraftOrder(getActivity());
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    // Tracks the screen once per instance: not on a restore from saved state, and not when the
    // view is rebuilt after a back-stack return.
    if (savedInstanceState == null && !mAlreadyLoaded) {
      mAlreadyLoaded = true;
      Utility.addScreenTracking("Draft History", getActivity(), true);
    }

    return view;
  }

  /**
   * Returns the index in SDConstants.results of the first customer whose code equals customerCode,
   * or 0 when none does, so an unknown code selects the first customer. Example: codes [A, B, C]
   * and "B" give 1.
   */
  private int getSelectedCustomer(String customerCode) {
    for (coats_customers customer : SDConstants.results) {
      if (customerCode.contentEquals(customer.getCustomer_code())) {
        return SDConstants.results.indexOf(customer);
      }
    }
    return 0;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Marks the drawer's third item as checked while this screen is shown.
    DrawerActivity.navigationView.getMenu().getItem(2).setChecked(true);
    CustomActionBar.initActionBar(getResources().getString(R.string.draft_orders), 18);

  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = activity;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Shows the new-order action on this screen.
    menu.findItem(R.id.action_new_order).setVisible(true);
  }

  /**
   * Pulls the user's drafts of the stored customer, then reads them from the local store. It then
   * fills the ship-to-party name map, and on the UI thread binds the list, reads the lines and
   * rebuilds the filter dialog.
   * mContext holds the activity that the adapter and the dialog use.
   */
  private void getDraftOrder(Activity activity) {
    // mContext is set before the task starts; the UI-thread part of the task runs only while it is
    // non-null.
    mContext = activity;
    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        // Kept in the field, which the UI-thread and error branches dismiss; a load started before
        // an earlier one finishes replaces the reference.
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setMessage("Updating");
        progressDialog.show();
      }

      @Override
      protected Void doInBackground(Void... params) {
        try {
          // Blocks this background thread until the requester sync finishes and the local read
          // returns. A null result makes the loop below throw, and the catch then only dismisses
          // the dialog.
          List<CoatsResellerBulkOrders> bulkOrderList = refreshBulkOrder();

          int customerId = new UserSharedPreference(getContext()).getCustomerId();
          // Ship-to-parties of the customer come from AzureUtilities over the local sync table;
          // their ids are parsed to ints as map keys, so a non-numeric id throws into the catch.
          List<ShipToParties> shipToPartiesList = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync, customerId);
          Log.i("ShipPart  list ", shipToPartiesList.size() + "");
          // Replaced on each load; from here on the search bar taps no longer see null.
          draftOrderArrayList = new ArrayList<>();

          for(ShipToParties sp:shipToPartiesList){
            shipPartyList.put(Integer.parseInt(sp.getId()), sp.getShip_to_party_name());
          }

          // Every draft is copied across; no ship-to-party filtering is applied.
          for (CoatsResellerBulkOrders orderCheck : bulkOrderList) {
            int shipToPartyId = orderCheck.getShip_to_party_id();
            draftOrderArrayList.add(orderCheck);
          }

          if (mContext != null) {
            // The adapter, the RecyclerView and the dialog must be touched on the UI thread, so
            // the rest of the load runs in this Runnable.
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                progressDialog.dismiss();
                if (draftOrderArrayList != null) {

                  // reverse the list items
                  Collections.reverse(draftOrderArrayList);

                  Log.i("Drafts", "" + draftOrderArrayList.size());

                  // Binds the reversed list itself, so adapter positions match draftOrderArrayList
                  // indexes while this adapter is shown.
                  draftOrdersAdapter = new SD_DraftOrdersAdapter(draftOrderArrayList, mContext);
                  draftOrdersAdapter.setOnClickListener(SD_DraftsFragment.this);
                  LinearLayoutManager linearLayoutManager;
                  linearLayoutManager = new LinearLayoutManager(getActivity());
                  recyclerView.setLayoutManager(linearLayoutManager);
                  recyclerView.setItemAnimator(new DefaultItemAnimator());
                  recyclerView.setAdapter(draftOrdersAdapter);

                  // Reads the lines of every listed draft from the local store; .get() blocks here
                  // on the UI thread.
                  List<CoatsResellerBulkOrderLines> orderLines = refreshBulkOrderLines(draftOrderArrayList);
                  Log.i("Bulk order lines", "" + orderLines.size());

                  // An empty list rather than null when there are no lines, so initFilterView can
                  // loop over it.
                  draftOrderLinesArrayList = new ArrayList<>();
                  if (orderLines.size() > 0) {
                    draftOrderLinesArrayList = orderLines;
                  }
                  // Rebuilds the filter dialog from the fresh lists, dropping any earlier
                  // selections.
                  initFilterView();

                } else {
                  Log.i("Drafts", "Empty......!");
                }
              }
            });

          }

        } catch (Exception e) {
          // Any failure, including a null draft list, ends here; the dialog is dismissed only if
          // the activity is still attached.
          Log.d("bis", "Exception=" + e.getLocalizedMessage());
          if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
              @Override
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
   * Pulls (syncRequesterRecords), then reads the local drafts for the stored customer. Returns null
   * on InterruptedException or ExecutionException.
   */
  private List<CoatsResellerBulkOrders> refreshBulkOrder() {
    try {
      // get() waits for the sync task, so the read below sees the pulled records.
      syncRequesterRecords().get();
      int customerId = new UserSharedPreference(getContext()).getCustomerId();
      // Draft orders (status 1, source 9) of the selected customer
      Query pullQuery = QueryOperations.field("status_id").eq(QueryOperations.val(1)).and().field("source_id").eq(QueryOperations.val
              (9)).and().field("customer_id").eq(QueryOperations.val(customerId));

      // This read has no requester or date condition, so it returns every local draft of the
      // customer, not only the ones just pulled.
      List<CoatsResellerBulkOrders> result = mCoatsBulkOrder.read(pullQuery).get();
      Log.i("refreshDrafts sizes ", "" + result.size());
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
   * Builds one order_id equality query per draft, passes them to QueryHelper and joins the local
   * read of each query it returns into one list. Returns null on InterruptedException or
   * ExecutionException.
   */
  private List<CoatsResellerBulkOrderLines> refreshBulkOrderLines(List<CoatsResellerBulkOrders> orderList) {
    try {
      ArrayList<Query> orderIdsQueryList = new ArrayList<>();
      for (CoatsResellerBulkOrders resellerBulkOrder : orderList) {
        Log.i("order id id:", "" + resellerBulkOrder.getOrder_no());
        Query queryOrderInfo = QueryOperations.field("order_id").eq(resellerBulkOrder.getId());
        orderIdsQueryList.add(queryOrderInfo);
      }

      QueryHelper queryHelper = new QueryHelper();
      ArrayList<Query> groupQuery = queryHelper.getQueryList(orderIdsQueryList);

      List<CoatsResellerBulkOrderLines> orderLines = new ArrayList<>();
      for (Query orderQry : groupQuery) {
        orderLines.addAll(mCoatsBulkOrderLines.read(orderQry).get());
      }

      return orderLines;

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
   * Pulls into the local store the drafts this user requested for the stored customer that were
   * updated from the start of today, then pulls the lines of those drafts. Returns the started
   * task so callers can wait on it with get(). Errors are printed and swallowed, so callers go on
   * with whatever the local store already holds.
   */
  private AsyncTask<Void, Void, Void> syncRequesterRecords() {
    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          int customerId = new UserSharedPreference(getContext()).getCustomerId();
          Calendar mCalendar = Calendar.getInstance();
          // Conditions: status 1, source 9, the stored customer, requester equal to the stored
          // user id, and updated on or after the UTC value Utility.getUTCDate builds from today's
          // year, month and day at 00:00:00.
          Query pullQuery = QueryOperations.field("status_id").eq(QueryOperations.val(1)).and().field("source_id").eq(QueryOperations.val
                  (9)).and().field("customer_id").eq(QueryOperations.val(customerId)).and().field("requester_id").eq(QueryOperations.val
                  (new UserSharedPreference(getActivity()).getUserId())).and().field("updated").ge(QueryOperations.val(Utility.getUTCDate
                  (mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));

          // The pull is capped at 1000 rows; the local read with the same query then supplies the
          // draft ids whose lines are pulled.
          mCoatsBulkOrder.pull(pullQuery.top(1000)).get();
          List<CoatsResellerBulkOrders> bulkOrders = mCoatsBulkOrder.read(pullQuery).get();

          ArrayList<Query> orderIdsQueryList = new ArrayList<>();
          for (CoatsResellerBulkOrders order : bulkOrders) {
            String order_id = order.getId();
            Query query = QueryOperations.field("order_id").eq(QueryOperations.val(order_id));
            orderIdsQueryList.add(query);
          }
          QueryHelper queryHelper = new QueryHelper();
          ArrayList<Query> groupQuery = queryHelper.getQueryList(orderIdsQueryList);
          // Each grouped query pulls at most 1000 lines.
          for (Query orderQry : groupQuery) {
            mCoatsBulkOrderLines.pull(orderQry.top(1000)).get();
          }
        } catch (final Exception e) {
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
      }
    };

    return AzureServiceClient.runAsyncTask(task);
  }

  /**
   * Called from onClick with the adapter position. Utility counts the draft's lines already in the
   * local store. With none, the lines are downloaded first when online and a toast is shown when
   * offline; otherwise the draft opens at once. coatsBulkOrders is set first because both tasks
   * read it.
   */
  public void checkOrderLineExist(int pos, View view) {
    coatsBulkOrders = draftOrderArrayList.get(pos);
    int orderLinesCount = Utility.getOrderLinesCount(getActivity(), coatsBulkOrders.getId());

    if (orderLinesCount == 0) {
      if (Utility.isInternetconnected(getActivity())) {
        new orderLinesDownload(pos, view).execute();
      } else {
        new CustomToast(getActivity()).showToast("You are in offline, please connect internet and download the line items");
      }
    } else {
      new ExecuteOrder(pos, view).execute();
    }
  }

  /**
   * Pulls one draft's lines, then opens it with ExecuteOrder. onPostExecute runs ExecuteOrder
   * whatever the pull outcome, and ExecuteOrder falls back to downloadIntialAppData_new when it
   * builds no articles.
   */
  private class orderLinesDownload extends AsyncTask<Void, Void, Void> {
    int pos;
    View view;
    CustomProgressDialog progressDialog;
    /**
     * Built from coatsBulkOrders at construction, so the order is fixed when checkOrderLineExist
     * creates the task.
     */
    Query q = QueryOperations.field("order_id").eq(QueryOperations.val(coatsBulkOrders.getId()));

    public orderLinesDownload(int pos, View view) {
      this.pos = pos;
      this.view = view;
    }

    @Override
    protected void onPreExecute() {
      progressDialog = new CustomProgressDialog(getContext());
      progressDialog.setMessage("Please wait..");
      // Not cancelable, so the dialog stays until the pull ends and onPostExecute dismisses it.
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // Pulls at most 1000 lines of this order into the local store.
        mCoatsBulkOrderLines.pull(q.top(1000)).get();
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
      progressDialog.dismiss();
      new ExecuteOrder(pos, view).execute();
    }
  }

  /**
   * Rebuilds a draft into the article and shade structures the order form takes, reading
   * ship-to-party, buyer and line data from the local SQLite file. It then opens
   * SD_OrderFormFragmentNew or, when no article could be built, fetches the missing shade data.
   */
  public class ExecuteOrder extends AsyncTask<Void, String, String> {
    ArrayList<Articles> articleListNew = new ArrayList<>();
    String order_id;
    String shipToPartyName = "";
    String address = "";
    String poNumber;
    String principalBuyerName = "";
    String shadeCardId = "";
    int pos;
    View view;
    CustomProgressDialog progressDialog;

    public ExecuteOrder(int pos, View view) {
      this.pos = pos;
      this.view = view;
      // Set here and set again in doInBackground from pos; both read the same draft because
      // checkOrderLineExist set coatsBulkOrders from the same pos.
      this.order_id = coatsBulkOrders.getId();
    }

    @Override
    protected void onPreExecute() {
      progressDialog = new CustomProgressDialog(getContext());
      progressDialog.setMessage("Please wait..");
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
      Constants.isAutoGenerated = false;
      isExecute = false;

      // pos indexes draftOrderArrayList, the full loaded list.
      coatsBulkOrders = draftOrderArrayList.get(pos);
      order_id = coatsBulkOrders.getId();
      Log.i("Order Id", order_id);
      int shipPartyId = coatsBulkOrders.getShip_to_party_id();

      shipToPartyName = "";
      address = "";
      poNumber = coatsBulkOrders.getPo_number();

      int buyerId = coatsBulkOrders.getBuyer_id();
      principalBuyerName = "";

      shadeCardId = "";
      try {

        // Opens the store's SQLite file directly with the same name and version as onCreateView,
        // so raw SQL can join tables that the sync tables can't.
        String dbName = new UserSharedPreference(mActivity).getDatabaseName();
        SQLiteDatabase database = new SQLiteLocalStore(mClient.getContext(), dbName, null, 3).getReadableDatabase();
        // The ids are ints, so they go into the SQL text directly; the line queries below use
        // bound arguments instead.
        String sql_shippingParty_query = "select * from coats_ship_to_parties where id = " + shipPartyId;
        String sql_principle_party_query = "select * from coats_business_principals where id = " + buyerId;
        Cursor shipP_cursor = database.rawQuery(sql_shippingParty_query, null);
        Cursor purchasingPrinciple_cursor = database.rawQuery(sql_principle_party_query, null);

        // With more than one matching row, the last row's name and address win.
        if (shipP_cursor != null && shipP_cursor.getCount() > 0) {
          if (shipP_cursor.moveToFirst()) {
            while (!shipP_cursor.isAfterLast()) {
              shipToPartyName = shipP_cursor.getString(shipP_cursor.getColumnIndex("ship_to_party_name"));
              // The address is line1,line2,street, a newline, then city,state,zip with a trailing
              // comma; a row (A, B, S, C, ST, Z) gives "A,B,S,\nC,ST,Z,". A null column becomes
              // the text "null" in the concatenation.
              address = shipP_cursor.getString(shipP_cursor.getColumnIndex("address_line1")) +
                      "," + shipP_cursor.getString(shipP_cursor.getColumnIndex("address_line2")) +
                      "," + shipP_cursor.getString(shipP_cursor.getColumnIndex("street")) + ",\n" +
                      shipP_cursor.getString(shipP_cursor.getColumnIndex("city")) +
                      "," + shipP_cursor.getString(shipP_cursor.getColumnIndex("state")) +
                      "," + shipP_cursor.getString(shipP_cursor.getColumnIndex("zip_code")) + ",";
              shipP_cursor.moveToNext();
            }
          }
        }

        if (purchasingPrinciple_cursor != null && purchasingPrinciple_cursor.getCount() > 0) {
          if (purchasingPrinciple_cursor.moveToFirst()) {
            while (!purchasingPrinciple_cursor.isAfterLast()) {
              principalBuyerName = purchasingPrinciple_cursor.getString(purchasingPrinciple_cursor.getColumnIndex
                      ("business_principal_name"));
              purchasingPrinciple_cursor.moveToNext();
            }
          }
        }
        // One pass per distinct article of the order; each article with shade rows becomes one
        // Articles entry.
        String SQL_Garment_Line_Items =
                "select distinct article_id  from coats_reseller_bulk_order_line where order_id = ?";

        Cursor cursor_articleList = database.rawQuery(SQL_Garment_Line_Items, new String[]{String.valueOf(order_id)});
        if (cursor_articleList != null && cursor_articleList.getCount() > 0) {
          Log.i("Article record Records", "size: " + cursor_articleList.getCount());
          if (cursor_articleList.moveToFirst()) {
            // Counts rows across all articles, so shadeCardId comes from the first joined row of
            // the first article that has any.
            int check = 0;
            while (!cursor_articleList.isAfterLast()) {

              String articleId = cursor_articleList.getString(cursor_articleList.getColumnIndex("article_id"));
              String brandName = "";
              Integer totalSelectedShades = 0;
              LinkedHashMap<String, Shades> selected_Shades = new LinkedHashMap<>();
              // Query to load material no. and shade data:
              String sql_query = "select tbl_bulk_order.id, tbl_bulk_order.order_id, tbl_bulk_order.article_id," +
                      " tbl_bulk_order.brand_id," +
                      " tbl_bulk_order.ticket_id, tbl_bulk_order.shade_id, tbl_bulk_order.coats_material_no," +
                      " tbl_bulk_order.ordered_quantity," +
                      " tbl_bulk_order.adjusted_quantity, tbl_bulk_order.produced_quantity, tbl_bulk_order.price," +
                      " tbl_bulk_order.finish_id," +
                      " tbl_bulk_order.length_id, tbl_shade.shade_card_id, tbl_shade.shade_code,tbl_shade.shade_position," +
                      " tbl_shade_card.shade_card_name, tbl_shade_card.shade_card_code, tbl_brands.brand_name" +
                      " from coats_reseller_bulk_order_line as tbl_bulk_order join coats_shades as tbl_shade " +
                      "on tbl_bulk_order.shade_id = tbl_shade.id" +
                      " join coats_shade_cards as tbl_shade_card " +
                      "on tbl_shade.shade_card_id = tbl_shade_card.id" +
                      " join coats_brands as tbl_brands on tbl_brands.id = tbl_bulk_order.brand_id" +
                      " where tbl_bulk_order.order_id = ? and tbl_bulk_order.article_id = ?";

              String articleNo = "";
              String lengthId = "";
              String finishId = "";
              String materialNo = "";
              String brand_id = "";
              // The inner joins drop lines whose shade, shade card or brand is missing locally; if
              // every line drops, no article is added and onPostExecute falls back to
              // downloadIntialAppData_new.
              Cursor mainCursor = database.rawQuery(sql_query,
                      new String[]{String.valueOf(order_id), String.valueOf(articleId)});
              if (mainCursor != null && mainCursor.getCount() > 0) {
                Log.i("Order Records", "size: " + mainCursor.getCount());
                if (mainCursor.moveToFirst()) {
                  while (!mainCursor.isAfterLast()) {
                    String id = mainCursor.getString(mainCursor.getColumnIndex("id"));

                    String order_id1 = mainCursor.getString(mainCursor.getColumnIndex("order_id"));
                    if (check == 0) {
                      shadeCardId = mainCursor.getString(mainCursor.getColumnIndex("shade_card_id"));
                    }

                    String shade_card_name = mainCursor.getString(mainCursor.getColumnIndex("shade_card_name"));
                    String shade_card_code = mainCursor.getString(mainCursor.getColumnIndex("shade_card_code"));
                    finishId = mainCursor.getString(mainCursor.getColumnIndex("finish_id"));
                    lengthId = mainCursor.getString(mainCursor.getColumnIndex("length_id"));
                    String shade_id = mainCursor.getString(mainCursor.getColumnIndex("shade_id"));
                    String shade_code = mainCursor.getString(mainCursor.getColumnIndex("shade_code"));
                    brand_id = mainCursor.getString(mainCursor.getColumnIndex("brand_id"));
                    brandName = mainCursor.getString(mainCursor.getColumnIndex("brand_name"));
                    String ordered_quantity = mainCursor.getString(mainCursor.getColumnIndex("ordered_quantity"));
                    int article_id = mainCursor.getInt(mainCursor.getColumnIndex("article_id"));
                    // For each row, the article number is read from the local sales org materials
                    // by sales org and material id. get(0) throws when nothing matches, and the
                    // outer catch then ends the build with the articles gathered so far.
                    String mSalesOrgId = new UserSharedPreference(mActivity).getSalesOrgId();
                    Query articleQuery =
                            QueryOperations.field("sales_org_id").eq(QueryOperations.val(mSalesOrgId)).and().field("id").eq
                                    (QueryOperations.val(article_id));
                    List<SalesOrgMaterials> salesOrgMaterialsList = mSalesOrgMaterials.read(articleQuery).get();
                    articleNo = salesOrgMaterialsList.get(0).getArticle();
                    materialNo = mainCursor.getString(mainCursor.getColumnIndex("coats_material_no"));
                    // Sums ordered quantities per article, so rows ordering 5 and 3 give 8; a
                    // non-numeric quantity throws into the outer catch.
                    totalSelectedShades = totalSelectedShades + Integer.parseInt(ordered_quantity);
                    Shades shades = new Shades(articleNo, shade_card_name, shade_code, ordered_quantity, brandName, brand_id, finishId, lengthId,
                            shade_id, id);
                    // Keyed by shade card name and shade code, such as "Card-101"; a second line
                    // with the same pair replaces the first in the map.
                    selected_Shades.put(shade_card_name + "-" + shade_code, shades);

                    Log.i("executeOrder", "adding shades " + materialNo);
                    check++;
                    mainCursor.moveToNext();
                  }

                }
              }
              mainCursor.close();
              // Only articles with at least one shade row are added; articleNo, brand, finish and
              // length come from the last row read.
              if (selected_Shades != null && selected_Shades.size() > 0) {
                Articles a = new Articles(articleNo, articleNo, "", "", totalSelectedShades,
                        selected_Shades, brand_id, brandName, finishId, lengthId);
                articleListNew.add(a);
              }

              cursor_articleList.moveToNext();
            }
          }
        }
        shipP_cursor.close();
        purchasingPrinciple_cursor.close();
        cursor_articleList.close();
        database.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      progressDialog.dismiss();
      // A non-empty article list opens the order form; otherwise the shade data is fetched and the
      // row is clicked again.
      if (articleListNew.size() > 0) {
        SD_OrderFormFragmentNew.isOrderForm = true;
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
        orderItemArrayHeader.clear();
        orderItemArrayHeader.add(coatsBulkOrders);
        bundle.putSerializable("BULK_ORDER_HEADER", orderItemArrayHeader);
        FragmentManager fragmentManager = ((AppCompatActivity) mActivity).getSupportFragmentManager();
        // Clears the back stack; the replace below is then added under "drafts_order", so back
        // from the form undoes only that replace.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.order_form);
        SD_OrderFormFragmentNew orderFormFragment = new SD_OrderFormFragmentNew();
        orderFormFragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.activity_frame, orderFormFragment).addToBackStack("drafts_order").commit();
      } else {
        downloadIntialAppData_new(view, order_id);
      }
    }


  }// End of ExecuteOrder class

  /**
   * Opens the filter dialog. When it already exists, the current selections are copied into the
   * temp lists first so the close handler can restore them, and the child list gets a new adapter
   * over the live lists. Otherwise initFilterView builds the dialog.
   */
  private void showFilterDialogue() {

    if (FilterDialog != null) {

      if (poNumbersArr != null) {
        tempoNumbersArr = new ArrayList<>();
        for (int i = 0; i < poNumbersArr.size(); i++) {
          // Copied element by element, so later ticks on the live filter objects don't change the
          // snapshot.
          tempoNumbersArr.add(new PONumberFilter(poNumbersArr.get(i).getFilterValue(), poNumbersArr.get(i).getFilterSelected()));
        }
      }

      if (MaterialCodeArr != null) {
        tempMaterialCodeArr = new ArrayList<>();
        for (int i = 0; i < MaterialCodeArr.size(); i++) {
          tempMaterialCodeArr.add(new MaterialCodeFilter(MaterialCodeArr.get(i).getFilterOrderId(), MaterialCodeArr.get(i).getFilterValue(), MaterialCodeArr.get(i).getFilterSelected()));
        }
      }
      if (ShadeCodeArr != null) {
        tempShadeCodeArr = new ArrayList<>();
        for (int i = 0; i < ShadeCodeArr.size(); i++)
          tempShadeCodeArr.add(new MaterialCodeFilter(ShadeCodeArr.get(i).getFilterOrderId(), ShadeCodeArr.get(i).getFilterValue(), ShadeCodeArr.get(i).getFilterSelected()));
      }

      filterAdapter1 = new DraftFilterAdapter(getActivity(), poNumbersArr, MaterialCodeArr, ShadeCodeArr);
      filterChildListView.setAdapter(filterAdapter1);

      FilterDialog.show();
    } else {
      initFilterView();
      FilterDialog.show();
    }
  }

  /**
   * Builds a new filter dialog from draftOrderArrayList and draftOrderLinesArrayList, which must
   * both be non-null, and wires its search, clear, submit and close actions. Earlier selections
   * are lost because the three selection lists are recreated.
   */
  private void initFilterView() {

    FilterDialog = new Dialog(mContext, R.style.Filter_Dialog);
    FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    FilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    FilterDialog.getWindow().setGravity(Gravity.TOP);
    FilterDialog.setCancelable(true);
    FilterDialog.setContentView(R.layout.order_filter_view_new);
    TextView filter_clear_btn = (TextView) FilterDialog.findViewById(R.id.filter_clear_btn);
    final TextView filter_submit_btn = (TextView) FilterDialog.findViewById(R.id.filter_submit_btn);
    LinearLayout close_view = (LinearLayout) FilterDialog.findViewById(R.id.close_view);
    final ListView filter_listview = (ListView) FilterDialog.findViewById(R.id.filter_listview);
    filterChildListView = (ListView) FilterDialog.findViewById(R.id.child_listview);
    searchFilterView = (AutoCompleteTextView) FilterDialog.findViewById(R.id.search_filter_view);
    filterDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.date_range_view);
    filterChildView = (LinearLayout) FilterDialog.findViewById(R.id.childview);
    final EditText fromDateView = (EditText) FilterDialog.findViewById(R.id.from_date_view);
    final EditText toDateView = (EditText) FilterDialog.findViewById(R.id.to_date_view);
    EditTextDatePicker fromDate = new EditTextDatePicker(getContext(), fromDateView);
    EditTextDatePicker toDate = new EditTextDatePicker(getContext(), toDateView);

    fromDateView.setText("");
    toDateView.setText("");

    DraftsMainFilterAdapter adapter = new DraftsMainFilterAdapter(getActivity(), filterArrayList);
    filter_listview.setAdapter(adapter);
    filter_listview.setVerticalScrollBarEnabled(false);
    filter_listview.addFooterView(new View(mContext), null, true);
    filterChildListView.addFooterView(new View(mContext), null, true);
    poNumbersArr = new ArrayList<>();
    MaterialCodeArr = new ArrayList<>();
    ShadeCodeArr = new ArrayList<>();

    // One PO entry per draft, so two drafts with the same PO number give two entries.
    for (CoatsResellerBulkOrders resellerBulkOrder : draftOrderArrayList) {
      PONumberFilter filterNew = new PONumberFilter(resellerBulkOrder.getPo_number(), false);
      poNumbersArr.add(filterNew);
    }

    // The LinkedHashSet keeps first-seen order and drops repeats, so each material entry keeps the
    // order id of the first line with that number. Example: lines (o1, M-1), (o2, M-1), (o2, M-2)
    // give M-1 with o1 and M-2 with o2.
    Set<String> filterSet = new LinkedHashSet<>();
    for (int i = 0; i < draftOrderLinesArrayList.size(); i++) {
      String matCode = draftOrderLinesArrayList.get(i).getCoats_material_no();

      MaterialCodeFilter filterNew = new MaterialCodeFilter(draftOrderLinesArrayList.get(i).getOrder_id(), matCode, false);

      if (!filterSet.contains(matCode)) {
        MaterialCodeArr.add(filterNew);
        filterSet.add(matCode);
      }
    }
    // Emptied so the shade pass below starts deduplicating from nothing.
    filterSet.clear();

    Set<String> shadeSet = new LinkedHashSet<>();
    for (int i = 0; i < draftOrderLinesArrayList.size(); i++) {
      String matCode = draftOrderLinesArrayList.get(i).getCoats_material_no();
      // The shade code is the text after the first hyphen and before any second one, so "M-12-X"
      // gives "12"; a material number without a hyphen throws here.
      String shadeCode = matCode.split("-")[1];

      MaterialCodeFilter filterNew = new MaterialCodeFilter(draftOrderLinesArrayList.get(i).getOrder_id(), shadeCode, false);

      if (!filterSet.contains(shadeCode)) {
        ShadeCodeArr.add(filterNew);
        filterSet.add(shadeCode);
      }
    }
    shadeSet.clear();

    filterAdapter1 = new DraftFilterAdapter(getActivity(), poNumbersArr, MaterialCodeArr, ShadeCodeArr);
    filterChildListView.setAdapter(filterAdapter1);

    searchFilterView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Each change to the text narrows the child list through the adapter's own filter.
        filterAdapter1.filter(s.toString());
      }
    });


    // Clear unticks every entry, empties both dates and shows the full loaded list again without
    // closing the dialog.
    filter_clear_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        for (int i = 0; i < poNumbersArr.size(); i++) {
          poNumbersArr.get(i).filterSelected = false;
        }

        for (int i = 0; i < MaterialCodeArr.size(); i++) {
          MaterialCodeArr.get(i).filterSelected = false;
        }

        for (int i = 0; i < ShadeCodeArr.size(); i++) {
          ShadeCodeArr.get(i).filterSelected = false;
        }

        fromDateView.setText("");
        toDateView.setText("");

        filterAdapter1.notifyDataSetChanged();
        draftOrdersAdapter.updatedArrayList(draftOrderArrayList);
      }
    });

    // Submit joins the ticked values with "|" into regular expressions. A draft is kept when its
    // PO number matches the PO pattern and its id matches both id patterns, an empty pattern
    // accepting all; the date range is checked as well. matches() needs a whole-string match, so
    // "P1|P2" keeps PO "P2" but not "P22", and values are read as regex syntax.
    filter_submit_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.i("Selecteditem", "selected:" + filterArrayList.get(0).filterSelected);
        FilterDialog.dismiss();
        String poNumber = "";
        String matCode = "";
        String shadeCode = "";

        ArrayList<CoatsResellerBulkOrders> filteredDraftOrderArrayList = new ArrayList<>();

        for (PONumberFilter filter : poNumbersArr) {
          if (filter.getFilterSelected()) {
            poNumber = poNumber + filter.getFilterValue().toString() + "|";
          }
        }

        ArrayList<String> matCodeArrList = new ArrayList<>();
        for (MaterialCodeFilter filter : MaterialCodeArr) {
          if (filter.getFilterSelected()) {
            matCodeArrList.add(filter.getFilterValue().toString());
            // Starts with the order id each ticked entry was created with.
            matCode = matCode + filter.getFilterOrderId().toString() + "|";
          }
        }
        // Then adds the id of every line that carries a ticked material number, skipping ids
        // already present as a substring of the built text.
        for (int i = 0; i < draftOrderLinesArrayList.size(); i++) {
          if (matCodeArrList.contains(draftOrderLinesArrayList.get(i).getCoats_material_no())) {
            if (!matCode.contains(draftOrderLinesArrayList.get(i).getOrder_id())) {
              matCode = matCode + draftOrderLinesArrayList.get(i).getOrder_id() + "|";
            }
          }
        }

        ArrayList<String> shadeCodeArrList = new ArrayList<>();
        for (MaterialCodeFilter filter : ShadeCodeArr) {
          if (filter.getFilterSelected()) {
            shadeCodeArrList.add(filter.getFilterValue().toString());
            shadeCode = shadeCode + filter.getFilterOrderId().toString() + "|";
          }
        }
        for (int i = 0; i < draftOrderLinesArrayList.size(); i++) {
          String currentShadeCode = draftOrderLinesArrayList.get(i).getCoats_material_no().split("-")[1];
          if (shadeCodeArrList.contains(currentShadeCode)) {
            if (!shadeCode.contains(draftOrderLinesArrayList.get(i).getOrder_id())) {
              shadeCode = shadeCode + draftOrderLinesArrayList.get(i).getOrder_id() + "|";
            }
          }
        }

        matCodeArrList.clear();
        shadeCodeArrList.clear();

        // Drops the trailing "|", so "P1|P2|" becomes "P1|P2".
        if (poNumber.contains("|")) {
          poNumber = poNumber.substring(0, poNumber.length() - 1);
        }

        if (matCode.contains("|")) {
          matCode = matCode.substring(0, matCode.length() - 1);
        }

        if (shadeCode.contains("|")) {
          shadeCode = shadeCode.substring(0, shadeCode.length() - 1);
        }

        for (CoatsResellerBulkOrders orderDetailFilter : draftOrderArrayList) {

          boolean item1 = poNumber.equals("") ? true : orderDetailFilter.getPo_number().matches(poNumber);
          boolean item3 = matCode.equals("") ? true : orderDetailFilter.getId().matches(matCode);
          boolean item4 = shadeCode.equals("") ? true : orderDetailFilter.getId().matches(shadeCode);

          // date
          SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
          // These default to now and are replaced only when both date fields are filled and parse.
          Date startDate = new Date();
          Date endDate = new Date();
          Date LastUpdatedDate = new Date();

          if (!fromDateView.getText().toString().trim().equals("") && !toDateView.getText().toString().trim().equals("")) {
            try {
              startDate = sdf.parse(fromDateView.getText().toString().trim());
              endDate = sdf.parse(toDateView.getText().toString().trim());

              // The order's updated time is converted to the user's stored time zone and parsed
              // with the same dd/MM/yyyy pattern as the two fields.
              String updatedDateLocal = Utility.getConvertedDateTimeZone(orderDetailFilter.getUpdated(), new
                      UserSharedPreference(mActivity).getTimeZone());

              LastUpdatedDate = sdf.parse(updatedDateLocal);

            } catch (ParseException e) {
              e.printStackTrace();
            }
          }


          // With both dates set, a draft that passes the code filters is kept only when its date
          // lies in the range, ends included; with the dates empty, the code filters alone decide.
          // Example: a range from day 3 to day 5 keeps days 3, 4 and 5.
          if (item1 && item4 && item3) {
            if (!fromDateView.getText().toString().trim().equals("") && !toDateView.getText().toString().trim().equals("")) {
              if ((LastUpdatedDate.before(endDate) && LastUpdatedDate.after(startDate))
                      || LastUpdatedDate.equals(startDate)
                      || LastUpdatedDate.equals(endDate)) {
                filteredDraftOrderArrayList.add(orderDetailFilter);
              }
            } else {
              filteredDraftOrderArrayList.add(orderDetailFilter);
            }
          } else if (!fromDateView.getText().toString().trim().equals("") && !toDateView.getText().toString().trim().equals("")
                  && ((LastUpdatedDate.before(endDate) && LastUpdatedDate.after(startDate))
                  || LastUpdatedDate.equals(startDate)
                  || LastUpdatedDate.equals(endDate))) {
            filteredDraftOrderArrayList.add(orderDetailFilter);
          }
        }

        // A new adapter over the filtered list replaces the current one; draftOrderArrayList
        // itself is left unchanged.
        if (filteredDraftOrderArrayList.size() > 0) {
          draftOrdersAdapter = new SD_DraftOrdersAdapter(filteredDraftOrderArrayList, getActivity());
          draftOrdersAdapter.setOnClickListener(SD_DraftsFragment.this);
          LinearLayoutManager linearLayoutManager;
          linearLayoutManager = new LinearLayoutManager(getActivity());
          recyclerView.setLayoutManager(linearLayoutManager);
          recyclerView.setItemAnimator(new DefaultItemAnimator());
          recyclerView.setAdapter(draftOrdersAdapter);
          draftOrdersAdapter.notifyDataSetChanged();
        } else {
          // No match shows an empty list and a toast.
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              filteredDraftOrderArrayList.clear();
              draftOrdersAdapter = new SD_DraftOrdersAdapter(filteredDraftOrderArrayList, getActivity());
              draftOrdersAdapter.setOnClickListener(SD_DraftsFragment.this);
              LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
              recyclerView.setLayoutManager(linearLayoutManager);
              recyclerView.setItemAnimator(new DefaultItemAnimator());
              recyclerView.setAdapter(draftOrdersAdapter);
              draftOrdersAdapter.notifyDataSetChanged();
              new CustomToast(getActivity()).showOrderConfirmToast("No Orders Found");
            }
          });

        }

      }
    });

    // Closing without submitting drops unsubmitted ticks by rebuilding the three lists from the
    // temp copies, then dismisses the dialog.
    close_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        poNumbersArr = new ArrayList<>();
        ShadeCodeArr = new ArrayList<>();
        MaterialCodeArr = new ArrayList<>();

        // restore the selections saved when the dialog was opened
        if (tempoNumbersArr != null) {
          for (int i = 0; i < tempoNumbersArr.size(); i++) {
            PONumberFilter filter = tempoNumbersArr.get(i);
            poNumbersArr.add(new PONumberFilter(tempoNumbersArr.get(i).getFilterValue(), tempoNumbersArr.get(i).getFilterSelected()));
          }
        }

        if (tempShadeCodeArr != null)
          for (int i = 0; i < tempShadeCodeArr.size(); i++) {
            MaterialCodeFilter filter = tempShadeCodeArr.get(i);
            ShadeCodeArr.add(new MaterialCodeFilter(tempShadeCodeArr.get(i).getFilterOrderId(), tempShadeCodeArr.get(i).getFilterValue(), tempShadeCodeArr.get(i).getFilterSelected()));
          }

        if (tempMaterialCodeArr != null)
          for (int i = 0; i < tempMaterialCodeArr.size(); i++) {
            MaterialCodeFilter filter = tempMaterialCodeArr.get(i);
            MaterialCodeArr.add(new MaterialCodeFilter(tempMaterialCodeArr.get(i).getFilterOrderId(), tempMaterialCodeArr.get(i).getFilterValue(), tempMaterialCodeArr.get(i).getFilterSelected()));
          }

        filterAdapter1 = new DraftFilterAdapter(getActivity(), poNumbersArr, MaterialCodeArr, ShadeCodeArr);
        filterChildListView.setAdapter(filterAdapter1);
        FilterDialog.dismiss();
      }
    });
    // Each new dialog starts with an empty search box.
    searchFilterView.setText("");
  }

  /**
   * Runs when ExecuteOrder builds no article for order_id. It reads the order's distinct shade ids
   * from the local file, asks the server which shade cards they belong to, pulls the shades of
   * those cards into the local store and makes sure sales org materials exist locally. After a
   * 3000 ms delay it dismisses the dialog and clicks view again. It needs a connection; offline it
   * only shows a toast.
   */
  private void downloadIntialAppData_new(final View view, final String order_id) {
    // Shown before the task starts; onPreExecute shows the same dialog again.
    final ProgressDialog progressDialog = new CustomProgressDialog(mActivity);
    progressDialog.setMessage("Data getting loaded");
    progressDialog.show();
    progressDialog.setCancelable(false);

    AsyncTask<Void, String, String> shadeTask = new AsyncTask<Void, String, String>() {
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
        String SQL_Garment_Line_Items = null;
        try {
          SQL_Garment_Line_Items = "select distinct shade_id  from coats_reseller_bulk_order_line where order_id = ?";

          ArrayList<Query> shade_list = new ArrayList<>();
          List<Integer> shade_cardIdsList = new ArrayList<>();
          String dbName = new UserSharedPreference(mActivity).getDatabaseName();
          SQLiteDatabase database = new SQLiteLocalStore(mClient.getContext(), dbName, null, 3).getReadableDatabase();
          Cursor shadeCursor = database.rawQuery(SQL_Garment_Line_Items, new String[]{String.valueOf(order_id)});

          // With no lines for the order, the task stops with a toast.
          if (shadeCursor == null || shadeCursor.getCount() <= 0) {
            mActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                progressDialog.dismiss();
                new CustomToast(mActivity).showToast("No Odrer Line items found for this Order");
              }
            });
            return null;
          }

          if (shadeCursor.moveToFirst()) {
            while (!shadeCursor.isAfterLast()) {
              String shadeGarmentMatCode = shadeCursor.getString(shadeCursor.getColumnIndex("shade_id"));

              Query shadeQuery = QueryOperations.field("id").eq(QueryOperations.val(shadeGarmentMatCode));
              shade_list.add(shadeQuery);

              shadeCursor.moveToNext();
            }
          }
          shadeCursor.close();
          Log.d("bis", "shade_ids=" + shade_list.size());
          QueryHelper queryHelper = new QueryHelper();
          ArrayList<Query> groupQuery = queryHelper.getQueryList(shade_list);

          // Loop through the query and fetch the records from the Server:
          List<CoatsShades> coats_shades_List;
          for (Query shadeListQuery : groupQuery) {
            // Queries the server table directly for the grouped shade ids and collects each
            // shade's card id; Integer.valueOf throws on a non-numeric id.
            coats_shades_List = mCoatsShades_load.execute(shadeListQuery).get();
            for (CoatsShades shade : coats_shades_List) {
              shade_cardIdsList.add(Integer.valueOf(shade.getShade_card_id()));
            }
          }

          // Duplicates are removed through a HashSet, so the card order afterwards is not the read
          // order.
          Set<Integer> uniqueCardIds = new HashSet<Integer>();
          uniqueCardIds.addAll(shade_cardIdsList);

          shade_cardIdsList.clear();
          shade_cardIdsList.addAll(uniqueCardIds);

          Query query = null;
          for (int s : shade_cardIdsList) {
            query = QueryOperations.field("shade_card_id").eq(QueryOperations.val(s));
            // One pull per distinct card, each capped at 1000 shades; query keeps the last card's
            // query for the read below.
            mCoatsShades.pull(query.top(1000)).get();
          }

          String mPlantId = new UserSharedPreference(mActivity).getPlantId();
          String mSalesOrgId = new UserSharedPreference(mActivity).getSalesOrgId();
          Query salesOrgQuery;
          // Narrows materials to the stored plant when one is set, otherwise to the sales org
          // alone.
          if (mPlantId != null && !mPlantId.isEmpty()) {
            salesOrgQuery = QueryOperations.field("sales_org_id").eq(mSalesOrgId).and().field("plant_id").eq(mPlantId);
          } else {
            salesOrgQuery = QueryOperations.field("sales_org_id").eq(mSalesOrgId);
          }


          List<SalesOrgMaterials> salesOrgMaterialsList = mSalesOrgMaterials.read(salesOrgQuery).get();
          // Pulls only when no local material exists; the pull is started without get(), so it may
          // still be running when the row is clicked again.
          if (salesOrgMaterialsList.size() == 0) {
            mSalesOrgMaterials.pull(salesOrgQuery.top(1000));
          }

          // Reads the local shades of the last pulled card only; an empty result leaves the dialog
          // open and skips the retry click.
          final List<CoatsShades> result = mCoatsShades.read(query).get();
          mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (result.size() != 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {

                    // Actions after 3 sec
                    progressDialog.dismiss();
                    // Re-triggers the click listener of the tapped view to try opening the draft
                    // again with the newly pulled shades.
                    view.performClick();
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
    };

    // The connection is checked first; offline, the dialog is dismissed on the UI thread and a
    // toast is shown.
    if (Utility.isInternetconnected(mActivity)) {
      runAsyncTask(shadeTask);
    } else {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          progressDialog.dismiss();
          new CustomToast(mActivity).showToast("No Internet Available to download required Shades");

        }
      });

    }
  }

  /**
   * On API 11 and later, runs the task on the shared thread pool so it runs alongside other
   * AsyncTasks instead of queuing behind them on the serial executor; older releases use
   * execute(). Returns the task so callers can wait on it.
   */
  public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    } else {
      return task.execute(new Void[0]);
    }
  }

  /**
   * Row tap reported by SD_DraftOrdersAdapter; pos is the adapter position.
   */
  @Override
  public void onClick(int pos, View view) {
    checkOrderLineExist(pos, view);
  }

}
