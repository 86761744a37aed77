package com.prirarix.reseller.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.preferences.UserSharedPreference;

/**
 * Queued by App when a network comes back: pushes what was saved offline and refreshes the orders,
 * through the same sync the order form starts after save/proceed.
 */
public class OfflineSyncService extends JobIntentService {

    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, OfflineSyncService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Nothing to sync before someone has signed in (no store is open then)
        String username = getSharedPreferences("login_pref", MODE_PRIVATE).getString("username", "");
        if (username.isEmpty() || AzureUtilities.isSyncRunning) {
            Log.i("OfflineSync", "Skipped");
            return;
        }
        // false: only orders, lines, drafts and device details, not the reference tables
        AzureUtilities.isSplashScreen = false;
        AzureUtilities.triggerDataPush(AzureServiceClient.getClient(getApplicationContext()), getApplicationContext());
    }
}
