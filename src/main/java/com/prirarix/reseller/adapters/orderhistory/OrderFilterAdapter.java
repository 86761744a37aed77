/*
 * Backs a checklist of order-history filter values whose content depends on the static
 * OrderHistoryFragment.selectedFilterItem selector: 0 shows PO numbers, 1 order statuses, 2 SAP
 * order numbers, 4 material codes, and 3 switches the fragment to its date-range panel. The
 * constructor keeps the four caller lists by reference as the visible lists and copies each one
 * into a full backing list. getCount and getView read the selector to choose the visible list, and
 * row clicks write selection flags straight onto the shared filter objects. filter narrows the
 * visible list for the current selector with a case-insensitive substring match against its
 * backing list, then refreshes the view.
 */
package com.prirarix.reseller.adapters.orderhistory;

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
import com.prirarix.reseller.fragments.OrderHistoryFragment;
import com.prirarix.reseller.models.filters.MaterialCodeFilter;
import com.prirarix.reseller.models.filters.OrderStatusFilter;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no per-row selection state of its own; each row's checked state lives in the
 * filterSelected field of its filter object, so that state survives row recycling and filtering.
 */
public class OrderFilterAdapter extends BaseAdapter {

    /**
     * Full copies built in the constructor, which replaces these field initialisers; filter()
     * rebuilds the visible lists from them.
     */
    ArrayList<PONumberFilter> poNumbersArr = new ArrayList<>();
    ArrayList<OrderStatusFilter> orderStatusArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> sapOrderNoArr = new ArrayList<>();
    ArrayList<MaterialCodeFilter> materialCodeArr = new ArrayList<>();
    /**
     * Visible lists for selectors 1, 2 and 4; they are the caller's own list objects, so when
     * filter() clears and refills them, the lists the caller holds change too.
     */
    ArrayList<OrderStatusFilter> OrderStatusFilterArrayList;
    ArrayList<SAPOrderNoFilter> SAPOrderNoFilterArrayList;
    List<MaterialCodeFilter> MaterialCodeFilterArrayList;
    public Integer selectedCategory = 0;
    private Context mContext;
    /**
     * Visible list for selector 0, also the caller's own list object.
     */
    private ArrayList<PONumberFilter> filterArrayList;
    private boolean isMainViewCalled = false;

    /**
     * All four lists must be non-null, since each is copied with addAll at once; they are stored
     * by reference, so changes made later by filter or by row clicks are seen by the caller.
     */
    public OrderFilterAdapter(Context mContext, ArrayList<PONumberFilter> filterArrayList,
                              ArrayList<OrderStatusFilter> OrderStatusFilterArrayList, ArrayList<SAPOrderNoFilter> SAPOrderNoFilterArrayList,
                              List<MaterialCodeFilter> MaterialCodeFilterArrayList) {
        this.mContext = mContext;
        this.filterArrayList = filterArrayList;
        this.OrderStatusFilterArrayList = OrderStatusFilterArrayList;
        this.SAPOrderNoFilterArrayList = SAPOrderNoFilterArrayList;
        this.MaterialCodeFilterArrayList = MaterialCodeFilterArrayList;

        // Keep unfiltered copies so that filter() can restore the full lists
        this.poNumbersArr = new ArrayList<PONumberFilter>();
        // addAll copies element references, not the filter objects, so a filterSelected flag set
        // through a visible list is also present in the backing copy and is kept when filter()
        // narrows or restores the list.
        this.poNumbersArr.addAll(filterArrayList);
        this.orderStatusArr = new ArrayList<>();
        this.orderStatusArr.addAll(OrderStatusFilterArrayList);
        this.sapOrderNoArr = new ArrayList<>();
        this.sapOrderNoArr.addAll(SAPOrderNoFilterArrayList);
        this.materialCodeArr = new ArrayList<>();
        this.materialCodeArr.addAll(MaterialCodeFilterArrayList);
    }

    @Override
    public int getCount() {
        // The row count follows the shared selector; any other value, including 3 for the date
        // range, yields 0 rows, so the checklist is empty while the date-range panel is shown.
        if (OrderHistoryFragment.selectedFilterItem == 0) {
            return filterArrayList.size();
        } else if (OrderHistoryFragment.selectedFilterItem == 1) {
            return OrderStatusFilterArrayList.size();
        } else if (OrderHistoryFragment.selectedFilterItem == 2) {
            return SAPOrderNoFilterArrayList.size();
        } else if (OrderHistoryFragment.selectedFilterItem == 4) {
            return MaterialCodeFilterArrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return 0 for every position; getView reads row data by indexing
        // the visible lists directly.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row is inflated only when the ListView has no recycled view to reuse; the ViewHolder
        // stored as its tag lets later binds skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.filter_child_items, null);
            LinearLayout mainView = (LinearLayout) view.findViewById(R.id.po_number_view);
            TextView dotView = (TextView) view.findViewById(R.id.dot_po_number);
            TextView itemsView = (TextView) view.findViewById(R.id.text_po_number);
            CheckBox checkboxView = (CheckBox) view.findViewById(R.id.checkbox_po_number);
            // This listener does nothing; selection changes are handled by the click listeners set
            // during binding.
            checkboxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            view.setTag(new ViewHolder(mainView, dotView, itemsView, checkboxView));
        }

        // A recycled view from this adapter always carries a ViewHolder, because each view
        // inflated above is tagged before it is returned.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Each list branch binds text and colours from the row's filterSelected flag, because a
        // recycled row still shows the state of the position it last displayed.
        if (OrderHistoryFragment.selectedFilterItem == 0) {
            // Set the results into TextViews
            viewHolder.itemsView.setText(filterArrayList.get(position).filterValue);
            // For example, a row recycled from a selected position 2 into an unselected position 5
            // must be reset to black and unchecked here, or it would still look selected.
            if (filterArrayList.get(position).filterSelected) {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.checkbox_selected));
                viewHolder.checkboxView.setChecked(true);
            } else {
                viewHolder.dotView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.itemsView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.checkboxView.setChecked(false);
            }

            // Listeners are set again on every bind so that the captured position and holder match
            // the row's current item; a listener left from an earlier bind would toggle the filter
            // object of a different position.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isMainViewCalled = true;
                    OrderHistoryFragment.selectedFilterItem = 0;
                    // A tap on the row body does not toggle the CheckBox, so the current checked
                    // state is read and flipped by hand, together with the colours and the model
                    // flag.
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

            // Android toggles a CheckBox before its OnClickListener runs, so isChecked here
            // already holds the new state; that is why the branches are the reverse of the
            // row-body listener, and setChecked only repeats the state just set.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHistoryFragment.selectedFilterItem = 0;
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
            // Every list branch hides the date-range panel and shows the checklist, keeping the
            // fragment's two static views in step with the selector.
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (OrderHistoryFragment.selectedFilterItem == 1) {
            // Set the results into TextViews
            viewHolder.itemsView.setText(OrderStatusFilterArrayList.get(position).filterValue);
            // Order-status rows follow the same binding as PO numbers, against the order-status
            // list.
            if (OrderStatusFilterArrayList.get(position).filterSelected) {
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
                    // Writing the selector back ties it to this row's category, so later getCount
                    // and filter calls use the same list.
                    OrderHistoryFragment.selectedFilterItem = 1;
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

            // Same post-toggle reading of isChecked as the PO-number checkbox listener.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHistoryFragment.selectedFilterItem = 1;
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
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (OrderHistoryFragment.selectedFilterItem == 2) {
            // Set the results into TextViews
            viewHolder.itemsView.setText(SAPOrderNoFilterArrayList.get(position).filterValue);
            // SAP order number rows follow the same binding and listener pattern as the branches
            // above.
            if (SAPOrderNoFilterArrayList.get(position).filterSelected) {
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
                    OrderHistoryFragment.selectedFilterItem = 2;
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
                public void onClick(View v) {
                    OrderHistoryFragment.selectedFilterItem = 2;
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
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (OrderHistoryFragment.selectedFilterItem == 3) {
            // Selector 3 binds no row content; it only shows the fragment's date-range panel and
            // hides the checklist.
            OrderHistoryFragment.selectedFilterItem = 3;

            OrderHistoryFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            OrderHistoryFragment.filterChildView.setVisibility(View.GONE);
        } else if (OrderHistoryFragment.selectedFilterItem == 4) {
            // Set the results into TextViews
            viewHolder.itemsView.setText(MaterialCodeFilterArrayList.get(position).filterValue);
            // Material-code rows follow the same pattern, against a List rather than an ArrayList.
            if (MaterialCodeFilterArrayList.get(position).filterSelected) {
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
                    OrderHistoryFragment.selectedFilterItem = 4;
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

            // Same post-toggle reading of isChecked as the other checkbox listeners.
            viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHistoryFragment.selectedFilterItem = 4;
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
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Rebuilds the visible list for the current selector from its backing copy: the query is
     * lower-cased with the default locale, an empty query restores every item, and otherwise each
     * item whose lower-cased value contains the query is kept in backing order. For example,
     * backing values "PO100", "po200" and "X9" with query "PO" become the query "po" and keep the
     * first two. charText must be non-null for selectors 0, 1, 2 and 4, since it is lower-cased at
     * once.
     */
    public void filter(String charText) {
        if (OrderHistoryFragment.selectedFilterItem == 0) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first means each query is matched against the full backing list rather than
            // the previous result, so deleting characters widens the list again.
            filterArrayList.clear();
            if (charText.length() == 0) {
                filterArrayList.addAll(poNumbersArr);
            } else {
                for (PONumberFilter data : poNumbersArr) {
                    // Both sides are lower-cased with the same locale, so the match ignores case;
                    // every backing item must have a non-null filter value for this call.
                    if (data.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        filterArrayList.add(data);
                    }
                }
            }
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (OrderHistoryFragment.selectedFilterItem == 1) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Same steps as selector 0, against the order-status lists.
            OrderStatusFilterArrayList.clear();
            if (charText.length() == 0) {
                OrderStatusFilterArrayList.addAll(orderStatusArr);
            } else {
                for (OrderStatusFilter data : orderStatusArr) {
                    if (data.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        OrderStatusFilterArrayList.add(data);
                    }
                }
            }
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (OrderHistoryFragment.selectedFilterItem == 2) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Same steps, against the SAP order number lists.
            SAPOrderNoFilterArrayList.clear();
            if (charText.length() == 0) {
                SAPOrderNoFilterArrayList.addAll(sapOrderNoArr);
            } else {
                for (SAPOrderNoFilter data : sapOrderNoArr) {
                    if (data.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        SAPOrderNoFilterArrayList.add(data);
                    }
                }
            }
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else if (OrderHistoryFragment.selectedFilterItem == 3) {
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.VISIBLE);
            OrderHistoryFragment.filterChildView.setVisibility(View.GONE);
        } else if (OrderHistoryFragment.selectedFilterItem == 4) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Same steps, against the material-code lists.
            MaterialCodeFilterArrayList.clear();
            if (charText.length() == 0) {
                MaterialCodeFilterArrayList.addAll(materialCodeArr);
            } else {
                for (MaterialCodeFilter data : materialCodeArr) {
                    if (data.getFilterValue().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        MaterialCodeFilterArrayList.add(data);
                    }
                }
            }
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        } else {
            OrderHistoryFragment.filterDateRangeView.setVisibility(View.GONE);
            OrderHistoryFragment.filterChildView.setVisibility(View.VISIBLE);
        }
        // Runs for every selector so the ListView calls getCount and getView again against the
        // rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Caches one row's four child views; it is created once per inflated row and reused on every
     * rebind of that row.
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
