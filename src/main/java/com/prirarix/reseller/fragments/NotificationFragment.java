/*
 * Shows the push notifications that run today for the signed-in user. onCreateView builds the
 * list, opens sync tables for notifications, the two link tables and customers, and then starts
 * downloadNotifications. When a connection exists, that task first calls sync, which purges and
 * re-pulls the link rows for the user's sales org and delivery plant and then the notifications
 * those rows name. Whatever the outcome of the pull, it then reads the local notification table
 * with a date filter. Back on the UI thread, the shared notificationList is refilled and the
 * adapter is notified.
 */
package com.prirarix.reseller.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.NotificationAdapter;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsNotifiDelPlant;
import com.prirarix.reseller.azure.models.CoatsNotifiSalesOrgs;
import com.prirarix.reseller.azure.models.PushNotification;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Lists the push notifications sent to the user's sales org and delivery plant. Online, the link
 * tables and then the linked notifications are pulled first; the list is always read locally.
 */
public class NotificationFragment extends Fragment {

    private RecyclerView recyclerView;
    private ArrayList<PushNotification> notificationList = new ArrayList<>();
    private NotificationAdapter notificationAdapter;

    private MobileServiceClient mClient;
    private MobileServiceSyncTable<PushNotification> mPushNotification;
    private MobileServiceSyncTable<CoatsNotifiSalesOrgs> mNotifiSalesOrg;
    private MobileServiceSyncTable<CoatsNotifiDelPlant> mNotifiDelPlant;
    /**
     * Used only in the multisold branch of sync, where it is handed to the Utility query builders.
     */
    private MobileServiceSyncTable<coats_customers> mcoats_customers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the list by reference, so refilling it and notifying is enough
        notificationAdapter = new NotificationAdapter(notificationList, getActivity());
        recyclerView.setAdapter(notificationAdapter);

        mClient = AzureServiceClient.getClient(getActivity());
        mPushNotification = mClient.getSyncTable(Constant.Notification, PushNotification.class);
        mNotifiSalesOrg = mClient.getSyncTable("notification_sales_org", CoatsNotifiSalesOrgs.class);
        mNotifiDelPlant = mClient.getSyncTable("notification_delivery_plant", CoatsNotifiDelPlant.class);
        mcoats_customers = mClient.getSyncTable("coats_customers", coats_customers.class);

        // This runs on every view creation, so returning to the screen repeats the purge and pull
        // whenever the device is online.
        downloadNotifications();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomActionBar.initActionBar(getResources().getString(R.string.notification).toUpperCase(), 18);
    }

    private void downloadNotifications() {
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        final ArrayList<PushNotification> result = new ArrayList<>();
        final boolean isOnline = Utility.isInternetconnected(getActivity());
        final UserSharedPreference pref = new UserSharedPreference(getActivity());
        // failed is a one-element array because the anonymous task cannot reassign a captured
        // local. Either a sync error or a read error sets it, and it only changes the toast text
        // when the list ends up empty.
        final boolean[] failed = {false};

        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Offline the list shows what the last pull stored
                    if (isOnline) {
                        try {
                            // A failed sync is logged and flagged but not rethrown, so the local
                            // read below still runs. Because sync purges tables before pulling, a
                            // failure partway through can leave the local notifications partial or
                            // empty.
                            sync(pref);
                        } catch (Exception e) {
                            e.printStackTrace();
                            failed[0] = true;
                        }
                    }

                    // Only notifications running today, newest first
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The same today value is used twice: as Utility returns it for the end_date
                    // bound, and parsed as UTC with the pattern above for the start_date bound. If
                    // it does not fit that pattern, parse throws, failed is set and the list stays
                    // empty.
                    Query query = QueryOperations.field("end_date").ge(Utility.getTodayDateForOrderFormat())
                            .and().field("start_date").le(sdf.parse(Utility.getTodayDateForOrderFormat()))
                            .orderBy("notification_date", QueryOrder.Descending);
                    // get() blocks this background thread until the local query completes.
                    result.addAll(mPushNotification.read(query).get());
                } catch (Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                // The task can outlive the fragment. Once the fragment is detached, getActivity()
                // returns null, so the results are dropped here.
                if (!isAdded()) {
                    return;
                }
                notificationList.clear();
                notificationList.addAll(result);
                notificationAdapter.notifyDataSetChanged();
                // An empty list after a failure shows "Unable to load notifications", and an empty
                // list otherwise shows "No Notifications Found". A failure that still leaves rows
                // from an earlier pull shows those rows and no toast.
                if (notificationList.size() == 0) {
                    new CustomToast(getActivity()).showToast(failed[0]
                            ? "Unable to load notifications" : "No Notifications Found");
                }
            }
        });
    }

    /**
     * Refills the link rows for the user's sales org(s) and delivery plant(s), then the
     * notifications they name.
     */
    private void sync(UserSharedPreference pref) throws Exception {
        // Each link table is emptied locally before it is pulled, so links dropped on the server
        // do not linger. Each get() waits for its step to finish, which keeps the steps in order.
        mNotifiSalesOrg.purge(null).get();
        mNotifiDelPlant.purge(null).get();

        // Multisold users get the links of all their customers
        if (pref.getUserType().contentEquals(Constant.USER_TYPE_MULTISOLD + "")) {
            for (Query no : Utility.getMultiSoldSalesOrgQueryList(mcoats_customers, "sales_org_id")) {
                mNotifiSalesOrg.pull(no).get();
            }
            for (Query no : Utility.getMultiSoldSalesDeliveryPlantQueryList(mcoats_customers)) {
                mNotifiDelPlant.pull(no).get();
            }
        } else {
            String plantId = pref.getPlantId();
            String salesOrgId = pref.getSalesOrgId();
            // The delivery plant link is pulled only when a plant id is stored, while the sales
            // org pull runs in every non-multisold case.
            if (plantId != null && !plantId.isEmpty()) {
                Query plantQuery = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId))
                        .and().field("delivery_plant_id").eq(QueryOperations.val(plantId));
                mNotifiDelPlant.pull(plantQuery).get();
            }
            Query salesOrgQuery = QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId));
            mNotifiSalesOrg.pull(salesOrgQuery).get();
        }

        // One id query per link row, OR-ed in groups
        ArrayList<Query> queryList = new ArrayList<Query>();
        // read(null) returns every local link row from either branch. Two rows naming the same
        // offer give identical id terms, which match the same notification.
        for (CoatsNotifiSalesOrgs orgs : mNotifiSalesOrg.read(null).get()) {
            queryList.add(QueryOperations.field("id").eq(orgs.getOffer_id()));
        }
        for (CoatsNotifiDelPlant plant : mNotifiDelPlant.read(null).get()) {
            queryList.add(QueryOperations.field("id").eq(plant.getOffer_id()));
        }

        // Notifications are purged only after the link rows are read. A failure in the link steps
        // above therefore leaves the previous notifications in place for the read that follows.
        mPushNotification.purge(null).get();
        for (Query no : new QueryHelper().getQueryList(queryList)) {
            mPushNotification.pull(no).get();
        }
    }
}
