package com.prirarix.reseller.fragments;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.OfferMessageAdapter;
import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.OrderSimulationAPIReseller;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.rest.OfferApiClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {
    private static RecyclerView offerMessageView;
    EditText poNumberView;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList();
    private String fromFragment;
    static String mBrandId;
    static String mBrandName;
    private String shipParty;
    private OrderSimulationAPIReseller simulationAPI;
    public HashMap<String, String> OfferHashMap = new HashMap<>();
    private static   OfferMessageAdapter offerAdapter;
    public static List<String> offerMessageList = new ArrayList<>();


    private static void removeOffer() {

    }

    private void calculateOffer(List<Offers> list) {

        // The progress dialog must be created and shown on the UI thread, so the whole request is
        // built inside this Runnable and the callbacks dismiss the same dialog.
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
                        // Spaces are stripped from the attribute value before sending, so keys in
                        // OfferHashMap come back in that compact form.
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
                                // The dialog is dismissed before parsing, so a malformed response
                                // cannot leave it on screen; a JSONException afterwards only logs.
                                dialog.dismiss();
                                if (response.body() != null) {
                                    String responseStr = Utility.getStringFromByte(response.body().byteStream());
                                    JSONObject obj = new JSONObject(responseStr);
                                    JSONArray offerList = obj.getJSONArray("offerList");
                                    for (int i = 0; i < offerList.length(); i++) {
                                        JSONObject jsonObject = offerList.getJSONObject(i);
                                        // Offers whose displayInfo2 equals this text (any letter
                                        // case) are left out of both the message list and the map.
                                        if (!jsonObject.getString("displayInfo2").equalsIgnoreCase("This Offer is not Valid for you")) {
                                            offerMessageList.add("Offer Title : " + jsonObject.getString("name") + "\n" + jsonObject.getString("displayInfo2"));
                                            // Keyed by offer attribute value; a later offer with
                                            // the same value replaces the earlier message.
                                            OfferHashMap.put(jsonObject.getString("offerAttributeValue"),jsonObject.getString("displayInfo2"));
                                        }
                                    }


                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("isOfferLoopOver", " getActivity block excuted..!");
                                            // A new adapter is built over the shared static
                                            // message list each time, so every response appends to
                                            // what is already shown.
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
                            Log.i("Response", t.getLocalizedMessage());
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
        // The draft-update flag is static and would otherwise carry over into the next instance of
        // this fragment.
        isDraftsUpdate = false;
        App.getInstance().setIsOrderFormVisible(false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDraftsUpdate = false;
    }

    @Override
    public void onShadeValueChanged(int shadePosition, String shadeName, String shadeValue, String value) {
        // Any change to a shade makes the stored net value out of date, so a positive value is
        // reset to "0".
        if (orderHeader.getNet_value() != null) {
            if (Double.parseDouble(orderHeader.getNet_value()) > 0.0) {
                orderHeader.setNet_value("0");
            }
        }

        // A quantity of "0" or blank (after trimming) means the shade was cleared, so its line is
        // deleted instead of saved.
        if (!value.trim().toString().equals("0") && !value.trim().toString().trim().equals("")) {
            saveAsDraft(formOrderItemList(shadeName, shadeValue, value));
        }else{
            removeOrderLine(shadeValue);
        }


    }

    public static AutoCompleteTextView articleAutoTextView;
    public static boolean isDraftsUpdate = false;
    public static CoatsResellerBulkOrders orderHeader;
    public static Spinner shadeCardSpinnerView;
    static MobileServiceClient mClient;
    public static List<Articles> articleListNew = new ArrayList<>();
    private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
    private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;

    public void saveAsDraft(final ArrayList<OrderItem> list) {

        final Bundle bundle = new Bundle();
        Constants.isPONODisplay = false;
        bundle.putString("ACTIVITY_FROM", "manual_entry");
        // A ship party set on this instance takes priority over the one passed in the arguments.
        bundle.putString("SHIP_PARTY", shipParty != null ? shipParty : getArguments().getString("SHIP_PARTY"));
        bundle.putString("SHIP_PARTY_ADDRESS", getArguments().getString("SHIP_PARTY_ADDRESS"));


        bundle.putString("PO_NO", getArguments().getString("PO_NO"));

        bundle.putString("PRINCIPAL_BUYER", getArguments().getString("PRINCIPAL_BUYER"));
        bundle.putString("CREATION_DATE", getArguments().getString(DateFormat.getDateTimeInstance().format(new Date())));
        // Reorders and draft updates save against the in-memory header; other orders use the
        // header list passed in the arguments.
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder))) || isDraftsUpdate) {
            String ponumber = poNumberView.getText().toString();
            // An empty PO field gets a generated number so the header is never saved without one.
            if (ponumber.isEmpty())
                ponumber = generatePONO();
            orderHeader.setPo_number(ponumber);
            // Cleared first so the bundle always carries exactly one header.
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
                    // Saved as an update only when the first passed header already has an id,
                    // meaning it was stored before.
                    simulationAPI.saveToLocalDB(list, bundle, "save", bulkOrders.get(0).getId() != null);
                }
            });
        }
    }

    public void removeOrderLine(String shadeValue) {
        // Must match the "unique" name built in formOrderItemList (article text + "-" + shade
        // value), or no line will be found to delete.
        String lineName = articleAutoTextView.getText().toString() + "-" + shadeValue;

        String orderId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderHeader.getId(), lineName);
        MobileServiceSyncTable<CoatsResellerBulkOrderLines> deviceTable =
                mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);

        deviceTable.delete(orderId);
    }


    public ArrayList<OrderItem> formOrderItemList(String shadeName, String shadeValue, String value) {
        ArrayList<OrderItem> shadesList = new ArrayList();
        String article = articleAutoTextView.getText().toString();
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        // Shades are keyed by shade card and shade value, for example "A-101".
        String key = shadeCard + "-" + shadeValue;
        Integer articleIndex = 0;

        int i = 0;
        // If the typed article is not in the list, articleIndex stays 0 and the first article is
        // used.
        for (; i < articleListNew.size(); ++i) {
            if (articleListNew.get(i).articleName.equals(article)) {
                articleIndex = i;
                break;
            }
        }

        Articles art = articleListNew.get(articleIndex.intValue());

        // An unknown shade key gives an empty list, so nothing is saved.
        if (art.shades.get(key) != null) {
            Integer _value = Integer.valueOf(0);
            // A blank quantity is treated as 0.
            if (!value.isEmpty())
                _value = Integer.valueOf(Integer.parseInt(value));

            String unique = article + "-" + shadeValue;

            // Ids stored as decimals have ".0" removed before parsing, for example "12.0" becomes
            // 12; a null length or finish id becomes 0. shadeName and mBrandId must be numeric or
            // parsing throws.
            shadesList.add(new OrderItem(art.shades.get(key).orderLineId, article, 0, unique, mBrandName, Float.valueOf(0.0F), Float.valueOf(0.0F), _value, Integer.parseInt(mBrandId),
                    art.lengthId != null ? Integer.parseInt(art.lengthId.replace(".0", "")) : 0,
                    art.finishId != null ? Integer.parseInt(art.finishId.replace(".0", "")) : 0,
                    Integer.parseInt(shadeName), shadeCard, ""));
        }

        return shadesList;
    }

    public void deletePO() {
        // Only a header that has been stored has an id; the header, its lines and its device
        // details are all deleted by that id.
        if (orderHeader.getId() != null) {
            MobileServiceSyncTable<CoatsResellerBulkOrders> deviceTable =
                    mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);

            deviceTable.delete(orderHeader.getId());

            AzureUtilities.deleteOrderLines(mClient.getSyncTable("coats_reseller_bulk_order_line",
                    CoatsResellerBulkOrderLines.class), orderHeader.getId());

            AzureUtilities.deleteDeviceDetails(deviceDetailMobileServiceSyncTable, orderHeader.getId());
        }
    }

    public ArrayList<OrderItem> getShadesList() {

        ArrayList<OrderItem> list = new ArrayList<>();
        // Flattens every shade of every article into one OrderItem list; each item's name is
        // article + "-" + shade value.
        if (articleListNew.size() > 0) {
            for (int i = 0; i < articleListNew.size(); i++) {
                String article = articleListNew.get(i).article;
                for (Object key : articleListNew.get(i).shades.keySet()) {
                    String value = articleListNew.get(i).shades.get(key).shadeValue;
                    String keyName = article + "-" + value;
                    // Quantity, brand id and shade id must hold integer strings, or
                    // NumberFormatException ends the whole build.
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
        // Set here and cleared in onDestroyView, so the flag is true only while this form's view
        // exists.
        App.getInstance().setIsOrderFormVisible(true);
    }


}
