/*
 * Backs a list of invoice filter options whose content depends on the category number in the
 * static SD_InvoicesFragment.selectedFilterItem. Categories 0, 3, 4, 5 and 6 each map to one list
 * of filter models, while 1 and 2 show no rows and switch the fragment's static panels to a date
 * range view instead. The constructor keeps the caller's lists as the displayed lists and copies
 * each into a backup list. filter() rebuilds the current category's displayed list from its backup
 * by substring search and then calls notifyDataSetChanged. getCount and getView read the same
 * static category, so it must be set before the list asks for rows and must not change between
 * those calls. Taps in getView write filterSelected straight into the model objects, which the
 * displayed and backup lists share, so choices survive a search.
 */
package com.prirarix.reseller.sales_dashboard.adapters.invoice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceMaterialCodeFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceNumberFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceStatusFilter;
import com.prirarix.reseller.sales_dashboard.fragment.SD_InvoicesFragment;

import java.util.ArrayList;
import java.util.Locale;

public class InvoiceFilterAdapter extends BaseAdapter {
    public Integer selectedCategory=0;
    /**
     * Only the second name in each multi-name declaration gets an initializer; the first, which
     * holds the displayed list, stays null until the constructor assigns it. The lists whose names
     * end in 1 are the full backups that filter() searches.
     */
    ArrayList<InvoiceNumberFilter> invoiceNumberFilterArrayList,invoiceNumberFilterArrayList1 = new ArrayList<>();
    /**
     * Displayed list for category 3; filter() clears and refills it in place.
     */
    private ArrayList<PONumberFilter> invoicePOFilterArrayList;
    /**
     * Backup for category 3, holding every PO number entry regardless of the search text.
     */
    ArrayList<PONumberFilter> invoicePOFilterArrayList1 = new ArrayList<>();
    /**
     * Category 4 pair: the first is displayed, the second is its backup.
     */
    ArrayList<SAPOrderNoFilter> invoiceSAPOrderNoFilterArrayList,invoiceSAPFilterArrayList1 = new ArrayList<>();
    /**
     * Category 6 pair: the first is displayed, the second is its backup.
     */
    ArrayList<InvoiceStatusFilter> invoiceStatusFilterArrayList, invoiceStatusFilterArrayList1 = new ArrayList<>();
    /**
     * Category 5 pair: the first is displayed, the second is its backup.
     */
    ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArrayList , invoiceMaterialCodeFilterArrayList1=new ArrayList<>();

    /**
     * Used to inflate rows and to resolve the two text colors.
     */
    private Context mContext;

    /**
     * The displayed fields keep the caller's own list objects, not copies, so when filter() clears
     * and refills them it also changes the lists the caller holds. None of the five lists may be
     * null, because each is passed to addAll, which throws NullPointerException on null.
     */
    public InvoiceFilterAdapter(Context context,
                                ArrayList<InvoiceNumberFilter> invoiceNumberFilterArrayList,
                                ArrayList<PONumberFilter> invoicePOFilterArrayList,
                                ArrayList<SAPOrderNoFilter> invoiceSAPOrderNoFilterArrayList,
                                ArrayList<InvoiceStatusFilter> invoiceStatusFilterArrayList,
                                ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArrayList) {
        mContext = context;
        this.invoiceNumberFilterArrayList = invoiceNumberFilterArrayList;
        this.invoicePOFilterArrayList = invoicePOFilterArrayList;
        this.invoiceSAPOrderNoFilterArrayList = invoiceSAPOrderNoFilterArrayList;
        this.invoiceStatusFilterArrayList = invoiceStatusFilterArrayList;
        this.invoiceMaterialCodeFilterArrayList = invoiceMaterialCodeFilterArrayList;

        // Each backup is a new list holding the same model objects as its displayed list. It
        // therefore keeps the full set after filter() has shrunk the displayed one, while a
        // filterSelected change on any model shows in both lists.
        this.invoiceNumberFilterArrayList1= new ArrayList<>();
        invoiceNumberFilterArrayList1.addAll(invoiceNumberFilterArrayList);
        invoicePOFilterArrayList1 = new ArrayList<>();
        invoicePOFilterArrayList1.addAll(invoicePOFilterArrayList);
        invoiceSAPFilterArrayList1 = new ArrayList<>();
        invoiceSAPFilterArrayList1.addAll(invoiceSAPOrderNoFilterArrayList);
        invoiceStatusFilterArrayList1 = new ArrayList<>();
        invoiceStatusFilterArrayList1.addAll(invoiceStatusFilterArrayList);
        invoiceMaterialCodeFilterArrayList1 = new ArrayList<>();
        invoiceMaterialCodeFilterArrayList1.addAll(invoiceMaterialCodeFilterArrayList);

        // Logs only the material code list size on creation.
        Log.i("materialcode list111", "size:"+invoiceMaterialCodeFilterArrayList.size());
    }

    /**
     * Returns the size of the displayed list for the current category; categories 1 and 2 and any
     * value outside 0 to 6 give 0. For example, with selectedFilterItem 4 and five SAP order
     * numbers left after a search, the list gets five rows and then asks getView for positions 0
     * to 4 of that same list.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (SD_InvoicesFragment.selectedFilterItem == 0) {
            count = invoiceNumberFilterArrayList.size();
        } else if (SD_InvoicesFragment.selectedFilterItem == 1) {
            // Categories 1 and 2 have no list rows; getView and filter show date range panels for
            // them instead.
            count = 0;
        } else if (SD_InvoicesFragment.selectedFilterItem == 2) {
            count = 0;
        }else if (SD_InvoicesFragment.selectedFilterItem == 3) {
            count = invoicePOFilterArrayList.size();
        }else if (SD_InvoicesFragment.selectedFilterItem == 4) {
            count = invoiceSAPOrderNoFilterArrayList.size();
        }
        else if (SD_InvoicesFragment.selectedFilterItem == 5) {
            count = invoiceMaterialCodeFilterArrayList.size();
        }else if (SD_InvoicesFragment.selectedFilterItem == 6) {
            count = invoiceStatusFilterArrayList.size();
        }

        // Logs the category and the resulting count each time the list asks.
        Log.i("Invoice getCount filter", "selected:" + SD_InvoicesFragment.selectedFilterItem+"size:"+count);
        return count;
    }

    /**
     * Every position yields the constant 0 rather than a filter model; row data is read straight
     * from the lists in getView.
     */
    @Override
    public Object getItem(int position) {
        return 0;
    }

    /**
     * Every row gets id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row of the current category's displayed list: the row text comes from filterValue,
     * and the dot, text and checkbox reflect filterSelected. The click listeners are set again on
     * every call, so a recycled row always acts on the position it now shows. Each branch also
     * sets the visibility of three static panels on SD_InvoicesFragment, so those panels must
     * already exist when rows are bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates a new row only when the list offers no recycled view, then caches its four
        // child views in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {

            // Inflated without a parent, so the layout parameters declared on the layout's root
            // are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_child_items, null);
            LinearLayout mainView = convertView.findViewById(R.id.po_number_view);
            TextView dotView = convertView.findViewById(R.id.dot_po_number);
            TextView itemsView = convertView.findViewById(R.id.text_po_number);
            CheckBox checkboxView = convertView.findViewById(R.id.checkbox_po_number);

            convertView.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView));
        }

        // Works for both new and recycled rows, since every row carries the tag set above.
        viewHolder = (ViewHolder) convertView.getTag();

        // Logs the category once per bound row.
        Log.i("Invoice selected filter", "selected1:" + SD_InvoicesFragment.selectedFilterItem);
        // Category 0 binds from the displayed invoice number list.
        if (SD_InvoicesFragment.selectedFilterItem == 0) {
            viewHolder.itemsView.setText(invoiceNumberFilterArrayList.get(position).filterValue);

            // Colors and checkbox are set in both branches because a recycled row may still show
            // the previous row's state.
            if (invoiceNumberFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }
            // A tap on the row body flips the state by hand: it reads the checkbox before changing
            // it, so a checked row becomes unchecked and black with filterSelected false, and an
            // unchecked row the reverse. The final position and viewHolder tie this listener to
            // the current bind.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the static category at this branch's value while the tap is handled.
                    SD_InvoicesFragment.selectedFilterItem = 0;

                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceNumberFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceNumberFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // A tap on the checkbox itself arrives after the CheckBox has already toggled its own
            // checked state, so isChecked here reports the new state. The handler only mirrors
            // that state into the colors and the model, and setChecked repeats the current value.
            // Inverting the test as in the row handler would undo the user's tap.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SD_InvoicesFragment.selectedFilterItem = 0;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceNumberFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceNumberFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            // Category 0 rows show the option list panel and hide both date range panels.
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        } else if (SD_InvoicesFragment.selectedFilterItem == 1) {
            SD_InvoicesFragment.selectedFilterItem = 1;

            // Categories 1 and 2 bind no row content. Because getCount returns 0 for them, the
            // list normally asks for no rows, and these branches only switch which date range
            // panel is visible.
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else if (SD_InvoicesFragment.selectedFilterItem == 2) {
            SD_InvoicesFragment.selectedFilterItem = 2;

            // Category 2 shows filterInvoiceDateRangeView and hides the other two panels.
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.VISIBLE);
        }
        else if (SD_InvoicesFragment.selectedFilterItem == 3) {

            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

            // Category 3 binds from the displayed PO number list. The row and checkbox handlers
            // below follow the category 0 rules, but they write to this list and keep the category
            // at 3.
            viewHolder.itemsView.setText(invoicePOFilterArrayList.get(position).filterValue);

            if (invoicePOFilterArrayList.get(position).filterSelected) {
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
                    SD_InvoicesFragment.selectedFilterItem = 3;

                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoicePOFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoicePOFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // Reads the state the CheckBox has already toggled to, as in category 0.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SD_InvoicesFragment.selectedFilterItem = 3;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoicePOFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoicePOFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        else if (SD_InvoicesFragment.selectedFilterItem == 4) {
            // Category 4 binds from the displayed SAP order number list with the same toggle
            // rules, keeping the category at 4 on each tap.
            viewHolder.itemsView.setText(invoiceSAPOrderNoFilterArrayList.get(position).filterValue);

            if (invoiceSAPOrderNoFilterArrayList.get(position).filterSelected) {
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
                    SD_InvoicesFragment.selectedFilterItem = 4;

                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceSAPOrderNoFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceSAPOrderNoFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // Reads the state the CheckBox has already toggled to, as in category 0.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SD_InvoicesFragment.selectedFilterItem = 4;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceSAPOrderNoFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceSAPOrderNoFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            // Category 4 rows show the option list and hide both date range panels.
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        else if (SD_InvoicesFragment.selectedFilterItem == 5) {
            Log.i("Invoice selected filter", "selected:" + SD_InvoicesFragment.selectedFilterItem);
            // Category 5 binds from the displayed material code list with the same toggle rules,
            // keeping the category at 5 on each tap.
            viewHolder.itemsView.setText(invoiceMaterialCodeFilterArrayList.get(position).filterValue);

            if (invoiceMaterialCodeFilterArrayList.get(position).filterSelected) {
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
                    SD_InvoicesFragment.selectedFilterItem = 5;

                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceMaterialCodeFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceMaterialCodeFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // Reads the state the CheckBox has already toggled to, as in category 0.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SD_InvoicesFragment.selectedFilterItem = 5;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceMaterialCodeFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceMaterialCodeFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        else if (SD_InvoicesFragment.selectedFilterItem == 6) {

            // Category 6 binds from the displayed invoice status list with the same toggle rules,
            // keeping the category at 6 on each tap.
            viewHolder.itemsView.setText(invoiceStatusFilterArrayList.get(position).filterValue);

            if (invoiceStatusFilterArrayList.get(position).filterSelected) {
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
                    SD_InvoicesFragment.selectedFilterItem = 6;

                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceStatusFilterArrayList.get(position).filterSelected = false;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceStatusFilterArrayList.get(position).filterSelected = true;
                    }
                }
            });

            // Reads the state the CheckBox has already toggled to, as in category 0.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SD_InvoicesFragment.selectedFilterItem = 6;
                    if (viewHolder.checkboxView.isChecked()) {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                        viewHolder.checkboxView.setChecked(true);
                        invoiceStatusFilterArrayList.get(position).filterSelected = true;
                    } else {
                        viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.checkboxView.setChecked(false);
                        invoiceStatusFilterArrayList.get(position).filterSelected = false;
                    }
                }
            });

            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        // For a value outside 0 to 6, the row is returned as inflated or recycled, without new
        // text, colors or listeners. getCount gives 0 for such values, so the list normally
        // requests no rows then.
        return convertView;
    }

    // Narrows the list of the selected filter category to entries containing the search text
    public void filter(String charText) {
        // Category 0 path. The search text and each backup value are lowercased with the device's
        // default locale before the contains test, so matching ignores case. For example, backup
        // values INV100, inv205 and X300 with text "In" give "in", which keeps INV100 and inv205
        // in that order. charText must not be null here, since toLowerCase is called on it.
        if (SD_InvoicesFragment.selectedFilterItem == 0) {
            charText = charText.toLowerCase(Locale.getDefault());
            // The displayed list is cleared first and always rebuilt from the untouched backup, so
            // each search starts from the full set rather than narrowing the previous result;
            // deleting characters therefore widens the list again.
            invoiceNumberFilterArrayList.clear();
            // Empty text restores every backup entry in its original order.
            if (charText.length() == 0) {
                invoiceNumberFilterArrayList.addAll(invoiceNumberFilterArrayList1);
            } else {
                for (InvoiceNumberFilter wp : invoiceNumberFilterArrayList1) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        invoiceNumberFilterArrayList.add(wp);
                    }
                }
            }
            // Only the first date range panel and the option list panel change here;
            // filterInvoiceDateRangeView keeps whatever visibility it had.
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (SD_InvoicesFragment.selectedFilterItem == 1) {
            // Categories 1 and 2 have no searchable list, so the text is ignored and only the
            // panels switch.
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else if (SD_InvoicesFragment.selectedFilterItem == 2) {
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.VISIBLE);
        }
        else if (SD_InvoicesFragment.selectedFilterItem == 3) {

            // Category 3 repeats the category 0 steps on the PO number lists.
            charText = charText.toLowerCase(Locale.getDefault());
            invoicePOFilterArrayList.clear();
            if (charText.length() == 0) {
                invoicePOFilterArrayList.addAll(invoicePOFilterArrayList1);
            } else {
                for (PONumberFilter wp : invoicePOFilterArrayList1) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        invoicePOFilterArrayList.add(wp);
                    }
                }
            }
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_InvoicesFragment.selectedFilterItem == 4) {


            // Category 4 repeats the same steps on the SAP order number lists; its backup field is
            // named invoiceSAPFilterArrayList1.
            charText = charText.toLowerCase(Locale.getDefault());
            invoiceSAPOrderNoFilterArrayList.clear();
            if (charText.length() == 0) {
                invoiceSAPOrderNoFilterArrayList.addAll(invoiceSAPFilterArrayList1);
            } else {
                for (SAPOrderNoFilter wp : invoiceSAPFilterArrayList1) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        invoiceSAPOrderNoFilterArrayList.add(wp);
                    }
                }
            }
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        else if (SD_InvoicesFragment.selectedFilterItem == 5) {
            // Category 5 repeats the same steps on the material code lists.
            charText = charText.toLowerCase(Locale.getDefault());
            invoiceMaterialCodeFilterArrayList.clear();
            if (charText.length() == 0) {
                invoiceMaterialCodeFilterArrayList.addAll(invoiceMaterialCodeFilterArrayList1);
            } else {
                for (InvoiceMaterialCodeFilter wp : invoiceMaterialCodeFilterArrayList1) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        invoiceMaterialCodeFilterArrayList.add(wp);
                    }
                }
            }
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        else if (SD_InvoicesFragment.selectedFilterItem == 6) {

            // Category 6 repeats the same steps on the invoice status lists.
            charText = charText.toLowerCase(Locale.getDefault());
            invoiceStatusFilterArrayList.clear();
            if (charText.length() == 0) {
                invoiceStatusFilterArrayList.addAll(invoiceStatusFilterArrayList1);
            } else {
                for (InvoiceStatusFilter wp : invoiceStatusFilterArrayList1) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        invoiceStatusFilterArrayList.add(wp);
                    }
                }
            }
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }
        else {
            // Values outside 0 to 6 leave all lists unchanged and just show the option list panel.
            SD_InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            SD_InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // Runs for every category, so the list asks getCount and getView again and shows the
        // rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views of one row, found once when the row is inflated, so getView can
     * rebind a recycled row without searching its view tree again. All four fields are final and
     * set only by the constructor.
     */
    private class ViewHolder {
        private final TextView dotView;
        private final TextView itemsView;
        private final LinearLayout mainView;
        private final CheckBox checkboxView;

        /**
         * Arguments arrive in the order row container, dot, text, checkbox, matching the
         * findViewById calls in getView.
         */
        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView, CheckBox checkboxView) {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;

        }
    }


}
