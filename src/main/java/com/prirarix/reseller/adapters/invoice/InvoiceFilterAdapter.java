/*
 * Backs a list of checkable filter values for invoices, where the static field
 * InvoicesFragment.selectedFilterItem picks the category shown. Categories 0, 3, 4, 5 and 6 each
 * map to one list of filter entries, while 1 and 2 show no rows and only switch the fragment's
 * date-range panels. Each list category keeps two lists: the working list passed in by the caller,
 * which the adapter reads for rows and changes in place, and a snapshot copy made in the
 * constructor that holds the same entry objects. getCount and getView read the working list of the
 * current category, and filter rebuilds that working list from its snapshot, then calls
 * notifyDataSetChanged so the rows are redrawn. Checking a row writes filterSelected on the shared
 * entry object, so the selection survives filtering and is seen by anyone holding the entries.
 */
package com.prirarix.reseller.adapters.invoice;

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
import com.prirarix.reseller.fragments.InvoicesFragment;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceMaterialCodeFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceNumberFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceStatusFilter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter holds no category of its own: every method reads the static
 * InvoicesFragment.selectedFilterItem when it is called. A caller switches the visible list by
 * changing that field and then calling filter or notifyDataSetChanged. getView and filter also set
 * the visibility of three static views on InvoicesFragment, so those views must exist before the
 * adapter binds rows or filters.
 */
public class InvoiceFilterAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to resolve the selected and unselected colors.
     */
    private final Context mContext;
    /**
     * Working list for category 0. It is the caller's own list object, so when filter clears and
     * refills it, the caller's list changes too.
     */
    ArrayList<InvoiceNumberFilter> invoiceNumberFilterArrayList;
    /**
     * Working list for category 3, shared with the caller in the same way as the category 0 list.
     */
    private ArrayList<PONumberFilter> invoicePOFilterArrayList;
    /**
     * Working list for category 4, shared with the caller.
     */
    ArrayList<SAPOrderNoFilter> invoiceSAPOrderNoFilterArrayList;
    /**
     * Working list for category 6, shared with the caller.
     */
    ArrayList<InvoiceStatusFilter> invoiceStatusFilterArrayList;
    /**
     * Snapshot for category 0 that filter copies from. The constructor replaces this initial empty
     * list with a copy of the list it is given, which holds references to the same entry objects.
     */
    ArrayList<InvoiceNumberFilter> invoiceNumberFilterArrayList1 = new ArrayList<>();
    /**
     * Snapshot for category 3, filled once in the constructor.
     */
    ArrayList<PONumberFilter> invoicePOFilterArrayList1 = new ArrayList<>();
    /**
     * Snapshot for category 4, filled once in the constructor.
     */
    ArrayList<SAPOrderNoFilter> invoiceSAPFilterArrayList1 = new ArrayList<>();
    /**
     * Snapshot for category 6, filled once in the constructor.
     */
    ArrayList<InvoiceStatusFilter> invoiceStatusFilterArrayList1 = new ArrayList<>();
    public Integer selectedCategory = 0;
    /**
     * Working list for category 5, shared with the caller.
     */
    ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArrayList;
    /**
     * Snapshot for category 5, filled once in the constructor.
     */
    ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArrayList1 = new ArrayList<>();

    /**
     * Stores the five working lists as given and copies each one into its snapshot. Every list
     * must be non-null, because addAll and the size call would throw otherwise; an empty list just
     * gives an empty snapshot. For example, an invoice-number list of three entries gives a
     * snapshot of the same three objects, so ticking one entry later shows in both lists.
     */
    public InvoiceFilterAdapter(Context mContext, ArrayList<InvoiceNumberFilter> invoiceNumberFilterArrayList,
                                        ArrayList<PONumberFilter> invoicePOFilterArrayList,
                                        ArrayList<SAPOrderNoFilter> invoiceSAPOrderNoFilterArrayList,
                                        ArrayList<InvoiceStatusFilter> invoiceStatusFilterArrayList, ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArrayList) {
        this.mContext = mContext;
        this.invoiceNumberFilterArrayList = invoiceNumberFilterArrayList;
        this.invoicePOFilterArrayList = invoicePOFilterArrayList;
        this.invoiceSAPOrderNoFilterArrayList = invoiceSAPOrderNoFilterArrayList;
        this.invoiceStatusFilterArrayList = invoiceStatusFilterArrayList;
        this.invoiceMaterialCodeFilterArrayList =invoiceMaterialCodeFilterArrayList;
        this.invoiceNumberFilterArrayList1 = new ArrayList<>();
        this.invoiceNumberFilterArrayList1.addAll(invoiceNumberFilterArrayList);
        this.invoicePOFilterArrayList1 = new ArrayList<>();
        this.invoicePOFilterArrayList1.addAll(invoicePOFilterArrayList);
        this.invoiceSAPFilterArrayList1 = new ArrayList<>();
        this.invoiceSAPFilterArrayList1.addAll(invoiceSAPOrderNoFilterArrayList);
        this.invoiceStatusFilterArrayList1 = new ArrayList<>();
        this.invoiceStatusFilterArrayList1.addAll(invoiceStatusFilterArrayList);
        this.invoiceMaterialCodeFilterArrayList1 =new ArrayList<>();
        this.invoiceMaterialCodeFilterArrayList1.addAll(invoiceMaterialCodeFilterArrayList);

        // Logs the material code count when the adapter is created; this is diagnostic output
        // only.
        Log.i("materialcode list111","size:"+this.invoiceMaterialCodeFilterArrayList.size());
    }

    /**
     * Reports the size of the current category's working list, so after a filter call the count
     * drops to the number of matches. Categories 1 and 2, and any value outside 0 to 6, return 0,
     * which leaves the list empty while a date-range panel is in use. For example, with
     * selectedFilterItem at 4 and eight order numbers left after filtering, it returns 8.
     */
    @Override
    public int getCount() {
        int size = 0;
        if (InvoicesFragment.selectedFilterItem == 0) {
            size = invoiceNumberFilterArrayList.size();
        } else if (InvoicesFragment.selectedFilterItem == 3){
            size = invoicePOFilterArrayList.size();
        } else if (InvoicesFragment.selectedFilterItem == 4) {
            size = invoiceSAPOrderNoFilterArrayList.size();
        }  else if (InvoicesFragment.selectedFilterItem == 5) {
            size = invoiceMaterialCodeFilterArrayList.size();
        } else if (InvoicesFragment.selectedFilterItem == 6) {
            size = invoiceStatusFilterArrayList.size();
        }
        Log.i("Invoice getCount filter", "selected:" + InvoicesFragment.selectedFilterItem + "size:" + size);
        return size;
    }

    /**
     * Always returns 0 rather than an entry, so callers cannot fetch row data through the adapter.
     * getView reads entries straight from the working lists by position.
     */
    @Override
    public Object getItem(int position) {
        return 0;
    }

    /**
     * Every row reports id 0, so row ids cannot tell entries apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row for the current category in three steps. It sets the text from the entry's
     * filterValue, sets the colors and the checkbox from filterSelected, and then installs click
     * listeners that toggle both the widgets and the entry. It reads the same static category as
     * getCount, so a position is valid only while that category has not changed since the count
     * was taken.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. Only a new row is inflated, and its child views are
        // looked up once and stored in a ViewHolder tag, so later binds skip findViewById.
        if (view == null) {
            // The row is inflated without a parent, so it comes back unattached and the list view
            // adds it itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.filter_child_items,
                    null);
            final LinearLayout mainView = view.findViewById(R.id.po_number_view);
            final TextView dotView = view.findViewById(R.id.dot_po_number);
            final TextView itemsView = view.findViewById(R.id.text_po_number);
            final CheckBox checkboxView = view.findViewById(R.id.checkbox_po_number);
            view.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView));
        }
        // Works for both fresh and recycled rows, because every row this adapter creates carries a
        // ViewHolder tag.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        Log.i("Invoice selected filter", "selected1:" + InvoicesFragment.selectedFilterItem);
        // Category 0 binds invoice numbers. The listeners are set again on every bind, because a
        // recycled row still carries listeners that capture the position it showed before.
        // Rebinding makes a click change the entry now at this position.
        if (InvoicesFragment.selectedFilterItem == 0) {
            viewHolder.itemsView.setText(invoiceNumberFilterArrayList.get(position).filterValue);
            // Restores the visual state from the model, because a recycled row may still show the
            // check state of another entry.
            if (invoiceNumberFilterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }
            // Tapping anywhere on the row flips the state. The checkbox has not changed yet at
            // this point, so a checked box is cleared, an unchecked one is ticked, and
            // filterSelected on the entry follows.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared category back to this row's category, so it matches the list
                    // the tapped entry belongs to.
                    InvoicesFragment.selectedFilterItem = 0;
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
            // Tapping the checkbox itself works differently: Android toggles a CheckBox before
            // calling its click listener, so isChecked already holds the new state and the code
            // only mirrors it. For example, tapping an unchecked box makes isChecked true, which
            // paints the dot and text in the selected color and sets filterSelected to true.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 0;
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
            // Binding a category 0 row shows the list panel and hides both date-range panels.
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (InvoicesFragment.selectedFilterItem == 1) {
            InvoicesFragment.selectedFilterItem = 1;
            InvoicesFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterChildView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else if (InvoicesFragment.selectedFilterItem == 2) {
            InvoicesFragment.selectedFilterItem = 2;
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.VISIBLE);

        } else if (InvoicesFragment.selectedFilterItem == 3){
            // Category 3 binds the entries of invoicePOFilterArrayList. It uses the same text,
            // color and checkbox steps and the same pair of listeners as category 0.
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            // Reads from the working list, so after filtering the position counts among the
            // matches, not the full snapshot.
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
            // A row tap inverts the current checkbox state, as in category 0, and writes the
            // result to the PO entry.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 3;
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
            // A checkbox tap mirrors the state Android has already toggled onto the PO entry.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 3;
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
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (InvoicesFragment.selectedFilterItem == 4) {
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
            // A row tap flips the checkbox and the entry's flag together.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 4;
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
            // A checkbox tap copies the already toggled check state into the colors and the entry.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 4;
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
            // Leaves the list panel visible and both date-range panels hidden for this category.
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        }else if (InvoicesFragment.selectedFilterItem == 5){
            Log.i("Invoice selected filter", "selected:" + InvoicesFragment.selectedFilterItem);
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
            // A row tap flips the material code entry's selection.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 5;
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
            // A checkbox tap mirrors the new check state into the material code entry.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 5;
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
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);

        }else if (InvoicesFragment.selectedFilterItem == 6){
            // Category 6 binds status entries with the same checked and unchecked colors.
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
            // A row tap flips the status entry's selection.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 6;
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
            // A checkbox tap mirrors the new check state into the status entry.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicesFragment.selectedFilterItem = 6;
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
            // Shows the list panel and hides both date-range panels for the status category.
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // For any category outside 0 to 6, the row is returned as it was, so a recycled row keeps
        // its earlier content.
        return view;
    }

    /**
     * Holds the four child views found when the row is inflated, so each rebind reuses them
     * directly. Each listener closes over the holder, which always belongs to the row being bound.
     */
    private class ViewHolder {
        private final TextView dotView;
        private final TextView itemsView;
        private final CheckBox checkboxView;
        private final LinearLayout mainView;

        public ViewHolder(LinearLayout mainView, TextView dotView, TextView itemsView, CheckBox checkboxView) {
            this.mainView = mainView;
            this.dotView = dotView;
            this.itemsView = itemsView;
            this.checkboxView = checkboxView;
        }
    }

    // Narrows the list of the selected filter category to entries containing the text (case-insensitive).
    public void filter(String charText) {
        // Rebuilds the current category's working list from its snapshot, so each call starts from
        // the full set rather than from the previous result. For example, with snapshot values
        // INV100, inv200 and PO5, typing In keeps INV100 and inv200; typing inv2 afterwards keeps
        // only inv200; and an empty string restores all three. charText must be non-null for
        // categories 0 and 3 to 6, where it is lowercased.
        if (InvoicesFragment.selectedFilterItem == 0) {
            // Both the query and each value are lowercased with the default locale, which makes
            // the substring test case-insensitive.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing the working list also clears the caller's list, because they are the same
            // object. Entries added to that list after construction are not in the snapshot, so
            // the next call drops them.
            invoiceNumberFilterArrayList.clear();
            // An empty query restores the full snapshot in its original order.
            if (charText.length() == 0) {
                invoiceNumberFilterArrayList.addAll(invoiceNumberFilterArrayList1);
            } else {
                // Matches are added in snapshot order. They are the same objects as before, so
                // their filterSelected flags carry over.
                for (InvoiceNumberFilter wp : invoiceNumberFilterArrayList1) {
                    if (wp.getFilterValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        invoiceNumberFilterArrayList.add(wp);
                    }
                }
            }
            // Filtering a list category also shows the list panel and hides both date-range
            // panels.
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else if (InvoicesFragment.selectedFilterItem == 1) {
            InvoicesFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterChildView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        }else if (InvoicesFragment.selectedFilterItem == 2) {
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.GONE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.VISIBLE);
        } else if (InvoicesFragment.selectedFilterItem == 3) {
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
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else if (InvoicesFragment.selectedFilterItem == 4) {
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
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        }
        else if (InvoicesFragment.selectedFilterItem == 5) {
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
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else if (InvoicesFragment.selectedFilterItem == 6) {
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
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        } else {
            InvoicesFragment.filterDateRangeView.setVisibility(View.GONE);
            InvoicesFragment.filterChildView.setVisibility(View.VISIBLE);
            InvoicesFragment.filterInvoiceDateRangeView.setVisibility(View.GONE);
        }
        // Makes the list re-read getCount and rebind its rows, so the display matches the rebuilt
        // working list.
        notifyDataSetChanged();
    }
}
