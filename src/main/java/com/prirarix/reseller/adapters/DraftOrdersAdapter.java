/*
 * Lists saved draft bulk orders in a RecyclerView and lets the user open or delete each one.
 * onBindViewHolder fills a row from the CoatsResellerBulkOrders at that position, converting the
 * date to the user's stored time zone and looking up the ship-to party name in DraftsFragment's
 * static map. A row tap sets OrderFormFragmentNew.isOrderForm and passes the position to the
 * listener registered through setOnClickListener. The delete button asks for confirmation, then
 * removes the order and its lines through the mobile-service sync tables before dropping the row.
 * updatedArrayList swaps in a new list and redraws every row.
 */
package com.prirarix.reseller.adapters;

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
import com.prirarix.reseller.fragments.DraftsFragment;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.HashMap;

public class DraftOrdersAdapter extends RecyclerView.Adapter<DraftOrdersAdapter.DraftViewHolder> {
    /**
     * Field named after its own type; it stays null until setOnClickListener is called, and until
     * then a row tap only sets the order-form flag.
     */
    OnClickListener OnClickListener;
    Activity context;
    ArrayList<CoatsResellerBulkOrders> orderArrayList;
    Activity mActivity;
    MobileServiceClient mClient;
    /**
     * Party number to name map filled by createShipToPartyList.
     */
    private HashMap<String, String> shipPartyList = new HashMap<>();


    /**
     * SQLite store opened under the database name kept in UserSharedPreference;
     * createShipToPartyList queries it directly.
     */
    private SQLiteLocalStore localStore;

    public interface OnClickListener {
        void onClick(int position, View view);
    }

    public DraftOrdersAdapter(ArrayList<CoatsResellerBulkOrders> orderArrayList, Activity context) {
        this.context = context;
        this.orderArrayList = orderArrayList;
        mClient = AzureServiceClient.getClient(context);
        UserSharedPreference pref = new UserSharedPreference(context);
        String local_db_name = pref.getDatabaseName();

        localStore = new SQLiteLocalStore(mClient.getContext(), local_db_name, null, 3);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * on the next refresh.
     */
    public void updatedArrayList(ArrayList<CoatsResellerBulkOrders> orderArrayList) {
        this.orderArrayList = orderArrayList;
        notifyDataSetChanged();
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_draft, parent, false);
        return new DraftViewHolder(v);

    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public TextView creation_date_txt;
        public TextView po_number_txt;
        public TextView net_value_txt;
        public TextView ship_to_party_txt;
        LinearLayout root;
        Button btn_item_delete;

        public DraftViewHolder(final View itemView) {
            super(itemView);
            creation_date_txt = (TextView) itemView.findViewById(R.id.creation_date_txt);
            po_number_txt = (TextView) itemView.findViewById(R.id.po_number_txt);
            net_value_txt = (TextView) itemView.findViewById(R.id.net_value_txt);
            ship_to_party_txt = (TextView) itemView.findViewById(R.id.ship_to_party_txt);
            btn_item_delete = (Button) itemView.findViewById(R.id.btn_item_delete);

            root = (LinearLayout) itemView.findViewById(R.id.root);
        }


    }


    @Override
    public void onBindViewHolder(final DraftViewHolder holder, final int position) {
        final CoatsResellerBulkOrders coatsResellerBulkOrders = orderArrayList.get(position);
        // Holders are not recycled, so each row's listeners keep the position captured at bind
        // time until notifyDataSetChanged rebinds the row.
        holder.setIsRecyclable(false);
        holder.creation_date_txt.setText(Utility.getConvertedDateTimeZone(coatsResellerBulkOrders.getCreated(), new UserSharedPreference(context).getTimeZone()));
        holder.po_number_txt.setText(coatsResellerBulkOrders.getPo_number());
        // A null currency becomes empty, so a value of 12.50 shows as " 12.50" rather than "null
        // 12.50".
        String currency = coatsResellerBulkOrders.getCurrency() == null ? "" : coatsResellerBulkOrders.getCurrency();
        holder.net_value_txt.setText(currency + " " + coatsResellerBulkOrders.getNet_value());

        // Names are keyed by ship-to party id; an unknown id gives null, which is shown as blank.
        String party_name = DraftsFragment.shipPartyList.get((coatsResellerBulkOrders.getShip_to_party_id()));
        holder.ship_to_party_txt.setText(party_name == null ? "" : party_name);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Onclick", "Listview");
                // The static flag is set on every row tap, even when no listener is registered.
                OrderFormFragmentNew.isOrderForm = true;
                if (OnClickListener != null) {
                    OnClickListener.onClick(position, v);
                }
            }
        });

        holder.btn_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bound position, which stays valid because a deletion calls
                // notifyDataSetChanged and every row is rebound.
                onClickDelete(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return orderArrayList.size();
    }


    /**
     * Builds the party number to name map from the coats_ship_to_parties table for a fixed
     * customer id. The cursor and database are closed only on the success path, and any exception
     * is just printed.
     */
    private void createShipToPartyList() {
        UserSharedPreference.getLoginPref(context.getBaseContext());
        try {
            SQLiteDatabase database = localStore.getWritableDatabase();
            String sql = "select ship_to_party_no, SHIP_TO_PARTY_NAME from coats_ship_to_parties" + " where customer_id =4328;";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String party_no = cursor.getString(cursor.getColumnIndex("ship_to_party_no"));
                    String party_name = cursor.getString(cursor.getColumnIndex("SHIP_TO_PARTY_NAME"));
                    shipPartyList.put(party_no, party_name);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            database.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a Yes/No dialog; nothing changes unless Yes is pressed.
     */
    public void onClickDelete(final int pos) {
        new AlertDialog.Builder(context)
                .setTitle(Html.fromHtml("<font color='#005da9' >DELETE DRAFT ORDER</font>"))
                .setMessage("Are you sure you want to delete this draft order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // Deletes the order from its sync table, then its lines matched by the
                        // order id. pos is read when Yes is pressed, so it must still index the
                        // same order at that moment.
                        MobileServiceSyncTable<CoatsResellerBulkOrders> mTable = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
                        mTable.delete(orderArrayList.get(pos));

                        MobileServiceSyncTable<CoatsResellerBulkOrderLines> orderTable = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
                        AzureUtilities.deleteOrderLines(orderTable, orderArrayList.get(pos).getId());
                        new CustomToast(context).showToast("Draft order deleted.");
                        // Removing by index shifts the later rows up, and notifyDataSetChanged
                        // rebinds them with their new positions.
                        orderArrayList.remove(pos);
                        notifyDataSetChanged();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();

    }


    /**
     * Registers the row-tap callback; a later call replaces the earlier one.
     */
    public void setOnClickListener(OnClickListener mClick) {
        OnClickListener = mClick;
    }


}
