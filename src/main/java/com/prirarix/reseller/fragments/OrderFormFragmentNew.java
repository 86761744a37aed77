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

/**
 * Fragment for building a reseller order. Most of its state is static, so it is shared by every
 * instance and survives a new instance being created.
 */
public class OrderFormFragmentNew extends Fragment
        implements ShadesAdapter.onShadeChanged
{
    public Spinner shipToParty;
    public ArrayList<String> bpArrayList;
    public Spinner principalBuyer;

    public static Activity mActivity;
    /**
     * The listener below reads this header without a null check, so it must be set before a
     * ship-to party is chosen while finalSelShipParty is non-null.
     */
    public static CoatsResellerBulkOrders orderHeader;
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();

    public static ProgressBar progressBar;
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    static List<ShadeCards> shadeCardList;
    public static ProgressDialog shadesProgressDialog;
    public static LinkedHashMap<String, Shades> shadesUpdated;
    public static Spinner shadeCardSpinnerView;
    public static AutoCompleteTextView articleAutoTextView;
    public static RelativeLayout shadesSearchResultView;
    public static RelativeLayout customerInfoView;
    public static RelativeLayout customerInfoContents;
    public static String fromScreen;
    static String mBrandId;
    static String mPosition;
    static String mFinishId;
    static String mLengthId;
    static String mShadeId;
    static String mBrandName;
    public static boolean isPositionShade;
    static ArrayList<String> shade_card_array;
    static boolean itemSelected;
    public static ProgressDialog mProgressDialogueShades;
    /**
     * The listener opens the local store through this client's context, so it must be assigned
     * before any spinner selection.
     */
    static MobileServiceClient mClient;
    public static boolean isDraftsUpdate;
    private static ShadesAdapter shadesAdapter;
    private static boolean isShadeCardUpdated;
    private static String recentArticle = "";
    private static ArticlesAdapterNew mAdapter;
    private static boolean isExecute;
    public static List<Articles> articleListNew = new ArrayList<>();
    private static CustomToast customToast;
    private static ExpandableHeightGridView gridview;
    private static EditText shadeCodeSearchView;
    private static LinearLayout offerView;
    private static RecyclerView offerMessageView;
    public static List<String> offerMessageList = new ArrayList<>();
    private static OfferMessageAdapter offerAdapter;
    private static boolean offerChecked;
    private static TextView offer_message;
    public static boolean isOrderForm = true;
    private static ArrayList<Shades> shadesArray;
    private static HashMap<String, String> articleShadeMap = new HashMap<>();
    private static int updatedPosition;
    private static RecyclerView recyclerView;
    private static String shadeCardId = "";


    private static String TAG = "OrderFormFragmentNew";
    // Shared Preferences
    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;
    TextView ship_party_addr_txt;
    ProgressDialog progressDialog;

    int spinnerPosition;
    View rootView;

    String finalSelShipParty;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayList<String> article_array;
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
    int scrollLimit = 7000;
    private boolean mAlreadyLoaded;
    private Button addArticleBtn;
    private Button proceedBtn;
    private LinearLayout shadeCardView;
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
    private boolean spinnerInitCheck = false;
    ArrayList<String> ship_to_party_name = new ArrayList();
    final ArrayList<String> ship_add = new ArrayList();
    private CoatsBulkOrders bulkOrderHeader;

    public HashMap<String, String> OfferHashMap = new HashMap<>();
    private LinearLayoutManager mLayoutManager, mLayoutManager1;
    private String shipParty;
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One-shot flag: on return from the confirmation screen the flag is cleared and the
            // stored spinnerPosition is kept, so that selection event does not overwrite it.
            // tagConfirmation must be non-null here, because equals is called on it.
            if (OrderConfirmationFragment.tagConfirmation.equals("confirmation")) {
                OrderConfirmationFragment.tagConfirmation = "";
            } else {
                spinnerPosition = position;
            }

            shipToParty.getSelectedItemPosition();

            // ship_add must be index-aligned with the spinner entries and ship_to_party_name; a
            // shorter list throws IndexOutOfBoundsException. The address text is updated even when
            // finalSelShipParty is null.
            ship_party_addr_txt.setText(ship_add.get(spinnerPosition));
            if (finalSelShipParty != null) {
                shipParty = ship_to_party_name.get(spinnerPosition).toString();
                // Keeps the spinner on spinnerPosition when the confirmation branch kept an older
                // value than the position just clicked.
                shipToParty.setSelection(spinnerPosition);
                shipPartyAddress = ship_party_addr_txt.getText().toString();
                try {
                    String storeName = new UserSharedPreference(mActivity).getDatabaseName();
                    // Opens the same local store the sync tables use, under the database name
                    // stored for this user. It is closed again after the lookup.
                    SQLiteDatabase mDatabase = new SQLiteLocalStore(mClient.getContext(), storeName, null, 3).getReadableDatabase();
                    String SHIP_TO_PARTY_ID_STR = "select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;";
                    Cursor SHIP_TO_PARTY_ID_CUR = mDatabase.rawQuery(SHIP_TO_PARTY_ID_STR, new String[]{shipParty});
                    // Every row with a matching name overwrites the id, so duplicate names leave
                    // the last row's id. No match leaves the header's ship_to_party_id unchanged.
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

                // Only a header that already has an id is re-saved, and it is passed an empty
                // list, so no order lines are added by this selection.
                if (orderHeader.getId() != null) {
                    saveAsDraft(new ArrayList<OrderItem>());
                }


            }
        }

        // Nothing is cleared here; the previous ship-to party, address and spinnerPosition stay in
        // effect.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


}
