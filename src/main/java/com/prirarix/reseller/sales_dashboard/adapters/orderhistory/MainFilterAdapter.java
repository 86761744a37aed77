/*
 * Shows the order-history filter options as list rows and highlights the row chosen in
 * SD_OrderHistoryFragment.selectedFilterItem, treating 0 as row 0. getView reuses rows through a
 * ViewHolder kept in each view's tag, colours the chosen row blue and the others grey, and keeps
 * the chosen row's views in the m* fields. A click uses those fields to grey out the previous row,
 * then highlights the clicked row and writes its position back to the fragment's static field. It
 * also clears the fragment's search text, switches between the child list and the date-range view,
 * and calls notifyDataSetChanged so every visible row is redrawn against the new selection.
 */
package com.prirarix.reseller.sales_dashboard.adapters.orderhistory;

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
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderHistoryFragment;

import java.util.ArrayList;

public class MainFilterAdapter extends BaseAdapter {

    private FragmentActivity mActivity;
    private ArrayList<Filter> filterArrayList;
    private ViewHolder prevHolder;
    /**
     * Views of the row last drawn or clicked as selected; the click handler resets them to the
     * unselected look before highlighting a new row.
     */
    private TextView mDot, mName;
    private CheckBox mCheckboxView;
    private LinearLayout mLayout;

    public MainFilterAdapter(FragmentActivity activity, ArrayList<Filter> filterArrayList) {
        mActivity = activity;
        this.filterArrayList = filterArrayList;
    }

    @Override
    public int getCount() {
        // The count comes from the list held by reference, so the row count follows changes made
        // to that list by its owner.
        return filterArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields 0, so rows read filterArrayList directly instead of going through
        // getItem.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; the ViewHolder stored in the
        // tag lets later binds skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            convertView = layoutInflater.inflate(R.layout.filter_items_new, null);
            LinearLayout parent_filter = (LinearLayout) convertView.findViewById(R.id.parent_filter);
            LinearLayout mainView = (LinearLayout) convertView.findViewById(R.id.po_number_view);
            TextView dotView = (TextView) convertView.findViewById(R.id.dot_po_number);
            TextView itemsView = (TextView) convertView.findViewById(R.id.text_po_number);
            CheckBox checkboxView = (CheckBox) convertView.findViewById(R.id.checkbox_po_number);
            convertView.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView, parent_filter));
        }
        // A recycled row still carries the colours and checked state of the position it last
        // showed, so each branch below sets all of them again.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
        // The checkbox is hidden on every bind, but its checked state is still updated together
        // with the colours.
        viewHolder.checkboxView.setVisibility(View.INVISIBLE);

        // Both branches highlight the same row when selectedFilterItem is 0. For example, with
        // selectedFilterItem 2 only position 2 turns blue. With 0, position 0 turns blue and the
        // rest stay grey.
        if (SD_OrderHistoryFragment.selectedFilterItem != 0) {
            if (SD_OrderHistoryFragment.selectedFilterItem == position) {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,
                        android.R.color.holo_blue_dark));
                // The flag is only ever set to true in this adapter; no branch here sets it to
                // false.
                filterArrayList.get(position).filterSelected = true;

                // Keeps this row's views so the next click can find and grey out the current
                // highlight.
                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;

            } else {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.checkboxView.setChecked(false);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
            }
        } else {

            if (position == 0) {
                Log.i("bg", "BAckground setted..!");
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,
                        android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;

                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;

            } else {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.checkboxView.setChecked(false);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
            }
        }
        // The listener is replaced on each bind, so it captures the position and holder of the
        // data this row shows now.
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the first click, before any row has been drawn as selected, these fields are
                // null and the reset is skipped.
                if ((mDot != null) & (mName != null) & (mCheckboxView != null)) {
                    mDot.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mName.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
                    mCheckboxView.setChecked(false);
                }
                // The fragment reads this static index, and the next getView pass uses it to
                // decide which row is blue.
                SD_OrderHistoryFragment.selectedFilterItem = position;
                viewHolder.dotView.setTextColor(mActivity.getResources().getColor(R.color.white));
                viewHolder.itemsView.setTextColor(mActivity.getResources().getColor(R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,
                        android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;

                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;

                // Clearing the search box means the newly chosen filter starts with no leftover
                // search text.
                SD_OrderHistoryFragment.searchFilterView.setText("");

                // Filter item 3 shows the date range view instead of the child list.
                if(SD_OrderHistoryFragment.selectedFilterItem == 3) {
                    SD_OrderHistoryFragment.filterChildView.setVisibility(View.GONE);
                    SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.VISIBLE);
                } else {
                    SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
                    SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
                }

                // Redraws the visible rows so their colours match the new selectedFilterItem,
                // including rows recycled from other positions.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's subviews so binding a recycled row needs no lookups; it is created once per
     * inflated view.
     */
    private class ViewHolder {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;
        private final LinearLayout parent_filter;

        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView, CheckBox checkboxView,
                          LinearLayout parent_filter) {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;
            this.parent_filter = parent_filter;
        }
    }
}
