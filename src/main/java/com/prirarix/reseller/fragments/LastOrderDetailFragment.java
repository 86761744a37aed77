/*
 * Shows the order items held in the static OrderFormFragmentNew.orderItems list as a vertical
 * RecyclerView list, and titles the action bar with the upper-cased "order_type" argument.
 * onCreateView first binds the adapter to that shared list. It then looks up the reorder button,
 * the PO field, the creation date text and the option layout, and refreshes the adapter last. The
 * options menu always shows the new-order action, unlike the invoice screen, which checks the user
 * type.
 */
package com.prirarix.reseller.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.prirarix.reseller.adapters.LastOrderDetailListItemAdapter;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.views.CustomActionBar;

import java.util.ArrayList;

public class LastOrderDetailFragment extends Fragment {

    private RecyclerView rvPreview;
    private LastOrderDetailListItemAdapter ordersDetailAdapter;
    private ArrayList<OrderItem> orderItemArrayList = new ArrayList<>();
    private Button reOrder;
    private EditText poNoEdit;
    private TextView creationDate;
    public static String poNO, cDate, shipParty, principalBuyer;
    /**
     * Assigned in onCreateView, so it refers to the layout of the most recently created view of
     * this fragment. Other classes can read it.
     */
    public static LinearLayout option_LL;
    OrderItem order;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_last_order_detail, container, false);
        rvPreview = (RecyclerView) view.findViewById(R.id.recyclerView_order_detail);
        // OrderFormFragmentNew.orderItems must already be non-null here. Otherwise, the size()
        // call in prepareOrderEachItem throws NullPointerException.
        ordersDetailAdapter = new LastOrderDetailListItemAdapter(OrderFormFragmentNew.orderItems,getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvPreview.setLayoutManager(mLayoutManager);
        rvPreview.setItemAnimator(new DefaultItemAnimator());
        rvPreview.setAdapter(ordersDetailAdapter);
        rvPreview.setNestedScrollingEnabled(false);

        reOrder = (Button) view.findViewById(R.id.butt_reorder);
        poNoEdit = (EditText) view.findViewById(R.id.edit_po_no_preview);
        creationDate = (TextView) view.findViewById(R.id.creation_date_preview_val);
        option_LL = (LinearLayout) view.findViewById(R.id.option_LL);


        // This must run after the adapter is created above, because it calls notifyDataSetChanged
        // on ordersDetailAdapter.
        prepareOrderEachItem();
        // Depends on reOrder having been looked up from the inflated view just above.
        setClickListener();
        return view;
    }

    private void setClickListener() {
        reOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    private void prepareOrderEachItem() {

        OrderItem orderItem;
        for(int p=0;p<OrderFormFragmentNew.orderItems.size();p++){
            orderItem=OrderFormFragmentNew.orderItems.get(p);

        }
        // Makes the list redraw from the current contents of the shared static list.
        ordersDetailAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs arguments containing "order_type"; without them, this throws NullPointerException
        // on every resume. toUpperCase uses the default locale, so "last order" becomes "LAST
        // ORDER".
        CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(), 16);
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
            // Consumes the settings action. Other ids go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_new_order);
            // Shown for every user, with no check of the stored user type.
            item.setVisible(true);
    }
}
