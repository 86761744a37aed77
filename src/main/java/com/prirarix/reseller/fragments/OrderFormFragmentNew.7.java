package com.prirarix.reseller.fragments;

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

import com.prirarix.reseller.adapters.ShadesAdapter;
import com.prirarix.reseller.azure.models.CoatsBrands;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Order form screen. orderHeader, mClient and mActivity are static, so every instance shares them.
 * They must be assigned before getPricipalBuyer or checkAvailableOffers runs, since both use them
 * without null checks.
 */
public class OrderFormFragmentNew extends Fragment implements ShadesAdapter.onShadeChanged {


    static MobileServiceClient mClient;

    private boolean isOfferLoopOver;

    /**
     * Cleared at the start of every checkAvailableOffers call, so nothing from an earlier article
     * is carried over.
     */
    public static List<String> offerMessageList = new ArrayList<>();

    public Spinner principalBuyer;
    private String principalBuy;
    public ArrayList<String> bpArrayList;


    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;


    public static CoatsResellerBulkOrders orderHeader;

    public static Activity mActivity;

    private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
    private MobileServiceSyncTable<CoatsBrands> mCoatsBrands;


    /**
     * Fills the principalBuyer spinner with the current customer's business principals and
     * preselects the one whose id equals orderHeader's buyer id. The query runs on the calling
     * thread, and only the spinner work is posted to the UI thread. Exceptions are only logged.
     */
    private void getPricipalBuyer() {

        try {
            bpArrayList = new ArrayList<>();

            String selectedBuyer = null;
            String buissnessprin ="select DISTINCT B.id, B.business_principal_name, B.business_principal_no from coats_customers_business_principals as A JOIN coats_business_principals as B on A.business_principal_id = B.id WHERE A.customer_id= "+ new UserSharedPreference(getContext()).getCustomerId() + ";";


            String database = new UserSharedPreference(mActivity).getDatabaseName();
            final SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(),database, null, 3);
            final SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(buissnessprin, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    // The id column is read as text and the buyer id is turned into a string, so
                    // they compare as text. If no row matches, selectedBuyer stays null and the
                    // spinner keeps its default position.
                    if (cursor.getString(cursor.getColumnIndex("id")).contentEquals(orderHeader.getBuyer_id()+"")) {
                        selectedBuyer = cursor.getString(cursor.getColumnIndex("business_principal_name"));
                    }
                    bpArrayList.add(cursor.getString(cursor.getColumnIndex("business_principal_name")));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            // Copied into a final local so the Runnable can read it.
            final String finalPlBuyers = selectedBuyer;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // With no principals the spinner gets no adapter and no listener, so buyer_id
                    // is never changed from here.
                    if (bpArrayList.size() != 0) {

                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, bpArrayList);
                        spinnerArrayAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        principalBuyer.setAdapter(spinnerArrayAdapter);

                        if (finalPlBuyers != null) {
                            // getPosition returns the first equal name, so when two principals
                            // share a name the first one is selected.
                            int spinnerPosition = spinnerArrayAdapter.getPosition(finalPlBuyers);
                            principalBuyer.setSelection(spinnerPosition);
                        }

                        // Choosing a name maps it back to an id and overwrites orderHeader's buyer
                        // id. This listener keeps using the database opened above.
                        principalBuyer.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {

                                        if (bpArrayList != null) {
                                            principalBuy = bpArrayList.get(position).toString();

                                            try{
                                                String sql2="select DISTINCT B.BUSINESS_PRINCIPAL_ID from coats_customers_business_principals as B \n" +
                                                        "JOIN coats_business_principals as A on A.id = B.BUSINESS_PRINCIPAL_ID\n" +
                                                        " WHERE A.BUSINESS_PRINCIPAL_NAME= ?;";

                                                // The name is bound as a parameter, so quotes in a
                                                // name do not alter the statement.
                                                Cursor cursor2 = sqLiteDatabase.rawQuery(sql2, new String[]{principalBuy});
                                                // If the name maps to several ids, the loop leaves
                                                // the last one in buyer_id. If it maps to none,
                                                // buyer_id keeps its previous value.
                                                if (cursor2.moveToFirst()) {
                                                    while (!cursor2.isAfterLast()) {
                                                        orderHeader.setBuyer_id(cursor2.getInt(cursor2.getColumnIndex("business_principal_id")));

                                                        cursor2.moveToNext();
                                                    }
                                                }
                                                cursor2.close();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapter) {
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
     * Builds a purchase order number as code_DMYYYY_HMMSS_counter. Day, month and hour are not
     * zero-padded, while minutes and seconds are. Example: code "C7", day 5, Calendar.MONTH 2,
     * 9:05:07 and counter 3 give "C7_53" + year + "_90507_3".
     */
    private String generatePONO() {
        int counter = 0;
        String pono;

        String ponoStartWith = new UserSharedPreference(getActivity()).getCustomerCode();

        prefsEditor = mPrefs.edit();
        Calendar c = Calendar.getInstance();


        // The counter restarts once on the first day of the month
        if (c.get(Calendar.DAY_OF_MONTH) == 1) {
            // On the 1st of the month, the first call finds the flag false, sets it and leaves
            // counter at 0, so numbering restarts at 1. Later calls that day read the stored
            // counter.
            if (!new UserSharedPreference(getActivity()).getCounterFlag()) {
                new UserSharedPreference(getActivity()).setCounterFlag(true);
            } else {
                counter = mPrefs.getInt("order_counter", 0);
            }
        } else {
            // Any other day clears the flag, so the next 1st restarts the count again. If no
            // number is generated on a 1st, the counter carries on from the previous month.
            new UserSharedPreference(getActivity()).setCounterFlag(false);
            counter = mPrefs.getInt("order_counter", 0);
        }

        counter++;
        // commit writes synchronously, so the incremented value is stored before the number is
        // returned and the next call starts from it.
        prefsEditor.putInt("order_counter", counter);
        prefsEditor.commit();
        Log.i("counter", counter + "");


        StringBuilder minStr = new StringBuilder("");
        if (c.get(Calendar.MINUTE) >= 10) {
            minStr.append(c.get(Calendar.MINUTE));
        } else {
            minStr.append("0" + c.get(Calendar.MINUTE));
        }

        StringBuilder secStr = new StringBuilder("");
        if (c.get(Calendar.SECOND) >= 10) {
            secStr.append(c.get(Calendar.SECOND));
        } else {
            secStr.append("0" + c.get(Calendar.SECOND));
        }
        // Calendar.MONTH is zero-based, hence the +1.
        pono = ponoStartWith + "_" + c.get(Calendar.DAY_OF_MONTH) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + minStr + secStr + "_" + counter;


        Log.i("PONO", pono);
        return pono;
    }


    /**
     * Runs in the background and collects offers for one article from three local queries:
     * ArticleTicket, Brands and MaterialCode. calculateOffer gets them only when at least one
     * applies and the device is online. onPostExecute does nothing with the result.
     */
    private void checkAvailableOffers(final String recentArticle) {
        offerMessageList.clear();
        isOfferLoopOver = false;
        final List<Offers> percentage_offer = new ArrayList<>();

        runAsyncTask(new AsyncTask<Void, String, String>() {
            public android.app.AlertDialog progressDialog;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    new UserSharedPreference(getContext()).getCustomerCode();
                    isOfferLoopOver = false;

                    String database = new UserSharedPreference(mActivity).getDatabaseName();
                    final SQLiteLocalStore localStore = new SQLiteLocalStore(AzureServiceClient.getClient(getContext()).getContext(), database, null, 3);
                    final SQLiteDatabase sqLiteDatabase = localStore.getReadableDatabase();

                    new UserSharedPreference(getContext()).getCustomerId();


                    // ArticleTicket offers match when the article appears anywhere in
                    // offer_attribute_value, because of the %...% pattern. Offers ending today or
                    // later are kept, and the start date is not checked in SQL.
                    String sqlOffers = "select A.id, A.start_date, A.start_time, A.end_date, A.end_time, " +
                            "A.unit_type, A.unit_size, A.name, A.description, A.image " +
                            ", A.offer_attribute, A.offer_attribute_value," +
                            "A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A  " +
                            "where A.offer_attribute_value Like ? and A.offer_attribute = \"ArticleTicket\" " +
                            "and A.end_date >= Datetime('" + Utility.getTodayDateForOrderFormat() + "')";


                    Cursor c2 = sqLiteDatabase.rawQuery(sqlOffers, new String[]{"%" + recentArticle + "%"});

                    if (c2.moveToFirst()) {
                        while (!c2.isAfterLast()) {
                            Offers offers = new Offers();
                            offers.setId(c2.getString(c2.getColumnIndex("id")));
                            offers.setStart_date(c2.getString(c2.getColumnIndex("start_date")));
                            offers.setStart_time(c2.getString(c2.getColumnIndex("start_time")));
                            offers.setEnd_date(c2.getString(c2.getColumnIndex("end_date")));
                            offers.setEnd_time(c2.getString(c2.getColumnIndex("end_time")));
                            offers.setUnit_type(c2.getString(c2.getColumnIndex("unit_type")));
                            offers.setUnit_size(c2.getString(c2.getColumnIndex("unit_size")));
                            offers.setName(c2.getString(c2.getColumnIndex("name")));
                            offers.setDescription(c2.getString(c2.getColumnIndex("description")));
                            offers.setImage(c2.getString(c2.getColumnIndex("image")));

                            offers.setOffer_attribute(c2.getString(c2.getColumnIndex("offer_attribute")));
                            offers.setOffer_attribute_value(c2.getString(c2.getColumnIndex("offer_attribute_value")));
                            offers.setIs_include_exclude(c2.getInt(c2.getColumnIndex("is_include_exclude")));
                            offers.setGrowth_start_date(c2.getString(c2.getColumnIndex("growth_start_date")));
                            offers.setGrowth_end_date(c2.getString(c2.getColumnIndex("growth_end_date")));
                            offers.setOffer_type(c2.getInt(c2.getColumnIndex("offer_type")));
                            offers.setOffer_min_qty(c2.getInt(c2.getColumnIndex("offer_min_qty")));
                            offers.setOffer_max_qty(c2.getInt(c2.getColumnIndex("offer_max_qty")));


                            // Each row passes through isOfferApplicable before it is kept. The
                            // list is not deduplicated, so an offer matched by more than one query
                            // is added more than once.
                            if (isOfferApplicable(offers)) {
                                percentage_offer.add(offers);
                            }

                            c2.moveToNext();
                        }
                    }
                    c2.close();
                    // Check for Brands

                    Query query = QueryOperations.field("article").eq( QueryOperations.val(recentArticle));
                    // Only the first material row and its first brand are used. If either list is
                    // empty, get(0) throws and the catch just prints it. The brand check, the
                    // material check and calculateOffer are then all skipped for this article.
                    List<SalesOrgMaterials> salesOrgMaterialsList = mSalesOrgMaterials.read(query).get();
                    Log.i("salesOrgList", salesOrgMaterialsList.size() + "");
                    Query query2 = QueryOperations.field("id").eq( QueryOperations.val(salesOrgMaterialsList.get(0).getBrand_id()));
                    List<CoatsBrands> coatsBrandsList = mCoatsBrands.read(query2).get();
                    Log.i("Offer Brand name", "" + coatsBrandsList.get(0).getBrand_name());
                    if (salesOrgMaterialsList != null) {
                        // Brand offers need an exact brand-name match in offer_to_product, so
                        // offer_attribute and its value are taken from B rather than from the
                        // offer row.
                        sqlOffers = "select A.id, A.start_date, A.start_time, A.end_date, A.end_time, " +
                                "A.unit_type, A.unit_size, A.name, A.description, A.image " +
                                ", B.offer_attribute, B.offer_attribute_value," +
                                "A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                                "JOIN offer_to_product as B on A.id = B.offer_id  " +
                                "where B.offer_attribute_value = ? and B.offer_attribute = \"Brands\" " +
                                "and A.end_date >= Datetime('" + Utility.getTodayDateForOrderFormat() + "')";

                        c2 = sqLiteDatabase.rawQuery(sqlOffers, new String[]{"" + coatsBrandsList.get(0).getBrand_name()});

                        if (c2.moveToFirst()) {
                            while (!c2.isAfterLast()) {
                                Offers offers = new Offers();
                                offers.setId(c2.getString(c2.getColumnIndex("id")));
                                offers.setStart_date(c2.getString(c2.getColumnIndex("start_date")));
                                offers.setStart_time(c2.getString(c2.getColumnIndex("start_time")));
                                offers.setEnd_date(c2.getString(c2.getColumnIndex("end_date")));
                                offers.setEnd_time(c2.getString(c2.getColumnIndex("end_time")));
                                offers.setUnit_type(c2.getString(c2.getColumnIndex("unit_type")));
                                offers.setUnit_size(c2.getString(c2.getColumnIndex("unit_size")));
                                offers.setName(c2.getString(c2.getColumnIndex("name")));
                                offers.setDescription(c2.getString(c2.getColumnIndex("description")));
                                offers.setImage(c2.getString(c2.getColumnIndex("image")));

                                offers.setOffer_attribute(c2.getString(c2.getColumnIndex("offer_attribute")));
                                offers.setOffer_attribute_value(c2.getString(c2.getColumnIndex("offer_attribute_value")));
                                offers.setIs_include_exclude(c2.getInt(c2.getColumnIndex("is_include_exclude")));
                                offers.setGrowth_start_date(c2.getString(c2.getColumnIndex("growth_start_date")));
                                offers.setGrowth_end_date(c2.getString(c2.getColumnIndex("growth_end_date")));
                                offers.setOffer_type(c2.getInt(c2.getColumnIndex("offer_type")));
                                offers.setOffer_min_qty(c2.getInt(c2.getColumnIndex("offer_min_qty")));
                                offers.setOffer_max_qty(c2.getInt(c2.getColumnIndex("offer_max_qty")));

                                if (isOfferApplicable(offers)) {
                                    percentage_offer.add(offers);
                                }

                                c2.moveToNext();

                            }
                        }

                        c2.close();
                    }

                    // Check for Materials
                    sqlOffers = "select A.id, A.start_date, A.start_time, A.end_date, A.end_time, " +
                            "A.unit_type, A.unit_size, A.name, A.description, A.image " +
                            ", B.offer_attribute, B.offer_attribute_value," +
                            "A.is_include_exclude,A.growth_start_date,A.growth_end_date,A.offer_type,A.offer_min_qty,A.offer_max_qty from offer as A " +
                            "JOIN offer_to_product as B on A.id = B.offer_id  " +
                            "where B.offer_attribute_value LIKE ?" +
                            " and B.offer_attribute = \"MaterialCode\" " +
                            "and A.end_date >= Datetime('" + Utility.getTodayDateForOrderFormat() + "')";
                    // MaterialCode offers match only values that start with the article
                    // (article%).
                    c2 = sqLiteDatabase.rawQuery(sqlOffers, new String[]{recentArticle + "%"});

                    if (c2.moveToFirst()) {
                        while (!c2.isAfterLast()) {
                            Offers offers = new Offers();
                            offers.setId(c2.getString(c2.getColumnIndex("id")));
                            offers.setStart_date(c2.getString(c2.getColumnIndex("start_date")));
                            offers.setStart_time(c2.getString(c2.getColumnIndex("start_time")));
                            offers.setEnd_date(c2.getString(c2.getColumnIndex("end_date")));
                            offers.setEnd_time(c2.getString(c2.getColumnIndex("end_time")));
                            offers.setUnit_type(c2.getString(c2.getColumnIndex("unit_type")));
                            offers.setUnit_size(c2.getString(c2.getColumnIndex("unit_size")));
                            offers.setName(c2.getString(c2.getColumnIndex("name")));
                            offers.setDescription(c2.getString(c2.getColumnIndex("description")));
                            offers.setImage(c2.getString(c2.getColumnIndex("image")));

                            offers.setOffer_attribute(c2.getString(c2.getColumnIndex("offer_attribute")));
                            offers.setOffer_attribute_value(c2.getString(c2.getColumnIndex("offer_attribute_value")));

                            offers.setIs_include_exclude(c2.getInt(c2.getColumnIndex("is_include_exclude")));
                            offers.setGrowth_start_date(c2.getString(c2.getColumnIndex("growth_start_date")));
                            offers.setGrowth_end_date(c2.getString(c2.getColumnIndex("growth_end_date")));
                            offers.setOffer_type(c2.getInt(c2.getColumnIndex("offer_type")));
                            offers.setOffer_min_qty(c2.getInt(c2.getColumnIndex("offer_min_qty")));
                            offers.setOffer_max_qty(c2.getInt(c2.getColumnIndex("offer_max_qty")));

                            if (isOfferApplicable(offers)) {
                                percentage_offer.add(offers);
                            }

                            c2.moveToNext();

                        }
                    }

                    c2.close();

                    if (percentage_offer.size() > 0) {
                        // When offline, the collected offers are dropped without being calculated.
                        if (Utility.isInternetconnected(getActivity()))
                            calculateOffer(percentage_offer);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

            }
        });



    }


    /**
     * Returns false only when is_include_exclude is 0 and the customer has a nonzero count for the
     * offer. Any other flag value makes the offer apply.
     */
    private boolean isOfferApplicable(Offers offers) {
        // When is_include_exclude is 0 the offer applies only if the customer is not counted for it
        if (offers.getIs_include_exclude() == 0) {
            if (Utility.getOfferCustomerCount(getActivity(), offers.getId(), new UserSharedPreference(getActivity()).getCustomerId()) == 0) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }



}
