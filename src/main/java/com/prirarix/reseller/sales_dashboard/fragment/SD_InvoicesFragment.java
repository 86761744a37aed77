/*
 * Shows the invoices of the customer chosen in a searchable spinner as a list grouped by invoice
 * number, with a free-text search and a filter dialog. Rows are read from a local mobile-services
 * sync table and turned into Invoice objects by updateInvoices, prepareOrderData and
 * generateHeaders. invoiceDownloadInBackground pulls server rows into that table and then starts
 * the same local read. generateHeaders sorts the lines, groups them into invocie_header_list and
 * rebuilds both the RecyclerView adapter and the filter dialog, so every reload or text search
 * resets the dialog's choices. The dialog's submit button filters the groups on a worker thread
 * and swaps in a new adapter without changing invoiceArrayList, and showFilterDialogue snapshots
 * the choice lists so the close button can undo changes made in the dialog.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.adapters.InvoicesAdapter;
import com.prirarix.reseller.azure.models.CoatsSapCCinvoices;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.EditTextDatePickerInvoice;
import com.prirarix.reseller.helpers.SearchableSpinner;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.models.Invoice;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceMaterialCodeFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceNumberFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceStatusFilter;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.invoice.InvoiceFilterAdapter;
import com.prirarix.reseller.sales_dashboard.adapters.invoice.MainFilterAdapter;
import com.prirarix.reseller.sales_dashboard.helpers.SDConstants;
import com.prirarix.reseller.sales_dashboard.preferences.SD_Invoice_track;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

public class SD_InvoicesFragment extends Fragment {

    private RecyclerView recyclerView;
    private InvoicesAdapter invoicesAdapter;
    private LinearLayout filterView;
    private TextView searchvView;
    private ImageButton clearSearchView;
    private CustomToast customToast;
    /**
     * Fields the top search box can match, one Filter per entry of R.array.invoice_filter_array,
     * all unselected at first; filter() tests only entries that are selected and whose name is one
     * of the five cases it handles.
     */
    private ArrayList<Filter> filterArrayList;
    SD_OrderFormFragmentNew fragment;
    Dialog FilterDialog;
    ListView filterChildListView;
    /**
     * These dialog views are reassigned each time initFilterView builds a new dialog, so they
     * always point into the newest one.
     */
    public static LinearLayout filterChildView,filterDateRangeView,filterInvoiceDateRangeView;
    public static AutoCompleteTextView searchFilterView;
    InvoiceFilterAdapter filterAdapter1;
    public static ArrayList<Invoice> in_list = new ArrayList<>();
    /**
     * When this holds 2, the submit search keeps one line per invoice and orders the invoices by
     * due date instead of keeping the grouped order.
     */
    public static Integer selectedFilterItem = 0;
    /**
     * Every invoice line of the current customer as last read from the local table.
     * generateHeaders sorts it in place, newest first; the text search and the dialog search read
     * it but never shrink it.
     */
    private ArrayList<Invoice> invoiceArrayList = new ArrayList<>();
    /**
     * Invoice number to its lines. The LinkedHashMap keeps the order in which numbers first appear
     * in the sorted lines, and that is the order the adapter shows.
     */
    Map<String, ArrayList<Invoice>> invocie_header_list = new LinkedHashMap<>();
    List<String> keyList = new ArrayList<>();
    /**
     * Choice lists shown in the dialog's child list; their filterSelected flags are the live
     * selection that the submit button reads.
     */
    ArrayList<InvoiceNumberFilter> invoiceNumberFilterArr = new ArrayList<>();
    ArrayList<PONumberFilter> invoicepoNumbersArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> invoiceSAPOrderNoArr = new ArrayList<>();
    ArrayList<InvoiceStatusFilter> invoiceStatusFilterArr = new ArrayList<>();
    ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArr = new ArrayList<>();
    /**
     * Snapshots of the five choice lists taken by showFilterDialogue, built from new filter
     * objects so toggling the live ones leaves them unchanged; the close button copies them back.
     */
    ArrayList<InvoiceNumberFilter> tempinvoiceNumberFilterArr = new ArrayList<>();
    ArrayList<PONumberFilter> tempinvoicepoNumbersArr = new ArrayList<>();
    ArrayList<SAPOrderNoFilter> tempinvoiceSAPOrderNoArr = new ArrayList<>();
    ArrayList<InvoiceStatusFilter> tempinvoiceStatusFilterArr = new ArrayList<>();
    ArrayList<InvoiceMaterialCodeFilter> tempinvoiceMaterialCodeFilterArr = new ArrayList<>();
    LinearLayout customer_LL;
    SearchableSpinner customer_spinner;

    /*update inoice data*/
    MobileServiceClient mClient;
    /**
     * Local sync table of invoice rows; set once in onCreateView and left null if creating the
     * client throws there.
     */
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call the fragment's options-menu callbacks, including onPrepareOptionsMenu
        // below, are not invoked.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_invoices, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        filterView = (LinearLayout) view.findViewById(R.id.search_ll);
        searchvView = (TextView) view.findViewById(R.id.search_view);
        clearSearchView = (ImageButton) view.findViewById(R.id.clearSearchView);
        customer_spinner=(SearchableSpinner)view.findViewById(R.id.customer_spinner);
        customer_LL=(LinearLayout)view.findViewById(R.id.customer_LL);
        customer_LL.setVisibility(View.VISIBLE);
        // Clearing the text also fires the watcher below, which reruns filter("") and so shows
        // every invoice again.
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchvView.setText("");
                clearSearchView.setVisibility(View.GONE);
            }
        });

        // Tapping the filter bar or the search text opens the filter dialog.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (invoiceArrayList != null) {
                    showFilterDialogue();

                } else {
                    CustomToast customToast = new CustomToast(getActivity());
                    customToast.showOrderConfirmToast("No Invoices Found");
                }
            }
        });
        searchvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (invoiceArrayList != null) {
                    showFilterDialogue();

                } else {
                    CustomToast customToast = new CustomToast(getActivity());
                    customToast.showOrderConfirmToast("No Invoices Found");
                }
            }
        });
        // Add and remove animations last one second, but only until generateHeaders replaces this
        // animator with a default one on the first load.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);

        recyclerView.setItemAnimator(itemAnimator);

        // Each edit hides or shows the clear button and reruns filter() over the whole invoice
        // list, so narrowing and widening the text both work from the full data.
        searchvView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                }
                filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        new DrawerActivity();
        DrawerActivity.navigationView.setCheckedItem(R.id.nav_my_invoices);
        customToast = new CustomToast(getActivity());

        // Built anew on every onCreateView, so search-field selections do not survive a recreated
        // view.
        String[] data = getResources().getStringArray(R.array.invoice_filter_array);
        filterArrayList = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            Filter filter = new Filter(data[i], false);
            filterArrayList.add(filter);
        }

        // If creating the client throws, the error is printed and mccinvoices stays null for the
        // pulls and reads below.
        try {
            // Create the Mobile Service Client instance
            mClient = AzureServiceClient.getClient(getActivity());
            mccinvoices = mClient.getSyncTable("coats_reseller_invoices", CoatsSapCCinvoices.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner lists SDConstants.results in order, so a spinner position is also an index
        // into that list, which onItemSelected and getSelectedCustomer rely on. With no customers
        // the spinner gets no adapter and only a log line is written.
        if (SDConstants.results != null && SDConstants.results.size() > 0) {
            ArrayAdapter<coats_customers> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, SDConstants.results);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            customer_spinner.setAdapter(arrayAdapter);
        } else {
            Log.d("bis", "Record 0" );
        }
        customer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                coats_customers _coats_comp = SDConstants.results.get(position);
                if (_coats_comp != null) {
                    // Only a change of customer code does anything, so the setSelection below,
                    // which selects the customer already stored, fires this listener without a
                    // reload.
                    if (!new UserSharedPreference(getContext()).getCustomerCode().contentEquals(_coats_comp.getCustomer_code())) {

                        String plantId = _coats_comp.getDelivery_plant_id();
                        String salesOrgId = _coats_comp.getSales_org_id();
                        String customerCode = _coats_comp.getCustomer_code();

                        // getId must hold a decimal integer or Integer.parseInt throws
                        // NumberFormatException. The values are stored before the reloads because
                        // both background tasks read the customer id back from preferences.
                        new UserSharedPreference(getContext()).setCustomerId(Integer.parseInt(_coats_comp.getId()));
                        new UserSharedPreference(getContext()).setPlantId((plantId));
                        new UserSharedPreference(getContext()).setSalesOrgId((salesOrgId));
                        new UserSharedPreference(getContext()).setCustomerCode((customerCode));

                        // The local read shows at once whatever rows are already stored for the
                        // new customer; the pull started next ignores the stored last-update time
                        // and reloads the list again when it finishes.
                        updateInvoices(_coats_comp.getId());
                        AzureServiceClient.runAsyncTask(new invoiceDownloadInBackground(true));

                    }
                } else {
                    Toast.makeText(getContext(), "Invalid Customer", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A stored id of 0 means no customer has been chosen yet, and then neither the spinner nor
        // the list is set here.
        if (new UserSharedPreference(getContext()).getCustomerId() != 0) {
            String coatsCoustomerCode = new UserSharedPreference(getContext()).getCustomerCode();
            int coatsCoustomerId = new UserSharedPreference(getContext()).getCustomerId();
            // getSelectedCustomer gives 0 when the stored code is not in the list, so the spinner
            // then points at the first customer.
            customer_spinner.setSelection(getSelectedCustomer(coatsCoustomerCode));
            updateInvoices(coatsCoustomerId + "");
        }
        // The server pull runs separately from the local read started above. Rows it pulls are
        // shown when it finishes.
        AzureServiceClient.runAsyncTask(new invoiceDownloadInBackground());
        return view;
    }

    /**
     * Pulls the stored customer's invoices from the server into the local sync table, then reads
     * them again for the list. Failures are only logged.
     */
    private class invoiceDownloadInBackground extends AsyncTask<Void, Void, Void> {
        // True after a customer switch: the stored last-update time comes from the rows of the
        // customer shown before, so the new customer's older rows would not be pulled.
        private boolean allRows;

        /**
         * Used for the routine pull; allRows stays false, so the stored last-update time narrows
         * the rows fetched.
         */
        invoiceDownloadInBackground() {
        }

        invoiceDownloadInBackground(boolean allRows) {
            this.allRows = allRows;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Query pullQuery;
                // Today's year, month and day in the default time zone; Calendar.MONTH is
                // zero-based and is passed to Utility as it is.
                Calendar c = Calendar.getInstance();
                // Read when the task runs, not when it is created, so a pull always uses the
                // customer stored at that moment.
                int coastCustomerId = new UserSharedPreference(getContext()).getCustomerId();
                String deviceId = new UserSharedPreference(getContext()).getDatabaseName();
                // A null here means either no stored time or a full pull after a customer switch;
                // both cases use the query without the updatedat condition.
                String lastUpdatedTime = allRows ? null : Utility.getLastUpdateTime(getActivity(), "coats_reseller_invoices");
                if (lastUpdatedTime == null) {
                    // Rows of this customer whose created_date is on or after the date Utility
                    // builds from today's year, month and day at hour, minute and second zero.
                    pullQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(coastCustomerId))
                            .and().field("created_date").ge(QueryOperations.val(Utility.getUTCDateWithoutTimeSix(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0)));
                } else {
                    // gt keeps only rows changed strictly after the stored time, so a row whose
                    // updatedat equals it is not fetched again; the created_date floor still
                    // applies.
                    pullQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(coastCustomerId))
                            .and().field("updatedat").gt(QueryOperations.val(lastUpdatedTime)).and().field("created_date").ge(QueryOperations.val(Utility.getUTCDateWithoutTimeSix(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0)));
                }
                // top(1000) caps one pull at 1000 rows. get() blocks this background thread until
                // the pull ends, and a failed pull arrives as ExecutionException.
                mccinvoices.pull(pullQuery.top(1000)).get();
                // Reached only when the pull finished without an exception, because a throw from
                // get() jumps straight to the catch blocks.
                Utility.increamentalDateUpdate(mClient, "coats_reseller_invoices", deviceId);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // shows the pulled rows, unless the screen was left meanwhile
            if (isAdded()) {
                updateInvoices(new UserSharedPreference(getContext()).getCustomerId() + "");
            }
        }
    }

    /**
     * Returns the position of the first customer whose code equals the given one, or 0 when none
     * does: for codes A, B, C and "B" it gives 1, for "Z" it gives 0. SDConstants.results must not
     * be null here.
     */
    private int getSelectedCustomer(String coatsCoustomerCode) {
        int index=0;
        for (coats_customers _coats_comp:SDConstants.results) {
            if (coatsCoustomerCode.contentEquals(_coats_comp.getCustomer_code())){
                index = SDConstants.results.indexOf(_coats_comp);
                break;
            }
        }
        return index;
    }

    /**
     * True when value equals one of the "|"-joined entries.
     */
    private static boolean isOneOf(String joined, String value) {
        // split takes a regular expression, so the bar is escaped; an unescaped "|" would split
        // between every character. The match is whole-entry and case-sensitive, so "A1|B2"
        // contains "A1" but not "a1" or "A".
        return Arrays.asList(joined.split("\\|")).contains(value);
    }

    /**
     * Replaces invoiceArrayList with one Invoice per row and then regroups and redraws. The item
     * net and tax values must parse as doubles; otherwise parseDouble throws
     * (NumberFormatException for bad text, NullPointerException for null) and the rest of the rows
     * are not shown.
     */
    private void prepareOrderData(List<CoatsSapCCinvoices> invoices) {
        invoiceArrayList.clear();
        for (CoatsSapCCinvoices invoiceData : invoices) {
            Invoice invoice = new Invoice();
            // The invoice date comes from created_date, the same column the server pull's date
            // floor is applied to.
            invoice.setInvoice_date(invoiceData.getCreated_date());
            invoice.setCustomer_name(invoiceData.getCustomer_name());
            invoice.setInvoice_no(invoiceData.getInvoice_no());
            invoice.setDue_date(invoiceData.getPayment_due_date());
            invoice.setPayment_status(invoiceData.getStatus());
            invoice.setTotal_invoice_value(invoiceData.getTotal_value_lc());
            invoice.setNet_invoice_value(invoiceData.getTotal_invoice_value());
            invoice.setTotal_invoice_tax(invoiceData.getTotal_tax_amount());
            invoice.setUom(invoiceData.getUom());
            invoice.setInvoice_line(invoiceData.getInv_line_no());
            invoice.setCustomer_po_no(invoiceData.getPo_number());
            invoice.setEcom_order_no(invoiceData.getOrder_number() + "");
            // Order number and line number are joined with a slash, so 4500 and 10 give "4500/10";
            // the dialog's order-number choices and its matching use this joined form.
            invoice.setSap_order_no(invoiceData.getSap_order_no()+"/"+invoiceData.getSap_order_line_no());
            invoice.setMaterial_no(invoiceData.getMaterial());
            invoice.setBrand(invoiceData.getBrand_name());
            invoice.setInvoice_quantity(invoiceData.getInv_quantity() + "");
            invoice.setItem_net_vaue(invoiceData.getItem_net_value());
            invoice.setNet_tax_value(invoiceData.getItem_tax_amount());
            double total = Double.parseDouble(invoiceData.getItem_net_value()) + Double.parseDouble(invoiceData.getItem_tax_amount());
            // "#0.00" always prints two decimals and one integer digit: 12.5 + 2.25 gives
            // "14.75", and 0.3 + 0.2 gives "0.50". The decimal separator follows the default
            // locale.
            DecimalFormat dec = new DecimalFormat("#0.00");
            invoice.setTotal_value(String.valueOf(dec.format(total)));
            invoice.setCustomer_code(invoiceData.getCustomer_code());
            invoiceArrayList.add(invoice);
        }
        generateHeaders(invoiceArrayList);
    }

    /**
     * Sorts the given lines, groups them by invoice number into invocie_header_list, puts a new
     * adapter on the RecyclerView and then rebuilds the filter dialog. The list passed in is
     * sorted in place, so a call from prepareOrderData reorders invoiceArrayList itself.
     */
    private void generateHeaders(ArrayList<Invoice> invoices) {
        invocie_header_list.clear();
        keyList.clear();
        /*sorting arraylist as per invoice date*/
        Collections.sort(invoices, new Comparator<Invoice>() {
            @Override
            public int compare(Invoice o1, Invoice o2) {
                return o2.getInvoice_date().compareTo(o1.getInvoice_date());
            }
        });
        // Lines sorted as INV1, INV2, INV1 give the keys INV1 then INV2, with INV1 holding its two
        // lines in sorted order.
        for (Invoice invoice : invoices) {
            String key = invoice.getInvoice_no();
            if (invocie_header_list.containsKey(key)) {
                ArrayList<Invoice> list = invocie_header_list.get(key);
                list.add(invoice);
                invocie_header_list.put(key, list);
            } else {
                ArrayList<Invoice> list = new ArrayList<>();
                list.add(invoice);
                invocie_header_list.put(key, list);
            }
        }
        // keyList is a separate list copied from the map's key order, which the adapter receives
        // together with the map.
        keyList = Collections.list(Collections.enumeration(invocie_header_list.keySet()));
        invoicesAdapter = new InvoicesAdapter(invocie_header_list, keyList, getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // This replaces the one-second animator set in onCreateView with default durations.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(invoicesAdapter);

        // Rebuilding the dialog here discards any selection made in it, because the choice lists
        // are recreated from the new groups.
        initFilterView();
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomActionBar.initActionBar(getResources().getString(R.string.my_invoices), 18);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu lacks this id, so the menu built by the host
        // activity has to contain action_new_order.
        MenuItem item = menu.findItem(R.id.action_new_order);
        item.setVisible(true);
    }

    /**
     * Opens the filter dialog. When it already exists, copies of the live choice lists are saved
     * first so the close button can restore them, and the dialog gets a new adapter over the live
     * lists.
     */
    private void showFilterDialogue() {
        Utility.addEventTracking("Filter in my invoices", "Add filter", getActivity());
        // A non-null dialog means initFilterView has already built the choice lists for the data
        // now shown.
        if (FilterDialog != null) {
            if (invoicepoNumbersArr != null) {
                // Each copy is a new filter object, so toggling a live choice in the dialog does
                // not alter the snapshot.
                tempinvoicepoNumbersArr = new ArrayList<>();
                for (int i = 0; i < invoicepoNumbersArr.size(); i++) {
                    tempinvoicepoNumbersArr.add(new PONumberFilter(invoicepoNumbersArr.get(i).filterValue, invoicepoNumbersArr.get(i).filterSelected));
                }
            }
            if (invoiceMaterialCodeFilterArr != null) {
                tempinvoiceMaterialCodeFilterArr = new ArrayList<>();
            }
                for (int i = 0; i < invoiceMaterialCodeFilterArr.size(); i++) {
                    tempinvoiceMaterialCodeFilterArr.add(new InvoiceMaterialCodeFilter(invoiceMaterialCodeFilterArr.get(i).filterInvoiceNumber,
                            invoiceMaterialCodeFilterArr.get(i).filterValue, invoiceMaterialCodeFilterArr.get(i).filterSelected));
                }
            if (invoiceNumberFilterArr != null) {
                tempinvoiceNumberFilterArr = new ArrayList<>();
            }
                for (int i = 0; i < invoiceNumberFilterArr.size(); i++) {
                    tempinvoiceNumberFilterArr.add(new InvoiceNumberFilter(invoiceNumberFilterArr.get(i).filterValue,
                            invoiceNumberFilterArr.get(i).filterSelected));
                }
            if (invoiceSAPOrderNoArr != null) {
                tempinvoiceSAPOrderNoArr = new ArrayList<>();
                for (int i = 0; i < invoiceSAPOrderNoArr.size(); i++) {
                    tempinvoiceSAPOrderNoArr.add(new SAPOrderNoFilter(invoiceSAPOrderNoArr.get(i).filterValue, invoiceSAPOrderNoArr.get(i).filterSelected));
                }
            }
            if (invoiceStatusFilterArr != null) {
                tempinvoiceStatusFilterArr = new ArrayList<>();
            for (int i = 0; i < invoiceStatusFilterArr.size(); i++) {

                tempinvoiceStatusFilterArr.add(new InvoiceStatusFilter(invoiceStatusFilterArr.get(i).filterValue, invoiceStatusFilterArr.get(i).filterSelected));

            }
            }

            // A new adapter over the live lists is set each time the dialog opens.
            filterAdapter1 = new InvoiceFilterAdapter(getActivity(), invoiceNumberFilterArr, invoicepoNumbersArr, invoiceSAPOrderNoArr, invoiceStatusFilterArr, invoiceMaterialCodeFilterArr);
            filterChildListView.setAdapter(filterAdapter1);
            FilterDialog.show();

        } else {
            // No dialog yet: building it also resets every choice list, and no snapshot is taken
            // on this path, so the temp lists stay the empty ones initFilterView created.
            initFilterView();
            FilterDialog.show();
        }


    }


    // Search Filter
    public void filter(String charText) {
        // Both the typed text and each tested field are lower-cased with the default locale, so
        // matching is a case-insensitive substring test: "inv-0" matches "INV-012".
        charText = charText.toLowerCase(Locale.getDefault());
        ArrayList<Invoice> filterInvoices = new ArrayList<>();
        // Empty text shows every line, whether or not any search field is selected.
        if (charText.length() == 0) {
            filterInvoices.addAll(invoiceArrayList);
        } else {
            // Entries of filterArrayList are checked for each invoice until one matches, so an
            // invoice is collected at most once.
            for (Invoice invoice : invoiceArrayList) {
                // With non-empty text a line is kept only when a selected entry's field contains
                // the text; if no entry is selected nothing matches and the toast below appears.
                for (Filter orderFilter : filterArrayList) {
                    // each case checks only its own field
                    switch (orderFilter.filterValue) {
                        case "Invoice Date":
                            if (orderFilter.filterSelected && invoice.getInvoice_date() != null && invoice.getInvoice_date().toLowerCase(Locale.getDefault()).contains(charText)) {
                                filterInvoices.add(invoice);
                            }
                            break;
                        case "Invoice Number":
                            if (orderFilter.filterSelected && invoice.getInvoice_no() != null && invoice.getInvoice_no().toLowerCase(Locale.getDefault()).contains(charText)) {
                                filterInvoices.add(invoice);
                            }
                            break;
                        case "Invoice Value":
                            if (orderFilter.filterSelected && invoice.getNet_invoice_value() != null && invoice.getNet_invoice_value().toLowerCase(Locale.getDefault()).contains(charText)) {
                                filterInvoices.add(invoice);
                            }
                            break;
                        case "Due Date":
                            if (orderFilter.filterSelected && invoice.getDue_date() != null && invoice.getDue_date().toLowerCase(Locale.getDefault()).contains(charText)) {
                                filterInvoices.add(invoice);
                            }
                            break;
                        case "Status":
                            if (orderFilter.filterSelected && invoice.getPayment_status() != null && invoice.getPayment_status().toLowerCase(Locale.getDefault()).contains(charText)) {
                                filterInvoices.add(invoice);
                            }
                            break;
                    }
                    // Example: with Invoice Number and Status both selected and both matching, the
                    // line is added under Invoice Number and this check stops the loop before
                    // Status adds it again.
                    if (!filterInvoices.isEmpty() && filterInvoices.get(filterInvoices.size() - 1) == invoice) {
                        break;
                    }

                }
            }

        }

        // The toast is only a notice; generateHeaders still runs and the shown list becomes empty.
        if (filterInvoices.size() == 0) {
            customToast.showOrderConfirmToast("No Search Results Found");
        }
        // The dialog is rebuilt from the matching groups for its invoice-number choices, while its
        // order-number, PO and material choices still come from the full invoiceArrayList.
        generateHeaders(filterInvoices);
    }

    /**
     * Reads the given customer's rows from the local table on a background thread and hands them
     * to prepareOrderData on the UI thread. The progress dialog cannot be cancelled and stays up
     * until onPostExecute dismisses it.
     */
    private void updateInvoices(final String _customer_id) {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new CustomProgressDialog(getContext());
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Only the local store is read here; new server rows arrive through
                    // invoiceDownloadInBackground.
                    List<CoatsSapCCinvoices> results  = InvoicesSyncTable(_customer_id);
                    // prepareOrderData changes views and fragment fields, so it is posted to the
                    // UI thread. If the fragment is detached, getActivity() returns null and the
                    // resulting exception is caught and logged below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (results != null) {
                                Log.d("bis", "records="+results.size());
                                prepareOrderData(results);
                            } else {
                                Log.d("bis", "Record 0");
                            }

                            // The track entry is saved even when the read failed and results is
                            // null, keyed by the stored customer id with the current time in
                            // milliseconds.
                            Date date = new Date();
                            SD_Invoice_track.save(
                                    getContext(),
                                    (new UserSharedPreference(getContext()).getCustomerId())+"", date.getTime()
                            );

                        }
                    });
                } catch (Exception exception) {
                    Log.d("bis", "Exception="+exception.getLocalizedMessage());
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Reads the rows whose customer_id equals the given value from the local store only, with no
     * network call; returns null when the read is interrupted or fails, which updateInvoices logs
     * and then skips.
     */
    private List<CoatsSapCCinvoices> InvoicesSyncTable(String _customer_id) {
        List<CoatsSapCCinvoices> results = null;
        try {
            Query pullQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(_customer_id)) ;
            results= mccinvoices.read(pullQuery).get();
            return results;
        } catch (final InterruptedException | ExecutionException exception) {
            exception.printStackTrace();
        }
        return results;
    }

    /**
     * Builds a new filter dialog and fills its choice lists from the current groups and lines, all
     * unselected, then wires the dialog's search box and its clear, submit and close buttons. Each
     * call replaces the old dialog, so its watchers and listeners never stack.
     */
    private void initFilterView() {
        FilterDialog = new Dialog(getActivity(), R.style.Filter_Dialog);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FilterDialog.getWindow().setGravity(Gravity.TOP);
        FilterDialog.setCancelable(true);

        FilterDialog.setContentView(R.layout.order_filter_view_new);
        final TextView cleat_btn = (TextView) FilterDialog.findViewById(R.id.filter_clear_btn);
        final TextView submit_btn = (TextView) FilterDialog.findViewById(R.id.filter_submit_btn);
        final ListView listView = (ListView) FilterDialog.findViewById(R.id.filter_listview);
        final LinearLayout closeView = (LinearLayout) FilterDialog.findViewById(R.id.close_view);
        filterChildListView = (ListView) FilterDialog.findViewById(R.id.child_listview);
        searchFilterView = (AutoCompleteTextView) FilterDialog.findViewById(R.id.search_filter_view);
        filterDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.date_range_view);
        filterInvoiceDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.invoice_date_range_view);
        filterChildView =(LinearLayout)FilterDialog.findViewById(R.id.childview);
        // The pair read from from_date_view and to_date_view bounds the invoice date; the pair
        // read from invoice_from_date_view and invoice_to_date_view bounds the due date.
        final EditText invoicefromDate =(EditText)FilterDialog.findViewById(R.id.from_date_view);
        final EditText invoicetoDate =(EditText)FilterDialog.findViewById(R.id.to_date_view);
        final EditText fromDate =(EditText)FilterDialog.findViewById(R.id.invoice_from_date_view);
        final EditText toDate =(EditText)FilterDialog.findViewById(R.id.invoice_to_date_view);

        // A date picker is attached to each of the four fields; the helper objects are not kept.
        EditTextDatePickerInvoice editTextDatePickerInvoice =new EditTextDatePickerInvoice(getContext(),invoicefromDate);
        EditTextDatePickerInvoice editTextDatePickerInvoice2 =new EditTextDatePickerInvoice(getContext(),invoicetoDate);
        EditTextDatePickerInvoice editTextDatePickerInvoices =new EditTextDatePickerInvoice(getContext(),fromDate);
        EditTextDatePickerInvoice editTextDatePickerInvoices1 =new EditTextDatePickerInvoice(getContext(),toDate);



        invoicefromDate.setText("");
        invoicetoDate.setText("");
        fromDate.setText("");
        toDate.setText("");
        final MainFilterAdapter filterAdapter = new MainFilterAdapter(getActivity(), filterArrayList);
        listView.setAdapter(filterAdapter);
        listView.setVerticalScrollBarEnabled(false);
        View footerViewView = new View(getActivity());
        // Empty footer views add a blank row at the end of both lists.
        listView.addFooterView(footerViewView, null, true);
        filterChildListView.addFooterView(new View(getActivity()), null, true);
        // The choice lists and their snapshots start empty again, so any earlier selection is lost
        // and close has nothing to restore until showFilterDialogue takes a new snapshot.
        invoiceNumberFilterArr = new ArrayList<>();
        invoicepoNumbersArr = new ArrayList<>();
        invoiceSAPOrderNoArr = new ArrayList<>();
        invoiceStatusFilterArr = new ArrayList<>();
        invoiceMaterialCodeFilterArr = new ArrayList<>();
        tempinvoiceNumberFilterArr = new ArrayList<>();
        tempinvoicepoNumbersArr = new ArrayList<>();
        tempinvoiceSAPOrderNoArr = new ArrayList<>();
        tempinvoiceStatusFilterArr = new ArrayList<>();
        tempinvoiceMaterialCodeFilterArr = new ArrayList<>();
        List<String> arrayList = new ArrayList<String>();


        // One invoice-number choice per group, in display order.
        for (String key : invocie_header_list.keySet()) {
            InvoiceNumberFilter filter = new InvoiceNumberFilter(invocie_header_list.get(key).get(0).getInvoice_no(), false);
            invoiceNumberFilterArr.add(filter);
            arrayList.add(invocie_header_list.get(key).get(0).getPayment_status());
        }

        InvoiceStatusFilter invoicestatus = null;
        // Status choices follow Constants.INVOICE_STATUS in its order; the submit search compares
        // statuses by their position in that array.
        for (int l = 0; l < Constants.INVOICE_STATUS.length; l++) {
            invoicestatus = new InvoiceStatusFilter(Constants.INVOICE_STATUS[l],false);
            invoiceStatusFilterArr.add(invoicestatus);
        }

        // One PO choice and one order-number choice per line, taken from the full list with
        // duplicates kept: three lines under one PO give three identical PO entries.
        for (Invoice invoice : invoiceArrayList) {
            PONumberFilter filter = new PONumberFilter(invoice.getCustomer_po_no(),false);

            invoicepoNumbersArr.add(filter);
            SAPOrderNoFilter filter1 = new SAPOrderNoFilter(invoice.getSap_order_no(),false);
            invoiceSAPOrderNoArr.add(filter1);
        }
        // One material choice per distinct code, keeping the invoice number of the first line that
        // used it: lines INV1/M1, INV2/M1, INV2/M2 give M1 with INV1 and M2 with INV2.
        LinkedHashSet<String> hashSet = new LinkedHashSet<>();
        for (int i=0; i<invoiceArrayList.size(); i++) {
            String matCode =  invoiceArrayList.get(i).getMaterial_no();
            InvoiceMaterialCodeFilter materailcodefilter = new InvoiceMaterialCodeFilter(invoiceArrayList.get(i).getInvoice_no(),invoiceArrayList.get(i).getMaterial_no(), false);
            if (!hashSet.contains(matCode)) {
                invoiceMaterialCodeFilterArr.add(materailcodefilter);
                hashSet.add(matCode);
            }
        }
        hashSet.clear();
        filterAdapter1 = new InvoiceFilterAdapter(getActivity(), invoiceNumberFilterArr, invoicepoNumbersArr, invoiceSAPOrderNoArr, invoiceStatusFilterArr, invoiceMaterialCodeFilterArr);
        filterChildListView.setAdapter(filterAdapter1);

        // Search Filter
        searchFilterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // filterAdapter1 is read at each change, so after close replaces the adapter this
                // watcher filters the new one.
                filterAdapter1.filter(editable.toString());
            }
        });
        cleat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear drops every selection and empties the four dates but keeps the dialog
                // open; the invoice list does not change until submit is pressed.
                for (int i=0; i<invoiceNumberFilterArr.size(); i++) {
                    invoiceNumberFilterArr.get(i).filterSelected = false;
                }
                for (int i=0; i<invoicepoNumbersArr.size(); i++) {
                    invoicepoNumbersArr.get(i).filterSelected = false;
                }
                for (int i=0; i<invoiceSAPOrderNoArr.size(); i++) {
                    invoiceSAPOrderNoArr.get(i).filterSelected = false;
                }
                for (int i=0; i<invoiceStatusFilterArr.size(); i++) {
                    invoiceStatusFilterArr.get(i).filterSelected = false;
                }
                for (int i=0; i<invoiceMaterialCodeFilterArr.size(); i++) {
                    invoiceMaterialCodeFilterArr.get(i).filterSelected = false;
                }

                invoicefromDate.setText("");
                invoicetoDate.setText("");
                fromDate.setText("");
                toDate.setText("");
                filterAdapter1.notifyDataSetChanged();

            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the search runs; its choice lists and date fields
                // are read from the worker thread below.
                FilterDialog.dismiss();
                final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
                progressDialog.setMessage("Searching invoices");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The thread reads copies taken here on the UI thread, so a reload during the
                // search cannot change what it iterates.
                final Map<String, ArrayList<Invoice>> invocie_header_list = new LinkedHashMap<>(SD_InvoicesFragment.this.invocie_header_list);
                final ArrayList<Invoice> invoiceArrayList = new ArrayList<>(SD_InvoicesFragment.this.invoiceArrayList);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String invoiceNumberValue = "";
                        String invoicestatusValue="";
                        String invoicematValue="";
                        String invoiceponumbVal="";
                        String invoicesaponumber="";
                        Map<String, ArrayList<Invoice>> filtered_invocie_header_list = new LinkedHashMap<String, ArrayList<Invoice>>();
                        ArrayList<Invoice> in_list_invoice;
                        // Selected choices are joined with a trailing bar: selecting A1 and B2
                        // gives "A1|B2|" until the trimming below.
                        for (InvoiceNumberFilter orderNoHeaderFilter : invoiceNumberFilterArr) {
                            if (orderNoHeaderFilter.getFilterSelected()) {
                                invoiceNumberValue = invoiceNumberValue + orderNoHeaderFilter.getFilterValue().toString() + "|";
                            }
                        }
                        for (PONumberFilter invoicePONoHeaderFilter : invoicepoNumbersArr) {
                            if (invoicePONoHeaderFilter.getFilterSelected()) {
                                invoiceponumbVal = invoiceponumbVal + invoicePONoHeaderFilter.getFilterValue().toString() + "|";
                            }
                        }
                        for (SAPOrderNoFilter sapOrderNoFilter : invoiceSAPOrderNoArr) {
                            if (sapOrderNoFilter.getFilterSelected()) {
                                invoicesaponumber = invoicesaponumber + sapOrderNoFilter.getFilterValue().toString() + "|";
                            }
                        }
                        for (InvoiceStatusFilter invoiceStatusFilter: invoiceStatusFilterArr) {
                            if (invoiceStatusFilter.getFilterSelected()) {
                                // Statuses are joined by their position in
                                // Constants.INVOICE_STATUS: selecting the first and third gives
                                // "0|2|".
                                invoicestatusValue = invoicestatusValue + Arrays.asList(Constants.INVOICE_STATUS).indexOf(invoiceStatusFilter.getFilterValue()) + "|";
                            }
                        }
                        List<String> matCodes = new ArrayList<>();

                        // matCodes keeps the selected codes, and invoicematValue starts with the
                        // invoice number stored on each selected material choice.
                        for (InvoiceMaterialCodeFilter matCodeFilter : invoiceMaterialCodeFilterArr) {
                            if (matCodeFilter.getFilterSelected()) {
                                matCodes.add(matCodeFilter.getFilterValue().toString());
                                invoicematValue = invoicematValue + matCodeFilter.getFilterInvoiceNumber().toString() + "|";
                            }
                        }
                        // The material choices hold one entry per material code, carrying only the
                        // first invoice that used it (see initFilterView). This loop adds every
                        // other invoice number whose line has a selected material. The isOneOf()
                        // check stops a number from being appended twice.
                        for (int i=0; i<invoiceArrayList.size(); i++) {
                            if (matCodes.contains(invoiceArrayList.get(i).getMaterial_no())
                                    && !isOneOf(invoicematValue, invoiceArrayList.get(i).getInvoice_no())) {
                                invoicematValue = invoicematValue + invoiceArrayList.get(i).getInvoice_no() + "|";
                            }
                        }
                        // Drops the trailing bar, so "A1|B2|" becomes "A1|B2"; a string with no
                        // selection stays empty, which below means that filter is off.
                        if(invoiceNumberValue.contains("|"))
                        {
                            invoiceNumberValue = invoiceNumberValue.substring(0, invoiceNumberValue.length() - 1);
                        }
                        if(invoiceponumbVal.contains("|")){
                            invoiceponumbVal = invoiceponumbVal.substring(0, invoiceponumbVal.length() - 1);
                        }
                        if(invoicesaponumber.contains("|")){
                            invoicesaponumber = invoicesaponumber.substring(0, invoicesaponumber.length() - 1);
                        }
                        if(invoicestatusValue.contains("|")){
                            invoicestatusValue = invoicestatusValue.substring(0, invoicestatusValue.length() - 1);
                        }
                        if(invoicematValue.contains("|")){
                            invoicematValue = invoicematValue.substring(0, invoicematValue.length() - 1);
                        }
                        for (String key : invocie_header_list.keySet()) {
                            // Each value holds the selected entries joined with "|".
                            // isOneOf passes a field that equals one of the entries. Selecting A1
                            // and B2 gives "A1|B2", which passes "A1" or "B2" but not "A12". The
                            // status value holds indexes, so the status is compared by its index.
                            // An empty value means the filter is off and every group passes. Only
                            // the first line of each group is tested.
                            boolean flg1 = invoiceNumberValue.equals("") ? true : isOneOf(invoiceNumberValue, invocie_header_list.get(key).get(0).getInvoice_no());
                            // A group whose status is not in Constants.INVOICE_STATUS maps to -1,
                            // which never equals a selected position, so it fails whenever a
                            // status is selected.
                            boolean flg2 = invoicestatusValue.equals("") ? true : isOneOf(invoicestatusValue, String.valueOf(Arrays.asList(Constants.INVOICE_STATUS).indexOf(invocie_header_list.get(key).get(0).getPayment_status())));
                            boolean flg6 = invoicesaponumber.equals("") ? true : isOneOf(invoicesaponumber, invocie_header_list.get(key).get(0).getSap_order_no());
                            boolean flg3 = invoiceponumbVal.equals("") ? true : isOneOf(invoiceponumbVal, invocie_header_list.get(key).get(0).getCustomer_po_no());
                            // The material filter passes a group when its invoice number is among
                            // those gathered for the selected materials.
                            boolean flg5 = invoicematValue.equals("") ? true : isOneOf(invoicematValue, invocie_header_list.get(key).get(0).getInvoice_no());

                            // flg4 and flg7 mark the invoice-date and due-date ranges as applied;
                            // each stays false when either end is empty or a parse fails, and that
                            // range is then ignored for this group.
                            boolean flg4 = false;
                            boolean flg7 = false;
                            // parse reads from the start of the text and, being lenient by
                            // default, rolls out-of-range parts over, so day 32 becomes a day of
                            // the next month.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            Date fromcreateddate = new Date(),toCreateddate= new Date(),createdFromDate= new Date(),createdToDate= new Date(),fromduedate = new Date(),toDueDate= new Date();
                            // Both ends must be filled for the invoice-date range to apply; one
                            // end alone filters nothing.
                            if (!invoicefromDate.getText().toString().trim().equals("") && !invoicetoDate.getText().toString().trim().equals("")) {
                                try {
                                    fromcreateddate = sdf.parse(invoicefromDate.getText().toString().trim());
                                    toCreateddate = sdf.parse(invoicetoDate.getText().toString().trim());
                                    // The group's first line's invoice date is passed through
                                    // Utility.getConvertedDate and must then parse as dd/MM/yyyy,
                                    // or the range is skipped for this group.
                                    createdFromDate = sdf.parse(Utility.getConvertedDate(invocie_header_list.get(key).get(0).getInvoice_date()));
                                    flg4 = true;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!fromDate.getText().toString().trim().equals("") && !toDate.getText().toString().trim().equals("")) {
                                try {
                                    fromduedate = sdf.parse(fromDate.getText().toString().trim());
                                    toDueDate = sdf.parse(toDate.getText().toString().trim());
                                    createdToDate = sdf.parse(Utility.getConvertedDate(invocie_header_list.get(key).get(0).getDue_date()));
                                    flg7 = true;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Every text filter must pass before the date ranges are checked.
                            if (flg3  && flg1 && flg2 && flg6 && flg5) {

                                if (flg4) {
                                    if (flg7) {
                                        // The range is inclusive: with bounds D1 and D3, dates D1,
                                        // D2 and D3 pass and anything after D3 fails; if the from
                                        // date is later than the to date, only dates equal to one
                                        // of the ends pass.
                                        if ((createdFromDate.before(toCreateddate) && createdFromDate.after(fromcreateddate)) || createdFromDate.equals(fromcreateddate) || createdFromDate.equals(toCreateddate)) {
                                            if ((createdToDate.before(toDueDate) && createdToDate.after(fromduedate)) || createdToDate.equals(fromduedate) || createdToDate.equals(toDueDate)) {
                                                // Each key is its group's first invoice number, so
                                                // this lookup fetches the same group that was
                                                // tested.
                                                in_list_invoice = invocie_header_list.get(invocie_header_list.get(key).get(0).getInvoice_no());
                                                filtered_invocie_header_list.put(invocie_header_list.get(key).get(0).getInvoice_no(), in_list_invoice);
                                            }
                                        }
                                    } else {
                                        if ((createdFromDate.before(toCreateddate) && createdFromDate.after(fromcreateddate)) || createdFromDate.equals(fromcreateddate) || createdFromDate.equals(toCreateddate)) {
                                            in_list_invoice = invocie_header_list.get(invocie_header_list.get(key).get(0).getInvoice_no());
                                            filtered_invocie_header_list.put(invocie_header_list.get(key).get(0).getInvoice_no(), in_list_invoice);
                                        }
                                    }
                                } else {
                                    if (flg7) {
                                        if ((createdToDate.before(toDueDate) && createdToDate.after(fromduedate)) || createdToDate.equals(fromduedate) || createdToDate.equals(toDueDate)) {
                                            in_list_invoice = invocie_header_list.get(invocie_header_list.get(key).get(0).getInvoice_no());
                                            filtered_invocie_header_list.put(invocie_header_list.get(key).get(0).getInvoice_no(), in_list_invoice);
                                        }
                                    } else {
                                        // No date range is active, so the group is kept as it is.
                                        in_list_invoice = invocie_header_list.get(invocie_header_list.get(key).get(0).getInvoice_no());
                                        filtered_invocie_header_list.put(invocie_header_list.get(key).get(0).getInvoice_no(), in_list_invoice);
                                    }
                                }

                            }
                        }
                        List keyList1 = new ArrayList(filtered_invocie_header_list.keySet());
                        List filteredList = new ArrayList();
                        // In this mode each invoice keeps only its first line, and the invoices
                        // are ordered by due date.
                        if (selectedFilterItem == 2) {

                            for(int i = 0; i < keyList1.size(); i++) {
                                filteredList.add(filtered_invocie_header_list.get(keyList1.get(i)).get(0));
                            }

                            // sort the first invoice of each group by due date
                            Collections.sort(filteredList, new Comparator<Invoice>() {
                                @Override
                                public int compare(Invoice o1, Invoice o2) {
                                    // Due dates are compared as text, earliest first for formats
                                    // whose text order matches time order; a null due date throws
                                    // NullPointerException and ends the search thread.
                                    return o1.getDue_date().compareTo(o2.getDue_date());
                                }
                            });
                            // The map is rebuilt with one-line groups in due-date order; later
                            // lines of each invoice are dropped from this view.
                            filtered_invocie_header_list.clear();
                            for (int i = 0; i < filteredList.size(); i++) {
                                ArrayList<Invoice> in_list=new ArrayList<Invoice>();
                                in_list.add((Invoice) filteredList.get(i));
                                filtered_invocie_header_list.put(((Invoice) filteredList.get(i)).getInvoice_no(), in_list);
                            }


                        }
                        // Names of the active filters, sent only to event tracking; a date range
                        // is named when either end is filled, although filtering needs both.
                        JSONArray filterValues = new JSONArray();

                        if (!invoiceNumberValue.equals("")) {
                            filterValues.put("Invoice Number");
                        }
                        if (!invoicestatusValue.equals("")) {
                            filterValues.put("Invoice Status");
                        }
                        if (!invoicesaponumber.equals("")) {
                            filterValues.put("SAP Order Number");
                        }
                        if (!invoiceponumbVal.equals("")) {
                            filterValues.put("Customer PO Number");
                        }
                        if (!invoicematValue.equals("")) {
                            filterValues.put("Material Code");
                        }
                        if ((!invoicefromDate.getText().toString().trim().equals("") || !invoicetoDate.getText().toString().trim().equals(""))) {
                            filterValues.put("Invoice Date");
                        }
                        if ((!fromDate.getText().toString().trim().equals("") || !toDate.getText().toString().trim().equals(""))) {
                            filterValues.put("Due Date");
                        }

                        Utility.addEventTracking("Filter in my invoices", "Submit filter - " + (filterValues.length() > 0 ? filterValues.toString() : ""), getActivity());

                        // Both branches replace the adapter on the UI thread; the empty branch
                        // also shows a toast.
                        if (filtered_invocie_header_list.size() > 0) {
                            progressDialog.dismiss();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // invoiceArrayList and invocie_header_list stay unchanged and
                                    // initFilterView is not called, so the dialog keeps its
                                    // selections and the next text search or reload starts from
                                    // the full data.
                                    ArrayList<String> keyList = Collections.list(Collections.enumeration(filtered_invocie_header_list.keySet()));
                                    invoicesAdapter = new InvoicesAdapter(filtered_invocie_header_list, keyList, getActivity());
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(invoicesAdapter);
                                    invoicesAdapter.notifyDataSetChanged();

                                }
                            });

                        }
                        else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    filtered_invocie_header_list.clear();
                                    ArrayList<String> keyList = Collections.list(Collections.enumeration(filtered_invocie_header_list.keySet()));

                                    invoicesAdapter = new InvoicesAdapter(filtered_invocie_header_list, keyList, getActivity());
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(invoicesAdapter);
                                    invoicesAdapter.notifyDataSetChanged();
                                    // An empty adapter is installed before the toast, so the list
                                    // shows nothing rather than the earlier results.
                                    new CustomToast(getActivity()).showOrderConfirmToast("No Invoice Found");

                                }


                            });

                        }

                    }
                }).start();

            }
        });
        // Close throws away the changes made in the dialog by rebuilding the live lists from the
        // snapshots showFilterDialogue took when it opened.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // New list objects replace the ones the current adapter holds, so each entry is
                // copied rather than shared with the snapshots.
                invoicepoNumbersArr = new ArrayList<>();
                invoiceMaterialCodeFilterArr = new ArrayList<>();
                invoiceNumberFilterArr = new ArrayList<>();
                invoiceSAPOrderNoArr = new ArrayList<>();
                invoiceStatusFilterArr = new ArrayList<>();
                if (tempinvoicepoNumbersArr != null) {
                    for (int i = 0; i < tempinvoicepoNumbersArr.size(); i++) {
                        invoicepoNumbersArr.add(new PONumberFilter(tempinvoicepoNumbersArr.get(i).filterValue, tempinvoicepoNumbersArr.get(i).filterSelected));
                    }
                }
                if (tempinvoiceMaterialCodeFilterArr != null) {
                    for (int i = 0; i < tempinvoiceMaterialCodeFilterArr.size(); i++) {
                        invoiceMaterialCodeFilterArr.add(new InvoiceMaterialCodeFilter(tempinvoiceMaterialCodeFilterArr.get(i).filterInvoiceNumber, tempinvoiceMaterialCodeFilterArr.get(i).filterValue, tempinvoiceMaterialCodeFilterArr.get(i).filterSelected));
                    }
                }
                if (tempinvoiceNumberFilterArr != null) {
                    for (int i = 0; i < tempinvoiceNumberFilterArr.size(); i++) {
                        invoiceNumberFilterArr.add(new InvoiceNumberFilter(tempinvoiceNumberFilterArr.get(i).filterValue, tempinvoiceNumberFilterArr.get(i).filterSelected));
                    }
                }
                if (tempinvoiceSAPOrderNoArr != null) {
                    for (int i = 0; i < tempinvoiceSAPOrderNoArr.size(); i++) {
                        invoiceSAPOrderNoArr.add(new SAPOrderNoFilter(tempinvoiceSAPOrderNoArr.get(i).filterValue, tempinvoiceSAPOrderNoArr.get(i).filterSelected));
                    }
                }
                if (tempinvoiceStatusFilterArr != null) {
                    for (int i = 0; i < tempinvoiceStatusFilterArr.size(); i++) {
                        invoiceStatusFilterArr.add(new InvoiceStatusFilter(tempinvoiceStatusFilterArr.get(i).filterValue, tempinvoiceStatusFilterArr.get(i).filterSelected));
                    }
                }
                // A new adapter is needed because the choice lists are new objects that the old
                // adapter does not see.
                filterAdapter1 = new InvoiceFilterAdapter(getActivity(), invoiceNumberFilterArr, invoicepoNumbersArr, invoiceSAPOrderNoArr, invoiceStatusFilterArr, invoiceMaterialCodeFilterArr);
                filterChildListView.setAdapter(filterAdapter1);

                FilterDialog.dismiss();


            }
        });
        // The watcher is already attached, so clearing the text also calls filter("") on the new
        // adapter.
        searchFilterView.setText("");
    }
}
