/*
 * Lists filter options for the invoices screen, with exactly one row drawn highlighted in white on
 * dark blue and the rest in black on light grey. The chosen index is kept in the static
 * SD_InvoicesFragment.selectedFilterItem, which each bind consults, and 0 also stands for the
 * default pick. A click greys out the row remembered from earlier, highlights and flags the
 * clicked row, stores its index, clears the fragment's search text and asks the list to rebind.
 */
package com.prirarix.reseller.sales_dashboard.adapters.invoice;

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
import com.prirarix.reseller.sales_dashboard.fragment.SD_InvoicesFragment;

import java.util.ArrayList;

public class MainFilterAdapter extends BaseAdapter {
    private FragmentActivity mActivity;
    // Views of the currently highlighted row, reset when another row is clicked
    private TextView mDot, mName;
    private CheckBox mCheckboxView;
    private LinearLayout mLayout;
    private ArrayList<Filter> filterArrayList;
    private ViewHolder prevHolder;

    public MainFilterAdapter(FragmentActivity activity, ArrayList<Filter> filterArrayList) {
        this.mActivity = activity;
        this.filterArrayList = filterArrayList;
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared filter list that getView reads by position.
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

        // A row is inflated only when the list supplies none to reuse; its child views are cached
        // in a ViewHolder set as the row's tag.
        if (null == view) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.filter_items_new, null);
            LinearLayout mainView = view.findViewById(R.id.po_number_view);
            TextView dotView = view.findViewById(R.id.dot_po_number);
            TextView itemsView = view.findViewById(R.id.text_po_number);
            CheckBox checkboxView = view.findViewById(R.id.checkbox_po_number);

            LinearLayout parent_filter = view.findViewById(R.id.parent_filter);
            view.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView, parent_filter));
        }

        // Each branch below resets the colours, checked state and background, since a reused row
        // may have been styled for another position.
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
        // The checkbox is never shown, though its checked state is kept in step with the
        // highlight.
        viewHolder.checkboxView.setVisibility(View.INVISIBLE);


        // The highlighted row is the one whose position equals the stored index, with 0 as the
        // default; for example, index 2 highlights row 2 and greys out rows 0, 1 and 3.
        if (SD_InvoicesFragment.selectedFilterItem != 0) {
            if (SD_InvoicesFragment.selectedFilterItem == position) {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;
                // These views are remembered so that the next click can restore their normal
                // colours.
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
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));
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

        // The listener is reattached on each bind so that the captured position matches the row's
        // current content.
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset runs only after some highlighted row has been bound and remembered.
                if (mDot != null & mName != null & mCheckboxView != null) {
                    mDot.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mName.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_grey));
                    mCheckboxView.setChecked(false);
                }
                // The clicked index is written back to the fragment, where the next bind and other
                // screens read it.
                SD_InvoicesFragment.selectedFilterItem = position;
                viewHolder.dotView.setTextColor(mActivity.getResources().getColor(R.color.white));
                viewHolder.itemsView.setTextColor(mActivity.getResources().getColor(R.color.white));
                viewHolder.checkboxView.setChecked(true);

                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_blue_dark));
                // Only the clicked filter's flag is set here; flags set by earlier clicks are left
                // unchanged by this method.
                filterArrayList.get(position).filterSelected = true;

                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;
                // Choosing another filter empties the fragment's search text.
                SD_InvoicesFragment.searchFilterView.setText("");
                // A rebind redraws all visible rows from the new index, which keeps reused rows
                // consistent with the selection.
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
