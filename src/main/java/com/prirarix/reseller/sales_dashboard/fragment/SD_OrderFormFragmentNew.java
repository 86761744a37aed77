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

/**
 * Order form screen. Many of its fields are static, so their contents are shared by every instance
 * and outlive any single one, including order items, the order header and shade state.
 */
public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    String finalSelShipParty;
	int spinnerPosition;
    TextView ship_party_addr_txt;
    private String shipParty;
    private Integer tempStartShade = 1;
    private Integer tempEndShade = 301;
    public static List<Articles> articleListNew = new ArrayList<>();
    ArrayList<String> article_array;
    private SQLiteDatabase sqLiteDatabase;
    public static String fromScreen;
    static MobileServiceClient mClient;
    static ArrayList<String> shade_card_array;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<>();
    static List<ShadeCards> shadeCardList;
    public static RelativeLayout customerInfoView, customerInfoContents;
    public static CoatsResellerBulkOrders orderHeader;
    public static Spinner shadeCardSpinnerView;
    private LinearLayoutManager mLayoutManager1;
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    private static ExpandableHeightGridView gridview;
    /**
     * Static, so items entered here remain until explicitly cleared, even after this fragment is
     * gone.
     */
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    public static boolean isDraftsUpdate;
    public static boolean isPositionShade;
    ArrayList<String> ship_to_party_name = new ArrayList<String>();
    public ArrayList<String> bpArrayList;
    EditText poNumberView;
    private CoatsBulkOrders bulkOrderHeader;
    /**
     * The address list parallel to ship_to_party_name. It is final, so refills must change its
     * contents, not replace the list.
     */
    final ArrayList<String> ship_add = new ArrayList<String>();
    private boolean spinnerInitCheck = false;
    static String mPosition;

    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;

    static String mFinishId, mLengthId, mBrandId, mBrandName, mShadeId;

    /**
     * Starts empty, so it never holds null before the first article is recorded.
     */
    private static String recentArticle = "";

    private LinearLayout sortView;
    private static RecyclerView recyclerView;
    private static OfferMessageAdapter offerAdapter;
	
    static boolean itemSelected;
    
    private boolean isFromOrderHistory;

    boolean sd_toast = true;
    public HashMap<String, String> OfferHashMap = new HashMap<>();
    public static Activity mActivity;
    private View customerInfoAnchorView;
    private static TextView offer_message;
    public static List<String> offerMessageList = new ArrayList<>();

    int scrollLimit = 7000;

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
    private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;

    private FragmentManager fragmentManager;
    private static CustomToast customToast;
    private SD_OrderSimulationAPIReseller simulationAPI;
    private String principalBuy;
    public static Spinner principalBuyer;
    public static ProgressBar progressBar;
    public static ProgressDialog shadesProgressDialog, mProgressDialogueShades;
    
    /**
     * Shade card related variables
     */
    private LinearLayout shadeCardView;
    private static LinearLayout offerView;
    private boolean isShadeManuallyEntered;
    private static boolean offerChecked;
    private static  boolean isShadeCardUpdated;

    private LinearLayoutManager mLayoutManager;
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
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    private static ArrayList<Shades> shadesArray;
    public static LinkedHashMap<String, Shades> shadesUpdated;
    private static ShadesAdapter shadesAdapter;
    private static SD_ArticlesAdapterNew mAdapter;
    private static EditText shadeCodeSearchView;
    public static RelativeLayout shadesSearchResultView;
    
    /**
     * Starts empty, so it never holds null before a shade card is chosen.
     */
    private static String shadeCardId = "";
    private Button addArticleBtn, saveMaterialBtn, proceedBtn;
    
    private String shipPartyAddress, fromFragment;
    
    public static AutoCompleteTextView articleAutoTextView;
    
    NestedScrollView nested_scroll_view;
    
    public static Spinner shipToParty;

    // Shows the address of the picked ship-to party, stores its id in the order header
    // and saves the draft when the order already exists.
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A "confirmation" tag is consumed once. It is cleared and the position stored earlier
            // is kept in place of the one just reported, so the party picked before the
            // confirmation screen survives the spinner's callback. The tag must not be null here.
            if (SD_OrderConfirmationFragment.tagConfirmation.equals("confirmation")) {
                SD_OrderConfirmationFragment.tagConfirmation = "";
            } else spinnerPosition = position;
            shipToParty.getSelectedItemPosition();
            // ship_add and ship_to_party_name are indexed by the same spinner position. They must
            // stay in the same order and length as the spinner's items, or this lookup picks the
            // wrong entry or throws.
            ship_party_addr_txt.setText(ship_add.get(spinnerPosition));
            // Without finalSelShipParty, only the address text is updated. The party name, header
            // id and draft stay unchanged.
            if (finalSelShipParty != null) {
                shipParty = ship_to_party_name.get(spinnerPosition).toString();
                // Re-applies the kept position, so the spinner shows the restored party after the
                // confirmation tag was consumed.
                shipToParty.setSelection(spinnerPosition);
                shipPartyAddress = ship_party_addr_txt.getText().toString();

                try {
                    // Matches by name, not by id. If several rows share a name, the loop leaves
                    // the last row's id in the header. If no row matches, the header keeps
                    // whatever ship-to id it had before.
                    Cursor c = sqLiteDatabase.rawQuery("select id from coats_ship_to_parties where SHIP_TO_PARTY_NAME=?;", new String[]{shipParty});
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast()) {
                            orderHeader.setShip_to_party_id(c.getInt(c.getColumnIndex("id")));
                            c.moveToNext();

                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Only an order that already has an id is re-saved as a draft when the party
                // changes. A new order gets the party id in memory only. An empty list is passed
                // on each save.
                if (orderHeader.getId()!=null) {
                    saveAsDraft(new ArrayList<>());
                }

            }

        }

        // Nothing is cleared, so the header keeps the last chosen ship-to party.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View rootView;
    ProgressDialog progressDialog;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayAdapter<String> stringArrayAdapter;
    private boolean avoidCallback = false;

}
