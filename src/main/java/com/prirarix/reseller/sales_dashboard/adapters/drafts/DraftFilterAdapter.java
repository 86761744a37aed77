/*
 * Drives a checkable filter list for drafts; the static selectedFilterItem from SD_DraftsFragment
 * picks what is shown. Mode 1 shows material code filters, 2 shade code filters, 3 PO number
 * filters, and 0 shows the date-range panel instead of a list. The constructor keeps the caller's
 * three lists as the displayed lists and copies each into a full set; filter rebuilds the
 * displayed list for the current mode from that set, then notifies the view. getView binds each
 * row's text and checked state from the model's filterSelected flag, and its click listeners write
 * toggles back to that flag, so selection lives in the models. Each path also sets the fragment's
 * filterDateRangeView and filterChildView so only one of the two panels is visible.
 */
package com.prirarix.reseller.sales_dashboard.adapters.drafts;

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
import com.prirarix.reseller.models.filters.PONumberFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment.filterChildView;
import static com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment.filterDateRangeView;
import static com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment.selectedFilterItem;

public class DraftFilterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Displayed PO number list for mode 3; it is the caller's own list, so filter clears and
     * refills it in place.
     */
    private ArrayList<PONumberFilter> filterArrayList;
   /**
    * Displayed shade code list for mode 2; also the caller's list, rebuilt in place by filter.
    */
   ArrayList<MaterialCodeFilter> ShadeCodeFilterArrayList;
   /**
    * Displayed material code list for mode 1; also the caller's list, rebuilt in place by filter.
    */
   List<MaterialCodeFilter> MaterialCodeFilterArrayList;

    /**
     * Full copies, one per mode, that filter searches. They hold the same model objects as the
     * displayed lists, so a filterSelected flag set on a row is kept when filtering hides and
     * later restores that item.
     */
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> shadeCodeArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> materialCodeArr = new ArrayList<>();

    public Integer selectedCategory = 0;


    /**
     * Each of the three lists must be non-null because each is copied here. The copies are taken
     * once, so filter always rebuilds from the contents present at construction.
     */
    public DraftFilterAdapter(Context mContext, ArrayList<PONumberFilter> filterArrayList, List<MaterialCodeFilter> MaterialCodeFilterArrayList, ArrayList<MaterialCodeFilter> ShadeCodeFilterArrayList) {
        this.mContext = mContext;
        this.filterArrayList = filterArrayList;
        this.ShadeCodeFilterArrayList = ShadeCodeFilterArrayList;
        this.MaterialCodeFilterArrayList = MaterialCodeFilterArrayList;
        //Hold the unfiltered lists in new array lists.

        this.poNumbersArr = new ArrayList<PONumberFilter>();
        this.poNumbersArr.addAll(filterArrayList);

        this.shadeCodeArr = new ArrayList<MaterialCodeFilter>();
        this.shadeCodeArr.addAll(ShadeCodeFilterArrayList);

        this.materialCodeArr = new ArrayList<MaterialCodeFilter>();
        this.materialCodeArr.addAll(MaterialCodeFilterArrayList);
    }

    @Override
    public int getCount() {
        // Row count follows the mode: 1, 2 and 3 use their displayed list's current size; 0 and
        // any other value give an empty list.
        int count = 0;

        if(selectedFilterItem!=0) {
            if (selectedFilterItem == 1) {
                count = MaterialCodeFilterArrayList.size();
            } else if (selectedFilterItem == 2) {
                count = ShadeCodeFilterArrayList.size();
            } else if (selectedFilterItem == 3) {
                count = filterArrayList.size();
            }
        }
        return count;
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
    public View getView( int i, View convertView,  ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        // Fresh rows get a new holder; recycled rows already carry one, which is read back below
        // in both cases.
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.filter_child_items,null);
            LinearLayout poNumberViewMainView = (LinearLayout) view.findViewById(R.id.po_number_view);
            TextView dotPoNumber = (TextView)view.findViewById(R.id.dot_po_number);
            TextView textPoNumber = (TextView)view.findViewById(R.id.text_po_number);
            CheckBox checkboxPoNumber = (CheckBox) view.findViewById(R.id.checkbox_po_number);
            viewHolder = new ViewHolder(poNumberViewMainView, dotPoNumber,textPoNumber,checkboxPoNumber);
            view.setTag(viewHolder);
       }

        viewHolder = (ViewHolder)view.getTag();

        // Mode 0 shows the date-range panel and hides the list.
        if(selectedFilterItem==0){

            selectedFilterItem = 0;
            filterDateRangeView.setVisibility(View.VISIBLE);
            filterChildView.setVisibility(View.GONE);
        }

        // Row text, colours and check state come from the model's filterSelected flag, so a
        // recycled row shows the state of its new item.
        if(selectedFilterItem==1){

            viewHolder.itemsView.setText(MaterialCodeFilterArrayList.get(i).getFilterValue());
            if(MaterialCodeFilterArrayList.get(i).filterSelected){
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            }else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);

            }

            final ViewHolder finalViewHolder = viewHolder;
            // A row tap inverts what the checkbox shows now: checked becomes black and unchecked,
            // unchecked becomes highlighted and checked, and the flag on item i is set to match.
            // Listeners are set again on each bind, so a recycled row acts on its current
            // position.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the fragment's mode in step with the list the tap came from.
                    selectedFilterItem = 1;
                    if (finalViewHolder.checkboxView.isChecked()) {
                        finalViewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder.checkboxView.setChecked(false);
                        MaterialCodeFilterArrayList.get(i).filterSelected = false;

                    } else {
                        finalViewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder.checkboxView.setChecked(true);
                        MaterialCodeFilterArrayList.get(i).filterSelected = true;
                    }
                }
            });

            final ViewHolder finalViewHolder1 = viewHolder;
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state here; this handler applies that state instead of inverting it as the
            // row handler does.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedFilterItem = 1;
                    if(finalViewHolder1.checkboxView.isChecked()){
                        finalViewHolder1.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder1.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder1.checkboxView.setChecked(true);
                        MaterialCodeFilterArrayList.get(i).filterSelected = true;

                    }else{

                        finalViewHolder1.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder1.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder1.checkboxView.setChecked(false);
                        MaterialCodeFilterArrayList.get(i).filterSelected = false;
                    }
                }
            });

            // A list mode hides the date-range panel and shows the list.
            filterDateRangeView.setVisibility(View.GONE);
            filterChildView.setVisibility(View.VISIBLE);
        }else if(selectedFilterItem==2){


            // Shade code mode repeats the same binding and toggling, against
            // ShadeCodeFilterArrayList.
            viewHolder.itemsView.setText(ShadeCodeFilterArrayList.get(i).getFilterValue());
            if(ShadeCodeFilterArrayList.get(i).filterSelected){
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            }else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }

            final ViewHolder finalViewHolder5 = viewHolder;
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFilterItem = 2;
                    if (finalViewHolder5.checkboxView.isChecked()) {
                        finalViewHolder5.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder5.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder5.checkboxView.setChecked(false);
                        ShadeCodeFilterArrayList.get(i).filterSelected = false;
                    } else {
                        finalViewHolder5.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder5.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder5.checkboxView.setChecked(true);
                        ShadeCodeFilterArrayList.get(i).filterSelected = true;
                    }
                }
            });

            final ViewHolder finalViewHolder4 = viewHolder;
            // Same self-toggle rule as the material code checkbox: the handler reads the already
            // flipped state.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedFilterItem = 2;
                    if(finalViewHolder4.checkboxView.isChecked()){
                        finalViewHolder4.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder4.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        finalViewHolder4.checkboxView.setChecked(true);
                        ShadeCodeFilterArrayList.get(i).filterSelected = true;
                    }else{
                        finalViewHolder4.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder4.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        finalViewHolder4.checkboxView.setChecked(false);
                        ShadeCodeFilterArrayList.get(i).filterSelected = false;
                    }
                }
            });

            filterDateRangeView.setVisibility(View.GONE);
            filterChildView.setVisibility(View.VISIBLE);
        }

        // PO number mode binds and toggles filterArrayList the same way; only one of the three
        // list branches runs for a given mode value.
        if(selectedFilterItem==3) {

                viewHolder.itemsView.setText(filterArrayList.get(i).getFilterValue());
                if(filterArrayList.get(i).filterSelected){
                    viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                    viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                    viewHolder.checkboxView.setChecked(true);
                }else {
                    viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.checkboxView.setChecked(false);
                }

                final ViewHolder finalViewHolder2 = viewHolder;
                viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item i indexes the current filtered PO list, so the flag lands on
                        // whichever model that row shows.
                        selectedFilterItem = 3;
                        if (finalViewHolder2.checkboxView.isChecked()) {
                            finalViewHolder2.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                            finalViewHolder2.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                            finalViewHolder2.checkboxView.setChecked(false);
                            filterArrayList.get(i).filterSelected = false;
                        } else {
                            finalViewHolder2.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                            finalViewHolder2.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                            finalViewHolder2.checkboxView.setChecked(true);
                            filterArrayList.get(i).filterSelected = true;
                        }
                    }
                });

                final ViewHolder finalViewHolder3 = viewHolder;
                // PO number checkbox handler; its state has already flipped when this runs.
                viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedFilterItem = 3;
                        if(finalViewHolder3.checkboxView.isChecked()){
                            finalViewHolder3.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                            finalViewHolder3.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                            finalViewHolder3.checkboxView.setChecked(true);
                            filterArrayList.get(i).filterSelected = true;
                        }else{
                            finalViewHolder3.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                            finalViewHolder3.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                            finalViewHolder3.checkboxView.setChecked(false);
                            filterArrayList.get(i).filterSelected = false;
                        }
                    }
                });
                filterDateRangeView.setVisibility(View.GONE);
                filterChildView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Rebuilds the current mode's list from its full copy by case-insensitive substring match in
     * the default locale. Example: typing ab keeps XAB12 and drops XA1B, since only xab12 contains
     * ab; empty text restores every item.
     */
    public void filter(String chartText){

        if(selectedFilterItem==0) {

            filterDateRangeView.setVisibility(View.VISIBLE);
            filterChildView.setVisibility(View.GONE);
        }else if(selectedFilterItem==1) {

            // Lowercasing both the query and each value makes the match ignore case.
            chartText = chartText.toLowerCase(Locale.getDefault());
            // The displayed list is emptied before refilling, so each call starts from the full
            // copy instead of narrowing the previous result.
            MaterialCodeFilterArrayList.clear();
        if (chartText.length() == 0) {
            MaterialCodeFilterArrayList.addAll(materialCodeArr);
        } else {
            for (MaterialCodeFilter mpfn : materialCodeArr) {
                if (mpfn.getFilterValue().toLowerCase(Locale.getDefault()).contains(chartText)) {
                    MaterialCodeFilterArrayList.add(mpfn);
                }
            }
        }

            filterDateRangeView.setVisibility(View.GONE);
            filterChildView.setVisibility(View.VISIBLE);
        }else if(selectedFilterItem==2){

        chartText = chartText.toLowerCase(Locale.getDefault());
        // Same rebuild for shade codes from shadeCodeArr.
        ShadeCodeFilterArrayList.clear();
        if (chartText.length() == 0) {
            ShadeCodeFilterArrayList.addAll(shadeCodeArr);
        } else {
            for (MaterialCodeFilter mpfn : shadeCodeArr) {
                if (mpfn.getFilterValue().toLowerCase(Locale.getDefault()).contains(chartText)) {
                    ShadeCodeFilterArrayList.add(mpfn);
                }
            }
        }

            filterDateRangeView.setVisibility(View.GONE);
            filterChildView.setVisibility(View.VISIBLE);
        }else if(selectedFilterItem==3){

        chartText = chartText.toLowerCase(Locale.getDefault());
        // Same rebuild for PO numbers from poNumbersArr.
        filterArrayList.clear();
        if (chartText.length() == 0) {
            filterArrayList.addAll(poNumbersArr);
        } else {
            for (PONumberFilter mpfn : poNumbersArr) {
                if (mpfn.getFilterValue().toLowerCase(Locale.getDefault()).contains(chartText)) {
                    filterArrayList.add(mpfn);
                }
            }
        }

            filterDateRangeView.setVisibility(View.GONE);
            filterChildView.setVisibility(View.VISIBLE);
        }else{

            filterDateRangeView.setVisibility(View.GONE);
            filterChildView.setVisibility(View.VISIBLE);
        }
        // Runs for every mode; in mode 0 getCount is 0, so the list shows no rows.
        notifyDataSetChanged();
    }

    /**
     * Holds a row's parts, looked up once per inflated view: mainView takes row taps, dotView and
     * itemsView take the highlight colour, and checkboxView shows the selection.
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
}
