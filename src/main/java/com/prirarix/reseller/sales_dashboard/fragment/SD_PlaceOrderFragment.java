/*
 * Lets a reseller start an order. It shows the logged-in customer, fills a ship-to-party spinner
 * and a principal-buyer spinner, and a tap opens either the manual order form or the camera scan
 * screen. Loading is a chain of background tasks, each starting the next: customer details, then
 * ship-to parties (pulled from the server only when none are stored locally), then business
 * principals, listed through a local SQL join. The customer load and the spinner picks write into
 * one shared bulk-order header. That header goes out with the PO number once checkPONumber has
 * looked for an existing order with that number.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.CameraActivity;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsCustomerBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.views.CustomActionBar;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SD_PlaceOrderFragment extends Fragment {
    /**
     * Last PO number read or generated by a scan or manual click. The permission callback reuses
     * it after a storage request, so a generated number is not made a second time.
     */
    private String po_no = null;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult carries on
     * only when it sees this code.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;
    private Spinner shipToParty,principalBuyer;
    private LinearLayout manualEntry,scanform,orderHistory;
    private EditText poNo;
    /**
     * Captured once per onCreateView. Every PO number generated while this view lives uses the
     * moment the screen opened, not the moment of the tap, and only the counter suffix tells such
     * numbers apart.
     */
    private Calendar now;
    CustomProgressDialog progressDialog;
    MobileServiceClient mClient;
    /**
     * Principal names in spinner order. updateBusinessPrincipal rebuilds the list on a background
     * thread, and the principal spinner's listener reads it by position, so a position maps
     * straight to a name.
     */
    public ArrayList<String> bpArrayList ;
    /**
     * Guards the screen-tracking call so that it runs at most once per fragment instance.
     */
    private boolean mAlreadyLoaded;
    /**
     * The single order header shared by the customer load, both spinner listeners,
     * updateBusinessPrincipal and checkPONumber. Each writes only its own fields, so the header
     * sent on holds whatever had been set by the time of the tap.
     */
    private CoatsResellerBulkOrders bulkOrderHeader;
    private TextView manual,scan,history,user_id,user_name,ship_party_addr_txt;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceTable<coats_customers> mCoatsCustomers;
    /**
     * Opened in onCreateView and closed in onDestroyView. sqLiteDatabase comes from it, and the
     * spinner listeners and updateBusinessPrincipal query through it.
     */
    private SQLiteLocalStore localStore;
    private SQLiteDatabase sqLiteDatabase;
    private MobileServiceSyncTable <CoatsCustomerBusinessPrinciple> mCoatsCustomerBusinessPrincipal;
    private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrincipal;
    private MobileServiceSyncTable<CoatsResellerBulkOrders>mCoatsBulkorders;
    /**
     * Kept index-aligned with ship_add. Both are cleared and filled in the same loop, and one
     * spinner position indexes both.
     */
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    /**
     * Name and displayed address of the chosen ship-to party. They stay null until the spinner
     * reports a selection and are put in the bundle as they are.
     */
    private String shipParty,shipPartyAddress;
    /**
     * Name of the chosen principal buyer; null until the principal spinner reports a selection.
     */
    private String principalBuy;
    /**
     * One formatted address per ship-to party, in the same order as ship_to_party_name.
     */
    final ArrayList<String> ship_add=new ArrayList<>();
    private MobileServiceTable<ShipToParties> mCoatsShipToParty;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * The "login_pref" preferences, which hold the persisted order_counter that generatePONO reads
     * and increments.
     */
    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set from the loaded customer record. It becomes the first part of every generated PO number
     * and is passed to the scan screen.
     */
    private String customerCode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The only time generatePONO ever uses, taken once when the view is built.
        now = Calendar.getInstance();

        mPrefs= this.getActivity().getSharedPreferences("login_pref",Context.MODE_PRIVATE);


        View view=inflater.inflate(R.layout.fragment_place_order,container,false);
        shipToParty=view.findViewById(R.id.ship_to_party_spinner);
        principalBuyer=view.findViewById(R.id.principal_buyer_spinner);

        manualEntry =view.findViewById(R.id.butt_manual_entry);
        scanform =view.findViewById(R.id.butt_scan_form);
        orderHistory =view.findViewById(R.id.butt_order_history);

        manual=view.findViewById(R.id.text_manual);
        scan=view.findViewById(R.id.text_scan);
        history=view.findViewById(R.id.text_history);
        manual.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        scan.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        history.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

        poNo = (EditText) view.findViewById(R.id.edit_po_no);

        user_id=view.findViewById(R.id.user_id);
        user_name=view.findViewById(R.id.user_name);

        ship_party_addr_txt=view.findViewById(R.id.ship_party_addr_txt);

        // Listeners are attached before any data has loaded. A tap can therefore come while the
        // spinners are still empty, and the header and names then go out only as far as they are
        // set.
        setClickListener();

        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        try {

            // Any failure while getting the client or the sync tables is only printed. The view is
            // still returned, but the load chain never starts.
            mClient = AzureServiceClient.getClient(getActivity());
            bulkOrderHeader = new CoatsResellerBulkOrders();

            UserSharedPreference preference = new UserSharedPreference(getContext());
            String db_name = preference.getDatabaseName();
            // The database name comes from the user preferences, so each login reads its own local
            // store. Version 3 must match the version used wherever this store is opened.
            // updateBusinessPrincipal reads through this same store.
            localStore = new SQLiteLocalStore(mClient.getContext(), db_name, null, 3);
            sqLiteDatabase=localStore.getReadableDatabase();

            // Sync tables mirror server tables in the local store: read queries the local copy,
            // and pull copies matching server rows into it.
            mCoatsShipToPartySync =mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
            mCoatsCustomersSync =mClient.getSyncTable("coats_customers",coats_customers.class);

            // The bulk-order table is the one checkPONumber searches for an existing PO number.
            mCoatsBulkorders=mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);

            mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
            mCoatsCustomerBusinessPrincipal = mClient.getSyncTable("coats_customers_business_principals", CoatsCustomerBusinessPrinciple.class);

            // Starts the load chain and returns at once, because the work runs on a background
            // task.
            updateCoatsCustomer();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // updateCoatsCustomer only queues background work, so this dismissal runs right after the
        // tasks are started. updateBusinessPrincipal later calls hide on the same dialog object.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // savedInstanceState is null on a first creation but not on re-creation after a
        // configuration change. Together with mAlreadyLoaded, this records the screen view only
        // once.
        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            Utility.addScreenTracking("Place an Order",getActivity(),false);
        }
        return view;
    }


    /**
     * Wires the three buttons. Manual entry and scan both settle a PO number and pass it to
     * checkPONumber with a tag naming the button, while order history only swaps fragments.
     */
    private void setClickListener() {

        manualEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SD_OrderFormFragmentNew.isOrderForm = true;

                // Disabled to stop double taps from starting two PO checks. It is re-enabled after
                // checkPONumber navigates, the duplicate dialog is answered, or the check fails.
                manualEntry.setClickable(false);
                // Reset first, so that only generatePONO, which sets it back to true, can mark the
                // number as generated. checkPONumber reads the flag to decide whether an existing
                // number gets a dialog.
                Constants.isAutoGenerated=false;
                SD_OrderFormFragmentNew.articleListNew = new ArrayList<>();

                // Static order state is cleared so the new form does not start with items left
                // over from an earlier order.
                Constants.orderItems.clear();
                Constants.articlesHashMap.clear();

                po_no = poNo.getText().toString();

                // Trims leading and trailing whitespace: "  PO-12 " becomes "PO-12". An all-space
                // entry becomes empty and is then replaced by a generated number.
                po_no = po_no.replaceAll("^\\s+|\\s+$", "");
                po_no=po_no.isEmpty()?generatePONO():po_no;
                Log.i("po_no",""+po_no);

                // Navigation happens only inside checkPONumber, after the existing-PO check has
                // answered.
                checkPONumber(po_no,"manual_entry");


            }
        });

        // Unlike manual entry, scan neither disables its button nor clears the static order state,
        // and it needs storage write permission before the check runs.
        scanform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same trimming and fallback as manual entry. Keeping the result in po_no lets the
                // permission callback reuse a generated number instead of making another.
                po_no = poNo.getText().toString() ;
                Constants.isAutoGenerated=false;

                po_no = po_no.replaceAll("^\\s+|\\s+$", "");
                po_no=po_no.isEmpty()?generatePONO():po_no;
                Log.i("po_no",""+po_no);

                // Runtime permissions exist from API 23. Below that the install-time grant is
                // enough, so the check starts at once.
                if(Build.VERSION.SDK_INT >= 23){
                    // request permission to write External Storage
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                        Log.d("permission", "permission denied to External Storage - requesting it");
                        // The request is asynchronous. The flow resumes in
                        // onRequestPermissionsResult, which picks up the po_no set above.
                        requestPermissions(permissions, PERMISSION_REQUEST_CODE_STORAGE);
                    }else {
                        checkPONumber(po_no,"scan_form");
                    }
                }else {
                    checkPONumber(po_no,"scan_form");
                }
            }
        });


        // Opens order history with replace and no back-stack entry, so back does not return to
        // this screen.
        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                po_no = poNo.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isOrderFromHistory", true);
                SD_OrderHistoryFragment orderHistoryFragment = new SD_OrderHistoryFragment();
                orderHistoryFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_frame, orderHistoryFragment).commit();

                // The drawer menu is reached through a static field on DrawerActivity. The item at
                // index 2 is marked checked, so this index must follow the order of items in that
                // menu.
                Menu menu = DrawerActivity.navigationView.getMenu();
                MenuItem menuItem = menu.getItem(2);
                menuItem.setChecked(true);

            }
        });
    }

    /**
     * Builds a PO number as customerCode_DMYYYY_HmmSS_N from the time in now and a stored counter,
     * and sets Constants.isAutoGenerated so checkPONumber shows no duplicate dialog for it. Day,
     * month and hour are not zero-padded; minute and second are. For example, day 5,
     * Calendar.MONTH 2, hour 9, minute 7, second 3 and counter 4 give customerCode, "_53", the
     * four-digit year, then "_90703_4".
     */
    private String generatePONO(){

        Constants.isAutoGenerated=true;
        int counter;
        prefsEditor=mPrefs.edit();
        // the order counter restarts once on the first day of the month
        if(now.get(Calendar.DATE)==1)
        {

            // The flag makes the restart happen once. The first call on day 1 finds it false, sets
            // it and starts from 0; later calls that day find it true and read the stored counter.
            if(!new UserSharedPreference(getActivity()).getCounterFlag()){
                new UserSharedPreference(getActivity()).setCounterFlag(true);
                counter=0;

            }else{
                // Defaults to 0 when nothing is stored yet, so the very first generated number
                // ends in _1.
                counter=mPrefs.getInt("order_counter",0);

            }
        }else{
            // Clearing the flag on any other day lets the restart happen again on the next first
            // of the month.
            new UserSharedPreference(getActivity()).setCounterFlag(false);
            counter=mPrefs.getInt("order_counter",0);
        }
        // Stored already incremented, so the next call continues from here: a stored 4 gives
        // suffix 5 and stores 5.
        counter=counter+1;
        prefsEditor.putInt("order_counter",counter);
        // commit writes synchronously, so the new counter is saved before the number is returned
        // and a second tap reads it.
        prefsEditor.commit();
        Log.i("counter",""+counter);
        StringBuilder min=new StringBuilder("");
        // Minutes below ten get a leading zero, so 7 becomes "07". Seconds get the same treatment
        // below, which keeps minute and second at two digits each.
        if(now.get(Calendar.MINUTE)>=10){
            min.append(now.get(Calendar.MINUTE));

        }else {
            min.append("0"+now.get(Calendar.MINUTE));
        }

        StringBuilder seconds=new StringBuilder("");
        if(now.get(Calendar.SECOND)>=10){
            seconds.append(now.get(Calendar.SECOND));

        }else {
            seconds.append("0"+now.get(Calendar.SECOND));
        }
        // Parts are concatenated with no separators inside the date and time groups. Only
        // underscores mark the boundaries between customer code, date, time and counter.
        String pono=customerCode+"_"+now.get(Calendar.DATE)+(now.get(Calendar.MONTH)+1)+now.get(Calendar.YEAR) + "_"+now.get(Calendar.HOUR_OF_DAY)+min+seconds+"_"
                +counter;
        Log.i("PONO",pono);

        return pono;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title is restored every time the fragment resumes, including on
        // return from the order form on the back stack.
        CustomActionBar.initActionBar(getResources().getString(R.string.place_order),18);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the store opened in onCreateView. A new store is opened each time the view is
        // created, so each one is closed here.
        if (localStore != null) {
            localStore.close();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Carries on only when exactly one result came back for the storage code and it is
        // granted. A denial or a cancelled request (empty results) leaves the user on this screen
        // with no message.
        if(requestCode == PERMISSION_REQUEST_CODE_STORAGE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            po_no = po_no != null ? po_no : poNo.getText().toString() ;
            Bundle bundle = new Bundle();
            po_no = po_no.replaceAll("^\\s+|\\s+$", "");

            // The scan click has already set po_no, generating a number for an empty field. It is
            // read from the field only when that value is gone, and is trimmed like the click
            // handlers.
            po_no=po_no.isEmpty()?generatePONO():po_no;

             // Same tag as the scan button, so checkPONumber opens the camera screen.
             checkPONumber(po_no,"scan_form");

        }
    }

    /**
     * Loads the customer's ship-to parties on a background task. Then, on the UI thread, it fills
     * the ship-to spinner and the address list and continues the chain with loadBusinessPrincipal.
     * A null or empty result stops the chain at this step and leaves both spinners empty.
     */
    private void updateShipToParties() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                try {
                                                    // Fetches the ship-to-party sync table handle again,
                                                    // under the same table name used in onCreateView,
                                                    // before reading.
                                                    mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
                                                    // Blocks this background thread until the local read
                                                    // and any needed pull finish. The result is null
                                                    // after an interruption or execution failure.
                                                    final List<ShipToParties> shipToParties =ShipToPartiesSyncTable();
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                // A null (failed) load and an empty load both skip
                                                                // filling, so loadBusinessPrincipal is reached only
                                                                // when at least one ship-to party exists.
                                                                if (shipToParties != null && shipToParties.size() != 0) {
                                                                    ship_to_party_name.clear();

                                                                    ship_add.clear();

                                                                    for (ShipToParties _shipToParties : shipToParties) {
                                                                        ship_to_party_name.add(_shipToParties.getShip_to_party_name());
                                                                        // Parts are joined with commas, with a line break
                                                                        // after the street and a trailing comma. Lines "A"
                                                                        // and "B", street "S", city "C", state "ST" and zip
                                                                        // "Z" give "A,B,S,\nC,ST,Z,".
                                                                        String ship_address=_shipToParties.getAddress_line1()+","+_shipToParties.getAddress_line2()+","
                                                                        +_shipToParties.getStreet()+",\n"+_shipToParties.getCity()+","+_shipToParties.getState()+",";
                                                                        ship_address+=_shipToParties.getZip_code()+",";
                                                                        ship_add.add(ship_address);

                                                                    }
                                                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, ship_to_party_name);
                                                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                    shipToParty.setAdapter(dataAdapter);


                                                                    shipToParty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                        @Override
                                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                            // The position indexes both lists, which line up
                                                                            // because they were filled in one loop.
                                                                            ship_party_addr_txt.setText(ship_add.get(position));

                                                                            if (ship_to_party_name != null) {

                                                                                shipParty = ship_to_party_name.get(position).toString();
                                                                                // The address is read back from the text view just
                                                                                // set, so it keeps the same format, line break
                                                                                // included.
                                                                                shipPartyAddress = ship_party_addr_txt.getText().toString();

                                                                                try{
                                                                                    // Looks up the local row id by party name. If
                                                                                    // several rows share that name, the loop leaves the
                                                                                    // id of the last row read in the header.
                                                                                    String q2 = "select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;";

                                                                                    Cursor checkCursor = sqLiteDatabase.rawQuery(q2, new String[]{shipParty});
                                                                                    if (checkCursor.moveToFirst()){
                                                                                        while (!checkCursor.isAfterLast()) {
                                                                                            bulkOrderHeader.setShip_to_party_id(checkCursor.getInt(checkCursor.getColumnIndex("id")));
                                                                                                checkCursor.moveToNext();

                                                                                        }
                                                                                    }
                                                                                    checkCursor.close();

                                                                                }catch (Exception e){
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                                        }
                                                                    });

                                                                    // Shows the first address straight away. shipParty
                                                                    // and shipPartyAddress are set only from the
                                                                    // listener.
                                                                    ship_party_addr_txt.setText(ship_add.get(0));



                                                                    // Started only after the ship-to spinner is filled,
                                                                    // which keeps the load order.
                                                                    loadBusinessPrincipal();
                                                                }
                                                        }
                                                    });
                                                }catch (Exception e) {
                                                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                                                }
                                                return null;
                                            }
                                        }
        );
    }


    /**
     * Makes sure the local store holds this customer's links to business principals and the
     * principals they point to, pulling from the server only where a local read finds nothing. It
     * then hands off to updateBusinessPrincipal on the UI thread. Each pull brings at most 1000
     * rows per query.
     */
    private void loadBusinessPrincipal()
    {

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                try {

                                                    // The customer id comes from user preferences, not
                                                    // from the customer record loaded earlier.
                                                    int customerId = new UserSharedPreference(getContext()).getCustomerId();
                                                    final Query mQuery=QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));

                                                    // Reads the local copy; get blocks this background
                                                    // thread until the read completes.
                                                    MobileServiceList<CoatsCustomerBusinessPrinciple> list=mCoatsCustomerBusinessPrincipal.read(mQuery).get();

                                                    // Pulls only when the local result is empty, so a
                                                    // customer with some stored links does not refresh
                                                    // them here.
                                                    if(list.size()==0){
                                                        mCoatsCustomerBusinessPrincipal.pull(mQuery.top(1000)).get();
                                                    }
                                                    // Read again after the possible pull so the list
                                                    // includes the pulled rows.
                                                    final List<CoatsCustomerBusinessPrinciple> customerBpList = mCoatsCustomerBusinessPrincipal.read(mQuery).get();



                                                    ArrayList<Query> businessPrincipleQuerys = new ArrayList<>();

                                                    for(CoatsCustomerBusinessPrinciple bp: customerBpList){
                                                        Log.i("id:",""+bp.getBusiness_principal_id());
                                                        // One equality query per linked principal id, so a
                                                        // customer with three links gives three queries.
                                                        final Query mQuery2 = QueryOperations.field("id").eq(bp.getBusiness_principal_id());
                                                        businessPrincipleQuerys.add(mQuery2);
                                                    }

                                                    // QueryHelper turns the per-id queries into the list
                                                    // actually run. Each query in it is read locally and
                                                    // pulled only when it finds nothing.
                                                    ArrayList<Query> multiBusinessPrincipleQuerys = new QueryHelper().getQueryList(businessPrincipleQuerys);
                                                    for (Query q : multiBusinessPrincipleQuerys){
                                                        MobileServiceList<CoatsBusinessPrinciple> list1=mCoatsBusinessPrincipal.read(q).get();
                                                        if(list1.size()==0){
                                                            // The same query is passed to pull with top(1000),
                                                            // so at most 1000 matching principals arrive per
                                                            // query.
                                                            mCoatsBusinessPrincipal.pull(q.top(1000)).get();
                                                        }
                                                    }


                                                    final List<CoatsBusinessPrinciple> mCoatsUserBusinessPrinciple = mCoatsBusinessPrincipal.read(null).get();

                                                    // updateBusinessPrincipal starts its own background
                                                    // task, so calling it here only queues that task
                                                    // after the pulls above are done.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            updateBusinessPrincipal();
                                                        }
                                                    });
                                                }catch (Exception e) {
                                                    Log.i("Shades--------", "7ex");
                                                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                                                    // On failure the spinner is still filled from
                                                    // whatever rows the local store already holds.
                                                    updateBusinessPrincipal();
                                                }
                                                return null;
                                            }
                                        }
        );

    }

    /**
     * Lists the customer's principal buyers by joining the link table to the principals table in
     * the local SQLite store on a background task. It then fills the principal spinner on the UI
     * thread and hides the progress dialog, on success and on failure alike. Picking a principal
     * looks up its id by name and writes it into the header as the buyer id.
     */
    private void updateBusinessPrincipal() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                try {
                                                    // A new list is built on each run and assigned to
                                                    // the field that the UI runnable and the listener
                                                    // read.
                                                    bpArrayList = new ArrayList<>();
                                                    UserSharedPreference preference = new UserSharedPreference(getContext());
                                                    String db_name = preference.getDatabaseName();
                                                    // Uses the fragment's store opened in onCreateView
                                                    // rather than opening a second one.
                                                    SQLiteLocalStore   localStore = SD_PlaceOrderFragment.this.localStore;
                                                    SQLiteDatabase sqLiteDatabase=localStore.getReadableDatabase();
                                                    int customer_id = new UserSharedPreference(getContext()).getCustomerId();

                                                    // Writes the preference customer id over whatever id
                                                    // updateCoatsCustomer set on the header.
                                                    bulkOrderHeader.setCustomer_id(customer_id);
                                                    // DISTINCT drops repeated principals when the link
                                                    // table holds the same pair more than once.
                                                    // customer_id is an int, so it is placed directly in
                                                    // the SQL text.
                                                    String getBpsql="select DISTINCT B.id, B.business_principal_name, B.business_principal_no from coats_customers_business_principals as A JOIN coats_business_principals as B on A.business_principal_id = B.id WHERE A.customer_id= "+customer_id+";";
                                                    Cursor checkCursor = sqLiteDatabase.rawQuery(getBpsql, null);
                                                    if (checkCursor.moveToFirst()){
                                                        while (!checkCursor.isAfterLast()) {
                                                            // Only names are kept, in cursor order, and spinner
                                                            // positions follow that order.
                                                            bpArrayList.add(checkCursor.getString(checkCursor.getColumnIndex("business_principal_name")));
                                                            checkCursor.moveToNext();
                                                        }
                                                    }
                                                    checkCursor.close();


                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // With no principals the spinner keeps any earlier
                                                            // adapter and gets no listener; the dialog is hidden
                                                            // either way.
                                                            if (bpArrayList.size() != 0) {

                                                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, bpArrayList);
                                                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                principalBuyer.setAdapter(dataAdapter);

                                                                principalBuyer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                    @Override
                                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                        if (bpArrayList != null) {
                                                                            principalBuy = bpArrayList.get(position).toString();
                                                                            try{

                                                                               // Looks up the principal id by name. If several
                                                                               // principals share a name, the loop leaves the last
                                                                               // id read as the buyer id.
                                                                               String getBpIdSql = "select DISTINCT B.BUSINESS_PRINCIPAL_ID from coats_customers_business_principals as B \n" +
                                                                                        "JOIN coats_business_principals as A on A.id = B.BUSINESS_PRINCIPAL_ID\n" +
                                                                                        " WHERE A.BUSINESS_PRINCIPAL_NAME= ?;";

                                                                                Cursor checkCursor = sqLiteDatabase.rawQuery(getBpIdSql, new String[]{principalBuy});
                                                                                if (checkCursor.moveToFirst()){
                                                                                    while (!checkCursor.isAfterLast()) {
                                                                                        bulkOrderHeader.setBuyer_id(checkCursor.getInt(checkCursor.getColumnIndex("business_principal_id")));
                                                                                           checkCursor.moveToNext();


                                                                                    }
                                                                                }

                                                                                checkCursor.close();

                                                                            }catch (Exception e){
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                                    }
                                                                });


                                                            }
                                                            // hide keeps the dialog instance rather than
                                                            // dismissing it, so the same object can still be
                                                            // hidden again later, for example by checkPONumber's
                                                            // failure path.
                                                            progressDialog.hide();

                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    // Any failure here still hides the dialog through
                                                    // the UI thread, so the screen is not left behind a
                                                    // loading indicator.
                                                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            progressDialog.hide();
                                                        }
                                                    });
                                                }
                                                return null;
                                            }
                                        }
        );

    }


    /**
     * First step of the load chain. It reads the logged-in customer's record from the local
     * customers sync table, shows its name and code, and stores id, sales org id and code in the
     * header and in customerCode. It then starts updateShipToParties. No pull happens here: an
     * empty local result ends the chain, while an exception still moves on to ship-to parties.
     */
    private void updateCoatsCustomer() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                try {

                                                    mCoatsCustomersSync =mClient.getSyncTable("coats_customers",coats_customers.class);
                                                    int customerId = new UserSharedPreference(getContext()).getCustomerId();

                                                    final Query mQuery = QueryOperations.field("id").eq(QueryOperations.val(customerId));
                                                    // Local read only, matching on the record id taken
                                                    // from preferences.
                                                    final List<coats_customers> coatsCustomersList = mCoatsCustomersSync.read(mQuery).get();



                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                                // Normally one record, since the query matches the
                                                                // id; with several, the last record's values remain.
                                                                if (coatsCustomersList.size() != 0) {
                                                                    for(coats_customers customers :coatsCustomersList ){
                                                                        user_name.setText(customers.getCustomer_name());
                                                                        user_id.setText(customers.getCustomer_code());

                                                                        // The model gives ids as strings, and they are
                                                                        // parsed to int for the header.
                                                                        bulkOrderHeader.setCustomer_id(Integer.parseInt(customers.getId()));
                                                                        bulkOrderHeader.setSales_org_id(Integer.parseInt(customers.getSales_org_id()));

                                                                        // Must be set before a PO number is generated,
                                                                        // because generatePONO uses it as the prefix.
                                                                        customerCode=customers.getCustomer_code();
                                                                    }

                                                                    // Called once after the loop, and only when a record
                                                                    // was found.
                                                                    updateShipToParties();
                                                                }
                                                        }
                                                    });
                                                }catch (Exception e) {
                                                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                                                    // On failure the chain continues with ship-to
                                                    // parties regardless of the customer load.
                                                    updateShipToParties();
                                                }
                                                return null;
                                            }
                                        }
        );
    }

    /**
     * Returns the customer's ship-to parties. It reads the local sync table first and pulls from
     * the server only when that read is empty, then reads again. It must run off the UI thread
     * because it blocks on futures; on interruption or execution failure it shows an error dialog
     * and returns null.
     */
    private List<ShipToParties> ShipToPartiesSyncTable() {


        try {
            final Query mQuery;
            List<ShipToParties> shipToParties;
            int customerId = new UserSharedPreference(getContext()).getCustomerId();
            mQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId));

            // The first read only decides whether a pull is needed; the rows are read again either
            // way.
            if(mCoatsShipToPartySync.read(mQuery).get().size()!=0){
                shipToParties = mCoatsShipToPartySync.read(mQuery).get();
            }else{
                // get waits for the sync task to finish, so the read below sees the pulled rows.
                sync(mQuery).get();
                shipToParties = mCoatsShipToPartySync.read(mQuery).get();
            }

            return shipToParties;

        }catch (InterruptedException e) {
            // Routed through the UI thread because this method runs on a background thread.
            createAndShowDialogFromTask(e,"Error");
            e.printStackTrace();
        } catch (ExecutionException e) {
            createAndShowDialogFromTask(e,"Error");
            e.printStackTrace();
        }

        return null;
    }

  /**
   * Returns every row of the customers sync table, read from the local store with no filter. On
   * interruption or execution failure it shows an error dialog and returns null.
   */
  private List<coats_customers> businessPrincipals() {

        try {
            List<coats_customers> businessPrincipals;

            businessPrincipals = mCoatsCustomersSync.read(null).get();

            return businessPrincipals;

        }catch (InterruptedException e) {
            createAndShowDialogFromTask(e,"Error");
            e.printStackTrace();
        } catch (ExecutionException e) {
            createAndShowDialogFromTask(e,"Error");
            e.printStackTrace();
        }

        return null;
    } 


    /**
     * Pulls up to 1000 ship-to-party rows matching the query into the local store on a background
     * task, and returns that task so the caller can wait on it. Only an error whose message is
     * exactly "Error while processing request." is shown as a toast; other errors end the task
     * without a message.
     */
    private AsyncTask<Void,Void,Void> sync(final Query query) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // get blocks until the pull ends, so when the task completes the rows are
                        // already stored locally.
                        mCoatsShipToPartySync.pull(query.top(1000)).get();
                    } catch (Exception e) {
                        if("Error while processing request.".equals(e.getLocalizedMessage())) {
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
            }
        );

    }


    /**
     * Posts the dialog to the UI thread, so background tasks can call it directly.
     */
    private void createAndShowDialogFromTask(final Exception exception, final String title) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialog(exception, "Error");
            }
        });
    }

    /**
     * Shows the message of the cause when there is one, one level deep. An ExecutionException
     * wrapping a failure with message "timeout" shows "timeout"; without a cause, the exception's
     * own message is used.
     */
    private void createAndShowDialog(Exception exception, String title) {
        Throwable ex = exception;
        if(exception.getCause() != null){
            ex = exception.getCause();
        }
        createAndShowDialog(ex.getMessage(), title);
    }

    /**
     * Must run on the UI thread with a context attached. The dialog has no buttons and is
     * cancelable by default.
     */
    private void createAndShowDialog(final String message, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.create().show();
    }

    /**
     * Checks on a background task whether po_no already exists in the bulk-order table, then
     * continues on the UI thread according to the button tag. "manual_entry" pushes the order form
     * fragment onto the back stack; "scan_form" starts CameraActivity and finishes the host
     * activity. An existing typed number first needs confirmation in a dialog, an existing
     * generated number goes no further, and any other tag does nothing.
     */
    private void checkPONumber(final String po_no, String button) {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                try {
                                                    // Blocks this background thread on the lookup. A
                                                    // true result leads to the existing-number branch
                                                    // below.
                                                    final boolean results = AzureUtilities.checkExistingPO(mCoatsBulkorders,po_no);
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(results){
                                                                // Only a typed number gets the dialog; for a
                                                                // generated number nothing runs on this path.
                                                                if(!Constants.isAutoGenerated) {
                                                                    // The title is given as HTML so its color is applied
                                                                    // through Html.fromHtml.
                                                                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                                                                            .setTitle(Html.fromHtml("<font color='#005da9' >Same PO Number Exists</font>"))
                                                                            .setMessage("Click OK to continue or Cancel to change PO number")
                                                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    // The confirm path repeats the no-duplicate path
                                                                                    // below, so any change to the bundle keys or
                                                                                    // navigation must be made in both places.
                                                                                    if(button.equals("manual_entry")) {
                                                                                        // Re-enables the manual button that the click
                                                                                        // handler disabled.
                                                                                        manualEntry.setClickable(true);
                                                                                        bulkOrderHeader.setPo_number(po_no);
                                                                                        String date = Utility.getTodayDateForOrderFormat();
                                                                                        bulkOrderHeader.setCreated(date);
                                                                                        bulkOrderHeader.setUpdated(date);

                                                                                        // Wrapped in a one-element ArrayList, which is
                                                                                        // Serializable, so the bundle can hold it under
                                                                                        // BULK_ORDER_HEADER.
                                                                                        ArrayList<CoatsResellerBulkOrders> bulkOrderHeader1 = new ArrayList();
                                                                                        bulkOrderHeader1.add(bulkOrderHeader);


                                                                                        Bundle bundle = new Bundle();

                                                                                        bundle.putString("ACTIVITY_FROM", "manual_entry");
                                                                                        bundle.putString("SHIP_PARTY", shipParty);
                                                                                        bundle.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                                                                                        bundle.putString("PO_NO", po_no);
                                                                                        bundle.putSerializable("BULK_ORDER_HEADER", bulkOrderHeader1);
                                                                                        bundle.putString("PRINCIPAL_BUYER", principalBuy);

                                                                                        bundle.putString("order_type", String.valueOf(getString(R.string.order_form)));
                                                                                        bundle.putParcelableArrayList("material_list", null);
                                                                                        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();

                                                                                        SD_OrderFormFragmentNew amnt = new SD_OrderFormFragmentNew();
                                                                                        amnt.setArguments(bundle);
                                                                                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                                                                                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                                                                        // Added to the back stack under "order_form", so
                                                                                        // back returns to this screen.
                                                                                        transaction.replace(R.id.activity_frame, amnt, "order_form").addToBackStack("order_form").commit();
                                                                                        manualEntry.setClickable(true);
                                                                                    }else if(button.equals("scan_form")){
                                                                                        scanform.setClickable(true);
                                                                                        bulkOrderHeader.setPo_number(po_no);
                                                                                        // The scan path sets only the created date, while
                                                                                        // the manual path also sets updated.
                                                                                        String date = Utility.getTodayDateForOrderFormat();
                                                                                        bulkOrderHeader.setCreated(date);

                                                                                        ArrayList<CoatsResellerBulkOrders> bulkOrderHeader1 = new ArrayList();
                                                                                        bulkOrderHeader1.add(bulkOrderHeader);

                                                                                        Bundle bundle = new Bundle();
                                                                                        bundle.putString("ACTIVITY_FROM", "scan_form");
                                                                                        bundle.putString("SHIP_PARTY",shipParty);
                                                                                        bundle.putString("SHIP_PARTY_ADDRESS",shipPartyAddress);
                                                                                        bundle.putString("PO_NO",po_no);
                                                                                        bundle.putString("PRINCIPAL_BUYER",principalBuy);
                                                                                        bundle.putString("customerCode",customerCode);
                                                                                        bundle.putString("customerName",user_name.getText().toString());
                                                                                        bundle.putSerializable("BULK_ORDER_HEADER",bulkOrderHeader1);
                                                                                        startActivity(new Intent(getActivity(),CameraActivity.class).putExtras(bundle));
                                                                                        // finish ends the host activity after the camera
                                                                                        // screen starts, so this fragment does not stay
                                                                                        // behind it.
                                                                                        getActivity().finish();

                                                                                    }
                                                                                }
                                                                            })
                                                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    // Cancel re-enables only the manual button; the scan
                                                                                    // button was never disabled.
                                                                                    manualEntry.setClickable(true);
                                                                                    dialog.dismiss();
                                                                                }
                                                                            })
                                                                            .show();

                                                                }

                                                            }else{

                                                                // The manual branch fills the header and bundle with
                                                                // the same keys as the confirm path above.
                                                                if(button.equals("manual_entry")) {
                                                                    bulkOrderHeader.setPo_number(po_no);
                                                                    String date = Utility.getTodayDateForOrderFormat();
                                                                    bulkOrderHeader.setCreated(date);
                                                                    bulkOrderHeader.setUpdated(date);

                                                                    ArrayList<CoatsResellerBulkOrders> bulkOrderHeader1 = new ArrayList();
                                                                    bulkOrderHeader1.add(bulkOrderHeader);


                                                                    Bundle bundle = new Bundle();

                                                                    bundle.putString("ACTIVITY_FROM", "manual_entry");
                                                                    bundle.putString("SHIP_PARTY", shipParty);
                                                                    bundle.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                                                                    bundle.putString("PO_NO", po_no);
                                                                    bundle.putSerializable("BULK_ORDER_HEADER", bulkOrderHeader1);
                                                                    bundle.putString("PRINCIPAL_BUYER", principalBuy);

                                                                    bundle.putString("order_type", String.valueOf(getString(R.string.order_form)));
                                                                    bundle.putParcelableArrayList("material_list", null);
                                                                    FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();

                                                                    SD_OrderFormFragmentNew amnt = new SD_OrderFormFragmentNew();
                                                                    amnt.setArguments(bundle);
                                                                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                                                                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                                                    transaction.replace(R.id.activity_frame, amnt, "order_form").addToBackStack("order_form").commit();
                                                                    // Re-enables the manual button after the transaction
                                                                    // is committed, reversing the disable in the click
                                                                    // handler.
                                                                    manualEntry.setClickable(true);
                                                                }else if(button.equals("scan_form")){
                                                                    bulkOrderHeader.setPo_number(po_no);
                                                                    String date = Utility.getTodayDateForOrderFormat();
                                                                    bulkOrderHeader.setCreated(date);
                                                                    ArrayList<CoatsResellerBulkOrders> bulkOrderHeader1 = new ArrayList();
                                                                    bulkOrderHeader1.add(bulkOrderHeader);

                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("ACTIVITY_FROM", "scan_form");
                                                                    bundle.putString("SHIP_PARTY",shipParty);
                                                                    bundle.putString("SHIP_PARTY_ADDRESS",shipPartyAddress);
                                                                    bundle.putString("PO_NO",po_no);
                                                                    bundle.putString("PRINCIPAL_BUYER",principalBuy);
                                                                    bundle.putString("customerCode",customerCode);
                                                                    bundle.putString("customerName",user_name.getText().toString());
                                                                    bundle.putSerializable("BULK_ORDER_HEADER",bulkOrderHeader1);
                                                                    startActivity(new Intent(getActivity(),CameraActivity.class).putExtras(bundle));
                                                                    // As on the confirm path, the host activity is
                                                                    // finished once CameraActivity has been started.
                                                                    getActivity().finish();


                                                                }


                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                                                    // On failure the PO check hides the dialog, re-enables
                                                    // the manual button and shows the error.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            progressDialog.hide();
                                                            manualEntry.setClickable(true);
                                                            createAndShowDialog(e, "Error");
                                                        }
                                                    });
                                                }
                                                return null;
                                            }
                                        }
        );


    }


}
