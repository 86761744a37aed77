package com.prirarix.reseller.fragments;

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

import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlantsBrands;
import com.prirarix.reseller.azure.models.CoatsShades;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.ExpandableHeightGridView;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.ShadeCards;
import com.prirarix.reseller.models.Shades;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Order form screen that loads shade cards and shades for a brand. Most state is static, so it is
 * shared by every instance and kept across fragment recreation.
 */
public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

  public static Activity mActivity;
  public static ProgressDialog shadesProgressDialog;
  public static RelativeLayout shadesSearchResultView;
  public static Spinner shadeCardSpinnerView;
  public static AutoCompleteTextView articleAutoTextView;
  private static boolean isShadeCardUpdated;
  private static CustomToast customToast;
  private static HashMap<String, String> articleShadeMap = new HashMap<>();
  private static int updatedPosition;
  private static ArrayList<Shades> shadesArray;
  private static ShadesAdapter shadesAdapter;
  private static ExpandableHeightGridView gridview;
  private static boolean isExecute;
  private static String recentArticle = "";
  private static String shadeCardId = "";
  static ArrayList<String> shade_card_array;
  static List<ShadeCards> shadeCardList;
  static MobileServiceClient mClient;
  static String mFinishId;
  static String mLengthId;
  static String mBrandId;
  static String mBrandName;
  ProgressDialog progressDialog;
  private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
  private MobileServiceSyncTable<CoatsShadeCardsPlantsBrands> mCoatsShadeCardsPlantsBrands;
  private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
  private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
  private MobileServiceSyncTable<CoatsShades> mCoatsShades;

  // Reads the shade cards of the current brand from the local store; the default shade card is listed first.
  private static boolean readShadeCards() {
    try {
      shadeCardList = new ArrayList<>();
      shade_card_array = new ArrayList<>();
      UserSharedPreference userPref = new UserSharedPreference(mActivity);
      String databaseName = userPref.getDatabaseName();
      SQLiteLocalStore localStore =
        new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3);
      SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();
      UserSharedPreference pref = new UserSharedPreference(mActivity);
      String plantID = pref.getPlantId();
      String salesId = pref.getSalesOrgId();

      String query;

      // With no plant stored, cards are limited to the plants that carry materials for the user's
      // sales org; otherwise only the stored plant is used.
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
      // With no shade card chosen, the default comes from the article's default_shade_card_id;
      // otherwise the chosen card's own name is the default.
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
      if (def != null && def.getCount() > 0 && def.moveToFirst()) {
        // If several rows match, the last row's name is kept as the default.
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
            // Ends up holding the brand name of the last row read.
            mBrandName = brand;
            // With no default name, rows keep query order. The row matching the default is put at
            // index 0, so the spinner opens on it.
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

        // Restores the card chosen earlier for this article. With no entry, updatedPosition keeps
        // the value from the previous call.
        String result = articleShadeMap.get(recentArticle);
        if (result != null) {
          updatedPosition = shade_card_array.indexOf(result);
          Log.i("Shade card sel", "Updated to :" + updatedPosition);
        }
        if (shadeCardList.size() > 0) {
          // Copied because the runnable runs later, after updatedPosition may have changed.
          final int finalPosition = updatedPosition;
          mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, shade_card_array);
              adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              shadeCardSpinnerView.setAdapter(adapter);
              shadeCardSpinnerView.setSelection(finalPosition);
              // Set only after the adapter and selection are in place.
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
   * First step of a chain: brands, then plants-brands, then plants, then shade cards, then
   * readShadeCards. Each step starts the next from the UI thread. An exception in any step
   * dismisses the dialog and stops the chain.
   */
  private void getCoatsBrands(final String brandId) {

    progressDialog = ProgressDialog.show(getActivity(), "", "Loading Shade Cards. Please wait...", false, false);

    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          mCoatsBrands = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_brands", CoatsBrands.class);

          final List<CoatsBrands> results = refreshCoatsBrands(brandId);

          for (CoatsBrands item : results) {
            mBrandName = item.getBrand_name();
          }

          syncCoatsBrands(brandId).get();

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
   * Pulls the whole brands table, then reads only the row with this id from the local store.
   * Returns null if the pull or read is interrupted or fails.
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
   * The pull's exception is swallowed, so get() on this task returns normally even when the pull
   * failed. The following local read then sees only what was stored before.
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
   * Reads every locally stored plants-brands row after a full pull. Returns null on interruption
   * or failure.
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

          syncCoatsShadeCards().get();

          // The shade cards are read from the local store after all four tables have been pulled.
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
   * Pulls and reads the shades of one shade card, then fills the grid.
   */
  private void getAzureShades(final String shade_card_id) {
    AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The dialog is shown from the UI thread because this code runs in the background.
              if (!shadesProgressDialog.isShowing()) {
                shadesProgressDialog.show();
              }
            }
          });

          mCoatsShades = AzureServiceClient.getClient(getActivity()).getSyncTable("coats_shades", CoatsShades.class);

          final List<CoatsShades> results = refreshCoatsShades(shade_card_id);
          Log.i("mCoatsShades111", "size: " + results.size());

          if (results.size() > 0) {
            // A new list is made for each load, so the adapter built below never sees shades from
            // an earlier card.
            shadesArray = new ArrayList<>();
            for (final CoatsShades item : results) {
              // Each shade is added on the UI thread, where the current article text can be read.
              // Runnables posted from this thread run in order. The adapter runnable below is
              // posted after all of these, so it sees the full list.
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
                shadesAdapter = new ShadesAdapter(getActivity(), shadesArray);
                shadesAdapter.setOnShadeChangeListener(OrderFormFragmentNew.this);
                gridview.setAdapter(shadesAdapter);
                displayShades();
                isExecute = false;
              }
            });
          } else {
            // No shades: the result view is hidden and the dialog closed before the toast.
            Log.i("Empty shades", "size: " + results.size());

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
   * Incremental pull of the shades of one shade card, tracked by a per-card key. Returns null on
   * interruption or failure; a failed pull also shows an error dialog.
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

      // Taken before the pull, so rows changed while it runs still count as newer than the next
      // stored time.
      String updatedDate = Utility.getTodayDateForOrderFormat();

      mCoatsShades.pull(tableQuery).get();

      Log.i("Sync End", "shade code");

      String databaseName = new UserSharedPreference(getActivity()).getDatabaseName();

      // Reached only if the pull completed, so a failed pull leaves the old time and the same rows
      // are asked for again.
      Utility.incrementalShadeDateUpdate(mClient, Constant.coatsShades + "_" + shade_card_id, databaseName, updatedDate);

      Query tableQuery1;

      // Reads all local shades of the card, not just those changed in this pull.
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

}
