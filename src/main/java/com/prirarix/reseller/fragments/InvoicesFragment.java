/*
 * Shows invoice lines grouped by invoice number in a RecyclerView, with a free-text search and a
 * filter dialog. On creation it binds the local Azure sync table and reads it on a background
 * task, while a second task pulls new server rows and reads the table again when it returns.
 * prepareOrderData turns each row into an Invoice, and generateHeaders sorts, groups and displays
 * the lines, then rebuilds the filter dialog from what is shown. The typed search runs filter over
 * the full list, while the dialog's submit button matches the selected values and date ranges on a
 * worker thread and posts the result back to the UI thread. The filter lists are shared by the
 * dialog adapter, the clear, submit and close handlers, and the temp copies that close restores.
 */
package com.prirarix.reseller.fragments;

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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.adapters.InvoicesAdapter;
import com.prirarix.reseller.adapters.invoice.InvoiceFilterAdapter;
import com.prirarix.reseller.adapters.invoice.MainFilterAdapter;
import com.prirarix.reseller.azure.models.CoatsSapCCinvoices;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.EditTextDatePickerInvoice;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Filter;
import com.prirarix.reseller.models.Invoice;
import com.prirarix.reseller.models.filters.PONumberFilter;
import com.prirarix.reseller.models.filters.SAPOrderNoFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceMaterialCodeFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceNumberFilter;
import com.prirarix.reseller.models.filters.invoice.InvoiceStatusFilter;
import com.prirarix.reseller.preferences.UserSharedPreference;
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
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Needs DrawerActivity.navigationView to be set before onCreateView, and a host activity while its
 * tasks run, since they call getActivity and getContext.
 */
public class InvoicesFragment extends Fragment {

    private RecyclerView recyclerView;
    private InvoicesAdapter invoicesAdapter;
    /**
     * Every invoice line from the latest local read, rebuilt by prepareOrderData; generateHeaders
     * sorts it in place, newest invoice date first, and the typed search always starts from this
     * full list.
     */
    private ArrayList<Invoice> invoiceArrayList = new ArrayList<Invoice>();
    public static ArrayList<Invoice> in_list = new ArrayList<Invoice>();
    private LinearLayout filterView;
    private TextView searchvView;
    /**
     * Dialog views held in static fields; each call to initFilterView replaces them with the views
     * of the newly built dialog.
     */
    public static AutoCompleteTextView searchFilterView;
    public static LinearLayout filterDateRangeView,filterInvoiceDateRangeView;
    private ImageButton clearSearchView;
    private CustomToast customToast;
    public static LinearLayout filterChildView;
    ListView filterChildListView;
    /**
     * Invoice number to its lines, in the order generateHeaders first meets each number, which is
     * newest invoice date first. The adapter, the invoice-number choices and the submit handler
     * all read this map.
     */
    Map<String, ArrayList<Invoice>> invocie_header_list = new LinkedHashMap<String, ArrayList<Invoice>>();
    /**
     * Compared with 2 in the submit handler to switch to due-date ordering; it starts at 0 and,
     * being static, is shared by every instance.
     */
    public static Integer selectedFilterItem = 0;
    private ArrayList<Filter> filterArrayList;
    /**
     * Invoice numbers of invocie_header_list in map order, handed to InvoicesAdapter together with
     * the map.
     */
    List<String> keyList = new ArrayList<>();

    /**
     * Filter choices currently bound to the dialog's child list; InvoiceFilterAdapter is given
     * these same lists, and the submit handler reads their filterSelected flags.
     */
    ArrayList<InvoiceNumberFilter> invoiceNumberFilterArr=new ArrayList<InvoiceNumberFilter>();
    ArrayList<PONumberFilter> invoicepoNumbersArr=new ArrayList<PONumberFilter>();
    ArrayList<SAPOrderNoFilter> invoiceSAPOrderNoArr=new ArrayList<SAPOrderNoFilter>();
    ArrayList<InvoiceStatusFilter> invoiceStatusFilterArr=new ArrayList<InvoiceStatusFilter>();
    ArrayList<InvoiceMaterialCodeFilter> invoiceMaterialCodeFilterArr=new ArrayList<InvoiceMaterialCodeFilter>();

    /**
     * Copies of the lists above, taken when the dialog is reopened, so that closeView can put back
     * the choices held before that opening.
     */
    ArrayList<InvoiceNumberFilter> tempinvoiceNumberFilterArr=new ArrayList<InvoiceNumberFilter>();
    ArrayList<PONumberFilter> tempinvoicepoNumbersArr=new ArrayList<PONumberFilter>();
    ArrayList<SAPOrderNoFilter> tempinvoiceSAPOrderNoArr=new ArrayList<SAPOrderNoFilter>();
    ArrayList<InvoiceStatusFilter> tempinvoiceStatusFilterArr=new ArrayList<InvoiceStatusFilter>();
    ArrayList<InvoiceMaterialCodeFilter> tempinvoiceMaterialCodeFilterArr=new ArrayList<InvoiceMaterialCodeFilter>();

    /**
     * Sync table for the invoices: read gives the locally stored rows and pull brings server rows
     * into it. Both need onCreateView to have set it first.
     */
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;
    MobileServiceClient mClient;
    InvoiceFilterAdapter filterAdapter1;
    /**
     * Built by initFilterView, which generateHeaders calls on every display, so the dialog is
     * replaced each time the list is regrouped.
     */
    Dialog FilterDialog;
    OrderFormFragmentNew fragment;

    /**
     * Binds views and handlers, builds the search categories, then starts the local read and the
     * server pull, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_invoices, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        filterView = (LinearLayout) view.findViewById(R.id.search_ll);

        searchvView = (TextView) view.findViewById(R.id.search_view);

        clearSearchView = (ImageButton)view.findViewById(R.id.clearSearchView);
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher below, which calls filter with an empty
                // string and so puts back the full list.
                searchvView.setText("");
                clearSearchView.setVisibility(View.GONE);
            }
        });

        // Tapping either the search bar or its text opens the filter dialog; the bar does not take
        // typed input here.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(invoiceArrayList != null)
                    showFilterDialogue();
                else new CustomToast(getActivity()).showOrderConfirmToast("No Invoices Found");
            }
        });

        searchvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(invoiceArrayList != null)
                    showFilterDialogue();
                else new CustomToast(getActivity()).showOrderConfirmToast("No Invoices Found");
            }
        });
        // These slower animations last only until the first generateHeaders call, which installs a
        // fresh DefaultItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);

        searchvView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; every change, including the one
                // made by the clear button, reruns the search.
                if(s.length() > 0){
                    clearSearchView.setVisibility(View.VISIBLE);
                }else{
                    clearSearchView.setVisibility(View.GONE);
                }
                filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        new DrawerActivity();
        // Marks the invoices entry in the drawer through DrawerActivity's static navigationView,
        // which must already be set.
        DrawerActivity.navigationView.setCheckedItem(R.id.nav_my_invoices);

        customToast = new CustomToast(getActivity());

        // Search categories come from a string array, all unselected at first; filter matches them
        // by exact text, so an entry takes part only if it reads one of the names in filter's
        // switch, such as "Invoice Number".
        String[] filterArr = getResources().getStringArray(R.array.invoice_filter_array);
        filterArrayList = new ArrayList<>();
        for(int i = 0; i < filterArr.length; i++){
            Filter filter = new Filter(filterArr[i], false);
            filterArrayList.add(filter);
        }

        // Local rows are shown first. Pulling new rows from the server starts afterwards, and the
        // list is read again when the pull finishes.
        try {
            //get client for azure
            mClient = AzureServiceClient.getClient(getActivity());
            // Binds the table that updateInvoices reads and the background task pulls into; if
            // getting the client throws, the exception is only printed and the pull task is still
            // started below.
            mccinvoices = mClient.getSyncTable("coats_reseller_invoices", CoatsSapCCinvoices.class);
            updateInvoices();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs beside the local read started by updateInvoices; its onPostExecute calls
        // updateInvoices again, so the list is built a second time once the pull task returns.
        AzureServiceClient.runAsyncTask(new invoiceDownloadInBackground());
        return view;
    }

    /**
     * Replaces invoiceArrayList with one Invoice per table row, copying most fields one to one and
     * computing the SAP number and line total, then regroups and redraws through generateHeaders.
     * Must run on the UI thread, since generateHeaders touches views; updateInvoices calls it from
     * runOnUiThread.
     */
    private void prepareOrderData(List<CoatsSapCCinvoices> list) {
        Log.e("StartTime","StartTime");
        invoiceArrayList.clear();
        for(CoatsSapCCinvoices invoicesdata: list){
            Invoice in = new Invoice();
            in.setInvoice_date(invoicesdata.getCreated_date());
            in.setCustomer_name(invoicesdata.getCustomer_name());
            in.setInvoice_no(invoicesdata.getInvoice_no());
            in.setDue_date(invoicesdata.getPayment_due_date());
            in.setPayment_status(invoicesdata.getStatus());
            in.setTotal_invoice_value(invoicesdata.getTotal_value_lc());
            in.setNet_invoice_value(invoicesdata.getTotal_invoice_value());
            in.setTotal_invoice_tax(invoicesdata.getTotal_tax_amount());
            in.setUom(invoicesdata.getUom());
            in.setInvoice_line(invoicesdata.getInv_line_no());
            in.setCustomer_po_no(invoicesdata.getPo_number());
            // Appending an empty string turns the order number into text; a null reference becomes
            // the text "null".
            in.setEcom_order_no(invoicesdata.getOrder_number()+"");
            in.setSap_order_no(invoicesdata.getSap_order_no()+"/"+invoicesdata.getSap_order_line_no());
            in.setMaterial_no(invoicesdata.getMaterial());
            in.setBrand(invoicesdata.getBrand_name());
            in.setInvoice_quantity(invoicesdata.getInv_quantity()+"");
            in.setItem_net_vaue(invoicesdata.getItem_net_value());
            in.setNet_tax_value(invoicesdata.getItem_tax_amount());
            // Both parts are parsed from text, so a value that is not a number makes
            // Double.parseDouble throw and stops the whole conversion.
            double total_value = Double.parseDouble(invoicesdata.getItem_net_value()) + Double.parseDouble(invoicesdata.getItem_tax_amount());
            // The pattern requires one integer digit. Example: 12.5 + 2.25 gives "14.75", and
            // 0.25 + 0.25 gives "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            String result = df.format(total_value);
            in.setTotal_value(String.valueOf(result));
            in.setCustomer_code(invoicesdata.getCustomer_code());
            invoiceArrayList.add(in);
        }
        // Grouping is redone after every read, which also rebuilds the filter dialog and drops any
        // filter choices made before.
        generateHeaders(invoiceArrayList);
    }

    /**
     * Sorts the given list in place by invoice date, newest first, then groups lines by invoice
     * number into invocie_header_list and binds a new adapter. The comparison is on the date
     * strings, so the order is chronological only if their format sorts as text.
     */
    private void generateHeaders(ArrayList<Invoice> invoiceArrayList) {
        invocie_header_list.clear();
        keyList.clear();
        /* sort ArrayList */
        Collections.sort(invoiceArrayList, new Comparator<Invoice>() {
            @Override
            public int compare(Invoice invoice, Invoice t1) {
                // The arguments are swapped (t1 first) to sort in descending order; a null invoice
                // date makes compareTo throw.
                return t1.getInvoice_date().compareTo(invoice.getInvoice_date());
            }
        });

        for (Invoice invoice : invoiceArrayList) {
            String invoiceno = invoice.getInvoice_no();
            // A LinkedHashMap keeps first-seen order, so each group sits where its newest line
            // fell, and the lines inside a group keep the sorted order.
            if (invocie_header_list.containsKey(invoiceno)) {
                ArrayList<Invoice> invoice_list = invocie_header_list.get(invoiceno);
                invoice_list.add(invoice);
                invocie_header_list.put(invoiceno, invoice_list);
            } else {
                ArrayList<Invoice> invoice_list = new ArrayList<>();
                invoice_list.add(invoice);
                invocie_header_list.put(invoiceno, invoice_list);
            }
        }
        // A separate list of the keys, so later changes to the map do not alter it.
        keyList = Collections.list(Collections.enumeration(invocie_header_list.keySet()));

        // A new adapter and layout manager on every call, so the scroll position goes back to the
        // top each time the list is regrouped.
        invoicesAdapter = new InvoicesAdapter(invocie_header_list, keyList, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity()); // Linear view
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(invoicesAdapter);

        // Rebuilds the filter dialog from the groups just shown; initFilterView needs
        // invocie_header_list filled first, since it makes one invoice-number choice per key.
        initFilterView();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title is set again after returning from another screen.
        super.onResume();
        //to update toolbar title
        CustomActionBar.initActionBar(getResources().getString(R.string.my_invoices), 18);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
         // findItem returns null when the menu has no such item, so the menu in use must contain
         // action_new_order.
         menu.findItem(R.id.action_new_order).setVisible(true);
    }

    /**
     * show filter dialog
     * */
    private void showFilterDialogue(){
        // Each opening is passed to Utility.addEventTracking before the dialog shows.
        Utility.addEventTracking("Filter in my invoices", "Add filter", getActivity());
        // Reopening keeps the existing dialog and its current choices, first copying every list
        // into the temp lists so closeView can undo edits made during this visit; a fresh adapter
        // over the live lists then shows their present state.
        if (FilterDialog != null) {
            if (invoicepoNumbersArr != null) {
                tempinvoicepoNumbersArr = new ArrayList<>();
                for (int i = 0; i < invoicepoNumbersArr.size(); i++) {
                    // Each entry is copied as a new object, so toggling the live entries later
                    // leaves the snapshot unchanged.
                    tempinvoicepoNumbersArr.add(new PONumberFilter(invoicepoNumbersArr.get(i).filterValue, invoicepoNumbersArr.get(i).filterSelected));
                }
            }

            if (invoiceMaterialCodeFilterArr != null)
                tempinvoiceMaterialCodeFilterArr = new ArrayList<>();
            for (int i = 0; i < invoiceMaterialCodeFilterArr.size(); i++) {
                tempinvoiceMaterialCodeFilterArr.add(new InvoiceMaterialCodeFilter(invoiceMaterialCodeFilterArr.get(i).filterInvoiceNumber, invoiceMaterialCodeFilterArr.get(i).filterValue, invoiceMaterialCodeFilterArr.get(i).filterSelected));
            }

            if (invoiceNumberFilterArr != null)
                tempinvoiceNumberFilterArr = new ArrayList<>();
            for (int i = 0; i < invoiceNumberFilterArr.size(); i++) {
                tempinvoiceNumberFilterArr.add(new InvoiceNumberFilter(invoiceNumberFilterArr.get(i).filterValue, invoiceNumberFilterArr.get(i).filterSelected));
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

            filterAdapter1 = new InvoiceFilterAdapter(getActivity(), invoiceNumberFilterArr, invoicepoNumbersArr, invoiceSAPOrderNoArr, invoiceStatusFilterArr, invoiceMaterialCodeFilterArr);
            filterChildListView.setAdapter(filterAdapter1);

            FilterDialog.show();
        }else {

            // First opening: initFilterView builds the dialog with every choice unselected.
            initFilterView();
            FilterDialog.show();
        }
    }

    /*
     * searches the invoices for the typed text and shows a toast when nothing matches
     * @param text
     */
    public void filter(String text) {
        // The text is lowercased with the default locale, and each field below is lowercased the
        // same way, so the match ignores case. Example: typing "INV" matches an invoice number
        // "inv-7" when Invoice Number is selected.
        text = text.toLowerCase(Locale.getDefault());
        ArrayList<Invoice> invoice_filter_list = new ArrayList<Invoice>();

        // Empty text means no search: a copy holding every line is passed on, and generateHeaders
        // then sorts that copy.
        if (text.length() == 0) {
            invoice_filter_list.addAll(invoiceArrayList);
        } else {
            invoiceLoop:
            for (Invoice result : invoiceArrayList) {
                for(Filter filteItem : filterArrayList){
                    // Categories are tried in filterArrayList order; unselected ones and names not
                    // listed fall through without a match.
                    switch (filteItem.filterValue){
                        case "Invoice Date":
                            if(filteItem.filterSelected && result.getInvoice_date() != null
                                    && result.getInvoice_date().toLowerCase(Locale.getDefault()).contains(text)){
                                invoice_filter_list.add(result);
                                continue invoiceLoop;
                            }
                            continue;
                        case "Invoice Number":
                            if(filteItem.filterSelected && result.getInvoice_no() != null
                                    && result.getInvoice_no().toLowerCase(Locale.getDefault()).contains(text)){
                                invoice_filter_list.add(result);
                                continue invoiceLoop;
                            }
                            continue;
                        // Invoice Value searches the net invoice value text, not the computed line
                        // total.
                        case "Invoice Value":
                            if(filteItem.filterSelected && result.getNet_invoice_value() != null
                                    && result.getNet_invoice_value().toLowerCase(Locale.getDefault()).contains(text)){
                                invoice_filter_list.add(result);
                                continue invoiceLoop;
                            }
                            continue;
                        case "Due Date":
                            if(filteItem.filterSelected && result.getDue_date() != null
                                    && result.getDue_date().toLowerCase(Locale.getDefault()).contains(text)){
                                invoice_filter_list.add(result);
                                continue invoiceLoop;
                            }
                            continue;
                        // "Status" breaks out of the switch to the payment-status test after it;
                        // every other case has already continued the loop.
                        case "Status":
                            break;
                        default:
                            continue;
                    }
                    if(filteItem.filterSelected && result.getPayment_status() != null
                            && result.getPayment_status().toLowerCase(Locale.getDefault()).contains(text)){
                        invoice_filter_list.add(result);
                        continue invoiceLoop;
                    }
                }
            }
        }
        // An empty result still goes to generateHeaders, which empties the list on screen as well
        // as the toast being shown.
        if(invoice_filter_list.size() == 0){
            customToast.showOrderConfirmToast("No Search Results Found");
        }
        // Regrouping the search result also rebuilds the filter dialog, so invoice-number choices
        // then cover only the matching invoices, while PO, SAP and material choices still come
        // from the full list.
        generateHeaders(invoice_filter_list);
    }

    /**
     * reads the invoices from the local sync table and shows them
     */
    private void updateInvoices() {
        // Reads on a worker thread and hands the rows to prepareOrderData on the UI thread, with a
        // progress dialog up meanwhile.
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new CustomProgressDialog(getContext());
                progressDialog.setMessage("Loading..");
                // Not cancellable, so the screen stays blocked until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    // Blocks this worker thread until the local read finishes; null from a failed
                    // read is treated as no records.
                    List<CoatsSapCCinvoices> list = InvoicesSyncTable();
                    // prepareOrderData changes views, so the result is posted to the UI thread;
                    // getActivity must still be non-null here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && list.size() > 0) {
                                //count records
                                Log.d("bis", "records=" + list.size());
                                prepareOrderData(list);
                            } else {
                                Log.d("bis", "Record 0");
                            }
                            // The invoices refresh time is stored even when the read found no
                            // rows.
                            Date date = new Date();
                            UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
                            userSharedPreference.setInvoiceUpdatedTime(date.getTime());
                        }
                    });

                } catch (final Exception e) {
                    // Any failure, including a detached fragment, is only logged; the progress
                    // dialog is still dismissed in onPostExecute.
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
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
     * Reads the locally stored rows with a null query and waits for the future; an interrupt or a
     * failed read returns null instead of throwing.
     */
    private List<CoatsSapCCinvoices> InvoicesSyncTable() {
        try {
            List<CoatsSapCCinvoices> order_list = this.mccinvoices.read(null).get();
            return order_list;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * True when the status matches any of the "|"-separated positions in Constants.INVOICE_STATUS.
     */
    private static boolean matchesAnyStatus(String order_status, String payment_status) {
        // Example: "0|2" is split into positions 0 and 2, and the status passes if it matches the
        // pattern at either index. String.matches needs the whole status to match, and a position
        // outside the array throws.
        for (String position : order_status.split("\\|")) {
            if (payment_status.matches(Constants.INVOICE_STATUS[Integer.parseInt(position)])) {
                return true;
            }
        }
        return false;
    }

    /*
     * init filter view layout
     */
    private void initFilterView(){

        // A new dialog is built on each call, so views and listeners from the previous call are
        // replaced rather than reused.
        FilterDialog = new Dialog(getActivity(), R.style.Filter_Dialog);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Places the dialog window at the top of the screen over a transparent window background.
        FilterDialog.getWindow().setGravity(Gravity.TOP);
        FilterDialog.setCancelable(true);
        FilterDialog.setContentView(R.layout.order_filter_view_new);

        TextView clearbutton = (TextView) FilterDialog.findViewById(R.id.filter_clear_btn);
        TextView submit = (TextView) FilterDialog.findViewById(R.id.filter_submit_btn);
        LinearLayout closeView = (LinearLayout)FilterDialog.findViewById(R.id.close_view);
        ListView listView = (ListView) FilterDialog.findViewById(R.id.filter_listview);
        // From here on the static fields and filterChildListView point at this dialog's views,
        // which showFilterDialogue and the handlers below use.
        filterChildListView = (ListView) FilterDialog.findViewById(R.id.child_listview);
        searchFilterView = (AutoCompleteTextView) FilterDialog.findViewById(R.id.search_filter_view);
        filterDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.date_range_view);
        filterInvoiceDateRangeView = (LinearLayout) FilterDialog.findViewById(R.id.invoice_date_range_view);
        filterChildView = (LinearLayout) FilterDialog.findViewById(R.id.childview);

        // In the submit handler fromInvoiceDate and tovoiceDate (from_date_view, to_date_view)
        // bound the invoice date, and fromDate and toDate (invoice_from_date_view,
        // invoice_to_date_view) bound the due date.
        EditText fromInvoiceDate = (EditText)FilterDialog.findViewById(R.id.from_date_view);
        EditText tovoiceDate = (EditText)FilterDialog.findViewById(R.id.to_date_view);

        EditText fromDate = (EditText)FilterDialog.findViewById(R.id.invoice_from_date_view);
        EditText toDate  = (EditText)FilterDialog.findViewById(R.id.invoice_to_date_view);

        // Attaches a date picker helper to each field; the submit handler parses their text as
        // dd/MM/yyyy.
        new EditTextDatePickerInvoice(getContext(),fromDate);
        new EditTextDatePickerInvoice(getContext(),toDate);

        new EditTextDatePickerInvoice(getContext(),fromInvoiceDate);
        new EditTextDatePickerInvoice(getContext(),tovoiceDate);

        ((EditText)FilterDialog.findViewById(R.id.invoice_from_date_view)).setText("");
        ((EditText)FilterDialog.findViewById(R.id.invoice_to_date_view)).setText("");
        ((EditText)FilterDialog.findViewById(R.id.from_date_view)).setText("");
        ((EditText)FilterDialog.findViewById(R.id.to_date_view)).setText("");

        // Category list of the dialog, backed by the same filterArrayList entries that filter
        // reads.
        listView.setAdapter(new MainFilterAdapter(getActivity(),filterArrayList));
        listView.setVerticalScrollBarEnabled(false);
        // A blank selectable footer ends each list; it is added once per dialog, since the dialog
        // is new on each call.
        listView.addFooterView(new View(getActivity()),null,true);

        filterChildListView.addFooterView(new View(getActivity()),null,true);

        // Live lists start fresh and unselected, so earlier choices are dropped, and the temp
        // lists are emptied too.
        invoiceNumberFilterArr=new ArrayList<InvoiceNumberFilter>();
        invoicepoNumbersArr=new ArrayList<PONumberFilter>();
        invoiceSAPOrderNoArr=new ArrayList<SAPOrderNoFilter>();
        invoiceStatusFilterArr=new ArrayList<InvoiceStatusFilter>();
        invoiceMaterialCodeFilterArr=new ArrayList<InvoiceMaterialCodeFilter>();

        tempinvoiceNumberFilterArr=new ArrayList<InvoiceNumberFilter>();
        tempinvoicepoNumbersArr=new ArrayList<PONumberFilter>();
        tempinvoiceSAPOrderNoArr=new ArrayList<SAPOrderNoFilter>();
        tempinvoiceStatusFilterArr=new ArrayList<InvoiceStatusFilter>();
        tempinvoiceMaterialCodeFilterArr=new ArrayList<InvoiceMaterialCodeFilter>();

        ArrayList<String> invoicestatusarr=new ArrayList<>();

        // One invoice-number choice per group, taken from the group's first line.
        for(String key : invocie_header_list.keySet()){
            InvoiceNumberFilter temp=new InvoiceNumberFilter(invocie_header_list.get(key).get(0).getInvoice_no(),false);
            invoiceNumberFilterArr.add(temp);
            invoicestatusarr.add(invocie_header_list.get(key).get(0).getPayment_status());
        }
        // One status choice per entry of Constants.INVOICE_STATUS, so the submit handler can turn
        // a chosen value back into its index.
        for(int i=0;i< Constants.INVOICE_STATUS.length;i++){
            InvoiceStatusFilter invoiceStatusFilter=new InvoiceStatusFilter(Constants.INVOICE_STATUS[i],false);
            invoiceStatusFilterArr.add(invoiceStatusFilter);
        }
        // PO and SAP choices are made one per line of the full list, not per invoice, so a value
        // shared by several lines appears several times.
        for (Invoice invoiceValues: invoiceArrayList) {
            PONumberFilter temp=new PONumberFilter(invoiceValues.getCustomer_po_no(),false);
            invoicepoNumbersArr.add(temp);
            SAPOrderNoFilter sapOrderNoFilter=new SAPOrderNoFilter(invoiceValues.getSap_order_no(),false);
            invoiceSAPOrderNoArr.add(sapOrderNoFilter);
        }
        // one material code filter per distinct material
        Set<String > tempmaterialarray=new LinkedHashSet<>();
        // The first line with each material decides the invoice number stored with it; the submit
        // handler adds the other invoices with that material later. Example: M1 on INV1 and then
        // INV3 gives one choice, M1 with INV1.
        for(int i = 0;i<invoiceArrayList.size(); i++){
            String currenttemp = invoiceArrayList.get(i).getMaterial_no();
            InvoiceMaterialCodeFilter invoiceMaterialCodeFilter = new InvoiceMaterialCodeFilter(invoiceArrayList.get(i).getInvoice_no(),invoiceArrayList.get(i).getMaterial_no(),false);
            if (!tempmaterialarray.contains(currenttemp)) {
                invoiceMaterialCodeFilterArr.add(invoiceMaterialCodeFilter);
                tempmaterialarray.add(currenttemp);
            }
        }
        tempmaterialarray.clear();

        // The child list shows these fresh lists; showFilterDialogue and closeView later replace
        // the adapter over whichever lists are current.
        filterAdapter1 = new InvoiceFilterAdapter(getActivity(),invoiceNumberFilterArr,invoicepoNumbersArr,invoiceSAPOrderNoArr,invoiceStatusFilterArr,invoiceMaterialCodeFilterArr);
        filterChildListView.setAdapter(filterAdapter1);

        searchFilterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filterAdapter1 is read on each keystroke, so the text narrows whichever adapter
                // is current, including one set later by showFilterDialogue or closeView.
                filterAdapter1.filter(s.toString());
            }
        });

        clearbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear only unsets flags and empties the four date fields; it neither closes the
                // dialog nor reruns the search, so the list stays as it is until submit.
                for(int i = 0; i < invoiceNumberFilterArr.size(); i++){
                    invoiceNumberFilterArr.get(i).filterSelected = false;
                }

                for(int i = 0; i < invoicepoNumbersArr.size(); i++){
                    invoicepoNumbersArr.get(i).filterSelected = false;
                }

                for(int i = 0; i < invoiceSAPOrderNoArr.size(); i++){
                    invoiceSAPOrderNoArr.get(i).filterSelected = false;
                }

                for(int i = 0; i < invoiceStatusFilterArr.size(); i++){
                    invoiceStatusFilterArr.get(i).filterSelected = false;
                }

                for(int i = 0; i < invoiceMaterialCodeFilterArr.size(); i++){
                    invoiceMaterialCodeFilterArr.get(i).filterSelected = false;
                }
                fromDate.setText("");
                toDate.setText("");
                fromInvoiceDate.setText("");
                tovoiceDate.setText("");

                filterAdapter1.notifyDataSetChanged();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the progress dialog stays up until a result is
                // ready; the matching itself runs on a plain thread.
                FilterDialog.dismiss();
                CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
                progressDialog.setMessage("Searching invoices");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Copies taken on the UI thread, so a reload during the search cannot change them.
                final ArrayList<Invoice> invoiceArrayList = new ArrayList<>(InvoicesFragment.this.invoiceArrayList);
                // Only the map is copied; its ArrayList values are the same objects, so the
                // in-place sort further down reorders the fragment's own group lists.
                final Map<String, ArrayList<Invoice>> invocie_header_list = new LinkedHashMap<>(InvoicesFragment.this.invocie_header_list);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each category's selections are collected as a "|"-joined alternation
                        // used as a regex; an empty string means nothing is selected there, and
                        // that test then passes.
                        String invoice_no = "";
                        String order_status = "";
                        String material_nos = "";
                        String po_nos = "";
                        String sap_nos = "";

                        Map<String, ArrayList<Invoice>> filtered_invocie_header_list = new LinkedHashMap<String, ArrayList<Invoice>>();

                        for(InvoiceNumberFilter invoiceDataFilter: invoiceNumberFilterArr){
                            if(invoiceDataFilter.getFilterSelected()){
                                // Invoice numbers are joined as they are, and matches needs the
                                // whole invoice number to equal one alternative.
                                invoice_no+=(invoiceDataFilter.getFilterValue().toString()+"|");
                            }
                        }

                        for(PONumberFilter poNumberFilter: invoicepoNumbersArr){
                            if(poNumberFilter.getFilterSelected()){
                                // Pattern.quote makes each value literal, so characters such as
                                // "." in a PO match only themselves. Example: choosing A1 and B.2
                                // gives "\QA1\E|\QB.2\E" after trimming, which matches exactly A1
                                // or B.2.
                                po_nos+=(Pattern.quote(poNumberFilter.getFilterValue().toString())+"|");
                            }
                        }

                        for(SAPOrderNoFilter sapOrderNoFilter: invoiceSAPOrderNoArr){
                            if(sapOrderNoFilter.getFilterSelected()){
                                sap_nos+=(Pattern.quote(sapOrderNoFilter.getFilterValue().toString())+"|");
                            }
                        }

                        for(InvoiceStatusFilter invoiceStatusFilter: invoiceStatusFilterArr){
                            if(invoiceStatusFilter.getFilterSelected()){
                                // Stores the status's index, not its text; matchesAnyStatus turns
                                // it back into the pattern. If the array holds a value twice,
                                // indexOf gives its first index.
                                order_status+=(Arrays.asList(Constants.INVOICE_STATUS).indexOf(invoiceStatusFilter.getFilterValue())+"|");
                            }
                        }

                        ArrayList<String> invoiceMaterialIDs= new ArrayList<>();

                        // invoiceMaterialIDs keeps the chosen material codes, and material_nos
                        // starts with the invoice number stored on each chosen entry.
                        for(InvoiceMaterialCodeFilter materialCodeFilter: invoiceMaterialCodeFilterArr){
                            if(materialCodeFilter.getFilterSelected()){
                            invoiceMaterialIDs.add(materialCodeFilter.getFilterValue().toString());
                            material_nos+=(materialCodeFilter.getFilterInvoiceNumber().toString()+"|");}
                        }
                        // also match every other invoice containing a selected material
                        for(int i = 0; i < invoiceArrayList.size(); i ++){
                            // material_nos collects invoice numbers, not material codes, which
                            // lets materialcode_check compare it with the invoice number. Example:
                            // if material M1 is selected and appears on INV1 and INV3,
                            // material_nos becomes "INV1|INV3". The contains() test compares
                            // whole "|"-separated entries, so "INV1" is not found in "INV12|".
                            if ((invoiceMaterialIDs.contains(invoiceArrayList.get(i).getMaterial_no())) && (!("|" + material_nos).contains("|" + invoiceArrayList.get(i).getInvoice_no() + "|"))) {
                                // Each invoice number is appended once with a trailing "|",
                                // keeping the format that the contains test above relies on.
                                material_nos += invoiceArrayList.get(i).getInvoice_no()+"|";
                            }
                        }

                        // Drops the final "|", for example "INV1|INV3|" becomes "INV1|INV3"; an
                        // empty string has no bar and is left as it is.
                        if(invoice_no.contains("|")){
                            invoice_no = invoice_no.substring(0,invoice_no.length()-1);
                        }
                        if(po_nos.contains("|")){
                            po_nos = po_nos.substring(0,po_nos.length()-1);
                        }
                        if(sap_nos.contains("|")){
                            sap_nos = sap_nos.substring(0,sap_nos.length()-1);
                        }
                        if(order_status.contains("|")){
                            order_status = order_status.substring(0,order_status.length()-1);
                        }
                        if(material_nos.contains("|")){
                            material_nos = material_nos.substring(0,material_nos.length()-1);
                        }

                        // Each group is judged by its first line: all five value tests must pass,
                        // and a date range is applied only when both of its bounds are filled and
                        // parse.
                        for(String key1 : invocie_header_list.keySet()){

                            boolean invoiceno_check,orderstatus_check,sapno_check,pono_check,materialcode_check;
                            invoiceno_check=invoice_no.equals("")?true:invocie_header_list.get(key1).get(0).getInvoice_no().matches(invoice_no);
                            orderstatus_check=order_status.equals("")?true:matchesAnyStatus(order_status, invocie_header_list.get(key1).get(0).getPayment_status());
                            sapno_check=sap_nos.equals("")?true:invocie_header_list.get(key1).get(0).getSap_order_no().matches(sap_nos);
                            pono_check=po_nos.equals("")?true:invocie_header_list.get(key1).get(0).getCustomer_po_no().matches(po_nos);
                            materialcode_check=material_nos.equals("")?true:invocie_header_list.get(key1).get(0).getInvoice_no().matches(material_nos);


                            // dd/MM/yyyy is used both for the typed bounds and for the converted
                            // line dates; the placeholder dates above are replaced whenever a
                            // range is in use.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date invoice_start_date = new Date();
                            Date invoice_date = new Date();
                            Date invoice_end_date = new Date();
                            Date order_start_date = new Date();
                            Date due_date = new Date();
                            Date order_end_date = new Date();

                            boolean check_invoice_date;
                            // A range needs both fields; with one empty, invoice dates are not
                            // checked at all. A parse failure also turns the range off instead of
                            // excluding the invoice.
                            if ((fromInvoiceDate.getText().toString().trim().equals("") || tovoiceDate.getText().toString().trim().equals(""))) {
                                check_invoice_date = false;
                            } else {
                                try {
                                    invoice_start_date = dateFormat.parse(fromInvoiceDate.getText().toString().trim());
                                    invoice_end_date = dateFormat.parse(tovoiceDate.getText().toString().trim());
                                    invoice_date = dateFormat.parse(Utility.getConvertedDate(invocie_header_list.get(key1).get(0).getInvoice_date()));
                                    check_invoice_date = true;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    check_invoice_date = false;
                                }
                            }

                            boolean check_order_date;
                            if ((fromDate.getText().toString().trim().equals("") || toDate.getText().toString().trim().equals(""))) {
                                check_order_date = false;
                            } else {
                                try {
                                    order_start_date = dateFormat.parse(fromDate.getText().toString().trim());
                                    order_end_date = dateFormat.parse(toDate.getText().toString().trim());
                                    due_date = dateFormat.parse(Utility.getConvertedDate(invocie_header_list.get(key1).get(0).getDue_date()));
                                    check_order_date = true;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    check_order_date = false;
                                }
                            }

                            if (invoiceno_check && pono_check && orderstatus_check && sapno_check && materialcode_check) {
                                if (check_invoice_date) {
                                    if (check_order_date) {
                                        // Inclusive range: a date strictly between the bounds or
                                        // equal to either one passes, and here both ranges must
                                        // hold. Example: with from and to on the same day, only a
                                        // date equal to that day passes.
                                        if (((invoice_date.before(invoice_end_date) && invoice_date.after(invoice_start_date))
                                                || invoice_date.equals(invoice_start_date) || invoice_date.equals(invoice_end_date))
                                                && ((due_date.before(order_end_date) && due_date.after(order_start_date)) ||
                                                due_date.equals(order_start_date) || due_date.equals(order_end_date))) {
                                            // Looking up by the first line's invoice number yields
                                            // the same group as key1, since groups are keyed by
                                            // that number.
                                            ArrayList<Invoice> invoiceArrayList1 = invocie_header_list.get(invocie_header_list.get(key1).get(0).getInvoice_no());
                                            // When both ranges apply, the group's lines are sorted
                                            // by due date, latest first, in place before the group
                                            // is kept.
                                            Collections.sort(invoiceArrayList1, new Comparator<Invoice>() {
                                                @Override
                                                public int compare(Invoice invoice, Invoice t1) {
                                                    return t1.getDue_date().compareTo(invoice.getDue_date());
                                                }
                                            });

                                            filtered_invocie_header_list.put(invocie_header_list.get(key1).get(0).getInvoice_no(), invoiceArrayList1);
                                        }
                                    } else {
                                        if ((invoice_date.before(invoice_end_date) && invoice_date.after(invoice_start_date)) || invoice_date.equals(invoice_start_date) || invoice_date.equals(invoice_end_date)) {
                                            ArrayList<Invoice> invoiceArrayList1 = invocie_header_list.get(invocie_header_list.get(key1).get(0).getInvoice_no());
                                            filtered_invocie_header_list.put(invocie_header_list.get(key1).get(0).getInvoice_no(), invoiceArrayList1);
                                        }
                                    }
                                } else {
                                    if (check_order_date) {
                                        if ((due_date.before(order_end_date) && due_date.after(order_start_date)) || due_date.equals(order_start_date) || due_date.equals(order_end_date)) {
                                            ArrayList<Invoice> invoiceArrayList1 = invocie_header_list.get(invocie_header_list.get(key1).get(0).getInvoice_no());
                                            filtered_invocie_header_list.put(invocie_header_list.get(key1).get(0).getInvoice_no(), invoiceArrayList1);
                                        }
                                    } else {
                                        // No date range in use: the group is kept on the value
                                        // tests alone.
                                        ArrayList<Invoice> invoiceArrayList1 = invocie_header_list.get(invocie_header_list.get(key1).get(0).getInvoice_no());
                                        filtered_invocie_header_list.put(invocie_header_list.get(key1).get(0).getInvoice_no(), invoiceArrayList1);
                                    }
                                }
                            }
                        }

                        List<String> keyList = new ArrayList<>(filtered_invocie_header_list.keySet());
                        List<Invoice> dueDateArrayList = new ArrayList<Invoice>();
                        // With selectedFilterItem 2, groups are ordered by the due-date text of
                        // their first line, ascending, and each group is cut down to that one
                        // line. Example: groups of 3 and 2 lines become two single-line groups.
                        if(selectedFilterItem == 2){
                            for(int i = 0; i < keyList.size(); i++){
                                dueDateArrayList.add(filtered_invocie_header_list.get(keyList.get(i)).get(0));
                                Log.e("selectedFilterItem_111", dueDateArrayList.get(i).getDue_date());
                            }
                            Collections.sort(dueDateArrayList, new Comparator<Invoice>() {
                                @Override
                                public int compare(Invoice invoice, Invoice t1) {
                                    return invoice.getDue_date().compareTo(t1.getDue_date());
                                }
                            });
                            // Invoice numbers are unique keys, so putting one entry per sorted
                            // line in turn keeps that order in the LinkedHashMap.
                            filtered_invocie_header_list.clear();
                            for(int i = 0; i < dueDateArrayList.size(); i++){
                                ArrayList<Invoice> dueInvoiceArr = new ArrayList<Invoice>();
                                dueInvoiceArr.add(dueDateArrayList.get(i));
                                filtered_invocie_header_list.put(dueDateArrayList.get(i).getInvoice_no(), dueInvoiceArr);
                                Log.e("selectedFilterItem_222", dueDateArrayList.get(i).getDue_date());
                            }
                        }

                        // Names of the categories in use, passed only to the tracking call; a date
                        // category counts here if either of its fields is filled, whereas the
                        // range test above needs both.
                        JSONArray jsonArray=new JSONArray();

                        if(!invoice_no.equals("")){
                            jsonArray.put("Invoice Number");
                        }
                        if(!order_status.equals("")){
                            jsonArray.put("Invoice Status");
                        }
                        if(!sap_nos.equals("")){
                            jsonArray.put("SAP Order Number");
                        }
                        if(!po_nos.equals("")){
                            jsonArray.put("Customer PO Number");
                        }

                        if(!material_nos.equals("")){
                            jsonArray.put("Material Code");
                        }

                        if(!fromInvoiceDate.getText().toString().trim().equals("")||!tovoiceDate.getText().toString().trim().equals("")){
                            jsonArray.put("Invoice Date");
                        }

                        if(!fromDate.getText().toString().trim().equals("")||!toDate.getText().toString().trim().equals("")){
                            jsonArray.put("Due Date");
                        }

                        Utility.addEventTracking("Filter in my invoices", "Submit filter - "+(jsonArray.length()>0?jsonArray.toString():""),getActivity());
                        // A non-empty result is shown with a new adapter on the UI thread, with
                        // the key list rebuilt there from the final map order.
                        if(filtered_invocie_header_list.size() > 0){
                            progressDialog.dismiss();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    List<String> keyList = new ArrayList<>(filtered_invocie_header_list.keySet());
                                    Log.d("filtered_invocie_header",String.valueOf(filtered_invocie_header_list.keySet()));
                                    Log.d("filtered_invocie_keyLi",String.valueOf(keyList));
                                    invoicesAdapter = new InvoicesAdapter(filtered_invocie_header_list, keyList, getActivity());
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(invoicesAdapter);
                                    invoicesAdapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    filtered_invocie_header_list.clear();
                                    Log.d("filtered_invocie_header",String.valueOf(filtered_invocie_header_list.keySet()));
                                    // The empty case binds an adapter over the cleared map with a
                                    // null key list, so nothing is listed, and shows a toast.
                                    invoicesAdapter = new InvoicesAdapter(filtered_invocie_header_list, null, getActivity());
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(invoicesAdapter);
                                    invoicesAdapter.notifyDataSetChanged();
                                    new CustomToast(getActivity()).showOrderConfirmToast("No Invoice Found");
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Close discards edits made during this visit: the live lists are replaced with
                // fresh copies of the temp snapshots, and a new adapter is bound before the dialog
                // is dismissed.
                invoiceNumberFilterArr=new ArrayList<>();
                invoicepoNumbersArr=new ArrayList<>();
                invoiceMaterialCodeFilterArr=new ArrayList<>();
                invoiceSAPOrderNoArr=new ArrayList<>();
                invoiceStatusFilterArr=new ArrayList<>();


                if(tempinvoicepoNumbersArr != null){
                    for(int i=0;i<tempinvoicepoNumbersArr.size();i++){
                        invoicepoNumbersArr.add(new PONumberFilter(tempinvoicepoNumbersArr.get(i).filterValue,tempinvoicepoNumbersArr.get(i).filterSelected));
                    }
                }

                if(tempinvoiceMaterialCodeFilterArr != null){
                    for(int i=0;i<tempinvoiceMaterialCodeFilterArr.size();i++){
                        invoiceMaterialCodeFilterArr.add(new InvoiceMaterialCodeFilter(tempinvoiceMaterialCodeFilterArr.get(i).filterInvoiceNumber,tempinvoiceMaterialCodeFilterArr.get(i).filterValue,tempinvoiceMaterialCodeFilterArr.get(i).filterSelected));
                    }
                }

                if(tempinvoiceNumberFilterArr != null){
                    for(int i=0;i<tempinvoiceNumberFilterArr.size();i++){
                        invoiceNumberFilterArr.add(new InvoiceNumberFilter(tempinvoiceNumberFilterArr.get(i).filterValue,tempinvoiceNumberFilterArr.get(i).filterSelected));
                    }
                }

                if(tempinvoiceSAPOrderNoArr != null){
                    for(int i=0;i<tempinvoiceSAPOrderNoArr.size();i++){
                        invoiceSAPOrderNoArr.add(new SAPOrderNoFilter(tempinvoiceSAPOrderNoArr.get(i).filterValue,tempinvoiceSAPOrderNoArr.get(i).filterSelected));
                    }
                }

                if(tempinvoiceStatusFilterArr != null){
                    for(int i=0;i<tempinvoiceStatusFilterArr.size();i++){
                        invoiceStatusFilterArr.add(new InvoiceStatusFilter(tempinvoiceStatusFilterArr.get(i).filterValue,tempinvoiceStatusFilterArr.get(i).filterSelected));
                    }
                }

                filterAdapter1 = new InvoiceFilterAdapter(getActivity(),invoiceNumberFilterArr,invoicepoNumbersArr,invoiceSAPOrderNoArr,invoiceStatusFilterArr,invoiceMaterialCodeFilterArr);
                filterChildListView.setAdapter(filterAdapter1);

                FilterDialog.dismiss();
            }
        });
        // Runs after the watcher is added, so it also passes an empty string to the new adapter's
        // filter.
        searchFilterView.setText("");
    }

    //Background
    private class invoiceDownloadInBackground extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Pulls rows for the stored customer whose created_date is at or after a bound computed
         * from today's calendar fields, and, when a last update time is known, only rows updated
         * after it. At most 1000 rows come per pull, through query.top.
         */
        @Override
        protected Void doInBackground(final Void... params) {
            try {
                Query query=null;
                Calendar newcal = Calendar.getInstance();

                // Read on the worker thread through getContext and getActivity, which return null
                // once the fragment is detached.
                int customerId = new UserSharedPreference(getContext()).getCustomerId();
                String databaseName = new UserSharedPreference(getContext()).getDatabaseName();
                String lastupdatetime = Utility.getLastUpdateTime(getActivity(),"coats_reseller_invoices");
                // No stored time means a first pull, so only the customer and the created-date
                // bound limit the query.
                if(lastupdatetime == null){
                    query= QueryOperations.field("customer_id").
                            eq(QueryOperations.val(customerId))
                            .and()
                            .field("created_date")
                            .ge(QueryOperations.val(Utility.getUTCDateWithoutTimeSix(newcal.get(Calendar.YEAR),newcal.get(Calendar.MONTH), newcal.get(Calendar.DAY_OF_MONTH),0,0,0)));

                }else {
                    // With a stored time, the updatedat test limits the pull to rows changed after
                    // it.
                    query= QueryOperations.field("customer_id").
                            eq(QueryOperations.val(customerId))
                            .and()
                            .field("updatedat").
                                    gt(QueryOperations.val(lastupdatetime))
                            .and()
                            .field("created_date")
                            .ge(QueryOperations.val(Utility.getUTCDateWithoutTimeSix(newcal.get(Calendar.YEAR),newcal.get(Calendar.MONTH), newcal.get(Calendar.DAY_OF_MONTH),0,0,0)));
                }
                // setting limit
                mccinvoices.pull(query.top(1000)).get();
                // Runs only after the pull future completes without an exception, since a failure
                // jumps to the catch blocks.
                Utility.increamentalDateUpdate(mClient, "coats_reseller_invoices", databaseName);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            } catch (ExecutionException e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void doorsDatabaseData) {
            super.onPostExecute(doorsDatabaseData);
            // shows the pulled rows, unless the screen was left meanwhile
            if (isAdded()) {
                // Re-reads the local table so the rows just pulled appear; this also regroups the
                // list and rebuilds the filter dialog.
                updateInvoices();
            }
        }
    }

}
