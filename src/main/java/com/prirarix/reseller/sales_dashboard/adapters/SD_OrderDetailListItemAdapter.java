/*
 * Shows one order's details. Row 0 is a summary of the order header, and every later row shows one
 * order line, so the count is the number of lines plus one. Both layouts live in each row view and
 * are switched by visibility. The header comes from SD_OrderDetailFragment.orderItemArrayHeader,
 * and the ship-to, buyer and brand names come from that fragment's static maps, which must be
 * filled before binding. The currency read while binding the header is kept in a field and reused
 * for every line row.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderDetailFragment;

import java.util.ArrayList;

public class SD_OrderDetailListItemAdapter extends RecyclerView.Adapter<SD_OrderDetailListItemAdapter.EachItemHolder> {

    Context context;
    private ArrayList<CoatsResellerBulkOrderLines> orderArrayLines;
    /**
     * currency is assigned only when row 0 binds, so line rows show it only after the header row
     * has been bound.
     */
    private String shipParty, shipPartyAddress, currency;

    public SD_OrderDetailListItemAdapter(ArrayList<CoatsResellerBulkOrderLines> orderArrayLines, Context context) {
        this.context = context;
        this.orderArrayLines = orderArrayLines;
    }

    @Override
    public SD_OrderDetailListItemAdapter.EachItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_history_detail, parent, false);
        return new SD_OrderDetailListItemAdapter.EachItemHolder(v);
    }

    @Override
    public void onBindViewHolder(SD_OrderDetailListItemAdapter.EachItemHolder holder, int position) {
        // The holder is kept out of recycling, so a view set up as the header is not reused for a
        // line row, or the other way round.
        holder.setIsRecyclable(false);
        if (position == 0) {
            int lineDeliveredCount = 0;
            // position is 0 here, so this always reads the first header in the fragment's list.
            CoatsResellerBulkOrders orderHeader = SD_OrderDetailFragment.orderItemArrayHeader.get(position);
            currency = orderHeader.getCurrency() == null ? "" : orderHeader.getCurrency();

            holder.order_info_ll.setVisibility(View.VISIBLE);
            holder.root_item.setVisibility(View.GONE);
            holder.detail_po_no.setText(orderHeader.getPo_number());

            try {
                String ecomOrderNo = orderHeader.getOrder_no();
                // A missing number and the string "0" both show "--".
                if (ecomOrderNo == null || ecomOrderNo.equals("0")) {
                    holder.ecomOrderId.setText("--");
                } else {
                    holder.ecomOrderId.setText("" + ecomOrderNo);
                }
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }

            try {
                shipParty = SD_OrderDetailFragment.shipPartyList.get(orderHeader.getShip_to_party_id());
            } catch (NumberFormatException ne) {
                shipParty = null;
                ne.printStackTrace();
            }
            holder.shipToParty.setText(shipParty == null ? "" : shipParty);

            String principalBuyer = null;
            try {
                principalBuyer = SD_OrderDetailFragment.buyerList.get(orderHeader.getBuyer_id());
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
            holder.principalBuyer.setText(principalBuyer == null ? "" : principalBuyer);

            // Indexed directly by status id, with a leading space before the label.
            holder.status.setText(" " + Constants.STATUS[orderHeader.getStatus_id()]);
            try {
                // Leading zeros are dropped by the parse, so "000123" shows as 123; "0", or text
                // that is not a number, shows "--".
                long sapOrder = Long.parseLong(orderHeader.getSo_number());
                if (sapOrder == 0) {
                    holder.sapOrderId.setText("--");
                } else holder.sapOrderId.setText(sapOrder + "");
            } catch (NumberFormatException n) {
                holder.sapOrderId.setText("--");
                n.printStackTrace();
            }

            holder.orderNetValue.setText(currency + " " + orderHeader.getNet_value());

            // Counts lines whose status id is 6; with lines at 6, 2 and 6 the text is "2". The
            // count covers all lines, not just the rows on screen.
            for (CoatsResellerBulkOrderLines lineItem : orderArrayLines) {
                if (lineItem.getStatus_id() == 6) lineDeliveredCount = lineDeliveredCount + 1;
            }
            holder.line_dlv_value.setText(lineDeliveredCount + "");

        }else{
            CoatsResellerBulkOrderLines orderItem = orderArrayLines.get(position - 1);

            holder.order_info_ll.setVisibility(View.GONE);
            holder.root_item.setVisibility(View.VISIBLE);

            holder.material_num.setText(orderItem.getCoats_material_no());

            try {
                String brand = SD_OrderDetailFragment.brandsMAp.get(orderItem.getBrand_id());
                holder.brand.setText(brand == null ? "" : brand);

            } catch (NumberFormatException ne) {
                ne.printStackTrace();
                holder.brand.setText("");
            }

            // Adjusted quantity wins unless it is zero: ordered 100 and adjusted 80 gives 80,
            // while adjusted 0 gives 100.
            int order_quantity = 0;

            // adjusted quantity of line item = 0
            if (orderItem.getAdjusted_quantity() == 0) {
                order_quantity = orderItem.getOrdered_quantity();
            } else {
                order_quantity = orderItem.getAdjusted_quantity();
            }
            holder.quantity.setText("" + order_quantity);
            holder.unit_value.setText(currency + " " + orderItem.getPrice());
            // When the price parses, this replaces the text set on the line above. Unit value is price divided by
            // quantity, so "250" over 100 gives 2.5. A zero quantity gives Infinity or NaN under
            // float division rather than an exception.
            try {
                holder.unit_value.setText(currency + " " + Float.parseFloat(orderItem.getPrice()) / order_quantity);
            } catch (NumberFormatException | NullPointerException ne) {
                ne.printStackTrace();
            }

            try {
                int deliveredQty = orderItem.getDeliveredQty();
                holder.deliverdQty.setText(deliveredQty + "");
                // Balance is quantity minus delivered, so 80 ordered and 30 delivered shows 50; it
                // goes negative when delivered exceeds the quantity.
                holder.balanceQty.setText((order_quantity - deliveredQty) + "");
            } catch (NumberFormatException nf) {
                nf.printStackTrace();
                holder.deliverdQty.setText("0");
                holder.balanceQty.setText("0");
            }

            try {
                // Net value shows the raw price string, the same text the unit value starts with.
                holder.net_value.setText(currency + " " + orderItem.getPrice());
                // Indexed directly by line status id.
                holder.line_status.setText(" " + Constants.LINE_STATUS[orderItem.getStatus_id()]);
            } catch (NumberFormatException n) {
                n.printStackTrace();
                holder.net_value.setText(currency + " 0");
                holder.line_status.setText("");
            } catch (NullPointerException nu) {
                // A null here also resets delivered and balance to "0", overwriting what the block
                // above set.
                nu.printStackTrace();
                holder.net_value.setText(currency + " ");
                holder.line_status.setText("");

                holder.deliverdQty.setText("0");
                holder.balanceQty.setText("0");
            }
        }
    }

    /**
     * Lets the fragment refresh after the line list or the static maps change; the adapter keeps
     * the same list reference.
     */
    public void didDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty line list still shows the order summary.
        return orderArrayLines.size() + 1;
    }

    /**
     * Holds the views of both layouts at once; onBindViewHolder decides which group is visible.
     */
    class EachItemHolder extends RecyclerView.ViewHolder {

        private TextView ecomOrderId, sapOrderId, material_num, brand, unit_value, orderNetValue, net_value, quantity, detail_po_no, shipToParty, principalBuyer, status, deliverdQty, balanceQty,
                line_status, line_dlv_value;
        private Button delete;
        private LinearLayout root_item, order_info_ll;


        public EachItemHolder(View itemView) {
            super(itemView);

            ecomOrderId = (TextView) itemView.findViewById(R.id.detail_ecom_order_no_value);
            sapOrderId = (TextView) itemView.findViewById(R.id.detail_sap_order_no);
            material_num = (TextView) itemView.findViewById(R.id.detail_material_no_txt);
            brand = (TextView) itemView.findViewById(R.id.detail_brand_txt);
            unit_value = (TextView) itemView.findViewById(R.id.detail_unit_value_txt);
            orderNetValue = (TextView) itemView.findViewById(R.id.detail_order_net_value);
            net_value = (TextView) itemView.findViewById(R.id.detail_net_value);
            quantity = (TextView) itemView.findViewById(R.id.detail_quantity_txt);
            root_item = (LinearLayout) itemView.findViewById(R.id.root_item_detail);
            delete = (Button) itemView.findViewById(R.id.preview_item_delete);

            // Header summary views; the ecom number, SAP number and order net value views found
            // above also belong to the header.
            order_info_ll = (LinearLayout) itemView.findViewById(R.id.order_info_detail_ll);
            detail_po_no = (TextView) itemView.findViewById(R.id.detail_po_no);
            shipToParty = (TextView) itemView.findViewById(R.id.detail_ship_to_party);
            principalBuyer = (TextView) itemView.findViewById(R.id.detail_buyer_val);
            status = (TextView) itemView.findViewById(R.id.detail_order_status_value);
            deliverdQty = (TextView) itemView.findViewById(R.id.detail_delivered_qty_val);
            balanceQty = (TextView) itemView.findViewById(R.id.detail_balance_qty_val);
            line_status = (TextView) itemView.findViewById(R.id.detail_line_status_val);

            line_dlv_value = (TextView) itemView.findViewById(R.id.line_dlv_value);
        }
    }
}
