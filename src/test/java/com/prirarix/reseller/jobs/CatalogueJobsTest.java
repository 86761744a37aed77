/*
 * Robolectric tests that sign in as different kinds of user and open the offers, catalogue,
 * profile, terms and support screens from the navigation drawer. They check what each screen shows
 * against the data the test backend serves. Sign-in, screen text, idling, polling with waitUntil,
 * raw table reads and network control come from AppTestBase. TestApp restarts the backend for
 * every test, so a test may stop it, change a password or write rows without affecting the next
 * one. Screens load asynchronously, so every check on loaded data first waits for a condition such
 * as an adapter, a text, a toast or a closed progress dialog. The private helpers at the end stand
 * in for user taps on the web page's bridge, the spinners and the password dialog.
 */
package com.prirarix.reseller.jobs;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.R;
import com.prirarix.reseller.TestApp;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.azure.models.CoatsGATracking;
import com.prirarix.reseller.azure.models.CoatsUsers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.BrandsFragment;
import com.prirarix.reseller.fragments.CustomerSupportFragment;
import com.prirarix.reseller.fragments.EndUseFragment;
import com.prirarix.reseller.fragments.OffersFragment;
import com.prirarix.reseller.fragments.ProfileFragment;
import com.prirarix.reseller.fragments.TermsAndCondtionsFragment;
import com.prirarix.reseller.fragments.WebviewFragment;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OffersFragment;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueJobsTest extends AppTestBase {

    // Offers
    @Test
    public void resellerSeesOffersAndOfferProgress() throws Exception {
        // Every test starts by signing in, because each screen reads the user's ids and customers
        // from what sign-in stored.
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_offers_designed_just_for_you);
        assertTrue(currentFragment(drawer) instanceof OffersFragment);
        final RecyclerView list = (RecyclerView) drawer.findViewById(R.id.list);
        // Loading is asynchronous, so counts and texts are read only after the list has an
        // adapter.
        waitForAdapter(list);
        // A reseller with one customer gets no customer row; in the multi-sold case below the same
        // row is visible.
        assertEquals(View.GONE, drawer.findViewById(R.id.customer_LL).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        String screen = screenText(drawer);
        assertTrue(screen, screen.contains("Polyspun Growth Reward"));
        assertTrue(screen, screen.contains("Silkline Festive Bonanza"));

        // the offer's progress, as the offer API computes it from the customer's orders
        String[] progress = tapOffer(list, 1);
        // Only the fixed prefix is checked; the achieved figure comes from the customer's orders
        // and is left open.
        assertTrue(progress[0], progress[0].startsWith("Target: 500 units, Achieved: "));
        assertTrue(progress[1], progress[1].contains("of the target"));
    }

    // Offers, multi-sold reseller: offers of all its customers, the picker only sets the customer
    @Test
    public void multiSoldSeesOffersOfAllItsCustomers() throws Exception {
        final DrawerActivity drawer = signIn("multi1");
        openFromDrawer(drawer, R.id.nav_offers_designed_just_for_you);
        final RecyclerView list = (RecyclerView) drawer.findViewById(R.id.list);
        waitForAdapter(list);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.customer_LL).getVisibility());
        Spinner customers = (Spinner) drawer.findViewById(R.id.customer_spinner);
        // Two entries in the picker, each shown as the customer's name followed by its code in
        // brackets.
        assertEquals(2, customers.getCount());
        assertTrue(screenText(drawer).contains("Mehta Trading Co (100104)"));
        // 1 and 3 through its sales orgs 11 and 12, 2 through customer 105, 07 (excludes 103 only)
        assertEquals(4, list.getAdapter().getItemCount());

        // progress over both customers: the offer API gets their codes
        String[] progress = tapOffer(list, 0);
        assertTrue(progress[0], progress[0].startsWith("Target: 50 units, Achieved: "));
    }

    // Offers, sales user (no Offers menu item: a push opens the list): the picker reloads the offers
    @Test
    public void salesUserPicksCustomerAndSeesItsOffers() throws Exception {
        DrawerActivity dashboard = signIn("sales1");
        Intent push = new Intent(dashboard, DrawerActivity.class).setAction("offers");
        // A second DrawerActivity is built from that intent and taken through its full lifecycle.
        // All checks below use it, not the signed-in dashboard.
        final DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, push).setup().get();
        idle();
        assertTrue(currentFragment(drawer) instanceof OffersFragment);
        final RecyclerView list = (RecyclerView) drawer.findViewById(R.id.list);
        waitForAdapter(list);
        Spinner customers = (Spinner) drawer.findViewById(R.id.customer_spinner);
        assertEquals(5, customers.getCount());
        // The picker opens on the customer stored at sign-in, 100103 for this user.
        assertEquals("Northern Stitch House (100103)", customers.getSelectedItem().toString());
        // 103: 3 through its plant; 05 ended, 06 off, 07 excludes 103, 08 has 3's name
        assertEquals(1, list.getAdapter().getItemCount());
        String screen = screenText(drawer);
        assertTrue(screen.contains("Buy 50 cones of Corecraft CRC40 in D0001 or D0150 and get free delivery."));

        // Choosing another customer replaces the adapter instead of updating it, so a new adapter
        // instance is the sign that the reload has finished.
        final RecyclerView.Adapter before = list.getAdapter();
        customers.setSelection(position(customers, "Mehta Trading Co Delhi (100105)"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != before;
            }
        });
        // Picking a customer also writes its code to the user preferences, not only to the list.
        assertEquals("100105", new UserSharedPreference(drawer).getCustomerCode());
        screen = screenText(drawer);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(screen.contains("Denim Loyalty Bonus"));
    }

    // Offers, the customer-code picker screen for SD users: it opens on the stored customer
    @Test
    public void salesUserOffersScreenOpensOnTheStoredCustomer() throws Exception {
        final DrawerActivity drawer = signIn("sales1");
        // The screen is put straight into the activity's frame rather than reached through the
        // menu.
        drawer.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_frame, SD_OffersFragment.newInstance(1)).commit();
        idle();
        assertTrue(currentFragment(drawer) instanceof SD_OffersFragment);
        TextView customer = (TextView) drawer.findViewById(R.id.customer_list_actv);
        assertEquals(View.VISIBLE, customer.getVisibility());
        // The field shows only the stored code, without the name and brackets that the offers
        // picker adds.
        assertEquals("100103", customer.getText().toString());
    }

    // Brand catalogue
    @Test
    public void brandCatalogueOpensBrandPageWithPdfAndRelatedBrand() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_brands);
        assertTrue(currentFragment(drawer) instanceof BrandsFragment);
        final GridView grid = (GridView) drawer.findViewById(R.id.brand_gridview);
        waitForAdapter(grid);
        Spinner categories = (Spinner) drawer.findViewById(R.id.spinner_category_list);
        assertEquals(3, categories.getCount());
        // the first category, Apparel, has two brands
        assertEquals(2, grid.getAdapter().getCount());
        // Brand names appear after the grid has items, so the text is waited for separately from
        // the count.
        waitForText(drawer, "Silkline");
        String screen = screenText(drawer);
        assertTrue(screen.contains("Apparel"));
        assertTrue(screen.contains("Polyspun"));

        // Changing the category reloads the grid; the wait ends when the count reaches 1, the size
        // of that category.
        categories.setSelection(position(categories, "Denim & Workwear"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        waitForText(drawer, "Corecraft");
        // Clicking the only cell opens the brand's web page. The fragment swap is asynchronous,
        // hence the wait and the extra idle before the page is read.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return currentFragment(drawer) instanceof WebviewFragment;
            }
        });
        idle();
        final WebView web = (WebView) drawer.findViewById(R.id.brand_webview);
        // The page is built as HTML and loaded as data, so the test reads the last
        // loadDataWithBaseURL content from the shadow instead of a URL.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h3>Corecraft</h3>"));
        assertTrue(page.contains("<td>1000 M</td>"));
        assertTrue(page.contains("<h3>Related Products</h3>"));
        assertTrue(page.contains("<h4>Polyspun</h4>"));

        // the PDF link: the storage permission is asked first, then the download is queued
        final WebviewFragment.WebAppInterface android =
                (WebviewFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first click comes without storage permission, so no download is queued and the
        // activity asks for permissions. Index 1 of the requested array is the write permission.
        pdfClick(android, page);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(drawer).getLastRequestedPermission().requestedPermissions[1]);
        // Granting both read and write lets the second click reach the download manager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pdfClick(android, page);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The URI is the pdfurl link's href after pdfClick unescapes it. The file goes to the
        // Download folder under the name the page passes.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("https://storage.example/images/corecraft.pdf", request.getUri().toString());
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().contains("/Download/corecraft.pdf"));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());

        // the related brand opens that brand's page in the same web view; the WebView calls the
        // page's Android object on its own thread, not the main one
        final String corecraft = page;
        // A one-slot array carries any throwable out of the thread, because an assertion failing
        // on another thread would not fail the test.
        final Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(new Runnable() {
            public void run() {
                try {
                    relatedClick(android, corecraft, 0);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        bridge.start();
        // join makes the test thread wait for the bridge call to finish before failure is checked.
        bridge.join();
        assertEquals(null, failure[0]);
        // The bridge call can return before the page is reloaded, so the wait ends only when the
        // web view holds the related brand's page.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Polyspun</h3>");
            }
        });
        page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // each row of the brand's table is closed before the next opens
        assertTrue(page, page.contains("</td></tr>"));
        assertFalse(page, page.contains("</td><tr>"));
        assertTrue(page.contains("<h4>Silkline</h4>"));
        // The PDF link now points at the related brand's file, so the whole page was rebuilt, not
        // only its heading.
        assertTrue(page.contains("images/polyspun.pdf"));
        assertTrue(currentFragment(drawer) instanceof WebviewFragment);
    }

    @Test
    public void endUseCatalogueOpensEndUsePage() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_end_use);
        assertTrue(currentFragment(drawer) instanceof EndUseFragment);
        final GridView grid = (GridView) drawer.findViewById(R.id.enduse_gridview);
        waitForAdapter(grid);
        Spinner applications = (Spinner) drawer.findViewById(R.id.spinner_application_list);
        // Three applications, and the grid first shows the end uses of the first one.
        assertEquals(3, applications.getCount());
        // the first application, Garment Sewing, has two end uses
        assertEquals(2, grid.getAdapter().getCount());
        waitForText(drawer, "Shirts & Blouses");
        assertTrue(screenText(drawer).contains("Garment Sewing"));

        applications.setSelection(position(applications, "Denim"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        waitForText(drawer, "Jeans");
        // As with brands, the page is read only after the fragment has changed and queued work has
        // run.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return currentFragment(drawer) instanceof WebviewFragment;
            }
        });
        idle();
        WebView web = (WebView) drawer.findViewById(R.id.brand_webview);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h3>Jeans</h3>"));
        assertTrue(page.contains("<h6>Denim bottoms</h6>"));
        // The markup is matched exactly, including the space in "<p >", so any change to the page
        // template breaks these checks.
        assertTrue(page.contains("<p >Heavy seams, topstitching and hems on denim.</p>"));
        assertTrue(screenText(drawer).contains("Jeans"));
    }

    // End use, brands and offers: a failed pull (the tables were emptied before it) is reported
    @Test
    public void catalogueScreensSaySoWhenThePullFails() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        // The backend is stopped after sign-in, so every later pull fails and each screen must
        // show its own error toast.
        TestApp.backend.stop();
        openFromDrawer(drawer, R.id.nav_end_use);
        // waitForToast searches every toast shown so far, not just the latest, so the three checks
        // don't depend on when each toast appears.
        waitForToast("Unable to load end uses, please try again");
        openFromDrawer(drawer, R.id.nav_brands);
        waitForToast("Unable to load brands, please try again");
        openFromDrawer(drawer, R.id.nav_offers_designed_just_for_you);
        waitForToast("Unable to load offers, please try again");
    }

    // Profile and change password
    @Test
    public void profileShowsUserAndChangesPassword() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_profile);
        assertTrue(currentFragment(drawer) instanceof ProfileFragment);
        // The profile fills in asynchronously; the other fields are read only once one of them
        // shows its text.
        waitForText(drawer, "Ravi");
        String screen = screenText(drawer);
        assertTrue(screen.contains("Kumar"));
        assertTrue(screen.contains("reseller1"));
        assertTrue(screen.contains("9876500001"));

        // change password: an empty field and a mismatch are refused, a match is sent
        drawer.findViewById(R.id.user_password).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.password_textview);
        EditText confirm = (EditText) dialog.findViewById(R.id.confirm_pwd_textview);
        // With both fields empty only the first is flagged. The confirm field is checked once the
        // first has text.
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(drawer.getString(R.string.error_field_required), password.getError().toString());
        password.setText("newpass1");
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(drawer.getString(R.string.error_field_required), confirm.getError().toString());
        confirm.setText("newpass2");
        dialog.findViewById(R.id.ok_button).performClick();
        // A mismatch is caught on the device, so the old password still signs in afterwards.
        assertEquals("Passwords not matching!", toastText());
        assertEquals(200, loginStatus("reseller1", "pass123"));
        sendPassword(dialog, "newpass1");
        assertEquals(200, loginStatus("reseller1", "newpass1"));
        // The old password is refused after the change, which shows the backend replaced it rather
        // than adding a second one.
        assertEquals(401, loginStatus("reseller1", "pass123"));
    }

    // Profile: the mobile number's save pushes the whole coats_users row; the new password stays
    @Test
    public void mobileSavedAfterAPasswordChangeKeepsTheNewPassword() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_profile);
        waitForText(drawer, "9876500001");
        drawer.findViewById(R.id.user_password).performClick();
        // The password is changed before the mobile is saved, so the row pushed with the mobile
        // must not carry the old password back.
        sendPassword(ShadowDialog.getLatestDialog(), "newpass1");

        EditText mobile = (EditText) drawer.findViewById(R.id.mobile_no_et);
        // Five digits are refused with a toast before any save takes place.
        mobile.setText("98765");
        drawer.findViewById(R.id.save_button).performClick();
        assertEquals("Please enter mobile number", toastText());
        mobile.setText("9123456789");
        drawer.findViewById(R.id.save_button).performClick();
        assertEquals("Profile Updated Successfully", toastText());
        // The save is pushed in the background, so the backend's row is polled until it holds the
        // new number.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return user501().contains("\"mobile\":\"9123456789\"");
            }
        });
        // Checked only after the push has landed, so these show that the pushed row kept the new
        // password.
        assertEquals(200, loginStatus("reseller1", "newpass1"));
        assertEquals(401, loginStatus("reseller1", "pass123"));
    }

    // Profile: a mobile saved before the user's row is stored says so
    @Test
    public void mobileSavedBeforeTheUsersRowIsStoredSaysSo() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_profile);
        waitForText(drawer, "9876500001");
        // Purging the local coats_users table removes the user's row just before the save that
        // needs it.
        AzureServiceClient.getClient(drawer).getSyncTable("coats_users", CoatsUsers.class).purge(null).get();
        ((EditText) drawer.findViewById(R.id.mobile_no_et)).setText("9123456789");
        drawer.findViewById(R.id.save_button).performClick();
        assertEquals("Server Error, Please try after some time.", toastText());
    }

    // Terms and analytics opt-in
    @Test
    public void termsShowTextAndSwitchAnalyticsOff() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.t_c);
        assertTrue(currentFragment(drawer) instanceof TermsAndCondtionsFragment);
        waitForText(drawer, "Terms and Conditions");
        waitForProgressToClose();
        SwitchCompat ga = (SwitchCompat) drawer.findViewById(R.id.ga_tracking_check_box);
        assertTrue(ga.isChecked());

        // Turning the switch off changes the preference at once. The row is then written while a
        // progress dialog is shown.
        ga.performClick();
        assertFalse(new UserSharedPreference(drawer).getGATrackingFlag());
        waitForProgressToClose();
        // The backend must hold exactly one row for customer 101, now with flag 0. Splitting on
        // "id" gives one more part than there are rows, so 2 parts mean 1 row.
        String rows = get("/tables/ga_tracking?$filter=customer_id%20eq%20101");
        assertTrue(rows, rows.startsWith("[{\"id\":\"601\",\"ga_tracking_flag\":0,"));
        assertEquals(1, rows.split("\"id\"").length - 1);

        // with analytics off, opening a screen from the menu sends no hit
        Tracker tracker = App.getInstance().getDefaultTracker();
        // Hits already sent are counted first, so only a hit from the next menu action could
        // change the number.
        int hits = tracker.getSentHits().size();
        openFromDrawer(drawer, R.id.nav_brands);
        assertEquals(hits, tracker.getSentHits().size());
    }

    // Terms opened offline: the switch updates the row stored before instead of adding one
    @Test
    public void termsOpenedOfflineSwitchUpdatesTheStoredRow() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.t_c);
        waitForProgressToClose();
        openFromDrawer(drawer, R.id.nav_profile);
        // The network goes down only after one online visit to terms, so the local store already
        // holds the row that the offline visit must update.
        networkDown();
        openFromDrawer(drawer, R.id.t_c);
        waitForProgressToClose();
        SwitchCompat ga = (SwitchCompat) drawer.findViewById(R.id.ga_tracking_check_box);
        assertTrue(ga.isChecked());
        ga.performClick();
        waitForProgressToClose();
        // The local table is read, not the backend, because nothing can be pushed while offline.
        List<CoatsGATracking> rows = AzureServiceClient.getClient(drawer).getSyncTable("ga_tracking", CoatsGATracking.class)
                .read(QueryOperations.field("customer_id").eq(QueryOperations.val(101))).get();
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).getGa_tracking_flag());
    }

    // Terms rule: the server's flag replaces the saved one and is not written back
    @Test
    public void termsShowServerFlagWithoutWritingIt() throws Exception {
        final DrawerActivity drawer = signIn("multi1");
        // The backend table is captured before terms opens, so any write caused by showing the
        // screen would change it.
        String before = get("/tables/ga_tracking");
        openFromDrawer(drawer, R.id.t_c);
        waitForText(drawer, "Terms and Conditions");
        waitForProgressToClose();
        // customer 104's row says 0; the saved preference said on
        assertFalse(((SwitchCompat) drawer.findViewById(R.id.ga_tracking_check_box)).isChecked());
        assertFalse(new UserSharedPreference(drawer).getGATrackingFlag());
        // idle lets any queued work finish before the second read, so a late write would still be
        // caught.
        idle();
        assertEquals(before, get("/tables/ga_tracking"));
    }

    // Customer support
    @Test
    public void customerSupportShowsHelp() throws Exception {
        final DrawerActivity drawer = signIn("reseller1");
        openFromDrawer(drawer, R.id.nav_customer_support);
        assertTrue(currentFragment(drawer) instanceof CustomerSupportFragment);
        // Both a question and a part of its answer are awaited, so the check covers the answer
        // text as well as the heading.
        waitForText(drawer, "How do I place an order?");
        waitForText(drawer, "on top right corner of screen to go to order entry page.");
    }

    /** What the page's pdfClick() does: Android.performClick(the pdfurl link's href, the pdf name). */
    private static void pdfClick(WebviewFragment.WebAppInterface android, String page) {
        // The href sits in single quotes and may hold HTML entities, which Html.fromHtml turns
        // into the real URL before the bridge call.
        Matcher href = Pattern.compile("id=\"pdfurl\" href='([^']*)'").matcher(page);
        // The pdf name is the second argument of the page's own performClick call, in single or
        // double quotes.
        Matcher name = Pattern.compile("Android\\.performClick\\(document\\.getElementById\\(\"pdfurl\"\\)\\.href,\\s*[\"']([^\"']*)[\"']\\)").matcher(page);
        assertTrue(href.find());
        assertTrue(name.find());
        android.performClick(Html.fromHtml(href.group(1)).toString(), name.group(1));
    }

    /** Taps the offer card and returns the two progress texts its details show. */
    private static String[] tapOffer(RecyclerView list, int position) throws Exception {
        // A view holder exists only for a card that is laid out; for a position off screen this
        // returns null and the next line fails.
        final RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(position);
        card.itemView.findViewById(R.id.brief_view).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the details to be visible and the invoice text to be filled, so the
                // texts returned are the loaded ones, not empty.
                return card.itemView.findViewById(R.id.details_view).getVisibility() == View.VISIBLE
                        && ((TextView) card.itemView.findViewById(R.id.offer_details_invoice)).length() > 0;
            }
        });
        // [0] is the amount text with the target and the achieved figure, and [1] is the invoice
        // text with the share of the target.
        return new String[]{
                ((TextView) card.itemView.findViewById(R.id.offer_details_amount)).getText().toString(),
                ((TextView) card.itemView.findViewById(R.id.offer_details_invoice)).getText().toString()};
    }

    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched by toString, the visible label such as "Name (code)". A label that
            // isn't there fails the test with that text.
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** What a tap on the page's n-th related brand does: relatedBrandClick(name) calls Android.performRelatedClick(name). */
    private static void relatedClick(WebviewFragment.WebAppInterface android, String page, int n) {
        // The non-greedy match takes each onclick on its own, and calling find n+1 times stops on
        // the n-th one, counted from 0.
        Matcher click = Pattern.compile("onclick=\"relatedBrandClick\\((.*?)\\);\"").matcher(page);
        for (int i = 0; i <= n; i++) {
            assertTrue(click.find());
        }
        // The argument is a quoted literal, possibly HTML-escaped. For example, &quot;X&quot;
        // becomes "X" and then X once the first and last characters are cut.
        String literal = Html.fromHtml(click.group(1)).toString();
        android.performRelatedClick(literal.substring(1, literal.length() - 1));
    }

    private static void openFromDrawer(DrawerActivity drawer, int itemId) throws Exception {
        NavigationView nav = (NavigationView) drawer.findViewById(R.id.nav_view);
        // Runs the item's action as a tap on the menu would, then idles so the fragment
        // transaction and any posted work complete.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static void waitForAdapter(final RecyclerView list) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A list counts as ready once it has an adapter, even an empty one; grids below
                // also need at least one item.
                return list.getAdapter() != null;
            }
        });
    }

    private static void waitForAdapter(final GridView grid) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                    // Toasts without a view, or whose view has no R.id.text, are skipped rather
                    // than failing the search.
                    View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
                    if (view != null && ((TextView) view).getText().toString().equals(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static void waitForProgressToClose() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is looked at, so this must be called after the screen has
                // opened its progress dialog.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    // Sends a matching pair through the profile's password dialog and closes the reply.
    private static void sendPassword(final Dialog dialog, String newPassword) throws Exception {
        ((EditText) dialog.findViewById(R.id.password_textview)).setText(newPassword);
        ((EditText) dialog.findViewById(R.id.confirm_pwd_textview)).setText(newPassword);
        // The request dialog closes when the request is sent; the newest dialog is then the
        // confirmation, which is checked and dismissed so later dialog lookups don't find it.
        dialog.findViewById(R.id.ok_button).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your password has been changed.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.dismiss();
    }

    // The backend's sign-in API answer to the pair: 200 or 401.
    private static int loginStatus(String username, String password) throws Exception {
        // Posts the pair straight to the backend, outside the app, so the checks don't touch the
        // app's signed-in state. The values aren't URL-encoded, so they must be plain letters and
        // digits.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.backend.url() + "/api/login").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        // getResponseCode returns 401 without throwing, so a refused pair is returned as a number
        // rather than raised.
        return connection.getResponseCode();
    }

    private static String user501() throws Exception {
        // The filter is the URL-encoded query id eq '501', the row the mobile test polls for the
        // signed-in reseller.
        return get("/tables/coats_users?$filter=id%20eq%20'501'");
    }
}
