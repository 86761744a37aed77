/*
 * Shows the invoices passed in the fragment arguments under "invoice_list" as a vertical
 * RecyclerView list, and sets the action bar title each time the fragment resumes. onCreateView
 * copies the argument list, duplicates its first entry at the top and hands the result to the
 * adapter. Any exception during that setup is logged under the tag "bis", and the list is then
 * left without an adapter. The options menu shows the new-order action only for users whose stored
 * type is "2".
 */
package com.prirarix.reseller.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.InvoiceDetailListItemAdapter;
import com.prirarix.reseller.models.Invoice;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomActionBar;

import java.util.ArrayList;

public class InvoiceDetailFragment extends Fragment {

    private RecyclerView rvPreview;
    private InvoiceDetailListItemAdapter invoiceDetailListItemAdapter;
    private ArrayList<OrderItem> orderItemArrayList = new ArrayList<>();
    private Button reOrder;
    private EditText poNoEdit;
    private TextView creationDate;
    public static String poNO, cDate, shipParty, principalBuyer;
    public static LinearLayout option_LL;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_invoices_detail, container, false);
        rvPreview = (RecyclerView) view.findViewById(R.id.recyclerView_invoice_detail);
        if(getArguments()!=null){

            try {
                // Copying into a new ArrayList keeps the insertion below from altering the list
                // stored in the arguments Bundle. A missing key gives null, so the constructor
                // throws NullPointerException. An empty list makes get(0) throw
                // IndexOutOfBoundsException. The catch below logs both.
                ArrayList<Invoice> invoiceDetailData=new ArrayList<>((ArrayList<Invoice>) getArguments().getSerializable("invoice_list"));

                rvPreview = (RecyclerView) view.findViewById(R.id.recyclerView_invoice_detail);
                // Repeat the first invoice at the top of the list
                invoiceDetailData.add(0,invoiceDetailData.get(0));
                // The adapter receives one more entry than was passed in. For example, invoices
                // [A, B] become [A, A, B].
                invoiceDetailListItemAdapter = new InvoiceDetailListItemAdapter(invoiceDetailData,getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rvPreview.setLayoutManager(mLayoutManager);
                rvPreview.setItemAnimator(new DefaultItemAnimator());
                rvPreview.setAdapter(invoiceDetailListItemAdapter);
                // With nested scrolling turned off, the list does not take part in nested-scroll
                // handling with a scrolling parent.
                rvPreview.setNestedScrollingEnabled(false);
            } catch (Exception e) {
                Log.d("bis",e.toString());
            }


        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume restores this title when the user comes back from a screen that
        // changed the shared bar.
        CustomActionBar.initActionBar(getResources().getString(R.string.invoice_details), 18);
    }



    private void prepareOrderEachItem() {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true consumes the settings action here. Every other id falls through to
            // the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_new_order);

        UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
        // contentEquals compares against "2". For any other user type, the item keeps whatever
        // visibility the menu resource gave it.
        if(userSharedPreference.getUserType().contentEquals("2"))
        {
            item.setVisible(true);
        }

    }
}
