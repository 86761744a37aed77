/*
 * Shows the order summary for OrderFormFragmentNew's shared item list and lets the user confirm
 * the order or save it as a draft. Both buttons trim the PO number, or generate one, and then call
 * checkPONumber. checkPONumber looks up the PO in the background and, on the UI thread, either
 * asks about a duplicate or checks the items. Items that pass go to the simulation API when
 * quantities were edited and the device is online; otherwise insertOrderFormReseller writes the
 * header, the lines and a device row to the sync tables, pushes when online, and hands off to
 * redirectToHistory. Much of the state is static and shared with other screens, among it
 * orderHeader, ordersPreviewAdapter, bundle and mActivity.
 */
package com.prirarix.reseller.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBulkOrders;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.rest.ApiClient;
import com.prirarix.reseller.adapters.OrdersPreviewItemAdapter;
import com.prirarix.reseller.helpers.OrderSimulationAPIReseller;
import com.prirarix.reseller.views.CustomActionBar;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;


public class OrderConfirmationFragment extends Fragment {
    private RecyclerView rvPreview;
    private EditText poNoEdit;
    private TextView creationDate, tvSAPMessage;
    private View mProgressView;
    private LinearLayout ll_sap_message;
    private Button confirmOrder, saveBtn;
    /**
     * The header being saved, taken as element 0 of the BULK_ORDER_HEADER argument. The save path
     * changes it in place (PO, status, ids, dates), and the timeout and the redirect read it
     * later.
     */
    public static CoatsResellerBulkOrders orderHeader;
    /**
     * Static so that code running off this instance can read it. checkPONumber reads its
     * isPONOEdit, isItemEmpty and isEditedQTY flags and its generatePONO result.
     */
    public static OrdersPreviewItemAdapter ordersPreviewAdapter;
    private ArrayList<OrderItem> orderItemArrayList = new ArrayList<>();
    /**
     * Set in onAttach. onCreateView reads it for the database name, and the save task uses it for
     * the progress dialog and the toasts.
     */
    public static Activity mActivity;
    private ArrayList<CoatsResellerBulkOrders> arrList;
    public static String principalBuyer, cDate, shipParty, poNO;
    public static Bundle bundle;
    /**
     * Set to "confirmation" when the fragment is destroyed and never reset in this class.
     */
    public static String tagConfirmation = "";
    private APIInterface apiInterface;
    private static boolean isDraftsUpdate;
    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Bound to the looper of the thread that creates the fragment. It runs the 45-second timeout
     * of the save task.
     */
    private Handler handler = new Handler();
    /**
     * Per-instance guard so the screen analytics fire once, even when the view is created again
     * for the same fragment.
     */
    private boolean mAlreadyLoaded;
    private boolean isFromOrderHistory;
    MobileServiceClient mClient;
    private SQLiteLocalStore localStore;


    OrderItem order;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;
    private FragmentManager fragmentManager;
    public static LinearLayout option_LL;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private OrderSimulationAPIReseller simulationAPI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // Takes the items, the arguments bundle and the button name when edited quantities need to
        // be simulated online.
        simulationAPI = new OrderSimulationAPIReseller(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        View view = inflater.inflate(R.layout.fragment_order_confirmation, container, false);

        rvPreview = view.findViewById(R.id.recyclerView_order_preview);

        // Touching the list hides the keyboard. Returning false lets the list still handle the
        // touch and scroll.
        rvPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utility.hideSoftKeyboard(getActivity());
                return false;
            }
        });
        mProgressView = view.findViewById(R.id.simulation_progress);
        ll_sap_message = view.findViewById(R.id.ll_sap_message);
        tvSAPMessage = view.findViewById(R.id.tvSAPMessage);

        // Kept static because the simulation call receives this same bundle.
        bundle = getArguments();

        shipParty = getArguments().getString("SHIP_PARTY");
        poNO = getArguments().getString("PO_NO");
        principalBuyer = getArguments().getString("PRINCIPAL_BUYER");
        cDate = getArguments().getString("CREATION_DATE");
        isFromOrderHistory = getArguments().getBoolean("isOrderFromHistory", false);
        // Precondition: BULK_ORDER_HEADER must be a non-empty ArrayList. Only index 0 is used, and
        // a null or empty list throws here.
        arrList = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
        orderHeader = arrList.get(0);

        Log.i("size: ", "" + OrderFormFragmentNew.orderItems.size());

        // The adapter gets OrderFormFragmentNew's static item list, the same list that the confirm
        // and save paths check and write.
        ordersPreviewAdapter = new OrdersPreviewItemAdapter(OrderFormFragmentNew.orderItems, getActivity());

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvPreview.setLayoutManager(llm);
        rvPreview.setItemAnimator(new DefaultItemAnimator());
        rvPreview.setAdapter(ordersPreviewAdapter);
        rvPreview.setNestedScrollingEnabled(false);

        saveBtn = view.findViewById(R.id.butt_preview_save);
        confirmOrder = view.findViewById(R.id.butt_confirm_order);
        poNoEdit = view.findViewById(R.id.edit_po_no_preview);
        creationDate = view.findViewById(R.id.creation_date_preview_val);
        option_LL = (LinearLayout) view.findViewById(R.id.option_LL);

        mClient = AzureServiceClient.getClient(getActivity());

        // Opens the local store by the database name in the user's preferences, at version 3,
        // through the client's context. onDestroyView closes it.
        String dbname = new UserSharedPreference(mActivity).getDatabaseName();
        localStore = new SQLiteLocalStore(mClient.getContext(), dbname, null, 3);
        sqLiteDatabase = localStore.getReadableDatabase();

        // These tables are read and written through the local store, so the lookups and writes
        // below work offline until a push.
        mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
        mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);


        // The SAP message bar starts hidden for both values of the flag. Only the close button
        // below touches it after this.
        boolean isErrorSap = getArguments().getBoolean("is_error");

        if (isErrorSap) {
            ll_sap_message.setVisibility(View.GONE);
        } else {
            ll_sap_message.setVisibility(View.GONE);
        }

        view.findViewById(R.id.closeNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_sap_message.setVisibility(View.GONE);

            }
        });
        setClickListener();

        // The analytics run only on a fresh creation, not after a state restore. mAlreadyLoaded
        // also stops them when the same instance builds its view again.
        if (savedInstanceState == null) {
            if (!mAlreadyLoaded) {
                mAlreadyLoaded = true;
                // Analytics
                Utility.addScreenTracking(Utility.getScreenLabel(OrderFormFragmentNew.fromScreen, 3, getActivity(), isFromOrderHistory), getActivity(), false);
                Utility.addEventTracking("Order summary", Utility.getFromLabel(OrderFormFragmentNew.fromScreen, getActivity()), getActivity());
            }

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the local store opened in onCreateView, so each view closes the store it
        // opened.
        localStore.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tagConfirmation = "confirmation";
    }

    /**
     * Asks for confirmation, then trims the PO the same way the save button does and starts
     * checkPONumber with "confirm".
     */
    private void ConfirmDialogCall() {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setTitle(Html.fromHtml("<font color='#005da9' >CONFIRM ORDER</font>"))
                        .setMessage("Do you want to confirm this order?")

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                String pono = orderHeader.getPo_number();

                                if (TextUtils.equals(poNO, pono)) {
                                    pono = orderHeader.getPo_number();
                                } else {
                                    if (Constants.isAutoGenerated) {
                                        mPrefs = getActivity().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
                                        prefsEditor = mPrefs.edit();
                                        int x = mPrefs.getInt("order_counter", 0);
                                        x = x - 1;
                                        Log.i("counter", " minus: " + x);

                                        prefsEditor.putInt("order_counter", x);
                                        prefsEditor.commit();

                                        Constants.isAutoGenerated = false;
                                    }
                                }
                                // Strips leading and trailing whitespace, so "  PO12 " becomes
                                // "PO12". A PO that is all blanks ends up empty and is replaced by
                                // generatePONO.
                                String pono1 = pono.replaceAll("^\\s+|\\s+$", "");
                                if (pono1.isEmpty()) {
                                    pono1 = ordersPreviewAdapter.generatePONO();
                                }
                                orderHeader.setPo_number(pono1);
                                // The header now holds the trimmed PO, and that value is what gets
                                // checked.
                                checkPONumber(orderHeader.getPo_number(), "confirm");
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
        builder.show();


    }

    /**
     * Wires both buttons. Both lead to checkPONumber, and confirm also checks the minimum order
     * amount first.
     */
    private void setClickListener() {
        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The minimum-amount check runs only when online. Offline, the confirmation dialog
                // opens straight away.
                if (Utility.isInternetconnected(getActivity())) {
                    try {
                        // With no header, a tap does nothing.
                        if (orderHeader != null) {
                            Log.e(" getSales_org_id ", " getSales_org_id " + orderHeader.getSales_org_id());
                            // Reads the whole price-limit table only to log its size. These reads
                            // block the UI thread until the futures finish.
                            Log.e(" Size of price limit ", " MINIMUM AMT " + mCoatsPriceLimitSync.read(null).get().size());

                            Query queryPriceLimit = QueryOperations.field("sales_org_id")
                                    .eq(QueryOperations.val(orderHeader.getSales_org_id()));

                            List<PriceLimit> priceLimitArrayList = mCoatsPriceLimitSync.read(queryPriceLimit).get();

                            boolean isErrorSap = getArguments().getBoolean("is_error");

                            // No limit row for the header's sales org, or the is_error argument,
                            // skips the minimum check.
                            if (isErrorSap || priceLimitArrayList.isEmpty()) {
                                ConfirmDialogCall();
                            } else {
                                Log.e(" MINIMUM AMT ", " MINIMUM AMT " + priceLimitArrayList.get(0).getMin_limit());
                                Log.e(" MINIMUM AMT ", " MINIMUM AMT " + priceLimitArrayList.get(0).getId());
                                Log.e(" MINIMUM AMT ", " MINIMUM AMT " + priceLimitArrayList.get(0).getSales_org_id());
                                Log.e(" MINIMUM AMT ", " MINIMUM AMT " + priceLimitArrayList.get(0).getSales_org_name());
                                Log.e("orderHeader", " orderHeader.getNet_value() " + orderHeader.getNet_value());

                                // Both values are parsed as doubles and only the first limit row
                                // counts. With a limit of "500", a net value of "499.5" shows the
                                // alert and "500" opens the dialog. A parse failure or a null net
                                // value lands in the catch below, which only logs it.
                                final double checkNetValue = Double.parseDouble(priceLimitArrayList.get(0).getMin_limit());
                                if (Double.parseDouble(orderHeader.getNet_value()) >= checkNetValue) {
                                    ConfirmDialogCall();
                                } else {
                                    Utility.minimumAmtAlertCall(priceLimitArrayList.get(0).getMin_limit(), getActivity(), orderHeader.getNet_value());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ConfirmDialogCall();
                }

            }
        });


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This blocks repeated taps while the PO check runs. The button is made clickable
                // again from the duplicate-PO dialog, when the items fail the checks, or when the
                // PO check or the save below fails. The other paths leave the screen, except a
                // failed save through simulationAPI, which keeps it disabled.
                saveBtn.setClickable(false);

                String pono = orderHeader.getPo_number();

                if (TextUtils.equals(poNO, pono)) {
                    pono = orderHeader.getPo_number();
                } else {
                    if (Constants.isAutoGenerated) {
                        mPrefs = getActivity().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
                        prefsEditor = mPrefs.edit();
                        int x = mPrefs.getInt("order_counter", 0);
                        x = x - 1;
                        Log.i("counter", " minus: " + x);

                        prefsEditor.putInt("order_counter", x);
                        prefsEditor.commit();

                        Constants.isAutoGenerated = false;
                    }
                }
                String pono1 = pono.replaceAll("^\\s+|\\s+$", "");
                if (pono1.isEmpty()) {
                    pono1 = ordersPreviewAdapter.generatePONO();
                }
                orderHeader.setPo_number(pono1);
                // The analytics label adds the screen the order came from.
                Utility.addEventTracking("Save As Draft", Utility.getFromLabel(OrderFormFragmentNew.fromScreen, getActivity()) + " - On order summary", getActivity());
                checkPONumber(orderHeader.getPo_number(), "save");

            }
        });
    }

    /**
     * Runs the PO lookup on a background task, then handles the result on the UI thread. button is
     * "confirm" or "save" and picks the branch and the action passed on.
     */
    private void checkPONumber(final String po_no, final String button) {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // When the adapter reports an edited PO, the lookup result stands. Otherwise,
                    // when isPONODisplay is set, the PO is treated as not taken, so no duplicate
                    // dialog appears.
                    boolean results = AzureUtilities.checkExistingPO(mCoatsBulkOrder, po_no);
                    if (OrderConfirmationFragment.ordersPreviewAdapter.isPONOEdit == true) {
                        results = AzureUtilities.checkExistingPO(mCoatsBulkOrder, po_no);
                    } else if (Constants.isPONODisplay == true) {
                        results = false;
                    }
                    final boolean finalResults = results;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A generated PO gets no dialog: it goes ahead as an unused one does.
                            if (finalResults && !Constants.isAutoGenerated) {
                                if (!Constants.isAutoGenerated) {
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
                                            .setTitle(Html.fromHtml("<font color='#005da9' >Same PO Number Exists</font>"))
                                            .setMessage("PO Number which Entered was Already Exist.")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {


                                                    // Yes on the duplicate dialog goes on with the same
                                                    // PO and the same item checks as the no-duplicate
                                                    // path.
                                                    if (button.equals("confirm")) {
                                                        confirmOrder.setClickable(true);
                                                        // Checks in order: the adapter's empty-item flag,
                                                        // then an empty list, then each quantity. The first
                                                        // zero quantity stops the flow with a toast.
                                                        if (!ordersPreviewAdapter.isItemEmpty) {
                                                            if (OrderFormFragmentNew.orderItems.size() > 0) {
                                                                for (int i = 0; i < OrderFormFragmentNew.orderItems.size(); i++) {

                                                                    if (String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == "" || OrderFormFragmentNew.orderItems.get(i).getQuantity() == 0 || String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == null) {
                                                                        Toast.makeText(getActivity(), "Found empty quantity..!", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }

                                                                }
                                                                // Edited quantities go to the simulation API when
                                                                // online. Offline, or with unedited quantities, the
                                                                // order is written straight to the local tables.
                                                                if (OrderConfirmationFragment.ordersPreviewAdapter.isEditedQTY) {

                                                                    OrderFormFragmentNew.isOrderForm = false;
                                                                    if (Utility.isInternetconnected(getActivity())) {
                                                                        simulationAPI.callSimulationAPI(OrderFormFragmentNew.orderItems, bundle, "confirm");
                                                                    } else {
                                                                        insertOrderFormReseller(OrderFormFragmentNew.orderItems, "confirm");
                                                                    }
                                                                } else {
                                                                    insertOrderFormReseller(OrderFormFragmentNew.orderItems, "confirm");

                                                                }
                                                            } else {
                                                                Toast.makeText(getActivity(), "Your order contains empty materials..!", Toast.LENGTH_SHORT).show();
                                                            }

                                                        } else {
                                                            Toast.makeText(getActivity(), "Your order contains empty quantity..!", Toast.LENGTH_SHORT).show();
                                                        }

                                                    } else if (button.equals("save")) {

                                                        saveBtn.setClickable(true);
                                                        if (!ordersPreviewAdapter.isItemEmpty) {
                                                            if (OrderFormFragmentNew.orderItems.size() > 0) {

                                                                for (int i = 0; i < OrderFormFragmentNew.orderItems.size(); i++) {

                                                                    if (String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == "" || OrderFormFragmentNew.orderItems.get(i).getQuantity() == 0 || String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == null) {
                                                                        Toast.makeText(getActivity(), "Found empty quantity..!", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }

                                                                }

                                                                if (OrderConfirmationFragment.ordersPreviewAdapter.isEditedQTY) {
                                                                    OrderFormFragmentNew.isOrderForm = false;
                                                                    if (Utility.isInternetconnected(getActivity())) {
                                                                        simulationAPI.callSimulationAPI(OrderFormFragmentNew.orderItems, bundle, Constants.SAVE);
                                                                    } else {
                                                                        insertOrderFormReseller(OrderFormFragmentNew.orderItems, Constants.SAVE);
                                                                    }
                                                                } else {
                                                                    insertOrderFormReseller(OrderFormFragmentNew.orderItems, Constants.SAVE);

                                                                }
                                                            } else {
                                                                Toast.makeText(getActivity(), "Your order contains empty materials..!", Toast.LENGTH_SHORT).show();
                                                            }

                                                        } else {
                                                            Toast.makeText(getActivity(), "Your order contains empty quantity..!", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }


                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                // No re-enables only the button that started this
                                                // check, and the user stays on the screen.
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    if (button.equals("confirm")) {
                                                        confirmOrder.setClickable(true);
                                                    }
                                                    if (button.equals("save")) {
                                                        saveBtn.setClickable(true);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.show();
                                }
                            } else {
                                // No duplicate was found, or the PO was generated, so the same
                                // checks run without asking.
                                if (button.equals("confirm")) {
                                    if (!ordersPreviewAdapter.isItemEmpty) {
                                        if (OrderFormFragmentNew.orderItems.size() > 0) {
                                            for (int i = 0; i < OrderFormFragmentNew.orderItems.size(); i++) {

                                                if (String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == "" || OrderFormFragmentNew.orderItems.get(i).getQuantity() == 0 || String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == null) {
                                                    Toast.makeText(getActivity(), "Found empty quantity..!", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                            }
                                            if (OrderConfirmationFragment.ordersPreviewAdapter.isEditedQTY) {
                                                OrderFormFragmentNew.isOrderForm = false;
                                                if (Utility.isInternetconnected(getActivity())) {
                                                    // button is "confirm" in this branch, so the
                                                    // simulation and the save both act as a
                                                    // confirmation.
                                                    simulationAPI.callSimulationAPI(OrderFormFragmentNew.orderItems, bundle, button);
                                                } else {
                                                    insertOrderFormReseller(OrderFormFragmentNew.orderItems, button);
                                                }
                                            } else {
                                                insertOrderFormReseller(OrderFormFragmentNew.orderItems, button);

                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Your order contains empty materials..!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Your order contains empty quantity..!", Toast.LENGTH_SHORT).show();
                                    }


                                } else if (button.equals("save")) {
                                    if (!ordersPreviewAdapter.isItemEmpty) {
                                        if (OrderFormFragmentNew.orderItems.size() > 0) {
                                            for (int i = 0; i < OrderFormFragmentNew.orderItems.size(); i++) {

                                                if (String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == "" || OrderFormFragmentNew.orderItems.get(i).getQuantity() == 0 || String.valueOf(OrderFormFragmentNew.orderItems.get(i).getQuantity()) == null) {
                                                    // Each rejection on the save path makes the button
                                                    // clickable again, so the user can fix the items and
                                                    // retry.
                                                    saveBtn.setClickable(true);
                                                    Toast.makeText(getActivity(), "Found empty quantity..!", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                            }
                                            if (OrderConfirmationFragment.ordersPreviewAdapter.isEditedQTY) {
                                                OrderFormFragmentNew.isOrderForm = false;
                                                if (Utility.isInternetconnected(getActivity())) {
                                                    simulationAPI.callSimulationAPI(OrderFormFragmentNew.orderItems, bundle, Constants.SAVE);
                                                } else {
                                                    insertOrderFormReseller(OrderFormFragmentNew.orderItems, Constants.SAVE);
                                                }
                                            } else {
                                                insertOrderFormReseller(OrderFormFragmentNew.orderItems, Constants.SAVE);

                                            }
                                        } else {
                                            saveBtn.setClickable(true);
                                            Toast.makeText(getActivity(), "Your order contains empty materials..!", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        saveBtn.setClickable(true);
                                        Toast.makeText(getActivity(), "Your order contains empty quantity..!", Toast.LENGTH_SHORT).show();
                                    }


                                }
                            }
                        }
                    });

                } catch (Exception ex) {
                    // A lookup failure keeps the user here. The save button is made clickable
                    // again and a toast explains why.
                    Log.d("bis", "Exception=" + ex.getLocalizedMessage());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveBtn.setClickable(true);
                            Toast.makeText(mActivity, "Could not check the PO number..!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Fills in the header on the calling thread, then writes the header, the lines and the device
     * row on a background task. A 45-second timeout can end the wait early.
     */
    private void insertOrderFormReseller(final ArrayList<OrderItem> orderItems, final String clickFrom) {
        OrderFormFragmentNew.isOrderForm = false;
        final int userId = new UserSharedPreference(getActivity()).getUserId();


        // Orders that come from the drafts screen are marked as a draft update.
        if (OrderFormFragmentNew.fromScreen.equals("drafts")) {
            Log.i("existing draft", "" + orderHeader.getId());
            isDraftsUpdate = true;
        } else {
            isDraftsUpdate = false;
        }
        Log.i("", "" + orderHeader.getCustomer_id());

        // Status 1 is used only when clickFrom equals "save". Any other value, including
        // "confirm", gets 2.
        if (clickFrom.equals("save")) {
            orderHeader.setStatus_id(1); //save
        } else {
            orderHeader.setStatus_id(2); //confirm
        }

        // Source 9, and the current user from preferences is both the creator and the requester.
        orderHeader.setSource_id(9);
        orderHeader.setCreated_user_id(userId);
        orderHeader.setRequester_id(userId);

        // Null text fields get defaults before saving: currency, surcharge and discount become
        // empty, while net value and order number become "0".
        orderHeader.setSo_number("0");

        if (orderHeader.getCurrency() == null) {
            orderHeader.setCurrency("");
        }
        if (orderHeader.getSurcharge_value() == null) {
            orderHeader.setSurcharge_value("");
        }
        if (orderHeader.getDiscount_value() == null) {
            orderHeader.setDiscount_value("");
        }
        if (orderHeader.getNet_value() == null) {
            orderHeader.setNet_value("0");
        }
        if (orderHeader.getOrder_no() == null) {
            orderHeader.setOrder_no("0");
        }
        if (orderHeader.getOrder_line() == 0) {
            orderHeader.setOrder_line(0);
        }

        // The bulk order id is always 0 here, and the creation date is stamped again on every
        // save.
        orderHeader.setBulk_order_id(0);

        orderHeader.setCreated(Utility.getTodayDateForOrderFormat());


        runAsyncTask(new AsyncTask<Void, String, String>() {

            public AlertDialog progressDialog;

            // Fires if the save has not finished after 45 s. It dismisses the dialog on the UI
            // thread, cancels the task, starts a separate push, and redirects with isCancelled
            // set, which gives the "cancelled" mode when online.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialog.dismiss();
                        }
                    });
                    // Once an AsyncTask is cancelled, onPostExecute is not called, so the redirect
                    // below is the only one for this save.
                    cancel(true);
                    AzureUtilities.isSplashScreen = false;
                    // The push runs in its own task, so it does not wait on the cancelled one.
                    runAsyncTask(new AsyncTask<Void, String, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            try {
                                AzureUtilities.triggerData(mClient, getActivity());
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                    redirectToHistory(clickFrom, null, true);
                }
            };

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // ProgressDialog extends AlertDialog, which is why the field has that type. It
                // cannot be cancelled, so back does not hide it while the rows are written.
                progressDialog = new ProgressDialog(mActivity, 0);

                progressDialog.setMessage("Your order is getting transferred to Acme system. Please do not close the application.");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The timeout is scheduled when the task starts and removed in onPostExecute.
                handler.postDelayed(runnable, 45000);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Removing the timeout first stops it from redirecting a second time after a
                // normal finish.
                handler.removeCallbacks(runnable);
                // Only "Error" keeps the user here. Null (done) and "Exception" (the push failed)
                // both clear the form and redirect. A non-null result gives the "offline" mode
                // there.
                if ("Error".equals(result)) {
                    saveBtn.setClickable(true);
                    Toast.makeText(mActivity, "Your order could not be saved..!", Toast.LENGTH_SHORT).show();
                    return;
                }
                OrderFormFragmentNew.clearForm();
                OrderFormFragmentNew.articleListNew.clear();
                redirectToHistory(clickFrom, result, false);
            }

            @Override
            protected String doInBackground(Void... voids) {

                try {
                    // The header's sales org is taken from its customer row, using the first match
                    // parsed as an int. A missing customer throws and ends in "Error".
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(orderHeader.getCustomer_id()));
                    List<coats_customers> all_coats_customers = mCoatsCustomersSync.read(query).get();
                    orderHeader.setSales_org_id(Integer.parseInt(all_coats_customers.get(0).getSales_org_id()));

                    // The number of items becomes the header's line count. The offline history
                    // message shows this count.
                    orderHeader.setOrder_line(orderItems.size());

                    CoatsResellerBulkOrders entry = null;
                    try {
                        // A header without an id is inserted, and one with an id is updated, so
                        // saving again updates the same row.
                        if (orderHeader.getId() == null) {

                            entry = AzureUtilities.insertResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                            // The store gives the new id only to the returned copy. The header
                            // keeps it, so the device detail and a retry use this row.
                            orderHeader.setId(entry.getId());
                        } else {

                            AzureUtilities.updateResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        // A failed write is rethrown, so the outer catch returns "Error". An
                        // interrupt is only logged, and the loop goes on.
                        throw e;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Line numbers step by ten: three items get 10, 20 and 30.
                    int orderLine = 10;
                    for (int i = 0; i < orderItems.size(); i++) {
                        OrderItem line = orderItems.get(i);

                        String lineId = line.getOrderLineId();
                        boolean isInsert = false;

                        String orderHeaderId = null;
                        int status_id;
                        // When the header was just inserted, the id and status come from the
                        // returned copy. Otherwise they come from orderHeader. After the insert
                        // both hold the same id.
                        if (entry == null) {

                            status_id = orderHeader.getStatus_id();
                            orderHeaderId = orderHeader.getId();
                        } else {

                            status_id = entry.getStatus_id();
                            orderHeaderId = entry.getId();
                        }


                        // A line with no id is looked up by header id and material number. Finding
                        // none marks it for insert. Finding one reuses its id, and the row is
                        // updated.
                        if (lineId == null) {

                            lineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderHeaderId, line.getMaterial_num());

                            if (lineId == null)
                                isInsert = true;
                        }

                        // netPrice ends up equal to the quantity in both branches, so 12 gives 12
                        // and 0 gives 0.
                        int netPrice = 0;

                        if (line.getQuantity() == 0) {
                            netPrice = 0;

                        } else {
                            netPrice = line.getQuantity();
                        }

                        // The material lookup uses the sales org stored in preferences, not the
                        // one just set on the header.
                        String sales_org_id = new UserSharedPreference(getContext()).getSalesOrgId();
                        Query query1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(sales_org_id))
                                .and().field("article").eq(QueryOperations.val(line.getArticle_no()));

                        List<SalesOrgMaterials> salesOrgMaterial = mSalesOrgMaterials.read(query1).get();
                        // Only the first matching material row is used. An empty result throws,
                        // and the outer catch logs it. doInBackground then returns an error
                        // result.
                        int materials_id = Integer.parseInt(salesOrgMaterial.get(0).getId());
                        int ticket_id = Integer.parseInt(salesOrgMaterial.get(0).getTicket_id());

                        CoatsResellerBulkOrderLines bulkOrderLine = new CoatsResellerBulkOrderLines(lineId, "", orderHeaderId, orderLine, materials_id, line.getBrandId(), ticket_id,
                                line.getLengthId(), line.getFinishId(), line.getShadeId(), Utility.getTodayDateForOrderFormat(), line.getMaterial_num(),
                                line.getQuantity(), netPrice, "" + line.getNet_value(), 0, 0, 0, status_id);


                        try {
                            if (isInsert) {
                                AzureUtilities.insertResellerDataOrderLines(mCoatsBulkOrderLines, bulkOrderLine);
                            } else {


                                AzureUtilities.updateResellerDataOrderLines(mCoatsBulkOrderLines, bulkOrderLine);
                            }

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            throw e;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        // The step is added after each line once its write has returned.
                        orderLine += 10;
                    }
                    // The device row is keyed by the customer id from preferences and the header
                    // id. A new order inserts one with the device make, model, brand and OS
                    // release. An existing row gets a new updated date, plus a confirmed date when
                    // the status is 2.
                    int customerId = new UserSharedPreference(getContext()).getCustomerId();
                    int userID = new UserSharedPreference(getContext()).getUserId();
                    Query queryDeviceDetail = QueryOperations.field("customer_id").eq
                            (QueryOperations.val(String.valueOf(customerId)))
                            .and().field("order_id").eq(QueryOperations.val(orderHeader.getId()));
                    List<DeviceDetail> mDeviceDetail = deviceDetailMobileServiceSyncTable.read(queryDeviceDetail).get();
                    if (mDeviceDetail != null) {
                        Log.e("DEVICE DETAIL QUERY", "* SIZE*" + mDeviceDetail.size());
                        if (mDeviceDetail.isEmpty()) {
                            DeviceDetail deviceDetail = new DeviceDetail(String.valueOf(customerId), orderHeader.getId(), Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.VERSION.RELEASE,
                                    "4.0", String.valueOf(44), orderHeader.getPo_number(), String.valueOf(userID),
                                    Utility.getTodayDateForOrderFormat(), Utility.getTodayDateForOrderFormat());

                            deviceDetailMobileServiceSyncTable.insert(deviceDetail).get();
                            Log.e("*DEVICE DETAIL INSREET*", "*INSRET*");
                        } else {

                            DeviceDetail deviceDetailUp = mDeviceDetail.get(0);
                            deviceDetailUp.setUpdated_date(Utility.getTodayDateForOrderFormat());
                            if (orderHeader.getStatus_id() == 2)
                                deviceDetailUp.setConfirmed_date(Utility.getTodayDateForOrderFormat());
                            deviceDetailMobileServiceSyncTable.update(deviceDetailUp).get();
                            Log.e("*DEVICE DETAIL UPDATE*", "*UPDATE*");

                        }
                    }

                    //INTERNET CHECK AND TRIGGER
                    if (Utility.isInternetconnected(getActivity())) {
                        AzureUtilities.isSplashScreen = false;
                        try {
                            AzureUtilities.triggerData(mClient, getActivity());
                        } catch (ExecutionException e) {
                            progressDialog.dismiss();

                            return "Exception";
                        } catch (InterruptedException e) {
                            progressDialog.dismiss();

                            return "Exception";
                        }
                    }
                    progressDialog.dismiss();
                } catch (Exception ex) {

                    // Any other failure, such as an empty lookup or a rethrown write, returns
                    // "Error", which keeps the screen open.
                    Log.d("bis", "Exception=" + ex.getLocalizedMessage());
                    progressDialog.dismiss();
                    return "Error";
                }
                // Null means every write finished.
                return null;
            }
        });
    }

    /*
        * Function name: redirectToHistory
        * Action: to move the current page to history page
        * */

    public void redirectToHistory(String clickFrom, String result, boolean isCancelled) {

        // Both branches pop the named entries with flag 1, which is POP_BACK_STACK_INCLUSIVE, so
        // each named entry and everything above it goes. If entries are still counted after that,
        // one more is popped at once.
        if (clickFrom.equals("confirm")) {

            fragmentManager.popBackStack("order_form_confirm", 1);
            fragmentManager.popBackStack("order_form", 1);
            fragmentManager.popBackStack("home", 1);
            fragmentManager.popBackStack("drafts_order", 1);

            if (fragmentManager.getBackStackEntryCount() > 0) {
                Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
            }

            OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();


            Bundle bundle = new Bundle();
            bundle.putBoolean("is_order_confirmed", true);
            // The mode is "online" or, after the timeout, "cancelled" only when connected and
            // result is null. Otherwise it is "offline", and the line count goes along with it.
            if (Utility.isInternetconnected(getActivity()) && (result == null))
                bundle.putString("mode", isCancelled ? "cancelled" : "online");
            else {
                bundle.putString("mode", "offline");//IF NO INTERNET OR EXCEPTION HAPPEN, GOT THAT PAGE MANUALLY
                // The history screen shows this count in its offline message.
                bundle.putString("Order Lines", "" + orderHeader.getOrder_line());
            }

            orderHistoryFragment.setArguments(bundle);

            // The history screen replaces whatever is in the activity frame.
            fragmentManager.beginTransaction().replace(R.id.activity_frame, orderHistoryFragment).commit();

            // Analytics
            Utility.addScreenTracking(Utility.getScreenLabel(OrderFormFragmentNew.fromScreen, 5, getActivity(), isFromOrderHistory), getActivity(), false);
            Utility.addEventTracking("Confirmed orders", Utility.getFromLabel(OrderFormFragmentNew.fromScreen, getActivity()), getActivity());
        } else {

            ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.draft_orders);

            fragmentManager.popBackStack("order_form_confirm", 1);
            fragmentManager.popBackStack("order_form", 1);
            fragmentManager.popBackStack("home", 1);
            fragmentManager.popBackStack("drafts_order", 1);
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
            }

            DraftsFragment draftsFragment = new DraftsFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("is_order_saved", true);
            draftsFragment.setArguments(bundle);

            fragmentManager.beginTransaction().replace(R.id.activity_frame, draftsFragment).commit();
        }

    }

    /**
     * From API 11 the task goes to the thread pool, so the timeout's push can run while the save
     * task is still blocked. Earlier versions use plain execute.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> asyncTask) {
        if (Build.VERSION.SDK_INT >= 11) // Honeycomb
            return asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            return asyncTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is set again on every resume, for example when coming back from
        // another screen.
        CustomActionBar.initActionBar(getResources().getString(R.string.order_confirm), Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is stored in a static field before onCreateView, which reads it.
        mActivity = activity;
    }

    /**
     * Only empties arrList, the header list taken from the arguments. orderHeader keeps the
     * element already read from it.
     */
    public void updateSimulatedValues(CoatsBulkOrders getData, String message) {
        arrList.clear();
    }


}
