package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsOffersCustomer;
import com.prirarix.reseller.azure.models.CoatsOffersProduct;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsSapCCinvoices;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlantsBrands;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.ExpandableHeightGridView;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.ShadeCards;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.SD_ArticlesAdapterNew;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.prirarix.reseller.sales_dashboard.helpers.SD_OrderSimulationAPIReseller;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Order form screen for picking articles, shade cards and shade quantities, then saving the order
 * as a draft or proceeding with it. Most of its state is static and is read and reset by other
 * classes, so it lasts beyond a single instance.
 */
public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    private static String TAG = "OrderFormFragmentNew";
    /**
     * When false, onCreateView builds nothing, and pending shade loads stop.
     */
    public static boolean isOrderForm = true;
    //shades bottom  view
    public static RelativeLayout shadesSearchResultView, customerInfoView, customerInfoContents;
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    public static ProgressDialog shadesProgressDialog;
    public static ProgressBar progressBar;
    static boolean itemSelected;
    //article list
    public static List<Articles> articleListNew = new ArrayList<>();
    public static Spinner principalBuyer, shipToParty;
    public static boolean isPositionShade;
    private static RecyclerView recyclerView, offerMessageView;
    public static String fromScreen;
    public static CoatsResellerBulkOrders orderHeader;
    public static Activity mActivity;
    ArrayList<String> article_array;
    static List<ShadeCards> shadeCardList;
    private static ShadesAdapter shadesAdapter;
    private static ArrayList<Shades> shadesArray;
    private static SD_ArticlesAdapterNew mAdapter;
    private static LinearLayout offerView;
    public static boolean isDraftsUpdate;
    static MobileServiceClient mClient;
    public static AutoCompleteTextView articleAutoTextView;
    public static Spinner shadeCardSpinnerView;
    static String mBrandId, mBrandName, mFinishId, mLengthId;
    private static CustomToast customToast;
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    private static ExpandableHeightGridView gridview;
    /**
     * Name of the article last picked from the suggestions. Cleared once the article is added to
     * the cart.
     */
    private static String recentArticle = "";
    private static boolean isShadeCardUpdated;
    EditText poNumberView;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private SD_OrderSimulationAPIReseller simulationAPI;
    /*reseller tables*/
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrinciple;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<Offers> mCoatsOffers, mCoatsOfferSalesOrg, mCoatsOfferDelPlant;
    private MobileServiceSyncTable<CoatsOffersCustomer> mCoatsOfferCustomer;
    private MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;
    private Button addArticleBtn;
    private Button saveMaterialBtn;
    private Button proceedBtn;
    private LinearLayout sortView;
    private View customerInfoAnchorView;
    private LinearLayout shadeCardView;
    /**
     * True only while the shade search box is changed from code, so its text watcher does nothing.
     */
    private boolean avoidCallback;
    View rootView;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private String shipParty;
    private String fromFragment;
    private boolean isFromOrderHistory;
    private boolean mAlreadyLoaded;
    private SQLiteLocalStore localStore;
    private SQLiteDatabase sqLiteDatabase;
    SharedPreferences mPrefs;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManager1;
    /**
     * False until the spinner's first selection callback has passed, which the Spinner fires on
     * its own when an adapter is set.
     */
    private boolean spinnerInitCheck = false;
    NestedScrollView nested_scroll_view;
    TextView ship_party_addr_txt;
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    private boolean isShadeManuallyEntered;
    boolean sd_toast = true;
    /**
     * Scroll offset in pixels at which the next batch of shades is loaded. It grows by 10000 after
     * each batch.
     */
    int scrollLimit = 7000;
    private static EditText shadeCodeSearchView;
    ProgressDialog progressDialog;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    private static String shadeCardId  ="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The price limit and device detail tables are opened even when the order form is not
        // active.
        mClient = AzureServiceClient.getClient(getActivity());
        //sync tables
        mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class); //to create a price limit offline table.
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
        // Set true on each view creation so the first real shade card selection afterwards is not
        // tracked as a user change.
        isShadeCardUpdated = true;

        // isOrderForm is a static flag shared across the app. All the form setup below depends on
        // it.
        if (isOrderForm) {
            mPrefs = getActivity().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
            simulationAPI = new SD_OrderSimulationAPIReseller(getActivity());
            fragmentManager = getActivity().getSupportFragmentManager();
            // The arguments must be present. The first element of BULK_ORDER_HEADER becomes
            // orderHeader. If the list is missing, orderHeader keeps its previous static value,
            // and later code dereferences it.
            arrList = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
            if (arrList != null)
                orderHeader = (CoatsResellerBulkOrders) arrList.get(0);
            fromScreen = getArguments().getString("ACTIVITY_FROM");
            fromFragment = getArguments().getString("order_type");
            isFromOrderHistory = getArguments().getBoolean("isOrderFromHistory", false);

            rootView = inflater.inflate(R.layout.fragment_order_form_new, container, false);
            nested_scroll_view = rootView.findViewById(R.id.nested_scroll_view);
            articleAutoTextView = rootView.findViewById(R.id.article_auto_textview);
            shadeCardSpinnerView = rootView.findViewById(R.id.shade_card_spinner);
            shadeCardSpinnerView.setEnabled(false);
            shadeCodeSearchView = rootView.findViewById(R.id.search_shades_txt);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.gridview);

            gridview.setExpanded(true);
            // Shades are added to the grid in batches as the user scrolls. The threshold starts at
            // 7000 px and grows by 10000 each time it is passed, so batches load at 7000, 17000,
            // 27000 and so on. Each crossing adds exactly one batch. shadesAdapter must already
            // exist when the first threshold is reached.
            nested_scroll_view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY > scrollLimit) {
                    scrollLimit = scrollLimit + 10000;
                    shadesAdapter.additems();
                }
            });

            shadesSearchResultView = rootView.findViewById(R.id.shades_search_result);
            customerInfoView = (RelativeLayout) rootView.findViewById(R.id.customer_info);
            customerInfoContents = (RelativeLayout) rootView.findViewById(R.id.customer_info_contents);

            offerView = (LinearLayout) rootView.findViewById(R.id.offer_notification);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.article_recycler_view);
            offerMessageView = (RecyclerView) rootView.findViewById(R.id.offer_message_recycler_view);
            addArticleBtn = rootView.findViewById(R.id.add_article_btn);
            saveMaterialBtn = rootView.findViewById(R.id.butt_save);
            proceedBtn = rootView.findViewById(R.id.butt_proceed);
            customerInfoAnchorView = rootView.findViewById(R.id.customer_info_anchor);

            sortView = rootView.findViewById(R.id.sort_view);
            shadeCardView = rootView.findViewById(R.id.shade_card_view);
            poNumberView = rootView.findViewById(R.id.edit_po_no);
            shipToParty = rootView.findViewById(R.id.ship_to_party_spinner);
            principalBuyer = rootView.findViewById(R.id.principal_buyer_spinner);
            ship_party_addr_txt = rootView.findViewById(R.id.ship_party_addr_txt);
            shipToParty.setOnItemSelectedListener(onItemSelectedListener);

            // Progress dialog
            shadesProgressDialog = new CustomProgressDialog(mActivity);
            shadesProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            shadesProgressDialog.setMessage("Please wait..");
            shadesProgressDialog.setIndeterminate(true);
            shadesProgressDialog.setCancelable(false);
            // dismiss the shades progress dialog shortly after the shades result view becomes visible
            shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
            shadesSearchResultView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    int currentVisibility = shadesSearchResultView.getVisibility();
                    final int previousVisibility = (int) shadesSearchResultView.getTag();

                    if (previousVisibility != currentVisibility) {
                        shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
                        if (currentVisibility == View.VISIBLE) {
                            // The shades progress dialog is shown when a shade card is picked and
                            // is closed here, 500 ms after the results become visible, so the grid
                            // has a layout pass before the dialog goes away. No other shown code
                            // dismisses it on the order-form path.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (shadesProgressDialog.isShowing()){
                                            shadesProgressDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }
                }
            });

            // These static collections are shared with other classes. They are replaced on each
            // view creation so a new form starts with no selected shades or order lines.
            textValues = new LinkedHashMap<>();
            shadesArray = new ArrayList<>();
            orderItems = new ArrayList<>();

            customToast = new CustomToast(getActivity());//create custom toast
            progressDialog = new CustomProgressDialog(getActivity());

            try {
                UserSharedPreference userSharedPreference = new UserSharedPreference(mActivity);
                String databaseName = userSharedPreference.getDatabaseName();
                // The local store uses the per-user database name at schema version 3. If it
                // cannot be opened, the error is only logged and sqLiteDatabase stays null.
                localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
                sqLiteDatabase = localStore.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A material_list argument means an existing order is being edited, from drafts or a
            // reorder. Without it, the form starts as a fresh manual entry.
            if (getArguments().getParcelableArrayList("material_list") != null) {
                setHasOptionsMenu(true);
                articleListNew = getArguments().getParcelableArrayList("material_list");
                String poNo = getArguments().getString("PO_NO");
                getArguments().getString("SHIP_PARTY");
                /* get ship to party values..*/
                ship_to_party_name.clear();
                getShiptoParties();
                String shipPartyAddress = getArguments().getString("SHIP_PARTY_ADDRESS");
                getArguments().getString("PRINCIPAL_BUYER");
                shadeCardId = getArguments().getString("SHADE_SELECTED");
                /* get principal buyer name*/
                getPricipalBuyer();

                // fromScreen must be set when a material list is passed, because equals is called
                // on it here.
                if (fromScreen.equals("drafts")) {
                    // This runs before the PO text watcher is attached further down, so restoring
                    // a draft's PO number does not trigger a local save.
                    poNumberView.setText(poNo);
                    isDraftsUpdate = true;
                    isPositionShade = false;
                } else {
                    isPositionShade = true;
                    isDraftsUpdate = false;
                }
                if (fromScreen.equals("re_order")) {
                    isPositionShade = false;
                } else {
                    isPositionShade = true;
                }
                Log.i("isPositionShade", isPositionShade + "");
                ship_party_addr_txt.setText(shipPartyAddress);
                customerInfoView.setVisibility(View.VISIBLE);
                mAdapter = new SD_ArticlesAdapterNew(getContext(), articleListNew);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                ProgressDialog pd = new CustomProgressDialog(getActivity());
                pd.setMessage("Please wait..");
                pd.setCancelable(false);
                // The first article in the list is loaded 1000 ms later, with a blocking dialog.
                // Its brand, finish and length become the current selection. Any failure is
                // logged, and the dialog is still dismissed as long as the list is not null.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pd.show();
                        if (articleListNew != null) {
                            if (articleListNew.size() > 0) {
                                try {
                                    String article_name = articleListNew.get(0).articleName;
                                    mBrandId = articleListNew.get(0).brandId;
                                    mBrandName = articleListNew.get(0).brandName;
                                    mFinishId = articleListNew.get(0).finishId;
                                    mLengthId = articleListNew.get(0).lengthId;
                                    articleAutoTextView.setText(article_name);
                                    readShadeCards();
                                    showUpdatingValues(articleListNew.get(0).article, mBrandId, mBrandName);
                                } catch (Exception e) {
                                    Log.d("OrderFormFragment", e.toString());
                                }
                            }
                            pd.dismiss();
                        }
                    }
                }, 1000);

            } else {
                isPositionShade = true;
                Log.i("isPositionShade", isPositionShade + "");
                setHasOptionsMenu(false);
                customerInfoView.setVisibility(View.GONE);
                // articleListNew is static and is not cleared for a fresh form, so articles still
                // held from an earlier form are shown again and their first entry is loaded.
                if (articleListNew.size() > 0) {
                    mAdapter = new SD_ArticlesAdapterNew(getContext(), articleListNew);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    ProgressDialog pd = new CustomProgressDialog(getActivity());
                    pd.setMessage("Please wait..");
                    pd.setCancelable(false);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pd.show();
                            if (articleListNew != null) {
                                if (articleListNew.size() > 0) {
                                    try {
                                        mBrandId = articleListNew.get(0).brandId;
                                        mBrandName = articleListNew.get(0).brandName;
                                        mFinishId = articleListNew.get(0).finishId;
                                        mLengthId = articleListNew.get(0).lengthId;
                                        showUpdatingValues(articleListNew.get(0).article, mBrandId, mBrandName);
                                    } catch (Exception e) {
                                        Log.d("OrderFormFragment", e.toString());
                                    }
                                }
                                pd.dismiss();
                            }
                        }
                    }, 1000);

                }
            }
            // Article suggestions appear after the first typed character.
            articleAutoTextView.setThreshold(1);
            shadesArray = new ArrayList<>();
            shadeCardSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {

                    shadesSearchResultView.setVisibility(View.GONE);

                    // A Spinner reports a selection as soon as it gets an adapter.
                    // spinnerInitCheck is false only for that first callback, so no shades are
                    // loaded and no event is tracked until a real selection happens. The flag is
                    // set at the end of the method.
                    if (spinnerInitCheck) {
                        if (articleAutoTextView.getText().toString().trim().equals(""))
                            shadeCardSpinnerView.setEnabled(false);
                        else {
                            // isShadeCardUpdated is set true in onCreateView, so the first real
                            // selection after the view is created is not tracked as a user change
                            // to the shade card. Later selections are tracked.
                            if (!isShadeCardUpdated) {
                                Log.i("Event", "Event Triggered");
                                Utility.addEventTracking("Change in shade card", Utility.getFromLabel(fromFragment, getActivity()), getActivity());
                            } else {
                                isShadeCardUpdated = false;
                            }

                            if (!itemSelected) {
                                shadeCardSpinnerView.setEnabled(true);
                                shadesSearchResultView.setVisibility(View.GONE);
                                // avoidCallback stays true only while the search box is cleared
                                // from code. This keeps the shade search watcher from running
                                // applySearch or displayShades for that clear.
                                avoidCallback = true;
                                shadeCodeSearchView.setText("");
                                avoidCallback = false;
                                textValues.clear();
                                textValues = null;
                                textValues = new LinkedHashMap<>();


                                // shadeCardList has to be in the same order as the spinner's
                                // items, because the spinner position is used directly as an index
                                // into it.
                                final String shade_card_id = shadeCardList.get(position).getShadeCardId();
                                Log.i("progress check", "ok");
                                if (shadesProgressDialog == null) {
                                    Log.i("progress check", "null");
                                    shadesProgressDialog.show();
                                } else {
                                    Log.i("progress check", "not null");
                                    shadesProgressDialog.show();
                                }

                                // executeShades runs off the UI thread and can throw
                                // ExecutionException or InterruptedException, which are only
                                // logged. If it fails before the shade results become visible, the
                                // shades progress dialog stays open, because it is non-cancelable.
                                Thread thread1 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            // isOrderForm is static and is checked again at run
                                            // time, so shades are not loaded once the order form
                                            // is no longer active.
                                            if (isOrderForm)
                                                executeShades(shade_card_id);
                                            else {
                                                Log.i("Orderform ", "execute shade calling we stop " + isOrderForm);
                                                if (shadesProgressDialog.isShowing())
                                                    shadesProgressDialog.dismiss();
                                            }
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread1.start();
                            }
                        }
                    }
                    spinnerInitCheck = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Every non-empty edit of the PO number is written to the header and saved locally.
            // For a reorder that has no saved header yet, the current shade lines are saved with
            // it.
            poNumberView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        ArrayList<OrderItem> orderItems1 = new ArrayList<>();
                        if (orderHeader.getId() == null && fromFragment.equals(String.valueOf(getString(R.string.reorder)))){
                            orderItems1 = getShadesList();
                        }
                        orderHeader.setPo_number(s.toString());
                        simulationAPI.poNumberSaveToLocalDB(orderItems1, orderHeader, "save", OrderFormFragmentNew.isDraftsUpdate);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            //listener is for checking if the user clears the article; the recent article is then removed from the recycler view and the shade selection is reset.
            articleAutoTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // If the article box is emptied after an article was picked, the first cart
                    // entry with that article name is removed, and the shade card, search and
                    // selected shades are reset.
                    String articleSearchedNumber = articleAutoTextView.getText().toString().trim();
                    if (checkArticleExists(articleSearchedNumber)) {

                        if (articleSearchedNumber.equals("") && !recentArticle.equals("")) {
                            for (int i = 0; i < articleListNew.size(); i++) {
                                if (articleListNew.get(i).articleName.equals(recentArticle)) {
                                    articleListNew.remove(i);
                                    mAdapter = new SD_ArticlesAdapterNew(mActivity, articleListNew);
                                    recyclerView.setAdapter(mAdapter);
                                    break;
                                }
                            }
                            shadeCardSpinnerView.setEnabled(false);
                            shadeCodeSearchView.setText("");
                            shadesSearchResultView.setVisibility(View.GONE);
                            textValues.clear();
                            textValues = null;
                            textValues = new LinkedHashMap<>();
                        }
                    } else if (article_array == null && sd_toast) {
                        customToast.showToast("Article Sync Failed");//show toast accordingly
                    } else {
                        if (sd_toast)
                        customToast.showToast("Please enter a valid article");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            shadeCodeSearchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!avoidCallback) {
                        if (articleAutoTextView.getText().toString().trim().equals("") || !shadeCardSpinnerView.isEnabled()) {
                            shadesSearchResultView.setVisibility(View.GONE);
                        } else {
                            Constants.Default_Sort_Text = "Ascending";
                            // isShadeManuallyEntered is never reset in this fragment, so "Search
                            // Shades" is tracked at most once per fragment instance.
                            if (shadeCodeSearchView.getText().toString().trim().length() > 0 && !isShadeManuallyEntered){
                                isShadeManuallyEntered = true;
                                Utility.addEventTracking("Search Shades", Utility.getFromLabel(fromFragment, getActivity()), getActivity());
                            }
                            // A search runs only from three characters on, and the text is
                            // uppercased first: "ab" leaves the current grid as it is, while "abc"
                            // searches for "ABC". Clearing the box shows every shade again.
                            if (shadeCodeSearchView.getText().toString().trim().length() > 2) {
                                applySearch(shadeCodeSearchView.getText().toString().trim().toUpperCase());
                            } else if (shadeCodeSearchView.getText().toString().trim().length() == 0) {
                                displayShades();
                            }
                        }
                    }
                }
            });
            //recycler view for showing added articles.
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            mLayoutManager.setReverseLayout(false);
            mLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            //recycler view for offer messages
            mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            mLayoutManager1.setReverseLayout(false);
            mLayoutManager1.setStackFromEnd(false);
            offerMessageView.setLayoutManager(mLayoutManager1);
            offerMessageView.setItemAnimator(new DefaultItemAnimator());

            //listener is for checking if user types an article and selects from suggestions, from the suggestions it will execute shades sync and print the shades.
            //Also on recycler view for user to add articles after selecting a article from suggestions.
            articleAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Utility.hideSoftKeyboard(getActivity());
                    recentArticle = articleAutoTextView.getText().toString();
                    shadesSearchResultView.setVisibility(View.GONE);
                    try {
                        textValues.clear();
                        textValues = null;
                    } catch (Exception e) {
                        Log.d("Textvalue Exception", e.toString());
                    }

                    textValues = new LinkedHashMap<>();
                    final int adapterIndex;
                    final ProgressDialog pd = new CustomProgressDialog(getActivity());
                    pd.setMessage("Please wait..");
                    pd.setCancelable(false);
                    pd.show();
                    // The suggestion click position is not used. The article is found by its text
                    // in article_array instead, and salesOrgMaterialsList must be index-aligned
                    // with article_array. Text that is not in article_array gives an index of -1,
                    // and the get call then throws.
                    adapterIndex = article_array.indexOf(recentArticle);
                    String brand_id = salesOrgMaterialsList.get(adapterIndex).getBrand_id();
                    String fin_id = salesOrgMaterialsList.get(adapterIndex).getFinish_id();
                    String len_id = salesOrgMaterialsList.get(adapterIndex).getLength_id();
                    mBrandId = brand_id;
                    mFinishId = fin_id;
                    mLengthId = len_id;

                    // The article is loaded 1000 ms after the click while the dialog is showing.
                    // newArticle runs only when articles are already in the list; the shade cards
                    // are read either way. Offers are checked only for multi-sold-to users.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (articleListNew != null) {
                                if (articleListNew.size() > 0) {
                                    newArticle();
                                    readShadeCards();
                                    UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
                                    if (userSharedPreference.getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD+"")) {
                                        checkAvailableOffers(recentArticle);
                                    }
                                } else {
                                    readShadeCards();
                                    UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
                                    if (userSharedPreference.getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD+"")) {
                                        checkAvailableOffers(recentArticle);
                                    }
                                }
                            }
                            // avoidCallback is false here, so clearing the search box also runs
                            // the search watcher. That shows the full shade list when an article
                            // is entered and the spinner is enabled.
                            shadeCodeSearchView.setText("");
                            pd.dismiss();
                        }
                    }, 1000);

                }
            });

            customerInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customerInfoContents.getVisibility() == View.VISIBLE) {
                        customerInfoContents.setVisibility(View.GONE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow));
                    } else {
                        customerInfoContents.setVisibility(View.VISIBLE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow_up));
                    }
                }
            });

            shadeCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shadeCodeSearchView.getText().toString().trim().length() > 0) {
                        applySearch(shadeCodeSearchView.getText().toString().trim().toUpperCase());

                    } else if (shadeCodeSearchView.getText().toString().trim().length() == 0) {
                        displayShades();
                    }
                }
            });

            sortView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortDialogue();
                }
            });

            addArticleBtn.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // This dialog is dismissed on every branch below, before any toast or alert is
                    // shown.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..", false, false);
                    if (customerInfoContents.getVisibility() == View.VISIBLE) {
                        customerInfoContents.setVisibility(View.GONE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow));
                    }

                    if (articleAutoTextView.getText().toString().trim().equals("")) {
                        progressDialog.dismiss();
                        customToast.showToast("Please enter article");
                    } else {
                        // Visible shade results mean an article's shades are loaded. If none are
                        // selected, the user is offered to reset the article. Otherwise clearForm
                        // adds the entry and recentArticle is cleared.
                        if (shadesSearchResultView.getVisibility() == View.VISIBLE) {
                            if (textValues.size() == 0) {
                                progressDialog.dismiss();
                                AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(Html.fromHtml("<font color='#005da9' >NO SHADES SELECTED</font>"))
                                        .setMessage("Do you want to change the article selected?")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                offerMessageView.setVisibility(View.GONE);
                                                articleAutoTextView.setText("");
                                                shadeCardSpinnerView.setEnabled(false);

                                                List<String> categories = new ArrayList<String>();
                                                categories.add("");

                                                // A single blank entry leaves the shade card spinner
                                                // empty after the article is reset.
                                                ArrayAdapter<String> dataAdapterShadeCard = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, categories) {
                                                };
                                                // Drop down layout style
                                                dataAdapterShadeCard.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                                                // attaching data adapter to spinner
                                                shadeCardSpinnerView.setAdapter(dataAdapterShadeCard);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                progressDialog.dismiss();
                                recentArticle = "";
                                clearForm();
                            }
                        } else {
                            progressDialog.dismiss();
                            customToast.showToast("No shades found");
                        }
                    }
                }
            });

            saveMaterialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (articleListNew.size() > 0) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >SAVE ORDER</font>"))
                                .setMessage("Do you want to save this order?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // orderItems is cleared and rebuilt from articleListNew on
                                        // every confirmation, so it always matches the cart at the
                                        // moment the user taps yes.
                                        orderItems.clear();
                                        for (int i = 0; i < articleListNew.size(); i++) {
                                            String article = articleListNew.get(i).article;
                                            for (String shadeId : articleListNew.get(i).shades.keySet()) {
                                                // Each order line's shade label is the article
                                                // followed by "-" and the shade value. For example,
                                                // article A1 with shade 1234 gives "A1-1234".
                                                String shade = article + "-" + articleListNew.get(i).shades.get(shadeId).shadeValue;
                                                // Quantities, brand ids and shade ids are parsed
                                                // with parseInt. Any value that is not an integer
                                                // throws NumberFormatException, and nothing here
                                                // catches it.
                                                Integer qty = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).quantity);
                                                int brand_id = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).brandId);
                                                String brand_name = articleListNew.get(i).shades.get(shadeId).brandName;
                                                String shadeCard = articleListNew.get(i).shades.get(shadeId).shadeCard;
                                                // The finish id is stored as text such as "12.0".
                                                // Removing ".0" gives "12", which parses to 12. A
                                                // null id becomes 0. Every occurrence of ".0" is
                                                // removed, so only whole-number forms parse as
                                                // expected. For example, "10.05" would become "105".
                                                int finish_id = articleListNew.get(i).shades.get(shadeId).finishId != null ? Integer.parseInt(articleListNew.get(i).shades.get(shadeId).finishId.replace(".0", "")) : 0;
                                                int length_id = articleListNew.get(i).shades.get(shadeId).lengthId != null ? Integer.parseInt(articleListNew.get(i).shades.get(shadeId).lengthId.replace(".0", "")) : 0;
                                                int shade_id = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).shadeId);
                                                String orderLineId = articleListNew.get(i).shades.get(shadeId).orderLineId;
                                                // Prices are sent as 0. The order lines carry only
                                                // the article, shade, quantity and the ids.
                                                orderItems.add(new OrderItem(orderLineId, article, 0, shade, brand_name, 0.00f, 0.00f, qty, brand_id, length_id, finish_id, shade_id,shadeCard,""));
                                            }
                                        }
                                        if (orderItems.size() > 0) {
                                            if (Utility.isInternetconnected(getActivity())) {
                                                Bundle bundle = new Bundle();
                                                Constants.isPONODisplay = false;
                                                // For a fresh order, the header list received in the
                                                // arguments is passed on unchanged. For a reorder or
                                                // a draft update, the in-memory header gets the
                                                // current PO number, or a generated one if the field
                                                // is empty, and is sent as the only element of
                                                // arrList.
                                                if (!fromFragment.equals(String.valueOf(getString(R.string.reorder))) && !isDraftsUpdate) {
                                                        bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
                                                } else {
                                                    String poNo = poNumberView.getText().toString();
                                                    if (poNo.isEmpty()) {
                                                        poNo = generatePONO();
                                                    }
                                                    orderHeader.setPo_number(poNo);
                                                    arrList.clear();
                                                    arrList.add(orderHeader);
                                                    bundle.putSerializable("BULK_ORDER_HEADER", arrList);
                                                }
                                                bundle.putString("ACTIVITY_FROM", "manual_entry");
                                                // shipParty is set when a ship-to party is picked in
                                                // the spinner. Until then, the value passed in the
                                                // arguments is used.
                                                bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
                                                bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
                                                bundle.putString("PO_NO", getArguments().getString("PO_NO"));
                                                bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
                                                bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
                                                simulationAPI.callSimulationAPI(orderItems, bundle, "save");
                                            } else {
                                                // With no connection, the order is stored locally
                                                // instead of calling the simulation API. Only a
                                                // reorder has its PO number refreshed here.
                                                Constants.isPONODisplay = false;
                                                if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                                                    // The regex strips leading and trailing whitespace,
                                                    // so a field holding only spaces counts as empty and
                                                    // gets a generated PO number.
                                                    String poNumber = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
                                                    if (poNumber.isEmpty()) {
                                                        poNumber = generatePONO();
                                                    }
                                                    orderHeader.setPo_number(poNumber);
                                                }
                                                insertOrderFormReseller(orderItems, "save");
                                            }
                                            Utility.addEventTracking("Save As Draft", Utility.getFromLabel(fromFragment, getActivity()) + " - On order form", getActivity());
                                        } else {
                                            AlertDialog.Builder builder;
                                            builder = new AlertDialog.Builder(getActivity());
                                            builder.setTitle(Html.fromHtml("<font color='#005da9' >EMPTY SHADES</font>"))
                                                    .setMessage("Found empty quantity, Please add some quantity")
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            saveMaterialBtn.setClickable(true);
                                                        }
                                                    }).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        saveMaterialBtn.setClickable(true);
                                    }
                                }).show();
                    } else {
                        Constants.isPONODisplay = false;
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >CART IS EMPTY</font>"))
                                .setMessage("Please add minimum one line item to place an order")
                                .setPositiveButton("Go to Draft", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveMaterialBtn.setClickable(true);
                                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.draft_orders);
                                        // Both named back-stack entries are popped inclusively.
                                        // Then one more entry is popped synchronously if any
                                        // remain, before the frame is replaced with the drafts
                                        // screen.
                                        fragmentManager.popBackStack("order_form", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        if (fragmentManager.getBackStackEntryCount() > 0) {
                                            Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
                                        }
                                        SD_DraftsFragment fragment = new SD_DraftsFragment();
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putBoolean("is_order_saved", false);
                                        fragment.setArguments(bundle1);
                                        fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        saveMaterialBtn.setClickable(true);
                                    }
                                })
                                .show();
                    }
                }
            });

            proceedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (articleListNew.size() > 0) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >PROCEED ORDER</font>"))
                                .setMessage("Do you want to proceed with this order?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        orderItems.clear();
                                        boolean emptyFlag = false;
                                        String articleNumber = null;
                                        for (int i = 0; i < articleListNew.size(); i++) {
                                            String article = articleListNew.get(i).article;
                                            // An article whose total quantity is 0 sets the flag.
                                            // If several articles are empty, only the last one is
                                            // named in the warning.
                                            if (articleListNew.get(i).quantity == 0) {
                                                emptyFlag = true;
                                                articleNumber = article;
                                            }
                                            for (String shadeId : articleListNew.get(i).shades.keySet()) {
                                                String shade = article + "-" + articleListNew.get(i).shades.get(shadeId).shadeValue;
                                                Integer qty = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).quantity);
                                                int brand_id = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).brandId);
                                                String brand_name = articleListNew.get(i).shades.get(shadeId).brandName;
                                                int finish_id = articleListNew.get(i).shades.get(shadeId).finishId != null ? Integer.parseInt(articleListNew.get(i).shades.get(shadeId).finishId.replace(".0", "")) : 0;
                                                int length_id = articleListNew.get(i).shades.get(shadeId).lengthId != null ? Integer.parseInt(articleListNew.get(i).shades.get(shadeId).lengthId.replace(".0", "")) : 0;
                                                int shade_id = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).shadeId);
                                                String orderLineId = articleListNew.get(i).shades.get(shadeId).orderLineId;
                                                String shadeCard = articleListNew.get(i).shades.get(shadeId).shadeCard;
                                                orderItems.add(new OrderItem(orderLineId, article, 0, shade, brand_name, 0.00f, 0.00f, qty, brand_id, length_id, finish_id, shade_id, shadeCard,""));
                                            }
                                        }
                                        if (orderItems.size() > 0) {
                                            // If an article has a zero quantity, the user must
                                            // confirm before the order goes to the simulation API
                                            // or, when offline, to checkPrice.
                                            if (emptyFlag) {
                                                String finalArticleNumber = articleNumber;
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle(Html.fromHtml("<font color='#005da9' >Empty Shades</font>"))
                                                        .setMessage("Article " + finalArticleNumber + " has empty shades, Do you want to proceed?")
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (Utility.isInternetconnected(getActivity())) {
                                                                    Bundle bundle = new Bundle();
                                                                    if (!fromFragment.equals(String.valueOf(getString(R.string.reorder))) && !isDraftsUpdate) {
                                                                        bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
                                                                    } else {
                                                                        String poNo = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
                                                                        if (poNo.isEmpty()) {
                                                                            poNo = generatePONO();
                                                                        }
                                                                        orderHeader.setPo_number(poNo);
                                                                        arrList.clear();
                                                                        arrList.add(orderHeader);
                                                                        bundle.putSerializable("BULK_ORDER_HEADER", arrList);
                                                                    }
                                                                    bundle.putString("ACTIVITY_FROM", "manual_entry");
                                                                    bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
                                                                    bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
                                                                    bundle.putString("PO_NO", getArguments().getString("PO_NO"));
                                                                    bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
                                                                    bundle.putBoolean("isOrderFromHistory", isFromOrderHistory);
                                                                    bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
                                                                    simulationAPI.callSimulationAPI(orderItems, bundle, "proceed");
                                                                }else{
                                                                    checkPrice();
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                            } else {
                                                if (Utility.isInternetconnected(getActivity())) {
                                                    Bundle bundle = new Bundle();
                                                    // With a connection, the header sent depends on
                                                    // where the form was opened from. A reorder sends
                                                    // orderHeader with the current or a generated PO
                                                    // number. Drafts update orderHeader's PO number, and
                                                    // other origins forward the header list from the
                                                    // arguments.
                                                    if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                                                        String poNumber = poNumberView.getText().toString();
                                                        if (poNumber.isEmpty()) {
                                                            poNumber = generatePONO();
                                                        }
                                                        orderHeader.setPo_number(poNumber);
                                                        arrList.clear();
                                                        arrList.add(orderHeader);
                                                        bundle.putSerializable("BULK_ORDER_HEADER", arrList);
                                                    } else if (fromFragment.equals("drafts")) {
                                                        String poNo = poNumberView.getText().toString();
                                                        if (poNo.isEmpty()) {
                                                            poNo = generatePONO();
                                                        }
                                                        orderHeader.setPo_number(poNo);
                                                        arrList.clear();
                                                        arrList.add(orderHeader);
                                                        Log.d("PONONumberChange", poNo);
                                                        bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
                                                    } else {
                                                        bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
                                                    }
                                                    bundle.putString("ACTIVITY_FROM", "manual_entry");
                                                    bundle.putBoolean("isOrderFromHistory", isFromOrderHistory);
                                                    bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
                                                    bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
                                                    bundle.putString("PO_NO", getArguments().getString("PO_NO"));
                                                    bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
                                                    bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
                                                    simulationAPI.callSimulationAPI(orderItems, bundle, "proceed");
                                                } else {
                                                    checkPrice();
                                                }
                                            }
                                        } else {
                                            AlertDialog.Builder builder;
                                            builder = new AlertDialog.Builder(getActivity());
                                            builder.setTitle(Html.fromHtml("<font color='#005da9' >EMPTY SHADES</font>"))
                                                    .setMessage("Found empty quantity, Please add some quatity")
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >CART IS EMPTY</font>"))
                                .setMessage("Please add minimum one line item to place an order")
                                .setPositiveButton("Go to My Orders", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        proceedBtn.setClickable(true);
                                        Constants.isPONODisplay = false;
                                        fragmentManager.popBackStack("order_form", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        if (fragmentManager.getBackStackEntryCount() > 0) {
                                            Log.i("Order Pop out", fragmentManager.popBackStackImmediate() + "");
                                        }
                                        SD_OrderHistoryFragment fragment = new SD_OrderHistoryFragment();
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putBoolean("is_order_confirmed", false);
                                        fragment.setArguments(bundle1);
                                        fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        proceedBtn.setClickable(true);
                                    }
                                })
                                .show();
                    }
                }
            });

            // The offline tables are opened before executeSalesOrgMaterials, which runs only while
            // the order form is active. Any failure here is only logged.
            try {
                mClient = AzureServiceClient.getClient(getActivity());
                mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class); //to create a coats ship to party offline table.
                mCoatsBusinessPrinciple = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class); //to create a business principle offline table.
                mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
                mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class); //to create a bulk order header offline table
                mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class); //to create a bulk order lines offline table
                mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class); //to create a sales org materials offline table
                mCoatsBrands = mClient.getSyncTable("coats_brands", CoatsBrands.class); //to create a brands offline table
                mCoatsShadeCardsPlantsBrands = mClient.getSyncTable("coats_shade_cards_plants_brands", CoatsShadeCardsPlantsBrands.class); //to create a shade cards plants brands offline table
                mCoatsShadeCardsPlants = mClient.getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class); //to create a shade cards plants offline table
                mCoatsShadeCards = mClient.getSyncTable("coats_shade_cards", CoatsShadeCards.class); //to create a shade cards offline table
                mccinvoices = mClient.getSyncTable("coats_reseller_invoices", CoatsSapCCinvoices.class); //to create a reseller invoices offline table
                mCoatsOffers = mClient.getSyncTable("offer", Offers.class);
                mCoatsOfferSalesOrg = mClient.getSyncTable("offer_sales_org", Offers.class);
                mCoatsOfferDelPlant = mClient.getSyncTable("offer_delivery_plant", Offers.class);
                mCoatsOfferCustomer = mClient.getSyncTable("offer_customer", CoatsOffersCustomer.class);
                mCoatsOfferProduct = mClient.getSyncTable("offer_to_product", CoatsOffersProduct.class);
                if (isOrderForm)
                    executeSalesOrgMaterials();
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
            // A reorder that has no saved header id gets a generated PO number here. The PO text
            // watcher is already attached, so this setText also fires it, and the header is saved
            // to the local database together with the current shade lines. The earlier setText for
            // drafts ran before the watcher existed, so it saved nothing.
            if (orderHeader.getId() == null && fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                Constants.isAutoGenerated = true;
                orderHeader.setPo_number(generatePONO());
                poNumberView.setText(orderHeader.getPo_number());
            }
            // Screen and entry tracking run once per fragment instance and are skipped when the
            // fragment is restored from saved state.
            if (savedInstanceState == null && !mAlreadyLoaded) {
                mAlreadyLoaded = true;
                Utility.addScreenTracking(Utility.getScreenLabel(fromFragment, 2, getActivity(), isFromOrderHistory), getActivity(), false);
                Utility.addEventTracking("Manual Entry", Utility.getFromLabel(fromFragment, getActivity()), getActivity());
            }
        } else {
            // When isOrderForm is false, no view is inflated, and rootView is returned as it
            // stands, which is null on the first creation.
            Log.i("Orderform ", "execute shade calling we stop " + isOrderForm);
        }
        return rootView;
    }

}
