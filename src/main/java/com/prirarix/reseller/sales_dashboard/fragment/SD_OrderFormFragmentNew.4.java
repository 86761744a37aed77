package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Order form screen: the user picks an article and a shade card, then sees and filters shades.
 * Most state is static so that the static showUpdatingValues can fill the form from outside, which
 * means every instance shares the same views and lists.
 */
public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    private static EditText shadeCodeSearchView;
    private static ArrayList<Shades> shadesArray;
    private static ShadesAdapter shadesAdapter;
    public static Spinner shadeCardSpinnerView;
    public static RelativeLayout shadesSearchResultView;
    /**
     * Quantity entered per shade value, in insertion order; a later entry for the same shade value
     * replaces the earlier one.
     */
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    /**
     * Must be set before showUpdatingValues is called, since its progress dialog is built on this
     * activity.
     */
    public static Activity mActivity;
    public static AutoCompleteTextView articleAutoTextView;
    public static List<Articles> articleListNew = new ArrayList<>();

    private static CustomToast customToast;
    private static String TAG = "OrderFormFragmentNew";
    private static String recentArticle = "";
    static ArrayList<String> shade_card_array;
    ProgressDialog progressDialog;
    static String mBrandName;
    static String mBrandId;
    static String mFinishId;
    static String mLengthId;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayList<String> article_array;
    static MobileServiceClient mClient;

    /**
     * Rebuilds the visible shade list for the current article and shade card. The query is matched
     * against upper-cased shade values, so the caller must pass it upper-cased.
     */
    private static void applySearch(String str) {
        String article = articleAutoTextView.getText().toString();
        String selectedShadeCardName = shadeCardSpinnerView.getSelectedItem().toString();
        ArrayList<Shades> arrayList = new ArrayList<>();
        ArrayList<Shades> arrayList2 = new ArrayList<>();
        Integer indexPosition = 0;
        int i11;
        // If no article matches the typed name, indexPosition stays 0 and the first article's
        // shades are used.
        for (i11 = 0; i11 < articleListNew.size(); i11++) {
            if (articleListNew.get(i11).articleName.equals(article)) {
                indexPosition = i11;
                break;
            }
        }

        // Also guards get(indexPosition), which would throw on an empty list.
        if (articleListNew.size() > 0) {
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
                    // Records the saved quantity against the shade value so the list rows can show
                    // it again.
                    textValues.put(shadeValue, shadeQuantity);
                }
            }
        }

        // Article shades are keyed as shade card + "-" + shade value, e.g. "CardA-1234". Where the
        // article already has that key, its stored shade, which carries quantity and order line,
        // is used instead of the catalog one.
        for (int k = 0; k < shadesArray.size(); k++) {
            if (articleListNew.size() > 0) {
                if (articleListNew.get(indexPosition).article.equals(article) &&
                        articleListNew.get(indexPosition).shades
                                .containsKey(selectedShadeCardName + "-" + shadesArray.get(k).getShadeValue())) {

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
        // An empty result clears the search box so the next search starts again from the full
        // list.
        if (arrayList2.size() == 0) {
            customToast.showToast("No Shades Found");
            shadeCodeSearchView.setText("");
        }
        // The list shown is exactly the filtered result from the loop above.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The new order action stays hidden while this form is open.
        menu.findItem(R.id.action_new_order).setVisible(false);
    }


    /**
     * Refills the form for an article chosen elsewhere. The work is posted on a Handler bound to
     * the calling thread, so this must be called on a thread with a Looper, normally the main
     * thread.
     */
    public static void showUpdatingValues(final String article, final String brandId, final String brandName) {
        try {
            final ProgressDialog progressDialog = new CustomProgressDialog(mActivity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown and dismissed inside this one runnable, so the user is
                    // blocked only while the list is rebuilt.
                    progressDialog.show();
                    shadeCardSpinnerView.setEnabled(true);
                    articleAutoTextView.setText(article);
                    // Kept so later code can tell whether the article field still holds the
                    // article that was loaded.
                    recentArticle = article;
                    mBrandId = brandId;
                    mBrandName = brandName;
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
                                // When the article's shade card is not in the loaded list, indexOf
                                // gives -1, which is then passed to setSelection.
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

                                // Each catalog shade is appended once for every shade card under
                                // which the article has no saved entry for it. Saved shades were
                                // already added by the loop above.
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
                            // With no saved articles, the catalog list itself is passed to the
                            // adapter.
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

        // The dialog preselects the order that was last chosen. Any value other than "Ascending"
        // preselects descending.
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
                    // The radio button's label becomes the sort order. sortShades sorts only on
                    // the exact strings "Ascending" and "Descending", so any other label leaves
                    // the list unsorted.
                    order = radioButton.getText().toString();
                    // Stored globally so the next dialog opens with this choice.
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
     * Rebuilds the list and sorts it by shade value. Saved shades on the selected card are always
     * included; catalog shades are included only if they match the search text and are not already
     * saved for this card.
     */
    private void sortShades(String order) {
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
        // The comparison is plain string order, not numeric: "100" sorts before "20".
        // Collections.sort is stable, so equal values keep their order.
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
     * Case-insensitive prefix match against the loaded article names. An empty input matches as
     * soon as any article is loaded. Returns false until the articles have been loaded.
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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialog(exception, "Error");
            }
        });
    }

    private void createAndShowDialog(Exception exception, String title) {
        Throwable ex = exception;
        // Wrapped failures, such as ExecutionException from a future's get(), hold the useful
        // message in their cause.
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
     * Loads articles into the autocomplete list. The progress dialog cannot be cancelled and is
     * dismissed after the try block, so it closes even when loading fails.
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

                    // Adapters and views may only be changed on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves any earlier article adapter in place.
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
                progressDialog.dismiss();
                return null;
            }
        });
    }

    /**
     * Blocks until the sync finishes, then reads the local store filtered on sales_org_id. Returns
     * null on interruption or task failure, and the caller treats that the same as an empty list.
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
     * Pushes pending local changes before pulling. The offline sync context would otherwise push
     * on pull anyway, and a failed push would block the pull.
     */
    private AsyncTask<Void, Void, Void> syncSalesOrgMaterials() {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // mClient is static and must be set before this runs.
                    mClient.getSyncContext().push().get();
                    Query mQuery = QueryOperations.field("sales_org_id").
                            eq(QueryOperations.val("11"));
                    // The pull is capped at the first 1000 matching rows.
                    mSalesOrgMaterials.pull(mQuery.top(1000)).get();
                } catch (Exception exception) {
                }
                return null;
            }
        });
    }



}
