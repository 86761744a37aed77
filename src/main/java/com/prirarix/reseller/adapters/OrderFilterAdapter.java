/*
 * Backs a filter picker list in which the static DraftsFragment.selectedFilterItem picks one of
 * four filter categories to show, and value 3 switches the fragment to its date-range view
 * instead. The constructor keeps the caller's lists as the displayed lists and takes shallow
 * copies as full backups. filter() rebuilds the active displayed list from its backup by
 * case-insensitive substring match, then asks the list to redraw. The selector must be set before
 * rows are requested or filtered, because getCount, getView and filter all branch on it. Rows show
 * and toggle each filter object's filterSelected flag, and the adapter also switches the
 * fragment's date-range and child views between visible and gone.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.fragments.DraftsFragment;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.OrderStatusFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Category codes used throughout: 0 is PO numbers, 1 order status, 2 SAP order numbers, 3 the date
 * range (no list), 4 material codes.
 */
public class OrderFilterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Unfiltered backups of each category. filter() refills the displayed lists from these, so
     * they must keep every item that was passed in at construction.
     */
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList();
    ArrayList<OrderStatusFilter> orderStatusArr = new ArrayList();
    ArrayList<SAPOrderNoFilter> sapOrderNoArr = new ArrayList();
    ArrayList<MaterialCodeFilter> materialCodeArr = new ArrayList();
    public Integer selectedCategory = 0;

    /**
     * Displayed lists, which getCount and getView read. They are the very list objects the caller
     * passed in, so filter() clears and refills the caller's lists as well.
     */
    private ArrayList<PONumberFilter> filterArrayList;
    ArrayList<OrderStatusFilter> OrderStatusFilterArrayList;
    ArrayList<SAPOrderNoFilter> SAPOrderNoFilterArrayList;
    List<MaterialCodeFilter> MaterialCodeFilterArrayList;

    /**
     * All four lists must be non-null, since each is copied with addAll here. The material-code
     * list may be any List, but it is still mutated in place by filter().
     */
    public OrderFilterAdapter(Context context, ArrayList<PONumberFilter> filterArrayList,ArrayList<OrderStatusFilter> OrderStatusArrayList,ArrayList<SAPOrderNoFilter> SAPOrderNoArrayList,List<MaterialCodeFilter> MaterialCodeArrayList ) {
        this.mContext = context;
        this.filterArrayList = filterArrayList;
        this.OrderStatusFilterArrayList = OrderStatusArrayList;
        this.SAPOrderNoFilterArrayList = SAPOrderNoArrayList;
        this.MaterialCodeFilterArrayList = MaterialCodeArrayList;

        // Each backup is a new ArrayList holding the same element objects as the displayed list. A
        // filterSelected flag set on a row therefore survives later filtering, because the backup
        // refers to the same object.
        poNumbersArr = new ArrayList();
        this.poNumbersArr.addAll(filterArrayList);

        orderStatusArr = new ArrayList();
        this.orderStatusArr.addAll(OrderStatusArrayList);

        sapOrderNoArr = new ArrayList();
        this.sapOrderNoArr.addAll(SAPOrderNoArrayList);

        materialCodeArr = new ArrayList();
        this.materialCodeArr.addAll(MaterialCodeArrayList);
    }

    /**
     * Row count follows the active category. Values 3 and any other unknown value fall through to
     * the PO number list size.
     */
    @Override
    public int getCount() {
        if(DraftsFragment.selectedFilterItem== 0)
        {
            return filterArrayList.size();
        }
        else if(DraftsFragment.selectedFilterItem== 1)
        {
            return OrderStatusFilterArrayList.size();
        }
        else if(DraftsFragment.selectedFilterItem== 2)
        {
            return SAPOrderNoFilterArrayList.size();
        }
        else if(DraftsFragment.selectedFilterItem== 4)
        {
            return MaterialCodeFilterArrayList.size();
        }

        // For category 3 this count still decides how many rows getView is asked for. Those rows
        // are returned without any text or checkbox state being set.
        return filterArrayList.size();
    }


    @Override
    public Object getItem(int position) {
        return 0;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Binds one row of the active category from its displayed list at this position. The same row
     * view is rebound when scrolling or after notifyDataSetChanged, so every branch sets both the
     * selected and unselected colours and the checkbox state explicitly.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A fresh row is inflated only when no recycled view is supplied. Its child views are
        // looked up once and stored in the tag, so a recycled view is expected to carry a
        // ViewHolder tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.filter_child_items, null);
            LinearLayout mainView = view.findViewById(R.id.po_number_view);
            TextView dotView = view.findViewById(R.id.dot_po_number);
            TextView itemsView = view.findViewById(R.id.text_po_number);
            CheckBox checkboxView = view.findViewById(R.id.checkbox_po_number);
            view.setTag(new ViewHolder(mainView, dotView, itemsView,checkboxView));
        }

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Category 0: PO numbers. The other list branches below follow the same steps against
        // their own list.
        if(DraftsFragment.selectedFilterItem== 0)
        {
            viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);

            // Colours and checkbox are driven by the model flag, not by the recycled view's
            // previous state. For example, a row reused from a selected item shows black and
            // unchecked when this item's flag is false.
            if(filterArrayList.get(position).filterSelected)
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);

            }
            else
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);

            }


            // A new listener is attached on every bind, so it always captures the position and
            // holder of the current binding rather than a stale one.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sets the selector back to the category this row was bound under before
                    // toggling.
                    DraftsFragment.selectedFilterItem = 0;

                    // The toggle reads the checkbox rather than the model. This works because the
                    // bind step above has just set the checkbox from filterSelected, so the two
                    // start out equal.
                    if (viewHolder.checkboxView.isChecked()) {

                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        // The toggle is written into the filter object that the backup list
                        // shares, so it persists when filter() rebuilds the displayed list.
                        filterArrayList.get(position).filterSelected = false;

                    } else if (!viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        filterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // List categories show the child list and hide the date-range view. Because this runs
            // on every row bind, the visibility follows the selector whenever the list redraws.
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        else if(DraftsFragment.selectedFilterItem== 1)
        {
            // Category 1: order status. Same display, toggle and visibility steps as category 0,
            // against the order status list.
            viewHolder.itemsView.setText(OrderStatusFilterArrayList.get(position).filterValue);

            if(OrderStatusFilterArrayList.get(position).filterSelected)
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);

            }
            else
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);

            }

            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DraftsFragment.selectedFilterItem = 1;

                    if (viewHolder.checkboxView.isChecked()) {

                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        OrderStatusFilterArrayList.get(position).filterSelected = false;

                    } else  if (!viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        OrderStatusFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);


        }
        else if(DraftsFragment.selectedFilterItem== 2)
        {
            // Category 2: SAP order numbers, handled like category 0 against its own list.
            viewHolder.itemsView.setText(SAPOrderNoFilterArrayList.get(position).filterValue);

            if(SAPOrderNoFilterArrayList.get(position).filterSelected)
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);

            }
            else
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);

            }

            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DraftsFragment.selectedFilterItem = 2;

                    if (viewHolder.checkboxView.isChecked()) {

                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        SAPOrderNoFilterArrayList.get(position).filterSelected = false;

                    } else  if (!viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        SAPOrderNoFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if(DraftsFragment.selectedFilterItem== 3)
        {
            // The date range filter has its own view instead of a list
            DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            // No row is bound in this branch, so the returned view keeps whatever it showed
            // before.
            DraftsFragment.filterChildView.setVisibility(View.GONE);
        }
        else if(DraftsFragment.selectedFilterItem== 4)
        {

            // Category 4: material codes, handled like category 0.
            viewHolder.itemsView.setText(MaterialCodeFilterArrayList.get(position).filterValue);

            if(MaterialCodeFilterArrayList.get(position).filterSelected)
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);

            }
            else
            {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);

            }

            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DraftsFragment.selectedFilterItem = 4;

                    if (viewHolder.checkboxView.isChecked()) {

                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        MaterialCodeFilterArrayList.get(position).filterSelected = false;

                    } else  if (!viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        MaterialCodeFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // Selector values other than 0 to 4 reach none of these branches, so the row and the
            // fragment views are left untouched.
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        // The same view is returned in every case, whether bound or not.
        return view;

    }


    /**
     * Narrows the active category's displayed list to the backup items whose value contains
     * charText, ignoring case under the default locale. For example, "ab12" against "AB123" and
     * "XY1" keeps only "AB123". charText must be non-null for list categories, because it is
     * lowercased before any check.
     */
    public void filter(String charText) {


        if(DraftsFragment.selectedFilterItem== 0)
        {
            charText = charText.toLowerCase(Locale.getDefault());

            // The displayed list is emptied first and rebuilt from the backup in backup order.
            // Repeated calls therefore never compound: typing "a" and then "ab" filters the full
            // list both times.
            filterArrayList.clear();
            // An empty query restores every backup item, undoing any earlier narrowing.
            if (charText.length() == 0) {
                filterArrayList.addAll(poNumbersArr);
            } else {
                for (PONumberFilter wp : poNumbersArr) {
                    // Both sides are lowercased with the same locale, so matching is
                    // case-insensitive. getFilterValue must not return null for any backup item.
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        filterArrayList.add(wp);
                    }
                }
            }

            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if(DraftsFragment.selectedFilterItem== 1)
        {
            charText = charText.toLowerCase(Locale.getDefault());

            OrderStatusFilterArrayList.clear();
            if (charText.length() == 0) {
                OrderStatusFilterArrayList.addAll(orderStatusArr);
            } else {
                for (OrderStatusFilter wp : orderStatusArr) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        OrderStatusFilterArrayList.add(wp);
                    }
                }
            }

            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if(DraftsFragment.selectedFilterItem== 2)
        {
            charText = charText.toLowerCase(Locale.getDefault());

            SAPOrderNoFilterArrayList.clear();
            if (charText.length() == 0) {
                SAPOrderNoFilterArrayList.addAll(sapOrderNoArr);
            } else {
                for (SAPOrderNoFilter wp : sapOrderNoArr) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        SAPOrderNoFilterArrayList.add(wp);
                    }
                }
            }

            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if(DraftsFragment.selectedFilterItem== 3)
        {


            // Date range: no list is filtered. Only the fragment's views are switched.
            DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            DraftsFragment.filterChildView.setVisibility(View.GONE);
        }
        else if(DraftsFragment.selectedFilterItem== 4)
        {
            charText = charText.toLowerCase(Locale.getDefault());

            MaterialCodeFilterArrayList.clear();
            if (charText.length() == 0) {
                MaterialCodeFilterArrayList.addAll(materialCodeArr);
            } else {
                for (MaterialCodeFilter wp : materialCodeArr) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        MaterialCodeFilterArrayList.add(wp);
                    }
                }
            }

            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else
        {
            // An unrecognised selector value falls back to showing the child list. No list content
            // changes in this case.
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }

        // Always called, even for the date-range case, so getCount and getView rerun against the
        // rebuilt list and reapply view visibility.
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so that getView can rebind a recycled row without looking them up
     * again. It is stored as the row view's tag.
     */
    private class ViewHolder {

        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;

        public ViewHolder(LinearLayout mainView, TextView dot, TextView itemsView,CheckBox checkbox) {
            this.mainView = mainView;
            this.dotView = dot;
            this.itemsView = itemsView;
            this.checkboxView = checkbox;

        }
    }

}
