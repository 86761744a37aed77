/*
 * Builds the reseller dashboard screen: it binds the layout's views, wires buttons that swap other
 * fragments into the activity's frame, and starts getLastOrder to fill the screen. getLastOrder
 * runs as a background task with a 45-second cancel timer. It reads the newest bulk order and the
 * current offer from Azure Mobile Services sync tables and posts them to the UI thread. It then
 * either pulls live invoice totals through getInvoiceRealTimeData or falls back to amounts cached
 * in UserSharedPreference. The loaded order is kept in bulkOrdersHeader and the isLastOrderEmpty
 * flag, which the order-details click reads before getOrderlines fetches that order's lines and
 * opens the detail screen.
 */
package com.prirarix.reseller.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.CoatsResellerInvoicesView;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomActionBar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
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
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import static com.microsoft.windowsazure.mobileservices.table.query.QueryOperations.val;

/**
 * The host must be an AppCompatActivity with a support action bar and an activity_frame container,
 * because the click handlers and getOrderlines cast the host to that type and replace that
 * container.
 */
public class DashboardFragment extends Fragment {

    private LinearLayout dash_offer_view_ll;
    private ImageView dash_offer_image;
    /**
     * The load's UI step sets this true once an order header has been shown, and false when no
     * order came back; the order-details click opens details only while it is true.
     */
    private boolean isLastOrderEmpty = false;
    /**
     * Amounts that checkPaymentDueDate uses for its alert, where zero means nothing is due on that
     * day.
     */
    double due_today = 0,due_tomorrow = 0,due_day_after = 0;
    /**
     * Currency label that checkPaymentDueDate puts in front of each amount; it starts empty.
     */
    String curr = "";
    public TextView creation_date_txt,po_number_txt,net_value_txt,order_status_value,dash_offer_title,dash_offer_desc,invoice_last_updated,ecom_order_no;
    TextView outstanding_amount_value,outstanding_overdue__view;
    /**
     * Newest order from getLastBulkOrder, set on the UI thread after loading and passed to
     * getOrderlines when the order-details area is tapped.
     */
    CoatsResellerBulkOrders bulkOrdersHeader;
    Date dayAfterDate, tomDate;
    /**
     * Host captured in onCreateView; getOrderlines uses it from its worker thread to read strings
     * and to post the fragment transaction.
     */
    private Activity activity;
    /**
     * Created by the first load and dismissed by onPostExecute or onCancelled; a later load in the
     * same instance finds it non-null, so it neither creates nor shows a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the load's
     * timeout runnable.
     */
    private Handler handler = new Handler();
    MobileServiceClient mClient;
    /**
     * Offline sync tables bound in onCreateView; reads on them return futures that are resolved
     * with get() on worker threads only.
     */
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<Offers> mOffers;
    private static String paymentDueDate;
    private String overDueAmount;
    /**
     * Binds views and tables, wires navigation, shows the cached sync time and then starts the
     * asynchronous load, whose callbacks fill the returned view later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {





        // Logs only whether a push token exists, never the token itself.
        Log.d("Firebase", "token "+ (FirebaseInstanceId.getInstance().getToken() != null ? "available" : "null"));
        activity = getActivity();

        final View view = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        // Shared client from AzureServiceClient; the three sync tables below are looked up by
        // table name and mapped to their model classes.
        mClient = AzureServiceClient.getClient(getActivity());
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mOffers = mClient.getSyncTable("offer", Offers.class);


        outstanding_amount_value = (TextView) view.findViewById(R.id.outstanding_amount_value);
        outstanding_overdue__view = (TextView) view.findViewById(R.id.overdue_amount_value);
        creation_date_txt = (TextView) view.findViewById(R.id.last_order_date_value);
        ecom_order_no = (TextView) view.findViewById(R.id.ecom_order_no_val);
        po_number_txt = (TextView) view.findViewById(R.id.po_no_value);
        net_value_txt = (TextView) view.findViewById(R.id.net_value_value);
        invoice_last_updated = (TextView)view.findViewById(R.id.invoice_last_updated);

        order_status_value = (TextView)view.findViewById(R.id.order_status_value);
        dash_offer_view_ll = (LinearLayout) view.findViewById(R.id.dash_offer_view);
        dash_offer_title = (TextView) view.findViewById(R.id.dash_offer_title);
        dash_offer_desc = (TextView) view.findViewById(R.id.dash_offer_desc);
        invoice_last_updated = (TextView)view.findViewById(R.id.invoice_last_updated);
        dash_offer_image = (ImageView) view.findViewById(R.id.dash_offers_image);
        // Opens invoice history in place of the dashboard inside activity_frame and records both a
        // screen view and an event.
        view.findViewById(R.id.amount_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment =new InvoicesFragment();
                (getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                Utility.addScreenTracking("Invoice history from dashboard", getActivity(), false);
                Utility.addEventTracking("Invoice history", "From dashboard", getActivity());
            }
        });
        view.findViewById(R.id.place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks free storage first; when it is low, showMemoryWarning lets the user
                // continue anyway or reload the dashboard.
                if (Utility.checkAvailableSpace(getActivity())) {
                    redirectToPlaceOrder();
                } else {
                    showMemoryWarning();
                }
            }
        });
        view.findViewById(R.id.all_orders_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.order_history);
                // The order history fragment receives an empty argument bundle.
                OrderHistoryFragment shareFragment = new OrderHistoryFragment();
                Bundle args = new Bundle();
                shareFragment.setArguments(args);
                fm.beginTransaction().replace(R.id.activity_frame, shareFragment).commit();
                // Checks drawer menu entry index 2 through the activity's static navigationView so
                // the drawer highlight follows this navigation.
                DrawerActivity.navigationView.getMenu().getItem(2).setChecked(true);
                Utility.addScreenTracking("Order history from dashboard", getActivity(), false);
                Utility.addEventTracking("Order history", "From dashboard", getActivity());
            }
        });
        dash_offer_view_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment =new OffersFragment();
                (getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                Utility.addScreenTracking("Offers from dashboard", getActivity(), false);
                Utility.addEventTracking("Offers", "From dashboard", getActivity());
            }
        });

        // Opens details only after the load has set isLastOrderEmpty true, which happens only when
        // an order header was found; otherwise a toast reports that no order is available.
        TextView.OnClickListener onClickListener = new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLastOrderEmpty) {
                    getOrderlines(bulkOrdersHeader);
                } else {
                    Toast.makeText(getActivity(), "No Order Available!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        view.findViewById(R.id.order_details).setOnClickListener(onClickListener);
        // Shows the stored last-sync text straight away, so the screen has a value before
        // getInvoiceRealTimeData refreshes it.
        invoice_last_updated.setText(new UserSharedPreference(getActivity()).getInvoiceUpdatedTime());
        // Must come after all views and tables above are bound, because the task's callbacks write
        // to them.
        getLastOrder();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomActionBar.initActionBar(getResources().getString(R.string.my_dashboard),18);
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Like onCreateView, logs only whether the token is available.
        Log.i("FCMtoken",FirebaseInstanceId.getInstance().getToken() != null ? "available" : "null");
    }
    /**
     * Builds a payment-due alert from the tomorrow and day-after amounts cached in
     * UserSharedPreference rather than from the fields. An empty string or a value parsing to zero
     * becomes null, so only days with money due appear, and when both are null no dialog is shown.
     * The cached strings go through Integer.parseInt here and through Double.parseDouble when the
     * message is built.
     */
    private void checkPaymentDue_new() {
        String tomOrder = new UserSharedPreference(getActivity()).getDueTomorrow();
        String dayOrder = new UserSharedPreference(getActivity()).getDueAfter();
        // Example: a stored tomorrow value of "0" and a day-after value of "250" leave tomOrder
        // null and dayOrder "250", which selects the day-after-only message.
        if (tomOrder.length() == 0 || Integer.parseInt(tomOrder) == 0) {
            tomOrder= null;
        }
        if (dayOrder.length() == 0 || Integer.parseInt(dayOrder) == 0) {
            dayOrder = null;
        }
        // dd-MM-yyyy is used both to strip the time of day and as the date text shown in the
        // message.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Get the date today using Calendar object.
        try {
            // The ##.00 pattern always prints two decimals with no grouping: 1234.5 becomes
            // 1234.50, and 0.5 becomes .50 because the integer digits are optional.
            DecimalFormat twoPlaces = new DecimalFormat("##.00");
            Date today = new Date();
            // Formatting and then parsing drops the time of day, so the Calendar arithmetic starts
            // from midnight today in the default time zone.
            String todayString = df.format(df.parse(df.format(today)));
            Calendar c = Calendar.getInstance();
            c.setTime(df.parse(todayString));
            // Calendar.add carries across month and year ends, so on the last day of a month
            // tomorrow is the 1st of the next month.
            c.add(Calendar.DATE, 1);
            String desTomString = df.format(c.getTime());
            // Resets to today before adding two days, so day-after is today plus two rather than
            // tomorrow plus two.
            c.setTime(df.parse(todayString));
            c.add(Calendar.DATE, 2);
            String dayAfterTom = df.format(c.getTime());
            // A cached currency is also required; without one no alert is shown even when amounts
            // are due.
            if ((tomOrder != null || dayOrder != null) && new UserSharedPreference(getActivity()).getCurrency() != null) {
                String curr = new UserSharedPreference(getActivity()).getCurrency();
                String message ;
                // The outer check guarantees at least one amount is non-null, so the final else
                // runs only when both are non-null.
                if (tomOrder != null && dayOrder == null) {
                    message = "Invoice amount of " + curr + " " + twoPlaces.format(Double.parseDouble(tomOrder)) + "  are falling due tomorrow " + desTomString + ".";

                } else if (dayOrder != null && tomOrder == null) {
                    message = "Invoice amount of " + curr + " " + twoPlaces.format(Double.parseDouble(dayOrder)) + " are falling due day after " + dayAfterTom + ".";
                } else {
                    message = "Invoice amount of " + curr + " " + twoPlaces.format(Double.parseDouble(tomOrder)) + "  are falling due tomorrow " + desTomString + "." +
                            "Invoice amount of " + curr + " " + twoPlaces.format(Double.parseDouble(dayOrder)) + " are falling due day after " + dayAfterTom + ".";
                }


                // With setCancelable(false), the back key and outside taps don't close the dialog;
                // only the button does.
                new AlertDialog.Builder(getActivity())
                        .setTitle(Html.fromHtml("<font color='#f44336' > Payment getting Due </font>"))
                        .setMessage(message)

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)

                        .show();
            }


        } catch (ParseException e) {
            // On a parse failure the trace is printed and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Loads the newest order and the current offer in the background, fills the order and offer
     * views on the UI thread, then refreshes the invoice totals online or from cache. A timer
     * cancels the task after 45 seconds. Once a task is cancelled, AsyncTask calls onCancelled
     * instead of onPostExecute, so the progress dialog is dismissed on both paths.
     */
    private void getLastOrder() {

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            // Cancels the load if it takes longer than the timeout
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // cancel(true) also interrupts the worker thread, which can surface as
                    // InterruptedException from the blocking get() calls; getLastBulkOrder then
                    // returns null.
                    cancel(true);
                }
            };

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The offer block is made visible before any data arrives; the UI step later fills
                // it with the offer or with No Offers.
                dash_offer_view_ll.setVisibility(View.VISIBLE);
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(getContext());
                    progressDialog.setMessage("dash Loading..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // 45 * 1000 ms gives the 45-second limit; onPostExecute removes this callback when
                // the load finishes first.
                handler.postDelayed(runnable, 45 * 1000);

            }

            @Override
            protected void onCancelled() {
                progressDialog.dismiss();
                super.onCancelled();
            }

            @Override
            protected Void doInBackground(final Void... params) {
                try {


                    // Blocking read on the worker thread; null means the read failed, and the UI
                    // step shows the same placeholders for null as for an empty list.
                    List<CoatsResellerBulkOrders> mCoatCusRegList = getLastBulkOrder();
                    Log.i("Bulk order ", "" + (mCoatCusRegList != null ? mCoatCusRegList.size() : 0));
                    // The copy is final so the UI runnable can capture it; a null result stays
                    // null.
                    final List<CoatsResellerBulkOrders> mCoatCusRegListall = mCoatCusRegList != null ? new ArrayList<CoatsResellerBulkOrders>() : null;
                    if (mCoatCusRegList != null) {
                        for (CoatsResellerBulkOrders currentOrder : mCoatCusRegList) {
                            mCoatCusRegListall.add(currentOrder);
                        }
                    }
                    //-------------------------------OFFERS----------------------------------
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    Log.i("FCMtoken",pref.getString("FCMtoken","").isEmpty() ? "" : "available");
                    // UTC timestamp pattern with a literal Z. Today's string from Utility must
                    // match it, or parse throws ParseException, which the outer catch logs, and
                    // the order and offer UI updates are skipped.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    com.microsoft.windowsazure.mobileservices.table.query.Query offer_query;
                    // An offer counts as current when end_date is on or after today, start_date is
                    // on or before today and state is true. end_date is compared with the raw
                    // string and start_date with the parsed Date, and top(1) with id descending
                    // keeps only the highest-id match.
                    offer_query = QueryOperations.field("end_date").ge(com.prirarix.reseller.helpers.Utility.getTodayDateForOrderFormat())
                            .and()
                            .field("start_date").le((sdf.parse(com.prirarix.reseller.helpers.Utility.getTodayDateForOrderFormat())))
                            .and()
                            .field("state").eq(val(true))
                            .top(1)
                            .orderBy("id", QueryOrder.Descending);

                    // Blocks on the offer read before anything is posted, so the order and the
                    // offer reach the screen in one UI step.
                    final List<Offers> offer_list  = mOffers.read(offer_query).get();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCoatCusRegListall != null) {
                                if (mCoatCusRegListall.size() > 0) {
                                    bulkOrdersHeader = mCoatCusRegListall.get(0);
                                    // Creation time is converted into the time zone stored for the
                                    // user before it is shown.
                                    creation_date_txt.setText(com.prirarix.reseller.helpers.Utility.getConvertedDateTimeZone(bulkOrdersHeader.getCreated(), new UserSharedPreference(activity).getTimeZone()));
                                    po_number_txt.setText(bulkOrdersHeader.getPo_number());
                                    String net_val = bulkOrdersHeader.getNet_value();
                                    String curr;
                                    // A missing currency falls back to INR, and an empty net value
                                    // shows as 0, e.g. INR 0.
                                    if (bulkOrdersHeader.getCurrency() != null) {
                                        curr = bulkOrdersHeader.getCurrency();
                                    } else {
                                        curr = "INR";
                                    }
                                    if (net_val.isEmpty()) {
                                        net_value_txt.setText(curr + " 0");
                                    } else {
                                        net_value_txt.setText(curr + " " + net_val);
                                    }
                                    try {
                                        // order_no must parse as an int: 0 shows --, 1234 shows
                                        // 1234, and a non-numeric or null value throws
                                        // NumberFormatException, which blanks both the order
                                        // number and the status.
                                        int new_order_num = Integer.parseInt(bulkOrdersHeader.getOrder_no());
                                        if (new_order_num == 0) {
                                            ecom_order_no.setText("--");
                                        } else {
                                            ecom_order_no.setText("" + new_order_num);
                                        }
                                        // status_id indexes Constants.STATUS directly; an index
                                        // outside the array lands in the general catch, which
                                        // blanks only the order number and leaves the status text
                                        // unchanged.
                                        order_status_value.setText(" " + Constants.STATUS[bulkOrdersHeader.getStatus_id()]);
                                    } catch (NumberFormatException e) {
                                        ecom_order_no.setText("");
                                        order_status_value.setText("");
                                    } catch (Exception e) {
                                        ecom_order_no.setText("");
                                    }
                                    // Set only after the header fields are filled, so the
                                    // order-details click always finds a loaded bulkOrdersHeader.
                                    isLastOrderEmpty = true;
                                } else {
                                    // No order above status 1 for this customer: placeholders are
                                    // shown, and the details click falls back to its toast.
                                    creation_date_txt.setText("--");
                                    po_number_txt.setText("--");
                                    net_value_txt.setText("--");
                                    ecom_order_no.setText("--");
                                    order_status_value.setText("");
                                    Log.i("Order last ", "Empty......!");
                                    isLastOrderEmpty = false;
                                }

                            } else {
                                // A failed read gets the same placeholders and flag value as an
                                // empty result.
                                creation_date_txt.setText("--");
                                po_number_txt.setText("--");
                                net_value_txt.setText("--");
                                ecom_order_no.setText("--");
                                order_status_value.setText("");
                                Log.i("Order last ", "Empty......!");
                                isLastOrderEmpty = false;

                            }
                            // The query caps the result at one row, so the last element taken
                            // below is that row.
                            if(offer_list.size()>0) {
                                Offers offers = offer_list.get(offer_list.size()-1);
                                dash_offer_view_ll.setVisibility(View.VISIBLE);
                                dash_offer_title.setText(offers.getName());
                                dash_offer_desc.setText(com.prirarix.reseller.helpers.Utility.fromHtml(offers.getDescription()));
                                Log.i("Offers", "Offers Updated");
                                // Picasso runs only for a non-null, non-empty image name appended
                                // to the storage base path, and shows the noti drawable if loading
                                // fails; with no name the image view keeps its current content.
                                if (offers.getImage() != null) {
                                    if (!offers.getImage().isEmpty()) {
                                        Picasso.with(getContext())
                                                .load("https://offers-storage.example/images/" + offers.getImage())
                                                .error(ContextCompat.getDrawable(getActivity(),R.drawable.noti))
                                                .into(dash_offer_image);
                                    }
                                }
                            }else{
                                // Visibility stays VISIBLE here as well; only the texts change to
                                // report that there is no offer.
                                dash_offer_view_ll.setVisibility(View.VISIBLE);
                                dash_offer_title.setText("No Offers");
                                dash_offer_desc.setText("");
                                Log.i("Offers", "No Offers Available");
                            }
                        }
                    });
                    // Online, getInvoiceRealTimeData queries the live table from this same worker
                    // thread. Offline, the last values that method saved are shown with the cached
                    // currency.
                    if(Utility.isInternetconnected(getActivity())) {
                        getInvoiceRealTimeData();
                    }
                    else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                outstanding_amount_value.setText(new UserSharedPreference(getActivity()).getCurrency() + " "
                                        + new UserSharedPreference(getActivity()).getOutstandingAmount());
                                outstanding_overdue__view.setText(new UserSharedPreference(getActivity()).getCurrency() + " "
                                        + new UserSharedPreference(getActivity()).getOverdueAmount());
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any failure in the load is only logged. onPostExecute still runs and
                    // dismisses the dialog, and the views keep whatever was set before the
                    // failure.
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the UI thread after a normal finish; removing the timer stops a late
                // cancel(true) from firing on the finished task.
                progressDialog.dismiss();
                handler.removeCallbacks(runnable);
            }
        });
    }


    /**
     * Builds the same payment-due alert as checkPaymentDue_new, but reads due_tomorrow,
     * due_day_after and curr from the fields instead of preferences. It shows the dialog without
     * first checking that any amount is due.
     */
    private void checkPaymentDueDate() {
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Get the date today using Calendar object.
        try {
            Date today = new Date();
            String todayString = df.format(df.parse(df.format(today)));
            Calendar c = Calendar.getInstance();
            c.setTime(df.parse(todayString));
            c.add(Calendar.DATE, 1);
            String desTomString = df.format(c.getTime());
            c.setTime(df.parse(todayString));
            c.add(Calendar.DATE, 2);
            String dayAfterTom = df.format(c.getTime());
            DecimalFormat twoPlaces = new DecimalFormat("##.00");
            String message;
            // The final else covers both amounts non-zero and both zero; with both zero the
            // message still lists two amounts of .00.
            if (due_tomorrow != 0 && due_day_after == 0) {
                message = "Invoice amount of " + curr + " " + twoPlaces.format(due_tomorrow) + "  are falling due tomorrow " + desTomString + ".";

            } else if (due_day_after != 0 && due_tomorrow == 0) {
                message = "Invoice amount of " + curr + " " + twoPlaces.format(due_day_after) + " are falling due day after " + dayAfterTom + ".";
            } else {
                message = "Invoice amount of " + curr + " " + twoPlaces.format(due_tomorrow) + "  are falling due tomorrow " + desTomString + "." +
                        "Invoice amount of " + curr + " " + twoPlaces.format(due_day_after) + " are falling due day after " + dayAfterTom + ".";
            }
            // Uses getActivity(), so the fragment must be attached when this runs.
            new AlertDialog.Builder(getActivity())
                    .setTitle(Html.fromHtml("<font color='#f44336' > Payment getting Due </font>"))
                    .setMessage(message)

                    // The dialog is automatically dismissed when a dialog button is clicked.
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
     * Returns the customer's most recent order with status_id above 1, as a list of at most one
     * row sorted by created descending. It blocks on the future, so it must run off the UI thread,
     * and its only caller here is getLastOrder's doInBackground. An interrupt or execution failure
     * returns null, which the caller shows the same way as no order.
     */
    private List<CoatsResellerBulkOrders> getLastBulkOrder() {
        try {
            int customerid = new UserSharedPreference(getContext()).getCustomerId();
            com.microsoft.windowsazure.mobileservices.table.query.Query query;
            // Orders at status_id 1 or below are never picked as the last order.
            query = QueryOperations.field("status_id").gt(val(1))
                    .and()
                    .field("customer_id").eq(customerid)
                    .top(1)
                    .orderBy("created", QueryOrder.Descending);
            final List<CoatsResellerBulkOrders> last_bulkorders = mCoatsBulkOrder.read(query).get();
            Log.i("refreshLast sizes ", "" + last_bulkorders.size());

            return last_bulkorders;

        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Fetches the lines of the given order in the background and opens OrderDetailFragment with
     * the header and lines in its arguments. The order must be non-null, which the details click
     * ensures through isLastOrderEmpty. If the read fails, the detail fragment still opens, but
     * without header or line lists, and the order_type and title strings are swapped relative to
     * the success path.
     */
    private void getOrderlines(final CoatsResellerBulkOrders order) {

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                List<CoatsResellerBulkOrderLines> orderLines = null;
                com.microsoft.windowsazure.mobileservices.table.query.Query lineQuery;
                try {
                    // Only lines with status_id above 1 are included, matching the status filter
                    // of the header query.
                    lineQuery = QueryOperations.field("order_id").eq(val(order.getId()))
                            .and().field("status_id").gt(1);
                    orderLines = mCoatsBulkOrderLines.read(lineQuery).get();
                    Log.i("order Lines sizes ", "" + orderLines.size());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                ArrayList<CoatsResellerBulkOrders> CoatsResellerBulkOrders_list = new ArrayList<>();
                ArrayList<CoatsResellerBulkOrderLines> CoatsResellerBulkOrderLines_list = new ArrayList<>();
                // orderLines is null only when the read failed; an empty result still takes this
                // branch and opens the details with no lines.
                if (orderLines != null) {
                    Log.i("Data available", orderLines.size() + "");
                    for (CoatsResellerBulkOrderLines Order_lines : orderLines) {
                        CoatsResellerBulkOrderLines_list.add(Order_lines);
                    }
                    // The detail screen expects the header as a one-element list under
                    // ORDER_header, next to the lines under order_lines.
                    CoatsResellerBulkOrders_list.add(order);
                    final Bundle bundle = new Bundle();
                    bundle.putString("order_type", activity.getString(R.string.order_history_details));
                    bundle.putBoolean("is_Dashboard", true);
                    bundle.putSerializable("ORDER_header", CoatsResellerBulkOrders_list);
                    bundle.putSerializable("order_lines", CoatsResellerBulkOrderLines_list);
                    // Fragment transactions must run on the UI thread, so they are posted through
                    // the captured activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                            ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.last_order);
                            Fragment shareFragment = new OrderDetailFragment();
                            shareFragment.setArguments(bundle);
                            FragmentTransaction transaction = fm.beginTransaction();
                            // The four animations are applied in the order enter, exit, pop-enter,
                            // pop-exit.
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            transaction.replace(R.id.activity_frame, shareFragment)
                                    .commit();
                        }
                    });
                } else {
                    Log.i("Data not available", "");
                    final ArrayList<CoatsResellerBulkOrders> CoatsResellerBulkOrders_list_empty = new ArrayList<>();
                    final Bundle bundle = new Bundle();
                    bundle.putString("order_type", activity.getString(R.string.last_order));
                    bundle.putBoolean("is_Dashboard", true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                            ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.order_history_details);
                            Fragment shareFragment = new OrderDetailFragment();
                            shareFragment.setArguments(bundle);
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            transaction.replace(R.id.activity_frame, shareFragment)
                                    .commit();
                        }
                    });
                }
                // Tracked on both branches, after the transaction has been posted.
                Utility.addEventTracking("Order Details","From dashboard", getActivity());
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        });

    }

    /**
     * Reads the customer's row from the online invoice view table rather than a sync table, so it
     * needs a connection; getLastOrder calls it only after isInternetconnected. It blocks on
     * execute().get() and must run off the UI thread. On the UI thread it shows the outstanding
     * and overdue totals, saves them with the currency and the sync time for the offline path, and
     * raises the payment-due alert when the row carries due amounts.
     */
    private void getInvoiceRealTimeData(){
        MobileServiceTable<CoatsResellerInvoicesView> mCoatsResellerInvoiceRealTimeTable =  mClient.getTable("coats_reseller_invoices_view",CoatsResellerInvoicesView.class);
        try {
            int customerid = new UserSharedPreference(getContext()).getCustomerId();
            final List<CoatsResellerInvoicesView> realTime_last = mCoatsResellerInvoiceRealTimeTable
                    .where()
                    .field("customer_id")
                    .eq(val(customerid))
                    .top(1)
                    .execute().get();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the customer has no row, the views and stored values stay unchanged.
                    if (realTime_last.size() > 0) {
                        CoatsResellerInvoicesView invoice_real_view = realTime_last.get(0);
                        DecimalFormat twoPlaces = new DecimalFormat("##.00");
                        Double outstanding ;
                        String curr;
                        // Each total is shown and saved only when both it and the currency are
                        // present; for example, outstanding "1500" in INR shows INR 1500.00.
                        if(invoice_real_view.getOutstanding()!= null && invoice_real_view.getCurrency()!=null ) {
                             outstanding = Double.parseDouble(invoice_real_view.getOutstanding());
                             curr = invoice_real_view.getCurrency();
                            outstanding_amount_value.setText(curr + " " + twoPlaces.format(outstanding));
                            // Saved already formatted, so the offline branch of getLastOrder
                            // prints it as it is.
                            new UserSharedPreference(getActivity()).saveOutstandingAmount(twoPlaces.format(outstanding));
                            new UserSharedPreference(getActivity()).saveCurrency(curr);
                        }
                        Double overdue;
                        if(invoice_real_view.getOverdue()!= null && invoice_real_view.getCurrency()!=null ) {
                             overdue = Double.parseDouble(invoice_real_view.getOverdue());
                             curr = invoice_real_view.getCurrency();
                            outstanding_overdue__view.setText(curr + " " + twoPlaces.format(overdue));
                            new UserSharedPreference(getActivity()).saveOverdueAmount(twoPlaces.format(overdue));
                            new UserSharedPreference(getActivity()).saveCurrency(curr);
                        }
                        // The sync time is stored as epoch milliseconds and read back through
                        // getInvoiceUpdatedTime, which supplies the text shown.
                        Date d = new Date();
                        long sync_time = d.getTime();
                        new UserSharedPreference(getActivity()).setInvoiceUpdatedTime(sync_time);
                        invoice_last_updated.setText(new UserSharedPreference(getActivity()).getInvoiceUpdatedTime());
                        // Any non-null due string, zero included, triggers the alert; the empty
                        // and zero filtering of checkPaymentDue_new is not done here.
                        String tomOrder = invoice_real_view.getDue_tomorrow();
                        String dayOrder = invoice_real_view.getDue_day_after_tomorrow();
                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            Date today = new Date();
                            // Same midnight-based tomorrow and day-after computation as in the
                            // other alert builders.
                            String todayString = df.format(df.parse(df.format(today)));
                            Calendar c = Calendar.getInstance();
                            c.setTime(df.parse(todayString));
                            c.add(Calendar.DATE, 1);
                            String desTomString = df.format(c.getTime());
                            c.setTime(df.parse(todayString));
                            c.add(Calendar.DATE, 2);
                            String dayAfterTom = df.format(c.getTime());
                            if ((tomOrder != null || dayOrder != null) && invoice_real_view.getCurrency() != null) {
                                String curr_ = invoice_real_view.getCurrency();
                                String message ;
                                if (tomOrder != null && dayOrder == null) {
                                    message = "Invoice of amount Rs " + twoPlaces.format(Double.parseDouble(tomOrder)) + " are falling due tomorrow, " + desTomString + ". ";
                                } else if (dayOrder != null && tomOrder == null) {
                                    message = "Invoice of amount Rs " + twoPlaces.format(Double.parseDouble(dayOrder)) + " are falling due day after, " + dayAfterTom + ". ";
                                } else {
                                    message = "Invoices of amount Rs " + twoPlaces.format(Double.parseDouble(tomOrder)) + " are falling due tomorrow, " + desTomString + ". " +
                                            "Invoices of amount Rs " + twoPlaces.format(Double.parseDouble(dayOrder)) + " are falling due day after, " + dayAfterTom + ". ";

                                }
                                // Raised from the UI runnable right after the totals update, so it
                                // appears over the refreshed dashboard.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(Html.fromHtml("<font color='#f44336' > Payment getting Due </font>"))
                                        .setMessage(message)

                                        // The dialog is automatically dismissed when a dialog button is clicked.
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

        }
       catch (Exception e) {
            // Fetch failures, including an interrupt from the load's 45-second cancel, are only
            // printed; the total views keep whatever text they had.
            e.printStackTrace();

        }
    }

    /**
     * Asks whether to continue to ordering despite low storage. Proceed goes to
     * redirectToPlaceOrder. Cancel replaces the frame with a fresh DashboardFragment, which
     * rebuilds the screen and runs the whole load again.
     */
    public void showMemoryWarning() {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(Html.fromHtml("<font color='#005da9' >Memory Warning</font>"))
                .setMessage("Device memory is very low. Your order might not get saved. Do you still want to proceed?")

                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        redirectToPlaceOrder();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment fragment = new DashboardFragment();
                        (getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    }
                })
                .show();
    }

    /**
     * Records the event and swaps PlaceOrderFragment into activity_frame without adding to the
     * back stack. Both the place-order button and the memory warning's Proceed button call it.
     */
    public void redirectToPlaceOrder() {
        Utility.addEventTracking("Place an Order","From dashboard", getActivity());
        Fragment fragment = new PlaceOrderFragment();
        (getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
    }


}
