package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlantsBrands;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.ExpandableHeightGridView;
import com.prirarix.reseller.models.ShadeCards;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

// This file is one section of a larger class. It covers loading brands, shade cards,
// plant links and shades from the Azure sync tables, reading shade cards from the local
// database, and filling the shade list. Members used here but declared elsewhere:
//   private void displayShades()
public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    // mobile services variable
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsShades> mCoatsShades;

    private static CustomToast customToast;

    public static AutoCompleteTextView articleAutoTextView;
    public static Spinner shadeCardSpinnerView;
    private static ShadesAdapter shadesAdapter;
    private static ArrayList<Shades> shadesArray;
    private static ExpandableHeightGridView gridview;
    public static RelativeLayout shadesSearchResultView;
    public static ProgressDialog shadesProgressDialog;


    /**
     * Static and shared across instances. It is used as the default-shade lookup key when no shade
     * card id is set.
     */
    private static String recentArticle = "";
    private static String shadeCardId = "";

    static List<ShadeCards> shadeCardList;
    static String mFinishId, mLengthId;
    static String mBrandName, mBrandId;
    static ArrayList<String> shade_card_array;
    private static boolean isShadeCardUpdated;
    public static Activity mActivity;
    static MobileServiceClient mClient;

    ProgressDialog progressDialog;


    /* START OF BRANDS API INTEGRATION */

    private void getCoatsBrands(final String brandId) {

        progressDialog = ProgressDialog.show(getActivity(), "", "Loading Shade Cards. Please wait...", false, false);
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsBrands = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_brands", CoatsBrands.class);
                    final List<CoatsBrands> results = refreshCoatsBrands(brandId);
                    // The read is filtered by id, so normally at most one row comes back. If there
                    // are several, the last row's name is kept.
                    for (final CoatsBrands item : results) {
                        mBrandName = item.getBrand_name();
                    }

                    // Pulls coats_brands again and waits for that pull before the chain moves on
                    // to the next table.
                    syncCoatsBrands(brandId).get();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The tables are pulled one after another, and each next step is
                            // started from the UI thread. readShadeCards joins all four tables, so
                            // all of them have to be pulled before it runs.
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

    private List<CoatsBrands> refreshCoatsBrands(String brandId) {
        try {
            // Blocks this background thread until the pull has finished, so the read below sees
            // the pulled rows. A failed pull is dropped inside syncCoatsBrands, so the read still
            // returns whatever the local store already holds.
            syncCoatsBrands(brandId).get();
            com.microsoft.windowsazure.mobileservices.table.query.Query query = QueryOperations.field("id").eq(QueryOperations.val(brandId));
            return mCoatsBrands.read(query).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only after an interrupt or execution failure. The caller then iterates over
        // null, throws, and lands in its own catch, which dismisses the dialog.
        return null;
    }


    private AsyncTask<Void, Void, Void> syncCoatsBrands(final String brandId) {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Exceptions are dropped here, so a failed or offline pull still lets the
                    // caller read from the local store.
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

    private List<CoatsShadeCardsPlantsBrands> refreshCoatsShadeCardsPlantsBrands() {
        try {
            syncCoatsShadeCardsPlantsBrands().get();
            // Reads every row of the table. Only the count is used, for the log line.
            return mCoatsShadeCardsPlantsBrands.read(null).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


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

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    mCoatsShadeCardsPlants = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards_plants", CoatsShadeCardsPlants.class);
                    // Blocks until the plants table is pulled, before the chain moves on.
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

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCoatsShadeCards = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shade_cards", CoatsShadeCards.class);
                    // Blocks until the shade cards table is pulled, so readShadeCards sees all
                    // four tables.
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
     * Static, so it depends on mActivity, mClient, mBrandId, recentArticle and shadeCardId already
     * being set. Builds shadeCardList and shade_card_array in matching order from the local SQLite
     * store and gives the names to the spinner.
     */
    private static void readShadeCards() {
        try {
            shadeCardList = new ArrayList<>();
            shade_card_array = new ArrayList<>(); // backs the shade card spinner

            UserSharedPreference userSharedPreference = new UserSharedPreference(mActivity);
            String mDatabaseName = userSharedPreference.getDatabaseName();
            SQLiteDatabase sqLiteDatabase = new SQLiteLocalStore(mClient.getContext(), mDatabaseName, null, 3).getReadableDatabase();

            String plantId = new UserSharedPreference(mActivity).getPlantId();
            String salesOrgId = new UserSharedPreference(mActivity).getSalesOrgId();

            String selectQuery = "";
            String[] selectArgs;
            // With a plant id, only shade cards linked to that plant and the current brand are
            // listed. Otherwise the plants come from the coats_sales_org_materials rows of the
            // user's sales org.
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
            // If a shade card id has been chosen, its own name becomes the default. Otherwise the
            // default is the shade card set for the most recent article.
            if (shadeCardId != null && shadeCardId != "") {
                defShadeQuery = "select shade_card_name from coats_shade_cards where id = ?";
                defShadeArgs = new String[]{String.valueOf(shadeCardId)};
            } else {
                // the article text is bound as a parameter rather than concatenated
                defShadeQuery = "select shade_card_name from coats_shade_cards where id IN (select default_shade_card_id from coats_sales_org_materials where article = ?)";
                defShadeArgs = new String[]{String.valueOf(recentArticle)};
            }

            Log.i("defShadeQuery", "" + defShadeQuery);

            // The local shadeCardId declared here hides the static field for the rest of the
            // method, so the loop below never changes the field that chose the default query.
            String defaultShade = "", shadeCardName, shadeCardId, shadeCardCode;
            Cursor def = sqLiteDatabase.rawQuery(defShadeQuery, defShadeArgs);
            Log.i(" def.getCount()", "" + def.getCount());
            if (def != null && def.getCount() > 0) {
                if (def.moveToFirst()) {
                    // If several rows come back, the name from the last row is kept.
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

                        // The static brand name is overwritten for every row, so it ends up
                        // holding the brand of the last row read. The local mBrandName hides the
                        // field, which is why the class-qualified name is used here.
                        SD_OrderFormFragmentNew.mBrandName = mBrandName;


                        if (defaultShade != null && defaultShade != "") {
                            if (defaultShade.contentEquals(shadeCardName)) {
                                Log.i("shadeCardName1", "" + shadeCardName);
                                // A row whose name matches the default goes to the front of both
                                // lists together, so each spinner position still points at the
                                // matching ShadeCards entry. For rows A, B, C with default B the
                                // order becomes B, A, C. If several rows match, the last one read
                                // ends up first.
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
                    // The spinner adapter is set on the UI thread because this method runs on a
                    // background thread.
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

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {

                    // The dialog is shown through the UI thread because this body runs on a
                    // background thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!shadesProgressDialog.isShowing())
                                shadesProgressDialog.show();
                        }
                    });

                    mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);
                    // Pulls this shade card's shades and then reads them from the local store. A
                    // null result throws on size() and goes to the catch below.
                    final List<CoatsShades> results = refreshCoatsShades(shade_card_id);
                    Log.i("mCoatsShades111", "size: " + results.size());
                    if (results.size() > 0) {
                        shadesArray = new ArrayList<>();
                        for (final CoatsShades shades : results) {
                            // Each shade is added in its own post to the UI thread, and the
                            // adapter post below is queued after all of them. The UI thread runs
                            // posts in order, so shadesArray is complete when the adapter is
                            // built.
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
                                shadesAdapter.setOnShadeChangeListener(SD_OrderFormFragmentNew.this);
                                gridview.setAdapter(shadesAdapter);
                                displayShades();
                            }
                        });

                    }else{
                        // When no shades come back, the result view is hidden and the dialog is
                        // closed here because the adapter path is not taken. shadesArray keeps its
                        // previous contents.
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
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                    if(shadesProgressDialog.isShowing())
                        shadesProgressDialog.dismiss();
                }


                return null;
            }
        });


    }
    private List<CoatsShades> refreshCoatsShades(String shadeCardId) {
        try {
            syncCoatsShades(shadeCardId).get();
            // Filters the local rows by shade card, because the store may also hold shades pulled
            // for other shade cards.
            com.microsoft.windowsazure.mobileservices.table.query.Query query = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shadeCardId));
            return mCoatsShades.read(query).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private AsyncTask<Void, Void, Void> syncCoatsShades(final String shade_card_id) {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    com.microsoft.windowsazure.mobileservices.table.query.Query query = QueryOperations.field("shade_card_id").eq(QueryOperations.val(shade_card_id));
                    // The pull is limited to this shade card and to at most 1000 rows. The shade
                    // card id is passed as the query id, so each shade card keeps its own
                    // incremental sync state in the local store.
                    mCoatsShades.pull(query.top(1000), shade_card_id).get();
                } catch (Exception e) {
                }
                return null;
            }
        });
        return task;
    }

    /* END OF SHADES API INTEGRATION */


}
