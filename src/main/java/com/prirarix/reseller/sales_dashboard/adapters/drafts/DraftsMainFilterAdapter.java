/*
 * Shows a list of filter options in which exactly one row is drawn highlighted (white text on a
 * dark blue background) and the rest are drawn normal (black text on light grey). The selected
 * index lives in the static SD_DraftsFragment.selectedFilterItem, which getView reads on every
 * bind, with 0 doubling as the default choice. A click greys out the previously remembered row and
 * highlights the clicked one. It then records the new index, resets each Filter's filterSelected
 * flag, clears the fragment's search text, swaps which filter panel is visible, and rebinds the
 * list.
 */
package com.prirarix.reseller.sales_dashboard.adapters.drafts;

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
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;

import java.util.ArrayList;

public class DraftsMainFilterAdapter extends BaseAdapter {
    private FragmentActivity mActivity;
    // Views of the currently highlighted row, reset when another row is clicked
    private TextView mDot, mName;
    private CheckBox mCheckboxView;
    private LinearLayout mLayout;
    private ArrayList<Filter> filterArrayList;
    private ViewHolder prevHolder;
    /**
     * Index of the highlighted row, updated on each bind of that row and on each click.
     */
    private int prevPosition;

    public DraftsMainFilterAdapter(FragmentActivity activity, ArrayList<Filter> filterArrayList) {
        this.mActivity = activity;
        this.filterArrayList = filterArrayList;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so getView indexes the same entries that are counted
        // here.
        return filterArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflate only when no recycled row is offered; the child views are looked up once and
        // kept as the row's tag so later binds skip findViewById.
        if (null == view) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.filter_items_new, null);
            LinearLayout mainView = view.findViewById(R.id.po_number_view);
            TextView dotView = view.findViewById(R.id.dot_po_number);
            TextView itemsView = view.findViewById(R.id.text_po_number);
            CheckBox checkboxView = view.findViewById(R.id.checkbox_po_number);

            LinearLayout parent_filter = view.findViewById(R.id.parent_filter);
            view.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView, parent_filter));
        }

        // A recycled row may still carry another position's colours, so every branch below sets
        // the text colours, checked state and background.
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
        // The checkbox stays hidden, but its checked state still follows the highlighted row.
        viewHolder.checkboxView.setVisibility(View.INVISIBLE);
        Log.i("position" + position, "" + filterArrayList.get(position).filterValue);

        // Both branches highlight the row equal to the stored index, because 0 is also the
        // default: with index 3, row 3 turns blue and the others grey; with index 0, row 0 turns
        // blue.
        if (SD_DraftsFragment.selectedFilterItem != 0) {
            if (SD_DraftsFragment.selectedFilterItem == position) {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;
                // The highlighted row's views are kept so that a later click can grey them out
                // directly, without waiting for a rebind.
                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;
                prevPosition = SD_DraftsFragment.selectedFilterItem;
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
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;
                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;
                prevPosition = 0;
            } else {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.checkboxView.setChecked(false);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
            }
        }

        // The listener is set again on every bind because a recycled row now shows a different
        // position, which the listener captures as final.
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No views are remembered until a highlighted row has been bound, so the reset is
                // skipped in that case.
                if (mDot != null & mName != null & mCheckboxView != null) {
                    mDot.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                    mName.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                    mLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
                    mCheckboxView.setChecked(false);
                }
                // Resetting every flag first leaves only the clicked filter marked as selected
                // once the flag below is set.
                for (Filter filter : filterArrayList) filter.filterSelected = false;
                SD_DraftsFragment.selectedFilterItem = position;
                prevPosition = SD_DraftsFragment.selectedFilterItem;
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;

                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;
                // Switching filters empties the fragment's search box.
                SD_DraftsFragment.searchFilterView.setText("");
                // Index 0 shows the date-range panel and hides the child list, and any other index
                // does the reverse; for example, clicking row 2 shows the child list.
                if (SD_DraftsFragment.selectedFilterItem == 0) {
                    SD_DraftsFragment.filterChildView.setVisibility(View.GONE);
                    SD_DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
                } else {
                    SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
                    SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
                }
                // Rebinding makes every visible row recompute its look from the stored index,
                // which also corrects rows whose views were recycled.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private class ViewHolder {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;
        private final LinearLayout parent_filter;

        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView, CheckBox checkboxView, LinearLayout parent_filter) {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;
            this.parent_filter = parent_filter;
        }
    }
}
