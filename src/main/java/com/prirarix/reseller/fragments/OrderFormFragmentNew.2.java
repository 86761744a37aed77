package com.prirarix.reseller.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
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
import com.prirarix.reseller.adapters.ArticlesAdapterNew;
import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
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
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.ExpandableHeightGridView;
import com.prirarix.reseller.helpers.OrderSimulationAPIReseller;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.ShadeCards;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Order entry form for articles and their shades. Most state lives in static fields, so it is
 * shared by every instance and outlives a single view; onCreateView resets only part of it.
 */
public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {
    public static Spinner shadeCardSpinnerView;
    public static AutoCompleteTextView articleAutoTextView;
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    public static List<Articles> articleListNew = new ArrayList<>();
    public static ProgressDialog shadesProgressDialog;
    public static boolean isDraftsUpdate;
    public static ProgressBar progressBar;
    public static Activity mActivity;
    public static boolean isPositionShade;
    public static RelativeLayout shadesSearchResultView;
    public static RelativeLayout customerInfoView;
    public static RelativeLayout customerInfoContents;
    public static CoatsResellerBulkOrders orderHeader;
    public static String fromScreen;
    /**
     * Gates all setup in onCreateView. When false, nothing is inflated or wired there, and the
     * method returns whatever rootView this instance already holds, which may be null.
     */
    public static boolean isOrderForm = true;
    private static RecyclerView offerMessageView;
    private static LinearLayout offerView;
    private static RecyclerView recyclerView;
    /**
     * Name of the article last picked from the suggestions. It keys articleShadeMap, and the
     * add-article path resets it to "" after a successful add.
     */
    private static String recentArticle = "";
    private static EditText shadeCodeSearchView;
    private static ExpandableHeightGridView gridview;
    private static String TAG = "OrderFormFragmentNew";
    /**
     * Maps an article name to the name of the shade card last chosen for it. It is cleared at the
     * start of every order form.
     */
    private static HashMap<String, String> articleShadeMap = new HashMap<>();
    private static ArrayList<Shades> shadesArray;
    private static ShadesAdapter shadesAdapter;
    /**
     * Reset to "" for each new form. It is replaced by the "SHADE_SELECTED" argument when an
     * existing material list is passed in.
     */
    private static String shadeCardId = "";
    private static CustomToast customToast;
    private static ArticlesAdapterNew mAdapter;
    /**
     * While true, a shade card change records the choice but does not call executeShades.
     */
    private static boolean isExecute;
    /**
     * Set true on each view creation. The first tracked shade card change after that only clears
     * it, so no "Change in shade card" event is sent for it.
     */
    private static boolean isShadeCardUpdated;
    /**
     * Makes the screen and "Manual Entry" tracking below fire at most once per fragment instance.
     */
    private boolean mAlreadyLoaded;
    View rootView;
    ProgressDialog progressDialog;
    NestedScrollView nested_scroll_view;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    TextView ship_party_addr_txt;
    EditText poNumberView;
    SharedPreferences mPrefs;
    private Button saveMaterialBtn;
    private Button addArticleBtn;
    private Button proceedBtn;
    private FragmentManager fragmentManager;
    static MobileServiceClient mClient;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands;
    private MobileServiceSyncTable<Offers> mCoatsOffers;
    private MobileServiceSyncTable<Offers> mCoatsOfferSalesOrg;
    private MobileServiceSyncTable<Offers> mCoatsOfferDelPlant;
    private MobileServiceSyncTable<Offers> mCoatsOfferCustomer;
    private MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrinciple;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private OrderSimulationAPIReseller simulationAPI;
    private View customerInfoAnchorView;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManager1;
    public Spinner shipToParty;
    public Spinner principalBuyer;
    private LinearLayout sortView;
    private LinearLayout shadeCardView;
    static List<ShadeCards> shadeCardList;
    static ArrayList<String> shade_card_array;
    /**
     * A Spinner reports a selection on its own when it is first laid out. That first callback only
     * sets this flag, so only later selections load shades.
     */
    private boolean spinnerInitCheck = false;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<>();
    ArrayList<String> ship_to_party_name = new ArrayList<>();
    ArrayList<String> article_array;
    private String shipParty;
    /**
     * Scroll position in pixels at which the next page of shades is requested. It grows by 10000
     * each time it is passed, for example 7000, then 17000, then 27000.
     */
    int scrollLimit = 7000;
    /**
     * Raised around programmatic setText calls on the shade search box, so that its watcher
     * ignores those changes.
     */
    private boolean avoidCallback = false;
    /**
     * Makes the "Search Shades" event fire only once per fragment instance.
     */
    private boolean isShadeManuallyEntered;
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private String fromFragment;
    private boolean isFromOrderHistory;
    /**
     * The brand, finish and length of the current article, taken from the first loaded article or
     * from the picked suggestion.
     */
    static String mBrandId;
    static String mBrandName;
    static String mFinishId;
    static String mLengthId;
    /**
     * When true, a shade card selection does not clear the form or reload shades.
     */
    static boolean itemSelected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // These tables are obtained even when isOrderForm is false. The order-form branch fetches
        // the first three again, together with the rest.
        mClient = AzureServiceClient.getClient(getActivity());
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
        isShadeCardUpdated = true;

        if (isOrderForm) {
            shadeCardId = "";
            // Both are static, so they are cleared here to keep choices from an earlier form out
            // of this one.
            articleShadeMap.clear();

            mPrefs = getActivity().getSharedPreferences("login_pref", 0);
            simulationAPI = new OrderSimulationAPIReseller(getActivity());

            fragmentManager = getActivity().getSupportFragmentManager();
            // The header arrives as a list, and only its first element is used. When the argument
            // is absent, orderHeader keeps the value the static field already had. Later code
            // calls it without a null check, for example at the PO number watcher and the re-order
            // PO generation.
            arrList = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
            if (arrList != null)
                orderHeader = arrList.get(0);

            // Compared with "drafts" and "re_order" through equals when a material list is passed
            // in, so it must be present in that case.
            fromScreen = getArguments().getString("ACTIVITY_FROM");

            // Dereferenced unconditionally later, for example when comparing with
            // R.string.reorder, so this argument must be present.
            fromFragment = getArguments().getString("order_type");
            isFromOrderHistory = getArguments().getBoolean("isOrderFromHistory", false);

            rootView = inflater.inflate(R.layout.fragment_order_form_new, container, false);

            nested_scroll_view = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
            articleAutoTextView = (AutoCompleteTextView) rootView.findViewById(R.id.article_auto_textview);
            shadeCardSpinnerView = (Spinner) rootView.findViewById(R.id.shade_card_spinner);
            // Stays disabled until an article is picked.
            shadeCardSpinnerView.setEnabled(false);
            shadeCodeSearchView = (EditText) rootView.findViewById(R.id.search_shades_txt);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.gridview);
            gridview.setExpanded(true);

            nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                    // i1 is the new vertical scroll position. Passing the limit requests more
                    // shades from shadesAdapter, which must already exist by the time the user
                    // scrolls that far.
                    if (i1 > scrollLimit) {
                        scrollLimit += 10000;
                        shadesAdapter.additems();
                    }
                }
            });
            shadesSearchResultView = (RelativeLayout) rootView.findViewById(R.id.shades_search_result);
            offerView = (LinearLayout) rootView.findViewById(R.id.offer_notification);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.article_recycler_view);
            offerMessageView = (RecyclerView) rootView.findViewById(R.id.offer_message_recycler_view);
            addArticleBtn = (Button) rootView.findViewById(R.id.add_article_btn);
            saveMaterialBtn = (Button) rootView.findViewById(R.id.butt_save);
            proceedBtn = (Button) rootView.findViewById(R.id.butt_proceed);
            customerInfoView = (RelativeLayout) rootView.findViewById(R.id.customer_info);
            customerInfoContents = (RelativeLayout) rootView.findViewById(R.id.customer_info_contents);
            customerInfoAnchorView = (View) rootView.findViewById(R.id.customer_info_anchor);
            sortView = (LinearLayout) rootView.findViewById(R.id.sort_view);
            shadeCardView = (LinearLayout) rootView.findViewById(R.id.shade_card_view);
            poNumberView = (EditText) rootView.findViewById(R.id.edit_po_no);
            shipToParty = (Spinner) rootView.findViewById(R.id.ship_to_party_spinner);
            principalBuyer = (Spinner) rootView.findViewById(R.id.principal_buyer_spinner);
            ship_party_addr_txt = (TextView) rootView.findViewById(R.id.ship_party_addr_txt);
            shipToParty.setOnItemSelectedListener(onItemSelectedListener);

            // Uses the static mActivity, so it must already hold the host activity when this view
            // is created.
            shadesProgressDialog = new CustomProgressDialog(mActivity);
            shadesProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            shadesProgressDialog.setMessage("Please wait..");
            shadesProgressDialog.setIndeterminate(true);
            shadesProgressDialog.setCancelable(false);

            // The tag holds the last seen visibility, so the layout listener reacts only when the
            // visibility actually changes.
            shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
            shadesSearchResultView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int new_visibility = shadesSearchResultView.getVisibility();
                            int current__visibility = (int) shadesSearchResultView.getTag();
                            if (current__visibility != new_visibility) {
                                shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
                                // The dialog shown on a shade card change is closed here, 500 ms
                                // after the results become visible.
                                if (shadesSearchResultView.getVisibility() == View.VISIBLE) {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (shadesProgressDialog.isShowing()) {
                                                        shadesProgressDialog.dismiss();
                                                    }
                                                }
                                            });
                                        }
                                    }, 500);
                                }
                            }
                        }
                    }
            );


            // These statics are recreated for every new form, so items from an earlier form do not
            // carry over.
            textValues = new LinkedHashMap<>();
            shadesArray = new ArrayList<>();
            orderItems = new ArrayList<>();
            customToast = new CustomToast(getActivity());

            progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);

            try {
                mClient = AzureServiceClient.getClient(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A passed material list means an existing order is being edited. Only in that case
            // are the options menu and the customer info shown.
            if ((ArrayList<Articles>) getArguments().getParcelableArrayList("material_list") != null) {
                setHasOptionsMenu(true);
                articleListNew = getArguments().getParcelableArrayList("material_list");
                String poNUmber = getArguments().getString("PO_NO");
                getArguments().getString("SHIP_PARTY");
                ship_to_party_name.clear();
                getShiptoParties();

                String sHIP_PARTY_ADDRESS = getArguments().getString("SHIP_PARTY_ADDRESS");
                getArguments().getString("PRINCIPAL_BUYER");
                shadeCardId = getArguments().getString("SHADE_SELECTED");

                getPricipalBuyer();

                // Drafts get their PO number restored and are marked for update. setText here runs
                // before the PO watcher is registered, so it does not save anything.
                if (fromScreen.equals("drafts")) {
                    poNumberView.setText(poNUmber);
                    isDraftsUpdate = true;
                    isPositionShade = false;
                } else {
                    isPositionShade = true;
                    isDraftsUpdate = false;
                }

                // This overrides the value set just above. isPositionShade ends up false only for
                // "re_order" and true for every other source, including drafts.
                if (fromScreen.equals("re_order"))
                    isPositionShade = false;
                else
                    isPositionShade = true;

                Log.i("isPositionShade", isPositionShade + "");

                ship_party_addr_txt.setText(sHIP_PARTY_ADDRESS);
                customerInfoView.setVisibility(View.VISIBLE);

                mAdapter = new ArticlesAdapterNew(getContext(), articleListNew);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);

                final ProgressDialog loadingDialog = new CustomProgressDialog(getActivity());
                loadingDialog.setMessage("Please wait..");
                loadingDialog.setCancelable(false);
                // Runs 100 ms later behind a non-cancellable dialog. The first article's brand,
                // finish and length become the current ones, and any failure while restoring it is
                // only logged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.show();
                        if (articleListNew != null) {
                            if (articleListNew.size() > 0) {
                                try {
                                    String articleName = articleListNew.get(0).articleName;
                                    mBrandId = articleListNew.get(0).brandId;
                                    mBrandName = articleListNew.get(0).brandName;
                                    mFinishId = articleListNew.get(0).finishId;
                                    mLengthId = articleListNew.get(0).lengthId;
                                    articleAutoTextView.setText(articleName);
                                    Log.i("readShadeCards", "394");
                                    showUpdatingValues(articleListNew.get(0).article, mBrandId, mBrandName);
                                } catch (Exception e) {
                                    Log.d("OrderFormFragment", e.toString());
                                }
                            }
                            loadingDialog.dismiss();
                        }
                    }
                }, 100);

            } else {
                isPositionShade = true;
                Log.i("isPositionShade", isPositionShade + "");
                setHasOptionsMenu(false);
                customerInfoView.setVisibility(View.GONE);


                // articleListNew is static and not reset on this path, so articles left from an
                // earlier form instance are shown again.
                if (articleListNew.size() > 0) {
                    mAdapter = new ArticlesAdapterNew(getContext(), articleListNew);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);

                    final ProgressDialog loadingDialog = new CustomProgressDialog(getActivity());
                    loadingDialog.setMessage("Please wait..");
                    loadingDialog.setCancelable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.show();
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
                                loadingDialog.dismiss();
                            }
                        }
                    }, 100);
                }
            }

            // Suggestions appear after the first typed character.
            articleAutoTextView.setThreshold(1);
            shadesArray = new ArrayList<>();

            shadeCardSpinnerView
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView,
                                                   View view, final int shadeCard,
                                                   long row) {
                            shadesSearchResultView.setVisibility(View.GONE);

                            // callback trigger only user initiated the event
                            if (spinnerInitCheck) {

                                // With no article entered, the spinner is switched back off and
                                // nothing is loaded.
                                if (articleAutoTextView.getText().toString().trim().equals("")) {

                                    shadeCardSpinnerView.setEnabled(false);
                                } else {

                                    // The first change after view creation is not tracked and only
                                    // clears the flag.
                                    if (!isShadeCardUpdated) {

                                        Log.i("Event", "Event Triggered");
                                        String eventLabel = Utility.getFromLabel(fromFragment, getActivity());

                                        Utility.addEventTracking("Change in shade card", eventLabel, getActivity());
                                    } else {
                                        isShadeCardUpdated = false;
                                    }

                                    if (!itemSelected) {
                                        shadeCardSpinnerView.setEnabled(true);

                                        shadesSearchResultView.setVisibility(View.GONE);

                                        // The flag keeps the search watcher from reacting to this
                                        // clear.
                                        avoidCallback = true;
                                        shadeCodeSearchView.setText("");
                                        avoidCallback = false;

                                        // Shade selections belong to the previous shade card, so
                                        // they are dropped.
                                        textValues.clear();
                                        textValues = null;
                                        textValues = new LinkedHashMap<>();

                                        // shadeCardList and shade_card_array must be in the same
                                        // order as the spinner entries, because the same position
                                        // indexes both.
                                        final String shade_card_id = shadeCardList.get(shadeCard).getShadeCardId();

                                        Log.i("progress check", "ok");
                                        if (shadesProgressDialog == null) {
                                            Log.i("progress check", "null");
                                            shadesProgressDialog.show();
                                        } else {
                                            Log.i("progress check", "not null");
                                            shadesProgressDialog.show();
                                        }

                                        final String shadeName = shade_card_array.get(shadeCard).toString();

                                        // Shades are loaded off the main thread. Exceptions from
                                        // executeShades are only printed.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (isOrderForm) {
                                                        // Records the chosen shade card against the article
                                                        // last picked.
                                                        articleShadeMap.put(recentArticle, shadeName);
                                                        Log.i("Shade card sel ", "Shade card selected" + shadeName);

                                                        if (!isExecute)
                                                            executeShades(shade_card_id);
                                                    } else {
                                                        Log.i("Orderform ", "execute shade calling we stop " + isOrderForm);
                                                        if (shadesProgressDialog.isShowing()) {
                                                            shadesProgressDialog.dismiss();
                                                        }
                                                    }
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }).start();

                                    }
                                }
                            }
                            spinnerInitCheck = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

            poNumberView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every non-empty change saves the PO number to the local database
                    // immediately, so orderHeader must be set by now.
                    if (charSequence.length() != 0) {
                        ArrayList<OrderItem> shadesList = new ArrayList<>();

                        // A re-order whose header has no id yet also passes the current shade
                        // lines, so they are saved with the header.
                        if (orderHeader.getId() == null && fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                            shadesList = getShadesList();
                        }

                        orderHeader.setPo_number(charSequence.toString());
                        simulationAPI.poNumberSaveToLocalDB(shadesList, orderHeader, "save", isDraftsUpdate);

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            articleAutoTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String article;
                    article = articleAutoTextView.getText().toString().trim();

                    if (checkArticleExists(article)) {
                        // Clearing the field after an article was picked removes that article from
                        // the list, first match only, and resets the shade UI.
                        if (article.equals("") && !recentArticle.equals("")) {


                            for (int i = 0; i < articleListNew.size(); i++) {
                                if (articleListNew.get(i).articleName.equals(recentArticle)) {
                                    articleListNew.remove(i);
                                    mAdapter = new ArticlesAdapterNew(mActivity, articleListNew);
                                    recyclerView.setAdapter(mAdapter);
                                    break;
                                }
                            }
                            shadeCardSpinnerView.setEnabled(false);
                            shadeCodeSearchView.setText("");
                            shadesSearchResultView.setVisibility(View.GONE);
                            if (textValues != null) {
                                textValues.clear();
                                textValues = null;
                                textValues = new LinkedHashMap<>();
                            }
                        }
                    } else {

                        // A null article_array means the sales org materials were not loaded.
                        if (article_array == null) {
                            customToast.showToast("Article Sync Failed");
                        } else {
                            customToast.showToast("Please enter a valid article");
                        }
                    }
                }
            });

            shadeCodeSearchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!avoidCallback) {

                        if (!articleAutoTextView.getText().toString().trim().equals("") && shadeCardSpinnerView.isEnabled()) {
                            // Every edit resets the sort order to ascending.
                            Constants.Default_Sort_Text = "Ascending";
                            if (shadeCodeSearchView.getText().toString().trim().length() > 0) {
                                if (!isShadeManuallyEntered) {
                                    isShadeManuallyEntered = true;
                                    String eventLabel = Utility.getFromLabel(fromFragment, getActivity());
                                    Utility.addEventTracking("Search Shades", eventLabel, getActivity());
                                }
                            }
                            // Trimmed input of three or more characters is searched in upper case,
                            // for example "abc" becomes "ABC". An empty box shows all shades, and
                            // one or two characters leave the current results in place.
                            if (shadeCodeSearchView.getText().toString().trim().length() > 2) {
                                applySearch(shadeCodeSearchView.getText().toString().trim().toUpperCase());
                            } else if (shadeCodeSearchView.getText().toString().trim().length() == 0) {
                                displayShades();
                            }
                        } else
                            shadesSearchResultView.setVisibility(View.GONE);
                    }
                }
            });
            // The constructor's reverse flag is undone by setReverseLayout(false), so the items
            // run from the first one onward.
            mLayoutManager =
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            mLayoutManager.setReverseLayout(false);
            mLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            mLayoutManager1 =
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            mLayoutManager1.setReverseLayout(false);
            mLayoutManager1.setStackFromEnd(false);
            offerMessageView.setLayoutManager(mLayoutManager1);
            offerMessageView.setItemAnimator(new DefaultItemAnimator());

            articleAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long row) {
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
                    final ProgressDialog dialog = new CustomProgressDialog(getActivity());
                    dialog.setMessage("Please wait..");
                    dialog.setCancelable(false);
                    dialog.show();

                    // article_array and salesOrgMaterialsList must be parallel lists. If the text
                    // is not among the articles, indexOf returns -1 and the get call throws.
                    int pos = article_array.indexOf(recentArticle);
                    String brandId = salesOrgMaterialsList.get(pos).getBrand_id();
                    String finishId = salesOrgMaterialsList.get(pos).getFinish_id();
                    String lengthId = salesOrgMaterialsList.get(pos).getLength_id();
                    mBrandId = brandId;
                    mFinishId = finishId;
                    mLengthId = lengthId;

                    // Shade cards and offers are read 1000 ms after the pick, behind a
                    // non-cancellable dialog.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (articleListNew != null) {
                                if (articleListNew.size() > 0) {


                                    // newArticle is called only when articles already exist. Both
                                    // branches then read shade cards and offers for the picked
                                    // article.
                                    newArticle();
                                    Log.i("readShadeCards", "662");
                                    readShadeCards();

                                    checkAvailableOffers(recentArticle);
                                } else {
                                    Log.i("readShadeCards", "673");
                                    readShadeCards();
                                    checkAvailableOffers(recentArticle);
                                }
                            }
                            // avoidCallback is not raised here, so the search watcher runs and may
                            // show the full shade list.
                            shadeCodeSearchView.setText("");
                            dialog.dismiss();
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
                    // Unlike the search watcher, any non-empty text searches here, even one or two
                    // characters.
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
                    // Replaces the field's dialog with a plain ProgressDialog. Every branch below
                    // dismisses it.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..", false, false);
                    if (customerInfoContents.getVisibility() == View.VISIBLE) {
                        customerInfoContents.setVisibility(View.GONE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow));
                    }
                    if (articleAutoTextView.getText().toString().trim().equals("")) {
                        progressDialog.dismiss();
                        customToast.showToast("Please enter article");
                    } else {
                        // An article can be added only while shade results are shown. With no
                        // shade selected, the user is offered a reset of the article instead.
                        if (shadesSearchResultView.getVisibility() == View.VISIBLE) {
                            if (textValues.size() == 0) {
                                progressDialog.dismiss();
                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                        .setTitle(Html.fromHtml("<font color='#005da9' >" + "NO SHADES SELECTED" + "</font>"))
                                        .setMessage("Do you want to change the article selected?")

                                        // Specifying a listener allows you to take an action before dismissing the
                                        // dialog.
                                        // The dialog is automatically dismissed when a dialog button is clicked.
                                        .setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        offerMessageView.setVisibility(View.GONE);
                                                        articleAutoTextView.setText("");
                                                        shadeCardSpinnerView.setEnabled(false);
                                                        // The shade card spinner is left with a single blank
                                                        // entry, so no shade card appears selected.
                                                        List<String> spinner = new ArrayList<String>();
                                                        spinner.add("");
                                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                                                                android.R.layout.simple_spinner_item,
                                                                spinner) {
                                                        };
                                                        adapter
                                                                .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                                        shadeCardSpinnerView.setAdapter(adapter);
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
                                // Clears the picked article before clearForm, so the next pick
                                // starts fresh.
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

            /*
            Save material button
             */
            saveMaterialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (articleListNew.size() > 0) {

                        new android.support.v7.app.AlertDialog.Builder(getActivity())
                                .setTitle(Html.fromHtml("<font color='#005da9' >" + "SAVE ORDER" + "</font>"))
                                .setMessage("Do you want to save this order?")

                                // Specifying a listener allows you to take an action before dismissing the
                                // dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // orderItems is static and is rebuilt from scratch
                                                // on every save.
                                                orderItems.clear();

                                                /* one order item for each shade of every added article */
                                                for (int l = 0; l < articleListNew.size(); l++) {

                                                    String article = articleListNew.get(l).article;

                                                    for (Object shadeObj : articleListNew.get(l).shades.keySet()) {
                                                        // The item code is the article, a dash and the shade
                                                        // value, for example "A1" with shade "100" gives
                                                        // "A1-100".
                                                        String itemCode = article + "-" + articleListNew.get(l).shades.get(shadeObj).shadeValue;
                                                        // The quantity, brandId and shadeId strings must
                                                        // hold integers, because parseInt throws on anything
                                                        // else.
                                                        Integer quantity = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).quantity);
                                                        int brandId = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).brandId);
                                                        String brandName = articleListNew.get(l).shades.get(shadeObj).brandName;
                                                        String shadeCard = articleListNew.get(l).shades.get(shadeObj).shadeCard;

                                                        // Stored ids may end in ".0", for example "12.0"
                                                        // becomes 12. A null finish or length id becomes 0.
                                                        int finishId = articleListNew.get(l).shades.get(shadeObj).finishId != null ? Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).finishId.replace(".0", "")) : 0;
                                                        int lengthId = (articleListNew.get(l).shades.get(shadeObj).lengthId != null) ? Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).lengthId.replace(".0", "")) : 0;
                                                        int shadeId = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).shadeId);
                                                        // keeps the existing order line id
                                                        String orderLineId = articleListNew.get(l).shades.get(shadeObj).orderLineId;

                                                        // Prices are passed as 0 here.
                                                        OrderItem item = new OrderItem(orderLineId, article, 0, itemCode, brandName, 0f, 0f, quantity, brandId, lengthId, finishId, shadeId, shadeCard, "");
                                                        orderItems.add(item);

                                                    }
                                                }

                                                // The list is empty when no article has any shade,
                                                // and that case shows the empty-quantity dialog.
                                                if (orderItems.size() > 0) {

                                                    if (Utility.isInternetconnected(getActivity())) {
                                                        Bundle bundle = new Bundle();
                                                        Constants.isPONODisplay = false;
                                                        // A new order that is neither a re-order nor a draft
                                                        // update forwards the header it arrived with. The
                                                        // other cases send the current header, using the
                                                        // typed PO number or a generated one.
                                                        if (!fromFragment.equals(String.valueOf(getString(R.string.reorder))) && !isDraftsUpdate) {
                                                            bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
                                                        } else {
                                                            String po_number = poNumberView.getText().toString();
                                                            if (po_number.isEmpty()) {
                                                                po_number = generatePONO();
                                                            }
                                                            orderHeader.setPo_number(po_number);
                                                            arrList.clear();
                                                            arrList.add(orderHeader);
                                                            bundle.putSerializable("BULK_ORDER_HEADER", arrList);
                                                        }
                                                        bundle.putString("ACTIVITY_FROM", "manual_entry");
                                                        // The ship-to party falls back to the passed
                                                        // argument when none was chosen in this form.
                                                        bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
                                                        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
                                                        bundle.putString("PO_NO", getArguments().getString("PO_NO"));
                                                        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
                                                        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));

                                                        simulationAPI.callSimulationAPI(orderItems, bundle, "save");
                                                    } else {
                                                        Constants.isPONODisplay = false;
                                                        // no network: call insertOrderFormReseller
                                                        if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                                                            // Leading and trailing whitespace is stripped, for
                                                            // example "  PO1 " becomes "PO1". On the offline
                                                            // path the PO number is set only for re-orders.
                                                            String po_number = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
                                                            if (po_number.isEmpty()) {
                                                                po_number = generatePONO();
                                                            }
                                                            orderHeader.setPo_number(po_number);
                                                        }

                                                        insertOrderFormReseller(orderItems, "save");
                                                    }
                                                    String eventLabel = Utility.getFromLabel(fromFragment, getActivity())
                                                            + " - On order form";
                                                    Utility.addEventTracking("Save As Draft", eventLabel, getActivity());
                                                } else {
                                                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                                                            .setTitle(Html.fromHtml("<font color='#005da9' >" + "EMPTY SHADES" + "</font>"))
                                                            .setMessage("Found empty quantity, Please add some quantity")
                                                            .setPositiveButton(android.R.string.yes,
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                            // Restores the button's clickability after the
                                                                            // dialog.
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
                        new android.support.v7.app.AlertDialog.Builder(getActivity())
                                .setTitle(Html.fromHtml("<font color='#005da9' >" + "CART IS EMPTY" + "</font>"))
                                .setMessage("Please add minimum one line item to place an order")
                                .setPositiveButton("Go to Draft", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveMaterialBtn.setClickable(true);
                                        Constants.isPONODisplay = false;
                                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.draft_orders);
                                        // The three tagged entries are queued for popping.
                                        // popBackStackImmediate first runs those queued pops and
                                        // then pops one more entry if any remain, before the
                                        // drafts screen replaces the frame.
                                        fragmentManager.popBackStack("order_form", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("drafts_order", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        if (fragmentManager.getBackStackEntryCount() > 0) {
                                            Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
                                        }

                                        DraftsFragment draftsFragment = new DraftsFragment();
                                        Bundle args = new Bundle();
                                        args.putBoolean("is_order_saved", false);
                                        draftsFragment.setArguments(args);
                                        fragmentManager.beginTransaction()
                                                .replace(R.id.activity_frame, draftsFragment).commit();

                                    }
                                })

                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        saveMaterialBtn.setClickable(true);
                                    }
                                }).show();

                    }

                }
            });

            proceedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (articleListNew.size() > 0) {

                        new android.support.v7.app.AlertDialog.Builder(getActivity())
                                .setTitle(Html.fromHtml("<font color='#005da9' >" + "PROCEED ORDER" + "</font>"))
                                .setMessage("Do you want to proceed with this order?")

                                // Specifying a listener allows you to take an action before dismissing the
                                // dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        orderItems.clear();
                                        String articleName = null;

                                        boolean isEmptyShades = false;
                                        for (int l = 0; l < articleListNew.size(); l++) {

                                            String article = articleListNew.get(l).article;
                                            // An article whose quantity is 0 is flagged. When
                                            // several are, articleName holds the last of them in
                                            // list order.
                                            if (articleListNew.get(l).quantity == 0) {
                                                isEmptyShades = true;
                                                articleName = article;
                                            }
                                            for (Object shadeObj : articleListNew.get(l).shades.keySet()) {
                                                String itemCode = article + "-" + articleListNew.get(l).shades.get(shadeObj).shadeValue;
                                                Integer quantity = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).quantity);
                                                int brandId = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).brandId);
                                                String brandName = articleListNew.get(l).shades.get(shadeObj).brandName;
                                                int finishId = articleListNew.get(l).shades.get(shadeObj).finishId != null ? Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).finishId.replace(".0", "")) : 0;
                                                int lengthId = (articleListNew.get(l).shades.get(shadeObj).lengthId != null) ? Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).lengthId.replace(".0", "")) : 0;
                                                int shadeId = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).shadeId);
                                                // keeps the existing order line id
                                                String orderLineId = articleListNew.get(l).shades.get(shadeObj).orderLineId;
                                                String shadeCard = articleListNew.get(l).shades.get(shadeObj).shadeCard;
                                                OrderItem item = new OrderItem(orderLineId, article, 0, itemCode, brandName, 0f, 0f, quantity, brandId, lengthId, finishId, shadeId, shadeCard, "");
                                                orderItems.add(item);

                                            }

                                        }

                                        if (orderItems.size() > 0) {

                                            // Articles without quantity need a second confirmation
                                            // before proceeding.
                                            if (isEmptyShades) {

                                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                                        .setTitle(Html.fromHtml("<font color='#005da9' >" + "Empty Shades" + "</font>"))
                                                        .setMessage("Article " + articleName + " has empty shades, Do you want to proceed?")
                                                        .setPositiveButton(android.R.string.yes,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        if (Utility.isInternetconnected(getActivity())) {
                                                                            Bundle bundle = new Bundle();
                                                                            // The header choice here follows the same rule as
                                                                            // for saving. This path also forwards
                                                                            // isOrderFromHistory.
                                                                            if (!fromFragment.equals(String.valueOf(getString(R.string.reorder))) && !isDraftsUpdate) {
                                                                                bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
                                                                            } else {
                                                                                String po_number = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
                                                                                if (po_number.isEmpty()) {
                                                                                    po_number = generatePONO();
                                                                                }
                                                                                orderHeader.setPo_number(po_number);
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
                                                                        } else {
                                                                            // Offline, proceeding goes through checkPrice
                                                                            // instead of the simulation call.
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
                                                    // Without empty articles the header is chosen
                                                    // differently from the save path. Re-orders send the
                                                    // current header, and other sources send the header
                                                    // from the arguments.
                                                    if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                                                        String po_number = poNumberView.getText().toString();
                                                        if (po_number.isEmpty()) {
                                                            po_number = generatePONO();
                                                        }
                                                        orderHeader.setPo_number(po_number);
                                                        arrList.clear();
                                                        arrList.add(orderHeader);
                                                        bundle.putSerializable("BULK_ORDER_HEADER", arrList);
                                                    } else if (fromFragment.equals(String.valueOf("drafts"))) {
                                                        // For drafts the PO number is written to
                                                        // orderHeader, while the bundle carries the header
                                                        // list from the arguments.
                                                        String po_number = poNumberView.getText().toString();
                                                        if (po_number.isEmpty()) {
                                                            po_number = generatePONO();
                                                        }
                                                        orderHeader.setPo_number(po_number);
                                                        arrList.clear();
                                                        arrList.add(orderHeader);
                                                        Log.d("PONONumberChange", po_number);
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
                                            new android.support.v7.app.AlertDialog.Builder(getActivity())
                                                    .setTitle(Html.fromHtml("<font color='#005da9' >" + "EMPTY SHADES" + "</font>"))
                                                    .setMessage("Found empty quantity, Please add some quatity")
                                                    .setPositiveButton(android.R.string.yes,
                                                            new DialogInterface.OnClickListener() {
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
                        new android.support.v7.app.AlertDialog.Builder(getActivity())
                                .setTitle(Html.fromHtml("<font color='#005da9' >" + "CART IS EMPTY" + "</font>"))
                                .setMessage("Please add minimum one line item to place an order")
                                .setPositiveButton("Go to My Orders", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        proceedBtn.setClickable(true);
                                        Constants.isPONODisplay = false;
                                        fragmentManager.popBackStack("order_form", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        fragmentManager.popBackStack("drafts_order", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        if (fragmentManager.getBackStackEntryCount() > 0) {
                                            Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
                                        }

                                        OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
                                        Bundle args = new Bundle();
                                        args.putBoolean("is_order_confirmed", false);
                                        orderHistoryFragment.setArguments(args);
                                        fragmentManager.beginTransaction()
                                                .replace(R.id.activity_frame, orderHistoryFragment).commit();
                                    }
                                })

                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        proceedBtn.setClickable(true);
                                    }
                                }).show();

                    }
                }
            });

            // Any failure while obtaining the tables or starting the materials load is only
            // logged, and setup continues.
            try {

                mClient = AzureServiceClient.getClient(getActivity());
                mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
                mCoatsBusinessPrinciple = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
                mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);

                mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
                mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
                mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
                mCoatsBrands = mClient.getSyncTable("coats_brands", CoatsBrands.class);
                mCoatsShadeCardsPlantsBrands = mClient.getSyncTable("coats_shade_cards_plants_brands", CoatsShadeCardsPlantsBrands.class);
                mCoatsShadeCardsPlants = mClient.getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);
                mCoatsShadeCards = mClient.getSyncTable("coats_shade_cards", CoatsShadeCards.class);
                mccinvoices = mClient.getSyncTable("coats_reseller_invoices", CoatsSapCCinvoices.class);

                mCoatsOffers = mClient.getSyncTable("offer", Offers.class);
                mCoatsOfferSalesOrg = mClient.getSyncTable("offer_sales_org", Offers.class);
                mCoatsOfferDelPlant = mClient.getSyncTable("offer_delivery_plant", Offers.class);
                mCoatsOfferCustomer = mClient.getSyncTable("offer_customer", Offers.class);
                mCoatsOfferProduct = mClient.getSyncTable("offer_to_product", CoatsOffersProduct.class);

                if (isOrderForm)
                    executeSalesOrgMaterials();

            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
            // A re-order header without an id gets a generated PO number. The PO watcher is
            // already registered, so setting the text also saves it to the local database.
            if (orderHeader.getId() == null && fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                Constants.isAutoGenerated = true;
                orderHeader.setPo_number(generatePONO());
                poNumberView.setText(orderHeader.getPo_number());
            }

            // Tracking is skipped on a restored state and when this instance already reported it.
            if (savedInstanceState == null && !mAlreadyLoaded) {
                mAlreadyLoaded = true;
                Utility.addScreenTracking(Utility.getScreenLabel(fromFragment, 2, getActivity(), isFromOrderHistory), getActivity(), false);

                String eventLabel = Utility.getFromLabel(fromFragment, getActivity());
                Utility.addEventTracking("Manual Entry", eventLabel, getActivity());
            }
        } else {
            Log.i("Orderform ", "execute shade calling we stop " + isOrderForm);
        }

        return rootView;
    }

}
