/*
 * Shows one invoice as a RecyclerView list in which the first element also carries the invoice
 * header and every element carries one invoice line. onBindViewHolder shows the header block and
 * hides the line block at position 0, does the reverse at every other position, and fills the line
 * text fields on every row. didDataSetChanged lets callers that changed the invoice list redraw
 * it, since the adapter keeps the caller's list reference.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.Invoice;

import java.util.ArrayList;

public class InvoiceDetailListItemAdapter extends RecyclerView.Adapter<InvoiceDetailListItemAdapter.EachItemHolder> {
    Context context;
    /**
     * One Invoice per row; header fields are read only from the element at index 0.
     */
    ArrayList<Invoice> invoiceArrayList;

    private String shipParty, shipPartyAddress;


    public InvoiceDetailListItemAdapter(ArrayList<Invoice> invoiceArrayList, Context context) {
        this.context = context;
        this.invoiceArrayList = invoiceArrayList;
    }

    @Override
    public EachItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_invoice_detail, parent, false);
        return new EachItemHolder(v);
    }


    @Override
    public void onBindViewHolder(EachItemHolder holder, int position) {
        // Holders are kept out of the recycling pool, so each bound row keeps its own views.
        holder.setIsRecyclable(false);

        Invoice mIn = invoiceArrayList.get(position);

        // the first row also carries the invoice header
        if (position ==0){
            holder.order_info_ll.setVisibility(View.VISIBLE);
            holder.root_item.setVisibility(View.GONE);

            holder.invoice_no_tv.setText(mIn.getInvoice_no());
            holder.customer_name_tv.setText(mIn.getCustomer_name());
            holder.customer_code_tv.setText(mIn.getCustomer_code());
            holder.invoice_date_tv.setText(mIn.getInvoice_date());
            holder.net_invoice_value_tv.setText(mIn.getNet_invoice_value());
            holder.total_invoice_tax_tv.setText(mIn.getTotal_invoice_tax());
            holder.total_invoice_value_tv.setText(mIn.getTotal_invoice_value());
            holder.payment_status_tv.setText(mIn.getPayment_status());
            holder.due_date_tv.setText(mIn.getDue_date());
        }else {
            // Both visibilities are set in each branch, so a row never shows a mix of header and
            // line blocks.
            holder.order_info_ll.setVisibility(View.GONE);
            holder.root_item.setVisibility(View.VISIBLE);
        }

        // These setters run for every position, including 0, where root_item is hidden.
        holder.invoice_line_tv.setText(mIn.getInvoice_line());
        holder.customer_po_no_tv.setText(mIn.getCustomer_po_no());
        holder.ecom_order_no_tv.setText(mIn.getEcom_order_no());
        holder.sap_order_no_tv.setText(mIn.getSap_order_no());
        holder.material_no_tv.setText(mIn.getMaterial_no());
        holder.UOM_tv.setText(mIn.getUom());
        holder.invoice_quantity_tv.setText(mIn.getInvoice_quantity());
        holder.item_net_value_tv.setText(mIn.getItem_net_vaue());
        holder.net_tax_value_tv.setText(mIn.getNet_tax_value());
        holder.total_value_tv.setText(mIn.getTotal_value());


    }

    /**
     * Wraps notifyDataSetChanged so callers can refresh the whole list after changing the list
     * they passed in.
     */
    public void didDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return invoiceArrayList.size();
    }

    /**
     * Looks up every header and line view once per holder; order_info_ll and root_item are the two
     * blocks whose visibility onBindViewHolder switches.
     */
    class EachItemHolder extends RecyclerView.ViewHolder {
        /**
         * Header text views, filled only for position 0.
         */
        TextView invoice_no_tv, customer_name_tv, customer_code_tv, invoice_date_tv, net_invoice_value_tv, total_invoice_tax_tv, total_invoice_value_tv, payment_status_tv, due_date_tv;
        /**
         * Line text views, filled for every position.
         */
        TextView invoice_line_tv, customer_po_no_tv, ecom_order_no_tv, sap_order_no_tv, material_no_tv, UOM_tv, invoice_quantity_tv, net_tax_value_tv, total_value_tv, item_net_value_tv;
        private LinearLayout order_info_ll;
        private LinearLayout root_item;

        public EachItemHolder(View itemView) {
            super(itemView);

            order_info_ll = (LinearLayout) itemView.findViewById(R.id.order_info_ll);
            invoice_no_tv = (TextView) itemView.findViewById(R.id.invoice_no_tv);
            customer_name_tv = (TextView) itemView.findViewById(R.id.customer_name_tv);
            customer_code_tv = (TextView) itemView.findViewById(R.id.customer_code_tv);
            invoice_date_tv = (TextView) itemView.findViewById(R.id.invoice_date_tv);
            net_invoice_value_tv = (TextView) itemView.findViewById(R.id.net_invoice_value_tv);
            total_invoice_tax_tv = (TextView) itemView.findViewById(R.id.total_invoice_tax_tv);
            total_invoice_value_tv = (TextView) itemView.findViewById(R.id.total_invoice_value_tv);
            payment_status_tv = (TextView) itemView.findViewById(R.id.payment_status_tv);
            due_date_tv = (TextView) itemView.findViewById(R.id.due_date_tv);

            root_item = (LinearLayout) itemView.findViewById(R.id.root_item_detail);
            invoice_line_tv = (TextView) itemView.findViewById(R.id.invoice_line_tv);
            customer_po_no_tv = (TextView) itemView.findViewById(R.id.customer_po_no_tv);
            ecom_order_no_tv = (TextView) itemView.findViewById(R.id.ecom_order_no_tv);
            sap_order_no_tv = (TextView) itemView.findViewById(R.id.sap_order_no_tv);
            material_no_tv = (TextView) itemView.findViewById(R.id.material_no_tv);

            UOM_tv = (TextView) itemView.findViewById(R.id.UOM_tv);
            invoice_quantity_tv = (TextView) itemView.findViewById(R.id.invoice_quantity_tv);
            net_tax_value_tv = (TextView) itemView.findViewById(R.id.net_tax_value_tv);
            total_value_tv = (TextView) itemView.findViewById(R.id.total_value_tv);
            item_net_value_tv = (TextView) itemView.findViewById(R.id.item_net_value_tv);

        }
    }
}
