/*
 * Robolectric tests drive the sales-dashboard order jobs for two user types, "sales1" and
 * "multi1". The steps run Place Order, Manual Entry, the order form, then either a saved draft or
 * Proceed, the confirmation screen and Confirm, or they abandon the order. Each step is checked on
 * screen, in the app's local SQLite store read through SQLiteLocalStore, and in the server tables
 * read with get(). start() must run first because it installs the gate on background work. After
 * that, later() and await() hold a write lock while they run the main looper, and each AsyncTask
 * takes the matching read lock before it starts, so background work begins only between looper
 * runs. The static SD_OrderFormFragmentNew.orderHeader supplies the PO of the order that is open.
 */
package com.prirarix.reseller.jobs;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.receiver.OfflineSyncService;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderConfirmationFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderHistoryFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_PlaceOrderFragment;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order jobs (start, build, draft, confirm, abandon) for the SD user types: "1" (sales1) and
 * "3" (multi1).
 */
public class SdOrderJobsTest extends AppTestBase {

    // Start an order --------------------------------------------------------------------------

    @Test
    public void salesUserStartsOrderFromDashboard() throws Exception {
        // start() returns once the customer spinner has rows.
        DrawerActivity drawer = start("sales1");
        drawer.findViewById(R.id.place_order).performClick();
        awaitText(drawer, "Fashion Retail Group");
        String screen = screenText(drawer);
        // The first customer and its ship-to party are preselected on Place Order, and each sits
        // on its own line of the screen text.
        assertTrue(screen, screen.contains("Northern Stitch House\n100103\nShip To Party\nNorthern Stitch House\n15 Okhla Phase 1"));

        manualEntry(drawer, "SD-PO-7001");
        assertTrue(screenText(drawer).contains("ORDER FORM"));
        // The form is pushed onto the back stack under the name "order_form".
        assertEquals("order_form", topOfBackStack(drawer));
        CoatsResellerBulkOrders header = SD_OrderFormFragmentNew.orderHeader;
        // The static header holds the typed PO together with the customer, ship-to party and buyer
        // ids, joined here by bars for a single comparison.
        assertEquals("SD-PO-7001|103|304|402", header.getPo_number() + "|" + header.getCustomer_id() + "|"
                + header.getShip_to_party_id() + "|" + header.getBuyer_id());
    }

    // Start from the toolbar with a generated PO, and offer hints: type "3" only

    @Test
    public void multiUserStartsFromToolbarAndSeesOfferHint() throws Exception {
        DrawerActivity drawer = start("multi1");
        // The drawer's menu is used to open the offers screen, and an offer's title marks that it
        // has loaded.
        drawer.navigationView.getMenu().performIdentifierAction(R.id.nav_offers_designed_just_for_you, 0);
        awaitText(drawer, "Silkline Festive Bonanza");
        // The toolbar's new-order item opens Place Order from the offers screen.
        shadowOf(drawer).clickMenuItem(R.id.action_new_order);
        awaitText(drawer, "Mehta Trading Co - Bengaluru");

        // An empty PO makes the app generate one.
        manualEntry(drawer, "");
        String po = SD_OrderFormFragmentNew.orderHeader.getPo_number();
        // The generated PO is the customer code, two digit groups, and the counter value as its
        // last part, here "_1".
        assertTrue(po, po.matches("100104_\\d{5,8}_\\d{3,6}_1"));
        assertEquals(1, poCounter(drawer));

        pickArticle(drawer, "SLK120");
        // SLK120's default shade card has four shades.
        assertEquals(4, shadesShown(drawer).size());
        // The offer hint is matched by a fragment of its sentence; the scenario's name marks it
        // for user type "3" only.
        awaitText(drawer, "of the target. Order ");
        assertTrue(screenText(drawer).contains("Silkline Colour Card"));
    }

    // Build the order -------------------------------------------------------------------------

    @Test
    public void salesUserBuildsOrderSortsAndSearchesShades() throws Exception {
        DrawerActivity drawer = start("sales1");
        startFromDashboard(drawer, "SD-PO-7101");
        pickArticle(drawer, "PSP120");
        // The shades come in ascending order before any sort.
        assertEquals("[P0010, P0456, P0789]", shadesShown(drawer).toString());
        assertTrue(screenText(drawer).contains("Polyspun Colour Card"));

        enterQuantity(drawer, "P0456", "12");
        // The picked line appears in the summary with its quantity and a REMOVE action.
        assertTrue(screenText(drawer), screenText(drawer).contains("PSP120\nPolyspun\nQuantity: \n12\nREMOVE"));
        // The draft is saved locally as the quantity is typed: header status 1, and the material
        // number is the article and shade joined by a hyphen.
        awaitLocal(drawer, "[SD-PO-7101|1|PSP120-P0456|12]", "select h.po_number, h.status_id, l.coats_material_no, l.ordered_quantity"
                + " from coats_reseller_bulk_order h join coats_reseller_bulk_order_line l on l.order_id = h.id where h.po_number = 'SD-PO-7101'");

        drawer.findViewById(R.id.sort_view).performClick();
        Dialog sort = dialog();
        ((android.widget.RadioButton) sort.findViewById(R.id.desc_radion_btn)).setChecked(true);
        sort.findViewById(R.id.sort_submit_btn).performClick();
        // The sort applies on the main looper, so it is run before the grid is read.
        later(100);
        assertEquals("[P0789, P0456, P0010]", shadesShown(drawer).toString());

        ((EditText) drawer.findViewById(R.id.search_shades_txt)).setText("078");
        later(100);
        assertEquals("[P0789]", shadesShown(drawer).toString());
    }

    // Save as draft ---------------------------------------------------------------------------

    @Test
    public void salesUserSavesDraftOnline() throws Exception {
        DrawerActivity drawer = start("sales1");
        startFromDashboard(drawer, "SD-PO-7201");
        pickArticle(drawer, "PSP120");
        enterQuantity(drawer, "P0456", "12");

        // Save asks first, and its dialog text starts with the title.
        drawer.findViewById(R.id.butt_save).performClick();
        assertTrue(dialogText().startsWith("SAVE ORDER"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // A saved draft leads to the Drafts screen with a confirmation message.
        waitForFragment(drawer, SD_DraftsFragment.class);
        awaitText(drawer, "Your order is saved as a draft");
        awaitText(drawer, "SD-PO-7201");
        // The server's table is queried with an OData filter on the PO; the reply is JSON.
        String saved = get("/tables/coats_reseller_bulk_order?$filter=po_number%20eq%20'SD-PO-7201'");
        assertTrue(saved, saved.contains("\"status_id\":1") && saved.contains("\"customer_id\":103"));
        // The regex keeps the first "id" value in the reply, which is the order header's id, and
        // uses it to find its lines.
        String id = saved.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
        assertTrue(get("/tables/coats_reseller_bulk_order_line?$filter=order_id%20eq%20'" + id + "'").contains("\"coats_material_no\":\"PSP120-P0456\""));
    }

    @Test
    public void multiUserSavesDraftOffline() throws Exception {
        DrawerActivity drawer = start("multi1");
        startFromDashboard(drawer, "SD-PO-7202");
        pickArticle(drawer, "SLK120");
        enterQuantity(drawer, "S0214", "7");
        // Offline from here on, so the save goes only to the local store.
        networkDown();

        drawer.findViewById(R.id.butt_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_DraftsFragment.class);
        awaitText(drawer, "SD-PO-7202");
        // The draft is read at once, without waiting, after Drafts has shown it.
        assertEquals("[SD-PO-7202|1|SLK120-S0214|7]", local(drawer, "select h.po_number, h.status_id, l.coats_material_no, l.ordered_quantity"
                + " from coats_reseller_bulk_order h join coats_reseller_bulk_order_line l on l.order_id = h.id where h.po_number = 'SD-PO-7202'").toString());
    }

    // Review and confirm ----------------------------------------------------------------------

    @Test
    public void salesUserConfirmsOnlineAtSimulatedPrices() throws Exception {
        DrawerActivity drawer = start("sales1");
        startFromDashboard(drawer, "SD-PO-7301");
        pickArticle(drawer, "PSP120");
        enterQuantity(drawer, "P0456", "12");

        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_OrderConfirmationFragment.class);
        // 1194.00 is 12 x 99.50, the simulated price of the line.
        awaitText(drawer, " 1194.00");
        // the header total is a plain two-decimal value, with no line separator after it
        assertEquals(" 1194.00", ((TextView) drawer.findViewById(R.id.order_net_value)).getText().toString());
        assertTrue(screenText(drawer).contains("PO Number\nSD-PO-7301\nShip To Party\nNorthern Stitch House"));

        drawer.findViewById(R.id.butt_confirm_order).performClick();
        assertTrue(dialogText().startsWith("CONFIRM ORDER"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_OrderHistoryFragment.class);
        awaitText(drawer, "Your order is placed");
        awaitText(drawer, "SD-PO-7301");

        String order = get("/tables/coats_reseller_bulk_order?$filter=po_number%20eq%20'SD-PO-7301'");
        // The server keeps status 2 for a confirmed order and stores net_value as the string
        // "1194.0".
        assertTrue(order, order.contains("\"status_id\":2") && order.contains("\"net_value\":\"1194.0\""));
        // Confirming also writes a device_detail row whose customer_id is a string.
        assertTrue(get("/tables/device_detail?$filter=po_number%20eq%20'SD-PO-7301'").contains("\"customer_id\":\"103\""));
    }

    @Test
    public void multiUserConfirmsOfflineAndOrderSyncsWhenNetworkReturns() throws Exception {
        DrawerActivity drawer = start("multi1");
        startFromDashboard(drawer, "SD-PO-7302");
        pickArticle(drawer, "SLK120");
        enterQuantity(drawer, "S0214", "7");
        networkDown();

        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_OrderConfirmationFragment.class);
        drawer.findViewById(R.id.butt_confirm_order).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_OrderHistoryFragment.class);
        // Offline, the confirmation still lands on Order History, with the offline notice in place
        // of "Your order is placed".
        awaitText(drawer, "You are offline. Order will be processed once there is internet connectivity on your device.");
        // Locally the order is already confirmed (status 2), with its device details beside it.
        assertEquals("[SD-PO-7302|2]", local(drawer, "select po_number, status_id from coats_reseller_bulk_order where po_number = 'SD-PO-7302'").toString());
        assertEquals(1, local(drawer, "select id from device_detail where po_number = 'SD-PO-7302'").size());

        networkUp();
        JobScheduler jobs = (JobScheduler) drawer.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Two seconds on the main clock give the app time to react to the network and queue the
        // sync job.
        later(2000);
        // The sync is queued as job id 1000 for OfflineSyncService.
        assertEquals(OfflineSyncService.class.getName(), jobs.getPendingJob(1000).getService().getClassName());
        runSyncJobToEnd();
        String order = get("/tables/coats_reseller_bulk_order?$filter=po_number%20eq%20'SD-PO-7302'");
        // The server now holds the offline order as confirmed for the multi user's customer.
        assertTrue(order, order.contains("\"status_id\":2") && order.contains("\"customer_id\":104"));
    }

    // Abandon an order ------------------------------------------------------------------------

    @Test
    public void ordersAbandonedByBackDrawerItemAndHomeAreUndone() throws Exception {
        DrawerActivity drawer = start("sales1");
        // back, on an order with a generated PO: its counter step is undone too
        startFromDashboard(drawer, "");
        // An empty PO generates one, so the counter steps to 1.
        String generated = orderInProgress(drawer);
        assertEquals(1, poCounter(drawer));
        drawer.onBackPressed();
        // Back on an order in progress asks before discarding the session.
        assertTrue(dialogText().startsWith("Order Session"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_PlaceOrderFragment.class);
        // Confirming undoes the counter step of the generated PO.
        assertEquals(0, poCounter(drawer));
        assertGone(drawer, generated);

        // a drawer item: the order goes, then the item opens
        String typed = orderInProgress(drawer, "SD-PO-7401");
        // A drawer item on an open order asks first; the item's screen opens only after
        // confirming.
        drawer.navigationView.getMenu().performIdentifierAction(R.id.nav_drafts, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_DraftsFragment.class);
        assertGone(drawer, typed);

        // the home header, on an order started from the toolbar
        shadowOf(drawer).clickMenuItem(R.id.action_new_order);
        typed = orderInProgress(drawer, "SD-PO-7402");
        // The home header in the drawer discards the order the same way as back does.
        drawer.findViewById(R.id.nav_home).performClick();
        assertTrue(dialogText().startsWith("Order Session"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_PlaceOrderFragment.class);
        assertGone(drawer, typed);
        // Typed POs never moved the counter, so it is still 0.
        assertEquals(0, poCounter(drawer));
    }

    // The rules these jobs rest on -------------------------------------------------------------

    @Test
    public void rulesDuplicatePoMinimumValueAndRemovedLines() throws Exception {
        final DrawerActivity drawer = start("sales1");
        // NSH-PO-3001 is already in the local store with status 3, and the test waits for it
        // before using its PO.
        awaitLocal(drawer, "[NSH-PO-3001|3]", "select po_number, status_id from coats_reseller_bulk_order where po_number = 'NSH-PO-3001'");
        // a PO this customer already placed: the same-PO dialog; Cancel stays to change it
        drawer.findViewById(R.id.place_order).performClick();
        waitForFragment(drawer, SD_PlaceOrderFragment.class);
        awaitText(drawer, "Fashion Retail Group");
        ((EditText) drawer.findViewById(R.id.edit_po_no)).setText("NSH-PO-3001");
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        later(100);
        // The duplicate is caught after Manual Entry, once the local check has run.
        assertTrue(dialogText().startsWith("Same PO Number Exists"));
        // Cancel leaves the user on Place Order to change the PO.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(currentFragment(drawer) instanceof SD_PlaceOrderFragment);
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        later(100);
        // Continuing with the same PO is allowed, and it opens the form.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_OrderFormFragmentNew.class);

        // below the sales org's minimum (1000): the simulated 5 x 99.50 is refused before the confirmation
        pickArticle(drawer, "PSP120");
        // 5 x 99.50 = 497.50, which is under the minimum of 1000.
        enterQuantity(drawer, "P0010", "5");
        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The refusal comes after the online price simulation, so the test waits for a showing
        // dialog with that title.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && dialogText().startsWith("MINIMUM ORDER VALUE");
            }
        });
        assertTrue(dialogText(), dialogText().contains("The minimum order value is 1000"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After OK the user stays on the form.
        assertTrue(currentFragment(drawer) instanceof SD_OrderFormFragmentNew);
        // offline the same value meets the price_limit table's minimum
        networkDown();
        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Offline, the minimum comes from the local price_limit table and the dialog shows at
        // once.
        assertTrue(dialogText(), dialogText().startsWith("MINIMUM ORDER VALUE\nThe minimum order value is 1000"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(currentFragment(drawer) instanceof SD_OrderFormFragmentNew);

        // a quantity of 0 removes the line
        String lines = "select l.coats_material_no, l.ordered_quantity from coats_reseller_bulk_order h join coats_reseller_bulk_order_line l"
                + " on l.order_id = h.id where h.po_number = 'NSH-PO-3001' and h.status_id = 1 order by l.coats_material_no";
        enterQuantity(drawer, "P0456", "4");
        enterQuantity(drawer, "P0789", "20");
        awaitLocal(drawer, "[PSP120-P0010|5, PSP120-P0456|4, PSP120-P0789|20]", lines);
        // A quantity of 0 is refused with a toast, and the line is removed from the draft.
        enterQuantity(drawer, "P0456", "0");
        assertEquals("Please enter a valid quantity..!", toastText());
        awaitLocal(drawer, "[PSP120-P0010|5, PSP120-P0789|20]", lines);

        // so does Delete on the confirmation screen
        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, SD_OrderConfirmationFragment.class);
        // Delete on a confirmation row removes that line from the local draft too.
        previewRow(drawer, "PSP120-P0010").findViewById(R.id.preview_item_delete).performClick();
        later(100);
        assertEquals("Item Deleted.!", ShadowToast.getTextOfLatestToast());
        awaitLocal(drawer, "[PSP120-P0789|20]", lines);
    }

    // ---- steps a person takes ----

    /** Signs in on the SD dashboard, its customer list loaded. */
    private DrawerActivity start(String user) throws Exception {
        final DrawerActivity drawer = signIn(user);
        // Background work is gated only after sign-in, so the sign-in itself runs as AppTestBase
        // leaves it.
        gateBackgroundWork();
        await(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.Spinner customers = drawer.findViewById(R.id.customer_spinner);
                return customers != null && customers.getCount() > 0;
            }
        });
        return drawer;
    }

    /** Dashboard "Place Order", then a typed (or empty) PO number and "Manual Entry". */
    private static SD_OrderFormFragmentNew startFromDashboard(DrawerActivity drawer, String po) throws Exception {
        drawer.findViewById(R.id.place_order).performClick();
        return manualEntry(drawer, po);
    }

    private static SD_OrderFormFragmentNew manualEntry(final DrawerActivity drawer, String po) throws Exception {
        // Manual Entry needs the buyer spinner filled, or the form cannot start.
        waitForFragment(drawer, SD_PlaceOrderFragment.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.Spinner) drawer.findViewById(R.id.principal_buyer_spinner)).getCount() > 0;
            }
        });
        ((EditText) drawer.findViewById(R.id.edit_po_no)).setText(po);
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        // The form is ready only when its article field has an adapter of suggestions.
        SD_OrderFormFragmentNew form = waitForFragment(drawer, SD_OrderFormFragmentNew.class);
        final AutoCompleteTextView article = drawer.findViewById(R.id.article_auto_textview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return article.getAdapter() != null;
            }
        });
        return form;
    }

    /** Types the article and taps its suggestion; waits for the default shade card's shades. */
    private static void pickArticle(final DrawerActivity drawer, String name) throws Exception {
        final AutoCompleteTextView article = drawer.findViewById(R.id.article_auto_textview);
        int row = 0;
        // Walks the suggestions for an exact match, whose row is then passed as both position and
        // id.
        while (!name.equals(article.getAdapter().getItem(row))) {
            row++;
        }
        article.setText(name);
        // The listener is called with no parent or view; only the row matters.
        article.getOnItemClickListener().onItemClick(null, null, row, row);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return drawer.findViewById(R.id.shades_search_result).isShown() && !shadesShown(drawer).isEmpty();
            }
        });
    }

    /** Types a quantity into the shade's box, as a person does: the box has the focus. */
    private static void enterQuantity(DrawerActivity drawer, String shade, String quantity) throws Exception {
        GridView grid = drawer.findViewById(R.id.gridview);
        // Only rows that are laid out as children are searched, so the shade must be on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (shade.equals(((TextView) row.findViewById(R.id.lable)).getText().toString())) {
                EditText box = row.findViewById(R.id.quantity_txt);
                // Focus first, then text, as the javadoc says the app expects of a person.
                box.requestFocus();
                box.setText(quantity);
                // 300 ms on the clock lets the app act on the text, save the line and update the
                // summary.
                later(300);
                return;
            }
        }
        throw new AssertionError("no shade " + shade + " on screen:\n" + screenText(drawer));
    }

    /** Picks PSP120 and orders 12 of P0456 in the open form; returns its PO once saved as a draft. */
    private static String orderInProgress(DrawerActivity drawer) throws Exception {
        pickArticle(drawer, "PSP120");
        enterQuantity(drawer, "P0456", "12");
        String po = SD_OrderFormFragmentNew.orderHeader.getPo_number();
        // "[1|1]" means one draft header with exactly one line for this PO, so the order is in the
        // store before it is abandoned.
        awaitLocal(drawer, "[1|1]", "select count(distinct h.id), count(l.id) from coats_reseller_bulk_order h join coats_reseller_bulk_order_line l"
                + " on l.order_id = h.id where h.po_number = '" + po + "' and h.status_id = 1");
        return po;
    }

    private static String orderInProgress(DrawerActivity drawer, String po) throws Exception {
        manualEntry(drawer, po);
        return orderInProgress(drawer);
    }

    /** Neither the header nor its lines nor its device details are left in the local store. */
    private static void assertGone(DrawerActivity drawer, String po) {
        // Three counts: headers with the PO, lines whose header no longer exists, and device
        // details with the PO; both "?" take the PO.
        assertEquals(po, "[0|0|0]", local(drawer, "select (select count(*) from coats_reseller_bulk_order where po_number = ?),"
                + " (select count(*) from coats_reseller_bulk_order_line where order_id not in (select id from coats_reseller_bulk_order)),"
                + " (select count(*) from device_detail where po_number = ?)", po, po).toString());
    }

    private static int poCounter(DrawerActivity drawer) {
        // order_counter in "login_pref" is the counter that generated POs step.
        return drawer.getSharedPreferences("login_pref", Context.MODE_PRIVATE).getInt("order_counter", 0);
    }

    /** The confirmation screen's row of a material, scrolled to as a person does on a small screen. */
    private static View previewRow(DrawerActivity drawer, String material) throws Exception {
        android.support.v7.widget.RecyclerView rows = drawer.findViewById(R.id.recyclerView_order_preview);
        // A RecyclerView has children only for visible rows, so each position is scrolled to in
        // turn before its row is looked for.
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            later(50);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView number = rows.getChildAt(i).findViewById(R.id.material_no_txt);
                // Recycled views can hold stale text, so only a shown row counts.
                if (number.isShown() && material.equals(number.getText().toString())) {
                    return rows.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + material + " on screen:\n" + screenText(drawer));
    }

    /** The shade codes in the grid, in order. */
    private static List<String> shadesShown(DrawerActivity drawer) {
        GridView grid = drawer.findViewById(R.id.gridview);
        List<String> codes = new ArrayList<>();
        // An empty list results while the adapter is unset or the results are hidden.
        if (grid.getAdapter() != null && drawer.findViewById(R.id.shades_search_result).isShown()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView code = grid.getChildAt(i).findViewById(R.id.lable);
                // Only labels that are shown count, so hidden cells are skipped.
                if (code.isShown()) {
                    codes.add(code.getText().toString());
                }
            }
        }
        return codes;
    }

    private static String topOfBackStack(DrawerActivity drawer) {
        android.support.v4.app.FragmentManager fm = drawer.getSupportFragmentManager();
        // Returns the top entry's name; an empty back stack gives index -1.
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    /** Runs the queued OfflineSyncService work as JobScheduler would, and waits for its sync. */
    private static void runSyncJobToEnd() throws Exception {
        runSyncJob();
        // A short run of the looper lets the job start its sync before the wait for its end
        // begins.
        later(100);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The static AzureUtilities.isSyncRunning flag turns false when the sync ends.
                return !AzureUtilities.isSyncRunning;
            }
        });
    }

    // ---- waiting ----

    private static final ReentrantReadWriteLock MAIN_BUSY = new ReentrantReadWriteLock();
    /**
     * MAIN_BUSY is write-locked while the main looper runs; BACKGROUND runs gated tasks on daemon
     * threads, so a task still blocked at the end of a test does not keep the JVM alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "app background");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The app's AsyncTasks start only between runs of the main looper, as on a device, where the
     * main thread finishes what is queued (a fragment swap, say) long before disk or network work
     * started meanwhile gets to its first post.
     */
    private static void gateBackgroundWork() {
        // Every AsyncTask in the paused-looper mode goes through this executor once start() has
        // run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(final Runnable task) {
                BACKGROUND.execute(new Runnable() {
                    public void run() {
                        // Taking and at once releasing the read lock only waits out a looper run
                        // in progress; the task runs without the lock, so later looper runs are
                        // not held up by it.
                        MAIN_BUSY.readLock().lock();
                        MAIN_BUSY.readLock().unlock();
                        task.run();
                    }
                });
            }
        });
    }

    /** Runs the main looper, its clock moved on by the given time. */
    private static void later(long millis) throws Exception {
        // Runs for about 300 ms of real time whatever millis is; the first pass moves the clock by
        // millis, and later passes only run posts that background threads have made since.
        long end = System.currentTimeMillis() + 300;
        do {
            MAIN_BUSY.writeLock().lock();
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            } finally {
                MAIN_BUSY.writeLock().unlock();
            }
            // The clock moves on only once per call, so later(100) advances it by 100 ms however
            // many passes run.
            millis = 0;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 60 s of real time; each pass moves the main clock on by 100 ms before testing the
        // condition.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            MAIN_BUSY.writeLock().lock();
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } finally {
                MAIN_BUSY.writeLock().unlock();
            }
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    private static void awaitText(final DrawerActivity drawer, final String text) throws Exception {
        try {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return screenText(drawer).contains(text);
                }
            });
        } catch (AssertionError e) {
            // The timeout is reported with the whole screen text, to show what was there instead.
            throw new AssertionError("no \"" + text + "\" on screen:\n" + screenText(drawer));
        }
    }

    private static void awaitLocal(final DrawerActivity drawer, final String rows, final String sql) throws Exception {
        try {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.equals(local(drawer, sql).toString());
                }
            });
        } catch (AssertionError e) {
            // On timeout, assertEquals reports the expected rows against the rows actually stored.
            assertEquals(rows, local(drawer, sql).toString());
        }
    }

    // ---- reading what is shown and stored ----

    private static String dialogText() {
        return dialogText(dialog());
    }

    private static void clickDialog(int which) throws Exception {
        clickButton(dialog(), which);
        // 100 ms on the clock lets the dialog's action run before the next step.
        later(100);
    }

    /** Rows of the app's local store, one "a|b|c" string a row. */
    private static List<String> local(DrawerActivity drawer, String sql, String... args) {
        // The store is opened under the database name the app keeps in the user preferences, with
        // version 3.
        String db = new UserSharedPreference(drawer).getDatabaseName();
        SQLiteDatabase database = new SQLiteLocalStore(drawer, db, null, 3).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        // The args fill "?" placeholders in order; the cursor is closed by try-with-resources.
        try (Cursor c = database.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    cells.add(c.getString(i));
                }
                // For example, a row of "SD-PO-7302" and 2 becomes "SD-PO-7302|2", and the list
                // prints as "[SD-PO-7302|2]".
                rows.add(String.join("|", cells));
            }
        }
        return rows;
    }

    private static <T extends Fragment> T waitForFragment(final DrawerActivity drawer, final Class<T> type) throws Exception {
        await(fragmentIs(drawer, type));
        // The cast throws if a different fragment has come up after the wait.
        return type.cast(currentFragment(drawer));
    }
}
