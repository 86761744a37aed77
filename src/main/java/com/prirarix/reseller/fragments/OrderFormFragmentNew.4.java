package com.prirarix.reseller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    static MobileServiceClient mClient;
    private static ArrayList<Shades> shadesArray;
    public static LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
    ProgressDialog progressDialog;
    List<SalesOrgMaterials> salesOrgMaterialsList;
    ArrayList<String> article_array;
    private static CustomToast customToast;
    private static String recentArticle = "";
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private static ShadesAdapter shadesAdapter;
    private static EditText shadeCodeSearchView;
    public static List<Articles> articleListNew = new ArrayList<>();
    public static Activity mActivity;
    static String mBrandId, mBrandName;
    static String mFinishId;
    static String mLengthId;
    public static AutoCompleteTextView articleAutoTextView;
    public static Spinner shadeCardSpinnerView;
    public static RelativeLayout shadesSearchResultView;
    static ArrayList<String> shade_card_array;


    /**
     * Only works if searchData is already upper case, since each shade value is upper-cased before
     * the contains() test. An empty searchData matches every shade.
     */
    private static void applySearch(String searchData) {
        String selectedArticle = articleAutoTextView.getText().toString();
        String selectedShadeCard = shadeCardSpinnerView.getSelectedItem().toString();
        Integer positionToRemove = 0;
        ArrayList<Shades> list = new ArrayList<>();
        ArrayList<Shades> tempList = new ArrayList<>();

        // If no article name matches, positionToRemove stays 0 and the first article is used. The
        // article and card checks below keep its shades out of the result unless it really is the
        // selected article.
        for (int i = 0; i < articleListNew.size(); i++) {
            if (articleListNew.get(i).articleName.equals(selectedArticle)) {
                positionToRemove = i;
                break;
            }
        }
        if (articleListNew.size() > 0) {
            // Shade keys have the form card + "-" + value, so card "C1" and value "0123" give the
            // key "C1-0123".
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

                    // textValues maps a shade value to its quantity in insertion order. A shade
                    // value seen again overwrites the earlier quantity.
                    textValues.put(shadeValue, quantity);
                }
            }
        }

        for (int i = 0; i < shadesArray.size(); i++) {
            if (articleListNew.size() > 0) {
                // Shades the article already holds for this card are taken from the article's map,
                // so their quantity and order line id stay with them. Every other shade comes from
                // shadesArray.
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

        // When nothing matches, the search box is cleared so the next search starts from an empty
        // filter.
        if (tempList.size() == 0) {
            customToast.showToast("No Shades Found");
            shadeCodeSearchView.setText("");
        }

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
     * The body runs 750 ms later through a Handler bound to the calling thread's looper, so this
     * must be called on a thread that has a Looper. The dialog cannot be cancelled and is
     * dismissed only after the adapter has been given the new list.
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

                    articleAutoTextView.setText(article);
                    recentArticle = article;
                    mBrandId = brand_id;
                    mBrandName = brand_name;
                    Log.i("readShadeCards", "1607");
                    readShadeCards();

                    Integer positionToRemove = 0;
                    ArrayList<Shades> list = new ArrayList<>();
                    // If articleListNew is null, list stays empty and "No Shades Found" is shown.
                    if (articleListNew != null) {
                        if (articleListNew.size() > 0) {
                            try {
                                for (int i = 0; i < articleListNew.size(); i++) {
                                    if (articleListNew.get(i).articleName.equals(article)) {
                                        positionToRemove = i;
                                        break;
                                    }

                                }

                                String currentCard = articleListNew.get(positionToRemove).shadeCard;

                                ArrayList<String> cardsArray = shade_card_array;

                                // Every saved shade of the article is listed whatever its card,
                                // unlike applySearch and sortShades, which keep only the selected
                                // card.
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
                                    // A shadesArray entry is added once for each card that does
                                    // not hold it for this article.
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
                                // Any failure while merging is only logged. Whatever list held up
                                // to that point is still shown.
                                e.printStackTrace();
                                Log.e("Exception ", " Order Fragment text values");
                            }

                        } else {
                            // list then refers to shadesArray itself, not to a new list.
                            list = shadesArray;
                        }
                    }

                    if (list.size() == 0) {
                        shadesSearchResultView.setVisibility(View.GONE);
                        customToast.showToast("No Shades Found");
                    } else
                        shadesSearchResultView.setVisibility(View.VISIBLE);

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
            // Returning true marks the settings click as handled, and nothing else is done.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if the inflated menu has no action_new_order item.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }


    // shows the sort dialog
    private void showSortDialogue() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.sort_view);

        Button submitBtn = (Button) dialog.findViewById(R.id.sort_submit_btn);
        LinearLayout closeView = (LinearLayout) dialog.findViewById(R.id.close_view);
        final RadioGroup radioSortGroup = (RadioGroup) dialog.findViewById(R.id.sort_radio_group);
        final RadioButton ascRadioButton = (RadioButton) dialog.findViewById(R.id.asc_radion_btn);
        final RadioButton desRadioButton = (RadioButton) dialog.findViewById(R.id.desc_radion_btn);

        // Default_Sort_Text keeps the last choice, so the dialog reopens with that button checked.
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

                // -1 means no button is checked. In that case the dialog just closes and the sort
                // is left as it was.
                if (radioSortGroup.getCheckedRadioButtonId() != -1) {
                    dialog.dismiss();
                    // The button label becomes the sort key, so it must read exactly "Ascending"
                    // or "Descending" for sortShades to reorder.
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
        // The filter is upper-cased here to match the upper-cased shade values.
        String searchData = shadeCodeSearchView.getText().toString().toUpperCase();
        String selectedArticle = articleAutoTextView.getText().toString();
        String selectedShadeCard = shadeCardSpinnerView.getSelectedItem().toString();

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

                // Saved shades of the article for the selected card are always listed, even when
                // they do not match the search text.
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
                // Shades already added from the article's map are skipped here so they do not
                // appear twice.
                if (articleListNew.get(positionToRemove).article.equals(selectedArticle) &&
                        articleListNew.get(positionToRemove).shades.containsKey(selectedShadeCard + "-" +
                                shadesArray.get(i).getShadeValue())) {
                } else {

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


        // Shade values are compared as strings, so "10" sorts before "9". Any other sortValues
        // keeps the order in which the list was built.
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
     * Case-insensitive prefix match that stops at the first hit. For example, "ab" matches
     * "ABC123". An empty name matches whenever the list is non-empty, and a null list gives false.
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

    private void createAndShowDialogFromTask(final Exception exception, String title) {
        // This is called from background work, so the dialog is built on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialog(exception, "Error");
            }
        });
    }

    private void createAndShowDialog(Exception exception, String title) {
        Throwable ex = exception;
        // When an exception wraps another, such as an ExecutionException from Future.get(), the
        // inner cause carries the useful message.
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

    private void getAzureArticles() {
        // The loading dialog cannot be dismissed by the user. It closes when the background load
        // finishes, whether or not the load succeeded.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading Articles. Please wait...", false, false);


        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {


                try {
                    MobileServiceClient mClient = AzureServiceClient.getClient(getActivity());
                    mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);


                    // Blocks the worker thread until the sync and the local read finish.
                    final List results = refreshSalesOrgMaterials();

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (results.size() != 0) {
                                // The article list is rebuilt on each load, so articles from an
                                // earlier load are dropped.
                                article_array = new ArrayList<>();


                                for (SalesOrgMaterials salesOrgMaterials : (List<SalesOrgMaterials>) results) {
                                    article_array.add(salesOrgMaterials.getArticle());
                                }
                                salesOrgMaterialsList = results;
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_list_item_1, article_array);
                                // The auto-complete suggestions come from the article names in the
                                // order the local table returned them.
                                articleAutoTextView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Log.i("SalesOrgMaterialsList", "empty");
                            }
                        }
                    });


                } catch (final Exception e) {


                    // Load failures are only logged. The article list keeps its previous contents.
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

            // Only rows whose sales_org_id is "11" are read.
            Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val("11"));
            // Read the matching rows from the local table
            SalesOrgMaterialsList = mSalesOrgMaterials.read(query).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Returns null if the wait is interrupted or the sync or read fails.
        return SalesOrgMaterialsList;
    }

    private AsyncTask<Void, Void, Void> syncSalesOrgMaterials() {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Pending local changes are pushed before pulling, so the pull works on a
                    // table with no unsent operations.
                    mClient.getSyncContext().push().get();

                    Query query = QueryOperations.field("sales_org_id").eq(QueryOperations.val("11"));

                    // The pull for sales org "11" requests at most 1000 rows.
                    mSalesOrgMaterials.pull(query.top(1000)).get();
                } catch (final Exception e) {
                }
                return null;
            }
        });
    }
}
