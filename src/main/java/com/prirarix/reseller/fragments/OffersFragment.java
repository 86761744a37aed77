/*
 * Loads offers for the current customer from an Azure Mobile Services backend and shows them in a
 * list, with a customer chooser for some user types. onCreateView sets up the local sync tables
 * and calls downloadOffers. downloadOffers runs sync() in the background: sync() purges and
 * re-pulls the offer link tables for the customer stored in UserSharedPreference, then pulls the
 * matching products and offers. downloadOffers then reads the local offer table with a date and
 * state filter and hands the filtered list to the RecyclerView on the UI thread. Picking another
 * customer in the spinner writes that customer into the preferences and repeats the download, so
 * sync() must read the preferences only after they are written.
 */
package com.prirarix.reseller.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.OffersItemRecyclerViewAdapter;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsOffersCustomer;
import com.prirarix.reseller.azure.models.CoatsOffersDelPlant;
import com.prirarix.reseller.azure.models.CoatsOffersProduct;
import com.prirarix.reseller.azure.models.CoatsOffersSalesOrgs;
import com.prirarix.reseller.azure.models.CoatsSapCCinvoices;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * A fragment representing a list of offers.
 */
public class OffersFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1, a single-column linear list, unless the arguments give another value; any value
     * above 1 switches the list to a grid.
     */
    private int mColumnCount = 1;

    RecyclerView recyclerView;
    /**
     * Replaced with a new list, not appended to, on the UI thread after every download, and then
     * handed to a new adapter.
     */
    private ArrayList<Offers> mOffersList = new ArrayList<>();
    private ArrayList<String> mOfferInvoice = new ArrayList<>();
    public HashMap<String, String> OfferHashMap = new HashMap<>();

    // Azure variables
    MobileServiceClient mClient;
    /**
     * Local offer table. sync() purges and refills it, and downloadOffers then reads it with a
     * date and state filter.
     */
    private MobileServiceSyncTable<Offers> mOffers; /*** sync table for offers ***/
    private MobileServiceSyncTable<CoatsOffersSalesOrgs> mCoatsOfferSalesOrg;/*** sync table for offers sales org***/
    private MobileServiceSyncTable<CoatsOffersDelPlant> mCoatsOfferDelPlant;/*** sync table for offers delivery plant***/
    private MobileServiceSyncTable<CoatsOffersCustomer> mCoatsOfferCustomer;/*** sync table for offers customer***/
    private MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct;/*** sync table for offers products***/
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;

    public OffersFragment() {
    }

    // variables
    LinearLayout customer_LL;
    private List<CoatsBrands> arrBrands = new ArrayList<>();
    Spinner customer_spinner;
    String userType;
    /**
     * Read in onCreateView to fill the customer spinner, and passed to the Utility query builders
     * for multi-sold users in sync().
     */
    private MobileServiceSyncTable<coats_customers> mcoats_customers; /*** sync table for customers ***/


    @SuppressWarnings("unused")
    public static OffersFragment newInstance(int columnCount) {
        // The column count travels in the arguments Bundle, so onCreate can read it back.
        OffersFragment fragment = new OffersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made with the empty constructor has no arguments and keeps the default of one
        // column.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        setHasOptionsMenu(true);

        // When offline, only the no-data layout is inflated. No tables, adapter or spinner are set
        // up and no download starts for this view.
        if (Utility.isInternetconnected(getContext())) {
            view = inflater.inflate(R.layout.fragment_offers, container, false);

            mClient = AzureServiceClient.getClient(getActivity());
            mOffers = mClient.getSyncTable("offer", Offers.class);
            mCoatsOfferSalesOrg = mClient.getSyncTable("offer_sales_org", CoatsOffersSalesOrgs.class);
            mCoatsOfferDelPlant = mClient.getSyncTable("offer_delivery_plant", CoatsOffersDelPlant.class);
            mCoatsOfferCustomer = mClient.getSyncTable("offer_customer", CoatsOffersCustomer.class);
            mCoatsOfferProduct = mClient.getSyncTable("offer_to_product", CoatsOffersProduct.class);
            mccinvoices = mClient.getSyncTable("coats_reseller_invoices", CoatsSapCCinvoices.class);
            mCoatsBrands = mClient.getSyncTable("coats_brands", CoatsBrands.class);
            // Coats Customers: read by the multi-sold sync that downloadOffers starts
            mcoats_customers = mClient.getSyncTable("coats_customers", coats_customers.class);

            // The download starts before recyclerView is assigned below. Its adapter is set
            // through runOnUiThread from a background thread, which queues the runnable on the
            // main thread. That thread is busy running this method, so the runnable only runs
            // after recyclerView has been set.
            downloadOffers();


            // Set the adapter
            Context context = view.getContext();
            recyclerView = (RecyclerView) view.findViewById(R.id.list);
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }


            customer_spinner = (Spinner) view.findViewById(R.id.customer_spinner);
            customer_LL = (LinearLayout) view.findViewById(R.id.customer_LL);

            UserSharedPreference user = new UserSharedPreference(getActivity());
            userType = user.getUserType();

            // User types "3" and "1" get the customer chooser. Other types are never shown it here
            // and use whatever customer is already stored in the preferences.
            if (userType.contentEquals("3") || userType.contentEquals("1")) {
                customer_LL.setVisibility(View.VISIBLE);

                try {
                    // This read blocks on the UI thread. Its result goes into the shared static
                    // SDConstants.results, which the listener and getSelectedCustomer index by
                    // spinner position. If the read fails, the error is only printed and the
                    // spinner gets no adapter.
                    SDConstants.results = mcoats_customers.read(null).get();

                    ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, SDConstants.results);

                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    customer_spinner.setAdapter(arrayAdapter);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                customer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // The adapter wraps this same list, so a spinner position is also an index
                        // into SDConstants.results.
                        coats_customers obj = SDConstants.results.get(i);

                        /*** current customer selected ****/
                        UserSharedPreference user = new UserSharedPreference(getContext());
                        String customerCode = user.getCustomerCode();

                        // Only a change of customer writes the preferences and reloads. Because of
                        // this, selecting the already stored customer, as the setSelection call
                        // below does, starts no second download.
                        if (!customerCode.contentEquals(obj.getCustomer_code())) {   // check if selected customer is same as the previous
                            // customer selected from spinner
                            String plantId = obj.getDelivery_plant_id();
                            String salesOrgId = obj.getSales_org_id();
                            String customer_code = obj.getCustomer_code();

                            user = new UserSharedPreference(getContext());
                            // The id is a numeric string here; Integer.parseInt throws
                            // NumberFormatException for anything else.
                            user.setCustomerId(Integer.parseInt(obj.getId()));

                            user.setPlantId(plantId);
                            user.setSalesOrgId(salesOrgId);
                            user.setCustomerCode(customer_code);


                            // download all offers again for the selected customer
                            if (Utility.isInternetconnected(getActivity())) {
                                // sync() reads the id, plant, sales org and code from the
                                // preferences, so they are all written above before this call.
                                downloadOffers();
                            } else {
                                new CustomToast(getActivity()).showToast("No Internet");
                            }

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                UserSharedPreference user_ = new UserSharedPreference(getContext());
                String customerCode = user_.getCustomerCode();
                int selectedIndex = 0;
                // With an empty stored code, no selection is applied here and none of the stored
                // customer fields are changed by this block.
                if (customerCode.length() > 0) {
                    int CustomerID = new UserSharedPreference(getContext()).getCustomerId();
                    // A return of 0 means either a match at the first position or no match at all,
                    // and the branch below treats both cases the same way.
                    selectedIndex = getSelectedCustomer(customerCode);

                    // Example: customer codes [A, B, C]. A stored "B" gives index 1 and the
                    // preferences are kept. A stored "Z" gives 0, and customer A's id, plant,
                    // sales org and code are written. A stored "A" also gives 0 and rewrites the
                    // same values.
                    if (selectedIndex == 0) {
                        // store the id in the preference
                        coats_customers obj = SDConstants.results.get(0);
                        user = new UserSharedPreference(getContext());
                        user.setCustomerId(Integer.parseInt(obj.getId()));

                        user.setPlantId(obj.getDelivery_plant_id());
                        user.setSalesOrgId(obj.getSales_org_id());
                        user.setCustomerCode(obj.getCustomer_code());
                    }

                    // Apply selection
                    customer_spinner.setSelection(selectedIndex);
                }

            }


        } else {
            view = inflater.inflate(R.layout.fragment_no_data, container, false);
        }
        return view;
    }


    private int getSelectedCustomer(String customerCode) {
        int selectedPos = 0;
        // Linear scan of the shared spinner list. The first customer whose code equals
        // customerCode wins.
        for (coats_customers s : SDConstants.results) {
            if (customerCode.contentEquals(s.getCustomer_code())) {
                selectedPos = SDConstants.results.indexOf(s);
                break;
            }
        }
        return selectedPos;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title comes from the offers string resource, upper-cased.
        CustomActionBar.initActionBar(getResources().getString(R.string.offers).toUpperCase(), 18);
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
        // The new-order action is made visible each time this fragment prepares the options menu.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }

    /**
     * Shows a blocking progress dialog and runs sync() followed by the filtered read on the thread
     * pool through runAsyncTask. It then puts the result into the list on the UI thread.
     */
    private void downloadOffers() {
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        // Since Iam doing the download here, Im using Async class
        AsyncTask<Void, String, String> runner = new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // Not cancelable, so the dialog stays until onPostExecute dismisses it after the
                // whole background step.
                progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Locking on the fragment makes two downloads, such as the first one and one
                // started by a spinner change, run their sync and read one after the other instead
                // of interleaving purges and pulls.
                synchronized (OffersFragment.this) {
                try {
                    // Blocks until sync's background work ends, so the local tables hold the
                    // current customer's offers before they are read.
                    sync().get();
                    Query query;


                    // A UTC ISO-8601 parser, used only to turn today's date into a Date for the
                    // start_date bound. The end_date bound uses the value exactly as Utility
                    // returns it.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


                    // Keeps offers whose end_date is today or later, whose start_date is today or
                    // earlier and whose state is true, newest id first.
                    query = QueryOperations.field("end_date").ge(Utility.getTodayDateForOrderFormat())
                            .and().field("start_date").le(sdf.parse(Utility.getTodayDateForOrderFormat()))
                            .and().field("state").eq(QueryOperations.val(true))
                            .orderBy("id", QueryOrder.Descending);

                    //download offers
                    ArrayList<Offers> myList = (ArrayList<Offers>) mOffers.read(query).get();

                    // Keeps one offer per name. Because ids are descending, the highest id whose
                    // offer is applicable wins. A name is recorded only when its offer passes, so
                    // a later row can still fill it. Example: id 9 "Spring" not applicable and id
                    // 5 "Spring" applicable, so id 5 is shown.
                    LinkedHashSet<String> activeOffers = new LinkedHashSet<>();
                    final ArrayList<Offers> offersList = new ArrayList<>();
                    mOfferInvoice.clear();
                    for (Offers offers : myList) {
                        if (!activeOffers.contains(offers.getName())) {
                            if (isOfferApplicable(offers)) {
                                offersList.add(offers);
                                activeOffers.add(offers.getName());
                            }
                        }
                    }

                    // A non-empty result replaces the list silently. An empty one still replaces
                    // it, so an old list is cleared, and a toast says that no offers were found.
                    if (offersList.size() > 0) {
                        // The adapter is set on the UI thread because views may only be touched
                        // there. The list is filled on this background thread and handed over there.
                        FragmentActivity activity = getActivity();
                        // getActivity() is null once the fragment is detached, and then the result
                        // is dropped.
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOffersList = offersList;
                                recyclerView.setAdapter(new OffersItemRecyclerViewAdapter(getContext(), mOffersList));
                            }
                        });

                    } else {
                        // Here a detached fragment makes getActivity() return null, and the
                        // NullPointerException is caught by this block.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mOffersList = offersList;
                                    recyclerView.setAdapter(new OffersItemRecyclerViewAdapter(getContext(), mOffersList));
                                    new CustomToast(getActivity()).showToast("No Offers Found");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs even after an exception, because doInBackground catches its exceptions and
                // returns null normally.
                progressDialog.dismiss();
            }
        };

        runAsyncTask(runner);
    }

    private boolean isOfferApplicable(Offers offer) {
        boolean isApplicable = true;
        // A nonzero include/exclude flag makes the offer apply without looking at its customer
        // rows.
        if (offer.getIs_include_exclude() != 0) {

            return true;
        }

        // Multi-sold users compare the offer's customer count with their own customer count.
        // Others check the single customer id stored in the preferences.
        if (new UserSharedPreference(getActivity()).getUserType().contentEquals(String.valueOf(Constant.USER_TYPE_MULTISOLD))) {

            // Example: with 4 customers, an offer count of 0 or 4 (or more) applies, while a count
            // of 2 does not.
            if( Utility.getOfferCustomerCount(getActivity(), offer.getId()) == 0 ||
                    Utility.getOfferCustomerCount(getActivity(), offer.getId()) >= Utility.getCustomerCount(getActivity())) {
                isApplicable = true;
                // don't perform further checking
            } else {
                isApplicable = false;
            }
        } else {

            // For a single customer, the offer applies only when the count for that customer id is
            // 0.
            if (Utility.getOfferCustomerCount(getActivity(), offer.getId(),
                    new UserSharedPreference(getActivity()).getCustomerId()) == 0) {
                isApplicable = true;
            } else {
                isApplicable = false;
            }
        }
        return isApplicable;
    }


    private AsyncTask<Void, Void, Void> sync() {

        // The background step clears and re-pulls the link tables, collects offer ids from them,
        // and then pulls products and offers for those ids. Each pull is awaited before the next
        // one starts.
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    //clear previous stored offers from local database
                    mCoatsOfferCustomer.purge(null).get();
                    mCoatsOfferDelPlant.purge(null).get();
                    mCoatsOfferSalesOrg.purge(null).get();

                    // For multi-sold users, Utility builds pull queries from the local customer
                    // table, and each query is pulled and awaited in turn.
                    if( new UserSharedPreference(getActivity()).getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD +"")){

                        // prepare multisold offers

                        for (Query no : Utility.getMultiSoldCustomerQueryList(mcoats_customers, "customer_id")) {
                            mCoatsOfferCustomer.pull(no).get();
                        }

                        for (Query no : Utility.getMultiSoldSalesOrgQueryList(mcoats_customers, "sales_org_id")) {
                            mCoatsOfferSalesOrg.pull(no).get();
                        }

                        for (Query no : Utility.getMultiSoldSalesDeliveryPlantQueryList(mcoats_customers)) {
                            mCoatsOfferDelPlant.pull(no).get();
                        }

                    } else {

                        //pull Customer Offers
                        int customerId = new UserSharedPreference(getContext()).getCustomerId();

                        // A stored customer id of 0 skips the customer link pull.
                        if (customerId != 0) {
                            Query offerQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));
                            mCoatsOfferCustomer.pull(offerQuery).get();
                        }

                        //pull Delivery plant Offers
                        String plantId = new UserSharedPreference(getContext()).getPlantId();

                        String salesOrgId = new UserSharedPreference(getContext()).getSalesOrgId();
                        // Delivery plant links are pulled only with a non-empty plant id, and they
                        // are filtered by sales org and plant together.
                        if( plantId != null && !plantId.isEmpty()) {
                            Query offerQuery = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId))
                                    .and().field("delivery_plant_id").eq(QueryOperations.val(plantId));
                            mCoatsOfferDelPlant.pull(offerQuery).get();
                        }

                        // Sales Org Offers
                        Query offerQuery = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId));
                        mCoatsOfferSalesOrg.pull(offerQuery).get();
                    }


                    String customerCode = new UserSharedPreference(getContext()).getCustomerCode();


                    // initialize both lists of query
                    ArrayList<Query> queryList = new ArrayList<Query>();
                    ArrayList<Query> queryList1 = new ArrayList<Query>();
                    queryList.clear();

                    // loop for offer customer
                    try {
                        List<CoatsOffersCustomer> offerCustomer = mCoatsOfferCustomer.read(null).get();
                        for (CoatsOffersCustomer cofferCust : offerCustomer) {
                            Query q10 = QueryOperations.field("id").eq(cofferCust.getOffer_id());
                            queryList.add(q10);
                            // create product query
                            Query q = QueryOperations.field("offer_id").eq(cofferCust.getOffer_id());
                            queryList1.add(q);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    // loop for delivery plant
                    try {
                        List<CoatsOffersDelPlant> offerDelPlant = mCoatsOfferDelPlant.read(null).get();
                        for (CoatsOffersDelPlant offerPlant : offerDelPlant) {
                            Query q10 = QueryOperations.field("id").eq(offerPlant.getOffer_id());
                            queryList.add(q10);
                            // create product query
                            Query q = QueryOperations.field("offer_id").eq(offerPlant.getOffer_id());
                            queryList1.add(q);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    // loop for sales org
                    try {
                        List<CoatsOffersSalesOrgs> offerSalesOrg = mCoatsOfferSalesOrg.read(null).get();
                        for (CoatsOffersSalesOrgs orgs : offerSalesOrg) {
                            Query q10 = QueryOperations.field("id").eq(orgs.getOffer_id());
                            queryList.add(q10);
                            // create product query
                            Query q = QueryOperations.field("offer_id").eq(orgs.getOffer_id());
                            queryList1.add(q);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }


                    // combine the collected queries
                    // NOTE: Adding multiple query to get the offers
                    mCoatsOfferProduct.purge(null).get();
                    queryList = new QueryHelper().getQueryList(queryList);

                    queryList1 = new QueryHelper().getQueryList(queryList1);

                    for (Query no : queryList1) {
                        mCoatsOfferProduct.pull(no).get();
                    }

                    //clear previous stored offers from local database
                    mOffers.purge(null).get();

                    List<CoatsOffersProduct> c = mCoatsOfferProduct.read(null).get();
                    // These reads only log the product counts and return nothing to callers.
                    Log.d("coatsOffersProducts ", "size: " + c.size());


                    for (Query no : queryList) {
                        mOffers.pull(no).get();
                    }


                    MobileServiceList<CoatsOffersProduct> coatsOfferProducts = mCoatsOfferProduct
                            .read(null).get();
                    Log.i("mCoatsOfferProduct", "Size: " + coatsOfferProducts.size());

                } catch (Exception e) {
                    // Any exception from a purge or pull ends the sync here and does not reach
                    // sync().get(), so downloadOffers still goes on to read whatever the local
                    // tables hold.
                    e.printStackTrace();
                    // The table was purged before the failed pull: say so rather than show it empty.
                    Utility.showToastWhileAdded(OffersFragment.this, "Unable to load offers, please try again");
                }

                return null;
            }

        });
    }


    // runs the task on the thread pool where available
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> asyncTask) {
        // From Honeycomb on, tasks go to the shared thread pool and can run side by side. Older
        // versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            return asyncTask.execute(new Void[0]);
    }
}
