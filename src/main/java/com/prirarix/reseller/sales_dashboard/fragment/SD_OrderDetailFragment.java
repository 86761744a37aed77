/*
 * Shows one past bulk order from the header and line lists passed in the fragment arguments, and
 * rebuilds it as a new order for the order form. onCreateView fills static lookup maps: buyers
 * synchronously from the local SQLite store, and ship-to parties and brands on a background task.
 * It shows the lines in a RecyclerView, first pulling them from the sync table when none were
 * passed and the device is online. The re-order button checks free space; onClickReorder then
 * joins the local order lines with shades, shade cards and brands, keeps lines whose article is
 * still a sales org material, and opens SD_OrderFormFragmentNew with a reset copy of the header.
 * When that join yields nothing, downloadIntialAppData_new pulls the order's shades into the local
 * store and clicks the button again, with mShadeRetried stopping a second round.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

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
import com.prirarix.reseller.azure.helper.AzureUtilities;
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
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.SD_OrderDetailListItemAdapter;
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
 * Instance fields live only as long as this fragment. The static header list, lookup maps,
 * option_LL and mActivity are shared by every instance and outlive it.
 */
public class SD_OrderDetailFragment extends Fragment
{
    private RecyclerView rvPreview;
    /**
     * Public and static, so it outlives this instance. onCreateView overwrites it with the
     * arguments' ORDER_header list, and onClickReorder replaces it with a one-element list holding
     * the reset header before passing it on.
     */
    public static ArrayList<CoatsResellerBulkOrders> orderItemArrayHeader=new ArrayList<>();
    /**
     * Lines shown in the list; orderLinesDownload swaps in a new list from the service when the
     * arguments carried none.
     */
    private ArrayList<CoatsResellerBulkOrderLines> orderItemArrayLines=new ArrayList<>();
    public static String poNO,shipParty,principalBuyer,cDate;
    private EditText poNoEdit;
    private TextView creationDate;
    OrderItem order;
    public static LinearLayout option_LL;
    private Bundle bundle;

    /**
     * Lookup maps from numeric id to display name. They are static and only ever added to, so
     * entries from earlier instances stay and a repeated id overwrites the old name.
     */
    public static HashMap<Integer,String> shipPartyList=new HashMap<>();
    public static HashMap<Integer,String> buyerList=new HashMap<>();
    public static HashMap<Integer,String> brandsMAp=new HashMap<>();

    private Button reOrder;

    /**
     * Created in getShipToParty's onPreExecute and reused by both download methods, which only set
     * its message and show it, so getShipToParty must have run before either of them.
     */
    private ProgressDialog progressDialog;
    private SD_OrderDetailListItemAdapter ordersDetailAdapter;
    /**
     * mAlreadyLoaded keeps screen tracking to one call per instance, even when the view is
     * recreated from the back stack. isOrderFromHistory comes from the arguments and is forwarded
     * to the order form.
     */
    private boolean mAlreadyLoaded,isOrderFromHistory;
    /**
     * Set just before the automatic second click that follows a shade download. That click can
     * then tell a repeated empty result apart and stop instead of downloading again.
     */
    private boolean mShadeRetried;

    private MobileServiceClient mClient;
    /**
     * Mobile Service Table used to access data
     */
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;

    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;

    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;

    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;

    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;

    /**
     * A plain online table for the same coats_shades data, used to query the service directly
     * without going through the local store.
     */
    private MobileServiceTable<CoatsShades> mCoatsShades_load;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(false);
        View v= inflater.inflate(R.layout.fragment_order_history_detail, container, false);

        rvPreview= (RecyclerView) v.findViewById(R.id.recyclerView_order_detail);

        // getArguments() must not be null here; the boolean below defaults to false when the key
        // is absent.
        bundle=getArguments();

        isOrderFromHistory=bundle.getBoolean("isOrderFromHistory",false);
        mClient = AzureServiceClient.getClient(getActivity());
        // Get the Mobile Service Table instance to use
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        mCoatsBrands = mClient.getSyncTable("coats_brands", CoatsBrands.class);
        mCoatsShadeCardsPlants = mClient.getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);

        mCoatsShadeCards =
                AzureServiceClient.getClient(getActivity())
                        .getSyncTable("coats_shade_cards", CoatsShadeCards.class);

        mCoatsShades =
                AzureServiceClient.getClient(getActivity())
                        .getSyncTable("coats_shades", CoatsShades.class);


        mCoatsShades_load =
                AzureServiceClient.getClient(getActivity())
                        .getTable("coats_shades", CoatsShades.class);


        // The buyer map is filled synchronously on the calling thread and needs mClient from above
        // and mActivity from onAttach. getShipToParty runs on a background task and creates the
        // shared progressDialog.
        getPricipalBuyer();
        getShipToParty();

        // Both argument lists must be present, because the size() calls below throw if either key
        // is missing.
        orderItemArrayHeader = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("ORDER_header");
        orderItemArrayLines=(ArrayList<CoatsResellerBulkOrderLines>)getArguments().getSerializable("order_lines");

        Log.i("Header Length:",""+orderItemArrayHeader.size());
        Log.i("Lines Length:",""+orderItemArrayLines.size());
        // Assigned before orderLinesDownload can start, because that task pulls and reads through
        // this table.
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);


        reOrder = (Button) v.findViewById(R.id.butt_reorder);
        // When the arguments carried no lines, they are fetched if online; otherwise re-order is
        // dimmed to half opacity and disabled.
        if(orderItemArrayLines.size()==0) {
            if(Utility.isInternetconnected(getContext()))
                new orderLinesDownload().execute();
            else {
                reOrder.setAlpha((float) 0.5);
                reOrder.setEnabled(false);
                new CustomToast(getActivity()).showToast("You are in offline, please connect internet and download the line items");
            }

        }

        poNoEdit= (EditText) v.findViewById(R.id.edit_po_no_preview);

        creationDate= (TextView) v.findViewById(R.id.creation_date_preview_val);


        option_LL= (LinearLayout) v.findViewById(R.id.option_LL);


        // savedInstanceState is null on a fresh creation. Together with mAlreadyLoaded, this
        // records the screen only once for this instance.
        if (savedInstanceState==null && !mAlreadyLoaded)
        {
            mAlreadyLoaded=true;
            Utility.addScreenTracking(Utility.getScreenLabel("re-order",1,getActivity(),isOrderFromHistory),getActivity(),true);
        }

        setClickListener();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }

    /**
     * When Utility.checkAvailableSpace returns false the user is asked first, and choosing Proceed
     * in that dialog runs the same onClickReorder.
     */
    private void setClickListener() {

        reOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.checkAvailableSpace(getActivity())) {
                    onClickReorder(v);
                }
                else showMemoryWarning(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if(bundle!=null && bundle.getBoolean("is_Dashboard")) {
            CustomActionBar.initActionBar(getActivity().getResources().getString(R.string.last_order).toUpperCase(), 16);
        }
        else
            CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(),16);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item=menu.findItem(R.id.action_new_order);

        item.setVisible(true);



    }



    /**
     * Loads ship-to parties for the user's customer id, and all brands, from the sync tables on a
     * background task under a non-cancelable dialog. It then attaches the line adapter to the
     * RecyclerView.
     */
    private void getShipToParty(){
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog= new CustomProgressDialog(getContext());
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);

                progressDialog.show();
            }

            protected Void doInBackground(Void... params) {
                try {

                    List<ShipToParties> results = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync, new UserSharedPreference(getContext()).getCustomerId());


                    Log.i("ShipPart  list ",""+results.size());

                    for (ShipToParties shipToParties:results){

                        // Integer.parseInt throws on a non-numeric id. The catch below then ends
                        // the loop, and the brands are not loaded either.
                        shipPartyList.put(Integer.parseInt(shipToParties.getId()),shipToParties.getShip_to_party_name());
                    }

                    List<CoatsBrands> results1 = AzureUtilities.getBrands(mCoatsBrands);

                    Log.i("ShipPart  list ",""+results.size());

                    for (CoatsBrands coatsBrands:results1){

                        // Brand names are keyed by their numeric id the same way; a non-numeric
                        // brand id stops the remaining brands.
                        brandsMAp.put(Integer.parseInt(coatsBrands.getId()),coatsBrands.getBrand_name());
                    }


                } catch (final Exception e) {
                    Log.d("Shipparty","Exception="+e.getLocalizedMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                progressDialog.dismiss();
                ordersDetailAdapter= new SD_OrderDetailListItemAdapter(orderItemArrayLines,getActivity());
                LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
                rvPreview.setLayoutManager(layoutManager);
                rvPreview.setItemAnimator(new DefaultItemAnimator());
                rvPreview.setAdapter(ordersDetailAdapter);
                rvPreview.setNestedScrollingEnabled(false);
            }
        });

    }

    /**
     * Fills buyerList from the local SQLite store by joining the customer's business principal
     * links with the principals table. It runs on the calling thread; any failure is printed and
     * leaves whatever entries were already added.
     */
    private void getPricipalBuyer(){
        SQLiteDatabase db;
        try{
            String databaseName=new UserSharedPreference(mActivity).getDatabaseName();
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
            db = localStore.getReadableDatabase();
        // The customer id is appended directly to the SQL text, and DISTINCT removes repeated link
        // rows.
        String query="select DISTINCT B.id, B.business_principal_name, B.business_principal_no, A.business_principal_id from coats_customers_business_principals as A JOIN coats_business_principals as B " +
                "on A.business_principal_id = B.id WHERE A.customer_id= "+new UserSharedPreference(getContext()).getCustomerId()+";";

        Cursor c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                while (c.isAfterLast() == false) {

                    int id = c.getInt(c.getColumnIndex("business_principal_id"));
                    String businessPrimpcal = c.getString(c.getColumnIndex("business_principal_name"));
                    // Keyed by business_principal_id, which the join makes equal to B.id.
                    buyerList.put(id, businessPrimpcal);

                    c.moveToNext();
                }
            }
            c.close();
            localStore.close();
    }catch (Exception ex){
        ex.printStackTrace();
    }
    }



    /**
     * Pulls the plant's shade cards and shades, then reads the materials for the user's sales org,
     * and plant when one is stored. It clicks the given view when any materials exist. All work
     * runs on a pool thread through runAsyncTask, and the shared progressDialog must already
     * exist.
     */
    private void downloadIntialAppData(final View view) {
        runAsyncTask(new AsyncTask<Void, String,String>() {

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

            protected String doInBackground(Void... params) {
                try {

                    final String plantId= new UserSharedPreference(getActivity()).getPlantId();
                    String salesOrgId=new UserSharedPreference(getActivity()).getSalesOrgId();

                    Query q;

                    // The plant filter is added only when a non-empty plant id is stored;
                    // otherwise all materials of the sales org match.
                    if(null != plantId && !plantId.equals(""))
                        q = QueryOperations.field("sales_org_id").eq(salesOrgId).and().field("plant_id").eq(plantId);
                    else
                        q = QueryOperations.field("sales_org_id").eq(salesOrgId);

                    // Called synchronously here, so every shade card and shade pull finishes
                    // before the materials are read.
                    shadeCardsData();


                    final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(q).get();

                    // performClick runs the view's click listener again on the main thread, but
                    // only when the sales org has materials.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialog.dismiss();
                            if(results.size()!=0){
                               view.performClick();
                            }
                            else
                            {
                                Log.i("SalesOrgMaterialsList","empty");
                            }
                        }
                    });

                } catch (final Exception e) {
                    Log.d("bis","Exception="+e.getLocalizedMessage());
                    progressDialog.dismiss();
                }

                return null;
            }
        });
    }

    /**
     * From API 11 the task runs on the shared thread pool, so several tasks can run at once; below
     * that, execute() is used.
     */
    public static AsyncTask<Void, String,String> runAsyncTask(AsyncTask<Void, String,String> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            return task.execute(new Void[0]);
        }
    }

    /**
     * Reads the plant's shade card links from the local store, then pulls those shade cards and
     * all their shades into it, waiting on each pull in turn. Only interruption and execution
     * failures are caught here.
     */
    private boolean shadeCardsData() {
        try {
            String plantId= new UserSharedPreference(getContext()).getPlantId();

            Query plantShadeCardFilter = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId));
            final List<CoatsShadeCardsPlants> CoatsShadeCardsPlantsList =
                    mCoatsShadeCardsPlants.read(plantShadeCardFilter).get();

            final ArrayList<Query> plantShadeCardsQueryList = new ArrayList<Query>();
            final ArrayList<Query> plantShadesQueryList = new ArrayList<Query>();

            // Each plant link yields two filters on the same shade card id; for example, id 42
            // gives id = 42 for the card and shade_card_id = 42 for its shades.
            for(CoatsShadeCardsPlants CoatsShadeCardsPlantsObj : CoatsShadeCardsPlantsList)
            {
                String shadeCardId=CoatsShadeCardsPlantsObj.getShade_card_id();

                plantShadeCardsQueryList.add(QueryOperations.field("id")
                        .eq(QueryOperations.val(shadeCardId)));

                plantShadesQueryList.add(QueryOperations.field("shade_card_id")
                        .eq(QueryOperations.val(shadeCardId)));
            }

            // QueryHelper.getQueryList turns the single-id filters into the queries that are
            // actually pulled; cards are pulled before shades.
            final ArrayList<Query> shadeCardQueryList=new QueryHelper().getQueryList(plantShadeCardsQueryList);

            for(Query query : shadeCardQueryList)
            {
                AsyncTask<Void, Void, Void> sync = syncShadeCards(query);
                // get() blocks until that pull task ends, so the pulls run one after another.
                sync.get();
            }

            final ArrayList<Query> shadeQueryList=new QueryHelper().getQueryList(plantShadesQueryList);

            for(Query query : shadeQueryList)
            {
                AsyncTask<Void, Void, Void> sync = syncShades(query);
                sync.get();
            }

        } catch (final InterruptedException e) {
            e.printStackTrace();
        } catch (final ExecutionException e) {
            e.printStackTrace();
        }
        // Returns true even when a wait was interrupted or failed; other exceptions are not caught
        // here and reach the caller's catch.
        return true;
    }


    /**
     * Starts one pull of shade cards into the local store and returns the task so the caller can
     * wait on it; a failed pull is only logged.
     */
    private AsyncTask<Void, Void, Void> syncShadeCards(final Query q)
    {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShadeCards.pull(q).get();
                }
                catch (final Exception e){
                    Log.d("runAsyncTask Exception", e.toString());
                }
                return null;
            }

        });
        return task;
    }

    /**
     * Works like syncShadeCards, but for shades. After the pull it reads the same query back from
     * the local store only to log how many rows are there.
     */
    private AsyncTask<Void, Void, Void> syncShades(final Query query)
    {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShades.pull(query).get();
                    int size=mCoatsShades.read(query).get().size();
                    Log.d("bis","total result size coatsShades New="+size);
                } catch (final Exception e){
                    Log.d("Azure Sync failed", e.toString());
                }
                return null;
            }
        });

        return task;

    }

    /**
     * Pulls into the local store the shades of every shade card the given order uses, so the
     * re-order join can match. It reads the order's shade ids locally, asks the service for their
     * shade cards, and pulls each card's shades. When the check read finds shades, it waits 3
     * seconds and clicks the view again.
     */
    private void downloadIntialAppData_new(final View view, final String order_id) {
        runAsyncTask(new AsyncTask<Void, String,String>() {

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

            protected String doInBackground(final Void... params) {
                try {

                    // The order id is quoted as text. Each distinct shade of the order's local
                    // lines becomes one id filter.
                    String query = "select distinct shade_id  from coats_reseller_bulk_order_line where order_id = '"+order_id+"'";
                    ArrayList<Query> shadeIdQueries=new ArrayList<Query>();
                    List<Integer> shadeCardIds=new ArrayList<Integer>();
                    String databaseName=new UserSharedPreference(mActivity).getDatabaseName();
                    SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
                    SQLiteDatabase db = localStore.getReadableDatabase();
                    Cursor c = db.rawQuery(query, null);
                    // An order with no local lines skips the download, closes the store and shows
                    // a message instead.
                    if (c != null && c.getCount() > 0) {
                        if (c.moveToFirst()) {
                            while (c.isAfterLast() == false) {
                                String shadeId = c.getString(c.getColumnIndex("shade_id"));
                                shadeIdQueries.add(QueryOperations.field("id").eq(QueryOperations.val(shadeId)));
                                c.moveToNext();
                            }
                        }
                        Log.d("bis", "shade_ids=" + shadeIdQueries.size());
                        c.close();
                        localStore.close();

                        final ArrayList<Query> shadeQueryList = new QueryHelper().getQueryList(shadeIdQueries);

                        for (Query query1 : shadeQueryList) {
                            // Runs against the online table, so the shades are looked up on the
                            // service only to learn their shade card ids.
                            final List<CoatsShades> results = mCoatsShades_load.execute(query1).get();
                            for (CoatsShades coatsShades : results) {
                                shadeCardIds.add(Integer.valueOf(coatsShades.getShade_card_id()));
                            }
                        }
                        // remove duplicates
                        Set<Integer> setValues = new HashSet<Integer>();
                        // A HashSet drops repeats but not in a fixed order, so the pull order
                        // below can vary; for example, ids 7, 7, 12 become one pull each for 7 and
                        // 12.
                        setValues.addAll(shadeCardIds);
                        shadeCardIds.clear();
                        shadeCardIds.addAll(setValues);

                        Query query2 = null;
                        for(int shadeCardId:shadeCardIds) {
                            query2 = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadeCardId));
                            // Each card's shades are pulled with the card id as text for the query
                            // id, so the library tracks that pull separately per card.
                            mCoatsShades.pull(query2, String.valueOf(shadeCardId)).get();
                        }

                        // query2 holds the filter of the card pulled last, so only that card's
                        // shades decide whether the retry click happens.
                        final List<CoatsShades> results = mCoatsShades.read(query2).get();

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (results.size() != 0) {
                                    // The Handler is created inside the UI-thread runnable, so the
                                    // delayed click also runs on the main thread.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            // Set before the click, so if onClickReorder still
                                            // builds nothing it shows a message rather than
                                            // starting this download again.
                                            mShadeRetried = true;
                                            view.performClick(); // wait 3 sec to load database

                                        }
                                    }, 3000);
                                } else {
                                    Log.i("SalesOrgMaterialsList", "empty");
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }else
                    {
                        if (c != null) c.close();
                        localStore.close();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                new CustomToast(getActivity()).showToast("No Odrer Line items found for this Order");
                            }
                        });
                    }

                } catch (final Exception e) {
                    Log.d("bis","Exception="+e.getLocalizedMessage());
                    progressDialog.dismiss();
                }

                return null;
            }
        });
    }

    /**
     * Proceed runs onClickReorder with the same button view. Cancel replaces the frame with a new
     * dashboard fragment without adding to the back stack.
     */
    public void showMemoryWarning(final View v)
    {
        new AlertDialog.Builder(getActivity())
                .setTitle(Html.fromHtml("<font color='#005da9' >Memory Warning</font>"))
                .setMessage("Device memory is very low. Your order might not get saved. Do you still want to proceed?")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onClickReorder(v);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                SD_DashboardFragment dashboardFragment =
                        new SD_DashboardFragment();

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_frame, dashboardFragment)
                        .commit();
            }
        })
                .show();
    }

    /**
     * Builds the re-order material list from the local store for the first header's order. It then
     * opens the order form, shows a removed-material alert, or falls back to a shade download.
     */
    public void onClickReorder(final View v)
    {
        SD_OrderFormFragmentNew.isOrderForm=true;

        final ProgressDialog dialog = new CustomProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // set progress bar
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.show();

        // The queries below run inside this runnable on the main thread; posting them 200 ms later
        // gives the spinner a chance to be drawn first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("orderItemArrayHead size", "size:" + orderItemArrayHeader.size());
                // The header list must hold at least one order. Its first element supplies the
                // order id, the ship-to party and the buyer.
                String id = orderItemArrayHeader.get(0).getId();
                Log.i("Order Id", id);
                String sht_prt_name = "", sh_prt = "", buyer_name = "", shade_sel = "";
                int shipto_prt_id = orderItemArrayHeader.get(0).getShip_to_party_id();
                int buyer_id = orderItemArrayHeader.get(0).getBuyer_id();
                ArrayList<Articles> articlesArray = new ArrayList<>();
                LinkedHashMap smallmatrailHashmap;
                String unavailableMaterialName = "";
                boolean isDeletedRemMaterial = false;
                Cursor d = null, f = null, article_cursor_all = null, c = null;
                SQLiteLocalStore localStore = null;

                try {
                    String databaseName = new UserSharedPreference(mActivity).getDatabaseName();
                    localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
                    SQLiteDatabase db = localStore.getReadableDatabase();
                    // The ids are ints appended directly to the SQL; when several rows match, the
                    // last row read wins.
                    String shipQuery = "select * from coats_ship_to_parties where id = " + shipto_prt_id;
                    String buyerQuery = "select * from coats_business_principals where id = " + buyer_id;
                    d = db.rawQuery(shipQuery, null);
                    f = db.rawQuery(buyerQuery, null);

                    if (d != null && d.getCount() > 0) {
                        if (d.moveToFirst()) {
                            while (d.isAfterLast() == false) {

                                sht_prt_name = d.getString(d.getColumnIndex("ship_to_party_name"));
                                String add1 = d.getString(d.getColumnIndex("address_line1"));
                                String add2 = d.getString(d.getColumnIndex("address_line2"));
                                String street = d.getString(d.getColumnIndex("street"));
                                String city = d.getString(d.getColumnIndex("city"));
                                String state = d.getString(d.getColumnIndex("state"));
                                String zipCode = d.getString(d.getColumnIndex("zip_code"));
                                // Example: parts A1, A2, S, C, ST, Z give "A1,A2,S,\nC,ST,Z," with
                                // a line break after the street and a trailing comma.
                                sh_prt = add1 + "," + add2 + "," + street + ",\n" + city + "," + state + "," + zipCode + ",";
                                d.moveToNext();
                            }
                        }
                    }

                    if (f != null && f.getCount() > 0) {
                        if (f.moveToFirst()) {
                            while (f.isAfterLast() == false) {
                                buyer_name = f.getString(f.getColumnIndex("business_principal_name"));
                                f.moveToNext();
                            }
                        }
                    }
                    // GROUP BY article_id yields one row per article, so coats_material_no here
                    // comes from one of that article's lines.
                    String article_query_all = "select * from coats_reseller_bulk_order_line where order_id = '" + id + "' group by article_id";
                    article_cursor_all = db.rawQuery(article_query_all, null);
                    String finish_id_old = "", length_id_old = "", brand_name_old = "", brandId_old = "";
                    int article_total_qty = 0;

                    if (article_cursor_all != null && article_cursor_all.getCount() > 0) {
                        Log.i("Article record Records", "size: " + article_cursor_all.getCount());

                        // Counts order lines over all articles, so the selected shade card comes from the first line
                        int rowCount = 0;

                        if (article_cursor_all.moveToFirst()) {
                            while (article_cursor_all.isAfterLast() == false) {
                                String article_id = article_cursor_all.getString(article_cursor_all.getColumnIndex("article_id"));
                                String coatsMaterialNo = article_cursor_all.getString(article_cursor_all.getColumnIndex("coats_material_no"));
                                String materialName = "";
                                boolean isArticleRemoved = false;

                                // The inner joins drop any line whose shade, shade card or brand
                                // row is missing locally, and only lines with status_id above 1
                                // are taken. Because of this, an order whose shades were never
                                // synced comes back empty and leads to the shade download.
                                String ord_query = "select tbl_bulk_order.id, tbl_bulk_order.order_id, tbl_bulk_order.article_id, tbl_bulk_order.brand_id, tbl_bulk_order.ticket_id, tbl_bulk_order.shade_id, tbl_bulk_order.coats_material_no, tbl_bulk_order.ordered_quantity, tbl_bulk_order.adjusted_quantity, tbl_bulk_order.produced_quantity, tbl_bulk_order.price, tbl_bulk_order.finish_id, tbl_bulk_order.length_id, tbl_shade.shade_card_id,  tbl_shade.shade_code, tbl_shade.shade_position,tbl_shade_card.shade_card_name, tbl_shade_card.shade_card_code, tbl_brands.brand_name from coats_reseller_bulk_order_line as tbl_bulk_order join coats_shades as tbl_shade on tbl_bulk_order.shade_id = tbl_shade.id join coats_shade_cards as tbl_shade_card on tbl_shade.shade_card_id = tbl_shade_card.id join coats_brands as tbl_brands on tbl_brands.id = tbl_bulk_order.brand_id where tbl_bulk_order.order_id = '" + id + "' and tbl_bulk_order.article_id = '" + article_id + "' and tbl_bulk_order.status_id > 1";
                                c = db.rawQuery(ord_query, null);
                                String shade_Card_Code = "", shade_position = "";

                                if (c != null && c.getCount() > 0) {

                                    Log.i("Order Records", "size: " + c.getCount());
                                    smallmatrailHashmap = new LinkedHashMap();
                                    article_total_qty = 0; // Quantity of each article wise

                                    if (c.moveToFirst()) {

                                        while (c.isAfterLast() == false) {
                                            String line_id = c.getString(c.getColumnIndex("id"));
                                            String order_id = c.getString(c.getColumnIndex("order_id"));

                                            if (rowCount == 0)
                                                shade_sel = c.getString(c.getColumnIndex("shade_card_id"));

                                            shade_Card_Code = c.getString(c.getColumnIndex("shade_card_name"));

                                            String shade_card_code = c.getString(c.getColumnIndex("shade_card_code"));
                                            String finish_id = c.getString(c.getColumnIndex("finish_id"));
                                            String length_id = c.getString(c.getColumnIndex("length_id"));
                                            String shade_id = c.getString(c.getColumnIndex("shade_id"));
                                            String shade_code = c.getString(c.getColumnIndex("shade_code"));
                                            shade_position = c.getString(c.getColumnIndex("shade_position"));
                                            String brand_id = c.getString(c.getColumnIndex("brand_id"));
                                            String brand_name = c.getString(c.getColumnIndex("brand_name"));
                                            String ordered_quantity = c.getString(c.getColumnIndex("ordered_quantity"));
                                            int articleId=c.getInt(c.getColumnIndex("article_id"));

                                            // These hold the brand, finish and length of the last
                                            // line read, and are used for this article's Articles
                                            // entry.
                                            brandId_old = brand_id;
                                            brand_name_old = brand_name;
                                            finish_id_old = finish_id;
                                            length_id_old = length_id;

                                                Context context=SD_OrderDetailFragment.this.getContext();
                                                String salesOrgId=new UserSharedPreference(context).getSalesOrgId();

                                                // The line's article_id is matched against the
                                                // material id within the user's sales org; this read
                                                // blocks until the local store answers.
                                                Query query1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and().field("id").eq(QueryOperations.val(articleId));

                                                final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(query1).get();

                                                // Only lines whose article is a material of the
                                                // sales org are kept and counted; for example, kept
                                                // lines of 10 and 5 give the article a total of 15.
                                                // A line with no match marks both this article and
                                                // the whole build as having a removed material.
                                                if(results.size()>0) {

                                                    materialName = results.get(0).getArticle();

                                                    String sampleMatNo = c.getString(c.getColumnIndex("coats_material_no"));
                                                    // A non-numeric quantity throws here. The outer
                                                    // catch then stops the build and no order form
                                                    // is opened.
                                                    article_total_qty = article_total_qty + Integer.parseInt(ordered_quantity);
                                                    // Each kept line becomes one Shades entry keyed as
                                                    // shade card name, a hyphen, and the shade code;
                                                    // shade_Card_Code holds the card name from the join.
                                                    Shades shades = new Shades(materialName, shade_Card_Code, shade_code, ordered_quantity, brand_name_old, brandId_old, finish_id, length_id, shade_id, null);
                                                    smallmatrailHashmap.put(shade_Card_Code + "-" + shade_code, shades);
                                                }
                                                else{

                                                    isDeletedRemMaterial=true;
                                                    isArticleRemoved = true;
                                                }

                                                rowCount++;
                                                c.moveToNext();
                                            }
                                    }
                                    if (isArticleRemoved) {
                                        // Only the part before the first hyphen is listed; for
                                        // example, M1-X and M2-Y give "M1,M2,", which the alert
                                        // trims to "M1,M2".
                                        unavailableMaterialName = unavailableMaterialName + coatsMaterialNo.split("-")[0] + ",";
                                    }
                                    // An article none of whose lines were kept is left out
                                    // entirely.
                                    if (smallmatrailHashmap.size() > 0) {
                                        articlesArray.add(new Articles(materialName, materialName, "", "", article_total_qty, smallmatrailHashmap, brandId_old, brand_name_old, finish_id_old, length_id_old));
                                    }
                                }
                                c.close();
                                article_cursor_all.moveToNext();
                            }
                        }
                    }

                    article_cursor_all.close();
                    f.close();
                    d.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    new CustomToast(getActivity()).showToast("Unable to load the order lines, please try again");
                    return;
                } finally {
                    // Covers the early return and any path that skipped the closes above;
                    // localStore is closed only here.
                    if (d != null) d.close();
                    if (f != null) f.close();
                    if (article_cursor_all != null) article_cursor_all.close();
                    if (c != null) c.close();
                    if (localStore != null) localStore.close();
                }
                dialog.dismiss();

                // There are three outcomes. If any material was dropped, only an alert is shown
                // and nothing opens. If articles were built, the order form opens. If nothing was
                // built, the shades are downloaded when online so the joins can match on the next
                // click; a second empty result after that download shows a message.
                if (articlesArray.size() > 0 || isDeletedRemMaterial) {
                    // A completed build or an alert ends any retry cycle.
                    mShadeRetried = false;
                    if (isDeletedRemMaterial) {
                        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        // A material number followed by a comma is appended whenever the flag is
                        // set, so dropping the last character removes only the trailing comma.
                        alertDialog.setMessage("Material " + unavailableMaterialName.substring(0, unavailableMaterialName.length() - 1) + " has been removed as it is no longer available for this plant")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // A new list is built and its first element replaced with what
                        // Utility.copyHeader returns. The setters below act on that object, and
                        // the list from the arguments keeps its own element.
                        orderItemArrayHeader = new ArrayList<>(orderItemArrayHeader);
                        orderItemArrayHeader.set(0, Utility.copyHeader(orderItemArrayHeader.get(0)));
                        // The id is cleared and the PO number, order and SO numbers, totals,
                        // status and user are reset, with today's date for created and updated, so
                        // the header no longer carries the copied order's identity or values.
                        orderItemArrayHeader.get(0).setId(null);
                        orderItemArrayHeader.get(0).setPo_number("");
                        String createdDate = Utility.getTodayDateForOrderFormat();
                        orderItemArrayHeader.get(0).setCreated(createdDate);
                        orderItemArrayHeader.get(0).setUpdated(createdDate);
                        orderItemArrayHeader.get(0).setBulk_order_id(0);
                        orderItemArrayHeader.get(0).setOrder_line(0);
                        orderItemArrayHeader.get(0).setSource_id(9);
                        orderItemArrayHeader.get(0).setOrder_no("0");
                        orderItemArrayHeader.get(0).setSurcharge_value("");
                        orderItemArrayHeader.get(0).setDiscount_value("");
                        orderItemArrayHeader.get(0).setNet_value("0");
                        orderItemArrayHeader.get(0).setStatus_id(0);
                        orderItemArrayHeader.get(0).setSo_number("0");
                        orderItemArrayHeader.get(0).setCreated_user_id(0);
                        orderItemArrayHeader.get(0).setCurrency("");

                        SD_OrderFormFragmentNew.isOrderForm = true;
                        CoatsResellerBulkOrders orderHeader = orderItemArrayHeader.get(0);
                        // orderItemArrayHeader already refers to the rebuilt list, so clearing it
                        // and adding the reset header back leaves exactly one element; for
                        // example, three headers become one.
                        SD_OrderDetailFragment.orderItemArrayHeader.clear();
                        SD_OrderDetailFragment.orderItemArrayHeader.add(orderHeader);

                        // The order form receives the ship-to name and address, the buyer name,
                        // the first shade card id, the built articles and the one-element header
                        // list; the PO number starts empty.
                        Bundle bundle = new Bundle();
                        bundle.putString("ACTIVITY_FROM", "re_order");
                        bundle.putString("SHIP_PARTY", sht_prt_name);
                        bundle.putString("SHIP_PARTY_ADDRESS", sh_prt);
                        bundle.putString("PO_NO", "");
                        bundle.putString("PRINCIPAL_BUYER", buyer_name);
                        bundle.putString("SHADE_SELECTED", shade_sel);
                        bundle.putBoolean("isOrderFromHistory", isOrderFromHistory);
                        Log.i("shadeCardId", "id: " + shade_sel);
                        bundle.putString("order_type", String.valueOf(getString(R.string.reorder)));
                        bundle.putParcelableArrayList("material_list", articlesArray);
                        bundle.putSerializable("BULK_ORDER_HEADER", SD_OrderDetailFragment.orderItemArrayHeader);

                        // mActivity must be an AppCompatActivity with a support action bar, or the
                        // casts and the title call fail.
                        FragmentManager fm = ((AppCompatActivity) mActivity).getSupportFragmentManager();
                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.order_form);
                        SD_OrderFormFragmentNew orderFormFragment = new SD_OrderFormFragmentNew();

                        orderFormFragment.setArguments(bundle);

                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        // Added to the back stack under order_form, so Back returns to this detail
                        // screen.
                        transaction.replace(R.id.activity_frame, orderFormFragment, "order_form").addToBackStack("order_form").commit();
                    }
                }else {
                    // True only on the automatic click after a shade download, so a second empty
                    // build stops here.
                    if (mShadeRetried) {
                        mShadeRetried = false;
                        new CustomToast(getActivity()).showToast("No items available to re-order for this order");
                    } else if (Utility.isInternetconnected(SD_OrderDetailFragment.this.getActivity())) {
                        // v is the re-order button; the download clicks it again once the shades
                        // are in the local store.
                        downloadIntialAppData_new(v, id);
                    } else {
                        new CustomToast(getActivity()).showToast("No Internet Available to download Shade");
                    }
                }
                dialog.dismiss();
            }
        }, 200);
    }

    /**
     * Pulls the lines of the first header's order with status_id above 1 into the local store,
     * reads them back into orderItemArrayLines and shows them. It has its own dialog, separate
     * from the shared progressDialog.
     */
    private class orderLinesDownload extends AsyncTask<Void,Void,Void> {
        CustomProgressDialog progressDialog;

        /**
         * Built when the task is constructed, so the header list must already hold the order. The
         * status_id filter matches the one the re-order join uses.
         */
        Query q=QueryOperations.field("order_id").eq(QueryOperations.val(orderItemArrayHeader.get(0).getId())).and()
                .field("status_id").gt(1);

        @Override
        protected void onPreExecute() {
            progressDialog= new CustomProgressDialog(getContext());
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                mCoatsBulkOrderLines.pull(q).get();
                 // If the pull or read fails, the old empty list stays in place and the list shows
                 // nothing.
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

            // Rebuilds the adapter on the main thread with the downloaded lines.
            progressDialog.dismiss();

            ordersDetailAdapter= new SD_OrderDetailListItemAdapter(orderItemArrayLines,getActivity());
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            rvPreview.setLayoutManager(layoutManager);
            rvPreview.setItemAnimator(new DefaultItemAnimator());
            rvPreview.setAdapter(ordersDetailAdapter);
            rvPreview.setNestedScrollingEnabled(false);
        }
        }
    /**
     * Static and set in onAttach; shared by every instance and read for the database name and the
     * fragment manager.
     */
    private static Activity mActivity;

    }
