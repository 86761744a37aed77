/*
 * Builds a reseller order on an Android screen: the user picks an article from the locally synced
 * sales-org materials, then a shade card, and enters quantities for that card's shades in a grid.
 * Quantities live in the static cart articleListNew, one Articles entry per article whose shades
 * map is keyed "shadeCard-shadeValue"; static view fields let the public static helpers such as
 * saveShades and removeShades edit it without an instance. Each quantity change is saved as a
 * draft line, while Save and Proceed turn the cart into OrderItem lists for the simulation API
 * online or the local order tables offline. Offers for a chosen article are read locally and
 * priced by a remote offer API.
 */
package com.prirarix.reseller.fragments;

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
import com.prirarix.reseller.adapters.ArticlesAdapterNew;
import com.prirarix.reseller.adapters.OfferMessageAdapter;
import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsBulkOrders;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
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
import com.prirarix.reseller.helpers.OrderSimulationAPIReseller;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.ShadeCards;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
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
import java.util.Comparator;
import android.annotation.SuppressLint;
import android.os.Build;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import java.util.Calendar;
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
 * Fragment for building a reseller order. Most of its state is static, so it is shared by every
 * instance and survives a new instance being created.
 * Order entry form for articles and their shades. Most state lives in static fields, so it is
 * shared by every instance and outlives a single view; onCreateView resets only part of it.
 * Order entry form. Most of its state is static so the static methods below can reach it without a
 * fragment instance. That state outlives any one fragment until onDestroy resets part of it.
 * Order form screen that loads shade cards and shades for a brand. Most state is static, so it is
 * shared by every instance and kept across fragment recreation.
 * Order form screen. orderHeader, mClient and mActivity are static, so every instance shares them.
 * They must be assigned before getPricipalBuyer or checkAvailableOffers runs, since both use them
 * without null checks.
 */
public class OrderFormFragmentNew extends Fragment
        implements ShadesAdapter.onShadeChanged
{
    /**
     * Ship-to party spinner; its adapter is built on ship_to_party_name, so a spinner position
     * also indexes ship_add for the matching address.
     */
    public Spinner shipToParty;
    /**
     * Business principal names for the principal buyer spinner, filled by getPricipalBuyer; the
     * spinner adapter is built on this list, so a selected position indexes it directly.
     */
    public ArrayList<String> bpArrayList;
    public Spinner principalBuyer;

    /**
     * Set in onAttach and used by the static helpers for contexts, dialogs and UI-thread posting;
     * it stays null until the fragment has been attached once.
     */
    public static Activity mActivity;
    /**
     * Header of the order being edited, taken from the first element of the BULK_ORDER_HEADER
     * argument. Listeners, draft saves and offline writes read and change it, so that argument
     * must be supplied before the form is used.
     */
    public static CoatsResellerBulkOrders orderHeader;
    /**
     * Rebuilt from the cart on Save and Proceed; onDestroy sets it to null and onCreateView makes
     * a new list.
     */
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();

    /**
     * Static so the static helpers can reach the view; it is rebound each time onCreateView builds
     * the form.
     */
    public static ProgressBar progressBar;
    /**
     * Shade value to quantity map for the article and shade card currently shown; it is replaced
     * with a new map whenever the article or card changes, and onDestroy sets it to null.
     */
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    /**
     * Shade cards for the current brand in spinner order, parallel to shade_card_array, so a
     * spinner position indexes both lists.
     */
    static List<ShadeCards> shadeCardList;
    public static ProgressDialog shadesProgressDialog;
    /**
     * Built by getArticle for a new cart entry, keyed "shadeCard-shadeValue"; it becomes the
     * shades map of that entry.
     */
    public static LinkedHashMap<String, Shades> shadesUpdated;
    /**
     * Shade card spinner; its selected item text is the card name used in every "card-shadeValue"
     * cart key.
     */
    public static Spinner shadeCardSpinnerView;
    public static AutoCompleteTextView articleAutoTextView;
    public static RelativeLayout shadesSearchResultView;
    public static RelativeLayout customerInfoView;
    public static RelativeLayout customerInfoContents;
    /**
     * Value of the ACTIVITY_FROM argument; "drafts" turns on draft-update mode and "re_order"
     * changes isPositionShade.
     */
    public static String fromScreen;
    /**
     * Brand, position, finish, length and shade ids of the article being edited; they are copied
     * into each Shades built for the grid and the cart, so they must be set before shades load.
     */
    static String mBrandId;
    static String mPosition;
    static String mFinishId;
    static String mLengthId;
    static String mShadeId;
    static String mBrandName;
    /**
     * Set per entry source in onCreateView; it ends false for "re_order" and true for every other
     * source.
     */
    public static boolean isPositionShade;
    /**
     * Shade card names shown by the spinner, in the same order as shadeCardList.
     */
    static ArrayList<String> shade_card_array;
    /**
     * While true, a shade card selection loads nothing; this class only ever sets it to false, in
     * onDestroy.
     */
    static boolean itemSelected;
    public static ProgressDialog mProgressDialogueShades;
    /**
     * Mobile-services client shared by the static helpers; its context opens the local SQLite
     * store that the raw queries read.
     */
    static MobileServiceClient mClient;
    /**
     * True while an existing draft is edited; it decides which header is sent and whether
     * saveToLocalDB treats the save as an update, and onDestroyView and onDetach clear it.
     */
    public static boolean isDraftsUpdate;
    /**
     * Grid adapter for the loaded shades; it is replaced each time a card's shades load, and
     * onDestroy sets it to null.
     */
    private static ShadesAdapter shadesAdapter;
    /**
     * Marks the next shade card selection as programmatic so the listener skips its tracking event
     * once and clears the flag.
     */
    private static boolean isShadeCardUpdated;
    /**
     * Article last picked from the autocomplete; it keys articleShadeMap, feeds the default-card
     * query and is removed from the cart when the article field is cleared.
     */
    private static String recentArticle = "";
    /**
     * Adapter of the horizontal cart list; the static helpers notify or rebuild it after editing
     * articleListNew.
     */
    private static ArticlesAdapterNew mAdapter;
    /**
     * Guard so only one shade load runs at a time: executeShades sets it and the UI-thread step
     * that installs the new adapter clears it.
     */
    private static boolean isExecute;
    /**
     * The cart: one Articles entry per article, each with a shades map keyed "card-shadeValue".
     * Being static, it survives between forms unless the material_list argument replaces it.
     */
    public static List<Articles> articleListNew = new ArrayList<>();
    private static CustomToast customToast;
    private static ExpandableHeightGridView gridview;
    private static EditText shadeCodeSearchView;
    private static LinearLayout offerView;
    private static RecyclerView offerMessageView;
    /**
     * Offer texts shown in the offer list; cleared when offers are checked for a new article and
     * filled from the offer API response.
     */
    public static List<String> offerMessageList = new ArrayList<>();
    private static OfferMessageAdapter offerAdapter;
    private static boolean offerChecked;
    private static TextView offer_message;
    /**
     * When false, onCreateView does no setup and a shade card selection only dismisses the shades
     * dialog.
     */
    public static boolean isOrderForm = true;
    /**
     * All shades of the selected card, loaded by executeShades or getAzureShades with empty
     * quantities; the grid shows these merged with the cart's saved quantities.
     */
    private static ArrayList<Shades> shadesArray;
    /**
     * Article name to the shade card name last chosen for it, so readShadeCards can reselect that
     * card when the article comes back.
     */
    private static HashMap<String, String> articleShadeMap = new HashMap<>();
    /**
     * Spinner index readShadeCards selects; being static it keeps the previous value when the
     * article has no remembered card.
     */
    private static int updatedPosition;
    private static RecyclerView recyclerView;
    /**
     * Shade card id from the SHADE_SELECTED argument; when set, readShadeCards lists that card
     * first instead of the material's default card.
     */
    private static String shadeCardId = "";

    private static String TAG = "OrderFormFragmentNew";
    // Shared Preferences
    SharedPreferences mPrefs;
    /**
     * Editor for the PO counter kept in mPrefs; generatePONO creates and commits it.
     */
    SharedPreferences.Editor prefsEditor;
    TextView ship_party_addr_txt;
    ProgressDialog progressDialog;

    int spinnerPosition;
    View rootView;

    /**
     * Name of the ship-to party whose id matches the header, found by getShiptoParties; while null
     * the ship-to listener leaves the header and draft alone.
     */
    String finalSelShipParty;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    /**
     * Article codes of the loaded sales-org materials, in the same order as salesOrgMaterialsList,
     * so one index reads both; it stays null until the materials are read.
     */
    ArrayList<String> article_array;
    /**
     * Saves drafts and PO numbers locally and runs the price simulation for Save and Proceed;
     * created each time the form is built.
     */
    private OrderSimulationAPIReseller simulationAPI;
    NestedScrollView nested_scroll_view;

    ArrayAdapter<String> stringArrayAdapter;
    private boolean isFromOrderHistory;
    private String fromFragment;
    private FragmentManager fragmentManager;
    private View customerInfoAnchorView;
    EditText poNumberView;
    private String shipPartyAddress;

    private boolean isOfferLoopOver;

    private Runnable displayArticleRunnable;
    private Handler displayArticleHandler;
    private Runnable articleListRunnable;
    private Handler articleListHandler;
    private boolean isShadeManuallyEntered;
    private LinearLayout sortView;
    private String principalBuy;
    /**
     * Scroll offset in pixels at which the shade grid asks its adapter for more items; each
     * crossing raises it by 10000.
     */
    int scrollLimit = 7000;
    private boolean mAlreadyLoaded;
    private Button addArticleBtn;
    private Button proceedBtn;
    private LinearLayout shadeCardView;
    /**
     * Set around programmatic clears of the shade search box so its watcher ignores that change.
     */
    private boolean avoidCallback = false;
    private Button saveMaterialBtn;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;
    private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands;
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<Offers> mCoatsOffers;
    private MobileServiceSyncTable<Offers> mCoatsOfferCustomer;
    private MobileServiceSyncTable<Offers> mCoatsOfferSalesOrg;
    private MobileServiceSyncTable<Offers> mCoatsOfferDelPlant;
    private MobileServiceSyncTable<CoatsOffersProduct> mCoatsOfferProduct;
    private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrinciple;
    private MobileServiceSyncTable<CoatsSapCCinvoices> mccinvoices;
    private Integer tempStartShade = 1;
    private Integer tempEndShade = 301;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<>();
    /**
     * The first shade card callback comes from setting an adapter, not from the user; this flag is
     * false until that first callback has passed.
     */
    private boolean spinnerInitCheck = false;
    /**
     * Ship-to party names and their formatted addresses, filled together so the same index reads
     * both.
     */
    ArrayList<String> ship_to_party_name = new ArrayList();
    final ArrayList<String> ship_add = new ArrayList();
    private CoatsBulkOrders bulkOrderHeader;

    /**
     * Offer attribute value to offer text, filled from the offer API response; a later offer with
     * the same value replaces the earlier text.
     */
    public HashMap<String, String> OfferHashMap = new HashMap<>();
    private LinearLayoutManager mLayoutManager, mLayoutManager1;
    private String shipParty;
    /**
     * Handles a ship-to party choice: shows the matching address and, when the header's own party
     * was found, stores the chosen party's id in orderHeader and re-saves a stored header as a
     * draft with no lines.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // After returning from the confirmation screen
            // OrderConfirmationFragment.tagConfirmation reads "confirmation"; that callback keeps
            // the previously stored spinnerPosition instead of the reported one and then clears
            // the tag, so later choices are taken normally.
            if (OrderConfirmationFragment.tagConfirmation.equals("confirmation")) {
                OrderConfirmationFragment.tagConfirmation = "";
            } else {
                spinnerPosition = position;
            }

            shipToParty.getSelectedItemPosition();

            // ship_add is filled in the same order as the spinner's names, so the spinner index
            // picks the matching address.
            ship_party_addr_txt.setText(ship_add.get(spinnerPosition));
            // finalSelShipParty is null when no loaded party carried the header's
            // ship_to_party_id; in that case the header and draft are not touched.
            if (finalSelShipParty != null) {
                shipParty = ship_to_party_name.get(spinnerPosition).toString();
                shipToParty.setSelection(spinnerPosition);
                shipPartyAddress = ship_party_addr_txt.getText().toString();
                try {
                    String storeName = new UserSharedPreference(mActivity).getDatabaseName();
                    // Opens the sync library's local SQLite store under the per-user database name
                    // from preferences, at version 3 as elsewhere here, and looks the party id up
                    // by name; if several rows share the name, the last one read is the id kept.
                    SQLiteDatabase mDatabase = new SQLiteLocalStore(mClient.getContext(), storeName, null, 3).getReadableDatabase();
                    String SHIP_TO_PARTY_ID_STR = "select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;";
                    Cursor SHIP_TO_PARTY_ID_CUR = mDatabase.rawQuery(SHIP_TO_PARTY_ID_STR, new String[]{shipParty});
                    if (SHIP_TO_PARTY_ID_CUR.moveToFirst()) {
                        while (!SHIP_TO_PARTY_ID_CUR.isAfterLast()) {
                            orderHeader.setShip_to_party_id(SHIP_TO_PARTY_ID_CUR.getInt(SHIP_TO_PARTY_ID_CUR.getColumnIndex("id")));
                            SHIP_TO_PARTY_ID_CUR.moveToNext();
                        }
                    }
                    SHIP_TO_PARTY_ID_CUR.close();
                    mDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a header that already has an id has been stored, so only such a header is
                // re-saved here, with an empty line list.
                if (orderHeader.getId() != null) {
                    saveAsDraft(new ArrayList<OrderItem>());
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds the form when isOrderForm is true: reads the header and entry source from the
     * arguments, binds views and listeners, loads an existing cart from material_list, fills the
     * article autocomplete from the local store and sets up the sync tables. The arguments bundle
     * must be present, as it is read throughout. When isOrderForm is false nothing is set up and
     * rootView is returned as it stands.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The client and these tables are fetched before the isOrderForm check, so the draft
        // helpers that use them, such as checkPrice and removeOrderLine, have them either way.
        mClient = AzureServiceClient.getClient(getActivity());
        mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);
        deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
        // The next shade card callback after the spinner is filled is then treated as programmatic
        // and not tracked.
        isShadeCardUpdated = true;

        if (isOrderForm) {
            // Per-form shade card memory; both fields are static and would otherwise carry over
            // from a previous form.
            shadeCardId = "";
            articleShadeMap.clear();

            mPrefs = getActivity().getSharedPreferences("login_pref", 0);
            simulationAPI = new OrderSimulationAPIReseller(getActivity());

            fragmentManager = getActivity().getSupportFragmentManager();
            // The header arrives as a one-element serializable list; without this argument
            // orderHeader keeps the value an earlier form left.
            arrList = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
            if (arrList != null)
                orderHeader = arrList.get(0);

            // fromScreen and fromFragment decide later how headers and PO numbers are handled;
            // isOrderFromHistory defaults to false.
            fromScreen = getArguments().getString("ACTIVITY_FROM");

            fromFragment = getArguments().getString("order_type");
            isFromOrderHistory = getArguments().getBoolean("isOrderFromHistory", false);

            rootView = inflater.inflate(R.layout.fragment_order_form_new, container, false);

            nested_scroll_view = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
            articleAutoTextView = (AutoCompleteTextView) rootView.findViewById(R.id.article_auto_textview);
            shadeCardSpinnerView = (Spinner) rootView.findViewById(R.id.shade_card_spinner);
            // Disabled until an article is loaded; showUpdatingValues and the shade card listener
            // enable it again.
            shadeCardSpinnerView.setEnabled(false);
            shadeCodeSearchView = (EditText) rootView.findViewById(R.id.search_shades_txt);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.gridview);
            gridview.setExpanded(true);

            // Loads shades in pages: i1 is the new vertical scroll offset, and each time it passes
            // scrollLimit the limit moves up by 10000 and the adapter is asked for more items.
            // Example: starting at 7000, passing 7000 moves the limit to 17000, passing that moves
            // it to 27000.
            nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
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
            customerInfoAnchorView = rootView.findViewById(R.id.customer_info_anchor);
            sortView = (LinearLayout) rootView.findViewById(R.id.sort_view);
            shadeCardView = (LinearLayout) rootView.findViewById(R.id.shade_card_view);
            poNumberView = (EditText) rootView.findViewById(R.id.edit_po_no);
            shipToParty = (Spinner) rootView.findViewById(R.id.ship_to_party_spinner);
            principalBuyer = (Spinner) rootView.findViewById(R.id.principal_buyer_spinner);
            ship_party_addr_txt = (TextView) rootView.findViewById(R.id.ship_party_addr_txt);
            shipToParty.setOnItemSelectedListener(onItemSelectedListener);

            // mActivity comes from onAttach, which the fragment lifecycle runs before
            // onCreateView, so it is set by this point.
            shadesProgressDialog = new CustomProgressDialog(mActivity);
            shadesProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            shadesProgressDialog.setMessage("Please wait..");
            shadesProgressDialog.setIndeterminate(true);
            shadesProgressDialog.setCancelable(false);

            // The view tag holds the last seen visibility so the global layout listener can detect
            // a change; when the shade results turn visible, the shades dialog is dismissed 500 ms
            // later on the UI thread.
            shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
            shadesSearchResultView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int new_visibility = shadesSearchResultView.getVisibility();
                            int current__visibility = (int) shadesSearchResultView.getTag();
                            if (current__visibility != new_visibility) {
                                shadesSearchResultView.setTag(shadesSearchResultView.getVisibility());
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

            // Fresh maps for this view: quantities, loaded shades and order items from an earlier
            // form are dropped, while the cart articleListNew is kept unless the material_list
            // argument replaces it.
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

            // A material_list argument carries the cart of an existing order, from drafts or a
            // re-order; it replaces articleListNew, fills the ship-to and principal buyer spinners
            // and reloads the first article's shades.
            if (getArguments().getParcelableArrayList("material_list") != null) {
                setHasOptionsMenu(true);
                articleListNew = getArguments().getParcelableArrayList("material_list");
                String poNUmber = getArguments().getString("PO_NO");
                getArguments().getString("SHIP_PARTY");
                ship_to_party_name.clear();
                // The name list is cleared first because getShiptoParties appends to it.
                getShiptoParties();

                String sHIP_PARTY_ADDRESS = getArguments().getString("SHIP_PARTY_ADDRESS");
                getArguments().getString("PRINCIPAL_BUYER");
                // When given, this shade card id is the one readShadeCards lists first; null falls
                // back to the article's default card.
                shadeCardId = getArguments().getString("SHADE_SELECTED");

                getPricipalBuyer();

                // "drafts" fills the PO field and turns on draft-update mode. The following if
                // overwrites isPositionShade, so it ends false only for "re_order": "drafts" gives
                // true and "re_order" gives false.
                if (fromScreen.equals("drafts")) {
                    poNumberView.setText(poNUmber);
                    isDraftsUpdate = true;
                    isPositionShade = false;
                } else {
                    isPositionShade = true;
                    isDraftsUpdate = false;
                }

                if (fromScreen.equals("re_order"))
                    isPositionShade = false;
                else
                    isPositionShade = true;

                Log.i("isPositionShade", isPositionShade + "");

                // The customer block starts visible here because this is an existing order with a
                // known ship-to address.
                ship_party_addr_txt.setText(sHIP_PARTY_ADDRESS);
                customerInfoView.setVisibility(View.VISIBLE);

                // The cart list shows the loaded articles straight away, before their shades are
                // read.
                mAdapter = new ArticlesAdapterNew(getContext(), articleListNew);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);

                // Waits 100 ms on the main thread, then loads the first cart article into the
                // form. showUpdatingValues itself waits another 750 ms, so this dialog is
                // dismissed before those shades appear.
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
                // No cart argument means a fresh entry form: the customer block is hidden, and a
                // cart left in the static articleListNew by an earlier form is still shown with
                // its first article reloaded.
                isPositionShade = true;
                Log.i("isPositionShade", isPositionShade + "");
                setHasOptionsMenu(false);
                customerInfoView.setVisibility(View.GONE);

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

            // Suggestions start after one typed character.
            articleAutoTextView.setThreshold(1);
            shadesArray = new ArrayList<>();

            // Reacts to a shade card choice by clearing the search box and the quantity map, then
            // loading that card's shades on a worker thread through executeShades.
            shadeCardSpinnerView
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView,
                                                   View view, final int shadeCard,
                                                   long row) {
                            // Hidden on each selection; displayShades shows it again once the new
                            // card's shades are in.
                            shadesSearchResultView.setVisibility(View.GONE);

                            // callback trigger only user initiated the event
                            if (spinnerInitCheck) {

                                // With no article typed the spinner is disabled again and no
                                // shades load.
                                if (articleAutoTextView.getText().toString().trim().equals("")) {

                                    shadeCardSpinnerView.setEnabled(false);
                                } else {

                                    // readShadeCards sets isShadeCardUpdated after filling the
                                    // spinner, so the callback that follows is not tracked as a
                                    // user change and only clears the flag.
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

                                        // Without avoidCallback this programmatic clear would make
                                        // the search watcher redisplay the previous card's shades.
                                        avoidCallback = true;
                                        shadeCodeSearchView.setText("");
                                        avoidCallback = false;

                                        textValues.clear();
                                        textValues = null;
                                        textValues = new LinkedHashMap<>();

                                        // The spinner position indexes shadeCardList and
                                        // shade_card_array alike, because readShadeCards fills
                                        // both in the same order.
                                        final String shade_card_id = shadeCardList.get(shadeCard).getShadeCardId();

                                        Log.i("progress check", "ok");
                                        if (shadesProgressDialog == null) {
                                            Log.i("progress check", "null");
                                            shadesProgressDialog.show();
                                        } else {
                                            Log.i("progress check", "not null");
                                            shadesProgressDialog.show();
                                        }

                                        // Read on the UI thread before the worker starts, so the
                                        // worker does not touch the spinner list.
                                        final String shadeName = shade_card_array.get(shadeCard).toString();

                                        // executeShades waits on sync-table futures, so it runs on
                                        // a plain thread rather than the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (isOrderForm) {
                                                        // Remembers this card for the article so
                                                        // readShadeCards can select it again when the
                                                        // article is reopened.
                                                        articleShadeMap.put(recentArticle, shadeName);
                                                        Log.i("Shade card sel ", "Shade card selected" + shadeName);

                                                        // If a load is already running, this card's shades
                                                        // are not loaded.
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
                            // Set after the first callback, which comes from setting the adapter.
                            spinnerInitCheck = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

            // Saves the PO number with the local header on each non-empty edit. For a re-order
            // whose header has no id yet, the cart's lines from getShadesList go along so they are
            // stored with the new header; otherwise an empty line list is passed.
            poNumberView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() != 0) {
                        ArrayList<OrderItem> shadesList = new ArrayList<>();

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

            // Checks the typed article against article_array by prefix. Clearing the field while
            // recentArticle is set removes that article from the cart and resets the card, search
            // and quantities, since empty text matches any non-empty array. Example: cart X and Y,
            // recentArticle Y, field cleared: Y is removed and the adapter is rebuilt on X.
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
                        if (article.equals("") && !recentArticle.equals("")) {

                            // Only the first cart entry with that name is removed, and the adapter
                            // is rebuilt on the changed list.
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

                        // article_array stays null until the sales-org materials have been read,
                        // which is what the "Article Sync Failed" message reports.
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

                        // Searching needs an article and an enabled shade card spinner; otherwise
                        // the result grid is hidden.
                        if (!articleAutoTextView.getText().toString().trim().equals("") && shadeCardSpinnerView.isEnabled()) {
                            // A search resets the sort choice to ascending, the value
                            // showSortDialogue preselects.
                            Constants.Default_Sort_Text = "Ascending";
                            // The "Search Shades" event is sent once per fragment instance, on the
                            // first non-empty search text.
                            if (shadeCodeSearchView.getText().toString().trim().length() > 0) {
                                if (!isShadeManuallyEntered) {
                                    isShadeManuallyEntered = true;
                                    String eventLabel = Utility.getFromLabel(fromFragment, getActivity());
                                    Utility.addEventTracking("Search Shades", eventLabel, getActivity());
                                }
                            }
                            // Filtering starts at three characters and an empty box restores the
                            // full list; one or two characters leave the grid as it is. Example:
                            // "B1" changes nothing, "B12" shows shades whose code contains B12.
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
            // Horizontal lists laid out left to right: the constructor turns reverse layout on and
            // setReverseLayout(false) turns it off again.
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

            // Picking an article from the suggestions stores it as recentArticle, resets the
            // quantities, takes its brand, finish and length from the materials, and after one
            // second adds it to the cart, fills the shade card spinner and checks offers.
            articleAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long row) {
                    Utility.hideSoftKeyboard(getActivity());
                    recentArticle = articleAutoTextView.getText().toString();
                    shadesSearchResultView.setVisibility(View.GONE);
                    try {
                        // textValues is null after onDestroy, so clearing it may throw; the
                        // exception is logged and a new map is made either way.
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

                    // The clicked text comes from the adapter built on article_array, and
                    // salesOrgMaterialsList is filled in the same order, so one index reads the
                    // matching material; with duplicate codes the first is used.
                    int pos = article_array.indexOf(recentArticle);
                    String brandId = salesOrgMaterialsList.get(pos).getBrand_id();
                    String finishId = salesOrgMaterialsList.get(pos).getFinish_id();
                    String lengthId = salesOrgMaterialsList.get(pos).getLength_id();
                    mBrandId = brandId;
                    mFinishId = finishId;
                    mLengthId = lengthId;

                    // Runs after 1000 ms on the main thread while the dialog shows. With an empty
                    // cart newArticle is skipped; the article then joins the cart when saveShades
                    // sees the empty list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (articleListNew != null) {
                                if (articleListNew.size() > 0) {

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
                            // Clearing the search box fires the search watcher, which shows the
                            // card's full list through displayShades once the spinner is enabled.
                            shadeCodeSearchView.setText("");
                            dialog.dismiss();
                        }
                    }, 1000);

                }
            });

            customerInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the customer details block and swaps the arrow drawable to match.
                    if (customerInfoContents.getVisibility() == View.VISIBLE) {
                        customerInfoContents.setVisibility(View.GONE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow));
                    } else {
                        customerInfoContents.setVisibility(View.VISIBLE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow_up));
                    }
                }
            });

            // Tapping the shade card area re-runs the current filter; unlike the search watcher,
            // any non-empty text filters here, even one character.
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

            // Finishes the current article so another can be entered: with shades shown and none
            // given a quantity it asks whether to change the article, with quantities it clears
            // the form while the article stays in the cart, and with no shades shown it only
            // warns.
            addArticleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..", false, false);
                    if (customerInfoContents.getVisibility() == View.VISIBLE) {
                        customerInfoContents.setVisibility(View.GONE);
                        customerInfoAnchorView.setBackground(getResources().getDrawable(R.drawable.drop_down_arrow));
                    }
                    if (articleAutoTextView.getText().toString().trim().equals("")) {
                        progressDialog.dismiss();
                        customToast.showToast("Please enter article");
                    } else {
                        if (shadesSearchResultView.getVisibility() == View.VISIBLE) {
                            // textValues is empty when no quantity is recorded for the current
                            // card.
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
                                                        // Clears the article and gives the spinner one blank
                                                        // item, so no old card name stays selected.
                                                        offerMessageView.setVisibility(View.GONE);
                                                        articleAutoTextView.setText("");
                                                        shadeCardSpinnerView.setEnabled(false);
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
                                // Clearing recentArticle first stops the article watcher from
                                // removing this article from the cart when clearForm empties the
                                // text field.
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

                    // Save turns each shade of each cart article into an OrderItem and, after
                    // confirmation, sends the list through the simulation API when online or
                    // writes it to the local order tables when offline, both as "save".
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

                                                orderItems.clear();

                                                /* one order item for each shade of every added article */
                                                for (int l = 0; l < articleListNew.size(); l++) {

                                                    String article = articleListNew.get(l).article;

                                                    for (Object shadeObj : articleListNew.get(l).shades.keySet()) {
                                                        // Item codes read article-shadeValue; the quantity,
                                                        // brand id and shade id strings are parsed as
                                                        // integers, so each must hold one.
                                                        String itemCode = article + "-" + articleListNew.get(l).shades.get(shadeObj).shadeValue;
                                                        Integer quantity = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).quantity);
                                                        int brandId = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).brandId);
                                                        String brandName = articleListNew.get(l).shades.get(shadeObj).brandName;
                                                        String shadeCard = articleListNew.get(l).shades.get(shadeObj).shadeCard;

                                                        // Finish and length ids may be stored with a
                                                        // trailing ".0", which replace strips before
                                                        // parsing: "12.0" becomes 12, and a null id becomes
                                                        // 0.
                                                        int finishId = articleListNew.get(l).shades.get(shadeObj).finishId != null ? Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).finishId.replace(".0", "")) : 0;
                                                        int lengthId = (articleListNew.get(l).shades.get(shadeObj).lengthId != null) ? Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).lengthId.replace(".0", "")) : 0;
                                                        int shadeId = Integer.parseInt(articleListNew.get(l).shades.get(shadeObj).shadeId);
                                                        // keeps the existing order line id
                                                        String orderLineId = articleListNew.get(l).shades.get(shadeObj).orderLineId;

                                                        OrderItem item = new OrderItem(orderLineId, article, 0, itemCode, brandName, 0f, 0f, quantity, brandId, lengthId, finishId, shadeId, shadeCard, "");
                                                        orderItems.add(item);

                                                    }
                                                }

                                                // The list is empty when no cart article holds any
                                                // shade.
                                                if (orderItems.size() > 0) {

                                                    if (Utility.isInternetconnected(getActivity())) {
                                                        Bundle bundle = new Bundle();
                                                        Constants.isPONODisplay = false;
                                                        // A new order that is neither a re-order nor a draft
                                                        // update passes its header list from the arguments
                                                        // unchanged; otherwise the static orderHeader is
                                                        // sent, with the typed PO number or a generated one
                                                        // when the field is empty.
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
                                                        // The party picked in the spinner takes precedence
                                                        // over the one passed in the arguments.
                                                        bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
                                                        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
                                                        bundle.putString("PO_NO", getArguments().getString("PO_NO"));
                                                        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
                                                        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));

                                                        simulationAPI.callSimulationAPI(orderItems, bundle, "save");
                                                    } else {
                                                        // Offline, only a re-order gets its PO number set
                                                        // here, trimmed of leading and trailing whitespace;
                                                        // insertOrderFormReseller then writes header and
                                                        // lines through the local sync tables.
                                                        Constants.isPONODisplay = false;
                                                        // no network: call insertOrderFormReseller
                                                        if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                                                            String po_number = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
                                                            if (po_number.isEmpty()) {
                                                                po_number = generatePONO();
                                                            }
                                                            orderHeader.setPo_number(po_number);
                                                        }

                                                        insertOrderFormReseller(orderItems, "save");
                                                    }
                                                    // The tracking label names the entry source with " -
                                                    // On order form" appended.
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
                        // An empty cart offers to leave the form for the drafts list.
                        new android.support.v7.app.AlertDialog.Builder(getActivity())
                                .setTitle(Html.fromHtml("<font color='#005da9' >" + "CART IS EMPTY" + "</font>"))
                                .setMessage("Please add minimum one line item to place an order")
                                .setPositiveButton("Go to Draft", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveMaterialBtn.setClickable(true);
                                        Constants.isPONODisplay = false;
                                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(R.string.draft_orders);
                                        // Pops the back stack entries named order_form, home and
                                        // drafts_order with everything above them, pops one more
                                        // entry when any remain, then shows DraftsFragment with
                                        // is_order_saved false.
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

                    // Proceed works like Save but sends "proceed", first warns when a cart article
                    // has a total quantity of 0, and offline checks the minimum order value
                    // through checkPrice instead of writing the order locally.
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

                                        // isEmptyShades flags any article whose total is 0;
                                        // articleName keeps the last such article for the warning
                                        // text.
                                        boolean isEmptyShades = false;
                                        for (int l = 0; l < articleListNew.size(); l++) {

                                            String article = articleListNew.get(l).article;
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

                                            if (isEmptyShades) {

                                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                                        .setTitle(Html.fromHtml("<font color='#005da9' >" + "Empty Shades" + "</font>"))
                                                        .setMessage("Article " + articleName + " has empty shades, Do you want to proceed?")
                                                        .setPositiveButton(android.R.string.yes,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        if (Utility.isInternetconnected(getActivity())) {
                                                                            Bundle bundle = new Bundle();
                                                                            // Same header choice as Save: the argument header
                                                                            // for a plain new order, the static header with a PO
                                                                            // number for re-orders and draft updates.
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
                                                                            // isOrderFromHistory is passed on so the next screen
                                                                            // knows the entry came from order history.
                                                                            simulationAPI.callSimulationAPI(orderItems, bundle, "proceed");
                                                                        } else {
                                                                            // Offline, the order goes to checkPrice, which
                                                                            // applies the sales org's minimum value before
                                                                            // confirmation.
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
                                                    // Here the header is chosen by order_type: a
                                                    // re-order sends the static header with its PO
                                                    // number, "drafts" sets the PO number on the static
                                                    // header but sends the argument list, and any other
                                                    // type sends the argument list.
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
                                        // Same back stack clearing as the empty-cart Save path,
                                        // ending on OrderHistoryFragment with is_order_confirmed
                                        // false.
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

            // Sync tables used by the draft, offer and shade helpers. executeSalesOrgMaterials
            // reads the local materials on this thread and fills the article autocomplete; any
            // failure in this block is only logged.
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
            // A re-order without a stored header gets a generated PO number straight away, and
            // Constants.isAutoGenerated records that it was generated.
            if (orderHeader.getId() == null && fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
                Constants.isAutoGenerated = true;
                orderHeader.setPo_number(generatePONO());
                poNumberView.setText(orderHeader.getPo_number());
            }

            // Screen and "Manual Entry" tracking happen once per fragment instance and not when
            // the fragment is recreated from saved state.
            if (savedInstanceState == null && !mAlreadyLoaded) {
                mAlreadyLoaded = true;
                Utility.addScreenTracking(Utility.getScreenLabel(fromFragment, 2, getActivity(), isFromOrderHistory), getActivity(), false);

                String eventLabel = Utility.getFromLabel(fromFragment, getActivity());
                Utility.addEventTracking("Manual Entry", eventLabel, getActivity());
            }
        } else {
            // With isOrderForm false the whole setup above is skipped.
            Log.i("Orderform ", "execute shade calling we stop " + isOrderForm);
        }

        return rootView;
    }

    /**
     * Offline gate before confirmation: a positive net value below the sales org's minimum raises
     * Utility.minimumAmtAlertCall, otherwise redirectToOrderConfirmationOffline runs. A net value
     * of 0 goes straight to confirmation; a positive value with no price-limit row does nothing.
     * Example: net 250 with minimum 500 shows the alert, net 600 proceeds. Parse or read failures
     * are printed and nothing else happens.
     */
    public void checkPrice() {

        try {
            if (Double.parseDouble(orderHeader.getNet_value()) > 0) {
                Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getSales_org_id())));
                // Reads the local price-limit table for the header's sales org and waits on the
                // future; the first row's min_limit is the threshold.
                List<PriceLimit> list = mCoatsPriceLimitSync.read(query).get();
                if (!list.isEmpty()) {
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getMin_limit());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getId());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getSales_org_id());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getSales_org_name());
                    Log.e("orderHeader", " orderHeader.getNet_value() " + orderHeader.getNet_value());
                    double minimumlimitAmt = Double.parseDouble(list.get(0).getMin_limit());
                    if (Double.parseDouble(orderHeader.getNet_value()) < minimumlimitAmt) {
                        Utility.minimumAmtAlertCall(list.get(0).getMin_limit(), getActivity(), orderHeader.getNet_value());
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
     * Opens OrderConfirmationFragment for an offline order, passing the built order items as
     * ORDER_ITEM, and adds the step to the back stack as order_form_confirm with slide animations.
     */
    public void redirectToOrderConfirmationOffline() {
        Bundle bundle = new Bundle();
        // A re-order sends the static header with the trimmed PO text, generating a number when it
        // is blank; other orders send the argument header list.
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
            String poText = poNumberView.getText().toString().replaceAll("^\\s+|\\s+$", "");
            final String po_number = poText.isEmpty() ? generatePONO() : poText;
            orderHeader.setPo_number(po_number);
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
        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.order_confirm);
        OrderConfirmationFragment selectionFragment = new OrderConfirmationFragment();
        selectionFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        fragmentTransaction.replace(R.id.activity_frame, selectionFragment).addToBackStack("order_form_confirm").commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is the order_type argument upper-cased, so that argument must be
        // present.
        CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(), 18);
        Log.i("Article Checking", "size:" + articleListNew.size());
    }

    /**
     * Drops the static shade state so the next form starts clean; textValues and orderItems stay
     * null until onCreateView creates new ones, so static helpers that use them must not run in
     * between.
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
        // Clears the confirmation tag so a later ship-to callback is not taken for a return from
        // confirmation.
        OrderConfirmationFragment.tagConfirmation = "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attached activity for the static helpers' contexts and UI-thread posting.
        mActivity = activity;
    }

    /**
     * Orders a map's entries by value in String order. For each sorted value it takes the first
     * remaining key holding that value and removes it from the key list, so equal values land on
     * distinct keys. Example: {a=3, b=1} gives b=1 then a=3; String order puts "10" before "9".
     */
    public LinkedHashMap<String, String> sortHashMapByValues(HashMap<String, String> passedMap) {
        List<String> mapKeys = new ArrayList<>(passedMap.keySet());
        List<String> mapValues = new ArrayList<>(passedMap.values());
        Collections.sort(mapValues);
        LinkedHashMap<String, String> sortedMap = new LinkedHashMap<>();

        Iterator<String> valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            Object val = valueIt.next();
            Iterator<String> keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                Object key = keyIt.next();
                String comp1 = passedMap.get(key);
                String comp2 = (String) val;

                if (comp1.equals(comp2)) {
                    keyIt.remove();
                    sortedMap.put(String.valueOf(key), (String) val);
                    break;
                }
            }
        }
        return sortedMap;
    }

    /**
     * Shows the offer banner two seconds later and marks offerChecked; it creates a Handler, so it
     * must be called on a thread with a Looper.
     */
    private static void displayOffer(String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                offerView.setVisibility(View.VISIBLE);
                offerChecked = true;
            }
        }, 2000);
    }

    /**
     * Builds a cart entry for the typed article from textValues under the selected card: each
     * shade is keyed "card-shadeValue" and the total sums the quantities, counting empty or null
     * ones as 0. Example: card K with {A1=5, B2=""} gives shades K-A1 and K-B2 and total 5. The
     * new map also replaces the static shadesUpdated.
     */
    private static Articles getArticle() {
        String article = articleAutoTextView.getText().toString();
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        Integer total = 0;

        shadesUpdated = new LinkedHashMap<String, Shades>();
        for (Object key : textValues.keySet()) {
            Shades shade = new Shades(article, shadeCard, String.valueOf(key), textValues.get(key), mBrandName, mBrandId, mFinishId, mLengthId, null, null);
            shadesUpdated.put(shadeCard + "-" + key, shade);
            Integer val = ("".equals(textValues.get(key)) || textValues.get(key) == null) ? 0 : Integer.parseInt(textValues.get(key));
            total += val;
        }

        return new Articles(article, article, null, shadeCard, total, shadesUpdated, mBrandId, mBrandName, mFinishId, mLengthId);
    }

    /**
     * Adds the typed article to the cart only when no entry already has that name, then rebuilds
     * the cart adapter and shows the list.
     */
    private static void newArticle() {
        String article = articleAutoTextView.getText().toString();
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(article)) {
                return;
            }
        }

        articleListNew.add(getArticle());
        mAdapter = new ArticlesAdapterNew(mActivity, articleListNew);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Records a quantity for a shade of the typed article under the selected card, creating the
     * cart entry first when the cart is empty. An existing "card-shadeValue" entry gets the new
     * quantity and shade id; otherwise a new Shades is stored. The article total is then recounted
     * from its stored quantities, e.g. 5 and 3 give 8.
     */
    public static void saveShades(String shadeId, String shadeValue, String quantity) {
        if (articleListNew.size() == 0) {
            newArticle();
        }

        String articleName = articleAutoTextView.getText().toString();
        String selectCard = shadeCardSpinnerView.getSelectedItem().toString();

        String keyName = selectCard + "-" + shadeValue;
        Integer total = 0;

        // If no cart entry has the typed name the index stays 0, so the first cart entry receives
        // the shade.
        Integer listIndex = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                listIndex = i;
                break;
            }
        }

        Shades shade;
        if (articleListNew.get(listIndex).shades.containsKey(keyName)) {
            articleListNew.get(listIndex).shades.get(keyName).quantity = quantity.toString();
            articleListNew.get(listIndex).shades.get(keyName).shadeId = shadeId.toString();
        } else {
            shade = new Shades(articleName, selectCard, shadeValue, quantity, mBrandName, mBrandId, mFinishId, mLengthId, shadeId, null);
            articleListNew.get(listIndex).shades.put(keyName, shade);
        }

        // Each stored quantity must parse as an integer for the recount.
        for (String key : articleListNew.get(listIndex).shades.keySet()) {
            Integer qtyValue = Integer.parseInt(articleListNew.get(listIndex).shades.get(key).quantity);
            total += qtyValue;
        }
        articleListNew.get(listIndex).quantity = total;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a shade of a named article and card, rather than the form's current ones, and
     * recounts that article's total; the cart adapter is not notified here.
     */
    public static void removeShadesConfirm(String article, String shadeValue, String fromShadeCard) {
        Log.i("removeShades", shadeValue);
        String combinedKey = fromShadeCard + "-" + shadeValue;
        Integer total = 0;

        Integer listIndex = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(article)) {
                listIndex = i;
                break;
            }
        }

        if (articleListNew.get(listIndex).shades.containsKey(combinedKey)) {
            articleListNew.get(listIndex).shades.remove(combinedKey);
        }

        for (String key : articleListNew.get(listIndex).shades.keySet()) {
            Integer qtyValue = Integer.parseInt(articleListNew.get(listIndex).shades.get(key).quantity);
            total += qtyValue;
        }
        articleListNew.get(listIndex).quantity = total;
    }

    /**
     * Sets a new quantity on a stored shade of a named article and card and recounts the total; a
     * missing key leaves the shades unchanged, and the total is still recounted.
     */
    public static void updateShadesConfirm(String article, String shadeValue, String fromShadeCard, String newQuantity) {
        Log.i("updateShades", shadeValue);
        String combinedKey = fromShadeCard + "-" + shadeValue;
        Integer total = 0;

        Integer listIndex = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(article)) {
                listIndex = i;
                break;
            }
        }

        if (articleListNew.get(listIndex).shades.containsKey(combinedKey)) {
            articleListNew.get(listIndex).shades.get(combinedKey).setQuantity(newQuantity);
        }

        for (String key : articleListNew.get(listIndex).shades.keySet()) {
            Integer qtyValue = Integer.parseInt(articleListNew.get(listIndex).shades.get(key).quantity);
            total += qtyValue;
        }
        articleListNew.get(listIndex).quantity = total;
    }

    /**
     * Removes a shade of the typed article under the selected card and recounts the total; the
     * lookup uses only the "card-shadeValue" key.
     */
    public static void removeShades(String shadeId,String shadeValue) {
        Log.i("removeShades", shadeValue);
        String articleName = articleAutoTextView.getText().toString();
        String selectCard = shadeCardSpinnerView.getSelectedItem().toString();

        String combinedKey = selectCard + "-" + shadeValue;
        Integer total = 0;

        Integer listIndex = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                listIndex = i;
                break;
            }
        }

        if (articleListNew.get(listIndex).shades.containsKey(combinedKey)) {
            articleListNew.get(listIndex).shades.remove(combinedKey);
        }

        for (String key : articleListNew.get(listIndex).shades.keySet()) {
            Integer qtyValue = Integer.parseInt(articleListNew.get(listIndex).shades.get(key).quantity);
            total += qtyValue;
        }
        articleListNew.get(listIndex).quantity = total;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the entry area for the next article while keeping the cart. Emptying the article text
     * fires the article watcher, and the spinner gets a single blank item so no card stays
     * selected.
     */
    public static void clearForm() {
        offerMessageView.setVisibility(View.GONE);

        articleAutoTextView.setText("");
        shadeCardSpinnerView.setEnabled(false);
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("");
        ArrayAdapter adapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, spinnerArray) {

        };
        adapter.setDropDownViewResource(android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item);
        shadeCardSpinnerView.setAdapter(adapter);

        shadeCodeSearchView.setText("");
        shadesSearchResultView.setVisibility(View.GONE);
        // textValues may already be null after onDestroy; a new map is made either way.
        if (textValues != null) {
            textValues.clear();
        }
        textValues = null;
        textValues = new LinkedHashMap<String, String>();
    }

    /**
     * Shows the selected card's shades with this article's saved quantities: saved shades for the
     * article and card come first and are copied into textValues, then the card's other loaded
     * shades. Example: loaded A, B, C with K-B=4 saved under card K give B(4), A, C. With an empty
     * cart the loaded list is shown as it is. It does nothing when detached or when the spinner
     * has no items.
     */
    private void displayShades() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted with no delay onto the main thread, so it runs after work already
                    // queued there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shadeCardSpinnerView.getCount() > 0) {
                                try {
                                    progressDialog.show();

                                    String article = articleAutoTextView.getText().toString();
                                    Log.i("shadeCardSpinnerView", article + "  " + shadeCardSpinnerView.getCount());

                                    String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();

                                    // cardIndex stays 0 when the typed article is not in the cart,
                                    // so the first cart entry is consulted.
                                    Integer cardIndex = 0;
                                    ArrayList<Shades> listShades = new ArrayList<Shades>();
                                    boolean breakLoop = true;

                                    if (articleListNew.size() > 0) {
                                        for (int i = 0; i < articleListNew.size(); i++) {
                                            if (articleListNew.get(i).articleName.equals(article)) {
                                                cardIndex = i;
                                                break;
                                            }
                                        }

                                        boolean shadesLoaded = false;

                                        // Saved shades of this article and card first, then the card's other shades
                                        if (articleListNew.get(cardIndex).shades.size() > 0) {
                                            // shadesLoaded turns true once this loop reaches the
                                            // last saved shade; together with the next loop it
                                            // decides whether the progress dialog is dismissed.
                                            int j = 0;
                                            for (String shadeKey : articleListNew.get(cardIndex).shades.keySet()) {
                                                j++;
                                                String articleName = articleListNew.get(cardIndex).shades.get(shadeKey).articleName;
                                                String selectedCard = articleListNew.get(cardIndex).shades.get(shadeKey).shadeCard;
                                                if (articleName.equals(article) && selectedCard.equals(shadeCard)) {
                                                    String id = articleListNew.get(cardIndex).shades.get(shadeKey).shadeId;
                                                    String shadeValue = articleListNew.get(cardIndex).shades.get(shadeKey).shadeValue;
                                                    String quantity = articleListNew.get(cardIndex).shades.get(shadeKey).quantity;
                                                    String oi_id = articleListNew.get(cardIndex).shades.get(shadeKey).orderLineId;

                                                    Shades savedShades = new Shades(article, selectedCard, shadeValue, quantity, mBrandName, mBrandId, mFinishId, mLengthId, id, oi_id);
                                                    listShades.add(savedShades);
                                                    textValues.put(shadeValue, quantity);
                                                }
                                                if (j == articleListNew.get(cardIndex).shades.size()) {
                                                    shadesLoaded = true;
                                                }
                                            }
                                        } else {
                                            shadesLoaded = true;
                                        }

                                        if (shadesArray.size() > 0) {
                                            int k = 0;
                                            for (int i = 0; i < shadesArray.size(); i++) {
                                                // k counts loaded shades with a non-null value;
                                                // reaching the list size sets shadesLoaded, while a
                                                // null value leaves it as the saved-shade loop set
                                                // it.
                                                if (shadesArray.get(i).getShadeValue() != null) {
                                                    k++;
                                                }
                                                // Skips loaded shades already saved for this article
                                                // under this card, so the saved copy with its
                                                // quantity is the one shown.
                                                if (!(articleListNew.get(cardIndex).article.equals(article) && articleListNew.get(cardIndex).shades.containsKey(shadeCard + "-" + shadesArray.get(i).getShadeValue()))) {
                                                    listShades.add(shadesArray.get(i));
                                                }
                                                if (k == shadesArray.size()) {
                                                    shadesLoaded = true;
                                                }
                                            }
                                        } else {
                                            shadesLoaded = true;
                                        }
                                        breakLoop = shadesLoaded;
                                    } else {
                                        // An empty cart shows shadesArray itself.
                                        listShades = shadesArray;
                                    }

                                    // An empty result hides the grid, clears the search box and
                                    // shows a toast.
                                    if (listShades.size() == 0) {
                                        shadesSearchResultView.setVisibility(View.GONE);
                                        if (shadesProgressDialog.isShowing()) {
                                            shadesProgressDialog.dismiss();
                                        }
                                        customToast.showToast("No Shades Found");
                                        shadeCodeSearchView.setText("");
                                    } else {
                                        shadesSearchResultView.setVisibility(View.VISIBLE);
                                    }

                                    shadesAdapter.setShades(listShades);
                                    shadesAdapter.notifyDataSetChanged();

                                    // progressDialog is dismissed only when both loops set
                                    // shadesLoaded; an exception also dismisses it.
                                    if (breakLoop) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                        }
                    }, 0);
                }
            });
        }
    }

    /**
     * Filters the selected card's loaded shades by case-insensitive substring of the shade code,
     * swapping in the saved cart copy, with its quantity, for shades the article already holds
     * under this card. Saved quantities for the card are also copied into textValues. Example:
     * loaded B120, A130 and B125 with search "B12" show B120 and B125.
     */
    private static void applySearch(String searchData) {
        String selectedArticle = articleAutoTextView.getText().toString();
        String selectedShadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        // positionToRemove stays 0 when the typed article is not in the cart, so the first cart
        // entry is consulted.
        Integer positionToRemove = 0;
        ArrayList<Shades> list = new ArrayList<>();
        ArrayList<Shades> tempList = new ArrayList<>();

        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(selectedArticle)) {
                positionToRemove = i;
                break;
            }
        }
        if (articleListNew.size() > 0) {
            for (String key : articleListNew.get(positionToRemove).shades.keySet()) {
                String currentArticle = articleListNew.get(positionToRemove).shades.get(key).articleName;
                String currentCard = articleListNew.get(positionToRemove).shades.get(key).shadeCard;

                if (currentArticle.equals(selectedArticle) && currentCard.equals(selectedShadeCard)) {
                    String shadeId = articleListNew.get(positionToRemove).shades.get(key).shadeId;
                    String shadeValue = articleListNew.get(positionToRemove).shades.get(key).shadeValue;
                    String quantity = articleListNew.get(positionToRemove).shades.get(key).quantity;
                    String orderLineId = articleListNew.get(positionToRemove).shades.get(key).orderLineId;

                    Shades shades = new Shades(selectedArticle, currentCard, shadeValue, quantity, mBrandName, mBrandId, mFinishId, mLengthId, shadeId, orderLineId);

                    list.add(shades);

                    textValues.put(shadeValue, quantity);
                }
            }
        }

        for (int i = 0; i < shadesArray.size(); i++) {
            if (articleListNew.size() > 0) {
                if (articleListNew.get(positionToRemove).article.equals(selectedArticle) &&
                        articleListNew.get(positionToRemove).shades.containsKey(selectedShadeCard + "-" +
                                shadesArray.get(i).getShadeValue())) {

                    if (shadesArray.get(i).getShadeValue().toUpperCase().contains(searchData)) {
                        tempList.add(articleListNew.get(positionToRemove).shades.get(selectedShadeCard + "-" +
                                shadesArray.get(i).getShadeValue()));
                    }
                }
                else {
                    if (shadesArray.get(i).getShadeValue().toUpperCase().contains(searchData)) {
                        tempList.add(shadesArray.get(i));
                    }
                }

            } else {

                if (shadesArray.get(i).getShadeValue().toUpperCase().contains(searchData)) {
                    tempList.add(shadesArray.get(i));
                }
            }
        }

        // No match clears the search box, which makes the search watcher show the full list again.
        if (tempList.size() == 0) {
            customToast.showToast("No Shades Found");
            shadeCodeSearchView.setText("");
        }

        // The grid shows tempList; the saved-shade list built above is replaced by it here.
        list.clear();
        list.addAll(tempList);

        if (list.size() == 0)
            shadesSearchResultView.setVisibility(View.GONE);
        else
            shadesSearchResultView.setVisibility(View.VISIBLE);

        shadesAdapter.setShades(list);
        shadesAdapter.notifyDataSetChanged();

    }

    /**
     * Reloads a cart article into the form after 750 ms: sets the text, recentArticle and brand,
     * refills the shade card spinner through readShadeCards, then shows the article's saved shades
     * from all cards followed by loaded shades not saved under a card name, checked once per name
     * in shade_card_array. Saved quantities go into textValues. It creates a Handler, so the
     * caller needs a Looper thread.
     */
    public static void showUpdatingValues(String article, String brand_id, String brand_name) {
        try {
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(mActivity);
            customProgressDialog.setMessage("Please wait..");
            customProgressDialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    customProgressDialog.show();
                    shadeCardSpinnerView.setEnabled(true);

                    // Setting the text fires the article watcher; a cart article passes its prefix
                    // check once the materials are loaded.
                    articleAutoTextView.setText(article);
                    recentArticle = article;
                    mBrandId = brand_id;
                    mBrandName = brand_name;
                    Log.i("readShadeCards", "1607");
                    // readShadeCards runs here on the main thread and reads the local store before
                    // the list is built.
                    readShadeCards();

                    Integer positionToRemove = 0;
                    ArrayList<Shades> list = new ArrayList<>();
                    if (articleListNew != null) {
                        if (articleListNew.size() > 0) {
                            try {
                                for (int i = 0; i < articleListNew.size(); i++) {
                                    if (articleListNew.get(i).articleName.equals(article)) {
                                        positionToRemove = i;
                                        break;
                                    }

                                }

                                // positionToRemove stays 0 when the article is not in the cart, so
                                // the first cart entry is read.
                                String currentCard = articleListNew.get(positionToRemove).shadeCard;

                                ArrayList<String> cardsArray = shade_card_array;

                                for (String key : articleListNew.get(positionToRemove).shades.keySet()) {
                                    String currentArticle = articleListNew.get(positionToRemove).shades.get(key).articleName;
                                    String cards = articleListNew.get(positionToRemove).shades.get(key).shadeCard;
                                    String shadeId = articleListNew.get(positionToRemove).shades.get(key).shadeId;
                                    String shadeValue = articleListNew.get(positionToRemove).shades.get(key).shadeValue;
                                    String quantity = articleListNew.get(positionToRemove).shades.get(key).quantity;
                                    String orderLineId = articleListNew.get(positionToRemove).shades.get(key).orderLineId;

                                    Shades shades = new Shades(article, cards, shadeValue, quantity, brand_name, mBrandId, mFinishId, mLengthId, shadeId, orderLineId);

                                    textValues.put(shadeValue, quantity);

                                    list.add(shades);

                                }
                                for (int i = 0; i < shadesArray.size(); i++) {
                                    for (int j = 0; j < shade_card_array.size(); j++) {
                                        String shade_card = shade_card_array.get(j);
                                        if (articleListNew.get(positionToRemove).article.equals(article) &&
                                                articleListNew.get(positionToRemove).shades.containsKey(shade_card + "-" +
                                                        shadesArray.get(i).getShadeValue())) {
                                        } else
                                            list.add(shadesArray.get(i));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception ", " Order Fragment text values");
                            }

                        } else {
                            // An empty cart shows the loaded shades unchanged.
                            list = shadesArray;
                        }
                    }

                    if (list.size() == 0) {
                        shadesSearchResultView.setVisibility(View.GONE);
                        customToast.showToast("No Shades Found");
                    } else
                        shadesSearchResultView.setVisibility(View.VISIBLE);

                    // Any failure here, such as an adapter not created yet, is ignored and the
                    // dialog is still dismissed.
                    try {
                        shadesAdapter.setShades(list);
                        shadesAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }

                    customProgressDialog.dismiss();
                }
            }, 750);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled here; other items go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu inflated for this screen must contain action_new_order, which is made visible
        // here.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }

    // shows the sort dialog
    private void showSortDialogue() {
        // Lets the user pick ascending or descending order. The dialog preselects from
        // Constants.Default_Sort_Text and on submit stores the checked button's label there, so
        // the labels must read "Ascending" and "Descending" for sortShades to sort.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.sort_view);

        Button submitBtn = (Button) dialog.findViewById(R.id.sort_submit_btn);
        LinearLayout closeView = (LinearLayout) dialog.findViewById(R.id.close_view);
        final RadioGroup radioSortGroup = (RadioGroup) dialog.findViewById(R.id.sort_radio_group);
        final RadioButton ascRadioButton = (RadioButton) dialog.findViewById(R.id.asc_radion_btn);
        final RadioButton desRadioButton = (RadioButton) dialog.findViewById(R.id.desc_radion_btn);

        if (Constants.Default_Sort_Text.equals("Ascending")) {
            ascRadioButton.setChecked(true);
        } else {
            desRadioButton.setChecked(true);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = radioSortGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioSortButton = (RadioButton) dialog.findViewById(selectedId);

                // With no button checked the dialog just closes and the order is unchanged.
                if (radioSortGroup.getCheckedRadioButtonId() != -1) {
                    dialog.dismiss();
                    Constants.Default_Sort_Text = radioSortButton.getText().toString();
                    sortShades(Constants.Default_Sort_Text);
                } else {
                    dialog.dismiss();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //sort the shade list based on selection
    private void sortShades(String sortValues) {
        // Rebuilds the shade list like applySearch, honouring the current search text, where empty
        // text matches every shade, with saved shades of this article and card first, then sorts
        // the whole list by shade code in String order. Example: B9, B10 and A2 ascending give A2,
        // B10, B9.
        String searchData = shadeCodeSearchView.getText().toString().toUpperCase();
        String selectedArticle = articleAutoTextView.getText().toString();
        String selectedShadeCard = shadeCardSpinnerView.getSelectedItem().toString();

        // positionToRemove stays 0 when the typed article is not in the cart.
        Integer positionToRemove = 0;
        ArrayList<Shades> list = new ArrayList<>();

        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(selectedArticle)) {
                positionToRemove = i;
                break;
            }
        }
        if (articleListNew.size() > 0) {
            for (String key : articleListNew.get(positionToRemove).shades.keySet()) {
                String currentArticle = articleListNew.get(positionToRemove).shades.get(key).articleName;
                String currentCard = articleListNew.get(positionToRemove).shades.get(key).shadeCard;

                if (currentArticle.equals(selectedArticle) && currentCard.equals(selectedShadeCard)) {
                    String shadeId = articleListNew.get(positionToRemove).shades.get(key).shadeId;
                    String shadeValue = articleListNew.get(positionToRemove).shades.get(key).shadeValue;
                    String quantity = articleListNew.get(positionToRemove).shades.get(key).quantity;
                    String orderLineId = articleListNew.get(positionToRemove).shades.get(key).orderLineId;

                    Shades shades = new Shades(selectedArticle, currentCard, shadeValue, quantity, mBrandName, mBrandId, mFinishId, mLengthId, shadeId, orderLineId);
                    list.add(shades);
                }
            }
        }

        for (int i = 0; i < shadesArray.size(); i++) {
            if (articleListNew.size() > 0) {
                if (articleListNew.get(positionToRemove).article.equals(selectedArticle) &&
                        articleListNew.get(positionToRemove).shades.containsKey(selectedShadeCard + "-" +
                                shadesArray.get(i).getShadeValue())) {
                } else {

                    // Saved shades above are not filtered by the search text; only the unsaved
                    // loaded shades are.
                    if (shadesArray.get(i).getShadeValue().toUpperCase().contains(searchData))
                        list.add(shadesArray.get(i));
                }

            } else {
                if (shadesArray.get(i).getShadeValue().toUpperCase().contains(searchData))
                    list.add(shadesArray.get(i));

            }
        }

        if (list.size() == 0) {
            shadesSearchResultView.setVisibility(View.GONE);
            customToast.showToast("No Shades Found");
        } else
            shadesSearchResultView.setVisibility(View.VISIBLE);

        // Any other sort value leaves the list in build order.
        if (sortValues.equals("Ascending")) {
            Collections.sort(list, new Comparator<Shades>() {
                public int compare(Shades obj1, Shades obj2) {
                    // ## Ascending order
                    return obj1.getShadeValue().compareTo(obj2.getShadeValue()); // To compare string values
                }
            });
        } else if (sortValues.equals("Descending")) {
            Collections.sort(list, new Comparator<Shades>() {
                public int compare(Shades obj1, Shades obj2) {
                    // ## Descending order
                    return obj2.getShadeValue().compareTo(obj1.getShadeValue()); // To compare string values
                }
            });
        }
        shadesAdapter.setShades(list);
        shadesAdapter.notifyDataSetChanged();

    }

    /**
     * Case-insensitive prefix check against the known articles, true when any article starts with
     * the text. Empty text matches whenever the list has an entry, and a null list gives false.
     * Example: "ab" matches "ABC123".
     */
    private boolean checkArticleExists(String articleName) {
        ArrayList<String> result = new ArrayList<>();

        if (article_array != null) {

            for (int i = 0; i < article_array.size(); i++) {
                if (article_array.get(i).toLowerCase().startsWith(articleName.toLowerCase())) {
                    result.add(article_array.get(i));
                    break;
                }
            }
            if (result.size() != 0)
                return true;
            else
                return false;
        } else
            return false;

    }

    /**
     * Shows the error dialog from a worker thread by posting to the UI thread; the dialog is
     * titled "Error" whatever title is passed.
     */
    private void createAndShowDialogFromTask(final Exception exception, String title) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialog(exception, "Error");
            }
        });
    }

    /**
     * Uses the cause's message when there is one, since an ExecutionException from a future
     * carries the real error as its cause.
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
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Syncs the materials table and fills the article autocomplete on the UI thread; article_array
     * and salesOrgMaterialsList are filled together so their indexes match, and an empty result
     * leaves the previous lists in place.
     */
    private void getAzureArticles() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading Articles. Please wait...", false, false);

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    MobileServiceClient mClient = AzureServiceClient.getClient(getActivity());
                    mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);

                    final List results = refreshSalesOrgMaterials();

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (results.size() != 0) {
                                article_array = new ArrayList<>();

                                for (SalesOrgMaterials salesOrgMaterials : (List<SalesOrgMaterials>) results) {
                                    article_array.add(salesOrgMaterials.getArticle());
                                }
                                salesOrgMaterialsList = results;
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_list_item_1, article_array);
                                articleAutoTextView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Log.i("SalesOrgMaterialsList", "empty");
                            }
                        }
                    });

                } catch (final Exception e) {

                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                progressDialog.dismiss();
                return null;
            }
        });
    }

    /**
     * Syncs the table and reads the sales org materials of sales org 11
     */
    private List<SalesOrgMaterials> refreshSalesOrgMaterials() {
        List<SalesOrgMaterials> SalesOrgMaterialsList = null;
        try {
            // Sync data
            syncSalesOrgMaterials().get();

            Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val("11"));
            // Read the matching rows from the local table
            SalesOrgMaterialsList = mSalesOrgMaterials.read(query).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return SalesOrgMaterialsList;
    }

    /**
     * Pushes pending local changes before pulling up to 1000 rows of the fixed sales org; failures
     * are swallowed, so the caller reads whatever the local table holds.
     */
    private AsyncTask<Void, Void, Void> syncSalesOrgMaterials() {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mClient.getSyncContext().push().get();

                    Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val("11"));

                    mSalesOrgMaterials.pull(query.top(1000)).get();
                } catch (final Exception e) {
                }
                return null;
            }
        });
    }

  // Reads the shade cards of the current brand from the local store; the default shade card is listed first.
  private static boolean readShadeCards() {
    // Fresh lists on each call; the spinner adapter is built on shade_card_array, and spinner
    // positions index shadeCardList in the same order.
    try {
      shadeCardList = new ArrayList<>();
      shade_card_array = new ArrayList<>();
      UserSharedPreference userPref = new UserSharedPreference(mActivity);
      String databaseName = userPref.getDatabaseName();
      // Opens the sync library's local SQLite store under the per-user database name, version 3.
      SQLiteLocalStore localStore =
        new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
      SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();
      UserSharedPreference pref = new UserSharedPreference(mActivity);
      String plantID = pref.getPlantId();
      String salesId = pref.getSalesOrgId();

      String query;

      // With no stored plant id, cards come from the plants holding materials of the user's sales
      // org; with a plant id, from that plant only. Both filter by mBrandId, which must be set
      // first, and the ids are concatenated into the SQL.
      if (plantID == null || plantID == "") {
        query =
          "select distinct tbl_brands.brand_name, tbl_shade_cards.id as shade_card_id, tbl_shade_cards.shade_card_name," +
            " tbl_shade_cards.shade_card_code from coats_shade_cards_plants_brands as tbl_plants_brands join coats_shade_cards_plants as tbl_plants " +
            "on tbl_plants_brands.shade_card_plant_id = tbl_plants.id join coats_shade_cards as tbl_shade_cards on tbl_shade_cards.id = " +
            "tbl_plants.shade_card_id join coats_brands as tbl_brands on tbl_brands.id = tbl_plants_brands.brand_id where " +
            "tbl_plants_brands.brand_id = " +
            mBrandId + " and tbl_plants.plant_id  IN " +
            "(select distinct plant_id from coats_sales_org_materials where sales_org_id = " + salesId + ")";
      } else {
        query =
          "select distinct tbl_brands.brand_name, tbl_shade_cards.id as shade_card_id, tbl_shade_cards.shade_card_name," +
            " tbl_shade_cards.shade_card_code from coats_shade_cards_plants_brands as tbl_plants_brands join coats_shade_cards_plants as tbl_plants " +
            "on tbl_plants_brands.shade_card_plant_id = tbl_plants.id join coats_shade_cards as tbl_shade_cards on tbl_shade_cards.id = " +
            "tbl_plants.shade_card_id join coats_brands as tbl_brands on tbl_brands.id = tbl_plants_brands.brand_id where tbl_plants.plant_id = "
            + plantID
            + " and tbl_plants_brands.brand_id = " + mBrandId;
      }

      String query1;
      String[] query1Args = null;
      // The default card name comes from the SHADE_SELECTED id when given, otherwise from the
      // default_shade_card_id of the materials for recentArticle, bound as a parameter.
      if (shadeCardId == null || shadeCardId == "") {
        query1 = "select shade_card_name from coats_shade_cards where id IN (" +
          "select default_shade_card_id from coats_sales_org_materials where article = ?)";
        query1Args = new String[]{recentArticle};
      } else {
        query1 = "select shade_card_name from coats_shade_cards where id = " + shadeCardId;
      }

      Log.i("defShadeQuery", "" + query1);
      String defaultName = "";
      Cursor def = sqLiteDatabase.rawQuery(query1, query1Args);
      Log.i(" def.getCount()", "" + def.getCount());
      // If several rows match, the last name read is kept.
      if (def != null && def.getCount() > 0 && def.moveToFirst()) {
        while (!def.isAfterLast()) {
          defaultName = def.getString(def.getColumnIndex("shade_card_name"));
          Log.i("defaultShade", " name : " + defaultName);
          def.moveToNext();
        }
      }

      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      if (cursor != null && cursor.getCount() > 0) {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            String brand = cursor.getString(cursor.getColumnIndex("brand_name"));
            String id = cursor.getString(cursor.getColumnIndex("shade_card_id"));
            String name = cursor.getString(cursor.getColumnIndex("shade_card_name"));
            String code = cursor.getString(cursor.getColumnIndex("shade_card_code"));
            ShadeCards shadeCards = new ShadeCards(brand, id, name, code);
            // mBrandName takes each row's brand, ending with the last row's.
            mBrandName = brand;
            // The default card moves to the front and the others keep query order. Example: rows
            // P, Q, R with default Q give Q, P, R, so position 0 selects the default.
            if (defaultName == null || defaultName == "") {
              shadeCardList.add(shadeCards);
              shade_card_array.add(name);
              Log.i("shadeCardName3", "" + name);
            } else if (defaultName.contentEquals(name)) {
              Log.i("shadeCardName1", "" + name);
              shadeCardList.add(0, shadeCards);
              shade_card_array.add(0, name);
            } else {
              Log.i("shadeCardName2", "" + name);
              shadeCardList.add(shadeCards);
              shade_card_array.add(name);
            }
            cursor.moveToNext();
          }
        }

        // A card already chosen for this article overrides the default by setting updatedPosition
        // to its index; otherwise updatedPosition keeps its previous static value.
        String result = articleShadeMap.get(recentArticle);
        if (result != null) {
          updatedPosition = shade_card_array.indexOf(result);
          Log.i("Shade card sel", "Updated to :" + updatedPosition);
        }
        if (shadeCardList.size() > 0) {
          final int finalPosition = updatedPosition;
          // Spinner changes go through the UI thread because this method also runs on background
          // threads, for example from getCoatsShadeCards.
          mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, shade_card_array);
              adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              shadeCardSpinnerView.setAdapter(adapter);
              shadeCardSpinnerView.setSelection(finalPosition);
              // Tells the shade card listener that the selection it reports next is programmatic.
              isShadeCardUpdated = true;
              adapter.notifyDataSetChanged();
            }
          });
        } else {
          customToast.showToast("No shade card found");
        }
      } else {
        customToast.showToast("No shade card found");
      }
      cursor.close();
      def.close();
      sqLiteDatabase.close();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Starts a chain of background syncs, each hopping to the UI thread to start the next: brands,
   * then shade-card plant brands, then shade-card plants, then shade cards, ending in
   * readShadeCards. On the way mBrandName is set to the brand found for brandId.
   */
  private void getCoatsBrands(final String brandId) {

    progressDialog = ProgressDialog.show(getActivity(), "", "Loading Shade Cards. Please wait...", false, false);

    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsBrands = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_brands", CoatsBrands.class);

          final List<CoatsBrands> results = refreshCoatsBrands(brandId);

          // Takes the last matching brand's name; with no match mBrandName keeps its value.
          for (CoatsBrands item : results) {
            mBrandName = item.getBrand_name();
          }

          syncCoatsBrands(brandId).get();

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The next sync step starts from the UI thread once this one has finished.
              getCoatsShadeCardsPlantsBrands();
            }
          });
        } catch (Exception exception) {
          Log.d("bis", "Exception=" + exception.getLocalizedMessage());
          progressDialog.dismiss();
        }

        return null;
      }
    });
  }

  /**
   * Pulls the whole brands table, since the id is not part of the pull query, then reads the brand
   * with the given id from the local table; returns null when waiting fails.
   */
  private List<CoatsBrands> refreshCoatsBrands(String brandId) {
    List<CoatsBrands> tableSyncResults = null;
    try {
      syncCoatsBrands(brandId).get();
      Query tableQuery = QueryOperations.field("id").eq(QueryOperations.val(brandId));
      tableSyncResults = mCoatsBrands.read(tableQuery).get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
    return tableSyncResults;
  }

  /**
   * Returns the running task so callers can wait on get(); pull errors are swallowed.
   */
  private AsyncTask<Void, Void, Void> syncCoatsBrands(final String id) {
    return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsBrands.pull(null).get();
        } catch (Exception exception) {

        }
        return null;
      }
    });
  }

  private void getCoatsShadeCardsPlantsBrands() {
    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsShadeCardsPlantsBrands = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards_plants_brands", CoatsShadeCardsPlantsBrands.class);

          // Waits for the pull and local read; the result is only logged before the next step
          // starts.
          final List<CoatsShadeCardsPlantsBrands> results = refreshCoatsShadeCardsPlantsBrands();

          Log.i("mCoatsShadePlantsBrands", "size: " + results.size());

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getCoatsShadeCardsPlants();
            }
          });
        } catch (Exception exception) {
          Log.d("bis", "Exception=" + exception.getLocalizedMessage());
          progressDialog.dismiss();
        }

        return null;
      }
    });
  }

  /**
   * Pulls, then reads every local row; returns null when waiting fails.
   */
  private List<CoatsShadeCardsPlantsBrands> refreshCoatsShadeCardsPlantsBrands() {
    List<CoatsShadeCardsPlantsBrands> tableSyncResults = null;
    try {
      syncCoatsShadeCardsPlantsBrands().get();
      tableSyncResults = mCoatsShadeCardsPlantsBrands.read(null).get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
    return tableSyncResults;
  }

  private AsyncTask<Void, Void, Void> syncCoatsShadeCardsPlantsBrands() {
    return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsShadeCardsPlantsBrands.pull(null).get();
        } catch (Exception exception) {

        }
        return null;
      }
    });
  }

  private void getCoatsShadeCardsPlants() {
    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsShadeCardsPlants = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);

          // Waits for the pull before handing over to getCoatsShadeCards on the UI thread.
          syncCoatsShadeCardsPlants().get();

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getCoatsShadeCards();
            }
          });
        } catch (Exception exception) {
          Log.d("bis", "Exception=" + exception.getLocalizedMessage());
          progressDialog.dismiss();
        }
        return null;
      }
    });
  }

  private AsyncTask<Void, Void, Void> syncCoatsShadeCardsPlants() {
    return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsShadeCardsPlants.pull(null).get();
        } catch (Exception exception) {

        }
        return null;
      }
    });
  }

  private void getCoatsShadeCards() {
    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsShadeCards = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards", CoatsShadeCards.class);

          // After the shade-card pull the spinner is refilled from the local store by
          // readShadeCards on this background thread.
          syncCoatsShadeCards().get();

          progressDialog.dismiss();

          Log.i("readShadeCards", "2157");
          readShadeCards();
        } catch (Exception exception) {
          Log.d("bis", "Exception=" + exception.getLocalizedMessage());
          progressDialog.dismiss();
        }
        return null;
      }
    });

    // Runs right after the task is scheduled, so the dialog is dismissed without waiting for the
    // shade-card sync.
    progressDialog.dismiss();
  }

  private AsyncTask<Void, Void, Void> syncCoatsShadeCards() {
    return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsShadeCards.pull(null).get();
        } catch (Exception exception) {

        }
        return null;
      }
    });
  }

  /**
   * Online shade load for a card: shows the shades dialog, pulls and reads the card's shades, and
   * builds shadesArray with empty quantities for the typed article. Each shade is appended by its
   * own runnable on the UI thread, and the runnable that installs the adapter is posted after
   * them; the main thread runs them in posting order, so the adapter sees the whole list.
   */
  private void getAzureShades(final String shade_card_id) {
    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (!shadesProgressDialog.isShowing()) {
                shadesProgressDialog.show();
              }
            }
          });

          mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);

          final List<CoatsShades> results = refreshCoatsShades(shade_card_id);
          Log.i("mCoatsShades111", "size: " + results.size());

          if (results.size() > 0) {
            // The new list is assigned before the appends are posted, so they fill this list and
            // not the previous card's.
            shadesArray = new ArrayList<>();
            for (final CoatsShades item : results) {
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  String article = articleAutoTextView.getText().toString();
                  String shadeCode = item.getCoats_shade_code();
                  String id = item.getId();
                  item.getShade_position();

                  shadesArray.add(new Shades(article, shade_card_id, shadeCode,
                    "", mBrandName, mBrandId, mFinishId, mLengthId, id, null));
                }
              });
            }
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // A new adapter per card, registered with this fragment as its change listener,
                // then merged with the cart by displayShades.
                shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                shadesAdapter.setOnShadeChangeListener(OrderFormFragmentNew.this);
                gridview.setAdapter(shadesAdapter);
                displayShades();
                // Clears the guard set in executeShades once the adapter is in place.
                isExecute = false;
              }
            });
          } else {
            Log.i("Empty shades", "size: " + results.size());

            // No shades for the card: the grid is hidden, the dialog dismissed and the user told.
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                shadesSearchResultView.setVisibility(View.GONE);
                if (shadesProgressDialog.isShowing()) {
                  shadesProgressDialog.dismiss();
                }
                customToast.showToast("No Shades Found");
              }
            });
          }
        } catch (Exception exception) {
          Log.d("bis", "Exception=" + exception.getLocalizedMessage());
          if (shadesProgressDialog.isShowing()) {
            shadesProgressDialog.dismiss();
          }
        }

        return null;
      }
    });

  }

  /**
   * Incremental pull of a card's shades: when a last-sync time is stored under
   * Constant.coatsShades + "_" + card id, only rows updated after it are pulled, else all, capped
   * at 1000 per pull. The new time is taken before the pull and stored after it, so rows changed
   * during the pull are fetched again next time. Returns every local row for the card, or null
   * when waiting fails.
   */
  private List<CoatsShades> refreshCoatsShades(String shade_card_id) {
    List<CoatsShades> tableSyncResults = null;
    try {
      Log.i("Sync", "method execution");

      Log.i("Sync Start", "shade code");
      String lastUpdate = Utility.getLastUpdateTime(getActivity(), Constant.coatsShades + "_" + shade_card_id);
      Query tableQuery;

      // Only pull shades changed since the last sync when a previous sync time exists
      if (lastUpdate != null) {
        tableQuery = QueryOperations.field("shade_card_id")
          .eq(QueryOperations.val(shade_card_id)).and()
          .field("updatedAt")
          .gt(QueryOperations.val(lastUpdate)).top(1000);
      } else {
        tableQuery = QueryOperations.field("shade_card_id")
          .eq(QueryOperations.val(shade_card_id)).top(1000);
      }

      String updatedDate = Utility.getTodayDateForOrderFormat();

      mCoatsShades.pull(tableQuery).get();

      Log.i("Sync End", "shade code");

      String databaseName = new UserSharedPreference(getActivity()).getDatabaseName();

      Utility.incrementalShadeDateUpdate(mClient, Constant.coatsShades + "_" + shade_card_id, databaseName, updatedDate);

      Query tableQuery1;

      tableQuery1 = QueryOperations.field("shade_card_id")
        .eq(QueryOperations.val(shade_card_id));

      tableSyncResults = mCoatsShades.read(tableQuery1).get();

    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      createAndShowDialog("Shade card download could not complete. Please do not switch off the screen", "Error");
      e.printStackTrace();
    }
    return tableSyncResults;
  }

    /**
     * Shows a loading dialog and checks once a second on the calling thread's Looper until the
     * shade results view is no longer GONE, then dismisses it; while the view stays GONE the
     * checks continue.
     */
    public static void showProgressBar() {

        mProgressDialogueShades = ProgressDialog.show(mActivity, "", "Loading Shades, Please wait....", false, false);

        final Handler handler = new Handler();

        // Polls every second until the shades result view is shown, then hides the dialog
        final Runnable r = new Runnable() {
            public void run() {
                if (shadesSearchResultView.getVisibility() == View.GONE) {
                    handler.postDelayed(this, 1000);
                } else {
                    hideProgressBar();
                }
            }
        };

        handler.postDelayed(r, 1000);

    }

    public static void hideProgressBar() {
        mProgressDialogueShades.dismiss();
    }

    /**
     * Same incremental pull and sync-time update as refreshCoatsShades, as a background task that
     * does not read the rows back; errors are swallowed.
     */
    private AsyncTask<Void, Void, Void> syncCoatsShades(final String shade_card_id) {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    Log.i("Sync Start", "shade code");

                    String lastUpdatedTime = Utility.getLastUpdateTime(OrderFormFragmentNew.this.getActivity(), Constant.coatsShades + "_" + shade_card_id);

                    Query pullQuery = null;

                    if (lastUpdatedTime != null)
                        pullQuery = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id))
                                .and().field("updatedAt").gt(QueryOperations.val(lastUpdatedTime))
                                .top(1000);
                    else
                        pullQuery = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id))
                                .top(1000);

                    final String querySalesTag = Utility.getTodayDateForOrderFormat();

                    mCoatsShades.pull(pullQuery).get();

                    Log.i("Sync End", "shade code");

                    Utility.incrementalShadeDateUpdate(mClient, Constant.coatsShades + "_" + shade_card_id, new UserSharedPreference(OrderFormFragmentNew.this.getActivity()).getDatabaseName(), querySalesTag);

                } catch (final Exception exception) {
                }
                return null;
            }
        });
    }

    /**
     * Fills the article autocomplete from the local materials table without pulling: filtered by
     * the user's sales org, and by plant when one is stored. The read waits on the calling thread,
     * and article_array and salesOrgMaterialsList are filled in the same order on the UI thread.
     */
    private void executeSalesOrgMaterials() throws ExecutionException, InterruptedException {

        mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
        String plantId = new UserSharedPreference(getActivity()).getPlantId();
        String salsOrgId = new UserSharedPreference(getActivity()).getSalesOrgId();

        Query emailQuery = null;
        if (null == plantId || plantId.isEmpty()) {
            emailQuery = QueryOperations.field("sales_org_id").eq(salsOrgId);

        } else {
            emailQuery = QueryOperations.field("sales_org_id").eq(salsOrgId).and().field("plant_id").eq(plantId);
        }

        List<SalesOrgMaterials> result = mSalesOrgMaterials.read(emailQuery).get();

        OrderFormFragmentNew.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.size() != 0) {
                    article_array = new ArrayList<String>();
                    for (SalesOrgMaterials so : result) {
                        String art_num = so.getArticle();
                        article_array.add(art_num);
                    }
                    salesOrgMaterialsList = result;
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, article_array);
                    articleAutoTextView.setAdapter(arrayAdapter);
                    arrayAdapter.notifyDataSetChanged();
                } else {
                    Log.i("SalesOrgMaterialsList", "empty");

                }
            }
        });

    }

    /**
     * Loads a card's shades, online through getAzureShades and offline from the local table, then
     * installs a new ShadesAdapter and shows the shades. isExecute is set at the start and cleared
     * on the UI thread once the adapter is in place; a detached fragment returns before setting
     * it.
     */
    private void executeShades(String tag) throws ExecutionException, InterruptedException {
        if (getActivity() == null) {
            return;
        }
        isExecute = true;

        mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);

        boolean isOnline = Utility.isInternetconnected(getActivity());
        if (isOnline) {
            getAzureShades(tag);
        } else {
            // The offline read waits on this worker thread; each shade starts with an empty
            // quantity and the typed article name.
            Query mShadesQuery = QueryOperations.field("shade_card_id").eq(QueryOperations.val(tag));
            List<CoatsShades> mShadesItems = mCoatsShades.read(mShadesQuery).get();

            shadesArray = new ArrayList<Shades>();

            for (CoatsShades shades : mShadesItems) {
                String article_name = articleAutoTextView.getText().toString();
                String shade_code = shades.getCoats_shade_code();
                String shadeId = shades.getId();
                shadesArray.add(new Shades(article_name, tag, shade_code, "", mBrandName, mBrandId, mFinishId, mLengthId, shadeId, null));
            }

            OrderFormFragmentNew.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                    shadesAdapter.setOnShadeChangeListener(OrderFormFragmentNew.this);
                    gridview.setAdapter(shadesAdapter);
                    displayShades();
                    isExecute = false;
                }
            });
        }
    }

    /**
     * Logs how many invoice rows the local store holds when it holds any.
     */
    private void testingQuery() {
        String DATABASE_NAME = new UserSharedPreference(OrderFormFragmentNew.mActivity).getDatabaseName();
        SQLiteLocalStore mLocalStore = new SQLiteLocalStore(OrderFormFragmentNew.mClient.getContext(), DATABASE_NAME, null, 3);
        SQLiteDatabase mSqLiteDatabase = mLocalStore.getReadableDatabase();
        Cursor cr = mSqLiteDatabase.rawQuery("select * from coats_sap_ccinvoices", null);

        if (cr != null && cr.getCount() > 0) {
            Log.i("Invoice Records", "size: " + cr.getCount());
        }
        cr.close();
        mSqLiteDatabase.close();
    }

    /**
     * Offline write of the order: fills the header's fixed fields, then on a background thread
     * takes the sales org from the customer record, inserts or updates the header and inserts or
     * updates one line per item. Afterwards it opens confirmation for "proceed" or returns to
     * drafts for "save", and hands the local changes to AzureUtilities.triggerDataPush.
     */
    private void insertOrderFormReseller(final ArrayList<OrderItem> orderItemsLocal, final String clickFrom) {
        final int requestUserId = new UserSharedPreference(getActivity()).getUserId();

        // "drafts" as entry source turns on draft-update mode; other sources clear it.
        if (fromScreen.equals("drafts")) {
            Log.i("existing draft", "" + orderHeader.getId());
            isDraftsUpdate = true;
        } else {
            isDraftsUpdate = false;
        }

        Log.i("", "" + orderHeader.getCustomer_id());

        //status-save=1  , status-proceed = 2
        if (clickFrom.equals("save"))
            orderHeader.setStatus_id(1);
        else
            orderHeader.setStatus_id(2);

        // Amounts and counts start at zero or blank; order_line is set to the item count in the
        // background step.
        orderHeader.setSource_id(9);
        orderHeader.setCreated_user_id(requestUserId);
        orderHeader.setRequester_id(requestUserId);
        orderHeader.setSo_number("0");
        orderHeader.setCurrency("");
        orderHeader.setSurcharge_value("");
        orderHeader.setDiscount_value("");
        orderHeader.setNet_value("0.0");
        orderHeader.setOrder_no("0");
        orderHeader.setOrder_line(0);
        orderHeader.setBulk_order_id(0);

        runAsyncTask(new AsyncTask<Void, String, String>() {

            public android.app.AlertDialog progressDialog;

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

                    // The first local customer row with the header's customer id supplies the
                    // sales org id.
                    Query customerId = QueryOperations.field("id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getCustomer_id())));
                    List<coats_customers> coats_customersList = mCoatsCustomersSync.read(customerId).get();
                    orderHeader.setSales_org_id(Integer.parseInt(coats_customersList.get(0).getSales_org_id()));
                    orderHeader.setOrder_line(orderItemsLocal.size());

                    publishProgress("Inserting Bulk Orders data");

                    CoatsResellerBulkOrders coatsResellerBulkOrders = null;

                    // A header with an id is updated; otherwise it is inserted and the new id is
                    // kept on the static header, so later saves update it.
                    if (orderHeader.getId() != null) {
                        AzureUtilities.updateResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                    } else {
                        coatsResellerBulkOrders = AzureUtilities.insertResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
                        orderHeader.setId(coatsResellerBulkOrders.getId());
                    }

                    publishProgress("Inserting Bulk Order Lines data");

                    for (int i = 0; i < orderItemsLocal.size(); i++) {
                        OrderItem orderItem = orderItemsLocal.get(i);
                        CoatsResellerBulkOrderLines coatsResellerBulkOrderLines;

                        boolean isInsert = false;

                        // Lines point at the newly inserted header when there is one, else at the
                        // existing header id; their status comes from the same source.
                        String generatedOrderId = (null != coatsResellerBulkOrders) ? coatsResellerBulkOrders.getId() : orderHeader.getId();

                        int drafts_order_status = (null != coatsResellerBulkOrders) ? coatsResellerBulkOrders.getStatus_id() : orderHeader.getStatus_id();

                        // A line without its own id is matched by material number against the
                        // stored lines of this header; no match makes it a new line.
                        String orderLineId = orderItem.getOrderLineId();
                        if (null == orderLineId) {
                            orderLineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, generatedOrderId, orderItem.getMaterial_num());
                            if (null == orderLineId) {
                                isInsert = true;
                            }
                        }

                        int cc_invoice_val = 0, host_invoice_val = 0;
                        int shipped = 0;

                        int line_no = orderItem.getLine_no() == 0 ? 0 : orderItem.getLine_no();

                        String salesOrgId = new UserSharedPreference(getContext()).getSalesOrgId();

                        // The material row for the user's sales org and the item's article
                        // supplies the material id and ticket id; the first match is used.
                        Query material_no = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and().field("article").eq(QueryOperations.val(orderItem.getArticle_no()));
                        List<SalesOrgMaterials> salesorgMaterialId = mSalesOrgMaterials.read(material_no).get();
                        int sales_org_materials_id = Integer.parseInt(salesorgMaterialId.get(0).getId());
                        int ticket_id = Integer.parseInt(salesorgMaterialId.get(0).getTicket_id());

                        coatsResellerBulkOrderLines = new CoatsResellerBulkOrderLines(orderLineId, "", generatedOrderId, line_no, sales_org_materials_id, orderItem.getBrandId()
                                , ticket_id, orderItem.getLengthId(), orderItem.getFinishId(), orderItem.getShadeId(), Utility.getTodayDateForOrderFormat(), orderItem.getMaterial_num(),
                                orderItem.getQuantity(), shipped, "" + orderItem.getNet_value(), 0, cc_invoice_val, host_invoice_val, drafts_order_status);

                        if (isInsert) {
                            AzureUtilities.insertResellerDataOrderLines(mCoatsBulkOrderLines, coatsResellerBulkOrderLines);
                        } else {
                            AzureUtilities.updateResellerDataOrderLines(mCoatsBulkOrderLines, coatsResellerBulkOrderLines);
                        }
                    }

                } catch (Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // "proceed" opens OrderConfirmationFragment with is_order_confirmed true; "save"
                // clears the order screens from the back stack and shows DraftsFragment with
                // is_order_saved true.
                if (clickFrom.equals("proceed")) {
                    OrderConfirmationFragment draftsFragment = new OrderConfirmationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_order_confirmed", true);
                    bundle.putBoolean("isOrderFromHistory", isFromOrderHistory);
                    draftsFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, draftsFragment, "order_form_confirm").addToBackStack("order_form_confirm").commit();
                } else {
                    fragmentManager.popBackStack("home", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.popBackStack("order_form", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.popBackStack("drafts_order", fragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (!(fragmentManager.getBackStackEntryCount() <= 0))
                        Log.i("Order Pop out", "" + fragmentManager.popBackStackImmediate());
                    ((AppCompatActivity) OrderFormFragmentNew.mActivity).getSupportActionBar().setTitle(R.string.draft_orders);

                    DraftsFragment draftsFragment = new DraftsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_order_saved", true);
                    draftsFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.activity_frame, draftsFragment).commit();
                }

                // isSplashScreen is cleared before the local changes are handed to the push.
                AzureUtilities.isSplashScreen = false;
                AzureUtilities.triggerDataPush(OrderFormFragmentNew.mClient, OrderFormFragmentNew.this.getActivity());
            }
        });

    }

    /**
     * From API 11 on, tasks run on the shared thread pool so several of them can run at once;
     * older versions fall back to execute().
     */
    @SuppressLint("NewApi")
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        if (Build.VERSION.SDK_INT >= 11/*HONEYCOMB*/) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            return task.execute(new Void[0]);
        }
    }

    /**
     * Fills the ship-to spinner with the customer's parties from the local store and keeps their
     * addresses in ship_add at the same index. The party whose id equals the header's
     * ship_to_party_id becomes finalSelShipParty and is selected, which fires the ship-to
     * listener.
     */
    private void getShiptoParties() {

        try {
            String DATABASE_NAME = new UserSharedPreference(OrderFormFragmentNew.mActivity).getDatabaseName();
            SQLiteLocalStore mLocalStore = new SQLiteLocalStore(OrderFormFragmentNew.mClient.getContext(), DATABASE_NAME, null, 3);
            SQLiteDatabase mSqLiteDatabase = mLocalStore.getReadableDatabase();
            // The customer id from preferences is concatenated into the SQL.
            String SQLquery = ("select * from coats_ship_to_parties where customer_id = " + new UserSharedPreference(getActivity()).getCustomerId());
            Cursor cursor = mSqLiteDatabase.rawQuery(SQLquery, null);
            String selSipParty = null;
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {

                        String ship_to_party_name1 = cursor.getString(cursor.getColumnIndex("ship_to_party_name"));

                        String address_line1 = cursor.getString(cursor.getColumnIndex("address_line1"));
                        String address_line2 = cursor.getString(cursor.getColumnIndex("address_line2"));
                        String street = cursor.getString(cursor.getColumnIndex("street"));
                        String city = cursor.getString(cursor.getColumnIndex("city"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        String zip_code = cursor.getString(cursor.getColumnIndex("zip_code"));

                        String id_shipTo = cursor.getString(cursor.getColumnIndex("id"));
                        // Ids are compared as text, so header id 7 matches column text "7".
                        if (id_shipTo.contentEquals("" + orderHeader.getShip_to_party_id())) {
                            selSipParty = ship_to_party_name1;
                        }

                        // Address text is the two address lines and street, then city, state and
                        // zip on a second line, each followed by a comma; a null column appears as
                        // "null".
                        String ship_address = address_line1 + "," + address_line2 + "," + street + ",\n" + city + "," + state + "," + zip_code + ",";
                        ship_to_party_name.add(ship_to_party_name1);
                        ship_add.add(ship_address);

                        cursor.moveToNext();
                    }
                }

                stringArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, ship_to_party_name);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                shipToParty.setAdapter(stringArrayAdapter);
                cursor.close();
                finalSelShipParty = selSipParty;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setSelection fires the ship-to listener, which writes the party id back
                        // to the header.
                        if (ship_to_party_name.size() > 0 && finalSelShipParty != null) {
                            spinnerPosition = stringArrayAdapter.getPosition(finalSelShipParty);
                            shipToParty.clearFocus();
                            shipToParty.setSelection(spinnerPosition);
                            shipToParty.getSelectedItem().toString();
                        }
                    }
                });

            }
            cursor.close();
            mSqLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the principal buyer spinner with the customer's business principals, selects the one
     * matching the header's buyer_id, and on each selection stores that principal's id as the
     * header's buyer_id. The database stays open because the listener queries it on later
     * selections.
     */
    private void getPricipalBuyer() {

        try {
            bpArrayList = new ArrayList<>();

            String selectedBuyer = null;
            String buissnessprin ="select DISTINCT B.id, B.business_principal_name, B.business_principal_no from coats_customers_business_principals as A JOIN coats_business_principals as B on A.business_principal_id = B.id WHERE A.customer_id= "+ new UserSharedPreference(getContext()).getCustomerId() + ";";

            String database = new UserSharedPreference(mActivity).getDatabaseName();
            final SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(),database, null, 3);
            final SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(buissnessprin, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    // Ids are compared as text, so buyer id 7 matches column text "7".
                    if (cursor.getString(cursor.getColumnIndex("id")).contentEquals(orderHeader.getBuyer_id()+"")) {
                        selectedBuyer = cursor.getString(cursor.getColumnIndex("business_principal_name"));
                    }
                    bpArrayList.add(cursor.getString(cursor.getColumnIndex("business_principal_name")));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            final String finalPlBuyers = selectedBuyer;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (bpArrayList.size() != 0) {

                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, bpArrayList);
                        spinnerArrayAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        principalBuyer.setAdapter(spinnerArrayAdapter);

                        if (finalPlBuyers != null) {
                            int spinnerPosition = spinnerArrayAdapter.getPosition(finalPlBuyers);
                            principalBuyer.setSelection(spinnerPosition);
                        }

                        principalBuyer.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {

                                        // The spinner adapter is built on bpArrayList, so the
                                        // position indexes it directly. The lookup is by name, so
                                        // if several principals share it, the last id read is
                                        // kept.
                                        if (bpArrayList != null) {
                                            principalBuy = bpArrayList.get(position).toString();

                                            try{
                                                String sql2="select DISTINCT B.BUSINESS_PRINCIPAL_ID from coats_customers_business_principals as B \n" +
                                                        "JOIN coats_business_principals as A on A.id = B.BUSINESS_PRINCIPAL_ID\n" +
                                                        " WHERE A.BUSINESS_PRINCIPAL_NAME= ?;";

                                                Cursor cursor2 = sqLiteDatabase.rawQuery(sql2, new String[]{principalBuy});
                                                if (cursor2.moveToFirst()) {
                                                    while (!cursor2.isAfterLast()) {
                                                        orderHeader.setBuyer_id(cursor2.getInt(cursor2.getColumnIndex("business_principal_id")));

                                                        cursor2.moveToNext();
                                                    }
                                                }
                                                cursor2.close();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapter) {
                                    }
                                });
                    }

                }
            });

        } catch (Exception e) {
            Log.d("bis", "Exception=" + e.getLocalizedMessage());
        }

    }

    /**
     * Builds a PO number as customerCode_<day><month><year>_<hour><mm><ss>_<counter>, with day,
     * month and hour unpadded and minute and second padded to two digits. Example: code C1, day 5,
     * month 3, time 9:07:03 and counter 12 give C1_53<year>_90703_12. The counter lives in mPrefs
     * under order_counter and grows by one per call.
     */
    private String generatePONO() {
        int counter = 0;
        String pono;

        String ponoStartWith = new UserSharedPreference(getActivity()).getCustomerCode();

        prefsEditor = mPrefs.edit();
        Calendar c = Calendar.getInstance();

        // The counter restarts once on the first day of the month
        if (c.get(Calendar.DAY_OF_MONTH) == 1) {
            // On day 1 the first call sets the flag and starts from 0, giving counter 1; later
            // calls that day read the stored counter. Any other day clears the flag, so the next
            // day 1 restarts the count again.
            if (!new UserSharedPreference(getActivity()).getCounterFlag()) {
                new UserSharedPreference(getActivity()).setCounterFlag(true);
            } else {
                counter = mPrefs.getInt("order_counter", 0);
            }
        } else {
            new UserSharedPreference(getActivity()).setCounterFlag(false);
            counter = mPrefs.getInt("order_counter", 0);
        }

        counter++;
        prefsEditor.putInt("order_counter", counter);
        prefsEditor.commit();
        Log.i("counter", counter + "");

        StringBuilder minStr = new StringBuilder("");
        if (c.get(Calendar.MINUTE) >= 10) {
            minStr.append(c.get(Calendar.MINUTE));
        } else {
            minStr.append("0" + c.get(Calendar.MINUTE));
        }

        StringBuilder secStr = new StringBuilder("");
        if (c.get(Calendar.SECOND) >= 10) {
            secStr.append(c.get(Calendar.SECOND));
        } else {
            secStr.append("0" + c.get(Calendar.SECOND));
        }
        // Calendar.MONTH counts from 0, hence the added 1.
        pono = ponoStartWith + "_" + c.get(Calendar.DAY_OF_MONTH) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + minStr + secStr + "_" + counter;

        Log.i("PONO", pono);
        return pono;
    }

    /**
     * Collects unexpired offers for an article from three local queries: offers whose
     * ArticleTicket value contains the article, offers linked to the article's brand name, and
     * offers linked to material codes starting with the article. Offers failing isOfferApplicable
     * are dropped; when any remain and the device is online, calculateOffer prices them. An offer
     * matched by more than one query is listed more than once.
     */
    private void checkAvailableOffers(final String recentArticle) {
        offerMessageList.clear();
        isOfferLoopOver = false;
        final List<Offers> percentage_offer = new ArrayList<>();

        runAsyncTask(new AsyncTask<Void, String, String>() {
            public android.app.AlertDialog progressDialog;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    new UserSharedPreference(getContext()).getCustomerCode();
                    isOfferLoopOver = false;

                    String database = new UserSharedPreference(mActivity).getDatabaseName();
                    final SQLiteLocalStore localStore = new SQLiteLocalStore(AzureServiceClient.getClient(getContext()).getContext(), database, null, 3);
                    final SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();

                    new UserSharedPreference(getContext()).getCustomerId();

                    // The article is bound as a LIKE parameter wrapped in %, so it matches
                    // anywhere in the attribute value; today's date is concatenated into the
                    // end_date check.
                    String sqlOffers = "select A.id, A.start_date, A.start_time, A.end_date, A.end_time, " +
                            "A.unit_type, A.unit_size, A.name, A.description, A.image " +
                            ", A.offer_attribute, A.offer_attribute_value," +
                            "A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A  " +
                            "where A.offer_attribute_value Like ? and A.offer_attribute = \"ArticleTicket\" " +
                            "and A.end_date >= Datetime('" + Utility.getTodayDateForOrderFormat() + "')";

                    Cursor c2 = sqLiteDatabase.rawQuery(sqlOffers, new String[]{"%" + recentArticle + "%"});

                    if (c2.moveToFirst()) {
                        while (!c2.isAfterLast()) {
                            Offers offers = new Offers();
                            offers.setId(c2.getString(c2.getColumnIndex("id")));
                            offers.setStart_date(c2.getString(c2.getColumnIndex("start_date")));
                            offers.setStart_time(c2.getString(c2.getColumnIndex("start_time")));
                            offers.setEnd_date(c2.getString(c2.getColumnIndex("end_date")));
                            offers.setEnd_time(c2.getString(c2.getColumnIndex("end_time")));
                            offers.setUnit_type(c2.getString(c2.getColumnIndex("unit_type")));
                            offers.setUnit_size(c2.getString(c2.getColumnIndex("unit_size")));
                            offers.setName(c2.getString(c2.getColumnIndex("name")));
                            offers.setDescription(c2.getString(c2.getColumnIndex("description")));
                            offers.setImage(c2.getString(c2.getColumnIndex("image")));

                            offers.setOffer_attribute(c2.getString(c2.getColumnIndex("offer_attribute")));
                            offers.setOffer_attribute_value(c2.getString(c2.getColumnIndex("offer_attribute_value")));
                            offers.setIs_include_exclude(c2.getInt(c2.getColumnIndex("is_include_exclude")));
                            offers.setGrowth_start_date(c2.getString(c2.getColumnIndex("growth_start_date")));
                            offers.setGrowth_end_date(c2.getString(c2.getColumnIndex("growth_end_date")));
                            offers.setOffer_type(c2.getInt(c2.getColumnIndex("offer_type")));
                            offers.setOffer_min_qty(c2.getInt(c2.getColumnIndex("offer_min_qty")));
                            offers.setOffer_max_qty(c2.getInt(c2.getColumnIndex("offer_max_qty")));

                            if (isOfferApplicable(offers)) {
                                percentage_offer.add(offers);
                            }

                            c2.moveToNext();
                        }
                    }
                    c2.close();
                    // Check for Brands

                    Query query = QueryOperations.field("article").eq( QueryOperations.val(recentArticle));
                    // The brand comes from the first material with this article in the local
                    // table; its brand id selects the brand whose name the offer links use.
                    List<SalesOrgMaterials> salesOrgMaterialsList = mSalesOrgMaterials.read(query).get();
                    Log.i("salesOrgList", salesOrgMaterialsList.size() + "");
                    Query query2 = QueryOperations.field("id").eq( QueryOperations.val(salesOrgMaterialsList.get(0).getBrand_id()));
                    List<CoatsBrands> coatsBrandsList = mCoatsBrands.read(query2).get();
                    Log.i("Offer Brand name", "" + coatsBrandsList.get(0).getBrand_name());
                    if (salesOrgMaterialsList != null) {
                        sqlOffers = "select A.id, A.start_date, A.start_time, A.end_date, A.end_time, " +
                                "A.unit_type, A.unit_size, A.name, A.description, A.image " +
                                ", B.offer_attribute, B.offer_attribute_value," +
                                "A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                                "JOIN offer_to_product as B on A.id = B.offer_id  " +
                                "where B.offer_attribute_value = ? and B.offer_attribute = \"Brands\" " +
                                "and A.end_date >= Datetime('" + Utility.getTodayDateForOrderFormat() + "')";

                        c2 = sqLiteDatabase.rawQuery(sqlOffers, new String[]{"" + coatsBrandsList.get(0).getBrand_name()});

                        if (c2.moveToFirst()) {
                            while (!c2.isAfterLast()) {
                                Offers offers = new Offers();
                                offers.setId(c2.getString(c2.getColumnIndex("id")));
                                offers.setStart_date(c2.getString(c2.getColumnIndex("start_date")));
                                offers.setStart_time(c2.getString(c2.getColumnIndex("start_time")));
                                offers.setEnd_date(c2.getString(c2.getColumnIndex("end_date")));
                                offers.setEnd_time(c2.getString(c2.getColumnIndex("end_time")));
                                offers.setUnit_type(c2.getString(c2.getColumnIndex("unit_type")));
                                offers.setUnit_size(c2.getString(c2.getColumnIndex("unit_size")));
                                offers.setName(c2.getString(c2.getColumnIndex("name")));
                                offers.setDescription(c2.getString(c2.getColumnIndex("description")));
                                offers.setImage(c2.getString(c2.getColumnIndex("image")));

                                offers.setOffer_attribute(c2.getString(c2.getColumnIndex("offer_attribute")));
                                offers.setOffer_attribute_value(c2.getString(c2.getColumnIndex("offer_attribute_value")));
                                offers.setIs_include_exclude(c2.getInt(c2.getColumnIndex("is_include_exclude")));
                                offers.setGrowth_start_date(c2.getString(c2.getColumnIndex("growth_start_date")));
                                offers.setGrowth_end_date(c2.getString(c2.getColumnIndex("growth_end_date")));
                                offers.setOffer_type(c2.getInt(c2.getColumnIndex("offer_type")));
                                offers.setOffer_min_qty(c2.getInt(c2.getColumnIndex("offer_min_qty")));
                                offers.setOffer_max_qty(c2.getInt(c2.getColumnIndex("offer_max_qty")));

                                if (isOfferApplicable(offers)) {
                                    percentage_offer.add(offers);
                                }

                                c2.moveToNext();

                            }
                        }

                        c2.close();
                    }

                    // Check for Materials
                    sqlOffers = "select A.id, A.start_date, A.start_time, A.end_date, A.end_time, " +
                            "A.unit_type, A.unit_size, A.name, A.description, A.image " +
                            ", B.offer_attribute, B.offer_attribute_value," +
                            "A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                            "JOIN offer_to_product as B on A.id = B.offer_id  " +
                            "where B.offer_attribute_value LIKE ?" +
                            " and B.offer_attribute = \"MaterialCode\" " +
                            "and A.end_date >= Datetime('" + Utility.getTodayDateForOrderFormat() + "')";
                    // Here the article is a prefix: "A12%" matches codes starting with A12.
                    c2 = sqLiteDatabase.rawQuery(sqlOffers, new String[]{recentArticle + "%"});

                    if (c2.moveToFirst()) {
                        while (!c2.isAfterLast()) {
                            Offers offers = new Offers();
                            offers.setId(c2.getString(c2.getColumnIndex("id")));
                            offers.setStart_date(c2.getString(c2.getColumnIndex("start_date")));
                            offers.setStart_time(c2.getString(c2.getColumnIndex("start_time")));
                            offers.setEnd_date(c2.getString(c2.getColumnIndex("end_date")));
                            offers.setEnd_time(c2.getString(c2.getColumnIndex("end_time")));
                            offers.setUnit_type(c2.getString(c2.getColumnIndex("unit_type")));
                            offers.setUnit_size(c2.getString(c2.getColumnIndex("unit_size")));
                            offers.setName(c2.getString(c2.getColumnIndex("name")));
                            offers.setDescription(c2.getString(c2.getColumnIndex("description")));
                            offers.setImage(c2.getString(c2.getColumnIndex("image")));

                            offers.setOffer_attribute(c2.getString(c2.getColumnIndex("offer_attribute")));
                            offers.setOffer_attribute_value(c2.getString(c2.getColumnIndex("offer_attribute_value")));

                            offers.setIs_include_exclude(c2.getInt(c2.getColumnIndex("is_include_exclude")));
                            offers.setGrowth_start_date(c2.getString(c2.getColumnIndex("growth_start_date")));
                            offers.setGrowth_end_date(c2.getString(c2.getColumnIndex("growth_end_date")));
                            offers.setOffer_type(c2.getInt(c2.getColumnIndex("offer_type")));
                            offers.setOffer_min_qty(c2.getInt(c2.getColumnIndex("offer_min_qty")));
                            offers.setOffer_max_qty(c2.getInt(c2.getColumnIndex("offer_max_qty")));

                            if (isOfferApplicable(offers)) {
                                percentage_offer.add(offers);
                            }

                            c2.moveToNext();

                        }
                    }

                    c2.close();

                    // Offline, matching offers are collected but neither priced nor shown.
                    if (percentage_offer.size() > 0) {
                        if (Utility.isInternetconnected(getActivity()))
                            calculateOffer(percentage_offer);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
     * Any is_include_exclude value other than 0 makes the offer apply; for 0 the answer rests on
     * Utility.getOfferCustomerCount for this customer.
     */
    private boolean isOfferApplicable(Offers offers) {
        // When is_include_exclude is 0 the offer applies only if the customer is not counted for it
        if (offers.getIs_include_exclude() == 0) {
            if (Utility.getOfferCustomerCount(getActivity(), offers.getId(), new UserSharedPreference(getActivity()).getCustomerId()) == 0) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    private static void removeOffer() {

    }

    /**
     * Sends the customer and the candidate offers as JSON to the offer API through Retrofit,
     * asynchronously, behind a loading dialog. Offers whose displayInfo2 is not the "not valid"
     * text are added to offerMessageList and OfferHashMap and shown in the offer list; a network
     * failure only dismisses the dialog.
     */
    private void calculateOffer(List<Offers> list) {

        // The dialog and request are set up on the UI thread because checkAvailableOffers calls
        // this from a background task.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomProgressDialog dialog = new CustomProgressDialog(getActivity());
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("Loading Offers..");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    JSONObject object = new JSONObject();
                    UserSharedPreference preference = new UserSharedPreference(getActivity());

                    object.put("customerId", preference.getCustomerCode());
                    object.put("userType", preference.getUserType());
                    object.put("userId", preference.getUserId());
                    JSONArray jsonArray = new JSONArray();
                    for (Offers offer : list) {
                        JSONObject offerObj = new JSONObject();

                        offerObj.put("name", offer.getName());
                        offerObj.put("startDate", offer.getStart_date());
                        offerObj.put("endDate", offer.getEnd_date());
                        offerObj.put("growthStartDate", offer.getGrowth_start_date());
                        offerObj.put("growthEndDate", offer.getGrowth_end_date());
                        offerObj.put("unitType", offer.getUnit_type());
                        offerObj.put("unitSize", offer.getUnit_size());
                        offerObj.put("offerType", offer.getOffer_type());
                        offerObj.put("offerMinQty", offer.getOffer_min_qty());
                        offerObj.put("offerMaxQty", offer.getOffer_max_qty());
                        offerObj.put("offerAttribute", offer.getOffer_attribute());
                        // Spaces are removed before sending, so "A 12" becomes "A12".
                        offerObj.put("offerAttributeValue", offer.getOffer_attribute_value().replace(" ", ""));
                        jsonArray.put(offerObj);
                    }
                    object.put("offerList", jsonArray);
                    RequestBody body = RequestBody.create(MediaType
                            .parse("application/json; charset=utf-8"), object.toString());

                    APIInterface apiService =
                            OfferApiClient.getClient().create(APIInterface.class);

                    Call<ResponseBody> call = apiService.calculateOffer(body);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                dialog.dismiss();
                                // A response without a body leaves the offer list unchanged.
                                if (response.body() != null) {
                                    String responseStr = Utility.getStringFromByte(response.body().byteStream());
                                    JSONObject obj = new JSONObject(responseStr);
                                    JSONArray offerList = obj.getJSONArray("offerList");
                                    for (int i = 0; i < offerList.length(); i++) {
                                        JSONObject jsonObject = offerList.getJSONObject(i);
                                        if (!jsonObject.getString("displayInfo2").equalsIgnoreCase("This Offer is not Valid for you")) {
                                            offerMessageList.add("Offer Title : " + jsonObject.getString("name") + "\n" + jsonObject.getString("displayInfo2"));
                                            // One text per attribute value; a later offer with the
                                            // same value replaces the earlier text.
                                            OfferHashMap.put(jsonObject.getString("offerAttributeValue"),jsonObject.getString("displayInfo2"));
                                        }
                                    }

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("isOfferLoopOver", " getActivity block excuted..!");
                                            offerAdapter = new
                                                    OfferMessageAdapter(getActivity(), offerMessageList);
                                            offerMessageView.setAdapter(offerAdapter);
                                            offerAdapter.notifyDataSetChanged();
                                            offerMessageView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dialog.dismiss();
                            Log.i("Response", String.valueOf(t.getLocalizedMessage()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDraftsUpdate = false;
        // Together with onStart this tells App whether the order form is on screen.
        App.getInstance().setIsOrderFormVisible(false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDraftsUpdate = false;
    }

    /**
     * ShadesAdapter's change callback, registered when shades load. A positive net value is reset
     * to "0" because the quantities behind it changed. A quantity other than "0" or blank saves
     * that one line as a draft; "0" or blank deletes the stored line.
     */
    @Override
    public void onShadeValueChanged(int shadePosition, String shadeName, String shadeValue, String value) {
        if (orderHeader.getNet_value() != null) {
            if (Double.parseDouble(orderHeader.getNet_value()) > 0.0) {
                orderHeader.setNet_value("0");
            }
        }

        // The check is on trimmed text, so " 0 " deletes the line while "00" is saved.
        if (!value.trim().toString().equals("0") && !value.trim().toString().trim().equals("")) {
            saveAsDraft(formOrderItemList(shadeName, shadeValue, value));
        }else{
            removeOrderLine(shadeValue);
        }

    }

    /**
     * Saves the given lines with the header through OrderSimulationAPIReseller.saveToLocalDB on
     * the UI thread. Re-orders and draft updates send the static header with a PO number,
     * generated when the field is empty; other orders send the argument header list, treated as an
     * update when its first header already has an id.
     */
    public void saveAsDraft(final ArrayList<OrderItem> list) {

        final Bundle bundle = new Bundle();
        Constants.isPONODisplay = false;
        bundle.putString("ACTIVITY_FROM", "manual_entry");
        bundle.putString("SHIP_PARTY", shipParty != null ? shipParty : getArguments().getString("SHIP_PARTY"));
        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));

        bundle.putString("PO_NO", getArguments().getString("PO_NO"));

        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder))) || isDraftsUpdate) {
            String ponumber = poNumberView.getText().toString();
            if (ponumber.isEmpty())
                ponumber = generatePONO();
            orderHeader.setPo_number(ponumber);
            arrList.clear();
            arrList.add(orderHeader);
            bundle.putSerializable("BULK_ORDER_HEADER", arrList);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simulationAPI.saveToLocalDB(list, bundle, "save", isDraftsUpdate);
                }
            });
        } else {
            final ArrayList<CoatsResellerBulkOrders> bulkOrders = (ArrayList<CoatsResellerBulkOrders>) getArguments().getSerializable("BULK_ORDER_HEADER");
            bundle.putSerializable("BULK_ORDER_HEADER", bulkOrders);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simulationAPI.saveToLocalDB(list, bundle, "save", bulkOrders.get(0).getId() != null);
                }
            });
        }
    }

    /**
     * Deletes the stored order line for the typed article and shade value, found by its
     * article-shadeValue name under the header's id; the delete future is not awaited.
     */
    public void removeOrderLine(String shadeValue) {
        String lineName = articleAutoTextView.getText().toString() + "-" + shadeValue;

        String orderId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderHeader.getId(), lineName);
        MobileServiceSyncTable<CoatsResellerBulkOrderLines> deviceTable =
                mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);

        deviceTable.delete(orderId);
    }

    /**
     * Builds a one-item list for a shade of the typed article under the selected card, with the
     * quantity from value, where empty gives 0. It returns an empty list when the cart holds no
     * "card-shadeValue" entry for that shade, so the cart must already have it. shadeName is
     * parsed as the shade id.
     */
    public ArrayList<OrderItem> formOrderItemList(String shadeName, String shadeValue, String value) {
        ArrayList<OrderItem> shadesList = new ArrayList();
        String article = articleAutoTextView.getText().toString();
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        String key = shadeCard + "-" + shadeValue;
        // articleIndex stays 0 when the typed article is not in the cart.
        Integer articleIndex = 0;

        int i = 0;
        for (; i < articleListNew.size(); ++i) {
            if (articleListNew.get(i).articleName.equals(article)) {
                articleIndex = i;
                break;
            }
        }

        Articles art = articleListNew.get(articleIndex.intValue());

        if (art.shades.get(key) != null) {
            Integer _value = Integer.valueOf(0);
            if (!value.isEmpty())
                _value = Integer.valueOf(Integer.parseInt(value));

            String unique = article + "-" + shadeValue;

            shadesList.add(new OrderItem(art.shades.get(key).orderLineId, article, 0, unique, mBrandName, Float.valueOf(0.0F), Float.valueOf(0.0F), _value, Integer.parseInt(mBrandId),
                    art.lengthId != null ? Integer.parseInt(art.lengthId.replace(".0", "")) : 0,
                    art.finishId != null ? Integer.parseInt(art.finishId.replace(".0", "")) : 0,
                    Integer.parseInt(shadeName), shadeCard, ""));
        }

        return shadesList;
    }

    /**
     * Deletes a stored header together with its lines and device details from the local sync
     * tables; a header without an id is left alone.
     */
    public void deletePO() {
        if (orderHeader.getId() != null) {
            MobileServiceSyncTable<CoatsResellerBulkOrders> deviceTable =
                    mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);

            deviceTable.delete(orderHeader.getId());

            AzureUtilities.deleteOrderLines(mClient.getSyncTable("coats_reseller_bulk_order_line",
                    CoatsResellerBulkOrderLines.class), orderHeader.getId());

            AzureUtilities.deleteDeviceDetails(deviceDetailMobileServiceSyncTable, orderHeader.getId());
        }
    }

    /**
     * Flattens the whole cart into OrderItems, one per stored shade, with zero prices; the PO
     * watcher uses it to store a new re-order's lines with its first PO save.
     */
    public ArrayList<OrderItem> getShadesList() {

        ArrayList<OrderItem> list = new ArrayList<>();
        if (articleListNew.size() > 0) {
            for (int i = 0; i < articleListNew.size(); i++) {
                String article = articleListNew.get(i).article;
                for (Object key : articleListNew.get(i).shades.keySet()) {
                    String value = articleListNew.get(i).shades.get(key).shadeValue;
                    // The line name is article-shadeValue, the same form removeOrderLine and
                    // formOrderItemList use.
                    String keyName = article + "-" + value;
                    Integer qty = Integer.parseInt(articleListNew.get(i).shades.get(key).quantity);
                    int brandId = Integer.parseInt(articleListNew.get(i).shades.get(key).brandId);
                    String brandName = articleListNew.get(i).shades.get(key).brandName;
                    String shadeCard = articleListNew.get(i).shades.get(key).shadeCard;
                    int finishId = articleListNew.get(i).shades.get(key).finishId != null ? Integer.parseInt(articleListNew.get(i).shades.get(key).finishId.replace(".0", "")) : 0;
                    int lengthId = articleListNew.get(i).shades.get(key).lengthId != null ? Integer.parseInt(articleListNew.get(i).shades.get(key).lengthId.replace(".0", "")) : 0;

                    int shadeId = Integer.parseInt(articleListNew.get(i).shades.get(key).shadeId);

                    String orderLineId = articleListNew.get(i).shades.get(key).orderLineId;

                    OrderItem newitem = new OrderItem(orderLineId, article, 0, keyName, brandName,
                            Float.valueOf(0.0F), Float.valueOf(0.0F), qty, brandId, lengthId, finishId, shadeId, shadeCard, "");
                    list.add(newitem);
                }
            }
        }

        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the form visible for App; onDestroyView clears the mark.
        App.getInstance().setIsOrderFormVisible(true);
    }
}
