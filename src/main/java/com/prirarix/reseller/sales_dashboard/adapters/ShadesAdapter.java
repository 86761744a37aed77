/*
 * Shows a list of shades with an editable quantity per row, loading the shades 300 at a time and
 * never more than 1500. The constructor or setShades cuts the full list into chunks of max_size
 * and shows the first chunk. Each additems call appends the next chunk, tracked by the static
 * loadedItem. Each row's GenericTextWatcher turns focused quantity edits into entries in
 * SD_OrderFormFragmentNew.textValues, keyed by the row's shade label, plus saveShades or
 * removeShades calls. It also updates the row's Shades model and reports the change to the
 * registered onShadeChanged listener.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

public class ShadesAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Rows currently shown; it starts as the first chunk and grows by one chunk per successful
     * additems call, so getCount reports loaded rows, not the full input.
     */
    private ArrayList<Shades> shades;
    /**
     * Full input cut into consecutive chunks of max_size: chunk k holds items k*300 to k*300+299,
     * and the last chunk may be shorter.
     */
    List<List<Shades>> splitShadeArray = null;
    static int shadeArraySize;
    int max_size = 300;
    public static boolean flag_loading = true;
    /**
     * Static, so every instance shares it; the constructor resets it to 0 and then to the first
     * chunk's size, and additems relies on it equalling shades.size().
     */
    public static int loadedItem;
    private ProgressDialog mProgressDialogue;



    onShadeChanged onShadeChanged;

    @Override
    public int getCount() {
        return shades.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public ShadesAdapter(Activity mContext, ArrayList<Shades> mShades) {
        loadedItem = 0;
        this.mContext = mContext;
        this.shades = new ArrayList<>();
        // Caps the size at the same 1500 limit additems checks, e.g. 2000 shades give 1500 and 700
        // give 700.
        this.shadeArraySize = mShades.size() > 1500 ? 1500 : mShades.size();
        int count = mShades.size() / max_size;
        // An empty input yields no chunks, and the else branch then leaves shades empty and
        // loadedItem at 0.
        splitShadeArray = ListUtils.partition(mShades, max_size);
        // split the shade array
        if (splitShadeArray.size() > 0) {
            // Only the first chunk is copied in, e.g. 700 shades give chunks of 300, 300 and 100,
            // and the list starts with 300 rows.
            this.shades.addAll(splitShadeArray.get(0));
            loadedItem = shades.size();
            Log.i("loadedItem1", "" + loadedItem);
        } else {
            Log.i("loadedItem2", "" + loadedItem);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = mContext.getLayoutInflater();
        ViewHolder viewHolder;
        View view;

        if (convertView != null) {
            view = convertView;
            // The holder and its watcher were attached when this row view was first inflated, so
            // they are reused, not rebuilt.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_shade, null);
            TextView shadeId = (TextView) view.findViewById(R.id.shade_id);
            TextView shadeCode = (TextView) view.findViewById(R.id.lable);
            View colorCode = view.findViewById(R.id.color_view);
            final EditText qty = (EditText) view.findViewById(R.id.quantity_txt);
            viewHolder = new ViewHolder(colorCode, shadeCode, qty, shadeId);
            view.setTag(viewHolder);
            // Moves the cursor to the end and focuses the field; returning false lets normal touch
            // handling still run. Focus matters because the watcher ignores edits on an unfocused
            // field.
            qty.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    qty.setSelection(qty.getText().toString().length());
                    qty.requestFocus();
                    qty.requestFocusFromTouch();
                    qty.setCursorVisible(true);
                    return false;
                }
            });
            // One watcher per row view; the position given here is only the first one, and every
            // bind overwrites it.
            viewHolder.quantityWatcher = new GenericTextWatcher(qty, position);
            qty.addTextChangedListener(viewHolder.quantityWatcher);
        }
        // a recycled row now shows this position
        viewHolder.quantityWatcher.position = position;
        // Each setText below fires the row's watcher, so the watcher's position must already be
        // current; the watcher's hasFocus checks keep these bind-time values from being saved
        // unless the field is focused. Any exception while binding still returns the row as it
        // was.
        try {
            viewHolder.shadeCode.setText(shades.get(position).getShadeValue());
            viewHolder.qty.setText(shades.get(position).getQuantity());
            viewHolder.shadeId.setText(shades.get(position).shadeId);
            viewHolder.qty.setTag(shades.get(position).getShadeValue());
        } catch (Exception e) {
            return view;
        }

        return view;
    }

    private class ViewHolder {
        private final View colorCode;
        private final TextView shadeCode;
        private final EditText qty;
        private final TextView shadeId;
        private GenericTextWatcher quantityWatcher;

        public ViewHolder(View colorCode, TextView shadeCode, EditText qty, TextView shadeId) {
            this.colorCode = colorCode;
            this.shadeCode = shadeCode;
            this.qty = qty;
            this.shadeId = shadeId;
        }
    }

    /**
     * Only the first chunk is shown. loadedItem is reset to that count and the list is not notified here.
     */
    public void setShades(ArrayList<Shades> shades) {
        // Later additems calls page through the chunks of the new list.
        this.shades.clear();
        this.shadeArraySize = this.shades.size() > 1500 ? 1500 : this.shades.size();
        // The parameter shadows the field, so this partitions the list passed in, not the
        // just-cleared shades.
        splitShadeArray = ListUtils.partition(shades, max_size);
        if (splitShadeArray.size() > 0) {
            this.shades.addAll(splitShadeArray.get(0));
        }
        loadedItem = this.shades.size();
    }

    /**
     * Row quantity listener; view is the row's EditText, whose parent layout holds the label and
     * shade id views read on each change.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;
        private int position;

        private GenericTextWatcher(View view, int position) {
            this.view = view;
            this.position = position;
        }

        public void afterTextChanged(Editable editable) {

            String text = editable.toString();

            // Assumes the EditText sits directly in a LinearLayout together with the lable and
            // shade_id views.
            LinearLayout parentView = (LinearLayout) view.getParent();
            TextView categoryText = (TextView) parentView.findViewById(R.id.lable);
            EditText quantityText = (EditText) parentView.findViewById(R.id.quantity_txt);
            TextView shadeId = (TextView) parentView.findViewById(R.id.shade_id);


            String quantity = quantityText.getText().toString();
            String shade_id = shadeId.getText().toString();

            // Let them know that they can't use ZERO Quantity
            if (!quantity.isEmpty() && !"null".equals(String.valueOf(categoryText.getText()))) {
                // A value such as 0 or 00 parses to zero and counts as no order; any saved entry
                // for this label is dropped below.
                if (Integer.parseInt(quantity.trim().toString()) == 0) {

                    // The toast and reset run only for a focused field whose trimmed text is
                    // exactly 0, so 00 skips them. Clearing the text re-enters this watcher with
                    // empty text, which takes the last branch.
                    if (quantityText.hasFocus() && ((quantity.trim().toString().equals("0")) || (quantity.trim().toString().trim().equals("")))) {
                        CustomToast toast = new CustomToast(mContext);
                        toast.showToast("Please enter a valid quantity..!");
                        quantityText.setText("");
                        shades.get(position).setQuantity("0");
                        if (onShadeChanged != null) {
                            onShadeChanged.onShadeValueChanged(position, shade_id, categoryText.getText().toString(), text.trim().toString());
                        }
                    }
                    // Remove the value from the Map Or List
                    if (SD_OrderFormFragmentNew.textValues.containsKey(String.valueOf(categoryText.getText()))) {
                        // Map keys are the shade label text, so the map entry and the fragment's
                        // saved shade are removed together.
                        SD_OrderFormFragmentNew.textValues.remove(String.valueOf(categoryText.getText()));
                        SD_OrderFormFragmentNew.removeShades(shade_id, categoryText.getText().toString());
                    }
                } else {
                    // Only a focused field saves, so values written by getView on an unfocused row
                    // are not saved again.
                    if (quantityText.hasFocus()) {


                        // The stored value is normalised through parseInt, e.g. 007 becomes 7,
                        // while the model keeps the trimmed text 007.
                        SD_OrderFormFragmentNew.textValues.put(categoryText.getText().toString(), String.valueOf(Integer.parseInt(text.trim().toString())));
                        SD_OrderFormFragmentNew.saveShades(shade_id, categoryText.getText().toString(), String.valueOf(Integer.parseInt(text.trim().toString())));

                        // update shade qty
                        shades.get(position).setQuantity(text.trim().toString());
                        // The listener receives the trimmed typed text, not the normalised number.
                        if (onShadeChanged != null) {
                            onShadeChanged.onShadeValueChanged(position, shade_id, categoryText.getText().toString(), text.trim().toString());
                        }
                    }
                }
            } else {
                // Remove the value from the Map Or List
                if (quantityText.hasFocus()) {
                    // Emptying the field resets the model to 0 and notifies only when the label
                    // had a saved entry; a field that was never saved is left alone.
                    if (SD_OrderFormFragmentNew.textValues.containsKey(String.valueOf(categoryText.getText()))) {
                        SD_OrderFormFragmentNew.textValues.remove(String.valueOf(categoryText.getText()));
                        SD_OrderFormFragmentNew.removeShades(shade_id, categoryText.getText().toString());
                        shades.get(position).setQuantity("0");
                        if (onShadeChanged != null) {
                            onShadeChanged.onShadeValueChanged(position, shade_id, categoryText.getText().toString(), text.trim().toString());
                        }
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }


    /**
     * Trace for 700 shades: loadedItem 300 adds chunk 1 to reach 600, then chunk 2 to reach 700.
     * At 700 the remainder of 100 is not zero, so nothing more is added, and loading also stops
     * once 1500 rows are shown.
     */
    public void additems() {
        if (loadedItem < 1500) {
            Log.i(loadedItem / max_size + "", "loadedItem4 " + splitShadeArray.size());
            if (loadedItem / max_size < splitShadeArray.size()) {
                // Only a count on a whole chunk boundary can take another chunk; a short last
                // chunk leaves a remainder and ends loading.
                if (loadedItem % max_size == 0) {
                    this.shades.addAll(splitShadeArray.get(loadedItem / max_size));
                    loadedItem = shades.size();
                    Log.i("loadedItem3", "" + loadedItem);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holds one listener and replaces any earlier one; null is allowed because each notification
     * checks for it.
     */
    public void setOnShadeChangeListener(onShadeChanged onShadeChanged) {
        this.onShadeChanged = onShadeChanged;
    }

    /**
     * Called after a focused quantity edit; newValue is the trimmed field text, which is empty
     * when the field was cleared.
     */
    public interface onShadeChanged {
        void onShadeValueChanged(int position, String shadeId, String shadeCode, String newValue);
    }

}
