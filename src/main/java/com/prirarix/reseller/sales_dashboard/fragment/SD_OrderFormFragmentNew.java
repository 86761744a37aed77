/*
 * Builds a bulk order from articles, shade cards and shade quantities. Article codes from the
 * local sales-org materials table feed the autocomplete, readShadeCards picks the shade cards for
 * the chosen brand from the local SQLite store, and executeShades loads the chosen card's shades
 * into a ShadesAdapter grid. Typed quantities go into the static textValues map and the static
 * cart articleListNew, whose shade maps are keyed shadeCard + "-" + shade code. Save and proceed
 * flatten the cart into OrderItem lines, which go to SD_OrderSimulationAPIReseller when online or
 * to the local sync tables and the confirmation screen when offline. onAttach and onCreateView
 * must run before the static helpers, which use mActivity and the static views.
 */
package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.prirarix.reseller.adapters.OfferMessageAdapter;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsBulkOrders;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsOffersCustomer;
import com.prirarix.reseller.azure.models.CoatsOffersProduct;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsSapCCinvoices;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlantsBrands;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.helpers.ExpandableHeightGridView;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.ShadeCards;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.sales_dashboard.adapters.SD_ArticlesAdapterNew;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.prirarix.reseller.sales_dashboard.helpers.SD_OrderSimulationAPIReseller;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import android.support.v4.app.FragmentTransaction;
import com.prirarix.reseller.views.CustomActionBar;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import java.util.Collections;
import java.util.Iterator;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Arrays;
import java.util.Comparator;
import android.os.Build;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import java.util.Calendar;
import android.annotation.SuppressLint;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.rest.OfferApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Order form screen. Many of its fields are static, so their contents are shared by every instance
 * and outlive any single one, including order items, the order header and shade state.
 * Order form screen for picking articles, shade cards and shade quantities, then saving the order
 * as a draft or proceeding with it. Most of its state is static and is read and reset by other
 * classes, so it lasts beyond a single instance.
 * Order form screen: the user picks an article and a shade card, then sees and filters shades.
 * Most state is static so that the static showUpdatingValues can fill the form from outside, which
 * means every instance shares the same views and lists.
 * Order form screen that shares its views, order header and line items through static fields, so
 * every instance reads and writes the same state. It is notified of shade changes through
 * ShadesAdapter.onShadeChanged.
 * Order form fragment that reacts to shade changes. The activity, order header, buyer spinner,
 * client and offer messages are static, so every instance of the fragment shares them.
 */
public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {
    /**
     * Name of the ship-to party whose id matches the order header, found by getShiptoParties.
     * While it stays null, the ship-to spinner listener only shows the address and changes nothing
     * in the header.
     */
    String finalSelShipParty;
	/**
	 * Index shared by ship_to_party_name and ship_add. getShiptoParties fills both in the same
	 * loop, so one index selects a party name and its address together.
	 */
	int spinnerPosition;
    TextView ship_party_addr_txt;
    /**
     * Ship-to party name picked in the spinner. The save, proceed and draft bundles use it and
     * fall back to the SHIP_PARTY argument while it is still null.
     */
    private String shipParty;
    private Integer tempStartShade = 1;
    private Integer tempEndShade = 301;
    //article list
    public static List<Articles> articleListNew = new ArrayList<>();
    /**
     * Article codes in the same order as salesOrgMaterialsList, because both are built from one
     * results loop. The suggestion click relies on that to turn indexOf into a row of
     * salesOrgMaterialsList. It stays null until materials load, and checkArticleExists treats
     * null as no match.
     */
    ArrayList<String> article_array;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Value of the ACTIVITY_FROM argument. onCreateView compares it with "drafts" and "re_order"
     * and insertOrderFormReseller with "drafts", so it must be non-null when those run.
     */
    public static String fromScreen;
    /**
     * Azure mobile client, static so that readShadeCards can open the local store from its
     * context. Both onCreateView and its later try block assign it.
     */
    static MobileServiceClient mClient;
    /**
     * Shade card names parallel to shadeCardList and built in the same order by readShadeCards, so
     * index i in one names the card at index i in the other. The card spinner's adapter shows this
     * list.
     */
    static ArrayList<String> shade_card_array;
    /**
     * Carries the header handed on in bundles. The reorder and draft paths clear it and put
     * orderHeader in as its only element.
     */
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<>();
    static List<ShadeCards> shadeCardList;
    public static RelativeLayout customerInfoView, customerInfoContents;
    /**
     * Order header taken from the first element of the BULK_ORDER_HEADER argument. It is static,
     * so when that argument is absent the header from an earlier screen stays in place. Many
     * methods below dereference it without a null check.
     */
    public static CoatsResellerBulkOrders orderHeader;
    public static Spinner shadeCardSpinnerView;
    private LinearLayoutManager mLayoutManager1;
    /**
     * Working quantities for the article and card now on screen, mapping shade code to quantity
     * text. Each article or card change swaps in an empty map. getArticle turns it into the
     * article's shades, and the add-article button reads an empty map as no shades chosen.
     */
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    /**
     * Shade grid. getAzureShades and executeShades give it a new ShadesAdapter each time a card's
     * shades load.
     */
    private static ExpandableHeightGridView gridview;
    /**
     * Lines rebuilt from the cart on each save or proceed confirmation. onDestroy sets it to null
     * and the next onCreateView creates a new list.
     */
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    /**
     * True when the screen edits an existing draft. It decides which header the save paths bundle
     * and is passed on to saveToLocalDB. onDestroyView and onDetach set it back to false.
     */
    public static boolean isDraftsUpdate;
    public static boolean isPositionShade;
    /**
     * Ship-to party names shown in the spinner. It is cleared before getShiptoParties refills it.
     */
    ArrayList<String> ship_to_party_name = new ArrayList<String>();
    public ArrayList<String> bpArrayList;
    EditText poNumberView;
    private CoatsBulkOrders bulkOrderHeader;
    /**
     * Addresses parallel to ship_to_party_name, one per party, in the comma-joined format built by
     * getShiptoParties.
     */
    final ArrayList<String> ship_add = new ArrayList<String>();
    /**
     * False until the shade card spinner's first selection event. That event is ignored, and every
     * event after it loads shades.
     */
    private boolean spinnerInitCheck = false;
    static String mPosition;

    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Brand, finish and length of the current article. Each new Shades copies them, and
     * readShadeCards filters cards by mBrandId, so they must be set before shade cards are read.
     */
    static String mFinishId, mLengthId, mBrandId, mBrandName, mShadeId;

    /**
     * Starts empty, so it never holds null before the first article is recorded.
     * Name of the article last picked from the suggestions. Cleared once the article is added to
     * the cart.
     * Static and shared across instances. It is used as the default-shade lookup key when no shade
     * card id is set.
     */
    private static String recentArticle = "";

    private LinearLayout sortView;
    /**
     * Horizontal list of cart articles. newArticle and the article watcher set a new adapter on it
     * whenever they change the cart.
     */
    private static RecyclerView recyclerView;
    private static OfferMessageAdapter offerAdapter;
	
    /**
     * While true, a shade card selection does not reload shades. onDestroy resets it to false.
     */
    static boolean itemSelected;
    
    /**
     * From the isOrderFromHistory argument. It is forwarded in proceed bundles, the confirmation
     * screen and screen tracking.
     */
    private boolean isFromOrderHistory;

    /**
     * Lets the article watcher show its failure toasts. downloadIntialAppData turns it off while
     * articles load and back on once the autocomplete is filled.
     */
    boolean sd_toast = true;
    /**
     * Offer messages from calculateOffer keyed by offerAttributeValue. A later entry with the same
     * value replaces the earlier one.
     */
    public HashMap<String, String> OfferHashMap = new HashMap<>();
    /**
     * Host activity stored by onAttach. The static helpers build dialogs and adapters with it and
     * post work to its UI thread.
     */
    public static Activity mActivity;
    private View customerInfoAnchorView;
    private static TextView offer_message;
    /**
     * Offer texts shown in offerMessageView. checkAvailableOffers clears it before each lookup and
     * calculateOffer appends to it.
     */
    public static List<String> offerMessageList = new ArrayList<>();

    /**
     * Scroll offset in pixels at which the shade grid asks its adapter for more items. Each
     * trigger raises it by 10000, so loads happen at 7000, 17000, 27000 and so on. It belongs to
     * the instance and is never lowered.
     */
    int scrollLimit = 7000;

    /**
     * Keeps screen and event tracking to one call per instance, even if the view is created again.
     */
    private boolean mAlreadyLoaded;

    //Offline Sync
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct;
    private MobileServiceSyncTable<Offers> mCoatsOffers;
    private MobileServiceSyncTable<Offers> mCoatsOfferSalesOrg;
    private MobileServiceSyncTable<CoatsOffersCustomer> mCoatsOfferCustomer;
    private MobileServiceSyncTable<Offers> mCoatsOfferDelPlant;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private SQLiteLocalStore localStore;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;
    private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrinciple;
    /**
     * Offline tables for order headers and order lines. insertOrderFormReseller writes through
     * them, and removeOrderLine looks line ids up in the lines table.
     */
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    /**
     * Device-detail table. deletePO removes the rows tied to an order id from it.
     */
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    /*reseller tables*/
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;

    /**
     * Support fragment manager of the host activity. The cart-empty dialogs and
     * insertOrderFormReseller use it to unwind the back stack and show drafts, history or
     * confirmation.
     */
    private FragmentManager fragmentManager;
    private static CustomToast customToast;
    /**
     * Sends order lines to the simulation service and saves drafts locally. It is created in
     * onCreateView only when isOrderForm is true, so the listeners that use it need that setup.
     */
    private SD_OrderSimulationAPIReseller simulationAPI;
    /**
     * Principal buyer name last picked in its spinner. The listener uses it to look up the buyer
     * id for the header.
     */
    private String principalBuy;
    public static Spinner principalBuyer;
    public static ProgressBar progressBar;
    /**
     * shadesProgressDialog covers shade loading and is closed either by the result-view visibility
     * listener or by the loaders. mProgressDialogueShades belongs to showProgressBar and
     * hideProgressBar only.
     */
    public static ProgressDialog shadesProgressDialog, mProgressDialogueShades;
    
    /**
     * Shade card related variables
     */
    private LinearLayout shadeCardView;
    private static LinearLayout offerView;
    /**
     * Set on the first non-empty shade search, so the "Search Shades" event is tracked once per
     * instance.
     */
    private boolean isShadeManuallyEntered;
    /**
     * Set by displayOffer once the offer banner is shown. onDestroy clears it.
     */
    private static boolean offerChecked;
    /**
     * True right after the shade card spinner gets a new adapter, so the selection event that
     * follows is not tracked as a user's change of card.
     */
    private static  boolean isShadeCardUpdated;

    private LinearLayoutManager mLayoutManager;
    /**
     * Static switch read by onCreateView and the shade card listener. While it is false,
     * onCreateView builds nothing and returns rootView, which is null for a new instance.
     */
    public static boolean isOrderForm = true;
    private static RecyclerView offerMessageView;
    private Handler articleListHandler;
    private Handler displayArticleHandler;
    private boolean isOfferLoopOver;
    private static String TAG = "OrderFormFragmentNew";

    private Runnable articleListRunnable,displayArticleRunnable;
    
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    // mobile services variable
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    /**
     * Shades table. executeShades and getAzureShades fetch a fresh handle to it before each load.
     */
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    /**
     * Shades of the selected card with empty quantities, rebuilt on each load. Display, search and
     * sort merge it with the shades already saved in the cart.
     */
    private static ArrayList<Shades> shadesArray;
    /**
     * Shades built by the latest getArticle call, keyed like the cart's shade maps. onDestroy sets
     * it to null.
     */
    public static LinkedHashMap<String, Shades> shadesUpdated;
    /**
     * Adapter over the shade grid. It is created again on each load and registered with this
     * fragment as its shade-change listener. It is null after onDestroy, so callers need a shade
     * load to have happened first.
     */
    private static ShadesAdapter shadesAdapter;
    /**
     * Adapter for the cart list. saveShades and removeShades notify it after changing quantities.
     */
    private static SD_ArticlesAdapterNew mAdapter;
    /**
     * Shade search field. Its watcher filters the grid, and setting its text to empty brings back
     * the full list.
     */
    private static EditText shadeCodeSearchView;
    //shades bottom  view
    public static RelativeLayout shadesSearchResultView;
    
    /**
     * Shade card id from the SHADE_SELECTED argument. When it is set, readShadeCards uses it to
     * choose the default card; otherwise the article's default card is used.
     */
    private static String shadeCardId = "";
    private Button addArticleBtn, saveMaterialBtn, proceedBtn;
    
    /**
     * shipPartyAddress holds the address shown for the picked party. fromFragment is the
     * order_type argument, compared with the reorder string and with "drafts" in the save paths,
     * so it must be present.
     */
    private String shipPartyAddress, fromFragment;
    
    /**
     * Article field. Most static helpers take the current article from its text, so the text must
     * equal a cart article name for their lookups to find it.
     */
    public static AutoCompleteTextView articleAutoTextView;
    
    NestedScrollView nested_scroll_view;
    
    /**
     * Ship-to party spinner. Its listener is onItemSelectedListener above.
     */
    public static Spinner shipToParty;

    // Shows the address of the picked ship-to party, stores its id in the order header
    // and saves the draft when the order already exists.
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // When coming back from the confirmation screen, the first selection event only clears
            // the tag. spinnerPosition keeps its earlier value, so the earlier party's address is
            // shown again.
            if (SD_OrderConfirmationFragment.tagConfirmation.equals("confirmation")) {
                SD_OrderConfirmationFragment.tagConfirmation = "";
            } else spinnerPosition = position;
            shipToParty.getSelectedItemPosition();
            // ship_add and ship_to_party_name are filled together, so spinnerPosition indexes
            // both.
            ship_party_addr_txt.setText(ship_add.get(spinnerPosition));
            if (finalSelShipParty != null) {
                shipParty = ship_to_party_name.get(spinnerPosition).toString();
                shipToParty.setSelection(spinnerPosition);
                shipPartyAddress = ship_party_addr_txt.getText().toString();

                try {
                    // Query bound by party name. When several rows share the name, the loop leaves
                    // the last row's id in the header.
                    Cursor c = sqLiteDatabase.rawQuery("select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;", new String[]{shipParty});
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast()) {
                            orderHeader.setShip_to_party_id(c.getInt(c.getColumnIndex("id")));
                            c.moveToNext();

                        }

                    }
                    c.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Only a header already stored, with a non-null id, is saved again. The empty list
                // passes no order lines with it.
                if (orderHeader.getId()!=null) {
                    saveAsDraft(new ArrayList<>());
                }

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View rootView;
    ProgressDialog progressDialog;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayAdapter<String> stringArrayAdapter;
    private boolean avoidCallback = false;

    /**
     * Sets up the whole form when isOrderForm is true. It reads the arguments, binds views and
     * listeners, opens the local store, loads existing cart articles after a one-second delay,
     * opens the sync tables and loads articles into the autocomplete. getArguments() must be
     * non-null and hold order_type and ACTIVITY_FROM, and onAttach must already have set
     * mActivity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned first because the two sync tables below, the local store and readShadeCards all
        // need the client.
        mClient = AzureServiceClient.getClient(getActivity());
        //sync tables
        mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class); //to create a price limit offline table.
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
        // Marks the spinner's first adapter selection as programmatic, so it is not tracked as a
        // card change.
        isShadeCardUpdated = true;

        if (isOrderForm) {
            mPrefs = getActivity().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
            simulationAPI = new SD_OrderSimulationAPIReseller(getActivity());
            fragmentManager = getActivity().getSupportFragmentManager();
            // A missing BULK_ORDER_HEADER leaves arrList null and keeps the static orderHeader as
            // it was.
            arrList = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
            if (arrList != null)
                orderHeader = arrList.get(0);
            fromScreen = getArguments().getString("ACTIVITY_FROM");
            fromFragment = getArguments().getString("order_type");
            isFromOrderHistory = getArguments().getBoolean("isOrderFromHistory", false);

            rootView = inflater.inflate(R.layout.fragment_order_form_new, container, false);
            nested_scroll_view = rootView.findViewById(R.id.nested_scroll_view);
            articleAutoTextView = rootView.findViewById(R.id.article_auto_textview);
            shadeCardSpinnerView = rootView.findViewById(R.id.shade_card_spinner);
            // Disabled until an article is chosen. The shade search watcher ignores text while the
            // spinner is disabled.
            shadeCardSpinnerView.setEnabled(false);
            shadeCodeSearchView = rootView.findViewById(R.id.search_shades_txt);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.gridview);

            gridview.setExpanded(true);
            // Pages the shade grid. Once the scroll offset passes scrollLimit, the adapter gets
            // more items and the limit moves 10000 further.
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
            // shadesProgressDialog was just built with mActivity, which onAttach sets, so this
            // setup needs onAttach to have run.
            shadesProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            shadesProgressDialog.setMessage("Please wait..");
            shadesProgressDialog.setIndeterminate(true);
            shadesProgressDialog.setCancelable(false);
            // dismiss the shades progress dialog shortly after the shades result view becomes visible
            shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
            // The tag set just above holds the last seen visibility. Global layout callbacks fire
            // on every layout pass, and comparing with the tag limits the work to real visibility
            // changes.
            shadesSearchResultView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    int currentVisibility = shadesSearchResultView.getVisibility();
                    final int previousVisibility = (int) shadesSearchResultView.getTag();

                    if (previousVisibility != currentVisibility) {
                        shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
                        if (currentVisibility == View.VISIBLE) {
                            // Waits 500 ms after the view turns visible before closing the dialog,
                            // and only closes it if it is still showing.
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

            // Fresh working collections for this instance, replacing the static ones that a
            // previous screen left behind.
            textValues = new LinkedHashMap<>();
            shadesArray = new ArrayList<>();
            orderItems = new ArrayList<>();

            customToast = new CustomToast(getActivity());//create custom toast
            progressDialog = new CustomProgressDialog(getActivity());

            // Opens the user's local store at version 3. On failure sqLiteDatabase stays null, and
            // the ship-to listener's query then fails inside its own try.
            try {
                UserSharedPreference userSharedPreference = new UserSharedPreference(mActivity);
                String databaseName = userSharedPreference.getDatabaseName();
                localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
                sqLiteDatabase = localStore.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A material_list argument means an existing order is being edited or reordered.
            // Without it, the form starts a new order with whatever the static cart still holds.
            if (getArguments().getParcelableArrayList("material_list") != null) {
                setHasOptionsMenu(true);
                // Replaces the static cart with the passed list, so the cart adapter and the
                // delayed load below see these articles.
                articleListNew = getArguments().getParcelableArrayList("material_list");
                String poNo = getArguments().getString("PO_NO");
                getArguments().getString("SHIP_PARTY");
                /* get ship to party values..*/
                ship_to_party_name.clear();
                getShiptoParties();
                String shipPartyAddress = getArguments().getString("SHIP_PARTY_ADDRESS");
                getArguments().getString("PRINCIPAL_BUYER");
                // Card id that readShadeCards prefers as the default card for the loaded article.
                shadeCardId = getArguments().getString("SHADE_SELECTED");
                /* get principal buyer name*/
                getPricipalBuyer();

                // Drafts put their stored PO number in the field and turn on isDraftsUpdate; any
                // other source turns it off.
                if (fromScreen.equals("drafts")) {
                    poNumberView.setText(poNo);
                    isDraftsUpdate = true;
                    isPositionShade = false;
                } else {
                    isPositionShade = true;
                    isDraftsUpdate = false;
                }
                // This check decides the final isPositionShade: false for re_order and true for
                // every other source, whatever the branch above set.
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
                // After one second, loads the first cart article into the form: its attributes,
                // its shade cards and, through showUpdatingValues, its saved shades. Failures
                // inside are logged and the dialog is still dismissed.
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
                                    // readShadeCards filters by mBrandId, so the brand is set
                                    // before this call.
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
                // New order: isPositionShade is true, there is no options menu and customer info
                // is hidden.
                isPositionShade = true;
                Log.i("isPositionShade", isPositionShade + "");
                setHasOptionsMenu(false);
                customerInfoView.setVisibility(View.GONE);
                // Articles left in the static cart are shown again, and the first one is reloaded
                // after one second. showUpdatingValues reads its shade cards itself.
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
            // Suggestions appear after one typed character.
            articleAutoTextView.setThreshold(1);
            shadesArray = new ArrayList<>();
            shadeCardSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {

                    // Each selection first hides the previous card's results.
                    shadesSearchResultView.setVisibility(View.GONE);

                    // The first selection event is skipped, because spinnerInitCheck is only set
                    // to true at the end of each call.
                    if (spinnerInitCheck) {
                        // With no article typed, the card spinner is disabled and nothing loads.
                        if (articleAutoTextView.getText().toString().trim().equals(""))
                            shadeCardSpinnerView.setEnabled(false);
                        else {
                            // A selection that follows a new adapter only consumes the flag; later
                            // selections are tracked as card changes.
                            if (!isShadeCardUpdated) {
                                Log.i("Event", "Event Triggered");
                                Utility.addEventTracking("Change in shade card", Utility.getFromLabel(fromFragment, getActivity()), getActivity());
                            } else {
                                isShadeCardUpdated = false;
                            }

                            if (!itemSelected) {
                                shadeCardSpinnerView.setEnabled(true);
                                shadesSearchResultView.setVisibility(View.GONE);
                                // avoidCallback makes the search watcher skip this programmatic
                                // clear, so it does not redisplay the previous card's shades.
                                avoidCallback = true;
                                shadeCodeSearchView.setText("");
                                avoidCallback = false;
                                // Quantities typed on the previous card are dropped from the
                                // working map. Those already saved in the cart stay there.
                                textValues.clear();
                                textValues = null;
                                textValues = new LinkedHashMap<>();

                                // The spinner adapter comes from shade_card_array, which is built
                                // in the same order as shadeCardList, so position selects the
                                // matching card.
                                final String shade_card_id = shadeCardList.get(position).getShadeCardId();
                                Log.i("progress check", "ok");
                                if (shadesProgressDialog == null) {
                                    Log.i("progress check", "null");
                                    shadesProgressDialog.show();
                                } else {
                                    Log.i("progress check", "not null");
                                    shadesProgressDialog.show();
                                }

                                // executeShades can block on a local read, so it runs off the UI
                                // thread and posts its UI work back itself.
                                Thread thread1 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            // isOrderForm is read again when the thread runs; when
                                            // it is false, the dialog is just closed.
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
            // Each non-empty edit writes the text into the header and saves it through
            // poNumberSaveToLocalDB. For a reorder not yet stored (null id), the current cart
            // lines go with it; otherwise the list is empty. The flag passed is
            // OrderFormFragmentNew.isDraftsUpdate, a field of that other class.
            poNumberView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the field saves nothing, so the header keeps its last PO number.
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
                    // checkArticleExists is a case-insensitive prefix match, and empty text is a
                    // prefix of every article. So clearing the field takes the first branch once
                    // articles have loaded.
                    String articleSearchedNumber = articleAutoTextView.getText().toString().trim();
                    if (checkArticleExists(articleSearchedNumber)) {

                        // Only a cleared field with a recorded article removes anything. The first
                        // cart entry with that name is dropped, the cart list gets a new adapter
                        // and the shade controls are reset.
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
                        // A null article list means materials never loaded. sd_toast mutes both
                        // toasts while downloadIntialAppData is running.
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
                    // Programmatic clears set avoidCallback, so this watcher does nothing for
                    // them.
                    if (!avoidCallback) {
                        // Results stay hidden until an article is chosen and the card spinner is
                        // enabled.
                        if (articleAutoTextView.getText().toString().trim().equals("") || !shadeCardSpinnerView.isEnabled()) {
                            shadesSearchResultView.setVisibility(View.GONE);
                        } else {
                            // Every search resets the sort choice to Ascending, which the sort
                            // dialog then shows as checked.
                            Constants.Default_Sort_Text = "Ascending";
                            if (shadeCodeSearchView.getText().toString().trim().length() > 0 && !isShadeManuallyEntered){
                                isShadeManuallyEntered = true;
                                Utility.addEventTracking("Search Shades", Utility.getFromLabel(fromFragment, getActivity()), getActivity());
                            }
                            // Three or more characters filter, an empty field shows everything,
                            // and one or two characters change nothing. "AB" keeps the current
                            // list, while "ABC" filters it.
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
            // Turns off the reverse layout requested by the constructor's third argument, so cart
            // items run left to right.
            mLayoutManager.setReverseLayout(false);
            mLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            //recycler view for offer messages
            mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            // As above, the offer list runs left to right.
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
                    // The field now holds the picked suggestion. It is recorded as recentArticle
                    // for later removal, the default shade card lookup and offers.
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
                    // indexOf finds the first matching code. That index addresses
                    // salesOrgMaterialsList because both lists share one order.
                    adapterIndex = article_array.indexOf(recentArticle);
                    String brand_id = salesOrgMaterialsList.get(adapterIndex).getBrand_id();
                    String fin_id = salesOrgMaterialsList.get(adapterIndex).getFinish_id();
                    String len_id = salesOrgMaterialsList.get(adapterIndex).getLength_id();
                    mBrandId = brand_id;
                    mFinishId = fin_id;
                    mLengthId = len_id;

                    // After one second, the picked article is appended when the cart already has
                    // articles, unless it is already there. With an empty cart, saveShades adds it
                    // later. Shade cards are read either way, and offers are checked only for
                    // multi-sold users.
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
                            // Clearing the search field runs its watcher, which shows the shade
                            // list if the card spinner is enabled.
                            shadeCodeSearchView.setText("");
                            pd.dismiss();
                        }
                    }, 1000);

                }
            });

            customerInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the customer info panel and flips the arrow drawable to match.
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
                    // Unlike the watcher, a tap here searches with any non-empty text, even a
                    // single character.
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
                    // Each exit path below dismisses this dialog itself.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..", false, false);
                    if (customerInfoContents.getVisibility() == View.VISIBLE) {
                        customerInfoContents.setVisibility(View.GONE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow));
                    }

                    if (articleAutoTextView.getText().toString().trim().equals("")) {
                        progressDialog.dismiss();
                        customToast.showToast("Please enter article");
                    } else {
                        // When the result view is hidden, the button only reports that no shades
                        // were found.
                        if (shadesSearchResultView.getVisibility() == View.VISIBLE) {
                            // An empty working map while shades are shown means no quantity was
                            // entered. The dialog offers to clear the article and card instead of
                            // adding.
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
                                // recentArticle is cleared before clearForm empties the field, so
                                // the article watcher does not remove the article just finished
                                // from the cart.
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
                    // Saving needs at least one cart article; otherwise a dialog offers to go to
                    // drafts.
                    if (articleListNew.size() > 0) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >SAVE ORDER</font>"))
                                .setMessage("Do you want to save this order?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Flattens every shade of every cart article into one
                                        // OrderItem, with material "article-shadeValue". Quantity,
                                        // brand and shade ids must be integer strings. Finish and
                                        // length ids lose a ".0", so "12.0" becomes 12, and a null
                                        // id becomes 0.
                                        orderItems.clear();
                                        for (int i = 0; i < articleListNew.size(); i++) {
                                            String article = articleListNew.get(i).article;
                                            for (String shadeId : articleListNew.get(i).shades.keySet()) {
                                                String shade = article + "-" + articleListNew.get(i).shades.get(shadeId).shadeValue;
                                                Integer qty = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).quantity);
                                                int brand_id = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).brandId);
                                                String brand_name = articleListNew.get(i).shades.get(shadeId).brandName;
                                                String shadeCard = articleListNew.get(i).shades.get(shadeId).shadeCard;
                                                int finish_id = articleListNew.get(i).shades.get(shadeId).finishId != null ? Integer.parseInt(articleListNew.get(i).shades.get(shadeId).finishId.replace(".0", "")) : 0;
                                                int length_id = articleListNew.get(i).shades.get(shadeId).lengthId != null ? Integer.parseInt(articleListNew.get(i).shades.get(shadeId).lengthId.replace(".0", "")) : 0;
                                                int shade_id = Integer.parseInt(articleListNew.get(i).shades.get(shadeId).shadeId);
                                                String orderLineId = articleListNew.get(i).shades.get(shadeId).orderLineId;
                                                orderItems.add(new OrderItem(orderLineId, article, 0, shade, brand_name, 0.00f, 0.00f, qty, brand_id, length_id, finish_id, shade_id,shadeCard,""));
                                            }
                                        }
                                        // Articles without shades add no lines, so a cart of empty
                                        // articles ends in the empty-quantity dialog.
                                        if (orderItems.size() > 0) {
                                            if (Utility.isInternetconnected(getActivity())) {
                                                Bundle bundle = new Bundle();
                                                Constants.isPONODisplay = false;
                                                // A new order that is not a draft keeps the header
                                                // from the arguments. Reorders and drafts send the
                                                // static header with the typed PO number, or a
                                                // generated one when the field is empty.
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
                                                bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
                                                bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
                                                bundle.putString("PO_NO", getArguments().getString("PO_NO"));
                                                bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
                                                bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
                                                // Online saves go through the simulation API with
                                                // mode "save".
                                                simulationAPI.callSimulationAPI(orderItems, bundle, "save");
                                            } else {
                                                // Offline saves write the header and lines to the
                                                // local sync tables. A reorder first gets its PO
                                                // number from the field, trimmed, or a generated
                                                // one.
                                                Constants.isPONODisplay = false;
                                                if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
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
                                        // Pops the order_form and home entries, plus one more
                                        // entry if any remain, then shows drafts with
                                        // is_order_saved false.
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
                    // Proceeding needs at least one cart article; otherwise a dialog offers to go
                    // to order history.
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
                                            // An article whose total quantity is 0 flags the
                                            // order. articleNumber keeps the last such article for
                                            // the warning.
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
                                        // Lines exist but some article is empty, so the user must
                                        // confirm before the order goes on.
                                        if (orderItems.size() > 0) {
                                            if (emptyFlag) {
                                                String finalArticleNumber = articleNumber;
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle(Html.fromHtml("<font color='#005da9' >Empty Shades</font>"))
                                                        .setMessage("Article " + finalArticleNumber + " has empty shades, Do you want to proceed?")
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Confirmed despite empty shades: online goes
                                                                // through the simulation API with mode "proceed",
                                                                // and offline goes through checkPrice.
                                                                if (Utility.isInternetconnected(getActivity())) {
                                                                    Bundle bundle = new Bundle();
                                                                    // Same header choice as saving: the argument header
                                                                    // for new orders, the static header with a PO number
                                                                    // for reorders and drafts.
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
                                                    // Without empty articles, a reorder sends the static
                                                    // header with its PO number. A draft writes the PO
                                                    // number into the static header but bundles the
                                                    // argument header. Any other source bundles the
                                                    // argument header.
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
                                                    // Offline proceed checks the minimum order value
                                                    // before confirmation.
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
                                        // Same back-stack unwinding as the save dialog, ending on
                                        // order history with is_order_confirmed false.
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

            // Sync table handles for the offline paths. executeSalesOrgMaterials then reads
            // articles from the local table and waits for that read on the calling UI thread.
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
            // A reorder with no stored header gets a generated PO number at once, and
            // Constants.isAutoGenerated is set to true.
            if (orderHeader.getId() == null && fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                Constants.isAutoGenerated = true;
                orderHeader.setPo_number(generatePONO());
                poNumberView.setText(orderHeader.getPo_number());
            }
            // Tracks the screen and the Manual Entry event once, only on a fresh creation of this
            // instance.
            if (savedInstanceState == null && !mAlreadyLoaded) {
                mAlreadyLoaded = true;
                Utility.addScreenTracking(Utility.getScreenLabel(fromFragment, 2, getActivity(), isFromOrderHistory), getActivity(), false);
                Utility.addEventTracking("Manual Entry", Utility.getFromLabel(fromFragment, getActivity()), getActivity());
            }
        } else {
            Log.i("Orderform ", "execute shade calling we stop " + isOrderForm);
        }
        return rootView;
    }

    /**
     * Offline check before confirmation. A net value above 0 is compared with the first price
     * limit of the header's sales org: net 450 against a limit of 500 raises the minimum-amount
     * alert, while net 600 goes to confirmation. A net value of 0 or less goes straight to
     * confirmation. With no limit row nothing happens, and parse or read failures are printed and
     * stop the flow.
     */
    public void checkPrice() {
        try {

            if (Double.parseDouble(orderHeader.getNet_value()) > 0) {
                Query mPriceQuery1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getSales_org_id())));
                // Blocking read of the local price-limit table on the calling thread.
                List<PriceLimit> result1 = mCoatsPriceLimitSync.read(mPriceQuery1).get();
                if (!result1.isEmpty()) {
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getMin_limit());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getId());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getSales_org_id());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getSales_org_name());
                    Log.e("orderHeader", " orderHeader.getNet_value() " + orderHeader.getNet_value());

                    double min_val = Double.parseDouble(result1.get(0).getMin_limit());
                    double net_val = Double.parseDouble(orderHeader.getNet_value());
                    if (net_val < min_val) {
                        Utility.minimumAmtAlertCall(result1.get(0).getMin_limit(), getActivity(), orderHeader.getNet_value());

                    } else {
                        redirectToOrderConfirmationOffline();
                    }
                }
            } else {
                redirectToOrderConfirmationOffline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the confirmation screen with the current orderItems and the ship-to, PO and buyer
     * values. A reorder first puts its PO number, trimmed or generated, into the static header.
     * The transaction is added to the back stack as order_form_confirm, so going back returns
     * here.
     */
    public void redirectToOrderConfirmationOffline() {
        Bundle bundle = new Bundle();
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {

            // The regex trims leading and trailing whitespace.
            String po_num = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
            if (po_num.isEmpty()) {
                po_num = generatePONO();
            }
            orderHeader.setPo_number(po_num);
            arrList.clear();
            arrList.add(orderHeader);
            bundle.putSerializable("BULK_ORDER_HEADER", arrList);
        } else {
            bundle.putSerializable("BULK_ORDER_HEADER", (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER"));
        }

        bundle.putString("ACTIVITY_FROM", "manual_entry");
        bundle.putParcelableArrayList("ORDER_ITEM", orderItems);
        bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
        bundle.putString("PO_NO", getArguments().getString("PO_NO"));
        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
        bundle.putString("CREATION_DATE", getArguments().getString(java.text.DateFormat.getDateTimeInstance().format(new Date())));

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.order_confirm);
        SD_OrderConfirmationFragment fragment = new SD_OrderConfirmationFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.activity_frame, fragment).addToBackStack("order_form_confirm").commit();

    }

    /**
     * Titles the action bar with the order_type argument in upper case at size 18, so that
     * argument must be present.
     */
    @Override
    public void onResume() {
        super.onResume();
        CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(), 18);
        Log.i("Article Checking", "size:" + articleListNew.size());
    }

    /**
     * Clears static state so a later form starts clean: the shade adapter and maps, itemSelected,
     * orderItems and offerChecked. articleListNew and orderHeader are kept. removeToast failures
     * are printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        shadesAdapter = null;
        shadesUpdated = null;
        textValues = null;
        itemSelected = false;
        orderItems = null;
        offerChecked = false;
        try {
            customToast.removeToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SD_OrderConfirmationFragment.tagConfirmation = "";
    }

    /**
     * Stores the activity in the static mActivity before onCreateView and the static helpers need
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Returns the entries ordered by value. The values are sorted as strings, then each value
     * takes the first remaining key that maps to it, and that key is removed so equal values go to
     * distinct keys. Example: {a=2, b=1} gives b=1, a=2, and "10" sorts before "9". Null values
     * fail in the sort, and the key scan makes the method quadratic.
     */
    public LinkedHashMap<String, String> sortHashMapByValues(
            HashMap<String, String> passedMap) {
        List mapKeys = new ArrayList(passedMap.keySet());
        List mapValues = new ArrayList(passedMap.values());
        Collections.sort(mapValues);

        LinkedHashMap sortedMap = new LinkedHashMap();

        Iterator valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            Object val = valueIt.next();
            Iterator keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                Object key = keyIt.next();
                String comp1 = passedMap.get(key);
                String comp2 = val.toString();

                if (comp1.equals(comp2)) {
                    keyIt.remove();
                    sortedMap.put(String.valueOf(key), val.toString());
                    break;
                }
            }

        }
        return sortedMap;
    }

/***** START OF OFFER FUNCTIONALITY *****/

    private static void displayOffer(final String offerMessage) {
        // Shows the offer banner after a two-second delay and marks offerChecked. The handler is
        // bound to the calling thread's Looper, so it must be called from a thread that has one.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offerView.setVisibility(View.VISIBLE);
                offerChecked = true;
            }
        }, 2000);
    }
/***** END OF OFFER FUNCTIONALITY *****/

    private static Articles getArticle() {
        // Builds a cart Articles from the article field, the selected card and textValues. Each
        // shade key is card + "-" + code, and the total adds quantities with blank counted as 0:
        // {A1=5, A2=""} totals 5. Shade ids stay null, and shadesUpdated is replaced with the new
        // map.
        String articleName = articleAutoTextView.getText().toString();
        // getSelectedItem is null on an empty spinner, so a card adapter must already be set.
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        Shades shade;
        shadesUpdated = new LinkedHashMap<>();
        Integer aQty = 0;
        for (Object shade_code : textValues.keySet()) {
            shade =  new Shades(articleName, shadeCard, String.valueOf(shade_code), textValues.get(shade_code), mBrandName, mBrandId, mFinishId, mLengthId, null,null);
            shadesUpdated.put(shadeCard + "-" + shade_code, shade);
            Integer quantity = (textValues.get(shade_code) != null && !textValues.get(shade_code).isEmpty()) ?  Integer.parseInt(textValues.get(shade_code)) : 0;
            aQty += quantity;
        }

        return new Articles(articleName, articleName, null,shadeCard, aQty, shadesUpdated, mBrandId, mBrandName,
                mFinishId, mLengthId);

    }

    /**
     * Appends the current article unless an entry with the same name exists, then gives the cart
     * list a new adapter.
     */
    private static void newArticle() {

        String articleName = articleAutoTextView.getText().toString();
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                return;
            }
        }

        articleListNew.add(getArticle());
        mAdapter = new SD_ArticlesAdapterNew(mActivity, articleListNew);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * *************** ARTICLE SECTION ENDS ***************
     */

    /*****
     * *************** SHADES SECTION STARTS ***************
     ****/

    public static void saveShades(String shadeId, String shade_code, String quantity) {
        // Records one shade quantity for the current article and card. An empty cart first gets
        // the article. The shade is then updated in place or added under card + "-" + code, and
        // the article total is summed again, so 5 and 3 give 8. Every stored quantity must parse
        // as an integer.
        if (articleListNew.size() == 0)
            newArticle();

        String articleName = articleAutoTextView.getText().toString();
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        String key = shadeCard+"-"+shade_code;
        Integer aQty = 0;
        Integer articleIndex = 0;

        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                articleIndex = i;
                break;
            }
        }
        // An existing entry keeps its other fields, including its order line id; only quantity and
        // shade id change.
        if (articleListNew.get(articleIndex).shades.containsKey(key)) {
            articleListNew.get(articleIndex).shades.get(key).quantity = quantity.toString();
            articleListNew.get(articleIndex).shades.get(key).shadeId = shadeId.toString();
        }

        else
        {
            Shades shades = new Shades(articleName, shadeCard, shade_code, quantity, mBrandName, mBrandId, mFinishId, mLengthId, shadeId,null);
            articleListNew.get(articleIndex).shades.put(key, shades);
        }

        for (String key1 : articleListNew.get(articleIndex).shades.keySet()) {
            Integer quantity1 = Integer.parseInt(articleListNew.get(articleIndex).shades.get(key1).quantity);
            aQty += quantity1;
        }
        articleListNew.get(articleIndex).quantity = aQty;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a shade from a named article and card, then recomputes that article's total. Unlike
     * removeShades, it does not notify the cart adapter.
     */
    public static void removeShadesConfirm(String articleName1,String shade_code, String shadeCard) {
        Log.i("removeShades", shade_code);

        String articleName = articleName1;
        String key = shadeCard+"-"+shade_code;
        Integer aQty = 0;
        Integer articleIndex = 0;

        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                articleIndex = i;
                break;
            }
        }
        if (articleListNew.get(articleIndex).shades.containsKey(key)) {
            articleListNew.get(articleIndex).shades.remove(key);
        }
        for (String key1 : articleListNew.get(articleIndex).shades.keySet()) {
            Integer quantity1 = Integer.parseInt(articleListNew.get(articleIndex).shades.get(key1).quantity);
            aQty += quantity1;
        }
        articleListNew.get(articleIndex).quantity = aQty;
    }

    /**
     * Sets a new quantity on an existing shade of a named article and card, then recomputes that
     * article's total. A key that is not found changes nothing except the recomputation.
     */
    public static void updateShadesConfirm(String articleName1, String shade_code, String shadeCard, String quantity) {
        Log.i("updateShades", shade_code);

        String articleName = articleName1;
        String key = shadeCard+"-"+shade_code;
        Integer aQty = 0;
        Integer articleIndex = 0;

        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                articleIndex = i;
                break;
            }
        }
        if (articleListNew.get(articleIndex).shades.containsKey(key)) {
            articleListNew.get(articleIndex).shades.get(key).setQuantity(quantity);
        }
        for (String key1 : articleListNew.get(articleIndex).shades.keySet()) {
            Integer quantity1 = Integer.parseInt(articleListNew.get(articleIndex).shades.get(key1).quantity);
            aQty += quantity1;
        }
        articleListNew.get(articleIndex).quantity = aQty;
    }

    /**
     * Removes a shade of the article in the field under the selected card, recomputes the total
     * and refreshes the cart list.
     */
    public static void removeShades(String articleName1, String shade_code) {
        Log.i("removeShades", shade_code);

        String articleName = articleAutoTextView.getText().toString();
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        String key = shadeCard+"-"+shade_code;
        Integer aQty = 0;
        Integer articleIndex = 0;

        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                articleIndex = i;
                break;
            }
        }
        if (articleListNew.get(articleIndex).shades.containsKey(key)) {
            articleListNew.get(articleIndex).shades.remove(key);
        }
        for (String key1 : articleListNew.get(articleIndex).shades.keySet()) {
            Integer quantity1 = Integer.parseInt(articleListNew.get(articleIndex).shades.get(key1).quantity);
            aQty += quantity1;
        }
        articleListNew.get(articleIndex).quantity = aQty;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the form for the next article. It hides offers and shades, empties the article and
     * search fields, disables the card spinner with a one-item blank adapter and replaces
     * textValues. The cart is left as it is.
     */
    public static void clearForm() {
        offerMessageView.setVisibility(View.GONE);
        articleAutoTextView.setText("");
        shadeCardSpinnerView.setEnabled(false);
        List<String> shade_card = new ArrayList<>();
        shade_card.add("");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_shade = new ArrayAdapter<String>(
                mActivity, android.R.layout.simple_spinner_item, shade_card) {

        };
        dataAdapter_shade.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        shadeCardSpinnerView.setAdapter(dataAdapter_shade);
        shadeCodeSearchView.setText("");
        shadesSearchResultView.setVisibility(View.GONE);
        textValues.clear();
        textValues = null;
        textValues = new LinkedHashMap<>();
    }

    /* Display Shades */
    private void displayShades() {

        // Shows the current card's shades. Shades saved in the cart for this article and card come
        // first with their quantities, which also go back into textValues. Then come the shades of
        // shadesArray not saved under this card; with an empty cart, shadesArray itself is shown.
        // No shades hides the view, shows a toast and clears the search field. A detached fragment
        // has no activity, so it returns at once.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.os.Handler handler = new android.os.Handler();
                // A zero delay still defers the work until the current UI message has finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing happens until the card spinner has items, since the selected
                        // card decides which saved shades match.
                        if (shadeCardSpinnerView.getCount() > 0) {
                            try {
                                progressDialog.show();
                                String articleName = articleAutoTextView.getText().toString();
                                Log.i("shadeCardSpinnerView",articleName+"  "+shadeCardSpinnerView.getCount());
                                String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
                                Integer articleIndex = 0;

                                ArrayList<Shades> values = new ArrayList<>();
                                boolean completed = true;
                                if(articleListNew.size() >0)
                                {
                                    for (int i = 0; i < articleListNew.size(); i++) {
                                        if (articleListNew.get(i).articleName.equals(articleName)) {
                                            articleIndex = i;
                                            break;
                                        }
                                    }

                                    int count = 0;
                                    boolean loaded = true;
                                    // loaded becomes true once every saved shade of the article
                                    // has been visited. completed takes its value after the second
                                    // loop, and the dialog closes only then.
                                    if(articleListNew.get(articleIndex).shades.size() > 0) {
                                        loaded = false;
                                        for (String shadeCode : articleListNew.get(articleIndex).shades.keySet()) {
                                            count++;
                                            String articleName1 = articleListNew.get(articleIndex).shades.get(shadeCode).articleName;
                                            String shadeCard1 = articleListNew.get(articleIndex).shades.get(shadeCode).shadeCard;

                                            if (articleName1.equals(articleName) && shadeCard1.equals(shadeCard)) {
                                                String shadeId = articleListNew.get(articleIndex).shades.get(shadeCode).shadeId;
                                                String shade_code1 = articleListNew.get(articleIndex).shades.get(shadeCode).shadeValue;
                                                String quantity1 =articleListNew.get(articleIndex).shades.get(shadeCode).quantity;
                                                String orderLineId = articleListNew.get(articleIndex).shades.get(shadeCode).orderLineId;
                                                Shades shades = new Shades(articleName, shadeCard1, shade_code1, quantity1, mBrandName, mBrandId, mFinishId, mLengthId, shadeId,orderLineId);

                                                values.add(shades);
                                                textValues.put(shade_code1, quantity1);
                                            }

                                            if(count == articleListNew.get(articleIndex).shades.size()) {
                                                count = 0;
                                                loaded = true;
                                            }
                                        }
                                    }

                                    if (shadesArray.size() > 0) {
                                        // Skip shades already saved for this article
                                        for (int i = 0; i < shadesArray.size(); i++) {
                                            count++;
                                            // Keeps a shade unless the article already holds it
                                            // under this card, so each saved shade appears once,
                                            // with its quantity.
                                            if (!articleListNew.get(articleIndex).article.equals(articleName) || !articleListNew.get(articleIndex).shades.containsKey(shadeCard+"-"+shadesArray.get(i).getShadeValue())) {
                                                values.add(shadesArray.get(i));
                                            }

                                            if(count == shadesArray.size())
                                                loaded = true;
                                        }
                                        completed = loaded;

                                    }
                                }
                                else
                                    values = shadesArray;

                                if (values.size() == 0) {
                                    shadesSearchResultView.setVisibility(View.GONE);
                                    if (shadesProgressDialog.isShowing())
                                        shadesProgressDialog.dismiss();
                                    customToast.showToast("No Shades Found");
                                    shadeCodeSearchView.setText("");
                                } else
                                    shadesSearchResultView.setVisibility(View.VISIBLE);

                                // The adapter gets the new list here, and notifyDataSetChanged is
                                // posted to the UI thread.
                                shadesAdapter.setShades(values);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        shadesAdapter.notifyDataSetChanged();

                                    }
                                });
                                if(completed)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
                                // Any failure closes the dialog and prints the error.
                                e.printStackTrace();
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();

                            }

                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * Filters the current card's shades by a substring of the shade value. Callers pass the text
     * upper-cased and the values are upper-cased too, so "12" finds A123 and B12. A shade saved in
     * the cart is listed as its saved entry, with its quantity. No match shows a toast and clears
     * the search field, whose watcher then brings back the full list.
     */
    private static void applySearch(String str) {
        String article = articleAutoTextView.getText().toString();
        String selectedShadeCardName = shadeCardSpinnerView.getSelectedItem().toString();
        ArrayList<Shades> arrayList = new ArrayList<>();
        ArrayList<Shades> arrayList2 = new ArrayList<>();
        Integer indexPosition = 0;
        int i11;
        // Index of the article in the cart; it stays 0 when none matches.
        for (i11 = 0; i11 < articleListNew.size(); i11++) {
            if (articleListNew.get(i11).articleName.equals(article)) {
                indexPosition = i11;
                break;
            }
        }

        if (articleListNew.size() > 0) {
            // This loop puts saved quantities back into textValues. The list it builds is replaced
            // by the filter result below.
            for (String key : articleListNew.get(indexPosition).shades.keySet()) {
                String tempArticle = articleListNew.get(indexPosition).shades.get(key).articleName;
                String tempShadeCard = articleListNew.get(indexPosition).shades.get(key).shadeCard;
                if (tempArticle.equals(article) && tempShadeCard.equals(selectedShadeCardName)) {
                    String shadeKey = articleListNew.get(indexPosition).shades.get(key).shadeId;
                    String shadeValue = articleListNew.get(indexPosition).shades.get(key).shadeValue;
                    String shadeQuantity = articleListNew.get(indexPosition).shades.get(key).quantity;
                    String orderLineId = articleListNew.get(indexPosition).shades.get(key).orderLineId;
                    Shades shades = new Shades(article, tempShadeCard, shadeValue, shadeQuantity,mBrandName,mBrandId,
                            mFinishId, mLengthId, shadeKey, orderLineId);
                    arrayList.add(shades);
                    textValues.put(shadeValue, shadeQuantity);
                }
            }
        }

        for (int k = 0; k < shadesArray.size(); k++) {
            if (articleListNew.size() > 0) {
                if (articleListNew.get(indexPosition).article.equals(article) &&
                        articleListNew.get(indexPosition).shades
                                .containsKey(selectedShadeCardName + "-" + shadesArray.get(k).getShadeValue())) {

                    // A saved shade is listed only when it matches the search text, like an
                    // unsaved one.
                    if (shadesArray.get(k).getShadeValue().toUpperCase().contains(str)) {
                        arrayList2.add(articleListNew.get(indexPosition).shades
                                .get(selectedShadeCardName + "-" + shadesArray.get(k).getShadeValue()));
                    }
                } else {
                    if (shadesArray.get(k).getShadeValue().toUpperCase().contains(str)) {
                        arrayList2.add(shadesArray.get(k));
                    }
                }

            } else {
                if (shadesArray.get(k).getShadeValue().toUpperCase().contains(str)) {
                    arrayList2.add(shadesArray.get(k));
                }
            }

        }
        if (arrayList2.size() == 0) {
            customToast.showToast("No Shades Found");
            shadeCodeSearchView.setText("");
        }
        arrayList.clear();
        arrayList.addAll(arrayList2);

        if (arrayList.size() == 0) {
            shadesSearchResultView.setVisibility(View.GONE);
        } else {
            shadesSearchResultView.setVisibility(View.VISIBLE);
        }

        // Set Shades
        shadesAdapter.setShades(arrayList);
        shadesAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * action_settings is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the new-order action. The menu must contain action_new_order.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_new_order).setVisible(false);
    }

    /**
     * Fills the form for a given article after one second. It sets the field, brand and
     * recentArticle, reads the article's shade cards, selects the card stored on the cart article
     * and lists its saved shades, refilling textValues, followed by entries from shadesArray. It
     * is static, so it needs mActivity and the shared views already set. Errors inside are logged
     * and the dialog is dismissed at the end.
     */
    public static void showUpdatingValues(final String article, final String brandId, final String brandName) {
        try {
            final ProgressDialog progressDialog = new CustomProgressDialog(mActivity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                    shadeCardSpinnerView.setEnabled(true);
                    articleAutoTextView.setText(article);
                    recentArticle = article;
                    mBrandId = brandId;
                    mBrandName = brandName;
                    // This runs on the UI thread, where runOnUiThread inside readShadeCards runs
                    // at once, so the card adapter is in place before the selection below.
                    readShadeCards();
                    Integer indexPosition = 0;
                    int m, i;
                    ArrayList<Shades> arrayList2 = new ArrayList<>();
                    if (articleListNew != null) {
                        if (articleListNew.size() > 0) {
                            try {
                                for (m = 0; m < articleListNew.size(); m++) {
                                    if (articleListNew.get(m).articleName.equals(article)) {
                                        indexPosition = m;
                                        break;
                                    }
                                }
                                String shadeCardName = articleListNew.get(indexPosition).shadeCard;
                                // indexOf gives -1 when the card is not in the list or the list is
                                // null.
                                int spinnerPosition = shade_card_array != null ? shade_card_array.indexOf(shadeCardName) : -1;
                                shadeCardSpinnerView.setSelection(spinnerPosition);
                                String tempArticle, tempShadeCard;
                                for (String key : articleListNew.get(indexPosition).shades.keySet()) {
                                    tempArticle = articleListNew.get(indexPosition).shades.get(key).articleName;
                                    tempShadeCard = articleListNew.get(indexPosition).shades.get(key).shadeCard;
                                    String shadeKey = articleListNew.get(indexPosition).shades.get(key).shadeId;
                                    String shadeValue = articleListNew.get(indexPosition).shades.get(key).shadeValue;
                                    String shadeQuantity = articleListNew.get(indexPosition).shades.get(key).quantity;
                                    String shadeOrderLineId = articleListNew.get(indexPosition).shades.get(key).orderLineId;
                                    Shades shades = new Shades(article, tempShadeCard, shadeValue, shadeQuantity,brandName,
                                            mBrandId, mFinishId, mLengthId, shadeKey, shadeOrderLineId);
                                    textValues.put(shadeValue, shadeQuantity);
                                    arrayList2.add(shades);
                                }

                                // A shade of shadesArray is added for each card name under which
                                // the article has not saved it.
                                for (m = 0; m < shadesArray.size(); m++) {
                                    for (i = 0; i < shade_card_array.size(); i++) {
                                        String key = shade_card_array.get(i);
                                        if (articleListNew.get(indexPosition).article.equals(article) &&
                                                articleListNew.get(indexPosition).shades
                                                        .containsKey(key + "-" + shadesArray.get(m).getShadeValue())) {

                                        } else {
                                            arrayList2.add(shadesArray.get(m));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception ", " Order Fragment text values");
                            }
                        } else {
                            arrayList2 = shadesArray;
                        }
                    }
                    if (arrayList2.size() == 0) {
                        shadesSearchResultView.setVisibility(View.GONE);
                        customToast.showToast("No Shades Found");
                    } else {
                        shadesSearchResultView.setVisibility(View.VISIBLE);
                    }
                    try {
                        shadesAdapter.setShades(arrayList2);
                        shadesAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                    progressDialog.dismiss();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog with ascending and descending choices, preset from
     * Constants.Default_Sort_Text. Submit stores the checked button's text as the new sort order
     * and passes it to sortShades, which sorts only when the text is exactly "Ascending" or
     * "Descending". With nothing checked, the dialog just closes.
     */
    private void showSortDialogue() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.sort_view);

        final Button sort_btn = (Button) dialog.findViewById(R.id.sort_submit_btn);
        final LinearLayout close_btn = (LinearLayout) dialog.findViewById(R.id.close_view);
        final RadioGroup radioSortGroup = (RadioGroup) dialog.findViewById(R.id.sort_radio_group);
        final RadioButton ascRadioBtn = (RadioButton) dialog.findViewById(R.id.asc_radion_btn);
        final RadioButton descRadioBtn = (RadioButton) dialog.findViewById(R.id.desc_radion_btn);

        if (Constants.Default_Sort_Text.equals("Ascending")) {
            ascRadioBtn.setChecked(true);
        } else {
            descRadioBtn.setChecked(true);
        }
        sort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = radioSortGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) dialog.findViewById(selectedId);
                String order;
                if (radioSortGroup.getCheckedRadioButtonId() != -1) {
                    dialog.dismiss();
                    order = radioButton.getText().toString();
                    Constants.Default_Sort_Text = order;
                    sortShades(order);
                } else {
                    dialog.dismiss();
                }
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the shade list for the selected card and sorts it by shade value. Saved shades of
     * the article on this card are included whatever the search text, while unsaved ones must
     * contain it. Sorting compares strings, so "10" comes before "9", and any other order string
     * leaves the list unsorted.
     */
    private void sortShades(String order) {
        // The current search text, upper-cased, is the filter; empty text matches every shade.
        String str = shadeCodeSearchView.getText().toString().toUpperCase();
        String article = articleAutoTextView.getText().toString();
        String tempArticle, tempShadeCard;

        int i;
        String selectedShadeCardName = shadeCardSpinnerView.getSelectedItem().toString();

        Integer indexPosition = 0;
        ArrayList<Shades> arrayList2 = new ArrayList<>();
        for (i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(article)) {
                indexPosition = i;
                break;
            }
        }
        if (articleListNew.size() > 0) {
            for (String key : articleListNew.get(indexPosition).shades.keySet()) {
                tempArticle = articleListNew.get(indexPosition).shades.get(key).articleName;
                tempShadeCard = articleListNew.get(indexPosition).shades.get(key).shadeCard;
                if (tempArticle.equals(article) && tempShadeCard.equals(selectedShadeCardName)) {
                    String shadeKey = articleListNew.get(indexPosition).shades.get(key).shadeId;
                    String shadeValue = articleListNew.get(indexPosition).shades.get(key).shadeValue;
                    String shadeQuantity = articleListNew.get(indexPosition).shades.get(key).quantity;
                    String orderLineId = articleListNew.get(indexPosition).shades.get(key).orderLineId;
                    Shades shades = new Shades(article, tempShadeCard, shadeValue, shadeQuantity,mBrandName,
                            mBrandId, mFinishId, mLengthId, shadeKey, orderLineId);
                    arrayList2.add(shades);
                }
            }
        }

        for (i = 0; i < shadesArray.size(); i++) {
            if (articleListNew.size() > 0) {
                if (articleListNew.get(indexPosition).article.equals(article) &&
                        articleListNew.get(indexPosition).shades
                                .containsKey(selectedShadeCardName + "-" + shadesArray.get(i).getShadeValue())) {

                } else {
                    if (shadesArray.get(i).getShadeValue().toUpperCase().contains(str)) {
                        arrayList2.add(shadesArray.get(i));
                    }
                }

            } else {
                if (shadesArray.get(i).getShadeValue().toUpperCase().contains(str)) {
                    arrayList2.add(shadesArray.get(i));
                }
            }
        }

        if (arrayList2.size() == 0) {
            shadesSearchResultView.setVisibility(View.GONE);
            customToast.showToast("No Shades Found");
        } else {
            shadesSearchResultView.setVisibility(View.VISIBLE);
        }
        if (order.equals("Ascending")) {
            Collections.sort(arrayList2, new Comparator<Shades>() {
                @Override
                public int compare(Shades s1, Shades s2) {
                    return s1.getShadeValue().compareTo(s2.getShadeValue());
                }
            });
        } else if (order.equals("Descending")) {
            Collections.sort(arrayList2, new Comparator<Shades>() {
                @Override
                public int compare(Shades s1, Shades s2) {
                    return s2.getShadeValue().compareTo(s1.getShadeValue());
                }
            });
        }

        // Set Shades
        shadesAdapter.setShades(arrayList2);
        shadesAdapter.notifyDataSetChanged();

    }

    /**
     * True when some loaded article code starts with the text, ignoring case, so "ab" matches
     * "ABC123". Empty text matches whenever the list is non-empty, and a null list gives false.
     */
    private boolean checkArticleExists(String article) {
        ArrayList<String> search_array = new ArrayList<>();
        if (article_array != null) {
            for (int i = 0; i < article_array.size(); i++) {
                if (article_array.get(i).toLowerCase().startsWith(article.toLowerCase())) {
                    search_array.add(article_array.get(i));
                    break;
                }
            }
            return search_array.size() != 0;
        }
        return false;
    }

    //Handle errors
    // display dialog
    private void createAndShowDialogFromTask(final Exception exception, String title) {
        // Posts the error dialog to the UI thread, so background tasks can report failures.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialog(exception, "Error");
            }
        });
    }

    /**
     * Shows the cause's message when the exception wraps one; otherwise its own message.
     */
    private void createAndShowDialog(Exception exception, String title) {
        Throwable ex = exception;
        if (exception.getCause() != null) {
            ex = exception.getCause();
        }
        createAndShowDialog(ex.getMessage(), title);
    }

    private void createAndShowDialog(String message, String title) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());

        builder.setMessage(message);
        builder.setTitle(title);
        builder.create().show();
    }

    /**
     * Loads articles in the background. It pushes pending changes, pulls and reads the materials
     * of the fixed sales org in refreshSalesOrgMaterials, then fills the autocomplete on the UI
     * thread. Empty or failed results leave the autocomplete unchanged.
     */
    private void getAzureArticles() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading Articles. Please wait...", false, false);
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mSalesOrgMaterials = AzureServiceClient.getClient(getActivity())
                            .getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
                    final List<SalesOrgMaterials> results = refreshSalesOrgMaterials();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (results != null && results.size() != 0) {
                                article_array = new ArrayList<String>();
                                for (SalesOrgMaterials sm : results) {
                                    article_array.add(sm.getArticle());
                                }
                                salesOrgMaterialsList = results;
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, article_array);
                                articleAutoTextView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Log.i("SalesOrgMaterialsList", "empty");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                // Closes the dialog from the background thread once the load ends, whether it
                // succeeded or not.
                progressDialog.dismiss();
                return null;
            }
        });
    }

    /**
     * Waits for the sync task, then reads the local rows. It returns null on interruption or
     * execution failure, which getAzureArticles treats as empty.
     */
    private List<SalesOrgMaterials> refreshSalesOrgMaterials() {
        Query mQuery;
        try {
            syncSalesOrgMaterials().get();
            mQuery = QueryOperations.field("sales_org_id").
                    eq(QueryOperations.val("11"));
            return mSalesOrgMaterials.read(mQuery).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pushes local changes first, then pulls up to 1000 rows. Errors are swallowed, so waiting on
     * the task returns normally even when offline.
     */
    private AsyncTask<Void, Void, Void> syncSalesOrgMaterials() {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mClient.getSyncContext().push().get();
                    Query mQuery = QueryOperations.field("sales_org_id").
                            eq(QueryOperations.val("11"));
                    mSalesOrgMaterials.pull(mQuery.top(1000)).get();
                } catch (Exception exception) {
                }
                return null;
            }
        });
    }

    /* START OF BRANDS API INTEGRATION */

    private void getCoatsBrands(final String brandId) {

        // First step of a chain that runs one table after another: brands, then plant-brand links,
        // plants and shade cards, ending in readShadeCards. Each step starts the next one from the
        // UI thread after its own sync. mBrandName takes the last brand read for brandId, and a
        // failure closes the dialog and ends the chain.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading Shade Cards. Please wait...", false, false);
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsBrands = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_brands", CoatsBrands.class);
                    final List<CoatsBrands> results = refreshCoatsBrands(brandId);
                    for (final CoatsBrands item : results) {
                        mBrandName = item.getBrand_name();
                    }

                    syncCoatsBrands(brandId).get();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            getCoatsShadeCardsPlantsBrands();

                        }
                    });

                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    progressDialog.dismiss();
                }
                return null;
            }
        });

    }

    /**
     * Waits for a full brands pull, then reads the row with the given id. It returns null on
     * interruption or execution failure, which sends the caller's loop into its catch.
     */
    private List<CoatsBrands> refreshCoatsBrands(String brandId) {
        try {
            syncCoatsBrands(brandId).get();
            com.microsoft.windowsazure.mobileservices.table.query.Query query = QueryOperations.field("id").eq(QueryOperations.val(brandId));
            return mCoatsBrands.read(query).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls every brand row, since the query is null; errors are swallowed.
     */
    private AsyncTask<Void, Void, Void> syncCoatsBrands(final String brandId) {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsBrands.pull(null).get();
                } catch (Exception e) {
                }
                return null;
            }
        });
        return task;
    }
    /* END OF BRANDS API INTEGRATION */

    /* START OF SHADE CARDS PLANTS BRANDS API INTEGRATION */
    private void getCoatsShadeCardsPlantsBrands() {

        // Second step: pulls and reads all plant-brand links, logs their count and starts
        // getCoatsShadeCardsPlants on the UI thread. A failure, such as a null result, closes the
        // dialog and ends the chain.
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    mCoatsShadeCardsPlantsBrands = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards_plants_brands", CoatsShadeCardsPlantsBrands.class);
                    final List<CoatsShadeCardsPlantsBrands> results = refreshCoatsShadeCardsPlantsBrands();
                    Log.i("mCoatsShadePlantsBrands", "size: " + results.size());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCoatsShadeCardsPlants();
                        }
                    });
                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    progressDialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Waits for the full pull, then reads every local link row; returns null on interruption or
     * execution failure.
     */
    private List<CoatsShadeCardsPlantsBrands> refreshCoatsShadeCardsPlantsBrands() {
        try {
            syncCoatsShadeCardsPlantsBrands().get();
            return mCoatsShadeCardsPlantsBrands.read(null).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls every plant-brand link row; errors are swallowed.
     */
    private AsyncTask<Void, Void, Void> syncCoatsShadeCardsPlantsBrands() {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShadeCardsPlantsBrands.pull(null).get();
                } catch (Exception e) {
                }
                return null;
            }
        });
        return task;
    }
    /*END OF SHADE CARDS PLANTS BRANDS API INTEGRATION */

    /*START OF SHADE CARDS PLANTS API INTEGRATION*/
    private void getCoatsShadeCardsPlants() {

        // Third step: pulls all shade card plant rows, then starts getCoatsShadeCards on the UI
        // thread.
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    mCoatsShadeCardsPlants = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);
                    syncCoatsShadeCardsPlants().get();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCoatsShadeCards();
                        }
                    });
                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    progressDialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Pulls every shade card plant row; errors are swallowed.
     */
    private AsyncTask<Void, Void, Void> syncCoatsShadeCardsPlants() {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShadeCardsPlants.pull(null).get();
                } catch (Exception e) {
                }
                return null;
            }
        });
        return task;
    }

    /* END SHADE CARDS PLANTS API INTEGRATION */

    /* START OF SHADE CARD API INTEGRATION */

    private void getCoatsShadeCards() {

        // Last step: pulls all shade cards, closes the dialog and calls readShadeCards from the
        // background thread, which posts its adapter to the UI thread. The dialog is also
        // dismissed right after this task is started.
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShadeCards = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards", CoatsShadeCards.class);
                    syncCoatsShadeCards().get();
                    progressDialog.dismiss();

                    readShadeCards();
                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    progressDialog.dismiss();
                }

                return null;
            }
        });
        progressDialog.dismiss();

    }

    /**
     * Pulls every shade card row; errors are swallowed.
     */
    private AsyncTask<Void, Void, Void> syncCoatsShadeCards() {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShadeCards.pull(null).get();
                } catch (Exception e) {
                }
                return null;
            }
        });
        return task;
    }

    /**
     * Rebuilds the shade card list for mBrandId from the local store and puts it in the card
     * spinner. With a plant id, it takes the cards of that plant; otherwise the cards of any plant
     * used by the user's sales-org materials. The default card, from shadeCardId or the article's
     * default, is moved to the front, so cards X, Y, Z with Y as default give Y, X, Z. No card
     * gives a toast, and failures are printed.
     */
    private static void readShadeCards() {
        try {
            shadeCardList = new ArrayList<>();
            shade_card_array = new ArrayList<>(); // backs the shade card spinner

            UserSharedPreference userSharedPreference = new UserSharedPreference(mActivity);
            String mDatabaseName = userSharedPreference.getDatabaseName();
            // Opens its own store handle on each call, so mClient and mActivity must already be
            // set.
            SQLiteDatabase sqLiteDatabase = new SQLiteLocalStore(mClient.getContext(), mDatabaseName, null, 3).getReadableDatabase();

            String plantId = new UserSharedPreference(mActivity).getPlantId();
            String salesOrgId = new UserSharedPreference(mActivity).getSalesOrgId();

            String selectQuery = "";
            String[] selectArgs;
            if (plantId != null && plantId != "") {
                selectQuery = "select distinct tbl_brands.brand_name, tbl_shade_cards.id as shade_card_id, tbl_shade_cards.shade_card_name, tbl_shade_cards.shade_card_code from " +
                        "coats_shade_cards_plants_brands as tbl_plants_brands join coats_shade_cards_plants as tbl_plants on tbl_plants_brands.shade_card_plant_id = tbl_plants.id join coats_shade_cards as " +
                        "tbl_shade_cards on tbl_shade_cards.id = tbl_plants.shade_card_id join coats_brands as tbl_brands on tbl_brands.id = tbl_plants_brands.brand_id where" +
                        " tbl_plants.plant_id = ? and tbl_plants_brands.brand_id = ?";
                selectArgs = new String[]{String.valueOf(plantId), String.valueOf(mBrandId)};
            } else {
                selectQuery = "select distinct tbl_brands.brand_name, tbl_shade_cards.id as shade_card_id, tbl_shade_cards.shade_card_name, tbl_shade_cards.shade_card_code from " +
                        "coats_shade_cards_plants_brands as tbl_plants_brands join coats_shade_cards_plants as tbl_plants on tbl_plants_brands.shade_card_plant_id = tbl_plants.id join coats_shade_cards as " +
                        "tbl_shade_cards on tbl_shade_cards.id = tbl_plants.shade_card_id join coats_brands as tbl_brands on tbl_brands.id = tbl_plants_brands.brand_id where" +
                        " tbl_plants_brands.brand_id = ? and tbl_plants.plant_id  IN (select distinct plant_id from coats_sales_org_materials " +
                        "where sales_org_id = ?)";
                selectArgs = new String[]{String.valueOf(mBrandId), String.valueOf(salesOrgId)};
            }

            String defShadeQuery = "";
            String[] defShadeArgs = null;
            // This reads the static shadeCardId. The local of the same name declared below shadows
            // it only from its declaration on, so the loop never changes the field.
            if (shadeCardId != null && shadeCardId != "") {
                defShadeQuery = "select shade_card_name from coats_shade_cards where id = ?";
                defShadeArgs = new String[]{String.valueOf(shadeCardId)};
            } else {
                // the article text is bound as a parameter rather than concatenated
                defShadeQuery = "select shade_card_name from coats_shade_cards where id IN (select default_shade_card_id from coats_sales_org_materials where article = ?)";
                // Uses recentArticle, so the article must be recorded before this call for its
                // default card to be found.
                defShadeArgs = new String[]{String.valueOf(recentArticle)};
            }

            Log.i("defShadeQuery", "" + defShadeQuery);

            String defaultShade = "", shadeCardName, shadeCardId, shadeCardCode;
            // When several rows come back, the loop keeps the last name as the default.
            Cursor def = sqLiteDatabase.rawQuery(defShadeQuery, defShadeArgs);
            Log.i(" def.getCount()", "" + def.getCount());
            if (def != null && def.getCount() > 0) {
                if (def.moveToFirst()) {
                    while (!def.isAfterLast()) {
                        defaultShade = def.getString(def.getColumnIndex("shade_card_name"));
                        Log.i("defaultShade", " name : " + defaultShade);
                        def.moveToNext();
                    }
                }
            }

            Cursor shadeCards = sqLiteDatabase.rawQuery(selectQuery, selectArgs);
            if (shadeCards != null && shadeCards.getCount() > 0) {
                if (shadeCards.moveToFirst()) {
                    while (!shadeCards.isAfterLast()) {
                        String mBrandName = shadeCards.getString(shadeCards.getColumnIndex("brand_name"));
                        shadeCardId = shadeCards.getString(shadeCards.getColumnIndex("shade_card_id"));
                        shadeCardName = shadeCards.getString(shadeCards.getColumnIndex("shade_card_name"));
                        shadeCardCode = shadeCards.getString(shadeCards.getColumnIndex("shade_card_code"));

                        ShadeCards mShadeCards = new ShadeCards(mBrandName, shadeCardId, shadeCardName, shadeCardCode);

                        // The local mBrandName shadows the static field, so the class name is
                        // needed here. The static ends up holding the last row's brand.
                        SD_OrderFormFragmentNew.mBrandName = mBrandName;

                        if (defaultShade != null && defaultShade != "") {
                            if (defaultShade.contentEquals(shadeCardName)) {
                                Log.i("shadeCardName1", "" + shadeCardName);
                                // Inserting at index 0 makes the default card the spinner's first
                                // item, and so its initial selection.
                                shadeCardList.add(0, mShadeCards);
                                shade_card_array.add(0, shadeCardName);
                            } else {
                                Log.i("shadeCardName2", "" + shadeCardName);
                                shadeCardList.add(mShadeCards);
                                shade_card_array.add(shadeCardName);
                            }
                        } else {
                            Log.i("shadeCardName3", "" + shadeCardName);
                            shadeCardList.add(mShadeCards);
                            shade_card_array.add(shadeCardName);
                        }

                        shadeCards.moveToNext();
                    }
                }
                if (shadeCardList.size() > 0) {
                    // The adapter is set through the UI thread. isShadeCardUpdated is set so that
                    // the selection event it causes is not tracked.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayAdapter<String> shade_card_adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, shade_card_array);
                            shade_card_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            shadeCardSpinnerView.setAdapter(shade_card_adapter);
                            isShadeCardUpdated = true;
                            shade_card_adapter.notifyDataSetChanged();

                        }
                    });

                } else {
                    customToast.showToast("No shade card found");
                }
            } else {
                customToast.showToast("No shade card found");
            }
            shadeCards.close();
            def.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*END OF SHADE CARD API INTEGRATION*/

    /* START OF SHADES API INTEGRATION */
    private void getAzureShades(final String shade_card_id) {

        // Online shade load in a background task. It shows the shade dialog, pulls the card's
        // shades into the local table, reads them back and builds shadesArray with empty
        // quantities. All adds and the adapter creation are posted from this one thread to the UI
        // thread, which runs them in posting order, so the adapter sees every shade. An empty
        // result hides the view and shows a toast; a failure only closes the dialog.
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!shadesProgressDialog.isShowing())
                                shadesProgressDialog.show();
                        }
                    });

                    mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);
                    final List<CoatsShades> results = refreshCoatsShades(shade_card_id);
                    Log.i("mCoatsShades111", "size: " + results.size());
                    if (results.size() > 0) {
                        shadesArray = new ArrayList<>();
                        for (final CoatsShades shades : results) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String article = articleAutoTextView.getText().toString();
                                    String shadeCode = shades.getCoats_shade_code();
                                    String id = shades.getId();
                                    shades.getShade_position();

                                    shadesArray.add(new Shades(article, shade_card_id, shadeCode, "", mBrandName, mBrandId, mFinishId, mLengthId, id, null));

                                }
                            });

                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                                // Registers this fragment so quantity edits reach
                                // onShadeValueChanged.
                                shadesAdapter.setOnShadeChangeListener(SD_OrderFormFragmentNew.this);
                                gridview.setAdapter(shadesAdapter);
                                displayShades();
                            }
                        });

                    }else{
                        Log.i("Empty shades", "size: " + results.size());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shadesSearchResultView.setVisibility(View.GONE);
                                if(shadesProgressDialog.isShowing())
                                    shadesProgressDialog.dismiss();
                                customToast.showToast("No Shades Found");
                            }
                        });
                    }

                } catch (Exception e) {
                    // A failure, including a null read result, is logged and only closes the
                    // dialog.
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    if(shadesProgressDialog.isShowing())
                        shadesProgressDialog.dismiss();
                }

                return null;
            }
        });

    }
    /**
     * Waits for the card's pull, then reads its shades locally. It returns null on interruption or
     * execution failure, which getAzureShades catches when it reads the size.
     */
    private List<CoatsShades> refreshCoatsShades(String shadeCardId) {
        try {
            syncCoatsShades(shadeCardId).get();
            com.microsoft.windowsazure.mobileservices.table.query.Query query = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadeCardId));
            return mCoatsShades.read(query).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls up to 1000 shades of the card. The card id is the query id, which lets the Azure sync
     * table pull each card incrementally. Errors are swallowed.
     */
    private AsyncTask<Void, Void, Void> syncCoatsShades(final String shade_card_id) {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    com.microsoft.windowsazure.mobileservices.table.query.Query query = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id));
                    mCoatsShades.pull(query.top(1000), shade_card_id).get();
                } catch (Exception e) {
                }
                return null;
            }
        });
        return task;
    }

    /* END OF SHADES API INTEGRATION */

    private void executeSalesOrgMaterials() throws ExecutionException, InterruptedException {
        // Fills the article autocomplete from the local materials table, filtered by sales org and
        // also by plant when a plant id is set. It waits for the read on the calling thread and
        // applies the results on the UI thread. An empty table starts downloadIntialAppData.
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        String plantId=new UserSharedPreference(getActivity()).getPlantId();
        String sales_org_id = new UserSharedPreference(getActivity()).getSalesOrgId();
        Query materialsQuery =null;
        if(plantId!=null && plantId!="") {
              materialsQuery = QueryOperations.field("sales_org_id").eq(sales_org_id).and().field("plant_id").eq(plantId);

        }else{
              materialsQuery = QueryOperations.field("sales_org_id").eq(sales_org_id);

        }
        final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(materialsQuery).get();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (results.size() != 0) {
                    article_array = new ArrayList<>();
                    for (SalesOrgMaterials salesOrgMaterials : results) {
                        article_array.add(salesOrgMaterials.getArticle());
                    }
                    salesOrgMaterialsList = results;

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, article_array);
                    articleAutoTextView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    downloadIntialAppData();
                    Log.i("SalesOrgMaterialsList", "empty");
                }
            }
        });
    }

    /**
     * Starts a pull of up to 1000 materials for the query and returns the running task; errors are
     * swallowed.
     */
    private AsyncTask<Void, Void, Void> pullSalesOrgMaterials(final Query query) {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mSalesOrgMaterials.pull(query.top(1000)).get();
                } catch (final Exception e) {
                }
                return null;
            }
        });
    }

    /**
     * Loads a card's shades: online through getAzureShades, offline by reading the local table on
     * the calling thread and posting the list and the adapter to the UI thread in order. The card
     * spinner calls it from its worker thread.
     */
    private void executeShades(final String shade_card_id) throws ExecutionException, InterruptedException {
        mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);

        if (Utility.isInternetconnected(getActivity())) {
            getAzureShades(shade_card_id);
        } else {
            Query shadesQuery
                    = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id));
            final List<CoatsShades> results = mCoatsShades.read(shadesQuery).get();
            int arraySize = results.size();
            shadesArray = new ArrayList<>();

            for (final CoatsShades shades : results) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String priceCode = articleAutoTextView.getText().toString();
                        String shadeCode = shades.getCoats_shade_code();
                        String id = shades.getId();
                        shadesArray.add(new Shades(priceCode, shade_card_id, shadeCode, "", mBrandName, mBrandId, mFinishId, mLengthId, id, null));
                    }
                });
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                    shadesAdapter.setOnShadeChangeListener(SD_OrderFormFragmentNew.this);
                    gridview.setAdapter(shadesAdapter);
                    displayShades();
                }
            });
        }
    }

    /**
     * Shows a blocking dialog and checks every second until the shade results view is visible,
     * then hides the dialog through hideProgressBar. While the view stays gone, it keeps checking.
     */
    public static void showProgressBar() {
        mProgressDialogueShades = ProgressDialog.show(mActivity, "", "Loading Shades, Please wait....", false, false);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shadesSearchResultView.getVisibility() == View.GONE) {
                    handler.postDelayed(this, 1000);
                } else {
                    hideProgressBar();
                }
            }
        }, 1000);
    }

    /**
     * on Progress complete
     */
    public static void hideProgressBar() {
        // Needs showProgressBar to have created the dialog first; before that,
        // mProgressDialogueShades is null.
        mProgressDialogueShades.dismiss();
    }

    /**
     * Offline save. It sets the header's fixed fields, then a background task stores the header
     * and lines in the local sync tables and finally navigates. clickFrom "save" gives status 1
     * and anything else 2. A header with an id is updated; one without is inserted and takes the
     * new id. A failure is logged and stops the remaining lines, but navigation still runs.
     */
    private void insertOrderFormReseller(ArrayList<OrderItem> orderItems, final String clickFrom) {

        final int userId = new UserSharedPreference(getActivity()).getUserId();
        // Drafts count as updates of an existing order; every other source counts as new for
        // isDraftsUpdate.
        if (fromScreen.equals("drafts")) {
            Log.i("existing draft", orderHeader.getId() + "");
            isDraftsUpdate = true;
        } else {
            isDraftsUpdate = false;
        }

        Log.i("", "" + orderHeader.getCustomer_id());

        if (clickFrom.equals("save"))
            orderHeader.setStatus_id(1);
        else
            orderHeader.setStatus_id(2);

        orderHeader.setSource_id(9);
        orderHeader.setCreated_user_id(userId);
        orderHeader.setRequester_id(userId);
        orderHeader.setSo_number("0");
        orderHeader.setCurrency("");
        orderHeader.setSurcharge_value("");
        orderHeader.setDiscount_value("");
        orderHeader.setNet_value("0.0");
        orderHeader.setOrder_no("0");
        orderHeader.setOrder_line(0);
        orderHeader.setBulk_order_id(0);

        runAsyncTask(new AsyncTask<Void, String, String>() {
            CoatsResellerBulkOrders orderHeaderAzu;
            android.app.AlertDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {

                    // The customer's sales org goes into the header. The customer row must exist
                    // locally, or get(0) fails and nothing is stored.
                    Query customersQuery
                            = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getCustomer_id())));

                    List<coats_customers> mCoatsCustomersList = mCoatsCustomersSync.read(customersQuery).get();
                    String sales_org_id = mCoatsCustomersList.get(0).getSales_org_id();

                    orderHeader.setSales_org_id(Integer.parseInt(sales_org_id));

                    publishProgress("Inserting Bulk Orders data");
                    // A header with an id is updated in place; otherwise the insert returns the
                    // stored header, whose id is copied back.
                    if (orderHeader.getId() != null)
                        AzureUtilities.updateResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                    else {
                        orderHeaderAzu = AzureUtilities.insertResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                        orderHeader.setId(orderHeaderAzu.getId());
                    }

                    publishProgress("Inserting Bulk Order Lines data");
                    for (int i = 0; i < orderItems.size(); i++) {
                        boolean isNewRecord = false;
                        String orderId;
                        OrderItem lineItem = orderItems.get(i);
                        String orderLineId = lineItem.getOrderLineId();
                        int orderStatus;
                        // orderHeaderAzu is set only when the header was inserted in this run;
                        // otherwise the header's own id and status are used.
                        if (orderHeaderAzu != null) {
                            orderId = orderHeaderAzu.getId();
                            orderStatus = orderHeaderAzu.getStatus_id();
                        } else {
                            orderId = orderHeader.getId();
                            orderStatus = orderHeader.getStatus_id();
                        }

                        // A line without an id may still exist under this order. Its id is looked
                        // up by material number, and the line is inserted only when none is found.
                        if (orderLineId == null) {
                            orderLineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderId, lineItem.getMaterial_num());
                            isNewRecord = (orderLineId != null ? false : true);
                        }

                        String lineNo = "";
                        if (lineItem.getLine_no() == 0)
                            lineNo = "0";
                        else
                            lineNo = lineItem.getLine_no() + "";

                        String sales_org_id2 = new UserSharedPreference(getContext()).getSalesOrgId();
                        Query c = QueryOperations.field("sales_org_id").eq(QueryOperations.val(sales_org_id2)).and().field("article").eq(QueryOperations.val(lineItem.getArticle_no()));

                        // The material row for the user's sales org and the article supplies the
                        // price code master id and ticket id; both must parse as integers.
                        List<SalesOrgMaterials> mSalesOrgMaterialsList = mSalesOrgMaterials.read(c).get();
                        int pricecodeMasterId = Integer.parseInt(mSalesOrgMaterialsList.get(0).getId());
                        int ticketid = Integer.parseInt(mSalesOrgMaterialsList.get(0).getTicket_id());

                        // The line carries today's date in the order format and the header's
                        // status, so saved drafts and proceeded orders differ in their lines too.
                        CoatsResellerBulkOrderLines OrdAzu = new CoatsResellerBulkOrderLines(orderLineId, "", orderId, Integer.parseInt(lineNo), pricecodeMasterId, lineItem.getBrandId(), ticketid, lineItem.getLengthId(), lineItem.getFinishId(), lineItem.getShadeId(), Utility.getTodayDateForOrderFormat(), lineItem.getMaterial_num(), lineItem.getQuantity(), 0, lineItem.getNet_value() + "", 0, 0, 0, orderStatus);
                        if (isNewRecord) {
                            AzureUtilities.insertResellerDataOrderLines(mCoatsBulkOrderLines, OrdAzu);
                        } else {
                            AzureUtilities.updateResellerDataOrderLines(mCoatsBulkOrderLines, OrdAzu);
                        }

                    }
                } catch (Exception ex) {
                    Log.d("bis", "Exception=" + ex.getLocalizedMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (clickFrom.equals("proceed")) {

                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry before
                    // the confirmation screen is shown.
                    fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);

                    SD_OrderConfirmationFragment fragment = new SD_OrderConfirmationFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_order_confirmed", true);
                    args.putBoolean("isOrderFromHistory", isFromOrderHistory);
                    fragment.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment, "order_form_confirm").addToBackStack("order_form_confirm").commit();
                } else {
                    // Saving ends on the drafts list. The home and order_form entries are popped,
                    // plus one more entry if any remain, and drafts get is_order_saved true.
                    fragmentManager.popBackStack("home", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.popBackStack("order_form", fragmentManager.POP_BACK_STACK_INCLUSIVE);

                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        Log.i("Order Pop out", fragmentManager.popBackStackImmediate() + "");
                    }
                    ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.draft_orders);

                    SD_DraftsFragment fragment = new SD_DraftsFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_order_saved", true);
                    fragment.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                }
                // Clears AzureUtilities.isSplashScreen, then calls AzureUtilities.triggerDataPush
                // with the client.
                AzureUtilities.isSplashScreen=false;
                AzureUtilities.triggerDataPush(mClient,getActivity());
            }
        });

    }

    /**
     * Runs a task on the shared thread pool, so it does not queue behind other AsyncTasks on the
     * serial default executor. The SDK check covers old API levels that lack executeOnExecutor.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            return task.execute(new Void[0]);
    }

    /**
     * Loads the customer's ship-to parties from the local store into the spinner. Each party gets
     * an address joined from address lines, street, city, state and zip, such as "L1,L2,Main
     * St,\nTown,ST,12345,", and a null column becomes "null" in that text. The party whose id
     * equals the header's ship_to_party_id becomes finalSelShipParty and is selected on the UI
     * thread. Failures are printed and leave the lists as far as they got.
     */
    private void getShiptoParties() {

        try {
            SQLiteDatabase mSQLiteDatabase = null;
            Cursor shipToPartyQryCursor = null;

            SQLiteLocalStore localStore;

            String databaseName = new UserSharedPreference(mActivity).getDatabaseName();
            localStore = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
            mSQLiteDatabase = localStore.getReadableDatabase();

            String selectSalesOrgMaterials = "select * from coats_ship_to_parties where customer_id = " + new UserSharedPreference(getActivity()).getCustomerId();
            shipToPartyQryCursor = mSQLiteDatabase.rawQuery(selectSalesOrgMaterials, null);

            String selected_ship_to_party = null;

            if (shipToPartyQryCursor != null && shipToPartyQryCursor.getCount() > 0) {

                if (shipToPartyQryCursor.moveToFirst()) {
                    while (!shipToPartyQryCursor.isAfterLast()) {

                        String name = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("ship_to_party_name"));
                        String address_line1 = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("address_line1"));
                        String address_line2 = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("address_line2"));
                        String street = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("street"));
                        String city = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("city"));
                        String state = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("state"));
                        String zip_code = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("zip_code"));
                        String ship_to_party_id = shipToPartyQryCursor.getString(shipToPartyQryCursor.getColumnIndex("id"));

                        Log.d("bis", "shipToPartyQryCursor=" + ship_to_party_id);
                        // Ids are compared as text, so the column value must equal the header id's
                        // decimal form.
                        if (ship_to_party_id.contentEquals(orderHeader.getShip_to_party_id() + "")) {
                            selected_ship_to_party = name;
                        }

                        String address = address_line1 + "," + address_line2 + "," + street + ",\n" + city + "," + state + "," + zip_code + ",";

                        ship_to_party_name.add(name);
                        ship_add.add(address);
                        shipToPartyQryCursor.moveToNext();
                    }
                }

                stringArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ship_to_party_name);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shipToParty.setAdapter(stringArrayAdapter);
                shipToPartyQryCursor.close();
                // Set only after the loop, so the spinner listener does not update the header for
                // selections made while the adapter is attached.
                finalSelShipParty = selected_ship_to_party;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ship_to_party_name.size() > 0 && finalSelShipParty != null) {
                            // getPosition finds the first entry with that name.
                            spinnerPosition = stringArrayAdapter.getPosition(finalSelShipParty);
                            shipToParty.clearFocus();
                            shipToParty.setSelection(spinnerPosition);
                            String selected_ship_to_party = shipToParty.getSelectedItem().toString();
                        }
                    }
                });
            }
            shipToPartyQryCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the principal buyer spinner with the business principals linked to the customer and
     * selects the one whose id equals the header's buyer_id. Its listener maps a picked name back
     * to a principal id and writes it into the header. Failures are logged and leave the spinner
     * as it was.
     */
    private void getPricipalBuyer() {
        try {
            bpArrayList = new ArrayList<>();
            String dbName = new UserSharedPreference(mActivity).getDatabaseName();
            final SQLiteDatabase sqLiteDatabase = new SQLiteLocalStore(mClient.getContext(), dbName, null, 3).getReadableDatabase();

            final Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT B.id, B.business_principal_name, B.business_principal_no from coats_customers_business_principals as A JOIN coats_business_principals as B on A.business_principal_id = B.id WHERE A.customer_id= " + new UserSharedPreference(getContext()).getCustomerId() + ";", null);
            String pl_buyers = null;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Ids are compared as text, as with the ship-to party.
                    if (cursor.getString(cursor.getColumnIndex("id")).contentEquals(orderHeader.getBuyer_id() + ""))
                        pl_buyers = cursor.getString(cursor.getColumnIndex("business_principal_name"));
                    bpArrayList.add(cursor.getString(cursor.getColumnIndex("business_principal_name")));
                    cursor.moveToNext();
                }

            }
            cursor.close();
            final String finalPlBuyers = pl_buyers;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bpArrayList.size() != 0) {
                        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, bpArrayList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        principalBuyer.setAdapter(adapter);
                        if (finalPlBuyers != null) {
                            int spinnerPosition = adapter.getPosition(finalPlBuyers);
                            principalBuyer.setSelection(spinnerPosition);
                        }

                        // The listener is attached after the initial selection. When several rows
                        // share the picked name, the header takes the last row's id.
                        principalBuyer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (bpArrayList != null) {
                                    principalBuy = bpArrayList.get(position).toString();
                                    try {
                                        // Bound by name. A failed lookup is printed and leaves the
                                        // header's buyer as it was.
                                        Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT B.BUSINESS_PRINCIPAL_ID from coats_customers_business_principals as B \n" +
                                                "JOIN coats_business_principals as A on A.id = B.BUSINESS_PRINCIPAL_ID\n" +
                                                " WHERE A.BUSINESS_PRINCIPAL_NAME= ?;", new String[]{principalBuy});
                                        if (cursor.moveToFirst()) {
                                            while (!cursor.isAfterLast()) {
                                                orderHeader.setBuyer_id(cursor.getInt(cursor.getColumnIndex("business_principal_id")));
                                                cursor.moveToNext();
                                            }
                                        }
                                        cursor.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            Log.d("bis", "Exception=" + e.getLocalizedMessage());
        }
    }

    private String generatePONO() {
        // Builds a PO number from the customer code, the day, month and year without padding, the
        // hour without padding followed by two-digit minutes and seconds, and the counter, with
        // each part joined by "_". Minute 7 and second 9 appear as "0709". mPrefs is assigned in
        // onCreateView, so the form must be set up first.
        String customerPrefix = new UserSharedPreference(getActivity()).getCustomerCode();
        int counterValue = 0;

        prefsEditor = mPrefs.edit();
        Calendar instance = Calendar.getInstance();
        // The order counter restarts on the first day of each month
        if (instance.get(Calendar.DAY_OF_MONTH) == 1) {
            // On day 1, the first call finds the flag off, restarts from 0 and sets the flag, so
            // later calls that day keep counting: a counter at 41 becomes 1, then 2. Any other day
            // clears the flag, so the restart happens again next month only if a PO is generated
            // on its first day.
            if (!new UserSharedPreference(getActivity()).getCounterFlag()) {
                counterValue = 0;
                new UserSharedPreference(getActivity()).setCounterFlag(true);
            } else {
                counterValue = mPrefs.getInt("order_counter", 0);
            }
        } else {
            new UserSharedPreference(getActivity()).setCounterFlag(false);
            counterValue = mPrefs.getInt("order_counter", 0);
        }

        counterValue++;
        prefsEditor.putInt("order_counter", counterValue);
        // commit writes the counter synchronously before the number is built, so two calls never
        // read the same stored value.
        prefsEditor.commit();
        Log.i("counter", counterValue + "");

        StringBuilder min = new StringBuilder("");
        if (instance.get(Calendar.MINUTE) >= 10) {
            min.append(instance.get(Calendar.MINUTE));
        } else {
            min.append("0" + instance.get(Calendar.MINUTE));
        }
        StringBuilder sec = new StringBuilder("");
        if (instance.get(Calendar.SECOND) >= 10) {
            sec.append(instance.get(Calendar.SECOND));
        } else {
            sec.append("0" + instance.get(Calendar.SECOND));
        }

        Log.i("PONO", customerPrefix + "_" + instance.get(Calendar.DAY_OF_MONTH) + "" + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.YEAR) + "_" + instance.get(Calendar.HOUR_OF_DAY) + "" + min + sec + "_" + counterValue);
        return (customerPrefix + "_" + instance.get(Calendar.DAY_OF_MONTH) + "" + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.YEAR) + "_" + instance.get(Calendar.HOUR_OF_DAY) + "" + min + sec + "_" + counterValue);
    }

    /**
     * For each shade card plant row of the user's plant, pulls that card and reads it back,
     * waiting on each step on the calling thread. The rows read are only logged. Failures are
     * printed and end the loop early, and the result is true either way.
     */
    private boolean SalesDashboardData() {
        try {
            String plantId = new UserSharedPreference(getContext()).getPlantId();
            final Query query = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId));
            List<CoatsShadeCardsPlants> resultShadeCardsPlants = null;
            resultShadeCardsPlants = mCoatsShadeCardsPlants
                    .read(query).get();
            for (CoatsShadeCardsPlants item : resultShadeCardsPlants) {
                long startTime = System.currentTimeMillis();
                String shadeCardId = item.getShade_card_id();
                syncShadeCards(shadeCardId).get();
                Query query2 = QueryOperations.field("id").eq(QueryOperations.val(shadeCardId));

                List<CoatsShadeCards> coatsShadeCards = null;
                coatsShadeCards = mCoatsShadeCards.read(query2).get();

                Log.d("bis", "total result size coatsShadeCards New=" + coatsShadeCards.size());
                long endTime = System.currentTimeMillis();
                for (CoatsShadeCards shadeCardItem : coatsShadeCards) {
                }

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Pulls up to 1000 shade card rows with the given id; failures are logged only.
     */
    private AsyncTask<Void, Void, Void> syncShadeCards(final String id) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(id));
                    mCoatsShadeCards.pull(query.top(1000)).get();
                } catch (Exception e) {
                    Log.d("runAsyncTask Exception", e.toString());
                }
                return null;
            }
        });
    }

    /**
     * Collects offers still running, with an end date not before today, for the picked article
     * from three local queries. They match the ArticleTicket equal to the article, the Brand of
     * its material row, and MaterialCode values starting with article + "-", so "ABC" matches
     * "ABC-0001". Offers passing isOfferApplicable go to calculateOffer when online. A material
     * row must exist for the article, or the brand and material-code queries are skipped.
     */
    private void checkAvailableOffers(String recentArticle) {
        offerMessageList.clear();
        final List<Offers> percentage_offer = new ArrayList<>();
        SD_OrderFormFragmentNew.runAsyncTask(new AsyncTask<Void, String, String>() {
            public android.app.AlertDialog progressDialog;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    String customer_code = new UserSharedPreference(getContext()).getCustomerCode();
                    isOfferLoopOver = false;
                    String dbName = new UserSharedPreference(mActivity).getDatabaseName();
                    SQLiteDatabase sqLiteDatabase = new SQLiteLocalStore(AzureServiceClient.getClient(getContext()).getContext(), dbName, null, 3).getReadableDatabase();
                    new UserSharedPreference(getContext()).getCustomerId();
                    Cursor cursor = null;

                    // The article is bound as a parameter, and only rows whose attribute is
                    // ArticleTicket count.
                    cursor = sqLiteDatabase.rawQuery("select A.id, A.start_date, A.start_time, A.end_date, A.end_time, A.unit_type, A.unit_size, A.name, A.description, A.image , B.offer_attribute, B.offer_attribute_value,A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                            "JOIN offer_to_product as B on A.id = B.offer_id  where B.offer_attribute_value = ? and B.offer_attribute = \"ArticleTicket\" and A.end_date >= Datetime(\'" + Utility.getTodayDateForOrderFormat() + "\')", new String[]{String.valueOf(recentArticle)});

                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            Offers dictObject = new Offers();
                            dictObject.setId(cursor.getString(cursor.getColumnIndex("id")));
                            dictObject.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                            dictObject.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                            dictObject.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                            dictObject.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                            dictObject.setUnit_type(cursor.getString(cursor.getColumnIndex("unit_type")));
                            dictObject.setUnit_size(cursor.getString(cursor.getColumnIndex("unit_size")));
                            dictObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                            dictObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                            dictObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                            dictObject.setOffer_attribute(cursor.getString(cursor.getColumnIndex("offer_attribute")));
                            dictObject.setOffer_attribute_value(cursor.getString(cursor.getColumnIndex("offer_attribute_value")));
                            dictObject.setIs_include_exclude(cursor.getInt(cursor.getColumnIndex("is_include_exclude")));
                            dictObject.setGrowth_start_date(cursor.getString(cursor.getColumnIndex("growth_start_date")));
                            dictObject.setGrowth_end_date(cursor.getString(cursor.getColumnIndex("growth_end_date")));
                            dictObject.setOffer_type(cursor.getInt(cursor.getColumnIndex("offer_type")));
                            dictObject.setOffer_min_qty(cursor.getInt(cursor.getColumnIndex("offer_min_qty")));
                            dictObject.setOffer_max_qty(cursor.getInt(cursor.getColumnIndex("offer_max_qty")));

                            // Only offers allowed for this user's customers are kept for the
                            // calculation.
                            boolean isOfferApplicable = isOfferApplicable(dictObject);
                            if (isOfferApplicable) {
                                percentage_offer.add(dictObject);
                            }
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    Query queryForSalesOrg = QueryOperations.field("article").eq(QueryOperations.val(recentArticle));
                    final List<SalesOrgMaterials> salesOrgList = mSalesOrgMaterials
                            .read(queryForSalesOrg
                            ).get();
                    Log.i("salesOrgList", salesOrgList.size() + "");
                    // The brand row is read only for the log line, but result.get(0) still needs
                    // the brand to exist locally.
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(salesOrgList.get(0).getBrand_id()));
                    final List<CoatsBrands> result = mCoatsBrands
                            .read(query)
                            .get();

                    Log.i("Offer Brand name", result.get(0).getBrand_name() + "");

                    if (salesOrgList != null) {
                        // Same columns as above, matched on the brand id of the article's first
                        // material row.
                        cursor = sqLiteDatabase.rawQuery("select A.id, A.start_date, A.start_time, A.end_date, A.end_time, A.unit_type, A.unit_size, A.name, A.description, A.image , B.offer_attribute, B.offer_attribute_value,A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                                "JOIN offer_to_product as B on A.id = B.offer_id  where B.offer_attribute_value = ? and B.offer_attribute = \"Brand\" and A.end_date >= Datetime(\'" + Utility.getTodayDateForOrderFormat() + "\')", new String[]{String.valueOf(salesOrgList.get(0).getBrand_id())});
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                Offers dictObject = new Offers();
                                dictObject.setId(cursor.getString(cursor.getColumnIndex("id")));
                                dictObject.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                                dictObject.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                                dictObject.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                                dictObject.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                                dictObject.setUnit_type(cursor.getString(cursor.getColumnIndex("unit_type")));
                                dictObject.setUnit_size(cursor.getString(cursor.getColumnIndex("unit_size")));
                                dictObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                                dictObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                                dictObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                                dictObject.setOffer_attribute(cursor.getString(cursor.getColumnIndex("offer_attribute")));
                                dictObject.setOffer_attribute_value(cursor.getString(cursor.getColumnIndex("offer_attribute_value")));
                                dictObject.setIs_include_exclude(cursor.getInt(cursor.getColumnIndex("is_include_exclude")));
                                dictObject.setGrowth_start_date(cursor.getString(cursor.getColumnIndex("growth_start_date")));
                                dictObject.setGrowth_end_date(cursor.getString(cursor.getColumnIndex("growth_end_date")));
                                dictObject.setOffer_type(cursor.getInt(cursor.getColumnIndex("offer_type")));
                                dictObject.setOffer_min_qty(cursor.getInt(cursor.getColumnIndex("offer_min_qty")));
                                dictObject.setOffer_max_qty(cursor.getInt(cursor.getColumnIndex("offer_max_qty")));

                                boolean isOfferApplicable = isOfferApplicable(dictObject);
                                if (isOfferApplicable) {
                                    percentage_offer.add(dictObject);
                                }
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    }

                    // LIKE with article + "-%" matches every material code of the article.
                    cursor = sqLiteDatabase.rawQuery("select A.id, A.start_date, A.start_time, A.end_date, A.end_time, A.unit_type, A.unit_size, A.name, A.description, A.image , B.offer_attribute, B.offer_attribute_value,A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                            "JOIN offer_to_product as B on A.id = B.offer_id  where B.offer_attribute_value LIKE ? and B.offer_attribute = \"MaterialCode\" and A.end_date >= Datetime(\'" + Utility.getTodayDateForOrderFormat() + "\')", new String[]{recentArticle + "-%"});

                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            Offers dictObject = new Offers();
                            dictObject.setId(cursor.getString(cursor.getColumnIndex("id")));
                            dictObject.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                            dictObject.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                            dictObject.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                            dictObject.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                            dictObject.setUnit_type(cursor.getString(cursor.getColumnIndex("unit_type")));
                            dictObject.setUnit_size(cursor.getString(cursor.getColumnIndex("unit_size")));
                            dictObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                            dictObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                            dictObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                            dictObject.setOffer_attribute(cursor.getString(cursor.getColumnIndex("offer_attribute")));
                            dictObject.setOffer_attribute_value(cursor.getString(cursor.getColumnIndex("offer_attribute_value")));
                            dictObject.setIs_include_exclude(cursor.getInt(cursor.getColumnIndex("is_include_exclude")));
                            dictObject.setGrowth_start_date(cursor.getString(cursor.getColumnIndex("growth_start_date")));
                            dictObject.setGrowth_end_date(cursor.getString(cursor.getColumnIndex("growth_end_date")));
                            dictObject.setOffer_type(cursor.getInt(cursor.getColumnIndex("offer_type")));
                            dictObject.setOffer_min_qty(cursor.getInt(cursor.getColumnIndex("offer_min_qty")));
                            dictObject.setOffer_max_qty(cursor.getInt(cursor.getColumnIndex("offer_max_qty")));

                            boolean isOfferApplicable = isOfferApplicable(dictObject);
                            if (isOfferApplicable) {
                                percentage_offer.add(dictObject);
                            }
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    // The offer service is called only when some offer applies and the device is
                    // online.
                    if (percentage_offer.size() > 0) {
                        if (Utility.isInternetconnected(getActivity())) {
                            calculateOffer(percentage_offer);
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        });
    }

    /**
     * An offer flagged 0 in is_include_exclude applies when Utility finds no customer rows for it,
     * or at least as many as the user's customer count: 0 of 3 or 3 of 3 apply, 2 of 3 does not.
     * Any other flag value applies.
     */
    private boolean isOfferApplicable(Offers dictObject) {
        boolean isOfferAppicable = false;
        int exclude_include = dictObject.getIs_include_exclude();
        if (exclude_include == 0) {
            if (Utility.getOfferCustomerCount(getActivity(), dictObject.getId()) == 0 || Utility.getOfferCustomerCount(getActivity(), dictObject.getId()) >= Utility.getCustomerCount(getActivity())) {
                isOfferAppicable = true;
            }
        } else {
            isOfferAppicable = true;
        }

        return isOfferAppicable;
    }

    /**
     * Pulls up to 1000 shades of a card under a per-card query id and reads them back. It logs the
     * count and the elapsed time in whole seconds, so 2500 ms logs 2. Failures are logged only,
     * and mCoatsShades must already be set.
     */
    private AsyncTask<Void, Void, Void> syncShades(final String shade_card_id) {
        @SuppressLint("StaticFieldLeak")
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    long start = System.currentTimeMillis();
                    final Query pullQueryCoatsShadeCards = QueryOperations
                            .field("shade_card_id").eq(QueryOperations.val(shade_card_id));
                    // The second argument names the pull query, so the Azure sync table tracks
                    // each card's pulls separately.
                    mCoatsShades.pull(pullQueryCoatsShadeCards.top(1000), shade_card_id).get();

                    final List<CoatsShades> CoatsShadeCards = mCoatsShades.read(pullQueryCoatsShadeCards).get();

                    Log.d("bis", "total result size coatsShades New=" + CoatsShadeCards.size());
                    long end = System.currentTimeMillis();
                    long totalTime = end - start;
                    Log.i("mCoatsShades", "Records: " +
                            CoatsShadeCards.size() + " Id:" + shade_card_id);

                    Log.i("CoatsShadeCards", "Records: " +
                            CoatsShadeCards.size() + " Id:" + shade_card_id + " time:" + totalTime / 1000);
                } catch (final Exception e) {
                    Log.d("Azure Sync failed", e.toString());
                }

                return null;
            }
        };

        return AzureServiceClient.runAsyncTask(task);
    }

    /**
     * Runs when the local materials table gave no articles. With the progress dialog up and
     * sd_toast off, it starts a materials pull, pulls the shade cards of the user's plant, then
     * reads the materials and fills the autocomplete on the UI thread, turning sd_toast back on.
     * The dialog text follows onProgressUpdate.
     */
    private void downloadIntialAppData() {

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, String, String> downloadData = new AsyncTask<Void, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Data getting loaded");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Mutes the article watcher's toasts while the list is still loading.
                sd_toast = false;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                progressDialog.setMessage(values[0]);
            }

            @Override
            protected String doInBackground(Void... params) {
                try {

                    mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials",
                            SalesOrgMaterials.class);

                    final String PlantId = new UserSharedPreference(getActivity()).getPlantId();
                    final String SalesOrgId = new UserSharedPreference(getActivity()).getSalesOrgId();

                    Query pullquery;
                    if (PlantId != null && !PlantId.isEmpty())
                        pullquery = QueryOperations
                                .field("sales_org_id").eq(SalesOrgId)
                                .and().field("plant_id").eq(PlantId);
                    else
                        pullquery = QueryOperations
                                .field("sales_org_id").eq(SalesOrgId);

                    // Started as a separate task; the returned task is not awaited.
                    pullSalesOrgMaterials(pullquery);

                    // Blocks this background thread while each plant's shade cards are pulled.
                    SalesDashboardData();

                    final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(pullquery).get();
                    getActivity().runOnUiThread(new Runnable() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            if (results.size() != 0) {
                                SD_OrderFormFragmentNew.this.article_array = new ArrayList<>();
                                for (SalesOrgMaterials salesOrgMaterials : results) {
                                    SD_OrderFormFragmentNew.this.article_array.add
                                            (salesOrgMaterials.getArticle());
                                }

                                SD_OrderFormFragmentNew.this.salesOrgMaterialsList = results;
                                ArrayAdapter arrayAdapter = new ArrayAdapter
                                        (getActivity(), android.R.layout.simple_list_item_1, article_array);
                                articleAutoTextView.setAdapter(arrayAdapter);
                                arrayAdapter.notifyDataSetChanged();
                            } else {
                                Log.i("SalesOrgMaterialsList", "empty");
                            }
                            sd_toast = true;

                        }
                    });

                } catch (final Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    // A failure is logged and closes the dialog.
                    progressDialog.dismiss();

                }
                return null;
            }
        };

        runAsyncTask(downloadData);
    }

    /**
     * Sends the applicable offers, with the multi-sold customers, user type and user id, to the
     * offer service and shows a dialog until the answer arrives. Each returned entry whose
     * displayInfo2 is not the not-valid text is added to offerMessageList and OfferHashMap, and
     * the list is shown in offerMessageView. A network failure only closes the dialog, and JSON
     * errors are printed.
     */
    private void calculateOffer(final List<Offers> lst) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomProgressDialog pDialog = new CustomProgressDialog(getActivity());

                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage("Loading Offers..");
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.show();
                try {
                    JSONObject jsonObj = new JSONObject();
                    UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
                    jsonObj.put("customerId", Utility.getMultiSoldCustomers());
                    jsonObj.put("userType", userSharedPreference.getUserType());
                    jsonObj.put("userId", userSharedPreference.getUserId());
                    JSONArray offerList = new JSONArray();

                    for (Offers off : lst) {
                        JSONObject jsonOffers = new JSONObject();
                        jsonOffers.put("startDate", off.getStart_date());
                        jsonOffers.put("endDate", off.getEnd_date());
                        jsonOffers.put("growthStartDate", off.getGrowth_start_date());
                        jsonOffers.put("growthEndDate", off.getGrowth_end_date());
                        jsonOffers.put("unitType", off.getUnit_type());
                        jsonOffers.put("unitSize", off.getUnit_size());
                        jsonOffers.put("offerType", off.getOffer_type());
                        jsonOffers.put("offerMinQty", off.getOffer_min_qty());
                        jsonOffers.put("offerMaxQty", off.getOffer_max_qty());
                        jsonOffers.put("offerAttribute", off.getOffer_attribute());
                        jsonOffers.put("offerAttributeValue", off.getOffer_attribute_value());
                        offerList.put(jsonOffers);
                    }
                    jsonObj.put("offerList", offerList);

                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    okhttp3.RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());
                    // enqueue returns at once. Retrofit calls back on the Android main thread, so
                    // the dialog and views can be changed there.
                    OfferApiClient.getClient().create(APIInterface.class).calculateOffer(requestBody).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                pDialog.dismiss();
                                // Reads the whole body as text before parsing it as JSON.
                                String str = Utility.getStringFromByte(response.body().byteStream());
                                JSONObject result = new JSONObject(str);
                                JSONArray offerList = result.getJSONArray("offerList");
                                for (int i = 0; i < offerList.length(); i++) {
                                    JSONObject jsonObject = offerList.getJSONObject(i);
                                    if (!jsonObject.getString("displayInfo2").equalsIgnoreCase("This Offer is not Valid for you")) {
                                        offerMessageList.add(jsonObject.getString("displayInfo2"));
                                        // Keyed by offerAttributeValue, so one message is kept per
                                        // attribute value.
                                        OfferHashMap.put(jsonObject.getString("offerAttributeValue"), jsonObject.getString("displayInfo2"));
                                    }
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("isOfferLoopOver", " getActivity block excuted..!");
                                        offerAdapter = new OfferMessageAdapter(getActivity(), offerMessageList);
                                        offerMessageView.setAdapter(offerAdapter);
                                        offerAdapter.notifyDataSetChanged();
                                        offerMessageView.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.i("Response", String.valueOf(t.getLocalizedMessage()));
                            pDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void removeOffer() {

    }

    /**
     * Clears isDraftsUpdate and tells the App that the order form is hidden, matching onStart.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDraftsUpdate = false;
        App.getInstance().setIsOrderFormVisible(false);
    }

    /**
     * Resets isDraftsUpdate, as onDestroyView does.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        isDraftsUpdate = false;
    }

    /**
     * ShadesAdapter callback for a quantity edit. A positive stored net value is reset to "0", so
     * checkPrice later sends the order straight to confirmation. A quantity of "0" or blank
     * deletes the stored line for that shade; any other value saves a one-line draft through
     * formOrderItemList and saveAsDraft. A non-null net value must parse as a number.
     */
    @Override
    public void onShadeValueChanged(int position, String lineId, String shade, String quantity) {
        if (SD_OrderFormFragmentNew.orderHeader.getNet_value() != null &&
                Double.parseDouble(SD_OrderFormFragmentNew.orderHeader.getNet_value()) > 0) {
            SD_OrderFormFragmentNew.orderHeader.setNet_value("0");
        }
        if (quantity.trim().toString().equals("0") || quantity.trim().toString().trim().equals("")) {
            removeOrderLine(shade);
        } else {
            saveAsDraft(formOrderItemList(lineId, shade, quantity));
        }

    }

    /**
     * Saves lines locally through simulationAPI.saveToLocalDB on the UI thread. Reorders and
     * drafts send the static header with the typed PO number, or a generated one when the field is
     * empty. Other orders send the argument header, flagged as an update when its first element
     * already has an id. The bundle carries the same ship-to, PO and buyer values as save and
     * proceed.
     */
    public void saveAsDraft(final ArrayList<OrderItem> orderLineList) {
        final ArrayList<CoatsResellerBulkOrders> bulkOrders;

        final Bundle bundle = new Bundle();
        Constants.isPONODisplay = false;
        bundle.putString("ACTIVITY_FROM", "manual_entry");
        bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
        bundle.putString("PO_NO", getArguments().getString("PO_NO"));
        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));

        if (fromFragment.equals(String.valueOf(getString(R.string.reorder))) || isDraftsUpdate) {

            String pono = poNumberView.getText().toString();

            if (pono.isEmpty()) {
                pono = generatePONO();
            }

            orderHeader.setPo_number(pono);
            arrList.clear();
            arrList.add(orderHeader);
            bundle.putSerializable("BULK_ORDER_HEADER", arrList);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simulationAPI.saveToLocalDB(orderLineList, bundle, "save", isDraftsUpdate);
                }
            });

        } else {
            bulkOrders = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
            bundle.putSerializable("BULK_ORDER_HEADER", bulkOrders);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simulationAPI.saveToLocalDB(orderLineList, bundle, "save", bulkOrders.get(0).getId() != null);
                }
            });
        }

    }

    /**
     * Deletes the stored line for article + "-" + shade under the current order id. The id is
     * looked up through the lines-table field, and the delete goes through a fresh handle; it is
     * started and not awaited.
     */
    public void removeOrderLine(String shade) {
        String article = articleAutoTextView.getText().toString();
        String lineKey = article + "-" + shade;
        String orderLineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderHeader.getId(), lineKey);
        MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mCoatsBulkOrderLines.delete(orderLineId);
    }

    /**
     * Returns a list with one OrderItem for the edited shade, or an empty list when the current
     * article has no entry for the selected card and shade. The material is article + "-" + shade
     * and a blank quantity counts as 0. The brand comes from mBrandId, and the finish and length
     * ids come from the article with ".0" removed, or 0 when null.
     */
    public ArrayList<OrderItem> formOrderItemList(String lineId, String shade, String quantity) {
        ArrayList<OrderItem> orderItemList = new ArrayList<>();
        String article = articleAutoTextView.getText().toString();
        String shaceCard = shadeCardSpinnerView.getSelectedItem().toString();
        String shadeKey = shaceCard + "-" + shade;
        Integer index = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            Articles tempArticle = articleListNew.get(i);
            if (tempArticle.articleName.equals(article)) {
                index = i;
                break;
            }
        }
        // When no article has that name the index stays 0, so the cart must not be empty.
        Articles currentArticle = articleListNew.get(index);
        if (currentArticle.shades.get(shadeKey) != null) {
            Integer qty = quantity.isEmpty() ? 0 : Integer.parseInt(quantity);
            String lineKey = article + "-" + shade;
            Integer brandId = Integer.parseInt(mBrandId);
            int finishId = 0, lengthId = 0;
            if (currentArticle.finishId != null) {
                finishId = Integer.parseInt(currentArticle.finishId.replace(".0", ""));
            }
            if (currentArticle.lengthId != null) {
                lengthId = Integer.parseInt(currentArticle.lengthId.replace(".0", ""));
            }
            // the shade id is the value passed in as the first argument
            Integer shadeId = Integer.parseInt(lineId);
            String lineItemId = currentArticle.shades.get(shadeKey).orderLineId;

            orderItemList = new ArrayList<>();
            OrderItem orderItem = new OrderItem(lineItemId, article, 0, lineKey, mBrandName, 0.0f, 0.0f,
                    qty, brandId, lengthId, finishId, shadeId, shaceCard, "");
            orderItemList.add(orderItem);
            Log.i("Length id - finish id", lengthId + " - " + finishId);
        }
        return orderItemList;
    }

    /**
     * Deletes a stored order: its header, its lines and its device details. It does nothing for a
     * header without an id. The header delete is started through the sync table and not awaited
     * here.
     */
    public void deletePO() {
        if (orderHeader.getId() != null) {
            MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrderTable;
            mCoatsBulkOrderTable = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
            mCoatsBulkOrderTable.delete(orderHeader.getId());
            MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLineTable;
            mCoatsBulkOrderLineTable = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
            AzureUtilities.deleteOrderLines(mCoatsBulkOrderLineTable, orderHeader.getId());
            AzureUtilities.deleteDeviceDetails(deviceDetailMobileServiceSyncTable, orderHeader.getId());
        }
    }

    /**
     * Flattens the whole cart into OrderItems, one per stored shade with material article + "-" +
     * shade, as save and proceed do. The PO watcher in onCreateView sends this list for an unsaved
     * reorder. Quantity, brand and shade ids must be integer strings.
     */
    public ArrayList<OrderItem> getShadesList() {
        ArrayList<OrderItem> orderItemList = new ArrayList<>();
        if (articleListNew.size() > 0) {
            for (int i = 0; i < articleListNew.size(); i++) {
                String article = articleListNew.get(i).article;
                for (final Object shadeKey : articleListNew.get(i).shades.keySet()) {
                    String shade = articleListNew.get(i).shades.get(shadeKey).shadeValue;
                    String lineKey = article + "-" + shade;
                    Integer qty = Integer.parseInt(articleListNew.get(i).shades.get(shadeKey).quantity);

                    Integer brandId = Integer.parseInt(articleListNew.get(i).shades.get(shadeKey).brandId);
                    String brandName = articleListNew.get(i).shades.get(shadeKey).brandName;
                    String shadeCard = articleListNew.get(i).shades.get(shadeKey).shadeCard;

                    int finishId = 0, lengthId = 0;
                    if (articleListNew.get(i).shades.get(shadeKey).finishId != null)
                        finishId = Integer.parseInt(articleListNew.get(i).shades.get(shadeKey).finishId.replace(".0", ""));

                    if (articleListNew.get(i).shades.get(shadeKey).lengthId != null)
                        lengthId = Integer.parseInt(articleListNew.get(i).shades.get(shadeKey).lengthId.replace(".0", ""));
                    Integer shadeId = Integer.parseInt(articleListNew.get(i).shades.get(shadeKey).shadeId);
                    String orderLineId = articleListNew.get(i).shades.get(shadeKey).orderLineId;
                    OrderItem orderItem = new OrderItem(orderLineId, article, 0, lineKey, brandName, 0.0f, 0.0f,
                            qty, brandId, lengthId, finishId, shadeId, shadeCard, "");
                    orderItemList.add(orderItem);
                }
            }

        }
        return orderItemList;
    }

    /**
     * Tells the App that the order form is visible; onDestroyView turns this off.
     */
    @Override
    public void onStart() {
        super.onStart();
        App.getInstance().setIsOrderFormVisible(true);
    }
}
