/*
 * Lets a reseller start a new order. It shows the logged-in customer, fills a ship-to-party
 * spinner and a principal-buyer spinner from Azure Mobile Apps offline sync tables and a local
 * SQLite copy, and takes a purchase order number that it trims or generates. Loading runs as a
 * chain of background tasks: customer first, then ship-to parties, then principals, with each step
 * starting the next from the UI thread. The customer load and the spinner selections write ids
 * into one shared order header. When a button is pressed, checkPONumber checks the number against
 * existing orders and then opens either the manual order form fragment or the camera activity,
 * passing the header and the selections in a Bundle.
 */
package com.prirarix.reseller.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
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

/**
 * Fields are written from UI-thread callbacks of the background loaders and read by the button
 * handlers, so a handler sees only what the loaders have finished. Until then, shipParty,
 * principalBuy and customerCode are still null.
 */
public class PlaceOrderFragment extends Fragment {

    /**
     * Principal names in spinner order. The buyer listener maps a position back to a name through
     * this list, which is the same object the spinner adapter holds.
     */
    public ArrayList<String> bpArrayList;
    /**
     * Ship-to-party names, kept index-aligned with ship_add: spinner position i is name i here and
     * address i there. Both lists are cleared and refilled together on each load.
     */
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    MobileServiceClient mClient;
    private LinearLayout manualEntry;
    private LinearLayout scanform;
    private LinearLayout orderHistory;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceTable<ShipToParties> mCoatsShipToParty;
    private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrincipal;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkorders;
    private MobileServiceSyncTable<CoatsCustomerBusinessPrinciple> mCoatsCustomerBusinessPrincipal;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceTable<coats_customers> mCoatsCustomers;
    private Spinner shipToParty;
    private Spinner principalBuyer;
    private String shipParty;
    private String shipPartyAddress;
    private String principalBuy;
    private TextView ship_party_addr_txt;
    private TextView manual;
    private TextView scan;
    private TextView history;
    /**
     * Formatted addresses, one for each entry of ship_to_party_name at the same index.
     */
    final ArrayList<String> ship_add = new ArrayList<>();
    private TextView user_name;
    private TextView user_id;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Captured once per view creation. Every PO number generated while this view lives uses this
     * same instant, and only the counter suffix changes between them.
     */
    private Calendar now;
    /**
     * Local store opened under the per-user database name. Its readable handle in sqLiteDatabase
     * serves the spinner listeners' lookups.
     */
    private SQLiteLocalStore localStore;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * The last PO number built by a click handler; onRequestPermissionsResult reuses it after the
     * permission prompt returns.
     */
    private String po_no = null;
    ProgressDialog progressDialog;
    /**
     * One order header filled in stages: customer and sales org by the customer load, ship-to
     * party id and buyer id by the spinner listeners, and PO number and dates just before
     * navigation. The same instance is handed on each time.
     */
    private CoatsResellerBulkOrders bulkOrderHeader;
    private EditText poNo;
    SharedPreferences mPrefs;
    /**
     * Limits screen tracking to one call per fragment instance, even when the view is created
     * again.
     */
    private boolean mAlreadyLoaded;
    /**
     * Request code that onRequestPermissionsResult matches to resume the scan flow.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;
    SharedPreferences.Editor prefsEditor;
    private static CustomToast customToast;
    /**
     * Customer code from the customer load. It prefixes generated PO numbers and is passed to the
     * camera screen.
     */
    private String customerCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds the views, then builds the sync tables and starts the loading chain with
     * updateCoatsCustomer. The tables must be assigned before that call because the background
     * tasks read these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        now = Calendar.getInstance();
        // Mode 0 is MODE_PRIVATE. This preferences file holds the order counter that generatePONO
        // increments.
        mPrefs = getActivity().getSharedPreferences("login_pref", 0);
        View view = inflater.inflate(R.layout.fragment_place_order, container,
                false);

        shipToParty = (Spinner) view.findViewById(R.id.ship_to_party_spinner);
        principalBuyer = (Spinner) view
                .findViewById(R.id.principal_buyer_spinner);
        manualEntry = (LinearLayout) view.findViewById(R.id.butt_manual_entry);
        scanform = (LinearLayout) view.findViewById(R.id.butt_scan_form);
        orderHistory = (LinearLayout) view
                .findViewById(R.id.butt_order_history);
        manual = (TextView) view.findViewById(R.id.text_manual);
        scan = (TextView) view.findViewById(R.id.text_scan);
        history = (TextView) view.findViewById(R.id.text_history);
        manual.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        scan.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        history.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        poNo = (EditText) view.findViewById(R.id.edit_po_no);
        user_id = (TextView) view.findViewById(R.id.user_id);
        user_name = (TextView) view.findViewById(R.id.user_name);
        ship_party_addr_txt = (TextView) view
                .findViewById(R.id.ship_party_addr_txt);

        // Listeners are attached before any data loads, so an early press carries a null ship
        // party, buyer and customer code.
        setClickListener();
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setMessage("Loading..");
        // If any step in this block throws, the rest is skipped and the exception is only printed.
        // The loading chain then never starts and the spinners stay empty.
        try {

            // The client supplies both the sync tables and the Android context used for the local
            // store.
            mClient = AzureServiceClient.getClient(getActivity());

            bulkOrderHeader = new CoatsResellerBulkOrders();


            UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
            String databaseName = userSharedPreference.getDatabaseName();
            // Uses the same database name and version as the store opened again in
            // updateBusinessPrincipal, so both handles read the same file.
            localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
            // Kept open for the life of the view for the spinner listeners' queries; onDestroyView
            // closes it.
            sqLiteDatabase = localStore.getReadableDatabase();

            // Each sync table is bound by name to its model class. The ship-to-party table name
            // also appears in the raw SQL used by the ship-to listener, so the two must stay in
            // step.
            mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
            mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
            mCoatsBulkorders = mClient.getSyncTable("coats_reseller_bulk_order",CoatsResellerBulkOrders.class);
            mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals",CoatsBusinessPrinciple.class);
            mCoatsCustomerBusinessPrincipal = mClient.getSyncTable("coats_customers_business_principals", CoatsCustomerBusinessPrinciple.class);
            // Starts the chain: customer, then ship-to parties, then principals.
            updateCoatsCustomer();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Skipped when the fragment is restored from saved state, so a rotation does not log the
        // screen again.
        if (savedInstanceState == null) {
            if (!mAlreadyLoaded) {

                mAlreadyLoaded = true;
                Utility.addScreenTracking("Place an Order", this.getActivity(), false);
            }
        }
        return view;
    }

    /**
     * Wires the three buttons. Manual entry and scan both normalise the PO number the same way
     * before calling checkPONumber; the history button navigates directly.
     */
    private void setClickListener() {

        manualEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the order form's static state and the global item maps so the new order
                // starts empty.
                OrderFormFragmentNew.isOrderForm = true;
                OrderFormFragmentNew.articleListNew = new ArrayList<>();
                Constants.orderItems.clear();
                Constants.articlesHashMap.clear();
                // Cleared before generatePONO runs, and generatePONO sets it back to true, so
                // afterwards the flag tells whether this number was generated.
                Constants.isAutoGenerated=false;
                po_no = poNo.getText().toString();
                // Strips leading and trailing whitespace: "  PO7 " becomes "PO7". An
                // all-whitespace entry becomes empty, so a number is generated.
                po_no = po_no.replaceAll("^\\s+|\\s+$", "");
                po_no = po_no.isEmpty() ? generatePONO() : po_no;
                Log.i("po_no", "" + po_no);
                checkPONumber(po_no, "manual_entry");


            }
        });

        scanform.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Unlike the manual path, this one leaves the order form's static state and the
                // Constants maps as they are.
                po_no = poNo.getText().toString();
                Constants.isAutoGenerated=false;
                po_no = po_no.replaceAll("^\\s+|\\s+$", "");
                po_no = po_no.isEmpty() ? generatePONO() : po_no;
                Log.i("po_no", "" + po_no);
                // Runtime permissions exist from API 23. Below that level the permission is
                // granted at install, so the check runs directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS = {
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    // When permission is denied, the flow pauses here and resumes in
                    // onRequestPermissionsResult, using the po_no already stored in the field.
                    if ((getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                        Log.d("permission", "permission denied to External Storage - requesting it");
                        requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE_STORAGE);
                    } else {
                    checkPONumber(po_no, "scan_form");

                    }
                }
                else
                {

                    checkPONumber(po_no, "scan_form");
                }


            }
        });

        // Opens the history screen in place of this one, with no back stack entry and with a flag
        // marking that it was reached from here.
        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                po_no = poNo.getText().toString();
                Bundle result = new Bundle();
                result.putBoolean("isOrderFromHistory", true);
                Fragment orderhistory = new OrderHistoryFragment();
                orderhistory.setArguments(result);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, orderhistory).commit();
                // Checks the matching drawer entry so the menu agrees with the screen now shown.
                DrawerActivity.navigationView.getMenu().getItem(2).setChecked(true);
            }
        });
    }

    /**
     * Builds customerCode_DMY_HMS_counter from the captured now and a counter stored in
     * login_pref. Example: code C1, day 5, month index 2, time 14:07:09 and stored counter 2 give
     * "C1_53<year>_140709_3". Day, month and hour are not padded; minutes and seconds are.
     */
    private String generatePONO() {
        Constants.isAutoGenerated=true;
        prefsEditor = mPrefs.edit();
        int counter=0;

        // The counter restarts each month. On day 1, the first call finds the flag false, sets it
        // and leaves counter at 0, so the number ends in _1; later calls that day read the stored
        // value. Any other day clears the flag so the next day 1 resets again. If no number is
        // generated on a day 1, no reset happens that month.
        if(now.get(Calendar.DATE)==1)
        {
            if(!new UserSharedPreference(getActivity()).getCounterFlag())
            {
                new UserSharedPreference(getActivity()).setCounterFlag(true);
            }
            else
            {
                counter = mPrefs.getInt("order_counter",0);
            }
        }
        else
        {
            new UserSharedPreference(getActivity()).setCounterFlag(false);
           counter = mPrefs.getInt("order_counter",0);
        }

            // Incremented and committed synchronously before use, so consecutive generations get
            // consecutive suffixes even if the app stops in between.
            ++counter;
            prefsEditor.putInt("order_counter", counter).commit();
            Log.i("counter",""+counter);


        // The builder named hour holds the zero-padded minute, and the one named minute holds the
        // zero-padded second. The hour itself comes unpadded from HOUR_OF_DAY.
        StringBuilder hour = new StringBuilder("");
        if(now.get(Calendar.MINUTE)>=10)
        {
            hour.append(now.get(Calendar.MINUTE));
        }
        else
            hour.append("0" + now.get(Calendar.MINUTE));

        StringBuilder minute = new StringBuilder("");
        if(now.get(Calendar.SECOND)>=10)
            minute.append(now.get(Calendar.SECOND));
        else
            minute.append("0" + now.get(Calendar.SECOND));

        Log.i("PONO",""+customerCode+"_"+now.get(Calendar.DATE)+(now.get(Calendar.MONTH)+1)+now.get(Calendar.YEAR)+"_"+now.get(Calendar.HOUR_OF_DAY)+hour+minute+"_"+counter);
        // customerCode is null until the customer load has run. In that case string concatenation
        // writes "null" as the prefix.
        return customerCode+"_"+now.get(Calendar.DATE)+(now.get(Calendar.MONTH)+1)+now.get(Calendar.YEAR)+"_"+now.get(Calendar.HOUR_OF_DAY)+hour+minute+"_"+counter;

    }

    /**
     * Sets the shared action bar title again each time this screen returns to the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        CustomActionBar.initActionBar(getResources().getString(R.string.place_order), 18);
    }

    /**
     * Closes the handle opened in onCreateView. The handle opened in updateBusinessPrincipal is
     * closed inside that task.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Only the storage request is handled, and only a single granted result continues the scan
     * flow. A denial ends here with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    po_no = po_no != null ? po_no : poNo.getText().toString();
                    Bundle result = new Bundle();
                    po_no = po_no.replaceAll("^\\s+|\\s+$", "");
                    // The scan click has already set po_no, generating a number for an empty
                    // field. It is read from the field only when that value is gone, and is
                    // trimmed like the click handlers. Inner whitespace runs then become "_".
                    // Example: " PO 12 " becomes "PO_12".
                    po_no = po_no.isEmpty() ? generatePONO() : po_no;
                    po_no = po_no.replaceAll("\\s+", "_");
                    checkPONumber(po_no, "scan_form");

                }
            }
            return;
        }
    }

    /**
     * Loads this customer's ship-to parties off the UI thread, then on the UI thread fills the
     * spinner and the address list and starts updateBusinessPrincipal. A null or empty result
     * stops the chain here, so the principal spinner is not filled either.
     */
    private void updateShipToParties() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
                    // Blocks this background thread until the local read, plus a pull when needed,
                    // completes.
                    final List<ShipToParties> results = ShipToPartiesSyncTable();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (results == null || results.size() == 0){

                            }
                            else{
                              ship_to_party_name.clear();
                              ship_add.clear();
                                for(ShipToParties parties : results){
                                    ship_to_party_name.add(parties.getShip_to_party_name());
                                    // Joins line1, line2, street, a line break, city, state and
                                    // zip, each followed by a comma. A null part appears as the
                                    // text "null" through string concatenation.
                                    String ship_to_party_address = parties.getAddress_line1()+","+parties.getAddress_line2()+","+parties.getStreet()+",\n"+parties.getCity()+","+parties.getState()+","+parties.getZip_code()+",";
                                    ship_add.add(ship_to_party_address);
                                }
                                ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, ship_to_party_name);

                                spinnerAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                shipToParty.setAdapter(spinnerAdapter);

                                // On each selection, shows the address at the same index, which
                                // relies on ship_add matching the adapter's order, and resolves
                                // the party's id from the local table by name.
                                shipToParty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {
                                        ship_party_addr_txt.setText(ship_add.get(position));
                                        if (ship_to_party_name != null) {
                                            shipParty = ship_to_party_name.get(position).toString();
                                            shipPartyAddress = ship_party_addr_txt.getText().toString();
                                            try {
                                                String collectedFEData = "select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;";
                                                // The name is bound as a parameter. If two parties
                                                // share a name, the loop leaves the id of the last
                                                // matching row in the header.
                                                Cursor CollectedFEDataCursor = sqLiteDatabase.rawQuery(collectedFEData, new String[]{shipParty});
                                                if (CollectedFEDataCursor.moveToFirst()) {
                                                    while (CollectedFEDataCursor.isAfterLast() == false) {
                                                        bulkOrderHeader.setShip_to_party_id(CollectedFEDataCursor.getInt(CollectedFEDataCursor.getColumnIndex("id")));
                                                        CollectedFEDataCursor.moveToNext();
                                                    }
                                                }
                                                CollectedFEDataCursor.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                                // Shows the first address straight away, matching the spinner's
                                // initial position 0; the list is known to be non-empty here.
                                ship_party_addr_txt.setText(ship_add.get(0));

                                // Started only after the ship-to list is in place.
                                updateBusinessPrincipal();
                            }

                        }
                    });
                }catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }
        });
    }

    /**
     * Fills the principal buyer spinner with the principals linked to the current customer. It
     * opens its own handle on the same database for the initial read. The local sqLiteDatabase
     * shadows the field; the listener below queries the field.
     */
    private void updateBusinessPrincipal() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    // A new list is created on each run. The listener attached below reads this
                    // field, so a later run's list replaces the one it reads.
                    bpArrayList = new ArrayList<String>();
                    UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
                   String databaseName = userSharedPreference.getDatabaseName();
                    SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(),databaseName, null, 3);
                    final SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();
                    UserSharedPreference userSharedPreference1 = new UserSharedPreference(getContext());
                    int customer_id = userSharedPreference1.getCustomerId();
                    // Overwrites the id set by the customer load with the preference value. The
                    // customer load queried by that same value, so the two match whenever that row
                    // exists.
                    bulkOrderHeader.setCustomer_id(customer_id);
                    // customer_id is an int from preferences and is concatenated straight into the
                    // WHERE clause. DISTINCT over the join returns one row per principal linked to
                    // this customer.
                    final String businessPrincipalSnowID = "select DISTINCT B.id, B.business_principal_name, B.business_principal_no from coats_customers_business_principals as A JOIN coats_business_principals "
                        +"as B on A.business_principal_id = B.id WHERE A.customer_id= " + customer_id + ";";
                    Cursor businessPrincipalName = sqLiteDatabase.rawQuery(businessPrincipalSnowID, null);

                    if (businessPrincipalName.moveToFirst()) {
                        while (businessPrincipalName.isAfterLast() == false) {
                            // Only the name is kept. When a principal is selected, its id is
                            // looked up again from the name.
                            bpArrayList.add(businessPrincipalName.getString(businessPrincipalName.getColumnIndex("business_principal_name")));
                            businessPrincipalName.moveToNext();
                        }
                    }
                    businessPrincipalName.close();
                    // This task-local handle is closed before the UI step; from here on only
                    // bpArrayList carries the data.
                    sqLiteDatabase.close();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no principals, the spinner keeps whatever adapter it had and
                            // principalBuy stays unchanged.
                            if (bpArrayList.size() == 0) {
                            } else {
                                ArrayAdapter spinnerAdapter1 = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, bpArrayList);
                                spinnerAdapter1
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                principalBuyer.setAdapter(spinnerAdapter1);

                                principalBuyer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {

                                        if (bpArrayList != null) {
                                            principalBuy = ((bpArrayList.get(position)).toString());
                                        try {

                                            // Maps the chosen name to its principal id through the
                                            // link table, with the name bound as a parameter. The
                                            // loop leaves the last row's id in the header.
                                            final String businessPrinicpalID = "select DISTINCT B.BUSINESS_PRINCIPAL_ID from coats_customers_business_principals as B \n"+
                                                    "JOIN coats_business_principals as A on A.id = B.BUSINESS_PRINCIPAL_ID\n"+
                                                    " WHERE A.BUSINESS_PRINCIPAL_NAME= ?;";
                                            Cursor businessPrincipalID = PlaceOrderFragment.this.sqLiteDatabase.rawQuery(businessPrinicpalID, new String[]{principalBuy});
                                        if (businessPrincipalID.moveToFirst()) {
                                            while (businessPrincipalID.isAfterLast() == false) {
                                                bulkOrderHeader.setBuyer_id(businessPrincipalID.getInt(businessPrincipalID.getColumnIndex("business_principal_id")));

                                                businessPrincipalID.moveToNext();
                                            }
                                        }
                                        businessPrincipalID.close();
                                        }catch(Exception e){
                                        e.printStackTrace();
                                        }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }
                        }
                    });

                    // Reached once the UI step has been queued, not after it has run.
                    progressDialog.hide();
                }catch (Exception e) {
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
        });
    }
    /**
     * Reads this customer's row from the local customers sync table, using the id stored in
     * preferences. On the UI thread it then shows the name and code, copies the customer id, sales
     * org and code into the header and customerCode, and calls updateShipToParties. If the read
     * throws, ship-to parties still load, but the name, code and those header fields stay unset.
     */
    private void updateCoatsCustomer() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);

                    UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
                    int place_order_customer_id = userSharedPreference.getCustomerId();
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(place_order_customer_id));
                    // get() blocks this background thread until the local read finishes. The list
                    // holds only rows whose id equals the stored customer id.
                    final List<coats_customers> results = mCoatsCustomersSync.read(query).get();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no matching row, nothing further loads: neither ship-to parties
                            // nor principals.
                            if (results.size() == 0){
                            }
                            else{
                                for(coats_customers coats_customers : results){
                                    user_name.setText(coats_customers.getCustomer_name());
                                    user_id.setText(coats_customers.getCustomer_code());
                                    Log.i("Customer_code",""+coats_customers.getCustomer_code());
                                    String customer_id = coats_customers.getId();
                                    // The row holds id and sales org as strings, and they are
                                    // parsed to int for the header. If more than one row came
                                    // back, the last one's values remain.
                                    bulkOrderHeader.setCustomer_id(Integer.parseInt(customer_id));
                                    bulkOrderHeader.setSales_org_id(Integer.parseInt(coats_customers.getSales_org_id()));
                                    customerCode = coats_customers.getCustomer_code();
                                }


                                updateShipToParties();
                            }

                        }
                    });
                }catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    updateShipToParties();
                    progressDialog.hide();
                }
                return null;
            }
        });
    }
    /**
     * Returns this customer's ship-to parties from the local table, pulling from the service first
     * only when none are stored locally. Once rows exist locally, later calls return them without
     * pulling. On InterruptedException or ExecutionException it shows an error dialog and returns
     * null, which updateShipToParties treats like an empty list; other exceptions reach the
     * caller's catch.
     */
    private List<ShipToParties> ShipToPartiesSyncTable() {
        try {
            UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
            int place_order_customer_id = userSharedPreference.getCustomerId();
            // Filters on customer_id, so only this customer's parties are read and pulled.
            Query query = QueryOperations.field("customer_id").eq(QueryOperations.val(place_order_customer_id));
            MobileServiceList<ShipToParties> result = mCoatsShipToPartySync.read(query).get();
            if(result.size()!=0){
                // Reads again rather than returning result; both reads use the same query.
                return mCoatsShipToPartySync.read(query).get();
            }else {
                // sync returns its AsyncTask, and get() waits for the pull to finish before the
                // local read below. Pull errors are handled inside sync, so this read can still
                // come back empty.
                sync(query).get();
                return mCoatsShipToPartySync.read(query).get();
            }

        } catch (InterruptedException e) {
            createAndShowDialogFromTask(e, "Error");
            e.printStackTrace();
        } catch (ExecutionException e) {
            createAndShowDialogFromTask(e, "Error");
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads every row of the local customers table with a null query, blocking until done. On
     * failure it shows the error dialog and returns null.
     */
    private List<coats_customers> businessPrincipals() {
        try {
            return mCoatsCustomersSync.read(null).get();
        } catch (InterruptedException e) {
            createAndShowDialogFromTask(e, "Error");
            e.printStackTrace();
        } catch (ExecutionException e) {
            createAndShowDialogFromTask(e, "Error");
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Pulls matching ship-to parties from the service into the local table on a separate
     * background task. Failures never reach the caller; only one exact message produces a toast,
     * and every other error is dropped.
     */
    private AsyncTask<Void, Void, Void> sync(final Query query) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // top(1000) caps the pull at 1000 rows.
                    mCoatsShipToPartySync.pull(query.top(1000)).get();
                } catch (Exception exception) {
                    if("Error while processing request.".equals(exception.getLocalizedMessage())){
                        final String message = exception.getLocalizedMessage();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                return null;
            }
        });
    }
    /**
     * Moves to the UI thread, because callers run in background tasks and the dialog must be shown
     * from the UI thread. The dialog title is "Error".
     */
    private void createAndShowDialogFromTask(final Exception exception, String place_order) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialog(exception, "Error");
            }
        });
    }

    /**
     * Prefers the cause's message because Future.get wraps the real failure in an
     * ExecutionException. An exception without a cause shows its own message.
     */
    private void createAndShowDialog(Exception exception, String title) {
        Throwable ex = exception;
        if(exception.getCause() != null){
            ex = exception.getCause();
        }
        createAndShowDialog(ex.getMessage(), title);
    }

    /**
     * Shows a plain dialog with no buttons. It needs the fragment to be attached, since the
     * builder uses getContext().
     */
    private void createAndShowDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.create().show();
    }


    /**
     * Checks po_no against existing and in-progress orders in the bulk order table on a background
     * thread, then decides on the UI thread. An in-progress match is refused with a toast; an
     * existing match for a typed number asks for confirmation; otherwise it opens the screen the
     * button names. button is "manual_entry" or "scan_form", and any other value opens nothing.
     */
    private void checkPONumber(final String po_no,final String button)
    {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // Both checks finish on this background thread before anything touches the UI.
                    final boolean results = AzureUtilities.checkExistingPO(mCoatsBulkorders,po_no);
                    final boolean processresults = AzureUtilities.checkExistingProcessingPO(mCoatsBulkorders,po_no);
                    Log.i("result","is Exists: "+results);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The in-progress check takes priority over the existing-order check,
                            // and the user must choose another number.
                            if(processresults){
                                customToast = new CustomToast(getActivity());
                                customToast.showToast("Similar PO is in progress so please try different PO No.");
                                manualEntry.setClickable(true);
                            }

                            else {
                                if (results) {

                                    // The confirmation dialog is shown only for a typed number, as
                                    // generatePONO is the only place that sets the flag to true.
                                    if(!Constants.isAutoGenerated){
                                        Constants.isPONODisplay = true;
                                        new android.support.v7.app.AlertDialog.Builder(getActivity())
                                                .setTitle(Html.fromHtml("<font color='#005da9' >Same PO Number Exists</font>"))
                                                .setMessage("Click OK to continue or Cancel to change PO number")
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Same navigation as the no-match branch below, run
                                                        // only after the user presses OK.
                                                        if (button.equals("manual_entry")) {
                                                            manualEntry.setClickable(true);
                                                            // The number goes into the shared header just before
                                                            // the header is wrapped in a one-element list and
                                                            // put in the Bundle under BULK_ORDER_HEADER.
                                                            bulkOrderHeader.setPo_number(po_no);
                                                            String createdDate = Utility.getTodayDateForOrderFormat();
                                                            bulkOrderHeader.setCreated(createdDate);
                                                            bulkOrderHeader.setUpdated(createdDate);
                                                            ArrayList<CoatsResellerBulkOrders> material_list = new ArrayList<CoatsResellerBulkOrders>();
                                                            material_list.add(bulkOrderHeader);
                                                            Bundle result = new Bundle();
                                                            result.putString("ACTIVITY_FROM", "manual_entry");
                                                            result.putString("SHIP_PARTY", shipParty);
                                                            result.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                                                            result.putString("PO_NO", po_no);
                                                            result.putSerializable("BULK_ORDER_HEADER", material_list);
                                                            result.putString("PRINCIPAL_BUYER", principalBuy);
                                                            result.putString("order_type", String
                                                                    .valueOf(getString(R.string.order_form)));
                                                            result.putParcelableArrayList("material_list", null);
                                                            FragmentManager fm = getActivity().getSupportFragmentManager();
                                                            OrderFormFragmentNew fragOrderForm = new OrderFormFragmentNew();
                                                            fragOrderForm.setArguments(result);
                                                            FragmentTransaction transaction = fm.beginTransaction();
                                                            // Sets enter, exit, pop-enter and pop-exit
                                                            // animations. The back stack entry lets Back return
                                                            // to this screen.
                                                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                                            transaction.replace(R.id.activity_frame, fragOrderForm, "order_form").addToBackStack("order_form").commit();
                                                            manualEntry.setClickable(true);
                                                        } else if (button.equals("scan_form")) {
                                                            scanform.setClickable(true);
                                                            bulkOrderHeader.setPo_number(po_no);
                                                            String createdDate = Utility.getTodayDateForOrderFormat();
                                                            bulkOrderHeader.setCreated(createdDate);
                                                            ArrayList<CoatsResellerBulkOrders> material_list = new ArrayList<CoatsResellerBulkOrders>();
                                                            material_list.add(bulkOrderHeader);
                                                            Bundle result = new Bundle();
                                                            result.putString("ACTIVITY_FROM", "scan_form");
                                                            result.putString("SHIP_PARTY", shipParty);
                                                            result.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                                                            result.putString("PO_NO", po_no);
                                                            result.putString("PRINCIPAL_BUYER", principalBuy);
                                                            result.putString("customerCode", customerCode);
                                                            result.putString("customerName", user_name.getText().toString());
                                                            result.putSerializable("BULK_ORDER_HEADER", material_list);
                                                            startActivity(new Intent(getActivity(),
                                                                    CameraActivity.class).putExtras(result));
                                                            getActivity().finish();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                                    // Cancel only closes the dialog; the user can edit
                                                    // the number and press again.
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        manualEntry.setClickable(true);
                                                        dialog.dismiss();

                                                    }
                                                })
                                                .show();
                                    }

                                } else {
                                    // Neither an existing nor an in-progress order uses this
                                    // number, so navigation goes ahead with no prompt.
                                    if (button.equals("manual_entry")) {

                                        bulkOrderHeader.setPo_number(po_no);
                                        String createdDate = Utility.getTodayDateForOrderFormat();
                                        bulkOrderHeader.setCreated(createdDate);
                                        bulkOrderHeader.setUpdated(createdDate);
                                        ArrayList<CoatsResellerBulkOrders> material_list = new ArrayList<CoatsResellerBulkOrders>();
                                        material_list.add(bulkOrderHeader);
                                        Bundle result = new Bundle();
                                        result.putString("ACTIVITY_FROM", "manual_entry");
                                        result.putString("SHIP_PARTY", shipParty);
                                        result.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                                        result.putString("PO_NO", po_no);
                                        result.putSerializable("BULK_ORDER_HEADER", material_list);
                                        result.putString("PRINCIPAL_BUYER", principalBuy);
                                        result.putString("order_type", String

                                                .valueOf(getString(R.string.order_form)));
                                        result.putParcelableArrayList("material_list", null);
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        OrderFormFragmentNew fragOrderForm = new OrderFormFragmentNew();
                                        fragOrderForm.setArguments(result);
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                        transaction.replace(R.id.activity_frame, fragOrderForm, "order_form").addToBackStack("order_form").commit();
                                        manualEntry.setClickable(true);
                                    } else if (button.equals("scan_form")) {

                                        bulkOrderHeader.setPo_number(po_no);
                                        String createdDate = Utility.getTodayDateForOrderFormat();
                                        bulkOrderHeader.setCreated(createdDate);
                                        ArrayList<CoatsResellerBulkOrders> material_list = new ArrayList<CoatsResellerBulkOrders>();
                                        material_list.add(bulkOrderHeader);
                                        Bundle result = new Bundle();
                                        result.putString("ACTIVITY_FROM", "scan_form");
                                        result.putString("SHIP_PARTY", shipParty);
                                        result.putString("SHIP_PARTY_ADDRESS", shipPartyAddress);
                                        result.putString("PO_NO", po_no);
                                        result.putString("PRINCIPAL_BUYER", principalBuy);
                                        result.putString("customerCode", customerCode);
                                        result.putString("customerName", user_name.getText().toString());
                                        result.putSerializable("BULK_ORDER_HEADER", material_list);
                                        startActivity(new Intent(getActivity(),
                                                CameraActivity.class).putExtras(result));
                                        getActivity().finish();

                                    }
                                }
                            }
                        }
                    });

                }catch (Exception e) {
                    // If either check throws, the error is logged and the progress dialog is
                    // hidden on the UI thread. No message is shown and no screen opens.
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
        });


    }

}
