/*
 * Removes this device's push registration. It reads the stored row id, deletes that row from the
 * local sync table, clears the id and pushes the delete, then drops the stored token whatever
 * happened before.
 */
package com.prirarix.reseller.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prirarix.reseller.azure.models.CoatsNotificationReg;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

/**
 * Started at logout: deletes the registration row written by RegistrationIntentService and forgets
 * the token, so the next sign-in registers again.
 */
public class UnRegistrationIntentService extends IntentService {

    public UnRegistrationIntentService() {
        super("UnRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserSharedPreference pref = new UserSharedPreference(this);
        String colId = pref.getFCMColumnId();
        try {
            // A null id means no row was recorded, so nothing is deleted or pushed, but the token
            // is still removed below.
            if (colId != null) {
                MobileServiceClient mClient = AzureServiceClient.getClient(this);
                MobileServiceSyncTable<CoatsNotificationReg> mNotificationReg = mClient.getSyncTable(RegistrationIntentService.NOTIFICATION_REG, CoatsNotificationReg.class);
                mNotificationReg.delete(colId).get();
                // Cleared only after the local delete completes; if the delete throws, the id is
                // kept for a later attempt.
                pref.setFCMColumnId(null);
                // A failed push leaves the delete queued in the local store for the next push,
                // with the id already cleared.
                mClient.getSyncContext().push().get();
            }
        } catch (Exception e) {
            Log.d("UnRegistration", "Failed to unregister: " + e.getLocalizedMessage());
        }
        // Outside the try, so the stored token is removed even when the delete or the push fails.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("FCMtoken").apply();
    }
}
