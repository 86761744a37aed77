/*
 * Lists one order in a RecyclerView: position 0 is a header with the order's numbers, parties,
 * status, net value and a count of lines, and each later position shows one order line. Header
 * data comes from static fields of OrderDetailFragment (the header list and the ship-to party,
 * buyer and brand lookups), while lines come from the list passed in. Every row uses one layout
 * holding both blocks, and binding shows one and hides the other. The currency read while binding
 * the header is kept in a field and reused by the line rows.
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
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.fragments.OrderDetailFragment;
import com.prirarix.reseller.helpers.Constants;

import java.util.ArrayList;

public class OrderDetailListItemAdapter extends RecyclerView.Adapter<OrderDetailListItemAdapter.EachItemHolder> {

    /**
     * The caller's list reference; line rows read it at position minus one, skipping the header.
     */
    private ArrayList<CoatsResellerBulkOrderLines> orderArrayLines;
    Context context;
    private String currency, shipParty, shipPartyAddress;

    public OrderDetailListItemAdapter(ArrayList<CoatsResellerBulkOrderLines> orderArrayLine,
                                      Context context) {
        this.context = context;
        orderArrayLines = orderArrayLine;
    }


    @Override
    public EachItemHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_history_detail, parent, false);



        return new EachItemHolder(view);
    }

    @Override
    public void onBindViewHolder(EachItemHolder holder, int position) {

        // Marks the holder as not recyclable, so RecyclerView does not return it to the shared
        // pool for reuse.
        holder.setIsRecyclable(false);

        if (position == 0) {
            // The header always takes the first entry of the fragment's header list.
            CoatsResellerBulkOrders coatsResellerBulkOrders = OrderDetailFragment.orderItemArrayHeader.get(position);
            // Kept in a field because line rows prefix their prices with it, so they rely on the
            // header having been bound first.
            currency = coatsResellerBulkOrders.getCurrency();
            if (currency == null) {
                currency = "";
            }
            holder.order_info_ll.setVisibility(View.VISIBLE);
            holder.root_item.setVisibility(View.GONE);

            holder.detail_po_no.setText(coatsResellerBulkOrders.getPo_number());
            try {
                String temp = coatsResellerBulkOrders.getOrder_no();
                if (temp != null && !temp.equals("0")) {
                    holder.ecomOrderId.setText("" + temp);
                } else {
                    holder.ecomOrderId.setText("--");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            String buyer = null, shipPartyName = null;


            try {
                shipPartyName = OrderDetailFragment.shipPartyList.get(coatsResellerBulkOrders.getShip_to_party_id());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A null name, from a failed lookup or a caught exception, is shown as empty text; the
            // buyer below follows the same rule.
            holder.shipToParty.setText(shipPartyName == null ? "" : shipPartyName);


            try {
                buyer = OrderDetailFragment.buyerList.get(coatsResellerBulkOrders.getBuyer_id());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.principalBuyer.setText(buyer == null ? "" : buyer);
            // The status id is used directly as an index into Constants.STATUS, and the text gets
            // a leading space.
            holder.status.setText(" " + Constants.STATUS[coatsResellerBulkOrders.getStatus_id()]);

            try {
                // A null or non-numeric SO number throws NumberFormatException and shows "--", as
                // does zero; "00123" shows as 123, since the parse drops leading zeros.
                long soId = Long.parseLong(coatsResellerBulkOrders.getSo_number());
                if (soId != 0) {
                    holder.sapOrderId.setText("" + soId);
                } else {
                    holder.sapOrderId.setText("--");
                }
            } catch (NumberFormatException e) {
                holder.sapOrderId.setText("--");
                e.printStackTrace();
            }


            holder.orderNetValue.setText(currency + " " + coatsResellerBulkOrders.getNet_value());

            // Count lines whose status id is 6
            int itemCount = 0;
            for (CoatsResellerBulkOrderLines eachOrderArrayLine : orderArrayLines) {
                if (eachOrderArrayLine.getStatus_id() == 6) {
                    itemCount++;
                }
            }

            holder.line_dlv_value.setText("" + itemCount);


        } else {
            // Position 1 shows the first line, position 2 the second, and so on.
            CoatsResellerBulkOrderLines orderItem = orderArrayLines.get(position-1);

            holder.order_info_ll.setVisibility(View.GONE);
            holder.root_item.setVisibility(View.VISIBLE);
            holder.material_num.setText(orderItem.getCoats_material_no());

            String brand = null;
            try {
                brand = OrderDetailFragment.brandsMAp.get(orderItem.getBrand_id());
                holder.brand.setText(brand == null ? "" : brand);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.brand.setText("");
            }

            int adjustedQty=0;

            // An adjusted quantity of zero is treated as unset, so the ordered quantity is used:
            // ordered 10 with adjusted 0 gives 10, adjusted 8 gives 8.
            if (orderItem.getAdjusted_quantity() == 0) {
                adjustedQty=orderItem.getOrdered_quantity();

            } else {
                adjustedQty=orderItem.getAdjusted_quantity();

            }
            holder.quantity.setText("" + adjustedQty);
            // The raw price is shown first and stays if the parse below fails; on success it is
            // replaced by price per unit, e.g. "100" over 4 units gives 25.0. Float division by a
            // zero quantity yields Infinity rather than throwing.
            holder.unit_value.setText(currency + " " + orderItem.getPrice());

            try {
                holder.unit_value.setText(currency + " " + Float.parseFloat(orderItem.getPrice()) / adjustedQty);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }



            try {

                int deliveredQty= orderItem.getDeliveredQty();


                holder.deliverdQty.setText(""+deliveredQty);
                // Balance is adjusted minus delivered, e.g. 10 - 4 = 6, and goes negative when
                // more was delivered than adjusted.
                holder.balanceQty.setText(""+(adjustedQty-deliveredQty));

            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.deliverdQty.setText("0");
                holder.balanceQty.setText("0");

            }



            try {
                // The line's net value shown is its price field as given; the line status indexes
                // Constants.LINE_STATUS the same way the header status does.
                holder.net_value.setText(currency + " " + orderItem.getPrice());
                holder.line_status.setText(" " + Constants.LINE_STATUS[orderItem.getStatus_id() ]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.net_value.setText(currency + " " + 0);
                holder.line_status.setText("");
            } catch (NullPointerException e) {
                // The null branch resets the value fields and also the delivered and balance
                // quantities.
                e.printStackTrace();
                holder.net_value.setText(currency + " ");
                holder.line_status.setText("");
                holder.deliverdQty.setText("0");
                holder.balanceQty.setText("0");

            }


        }
    }

    /**
     * Public wrapper so code holding the adapter can redraw all rows after changing the shared
     * line list or the fragment's header data.
     */
    public void didDataSetChanged(){
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an order with no lines still shows its header.
        return orderArrayLines.size() + 1;
    }

    /**
     * One holder type serves both row kinds; onBindViewHolder decides which block is visible.
     */
    class EachItemHolder extends RecyclerView.ViewHolder {
        private TextView ecomOrderId, sapOrderId, material_num, brand, unit_value, orderNetValue,
                net_value, quantity, detail_po_no, shipToParty, principalBuyer,deliverdQty, balanceQty,
                status,line_status,line_dlv_value;
        private LinearLayout root_item, order_info_ll;
        private Button delete;


        public EachItemHolder(View itemView) {
            super(itemView);
            ecomOrderId = itemView.findViewById(R.id.detail_ecom_order_no_value);
            sapOrderId = itemView.findViewById(R.id.detail_sap_order_no);
            material_num = itemView.findViewById(R.id.detail_material_no_txt);
            brand = itemView.findViewById(R.id.detail_brand_txt);
            unit_value = itemView.findViewById(R.id.detail_unit_value_txt);
            orderNetValue = itemView.findViewById(R.id.detail_order_net_value);
            net_value = itemView.findViewById(R.id.detail_net_value);
            quantity = itemView.findViewById(R.id.detail_quantity_txt);
            root_item = itemView.findViewById(R.id.root_item_detail);
            delete = itemView.findViewById(R.id.preview_item_delete);
            order_info_ll = itemView.findViewById(R.id.order_info_detail_ll);
            detail_po_no = itemView.findViewById(R.id.detail_po_no);
            shipToParty = itemView.findViewById(R.id.detail_ship_to_party);
            principalBuyer = itemView.findViewById(R.id.detail_buyer_val);
            status = itemView.findViewById(R.id.detail_order_status_value);
            deliverdQty = itemView.findViewById(R.id.detail_delivered_qty_val);
            balanceQty = itemView.findViewById(R.id.detail_balance_qty_val);
            line_status = itemView.findViewById(R.id.detail_line_status_val);
            line_dlv_value = itemView.findViewById(R.id.line_dlv_value);

        }
    }
}
