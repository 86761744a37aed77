/*
 * Shows a detail page in a WebView, either as raw HTML passed in the arguments or as a brand or
 * end-use page built from synced tables. In the brand path it pulls the category and brand tables
 * into the local store, finds the row whose name equals relatedpro, pulls brand_to_brand, reads
 * the related brands with SQL, and concatenates the page into customBrandHTML_new before loading
 * it. The end-use path follows the same two stages with the application, end_use,
 * application_to_end_use and end_use_to_brand tables, and builds customEndUseHTML. The shared
 * fields counter, relatedpro, mBrandId, relatedbrandpos and brandsListText carry state between the
 * stages. Pages call back through the JavaScript object "Android": one call downloads a PDF and
 * the other restarts the brand path for a clicked related brand.
 */
package com.prirarix.reseller.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.Application;
import com.prirarix.reseller.azure.models.ApplicationToEndUse;
import com.prirarix.reseller.azure.models.Brand;
import com.prirarix.reseller.azure.models.BrandToBrand;
import com.prirarix.reseller.azure.models.Category;
import com.prirarix.reseller.azure.models.CategoryToBrand;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The arguments choose the mode. A "brands" string selects the brand page, an "enduse" string
 * selects the end-use page, and with neither the ARG_WEB_CONTENT string is shown as it is.
 */
public class WebviewFragment extends Fragment {

    /**
     * Argument key for the raw HTML that onCreate reads into mWebContent and onCreateView shows
     * when neither "brands" nor "enduse" is given.
     */
    private static final String ARG_WEB_CONTENT = "web_content";

    private String mWebContent;
    private View rootView;
    private OnFragmentInteractionListener mListener;
    /**
     * Name of the brand or end use being shown. It is matched against each row's getName and also
     * becomes the action bar title once the page loads.
     */
    String relatedpro;
    /**
     * Id of the row whose name matched relatedpro. In the end-use path it holds an end-use id, and
     * it becomes the filter value for the brand_to_brand or end_use_to_brand query.
     */
    private String mBrandId;
    private List<Category> categoryResult;
    MobileServiceClient mClient;
    private MobileServiceSyncTable<Brand> mBrands;
    private MobileServiceSyncTable<CategoryToBrand> mCategoryToBrand;
    private List<Application> applicationResult;
    private MobileServiceSyncTable<EndUseToBrand> mEndUseToBrand;
    /**
     * Set on the worker thread by SyncTable, and only when the brand table read returns at least
     * one row. A later empty read leaves the earlier list in place.
     */
    private ArrayList<Brand> brandsResult;
    /**
     * Rebuilt by displayEnduse from the local end_use table on every end-use load, so it is never
     * null once that has run.
     */
    private ArrayList<EndUse> enduseResult;
    private MobileServiceSyncTable<BrandToBrand> mBrandToBrand;
    private MobileServiceSyncTable<Category> mCategory;
    ArrayList<String> category_array;
    WebView webView;
    /**
     * HTML block of related products that is appended to the generated page. It is cleared after
     * each load so the next page does not inherit it.
     */
    private String brandsListText = "";
    private String customBrandHTML= "";
    /**
     * Full brand page built by performBrandWebview. downloadBrandsToBrand loads it into the
     * WebView after the second sync stage.
     */
    private String customBrandHTML_new= "";
    private View view;
    private int mPosition = 0;
    String brandsClick = "";
    /**
     * Accumulator that getBrands appends to with +=. downloadBrandsToBrand resets it to empty
     * after every load; without that, a second page would repeat the first page's related rows.
     */
    String result = "";
    private boolean isBrandZero = false;
    /**
     * Load gate: 1 means no load is running. A start raises it to 2, and each second-stage
     * onPostExecute, or an early exit in downloadBrands, sets it back to 1, so taps in the page
     * during a load are dropped.
     */
    int counter = 1;
    /**
     * Index of the matched row in brandsResult or enduseResult. When no name matches it keeps its
     * previous value, which is 0 before the first match.
     */
    int relatedbrandpos = 0;
    private MobileServiceSyncTable<Application>     mApplication;
    private MobileServiceSyncTable<ApplicationToEndUse> mApplicationToEndUse;
    private MobileServiceSyncTable<EndUse> mEnduse;
    ArrayList<String> application_array;
    /**
     * Full end-use page built by performEndUseWebview. downloadBrandsToBrand1 loads it.
     */
    private String customEndUseHTML= "";

    public WebviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mWebContent stays null.
        if (getArguments() != null) {
            mWebContent = getArguments().getString(ARG_WEB_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the host calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) rootView.findViewById(R.id.brand_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The generated pages call Android.performClick and Android.performRelatedClick, so the
        // bridge must be registered under exactly this name before any page loads.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        // "brands" is checked first, so when both keys are present the brand path wins.
        if(getArguments().getString("brands") != null){
            // A counter of 2 here means a load is already running, and the request is ignored.
            if(counter == 1){
                if(Utility.isInternetconnected(getContext())) {
                    Log.d("performclick", "performclick");
                    // The sync table fields must be set before downloadBrands runs, because
                    // SyncTable and sync use them on worker threads.
                    mClient = AzureServiceClient.getClient(getActivity());
                    mCategory = mClient.getSyncTable("category", Category.class);
                    mBrands = mClient.getSyncTable("brand", Brand.class);
                    mBrandToBrand = mClient.getSyncTable("brand_to_brand", BrandToBrand.class);
                    // The gate is raised before the async task starts, so a second trigger cannot
                    // start a parallel load.
                    counter++;
                    relatedpro = getArguments().getString("brands");
                    // Returns at once. The page is loaded later by downloadBrandsToBrand's
                    // onPostExecute.
                    downloadBrands();
                }
                else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        } else if(getArguments().getString("enduse") != null){
            // Same gate as the brand path; both paths share counter.
            if(counter == 1){
                if(Utility.isInternetconnected(getContext())) {
                    mClient = AzureServiceClient.getClient(getActivity());
                    mApplication            = mClient.getSyncTable("application", Application.class);
                    mEnduse            = mClient.getSyncTable("end_use", EndUse.class);
                    mApplicationToEndUse   = mClient.getSyncTable("application_to_end_use", ApplicationToEndUse.class);
                    // end_use_to_brand is fetched now but only synced in the second stage, by
                    // downloadBrandsToBrand1.
                    mEndUseToBrand            = mClient.getSyncTable("end_use_to_brand", EndUseToBrand.class);
                    counter++;
                    relatedpro = getArguments().getString("enduse");
                    // The first end-use stage; it chains into downloadBrandsToBrand1 when it
                    // finishes.
                    downloadEnduse();
                }
                else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // The asset base URL lets relative references in the HTML, such as css or js paths,
            // resolve to files under the app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", mWebContent, "text/html",
                    "UTF-8", null);
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Reports action_settings as handled without doing anything for it. Every other item goes
        // to the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);

    }
    /**
     * Runtime permissions exist from Android M on, and both read and write must be granted for
     * true. Below M the install-time grant applies, so the result is true.
     */
    public static boolean readAndWriteExternalStorage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean y = ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)//the checkSelfPermission method determines if you have the permission to write and read from the device memory
                    && (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
            return y;
    }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Makes the new-order item, which the host's menu supplies, visible while this fragment's
        // menu is prepared.
        MenuItem mymenu = menu.findItem(R.id.action_new_order);
        mymenu.setVisible(true);
    }

    /**
     * Forwards the URI to mListener when one is set and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callback for interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Downloads the product PDF from the page into the public Downloads folder */
        @JavascriptInterface
        public void performClick(String url, String pdfName) {
            // If either permission is missing, the method only requests both (request code 1) and
            // downloads nothing; the user has to tap again after granting.
            if (readAndWriteExternalStorage(getActivity())) {
                // url is the href of the page's pdfurl anchor, and pdfName is the brand's pdf
                // field baked into the page script by performBrandWebview.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                // The system shows a notification while the download runs and keeps it after
                // completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file name is the given name plus ".pdf", for example "manual" becomes
                // Downloads/manual.pdf. An empty name falls back to a fixed file name.
                if (!pdfName.isEmpty()){
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pdfName+".pdf");
                }else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "coats.pdf");
                }

                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns at once, and the system download service performs the transfer.
                dm.enqueue(request);
                Toast.makeText(getActivity(), "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        @JavascriptInterface
        public void performRelatedClick(final String relatedProd) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Taps during a running load (counter 2) are dropped.
                    if(counter == 1){
                        if(Utility.isInternetconnected(mContext)) {
                            Log.d("performclick", "performclick");
                            mClient = AzureServiceClient.getClient(getActivity());
                            mCategory = mClient.getSyncTable("category", Category.class);
                            mBrands = mClient.getSyncTable("brand", Brand.class);
                            mBrandToBrand = mClient.getSyncTable("brand_to_brand", BrandToBrand.class);
                            counter++;
                            // The clicked name replaces relatedpro, so downloadBrands matches it
                            // and the action bar shows it. This always takes the brand path, even
                            // from an end-use page, because the related rows there list brands.
                            relatedpro = relatedProd;
                            downloadBrands();
                        }
                        else{
                            Toast.makeText(mContext,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * First stage of the brand path. A non-cancelable dialog is shown, category and then brand are
     * synced on a pool thread, and on the UI thread the brand named relatedpro is found and
     * downloadBrandsToBrand is started; the second stage shows its own dialog.
     */
    private void downloadBrands(){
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

                // Each call blocks this worker until its table's purge, pull and read finish, so
                // brandsResult is filled before onPostExecute runs.
                SyncTable(Constant.category);
                SyncTable(Constant.brand);

                return null;
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                // brandsResult stays null until some brand read returns rows. In that case the
                // gate reopens and the dialog closes without loading a page.
                if (brandsResult == null) {
                    counter = 1;
                    progressDialog.dismiss();
                    return;
                }
                // Exact, case-sensitive name match; the first match wins. For example, with
                // relatedpro "X" and names [A, X, X], mBrandId is row 1's id and relatedbrandpos
                // is 1. With no match both keep their previous values.
                for(int i=0;i<brandsResult.size();i++) {
                    Log.d("relatedpro",relatedpro);
                    Log.d("relatedprobrandsResult",brandsResult.get(i).getName());
                    if (brandsResult.get(i).getName().equals(relatedpro)) {
                        mBrandId = brandsResult.get(i).getId();
                        relatedbrandpos = i;
                        Log.d("mBrandId",mBrandId+"  "+ relatedbrandpos);
                        break;
                    }
                }
                // The second stage starts even when no name matched. It then filters on the old
                // mBrandId and renders the row at the old relatedbrandpos.
                downloadBrandsToBrand();
                progressDialog.dismiss();
            }
        });
    }
    /**
     * From Honeycomb on, plain execute() queues tasks on one serial executor. Using the thread
     * pool lets this task run alongside other AsyncTasks instead of waiting behind them. Earlier
     * versions already ran execute() on a pool.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> task)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            return task.execute();
    }
    /**
     * Runs on a worker thread. For a known table name it syncs the table, reads the local copy and
     * acts on the rows. It returns true on success and null for an unknown name or an interrupted
     * or failed wait; it never returns false.
     */
    private Boolean SyncTable(String tableName) {

        try {



            // contentEquals compares the characters exactly, so the name has to equal one of the
            // Constant values.
            if (tableName.contentEquals(Constant.category) ) {
                category_array = new ArrayList<String>();
                long startTime = System.currentTimeMillis();
                // get() blocks until the separate sync task has purged and pulled. sync catches
                // its own exceptions, so this returns normally even when the pull failed, and the
                // read then sees whatever the purge left.
                sync(tableName).get();
                // read(null) returns every row in the local copy of the table.
                final List<Category> categoryResults = mCategory.read(null).get();
                if(categoryResults.size()>0) {
                    // categoryResult is assigned on the UI thread, so it becomes visible some time
                    // after this method returns, not immediately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            categoryResult = categoryResults;
                        }
                    });
                }

                long endTime = System.currentTimeMillis();
                return true;
            } else if (tableName.contentEquals(Constant.brand)) {
                long startTime = System.currentTimeMillis();
                sync(tableName).get();
                final ArrayList<Brand> brandsResults = mBrands.read(null).get();

                if(brandsResults.size()>0) {
                    isBrandZero = false;
                    // Assigned directly on this worker. AsyncTask makes writes made in
                    // doInBackground visible to onPostExecute, which reads this field in
                    // downloadBrands.
                    brandsResult = brandsResults;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                }

                long endTime = System.currentTimeMillis();
                return true;
            } else if (tableName.contentEquals(Constant.brandToBrand)) {
                long startTime = System.currentTimeMillis();
                sync(tableName).get();
                // Keeps only the links whose brand_id is the brand matched in downloadBrands.
                Query query = QueryOperations.field("brand_id").eq(mBrandId);

                final List<BrandToBrand> brandToBrandResults = mBrandToBrand.read(query).get();
                // Both posts go to the main thread's queue before this task's result is posted, so
                // the page is built before downloadBrandsToBrand's onPostExecute loads it.
                if(brandToBrandResults.size()>0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Already on the UI thread here, and runOnUiThread then runs the inner
                            // runnable immediately, so getBrands executes within this run.
                            if(brandToBrandResults.size()>0)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getBrands(mBrandId);
                                    }
                                });

                        }
                    });
                }else{ //Related brands will appear as blank
                    Log.d("performBrandWebview","performBrandWebview1");
                    // With no related links the page is built right here on the worker, with
                    // brandsListText empty from the reset after the previous load.
                    // performBrandWebview only builds strings, so it needs no UI thread.
                    performBrandWebview(relatedbrandpos);
                }
                return true;
            }
        }catch (InterruptedException e){
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached for a table name that none of the three branches handles, or after an
        // interrupted or failed get().
        return null;
    }
    /**
     * Starts a separate task that empties the local copy of the named table and then pulls the
     * whole table from the server. The purge comes first so rows deleted on the server do not
     * linger locally, and the caller waits on the returned task with get().
     */
    private AsyncTask<Void, Void, Void> sync(final String table_name) {


        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {


                    if (table_name.contentEquals(Constant.category) ) {

                        // purge(null) clears all local rows of the table, and pull(null) downloads
                        // every server row. Both block through get(), so the pull never starts
                        // before the purge is done.
                        mCategory.purge(null).get();
                        mCategory.pull(null).get();


                    }

                    if (table_name.contentEquals(Constant.brand)) {
                        mBrands.purge(null).get();
                        mBrands.pull(null).get();

                    }
                    // The checks are independent ifs, but a single name matches at most one of
                    // them.
                    if (table_name.contentEquals(Constant.brandToBrand)) {

                        mBrandToBrand.purge(null).get();
                        mBrandToBrand.pull(null).get();
                    }
                } catch (Exception exception) {
                    // The exception is not rethrown and the task still returns null, so a caller's
                    // get() does not throw for a failed pull.
                    exception.printStackTrace();
                    // The table was purged before the failed pull: say so rather than show it empty.
                    Utility.showToastWhileAdded(WebviewFragment.this, "Unable to load brands, please try again");

                }
                return null;
            }

        });
    }
    /**
     * Opens the local sync database directly, by the name stored in preferences, and lists the
     * brands linked to id as clickable HTML blocks. The block is stored in brandsListText,
     * performBrandWebview builds the page with it, and then the cursor and database are closed. It
     * also returns the block.
     */
    private String getBrands(String id) {
        UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
        String databasename = userSharedPreference.getDatabaseName();
        // Opens the same SQLite file that the sync tables write to, so rows pulled just before are
        // visible to the raw query.
        SQLiteLocalStore localstore = new SQLiteLocalStore(mClient.getContext(), databasename, null, 3);
        SQLiteDatabase db = localstore.getReadableDatabase();
        // The join goes through related_brand_id while the filter is on brand_id, so it returns
        // the brands linked from the current one. DISTINCT lists a brand linked twice only once,
        // and id is bound through ? rather than spliced into the SQL.
        String query = "select distinct tbl_brand.id, tbl_brand.name, tbl_brand.description1, tbl_brand.header_image from brand as tbl_brand join brand_to_brand as tbl_brand_to_brand on tbl_brand.id = tbl_brand_to_brand.related_brand_id where tbl_brand_to_brand.brand_id = ?";

        Cursor cursor1 = db.rawQuery(query, new String[]{id});

        if (cursor1 != null && cursor1.getCount()>0) {
            Log.i("Brand Records", "size: " + cursor1.getCount());

            // The "Related Products" heading is written only when at least one related row exists.
            result+="                <div class='spacedBrandImage'>" +
                    "                    <h3>Related Products</h3>";
            if (cursor1.moveToFirst()){

                while (!cursor1.isAfterLast()) {
                    String id1,name,desc1,header;
                    id1 = cursor1.getString(cursor1.getColumnIndex("id"));
                    name = cursor1.getString(cursor1.getColumnIndex("name"));
                    desc1 = cursor1.getString(cursor1.getColumnIndex("description1"));
                    header = cursor1.getString(cursor1.getColumnIndex("header_image"));
                    // A missing or empty header image falls back to brandHeader.jpg under the same
                    // image base.
                    if(header == null || header.isEmpty()){
                        header = "brandHeader.jpg";
                    }
                    // Descriptions over 100 characters become their first 99 characters plus "..".
                    // For example, 150 characters become 101, while a 100-character description is
                    // kept whole.
                    if(desc1 != null && desc1.length() > 100){
                        desc1 = desc1.substring(0, 99)+"..";
                    }


                    // Clicking a row calls the page's relatedBrandClick with the brand name in
                    // single quotes. That reaches performRelatedClick and reloads the fragment
                    // with that brand.
                    String tempa = "<div onclick=\"relatedBrandClick('" + name + "');\" class='row'>" +
                            "<div class='col-xs-3 col-sm-3 col-md-3'>" +
                            "<img  src='https://assets.example/images/" + header + "' class='img-thumbnail img-responsive' style='margin-top: 8px;'>" +
                            "</div>" +
                            "\n" +
                            "<div class='col-xs-9 col-sm-9 col-md-9'>" +
                            "\n" +
                            "<h4>" + name + "</h4>" +
                            "\n" +
                            "<p class='text-justify' style='margin-top: -4px;'>\n" + desc1 + "\n" + "</p>" + "</div>" + "</div>";

                    result+=tempa;

                    cursor1.moveToNext();

                }

            }
            result+="</div>";
        }else{
            // With no rows, result is emptied, so the page gets no related section.
            result = "";
        }
        Log.d("resultvalue",result);
        Log.d("brandsClickweb",brandsClick);
        brandsListText = result;
        Log.d("performBrandWebview","performBrandWebview2");
        // The page is built for the row found in downloadBrands (relatedbrandpos), not for the id
        // argument.
        performBrandWebview(relatedbrandpos);

        // Closed only after the page string is built, because the loop reads from the cursor.
        if (cursor1 != null) cursor1.close();
        db.close();

        return result;
    }
    /**
     * Builds the whole brand page as one string into customBrandHTML_new from brandsResult[pos].
     * It only builds strings and never touches the WebView, so SyncTable can call it on a worker
     * thread and getBrands on the UI thread.
     */
    private void performBrandWebview(int pos)
    {

        String brand_title = brandsResult.get(pos).getName();
        String brand_sub_title = brandsResult.get(pos).getSubtitle();
        String brand_desc = brandsResult.get(pos).getDescription();
        String brand_desc1 = brandsResult.get(pos).getDescription1();
        String brand_desc2 = brandsResult.get(pos).getDescription2();
        String header_image = brandsResult.get(pos).getHeader_image();
        String brand_image1 = brandsResult.get(pos).getImage1();
        String brand_image2 = brandsResult.get(pos).getImage2();
        String brandtofrommanag = brandsResult.get(pos).getTbl_json();
        String pdf = brandsResult.get(pos).getPdf();
        String tableHeader = "",tableBody="";
        if(brandtofrommanag != null && brandtofrommanag !="") {
            // tbl_json holds a bare JSON array, which is wrapped under the key "array" so it
            // parses as an object. For example, [{"Size":"S"}] becomes {"array": [{"Size":"S"}]}.
            String catmanag = "{ \"array\": " + brandtofrommanag + "}";
            try {
                JSONObject obj = new JSONObject(catmanag);
                Iterator<?> keys = obj.keys();

                // This loop only logs the wrapped value; the header and body are rebuilt below.
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = obj.get(key);
                    Log.i("String", value.toString() + "");
                    tableHeader = "";
                    tableBody="";
                }


                JSONArray categoryarray = obj.getJSONArray("array");

                ArrayList<String> arrKey = new ArrayList<>();
                // Columns come from the keys of the first object only; Android's JSONObject
                // returns them in the order they appear in the text. An empty array throws here,
                // which leaves both table parts empty.
                for (Iterator<String> iter = categoryarray.getJSONObject(0).keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    Log.i("key", key.toString() + "");
                    arrKey.add(key);
                    tableHeader += "<th>" + key + "</th>\n";
                }
                Log.i("tableHeader", tableHeader + "");
                Log.i("array", categoryarray.length() + "");
                tableBody="";
                // Example: [{"Size":"S","Length":"5m"},{"Size":"M","Length":"10m"}] gives header
                // <th>Size</th><th>Length</th> and two rows, <td>S</td><td>5m</td> and
                // <td>M</td><td>10m</td>.
                for (int i = 0; i < categoryarray.length(); i++) {
                    JSONObject actor = categoryarray.getJSONObject(i);

                    tableBody += "<tr>";
                    for (int j = 0; j < arrKey.size(); j++) {

                        // getString throws if a later object lacks a key of the first one. The
                        // catch below then keeps the full header and the rows built up to that
                        // point.
                        tableBody += "<td>"+actor.getString(arrKey.get(j))+"</td>";
                    }
                    tableBody += "</tr>";

                }
                Log.i("tableBody", tableBody + "");
            } catch (JSONException e) {
                // Whatever table parts were built before the error stay in place and still go into
                // the page.
                Log.i("JSONException", e.toString() + "");
            }
        }

        Log.d("bis","header_image:"+header_image);
        Log.d("bis","brand_image1:"+brand_image1);
        Log.d("bis","brand_image2:"+brand_image2);
        // Same fallback image as getBrands uses for rows without a header image.
        if(header_image == null || header_image.length() == 0){
            header_image = "brandHeader.jpg";
        }

        try {
            JSONObject jObjectBrands  = new JSONObject();
            Iterator<?> keysBrands = jObjectBrands.keys();

            while( keysBrands.hasNext() ){
                String keyBrands = (String) keysBrands.next();
                JSONObject valueBrands = jObjectBrands.getJSONObject(keyBrands);
                String brandId = valueBrands.optString("id");
            }
        }catch(
                JSONException e
                )

        {
            e.printStackTrace();
        }




        customBrandHTML_new = "";
        // pdfClick passes the pdfurl anchor's href and the brand's pdf field to
        // Android.performClick. The four header blocks each show at one Bootstrap width class (xs,
        // sm, md, lg) through the hidden-* classes.
        customBrandHTML_new = "<html lang=\"en\">" +
                "<head>" +
                "    <meta charset=\"utf-8\">" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "        <title>Grid Template for Bootstrap</title>" +
                "    <!-- Bootstrap core CSS -->" +
                "    <link rel=\"stylesheet\" href=\"bootstrap/css/bootstrap.min.css\">" +
                "    <link rel=\"stylesheet\" href=\"css/main.css\">" +
                "    <script src=\"js/jquery-3.2.1.min.js\"></script>" +
                "   <script>" +
                "   function pdfClick(){ Android.performClick(document.getElementById(\"pdfurl\").href,'" +pdf+
                "');  }" +
                "   function relatedBrandClick(brandname){" +
                    "console.log(brandname);Android.performRelatedClick(brandname);" +
                "}" +
                "  </script>" +
                "  </head>" +
                "  <body >" +
                "    <div class=\"container\">" +
                "      <div class=\"row\">" +
                "            <div class=\"col-xs-12 col-sm-12 col-md-12\">" +
                "                <div class=\"row  header\">" +
                "                    <div class=\"hidden-sm hidden-md hidden-lg\">" +
                "                        <div class=\"col-xs-3\">" +
                "                             <img  src='https://assets.example/images/" + header_image+ "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-xs-9\">" +
                "                            <h3 class=\"removeMargin\">" + brand_title + "</h3>" +
                "                            <h6 class=\"removeMargin\">" + brand_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-md hidden-lg\">" +
                "                        <div class=\"col-sm-5\" style=\"width: 30%\">" +
                "                             <img src='https://assets.example/images/"+ header_image+"' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-sm-7\">" +
                "                            <h3>" + brand_title + "</h3>" +
                "                            <h6>" + brand_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-lg\">" +
                "                        <div class=\"col-md-5\" style=\"width: 25%\">" +
                "                             <img  src='https://assets.example/images/"+ header_image+"' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-md-7\">" +
                "                            <h3>" + brand_title + "</h3>" +
                "                            <h6>" + brand_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-md\">" +
                "                        <div class=\"col-lg-5\" style=\"width: 25%\">" +
                "                             <img  src='https://assets.example/images/"+ header_image+"' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-lg-7\">" +
                "                            <h3>" + brand_title + "</h3>" +
                "                            <h6>" + brand_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                </div>" +
                "                <div >" +
                "                    <p>" + brand_desc + "</p>" +
                "                </div>";
        // The first image block appears only with a non-empty image1; description1 is written
        // either way.
        if(brand_image1 !=null && !brand_image1.isEmpty()){
            customBrandHTML_new += "                <div>" +
                    "                    <img src='https://assets.example/images/" + brand_image1 + "' class=\"img-thumbnail img-responsive spacedBrandImage\">" +
                    "                    <p >" + brand_desc1 + " </p>" +
                    "                </div>";
        }else{
            customBrandHTML_new += "                <div>" +
                    "                    <p >" + brand_desc1 + " </p>" +
                    "                </div>";
        }
        // Same rule for image2: the image only when it is non-null and non-empty, and description2
        // in every case.
        if(brand_image2 !=null) {
            if(!brand_image2.equals("")){
                customBrandHTML_new += "                <div >" +
                        "                    <img  src='https://assets.example/images/" + brand_image2 + "' class=\"img-thumbnail img-responsive spacedBrandImage\">" +
                        "                    <p >" + brand_desc2 + " </p>" +
                        "                </div>";
            }else{
                customBrandHTML_new += "                <div >" +
                        "                    <p >" + brand_desc2 + " </p>" +
                        "                </div>";
            }

        }else{
            customBrandHTML_new += "                <div >" +
                    "                    <p >" + brand_desc2 + " </p>" +
                    "                </div>";
        }
        // The table is always written, empty when there is no spec JSON, and the related-products
        // block follows it.
        customBrandHTML_new +="                <div class=\"table-responsive spacedBrandImage\">" +
                "                    <table class=\"table table-striped\">" +
                "                        <thead>" + tableHeader +
                "                        </thead>" +
                "                        <tbody id =\"tableBody\">" +
                "                            " + tableBody +
                "                        </tbody>" +
                "                    </table>" +
                "                </div>" +
                 brandsListText; //Comment this if the Related product is not required

        // The download link is built in every case but appended only when the brand has a pdf
        // value.
        String pdfLink = "\n" +
                "                <div class=\"row\" style=\"border:2px solid white;\">" +
                "                    <a id=\"pdfurl\" href='https://assets.example/images/" +
                pdf+
                "'  download='https://assets.example/images/" +pdf +
                "'>" +
                "                        <button type=\"button\" onclick=\"pdfClick();\" class=\"btn btn-primary download\">Download Product Info</button>" +
                "                    </a>" +
                "                </div>";
        Log.i("Download Link ", "https://assets.example/images/" +pdf);
        if(pdf != null && !pdf.isEmpty()){
            customBrandHTML_new += pdfLink;
        }
        customBrandHTML_new +="            </div>" +
                "        </div>" +
                "    </div> <!-- /container -->" +
                "</body>" +
                "</html>";
    }

    /***************************************************related brand to brand  **************************************************************************/
    private void downloadBrandsToBrand(){
        // Second stage of the brand path. It syncs brand_to_brand on a pool thread; through
        // SyncTable that builds customBrandHTML_new. The page is then loaded on the UI thread and
        // the action bar title set.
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
                // Maps SyncTable's null to a null result and success to "synced", so onPostExecute
                // can skip the load after a failed wait.
                return SyncTable(Constant.brandToBrand) == null ? null : "synced";
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                progressDialog.dismiss();
                // The shared state is reset before the null check, so a failed stage also reopens
                // the gate and the next page starts with no leftover related rows.
                brandsListText = "";
                brandsClick = "";
                result = "";
                counter = 1;
                if (data == null) return;
                // Adding an interface under an existing name replaces the earlier object. It is
                // done before loading so the new page's scripts find Android.
                webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
                // The base URL points at the assets folder, where the page's relative bootstrap,
                // css and js paths resolve.
                webView.loadDataWithBaseURL("file:///android_asset/", customBrandHTML_new, "text/html",
                        "UTF-8", null);
                // Titles the action bar with the shown name; the 18 is passed through unchanged.
                CustomActionBar.initActionBar(relatedpro,18);
            }
        });
    }

    /*************************************************Enduse*******************************************/
    private void downloadEnduse(){
        // First stage of the end-use path. It syncs application, end_use and
        // application_to_end_use in that order on a pool thread, then on the UI thread loads the
        // end uses from SQLite, matches relatedpro and starts downloadBrandsToBrand1.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();

            }

            @Override
            protected String doInBackground(Void... params) {
                // The order matters: the application branch recreates application_array, which the
                // application_to_end_use branch fills.
                SyncTable1(Constant.application);
                SyncTable1(Constant.endUse);
                SyncTable1(Constant.applicationToEnduse);
                return null;
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
               // Fills enduseResult straight from the local end_use table, so the loop below
               // always has a list, possibly empty.
               displayEnduse(relatedpro);
                for(int i=0;i<enduseResult.size();i++) {
                    Log.d("relatedpro",relatedpro);
                    Log.d("relatedprobrandsResult",enduseResult.get(i).getName());
                    if (enduseResult.get(i).getName().equals(relatedpro)) {
                        // mBrandId now holds an end-use id; downloadBrandsToBrand1 filters
                        // end_use_to_brand by it.
                        mBrandId = enduseResult.get(i).getId();
                        relatedbrandpos = i;
                        Log.d("mBrandId",mBrandId+"  "+ relatedbrandpos);
                        break;
                    }
                }
                // Started whether or not a name matched; the dialog of this stage closes right
                // after.
                downloadBrandsToBrand1();
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Same contract as SyncTable for the four end-use tables: true after a handled table, null for
     * an unknown name or an interrupted or failed wait.
     */
    private Boolean SyncTable1(String tableName) {

        try {



            if (tableName.contentEquals(Constant.application) ) {
                // Recreated on every application sync and filled later in this load by the
                // application_to_end_use branch.
                application_array = new ArrayList<String>();
                long startTime = System.currentTimeMillis();
                sync1(tableName).get();
                final List<Application> adapplicationResults = mApplication.read(null).get();
                if(adapplicationResults.size()>0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applicationResult = adapplicationResults;
                        }
                    });
                }else{
                    // Toasts need the UI thread, so the empty-table message is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CustomToast(getActivity()).showToast("No Application Found");
                        }
                    });
                }

                long endTime = System.currentTimeMillis();
                return true;
            } else if (tableName.contentEquals(Constant.endUse)) {
                long startTime = System.currentTimeMillis();
                // end_use is only pulled here; displayEnduse later reads its rows with raw SQL.
                sync1(tableName).get();
                long endTime = System.currentTimeMillis();
                return true;
            } else if (tableName.contentEquals(Constant.applicationToEnduse)) {
                long startTime = System.currentTimeMillis();
                sync1(tableName).get();

                final List<ApplicationToEndUse> applicationToEndUseResults = mApplicationToEndUse.read(null).get();
                // Copies the application names into application_array when applicationResult has
                // been set. It is set through the UI thread, so this depends on that post having
                // already run.
                if(applicationResult!=null){
                    for( Application category : applicationResult) {
                        application_array.add(category.getName());
                    }
                    applicationResult.size();
                }
                 applicationToEndUseResults.size();
                long endTime = System.currentTimeMillis();
                return true;
            }else if (tableName.contentEquals(Constant.endUseToBrand)) {
                long startTime = System.currentTimeMillis();
                sync1(tableName).get();
                // Filters the links by the end use matched in downloadEnduse.
                Query query = QueryOperations.field("enduse_id").eq(mBrandId);

                final List<EndUseToBrand> endUseToBrandResults = mEndUseToBrand.read(query).get();
                // When links exist, getEnduseBrands is queued on the UI thread ahead of this
                // task's result, so the page is built before downloadBrandsToBrand1 loads it.
                if(endUseToBrandResults.size()>0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getEnduseBrands(mBrandId);
                        }
                    });
                }else{ //Related brands will appear as blank
                    // With no links the page is built here on the worker without a related
                    // section, since brandsListText was cleared after the last load.
                    performEndUseWebview(relatedbrandpos);
                }
                return true;
            }
        }catch (InterruptedException e){
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same purge-then-pull pattern as sync, for the four end-use tables. Failures are caught
     * inside the task, so the caller's get() returns normally.
     */
    private AsyncTask<Void, Void, Void> sync1(final String table_name) {


        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {


                    if (table_name.contentEquals(Constant.application) ) {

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
                    Utility.showToastWhileAdded(WebviewFragment.this, "Unable to load end uses, please try again");

                }
                return null;
            }

        });
    }


    /**
     * Lists the brands linked to end use id as clickable HTML, stores the block in brandsListText
     * and builds the end-use page with it. Unlike getBrands it uses a local result string, so
     * nothing carries over between loads, and it has no fallback for a missing header image.
     */
    private String getEnduseBrands(String id) {
        UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
        String databasename = userSharedPreference.getDatabaseName();
        SQLiteLocalStore localstore = new SQLiteLocalStore(mClient.getContext(), databasename, null, 3);
        SQLiteDatabase db = localstore.getReadableDatabase();
        // Here the join is on brand_id and the filter on enduse_id; DISTINCT drops a brand linked
        // to the same end use more than once.
        String query = "select distinct tbl_brand.id, tbl_brand.name, tbl_brand.description1, tbl_brand.header_image from brand as tbl_brand join end_use_to_brand as tbl_end_use_to_brand on tbl_brand.id = tbl_end_use_to_brand.brand_id where tbl_end_use_to_brand.enduse_id = ?";

        Cursor cursor1 = db.rawQuery(query, new String[]{id});
        String result="";
        if (cursor1 != null && cursor1.getCount()>0) {
            Log.i("Brand Records", "size: " + cursor1.getCount());
            result+="                <div class='spacedBrandImage'>\n" +
                    "                    <h3>Related Products</h3>\n";
            if (cursor1.moveToFirst()){

                while (!cursor1.isAfterLast()) {
                    String id1,name,desc1,header;
                    id1 = cursor1.getString(cursor1.getColumnIndex("id"));
                    name = cursor1.getString(cursor1.getColumnIndex("name"));
                    desc1 = cursor1.getString(cursor1.getColumnIndex("description1"));
                    header = cursor1.getString(cursor1.getColumnIndex("header_image"));
                    // Descriptions over 100 characters become their first 99 characters followed
                    // by "..</p>". For example, a 150-character text ends after character 99 with
                    // that suffix.
                    if(desc1 != null && desc1.length() > 100){
                        desc1 = desc1.substring(0, 99)+"..</p>";
                    }


                    // Uses the same relatedBrandClick hook as the brand page, so a click opens
                    // that brand through performRelatedClick.
                    String tempa = "<div onclick=\"relatedBrandClick('"+name+"');\" class='row spacedBrandImage'>\n" +
                            "<div class='col-xs-3 col-sm-3 col-md-3'>\n" +
                            "<img alt='Bootstrap Image Preview' src='https://assets.example/images/"+header+"' class='img-thumbnail img-responsive' style='margin-top: 8px;'>\n" +
                            "</div>\n" +
                            "<div class='col-xs-9 col-sm-9 col-md-9'>\n" +
                            "<h4>"+name+"</h4>\n" +
                            "<p class='text-justify'>\n"+desc1+"\n"+"</p>\n" +
                            "</div>\n" +
                            "</div>\n";

                    result+=tempa;

                    cursor1.moveToNext();

                }

            }
            result+="                </div>\n";
        }
        // With no rows, result is still empty here, so the page gets no related section.
        brandsListText = result;
        // Builds the page for the end use found in downloadEnduse (relatedbrandpos), not for the
        // id argument.
        performEndUseWebview(relatedbrandpos);

        if (cursor1 != null) cursor1.close();
        db.close();

        return result;
    }
    /**
     * Builds the end-use page into customEndUseHTML from enduseResult[pos]. The thumbnail feeds
     * the four responsive header blocks and the image the body, and like performBrandWebview it
     * touches no views.
     */
    private void performEndUseWebview(int pos)
    {

        String enduse_title = enduseResult.get(pos).getName();
        String enduse_sub_title = enduseResult.get(pos).getSubtitle();
        String enduse_desc = enduseResult.get(pos).getDescription();
        String enduse_image = enduseResult.get(pos).getImage();
        String enduse_thumbnail = enduseResult.get(pos).getThumbnail();
        Log.d("bis","brand_image:"+enduse_image);
        Log.d("bis","thumbnail:"+enduse_thumbnail);
        // A missing main image falls back to brandHeader.jpg.
        if(enduse_image == null || enduse_image.length() == 0){
            enduse_image = "brandHeader.jpg";
        }
        // A missing thumbnail falls back to download.jpg.
        if(enduse_thumbnail == null || enduse_thumbnail.length() == 0){
            enduse_thumbnail = "download.jpg";
        }
        // This page defines only relatedBrandClick and has no PDF link. The related-products block
        // goes right after the description.
        customEndUseHTML = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">" +
                "<head>" +
                "    <meta charset=\"utf-8\">" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "        <title>Coats</title>" +
                "    <!-- Bootstrap core CSS -->" +
                "    <link rel=\"stylesheet\" href=\"bootstrap/css/bootstrap.min.css\">" +
                "    <link rel=\"stylesheet\" href=\"css/main.css\">" +
                "    <script src=\"js/jquery-3.2.1.min.js\"></script>" +
                "   <script>" +
                "   function relatedBrandClick(brandname){ " +
                "   Android.performRelatedClick(brandname);" +
                "}" +
                "</script>" +
                "   </head>" +
                "  <body >" +
                "    <div class=\"container\">" +
                "      <div class=\"row\">" +
                "            <div class=\"col-xs-12 col-sm-12 col-md-12\">" +
                "                <div class=\"row  header\">" +
                "                    <div class=\"hidden-sm hidden-md hidden-lg\">" +
                "                        <div class=\"col-xs-3\">" +
                "                             <img  src='https://assets.example/images/" + enduse_thumbnail + "' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-xs-9\">" +
                "                            <h3 class=\"removeMargin\">" + enduse_title + "</h3>" +
                "                            <h6 class=\"removeMargin\">" + enduse_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-md hidden-lg\">" +
                "                        <div class=\"col-sm-5\" style=\"width: 30%\">" +
                "                             <img src='https://assets.example/images/"+ enduse_thumbnail+"' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-sm-7\">" +
                "                            <h3>" + enduse_title + "</h3>" +
                "                            <h6>" + enduse_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-lg\">" +
                "                        <div class=\"col-md-5\" style=\"width: 25%\">" +
                "                             <img  src='https://assets.example/images/"+ enduse_thumbnail+"' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-md-7\">" +
                "                            <h3>" + enduse_title + "</h3>" +
                "                            <h6>" + enduse_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                    <div class=\"hidden-xs hidden-sm hidden-md\">" +
                "                        <div class=\"col-lg-5\" style=\"width: 25%\">" +
                "                             <img  src='https://assets.example/images/"+ enduse_thumbnail+"' class=\"img-thumbnail img-responsive\" />" +
                "                        </div>" +
                "                        <div class=\"col-lg-7\">" +
                "                            <h3>" + enduse_title + "</h3>" +
                "                            <h6>" + enduse_sub_title + "</h6>" +
                "                        </div>" +
                "                      </div>" +
                "                </div>" +
                "                <div >" +
                "                    <img  src='https://assets.example/images/"+ enduse_image+"' class=\"img-thumbnail img-responsive spacedBrandImage\">" +
                "                    <p >" + enduse_desc + "</p>" +
                "                </div>" +
                brandsListText  +    "            </div>\n" +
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
     * Second stage of the end-use path. It syncs end_use_to_brand on a pool thread; through
     * SyncTable1 that builds customEndUseHTML. The page is then loaded and the action bar titled
     * with relatedpro.
     */
    private void downloadBrandsToBrand1(){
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
                // Same null-or-"synced" mapping as in downloadBrandsToBrand.
                return SyncTable1(Constant.endUseToBrand) == null ? null : "synced";
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                progressDialog.dismiss();
                // Only brandsListText and counter are reset here, because getEnduseBrands builds
                // in a local string rather than in result.
                brandsListText = "";
                counter = 1;
                if (data == null) return;
                webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
                webView.loadDataWithBaseURL("file:///android_asset/", customEndUseHTML, "text/html",
                        "UTF-8", null);
                // Same title call as the brand path, with the end-use name.
                CustomActionBar.initActionBar(relatedpro,18);
            }
        });
    }
    /**
     * Replaces enduseResult with every row of the local end_use table, read through raw SQL and
     * mapped column by column onto new EndUse objects. Any exception is only logged, which leaves
     * the rows added before the failure.
     */
    private void displayEnduse(String name) {
        // Created before the query so enduseResult is an empty list rather than null if opening or
        // reading fails; the caller loops over it.
        enduseResult = new ArrayList<>();
        try {
                String id,str_enduse_name, str_description,image,thumbnail,subtitle="";

                UserSharedPreference userSharedPreference = new UserSharedPreference(getActivity());
                String databasename = userSharedPreference.getDatabaseName();
                SQLiteLocalStore localstore = new SQLiteLocalStore(mClient.getContext(), databasename, null, 3);
                SQLiteDatabase db = localstore.getReadableDatabase();
                // There is no WHERE clause, so every end use is read; DISTINCT only drops rows
                // that are identical in all six columns.
                String query = "select distinct tbl_end_use.id, tbl_end_use.name , tbl_end_use.description, tbl_end_use.thumbnail ,tbl_end_use.image ,tbl_end_use.subtitle from end_use as tbl_end_use  ";
                Cursor cursor = db.rawQuery(query, null);
                try {
                EndUse endUse;
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i("enduse Records", "size: " + cursor.getCount());

                    // moveToFirst returns false on an empty cursor, so the loop only runs with
                    // data.
                    if (cursor.moveToFirst()) {

                        while (!cursor.isAfterLast()) {
                            id = cursor.getString(cursor.getColumnIndex("id"));
                            str_enduse_name = cursor.getString(cursor.getColumnIndex("name"));
                            str_description = cursor.getString(cursor.getColumnIndex("description"));
                            thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                            image = cursor.getString(cursor.getColumnIndex("image"));
                            subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
                            endUse = new EndUse();
                            endUse.setId(id);
                            endUse.setName(str_enduse_name);
                            endUse.setDescription(str_description);
                            endUse.setImage(image);
                            endUse.setSubtitle(subtitle);
                            endUse.setThumbnail(thumbnail);
                            enduseResult.add(endUse);
                            cursor.moveToNext();

                        }
                    }

                } else {
                    Log.i("No enduse Records", "Sql calls");
                }
                } finally {
                    // The finally block closes the cursor and database even when a column lookup
                    // or setter throws partway through the rows.
                    if (cursor != null) cursor.close();
                    db.close();
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
