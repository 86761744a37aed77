/*
 * Drives the sales dashboard screen. It binds local offline sync tables and a customer picker,
 * then fills panels for the selected customer's most recent order, the newest matching offer, and
 * the outstanding and overdue invoice amounts. The selected customer is kept in
 * UserSharedPreference and in the shared SDConstants.results list, and every loader reads the
 * customer id back from preferences, so the preference writes must happen before a load starts.
 * When online, updateBulkOrder pulls orders, order lines, device details and invoices into the
 * local store, then calls loadLastOrder and getInvoiceRealTimeData; offline, getLastOrder renders
 * from local data alone.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsSalesOrgs;
import com.prirarix.reseller.azure.models.CoatsSapCCinvoices;
import com.prirarix.reseller.azure.models.CoatsUsers;
import com.prirarix.reseller.azure.models.CoatsUsersSalesOrgs;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.DashboardFragment;
import com.prirarix.reseller.fragments.OffersFragment;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.SearchableSpinner;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.CoatsResellerInvoicesView;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.sales_dashboard.helpers.SDConstants;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * Holds view references and sync-table handles that are set up in onCreateView. Background tasks
 * below write the shared fields bulkOrdersHeader, isLastOrderEmpty and progressDialog. They hand
 * every view change back to the main thread through the hosting activity's runOnUiThread.
 */
public class SD_DashboardFragment extends Fragment {

    /**
     * Cached so that getOrderlines can reach the activity's strings, fragment manager and UI
     * thread from its worker without calling getActivity again.
     */
    private Activity activity;
    public TextView creation_date_txt, net_value_txt, po_number_txt, ecom_order_no, order_status_value;
    public TextView dash_offer_title, dash_offer_desc;
    private ImageView dash_offer_image;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private LinearLayout dash_offer_view_ll;
    public TextView invoice_last_updated;
    /**
     * Newest order shown in the last-order panel. The order-details click reads it, and it holds a
     * rendered order only while isLastOrderEmpty is true.
     */
    CoatsResellerBulkOrders bulkOrdersHeader;
    /**
     * Despite the name, this is set to true only after a last order has been rendered into
     * bulkOrdersHeader, and to false when there is none. The order-details click opens the detail
     * screen only when it is true.
     */
    private boolean isLastOrderEmpty = false;
    private ArrayList<CoatsResellerBulkOrders> orderArrayList;
    TextView outstanding_amount_value, outstanding_overdue__view;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> CoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> CoatsBulkOrderLines;
    private MobileServiceSyncTable<CoatsSalesOrgs> CoatsSalesOrgs;
    private MobileServiceSyncTable<CoatsUsersSalesOrgs> mCoatsUsersSalesOrgs;
    private MobileServiceSyncTable<CoatsUsers> mCoatsUsersSync;
    private MobileServiceSyncTable<coats_customers> mcoats_customers;
    private MobileServiceSyncTable<Offers> mOffers;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mCCinvoices;
    MobileServiceClient mClient;
    /**
     * Shared by getLastOrder and updateBulkOrder. getLastOrder builds a dialog only while this is
     * still null, while updateBulkOrder always replaces it with a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so one map is shared by every instance of this fragment and outlives view
     * recreation.
     */
    public static HashMap<String, String> shipPartyList = new HashMap<String, String>();
    Date dayAfterDate, tomDate;
    SearchableSpinner customer_spinner;
    LinearLayout customer_LL;
    /**
     * getLastOrder uses this handler to schedule its 45-second timeout. The runnable it posts is
     * the task's own field r, which shadows the fragment-level r declared next.
     */
    Handler handler = new Handler();
    Runnable r;
    String userType;
    private String overDueAmount;
    /**
     * These amounts and curr are read by checkPaymentDueDate to build its warning text. A value of
     * 0.0 means no amount is due for that day in that method's branches.
     */
    double due_today = 0.0, due_tomorrow = 0.0, due_day_after = 0.0;

    String curr = "";
    private static String paymentDueDate;

    public SD_DashboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh layout is inflated on every view creation, and all view fields below are rebound
        // to it, so references from an earlier view are replaced.
        activity = getActivity();
        final View dashLayout = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        // Each getSyncTable call binds a local offline table by its server table name. read on
        // these handles queries the device store, while pull fetches matching server rows into
        // that store.
        mClient = AzureServiceClient.getClient(getActivity());
        CoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        CoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mCoatsUsersSalesOrgs = mClient.getSyncTable("coats_users_sales_orgs", CoatsUsersSalesOrgs.class);
        mCoatsUsersSync = mClient.getSyncTable("coats_users", CoatsUsers.class);
        mcoats_customers = mClient.getSyncTable("coats_customers", coats_customers.class);
        mOffers = mClient.getSyncTable("offer", Offers.class);
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        CoatsSalesOrgs = mClient.getSyncTable("coats_sales_orgs", CoatsSalesOrgs.class);

        mCCinvoices = mClient.getSyncTable("coats_reseller_invoices", CoatsSapCCinvoices.class);
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);

        outstanding_amount_value = (TextView) dashLayout.findViewById(R.id.outstanding_amount_value);
        outstanding_overdue__view = (TextView) dashLayout.findViewById(R.id.overdue_amount_value);
        invoice_last_updated = (TextView) dashLayout.findViewById(R.id.invoice_last_updated);
        UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
        userType = userSharedPreference.getUserType();
        customer_spinner = (SearchableSpinner) dashLayout.findViewById(R.id.customer_spinner);
        customer_LL = (LinearLayout) dashLayout.findViewById(R.id.customer_LL);
        customer_LL.setVisibility(View.VISIBLE);

        try {
            // A null query reads every customer row from the local store, blocking until the
            // future completes. The result is published in the static SDConstants.results. The
            // spinner adapter, getSelectedCustomer and redirectToPlaceOrder all index it by
            // position, so spinner positions and list indices stay aligned. If the read fails,
            // results keeps whatever it held before.
            SDConstants.results = mcoats_customers.read(null).get();

            ArrayAdapter<coats_customers> dataAdapter = new ArrayAdapter<coats_customers>(getActivity(),
                    android.R.layout.simple_spinner_item, SDConstants.results);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            customer_spinner.setAdapter(dataAdapter);


        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Android delivers onItemSelected on the first layout pass and after setSelection as well.
        // The customer-code comparison inside is what keeps a selection of the customer already
        // stored from blanking the panels and fetching again.
        customer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("Invoice Customer ID", "" + position);
                // The spinner position is used directly as an index into SDConstants.results,
                // which is valid because the adapter was built on that same list.
                coats_customers c_code = SDConstants.results.get(position);
                if (!new UserSharedPreference(getContext()).getCustomerCode().contentEquals(c_code.getCustomer_code())) {
                    String plant_id = c_code.getDelivery_plant_id();
                    String sales_org_id = c_code.getSales_org_id();
                    String customer_id = c_code.getCustomer_code();
                    // These four preference writes must come before the load below.
                    // updateBulkOrder, getLastOrder and the invoice query all read the customer id
                    // back from preferences instead of taking it as an argument. getId is parsed
                    // as an int, so a non-numeric id throws NumberFormatException before any
                    // write.
                    new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(c_code.getId()));
                    new UserSharedPreference(getContext()).setPlantId(plant_id);
                    new UserSharedPreference(getContext()).setSalesOrgId(sales_org_id);
                    new UserSharedPreference(getContext()).setCustomerCode(customer_id);

                    // Panels are blanked first, so the previous customer's order, offer and
                    // amounts are not left on screen while the new customer's data loads.
                    creation_date_txt.setText("--");
                    po_number_txt.setText("--");
                    net_value_txt.setText("--");
                    ecom_order_no.setText("--");
                    order_status_value.setText("");
                    // The offer panel stays hidden for user type "1" and is shown for every other
                    // type. The same expression recurs wherever the offer panel is reset.
                    dash_offer_view_ll.setVisibility(userType.contentEquals("1") ? View.GONE : View.VISIBLE);
                    dash_offer_title.setText("");
                    dash_offer_desc.setText("");
                    dash_offer_image.setImageResource(R.drawable.noti);
                    outstanding_amount_value.setText("INR 0");
                    outstanding_overdue__view.setText("INR 0");
                    invoice_last_updated.setText("");
                    Log.i("Invoice Customer ID", "" + position);
                    // Online, updateBulkOrder pulls fresh server data and then renders. Offline,
                    // getLastOrder renders only what is already in the local store.
                    if (Utility.isInternetconnected(getActivity())) {
                        updateBulkOrder();
                    } else {
                        getLastOrder();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These lookups run after the listener is attached but before setSelection is called
        // below. The views the listener writes are therefore bound by the time setSelection or the
        // first layout pass fires it.
        creation_date_txt = (TextView) dashLayout.findViewById(R.id.last_order_date_value);
        ecom_order_no = (TextView) dashLayout.findViewById(R.id.ecom_order_no_val);
        po_number_txt = (TextView) dashLayout.findViewById(R.id.po_no_value);
        net_value_txt = (TextView) dashLayout.findViewById(R.id.net_value_value);
        order_status_value = (TextView) dashLayout.findViewById(R.id.order_status_value);
        dash_offer_view_ll = (LinearLayout) dashLayout.findViewById(R.id.dash_offer_view);
        dash_offer_title = (TextView) dashLayout.findViewById(R.id.dash_offer_title);
        dash_offer_desc = (TextView) dashLayout.findViewById(R.id.dash_offer_desc);
        invoice_last_updated = (TextView) dashLayout.findViewById(R.id.invoice_last_updated);
        dash_offer_image = (ImageView) dashLayout.findViewById(R.id.dash_offers_image);

        // Starts hidden until a loader or a panel reset decides visibility from the user type.
        dash_offer_view_ll.setVisibility(View.GONE);
        // Replaces the dashboard without adding to the back stack, so Back from the offers screen
        // does not return here. Tracking is recorded after the commit.
        dash_offer_view_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OffersFragment offersFragment = new OffersFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_frame, offersFragment)
                        .commit();

                Utility.addScreenTracking("Offers from dashboard", getActivity(), false);
                Utility.addEventTracking("Offers", "From dashboard", getActivity());

            }
        });


        // Unlike the offers click, this adds the transaction to the back stack under
        // "invoice_fragment", so Back returns from invoice history to the dashboard.
        dashLayout.findViewById(R.id.amount_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SD_InvoicesFragment invoiceFragment = new SD_InvoicesFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack("invoice_fragment");
                transaction.replace(R.id.activity_frame, invoiceFragment).commit();

                Utility.addScreenTracking("Invoice history from dashboard", getActivity(), false);
                Utility.addEventTracking("Invoice history", "From dashboard", getActivity());
            }
        });


        // Goes straight to ordering only when Utility.checkAvailableSpace reports enough room.
        // Otherwise the memory dialog lets the user proceed anyway or leave.
        dashLayout.findViewById(R.id.place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.checkAvailableSpace(getActivity())) {
                    redirectToPlaceOrder();
                } else {
                    showMemoryWarning();
                }
            }
        });

        LinearLayout all_orders_view = (LinearLayout) dashLayout.findViewById(R.id.all_orders_view);
        all_orders_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is set before the transaction, and drawer item index 2 is checked so
                // the navigation menu highlights order history. That index depends on the drawer
                // menu's item order.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.order_history);

                SD_OrderHistoryFragment SD_orderHistoryFragment = new SD_OrderHistoryFragment();

                fragmentManager.beginTransaction()
                        .replace(R.id.activity_frame, SD_orderHistoryFragment).addToBackStack("order_history")
                        .commit();
                DrawerActivity.navigationView.getMenu().getItem(2).setChecked(true);

                Utility.addScreenTracking("Order history from dashboard", getActivity(), false);
                Utility.addEventTracking("Order history", "From dashboard", getActivity());


            }
        });
        TextView order_details = (TextView) dashLayout.findViewById(R.id.order_details);
        order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true flag means bulkOrdersHeader holds a rendered order, whose id
                // getOrderlines needs for its line query.
                if (isLastOrderEmpty) {
                    getOrderlines(bulkOrdersHeader);
                } else {
                    new CustomToast(getActivity()).showToast("No Order Available!");
                }

            }
        });


        // On first use with no stored customer, this defaults to the first entry of
        // SDConstants.results, which must therefore be non-empty, and starts a full fetch without
        // checking connectivity. Because it stores a customer code, the next block normally runs
        // as well. A fresh start can therefore issue both updateBulkOrder and the loadLastOrder
        // plus getInvoiceRealTimeData pair.
        if (new UserSharedPreference(getContext()).getCustomerCode().length() == 0) {
            coats_customers c_code = SDConstants.results.get(0);
            new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(c_code.getId()));
            new UserSharedPreference(getContext()).setPlantId(c_code.getDelivery_plant_id());
            new UserSharedPreference(getContext()).setSalesOrgId(c_code.getSales_org_id());
            new UserSharedPreference(getContext()).setCustomerCode(c_code.getCustomer_code());

            creation_date_txt.setText("--");
            po_number_txt.setText("--");
            net_value_txt.setText("--");
            ecom_order_no.setText("--");
            order_status_value.setText("");
            dash_offer_view_ll.setVisibility(userType.contentEquals("1") ? View.GONE : View.VISIBLE);
            dash_offer_title.setText("");
            dash_offer_desc.setText("");
            dash_offer_image.setImageResource(R.drawable.noti);
            updateBulkOrder();
        }


        if (new UserSharedPreference(getContext()).getCustomerCode().length() > 0) {
            int std_codePosition = new UserSharedPreference(getContext()).getCustomerId();


            //adding code to persist dropdown selection
            int selectedCustomer = getSelectedCustomer(new UserSharedPreference(getContext()).getCustomerCode());
            // getSelectedCustomer returns 0 both for a match on the first entry and for no match.
            // Either way the first customer is written back: for a match this rewrites the same
            // values, and for a stale stored code that no longer appears in the list, it moves the
            // stored customer to the first entry.
            if (selectedCustomer == 0) {
                coats_customers c_code = SDConstants.results.get(0);
                new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(c_code.getId()));
                new UserSharedPreference(getContext()).setPlantId(c_code.getDelivery_plant_id());
                new UserSharedPreference(getContext()).setSalesOrgId(c_code.getSales_org_id());
                new UserSharedPreference(getContext()).setCustomerCode(c_code.getCustomer_code());
            }
            // Moves the spinner onto the stored customer. Because the listener compares codes,
            // this selection by itself does not trigger a refetch.
            customer_spinner.setSelection(selectedCustomer);
            if (Utility.isInternetconnected(getActivity())) {
                creation_date_txt.setText("--");
                po_number_txt.setText("--");
                net_value_txt.setText("--");
                ecom_order_no.setText("--");
                order_status_value.setText("");
                dash_offer_view_ll.setVisibility(userType.contentEquals("1") ? View.GONE : View.VISIBLE);
                dash_offer_title.setText("");
                dash_offer_desc.setText("");
                dash_offer_image.setImageResource(R.drawable.noti);

                // This block is reached only with a non-empty code, so it refetches only when the
                // fallback above stored a customer whose code is empty. Otherwise the order panel
                // loads from the local store, and the invoice view is queried live.
                if (new UserSharedPreference(getContext()).getCustomerCode().contentEquals("")) {
                    updateBulkOrder();
                } else {
                    loadLastOrder();
                    getInvoiceRealTimeData();
                }

            } else {
                getLastOrder();
            }
        }

        return dashLayout;
    }

    /**
     * Scans SDConstants.results comparing customer codes and returns the position of the first
     * entry whose code matches, or 0 when none does. The code argument must be non-null because
     * contentEquals is called on it.
     */
    private int getSelectedCustomer(String code) {
        for (coats_customers c_code : SDConstants.results) {
            if (code.contentEquals(c_code.getCustomer_code())) {
                return SDConstants.results.indexOf(c_code);
            }
        }
        return 0;
    }


    /**
     * Re-applies the dashboard title on every resume, since other screens swapped into the same
     * frame, such as order history, set their own titles.
     */
    @Override
    public void onResume() {
        super.onResume();
        CustomActionBar.initActionBar(getResources().getString(R.string.my_dashboard), 18);
    }



    /**
     * Builds the payment-due warning from the due-tomorrow and due-day-after strings that
     * updateBulkOrder saves in preferences. The dialog appears only when at least one amount is
     * present and a currency is stored.
     */
    private void checkPaymentDue_new() {
        String due_tomorrow = new UserSharedPreference(getActivity()).getDueTomorrow();
        String due_day_after = new UserSharedPreference(getActivity()).getDueAfter();
        // An empty string or a value that parses to 0 counts as nothing due, and null marks that
        // day as absent for the branches below.
        if (due_tomorrow.length() == 0 || Integer.parseInt(due_tomorrow) == 0) {
            due_tomorrow = null;
        }

        if (due_day_after.length() == 0 || Integer.parseInt(due_day_after) == 0) {
            due_day_after = null;
        }


        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today_nodate = null, tommorow_date = null, due_day_after_date = null;
        try {
            // The "##.00" pattern always prints two decimals and omits a leading zero below one:
            // 1234.5 formats as 1234.50, and 0.5 as .50.
            DecimalFormat toFixedTwo = new DecimalFormat("##.00");
            // Formatting now and parsing it back with the day-month-year pattern yields midnight
            // of today. Tomorrow and the day after are then formatted by adding 1 and 2 calendar
            // days to that value.
            today_nodate = dateFormat.format(new Date());
            Date yesterday = dateFormat.parse(today_nodate);
            today_nodate = dateFormat.format(yesterday);
            Calendar now = Calendar.getInstance();
            now.setTime(dateFormat.parse(today_nodate));
            now.add(Calendar.DATE, 1);
            tommorow_date = dateFormat.format(now.getTime());

            Calendar now_b = Calendar.getInstance();
            now_b.setTime(dateFormat.parse(today_nodate));
            now_b.add(Calendar.DATE, 2);  // for ex. +2 day
            due_day_after_date = dateFormat.format(now_b.getTime());

            if ((due_tomorrow != null || due_day_after != null) &&
                    new UserSharedPreference(getActivity()).getCurrency() != null) {
                String curr = new UserSharedPreference(getActivity()).getCurrency();
                String warning_message;

                // The first two branches cover exactly one present amount. The final branch covers
                // both present, because the enclosing condition already rules out both being null.
                if (due_tomorrow != null && due_day_after == null) {
                    warning_message = "Invoice amount of " + curr + " " + toFixedTwo.format(Double.parseDouble(due_tomorrow))
                            + "  are falling due tomorrow " + tommorow_date + ".";
                } else if (due_day_after != null && due_tomorrow == null) {
                    warning_message = "Invoice amount of " + curr + " " + toFixedTwo.format(Double.parseDouble(due_day_after))
                            + " are falling due day after " + due_day_after_date + ".";
                } else {
                    warning_message = "Invoice amount of " + curr + " " + toFixedTwo.format(Double.parseDouble(due_tomorrow))
                            + "  are falling due tomorrow " + tommorow_date + "."
                            + "Invoice amount of " + curr + " " + toFixedTwo.format(Double.parseDouble(due_day_after))
                            + " are falling due day after " + due_day_after_date + ".";
                }

                // The single button does nothing, and setCancelable(false) blocks Back and outside
                // taps, so the user must press it to close the warning.
                new AlertDialog.Builder(getActivity())
                        .setTitle(Html.fromHtml("<font color='#f44336' > Payment getting Due </font>"))
                        .setMessage(warning_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .show();

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Renders the last order and the top offer from the local store only. Reads block with get,
     * and view updates are posted through runOnUiThread, which runs at once when already on the
     * main thread, as it is from onCreateView and onPostExecute. An exception before the post is
     * printed and leaves the panels as they were.
     */
    private void loadLastOrder() {
        try {
            // getLastBulkOrder returns null when the read failed; that counts as no last order.
            List<CoatsResellerBulkOrders> bl = getLastBulkOrder();
            if (bl == null) bl = new ArrayList<>();
            Log.i("Bulk order ", "" + bl.size());
            final ArrayList<CoatsResellerBulkOrders> orderList = new ArrayList<>();
            for (CoatsResellerBulkOrders bulkOrders : bl) {
                orderList.add(bulkOrders);
            }

            // The pattern quotes the T and Z letters, so they are matched literally. Setting UTC
            // makes the parsed text a UTC instant instead of a device-local time.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));


            // Keeps offers whose end date is today or later, whose start date is on or before
            // today, and whose state is true, ordered by descending id. Index 0 of the result is
            // therefore the highest-id offer running today. If the day string does not fit sdf2's
            // pattern, parse throws and the outer catch skips all rendering.
            Query query = QueryOperations.field("end_date").ge(Utility.getTodayDateForOrderFormat())
                    .and().field("start_date").le(sdf2.parse(Utility.getTodayDateForOrderFormat())).and()
                    .field("state").eq(QueryOperations.val(true)).orderBy("id", QueryOrder.Descending);
            final List<Offers> offersList = mOffers.read(query).get();

            if (new UserSharedPreference(getActivity()).getUserType()
                    .contentEquals(Constant.USER_TYPE_MULTISOLD + "")) {
                // Indices are gathered first and removed from the end. For example, removing
                // indices 1 and 3 from five offers by taking 3 first and then 1 leaves the
                // original 0, 2 and 4. Removing 1 first would shift the old 3 down to 2.
                List<Integer> remove = new ArrayList<Integer>();
                for (int i = 0; i < offersList.size(); i++) {
                    Offers offer = offersList.get(i);
                    if (!isOfferApplicable(offer)) {
                        remove.add(i);
                    }
                }
                // remove from the end so the remaining indices stay valid
                for (int i = remove.size() - 1; i >= 0; i--) {
                    // The cast selects List.remove(int), which removes by position, instead of
                    // remove(Object), which would search for an Integer element.
                    offersList.remove((int) remove.get(i));
                }
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // orderList is always a fresh list here. An empty result, including a failed
                    // read turned into an empty list, goes to the inner else and clears the flag.
                    if (orderList != null) {
                        if (!orderList.isEmpty() && orderList.size() > 0) {
                            bulkOrdersHeader = orderList.get(0);
                            // The created timestamp is converted through Utility into the time
                            // zone stored in preferences before display.
                            creation_date_txt.setText(Utility.getConvertedDateTimeZone(bulkOrdersHeader.getCreated(),
                                    new UserSharedPreference(activity).getTimeZone()));

                            po_number_txt.setText(bulkOrdersHeader.getPo_number());

                            String net_value = bulkOrdersHeader.getNet_value();
                            // "INR" is the fallback label when the order carries no currency, and
                            // an empty net value shows as 0. For example, a null currency with net
                            // value "250" shows "INR 250". net_value must not be null, because
                            // isEmpty is called on it.
                            String currency = "INR";

                            if (bulkOrdersHeader.getCurrency() != null) {
                                currency = bulkOrdersHeader.getCurrency();
                            }
                            if (net_value.isEmpty()) {
                                net_value_txt.setText(currency + " 0");
                            } else {
                                net_value_txt.setText(currency + " " + net_value);
                            }

                            try {
                                // An order number of 0 shows as "--". A non-numeric number clears
                                // both the order number and the status. Any other failure, such as
                                // a status id outside Constants.STATUS, clears only the order
                                // number just written and leaves the status text as it was.
                                int order_num = Integer.parseInt(bulkOrdersHeader.getOrder_no());
                                if (order_num == 0) {
                                    ecom_order_no.setText("--");
                                } else {
                                    ecom_order_no.setText("" + order_num);
                                }

                                order_status_value.setText(" " + Constants.STATUS[bulkOrdersHeader.getStatus_id()]);

                            } catch (NumberFormatException nfe) {
                                ecom_order_no.setText("");
                                order_status_value.setText("");
                            } catch (Exception e) {
                                ecom_order_no.setText("");
                            }
                            // Marks the order panel as populated, which enables the order-details
                            // click.
                            isLastOrderEmpty = true;
                        } else {
                            creation_date_txt.setText("--");
                            po_number_txt.setText("--");
                            net_value_txt.setText("--");
                            ecom_order_no.setText("--");
                            order_status_value.setText("");
                            Log.i("Order last ", "Empty......!");
                            isLastOrderEmpty = false;
                        }
                    } else {
                        creation_date_txt.setText("--");
                        po_number_txt.setText("--");
                        net_value_txt.setText("--");
                        ecom_order_no.setText("--");
                        order_status_value.setText("");
                        Log.i("Order last ", "Empty......!");
                        isLastOrderEmpty = false;
                    }

                    // This applies the same visibility rule as the resets. Title and description
                    // are filled even for type "1" users whose panel is hidden. When the offer has
                    // an image name, Picasso loads it into the panel and falls back to the noti
                    // drawable on error; with no name, the image set by the last reset stays.
                    if (offersList.size() > 0) {
                        Offers offers = offersList.get(0);
                        dash_offer_view_ll.setVisibility(userType.contentEquals("1") ? View.GONE : View.VISIBLE);
                        dash_offer_title.setText(offers.getName());
                        dash_offer_desc.setText(Utility.fromHtml(offers.getDescription()));
                        Log.i("Offers", "Offers Updated");
                        if (offers.getImage() != null && !offers.getImage().isEmpty()) {
                            Picasso.with(getContext())
                                    .load("https://images.example/images/" + offers.getImage())
                                    .error(ContextCompat.getDrawable(getActivity(), R.drawable.noti))
                                    .into(dash_offer_image);
                        }
                    } else {
                        dash_offer_view_ll.setVisibility(userType.contentEquals("1") ? View.GONE : View.VISIBLE);
                        dash_offer_title.setText("No Offers");
                        dash_offer_desc.setText("");
                        Log.i("Offers", "No Offers Available");
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline counterpart of loadLastOrder, run as an AsyncTask with a progress dialog and a
     * 45-second timeout. Local reads run in doInBackground and rendering is posted to the main
     * thread. It differs from loadLastOrder by leaving the offer panel untouched for user type
     * "1".
     */
    private void getLastOrder() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A dialog is created and shown only while the field is still null. Once any
                // earlier call has set it, this task shows no dialog and later just dismisses the
                // existing one.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(getContext());
                    progressDialog.setMessage("dash Loading..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // The delay is 45 * 1000 = 45000 ms. r is the task's own field, declared below.
                // Field initializers run when the task object is constructed, so r is already set
                // when onPreExecute posts it.
                handler.postDelayed(r, 45 * 1000);
            }

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // cancel(true) may interrupt the worker, making its blocking get calls throw
                    // into the catch below. After cancellation AsyncTask calls onCancelled instead
                    // of onPostExecute, so the dialog is dismissed there.
                    cancel(true);
                }
            };

            @Override
            protected void onCancelled() {
                progressDialog.dismiss();
                super.onCancelled();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    List<CoatsResellerBulkOrders> bl = getLastBulkOrder();
                    if (bl == null) bl = new ArrayList<>();
                    Log.i("Bulk order ", "" + bl.size());
                    final ArrayList<CoatsResellerBulkOrders> orderList = new ArrayList<>();
                    for (CoatsResellerBulkOrders bulkOrders : bl) {
                        orderList.add(bulkOrders);
                    }

                    // Same UTC pattern and offer query as in loadLastOrder, so both paths pick the
                    // same top offer for a given day.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Query query = QueryOperations.field("end_date").ge(Utility.getTodayDateForOrderFormat())
                            .and().field("start_date").le(sdf2.parse(Utility.getTodayDateForOrderFormat())).and()
                            .field("state").eq(QueryOperations.val(true)).orderBy("id", QueryOrder.Descending);

                    final List<Offers> offersList = mOffers.read(query).get();

                    if (new UserSharedPreference(getActivity()).getUserType()
                            .contentEquals(Constant.USER_TYPE_MULTISOLD + "")) {
                        List<Integer> remove = new ArrayList<Integer>();
                        for (int i = 0; i < offersList.size(); i++) {
                            Offers offer = offersList.get(i);
                            if (!isOfferApplicable(offer)) {
                                remove.add(i);
                            }
                        }
                        // remove from the end so the remaining indices stay valid
                        for (int i = remove.size() - 1; i >= 0; i--) {
                            offersList.remove((int) remove.get(i));
                        }
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (orderList != null) {
                                if (!orderList.isEmpty() && orderList.size() > 0) {
                                    bulkOrdersHeader = orderList.get(0);
                                    creation_date_txt.setText(Utility.getConvertedDateTimeZone(bulkOrdersHeader.getCreated(),
                                            new UserSharedPreference(activity).getTimeZone()));

                                    po_number_txt.setText(bulkOrdersHeader.getPo_number());

                                    String net_value = bulkOrdersHeader.getNet_value();
                                    String currency = "INR";

                                    if (bulkOrdersHeader.getCurrency() != null) {
                                        currency = bulkOrdersHeader.getCurrency();
                                    }
                                    if (net_value.isEmpty()) {
                                        net_value_txt.setText(currency + " 0");
                                    } else {
                                        net_value_txt.setText(currency + " " + net_value);
                                    }

                                    try {
                                        int order_num = Integer.parseInt(bulkOrdersHeader.getOrder_no());
                                        if (order_num == 0) {
                                            ecom_order_no.setText("--");
                                        } else {
                                            ecom_order_no.setText("" + order_num);
                                        }

                                        order_status_value.setText(" " + Constants.STATUS[bulkOrdersHeader.getStatus_id()]);

                                    } catch (NumberFormatException nfe) {
                                        ecom_order_no.setText("");
                                        order_status_value.setText("");
                                    } catch (Exception e) {
                                        ecom_order_no.setText("");
                                    }
                                    isLastOrderEmpty = true;
                                } else {
                                    creation_date_txt.setText("--");
                                    po_number_txt.setText("--");
                                    net_value_txt.setText("--");
                                    ecom_order_no.setText("--");
                                    order_status_value.setText("");
                                    Log.i("Order last ", "Empty......!");
                                    isLastOrderEmpty = false;
                                }
                            } else {
                                creation_date_txt.setText("--");
                                po_number_txt.setText("--");
                                net_value_txt.setText("--");
                                ecom_order_no.setText("--");
                                order_status_value.setText("");
                                Log.i("Order last ", "Empty......!");
                                isLastOrderEmpty = false;
                            }

                            // For user type "1" the whole offer panel is left as it was, including
                            // its visibility and text.
                            if (!userType.contentEquals("1")) {
                                if (offersList.size() > 0) {
                                    Offers offers = offersList.get(0);
                                    dash_offer_view_ll.setVisibility(View.VISIBLE);
                                    dash_offer_title.setText(offers.getName());
                                    dash_offer_desc.setText(Utility.fromHtml(offers.getDescription()));
                                    Log.i("Offers", "Offers Updated");
                                    if (offers.getImage() != null && !offers.getImage().isEmpty()) {
                                        Picasso.with(getContext())
                                                .load("https://images.example/images/" + offers.getImage())
                                                .error(ContextCompat.getDrawable(getActivity(), R.drawable.noti))
                                                .into(dash_offer_image);
                                    }
                                } else {
                                    dash_offer_view_ll.setVisibility(View.VISIBLE);
                                    dash_offer_title.setText("No Offers");
                                    dash_offer_desc.setText("");
                                    Log.i("Offers", "No Offers Available");
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    // Any exception skips the UI post entirely. onPostExecute still runs, so the
                    // dialog is dismissed and the panels keep their reset values.
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    progressDialog.dismiss();
                    // Removing the pending timeout keeps a task that has already finished from
                    // being cancelled 45 seconds after it started.
                    handler.removeCallbacks(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With include/exclude flag 0, the offer applies only when its mapped customer count reaches
     * the user's total customer count. For example, an offer mapped to 3 customers while the user
     * has 5 is rejected, and 5 of 5 is kept. Flag 1, and any value not handled by the switch,
     * keeps the offer.
     */
    private boolean isOfferApplicable(Offers offers) {
        boolean isOfferApplicable = true;
        switch (offers.getIs_include_exclude()) {
            case 0:
                int offerCustomerCount = Utility.getOfferCustomerCount(getActivity(), offers.getId());
                int customerCount = Utility.getCustomerCount(getActivity());
                if (offerCustomerCount < customerCount) {
                    isOfferApplicable = false;
                }
                break;
            case 1:
                isOfferApplicable = true;
                break;
        }
        return isOfferApplicable;
    }

    /**
     * Standalone offer loader. It reads offers ending today or later with no start-date, state or
     * ordering filter, and shows the last element of the result. The views are written only while
     * the dashboard is still the fragment in activity_frame.
     */
    private void getOfferData() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            private boolean isOfferAvailable = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    Query offerquery = QueryOperations.field("end_date").ge(Utility.getTodayDateForOrderFormat());
                    List<Offers> offers = mOffers.read(offerquery).get();

                    if (offers.size() > 0) {
                        isOfferAvailable = true;

                        // Without an orderBy, which element comes last depends on the order the
                        // local store returns rows in.
                        final Offers offerObj = offers.get(offers.size() - 1);

                        // Skips the UI update when another fragment has replaced the dashboard in
                        // activity_frame by the time the read completes.
                        Fragment currentFragment = getActivity().getSupportFragmentManager()
                                .findFragmentById(R.id.activity_frame);

                        if (currentFragment instanceof SD_DashboardFragment) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    dash_offer_title.setText(offerObj.getName());
                                    dash_offer_desc.setText(Utility.fromHtml(offerObj.getDescription()));
                                    if (offerObj.getImage() != null && !offerObj.getImage().isEmpty()) {
                                        Picasso.with(getActivity())
                                                .load("https://images.example/images/" + offerObj.getImage())
                                                .error(ContextCompat.getDrawable(getActivity(), R.drawable.noti))
                                                .into(dash_offer_image);
                                    }
                                    Log.i("Offers", "Offers Updated");
                                }
                            });

                        }

                    } else {
                        isOfferAvailable = false;
                    }


                } catch (Exception e) {
                    Log.d("bis", "Offer Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        });
    }

    /**
     * Shows the same payment-due dialog as checkPaymentDue_new, but from the fragment fields
     * due_tomorrow, due_day_after and curr, where 0.0 means absent. There is no presence check
     * before the dialog, so it always appears. When both amounts are 0.0, the final branch runs
     * and reports both.
     */
    private void checkPaymentDueDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today_nodate = null, tommorow_date = null, due_day_after_date = null;
        try {
            today_nodate = dateFormat.format(new Date());
            Date yesterday = dateFormat.parse(today_nodate);
            today_nodate = dateFormat.format(yesterday);

            Calendar now = Calendar.getInstance();
            now.setTime(dateFormat.parse(today_nodate));
            now.add(Calendar.DATE, 1);  // for ex. +1 day
            tommorow_date = dateFormat.format(now.getTime());

            Calendar now_b = Calendar.getInstance();
            now_b.setTime(dateFormat.parse(today_nodate));
            now_b.add(Calendar.DATE, 2);  // for ex. +2 day
            due_day_after_date = dateFormat.format(now_b.getTime());

            DecimalFormat toFixedTwo = new DecimalFormat("##.00");
            String warning_message;

            // The first two branches each cover exactly one nonzero amount. Every other
            // combination falls through to the message that names both days.
            if (due_tomorrow != 0.0 && due_day_after == 0.0) {
                warning_message = "Invoice amount of " + curr + " " + toFixedTwo.format(due_tomorrow) + "  are falling due tomorrow " + tommorow_date + ".";
            } else if (due_day_after != 0.0 && due_tomorrow == 0.0) {
                warning_message = "Invoice amount of " + curr + " " + toFixedTwo.format(due_day_after) + " are falling due day after " + due_day_after_date + ".";
            } else {
                warning_message = "Invoice amount of " + curr + " " + toFixedTwo.format(due_tomorrow) + "  are falling due tomorrow " + tommorow_date + "."
                        + "Invoice amount of " + curr + " " + toFixedTwo.format(due_day_after) + " are falling due day after " + due_day_after_date + ".";
            }


            new AlertDialog.Builder(getActivity())
                    .setTitle(Html.fromHtml("<font color='#f44336' > Payment getting Due </font>"))
                    .setMessage(warning_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .show();

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Local read of the selected customer's orders with status_id greater than 1, newest created
     * first, so element 0 is the latest order. It returns null when the read is interrupted or
     * fails, and both callers turn that into an empty list.
     */
    private List<CoatsResellerBulkOrders> getLastBulkOrder() {
        List<CoatsResellerBulkOrders> OrderList = null;
        try {
            int customer_id = new UserSharedPreference(getContext()).getCustomerId();
            Query query = QueryOperations.field("status_id").gt(QueryOperations.val(1)).and()
                    .field("customer_id").eq(customer_id)
                    .orderBy("created", QueryOrder.Descending);
            // The bulk-order table handle reads only the device store, so this reflects whatever
            // the most recent pull brought in.
            OrderList = CoatsBulkOrder.read(query).get();
            Log.i("refreshLast sizes ", "" + OrderList.size());

        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return OrderList;
    }

    /**
     * Reads the given order's lines from the local store on a worker thread, packs them into a
     * Bundle for SD_OrderDetailFragment, and swaps that fragment in on the main thread. bulkOrders
     * must be non-null, since its id drives the query.
     */
    private void getOrderlines(final CoatsResellerBulkOrders bulkOrders) {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<CoatsResellerBulkOrderLines> OrderLineList = null;
                try {
                    // Matches lines whose order_id equals the header's id, so only that order's
                    // lines are returned.
                    Query query = QueryOperations.field("order_id").eq(QueryOperations.val(bulkOrders.getId()));
                    OrderLineList = CoatsBulkOrderLines.read(query).get();
                    Log.i("order Lines sizes ", "" + OrderLineList.size());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                ArrayList<CoatsResellerBulkOrders> orderArrayList = new ArrayList<>();
                ArrayList<CoatsResellerBulkOrderLines> OrderLineArrayList = new ArrayList<>();
                // A successful read takes this branch even when it finds no lines. Only a failed
                // read, which leaves the list null, takes the else, which sends no header or
                // lines, just the last-order type and the is_Dashboard flag.
                if (OrderLineList != null) {
                    Log.i("Data available", "" + OrderLineList.size());

                    for (CoatsResellerBulkOrderLines orderLines : OrderLineList) {
                        OrderLineArrayList.add(orderLines);
                    }
                    orderArrayList.add(bulkOrders);
                    final Bundle bundle = new Bundle();
                    bundle.putString("order_type", activity.getString(R.string.order_history_details));
                    // Header and lines are wrapped in ArrayLists because putSerializable needs a
                    // Serializable value, and ArrayList is one as long as its elements are.
                    bundle.putSerializable("ORDER_header", orderArrayList);
                    bundle.putSerializable("order_lines", OrderLineArrayList);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager manager = ((AppCompatActivity) activity).getSupportFragmentManager();
                            ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.order_history_details);
                            SD_OrderDetailFragment orderDetailFragment = new SD_OrderDetailFragment();
                            orderDetailFragment.setArguments(bundle);
                            FragmentTransaction transaction = manager.beginTransaction();
                            // The four animations cover entering, exiting and the reverse pair.
                            // The transaction is not added to the back stack, so Back does not
                            // return through it to the dashboard.
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right);
                            transaction.replace(R.id.activity_frame, orderDetailFragment).commit();
                        }
                    });

                } else {
                    Log.i("Data not available", "");
                    ArrayList<CoatsResellerBulkOrderLines> OrderLineArrayListd = new ArrayList<>();
                    final Bundle bundle = new Bundle();
                    bundle.putString("order_type", activity.getString(R.string.last_order));
                    bundle.putBoolean("is_Dashboard", true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager manager = ((AppCompatActivity) activity).getSupportFragmentManager();
                            ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.order_history_details);
                            SD_OrderDetailFragment orderDetailFragment = new SD_OrderDetailFragment();
                            orderDetailFragment.setArguments(bundle);
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right);
                            transaction.replace(R.id.activity_frame, orderDetailFragment).commit();
                        }
                    });
                }
                // Tracking is recorded from the worker thread after the fragment swap has been
                // posted, whichever branch ran.
                Utility.addEventTracking("Order Details", "From dashboard", getActivity());
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        });
    }

    /**
     * Pulls user-sales-org rows matching bq into the local store and waits for the pull inside the
     * task. Callers can call get on the returned task to block until it finishes. Only the
     * specific "Error while processing request." message produces a toast; other failures are
     * dropped.
     */
    private AsyncTask<Void, Void, Void> sync(final Query bq) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    mCoatsUsersSalesOrgs.pull(bq).get();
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

    /**
     * Starts the customers pull without calling get on it. The task can therefore finish before
     * the pull does, and a failure reported later through that future never reaches this catch.
     */
    private AsyncTask<Void, Void, Void> sync_mapped_customers(final Query bq) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    mcoats_customers.pull(bq);
                } catch (Exception e) {
                    if (e.getLocalizedMessage().contentEquals("Error while processing request.")) {

                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Online refresh. Every step below runs in sequence in doInBackground and blocks on its
     * future. The first exception abandons the remaining steps, but onPostExecute still renders
     * from whatever local data exists.
     */
    private void updateBulkOrder() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Always replaces the shared dialog field, so a dialog built earlier by
                // getLastOrder is no longer referenced once this runs.
                progressDialog = new CustomProgressDialog(getContext());
                progressDialog.setMessage("Fetching  order");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    orderArrayList = new ArrayList<>();
                    int customer_id = new UserSharedPreference(getContext()).getCustomerId();
                    int user_id = new UserSharedPreference(getContext()).getUserId();
                    Calendar mCal = Calendar.getInstance();
                    // Selects orders with status 2 or higher for the selected customer, updated on
                    // or after the cutoff Utility.getUTCDate builds from today's year, month and
                    // day. The month is Calendar's zero-based value, passed unchanged.
                    Query query = QueryOperations.field("status_id").ge(2).and()
                            .field("customer_id").eq(QueryOperations.val(customer_id)).and().field("updated").ge(
                                    QueryOperations.val(Utility.getUTCDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                                            mCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
                    // The second argument is the mobile-services query id for incremental sync.
                    // Keying it by customer id keeps a separate sync position for each customer.
                    CoatsBulkOrder.pull(query, new UserSharedPreference(getActivity()).getCustomerId() + "").get();

                    Query query_b = QueryOperations.field("status_id").ge(2).and()
                            .field("customer_id").eq(QueryOperations.val(customer_id)).and().field("updated").ge(
                                    QueryOperations.val(Utility.getUTCDateOneMonth(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                                            mCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
                    // Reads local orders updated on or after the cutoff built by
                    // Utility.getUTCDateOneMonth. These are the orders whose lines are pulled
                    // next.
                    List<CoatsResellerBulkOrders> OrderList_b = CoatsBulkOrder.read(query_b).get();

                    ArrayList<Query> LineQuery = new ArrayList<Query>();
                    for (CoatsResellerBulkOrders order : OrderList_b) {
                        LineQuery.add(QueryOperations.field("order_id").eq(order.getId()));
                    }
                    // Builds one order_id equality query per order. QueryHelper.getQueryList turns
                    // them into the list of queries that is pulled one at a time, so lines are
                    // fetched only for the orders just read.
                    ArrayList<Query> queryList = new QueryHelper().getQueryList(LineQuery);

                    for (Query q : queryList) {
                        CoatsBulkOrderLines.pull(q).get();
                    }

                    Calendar now = Calendar.getInstance();
                    query = QueryOperations.field("customer_id")
                            .eq(QueryOperations.val(new UserSharedPreference(getActivity()).getCustomerId()))
                            .and().field("updated_date").ge(QueryOperations.val(Utility.getUTCDateOneMonth(now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0)));
                    // Pulls device-detail rows for the customer updated on or after the one-month
                    // cutoff, using Constant.deviceDetail as the incremental-sync query id.
                    deviceDetailMobileServiceSyncTable.pull(query, Constant.deviceDetail).get();
                    // Queries the online invoice view directly, not a local sync table, and keeps
                    // only the first row for the customer via top(1).
                    List<CoatsResellerInvoicesView> lResellerInvoicesViews = mClient.getTable("coats_reseller_invoices_view",
                            CoatsResellerInvoicesView.class)
                            .where()
                            .field("customer_id")
                            .eq(QueryOperations.val(new UserSharedPreference(getActivity()).getCustomerId()))
                            .top(1)
                            .execute()
                            .get();
                    if (lResellerInvoicesViews.size() > 0) {

                        CoatsResellerInvoicesView rCoatsResellerInvoicesView = lResellerInvoicesViews.get(0);
                        DecimalFormat toFixedTwo = new DecimalFormat("##.00");
                        // Amounts are parsed as doubles and saved back with two decimals, so
                        // outstanding "1500" is saved as 1500.00. The currency is saved whenever
                        // either amount is present.
                        if (rCoatsResellerInvoicesView.getOutstanding() != null && rCoatsResellerInvoicesView.getCurrency() != null) {
                            double rOutstanding = Double.parseDouble(rCoatsResellerInvoicesView.getOutstanding());
                            String rCurrency = rCoatsResellerInvoicesView.getCurrency();
                            new UserSharedPreference(getActivity()).saveOutstandingAmount(toFixedTwo.format(rOutstanding));
                            new UserSharedPreference(getActivity()).saveCurrency(rCurrency);

                        }

                        if (rCoatsResellerInvoicesView.getOverdue() != null && rCoatsResellerInvoicesView.getCurrency() != null) {
                            double rOverdue = Double.parseDouble(rCoatsResellerInvoicesView.getOverdue());
                            String rCurrency = rCoatsResellerInvoicesView.getCurrency();
                            new UserSharedPreference(getActivity()).saveOverdueAmount(toFixedTwo.format(rOverdue));
                            new UserSharedPreference(getActivity()).saveCurrency(rCurrency);

                        }

                        Date date = new Date();
                        new UserSharedPreference(getActivity()).setInvoiceUpdatedTime(date.getTime());

                        // The due strings saved here are what checkPaymentDue_new later reads from
                        // preferences.
                        if (rCoatsResellerInvoicesView.getDue_tomorrow() != null) {
                            double rDue_tomorrow = Double.parseDouble(rCoatsResellerInvoicesView.getDue_tomorrow());
                            new UserSharedPreference(getActivity()).saveDueTomorrow(toFixedTwo.format(rDue_tomorrow));
                        }

                        if (rCoatsResellerInvoicesView.getDue_day_after_tomorrow() != null) {
                            double rDue_day_after_tomorrow = Double.parseDouble(rCoatsResellerInvoicesView.getDue_day_after_tomorrow());
                            new UserSharedPreference(getActivity()).saveDueAfter(toFixedTwo.format(rDue_day_after_tomorrow));
                        }

                    }
                    // The invoice update time is stored again outside the if, so it records this
                    // fetch even when the view returned no row.
                    Date date = new Date();
                    new UserSharedPreference(getActivity()).setInvoiceUpdatedTime(date.getTime());
                    // Pulls at most 1000 invoice rows for the customer, updated since today's
                    // cutoff and created on or after the cutoff from
                    // Utility.getUTCDateWithoutTimeSix.
                    query = QueryOperations.field("customer_id").eq(
                            QueryOperations.val(new UserSharedPreference(getActivity()).getCustomerId())).and().field("updatedat").ge(
                            QueryOperations.val(Utility.getUTCDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                                    mCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).and().field("created_date").ge(
                            QueryOperations.val(Utility.getUTCDateWithoutTimeSix(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                                    mCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0))).top(1000);
                    mCCinvoices.pull(query).get();

                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the blocking local reads inside
                // loadLastOrder run there as well.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                loadLastOrder();
                getInvoiceRealTimeData();
            }
        });
    }

    /**
     * Blocks on sync_orders via AsyncTask.get until that task finishes, then reads all of the
     * customer's orders with status 2 or higher, with no date cutoff. It returns null when
     * interrupted or when the read fails.
     */
    private List<CoatsResellerBulkOrders> refreshBulkOrder() {
        List<CoatsResellerBulkOrders> OrderList = null;
        try {

            int customer_id = new UserSharedPreference(getContext()).getCustomerId();
            int user_id = new UserSharedPreference(getContext()).getUserId();
            Calendar mCal = Calendar.getInstance();
            Query query = QueryOperations.field("status_id").ge(2).and()
                    .field("customer_id").eq(QueryOperations.val(customer_id)).and().field("updated").ge(
                            QueryOperations.val(Utility.getUTCDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                                    mCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0)));
            sync_orders(query).get();
            query = QueryOperations.field("status_id").ge(2).and()
                    .field("customer_id").eq(QueryOperations.val(customer_id));

            OrderList = CoatsBulkOrder.read(query).get();

        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return OrderList;
    }

    /**
     * Pulls the customer's orders updated since today into the local store, then pulls lines for
     * every local order with status 2 or higher, not only the last month's. It also pulls device
     * details and finally reads all local lines just to log their count.
     */
    private AsyncTask<Void, Void, Void> sync_orders(final Query bq) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Uses the same per-customer incremental-sync query id as updateBulkOrder, so
                    // both paths advance the same sync position.
                    CoatsBulkOrder.pull(bq, new UserSharedPreference(getActivity()).getCustomerId() + "").get();

                    int customer_id = new UserSharedPreference(getContext()).getCustomerId();
                    Query query_b = QueryOperations.field("status_id").ge(2).and()
                            .field("customer_id").eq(QueryOperations.val(customer_id));
                    List<CoatsResellerBulkOrders> OrderList_b = CoatsBulkOrder.read(query_b).get();

                    ArrayList<Query> LineQuery = new ArrayList<Query>();
                    for (CoatsResellerBulkOrders order : OrderList_b) {
                        LineQuery.add(QueryOperations.field("order_id").eq(order.getId()));
                    }
                    ArrayList<Query> queryList = new QueryHelper().getQueryList(LineQuery);

                    for (Query q : queryList) {
                        CoatsBulkOrderLines.pull(q).get();
                    }

                    Calendar now = Calendar.getInstance();
                    Query query = QueryOperations.field("customer_id")
                            .eq(QueryOperations.val(new UserSharedPreference(getActivity()).getCustomerId()))
                            .and().field("updated_date").ge(QueryOperations.val(Utility.getUTCDateOneMonth(now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0)));
                    deviceDetailMobileServiceSyncTable.pull(query, Constant.deviceDetail).get();

                    List<CoatsResellerBulkOrderLines> OrderLineList = CoatsBulkOrderLines.read(null).get();
                    Log.i("refreshBulkOrder sizes ", "" + OrderLineList.size());

                } catch (Exception e) {
                    // The toast is posted to the main thread, and only for the exact "Error while
                    // processing request." message. Other exceptions end the task silently.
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
     * Runs sync with the customer query and waits for it, then reads local ship-to parties
     * matching the same customer id. It returns null if either step is interrupted or fails.
     */
    private List<ShipToParties> getShiptoPartyList() {
        List<ShipToParties> list = null;
        try {
            int customer_id = new UserSharedPreference(getContext()).getCustomerId();
            Query query = QueryOperations.field("customer_id").eq(QueryOperations.val(customer_id));
            sync(query).get();
            list = mCoatsShipToPartySync.read(query).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Local reads only. Lines for the given orders are fetched through QueryHelper's query list
     * and concatenated. order_list must be non-null. If a read fails partway, the returned list
     * holds the lines gathered so far.
     */
    private List<CoatsResellerBulkOrderLines> refreshBulkOrderLines(List<CoatsResellerBulkOrders> order_list) {
        List<CoatsResellerBulkOrderLines> orderLine_list = null;

        try {
            ArrayList<Query> LineQuery = new ArrayList<Query>();
            for (CoatsResellerBulkOrders order : order_list) {
                LineQuery.add(QueryOperations.field("order_id").eq(order.getId()));
            }
            ArrayList<Query> queryList = new QueryHelper().getQueryList(LineQuery);
            orderLine_list = new ArrayList<>();
            for (Query q : queryList) {
                List<CoatsResellerBulkOrderLines> listtemp = CoatsBulkOrderLines.read(q).get();
                orderLine_list.addAll(listtemp);
            }

        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return orderLine_list;
    }


    /**
     * Resets the amount labels on the calling thread, which therefore must be the main thread. It
     * then queries the online invoice view for the customer's first row and posts the display work
     * back. Labels keep "INR 0" when no row comes back or an amount is null.
     */
    private void getInvoiceRealTimeData() {
        outstanding_amount_value.setText("INR 0");
        outstanding_overdue__view.setText("INR 0");
        invoice_last_updated.setText("");
        final MobileServiceTable<CoatsResellerInvoicesView> coatsASNView = mClient.getTable("coats_reseller_invoices_view", CoatsResellerInvoicesView.class);
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    int rCustomerCode = new UserSharedPreference(getContext()).getCustomerId();
                    Log.i("Invoice Customer ID", "" + rCustomerCode);
                    // top(1) limits the server response to a single row, and only that row drives
                    // the amounts and the warning.
                    final List<CoatsResellerInvoicesView> result =
                            coatsASNView.where()
                                    .field("customer_id")
                                    .eq(QueryOperations.val(rCustomerCode))
                                    .top(1)
                                    .execute()
                                    .get();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.size() > 0) {

                                final CoatsResellerInvoicesView lResellerInvoicesView = result.get(0);
                                DecimalFormat toFixedTwo = new DecimalFormat("##.00");
                                if (lResellerInvoicesView.getOutstanding() != null && lResellerInvoicesView.getCurrency() != null) {
                                    double rOutstanding = Double.parseDouble(lResellerInvoicesView.getOutstanding());
                                    String rCurrency = lResellerInvoicesView.getCurrency();
                                    Log.e("123456", rCurrency + " " + toFixedTwo.format(rOutstanding));
                                    outstanding_amount_value.setText(rCurrency + " " + toFixedTwo.format(rOutstanding));
                                }

                                if (lResellerInvoicesView.getOverdue() != null && lResellerInvoicesView.getCurrency() != null) {
                                    double rOverdue = Double.parseDouble(lResellerInvoicesView.getOverdue());
                                    String rCurrency = lResellerInvoicesView.getCurrency();
                                    outstanding_overdue__view.setText(rCurrency + " " + toFixedTwo.format(rOverdue));
                                }
                                // Stores the current time as the invoice update time, then shows
                                // it through getInvoiceUpdatedTime, which returns the displayed
                                // text.
                                Date ds = new Date();
                                Date date = ds;
                                new UserSharedPreference(getActivity()).setInvoiceUpdatedTime(date.getTime());
                                invoice_last_updated.setText(new UserSharedPreference(getActivity()).getInvoiceUpdatedTime());


                                String rDue_tomorrow = lResellerInvoicesView.getDue_tomorrow();
                                String rDue_day_after_tomorrow = lResellerInvoicesView.getDue_day_after_tomorrow();
                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                String today_nodate = null, tommorow_date = null, due_day_after_date = null;
                                try {
                                    today_nodate = dateFormat.format(new Date());
                                    // Formatting and re-parsing with the day-month-year pattern
                                    // gives midnight today, and the next two formatted days are
                                    // built from it.
                                    Date yesterday = dateFormat.parse(today_nodate);
                                    today_nodate = dateFormat.format(yesterday);

                                    Calendar now = Calendar.getInstance();
                                    now.setTime(dateFormat.parse(today_nodate));
                                    now.add(Calendar.DATE, 1);  // for ex. +1 day
                                    tommorow_date = dateFormat.format(now.getTime());

                                    Calendar now_b = Calendar.getInstance();
                                    now_b.setTime(dateFormat.parse(today_nodate));
                                    now_b.add(Calendar.DATE, 2);  // for ex. +2 day
                                    due_day_after_date = dateFormat.format(now_b.getTime());

                                    // Unlike checkPaymentDue_new, any non-null due string counts,
                                    // including one that reads zero. The currency only gates the
                                    // dialog, while the message text uses the fixed "Rs" label.
                                    if ((rDue_tomorrow != null || rDue_day_after_tomorrow != null) &&
                                            lResellerInvoicesView.getCurrency() != null) {
                                        String curr = lResellerInvoicesView.getCurrency();
                                        String warning_message;

                                        // One present value picks a single-day message. When both
                                        // are present, the final branch names both days.
                                        if (rDue_tomorrow != null && rDue_day_after_tomorrow == null) {
                                            warning_message = "Invoice of amount Rs " + toFixedTwo.format(Double.parseDouble(rDue_tomorrow))
                                                    + " are falling due tomorrow, " + tommorow_date + ". ";
                                        } else if (rDue_day_after_tomorrow != null && rDue_tomorrow == null) {
                                            warning_message = "Invoice of amount Rs " + toFixedTwo.format(Double.parseDouble(rDue_day_after_tomorrow))
                                                    + " are falling due day after, " + due_day_after_date + ". ";
                                        } else {
                                            warning_message = "Invoices of amount Rs " + toFixedTwo.format(Double.parseDouble(rDue_tomorrow))
                                                    + " are falling due tomorrow, " + tommorow_date + ". "
                                                    + "Invoices of amount Rs " + toFixedTwo.format(Double.parseDouble(rDue_day_after_tomorrow))
                                                    + " are falling due day after, " + due_day_after_date + ". ";
                                        }

                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(Html.fromHtml("<font color='#f44336' > Payment getting Due </font>"))
                                                .setMessage(warning_message)
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();

                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    });
                } catch (Exception exception) {
                    // Any failure, including a failed online query, is printed, and the labels
                    // keep the values reset at the start.
                    exception.printStackTrace();
                }
                return null;
            }
        });

    }


    /**
     * "Proceed" continues to ordering despite low space. "Cancel" replaces this screen with
     * DashboardFragment from the fragments package, a different class from this one. The dialog
     * keeps the default cancelable setting, so Back dismisses it with neither action.
     */
    public void showMemoryWarning() {
        new AlertDialog.Builder(getActivity()).setTitle(Html.fromHtml("<font color='#005da9' >Memory Warning</font>"))
                .setMessage("Device memory is very low. Your order might not get saved. Do you still want to proceed?")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        redirectToPlaceOrder();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DashboardFragment homeFragment = new DashboardFragment();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.activity_frame, homeFragment)
                                .commit();
                    }
                })
                .show();
    }

    public void redirectToPlaceOrder() {
        Utility.addEventTracking("Place an Order", "From dashboard", getActivity());
        // Rewrites the spinner's current customer into preferences before the swap, so the order
        // screen reads the customer shown even if the selection listener has not stored it.
        // List.get throws on an out-of-range position rather than returning null, so the else runs
        // only when the list holds a null element there.
        coats_customers c_code_new = SDConstants.results.get(customer_spinner.getSelectedItemPosition());
        if (c_code_new != null) {
            String plant_id = c_code_new.getDelivery_plant_id();
            String sales_org_id = c_code_new.getSales_org_id();
            String customer_id = c_code_new.getCustomer_code();
            new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(c_code_new.getId()));
            new UserSharedPreference(getContext()).setPlantId(plant_id);
            new UserSharedPreference(getContext()).setSalesOrgId(sales_org_id);
            new UserSharedPreference(getContext()).setCustomerCode(customer_id);

            SD_PlaceOrderFragment sd_placeOrderFragment = new SD_PlaceOrderFragment();
            // Replaces the dashboard without adding to the back stack, matching the offers
            // navigation.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_frame, sd_placeOrderFragment)
                    .commit();
        } else {
            new CustomToast(getActivity()).showToast("Customer not found with given id");
        }
    }
}
