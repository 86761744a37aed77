/*
 * Shows a spinner of categories and a grid of brands, both read from backend tables that are
 * mirrored into a local SQLite store, and opens a generated HTML page for a tapped brand. On first
 * build, onCreateView wires the listeners and sync tables, then downloadBrands purges and re-pulls
 * the category, brand and category_to_brand tables in that order on a background task and fills
 * the spinner. Picking a category runs displayBrands, which joins brand to category_to_brand in
 * the local store and puts a new adapter on the grid. Tapping a brand stores mPosition and
 * mBrandId and syncs brand_to_brand; then either getBrands builds a related-products block or
 * performBrandWebview runs directly, leaving the page in customBrandHTML_new. That task's
 * onPostExecute passes the page to a WebviewFragment, so the fields brandsResult, mPosition,
 * brandsListText and customBrandHTML_new tie these steps together.
 */
package com.prirarix.reseller.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.BrandsAdapter;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.Brand;
import com.prirarix.reseller.azure.models.BrandToBrand;
import com.prirarix.reseller.azure.models.Category;
import com.prirarix.reseller.azure.models.CategoryToBrand;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all the Brand fetch and Display
 */

public class BrandsFragment extends Fragment {

    /**
     * Category spinner; its items line up index for index with categoryResult, which
     * onItemSelected relies on when it looks up a category id.
     */
    Spinner categoryView;
    /**
     * Brand grid backed by brandsAdapter; a tapped position is used directly as an index into
     * brandsResult.
     */
    GridView gridView;

    /**
     * Backend client; its sync tables are read here, and its context is used to open the local
     * SQLite store for the raw queries.
     */
    MobileServiceClient mClient;

    EditText mobile;
    CheckBox show_pwd;
    EditText user_password;

    /**
     * Offline sync tables for the four backend tables; sync() purges and re-pulls each one before
     * SyncTable reads it.
     */
    private MobileServiceSyncTable<Category> mCategory;
    private MobileServiceSyncTable<Brand> mBrands;
    private MobileServiceSyncTable<CategoryToBrand> mCategoryToBrand;
    private MobileServiceSyncTable<BrandToBrand> mBrandToBrand;

    private BrandsAdapter brandsAdapter;
    /**
     * Brands behind the grid: every synced brand after the brand sync step, then only the selected
     * category's brands once displayBrands runs. mPosition indexes this list.
     */
    private ArrayList<Brand> brandsResult;
    /**
     * Categories read after the category sync; category_array holds their names in the same order.
     */
    private List<Category> categoryResult;

    ArrayList<String> category_array;
    private View view;

    /**
     * Id of the last tapped brand; the brand_to_brand read and getBrands both filter on it.
     */
    private String mBrandId;
    /**
     * Set true when the brand sync or a category query finds no brands, and false when the brand
     * sync finds some.
     */
    private boolean isBrandZero = false;
    /**
     * Related-products HTML built by getBrands. performBrandWebview appends it after the table,
     * and it is reset once a page opens so a brand with no related rows does not show the previous
     * brand's block.
     */
    private String brandsListText = "";
    private String customBrandHTML = "";
    /**
     * Full page HTML from performBrandWebview; the brand_to_brand task hands it to WebviewFragment
     * when it finishes.
     */
    private String customBrandHTML_new = "";

    /**
     * Grid position of the last tap; performBrandWebview reads it, and so does the action bar
     * title for the opened page.
     */
    private int mPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the fragment takes part in the options menu and onPrepareOptionsMenu runs.
        setHasOptionsMenu(true);
        // Without a connection only a placeholder layout is shown and nothing else is set up;
        // gridView stays null, so a later call with a connection still builds the brands layout.
        if (!Utility.isInternetconnected(getActivity()) ){
            view = inflater.inflate(R.layout.fragment_no_data, container, false);
            CustomToast mCustomToast = new CustomToast(getActivity());
            mCustomToast.showToast("No Internet Available");
        } else {
            // The inflated layout is kept in view and reused, so the listeners, the sync tables
            // and the first download are set up only when the fragment first builds its brands layout.
            if (gridView == null) {
                view = inflater.inflate(R.layout.fragment_brands, container, false);
                gridView = (GridView) view.findViewById(R.id.brand_gridview);
                categoryView = (Spinner) view.findViewById(R.id.spinner_category_list);

                // A tap records which brand was chosen, then syncs brand_to_brand; the page is
                // built and opened from that task.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        mPosition = position;
                        mBrandId = brandsResult.get(position).getId();
                        downloadBrandsToBrand();
                    }
                });

                categoryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {
                        // The old adapter is dropped first, so the grid is empty while the new
                        // category's brands are queried.
                        gridView.setAdapter(null);
                        brandsAdapter = null;
                        // The size check skips the lookup when no categories were read. The
                        // position can index categoryResult because the spinner's names were added
                        // in the same order.
                        if(categoryResult.size()>0){
                            String mCategoryId = categoryResult.get(position).getId();
                            displayBrands(mCategoryId);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                mClient = AzureServiceClient.getClient(getActivity());

                // These table names must match the local tables that the raw SQL below joins:
                // category, brand, category_to_brand and brand_to_brand.
                mCategory = mClient.getSyncTable("category", Category.class);
                mBrands = mClient.getSyncTable("brand", Brand.class);
                mCategoryToBrand = mClient.getSyncTable("category_to_brand", CategoryToBrand.class);
                mBrandToBrand = mClient.getSyncTable("brand_to_brand", BrandToBrand.class);

                // Starts the first download; the spinner and the grid stay empty until it fills
                // the spinner.
                downloadBrands();

            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it returns to the brands title when Back leaves a
        // brand page, which is titled with the brand name.
        CustomActionBar.initActionBar(getResources().getString(R.string.brands).toUpperCase(), 18);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed with no action; every other item goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host's menu must contain action_new_order: findItem returns null otherwise, and the
        // setVisible call would throw.
        menu.findItem(R.id.action_new_order).setVisible(true);
    }

    private void downloadBrands() {
        // Created here and dismissed in onPostExecute; it is non-cancelable, so the user waits
        // until all three sync steps finish.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                publishProgress("Downloading Brands");
                // Order matters: the category step creates category_array and sets categoryResult,
                // which the categoryToBrand step uses to fill the spinner, and the brand step sets
                // brandsResult before any category is picked.
                SyncTable(Constant.category);
                SyncTable(Constant.brand);
                SyncTable(Constant.categoryToBrand);
                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
            }
        });
    }

    private void downloadBrandsToBrand() {
        // Same blocking dialog as downloadBrands, shown while brand_to_brand syncs and the page is
        // built.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // SyncTable returns null only when a wait is interrupted or fails. A non-null
                // result means the page HTML was already built on this thread, or getBrands was
                // queued to the main thread ahead of onPostExecute.
                return SyncTable(Constant.brandToBrand) == null ? null : "synced";
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // On failure the dialog is dismissed and no page opens.
                if (result == null) {
                    return;
                }

                // Cleared here, after the page was built from it, so the next brand starts with no
                // related block.
                brandsListText="";
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebviewFragment webviewFragment = new WebviewFragment();
                Bundle bundle = new Bundle();
                // WebviewFragment reads the page from the "web_content" argument.
                bundle.putString("web_content", customBrandHTML_new);
                CustomActionBar.initActionBar((brandsResult.get(mPosition).getName()), 18);
                webviewFragment.setArguments(bundle);
                // Replaces the activity frame and adds the change to the back stack, so Back
                // returns here; the four animations are enter, exit, pop-enter and pop-exit.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right)
                        .replace(R.id.activity_frame, webviewFragment).addToBackStack("webivew").commit();
            }
        });
    }

    /**
     * From API 11, execute() runs tasks one at a time, so executeOnExecutor with the shared thread
     * pool lets tasks run side by side; below 11, execute() is the only form.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task)
    {
        if (Build.VERSION.SDK_INT >= 11)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            return task.execute(new Void[0]);
    }

    /**
     * Runs on a background thread: syncs one table, reads it back, and updates fields and views
     * for it. Returns true when the named step ends, and null if a wait is interrupted or fails or
     * the name matches no step.
     */
    private Boolean SyncTable(String table_name) {
        Boolean result = null;


        try {
            if (table_name.contentEquals(Constant.category)) {
                category_array = new ArrayList<>();
                long startTime = System.currentTimeMillis();
                // get() blocks until sync's purge and pull are done, so the read sees the fresh
                // rows.
                sync(table_name).get();
                // A null query reads every row in the local table.
                final List<Category> results = mCategory.read(null).get();
                if (results.size() > 0) {
                    // Set on this thread: the categoryToBrand step below reads it here, before a
                    // post to the UI thread would have run.
                    categoryResult = results;
                } else {
                    // The try covers getActivity() returning null once the fragment is detached
                    // from its activity.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gridView.setVisibility(View.GONE);
                                CustomToast mCustomToast = new CustomToast(getActivity());
                                mCustomToast.showToast("No Category Found");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                long elapsedTime = System.currentTimeMillis() - startTime;
                result = true;
            }
            if (table_name.contentEquals(Constant.brand)) {
                long startTime = System.currentTimeMillis();
                sync(table_name).get();
                // The cast needs the read result to be an ArrayList. brandsResult becomes every
                // brand, unfiltered by category.
                final ArrayList<Brand> results = (ArrayList<Brand>) mBrands.read(null).get();
                if (results.size() > 0) {
                    isBrandZero = false;
                    brandsResult = results;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    // With no brands, the grid is hidden and the flag is set on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setVisibility(View.GONE);
                            CustomToast mCustomToast = new CustomToast(getActivity());
                            mCustomToast.showToast("No Brands Found");
                            isBrandZero = true;
                        }
                    });
                }
                long elapsedTime = System.currentTimeMillis() - startTime;
                result = true;
            }
            if (table_name.contentEquals(Constant.categoryToBrand)) {
                long startTime = System.currentTimeMillis();
                sync(table_name).get();
                final List<CategoryToBrand> results = mCategoryToBrand.read(null).get();
                // On a first run with no category rows, categoryResult is still null here, so the
                // spinner stays empty.
                if (categoryResult != null) {
                    // Names go in in categoryResult's order, which is what lets a spinner position
                    // index categoryResult.
                    for (Category items : categoryResult) {
                        category_array.add(items.getName());
                    }

                    if (categoryResult.size() > 0) {
                        // The adapter is set on the main thread. Once the spinner has items, its
                        // selection callback runs displayBrands for the selected category.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_spinner_item, category_array);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        categoryView.setAdapter(dataAdapter);
                                        dataAdapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        });
                    }
                }

                // The category_to_brand rows are only counted here; displayBrands joins against
                // the table in the local store instead.
                if (results.size() <= 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                long elapsedTime = System.currentTimeMillis() - startTime;
                // Integer division logs whole seconds: 2500 ms logs as 2.
                Log.i("categoryToBrand", "Records: " + results.size() + " time:" + elapsedTime / 1000);
                result = true;
            }

            if (table_name.contentEquals(Constant.brandToBrand)) {
                long startTime = System.currentTimeMillis();
                sync(table_name).get();
                // Reads only the links whose brand_id is the tapped brand.
                Query query = QueryOperations.field("brand_id").eq(mBrandId);
                final List<BrandToBrand> results = mBrandToBrand.read(query).get();
                if (results.size() > 0) {

                    // The outer runnable is queued before this method returns. Its inner
                    // runOnUiThread runs at once because it is already on the main thread, so
                    // getBrands builds the related block and then the page.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (results.size() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getBrands(mBrandId);
                                    }
                                });

                            }
                        }
                    });
                } else {
                    // Without links the page is built right here on the background thread, and
                    // brandsListText is still empty.
                    performBrandWebview(mPosition);
                }
                result = true;

            }

        } catch (InterruptedException e) {
            // Either failure leaves result null, which the brand_to_brand task treats as nothing
            // to open.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a started task that empties one local table and pulls it again from the backend;
     * callers block on get() to wait for it. A name matching no table does nothing.
     */
    private AsyncTask<Void, Void, Void> sync(final String table_name) {
        AsyncTask<Void, Void, Void> task = AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (table_name.contentEquals(Constant.category)) {
                        // Purging first means the full pull rebuilds the table, so rows gone from
                        // the backend do not stay in the local copy.
                        mCategory.purge(null).get();
                        mCategory.pull(null).get();
                    }
                    if (table_name.contentEquals(Constant.brand)) {
                        mBrands.purge(null).get();
                        mBrands.pull(null).get();
                    }
                    if (table_name.contentEquals(Constant.categoryToBrand)) {
                        mCategoryToBrand.purge(null).get();
                        mCategoryToBrand.pull(null).get();
                    }
                    if (table_name.contentEquals(Constant.brandToBrand)) {
                        mBrandToBrand.purge(null).get();
                        mBrandToBrand.pull(null).get();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The table was purged before the failed pull: say so rather than show it empty.
                    Utility.showToastWhileAdded(BrandsFragment.this, "Unable to load brands, please try again");
                }
                return null;
            }
        });

        return task;
    }

    /**
     * Called on the main thread from the spinner callback. Queries the local store for the
     * category's brands, replaces brandsResult, and puts a new adapter on the grid.
     */
    private void displayBrands(String mCategoryId) {
        brandsResult = new ArrayList<>();
        Brand brand;
        UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
        String filePath = userSharedPreference.getDatabaseName();
        // Opens the same SQLite file the sync tables use, named by the saved preference, with
        // schema version 3.
        final SQLiteLocalStore localStore = new SQLiteLocalStore((mClient.getContext()), filePath, null, 3);
        SQLiteDatabase db = localStore.getReadableDatabase();
        // distinct keeps a brand once even when several category_to_brand rows link it to the
        // category; the ? placeholder binds the category id.
        String query = "select distinct tbl_brand.id, tbl_brand.name , tbl_brand.description, tbl_brand.description1,tbl_brand.description2, tbl_brand.header_image ,tbl_brand.subtitle, tbl_brand.image1, tbl_brand.image2 ,tbl_brand.pdf ,tbl_brand.tbl_json  from brand as tbl_brand join category_to_brand as tbl_category_to_brand on tbl_category_to_brand.brand_id = tbl_brand.id where tbl_category_to_brand.category_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mCategoryId)});

        if (cursor != null && cursor.getCount() > 0) {
            Log.i("Brand Records", "size: " + cursor.getCount());
            if (cursor.moveToFirst()) {
                // Each row becomes a Brand with every field the detail page uses, in query order,
                // which is also the grid order.
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String description1 = cursor.getString(cursor.getColumnIndex("description1"));
                    String description2 = cursor.getString(cursor.getColumnIndex("description2"));
                    String header_image = cursor.getString(cursor.getColumnIndex("header_image"));
                    String image1 = cursor.getString(cursor.getColumnIndex("image1"));
                    String image2 = cursor.getString(cursor.getColumnIndex("image2"));
                    String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
                    String tbl_json = cursor.getString(cursor.getColumnIndex("tbl_json"));
                    Log.i("tbl_json", String.valueOf(tbl_json));

                    String pdf = cursor.getString(cursor.getColumnIndex("pdf"));
                    brand = new Brand();
                    brand.setId(id);
                    brand.setName(name);
                    brand.setDescription(description);
                    brand.setDescription1(description1);
                    brand.setDescription2(description2);
                    brand.setHeader_image(header_image);
                    brand.setSubtitle(subtitle);
                    brand.setImage1(image1);
                    brand.setImage2(image2);
                    brand.setPdf(pdf);
                    brand.setTbl_json(tbl_json);
                    brandsResult.add(brand);
                }
            }
        }
        cursor.close();
        localStore.close();
        // runOnUiThread runs at once here because this method is already on the main thread. With
        // no rows, the grid stays empty because its adapter was cleared, and a toast is shown.
        if (brandsResult.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    brandsAdapter = new BrandsAdapter(getActivity(), brandsResult);
                    gridView.setAdapter(brandsAdapter);
                    brandsAdapter.notifyDataSetChanged();
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast mCustomToast = new CustomToast(getActivity());
                    mCustomToast.showToast("No Brands Found");
                    isBrandZero = true;
                }
            });
        }
    }

    /**
     * Rebuilds both category lists from the local category table, in matching order, and fills the
     * spinner. When the table is empty it starts downloadBrands to fetch everything from the
     * backend.
     */
    private void displayCategory() {
        category_array = new ArrayList<>();
        categoryResult = new ArrayList<>();
        Category category;

        UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
        String filePath = userSharedPreference.getDatabaseName();
        final SQLiteLocalStore localStore = new SQLiteLocalStore((mClient.getContext()), filePath, null, 3);
        SQLiteDatabase db = localStore.getReadableDatabase();
        String query = "select * from category";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            Log.i("Category Records", "size: " + cursor.getCount());
            if (cursor.moveToFirst()) {
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String state = cursor.getString(cursor.getColumnIndex("state"));
                    category = new Category(id, name, state);
                    categoryResult.add(category);
                    category_array.add(name);
                }
            }
        }
        cursor.close();
        if (categoryResult.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_item, category_array);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            categoryView.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();
                        }
                    });

                }
            });
        } else {
            downloadBrands();
        }



    }

    /**
     * Builds "Related Products" HTML for the brands that mBrandId links to, stores it in
     * brandsListText, and then builds the page for mPosition. Returns the same HTML, or an empty
     * string when there are no links.
     */
    private String getBrands(String mBrandId) {
        UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
        String filePath = userSharedPreference.getDatabaseName();
        String queryResults = "";
        final SQLiteLocalStore localStore = new SQLiteLocalStore((mClient.getContext()), filePath, null, 3);
        SQLiteDatabase db = localStore.getReadableDatabase();
        // Links point from brand_id to related_brand_id, so the joined brand rows are the targets
        // of the tapped brand's links, not the brand itself.
        String query = "select distinct tbl_brand.id, tbl_brand.name, tbl_brand.description1, tbl_brand.header_image from brand as tbl_brand join brand_to_brand as tbl_brand_to_brand on tbl_brand.id = tbl_brand_to_brand.related_brand_id where tbl_brand_to_brand.brand_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mBrandId)});
        String id="";
        String name="";
        if (cursor != null && cursor.getCount() > 0) {
            Log.i("Brand Records", "size: " + cursor.getCount());
            queryResults += ""+"                <div class='spacedBrandImage'>" +
                    "                    <h3>Related Products</h3>";
            if (cursor.moveToFirst()) {
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("id"));
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    String description1 = cursor.getString(cursor.getColumnIndex("description1"));
                    String header_image = cursor.getString(cursor.getColumnIndex("header_image"));
                    // A missing header image falls back to brandHeader.jpg, as the page header
                    // does.
                    if (header_image == null || header_image.equals("") )
                        header_image = "brandHeader.jpg";
                    // Long text is cut to 99 characters plus "..": a 150-character description
                    // becomes 101 characters.
                    if(description1 != null && description1.length()>100){
                        description1= description1.substring(0,99)+"..";
                    }

                    // JSONObject.quote turns the name into a JavaScript string literal, and
                    // htmlEncode then escapes its double quotes, so it fits inside the
                    // double-quoted onclick; the browser decodes it before the script runs
                    // relatedBrandClick.
                    queryResults += "<div onclick=\"relatedBrandClick(" + htmlText(JSONObject.quote(name)) + ");\" class='row'>" +
                            "<div class='col-xs-3 col-sm-3 col-md-3'>" +
                            "<img  src='https://storage.example/images/"+htmlText(header_image)+"' " +
                            "class='img-thumbnail img-responsive' style='margin-top: 8px;'>" +
                            "</div>\n" +
                            "<div class='col-xs-9 col-sm-9 col-md-9'>\n" +
                            "<h4>" + htmlText(name) + "</h4>\n" +
                            "<p class='text-justify' style='margin-top: -4px;'>\n"+htmlText(description1)+"\n</p>" +
                            "</div>" +
                            "</div>";
                }
            }
            queryResults +="</div>";
        }
        cursor.close();
        localStore.close();
        // Must be set before performBrandWebview, which appends it to the page.
        brandsListText = queryResults;
        performBrandWebview(mPosition);
        return queryResults;
    }

    /**
     * HTML-escapes text before it goes into the page, including both quote characters, so a value
     * cannot end a quoted attribute; null is returned unchanged.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Builds the whole page for brandsResult at the given position into customBrandHTML_new, which
     * the brand_to_brand task then passes on.
     */
    private void performBrandWebview(int position) {

        // Text fields are escaped here; pdf and tbl_json stay raw because pdf is escaped or quoted
        // where it is used and tbl_json is parsed.
        String brand_name = htmlText(brandsResult.get(position).getName());
        String subtitle = htmlText(brandsResult.get(position).getSubtitle());
        String description = htmlText(brandsResult.get(position).getDescription());
        String description1 = htmlText(brandsResult.get(position).getDescription1());
        String description2 = htmlText(brandsResult.get(position).getDescription2());
        String header_image = htmlText(brandsResult.get(position).getHeader_image());
        String image1 = htmlText(brandsResult.get(position).getImage1());
        String image2 = htmlText(brandsResult.get(position).getImage2());
        String tbl_json = brandsResult.get(position).getTbl_json();
        String tableHeader = "";
        String tableBody = "";
        String pdf = brandsResult.get(position).getPdf();
        String teststring ="";
        if(tbl_json!=null&&tbl_json!="") {
            // the stored table is a bare JSON array, wrap it so it parses as an object
            teststring = "{ \"array\": " + tbl_json + "}";
            try {

                JSONObject jObj = new JSONObject(teststring);

                Iterator<String> keys = jObj.keys();
                // The wrapper's only key is "array", so this loop just logs it; header and body
                // are still empty when the table is built.
                while( keys.hasNext() )
                {
                    String key = keys.next();
                    Object value = jObj.get(key);
                    /* this gives u the string value in particular key */
                    Log.i("String", "" + value.toString());
                    tableHeader = "";
                    tableBody = "";

                }
                JSONArray array = jObj.getJSONArray("array");

                ArrayList<String> headerStrings = new ArrayList<>();
                // Column headers come from the first row's keys, in the order the parsed object
                // gives them. Each row is then read by those keys: rows {"Size":"S","Qty":"2"} and
                // {"Size":"M","Qty":"5"} give two header cells and two body rows of two cells.
                Iterator<String> iter = array.getJSONObject(0).keys();
                while( iter.hasNext() )
                {
                    String key = iter.next();
                    Log.i("key", "" + key.toString());
                    headerStrings.add(key);
                    tableHeader += "<th>"+htmlText(key)+"</th>\n";
                }
                Log.i("tableHeader", "" + tableHeader);
                Log.i("array", "" + array.length());

                for( int i =0; i<array.length();i++ ){
                    JSONObject jObjTemp = array.getJSONObject(i);
                    tableBody+="<tr>";
                    for ( int j= 0;j<headerStrings.size();j++){
                        // A row missing a header key makes getString throw; the catch logs it, and
                        // the table keeps what was appended before. An empty array throws at
                        // getJSONObject(0) and leaves no table.
                        tableBody+="<td>"+htmlText(jObjTemp.getString(headerStrings.get(j)))+"</td>";
                    }
                    tableBody+="</tr>";
                }
                Log.i("tableBody", "" + tableBody);


            } catch (JSONException err) {
                Log.i("JSONException", "" + err.toString());
            }
        }


        Log.d("bis","header_image:"+header_image);
        Log.d("bis","brand_image1:"+image1);
        Log.d("bis","brand_image2:"+image2);
        // Same fallback image as the related-products block.
        if(header_image==null || header_image.length()==0 )
            header_image = "brandHeader.jpg";
        try {
            JSONObject jsonObject= new JSONObject();
            Iterator<String> keys= jsonObject.keys();

            while(keys.hasNext()) {
                String test = keys.next();
                String myKey = jsonObject.getJSONObject(test).optString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared first, so each build starts a fresh page instead of adding to the last one.
        customBrandHTML_new = "";
        // The script's pdfClick and relatedBrandClick call methods on an object named Android; the
        // download button and getBrands' onclick invoke them. The header block is repeated four
        // times, each shown at only one Bootstrap size class: xs, sm, md or lg.
        customBrandHTML_new += "<html lang=\"en\">" +
                "<head>" +
                "    <meta charset=\"utf-8\">" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "        <title>Grid Template for Bootstrap</title>" +
                "    <!-- Bootstrap core CSS -->" +
                "    <link rel=\"stylesheet\" href=\"bootstrap/css/bootstrap.min.css\">" +
                "    <link rel=\"stylesheet\" href=\"css/main.css\">" +
                "    <script src=\"js/jquery-3.2.1.min.js\"></script>"+
                "   <script>" +
                "   function pdfClick(){" +
                " Android.performClick(document.getElementById(\"pdfurl\").href," + JSONObject.quote(String.valueOf(pdf)) + ");" +
                "  }"+
                "   function relatedBrandClick(brandname){" +
                "Android.performRelatedClick(brandname);" +
                "}"+
                "  </script>" +
                "  </head>" +
                "  <body >" +
                "    <div class=\"container\">" +
                "      <div class=\"row\">" +
                "            <div class=\"col-xs-12 col-sm-12 col-md-12\">" +
                "                <div class=\"row  header\">" +
                "                    <div class=\"hidden-sm hidden-md hidden-lg\">" +
                "                        <div class=\"col-xs-3\">" +
                "                             <img  src='https://storage.example/images/" + header_image + "' " +
                "class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-xs-9\">" +
                "                            <h3 class=\"removeMargin\">" + brand_name + "</h3>" +
                "                            <h6 class=\"removeMargin\">" + subtitle + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-md hidden-lg\">" +
                "                        <div class=\"col-sm-5\" style=\"width: 30%\">" +
                "                             <img src='https://storage.example/images/" + header_image + "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-sm-7\">" +
                "                            <h3>" + brand_name + "</h3>" +
                "                            <h6>" + subtitle + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-lg\">" +
                "                        <div class=\"col-md-5\" style=\"width: 25%\">" +
                "                             <img  src='https://storage.example/images/" + header_image + "' " +
                "class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-md-7\">" +
                "                            <h3>" + brand_name + "</h3>" +
                "                            <h6>" + subtitle + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-md\">" +
                "                        <div class=\"col-lg-5\" style=\"width: 25%\">" +
                "                             <img  src='https://storage.example/images/" + header_image + "' " +
                "class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-lg-7\">" +
                "                            <h3>" + brand_name + "</h3>" +
                "                            <h6>" + subtitle + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                </div>" +

                "                <div>" +
                "                    <p>" + description + "</p>" +
                "                </div>";

        // With an image name, the image goes above description1; otherwise only the text is shown.
        // The same rule applies to image2 and description2.
        if(image1!=null&&!image1.equals("")){

            customBrandHTML_new += "                <div>" +
                    "                    <img src='https://storage.example/images/" + image1 + "' class=\"img-thumbnail img-responsive spacedBrandImage\">" +
                    "                    <p>" + description1 + " </p>" +
                    "                </div>";
        }else{
            customBrandHTML_new += "                <div>" +
                    "                    <p>" + description1 + " </p>" +
                    "                </div>";
        }
        if(image2!=null&&!image2.equals("")){
            customBrandHTML_new += "                <div>" +

                    "                    <img  src='https://storage.example/images/" + image2 + "' " +
                    "class=\"img-thumbnail img-responsive spacedBrandImage\">" +
                    "                    <p>" + description2 + " </p>" +
                    "                </div>";
        }else{
            customBrandHTML_new += "                <div>" +
                    "                    <p>" + description2 + " </p>" +
                    "                </div>";
        }
        // The table is written even when tableHeader and tableBody are empty, and the
        // related-products block follows it.
        customBrandHTML_new += "                <div class=\"table-responsive spacedBrandImage\">" +
                "                    <table class=\"table table-striped\">" +
                "                        <thead>" +
                tableHeader+
                "                        </thead>" +
                "                        <tbody id =\"tableBody\">" +
                "                            "+tableBody +
                "                        </tbody>" +
                "                    </table>" +
                "                </div>" +
                brandsListText;

        Log.i("Download Link ", "https://storage.example/images/" + pdf);

                // The download button appears only when there is a pdf name; the anchor id pdfurl
                // is where pdfClick reads the link from.
                if(pdf!=null&&!pdf.equals("")){
            customBrandHTML_new += "\n                <div class=\"row\" style=\"border:2px solid white;\">" +
                    "                    <a id=\"pdfurl\" href='https://storage.example/images/" + htmlText(pdf) + "' " +
                    " download='https://storage.example/images/" + htmlText(pdf) + "'>" +
                    "                        <button type=\"button\" onclick=\"pdfClick();\" class=\"btn btn-primary download\">Download Product Info</button>" +
                    "                    </a>" +
                    "                </div>";
                }
        // Closes the containers opened in the head section, finishing the page in
        // customBrandHTML_new.
        customBrandHTML_new += "            </div>" +
                "        </div>" +
                "    </div> <!-- /container -->"+
                "</body>" +
                "</html>";


    }
}
