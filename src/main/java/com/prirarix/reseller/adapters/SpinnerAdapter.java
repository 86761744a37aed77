/*
 * Adapts a list of strings for a spinner and filters it by case-insensitive substring. getFilter
 * builds one AppFilter on first use, and that filter copies the list at that moment.
 * performFiltering searches the copy, and publishResults replaces the adapter's contents with the
 * matches. Because the copy survives that replacement, a later, broader query can restore items an
 * earlier query removed.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    List<String> objects;
    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.objects=objects;
    }

    private Filter filter;

    @Override
    public Filter getFilter() {

        if (filter == null) {
            // Created only once, so the copy is taken now; strings added to objects after the
            // first call are never searched.
            filter = new AppFilter<String>(objects);
        }
        return filter;
    }

    private class AppFilter<T> extends Filter {

        private ArrayList<T> sourceObjects;


        public AppFilter(List<T> objects) {
            sourceObjects = new ArrayList<T>();
            synchronized (this) {
                sourceObjects.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            String filterSeq = chars.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query returns the whole copy, which restores the full list.
            if (filterSeq != null && filterSeq.length() > 0) {
                ArrayList<T> filter = new ArrayList<T>();

                for (T object : sourceObjects) {
                    // the filtering itself:
                    if (object.toString().toLowerCase().contains(filterSeq))
                        filter.add(object);
                }
                result.count = filter.size();
                result.values = filter;
            } else {
                // add all objects
                synchronized (this) {
                    result.values = sourceObjects;
                    result.count = sourceObjects.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults result) {
            ArrayList<T> filtered;
            // NOTE: this function is *always* called from the UI thread.
            if (result.values != null)
                filtered = (ArrayList<T>) result.values;

            else
                filtered = sourceObjects;

            notifyDataSetChanged();
            clear();

            for (int c = 0, ix = filtered.size(); c < ix; c++) {
                add(filtered.get(c).toString());
            }
            notifyDataSetInvalidated();
        }

    }
}
