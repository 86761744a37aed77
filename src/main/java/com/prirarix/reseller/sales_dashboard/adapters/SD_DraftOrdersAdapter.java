/*
 * Lists saved draft orders. Each row shows its creation date in the user's time zone, its PO
 * number, currency and net value, and a ship-to name looked up in the drafts fragment's static
 * map. Tapping a row sets the order form's static isOrderForm flag and hands the row position to
 * whatever listener was registered. The delete button asks for confirmation, then removes the
 * header and its lines through the mobile service sync tables and drops the row. The constructor
 * also opens a SQLite local store whose ship-to rows can be loaded into this adapter's own map.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.HashMap;

public class SD_DraftOrdersAdapter extends RecyclerView.Adapter<SD_DraftOrdersAdapter.DraftViewHolder> {

    Activity context;
    ArrayList<CoatsResellerBulkOrders> orderArrayList;
    /**
     * Opened on the database named in the user's preferences with schema version 3; read only by
     * createShipToPartyList.
     */
    private SQLiteLocalStore localStore;
    /**
     * Keyed by ship-to party number, valued by name; this is separate from
     * SD_DraftsFragment.shipPartyList, which the rows actually read.
     */
    private HashMap<String, String> shipPartyList = new HashMap<>();
    MobileServiceClient mClient;
    Activity mActivity;

    public SD_DraftOrdersAdapter(ArrayList<CoatsResellerBulkOrders> orderArrayList, Activity con){
        this.context = con;
        this.orderArrayList = orderArrayList;
        mClient = AzureServiceClient.getClient(con);
        String database = new UserSharedPreference(con).getDatabaseName();
        localStore = new SQLiteLocalStore(mClient.getContext(), database, null, 3);
    }

    /**
     * Swaps in a new list reference and redraws every row, since any number of drafts may have
     * changed.
     */
    public void updatedArrayList (ArrayList<CoatsResellerBulkOrders> orderArrayList) {
        this.orderArrayList = orderArrayList;
        notifyDataSetChanged();
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_draft, parent, false);
        return new DraftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DraftViewHolder holder, final int position) {
        final CoatsResellerBulkOrders orderItem = orderArrayList.get(position);
        // Holders are kept out of the recycle pool, so each one keeps the listeners that captured
        // this bind's position.
        holder.setIsRecyclable(false);

        // Converts the stored creation time using the time zone saved in the user's preferences.
        holder.creation_date_txt.setText(Utility.getConvertedDateTimeZone(orderItem.getCreated(), new UserSharedPreference(context).getTimeZone()));
        holder.po_number_txt.setText(orderItem.getPo_number());

        // A missing currency leaves just a leading space before the net value.
        String currency = orderItem.getCurrency() == null ? "" : orderItem.getCurrency();
        holder.net_value_txt.setText(currency + " " + orderItem.getNet_value());

        // A missing key shows an empty string rather than the text "null".
        String ship_to = SD_DraftsFragment.shipPartyList.get(orderItem.getShip_to_party_id()) ;
        holder.ship_to_party_txt.setText(ship_to == null ? "" : ship_to);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Onclick", "Listview");
                SD_OrderFormFragmentNew.isOrderForm = true;
                // Stays null until setOnClickListener is called; until then a tap does nothing
                // beyond setting the flag.
                if (OnClickListener != null) {
                    OnClickListener.onClick(position, v);
                }
            }
        });

        holder.btn_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the full redraw after a delete rebinds
                // rows, so later taps get current positions.
                onClickDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderArrayList.size();
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public TextView po_number_txt, creation_date_txt, net_value_txt, ship_to_party_txt;
        Button btn_item_delete;
        LinearLayout root;

        public DraftViewHolder(View view) {
            super(view);
            creation_date_txt = (TextView) view.findViewById(R.id.creation_date_txt);
            po_number_txt = (TextView) view.findViewById(R.id.po_number_txt);
            net_value_txt = (TextView) view.findViewById(R.id.net_value_txt);
            ship_to_party_txt = (TextView) view.findViewById(R.id.ship_to_party_txt);
            btn_item_delete = (Button) view.findViewById(R.id.btn_item_delete);
            root = (LinearLayout) view.findViewById(R.id.root);

        }
    }

    /*
      Loads ship-to-party numbers and names from the local store.
     */
    private void createShipToPartyList() {
        Cursor cursor;
        UserSharedPreference.getLoginPref(context.getBaseContext());
        try {

            // Any failure here is only printed, leaving the map with whatever entries were added
            // before it.
            SQLiteDatabase db = localStore.getWritableDatabase();

            cursor = db.rawQuery("select ship_to_party_no, SHIP_TO_PARTY_NAME from coats_ship_to_parties where customer_id =4328;", null);

            // moveToFirst returns false on an empty result, so no rows leaves the map unchanged; a
            // repeated party number keeps the last name read.
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String stp_num = cursor.getString(cursor.getColumnIndex("ship_to_party_no"));
                    String stp_name = cursor.getString(cursor.getColumnIndex("SHIP_TO_PARTY_NAME"));

                    shipPartyList.put(stp_num, stp_name);

                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickDelete(final int pos) {
            new AlertDialog.Builder(context)
                    .setTitle(Html.fromHtml("<font color='#005da9' >DELETE DRAFT ORDER</font>"))
                    .setMessage("Are you sure you want to delete this draft order?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            final MobileServiceSyncTable<CoatsResellerBulkOrders> orderHeaderSync = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
                            orderHeaderSync.delete(orderArrayList.get(pos));

                            final MobileServiceSyncTable<CoatsResellerBulkOrderLines> coatsResellerBulkOrderLinesSync = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
                            // Reads the header id by position before the row leaves the list;
                            // removing it first would make pos point at the next draft and delete
                            // the wrong lines.
                            AzureUtilities.deleteOrderLines(coatsResellerBulkOrderLinesSync, orderArrayList.get(pos).getId());
                            new CustomToast(context).showToast("Draft order deleted.");
                            orderArrayList.remove(pos);
                            // A full redraw rather than a single removal, so every row's click and
                            // delete handlers are rebound with shifted positions.
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
    }

    OnClickListener OnClickListener;

    // Define the listener interface
    public interface OnClickListener {
        void onClick(int position, View v);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnClickListener(OnClickListener listener) {
        // Replaces any earlier listener; passing null turns off row taps, apart from the
        // isOrderForm flag.
        this.OnClickListener = listener;
    }
}
