/*
 * Shows bulk order headers as rows in a RecyclerView and, when a row is tapped, loads that order's
 * lines from a local mobile-services sync table before opening a detail fragment. onBindViewHolder
 * formats each order's fields into the row views, showing "--" for empty or zero order numbers. A
 * tap calls getOrderlines, which queries the lines in a background task, packs the header and
 * lines into a Bundle, and posts a fragment replacement to the UI thread. orderArrayList is the
 * shared data source; updatedArrayList swaps it and redraws every row.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderDetailFragment;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SD_OrdersHistoryAdapter extends RecyclerView.Adapter<SD_OrdersHistoryAdapter.OrderViewHolder> {

    /**
     * Backs both getItemCount and onBindViewHolder, where the position indexes straight into it,
     * so it must not be null; replace it through updatedArrayList so the adapter is notified.
     */
    public  ArrayList<CoatsResellerBulkOrders> orderArrayList;
    Activity activity;
    MobileServiceClient mClient;
    boolean isOrderFromHistory;
    /**
     * Opened once in the constructor and read later from a background thread in getOrderlines.
     */
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;

    /**
     * The activity serves as context for the client, the preferences and the strings, and also
     * hosts the fragment transaction; isOrderFromHistory is only passed on in the detail
     * fragment's arguments.
     */
    public SD_OrdersHistoryAdapter(ArrayList<CoatsResellerBulkOrders> orderArrayList, Activity activity,boolean isOrderFromHistory) {
        this.activity=activity;
        this.orderArrayList=orderArrayList;
        mClient= AzureServiceClient.getClient(activity);
        // The string names the table that the line query reads, and each row is mapped to the line
        // model class.
        mCoatsBulkOrderLines=mClient.getSyncTable("coats_reseller_bulk_order_line",CoatsResellerBulkOrderLines.class);
        this.isOrderFromHistory=isOrderFromHistory;

    }

    @Override
    public SD_OrdersHistoryAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the row's layout params while letting
        // RecyclerView attach the view itself.
        View  view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_history,parent,false);
        return  new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SD_OrdersHistoryAdapter.OrderViewHolder holder, int position) {
        final CoatsResellerBulkOrders order=orderArrayList.get(position);
        // A non-recyclable holder is not reused for other positions, and every text and the click
        // listener are set again on each bind anyway.
        holder.setIsRecyclable(false);

        // Orders with no creation time are logged by id; if the conversion below fails, only a
        // stack trace is printed and the date view keeps whatever text it had.
        if(order.getCreated()==null){
            Log.i("id",""+order.getId());
        }
        try{
            holder.creation_date_txt.setText(Utility.getConvertedDateTimeZone(order.getCreated(), new UserSharedPreference(activity).getTimeZone()));
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.po_number_txt.setText(order.getPo_number());
        // A null currency becomes an empty prefix, so null currency with net value 120.5 shows "
        // 120.5" with a leading space.
        holder.net_value_txt.setText((order.getCurrency()==null?"":order.getCurrency())+" "+order.getNet_value());

        try{
            // Leading zeros drop out, so "000123" shows "123"; "0" or "000" shows "--", and a null
            // or non-numeric value throws NumberFormatException and also shows "--".
            long no=Long.parseLong(order.getSo_number());
            if(no==0){
                holder.sapOrderno.setText("--");
            }
            else {
                holder.sapOrderno.setText(""+no);
            }
        }
        catch (NumberFormatException nfe){
            nfe.printStackTrace();
            holder.sapOrderno.setText("--");
        }
        try {
            // A status id of 0 shows a blank; any other id indexes Constants.STATUS, so id 2 shows
            // a space followed by STATUS[2].
            if (order.getStatus_id() != 0) {
                holder.status.setText(" " + Constants.STATUS[order.getStatus_id()]);
            } else {
                holder.status.setText(" ");
            }
        }
        catch (NumberFormatException nfe){
            nfe.printStackTrace();
            holder.status.setText(" ");
        }
        try {
            String ecom_order_no=order.getOrder_no();
            // A null number or the literal "0" shows "--"; any other string is shown as it is.
            if(ecom_order_no!=null&&!ecom_order_no.equals("0")) {

                holder.ecom_order_no_val.setText("" + order.getOrder_no());
            }
            else {
                holder.ecom_order_no_val.setText("--");
            }
        }
        catch (NumberFormatException nfe){
            nfe.printStackTrace();
            holder.ecom_order_no_val.setText("--");
        }

        // The listener captures the final order object rather than the position, so a tap always
        // opens the order that was bound here.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderlines(order);
            }
        });
    }

    /**
     * If the read throws, the list stays null and the else branch opens the detail fragment with
     * neither header nor lines.
     */
    private void getOrderlines(final CoatsResellerBulkOrders order) {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, java.lang.Void>() {
            @Override
            protected java.lang.Void doInBackground(java.lang.Void... voids) {
                List<CoatsResellerBulkOrderLines>  coatsResellerBulkOrderLinesList=null;
                try{
                    // lines of this order with a status above 1
                    QueryOperations queryOperations=new QueryOperations();
                    // Matches lines whose order_id equals this header's id and whose status_id is
                    // greater than 1; get() blocks the background thread until the read completes.
                    Query query = queryOperations.field("order_id").eq(queryOperations.val(order.getId())).and()
                            .field("status_id").gt(1);
                    coatsResellerBulkOrderLinesList = mCoatsBulkOrderLines.read(query).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Both containers are ArrayLists so they can go into the Bundle as Serializable
                // values.
                ArrayList<CoatsResellerBulkOrders> orderHeaderList=new ArrayList<>();;
                ArrayList<CoatsResellerBulkOrderLines> orderLinesList=new ArrayList<>();;

                if(coatsResellerBulkOrderLinesList!=null){
                    Log.i("Data available",""+coatsResellerBulkOrderLinesList.size());

                    // Copies the query result, typed only as List, into the ArrayList that is put
                    // in the Bundle.
                    for (CoatsResellerBulkOrderLines ordered  : coatsResellerBulkOrderLinesList) {
                        orderLinesList.add(ordered);
                    }

                    // The header list holds exactly one entry, the tapped order.
                    orderHeaderList.add(order);

                    Bundle bundle=new Bundle();
                    // The detail fragment receives these four keys: order_type,
                    // isOrderFromHistory, ORDER_header and order_lines.
                    bundle.putString("order_type",activity.getString(R.string.order_history_details));
                    bundle.putBoolean("isOrderFromHistory", isOrderFromHistory);
                    bundle.putSerializable("ORDER_header",orderHeaderList);
                    bundle.putSerializable("order_lines", orderLinesList);


                    // The host activity must be an AppCompatActivity, or this cast throws
                    // ClassCastException.
                    // The title and the transaction touch views, so they run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fragmentManager=((AppCompatActivity)activity).getSupportFragmentManager();
                            ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.order_history_details);

                            SD_OrderDetailFragment orderDetailFragment=new SD_OrderDetailFragment();
                            orderDetailFragment.setArguments(bundle);

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // The four animations are enter and exit for going forward, then
                            // popEnter and popExit for when Back pops this transaction.
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                            // replace removes whatever fragment sits in activity_frame, and
                            // addToBackStack lets Back bring it back.
                            transaction.replace(R.id.activity_frame, orderDetailFragment).addToBackStack("Order Detail").commit();
                        }
                    });
                }
                else{
                    // Reached when the list is still null, for example after the read threw; this
                    // Bundle carries only order_type and the history flag.
                    Log.i("Data not available","");
                    ArrayList<CoatsResellerBulkOrderLines> orderedList=new ArrayList<>();;
                    Bundle bundle=new Bundle();
                    bundle.putString("order_type",activity.getString(R.string.order_history_details));
                    bundle.putBoolean("isOrderFromHistory", isOrderFromHistory);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fragmentManager=((AppCompatActivity)activity).getSupportFragmentManager();
                            ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.order_history_details);

                            SD_OrderDetailFragment orderDetailFragment=new SD_OrderDetailFragment();
                            orderDetailFragment.setArguments(bundle);

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                            transaction.replace(R.id.activity_frame, orderDetailFragment).addToBackStack("Order Detail").commit();
                        }
                    });
                }

                // The Void result is unused, because all UI work was already posted from inside
                // doInBackground.
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Adds nothing to the default setup; nothing is shown while the query runs.
                super.onPreExecute();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows whichever list updatedArrayList last set.
        return orderArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding only sets their text.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView creation_date_txt,po_number_txt,net_value_txt,sapOrderno,status,ecom_order_no_val;
        /**
         * Receives the tap listener set in onBindViewHolder.
         */
        private LinearLayout root;

        public OrderViewHolder(View itemView) {
            super(itemView);
            creation_date_txt =itemView.findViewById(R.id.creation_date_val);
            ecom_order_no_val= itemView.findViewById(R.id.ecom_order_no_val);
            po_number_txt=itemView.findViewById(R.id.po_number_val);
            net_value_txt=itemView.findViewById(R.id.net_value_val);
            sapOrderno=itemView.findViewById(R.id.sap_order_no);
            status=itemView.findViewById(R.id.order_status);
            root=itemView.findViewById(R.id.root);
        }
    }

    /**
     * Stores the given list reference and calls notifyDataSetChanged, which rebinds every visible
     * row instead of animating individual changes.
     */
    public void updatedArrayList(ArrayList<CoatsResellerBulkOrders> orderArrayList) {
        this.orderArrayList=orderArrayList;
        notifyDataSetChanged();
    }
}
