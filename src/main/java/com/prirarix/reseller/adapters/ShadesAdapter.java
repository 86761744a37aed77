/*
 * Backs a list of shade rows, each with an editable quantity field, and records entered quantities
 * in the static order state of OrderFormFragmentNew. The constructor or setShades splits the full
 * list into pages of 300 and shows only the first page; each additems call appends the next page,
 * up to 1500 rows. getView binds each recycled row and points its one GenericTextWatcher at the
 * row's current position. When the field has focus, that watcher updates textValues, calls
 * saveShades or removeShades, writes the model's quantity and notifies the optional onShadeChanged
 * listener. loadedItem and flag_loading are static, so every instance shares them.
 */
package com.prirarix.reseller.adapters;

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
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

public class ShadesAdapter extends BaseAdapter {
    /**
     * Caches a row's views so recycled rows skip findViewById; the watcher is created once per
     * inflated row and reused for whatever position the row shows next.
     */
    private class ViewHolder {
        private final View colorCode;
        private final TextView shadeCode;
        private final EditText qty;
        private final TextView shadeId;
        private GenericTextWatcher watcher;

        public ViewHolder(View colorCode, TextView shadeCode, EditText qty,
                          TextView shadeId) {
            this.colorCode = colorCode;
            this.shadeCode = shadeCode;
            this.qty = qty;
            this.shadeId = shadeId;
        }
    }

    private Activity mContext;
    private ArrayList<Shades> shades;
    private ProgressDialog mProgressDialogue;
    /**
     * Number of shades currently shown; it is static, so building a new adapter resets it for all
     * instances.
     */
    public static int loadedItem;
    public static boolean flag_loading = true;
    onShadeChanged onShadeChanged;
    List<List<Shades>> splitShadeArray =null;
    /**
     * Page size for the partition; the page-index arithmetic in additems depends on it.
     */
    int max_size=300;
    static int shadeArraySize;

    public ShadesAdapter(Activity context, ArrayList<Shades> shades) {
        loadedItem=0;
        mContext = context;
        this.shades = new ArrayList<>();
        // Capped at 1500, the same limit at which additems stops adding pages.
        shadeArraySize=((shades.size()<=1500)?shades.size():1500);
        int a=shades.size()/max_size;
        // ListUtils.partition yields consecutive sublists of 300, the last one possibly shorter:
        // 750 shades give 300, 300 and 150. Empty input gives no pages, so nothing is shown and
        // loadedItem stays 0.
        splitShadeArray = ListUtils.partition(shades, max_size);
        if(splitShadeArray.size()>0){
            this.shades.addAll(splitShadeArray.get(0));
            loadedItem=this.shades.size();
            Log.i("loadedItem1",""+loadedItem);
        }else {
            Log.i("loadedItem2",""+loadedItem);
        }

    }

    public int getCount() {
        return shades.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View v, ViewGroup parent) {
        View rowView = v;
        ShadesAdapter.ViewHolder holder;
        final LayoutInflater inflater = mContext.getLayoutInflater();
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_shade, null);
            final TextView shadeCode = (TextView) rowView
                    .findViewById(R.id.shade_id);
            final TextView shadeId = (TextView) rowView
                    .findViewById(R.id.lable);
            final View colorView = rowView
                    .findViewById(R.id.color_view);
            final EditText qty = (EditText) rowView
                    .findViewById(R.id.quantity_txt);
            // The lable view is passed as shadeCode and the shade_id view as shadeId, so binding
            // puts shadeValue in the lable view and shadeId in the shade_id view; the watcher
            // reads them back under the same crossed names.
            holder = new ShadesAdapter.ViewHolder(colorView,
                    shadeId, qty, shadeCode);
            rowView.setTag(holder);
            final EditText finalQty = qty;
            // Moves the cursor to the end and takes focus on touch; returning false lets the
            // EditText still handle the event. Focus matters because the watcher records edits
            // only while the field has focus.
            qty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finalQty.setSelection(finalQty.getText().toString()
                            .length());
                    finalQty.requestFocus();
                    finalQty.requestFocusFromTouch();
                    finalQty.setCursorVisible(true);
                    return false;
                }
            });
            holder.watcher = new GenericTextWatcher(qty,position);
            qty.addTextChangedListener(holder.watcher);
        } else {
            holder = (ShadesAdapter.ViewHolder) rowView
                    .getTag();
        }
        try {

            // This must run before qty.setText, because setText fires afterTextChanged and the
            // watcher uses this position to index shades.
            holder.watcher.position = position;
            holder.shadeCode.setText(shades.get(position).shadeValue);
            holder.qty.setText(shades.get(position).quantity);
            holder.shadeId.setText(shades.get(position).shadeId);
            holder.qty.setTag(shades.get(position).shadeValue);
        } catch (Exception e) {

        }
        return rowView;
    }

    public void setShades(ArrayList<Shades> shades) {
        // The list is refilled with only the first page; later pages come from additems.
        this.shades.clear();
        shadeArraySize=((this.shades.size()<=1500)?this.shades.size():1500);
        splitShadeArray = ListUtils.partition(shades, max_size);
        if(splitShadeArray.size()>0){
            this.shades.addAll(splitShadeArray.get(0));
        }
        loadedItem=this.shades.size();

    }

    private class GenericTextWatcher implements TextWatcher {

        private View view;
        private int position;
        private GenericTextWatcher(View view,int position) {
            this.view = view;
            this.position = position;
        }

        /**
         * Finds the row's sibling views through the field's parent, which must be a LinearLayout,
         * then branches on the entered text. The text set while binding an unfocused row fails the
         * hasFocus checks, so rebinding never writes to the order state.
         */
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            LinearLayout linearLayout = (LinearLayout) view.getParent();
            TextView shadeId = (TextView) linearLayout.findViewById(R.id.lable);
            EditText qty = (EditText) linearLayout.findViewById(R.id.quantity_txt);
            TextView shadeCode = (TextView) linearLayout.findViewById(R.id.shade_id);
            String textqty = qty.getText().toString();
            String shadeQty = shadeCode.getText().toString();
            // Non-empty text on a row whose lable text is not the string "null".
            if (!textqty.isEmpty() && !"null".equals(String.valueOf(shadeId.getText()))) {
                if (Integer.parseInt(textqty.trim().toString()) != 0) {
                    if(qty.hasFocus()){
                        // The map and saveShades get the parsed value, while the model gets the
                        // trimmed raw text: typing "007" stores "7" in textValues but "007" as the
                        // shade's quantity.
                        OrderFormFragmentNew.textValues.put(shadeId
                                        .getText().toString(),
                                String.valueOf(Integer.parseInt(text.trim().toString())));
                        OrderFormFragmentNew.saveShades(shadeQty,shadeId.getText().toString(), String.valueOf(Integer.parseInt(text.trim().toString())));
                        shades.get(position).setQuantity(text.trim().toString());
                        if(onShadeChanged!=null){
                            onShadeChanged.onShadeValueChanged(position,shadeQty,shadeId.getText().toString(),text.trim().toString());
                        }
                    }
                } else {
                    // A focused zero shows a toast and clears the field. That setText("")
                    // re-enters this method with empty text, which falls to the outer else branch.
                    if (qty.hasFocus() && (textqty.trim().toString().equals("0") || textqty.trim().toString().trim().equals(""))) {
                        new CustomToast(mContext).showToast("Please enter a valid quantity..!");
                        qty.setText("");
                        shades.get(position).setQuantity("0");
                        if(onShadeChanged!=null){
                            onShadeChanged.onShadeValueChanged(position,shadeQty,shadeId.getText().toString(),text.trim().toString());
                        }
                    }
                    // Any zero entry drops the shade from the order, whether or not the field has
                    // focus.
                    if (OrderFormFragmentNew.textValues.containsKey(String.valueOf(shadeId.getText()))) {
                        OrderFormFragmentNew.textValues.remove(String.valueOf(shadeId.getText()));
                        OrderFormFragmentNew.removeShades(shadeQty,shadeId.getText().toString());
                    }

                }
            } else {

                // Empty text on a focused field removes an existing order entry, resets the model
                // to "0" and notifies the listener; if there is no entry, nothing changes.
                if (qty.hasFocus()) {
                    if (OrderFormFragmentNew.textValues.containsKey(String.valueOf(shadeId.getText()))) {
                        OrderFormFragmentNew.textValues.remove(String.valueOf(shadeId.getText()));
                        OrderFormFragmentNew.removeShades(shadeQty,shadeId.getText().toString());
                        shades.get(position).setQuantity("0");
                        if(onShadeChanged!=null){
                            onShadeChanged.onShadeValueChanged(position,shadeQty,shadeId.getText().toString(),text.trim().toString());
                        }
                    }
                }
            }
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    // sets how to load shades
    public void additems(){

        // Appends the page at index loadedItem/300, but only while loadedItem is a whole multiple
        // of 300. With 750 shades, 300 shown becomes 600 and then 750. At 750 the remainder is
        // 150, so further calls do nothing. The 1500 check stops adding after five pages.
        if (loadedItem < 1500) {
            Log.i(""+loadedItem/max_size,"loadedItem4 "+splitShadeArray.size());
           if(loadedItem/max_size<splitShadeArray.size()){
               if(loadedItem%max_size==0) {
                   this.shades.addAll(splitShadeArray.get(loadedItem/max_size));
                   loadedItem=this.shades.size();
                   Log.i("loadedItem3",""+loadedItem);
                   notifyDataSetChanged();
               }
           }
        }

    }
    /**
     * Receives position, the text of the shade_id view, the lable text and the trimmed quantity
     * text, in that order.
     */
    public  interface onShadeChanged{
        void onShadeValueChanged(int position,String shadeCost,String lbl,String shadeQty);
    }
    public void setOnShadeChangeListener(onShadeChanged l){
        onShadeChanged=l;
    }
}
