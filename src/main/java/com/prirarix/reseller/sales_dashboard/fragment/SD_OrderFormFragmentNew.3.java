package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.sales_dashboard.adapters.SD_ArticlesAdapterNew;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SD_OrderFormFragmentNew extends Fragment implements
        ShadesAdapter.onShadeChanged {

    public static Activity mActivity;
    public static CoatsResellerBulkOrders orderHeader;

    private static EditText shadeCodeSearchView;

    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<String, String>();
    public static ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
    public static List<Articles> articleListNew = new ArrayList<Articles>();
    private static CustomToast customToast;
    public static Spinner shadeCardSpinnerView;
    public static AutoCompleteTextView articleAutoTextView;
    static String mFinishId, mBrandId, mBrandName, mLengthId;
    static boolean itemSelected = false;
    private static RecyclerView recyclerView;
    public static RelativeLayout shadesSearchResultView;
    private static SD_ArticlesAdapterNew mAdapter;
    private static ShadesAdapter shadesAdapter;
    private static RecyclerView offerMessageView;
    private static boolean offerChecked = false;
    public static LinkedHashMap<String, Shades> shadesUpdated;
    private static LinearLayout offerView;
    public static ProgressDialog shadesProgressDialog;
    private static ArrayList<Shades> shadesArray;
    private String fromFragment;
    EditText poNumberView;
    ProgressDialog progressDialog;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<CoatsResellerBulkOrders>();
    private String shipParty;
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;

    /**
     * Runs the minimum-order check. A net value above 0 is compared with the first PriceLimit row
     * for the header's sales org, and a value of zero or less goes straight to confirmation. With
     * no matching row, neither the alert nor the redirect happens, and any parse or read failure
     * is only logged.
     */
    public void checkPrice() {
        try {


            if (Double.parseDouble(orderHeader.getNet_value()) > 0) {
                Query mPriceQuery1 = QueryOperations.field("sales_org_id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getSales_org_id())));
                // get() blocks the calling thread until the local sync table read finishes.
                List<PriceLimit> result1 = mCoatsPriceLimitSync.read(mPriceQuery1).get();
                if (!result1.isEmpty()) {
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getMin_limit());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getId());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getSales_org_id());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + result1.get(0).getSales_org_name());
                    Log.e("orderHeader", " orderHeader.getNet_value() " + orderHeader.getNet_value());

                    // Limits are stored as strings. With a minimum of 500, a net value of 450
                    // shows the alert, while 500 proceeds because an equal value passes.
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
     * Builds the confirmation arguments. A reorder sends a single-element header list carrying the
     * PO number typed here, and any other source forwards the header list it was opened with.
     */
    public void redirectToOrderConfirmationOffline() {
        Bundle bundle = new Bundle();
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {

            // Strips only leading and trailing whitespace, so "  PO12 " becomes "PO12". A blank
            // field falls back to generatePONO().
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
        // A ship party chosen here takes precedence over the one passed in.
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
        // Because the transaction is on the back stack, this fragment is only stopped, not
        // destroyed, and Back returns to it.
        fragmentTransaction.replace(R.id_2.activity_frame, fragment).addToBackStack("order_form_confirm").commit();

    }


    @Override
    public void onResume() {
        super.onResume();
        // order_type must be present in the arguments, since it becomes the upper-cased title.
        CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(), 18);
        Log.i("Article Checking", "size:" + articleListNew.size());
    }

    /**
     * The form state lives in static fields that outlive this instance, so it is reset here.
     * textValues and orderItems stay null until reassigned, and articleListNew is left as it is.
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
            // customToast may never have been created, so a failure here is only logged.
            customToast.removeToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SD_OrderConfirmationFragment.tagConfirmation = "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept static so the static shade and article helpers can build adapters without a
        // fragment instance.
        mActivity = activity;
    }

    /**
     * Orders entries by value while keeping each key once. Values are sorted, then each value
     * takes the first still-unused key that holds it, and removing that key is what lets duplicate
     * values map to different keys. Example: {a=2, b=1, c=2} gives b=1, a=2, c=2, with ties
     * following the key order of passedMap. Values compare as strings, so "10" sorts before "9",
     * and a null value throws.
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
        String articleName = articleAutoTextView.getText().toString();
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
     * Adds the typed article only when no article of that name exists yet. Each new article
     * rebuilds the adapter over the same list.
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
     * Works on the given article and card instead of the form fields, and does not refresh
     * mAdapter.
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
     * Uses the same lookup as removeShadesConfirm. An absent key leaves quantities unchanged, but
     * the total is still recomputed.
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
     * Uses the article name and shade card currently in the form, then refreshes mAdapter.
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
     * Leaves the spinner disabled with a single empty entry, so its count stays 1 and
     * displayShades still passes its count check. The old textValues map is emptied before being
     * replaced, so any holder of the old reference also sees it empty.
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

        if (getActivity() == null)
            return;

        // runOnUiThread plus a zero-delay post defers the work to a later pass of the main looper.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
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




                                shadesAdapter.setShades(values);
                                // This already runs on the main thread, so runOnUiThread executes
                                // the body immediately.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        shadesAdapter.notifyDataSetChanged();

                                    }
                                });
                                // progressDialog stays open when completed is false.
                                if(completed)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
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
}
