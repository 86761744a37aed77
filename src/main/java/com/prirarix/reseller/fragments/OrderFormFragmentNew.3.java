package com.prirarix.reseller.fragments;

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
import com.prirarix.reseller.adapters.ArticlesAdapterNew;
import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.models.Shades;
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

/**
 * Order entry form. Most of its state is static so the static methods below can reach it without a
 * fragment instance. That state outlives any one fragment until onDestroy resets part of it.
 */
public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    public static AutoCompleteTextView articleAutoTextView;
    public static LinkedHashMap<String, Shades> shadesUpdated;
    public static Activity mActivity;
    public static RelativeLayout shadesSearchResultView;
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    public static CoatsResellerBulkOrders orderHeader;
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();
    public static List<Articles> articleListNew = new ArrayList<Articles>();
    public static ProgressDialog shadesProgressDialog;
    public static Spinner shadeCardSpinnerView;
    static String mBrandName, mBrandId, mFinishId, mLengthId;
    private static CustomToast customToast;
    private static ShadesAdapter shadesAdapter;
    private static ArrayList<Shades> shadesArray;
    private static EditText shadeCodeSearchView;
    private static RecyclerView recyclerView, offerMessageView;
    private static LinearLayout offerView;
    private static ArticlesAdapterNew mAdapter;
    static boolean itemSelected;
    ProgressDialog progressDialog;
    EditText poNumberView;
    private String fromFragment;
    private ArrayList<CoatsResellerBulkOrders> arrList = new ArrayList<CoatsResellerBulkOrders>();
    private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;
    private String shipParty;
    private static boolean offerChecked;

    public void checkPrice() {

        try {
            // A net value of zero or less skips the minimum-limit lookup and goes straight to
            // confirmation.
            if (Double.parseDouble(orderHeader.getNet_value()) > 0) {
                Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val(Integer.valueOf(orderHeader.getSales_org_id())));
                // get() blocks this thread until the local sync table read finishes. Any failure,
                // including a net value or limit that does not parse as a number, ends in the
                // catch below without moving to confirmation.
                List<PriceLimit> list = mCoatsPriceLimitSync.read(query).get();
                if (!list.isEmpty()) {
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getMin_limit());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getId());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getSales_org_id());
                    Log.e(" MINIMUM AMT ", " MINIMUM AMT " + list.get(0).getSales_org_name());
                    Log.e("orderHeader", " orderHeader.getNet_value() " + orderHeader.getNet_value());
                    // Only the first limit row for the sales org is used.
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

    public void redirectToOrderConfirmationOffline() {
        Bundle bundle = new Bundle();
        // On the reorder path the header is rebuilt from orderHeader. Other paths pass through the
        // header list they received as arguments.
        if (fromFragment.equals(String.valueOf(getString(R.string.reorder)))) {
            // Trims leading and trailing whitespace, e.g. "  PO12 " becomes "PO12". A blank result
            // gets a generated PO number instead.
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
        // A ship party set on this fragment takes precedence over the one passed in the arguments.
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
        // The four animations are enter, exit, pop-enter and pop-exit, so going back plays the
        // reverse slide.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        // Added to the back stack, so pressing back returns to this form.
        fragmentTransaction.replace(R.id.activity_frame, selectionFragment).addToBackStack("order_form_confirm").commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requires an "order_type" argument. Without it, toUpperCase throws.
        CustomActionBar.initActionBar(getArguments().getString("order_type").toUpperCase(), 18);
        Log.i("Article Checking", "size:" + articleListNew.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These statics outlive the fragment, so they are reset here. textValues and orderItems
        // stay null until reassigned.
        shadesAdapter = null;
        shadesUpdated = null;
        textValues = null;
        itemSelected = false;
        orderItems = null;
        offerChecked = false;
        // customToast may never have been created, which is why this call is wrapped.
        try {
            customToast.removeToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OrderConfirmationFragment.tagConfirmation = "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept statically because the static methods need a Context to build adapters.
        mActivity = activity;
    }

    /**
     * Sorts entries by value while keeping every key, including keys that share a value. Each
     * sorted value claims the first unused key with that value, and that key is then removed.
     * Example: {a:"2", b:"1", c:"2"} gives b=1 followed by a and c in HashMap iteration order. The
     * search is quadratic in map size, and a null value throws.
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

    private static void displayOffer(String message) {
        // The Handler uses the calling thread's looper. The offer appears, and offerChecked
        // becomes true, only 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                offerView.setVisibility(View.VISIBLE);
                offerChecked = true;
            }
        }, 2000);
    }


    private static Articles getArticle() {
        String article = articleAutoTextView.getText().toString();
        String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        Integer total = 0;

        // Shade keys are "<shadeCard>-<shadeValue>". saveShades, the remove and update methods,
        // and displayShades look shades up by this same format.
        shadesUpdated = new LinkedHashMap<String, Shades>();
        for (Object key : textValues.keySet()) {
            Shades shade = new Shades(article, shadeCard, String.valueOf(key), textValues.get(key), mBrandName, mBrandId, mFinishId, mLengthId, null, null);
            shadesUpdated.put(shadeCard + "-" + key, shade);
            // A null or empty quantity counts as 0. Any other non-numeric text throws
            // NumberFormatException.
            Integer val = ("".equals(textValues.get(key)) || textValues.get(key) == null) ? 0 : Integer.parseInt(textValues.get(key));
            total += val;
        }

        return new Articles(article, article, null, shadeCard, total, shadesUpdated, mBrandId, mBrandName, mFinishId, mLengthId);
    }

    private static void newArticle() {
        String article = articleAutoTextView.getText().toString();
        // Articles are unique by name. An article already in the list is left untouched.
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(article)) {
                return;
            }
        }

        articleListNew.add(getArticle());
        // A new adapter is built over the same shared list on every addition.
        mAdapter = new ArticlesAdapterNew(mActivity, articleListNew);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    public static void saveShades(String shadeId, String shadeValue, String quantity) {
        // The first save on an empty list creates the article entry from the current form, so the
        // index lookup below has an element.
        if (articleListNew.size() == 0) {
            newArticle();
        }

        String articleName = articleAutoTextView.getText().toString();
        String selectCard = shadeCardSpinnerView.getSelectedItem().toString();

        String keyName = selectCard + "-" + shadeValue;
        Integer total = 0;

        Integer listIndex = 0;
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(articleName)) {
                listIndex = i;
                break;
            }
        }

        Shades shade;
        // An existing shade is updated in place, which keeps its position in the LinkedHashMap.
        if (articleListNew.get(listIndex).shades.containsKey(keyName)) {
            articleListNew.get(listIndex).shades.get(keyName).quantity = quantity.toString();
            articleListNew.get(listIndex).shades.get(keyName).shadeId = shadeId.toString();
        } else {
            shade = new Shades(articleName, selectCard, shadeValue, quantity, mBrandName, mBrandId, mFinishId, mLengthId, shadeId, null);
            articleListNew.get(listIndex).shades.put(keyName, shade);
        }

        // The total is recomputed across all shades of the article, every card included. Example:
        // quantities "3" and "5" give 8. Every stored quantity must parse as an integer.
        for (String key : articleListNew.get(listIndex).shades.keySet()) {
            Integer qtyValue = Integer.parseInt(articleListNew.get(listIndex).shades.get(key).quantity);
            total += qtyValue;
        }
        articleListNew.get(listIndex).quantity = total;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Works from explicit article and card values rather than the form fields, so it can act on
     * any listed article. It does not refresh mAdapter itself.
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
     * Only changes an existing shade. An unknown key leaves the shades as they are but still
     * recomputes the total.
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
     * Uses the article and card currently shown in the form, then refreshes the list.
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

    public static void clearForm() {
        offerMessageView.setVisibility(View.GONE);

        articleAutoTextView.setText("");
        // The spinner is left with one empty entry, so getSelectedItem returns "" rather than null
        // until a real card list is set.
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
        // The old map is cleared before being replaced, so anything still holding the previous
        // reference also sees it empty.
        if (textValues != null) {
            textValues.clear();
        }
        textValues = null;
        textValues = new LinkedHashMap<String, String>();
    }

    private void displayShades() {
        if (getActivity() != null) {
            // Posting with zero delay queues the work behind messages already pending on the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing happens until the spinner has at least one card.
                            if (shadeCardSpinnerView.getCount() > 0) {
                                try {
                                    progressDialog.show();

                                    String article = articleAutoTextView.getText().toString();
                                    Log.i("shadeCardSpinnerView", article + "  " + shadeCardSpinnerView.getCount());

                                    String shadeCard = shadeCardSpinnerView.getSelectedItem().toString();

                                    // When no article matches the name, cardIndex stays 0.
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
                                                    // Saved quantities are copied into textValues so the
                                                    // shade rows show them.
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
                                                if (shadesArray.get(i).getShadeValue() != null) {
                                                    k++;
                                                }
                                                // A card shade already saved for this article is
                                                // skipped, so it appears once, with its saved
                                                // quantity, ahead of the unsaved ones.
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
                                        // With no saved articles, the card's full shade list is
                                        // shown as is, and it is the same list object.
                                        listShades = shadesArray;
                                    }


                                    // No shades leads to hiding the results, closing the separate
                                    // shades dialog and clearing the search text. The adapter
                                    // still receives the empty list, so no earlier rows remain.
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

                                    // The main progress dialog closes only when breakLoop is true.
                                    // With no saved articles it stays at its initial true.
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

}
