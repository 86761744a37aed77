/*
 * Backs a list of checkable filter values for whichever filter category the static
 * SD_DraftsFragment.selectedFilterItem selects: categories 0, 1, 2 and 4 each show their own list,
 * and category 3 shows the fragment's date range view instead. getCount and getView read the live
 * lists passed in by the caller, and the constructor snapshots each one into a backup list.
 * filter() clears the live list and refills it from that backup by case-insensitive substring
 * match. Tapping a row flips filterSelected on the shared model object, so the caller sees
 * selections through the same list references. getView and filter also switch the visibility of
 * the fragment's static filterDateRangeView and filterChildView, so both must be assigned before
 * this adapter is drawn or filtered.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.OrderStatusFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SD_OrderFilterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The four live lists are the caller's own references, not copies, so filter() shrinks and
     * refills the caller's lists in place, and anything that reads them sees the filtered
     * contents.
     */
    private ArrayList<PONumberFilter> filterArrayList;
    ArrayList<OrderStatusFilter> OrderStatusFilterArrayList;
    ArrayList<SAPOrderNoFilter> SAPOrderNoFilterArrayList;
    /**
     * Declared as List, but filter() calls clear and addAll on it, so the caller must pass a
     * mutable list for category 4.
     */
    List<MaterialCodeFilter> MaterialCodeFilterArrayList;
    /**
     * Backup lists holding the full set of values for each category, the source every filter()
     * call rebuilds from; items added to a live list after construction are not in here and
     * disappear on the next filter.
     */
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList<>();
    ArrayList<OrderStatusFilter> orderStatusArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> sapOrderNoArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> materialCodeArr = new ArrayList<>();
    public Integer selectedCategory = 0;

    public SD_OrderFilterAdapter(Context context, ArrayList<PONumberFilter> filterArrayList, ArrayList<OrderStatusFilter> OrderStatusFilterArrayList, ArrayList<SAPOrderNoFilter> SAPOrderNoFilterArrayList,List<MaterialCodeFilter> MaterialCodeFilterArrayList) {
        this.mContext = context;
        this.filterArrayList = filterArrayList;
        this.OrderStatusFilterArrayList = OrderStatusFilterArrayList;
        this.SAPOrderNoFilterArrayList = SAPOrderNoFilterArrayList;
        this.MaterialCodeFilterArrayList = MaterialCodeFilterArrayList;
        // addAll copies element references only, so backup and live lists share the same filter
        // objects, and a filterSelected flag set while a query is active is still set after the
        // query is cleared.
        poNumbersArr = new ArrayList<PONumberFilter>();
        poNumbersArr.addAll(filterArrayList);
        orderStatusArr = new ArrayList<OrderStatusFilter>();
        orderStatusArr.addAll(OrderStatusFilterArrayList);
        sapOrderNoArr = new ArrayList<SAPOrderNoFilter>();
        sapOrderNoArr.addAll(SAPOrderNoFilterArrayList);
        materialCodeArr = new ArrayList<MaterialCodeFilter>();
        materialCodeArr.addAll(MaterialCodeFilterArrayList);
    }

    /**
     * Caches the four child views of one inflated row; it is stored as the row's tag so a recycled
     * row skips the findViewById lookups.
     */
    private class ViewHolder {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;

        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView, CheckBox checkboxView) {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;
        }
    }

    @Override
    public int getCount() {
        // Category 3 (date range) and any unknown value fall through to the PO number list size,
        // so rows still exist in those modes even though getView does not bind them.
        if (SD_DraftsFragment.selectedFilterItem == 0) {
            return filterArrayList.size();
        } else if (SD_DraftsFragment.selectedFilterItem == 1) {
            return OrderStatusFilterArrayList.size();
        } else if (SD_DraftsFragment.selectedFilterItem == 2) {
            return SAPOrderNoFilterArrayList.size();
        }else if (SD_DraftsFragment.selectedFilterItem == 4) {
            return MaterialCodeFilterArrayList.size();
        } else {
            return filterArrayList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Every position returns 0 here and in getItemId; rows reach their data by indexing the
        // live lists with the position instead.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters from the row layout's root element
            // are not applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_child_items, null);
            LinearLayout mainView = convertView.findViewById(R.id.po_number_view);
            TextView dotView = convertView.findViewById(R.id.dot_po_number);
            TextView itemsView = convertView.findViewById(R.id.text_po_number);
            CheckBox checkboxView = convertView.findViewById(R.id.checkbox_po_number);
            convertView.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView));
        }

        // Each row created above gets a ViewHolder tag, so this cast holds for rows this adapter
        // made.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Each category branch rebinds text, colours and checkbox from the model's filterSelected,
        // because a recycled row may still show the state of a different position or category.
        if (SD_DraftsFragment.selectedFilterItem == 0) {
            viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
            if (filterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }
            //List view item click listener
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the checkbox, not the model, then updates colours,
                    // checkbox and model together; it is reattached on every bind, so it always
                    // targets the position the row currently shows. Example: tapping unchecked row
                    // 2 checks it and sets filterArrayList.get(2).filterSelected to true.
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
            // Runs for every bound row, keeping the item list visible and the date range view
            // hidden while a list category is active.
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (SD_DraftsFragment.selectedFilterItem == 1) {
            // Same binding and toggle as category 0, applied to the order status list.
            viewHolder.itemsView.setText(OrderStatusFilterArrayList.get(position).filterValue);
            if (OrderStatusFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }
            //List view item click listener
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the order status item at this position, keeping checkbox, colours
                    // and model flag in step.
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
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }  else if (SD_DraftsFragment.selectedFilterItem == 2) {
            // Same binding and toggle, applied to the SAP order number list.
            viewHolder.itemsView.setText(SAPOrderNoFilterArrayList.get(position).filterValue);
            if (SAPOrderNoFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }
            //List view item click listener
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the SAP order number item at this position, keeping checkbox,
                    // colours and model flag in step.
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
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (SD_DraftsFragment.selectedFilterItem == 3) {
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            SD_DraftsFragment.filterChildView.setVisibility(View.GONE);
        }else if (SD_DraftsFragment.selectedFilterItem == 4) {
            // Same binding and toggle, applied to the material code list.
            viewHolder.itemsView.setText(MaterialCodeFilterArrayList.get(position).filterValue);
            if (MaterialCodeFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }
            //List view item click listener
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the material code item at this position, keeping checkbox, colours
                    // and model flag in step.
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
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // For an unknown category, no branch runs and the row is returned unchanged.
        return convertView;
    }
    //filter based on search query
    public void filter(String charText) {
        // Only the list of the current category is rebuilt; the other live lists keep their last
        // filtered contents until their category is active and filter runs again. A null charText
        // throws on toLowerCase in categories 0, 1, 2 and 4.
        if (SD_DraftsFragment.selectedFilterItem == 0) {
            // Query and values are both lowercased with the default locale, so the match is
            // case-insensitive. Example: backup "PO-100", "po-200", "X9" with query "PO" becomes
            // "po", and the live list is rebuilt as "PO-100", "po-200".
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is cleared before it is refilled, so matches keep their backup order and
            // duplicates cannot build up across repeated searches.
            filterArrayList.clear();
            if (charText.length() == 0) {
                // An empty query restores every backed-up item.
                filterArrayList.addAll(poNumbersArr);
            } else {
                for (PONumberFilter poNumberFilter : poNumbersArr) {
                    if (poNumberFilter.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filterArrayList.add(poNumberFilter);
                    }
                }
            }
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (SD_DraftsFragment.selectedFilterItem == 1) {
            // Same rebuild as category 0, from the order status backup.
            charText = charText.toLowerCase(Locale.getDefault());
            OrderStatusFilterArrayList.clear();
            if (charText.length() == 0) {
                OrderStatusFilterArrayList.addAll(orderStatusArr);
            } else {
                for (OrderStatusFilter orderStatusFilter : orderStatusArr) {
                    if (orderStatusFilter.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        OrderStatusFilterArrayList.add(orderStatusFilter);
                    }
                }
            }
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (SD_DraftsFragment.selectedFilterItem == 2) {
            // Same rebuild, from the SAP order number backup.
            charText = charText.toLowerCase(Locale.getDefault());
            SAPOrderNoFilterArrayList.clear();
            if (charText.length() == 0) {
                SAPOrderNoFilterArrayList.addAll(sapOrderNoArr);
            } else {
                for (SAPOrderNoFilter sapOrderNoFilter : sapOrderNoArr) {
                    if (sapOrderNoFilter.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        SAPOrderNoFilterArrayList.add(sapOrderNoFilter);
                    }
                }
            }
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (SD_DraftsFragment.selectedFilterItem == 3) {
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            SD_DraftsFragment.filterChildView.setVisibility(View.GONE);
        }else if (SD_DraftsFragment.selectedFilterItem == 4) {
            // Same rebuild, from the material code backup.
            charText = charText.toLowerCase(Locale.getDefault());
            MaterialCodeFilterArrayList.clear();
            if (charText.length() == 0) {
                MaterialCodeFilterArrayList.addAll(materialCodeArr);
            } else {
                for (MaterialCodeFilter materialCodeFilter : materialCodeArr) {
                    if (materialCodeFilter.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        MaterialCodeFilterArrayList.add(materialCodeFilter);
                    }
                }
            }
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        } else {
            SD_DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // Called on every path, so the list view rereads getCount, which now returns the current
        // category's filtered size.
        notifyDataSetChanged();
    }
}
