package com.prirarix.reseller.sales_dashboard.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.OfferMessageAdapter;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.rest.OfferApiClient;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.prirarix.reseller.sales_dashboard.helpers.SD_OrderSimulationAPIReseller;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {


    private static OfferMessageAdapter offerAdapter;
    private static RecyclerView offerMessageView;
    static MobileServiceClient mClient;
    public static Spinner shadeCardSpinnerView;
    EditText poNumberView;

    public static AutoCompleteTextView articleAutoTextView;
    ProgressDialog progressDialog;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayList<String> article_array;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;

    static String mBrandId;
    static String mBrandName;
    public static CoatsResellerBulkOrders orderHeader;
    public static boolean isDraftsUpdate;
    private SD_OrderSimulationAPIReseller simulationAPI;
    /**
     * Static, so it is shared by every instance and outlives the fragment view; formOrderItemList
     * and getShadesList read it.
     */
    public static List<Articles> articleListNew = new ArrayList<>();

    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;
    private String fromFragment;
    private String shipParty;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<>();
    boolean sd_toast = true;

    public static List<String> offerMessageList = new ArrayList<>();
    /**
     * Maps an offer attribute value to the message shown for that offer.
     */
    public HashMap<String, String> OfferHashMap = new HashMap<>();

    /**
     * Pulls the shades of one shade card into the local table and logs how many are stored.
     * Failures are only logged, never rethrown.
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
                    // shade_card_id is also the pull query id, so each shade card keeps its own
                    // incremental sync state. The blocking get() makes the read below see the
                    // pulled rows. top(1000) caps the pulled rows at 1000 per request.
                    mCoatsShades.pull(pullQueryCoatsShadeCards.top(1000), shade_card_id).get();

                    final List<CoatsShades> CoatsShadeCards = mCoatsShades.read(pullQueryCoatsShadeCards).get();

                    Log.d("bis", "total result size coatsShades New=" + CoatsShadeCards.size());
                    long end = System.currentTimeMillis();
                    long totalTime = end - start;
                    Log.i("mCoatsShades", "Records: " +
                            CoatsShadeCards.size() + " Id:" + shade_card_id);

                    // Integer division truncates the time to whole seconds: 2500 ms logs 2.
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
     * Pulls the sales org materials, runs SalesDashboardData, then fills the article autocomplete
     * on the UI thread. The non-cancelable dialog blocks input during the download.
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
                // Stays false until the material list has been applied on the UI thread.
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
                    // The plant filter is added only when a plant id is set; otherwise every
                    // material of the sales org is pulled.
                    if (PlantId != null && !PlantId.isEmpty())
                        pullquery = QueryOperations
                                .field("sales_org_id").eq(SalesOrgId)
                                .and().field("plant_id").eq(PlantId);
                    else
                        pullquery = QueryOperations
                                .field("sales_org_id").eq(SalesOrgId);

                    pullSalesOrgMaterials(pullquery);

                    SalesDashboardData();


                    // Reads from the local table with the same query, so the list also holds rows
                    // stored by earlier syncs.
                    final List<SalesOrgMaterials> results = mSalesOrgMaterials.read(pullquery).get();
                    getActivity().runOnUiThread(new Runnable() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void run() {
                            progressDialog.dismiss();


                            // On an empty result the autocomplete keeps whatever adapter it
                            // already had.
                            if (results.size() != 0) {
                                // article_array and salesOrgMaterialsList are built from the same
                                // results, so their indexes line up one to one.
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
                    progressDialog.dismiss();

                }
                return null;
            }
        };

        runAsyncTask(downloadData);
    }

    /**
     * Posts the customer, user and each offer's dates, units, quantities and attribute to the
     * offer service, then shows the returned messages. The dialog is created here, so this runs on
     * the UI thread.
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
                    OfferApiClient.getClient().create(APIInterface.class).calculateOffer(requestBody).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // The dialog is dismissed before parsing, so a JSONException still
                                // leaves it closed.
                                pDialog.dismiss();
                                String str = Utility.getStringFromByte(response.body().byteStream());
                                JSONObject result = new JSONObject(str);
                                JSONArray offerList = result.getJSONArray("offerList");
                                for (int i = 0; i < offerList.length(); i++) {
                                    JSONObject jsonObject = offerList.getJSONObject(i);
                                    // Offers whose displayInfo2 equals this phrase, ignoring case,
                                    // are neither listed nor mapped.
                                    if (!jsonObject.getString("displayInfo2").equalsIgnoreCase("This Offer is not Valid for you")) {
                                        // offerMessageList is static and this method only appends
                                        // to it, so messages from earlier calls stay in the list.
                                        offerMessageList.add(jsonObject.getString("displayInfo2"));
                                        // Keyed by offerAttributeValue, so a later offer with the
                                        // same value replaces the earlier message.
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
                            Log.i("Response", t.getLocalizedMessage());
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isDraftsUpdate is static, so it is reset here; otherwise the next order form would open
        // in draft-update mode.
        isDraftsUpdate = false;
        App.getInstance().setIsOrderFormVisible(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset again in case the fragment is detached without its view being destroyed first.
        isDraftsUpdate = false;
    }

    @Override
    public void onShadeValueChanged(int position, String lineId, String shade, String quantity) {
        // Any quantity change resets a positive stored net value to "0", so the header does not
        // keep a total computed for the previous lines. A non-numeric net value makes parseDouble
        // throw.
        if (SD_OrderFormFragmentNew.orderHeader.getNet_value() != null &&
                Double.parseDouble(SD_OrderFormFragmentNew.orderHeader.getNet_value()) > 0) {
            SD_OrderFormFragmentNew.orderHeader.setNet_value("0");
        }
        // Surrounding spaces are trimmed, so " 0 " removes the line, but "00" is not equal to "0"
        // and is saved with quantity 0.
        if (quantity.trim().toString().equals("0") || quantity.trim().toString().trim().equals("")) {
            removeOrderLine(shade);
        } else {
            saveAsDraft(formOrderItemList(lineId, shade, quantity));
        }

    }


    public void saveAsDraft(final ArrayList<OrderItem> orderLineList) {
        final ArrayList<CoatsResellerBulkOrders> bulkOrders;

        final Bundle bundle = new Bundle();
        Constants.isPONODisplay = false;
        bundle.putString("ACTIVITY_FROM", "manual_entry");
        // A shipParty set on this fragment takes precedence over the SHIP_PARTY argument.
        bundle.putString("SHIP_PARTY", shipParty == null ? getArguments().getString("SHIP_PARTY") : shipParty);
        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));
        bundle.putString("PO_NO", getArguments().getString("PO_NO"));
        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));

        // Reorders and draft updates save the in-memory orderHeader; every other flow saves the
        // header passed in the fragment arguments.
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder))) || isDraftsUpdate) {

            String pono = poNumberView.getText().toString();

            // An empty PO field gets a generated number, so a saved header always has a PO number.
            if (pono.isEmpty()) {
                pono = generatePONO();
            }

            orderHeader.setPo_number(pono);
            // arrList is reused, so it is cleared first and the bundle carries exactly one header.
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
                    // Requires at least one header in the BULK_ORDER_HEADER argument. The draft is
                    // saved as an update only when that header already has an id.
                    simulationAPI.saveToLocalDB(orderLineList, bundle, "save", bulkOrders.get(0).getId() != null);
                }
            });
        }

    }


    public void removeOrderLine(String shade) {
        String article = articleAutoTextView.getText().toString();
        String lineKey = article + "-" + shade;
        // The line id is looked up through the field table; the local variable below shadows that
        // field only for the delete.
        String orderLineId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderHeader.getId(), lineKey);
        MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
        mCoatsBulkOrderLines.delete(orderLineId);
    }

    /**
     * Returns an empty list when the article has no shade under the selected shade card key.
     */
    public ArrayList<OrderItem> formOrderItemList(String lineId, String shade, String quantity) {
        ArrayList<OrderItem> orderItemList = new ArrayList<>();
        String article = articleAutoTextView.getText().toString();
        String shaceCard = shadeCardSpinnerView.getSelectedItem().toString();
        // Shades are keyed by shade card and shade, while order lines are keyed by article and
        // shade: card "SC1", shade "1234" and article "A" give shade key "SC1-1234" and line key
        // "A-1234".
        String shadeKey = shaceCard + "-" + shade;
        // If no entry in articleListNew has a matching articleName, index stays 0 and the first
        // article is used; an empty articleListNew makes the get below throw
        // IndexOutOfBoundsException.
        Integer index = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            Articles tempArticle = articleListNew.get(i);
            if (tempArticle.articleName.equals(article)) {
                index = i;
                break;
            }
        }
        Articles currentArticle = articleListNew.get(index);
        if (currentArticle.shades.get(shadeKey) != null) {
            // An empty quantity counts as 0; any other non-integer text makes parseInt throw.
            Integer qty = quantity.isEmpty() ? 0 : Integer.parseInt(quantity);
            String lineKey = article + "-" + shade;
            Integer brandId = Integer.parseInt(mBrandId);
            int finishId = 0, lengthId = 0;
            if (currentArticle.finishId != null) {
                // Strips the ".0" that a numeric id carries when stored as text: "12.0" becomes
                // 12. A null id stays 0.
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
     * Deletes the header, its lines and its device details from the local tables, all keyed by the
     * header id. A header without an id is skipped.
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
     * Flattens every shade of every article into order items. Quantity, brandId and shadeId must
     * be integer strings, or parseInt throws. Returns an empty list when there are no articles.
     */
    public ArrayList<OrderItem> getShadesList() {
        ArrayList<OrderItem> orderItemList = new ArrayList<>();
        if (articleListNew.size() > 0) {
            for (int i = 0; i < articleListNew.size(); i++) {
                // This key uses the article field, while formOrderItemList and removeOrderLine
                // build it from articleName or the text box; lines only match if these hold the
                // same text.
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


    @Override
    public void onStart() {
        super.onStart();
        App.getInstance().setIsOrderFormVisible(true);
    }


}
