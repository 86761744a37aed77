/*
 * Backs the child list of filter values on the drafts screen, picking one of three lists from the
 * static DraftsFragment.selectedFilterItem: 1 material codes, 2 shade codes, 3 PO numbers, while 0
 * shows the date-range panel instead. The caller's lists are the displayed lists, and each has a
 * master copy. filter(String) rebuilds a displayed list from its master by case-insensitive
 * substring match, then notifyDataSetChanged makes getCount and getView read the result. Row and
 * checkbox clicks flip filterSelected on the shown item, and because the masters hold the same
 * objects, those flags survive later searches.
 */
package com.prirarix.reseller.adapters.drafts;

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
import com.prirarix.reseller.models.filters.PONumberFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DraftFilterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Master copies used by filter as the unfiltered source; the constructor replaces these
     * initial empty lists with copies of the caller's lists.
     */
    ArrayList <PONumberFilter> poNumbersArr = new ArrayList<PONumberFilter>();
    ArrayList <MaterialCodeFilter> shadeCodeArr = new ArrayList<MaterialCodeFilter>();
    ArrayList <MaterialCodeFilter> materialCodeArr = new ArrayList<MaterialCodeFilter>();

    public Integer selectedCategory = 0;
    /**
     * The caller's own lists, shown by getView and counted by getCount; filter clears and refills
     * these same list objects in place, so the caller's lists change too.
     */
    private ArrayList<PONumberFilter> filterArrayList;
    ArrayList<MaterialCodeFilter> ShadeCodeFilterArrayList;
    List<MaterialCodeFilter> MaterialCodeFilterArrayList;

    public DraftFilterAdapter(Context context, ArrayList<PONumberFilter> filterArrayList, List<MaterialCodeFilter> filterArrListMaterial, ArrayList<MaterialCodeFilter> filterArrListShade) {
        this.mContext = context;
        this.filterArrayList = filterArrayList;
        this.ShadeCodeFilterArrayList = filterArrListShade;
        this.MaterialCodeFilterArrayList = filterArrListMaterial;

        // addAll copies element references, not elements, so a master and its displayed list share
        // the same filter objects and a filterSelected change made through one is seen through the
        // other.
        this.poNumbersArr = new ArrayList<PONumberFilter>();
        this.poNumbersArr.addAll(filterArrayList);

        this.shadeCodeArr = new ArrayList<MaterialCodeFilter>();
        this.shadeCodeArr.addAll(filterArrListShade);

        this.materialCodeArr = new ArrayList<MaterialCodeFilter>();
        this.materialCodeArr.addAll(filterArrListMaterial);
    }

    @Override
    public int getCount() {
        // Stays 0 for category 0 or any value outside 1 to 3, so the list is empty while the
        // date-range panel is shown. Example: selectedFilterItem 2 with eight shade codes left
        // after a search gives 8.
        int count =0;
        if(DraftsFragment.selectedFilterItem !=0) {
            if (DraftsFragment.selectedFilterItem == 1) {
                count =MaterialCodeFilterArrayList.size();
            }else if(DraftsFragment.selectedFilterItem == 2)
            {
                count =ShadeCodeFilterArrayList.size();
            }else if(DraftsFragment.selectedFilterItem == 3) {
                count =filterArrayList.size();
            }
        }
        return count;
    }


    @Override
    public Object getItem(int i) {
        // Returns the constant 0 for every position; getView reads rows straight from the lists
        // instead.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle: inflate the layout and store its views in
        // a ViewHolder tag; later calls reuse the row and only rebind data and listeners.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.filter_child_items, null);
            LinearLayout mainView = (LinearLayout) view.findViewById(R.id.po_number_view);
            TextView dotView = (TextView) view.findViewById(R.id.dot_po_number);
            TextView itemsView = (TextView) view.findViewById(R.id.text_po_number);
            CheckBox checkboxView = (CheckBox) view.findViewById(R.id.checkbox_po_number);
            view.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView));
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Category 0 binds no data; the row only forces the date-range panel visible and the child
        // list hidden.
        if (DraftsFragment.selectedFilterItem == 0) {
            //default filter selected
            DraftsFragment.selectedFilterItem = 0;
            DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            DraftsFragment.filterChildView.setVisibility(View.GONE);
        } else if (DraftsFragment.selectedFilterItem == 1) {
            //Material code filter selected
            viewHolder.itemsView.setText(MaterialCodeFilterArrayList.get(position).filterValue);

            // filterSelected decides the look: checkbox_selected colour and a ticked box when set,
            // black text and a clear box otherwise.
            if (MaterialCodeFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }

            // Listeners are replaced on each bind so they capture this call's position; a listener
            // left from an earlier bind would change the flag of the item the row showed before.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftsFragment.selectedFilterItem = 1;

                    // The row click reads the box before changing it, so checked means turn off:
                    // black text, clear the box and set filterSelected false; unchecked does the
                    // opposite.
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
                public void onClick(View v) {
                    DraftsFragment.selectedFilterItem = 1;

                    // CompoundButton toggles its checked state before calling onClick, so
                    // isChecked here already holds the new state and the branches are the reverse
                    // of the row click: checked means the user just ticked it. The setChecked call
                    // repeats the state the box already has.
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
            // Hides the date-range panel and shows the child list while a code category is bound.
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (DraftsFragment.selectedFilterItem == 2) {
            // Shade codes follow the same binding and toggle rules as the material-code branch
            // above, against ShadeCodeFilterArrayList.
            viewHolder.itemsView.setText(ShadeCodeFilterArrayList.get(position).filterValue);

            if (ShadeCodeFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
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
                        ShadeCodeFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        ShadeCodeFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftsFragment.selectedFilterItem = 2;

                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        ShadeCodeFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        ShadeCodeFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // PO numbers follow the same binding and toggle rules again, on the caller's
        // PONumberFilter list. The values 1, 2 and 3 exclude each other, so at most one branch
        // runs for a row.
        if (DraftsFragment.selectedFilterItem == 3) {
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

            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftsFragment.selectedFilterItem = 3;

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
            // Same order as the other checkbox listeners: the box has already flipped when this
            // runs, so checked means select.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftsFragment.selectedFilterItem = 3;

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
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Narrows the displayed list of the current category to items whose value contains str,
     * ignoring case. Both str and each value are lowercased with the default locale; for example
     * "AB" becomes "ab" and matches a value "xAbc". An empty str restores the whole master list.
     * str must not be null in categories 1 to 3, since it is lowercased there.
     */
    public void filter(String str) {

        if (DraftsFragment.selectedFilterItem == 0) {
            DraftsFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            DraftsFragment.filterChildView.setVisibility(View.GONE);
        }else if (DraftsFragment.selectedFilterItem == 1) {
            str = str.toLowerCase(Locale.getDefault());
            // The displayed list is cleared first and refilled from the master, so each search
            // starts from the full set rather than the previous result, and matches keep master
            // order.
            MaterialCodeFilterArrayList.clear();
            if (str.length() == 0) {
                MaterialCodeFilterArrayList.addAll(materialCodeArr);
            } else {
                for (MaterialCodeFilter wp : materialCodeArr){
                    // Each value is lowercased again on every call; no lowercase copy is kept.
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(str))                  {
                        MaterialCodeFilterArrayList.add(wp);
                    }
                }
            }
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }else if (DraftsFragment.selectedFilterItem == 2) {
            str = str.toLowerCase(Locale.getDefault());
            ShadeCodeFilterArrayList.clear();
            if (str.length() == 0) {
                ShadeCodeFilterArrayList.addAll(shadeCodeArr);
            } else {
                for (MaterialCodeFilter wp : shadeCodeArr){
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(str))                  {
                        ShadeCodeFilterArrayList.add(wp);
                    }
                }
            }
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (DraftsFragment.selectedFilterItem == 3) {
            str = str.toLowerCase(Locale.getDefault());
            filterArrayList.clear();
            if (str.length() == 0) {
                filterArrayList.addAll(poNumbersArr);
            } else {
                for (PONumberFilter wp : poNumbersArr){
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(str))                  {
                        filterArrayList.add(wp);
                    }
                }
            }
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else {
            DraftsFragment.filterDateRangeView.setVisibility(View.GONE);
            DraftsFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // Notifies in every category, including 0, so the ListView recomputes its size and rebinds
        // the visible rows.
        notifyDataSetChanged();
    }
}
