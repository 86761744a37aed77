/*
 * Hosts the main navigation drawer and picks which fragment fills R.id.activity_frame, for normal
 * launches and for launches from notifications. onCreate sets up Firebase Remote Config for the
 * update check, the toolbar, the drawer and the sync table. It then reads the intent's action, or
 * its notification_type extra, to choose the first screen, and for some notifications records a
 * read entry. Drawer taps, back presses and the nav_home listeners then swap fragments by the
 * stored user type ("2" or "1"/"3"). An order-form entry on the back stack routes these paths
 * through a confirmation dialog that can delete the draft and roll back counters.
 */
package com.prirarix.reseller.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsNotificationRead;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.BrandsFragment;
import com.prirarix.reseller.fragments.CustomerSupportFragment;
import com.prirarix.reseller.fragments.DashboardFragment;
import com.prirarix.reseller.fragments.DraftsFragment;
import com.prirarix.reseller.fragments.EndUseFragment;
import com.prirarix.reseller.fragments.InvoicesFragment;
import com.prirarix.reseller.fragments.NotificationFragment;
import com.prirarix.reseller.fragments.OffersFragment;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.fragments.OrderHistoryFragment;
import com.prirarix.reseller.fragments.PlaceOrderFragment;
import com.prirarix.reseller.fragments.ProfileFragment;
import com.prirarix.reseller.fragments.TermsAndCondtionsFragment;
import com.prirarix.reseller.fragments.WebviewFragment;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.receiver.RegistrationIntentService;
import com.prirarix.reseller.receiver.UnRegistrationIntentService;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DashboardFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_InvoicesFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderHistoryFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_PlaceOrderFragment;
import com.prirarix.reseller.views.CustomActionBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.HashMap;

/**
 * Every fragment switch replaces the single container R.id.activity_frame, and no transaction in
 * this class calls addToBackStack. The named back-stack entries it checks ("home", "order_form",
 * "order_form_confirm", "order_detail") must therefore be pushed by code outside this class.
 */
public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Remote Config key that holds the newest published version code; onCreate seeds it with the
     * installed version code as its default.
     */
    public static final String VERSION_CODE_KEY = "latest_app_version";
    private static final String TAG = "MainActivity";
    /**
     * Static handle to the running instance, assigned in onCreate.
     */
    public static DrawerActivity mainActivity;
    /**
     * Static so it stays reachable from the anonymous listeners and any other class; the menu
     * items are unchecked through it before most fragment switches.
     */
    public static NavigationView navigationView;
    /**
     * Set by the lifecycle callbacks: true after onStart and onResume, false after onPause and
     * onStop.
     */
    public static Boolean isVisible = false;
    private static int lastClicked=0;
    /**
     * Request code passed to the Google Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    DrawerLayout drawer;
    MobileServiceClient mClient;
    /**
     * The "login_pref" file, opened in onCreate; it holds "username" and the "order_counter" value
     * that the cancel paths decrement.
     */
    SharedPreferences mPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The fragment most recently placed in the container; each switch reassigns it.
     */
    Fragment fragment;
    /**
     * User type from UserSharedPreference, compared as a string. "2" selects the plain fragments
     * and "1" or "3" select the SD_ variants. For any other value most type-dependent branches do
     * nothing.
     */
    String userType;
    private String screenFrom = null;
    /**
     * Set to true by each nav_home listener just before calling checkDashboardSession, so that a
     * "home" entry on the back stack returns false there instead of finishing the activity.
     */
    private boolean isHomeMenu = false;
    private TextView nav_home;
    /**
     * Record reused to mark an opened notification as read; filled from the intent extras and
     * passed to AzureUtilities.insertReadNotification.
     */
    CoatsNotificationRead mCoatsNotificationRead = null;
    private MobileServiceSyncTable<CoatsNotificationRead> mCoatsNotiRead;
    private HashMap<String, Object> firebaseDefaultMap;
    /**
     * Obtained once when the activity is constructed; onCreate sets its defaults and settings
     * before the first fetch.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Builds the screen and decides the first fragment. Launch routing is tested in a fixed order.
     * First the action is matched against "Notification", "others", "offers", "offers/", "orders",
     * "brands" and "enduse". Next comes the notification_type extra. Last is the plain dashboard
     * launch. For example, action "offers" takes the exact-match branch, while "offers/7" falls
     * through to the contains("offers/") branch. Whatever branch runs, the offers menu item is
     * hidden at the end for user type "1".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // The default equals the installed version code, so a fetch with no server value makes
        // checkForUpdate see equal versions and show the up-to-date toast rather than the update
        // dialog.
        firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put(VERSION_CODE_KEY, getCurrentVersionCode());
        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);
        // With developer mode off, fetches follow the library's normal caching and throttling
        // instead of always going to the server.
        mFirebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()
        );

        // The fetch is asynchronous; the listener runs later on the main thread, after onCreate
        // has returned.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                if (task.isSuccessful())
                {
                    // Makes the fetched values live; without this, getDouble in checkForUpdate
                    // would still read the default.
                    mFirebaseRemoteConfig.activateFetched();
                    Log.d(TAG, "Fetched value: " + mFirebaseRemoteConfig.getString(VERSION_CODE_KEY));
                    checkForUpdate();
                } else
                {
                    // On a failed fetch, checkForUpdate is never called, so no update prompt
                    // appears.
                    Toast.makeText(DrawerActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs before the fetch completes, so it logs the default or a previously activated value,
        // not the one being fetched.
        Log.d(TAG, "Default value: " + mFirebaseRemoteConfig.getString(VERSION_CODE_KEY));
        mPrefs =
                getSharedPreferences("login_pref", Activity.MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.drawer_last_two_item));
        setSupportActionBar(toolbar);
        new CustomActionBar(this);
        mainActivity = this;

        // The same "login_pref" key that logoutAlertCall removes; an empty or missing value starts
        // LoginActivity and finishes this activity.
        String username = getSharedPreferences("login_pref", Activity.MODE_PRIVATE).getString("username", "");

        Log.i("Username1", "test");
        Log.i("Username", username);


        if (username == null || username.isEmpty()) {
            Intent i2 = new Intent(this, LoginActivity.class);
            startActivity(i2);
            finish();
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Registration with the notification hub is started only when the current token differs
        // from the one stored under "FCMtoken" in the default preferences. A null token never
        // equals the stored string, so it also triggers registration, as does a first run with no
        // stored value.
        String token = FirebaseInstanceId.getInstance().getToken();
        String Oldtoken = sharedPreferences.getString("FCMtoken", "");
        if (!Oldtoken.equals(token)) {
            registerWithNotificationHubs();
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle wires the toolbar's drawer button to the DrawerLayout, and syncState makes
        // the icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        nav_home = (TextView) findViewById(R.id.nav_home);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(this);

        TextView textView = (TextView) findViewById(R.id.nav_drawer_username);
        String firstname = new UserSharedPreference(this).getFirstname();
        String lastname = new UserSharedPreference(this).getLastname();

        // The greeting is set only when both names are non-null; otherwise the view keeps its
        // layout text.
        if (firstname != null && lastname != null) {
            String test = "Welcome, " + firstname +" "+lastname ;
            textView.setText(test);
        }


        // Recolors the whole title of the notifications item with a span from index 0 to the
        // title's length, since a menu item has no separate text color setter.
        MenuItem tools= navigationView.getMenu().findItem(R.id.nav_notification_designed_just_for_you);
        SpannableString s = new SpannableString(tools.getTitle().toString());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.drawer_last_two_item)), 0, s.length(), 0);
        tools.setTitle(s);

        mClient = AzureServiceClient.getClient(this);
        // Local sync table named "notifications_read"; every read record inserted below goes
        // through it.
        mCoatsNotiRead = mClient.getSyncTable("notifications_read", CoatsNotificationRead.class);

        userType = new UserSharedPreference(getBaseContext()).getUserType();

        // Created once and reused by most branches below. The "brands" branch of the
        // notification_type path creates a fresh one.
        mCoatsNotificationRead = new CoatsNotificationRead();

        // Each test calls getIntent().getAction(), so the launch must carry an action for this
        // chain to run. Branches using contains() match anywhere in the string, so an action
        // holding "brands" is routed to the brands screen even when other words surround it.
        if (getIntent().getAction().equals("Notification")) {
            fragment = new NotificationFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.notification);
            String path = "Notification clicked";

            Utility.addEventTracking(path, Utility.getNotificationType("Push Notification"), this);

        } else if (getIntent().getAction().equals("others")) {

            // For "others", the dashboard matching the user type is shown and the notification is
            // marked read. The read record needs the extras notification_id (parsed with
            // Integer.parseInt), notification_date and notification_time. A user type other than
            // "1", "2" or "3" skips both steps, but the click is still tracked.
            if (userType.contentEquals("2")) {
                fragment = new DashboardFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_dashboard);

                mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                // The date string is cut by fixed positions: characters 0–3 give the year, 5–6
                // give the month, 8–9 give the day, and hour, minute and second are passed as 0.
                // The month goes in one less than its two digits, so "03" is passed as 2. A
                // shorter string makes substring throw.
                mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);

            } else if (userType.contentEquals("1") || userType.contentEquals("3")) {
                fragment = new SD_DashboardFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_dashboard);

                mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);
            }

            String path = "Notification clicked";

           Utility.addEventTracking(path, Utility.getNotificationType("Push Notification"), this);
        } else if (getIntent().getAction().equals("offers")) {
            // The exact action "offers" opens the offers list with no arguments and records no
            // read entry, unlike the "offers/" form below.
            fragment = new OffersFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.offers);

            String path = "Notification clicked";

            Utility.addEventTracking(path, Utility.getNotificationType("offers"), this);
        } else if (getIntent().getAction().contains("offers/")) {

            String url = getIntent().getAction();
            // The part after the first slash becomes the fragment argument. For example,
            // "offers/42" splits into ["offers", "42"], so "42" is stored under key "offers".
            // Without a slash, the array has one element and the bundle stays empty.
            String[] ss = url.split("/");
            Bundle bundle1 = new Bundle();
            if (ss.length >= 2) {
                if (ss[1] != null) {
                    bundle1.putString("offers", ss[1]);
                }
            }

            fragment = new OffersFragment();
            fragment.setArguments(bundle1);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.offers);

            String path = "Notification clicked";
            mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
            mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
            mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
            mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
            AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);


            Utility.addEventTracking(path, Utility.getNotificationType("offers"), this);
        } else if (getIntent().getAction().equals("orders")) {
            // Both order-history variants receive is_order_notification = true so they can tell
            // this launch from a menu tap, which passes no arguments. Any user type other than "1"
            // or "3" gets the plain OrderHistoryFragment.
            if (!userType.contentEquals("1") && !userType.contentEquals("3")) {
                fragment = new OrderHistoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_order_notification",true);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.order_history);
            } else {
                fragment = new SD_OrderHistoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_order_notification",true);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.order_history);
            }

            String path = "Notification clicked";

            Utility.addEventTracking(path, Utility.getNotificationType("Orders"), this);
        } else if (getIntent().getAction().contains("brands")) {
            // Same slash split as the offers case, but the value is stored under "brands" and
            // shown in WebviewFragment. For example, "brands/5" passes "5".
            String url = getIntent().getAction();
            String[] ss = url.split("/");
            Bundle bundle1 = new Bundle();
            if (ss.length >= 2) {
                if (ss[1] != null) {
                    bundle1.putString("brands", ss[1]);
                }
            }

            fragment = new WebviewFragment();
            fragment.setArguments(bundle1);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.brand);

            String path = "Notification clicked";
            mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
            mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
            mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
            mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
            AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);


            Utility.addEventTracking(path, Utility.getNotificationType("brands"), this);
        } else if (getIntent().getAction().contains("enduse")) {
            // The "enduse" action uses the same WebviewFragment with the value under key "enduse",
            // so that fragment can tell which of the two keys it received.
            String url = getIntent().getAction();
            String[] ss = url.split("/");
            Bundle bundle2 = new Bundle();
            if (ss.length >= 2) {
                if (ss[1] != null) {
                    bundle2.putString("enduse", ss[1]);
                }
            }

            fragment = new WebviewFragment();
            fragment.setArguments(bundle2);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.enduse);

            String path = "Notification clicked";
            mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
            mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
            mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
            mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
            AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);

            Utility.addEventTracking(path, Utility.getNotificationType("enduse"), this);
        } else if (getIntent().hasExtra("notification_type")) {

            // Second routing path, used when the action matched none of the names above but the
            // intent carries a notification_type extra. The order of tests again matters. "brands"
            // and "enduse" are matched with contains() before "offers/", and the exact "offers"
            // test comes last. Any other value falls to the dashboard branch.
            if (getIntent().getExtras().get("notification_type").equals("Notification")) {
                fragment = new NotificationFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.notification);
                String path = "Notification clicked";

                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            } else if (getIntent().getExtras().get("notification_type").equals("orders")) {
                if (!userType.contentEquals("1") && !userType.contentEquals("3")) {
                    Log.d("OrderHistory","DrawerActivity"+getIntent().getExtras().get("notification_type"));
                    fragment = new OrderHistoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_order_notification",true);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.order_history);
                } else {
                    fragment = new SD_OrderHistoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_order_notification",true);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.order_history);
                }

                String path = "Notification clicked";

                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            } else if (getIntent().getExtras().getString("notification_type").contains("brands")) {
                // Replaces the shared record with a new one for this branch only; the other
                // branches keep filling the instance created above.
                mCoatsNotificationRead = new CoatsNotificationRead();
                // For this path the brands or enduse id comes from the notification_type extra
                // itself, split on "/" the same way as the action, such as "brands/5" giving "5".
                String url = getIntent().getExtras().getString("notification_type");
                String[] ss = url.split("/");
                Bundle bundle1 = new Bundle();
                if (ss.length >= 2) {
                    if (ss[1] != null) {
                        bundle1.putString("brands", ss[1]);
                    }
                }

                fragment = new WebviewFragment();
                fragment.setArguments(bundle1);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.brand);

                String path = "Notification clicked";
                mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);


                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            } else if (getIntent().getExtras().getString("notification_type").contains("enduse")) {
                String url = getIntent().getExtras().getString("notification_type");
                String[] ss = url.split("/");
                Bundle bundle2 = new Bundle();
                if (ss.length >= 2) {
                    if (ss[1] != null) {
                        bundle2.putString("enduse", ss[1]);
                    }
                }

                fragment = new WebviewFragment();
                fragment.setArguments(bundle2);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.enduse);

                String path = "Notification clicked";
                mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);


                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            } else if (getIntent().getExtras().getString("notification_type").contains("offers/")) {
                String url = getIntent().getExtras().getString("notification_type");
                String[] ss = url.split("/");
                Bundle bundle1 = new Bundle();
                if (ss.length >= 2) {
                    if (ss[1] != null) {
                        bundle1.putString("offers", ss[1]);
                    }
                }

                fragment = new OffersFragment();
                fragment.setArguments(bundle1);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.offers);

                String path = "Notification clicked";
                mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);
                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            } else if (getIntent().getExtras().get("notification_type").equals("offers")) {
                fragment = new OffersFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.offers);

                String path = "Notification clicked";
                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            } else {
                // Fallback for any other notification_type value. It shows the dashboard for the
                // user type and, for types "1", "2" or "3", marks the notification read from the
                // same extras as above.
                if (userType.contentEquals("2")) {
                    fragment = new DashboardFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.my_dashboard);

                    mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                    mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                    mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                    mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                    AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);


                } else if (userType.contentEquals("1") || userType.contentEquals("3")) {
                    fragment = new SD_DashboardFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.my_dashboard);

                    mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(this).getCustomerId());
                    mCoatsNotificationRead.setNotification_id(Integer.parseInt(getIntent().getExtras().getString("notification_id")));
                    mCoatsNotificationRead.setNotification_date(String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(0, 4)), Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(5, 7)) - 1, Integer.valueOf(getIntent().getExtras().getString("notification_date").substring(8, 10)), 0, 0, 0)));
                    mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(getIntent().getExtras().getString("notification_time"))));
                    AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);


                }
                String path = "Notification clicked";
                Utility.addEventTracking(path, Utility.getNotificationType(getIntent().getExtras().getString("notification_type")), this);
            }


        } else {
            // Plain launch without a notification. Only this path binds nav_home in onCreate;
            // after a notification launch, nav_home is bound later by onBackPressed.
            userType = new UserSharedPreference(getBaseContext()).getUserType();

            if (userType.contentEquals("2")) {
                fragment = new DashboardFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_dashboard);
                // Tapping home closes the drawer and asks checkDashboardSession first. The
                // dashboard is rebuilt only when that returns false, meaning no order session was
                // found and no dialog was shown.
                nav_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        isHomeMenu = true;
                        if (!checkDashboardSession()) {
                            fragment = new DashboardFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                            getSupportActionBar().setTitle(R.string.my_dashboard);
                            for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                                navigationView.getMenu().getItem(i).setChecked(false);
                            }
                        }
                    }
                });
            } else if (userType.contentEquals("1") || userType.contentEquals("3")) {
                fragment = new SD_DashboardFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_dashboard);
                nav_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        isHomeMenu = true;
                        if (!checkDashboardSession()) {
                            fragment = new SD_DashboardFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                            getSupportActionBar().setTitle(R.string.my_dashboard);
                            for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                                navigationView.getMenu().getItem(i).setChecked(false);
                            }
                        }
                    }
                });
            }

            Log.i("Action", "" + getIntent().getAction());

            // Shows the offline toast only when launched with action "Dashboard_offline" and
            // Utility reports no internet connection.
            if (getIntent().getAction().equals("Dashboard_offline"))
            {
                Log.i("Action inside", ""+getIntent().getAction());
                if (!Utility.isInternetconnected(this)) {
                    Log.i("Action", "Offline: " + getIntent().getAction());
                    Toast.makeText(this, "You are offline. Order will be processed once there is internet connectivity on your device.", Toast.LENGTH_LONG).show();
                }
            }

        }

        // Runs after every branch, so user type "1" never sees the offers item, whichever screen
        // was opened first.
        if (userType.contentEquals("1")) {
            MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_offers_designed_just_for_you);
            menuItem.setVisible(false);
        }

    }

    /**
     * Compares the activated Remote Config value with the installed version code. The double is
     * cast to int, so 13.0 or 13.9 both count as 13. For example, installed 12 and remote 13 shows
     * a non-cancelable dialog whose button opens the store listing through ACTION_VIEW. Equal or
     * lower remote values only show a toast.
     */
    private void checkForUpdate()
    {
        int latestAppVersion = (int) mFirebaseRemoteConfig.getDouble(VERSION_CODE_KEY);
        Log.d(TAG,"APP VERSION IN PACKAGE : "+getCurrentVersionCode());
        if (latestAppVersion > getCurrentVersionCode()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
            pDialog.setContentText("This App has a new update !!")
                    .setConfirmText("Update now")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.prirarix.reseller"));
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false);
            pDialog.show();
        }
        else
        {
            Toast.makeText(this, "This app is already up to date", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads versionCode from this app's own PackageInfo. It returns -1 if the lookup throws
     * NameNotFoundException, and onCreate then uses -1 as the Remote Config default.
     */
    private int getCurrentVersionCode()
    {
        int version = -1;

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Back handling in this order. First an open drawer is closed. With an empty back stack, a
     * dashboard in the container lets the system finish the activity; any other screen is replaced
     * by the dashboard for the user type. With a non-empty stack, the name of the top entry
     * decides: "order_form" asks for confirmation, "home" clears to the dashboard,
     * "order_form_confirm" tracks the event then pops, and anything else just pops.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            int stackCount = getSupportFragmentManager().getBackStackEntryCount();

            // No back-stack entries means the fragment in the container was placed by a plain
            // replace, so back leaves the activity only when that fragment is already a dashboard.
            if (stackCount == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_frame);

                if (fragment instanceof DashboardFragment || fragment instanceof SD_DashboardFragment) {
                    super.onBackPressed();
                } else {

                    // With a count of 0 this loop queues nothing. The dashboard is then restored
                    // by a replace, not by popping.
                    FragmentManager fm = getSupportFragmentManager();
                    for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                        fm.popBackStack();
                    }

                    // Re-read so the choice of dashboard follows the current stored user type.
                    userType = new UserSharedPreference(getBaseContext()).getUserType();

                    if (userType.contentEquals("2")) {
                        for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                            navigationView.getMenu().getItem(i).setChecked(false);
                        }

                        this.fragment = new DashboardFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, this.fragment).commit();
                        getSupportActionBar().setTitle(R.string.my_dashboard);
                        // This listener sets isHomeMenu, so a "home" entry on the stack makes
                        // checkDashboardSession return false instead of finishing the activity.
                        nav_home.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawer.closeDrawer(GravityCompat.START);
                                isHomeMenu = true;
                                if (!checkDashboardSession()) {
                                    DrawerActivity.this.fragment = new DashboardFragment();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, DrawerActivity.this.fragment).commit();
                                    getSupportActionBar().setTitle(R.string.my_dashboard);
                                    for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                                        navigationView.getMenu().getItem(i).setChecked(false);
                                    }
                                }
                            }
                        });
                    } else if (userType.contentEquals("1") || userType.contentEquals("3")) {

                        for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                            navigationView.getMenu().getItem(i).setChecked(false);
                        }

                        this.fragment = new SD_DashboardFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, this.fragment).commit();
                        getSupportActionBar().setTitle(R.string.my_dashboard);
                        nav_home.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawer.closeDrawer(GravityCompat.START);
                                isHomeMenu = true;
                                if (!checkDashboardSession()) {
                                    DrawerActivity.this.fragment = new SD_DashboardFragment();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, DrawerActivity.this.fragment).commit();
                                    getSupportActionBar().setTitle(R.string.my_dashboard);
                                    for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                                        navigationView.getMenu().getItem(i).setChecked(false);
                                    }
                                }
                            }
                        });
                    }


                }

            } else {

                // Reads the name of the topmost entry, the one a default back press would pop.
                String fTag =getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() -1).getName();

                Log.i("BackStack TAG",fTag);

                // An open order form is never popped silently; checkOrderConfirmBack asks first
                // and does all the popping itself if the user agrees.
                if(fTag.equals("order_form")){
                    checkOrderConfirmBack();
                }else if(fTag.equals("home")){

                    // popBackStack is asynchronous, so the count stays unchanged during this loop
                    // and one pop is queued per entry. For example, 3 entries queue 3 pops, which
                    // run before the dashboard replace that follows.
                    FragmentManager fm = getSupportFragmentManager();
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }

                   userType = new UserSharedPreference(getBaseContext()).getUserType();

                    if (userType.contentEquals("2")) {

                        fragment = new DashboardFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.my_dashboard);
                        // Captures fm from the enclosing back press. When tapped, it checks the
                        // order session, then queues one pop per entry counted at that moment
                        // before swapping in the dashboard.
                        nav_home.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawer.closeDrawer(GravityCompat.START);
                                isHomeMenu = true;
                                if (!checkDashboardSession()) {
                                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                                        fm.popBackStack();
                                    }
                                    fragment = new DashboardFragment();
                                    fm.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                                    getSupportActionBar().setTitle(R.string.my_dashboard);
                                    for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                                        navigationView.getMenu().getItem(i).setChecked(false);
                                    }
                                }
                            }
                        });
                    } else if (userType.contentEquals("1") || userType.contentEquals("3")) {


                        fragment = new SD_DashboardFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.my_dashboard);
                        nav_home.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawer.closeDrawer(GravityCompat.START);
                                isHomeMenu = true;
                                if (!checkDashboardSession()) {
                                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                                        fm.popBackStack();
                                    }
                                    fragment = new SD_DashboardFragment();
                                    fm.beginTransaction().replace(R.id.activity_frame, fragment).commit();
                                    getSupportActionBar().setTitle(R.string.my_dashboard);
                                    for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                                        navigationView.getMenu().getItem(i).setChecked(false);
                                    }
                                }
                            }
                        });
                    }

                }else if(fTag.equals("order_form_confirm")){

                    // Logs a "Back on order summary" event labelled with the screen the order form
                    // was opened from. It reads the static fromScreen of the variant that matches
                    // the user type.
                    if (!userType.contentEquals("1") && !userType.contentEquals("3")) {
                        String screen = Utility.getFromLabel(OrderFormFragmentNew.fromScreen, this);
                        Utility.addEventTracking("Back on order summary", screen, this);
                    } else {
                        String screen = Utility.getFromLabel(SD_OrderFormFragmentNew.fromScreen, this);
                        Utility.addEventTracking("Back on order summary", screen, this);
                    }

                    super.onBackPressed();
                }else{
                    super.onBackPressed();
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The new-order action is hidden every time the menu is prepared, whatever state the
        // activity is in.
        menu.findItem(R.id.action_new_order).setVisible(false);
        return true;
    }


    /**
     * A new-order tap is checked against free storage first. When space is low, showMemoryWarning
     * lets the user choose to go on anyway.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_order) {
            if (Utility.checkAvailableSpace(this)) {
                onClickNewOrder();
            } else {
                showMemoryWarning();
            }


            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Unchecks every item, then lets checkForFrgment look for an order form on the back stack. If
     * one is found, that method shows a dialog and returns true, and every branch below is skipped
     * because each requires fragPopped to be false. The chosen screen is opened later by the
     * dialog's Yes handler. Otherwise the stack is cleared synchronously and the matching fragment
     * replaces the container.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
        final int id = item.getItemId();

        Boolean fragPopped = checkForFrgment(item);

        if(fragPopped == false){

            // popBackStackImmediate returns true while it popped something, so this loop runs
            // until the stack is empty before the new fragment is placed.
            FragmentManager fm = getSupportFragmentManager();
            while (fm.popBackStackImmediate());
        }

        if (id == R.id.nav_home && fragPopped == false) {

            if (userType.contentEquals("2")) {

                fragment = new DashboardFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_dashboard);
            } else if (userType.contentEquals("1") || userType.contentEquals("3")) {

                fragment = new SD_DashboardFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_dashboard);
            }

        } else if (id == R.id.nav_profile && fragPopped == false) {

            fragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.profile);

        } else if (id == R.id.nav_my_orders && fragPopped == false) {

            if (userType.contentEquals("2")) {
                fragment = new OrderHistoryFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.order_history);
            } else if (userType.contentEquals("1") || userType.contentEquals("3")) {
                fragment = new SD_OrderHistoryFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.order_history);
            }

            Utility.addScreenTracking("Order history from menu",this,false);
            Utility.addEventTracking("Order history", "From menu", this);
        } else if (id == R.id.nav_my_invoices && fragPopped == false) {

            if (userType.contentEquals("2")) {

                fragment = new InvoicesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_invoices);
            } else if (userType.contentEquals("1") || userType.contentEquals("3")) {

                fragment = new SD_InvoicesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.my_invoices);
            }

            Utility.addScreenTracking("Invoice history from menu",this,false);
            Utility.addEventTracking("Invoice history", "From menu", this);
        } else if (id == R.id.nav_drafts && fragPopped == false) {

            if (userType.contentEquals("2")) {
                fragment = new DraftsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.draft_orders);
            } else if (userType.contentEquals("1") || userType.contentEquals("3")) {

                fragment = new SD_DraftsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                getSupportActionBar().setTitle(R.string.draft_orders);
            }

        } else if (id == R.id.nav_brands && fragPopped == false) {

            fragment = new BrandsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.brands);

            Utility.addScreenTracking("Brands from menu",this,false);
            Utility.addEventTracking("Brands", "From menu", this);
        } else if (id == R.id.nav_end_use && fragPopped == false) {
            fragment = new EndUseFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.enduse);

            Utility.addScreenTracking("End use from menu",this,false);
            Utility.addEventTracking("End use", "From menu", this);
        } else if (id == R.id.nav_logout && fragPopped == false) {

            // Logout opens its own confirmation dialog; nothing is cleared until the user confirms
            // there.
            logoutAlertCall();
        } else if (id == R.id.nav_customer_support && fragPopped == false) {
            fragment = new CustomerSupportFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.customer_support);
        } else if (id == R.id.nav_offers_designed_just_for_you && fragPopped == false) {
            fragment = new OffersFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();

            Utility.addScreenTracking("Offers from menu",this,false);
            Utility.addEventTracking("Offers", "From menu", this);
        } else if (id == R.id.nav_notification_designed_just_for_you && fragPopped == false) {
            fragment = new NotificationFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle(R.string.notification);

            Utility.addScreenTracking("Notifications from menu",this,false);
            Utility.addEventTracking("Notifications", "From menu", this);
        } else if (id == R.id.t_c && fragPopped == false) {
            fragment = new TermsAndCondtionsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
            getSupportActionBar().setTitle("T&C");
        }
        // Runs for every item, including the branch where a dialog was just shown, where
        // checkForFrgment has already closed the drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Delegates to onBackPressed, so it closes the drawer if it is open and otherwise applies the
     * full back-stack handling.
     */
    public void hideNavigationDrawer(View view) {
        onBackPressed();
    }

    /**
     * Scans back-stack entries from bottom to top and stops at the first one named "order_form".
     * It closes the drawer without animation so the dialog shows over the content, then returns
     * true. It returns false when no entry has that name, including when the stack is empty.
     */
    private boolean checkForFrgment(MenuItem item){

        FragmentManager fm = getSupportFragmentManager();

        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {

            String fTag =  fm.getBackStackEntryAt(i).getName();
            if(fTag.contentEquals("order_form") || fTag.contentEquals("order_form")|| fTag.contentEquals("order_form")){

                drawer.closeDrawer(GravityCompat.START,false);
                showOrderSessionDailog(fm,item);
                return true;
            }

        }
        return false;
    }

    public void showOrderSessionDailog(final  FragmentManager fm, final MenuItem _menuItem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Html.fromHtml("<font color='#005da9' >Order Session</font>"));


        builder.setMessage(getString(R.string.order_session_close_message));


        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (userType.contentEquals("2")) {
                    // The tag "order_form" is looked up in the manager passed in, and the cast
                    // follows the user type. Type "2" expects OrderFormFragmentNew; every other
                    // type expects the SD_ variant. A missing fragment means no draft is deleted.
                    OrderFormFragmentNew offn = (OrderFormFragmentNew) fm.findFragmentByTag("order_form");
                    if (offn != null) {
                        offn.deletePO();
                    }
                } else {
                    SD_OrderFormFragmentNew sdoffn = (SD_OrderFormFragmentNew) fm.findFragmentByTag("order_form");
                    if (sdoffn != null)
                        sdoffn.deletePO();

                }


                {


                    if(Constants.isAutoGenerated)
                    {
                        prefsEditor = mPrefs.edit();

                        int poCounter = mPrefs.getInt("order_counter", 0);
                        poCounter--;
                        Log.i("counter", " minus: " + poCounter);
                        prefsEditor.putInt("order_counter", poCounter);
                        prefsEditor.commit();

                        // remove counter by 1 on cancel order because order was never place
                        int order_count = new UserSharedPreference(DrawerActivity.this).getPOCounter();
                        if(order_count!=0)
                        {
                            order_count--;
                        }
                        new UserSharedPreference(DrawerActivity.this).setPOCounter(order_count);

                    }

                }


                // Reset here so a later session does not roll the counters back again.
                Constants.isAutoGenerated = false;
                // A null name with POP_BACK_STACK_INCLUSIVE queues removal of every entry. The
                // queued pop runs before the replace transaction committed below.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                final int id = _menuItem.getItemId();

                if (id == R.id.nav_profile) {

                    fragment = new ProfileFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.profile);

                } else if (id == R.id.nav_my_orders) {
                    if (userType.contentEquals("2")) {
                        fragment = new OrderHistoryFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.order_history);
                    } else if (userType.contentEquals("1") || userType.contentEquals("3")) {
                        fragment = new SD_OrderHistoryFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.order_history);
                    }

                } else if (id == R.id.nav_my_invoices) {

                    if (userType.contentEquals("2")) {

                        fragment = new InvoicesFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.my_invoices);
                    } else if (userType.contentEquals("1") || userType.contentEquals("3")) {

                        fragment = new SD_InvoicesFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.my_invoices);
                    }

                } else if (id == R.id.nav_drafts) {
                    if (userType.contentEquals("2")) {
                        fragment = new DraftsFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.draft_orders);
                    } else if (userType.contentEquals("1") || userType.contentEquals("3")) {

                        fragment = new SD_DraftsFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                        getSupportActionBar().setTitle(R.string.draft_orders);
                    }
                } else if (id == R.id.nav_brands) {

                    fragment = new BrandsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.brands);


                } else if (id == R.id.nav_end_use) {
                    fragment = new EndUseFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.enduse);
                } else if (id == R.id.nav_logout) {
                    logoutAlertCall();
                } else if (id == R.id.nav_customer_support) {
                    fragment = new CustomerSupportFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.customer_support);
                } else if (id == R.id.nav_offers_designed_just_for_you) {
                    fragment = new OffersFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                } else if (id == R.id.nav_notification_designed_just_for_you) {
                    fragment = new NotificationFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle(R.string.notification);
                } else if (id == R.id.t_c) {
                    fragment = new TermsAndCondtionsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, fragment).commit();
                    getSupportActionBar().setTitle("T&C");
                }

            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            // Leaves the order session open and marks the first drawer item as selected, since
            // onNavigationItemSelected unchecked every item before this dialog opened.
            public void onClick(DialogInterface dialog, int which) {
                //set sidepanil menu selection
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        });

        builder.show();
    }

    /**
     * Non-cancelable logout confirmation. Yes clears the username in both stores, including the
     * "login_pref" key that onCreate checks. It then unregisters from the notification hub, starts
     * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    private void logoutAlertCall() {
        new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#005da9' >CONFIRM LOGOUT</font>"))
                .setMessage(R.string.logout_msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        new UserSharedPreference(DrawerActivity.this).setUsername("");

                        SharedPreferences.Editor editor = getSharedPreferences("login_pref", Activity.MODE_PRIVATE).edit();
                        // Removing this key makes the next onCreate see an empty username and send
                        // the user to LoginActivity.
                        editor.remove("username");
                        new UserSharedPreference(DrawerActivity.this).setUsername("");
                        editor.commit();
                        unRegisterWithNotificationHubs();
                        Intent i2 = new Intent(DrawerActivity.this, LoginActivity.class);
                        i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i2);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    private void checkOrderConfirmBack() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Html.fromHtml("<font color='#005da9' >Order Session</font>"));


        builder.setMessage(getString(R.string.order_session_close_message));

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                FragmentManager fm = getSupportFragmentManager();
                if (userType.contentEquals("2")) {
                    OrderFormFragmentNew offn = (OrderFormFragmentNew) fm.findFragmentByTag("order_form");
                    if (offn != null) {
                        offn.deletePO();
                    }
                }else{
                    SD_OrderFormFragmentNew sdoffn = (SD_OrderFormFragmentNew) fm.findFragmentByTag("order_form");
                    if (sdoffn != null) {
                        sdoffn.deletePO();
                    }
                }



                // Starts at 1, so it queues one pop fewer than the current entry count. For
                // example, 4 entries queue 3 pops, and the plain popBackStack below adds the
                // fourth.
                for(int i = 1; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }

                // Unlike showOrderSessionDailog, this path lowers only "order_counter" in
                // login_pref, again without a floor, and leaves the UserSharedPreference counter
                // unchanged.
                if(Constants.isAutoGenerated)
                {
                    prefsEditor = mPrefs.edit();

                    int poCounter = mPrefs.getInt("order_counter", 0);
                    poCounter--;
                    Log.i("counter", " minus: " + poCounter);
                    prefsEditor.putInt("order_counter", poCounter);
                    prefsEditor.commit();

                }
                Constants.isAutoGenerated = false;
                fm.popBackStack();
                // Resets the shared sort setting so the next order session starts with
                // "Ascending".
                Constants.Default_Sort_Text = "Ascending";
                // Each named inclusive pop removes the entry with that name together with
                // everything above it. This trims the order screens and the "home" entry in
                // addition to the pops queued above.
                fm.popBackStack("order_form_confirm", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.popBackStack("order_form", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);



                for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
            }

        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }
    /**
     * Walks the back stack from bottom to top. The first "order_form" or "order_form_confirm"
     * entry opens checkOrderConfirmBack and returns true, and callers then skip their dashboard
     * swap. A "home" entry returns false when isHomeMenu is set; otherwise finish() is called and
     * the scan continues. With no matching entries it returns false.
     */
    private boolean checkDashboardSession(){

        FragmentManager fm = getSupportFragmentManager();

        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {

            String  fTag = fm.getBackStackEntryAt(i).getName();

            if (fTag.contentEquals("order_form") || fTag.contentEquals("order_form_confirm")) {

                checkOrderConfirmBack();
                return true;
            }else if(fTag.contentEquals("home")) {

                if (isHomeMenu) {
                    return false;
                }else{
                    finish();
                }
            }

        }

        return false;
    }

    /**
     * The four lifecycle callbacks keep isVisible true only between onStart/onResume and
     * onPause/onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;

    }

    /**
     * Returns true only when Google Play Services reports SUCCESS. A user-resolvable error shows
     * the library's error dialog with request code 9000. Any other error logs, calls ToastNotify
     * and finishes the activity. Both failure cases return false, so the callers skip starting
     * their services.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                ToastNotify("This device is not supported by Google Play Services.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starts UnRegistrationIntentService only after checkPlayServices passes; called from the
     * logout confirmation before leaving for LoginActivity.
     */
    public void unRegisterWithNotificationHubs() {
        if (checkPlayServices()) {
            Intent intent = new Intent(this, UnRegistrationIntentService.class);
            startService(intent);
        }
    }

    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Starts RegistrationIntentService only after checkPlayServices passes; onCreate calls it when
     * the stored FCM token differs from the current one.
     */
    public void registerWithNotificationHubs() {
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Low-storage prompt shown before a new order. Proceed continues to onClickNewOrder as if
     * space were enough. Cancel puts a plain DashboardFragment in the container, whatever the user
     * type.
     */
    public void showMemoryWarning() {

        new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#005da9' >Memory Warning</font>"))
                .setMessage("Device memory is very low. Your order might not get saved. Do you still want to proceed?")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onClickNewOrder();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DashboardFragment dashboardFragment = new DashboardFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame, dashboardFragment).commit();
                    }
                })
                .show();

    }

    /**
     * Tracks the tap, then opens the place-order screen for the user type. Any type other than "1"
     * or "3" gets PlaceOrderFragment. The inclusive pops of "home" and "order_detail" are queued
     * before the replace, so they run first and the new screen sits on a stack without those
     * entries.
     */
    public void onClickNewOrder() {
        Utility.addEventTracking("Place an Order", "From place an order icon", this);
        if (!userType.contentEquals("1") && !userType.contentEquals("3")) {
            Fragment fragment = new PlaceOrderFragment();

            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack("order_detail", FragmentManager.POP_BACK_STACK_INCLUSIVE);

            android.support.v4.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.activity_frame, fragment).commit();
        } else {
            Fragment fragment = new SD_PlaceOrderFragment();

            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack("order_detail", FragmentManager.POP_BACK_STACK_INCLUSIVE);

            android.support.v4.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.activity_frame, fragment).commit();
        }
    }

}
