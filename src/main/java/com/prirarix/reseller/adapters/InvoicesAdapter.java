/*
 * Shows one row per group of invoices: a map from key to invoice list holds the groups, and a
 * separate key list fixes their order by position. Each row shows the fields of the first invoice
 * in its group. Tapping a row publishes the whole group both through the static
 * InvoicesFragment.in_list and as a serialized bundle argument, then swaps an
 * InvoiceDetailFragment into the activity's frame.
 */
package com.prirarix.reseller.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.fragments.InvoiceDetailFragment;
import com.prirarix.reseller.fragments.InvoicesFragment;
import com.prirarix.reseller.models.Invoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.DraftViewHolder> {
    /**
     * Each list must hold at least one invoice, because binding reads element 0 of the group.
     */
    Map<String, ArrayList<Invoice>> invocie_header_list = new HashMap<>();
    Activity activity;
    /**
     * Indexed by adapter position, so it must hold at least as many keys as the map has entries,
     * and each key must be present in the map.
     */
    List<String> keyList;

    public InvoicesAdapter(Map<String, ArrayList<Invoice>> invocie_header_list, List<String> keyList, Activity activity) {
        this.activity = activity;
        this.invocie_header_list = invocie_header_list;
        this.keyList = keyList;
    }
    /**
     * Only the map is swapped here; keyList keeps its old contents, so any new keys must already
     * be in it.
     */
    public void updatedArrayList( Map<String, ArrayList<Invoice>> invocie_header_list){
        this.invocie_header_list = invocie_header_list;
            notifyDataSetChanged();
    }
    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_invoices, parent, false);
        DraftViewHolder holder = new DraftViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, final int  position) {
        // A holder marked non-recyclable is dropped rather than pooled after it scrolls off, so
        // each bind fills freshly inflated views.
        holder.setIsRecyclable(false);
      final String map_key=keyList.get(position);
      // For example, position 2 reads keyList[2], looks up that key's list and shows its first
      // invoice; a missing key or an empty list throws here.
      final Invoice invoice=invocie_header_list.get(map_key).get(0);
        holder.invoice_date_tv.setText(invoice.getInvoice_date());
        holder.customer_name_tv.setText(invoice.getCustomer_name());
        holder.total_invoice_value_tv.setText(invoice.getTotal_invoice_value());
        holder.payment_status_tv.setText(invoice.getPayment_status());
        holder.due_date_tv.setText(invoice.getDue_date());
        holder.invoice_no_tv.setText(invoice.getInvoice_no());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured map_key is used at click time, so the group opened is the one bound
                // to this row.
                InvoicesFragment.in_list =invocie_header_list.get(map_key);
                // The cast requires the adapter's activity to be an AppCompatActivity, or the
                // click throws ClassCastException.
                FragmentManager fragmentManager = ((AppCompatActivity)activity).getSupportFragmentManager();
                InvoiceDetailFragment fragment = new InvoiceDetailFragment();
                Bundle invoice_args=new Bundle();
                // ArrayList is Serializable, but serialization succeeds only if each Invoice is
                // too.
                invoice_args.putSerializable("invoice_list",invocie_header_list.get(map_key));
                fragment.setArguments(invoice_args);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // The four resources are the enter, exit, pop-enter and pop-exit animations, so
                // pressing back slides the list in from the left.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);
                // Adding to the back stack lets back restore the invoice list instead of leaving
                // the activity.
                fragmentTransaction.replace(R.id.activity_frame, fragment)
                        .addToBackStack("invoice_details").commit();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the map, not keyList, so keyList must be at least this long.
        return invocie_header_list.size();
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public TextView invoice_date_tv;
        public TextView customer_name_tv;
        public TextView total_invoice_value_tv;
        public TextView payment_status_tv;
        public TextView due_date_tv;
        public TextView invoice_no_tv;
        private LinearLayout root;





        public DraftViewHolder(View view) {
            super(view);
            invoice_no_tv = (TextView) view.findViewById(R.id.invoice_no_tv);
            invoice_date_tv = (TextView) view.findViewById(R.id.invoice_date_tv);
            total_invoice_value_tv = (TextView) view.findViewById(R.id.total_invoice_value_tv);
            customer_name_tv = (TextView) view.findViewById(R.id.customer_name_tv);
            payment_status_tv = (TextView) view.findViewById(R.id.payment_status_tv);
            due_date_tv = (TextView) view.findViewById(R.id.due_date_tv);
            root = (LinearLayout)view.findViewById(R.id.root);


        }
    }
    /**
     * Attaches the bounce animation to the row's root view; the view runs it when next drawn.
     */
    public void animate(RecyclerView.ViewHolder viewHolder) {
        final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(activity, R.anim.bounce_interpolator);
        viewHolder.itemView.setAnimation(animAnticipateOvershoot);
    }
}
