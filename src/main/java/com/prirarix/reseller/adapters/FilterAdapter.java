/*
 * Shows filter values as rows with a dot, a label and a checkbox, and toggles each Filter's
 * filterSelected flag when its row is tapped. getView paints the row from that flag, using the
 * selected colour when it is set and black otherwise, then attaches a listener that flips the
 * checkbox, both colours and the flag together. The flag on the Filter objects is the lasting
 * state. The caller can read it afterwards because the adapter keeps the same list reference.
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
import com.prirarix.reseller.models.Filter;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Filter> filterArrayList;

    public FilterAdapter(Context context, ArrayList<Filter> filterlist) {
        mContext = context;
        this.filterArrayList = filterlist;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // create a new view if the view is null, else use the previously created one
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_items, null);

            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.po_number_view);
            TextView dotTextView = (TextView) convertView.findViewById(R.id.dot_po_number);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.text_po_number);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_po_number);

            convertView.setTag(new ViewHolder(layout, dotTextView, nameTextView,checkBox));
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Text and colours are set on every call because the view may have been reused from
        // another position.
        viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);

        // The flag decides the look here, so a recycled view's old checkbox state is always
        // overwritten.
        if(filterArrayList.get(position).filterSelected){
            viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
            viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
            viewHolder.checkboxView.setChecked(true);
        }else{
            viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.checkboxView.setChecked(false);
        }
        // A new listener replaces the old one on each bind, so the captured position always
        // matches the row the view now shows.
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen checkbox is read as the current state; it matches filterSelected
                // because both are set together here and in getView.
                if(viewHolder.checkboxView.isChecked()){
                    viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.checkboxView.setChecked(false);
                    filterArrayList.get(position).filterSelected = false;
                }else{
                    viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                    viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                    viewHolder.checkboxView.setChecked(true);
                    filterArrayList.get(position).filterSelected = true;
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row layout, dot, label and checkbox in the view tag.
     */
    private class ViewHolder {
        private final LinearLayout mainView;
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;

        public ViewHolder(LinearLayout layout, TextView dotTextView,TextView nameTextView,CheckBox checkBox) {
            this.mainView = layout;
            this.dotView = dotTextView;
            this.itemsView = nameTextView;
            this.checkboxView = checkBox;

        }
    }
}
