/*
 * Binds the order history screen's list of Filter entries to rows, drawing the row at the selected
 * index blue with white text and the rest light grey with black text. The selected index lives in
 * the static OrderHistoryFragment.selectedFilterItem; getView reads it to colour rows and each
 * row's click listener writes it. A click greys the last highlighted row's views, highlights the
 * tapped row, stores its index, clears the fragment's search field, switches the fragment between
 * its child list and date range panels, and calls notifyDataSetChanged so every visible row is
 * redrawn.
 */
package com.prirarix.reseller.adapters.orderhistory;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.fragments.OrderHistoryFragment;
import com.prirarix.reseller.models.Filter;

import java.util.ArrayList;

public class MainFilterAdapter extends BaseAdapter {


    /**
     * Views of the row highlighted last, kept so a click can unhighlight it directly. mDot, mName
     * and mLayout belong to this adapter instance.
     */
    private TextView mDot;
    private TextView mName;
    private CheckBox mCheckboxView;
    private LinearLayout mLayout;
    private ViewHolder prevHolder;
    /**
     * Inflates the rows and resolves their colours.
     */
    private FragmentActivity mActivity;
    private ArrayList<Filter> filterArrayList;

    /**
     * The list is kept by reference, not copied, so later changes to it show up on the next
     * redraw.
     */
    public MainFilterAdapter(FragmentActivity activity, ArrayList<Filter> filterArrayList) {
        this.mActivity = activity;
        this.filterArrayList = filterArrayList;
    }

    @Override
    public int getCount() {
        return filterArrayList.size();
    }

    /**
     * Returns the boxed value 0 for every position; rows take their Filter from filterArrayList
     * directly.
     */
    @Override
    public Object getItem(int position) {
        return 0;
    }

    /**
     * Returns 0 for every position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled convertView already has its ViewHolder as the tag, so only new rows pay for
        // inflation and the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mActivity).inflate(R.layout.filter_items_new, null);

            LinearLayout parent_filter = (LinearLayout) convertView.findViewById(R.id.parent_filter);
            LinearLayout mainView = (LinearLayout) convertView.findViewById(R.id.po_number_view);
            TextView dotView = (TextView) convertView.findViewById(R.id.dot_po_number);
            TextView itemsView = (TextView) convertView.findViewById(R.id.text_po_number);
            CheckBox checkboxView = (CheckBox) convertView.findViewById(R.id.checkbox_po_number);
            convertView.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView, parent_filter));
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
        // Hidden on every row; only its checked state follows the selection.
        viewHolder.checkboxView.setVisibility(View.INVISIBLE);

        // The highlighted row is the one at position selectedFilterItem in both branches, with 0
        // meaning row 0. For example, an index of 3 highlights row 3 and greys rows 0 to 2 and 4
        // onward. All colours are set in every branch so a recycled row doesn't keep its previous
        // highlight.
        if (OrderHistoryFragment.selectedFilterItem != 0) {
            if (OrderHistoryFragment.selectedFilterItem == position) {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;

                // Refreshed whenever the selected row is bound, so these fields name the view
                // object now showing it.
                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;

            } else {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                viewHolder.checkboxView.setChecked(false);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
            }
        } else {
            if (position == 0) {
                Log.i("bg","BAckground setted..!");
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;

                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;
            } else {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                viewHolder.checkboxView.setChecked(false);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
            }
        }


        // Set again on each bind so the captured position and viewHolder belong to the row this
        // view currently shows.
        viewHolder.mainView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // All three tests run because & doesn't short-circuit; mLayout is assigned
                        // together with them, so it's set whenever they are. Before any selected
                        // row has been bound the fields are null and the reset is skipped.
                        if(mDot!=null & mName!=null & mCheckboxView!=null)
                        {
                            mDot.setTextColor(mActivity.getResources().getColor(R.color.black));
                            mName.setTextColor(mActivity.getResources().getColor(R.color.black));
                            mLayout.setBackgroundColor(ContextCompat.getColor(mActivity,
                                    R.color.light_grey));
                            mCheckboxView.setChecked(false);


                        }

                        // Stores the choice in the fragment's shared static field, which later
                        // getView calls use to pick the highlighted row.
                        OrderHistoryFragment.selectedFilterItem = position;

                        viewHolder.dotView.setTextColor(mActivity.getResources().getColor(R.color.white));
                        viewHolder.itemsView.setTextColor(mActivity.getResources().getColor(R.color.white));
                        viewHolder.checkboxView.setChecked(true);
                        viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));

                        filterArrayList.get(position).filterSelected = true;

                        mDot = viewHolder.dotView;
                        mName = viewHolder.itemsView;
                        mCheckboxView = viewHolder.checkboxView;
                        mLayout = viewHolder.parent_filter;

                        OrderHistoryFragment.searchFilterView.setText("");

                        // the fourth filter uses a date range instead of the child list
                        if (OrderHistoryFragment.selectedFilterItem == 3)
                        {
                            // The two panels are switched only here on click, never in getView;
                            // after each click exactly one of them is visible.
                            OrderHistoryFragment.filterChildView.setVisibility(View.GONE);
                            OrderHistoryFragment.filterDateRangeView.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
                            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
                        }

                        // Redraws every visible row through getView so the whole list reflects the
                        // new index.
                        notifyDataSetChanged();

                    }
                });


        return convertView;
    }

    /**
     * Caches the five child views of one inflated row as its tag; mainView takes the click and
     * parent_filter takes the background colour.
     */
    private class ViewHolder {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;
        private final LinearLayout parent_filter;

        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView,
                          CheckBox checkboxView, LinearLayout parent_filter) {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;
            this.parent_filter = parent_filter;
        }
    }
}
