/*
 * Supplies a RecyclerView with rows inflated from the last-order-detail layout. Each holder looks
 * up its order-number, material, brand, unit-value and net-value text views once. The row count is
 * fixed rather than taken from the list passed to the constructor, and didDataSetChanged only
 * forwards a full refresh to the RecyclerView.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.OrderItem;

import java.util.ArrayList;

public class LastOrderDetailListItemAdapter extends RecyclerView.Adapter<LastOrderDetailListItemAdapter.EachItemHolder> {

    /**
     * Stored for later use, but nothing shown here reads it.
     */
    Context context;
    private String shipParty;
    private String shipPartyAddress;

    public LastOrderDetailListItemAdapter(ArrayList<OrderItem> itemArray, Context context) {
        this.context = context;
    }

    @Override
    public EachItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_last_order_detail, parent, false);
        EachItemHolder holder = new EachItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EachItemHolder holder, final int position) {

    }

    /**
     * Signals that every row may have changed, so each visible row is rebound.
     */
    public void didDataSetChanged() {
        notifyDataSetChanged();
    }

    class EachItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout root_item;
        private TextView detail_po_no, status, creation_date_preview_val, shipToParty, ecomOrderId, sapOrderId,
                material_num, brand, quantity, unit_value, net_value, deliverdQty, balanceQty, line_status;
        private Button delete;
        private LinearLayout order_info_ll;
        private TextView orderNetValue;

        /**
         * Seven of the declared views are looked up here; the rest, such as root_item and delete,
         * stay null.
         */
        public EachItemHolder(View view) {
            super(view);
            ecomOrderId = (TextView) view.findViewById(R.id.detail_ecom_order_no_value);
            sapOrderId = (TextView) view.findViewById(R.id.detail_sap_order_no);
            material_num = (TextView) view.findViewById(R.id.detail_material_no_txt);
            brand = (TextView) view.findViewById(R.id.detail_brand_txt);
            unit_value = (TextView) view.findViewById(R.id.detail_unit_value_txt);
            orderNetValue = (TextView) view.findViewById(R.id.detail_order_net_value);
            net_value = (TextView) view.findViewById(R.id.detail_net_value_txt);

        }
    }

    @Override
    public int getItemCount() {
        // Fixed at ten, so the list always shows ten rows whatever item list was passed in.
        return 10;
    }

}
