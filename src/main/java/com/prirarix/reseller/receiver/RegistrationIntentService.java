package com.prirarix.reseller.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prirarix.reseller.azure.models.CoatsNotificationReg;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

/**
 * Started by DrawerActivity when the push token differs from the stored one. Writes the token with
 * the user's ids to the registration table and keeps the row id for UnRegistrationIntentService.
 */
public class RegistrationIntentService extends IntentService {

    public static final String NOTIFICATION_REG = "notifications_reg";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            Log.i("Registration", "No token yet");
            return;
        }
        UserSharedPreference pref = new UserSharedPreference(this);
        try {
            MobileServiceClient mClient = AzureServiceClient.getClient(this);
            MobileServiceSyncTable<CoatsNotificationReg> mNotificationReg = mClient.getSyncTable(NOTIFICATION_REG, CoatsNotificationReg.class);

            CoatsNotificationReg reg = new CoatsNotificationReg();
            reg.setUser_id(pref.getUserId());
            reg.setCustomerId(String.valueOf(pref.getCustomerId()));
            reg.setGroup_id(pref.getSalesOrgId());
            reg.setFcm_token(token);
            reg = mNotificationReg.insert(reg).get();
            pref.setFCMColumnId(reg.getId());
            // Stored once the row is written, so a failed insert is retried on the next start;
            // a failed push leaves the row queued for the next push
            sharedPreferences.edit().putString("FCMtoken", token).apply();
            mClient.getSyncContext().push().get();
        } catch (Exception e) {
            Log.d("Registration", "Failed to register: " + e.getLocalizedMessage());
        }
    }
}
