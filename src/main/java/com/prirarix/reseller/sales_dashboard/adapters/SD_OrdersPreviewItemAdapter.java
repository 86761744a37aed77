/*
 * Shows an order preview in a RecyclerView. Row 0 is an editable header with the PO number, the
 * creation date, the net value and a ship-to party spinner; each following row is one entry of the
 * static SD_OrderFormFragmentNew.orderItems list. Edits write into the static
 * SD_OrderConfirmationFragment.orderHeader and bundle, and SD_OrderSimulationAPIReseller persists
 * them to the local store; a changed quantity can be rechecked through callSimulationAPI. The
 * constructor reads BULK_ORDER_HEADER and PO_NO from that bundle, so the bundle must be filled
 * before the adapter is built. generatePONO builds a PO number from customerCode, the current time
 * and a counter kept in the "login_pref" preferences.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DashboardFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderConfirmationFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.sales_dashboard.helpers.SD_OrderSimulationAPIReseller;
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

/**
 * getItemCount reports one more row than there are order lines, so an adapter position p greater
 * than 0 maps to orderItems index p-1.
 */
public class SD_OrdersPreviewItemAdapter extends RecyclerView.Adapter<SD_OrdersPreviewItemAdapter.EachItemHolder> {

    /**
     * Every row inflates the same layout, which holds both the header block (order_info_ll) and
     * the line block (root_item); binding shows one block and hides the other by position.
     */
    class EachItemHolder extends RecyclerView.ViewHolder {
        private String shipPartyAddress;
        private int tempQuantity;
        private TextView material_num;
        private TextView brand;
        private TextView estimateDelDate_txt;
        private TextView unit_value;
        private TextView unit_currency_preview;
        private TextView net_line_currency_preview;
        private TextView net_header_currency_preview;
        private final TextView order_net_value;
        private TextView net_value;
        private EditText quantity;
        private LinearLayout root_item;
        private Button delete;
        private LinearLayout order_info_ll;
        private TextView creation_date_preview_val;
        private EditText edit_po_no_preview;
        private Spinner ShipToPartySpinner;
        private ImageView quantityVerifyButton;
        /**
         * Kept so a later bind of the header can remove the old PO watcher before calling setText.
         * Otherwise restoring the text would fire the old watcher and save again, and watchers
         * would pile up on the reused EditText.
         */
        private TextWatcher poWatcher;

        public EachItemHolder(View view) {
            super(view);

            material_num = view.findViewById(R.id.material_no_txt);
            brand = view.findViewById(R.id.brand_txt);
            estimateDelDate_txt= view.findViewById(R.id.estimateDelDate_txt);
            unit_value = view.findViewById(R.id.unit_value_preview_txt);
            unit_currency_preview = view.findViewById(R.id.unit_currency_preview);
            net_line_currency_preview = view.findViewById(R.id.net_line_currency_preview);
            net_header_currency_preview=view.findViewById(R.id.net_header_currency_preview);
            order_net_value=view.findViewById(R.id.order_net_value);
            net_value = view.findViewById(R.id.net_value_preview_txt);
            quantity = view.findViewById(R.id.quantity_txt);
            root_item = view.findViewById(R.id.root_item);
            delete = view.findViewById(R.id.preview_item_delete);

            order_info_ll = view.findViewById(R.id.order_info_ll);
            creation_date_preview_val = view.findViewById(R.id.creation_date_preview_val);
            edit_po_no_preview = view.findViewById(R.id.edit_po_no_preview);
            ShipToPartySpinner = view.findViewById(R.id.preview_ship_party);
            quantityVerifyButton = view.findViewById(R.id.quantity_verify);
        }
    }

    /**
     * The shared Azure Mobile Services client supplies the four offline sync tables below, and the
     * row-delete handler also uses it to get the bulk order line table.
     */
    private final MobileServiceClient mClient;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    /**
     * Opened on the current user's database file. sqLiteDatabase is used only for the raw ship-to
     * party id lookup in the spinner listener.
     */
    private SQLiteLocalStore localStore;
    private SQLiteDatabase sqLiteDatabase;
    FragmentActivity context;
    SharedPreferences.Editor prefsEditor;
    /**
     * Read from the first coats_customers row whose id equals the stored customer id, during the
     * header bind or in updateShipToParties. It stays null until one of them succeeds, and
     * generatePONO then writes "null" into the PO number.
     */
    private String customerCode;
    SharedPreferences mPrefs;
    private SD_OrderSimulationAPIReseller simulationAPI;
    /**
     * Header list taken from the bundle; its first element becomes orderHeader. The quantity
     * verify button clears it and refills it with the current header before the recheck.
     */
    private final ArrayList<CoatsResellerBulkOrders> arrList;
    /**
     * Set only when row 0 binds. Line rows read it for their currency labels and show an empty
     * string while it is still null.
     */
    String currency;
    /**
     * Default-locale formatter. The line bind fixes it to exactly two fraction digits, so in a
     * locale that uses a dot, 12.5 is shown as "12.50".
     */
    NumberFormat formatter = NumberFormat.getNumberInstance();
    private String firstPONumber;
    /**
     * Set to true when a line's quantity field is emptied, and back to false when it has text
     * again.
     */
    public  boolean isItemEmpty;
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    private String shipParty;
    /**
     * True while a line's quantity differs from its bound value and the recheck has not yet been
     * triggered from the verify button.
     */
    public boolean isEditedQTY = false;
    public boolean isPONOEmpty = false;
    /**
     * Ship-to party name the spinner should preselect. It is taken from the bundle's SHIP_PARTY on
     * the first header bind, then replaced on each matched selection, so later rebinds keep the
     * user's choice.
     */
    private String compareValue =null;
    private String shipPartyAddress;
    public boolean isPONOEdit = false;
    private final CustomToast cToast;

    /**
     * The arrayList argument is not stored; the rows come from SD_OrderFormFragmentNew.orderItems.
     */
    public SD_OrdersPreviewItemAdapter(ArrayList<OrderItem> arrayList, FragmentActivity context) {
        this.context = context;
        mClient = AzureServiceClient.getClient(context);
        mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
        mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);

        UserSharedPreference userSharedPreference = new UserSharedPreference(context);
        String dbName = userSharedPreference.getDatabaseName();

        // The database name comes from the user's preferences, so each user reads their own local
        // store.
        localStore = new SQLiteLocalStore(mClient.getContext(), dbName, null,  3);
        sqLiteDatabase = localStore.getReadableDatabase();

        // "login_pref" holds order_counter, which generatePONO increments and the last-item delete
        // decrements.
        mPrefs =context.getSharedPreferences("login_pref", context.MODE_PRIVATE);
        simulationAPI = new SD_OrderSimulationAPIReseller( context);

        // If BULK_ORDER_HEADER is missing, arrList is null and orderHeader keeps whatever value it
        // already had.
        arrList = (ArrayList<CoatsResellerBulkOrders>) SD_OrderConfirmationFragment.bundle
                .getSerializable("BULK_ORDER_HEADER");

        firstPONumber = SD_OrderConfirmationFragment.bundle.getString("PO_NO");

        if (arrList!= null)
            SD_OrderConfirmationFragment.orderHeader = arrList.get(0);

        cToast = new CustomToast(context);
    }

    /**
     * Performs the same ship-to party and customer-code load as the header bind, but runs it
     * through AzureServiceClient.runAsyncTask. Any exception, including an empty customer list at
     * get(0), is only logged.
     */
    private void updateShipToParties() {
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    ship_to_party_name.clear();
                    List<ShipToParties> shipToPartiesList = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync,new UserSharedPreference(context).getCustomerId());
                    // The stored customer id is compared as an Integer, so a non-numeric id throws
                    // here and the catch only logs it.
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(new UserSharedPreference(context).getCustomerId())));
                    List<coats_customers> coats_customers = mCoatsCustomersSync.read(query).get();
                    customerCode = coats_customers.get(0).getCustomer_code();

                    for (ShipToParties shipToParties : shipToPartiesList) {
                        ship_to_party_name.add(shipToParties.getShip_to_party_name());
                    }
                } catch (Exception e){
                    Log.d("bis","Exception="+e.getLocalizedMessage());
                }
                return null;
            }
        };
        AzureServiceClient.runAsyncTask(task);
    }


    /**
     * The second argument is the view type in RecyclerView's contract and is not used here.
     */
    @Override
    public EachItemHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_preview_item, parent, false);
        EachItemHolder view_3 = new EachItemHolder(view);
        return view_3;
    }

    @Override
    public void onBindViewHolder(final EachItemHolder holder, int position) {
        // Position 0 shows the order header; the following rows show the order lines.
        if (position == 0) {

            holder.order_info_ll.setVisibility(View.VISIBLE);
            holder.root_item.setVisibility(View.GONE);
            if (holder.poWatcher != null) holder.edit_po_no_preview.removeTextChangedListener(holder.poWatcher);
            // Called after the old watcher is removed, so putting the saved PO back does not
            // trigger another save.
            holder.edit_po_no_preview.setText(SD_OrderConfirmationFragment.orderHeader.getPo_number());

            // This formatted timestamp is only logged; the displayed date is formatted below.
            DateFormat dateFormat =DateFormat.getDateTimeInstance();
            String date = dateFormat.format(new Date());
            Log.i("",""+date);
            currency = SD_OrderConfirmationFragment.orderHeader.getCurrency();
            holder.net_header_currency_preview.setText(currency!= null ? currency : "");

            // The creation date shows today's date at bind time as day, short month name and year,
            // not a stored value.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            holder.creation_date_preview_val.setText(sdf.format(new Date()));

            // A net value of "1234.5" is shown as " 1234.50"; a null or unparseable value falls
            // back to " 0.00". String.format uses the default locale's decimal separator.
            if (SD_OrderConfirmationFragment.orderHeader.getNet_value() != null) {
                try {
                    holder.order_net_value.setText(" " + String.format("%.2f", Float.parseFloat(SD_OrderConfirmationFragment.orderHeader.getNet_value())));
                } catch (Exception e){
                    e.printStackTrace();
                    holder.order_net_value.setText(" "+"0.00");
                }
            } else {
               holder.order_net_value.setText(" "+"0.00");
            }
            // These reads call get() on the sync futures, so binding the header waits for the
            // local queries on the calling thread.
            try {
                List<ShipToParties> shipToPartiesList = AzureUtilities.ShipToPartiesSyncTable(mCoatsShipToPartySync,new UserSharedPreference(context).getCustomerId());
                Query query = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(new UserSharedPreference(context).getCustomerId())));
                List<coats_customers> coats_customers = mCoatsCustomersSync.read(query).get();
                // An empty customer list throws at get(0); the exception is logged and
                // customerCode keeps its previous value.
                customerCode = coats_customers.get(0).getCustomer_code();
                ship_to_party_name.clear();
                for (ShipToParties shipToParties : shipToPartiesList) {
                    ship_to_party_name.add(shipToParties.getShip_to_party_name());
                }
            } catch (Exception e){
                Log.d("bis","Exception="+e.getLocalizedMessage());
            }

            // The bundle value is used only while nothing has been selected yet.
            if (compareValue == null)
            compareValue = SD_OrderConfirmationFragment.bundle.getString("SHIP_PARTY");
            // The adapter wraps ship_to_party_name itself, so the spinner shows the names loaded
            // just above.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ship_to_party_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.ShipToPartySpinner.setAdapter(adapter);

            holder.edit_po_no_preview.addTextChangedListener(holder.poWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each non-empty change stores the new text on the header and saves it through
                    // poNumberSaveToLocalDB with an empty line list, so only header data is
                    // written.
                    if (s.length() != 0){
                        SD_OrderConfirmationFragment.orderHeader.setPo_number("" + s.toString());

                        isPONOEmpty = false;

                        ArrayList<OrderItem> orderItemArrayList = new ArrayList<>();
                        simulationAPI.poNumberSaveToLocalDB(orderItemArrayList, SD_OrderConfirmationFragment.orderHeader, "save",
                                SD_OrderFormFragmentNew.isDraftsUpdate);
                    } else {
                        // An emptied field clears the header's PO and raises isPONOEmpty without
                        // saving.
                        SD_OrderConfirmationFragment.orderHeader.setPo_number("");
                        isPONOEmpty = true;
                        Log.i("Preview", " Po number is empty.!");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // A Spinner also reports its initial and programmatic selections, so binding the
            // header can run this save without any user input.
            holder.ShipToPartySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    shipParty = ship_to_party_name.get(i);
                    shipPartyAddress="Address";
                    if (ship_to_party_name!=null) {
                            shipParty = ship_to_party_name.get(i).toString();
                        try {
                            // The lookup is by name. If several rows share the name, the loop
                            // leaves the id of the last row on the header. If no row matches, both
                            // the id and compareValue stay unchanged.
                            Cursor cursor = sqLiteDatabase.rawQuery("select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;", new String[]{shipParty});
                            if (cursor.moveToFirst()) {
                                while (!cursor.isAfterLast()) {
                                    compareValue = shipParty;
                                    SD_OrderConfirmationFragment.orderHeader.setShip_to_party_id(cursor.getInt(cursor.getColumnIndex("id")));
                                    cursor.moveToNext();
                                }
                            }
                            cursor.close();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        ArrayList<OrderItem> orderItems = new ArrayList<>();
                        // Saves from the bundle with an empty line list after every selection,
                        // whether or not a matching id was found.
                        simulationAPI.saveToLocalDB(orderItems, SD_OrderConfirmationFragment.bundle, "save", SD_OrderFormFragmentNew.isDraftsUpdate);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            if (compareValue != null){

                // Finds the stored name in the freshly loaded list and moves the spinner to it.
                int spinnerPosition = adapter.getPosition(compareValue);
                holder.ShipToPartySpinner.setSelection(spinnerPosition);
            }

        } else {

            // Line values are always shown with two decimals, for example 3 as "3.00".
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);

            holder.order_info_ll.setVisibility(View.GONE);
            holder.root_item.setVisibility(View.VISIBLE);

            final OrderItem order = SD_OrderFormFragmentNew.orderItems.get(position-1);
            // Each line row keeps its own holder, so the watchers and listeners attached below are
            // not carried over to another line's data.
            holder.setIsRecyclable(false);

            holder.unit_currency_preview.setText(currency!= null ? currency : "");
            holder.net_line_currency_preview.setText(currency!= null ? currency : "");
            holder.material_num.setText(order.getMaterial_num());
            holder.brand.setText(order.getBrand());

            try {
                // The date is stored as day.month.year and shown as day-month-year. It gets a
                // light yellow background when Utility.daysCount of the shown string is 3 or more.
                // A parse failure is printed and leaves the text unchanged.
                if (order.getEstimateDeliveryDate() != null && !order.getEstimateDeliveryDate().isEmpty()) {
                    Date mDate = new SimpleDateFormat("dd.MM.yyyy").parse(order.getEstimateDeliveryDate());
                    String DateToStr = new SimpleDateFormat("dd-MM-yyyy").format(mDate);
                    if (Utility.daysCount(DateToStr)>= 3){
                        holder.estimateDelDate_txt.setBackgroundColor(context.getResources().getColor(R.color.yellowLight));
                    } else {
                        holder.estimateDelDate_txt.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    }
                    holder.estimateDelDate_txt.setText(DateToStr);

                } else {
                    holder.estimateDelDate_txt.setText("");
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try{
                // If either getter or the formatting throws, both fields show "0.00".
                holder.unit_value.setText(" " + formatter.format(order.getUnit_value()));
                holder.net_value.setText(" " + formatter.format(order.getNet_value()));
            } catch (Exception e){
                e.printStackTrace();
                holder.unit_value.setText("0.00");
                holder.net_value.setText("0.00");
            }

            // The quantity captured at bind time is the baseline that the watcher and the verify
            // button compare the typed text against.
            final String quantity = String.valueOf(order.getQuantity());
                holder.quantity.setText(quantity);


            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the only remaining line asks for confirmation, because confirming
                    // abandons the whole order and returns to the dashboard.
                    if (SD_OrderFormFragmentNew.orderItems.size() == 1) {

                        new AlertDialog.Builder(context)
                                .setTitle(Html.fromHtml("<font color='#005da9' >Warning</font>"))
                                .setMessage("Your cart is going to be empty, Your order will be canceled. Do you want to delete?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        FragmentManager fragmentManager = context.getSupportFragmentManager();
                                        // Both named back-stack entries and everything above them
                                        // are popped before the whole stack is cleared.
                                        fragmentManager.popBackStack("order_form", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("order_form_confirm", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        if (Constants.isAutoGenerated) {

                                            prefsEditor = mPrefs.edit();
                                            int count = mPrefs.getInt("order_counter", 0);
                                            if (count != 0)
                                                count = count - 1;
                                            prefsEditor.putInt("order_counter", count);
                                            prefsEditor.commit();
                                        }
                                      Constants.isAutoGenerated =  false;

                                        fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        SD_DashboardFragment fragment = new SD_DashboardFragment();
                                        fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    } else {
                        // The list entry is removed and the rows are redrawn before the shade
                        // bookkeeping runs. removeShadesConfirm gets the part after the first "-"
                        // of the material number, so "A-123" passes "123", and a number without
                        // "-" throws.
                        SD_OrderFormFragmentNew.orderItems.remove(position - 1);
                        didDataSetChanged();
                        SD_OrderFormFragmentNew.removeShadesConfirm(order.getArticle_no(), order.getMaterial_num()
                                .split("-")[1], order.getShadeCard());

                        // Uses the line id kept on the item; if it is null, the id is looked up
                        // from the header id and material number. The line is then deleted from
                        // the local bulk order line table.
                        String bulkOrderHeaderId = order.getOrderLineId();
                        if (bulkOrderHeaderId == null) {
                            bulkOrderHeaderId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines,
                                    SD_OrderConfirmationFragment.orderHeader.getId(), order.getMaterial_num()) ;
                        }
                        mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class).delete(bulkOrderHeaderId);
                        Toast.makeText(context, "Item Deleted.!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            holder.quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (charSequence.length() != 0){

                        isItemEmpty = false;

                        // A typed "0" clears the field. That fires this watcher again with empty
                        // text, which shows "Quantity Empty!", sets isItemEmpty and sets the
                        // quantity to 0.
                        if (!holder.quantity.getText().toString().equals("0") && !holder.quantity.getText().toString().trim().equals("")) {

                            // Typing back the bound value hides the verify button. Any other
                            // value, for example 12 after a bound 10, shows the button and is
                            // saved at once.
                            if (quantity.equals(""+charSequence)){

                                isEditedQTY = false;
                                holder.quantityVerifyButton.setVisibility(View.GONE);

                            } else  {
                                holder.quantityVerifyButton.setVisibility(View.VISIBLE);

                                isEditedQTY = true;
                                // Both the captured item and the list entry are updated, and then
                                // the shade record gets the new quantity as text.
                                order.setQuantity(Integer.parseInt(holder.quantity.getText().toString()));
                                SD_OrderFormFragmentNew.orderItems.get(position - 1).setQuantity(Integer.parseInt(holder.quantity.getText().toString()));
                                SD_OrderFormFragmentNew.updateShadesConfirm(order.getArticle_no(), order.getMaterial_num()
                                        .split("-")[1], order.getShadeCard(), holder.quantity.getText().toString());

                                ArrayList<OrderItem> orderItemArrayList = new ArrayList<>();
                                orderItemArrayList.add(SD_OrderFormFragmentNew.orderItems.get(position - 1));
                                // Saves only this line to the local store with the confirmation
                                // bundle.
                                simulationAPI.saveToLocalDB(orderItemArrayList, SD_OrderConfirmationFragment.bundle, "save", SD_OrderFormFragmentNew.isDraftsUpdate);
                            }
                        } else {
                            holder.quantity.setText("");
                            Toast.makeText(context, "Please enter a valid quantity..!",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        cToast.showToast("Quantity Empty!");
                        isItemEmpty = true;
                        // An empty field sets the line's quantity to 0 in memory, but nothing is
                        // saved.
                        order.setQuantity(0);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The button always hides itself. The recheck runs only when the text is non-empty and
            // differs from the bound quantity, so typing the original value back triggers nothing.
            holder.quantityVerifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        holder.quantityVerifyButton.setVisibility(View.GONE);
                        if (holder.quantity.getText().toString().length() == 0){
                            cToast.showToast("Quantity Empty!");
                        } else if (!quantity.equals(holder.quantity.getText().toString())) {

                            isEditedQTY = false;
                            // The list instance already in the bundle is refilled with the current
                            // header and stored again, so callSimulationAPI gets the edited header
                            // together with all order lines in "RECHECK" mode.
                            arrList.clear();
                            arrList.add(SD_OrderConfirmationFragment.orderHeader);

                            SD_OrderConfirmationFragment.bundle.putSerializable("BULK_ORDER_HEADER", arrList);

                            simulationAPI.callSimulationAPI(SD_OrderFormFragmentNew.orderItems, SD_OrderConfirmationFragment.bundle, "RECHECK");
                        }

                }
            });
        }
    }

    /**
     * Public wrapper that lets other classes redraw every row.
     */
    public void didDataSetChanged(){
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the header at position 0.
        return SD_OrderFormFragmentNew.orderItems.size()+1;
    }


    /**
     * The result has the form customerCode_DMY_Hmmss_counter. Day, month and hour are not
     * zero-padded, while minutes and seconds are padded by hand: hour 9, minute 5, second 7 gives
     * "90507".
     */
    public String generatePONO() {
        Calendar c = Calendar.getInstance();
        SharedPreferences mPreference = context.getSharedPreferences("login_pref", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreference.edit();

        // On the first day of a month, the first call sets the flag and keeps counter at 0, so the
        // number restarts at 1; later calls that day read the stored counter. Any other day reads
        // the counter and clears the flag, so the next first day resets once again.
        int counter = 0;
        // On the first day of the month the counter restarts once.
        if (c.get(Calendar.DATE) == 1) {
            if (!new UserSharedPreference(context).getCounterFlag()) {
                new UserSharedPreference(context).setCounterFlag(true);
            } else {
                counter = mPreference.getInt("order_counter", 0);

            }
        } else {
            counter = mPreference.getInt("order_counter", 0);
            new UserSharedPreference(context).setCounterFlag(false);
        }

        counter = counter + 1;
        editor.putInt("order_counter", counter);
        editor.commit();
        Log.i("counter", "" + counter);
        StringBuilder mins= new StringBuilder("");
        if (c.get(Calendar.MINUTE) >= 10) {
            mins.append(c.get(Calendar.MINUTE));
        } else {
            mins.append("0"+c.get(Calendar.MINUTE));
        }
        StringBuilder sec = new StringBuilder("");
        if (c.get(Calendar.SECOND) >= 10) {
            sec.append(c.get(Calendar.SECOND));
        } else {
            sec.append("0"+c.get(Calendar.SECOND));
        }

        Log.i("PONO", customerCode + "_" + c.get(Calendar.DATE) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + mins + sec + "_" + counter);

        return customerCode + "_" + c.get(Calendar.DATE) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + mins + sec + "_" + counter;
    }

}
