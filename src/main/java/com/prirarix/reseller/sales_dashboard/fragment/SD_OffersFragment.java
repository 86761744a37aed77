/*
 * Shows the unexpired offers for one chosen reseller customer. When there is a network connection,
 * the view binds the shared Azure client's sync tables and fills an autocomplete with the customer
 * codes from SDConstants.results. Picking a code stores that customer in UserSharedPreference and
 * then reads offers from the local offer table into the RecyclerView. A customer stored from an
 * earlier visit is restored and loaded as soon as the view is created. The private sync task pulls
 * the customer, delivery plant and sales org link tables, which are keyed by the stored
 * preferences, and then pulls the offers and offer products they reference.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.OffersItemRecyclerViewAdapter;
import com.prirarix.reseller.azure.helper.Constant;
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
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SD_OffersFragment extends Fragment {
    /**
     * Argument key for the column count; newInstance writes it and onCreate reads it, so a
     * recreated fragment keeps its layout.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 (a single-column linear list) when the fragment has no arguments.
     */
    private int mColumnCount = 1;

    MobileServiceClient mClient;
    /**
     * Replaced on the UI thread by each downloadOffers run with the name-deduplicated offer list.
     */
    private ArrayList<Offers> mOffersList = new ArrayList<>();
    private ArrayList<String> mOfferInvoice = new ArrayList<>();

    /**
     * These tables are bound only in onCreateView on the online path; on the offline path they
     * stay null, so downloadOffers and sync rely on that path having run first.
     */
    private MobileServiceSyncTable<Offers> mOffers;
    private MobileServiceSyncTable<CoatsOffersSalesOrgs> mCoatsOfferSalesOrg;
    private MobileServiceSyncTable<CoatsOffersDelPlant> mCoatsOfferDelPlant;
    private MobileServiceSyncTable<CoatsOffersCustomer> mCoatsOfferCustomer;
    private MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;

    public HashMap<String, String> OfferHashMap = new HashMap<String, String>();
    AutoCompleteTextView customer_list_actv;
    RecyclerView recyclerView;

    public SD_OffersFragment() {
    }

    public static SD_OffersFragment newInstance(int columnCount) {
        SD_OffersFragment fragment = new SD_OffersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so the host calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        View view = null;

        // Offline, the no-data layout is shown instead, and no tables, autocomplete listener or
        // download are set up.
        if (Utility.isInternetconnected(getContext())) {
            view = inflater.inflate(R.layout.fragment_offers, container, false);

            mClient = AzureServiceClient.getClient(getActivity());
            // Each string is the name of the table that the client's local store and pulls use, so
            // it must match the server table.
            mOffers = mClient.getSyncTable("offer", Offers.class);
            mCoatsOfferSalesOrg = mClient.getSyncTable("offer_sales_org", CoatsOffersSalesOrgs.class);
            mCoatsOfferDelPlant = mClient.getSyncTable("offer_delivery_plant", CoatsOffersDelPlant.class);
            mCoatsOfferCustomer = mClient.getSyncTable("offer_customer", CoatsOffersCustomer.class);
            mCoatsOfferProduct = mClient.getSyncTable("offer_to_product", CoatsOffersProduct.class);
            mccinvoices= mClient.getSyncTable("coats_reseller_invoices",CoatsSapCCinvoices.class);

            customer_list_actv = (AutoCompleteTextView) view.findViewById(R.id.customer_list_actv);
            // Set the layout manager
            if (view.findViewById(R.id.list) instanceof RecyclerView) {
                Context context = view.getContext();
                recyclerView = (RecyclerView) view.findViewById(R.id.list);
                // A count of 0 or 1 gives a vertical list; a count of 3, for example, gives a
                // three-column grid.
                if (mColumnCount <= 1) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
                }
            }

            // The dropdown holds only customer codes; with a null or empty list it gets no adapter
            // and keeps the visibility set in the layout.
            if (SDConstants.results != null) {
                if (SDConstants.results.size() > 0) {
                    List<String> customers_short_details = new ArrayList<String>();
                    for (coats_customers cm : SDConstants.results) {
                        customers_short_details.add(cm.getCustomer_code());
                    }
                    customer_list_actv.setVisibility(View.VISIBLE);

                    ArrayAdapter<String> adapterc = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_dropdown_item_1line, customers_short_details);
                    customer_list_actv.setAdapter(adapterc);
                } else {
                    Log.d("bis", "Record 0");
                }
            } else {
                Log.d("bis", "Record 0");
            }

            customer_list_actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String coats_customertext = (String) parent.getItemAtPosition(position);

                    // The picked text is mapped back to its customer by code, so with duplicate
                    // codes the first customer in SDConstants.results wins.
                    coats_customers cm = slectedCustomer(coats_customertext);
                    if (cm != null) {
                        String plant_id = cm.getDelivery_plant_id();
                        String sales_org_id = cm.getSales_org_id();
                        String customer_code = cm.getCustomer_code();

                        // The id must parse as an int, or parseInt throws here. These four values
                        // persist the choice, so the next onCreateView can restore it and sync can
                        // use it for its filters.
                        new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(cm.getId()));
                        new UserSharedPreference(getContext()).setPlantId(plant_id);
                        new UserSharedPreference(getContext()).setSalesOrgId(sales_org_id);
                        new UserSharedPreference(getContext()).setCustomerCode(customer_code);

                        downloadOffers();

                    } else {
                        // Reached only when no customer in SDConstants.results has exactly the
                        // picked code, for example if the list changed after the adapter was
                        // built.
                        Toast.makeText(getContext(), "Invalid Customer", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // A stored customer id of 0 means no customer has been chosen yet, so nothing is
            // restored or loaded.
            if (new UserSharedPreference(getContext()).getCustomerId() != 0) {
                String customer_code = new UserSharedPreference(getContext()).getCustomerCode();
                customer_list_actv.setText(customer_code);
                downloadOffers();
            }


        } else {
            view = inflater.inflate(R.layout.fragment_no_data, container, false);
        }


        return view;
    }

    /**
     * Linear scan with a case-sensitive exact match on customer code; returns null when nothing
     * matches.
     */
    private coats_customers slectedCustomer(String coats_customertext) {
        for (coats_customers cm : SDConstants.results) {
            if (coats_customertext.contentEquals(cm.getCustomer_code())) {
                return cm;
            }

        }
        return null;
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
        // Set on every resume so the title comes back when the user returns to this fragment.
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
        // findItem returns null if the menu has no action_new_order item, so the host's menu must
        // include it.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }

    private void downloadOffers() {
        // Created on the calling (UI) thread, shown in onPreExecute and dismissed in
        // onPostExecute.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());

        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // Not cancelable, so the user cannot dismiss it while the read is running.
                progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // offers that have not ended yet
                    Query query = QueryOperations.field("end_date").ge(Utility.getTodayDateForOrderFormat());
                    // read queries the local store of the sync table, not the server; get() blocks
                    // this background thread until the result arrives.
                    final ArrayList<Offers> offersResults = mOffers.read(query).get();
                    LinkedHashSet<String> hashSet = new LinkedHashSet<>();
                    final ArrayList<Offers> uniqueOffers = new ArrayList<>();

                    // keep the first offer of each name
                    for (Offers offer : offersResults) {
                        if (!hashSet.contains(offer.getName())) {
                            uniqueOffers.add(offer);
                            hashSet.add(offer.getName());
                        }
                    }

                    // The choice between list and toast depends on the full result size. The
                    // adapter is then given the deduplicated list, which replaces mOffersList.
                    final Activity activity = getActivity();
                    // Captured once; if the fragment is detached, nothing is posted and the dialog
                    // is still dismissed in onPostExecute.
                    if (activity == null) {
                        return null;
                    }
                    // A non-empty result always leaves at least one unique offer, so this test
                    // gives the same outcome as testing uniqueOffers.
                    if (offersResults.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOffersList = uniqueOffers;
                                // Each load builds a new adapter over the new list instead of
                                // updating the old one.
                                recyclerView.setAdapter(new OffersItemRecyclerViewAdapter(getContext(), mOffersList));
                            }
                        });
                    } else {
                        try {
                            // getActivity() is called again here, and any exception from posting
                            // the toast is caught and logged.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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
                }

                return null;

            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                // Runs on the UI thread after each return path of doInBackground, so the dialog is
                // closed in every case that does not throw.
                progressDialog.dismiss();

            }
        });
    }

    /**
     * The order matters: the three link tables are pulled first, then all of their local rows are
     * read to collect offer ids, and only then are the offers and products pulled. The task is
     * started through AzureServiceClient.runAsyncTask and returned.
     */
    private AsyncTask<Void, Void, Void> sync() {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    //Select Customer
                    int customerid = new UserSharedPreference(getContext()).getCustomerId();
                    // With no stored customer, the customer link pull is skipped, but the link
                    // rows already in the local store are still read below.
                    if (customerid != 0) {
                        Query query1 = QueryOperations.field("customer_id").eq(QueryOperations.val(customerid));
                        // Passing a query id such as Constant.offer_customer makes the Azure pull
                        // incremental for that id.
                        mCoatsOfferCustomer.pull(query1, Constant.offer_customer).get();
                    }

                    //Select Delivery Plant
                    String ship_to_code = new UserSharedPreference(getContext()).getPlantId();
                    String salesOrgId = new UserSharedPreference(getContext()).getSalesOrgId();

                    // The delivery plant pull needs a non-empty plant id, and it filters on both
                    // the sales org and the plant.
                    if (ship_to_code != null && !ship_to_code.isEmpty()) {
                        Query query1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and()
                                .field("delivery_plant_id").eq(QueryOperations.val(ship_to_code));
                        mCoatsOfferDelPlant.pull(query1, Constant.offer_dp).get();
                    }

                    //Select Sales Org Id
                    Query query1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId));
                    mCoatsOfferSalesOrg.pull(query1, Constant.offer_sales).get();

                    String customer_code = new UserSharedPreference(getContext()).getCustomerCode();

                    // queries on offer ids for the offers table and for the offer products table
                    ArrayList<Query> offerId = new ArrayList<>();
                    ArrayList<Query> offerId1 = new ArrayList<>();
                    try {
                        // read(null) returns every row in the local table, not only the rows
                        // pulled just above.
                        List<CoatsOffersCustomer> list = mCoatsOfferCustomer.read(null).get();

                        for (CoatsOffersCustomer cr : list) {
                            int offer_id = cr.getOffer_id();
                            // Each link row adds one clause per target table. For example, offer 7
                            // linked to both the customer and the plant adds id == 7 twice to
                            // offerId and offer_id == 7 twice to offerId1.
                            offerId.add(QueryOperations.field("id").eq(offer_id));
                            offerId1.add(QueryOperations.field("offer_id").eq(offer_id));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    try {
                        List<CoatsOffersDelPlant> list = mCoatsOfferDelPlant.read(null).get();

                        for (CoatsOffersDelPlant dp : list) {
                            int offer_id = dp.getOffer_id();
                            offerId.add(QueryOperations.field("id").eq(offer_id));
                            offerId1.add(QueryOperations.field("offer_id").eq(offer_id));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    try {
                        List<CoatsOffersSalesOrgs> list = mCoatsOfferSalesOrg.read(null).get();

                        for (CoatsOffersSalesOrgs so : list) {
                            int offer_id = so.getOffer_id();
                            offerId.add(QueryOperations.field("id").eq(offer_id));
                            offerId1.add(QueryOperations.field("offer_id").eq(offer_id));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    // QueryHelper turns the per-id clauses into the list of queries that are
                    // pulled below.
                    ArrayList<Query> quries = new QueryHelper().getQueryList(offerId);
                    ArrayList<Query> quries1 = new QueryHelper().getQueryList(offerId1);

                    for (Query q : quries) {
                        // These pulls pass no query id, so each one is a full pull rather than an
                        // incremental one.
                        mOffers.pull(q).get();
                    }

                    for (Query q1 : quries1) {
                        mCoatsOfferProduct.pull(q1).get();
                    }

                } catch (final Exception e) {

                    e.printStackTrace();
                }

                return null;
            }


        });
    }

    /**
     * On API 11 and later the task runs on the thread pool executor, so it can run at the same
     * time as other AsyncTasks instead of waiting behind them on the default serial executor. The
     * started task is returned.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            return task.execute();
    }

}
