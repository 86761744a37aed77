/*
 * Robolectric tests that drive the app's login, drawer and background services against a test
 * backend reached over HTTP, then check the screens, dialogs, preferences, started services and
 * scheduled jobs that result. Most tests sign in a seeded reseller, sales or multi-sold account
 * and then act through drawer menu items, intents or the customer spinner. Started IntentServices
 * do not run by themselves: a test takes each one off the activity's shadow, runs it through
 * runIntentService, and reads the backend tables with rowsOf or waitForRow to see what it sent. A
 * network return is staged by setting the shadow connectivity state and advancing the main looper,
 * after which the test looks for the sync job under id 1000.
 */
package com.prirarix.reseller.jobs;

import android.app.Dialog;
import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.R;
import com.prirarix.reseller.TestApp;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsNotificationRead;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.activities.LoginActivity;
import com.prirarix.reseller.fragments.DashboardFragment;
import com.prirarix.reseller.fragments.NotificationFragment;
import com.prirarix.reseller.fragments.OffersFragment;
import com.prirarix.reseller.fragments.OrderDetailFragment;
import com.prirarix.reseller.helpers.SQLiteLocalStoreSingleton;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.receiver.OfflineSyncService;
import com.prirarix.reseller.receiver.RegistrationIntentService;
import com.prirarix.reseller.receiver.UnRegistrationIntentService;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DashboardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session jobs: sign in, log out, the update check, opening a push notification, the
 * notifications list, sync when the network returns and push registration, the dashboards
 * and switching the active customer.
 */
public class SessionJobsTest extends AppTestBase {

    @After
    public void clearRemoteConfig() {
        // Cleared after every test because newerRemoteVersionAsksToUpdate sets it to 2, and later
        // sign-ins would otherwise still see a newer remote version.
        System.clearProperty("remoteconfig.latest_app_version");
    }

    // Sign in ---------------------------------------------------------------------------------

    @Test
    public void resellerSignsInToDashboard() throws Exception {
        // The reseller account lands on the plain dashboard, unlike the sales and multi-sold
        // accounts below, which land on the SD dashboard.
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        assertTrue(currentFragment(drawer) instanceof DashboardFragment);
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitForText(drawer, "Welcome, Ravi Kumar");
        // With the version property clear, the update check ends in the up-to-date toast rather
        // than the update dialog.
        assertTrue(ShadowToast.showedToast("This app is already up to date"));
        // The full-download flag is set once sign-in finishes;
        // aStoredSessionSkipsSignInUnlessItsFirstDownloadDidNotFinish depends on that flag.
        assertTrue(new UserSharedPreference(drawer).getIsDownloadedFully());
    }

    @Test
    public void salesUserSignsInToSdDashboardWithAllCustomersOfItsSalesOrgs() throws Exception {
        DrawerActivity drawer = signIn("sales1");
        waitForText(drawer, "NSH-PO-3001");
        assertTrue(currentFragment(drawer) instanceof SD_DashboardFragment);
        assertTrue(screenText(drawer).contains("Northern Stitch House (100103)"));
        assertEquals(5, customerSpinner(drawer).getCount());
        assertFalse(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_offers_designed_just_for_you).isVisible());
        assertEquals(View.GONE, drawer.findViewById(R.id.dash_offer_view).getVisibility());
    }

    @Test
    public void multiSoldUserSignsInToSdDashboardWithItsCustomers() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        waitForText(drawer, "MTC-PO-4001");
        assertTrue(currentFragment(drawer) instanceof SD_DashboardFragment);
        assertTrue(screenText(drawer).contains("Mehta Trading Co (100104)"));
        assertEquals(2, customerSpinner(drawer).getCount());
        assertTrue(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_offers_designed_just_for_you).isVisible());
    }

    @Test
    public void emptyFieldAndRefusedPasswordSaySoOnTheLoginScreen() throws Exception {
        // Built without an intent, so the login form itself shows and no stored session forwards
        // it.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = (EditText) login.findViewById(R.id.login_username);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        username.setText("reseller1");
        login.findViewById(R.id.login_button).performClick();
        // Only the username is filled, so the required-field error appears on the empty password
        // field.
        assertEquals("This field is required", String.valueOf(password.getError()));

        password.setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // The refused-login message comes back asynchronously, hence the wait for its text.
        waitForText(login, "Invalid username or password");
        // A refused login starts no activity, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // Log out ---------------------------------------------------------------------------------

    @Test
    public void logOutUnregistersAndReturnsToLogin() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        // The first service started after sign-in is the push registration. Running it writes the
        // single notifications_reg row that logout must remove.
        runIntentService(shadowOf(drawer).getNextStartedService());
        assertEquals(1, rowsOf("notifications_reg").size());

        // performIdentifierAction dispatches the menu item as though it had been tapped in the
        // drawer.
        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog confirm = shownDialog(AlertDialog.class, "Are you sure you want to logout?");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the confirm click run before the started activity and
        // service are checked.
        idle();

        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        Intent unregister = shadowOf(drawer).getNextStartedService();
        assertEquals(UnRegistrationIntentService.class.getName(), unregister.getComponent().getClassName());
        runIntentService(unregister);
        // Unregistration finishes off the test thread, so the backend table is polled until its
        // row is gone.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return rowsOf("notifications_reg").isEmpty();
            }
        });

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(screenText(login).contains("SIGN IN"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // Update check ----------------------------------------------------------------------------

    @Test
    public void newerRemoteVersionAsksToUpdate() throws Exception {
        // Set before sign-in so that the update check made during sign-in sees this remote
        // version.
        System.setProperty("remoteconfig.latest_app_version", "2");
        DrawerActivity drawer = signIn("reseller1");
        SweetAlertDialog update = shownDialog(SweetAlertDialog.class, "This App has a new update !!");
        ((Button) update.findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).performClick();
        Intent store = shadowOf(drawer).getNextStartedActivity();
        // Confirming opens the app's store page with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.prirarix.reseller", store.getDataString());
    }

    // Open a push notification's target -------------------------------------------------------

    @Test
    public void tappingAnOfferNotificationOpensOffersAndRecordsTheRead() throws Exception {
        signIn("reseller1");
        // The tray hands the push data to the launcher, which goes on to the drawer.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The notification type selects the drawer screen to open: this offers type leads to
        // OffersFragment.
        tap.putExtra("notification_type", "offers/1");
        tap.putExtra("notification_id", "2");
        tap.putExtra("notification_date", "2026-12-10T00:00:00.000Z");
        tap.putExtra("notification_time", "09:00:00");
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        // The drawer is built from the intent that the launcher started, so the notification
        // extras reach it through that hop.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(currentFragment(drawer) instanceof OffersFragment);

        // The next push of the sync context, here the registration's, sends the read row.
        runIntentService(shadowOf(drawer).getNextStartedService());
        // Each field of the read row comes from the tap's extras, apart from the customer id.
        JsonObject read = waitForRow("notifications_read");
        assertEquals(2, read.get("notification_id").getAsInt());
        assertEquals(101, read.get("customer_id").getAsInt());
        assertEquals("2026-12-10T00:00:00.000Z", read.get("notification_date").getAsString());
        assertEquals("09:00:00", read.get("notification_time").getAsString());
    }

    @Test
    public void othersNotificationOpensTheSdDashboardAndRecordsTheRead() throws Exception {
        signIn("multi1");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class);
        // Here the tap goes straight to the drawer with the action set, skipping the launcher used
        // in the previous test.
        tap.setAction("others");
        tap.putExtra("notification_id", "4");
        tap.putExtra("notification_date", "2026-12-15T00:00:00.000Z");
        tap.putExtra("notification_time", "16:00:00");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, tap).setup().get();
        waitForText(drawer, "MTC-PO-4001");
        assertTrue(currentFragment(drawer) instanceof SD_DashboardFragment);
        runIntentService(shadowOf(drawer).getNextStartedService());
        JsonObject read = waitForRow("notifications_read");
        assertEquals(4, read.get("notification_id").getAsInt());
        assertEquals(104, read.get("customer_id").getAsInt());
    }

    // Notifications list ----------------------------------------------------------------------

    @Test
    public void notificationListShowsTheResellersNotificationsAndOpensOne() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_notification_designed_just_for_you, 0);
        waitForText(drawer, "NEW SILKLINE SHADES");
        assertTrue(currentFragment(drawer) instanceof NotificationFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        String text = screenText(drawer);
        assertTrue(text.contains("FESTIVE BONANZA IS LIVE"));
        assertFalse(text.contains("DENIM SEASON"));

        clickRowWithText(list, "FESTIVE BONANZA IS LIVE");
        idle();
        assertTrue(currentFragment(drawer) instanceof OffersFragment);
        // Read back from the local sync table before any push, so only the read from this one tap
        // is there.
        List<CoatsNotificationRead> reads = AzureServiceClient.getClient(drawer)
                .getSyncTable("notifications_read", CoatsNotificationRead.class).read(null).get();
        assertEquals(1, reads.size());
        assertEquals(2, reads.get(0).getNotification_id());
    }

    // Notifications list: the adapter keeps one read object between taps; each tap still writes its own read
    @Test
    public void aSecondTapInTheNotificationListRecordsItsRead() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_notification_designed_just_for_you, 0);
        waitForText(drawer, "PAYMENT REMINDER");
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // This notification opens a dialog instead of a screen, so the list fragment stays current
        // after it is dismissed.
        clickRowWithText(list, "PAYMENT REMINDER");
        idle();
        Dialog shown = dialog();
        assertTrue(dialogText(shown).contains("Payment reminder"));
        shown.dismiss();
        assertTrue(currentFragment(drawer) instanceof NotificationFragment);

        clickRowWithText(list, "FESTIVE BONANZA IS LIVE");
        idle();
        List<CoatsNotificationRead> reads = AzureServiceClient.getClient(drawer)
                .getSyncTable("notifications_read", CoatsNotificationRead.class).read(null).get();
        assertEquals(2, reads.size());
        // Comparing the sum 4 + 2 = 6 checks both ids without relying on the order in which
        // read(null) returns the rows.
        assertEquals(4 + 2, reads.get(0).getNotification_id() + reads.get(1).getNotification_id());
    }

    @Test
    public void multiSoldUserSeesTheNotificationsOfAllItsCustomers() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_notification_designed_just_for_you, 0);
        waitForText(drawer, "NEW SILKLINE SHADES");
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // Four rows against the reseller's three, because the multi-sold user sees the
        // notifications of every one of its customers.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    // Background sync -------------------------------------------------------------------------

    @Test
    public void signInRegistersForPushOnce() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        Intent register = shadowOf(drawer).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), register.getComponent().getClassName());
        runIntentService(register);
        JsonObject reg = waitForRow("notifications_reg");
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, reg.get("fcm_token").getAsString());
        // user_id is compared as a number, but customer_id is compared as the string "101".
        assertEquals(501, reg.get("user_id").getAsInt());
        assertEquals("101", reg.get("customer_id").getAsString());
        // The token the row carries is also kept under FCMtoken in the default preferences.
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(drawer).getString("FCMtoken", ""));

        Intent again = new Intent(drawer, DrawerActivity.class).setAction("Dashboard");
        DrawerActivity second = Robolectric.buildActivity(DrawerActivity.class, again).setup().get();
        // A second drawer built for the same session starts no service, so registration happens
        // once.
        assertNull(shadowOf(second).getNextStartedService());
    }

    @Test
    public void networkComingBackSyncsOrdersChangedMeanwhile() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        // Waiting for the old status text first ensures the local store holds the pre-change order
        // before the network drops.
        waitForText(drawer, " In Process");
        setConnected(false);
        // The backend order changes while the app is offline, so only a later sync can bring the
        // change in.
        patch("coats_reseller_bulk_order", "9002", "{\"status_id\": 3, \"order_no\": \"250002\"}");

        setConnected(true);
        JobScheduler jobs = (JobScheduler) drawer.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Reconnecting alone queues nothing: job 1000 appears only after the network-available
        // callback and its delayed check.
        assertNull(jobs.getPendingJob(1000));
        networkBecomesAvailable();
        JobInfo job = jobs.getPendingJob(1000);
        assertEquals(OfflineSyncService.class.getName(), job.getService().getClassName());
        runSyncJob();
        final MobileServiceSyncTable<CoatsResellerBulkOrders> orders = AzureServiceClient.getClient(drawer)
                .getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
        // The sync job's pull completes asynchronously, so the local row is polled until status_id
        // reads 3.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return orders.read(QueryOperations.field("id").eq("9002")).get().get(0).getStatus_id() == 3;
            }
        });

        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Reopening home redraws the dashboard from the local store, where the status text has
        // changed from In Process to Confirmed.
        waitForText(drawer, " Confirmed");
    }

    // Dashboards ------------------------------------------------------------------------------

    @Test
    public void resellerDashboardShowsLastOrderOfferAndAmounts() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "INR 15540.00");
        String text = screenText(drawer);
        assertTrue(text.contains("INR 6518.40"));
        assertTrue(text.contains("SLT-PO-1002"));
        assertTrue(text.contains("INR 4044.00"));
        assertTrue(text.contains(" In Process"));
        assertTrue(text.contains("Polyspun Growth Reward"));
        // The due-invoice alert shows on the reseller dashboard and is confirmed before the order
        // details view is clicked.
        AlertDialog due = shownDialog(AlertDialog.class, "Invoice of amount Rs 9021.60 are falling due tomorrow");
        due.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        drawer.findViewById(R.id.order_details).performClick();
        // The switch to OrderDetailFragment happens asynchronously, so the current fragment is
        // polled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return currentFragment(drawer) instanceof OrderDetailFragment;
            }
        });
    }

    @Test
    public void sdDashboardShowsTheChosenCustomersOrderAndAmounts() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        // These amounts belong to the multi-sold user's active customer on the SD dashboard.
        waitForText(drawer, "INR 3628.80");
        String text = screenText(drawer);
        assertTrue(text.contains("MTC-PO-4001"));
        assertTrue(text.contains("INR 5592.00"));
    }

    // Switch the active customer --------------------------------------------------------------

    @Test
    public void salesUserSwitchesTheActiveCustomer() throws Exception {
        DrawerActivity drawer = signIn("sales1");
        waitForText(drawer, "NSH-PO-3001");
        Spinner spinner = customerSpinner(drawer);
        // Scans every spinner position for the label and keeps the last match.
        int slt = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals("Sri Lakshmi Threads (100101)")) {
                slt = i;
            }
        }
        spinner.setSelection(slt);
        // Selecting the customer reloads the dashboard with that customer's last order and
        // amounts.
        waitForText(drawer, "SLT-PO-1002");
        waitForText(drawer, "INR 15540.00");
        UserSharedPreference pref = new UserSharedPreference(drawer);
        // The switch also stores the customer's id, code, sales org and plant, so later screens
        // and jobs use the new customer.
        assertEquals(101, pref.getCustomerId());
        assertEquals("100101", pref.getCustomerCode());
        assertEquals("11", pref.getSalesOrgId());
        assertEquals("21", pref.getPlantId());
        assertFalse(screenText(drawer).contains("NSH-PO-3001"));

        // The next SD screen starts on the customer chosen here.
        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_my_orders, 0);
        idle();
        // The spinner on the newly opened SD screen starts on the stored customer, not the first
        // entry.
        assertEquals("Sri Lakshmi Threads (100101)", customerSpinner(drawer).getSelectedItem().toString());
    }

    // Rules the jobs rest on --------------------------------------------------------------------

    @Test
    public void networkReturnQueuesNoSyncWhileTheOrderFormIsOpenASyncRunsOrNoNetworkIsUp() throws Exception {
        // Four cases run in turn on one session, and each blocking condition is undone before the
        // next case.
        DrawerActivity drawer = signIn("reseller1");
        JobScheduler jobs = (JobScheduler) drawer.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        App app = (App) RuntimeEnvironment.getApplication();

        // With the order form open, a network return queues no sync.
        app.setIsOrderFormVisible(true);
        networkBecomesAvailable();
        assertNull(jobs.getPendingJob(1000));
        app.setIsOrderFormVisible(false);

        // A static flag shared with the sync code. It is reset right after this case so that the
        // later cases and tests are not blocked.
        AzureUtilities.isSyncRunning = true;
        networkBecomesAvailable();
        assertNull(jobs.getPendingJob(1000));
        AzureUtilities.isSyncRunning = false;

        // The callback's delayed check finds no active connection and schedules nothing.
        setConnected(false);
        networkBecomesAvailable();
        assertNull(jobs.getPendingJob(1000));

        setConnected(true);
        networkBecomesAvailable();
        // Only once all three conditions are clear is job 1000 queued.
        assertNotNull(jobs.getPendingJob(1000));
    }

    @Test
    public void aStoredSessionSkipsSignInUnlessItsFirstDownloadDidNotFinish() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        // A fresh launcher with a stored, fully downloaded session forwards straight to the drawer
        // with the Dashboard action.
        LoginActivity restart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(restart).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dashboard", next.getAction());

        // Clearing the full-download flag makes the next launcher keep the login form instead of
        // forwarding.
        new UserSharedPreference(drawer).setIsDownloadedFully(false);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(screenText(again).contains("SIGN IN"));
    }

    // helpers ---------------------------------------------------------------------------------

    private static Spinner customerSpinner(DrawerActivity drawer) {
        // The spinner appears only on SD screens. On the plain dashboard findViewById gives null
        // and the cast passes it through.
        return (Spinner) drawer.findViewById(R.id.customer_spinner);
    }

    private static void setConnected(boolean connected) {
        // Builds a Wi-Fi NetworkInfo whose detailed state and state are both connected or both
        // disconnected, and sets it as the shadow connectivity manager's active network, which is
        // what the app's connectivity checks read.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The system reports a network coming up; App checks the connection 2 s later. */
    private static void networkBecomesAvailable() {
        announceNetwork();
        // Advancing the main looper clock by exactly the delay runs the posted check
        // synchronously, so callers can query the JobScheduler right afterwards.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs an IntentService's work on its own worker thread, as the system does. */
    private static void runIntentService(Intent intent) throws Exception {
        // Fails plainly when the activity started no service, rather than with a null dereference
        // below.
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 delivers the intent. Callers
        // then poll for its effects.
        Robolectric.buildIntentService(type, intent).create().startCommand(0, 1);
    }

    /** Waits for a showing dialog of the type whose texts contain the given one. */
    private static <T extends Dialog> T shownDialog(final Class<T> type, final String text) throws Exception {
        // The anonymous Callable can only capture effectively final locals, so the match is handed
        // out through this list.
        final List<T> found = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Requiring isShowing skips dialogs that were shown earlier in the test and
                    // have since been dismissed.
                    if (type.isInstance(d) && d.isShowing() && dialogText(d).contains(text)) {
                        found.add(type.cast(d));
                        return true;
                    }
                }
                return false;
            }
        });
        // waitUntil returns only once a match was added, so the first element is the dialog that
        // was found.
        return found.get(0);
    }

    private static void clickRowWithText(RecyclerView list, String text) {
        // Only the child views currently attached to the RecyclerView are searched, so the row has
        // to be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                // The click goes to the row's R.id.root view, not to the item view the list holds.
                list.getChildAt(i).findViewById(R.id.root).performClick();
                return;
            }
        }
        // Fails the test when no visible row carries the text.
        throw new AssertionError("no row " + text);
    }

    private static JsonObject waitForRow(final String table) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the backend, not the local store, so the loop ends once the app has pushed
                // at least one row.
                return rowsOf(table).size() > 0;
            }
        });
        // Returns the first row, which suits the tables these tests expect to hold a single row.
        return rowsOf(table).get(0).getAsJsonObject();
    }

    private static JsonArray rowsOf(String table) throws Exception {
        // A GET on the backend's table endpoint. The body is parsed as a JSON array of rows.
        HttpRequest request = HttpRequest.newBuilder(URI.create(TestApp.backend.url() + "/tables/" + table)).build();
        return new Gson().fromJson(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body(), JsonArray.class);
    }

    private static void patch(String table, String id, String json) throws Exception {
        // Sends a PATCH with a JSON body straight to the backend, bypassing the app, to change a
        // row behind its back.
        HttpRequest request = HttpRequest.newBuilder(URI.create(TestApp.backend.url() + "/tables/" + table + "/" + id))
                .header("Content-Type", "application/json")
                .method("PATCH", HttpRequest.BodyPublishers.ofString(json))
                .build();
        // Requiring status 200 stops the test at once if the backend change did not apply.
        assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
    }
}
