/*
 * Backs a checkable filter list for order history, switching between four option lists (PO
 * numbers, order statuses, SAP order numbers, material codes) and a date-range panel according to
 * the fragment's static selectedFilterItem: 0, 1, 2 and 4 pick a list, and 3 shows the date-range
 * view. The constructor keeps the caller's lists as the live data that getCount and getView read,
 * and copies their contents into backup lists that hold every option. filter() rebuilds the live
 * list for the current index from its backup and then calls notifyDataSetChanged so the list view
 * asks for rows again. Taps on a row or its checkbox flip the option's filterSelected flag and
 * recolor the row, so the selection is stored in the shared option objects rather than in the
 * views.
 */
package com.prirarix.reseller.sales_dashboard.adapters.orderhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.OrderStatusFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderHistoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderFilterAdapter extends BaseAdapter
{

    // Declare Variables
    private Context mContext;
    /**
     * Live list for index 0. It is the caller's own list, not a copy, so clearing and refilling it
     * in filter() changes the caller's list as well.
     */
    private ArrayList<PONumberFilter> filterArrayList;
    /**
     * Live lists for indexes 1, 2 and 4, held by reference like filterArrayList; getCount and
     * getView read only these live lists, never the backups.
     */
    ArrayList<OrderStatusFilter> OrderStatusFilterArrayList;
    ArrayList<SAPOrderNoFilter> SAPOrderNoFilterArrayList;
    List<MaterialCodeFilter> MaterialCodeFilterArrayList;

    /**
     * Backup lists holding every option passed to the constructor. filter() refills the live lists
     * from these, so a search can always be widened again. The constructor replaces these initial
     * empty lists with its own copies.
     */
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList<PONumberFilter>();
    ArrayList<OrderStatusFilter> orderStatusArr = new ArrayList<OrderStatusFilter>();
    ArrayList<SAPOrderNoFilter> sapOrderNoArr = new ArrayList<SAPOrderNoFilter>();
    ArrayList<MaterialCodeFilter> materialCodeArr = new ArrayList<MaterialCodeFilter>();

    public Integer selectedCategory = 0;
    private boolean isMainViewCalled = false;

    public OrderFilterAdapter (Context context,
                               ArrayList<PONumberFilter> filterArrayList,
                               ArrayList<OrderStatusFilter> orderStatusList,
                               ArrayList<SAPOrderNoFilter> sapOrderNoList,
                               List<MaterialCodeFilter> materialCodeList)
    {
        mContext = context;
        this.filterArrayList = filterArrayList;
        this.OrderStatusFilterArrayList = orderStatusList;
        this.SAPOrderNoFilterArrayList = sapOrderNoList;
        this.MaterialCodeFilterArrayList = materialCodeList;
        // addAll copies references, not the option objects, so a filterSelected flag set through a
        // row is seen in both the live and the backup list and survives later searches. The copy
        // is taken before any filtering, so it holds the full set of options.
        poNumbersArr = new ArrayList<PONumberFilter>();
        this.poNumbersArr.addAll(filterArrayList);
        orderStatusArr = new ArrayList<OrderStatusFilter>();
        this.orderStatusArr.addAll(orderStatusList);
        sapOrderNoArr = new ArrayList<SAPOrderNoFilter>();
        this.sapOrderNoArr.addAll(sapOrderNoList);
        materialCodeArr = new ArrayList<MaterialCodeFilter>();
        this.materialCodeArr.addAll(materialCodeList);
    }

    /**
     * Caches the four child views of one inflated row. It is stored as the row's tag so that a
     * recycled convertView skips the findViewById lookups.
     */
    private class ViewHolder
    {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;

        public ViewHolder (LinearLayout mainView, TextView poDot, TextView poText, CheckBox checkText)
        {
            this.mainView = mainView;
            this.dotView = poDot;
            this.itemsView = poText;
            this.checkboxView = checkText;
        }
    }

    @Override
    public int getCount ()
    {

        // Sizes the list by the current filter index; 3 (date range) and any value outside 0 to 4
        // give 0 rows. getView reads the list picked by the same index, so the positions it
        // receives stay in range while selectedFilterItem is unchanged between the two calls.
        int size = 0;
        if (SD_OrderHistoryFragment.selectedFilterItem == 0) {
            size = filterArrayList.size();
        } else if (SD_OrderHistoryFragment.selectedFilterItem == 1) {
            size = OrderStatusFilterArrayList.size();
        } else if (SD_OrderHistoryFragment.selectedFilterItem == 2) {
            size = SAPOrderNoFilterArrayList.size();
        } else if (SD_OrderHistoryFragment.selectedFilterItem == 4) {
            size = MaterialCodeFilterArrayList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        // Reuses a recycled row when the list view supplies one, and only a fresh row is inflated
        // and given a ViewHolder. Every list branch below therefore resets the text, colors,
        // checked state and listeners, or a reused row would keep another option's state.
        View view = convertView;
        // Declared final so that the click listeners created below can capture it.
        final ViewHolder viewHolder;
        if (view == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.filter_child_items, null);
            LinearLayout poDotView = (LinearLayout) view.findViewById(R.id.po_number_view);
            TextView poDot = (TextView) view.findViewById(R.id.dot_po_number);
            TextView poText = (TextView) view.findViewById(R.id.text_po_number);
            CheckBox checkText = (CheckBox) view.findViewById(R.id.checkbox_po_number);
            checkText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            view.setTag(new ViewHolder(poDotView, poDot, poText, checkText));
        }
        viewHolder = (ViewHolder) view.getTag();

        if (SD_OrderHistoryFragment.selectedFilterItem == 0)
        {
            // Draws the PO option at this position from its filterSelected flag. A selected row
            // gets the checkbox_selected color on dot and text and a ticked box; an unselected row
            // gets black and an unticked box.
            viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
            if (filterArrayList.get(position).filterSelected) {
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
            // Listeners are set on every bind and replace those left by whatever option this row
            // showed before. They capture this call's position, so a tap always updates the option
            // now on screen.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    isMainViewCalled = true;
                    SD_OrderHistoryFragment.selectedFilterItem = 0;
                    // A tap on the row body does not toggle the checkbox by itself, so this
                    // handler reads the current checked state and inverts it, updating colors,
                    // checkbox and the option's flag together. Example: an unticked row becomes
                    // ticked and colored, and its option's filterSelected becomes true.
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        filterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        filterArrayList.get(position).filterSelected = true;
                    }
                }
            });
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 0;
                    // A CheckBox toggles its own state before its click listener runs, so
                    // isChecked here is already the new state. This handler mirrors that state
                    // into the colors and the flag, which is why its branches are the reverse of
                    // the row-body handler above.
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        filterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        filterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            // Each row bound in a list branch hides the date-range panel and shows the child list
            // through the fragment's static views. Those views must be set up before the adapter
            // binds any rows.
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 1)
        {
            // Same scheme as the PO branch, applied to order statuses; both handlers in this
            // branch set selectedFilterItem to 1.
            viewHolder.itemsView.setText(OrderStatusFilterArrayList.get(position).filterValue);
            if (OrderStatusFilterArrayList.get(position).filterSelected) {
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
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 1;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        OrderStatusFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        OrderStatusFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 1;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        OrderStatusFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        OrderStatusFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 2)
        {
            // Same scheme again for SAP order numbers; both handlers in this branch set
            // selectedFilterItem to 2.
            viewHolder.itemsView.setText(SAPOrderNoFilterArrayList.get(position).filterValue);
            if (SAPOrderNoFilterArrayList.get(position).filterSelected) {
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
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 2;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        SAPOrderNoFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        SAPOrderNoFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 2;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        SAPOrderNoFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        SAPOrderNoFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 3)
        {
            // getCount returns 0 for index 3, so the list view does not normally request rows
            // here. filter() also makes this same panel switch for the date range.
            SD_OrderHistoryFragment.selectedFilterItem = 3;
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.GONE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 4)
        {
            // Same scheme for material codes at index 4. This list is typed as List, and the
            // adapter only clears, adds to and reads from it.
            viewHolder.itemsView.setText(MaterialCodeFilterArrayList.get(position).filterValue);
            if (MaterialCodeFilterArrayList.get(position).filterSelected) {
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
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 4;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        MaterialCodeFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        MaterialCodeFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    SD_OrderHistoryFragment.selectedFilterItem = 4;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        MaterialCodeFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        MaterialCodeFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // For index 3 or an unknown index, the row comes back without new text, colors or
        // listeners.
        return view;
    }


    /**
     * Narrows the list for the current index to the options whose value contains searchString,
     * ignoring case. It changes views and calls notifyDataSetChanged, so it must run on the UI
     * thread.
     */
    public void filter(String searchString)
    {

        if (SD_OrderHistoryFragment.selectedFilterItem == 0)
        {
            // Both the query and each option value are lower-cased with the default locale, so
            // matching ignores case. A null searchString throws NullPointerException here and in
            // the other list branches. Example: the query "Po12" becomes "po12" and matches
            // "PO1234" and "XPO12" but not "PO2".
            searchString = searchString.toLowerCase(Locale.getDefault());

            // The live list is cleared first and rebuilt wholly from the backup, so successive
            // searches never narrow an already narrowed list. An empty query restores every option
            // in its original order.
            filterArrayList.clear();
            if (searchString.length() == 0) {
                filterArrayList.addAll(poNumbersArr);
            }
            else
            {
                for (PONumberFilter poNumber : poNumbersArr)
                {
                    // Matches keep the backup's order and are the same objects, so options ticked
                    // before the search still show as ticked.
                    if (poNumber.getFilterValue().toLowerCase(Locale.getDefault()).contains(searchString))
                    {
                        filterArrayList.add(poNumber);
                    }
                }
            }
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 1)
        {
            // Same rebuild for order statuses, taking matches from orderStatusArr into the live
            // list.
            searchString = searchString.toLowerCase(Locale.getDefault());

            OrderStatusFilterArrayList.clear();
            if (searchString.length() == 0) {
                OrderStatusFilterArrayList.addAll(orderStatusArr);
            }
            else
            {
                for (OrderStatusFilter poNumber : orderStatusArr)
                {
                    if (poNumber.getFilterValue().toLowerCase(Locale.getDefault()).contains(searchString))
                    {
                        OrderStatusFilterArrayList.add(poNumber);
                    }
                }
            }
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 2)
        {
            // Same rebuild for SAP order numbers, taking matches from sapOrderNoArr.
            searchString = searchString.toLowerCase(Locale.getDefault());

            SAPOrderNoFilterArrayList.clear();
            if (searchString.length() == 0) {
                SAPOrderNoFilterArrayList.addAll(sapOrderNoArr);
            }
            else
            {
                for (SAPOrderNoFilter poNumber : sapOrderNoArr)
                {
                    if (poNumber.getFilterValue().toLowerCase(Locale.getDefault()).contains(searchString))
                    {
                        SAPOrderNoFilterArrayList.add(poNumber);
                    }
                }
            }
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 3)
        {
            // Index 3 has no list to search, so only the panels are switched, showing the date
            // range and hiding the child list.
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.GONE);
        }
        else if (SD_OrderHistoryFragment.selectedFilterItem == 4)
        {
            // Same rebuild for material codes, taking matches from materialCodeArr.
            searchString = searchString.toLowerCase(Locale.getDefault());

            MaterialCodeFilterArrayList.clear();
            if (searchString.length() == 0) {
                MaterialCodeFilterArrayList.addAll(materialCodeArr);
            }
            else
            {
                for (MaterialCodeFilter poNumber : materialCodeArr)
                {
                    if (poNumber.getFilterValue().toLowerCase(Locale.getDefault()).contains(searchString))
                    {
                        MaterialCodeFilterArrayList.add(poNumber);
                    }
                }
            }
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Any other index hides the date-range panel and shows the child list, which getCount
            // leaves empty for such an index.
            SD_OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // Runs for every index, so the list view queries getCount and getView again and redraws
        // from the rebuilt live list.
        notifyDataSetChanged();
    }
}
