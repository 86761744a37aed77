/*
 * Backs the list of filter categories on the drafts screen, where a row's position is the category
 * index stored in DraftsFragment.selectedFilterItem, 0 being the date-range filter. getView draws
 * the row whose position equals that index in white on holo_blue_dark, and the others in black on
 * light grey. A click greys the row remembered in mDot, mName, mCheckboxView and mLayout, stores
 * the clicked position as the category, then highlights and remembers the clicked row. It then
 * empties the search box, swaps the date-range and child panels, and calls notifyDataSetChanged so
 * every row is redrawn from the new index.
 */
package com.prirarix.reseller.adapters.drafts;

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
import com.prirarix.reseller.fragments.DraftsFragment;
import com.prirarix.reseller.models.Filter;

import java.util.ArrayList;

public class DraftsMainFilterAdapter extends BaseAdapter {

    private FragmentActivity mActivity;
    private ViewHolder prevHolder;

    /**
     * Views of the currently highlighted row, kept so a click can grey it out without a full
     * redraw. These fields belong to this adapter instance.
     */
    private LinearLayout mLayout = null;
    private TextView mDot = null;
    private TextView mName = null;
    private CheckBox mCheckboxView = null;
    private int prevPosition;

    /**
     * The caller's list, held by reference; getView and clicks set filterSelected true on the
     * highlighted item.
     */
    private ArrayList<Filter> filterArrayList;

    public DraftsMainFilterAdapter(FragmentActivity context, ArrayList<Filter> filterArrayList) {
        this.mActivity = context;
        this.filterArrayList = filterArrayList;
    }

    @Override
    public int getCount() {
        // One row per category; because position n becomes category n, the list order decides
        // which list DraftFilterAdapter shows for each row.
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

    /**
     * Like the child adapter's holder, plus parent_filter, the row layout whose background colour
     * marks the highlight.
     */
    private class ViewHolder {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;
        private final LinearLayout parent_filter;

        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView, CheckBox checkboxView, LinearLayout parent_filter)
        {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;
            this.parent_filter = parent_filter;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            view = inflater.inflate(R.layout.filter_items_new, null);
            LinearLayout parentFilter = (LinearLayout) view.findViewById(R.id.parent_filter);
            LinearLayout mainView = (LinearLayout) view.findViewById(R.id.po_number_view);
            TextView dotView = (TextView) view.findViewById(R.id.dot_po_number);
            TextView itemsView = (TextView) view.findViewById(R.id.text_po_number);
            CheckBox checkboxView = (CheckBox) view.findViewById(R.id.checkbox_po_number);
            view.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView, parentFilter));
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
        // INVISIBLE still reserves the checkbox's space; its checked state is set anyway alongside
        // the colours.
        viewHolder.checkboxView.setVisibility(View.INVISIBLE);

        Log.i("position"+position,""+filterArrayList.get(position).filterValue);
        // A nonzero index highlights the matching position, and index 0 highlights row 0. Example:
        // index 2 makes row 2 blue and every other row grey.
        if (DraftsFragment.selectedFilterItem != 0) {
            if (DraftsFragment.selectedFilterItem == position) {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.checkboxView.setChecked(true);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.holo_blue_dark));
                filterArrayList.get(position).filterSelected = true;

                // Remembers the highlighted row's views so the next click can grey them directly.
                mDot = viewHolder.dotView;
                mName = viewHolder.itemsView;
                mCheckboxView = viewHolder.checkboxView;
                mLayout = viewHolder.parent_filter;
                prevPosition = DraftsFragment.selectedFilterItem;

            } else {
                viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                viewHolder.checkboxView.setChecked(false);
                viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.light_grey));
            }
        }else if(position == 0 ){
            Log.i("bg","BAckground setted..!");
            viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
            viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
            viewHolder.checkboxView.setChecked(true);
            viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.holo_blue_dark));
            filterArrayList.get(position).filterSelected = true;
            mDot = viewHolder.dotView;
            mName = viewHolder.itemsView;
            mCheckboxView = viewHolder.checkboxView;
            mLayout = viewHolder.parent_filter;
            prevPosition = 0;
        }
        else{
            viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
            viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
            viewHolder.checkboxView.setChecked(false);
            viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.light_grey));
        }


        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
              // The four remembered fields are assigned together everywhere they are set, so
              // checking three also covers mLayout; all are null until some row has been
              // highlighted.
              if((mDot != null) & (mName != null) & (mCheckboxView !=null))
              {
                  mDot.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                  mName.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                  mLayout.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.light_grey));
                  mCheckboxView.setChecked(false);
              }
                    // The category is the row position itself; DraftFilterAdapter reads it on its
                    // next bind or filter call.
                    DraftsFragment.selectedFilterItem = position;
                    prevPosition = DraftsFragment.selectedFilterItem;

                    viewHolder.dotView.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
                    viewHolder.itemsView.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
                    viewHolder.checkboxView.setChecked(true);
                    viewHolder.parent_filter.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.holo_blue_dark));
                    filterArrayList.get(position).filterSelected = true;

                    mDot = viewHolder.dotView;
                    mName = viewHolder.itemsView;
                    mCheckboxView = viewHolder.checkboxView;
                    mLayout = viewHolder.parent_filter;
                // Clears the shared search box on every category click, including a click on the
                // row already selected.
                DraftsFragment.searchFilterView.setText("");

                if(DraftsFragment.selectedFilterItem == 0){
                    DraftsFragment.filterChildView.setVisibility(View.GONE);
                    DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
                }
                else{
                    DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
                    DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
                }
                // Redraws all rows so that getView compares each one against the new index and
                // highlights only the selected row.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
