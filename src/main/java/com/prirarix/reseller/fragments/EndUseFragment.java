/*
 * Shows the end uses linked to an application picked in a spinner as a grid, and opens an HTML
 * detail page for a tapped end use. On creation a background task syncs the application, end use
 * and application-to-end-use tables from the mobile service into the local store, then fills the
 * spinner. Choosing an application runs a SQL join on the local store to fill the grid. Tapping a
 * cell syncs the end-use-to-brand table, builds a page from the end use and its related brands,
 * and swaps in a WebviewFragment holding it. Fields carry state between these steps, often across
 * threads: applicationResult and application_array between sync steps, enduseResult and mPosition
 * between the grid and the page builder, and brandsListText and customEndUseHTML between page
 * building and navigation.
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
import com.prirarix.reseller.adapters.EndUseAdapter;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.Application;
import com.prirarix.reseller.azure.models.ApplicationToEndUse;
import com.prirarix.reseller.azure.models.EndUse;
import com.prirarix.reseller.azure.models.EndUseToBrand;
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
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Many steps call getActivity() without a null check, including from background threads, so they
 * expect the fragment to still be attached when they run.
 */
public class EndUseFragment extends Fragment {
    /**
     * Cached root view. It is kept across onCreateView calls, so returning to this fragment reuses
     * the grid and spinner instead of reinflating and resyncing.
     */
    private View view;
    /**
     * End uses for the selected application, backing the grid. displayEnduse replaces it on each
     * spinner selection, and the click handler and performEndUseWebview index it by grid position.
     */
    private ArrayList<EndUse> enduseResult;
    /**
     * Applications from the last non-empty local read, indexed by spinner position. Its order
     * matches application_array because the names are appended from it in order.
     */
    private List<Application> applicationResult;
    private EndUseAdapter endUsedapter;
    /**
     * Set once an application with no end uses is displayed; nothing in this class resets it.
     */
    private boolean isEndUseZero = false;
    private MobileServiceSyncTable<Application> mApplication;
    private MobileServiceSyncTable<EndUse> mEnduse;
    private MobileServiceSyncTable<ApplicationToEndUse> mApplicationToEndUse;
    private MobileServiceSyncTable<EndUseToBrand> mEndUseToBrand;
    GridView gridView;
    EditText mobile;
    CheckBox show_pwd;
    EditText user_password;
    Spinner applicationView;
    /**
     * Spinner labels. The list is recreated at the start of each application sync and filled in
     * the application-to-end-use step.
     */
    ArrayList<String> application_array;
    MobileServiceClient mClient;

    /**
     * Related-brands HTML block spliced into the page. getEnduseBrands fills it, and it is reset
     * to empty after each navigation attempt so one end use's brands are not carried onto the next
     * page.
     */
    private String brandsListText = "";
    /**
     * Holds the id of the tapped end use, taken from enduseResult, and filters end_use_to_brand
     * rows by enduse_id.
     */
    private String mBrandId;
    /**
     * Full page built by performEndUseWebview and handed to WebviewFragment under the key
     * web_content.
     */
    private String customEndUseHTML = "";
    /**
     * Grid index of the last tapped end use. It is read later on other threads, so it must still
     * match enduseResult when the page is built.
     */
    private int mPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, the fragment's menu callbacks such as onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);

        if(Utility.isInternetconnected(getActivity())) {
            // Reinflate only on first creation or when the cached view is the no-data layout,
            // which lacks the grid. Otherwise the cached view is returned as is and no new sync
            // starts.
            if (view == null || view.findViewById(R.id.enduse_gridview) == null) {
                view = inflater.inflate(R.layout.fragment_enduse,
                        container, false);
                gridView = (GridView) view.findViewById(R.id.enduse_gridview);
                applicationView = (Spinner) view.findViewById(R.id.spinner_application_list);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // enduseResult is the same list the grid adapter shows, so the position
                        // indexes it directly.
                        mPosition = position;
                        if (enduseResult.size() > 0) {
                            mBrandId = enduseResult.get(position).getId();
                            downloadBrandsToBrand();

                        }
                    }
                });


                applicationView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Log.i("applicationView", "Spinner Called : " + position);
                        // applicationResult shares its order with the spinner labels, so the
                        // position maps straight to an application.
                        if (applicationResult.size() > 0) {

                            String applicationID = applicationResult.get(position).getId();
                            // Runs the local SQL query on the UI thread and refills the grid.
                            displayEnduse(applicationID);

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

                // The table fields are bound before downloadEnduse starts because its background
                // steps read them.
                mClient = AzureServiceClient.getClient(getActivity());
                // Get the Mobile Service Table instance to use
                mApplication = mClient.getSyncTable("application", Application.class);
                mEnduse = mClient.getSyncTable("end_use", EndUse.class);
                mApplicationToEndUse = mClient.getSyncTable("application_to_end_use", ApplicationToEndUse.class);
                mEndUseToBrand = mClient.getSyncTable("end_use_to_brand", EndUseToBrand.class);

                downloadEnduse();
            }

        }else{
            // Without a connection the no-data layout is shown and no sync runs. The next creation
            // with a connection reinflates, because this view has no grid.
            view = inflater.inflate(R.layout.fragment_no_data,
                    container, false);
            CustomToast customToast = new CustomToast(getActivity());
            customToast.showToast("No Internet Available");
        }
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomActionBar.initActionBar(getResources().getString(R.string.enduse).toUpperCase(), 18);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings is consumed here with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * findItem returns null when the menu has no action_new_order item, so the host's menu must
     * define it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        (menu.findItem(R.id.action_new_order)).setVisible(true);
    }

    /**
     * Download endUse
     */
    private void downloadEnduse() {
        // The dialog stays up for the whole sync and is dismissed only in onPostExecute. That runs
        // whether or not each sync succeeded, because SyncTable catches its own failures.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
            }


            @Override
            protected String doInBackground(Void... voids) {
                // Order matters. The application step recreates application_array and stores
                // applicationResult, which the application-to-end-use step turns into spinner
                // labels. The end use rows are therefore pulled before the spinner gets an adapter
                // and a selection triggers the join in displayEnduse.
                SyncTable(Constant.application);
                SyncTable(Constant.endUse);
                SyncTable(Constant.applicationToEnduse);
                // The result is unused; onPostExecute only closes the dialog.
                return null;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Download endUseToBrand
     */
    private void downloadBrandsToBrand() {
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // Non-cancelable, so Back cannot dismiss the dialog while the sync and page build
                // run.
                progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Maps SyncTable's true to an empty string, and its null (a failed wait or unknown
                // table) to null. onPostExecute uses that null to skip navigation.
                return Boolean.TRUE.equals(SyncTable(Constant.endUseToBrand)) ? "" : null;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // Cleared here because the page has already been built into customEndUseHTML, so
                // the next tap starts with no brand block.
                brandsListText = "";
                if (s == null) return;
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebviewFragment webviewFragment = new WebviewFragment();
                Bundle bundle = new Bundle();
                // customEndUseHTML is set before this runs. Either the background step built it
                // directly, or getEnduseBrands built it in a runnable posted to the UI thread
                // before doInBackground returned, which is queued ahead of this callback.
                bundle.putString("web_content", customEndUseHTML);
                CustomActionBar.initActionBar(enduseResult.get(mPosition).getName(), 18);
                webviewFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                // Added to the back stack so Back returns here, where the cached view lets
                // onCreateView skip the resync.
                transaction.replace(R.id.activity_frame, webviewFragment).addToBackStack("webivew").commit();
            }
        });
    }


    /********************************************************************************************************************************
     ----------------------------------------------------------- Sync local DB -------------------------------------------------------
     ********************************************************************************************************************************/
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task) {
        // From API 11, plain execute() runs tasks one at a time on a shared serial executor. This
        // sends the task to the thread pool so it can run alongside other tasks; older versions
        // already ran execute() on a pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            return task.execute(new Void[0]);
    }


    /**
     * Sync the given table and update the views from the local store
     */
    private Boolean SyncTable(final String table_name) {
        // Runs on a background thread. Each branch blocks on sync(...).get() and then reads the
        // local table. It returns true when a branch completes, and null for an unknown name or
        // when a wait is interrupted or fails.
        ArrayList<EndUseToBrand> tableResult = null;
        try {
            if (table_name.contentEquals(Constant.application)) {
                // A fresh list per pass. The applicationToEnduse branch appends names to it, so
                // this branch must run first in the same pass, or that list is null or still holds
                // earlier names.
                application_array = new ArrayList<String>();

                final long syncTime = System.currentTimeMillis();
                // get() blocks until the purge-and-pull task finishes. A failed pull is caught
                // inside that task, so this still returns and the read below sees whatever the
                // local table holds, possibly nothing.
                sync(table_name).get();
                // A null query reads every local row.
                final List<Application> applicationResults = mApplication.read(null).get();

                if (applicationResults.size() > 0) {
                    // Set on this thread: the applicationToEnduse step below reads it here, before
                    // a post to the UI thread would have run.
                    applicationResult = applicationResults;
                } else {
                    // Toasts are shown from the UI thread, hence the post.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast customToast = new CustomToast(getActivity());
                            customToast.showToast("No Application Found");
                        }
                    });
                }
                final long clearTableTime = System.currentTimeMillis();

                return true;
            } else if (table_name.contentEquals(Constant.endUse)) {
                final long syncTime = System.currentTimeMillis();
                // Only syncs; displayEnduse later reads the end use rows through its join.
                sync(table_name).get();
                final long clearTableTime = System.currentTimeMillis();

                return true;
            } else if (table_name.contentEquals(Constant.applicationToEnduse)) {
                final long syncTime = System.currentTimeMillis();
                sync(table_name).get();
                // This read's rows are not used beyond a size() call; displayEnduse reads the same
                // table through SQLite.
                final List<ApplicationToEndUse> tableResults = mApplicationToEndUse.read(null).get();

                // applicationResult is replaced only by a non-empty read. After an empty
                // application sync it still holds the previous list, or null if there never was
                // one.
                if (applicationResult != null) {
                    for (Application application : applicationResult) {
                        application_array.add(application.getName());
                    }

                    if (applicationResult.size() > 0)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The outer runnable already runs on the UI thread, so this inner
                                // runOnUiThread executes at once.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With a new adapter the spinner reports its first item as
                                        // selected, which calls onItemSelected and fills the grid
                                        // for the first application.
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, application_array);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        applicationView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                });


                            }
                        });
                }

                tableResults.size();
                final long clearTableTime = System.currentTimeMillis();
                return true;


            } else if (table_name.contentEquals(Constant.endUseToBrand)) {
                final long syncTime = System.currentTimeMillis();
                sync(table_name).get();

                //Offline Sync
                Query pullQuery = QueryOperations.field("enduse_id").eq(mBrandId);
                tableResult = mEndUseToBrand.read(pullQuery).get();

                if (tableResult.size() > 0) {
                    // getEnduseBrands reads SQLite and then builds the page. It is posted ahead of
                    // this task's onPostExecute, which then finds customEndUseHTML ready.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getEnduseBrands(mBrandId);
                        }
                    });
                } else {
                    // Builds the page on this background thread. brandsListText is empty here,
                    // because it starts empty and each navigation attempt clears it.
                    performEndUseWebview(mPosition);
                }
                return true;
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } catch (final ExecutionException e) {
            e.printStackTrace();
        }
        // Reached for an unknown table name or a failed or interrupted wait; downloadBrandsToBrand
        // treats it as no navigation.
        return null;
    }

    /**
     * Purges the matching local table and pulls it again from the service, as a separate task that
     * SyncTable waits on. Purging first means the local table ends up holding only what this pull
     * returns.
     */
    private AsyncTask<Void, Void, Void> sync(final String table_name) {
        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (table_name.contentEquals(Constant.application)) {
                        // Each purge is awaited before its pull starts, so the pull never races
                        // with the purge of the same table.
                        mApplication.purge(null).get();
                        mApplication.pull(null).get();
                    }
                    if (table_name.contentEquals(Constant.endUse)) {
                        mEnduse.purge(null).get();
                        mEnduse.pull(null).get();
                    }
                    if (table_name.contentEquals(Constant.applicationToEnduse)) {
                        mApplicationToEndUse.purge(null).get();
                        mApplicationToEndUse.pull(null).get();
                    }

                    if (table_name.contentEquals(Constant.endUseToBrand)) {
                        mEndUseToBrand.purge(null).get();
                        mEndUseToBrand.pull(null).get();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    // The table was purged before the failed pull: say so rather than show it empty.
                    Utility.showToastWhileAdded(EndUseFragment.this, "Unable to load end uses, please try again");
                }
                return null;
            }
        });
    }


    /**
     * Display endUse records
     */
    private void displayEnduse(String application_id) {
        // A new list on each call, so the adapter built below never shares rows with the previous
        // application's list.
        enduseResult = new ArrayList<>();
        try {
            String mUserName;

            UserSharedPreference sharedPreference = new UserSharedPreference(getActivity());
            // Opens the per-user SQLite file named in preferences directly instead of using the
            // sync table API, so a join can be used.
            mUserName = sharedPreference.getDatabaseName();


            SQLiteLocalStore db;
            db = new SQLiteLocalStore(mClient.getContext(), mUserName, null, 3);
            SQLiteDatabase sqldb = db.getReadableDatabase();
            // DISTINCT keeps an end use once even if several link rows tie it to this application:
            // an end use linked twice to application A gives one grid cell. The id is bound as a
            // parameter.
            Cursor cursor = sqldb.rawQuery("select distinct tbl_end_use.id, tbl_end_use.name , tbl_end_use.description, tbl_end_use.thumbnail ," +
                    "tbl_end_use.image ,tbl_end_use.subtitle from end_use as tbl_end_use join application_to_end_use as tbl_app_to_end_use on tbl_app_to_end_use.enduse_id = tbl_end_use.id where tbl_app_to_end_use.application_id = ?",
                    new String[]{String.valueOf(application_id)});

            if (cursor != null && cursor.getCount() > 0) {
                Log.i("enduse Records", "size: " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String description = cursor.getString(cursor.getColumnIndex("description"));
                        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                        String image = cursor.getString(cursor.getColumnIndex("image"));
                        String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
                        EndUse itemDB = new EndUse();
                        itemDB.setId(id);
                        itemDB.setName(name);
                        itemDB.setDescription(description);
                        itemDB.setImage(image);
                        itemDB.setSubtitle(subtitle);
                        itemDB.setThumbnail(thumbnail);
                        enduseResult.add(itemDB);

                        cursor.moveToNext();
                    }
                }
            } else {
                Log.i("No enduse Records", "Sql calls");
            }
            if (cursor != null) cursor.close();
            db.close();

        } catch (Exception e) {

            // Failures are only logged. The grid then shows whatever rows were read before the
            // error, possibly none.
            e.printStackTrace();

        }

        // Both branches reset the grid adapter, so an application with no end uses clears the
        // cells left from the previous one; only the empty case adds a toast.
        if (enduseResult.size() > 0) {
            // Called only from the spinner listener, so this already runs on the UI thread and the
            // runnable executes immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endUsedapter = new EndUseAdapter(getActivity(), enduseResult);
                    gridView.setAdapter(endUsedapter);
                    endUsedapter.notifyDataSetChanged();
                }
            });

        } else {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endUsedapter = new EndUseAdapter(getActivity(), enduseResult);
                    gridView.setAdapter(endUsedapter);
                    endUsedapter.notifyDataSetChanged();
                }
            });
            CustomToast customToast = new CustomToast(getActivity());
            customToast.showToast("No EndUse Found");
            isEndUseZero = true;
        }


    }


    /**
     * Display applications from the local store
     */
    private void displayCategory() {
        // Loads applications straight from the local store into both spinner lists, in row order
        // so positions line up. With no rows it falls back to a full sync through downloadEnduse.
        application_array = new ArrayList<String>();
        applicationResult = new ArrayList<Application>();

        String mUserName;
        SQLiteLocalStore db;
        UserSharedPreference sharedPreference = new UserSharedPreference(getActivity());
        mUserName = sharedPreference.getDatabaseName();

        db = new SQLiteLocalStore(mClient.getContext(), mUserName, null,3);
        SQLiteDatabase sqldb = db.getReadableDatabase();

        // Only the id, name and state columns are read from each row.
        Cursor cursor = sqldb.rawQuery("select * from application", null);
        if (cursor != null && cursor.getCount() > 0) {
            Log.i("application Records", "size: " + cursor.getCount());
            if (cursor.moveToFirst()) {

                while (cursor.isAfterLast() == false) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String state = cursor.getString(cursor.getColumnIndex("state"));

                    Application itemDB = new Application(id, name, state);
                    applicationResult.add(itemDB);
                    application_array.add(name);

                    cursor.moveToNext();
                }
            }
        }

        if (applicationResult.size() > 0) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The outer runnable already runs on the UI thread, so this one runs at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, application_array);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            applicationView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            });

        } else {
            downloadEnduse();
        }

    }


    /**
     * endUse brands list
     */
    private String getEnduseBrands(String brandId) {
        // Builds the related-brands block for the end use whose id is passed in, stores it in
        // brandsListText and rebuilds the page. SyncTable posts this call to the UI thread and
        // ignores the returned string.
        String returnBrandHTML = "";
        String mUserName;
        SQLiteLocalStore db;
        UserSharedPreference sharedPreference = new UserSharedPreference(getActivity());
        mUserName = sharedPreference.getDatabaseName();

        db = new SQLiteLocalStore(mClient.getContext(), mUserName, null,3);
        SQLiteDatabase sqldb = db.getReadableDatabase();
        // Inner join: a link row whose brand is absent from the local brand table produces no
        // entry.
        Cursor cursor = sqldb.rawQuery("select distinct tbl_brand.id, tbl_brand.name, tbl_brand.description1, " +
                "tbl_brand.header_image from brand as tbl_brand join end_use_to_brand as tbl_end_use_to_brand" +
                " on tbl_brand.id = tbl_end_use_to_brand.brand_id where tbl_end_use_to_brand.enduse_id = ?",
                new String[]{String.valueOf(brandId)});

        if (cursor != null && cursor.getCount() > 0) {
            Log.i("Brand Records", "size: " + cursor.getCount());
            // The wrapper and heading are emitted only when at least one brand matches, so an
            // empty result leaves the block empty.
            returnBrandHTML += "                <div class='spacedBrandImage'>\n" +
                    "                    <h3>Related Products</h3>\n";
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String brand_name = cursor.getString(cursor.getColumnIndex("name"));
                    String description1 = cursor.getString(cursor.getColumnIndex("description1"));
                    String header_image = cursor.getString(cursor.getColumnIndex("header_image"));

                    // A 150-character description becomes its first 99 characters plus ..</p>,
                    // while exactly 100 characters is kept whole. Unlike the other fields, it is
                    // inserted without HTML encoding.
                    if(description1 != null && description1.length() > 100){
                        description1 = description1.substring(0, 99) + "..</p>";
                    }

                    // The name is escaped for a single-quoted JS string first and HTML-encoded
                    // second, because the browser decodes the attribute before running the script.
                    // O'Neil becomes O\'Neil, then O\&#39;Neil in the markup, and the handler
                    // receives O'Neil.
                    String brandAppend = "<div onclick=\"relatedBrandClick('" + htmlText(jsStringLiteral(brand_name)) + "');\" class='row spacedBrandImage'>\n" +
                            "<div class='col-xs-3 col-sm-3 col-md-3'>\n" +
                            "<img alt='Bootstrap Image Preview' src='https://media.reseller-assets.example/images/" + htmlText(header_image) + "' class='img-thumbnail img-responsive' style='margin-top: 8px;'>\n" +
                            "</div>\n" +
                            "<div class='col-xs-9 col-sm-9 col-md-9'>\n" +
                            "<h4>" + htmlText(brand_name) + "</h4>\n" +
                            "<p class='text-justify'>\n" +
                            description1 + "\n" +
                            "</p>\n" +
                            "</div>\n" +
                            "</div>\n";

                    returnBrandHTML += brandAppend;

                    cursor.moveToNext();
                }
            }
            returnBrandHTML += "                </div>\n";
        }
        if (cursor != null) cursor.close();
        db.close();
        // Set before building the page, because performEndUseWebview splices in this field rather
        // than the return value.
        brandsListText = returnBrandHTML;
        // Runs on the UI thread here, so customEndUseHTML is ready before onPostExecute in
        // downloadBrandsToBrand reads it.
        performEndUseWebview(mPosition);
        return returnBrandHTML;
    }

    private void performEndUseWebview(int position) {
        // Builds the whole detail page into customEndUseHTML from the end use at position plus the
        // current brandsListText; it does not navigate. It runs on the background thread when no
        // brands are linked, and on the UI thread through getEnduseBrands otherwise.
        String brand_name = enduseResult.get(position).getName();
        String brand_subtitle = enduseResult.get(position).getSubtitle();
        String brand_desc = enduseResult.get(position).getDescription();
        String brand_image = enduseResult.get(position).getImage();
        String brand_thumbnail = enduseResult.get(position).getThumbnail();

        Log.d("bis", "brand_image:" + brand_image);
        Log.d("bis", "thumbnail:" + brand_thumbnail);

        // An empty or null image name falls back to a fixed file name under the same image base
        // URL; the thumbnail does the same below.
        if((brand_image == null) || (brand_image.length() == 0)) {
            brand_image = "brandHeader.jpg";
        }

        if((brand_thumbnail == null) || (brand_thumbnail.length() == 0)) {
            brand_thumbnail = "download.jpg";
        }

        // Name, subtitle and file names are HTML-encoded, while brand_desc and brandsListText are
        // inserted as they are.
        brand_name = htmlText(brand_name);
        brand_subtitle = htmlText(brand_subtitle);
        brand_image = htmlText(brand_image);
        brand_thumbnail = htmlText(brand_thumbnail);


        // The header appears four times, one per Bootstrap breakpoint. The hidden-* classes leave
        // exactly one copy visible at any width, and the copies differ only in column widths.
        // relatedBrandClick forwards to Android.performRelatedClick, so the WebView must expose a
        // JavaScript interface named Android for brand taps to work; the relative css and js paths
        // resolve against the page's base URL.
        customEndUseHTML = "<!DOCTYPE html>\n" +

                "<html lang=\"en\">" +
                "<head>" +
                "    <meta charset=\"utf-8\">" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +

                "        <title>Coats</title>" +

                "    <!-- Bootstrap core CSS -->" +
                "    <link rel=\"stylesheet\" href=\"bootstrap/css/bootstrap.min.css\">" +

                "    <link rel=\"stylesheet\" href=\"css/main.css\">" +

                "    <script src=\"js/jquery-3.2.1.min.js\">  </script>" +
                "  <script>" +
                "   function relatedBrandClick(brandname){" +
                "    Android.performRelatedClick(brandname);" +
                "}</script>" +
                "   </head>" +

                "  <body >" +

                "    <div class=\"container\">" +
                "      <div class=\"row\">" +
                "            <div class=\"col-xs-12 col-sm-12 col-md-12\">" +
                "                <div class=\"row  header\">" +
                "                    <div class=\"hidden-sm hidden-md hidden-lg\">" +
                "                        <div class=\"col-xs-3\"> " +
                "                            <img  src='https://media.reseller-assets.example/images/" + brand_thumbnail + "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-xs-9\">" +
                "                            <h3 class=\"removeMargin\">" + brand_name + "</h3>" +
                "                            <h6 class=\"removeMargin\">" + brand_subtitle + "</h6>" +
                "                        </div> " +
                "                     </div>" +
                "                    <div class=\"hidden-xs hidden-md hidden-lg\">" +
                "                        <div class=\"col-sm-5\" style=\"width: 30%\"> " +
                "                            <img src='https://media.reseller-assets.example/images/" + brand_thumbnail + "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-sm-7\">" +
                "                            <h3>" + brand_name + "</h3>" +
                "                            <h6>" + brand_subtitle + "</h6>" +
                "                        </div> " +
                "                     </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-lg\">" +
                "                        <div class=\"col-md-5\" style=\"width: 25%\"> " +
                "                            <img  src='https://media.reseller-assets.example/images/" + brand_thumbnail + "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-md-7\">" +
                "                            <h3>" + brand_name + "</h3>" +
                "                            <h6>" + brand_subtitle + "</h6>" +
                "                        </div> " +
                "                     </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-md\">" +
                "                        <div class=\"col-lg-5\" style=\"width: 25%\"> " +
                "                            <img  src='https://media.reseller-assets.example/images/" + brand_thumbnail + "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-lg-7\">" +
                "                            <h3>" + brand_name + "</h3>" +
                "                            <h6>" + brand_subtitle + "</h6>" +
                "                        </div> " +
                "                     </div>" +
                "                </div>" +
                "                <div >" +
                "                    <img  src='https://media.reseller-assets.example/images/" + brand_image + "' class=\"img-thumbnail img-responsive spacedBrandImage\">" +
                "                    <p >" + brand_desc + "</p>" +
                "                </div>" +
                brandsListText +
                "            </div>\n" +
                "        </div>\n" +
                "    </div>\n" +
                "\n" +
                "    <script src='./js/jquery-3.2.1.min.js'></script>\n" +
                "    <script src='./bootstrap/js/bootstrap.min.js'></script>\n" +
                "\n" +
                "</body>\n" +
                "\n" +
                "</html>";


    }

    /**
     * String.valueOf turns null into the text null, so a missing value shows as null instead of
     * throwing. htmlEncode then escapes <, >, &, the single quote and the double quote; A&B
     * becomes A&amp;B.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes and line breaks are not
     * doubled again: a\b'c becomes a\\b\'c. Double quotes need no escape in a single-quoted JS
     * string; htmlText later turns them into &quot; so they cannot end the double-quoted onclick
     * attribute.
     */
    private static String jsStringLiteral(String value) {
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


}
