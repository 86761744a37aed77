package com.prirarix.reseller.sales_dashboard.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsShadeCards;
import com.prirarix.reseller.azure.models.CoatsShadeCardsPlants;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.adapters.ShadesAdapter;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Order form fragment that reacts to shade changes. The activity, order header, buyer spinner,
 * client and offer messages are static, so every instance of the fragment shares them.
 */
public class SD_OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {

    public static Activity mActivity;
    public static CoatsResellerBulkOrders orderHeader;
    static MobileServiceClient mClient;
    public static Spinner principalBuyer;
    public static List<String> offerMessageList = new ArrayList<>();
    public ArrayList<String> bpArrayList;
    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;
    private String principalBuy;
    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;
    private MobileServiceSyncTable<CoatsShadeCardsPlants> mCoatsShadeCardsPlants;
    private MobileServiceSyncTable<CoatsShadeCards> mCoatsShadeCards;
    private SQLiteDatabase sqLiteDatabase;
    private boolean isOfferLoopOver;

    /**
     * Fills the principal-buyer spinner with the current customer's business principals and
     * preselects the one matching orderHeader's buyer id. The query runs on the calling thread and
     * the spinner is updated on the UI thread. Any failure, including a null orderHeader or a
     * fragment with no activity, is only logged and leaves the spinner as it was.
     */
    private void getPricipalBuyer() {
        try {
            bpArrayList = new ArrayList<>();
            String dbName = new UserSharedPreference(mActivity).getDatabaseName();
            // Opened under the user's database name with version 3, as in checkAvailableOffers.
            final SQLiteDatabase sqLiteDatabase = new SQLiteLocalStore(mClient.getContext(), dbName, null, 3).getReadableDatabase();

            final Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT B.id, B.business_principal_name, B.business_principal_no from coats_customers_business_principals as A JOIN coats_business_principals as B on A.business_principal_id = B.id WHERE A.customer_id= " + new UserSharedPreference(getContext()).getCustomerId() + ";", null);
            String pl_buyers = null;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Ids are compared as text. If several rows match, the last one's name is
                    // preselected.
                    if (cursor.getString(cursor.getColumnIndex("id")).contentEquals(orderHeader.getBuyer_id() + ""))
                        pl_buyers = cursor.getString(cursor.getColumnIndex("business_principal_name"));
                    // Spinner positions equal indexes in this list, which the selection listener
                    // relies on.
                    bpArrayList.add(cursor.getString(cursor.getColumnIndex("business_principal_name")));
                    cursor.moveToNext();
                }

            }
            cursor.close();
            final String finalPlBuyers = pl_buyers;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no principals the spinner gets neither an adapter nor a listener, so
                    // the buyer id is never changed from here.
                    if (bpArrayList.size() != 0) {
                        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, bpArrayList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        principalBuyer.setAdapter(adapter);
                        if (finalPlBuyers != null) {
                            int spinnerPosition = adapter.getPosition(finalPlBuyers);
                            principalBuyer.setSelection(spinnerPosition);
                        }

                        principalBuyer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The selected name is mapped back to an id by name alone. If two
                                // principals share a name, the last row returned sets the buyer
                                // id. The database opened above stays in use by this listener
                                // after the method returns.
                                if (bpArrayList != null) {
                                    principalBuy = bpArrayList.get(position).toString();
                                    try {
                                        Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT B.BUSINESS_PRINCIPAL_ID from coats_customers_business_principals as B \n" +
                                                "JOIN coats_business_principals as A on A.id = B.BUSINESS_PRINCIPAL_ID\n" +
                                                " WHERE A.BUSINESS_PRINCIPAL_NAME= ?;", new String[]{principalBuy});
                                        if (cursor.moveToFirst()) {
                                            while (!cursor.isAfterLast()) {
                                                orderHeader.setBuyer_id(cursor.getInt(cursor.getColumnIndex("business_principal_id")));
                                                cursor.moveToNext();
                                            }
                                        }
                                        cursor.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            Log.d("bis", "Exception=" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the order number from customer code, date, time and a monthly counter, joined by
     * underscores. mPrefs must be set before this is called.
     */
    private String generatePONO() {
        String customerPrefix = new UserSharedPreference(getActivity()).getCustomerCode();
        int counterValue = 0;

        prefsEditor = mPrefs.edit();
        Calendar instance = Calendar.getInstance();
        // The order counter restarts on the first day of each month
        if (instance.get(Calendar.DAY_OF_MONTH) == 1) {
            // The reset happens only on the first call made on day 1. Later calls that day
            // continue from the stored counter. If no order number is generated on day 1, the
            // counter keeps rising through that month.
            if (!new UserSharedPreference(getActivity()).getCounterFlag()) {
                counterValue = 0;
                new UserSharedPreference(getActivity()).setCounterFlag(true);
            } else {
                counterValue = mPrefs.getInt("order_counter", 0);
            }
        } else {
            // Clearing the flag on every other day arms the reset for the next first of the month.
            new UserSharedPreference(getActivity()).setCounterFlag(false);
            counterValue = mPrefs.getInt("order_counter", 0);
        }

        // The counter is incremented and committed before the number is built, so every call uses
        // up one value even if the caller discards the result. commit writes synchronously.
        counterValue++;
        prefsEditor.putInt("order_counter", counterValue);
        prefsEditor.commit();
        Log.i("counter", counterValue + "");

        StringBuilder min = new StringBuilder("");
        if (instance.get(Calendar.MINUTE) >= 10) {
            min.append(instance.get(Calendar.MINUTE));
        } else {
            min.append("0" + instance.get(Calendar.MINUTE));
        }
        StringBuilder sec = new StringBuilder("");
        if (instance.get(Calendar.SECOND) >= 10) {
            sec.append(instance.get(Calendar.SECOND));
        } else {
            sec.append("0" + instance.get(Calendar.SECOND));
        }


        Log.i("PONO", customerPrefix + "_" + instance.get(Calendar.DAY_OF_MONTH) + "" + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.YEAR) + "_" + instance.get(Calendar.HOUR_OF_DAY) + "" + min + sec + "_" + counterValue);
        // Day, month and hour are not zero-padded, while minute and second are. For code C1 on day
        // 5 of month index 2, at 09:07:03 with counter 4, the result is C1_53YYYY_90703_4, where
        // YYYY is the four-digit year.
        return (customerPrefix + "_" + instance.get(Calendar.DAY_OF_MONTH) + "" + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.YEAR) + "_" + instance.get(Calendar.HOUR_OF_DAY) + "" + min + sec + "_" + counterValue);
    }

    /**
     * For each shade card linked to the user's plant, pulls that card from the server and then
     * reads it back locally. Blocks the calling thread on every pull and read. Returns true even
     * when an interruption or execution error ends the loop partway.
     */
    private boolean SalesDashboardData() {
        try {
            String plantId = new UserSharedPreference(getContext()).getPlantId();
            final Query query = QueryOperations.field("plant_id").eq(QueryOperations.val(plantId));
            List<CoatsShadeCardsPlants> resultShadeCardsPlants = null;
            resultShadeCardsPlants = mCoatsShadeCardsPlants
                    .read(query).get();
            for (CoatsShadeCardsPlants item : resultShadeCardsPlants) {
                long startTime = System.currentTimeMillis();
                String shadeCardId = item.getShade_card_id();
                syncShadeCards(shadeCardId).get();
                Query query2 = QueryOperations.field("id").eq(QueryOperations.val(shadeCardId));

                List<CoatsShadeCards> coatsShadeCards = null;
                coatsShadeCards = mCoatsShadeCards.read(query2).get();

                Log.d("bis", "total result size coatsShadeCards New=" + coatsShadeCards.size());
                long endTime = System.currentTimeMillis();
                for (CoatsShadeCards shadeCardItem : coatsShadeCards) {
                }

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Pulls at most 1000 rows matching the id. Errors are logged and swallowed, so get() on this
     * task returns normally after a failed pull, and the local read that follows sees only rows
     * already stored.
     */
    private AsyncTask<Void, Void, Void> syncShadeCards(final String id) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(id));
                    mCoatsShadeCards.pull(query.top(1000)).get();
                } catch (Exception e) {
                    Log.d("runAsyncTask Exception", e.toString());
                }
                return null;
            }
        });
    }

    /**
     * Gathers offers whose end date is today or later for an article, through three
     * offer_to_product links: the article ticket, the article's brand, and material codes built
     * from the article. An offer is added once for every matching row, so one linked in several
     * ways appears several times. The work runs in a background task.
     */
    private void checkAvailableOffers(String recentArticle) {
        // Cleared on the calling thread before the task starts, so messages from the previous
        // article are gone even if the new check fails.
        offerMessageList.clear();
        final List<Offers> percentage_offer = new ArrayList<>();
        SD_OrderFormFragmentNew.runAsyncTask(new AsyncTask<Void, String, String>() {
            public android.app.AlertDialog progressDialog;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    String customer_code = new UserSharedPreference(getContext()).getCustomerCode();
                    isOfferLoopOver = false;
                    String dbName = new UserSharedPreference(mActivity).getDatabaseName();
                    SQLiteDatabase sqLiteDatabase = new SQLiteLocalStore(AzureServiceClient.getClient(getContext()).getContext(), dbName, null, 3).getReadableDatabase();
                    new UserSharedPreference(getContext()).getCustomerId();
                    Cursor cursor = null;

                    cursor = sqLiteDatabase.rawQuery("select A.id, A.start_date, A.start_time, A.end_date, A.end_time, A.unit_type, A.unit_size, A.name, A.description, A.image , B.offer_attribute, B.offer_attribute_value,A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                            "JOIN offer_to_product as B on A.id = B.offer_id  where B.offer_attribute_value = ? and B.offer_attribute = \"ArticleTicket\" and A.end_date >= Datetime(\'" + Utility.getTodayDateForOrderFormat() + "\')", new String[]{String.valueOf(recentArticle)});

                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            Offers dictObject = new Offers();
                            dictObject.setId(cursor.getString(cursor.getColumnIndex("id")));
                            dictObject.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                            dictObject.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                            dictObject.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                            dictObject.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                            dictObject.setUnit_type(cursor.getString(cursor.getColumnIndex("unit_type")));
                            dictObject.setUnit_size(cursor.getString(cursor.getColumnIndex("unit_size")));
                            dictObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                            dictObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                            dictObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                            dictObject.setOffer_attribute(cursor.getString(cursor.getColumnIndex("offer_attribute")));
                            dictObject.setOffer_attribute_value(cursor.getString(cursor.getColumnIndex("offer_attribute_value")));
                            dictObject.setIs_include_exclude(cursor.getInt(cursor.getColumnIndex("is_include_exclude")));
                            dictObject.setGrowth_start_date(cursor.getString(cursor.getColumnIndex("growth_start_date")));
                            dictObject.setGrowth_end_date(cursor.getString(cursor.getColumnIndex("growth_end_date")));
                            dictObject.setOffer_type(cursor.getInt(cursor.getColumnIndex("offer_type")));
                            dictObject.setOffer_min_qty(cursor.getInt(cursor.getColumnIndex("offer_min_qty")));
                            dictObject.setOffer_max_qty(cursor.getInt(cursor.getColumnIndex("offer_max_qty")));

                            boolean isOfferApplicable = isOfferApplicable(dictObject);
                            if (isOfferApplicable) {
                                percentage_offer.add(dictObject);
                            }
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    Query queryForSalesOrg = QueryOperations.field("article").eq(QueryOperations.val(recentArticle));
                    final List<SalesOrgMaterials> salesOrgList = mSalesOrgMaterials
                            .read(queryForSalesOrg
                            ).get();
                    Log.i("salesOrgList", salesOrgList.size() + "");
                    // Only the first sales-org row gives the brand. An article with no such row,
                    // or a brand id with no brand row at the read below, throws here. The catch at
                    // the end then skips the brand and material-code searches and calculateOffer,
                    // even when article-ticket offers were already collected.
                    Query query = QueryOperations.field("id").eq(QueryOperations.val(salesOrgList.get(0).getBrand_id()));
                    final List<CoatsBrands> result = mCoatsBrands
                            .read(query)
                            .get();

                    Log.i("Offer Brand name", result.get(0).getBrand_name() + "");

                    if (salesOrgList != null) {
                        cursor = sqLiteDatabase.rawQuery("select A.id, A.start_date, A.start_time, A.end_date, A.end_time, A.unit_type, A.unit_size, A.name, A.description, A.image , B.offer_attribute, B.offer_attribute_value,A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                                "JOIN offer_to_product as B on A.id = B.offer_id  where B.offer_attribute_value = ? and B.offer_attribute = \"Brand\" and A.end_date >= Datetime(\'" + Utility.getTodayDateForOrderFormat() + "\')", new String[]{String.valueOf(salesOrgList.get(0).getBrand_id())});
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                Offers dictObject = new Offers();
                                dictObject.setId(cursor.getString(cursor.getColumnIndex("id")));
                                dictObject.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                                dictObject.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                                dictObject.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                                dictObject.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                                dictObject.setUnit_type(cursor.getString(cursor.getColumnIndex("unit_type")));
                                dictObject.setUnit_size(cursor.getString(cursor.getColumnIndex("unit_size")));
                                dictObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                                dictObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                                dictObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                                dictObject.setOffer_attribute(cursor.getString(cursor.getColumnIndex("offer_attribute")));
                                dictObject.setOffer_attribute_value(cursor.getString(cursor.getColumnIndex("offer_attribute_value")));
                                dictObject.setIs_include_exclude(cursor.getInt(cursor.getColumnIndex("is_include_exclude")));
                                dictObject.setGrowth_start_date(cursor.getString(cursor.getColumnIndex("growth_start_date")));
                                dictObject.setGrowth_end_date(cursor.getString(cursor.getColumnIndex("growth_end_date")));
                                dictObject.setOffer_type(cursor.getInt(cursor.getColumnIndex("offer_type")));
                                dictObject.setOffer_min_qty(cursor.getInt(cursor.getColumnIndex("offer_min_qty")));
                                dictObject.setOffer_max_qty(cursor.getInt(cursor.getColumnIndex("offer_max_qty")));

                                boolean isOfferApplicable = isOfferApplicable(dictObject);
                                if (isOfferApplicable) {
                                    percentage_offer.add(dictObject);
                                }
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    }

                    // The hyphen plus % matches material codes made of the article followed by
                    // "-". Article A1 matches A1-01 but not A10-01. A % or _ inside the article
                    // also acts as a wildcard.
                    cursor = sqLiteDatabase.rawQuery("select A.id, A.start_date, A.start_time, A.end_date, A.end_time, A.unit_type, A.unit_size, A.name, A.description, A.image , B.offer_attribute, B.offer_attribute_value,A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                            "JOIN offer_to_product as B on A.id = B.offer_id  where B.offer_attribute_value LIKE ? and B.offer_attribute = \"MaterialCode\" and A.end_date >= Datetime(\'" + Utility.getTodayDateForOrderFormat() + "\')", new String[]{recentArticle + "-%"});

                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            Offers dictObject = new Offers();
                            dictObject.setId(cursor.getString(cursor.getColumnIndex("id")));
                            dictObject.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                            dictObject.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                            dictObject.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                            dictObject.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                            dictObject.setUnit_type(cursor.getString(cursor.getColumnIndex("unit_type")));
                            dictObject.setUnit_size(cursor.getString(cursor.getColumnIndex("unit_size")));
                            dictObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                            dictObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                            dictObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                            dictObject.setOffer_attribute(cursor.getString(cursor.getColumnIndex("offer_attribute")));
                            dictObject.setOffer_attribute_value(cursor.getString(cursor.getColumnIndex("offer_attribute_value")));
                            dictObject.setIs_include_exclude(cursor.getInt(cursor.getColumnIndex("is_include_exclude")));
                            dictObject.setGrowth_start_date(cursor.getString(cursor.getColumnIndex("growth_start_date")));
                            dictObject.setGrowth_end_date(cursor.getString(cursor.getColumnIndex("growth_end_date")));
                            dictObject.setOffer_type(cursor.getInt(cursor.getColumnIndex("offer_type")));
                            dictObject.setOffer_min_qty(cursor.getInt(cursor.getColumnIndex("offer_min_qty")));
                            dictObject.setOffer_max_qty(cursor.getInt(cursor.getColumnIndex("offer_max_qty")));

                            boolean isOfferApplicable = isOfferApplicable(dictObject);
                            if (isOfferApplicable) {
                                percentage_offer.add(dictObject);
                            }
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    // Offers go to calculateOffer only when at least one qualifies and the device
                    // is online. Otherwise the collected list is dropped.
                    if (percentage_offer.size() > 0) {
                        if (Utility.isInternetconnected(getActivity())) {
                            calculateOffer(percentage_offer);
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        });
    }

    private boolean isOfferApplicable(Offers dictObject) {
        boolean isOfferAppicable = false;
        int exclude_include = dictObject.getIs_include_exclude();
        // Value 0 qualifies only when the offer's customer count is 0 or at least the customer
        // count from Utility. Any other value always qualifies.
        if (exclude_include == 0) {
            if (Utility.getOfferCustomerCount(getActivity(), dictObject.getId()) == 0 || Utility.getOfferCustomerCount(getActivity(), dictObject.getId()) >= Utility.getCustomerCount(getActivity())) {
                isOfferAppicable = true;
            }
        } else {
            isOfferAppicable = true;
        }

        return isOfferAppicable;
    }

}
