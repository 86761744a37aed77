/*
 * Shows bulk order headers in a RecyclerView and opens a detail screen when a row is tapped.
 * onBindViewHolder fills each row from one CoatsResellerBulkOrders entry, using placeholders for a
 * missing SAP number, status or e-commerce number. A tap calls getOrderlines, which queries the
 * order-line sync table off the UI thread and packs the header and its lines into a Bundle. It
 * then posts back to the UI thread to replace activity_frame with an OrderDetailFragment. The
 * Activity passed in must be an AppCompatActivity with a support action bar, because both are cast
 * and used there.
 */
package com.prirarix.reseller.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.OrderDetailFragment;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class OrdersHistoryAdapter extends RecyclerView.Adapter<OrdersHistoryAdapter.OrderViewHolder> {
    /**
     * Backing list of order headers; its size is the item count, and updatedArrayList swaps it for
     * another list.
     */
    public ArrayList<CoatsResellerBulkOrders> orderArrayList;
    Activity activity;
    /**
     * Mobile Service Client reference
     */
    MobileServiceClient mClient;

    /**
     * Mobile Service Table used to access data
     */
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    /**
     * Passed unchanged to OrderDetailFragment under the key isOrderFromHistory, in both the data
     * and the no-data branch of getOrderlines.
     */
    boolean isOrderFromHistory;

    public OrdersHistoryAdapter(ArrayList<CoatsResellerBulkOrders> orderArrayList, Activity activity, boolean isOrderFromHistory) {
        this.activity = activity;
        this.orderArrayList = orderArrayList;
        this.isOrderFromHistory = isOrderFromHistory;
        /*  Instantiates client  */
        mClient = AzureServiceClient.getClient(activity);
        // Typed sync table for order lines, queried once per tapped order in getOrderlines; the
        // client comes from AzureServiceClient for this Activity.
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);

    }


    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_history, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, final int position) {

        final CoatsResellerBulkOrders order = orderArrayList.get(position);
        // Marks this holder as not recyclable, so RecyclerView does not hand it to another
        // position while it is in use.
        holder.setIsRecyclable(false);
        if (order.getCreated() == null) {
            Log.i("id", order.getId() + "");
        }
        try {
            // Converts the creation time to the zone stored in the user preferences; any exception
            // from the conversion is printed and leaves the date text unchanged.
            holder.creation_date_txt.setText(Utility.getConvertedDateTimeZone(order.getCreated(), new UserSharedPreference(activity).getTimeZone()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.po_number_txt.setText(order.getPo_number());
        // Currency, a space, then the value, e.g. USD and 12.5 give "USD 12.5"; a null currency
        // still leaves the leading space.
        holder.net_value_txt.setText((order.getCurrency() == null ? "" : order.getCurrency()) + " " + order.getNet_value());

        try {
            if (order.getSo_number() == null || order.getSo_number().equals("")) {
                holder.sapOrderno.setText("--");

            } else {
                // Parsing normalises the SAP number: "000123" shows as 123, "0" or "000" as "--",
                // and text that is not a whole number throws and lands in the catch, which also
                // shows "--".
                long sapOrder = Long.parseLong(order.getSo_number());
                if (sapOrder == 0) {
                    holder.sapOrderno.setText("--");
                } else {
                    holder.sapOrderno.setText(sapOrder + "");

                }
            }
        } catch (NumberFormatException ex) {

            ex.printStackTrace();
            holder.sapOrderno.setText("--");

        }

        try {
            // Status 0 shows a blank; any other id indexes Constants.STATUS, and the label is
            // shown after a leading space.
            if (order.getStatus_id() != 0) {
                holder.status.setText(" " + Constants.STATUS[order.getStatus_id()]);
            } else {
                holder.status.setText(" ");
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            holder.status.setText(" ");
        }
        try {
            String ecomm_num = order.getOrder_no();
            // Only null or exactly "0" shows "--"; values such as "00" or an empty string are
            // shown as they are.
            if ((ecomm_num == null) || (ecomm_num.equals("0"))) {
                holder.ecom_order_no_val.setText("--");
            } else {
                holder.ecom_order_no_val.setText(order.getOrder_no() + "");
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            holder.ecom_order_no_val.setText("--");
        }


        // The listener captures this row's order, so a tap loads the lines of that order only.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderlines(order);
            }
        });
    }

    /**
     * Loads the order's lines and opens OrderDetailFragment; the query and the bundle building run
     * in doInBackground, and only the title change and fragment swap are posted to the UI thread.
     */
    private void getOrderlines(CoatsResellerBulkOrders order) {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            // Stays null if the read is interrupted or fails, which sends control to the no-data
            // branch below.
            List<CoatsResellerBulkOrderLines> bulkOrderList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Matches lines whose order_id equals this order's id and whose status_id is
                    // greater than 1, so lines with status ids 0 and 1 are left out.
                    Query query = QueryOperations.field("order_id").eq(QueryOperations.val(order.getId())).and().field("status_id").gt(1);
                    // get() blocks this background thread until the read completes.
                    bulkOrderList = mCoatsBulkOrderLines.read(query).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                ArrayList<CoatsResellerBulkOrders> bulkOrdersArrayList = new ArrayList<>();
                ArrayList<CoatsResellerBulkOrderLines> bulkOrderLinesArrayList = new ArrayList<>();
                if (bulkOrderList != null) {
                    Log.i("Data available", "" + bulkOrderList.size());
                    for (CoatsResellerBulkOrderLines coatsResellerBulkOrderLines : bulkOrderList) {
                        bulkOrderLinesArrayList.add(coatsResellerBulkOrderLines);
                    }


                    // The detail fragment receives the header as a one-element list under
                    // ORDER_header, alongside the copied lines under order_lines.
                    bulkOrdersArrayList.add(order);


                    Bundle bundle = new Bundle();
                    bundle.putString("order_type", activity.getString(R.string.order_history_details));
                    bundle.putBoolean("isOrderFromHistory", isOrderFromHistory);
                    bundle.putSerializable("ORDER_header", bulkOrdersArrayList);

                    bundle.putSerializable("order_lines", bulkOrderLinesArrayList);

                    // The title and the transaction touch views, so they run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                          ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.order_history_details);

                            OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                            orderDetailFragment.setArguments(bundle);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            // Added to the back stack so Back returns to the list; the last two
                            // animations play when that entry is popped.
                            transaction.replace(R.id.activity_frame, orderDetailFragment).addToBackStack("Order Detail").commit();
                        }
                    });


                } else {
                    Log.i("Data not available", "");
                    new ArrayList<>();
                    // This bundle carries no ORDER_header or order_lines keys, only the history
                    // flag and order type.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOrderFromHistory", isOrderFromHistory);
                    bundle.putString("order_type", activity.getString(R.string.order_history_details));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                          ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.order_history_details);

                            OrderDetailFragment orderDetailFragment = new OrderDetailFragment();

                            orderDetailFragment.setArguments(bundle);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                            transaction.replace(R.id.activity_frame, orderDetailFragment).addToBackStack("Order Detail").commit();
                        }
                    });
                }
                return null;
            }

        });
    }

    @Override
    public int getItemCount() {
        return orderArrayList.size();
    }

    /**
     * Swaps in the caller's list reference directly, without copying it, and rebinds every row.
     */
    public void updatedArrayList(ArrayList<CoatsResellerBulkOrders> orderArrayList) {
        this.orderArrayList = orderArrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only has to set text.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView creation_date_txt, po_number_txt, net_value_txt, sapOrderno, status, ecom_order_no_val;
        private LinearLayout root;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            creation_date_txt = itemView.findViewById(R.id.creation_date_val);
            ecom_order_no_val = itemView.findViewById(R.id.ecom_order_no_val);
            po_number_txt = itemView.findViewById(R.id.po_number_val);
            net_value_txt = itemView.findViewById(R.id.net_value_val);
            sapOrderno = itemView.findViewById(R.id.sap_order_no);
            status = itemView.findViewById(R.id.order_status);
            // root is the tap target wired in onBindViewHolder.
            root = itemView.findViewById(R.id.root);
        }


    }
}
