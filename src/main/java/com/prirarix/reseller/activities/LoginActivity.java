/*
 * Sign-in runs in three stages. attemptLogin checks the fields and the network, then posts the
 * credentials through Retrofit; the callback hands the raw reply body to FirstDownloadTask; and
 * onPostExecute sets the downloaded-fully flag and calls openDashboard. The progressDialog field
 * carries across all three: attemptLogin shows it, the callback changes its text, and showMessage
 * or onPostExecute dismisses it. In this class the stored username is written only inside the
 * task, and the flag only after the sync wait ends, so an interrupted first download shows the
 * form again on the next launch.
 */
package com.prirarix.reseller.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsUsersSalesOrgs;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.preferences.LoginObject;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.rest.ApiClient;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Signs the user in, stores what the screens read, runs the first download and
 * opens DrawerActivity on the dashboard. A stored, fully downloaded session goes straight on.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText usernameView;
    private EditText passwordView;
    private TextView messageView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Both conditions are needed. A user whose reply was saved but whose download then failed
        // has a username and no flag, so the form appears again.
        String username = getSharedPreferences("login_pref", Activity.MODE_PRIVATE).getString("username", "");
        if (!username.isEmpty() && new UserSharedPreference(this).getIsDownloadedFully()) {
            openDashboard();
            // Returning here skips the view lookups, so the view fields stay null on this path;
            // openDashboard finishes the activity before anything would read them.
            return;
        }

        usernameView = (EditText) findViewById(R.id.login_username);
        passwordView = (EditText) findViewById(R.id.login_password);
        messageView = (TextView) findViewById(R.id.login_message);
        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        // Only the username is trimmed, so leading or trailing spaces in the password are sent as
        // typed.
        String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (username.isEmpty()) {
            usernameView.setError(getString(R.string.error_field_required));
            return;
        }
        if (password.isEmpty()) {
            passwordView.setError(getString(R.string.error_field_required));
            return;
        }
        // The network is checked after the fields, so an empty field is flagged even when offline.
        if (!Utility.isInternetconnected(this)) {
            messageView.setText("No internet connection");
            return;
        }
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage("Signing in...");
        // A non-cancelable dialog cannot be closed with back, so it stays up until showMessage or
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.userLogin(username, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Success needs a 2xx status and a body. The dialog is left showing on
                    // purpose, because the task dismisses it once the download is done.
                    if (response.isSuccessful() && response.body() != null) {
                        progressDialog.setMessage("Downloading your data...");
                        // string() reads the whole body once, and the task gets that text rather
                        // than the response object.
                        new FirstDownloadTask(response.body().string()).execute();
                        return;
                    }
                    // A refused sign-in answers {"error":true,"response":"<reason>"}.
                    String reason = "Invalid username or password";
                    // The default reason stays when there is no error body, when the body has no
                    // "response" key, or when Gson parses it to null, as it does for empty text.
                    // Text that is not JSON throws instead and lands in the catch.
                    if (response.errorBody() != null) {
                        JsonObject error = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
                        if (error != null && error.has("response")) {
                            reason = error.get("response").getAsString();
                        }
                    }
                    showMessage(reason);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("Sign in failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This covers failures where no HTTP response arrived, such as connection errors;
                // the throwable's message is appended.
                showMessage("Sign in failed: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * The dialog is dismissed only if it is showing, so this also works when none was ever
     * created.
     */
    private void showMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        messageView.setText(message);
    }

    private void openDashboard() {
        Intent intent = new Intent(this, DrawerActivity.class);
        intent.setAction("Dashboard");
        // A tapped push opens the launcher with its data (notification_type, id, date, time) as
        // extras; DrawerActivity routes on them.
        if (getIntent().getExtras() != null) {
            // Every launcher extra is copied, not only the push keys, so DrawerActivity sees
            // exactly what launched this activity.
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so back from the dashboard does
        // not return here.
        finish();
    }

    /**
     * Saves the session, opens the local store as App does, pulls a sales user's customers and
     * waits for the first download (AzureUtilities.triggerDataPush with isSplashScreen set).
     */
    private class FirstDownloadTask extends AsyncTask<Void, Void, Boolean> {
        private final String loginJson;

        FirstDownloadTask(String loginJson) {
            this.loginJson = loginJson;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The reply is parsed twice. LoginObject takes the fields it maps, and the raw
                // JsonObject supplies userType, salesOrgId, plantId and timeZone by key. A missing
                // key makes get() return null, and the resulting exception makes the task return
                // false.
                JsonObject reply = new Gson().fromJson(loginJson, JsonObject.class);
                LoginObject loginObject = new Gson().fromJson(reply, LoginObject.class);
                UserSharedPreference.saveLoginPref(LoginActivity.this, loginObject);

                UserSharedPreference pref = new UserSharedPreference(LoginActivity.this);
                pref.setCustomerId(loginObject.customerId);
                pref.setUserId(loginObject.userId);
                pref.setCustomerCode(loginObject.customerCode);
                pref.setUsername(loginObject.username);
                pref.setFirstname(loginObject.firstName);
                pref.setLastname(loginObject.lastName);
                pref.setUserType(reply.get("userType").getAsString());
                pref.setSalesOrgId(reply.get("salesOrgId").getAsString());
                pref.setPlantId(reply.get("plantId").getAsString());
                pref.setTimeZone(reply.get("timeZone").getAsString());
                // Each user gets a separate database file; for example, username user1 gives
                // "reseller_user1.db".
                pref.setDatabaseName("reseller_" + loginObject.username + ".db");
                // commit() writes synchronously, which is acceptable on this background thread and
                // guarantees the username is stored before the download starts.
                getSharedPreferences("login_pref", Activity.MODE_PRIVATE).edit()
                        .putString("username", loginObject.username).commit();

                // get() blocks until the local store is initialised, which must happen before any
                // sync table below is pulled or read.
                App.getInstance().initLocalStore().get();
                MobileServiceClient mClient = AzureServiceClient.getClient(LoginActivity.this);

                // The SD screens list the customers of a sales user's sales orgs.
                if (pref.getUserType().equals("1")) {
                    MobileServiceSyncTable<CoatsUsersSalesOrgs> userSalesOrgs = mClient.getSyncTable("coats_users_sales_orgs", CoatsUsersSalesOrgs.class);
                    // The user's sales orgs are pulled first because the customer pulls below are
                    // keyed on the rows this pull stores locally.
                    userSalesOrgs.pull(QueryOperations.field("user_id").eq(QueryOperations.val(loginObject.userId)), Constant.sd_catsUsersSalesOrgs).get();
                    MobileServiceSyncTable<coats_customers> customers = mClient.getSyncTable(Constant.coatsCustomers, coats_customers.class);
                    List<CoatsUsersSalesOrgs> salesOrgs = userSalesOrgs.read(null).get();
                    for (CoatsUsersSalesOrgs salesOrg : salesOrgs) {
                        // Each sales org gets its own query id, the customer constant followed by
                        // that org's id, so every org's pull is tracked separately.
                        customers.pull(QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrg.getSales_org_id())), Constant.sd_coatsCustomers + salesOrg.getSales_org_id()).get();
                    }
                }

                // The sync task clears the flag when it ends, so it is raised before the task
                // starts and waited on.
                AzureUtilities.isSplashScreen = true;
                AzureUtilities.isSyncRunning = true;
                AzureUtilities.triggerDataPush(mClient, LoginActivity.this);
                // The loop polls every 200 ms with no timeout, so the task waits for as long as
                // the flag stays true.
                while (AzureUtilities.isSyncRunning) {
                    Thread.sleep(200);
                }
                return true;
            } catch (Exception e) {
                Log.e("Login", "First download failed", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (!done) {
                // The session values and username saved above remain, but the flag is not set, so
                // the next launch shows the form instead of skipping it.
                showMessage("Download failed, please try again");
                return;
            }
            // The flag is written only here, on the main thread, after the sync loop has returned
            // true.
            new UserSharedPreference(LoginActivity.this).setIsDownloadedFully(true);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            openDashboard();
        }
    }
}
