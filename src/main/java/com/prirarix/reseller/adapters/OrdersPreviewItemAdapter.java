/*
 * Shows an order preview as a list whose row 0 is a header and whose later rows are the lines in
 * the static OrderFormFragmentNew.orderItems, at index position - 1. The header row shows the PO
 * number, currency, creation date, net value and a ship-to-party spinner, all read from the static
 * OrderConfirmationFragment.orderHeader and bundle that this class shares with those fragments.
 * Changes to the PO number, the ship party or a line quantity are written back to the header or
 * item and passed to OrderSimulationAPIReseller to save. A verify button re-runs the simulation
 * with "RECHECK". Deleting a line removes it from the order-line sync table and the static list;
 * deleting the last line abandons the order and returns to the dashboard. generatePONO builds a PO
 * string from the customer code, the current date and time, and a counter kept in shared
 * preferences.
 */
package com.prirarix.reseller.adapters;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.DashboardFragment;
import com.prirarix.reseller.fragments.OrderConfirmationFragment;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.OrderSimulationAPIReseller;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrdersPreviewItemAdapter extends RecyclerView.Adapter<OrdersPreviewItemAdapter.EachItemHolder> {


    /**
     * Shared by all item rows; onBindViewHolder fixes it to exactly two fraction digits before
     * each line is formatted, so 12.5 becomes "12.50", with grouping taken from the default
     * locale.
     */
    NumberFormat formatter = NumberFormat.getNumberInstance();
    FragmentActivity context;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences mPrefs;
    /**
     * Set only when the header row (position 0) is bound, and read by item rows afterwards; while
     * it is still null, item rows show an empty currency label.
     */
    String currency;
    /**
     * Backs the spinner's ArrayAdapter directly, so refilling it changes what the spinner offers;
     * both lookups clear it before adding names, which keeps duplicates from piling up.
     */
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    /**
     * True once a line's quantity text differs from the value it was bound with; set back to false
     * when the text matches again or the verify button runs the recheck.
     */
    public boolean isEditedQTY = false;
    /**
     * Tracks whether the PO field is currently empty; the PO watcher sets it on every change.
     */
    public boolean isPONOEmpty = false;
    /**
     * Name of the ship party the spinner should select; null until the first header bind seeds it
     * from the bundle's "SHIP_PARTY" entry, then replaced whenever a chosen name is found in the
     * local ship-party table.
     */
    private String compareValue = null;
    private OrderSimulationAPIReseller simulationAPI;
    /**
     * Becomes true on the first PO text change; nothing in this class sets it back to false.
     */
    public boolean isPONOEdit = false;
    private final MobileServiceClient mClient;
    private final CustomToast cToast;
    private SQLiteDatabase sqLiteDatabase;
    private SQLiteLocalStore localStore;
    /**
     * Header list taken from the bundle's "BULK_ORDER_HEADER" entry; its first element becomes the
     * shared orderHeader, and the verify button refills it with the current header before storing
     * it again.
     */
    private final ArrayList<CoatsResellerBulkOrders> arrList;
    private String firstPONumber;
    /**
     * Mobile Service Table used to access data
     */
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    /**
     * customerCode is set only by the customer lookup in updateShipToParties or the header bind,
     * and generatePONO uses it as the prefix of the PO number.
     */
    private String shipPartyAddress,customerCode,shipParty;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    /**
     * True while a quantity field is empty; the quantity watcher also sets that line's quantity to
     * 0 in that case.
     */
    public boolean isItemEmpty;

    /**
     * Reloads ship-party names and the customer code on a background task through
     * AzureServiceClient.runAsyncTask. The list is cleared first, so if either read fails it stays
     * empty; the exception is only logged.
     */
    private void updateShipToParties() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ship_to_party_name.clear();
                    final List<ShipToParties> score = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync,new UserSharedPreference(context).getCustomerId());
                    // The stored customer id is parsed to an Integer for the query; an id that is
                    // not numeric throws NumberFormatException, which the catch below logs.
                    Query pullQuery = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(new UserSharedPreference(context).getCustomerId())));
                    List<coats_customers> example = mCoatsCustomersSync.read(pullQuery).get();
                    // Takes the first matching customer row; if no row matches, get(0) throws and
                    // the catch leaves customerCode unchanged.
                    coats_customers c=example.get(0);
                    customerCode=c.getCustomer_code();
                    for (ShipToParties item : score) {
                        ship_to_party_name.add(item.getShip_to_party_name());
                    }
                } catch (Exception exception) {
                    Log.d("bis", "Exception=" + exception.getLocalizedMessage());
                }
                return null;
            }
        });
    }


      /**
       * Opens the sync tables and a local SQLite store (version 3, database name taken from user
       * preferences), whose readable database is later used to look up ship-party ids by name. It
       * reads the header list and first PO number from OrderConfirmationFragment.bundle, so that
       * bundle has to be filled before the adapter is built. A non-null header list is assumed to
       * hold at least one element.
       */
      public OrdersPreviewItemAdapter(ArrayList<OrderItem> orderItemslist,FragmentActivity context) {
        this.context = context;
        mClient = AzureServiceClient.getClient(context);
        mCoatsShipToPartySync = this.mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mCoatsCustomersSync = this.mClient.getSyncTable("coats_customers", coats_customers.class);
        mCoatsBulkOrder = this.mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = this.mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        UserSharedPreference sharedPreference = new UserSharedPreference(context);
        String DATABASE_NAME = sharedPreference.getDatabaseName();
        localStore = new SQLiteLocalStore(this.mClient.getContext(), DATABASE_NAME, null, 3);
        sqLiteDatabase = localStore.getReadableDatabase();
        mPrefs = context.getSharedPreferences("login_pref", 0); // 0 - for private mode
        simulationAPI = new OrderSimulationAPIReseller(context);
        // The unchecked cast requires that the bundle entry really is an ArrayList of
        // CoatsResellerBulkOrders.
        arrList = (ArrayList<CoatsResellerBulkOrders>) OrderConfirmationFragment.bundle.getSerializable("BULK_ORDER_HEADER");
        firstPONumber = OrderConfirmationFragment.bundle.getString("PO_NO");
        // When the bundle holds no header list, the previous static orderHeader is kept, and row 0
        // binds against it.
        if (arrList != null) {
            OrderConfirmationFragment.orderHeader = arrList.get(0);
        }
        cToast=new CustomToast(context);
    }

    /**
     * Every row inflates the same layout; onBindViewHolder then shows either the header section or
     * the item section.
     */
    @Override
    public EachItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_preview_item, parent, false);
        EachItemHolder vh = new EachItemHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final EachItemHolder holder, final int position) {
        // Row 0 is the order header; every other row is an order line.
        if (position == 0) {

            holder.order_info_ll.setVisibility(View.VISIBLE);
            holder.root_item.setVisibility(View.GONE);
            holder.edit_po_no_preview.setText(OrderConfirmationFragment.orderHeader.getPo_number());
            Log.i("", "" + DateFormat.getDateTimeInstance().format(new Date()));
            String data = OrderConfirmationFragment.orderHeader.getCurrency();
            // currency is saved before null is replaced, so item rows test the raw value and show
            // "" for null themselves.
            currency = data;
            if (data == null) {
                data = "";
            }
            holder.net_header_currency_preview.setText(data);
            // The creation date is the device's current date when the row is bound, shown as
            // two-digit day, short month name and four-digit year.
            SimpleDateFormat simpleDateFormat
                    = new SimpleDateFormat("dd MMM yyyy");
            Date d = new Date();
            holder.creation_date_preview_val.setText(simpleDateFormat.format(d));


            if (OrderConfirmationFragment.orderHeader.getNet_value() != null) {
                try {
                    // The net value is shown with two decimals; for example, "12.5" shows as
                    // " 12.50". Text that cannot be parsed shows " 0.00".
                    holder.order_net_value.setText(" " + String.format("%.2f", Float.parseFloat(OrderConfirmationFragment.orderHeader.getNet_value())));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.order_net_value.setText(" 0.00");
                }
            } else {
                holder.order_net_value.setText(" 0.00");
            }

            // Same lookup as updateShipToParties, but run on the binding thread; here the list is
            // cleared only after both reads succeed, so a failure leaves the earlier names in
            // place.
            try {
                final List<ShipToParties> score = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync,new UserSharedPreference(context).getCustomerId());
                Query pullQuery = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(new UserSharedPreference(context).getCustomerId())));
                List<coats_customers> example = mCoatsCustomersSync.read(pullQuery).get();
                coats_customers c=example.get(0);
                customerCode=c.getCustomer_code();
                ship_to_party_name.clear();
                for (ShipToParties item : score) {
                    ship_to_party_name.add(item.getShip_to_party_name());
                }
            } catch (Exception exception) {
                Log.d("bis", "Exception=" + exception.getLocalizedMessage());
            }
            // Seeded only once; later binds keep whatever selection the spinner listener last
            // confirmed.
            if (compareValue == null) {
                compareValue = OrderConfirmationFragment.bundle.getString("SHIP_PARTY");
            }

            ArrayAdapter<String> adapter
                    = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ship_to_party_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.ShipToPartySpinner.setAdapter(adapter);
            // Removing the watcher from the previous bind keeps rebinds from stacking watchers,
            // each of which would save the PO again on every keystroke.
            if (holder.poWatcher != null) {
                holder.edit_po_no_preview.removeTextChangedListener(holder.poWatcher);
            }
            // Each non-empty PO change is copied into the shared header and saved at once through
            // poNumberSaveToLocalDB, passing no order lines; an empty field sets the header PO to
            // "" and is not saved.
            holder.edit_po_no_preview.addTextChangedListener(holder.poWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isPONOEdit = true;
                    if (s.length() != 0) {
                        OrderConfirmationFragment.orderHeader.setPo_number("" + s.toString());
                        isPONOEmpty = false;
                        ArrayList<OrderItem> orderlineItems = new ArrayList<OrderItem>();
                        simulationAPI.poNumberSaveToLocalDB(orderlineItems, OrderConfirmationFragment.orderHeader, "save", OrderFormFragmentNew.isDraftsUpdate);
                    } else {
                        OrderConfirmationFragment.orderHeader.setPo_number("");
                        isPONOEmpty = true;
                        Log.i("Preview", " Po number is empty.!" );
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Runs for user picks and also when the selection is set in code, for example by
            // setSelection below, so binding the header can trigger a save.
            holder.ShipToPartySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View v, final int position, long id) {
                    OrdersPreviewItemAdapter.this.shipParty = ship_to_party_name.get(position);
                    shipPartyAddress = "Address";
                    if (ship_to_party_name != null) {
                        OrdersPreviewItemAdapter.this.shipParty = ship_to_party_name.get(position).toString();
                        try {
                            Cursor cs;
                            // Parameterised lookup of the local row id for the chosen name.
                            cs = sqLiteDatabase.rawQuery("select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;", new String[]{shipParty});
                            if (cs.moveToFirst()) {
                                // Every matching row is visited, so if names repeat, the id of the
                                // last row wins; compareValue changes only when at least one row
                                // matches.
                                while (cs.isAfterLast() == false) {
                                    compareValue = OrdersPreviewItemAdapter.this.shipParty;
                                    OrderConfirmationFragment.orderHeader.setShip_to_party_id(cs.getInt(cs.getColumnIndex("id")));
                                    cs.moveToNext();
                                }
                            }
                            cs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Saves the header from the bundle together with an empty line list, after
                        // the ship-party id has been set on the shared header.
                        ArrayList<OrderItem> orderlineItems = new ArrayList<OrderItem>();
                        simulationAPI.saveToLocalDB(orderlineItems, OrderConfirmationFragment.bundle, "save", OrderFormFragmentNew.isDraftsUpdate);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // ArrayAdapter.getPosition returns -1 when the stored name is not among the loaded
            // names.
            if (compareValue != null) {
                int spinnerPosition = adapter.getPosition(compareValue);
                holder.ShipToPartySpinner.setSelection(spinnerPosition);
            }
        } else {
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            holder.order_info_ll.setVisibility(View.GONE);
            holder.root_item.setVisibility(View.VISIBLE);


            // Item rows are shifted by one for the header, so row 3 shows orderItems index 2.
            final OrderItem order = OrderFormFragmentNew.orderItems.get(position - 1);
            // Item holders are never recycled, so the text watchers added below are not stacked on
            // a reused view.
            holder.setIsRecyclable(false);


            holder.unit_currency_preview.setText(currency != null ? currency : "");
            holder.net_line_currency_preview.setText(currency != null ? currency : "");


            holder.material_num.setText(order.getMaterial_num());
            holder.brand.setText(order.getBrand());
            try {
                // The estimated delivery date is stored as day.month.year and shown as
                // day-month-year. When Utility.daysCount on it returns 3 or more, the cell gets a
                // light yellow background; otherwise it is transparent. A date that cannot be
                // parsed is caught, and the cell keeps its earlier text.
                if (order.getEstimateDeliveryDate() != null && !order.getEstimateDeliveryDate().isEmpty()) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    Date d = simpleDateFormat.parse(order.getEstimateDeliveryDate());
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    String strDate = formatter.format(d);
                    if (Utility.daysCount(strDate) >= 3) {
                        holder.estimateDelDate_txt.setBackgroundColor(context.getResources().getColor(R.color.yellowLight));
                    } else {
                        holder.estimateDelDate_txt.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    }
                    holder.estimateDelDate_txt.setText(strDate);
                } else {
                    holder.estimateDelDate_txt.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Formatted values get a leading space, but the fallback below has none.
                holder.unit_value.setText(" " + formatter.format(order.getUnit_value()));
                holder.net_value.setText(" " + formatter.format(order.getNet_value()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.unit_value.setText("0.00");
                holder.net_value.setText("0.00");
            }

            // The quantity at bind time is the baseline against which the watcher and the verify
            // button detect an edit.
            final String quantity = String.valueOf(order.getQuantity());
            holder.quantity.setText(quantity);

            // Deleting the only remaining line abandons the whole order; deleting any other line
            // removes just that line after confirmation.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OrderFormFragmentNew.orderItems.size() == 1) {
                        new AlertDialog.Builder(context)
                                .setTitle(Html.fromHtml("<font color='#005da9' >Warning</font>"))
                                .setMessage("Your cart is going to be empty, Your order will be canceled. Do you want to delete?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so
                                        // each named entry is popped together with the entries
                                        // above it.
                                        context.getSupportFragmentManager().popBackStack("order_form", 1);
                                        context.getSupportFragmentManager().popBackStack("order_form_confirm", 1);
                                        if (Constants.isAutoGenerated) {
                                            prefsEditor = mPrefs.edit();
                                            int autoGeneratedOrderNumber = mPrefs.getInt("order_counter", 0); //0 is the default value.

                                            if (autoGeneratedOrderNumber == 0) {
                                                autoGeneratedOrderNumber = autoGeneratedOrderNumber + 0;
                                            } else {
                                                autoGeneratedOrderNumber = autoGeneratedOrderNumber - 1;
                                            }
                                            prefsEditor.putInt("order_counter", autoGeneratedOrderNumber);
                                            prefsEditor.commit();
                                        }
                                        Constants.isAutoGenerated = false;
                                        // Clears the remaining back stack before showing a fresh
                                        // dashboard in the activity frame.
                                        context.getSupportFragmentManager().popBackStack(null, 1);
                                        DashboardFragment dashboardFragment = new DashboardFragment();
                                        context.getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.activity_frame, dashboardFragment)
                                                .commit();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        dialog.dismiss();

                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(Html.fromHtml("<font color='#005da9' >Warning</font>"))
                                .setMessage("Do you want to delete the  " + order.getMaterial_num() + " ?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        String ORDER_LINE_ID;
                                        // A line that has no id of its own is found in the
                                        // order-line table by the header id and material number.
                                        if (order.getOrderLineId() == null) {
                                            ORDER_LINE_ID = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, OrderConfirmationFragment.orderHeader.getId(), order.getMaterial_num());
                                        } else {
                                            ORDER_LINE_ID = order.getOrderLineId();
                                        }

                                        MobileServiceSyncTable<CoatsResellerBulkOrderLines> coats_customers;
                                        coats_customers = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
                                        coats_customers.delete(ORDER_LINE_ID);

                                        // Removes the line from the shared static list and then
                                        // refreshes every row, so positions and getItemCount are
                                        // recomputed.
                                        OrderFormFragmentNew.orderItems.remove(position - 1);
                                        didDataSetChanged();
                                        // The shade key is the second hyphen-separated part of the
                                        // material number, so "A-B-C" gives "B".
                                        OrderFormFragmentNew.removeShadesConfirm(order.getArticle_no(), order.getMaterial_num().split("-")[1], order.getShadeCard());
                                        Toast.makeText(context, "Item Deleted Successfully.!", Toast.LENGTH_SHORT).show();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        dialog.dismiss();

                                    }
                                }).show();
                    }
                }
            });

            // Quantity edits are saved on every keystroke. Text of "0" or blank is cleared with a
            // toast, and clearing runs this watcher again with an empty string, which shows
            // "Quantity Empty!" and sets the line to 0. If the bound quantity is 10, typing 12
            // stores 12 on the item, updates the shades, saves that single line and shows the
            // verify button; typing 10 again hides the button.
            holder.quantity.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        isItemEmpty = false;


                        // This checks the field's own text, which matches s while the watcher
                        // runs.
                        if (!holder.quantity.getText().toString().equals("0") && !holder.quantity.getText().toString().trim().equals("")) {
                            if (quantity.equals("" + s)) {
                                isEditedQTY = false;
                                holder.quantityVerifyButton.setVisibility(View.GONE);
                            } else {
                                holder.quantityVerifyButton.setVisibility(View.VISIBLE);
                                isEditedQTY = true;
                                order.setQuantity(Integer.parseInt(holder.quantity.getText().toString()));
                                OrderFormFragmentNew.orderItems.get(position - 1).setQuantity(Integer.parseInt(holder.quantity.getText().toString()));
                                OrderFormFragmentNew.updateShadesConfirm(order.getArticle_no(), order.getMaterial_num().split("-")[1], order.getShadeCard(), holder.quantity.getText().toString());
                                ArrayList<OrderItem> orderlineItems = new ArrayList<OrderItem>();
                                orderlineItems.add(OrderFormFragmentNew.orderItems.get(position - 1));
                                simulationAPI.saveToLocalDB(orderlineItems, OrderConfirmationFragment.bundle, "save", OrderFormFragmentNew.isDraftsUpdate);
                            }
                        } else {
                            holder.quantity.setText("");
                            Toast.makeText(context, "Please enter a valid quantity..!", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        cToast.showToast("Quantity Empty!");
                        isItemEmpty = true;
                        order.setQuantity(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Re-simulates the whole order only when the text differs from the bound quantity. The
            // current header replaces the bundle's header list before callSimulationAPI runs with
            // "RECHECK". An empty field just shows a toast, and the button is hidden in every
            // case.
            holder.quantityVerifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.quantityVerifyButton.setVisibility(View.GONE);
                    if (holder.quantity.getText().toString().length() == 0) {
                        cToast.showToast("Quantity Empty!");
                    } else {
                        if (!quantity.equals(holder.quantity.getText().toString())) {
                            isEditedQTY = false;
                            arrList.clear();
                            arrList.add(OrderConfirmationFragment.orderHeader);
                            OrderConfirmationFragment.bundle.putSerializable("BULK_ORDER_HEADER", arrList);
                            simulationAPI.callSimulationAPI(OrderFormFragmentNew.orderItems, OrderConfirmationFragment.bundle, "RECHECK");
                        }
                    }
                }
            });


        }

    }

    /**
     * Public entry point for a full refresh, used after a line is deleted.
     */
    public void didDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * The extra row is the header, so an empty order still shows one row.
     */
    @Override
    public int getItemCount() {
        return OrderFormFragmentNew.orderItems.size() + 1;
    }

    /**
     * Holds the views for both row kinds, since every row uses the same layout.
     */
    class EachItemHolder extends RecyclerView.ViewHolder {

        private String shipPartyAddress;
        private int tempQuantity;
        private TextView material_num,
                brand,
                unit_value,
                unit_currency_preview,
                order_net_value,
                net_line_currency_preview,
                estimateDelDate_txt,
                net_header_currency_preview,
                net_value;
        private EditText quantity,edit_po_no_preview;
        private LinearLayout
                root_item, order_info_ll;
        private Button
                delete;
        private TextView creation_date_preview_val;
        private Spinner ShipToPartySpinner;
        private ImageView quantityVerifyButton;
        /**
         * Kept so that the next header bind can detach this watcher before adding a new one.
         */
        private TextWatcher poWatcher;


        /**
         * Looks up every header and item view once per holder; onBindViewHolder decides which
         * section is shown.
         */
        public EachItemHolder(View itemView) {
            super(itemView);
            material_num = itemView.findViewById(R.id.material_no_txt);
            brand = itemView.findViewById(R.id.brand_txt);
            estimateDelDate_txt = itemView.findViewById(R.id.estimateDelDate_txt);
            unit_value = itemView.findViewById(R.id.unit_value_preview_txt);
            unit_currency_preview = itemView.findViewById(R.id.unit_currency_preview);
            net_line_currency_preview = itemView.findViewById(R.id.net_line_currency_preview);
            net_header_currency_preview = itemView.findViewById(R.id.net_header_currency_preview);
            order_net_value = itemView.findViewById(R.id.order_net_value);
            net_value = itemView.findViewById(R.id.net_value_preview_txt);
            quantity = itemView.findViewById(R.id.quantity_txt);
            root_item = itemView.findViewById(R.id.root_item);
            delete = itemView.findViewById(R.id.preview_item_delete);
            order_info_ll = itemView.findViewById(R.id.order_info_ll);
            creation_date_preview_val = itemView.findViewById(R.id.creation_date_preview_val);
            edit_po_no_preview = itemView.findViewById(R.id.edit_po_no_preview);
            ShipToPartySpinner = itemView.findViewById(R.id.preview_ship_party);
            quantityVerifyButton = itemView.findViewById(R.id.quantity_verify);
        }
    }
    /**
     * Returns customerCode, then day, month and year, then hour, minute and second, then the
     * counter, joined by underscores. Day, month and hour are not padded, but minute and second
     * always have two digits, so 9:07:45 gives "90745". The counter is advanced and committed to
     * "login_pref" on every call.
     */
    public String generatePONO(){
        Calendar cal = Calendar.getInstance();
        int autoGeneratedOrderNumber = 0;
        // This local preference object reads the same "login_pref" file as the field it shadows.
        SharedPreferences mPrefs = context.getSharedPreferences("login_pref",0); // 0 - for private mode
        SharedPreferences.Editor editor = mPrefs.edit();
        // On the first day of the month, the first call finds the flag false, sets it, and keeps
        // the counter at 0, so the first PO that day ends in 1; later calls that day continue from
        // the stored value.
        if(cal.get(Calendar.DAY_OF_MONTH) == 1){
            if(!new UserSharedPreference(context).getCounterFlag()){
                // first order on the first day of the month restarts the counter
                new UserSharedPreference(context).setCounterFlag(true);
            }
            else{
                autoGeneratedOrderNumber = mPrefs.getInt("order_counter", 0); //0 is the default value.
            }
        }
        else{
            // Clearing the flag on every other day lets the next first-of-month call restart the
            // counter; for example, a stored 4 becomes 5 here.
            new UserSharedPreference(context).setCounterFlag(false);
            autoGeneratedOrderNumber = mPrefs.getInt("order_counter", 0); //0 is the default value.
        }
        autoGeneratedOrderNumber = autoGeneratedOrderNumber + 1;
        editor.putInt("order_counter", autoGeneratedOrderNumber);
        editor.commit();
        Log.i("counter", autoGeneratedOrderNumber+"");
        StringBuilder min,sec;
        min=new StringBuilder("");
        sec=new StringBuilder("");
        // Minute and second are padded to two digits by hand, so 7 becomes "07" while 12 stays
        // "12".
        if(cal.get(Calendar.MINUTE)>=10){
            min.append(cal.get(Calendar.MINUTE));
        }
        else{
            min.append("0"+cal.get(Calendar.MINUTE));
        }
        if(cal.get(Calendar.SECOND)>=10){
            sec.append(cal.get(Calendar.SECOND));
        }
        else{
            sec.append("0"+cal.get(Calendar.SECOND));
        }
        // Logs the same string that is returned, built with a second, separate concatenation.
        Log.i("PONO", customerCode+"_"+cal.get(Calendar.DATE) + ""+(cal.get(Calendar.MONTH)+1)+""+cal.get(Calendar.YEAR)+"_"+cal.get(Calendar.HOUR_OF_DAY)+""+min+""+sec+"_"+autoGeneratedOrderNumber);
        return customerCode+"_"+cal.get(Calendar.DATE) +""+(cal.get(Calendar.MONTH)+1)+""+ cal.get(Calendar.YEAR)+"_"+cal.get(Calendar.HOUR_OF_DAY)+""+min+""+sec+"_"+autoGeneratedOrderNumber;
    }
}
