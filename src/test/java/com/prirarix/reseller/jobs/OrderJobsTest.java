/*
 * Drives the reseller order flow end to end in a Robolectric DrawerActivity: signing in, choosing
 * the parties and a PO, picking an article and typing shade quantities, then saving a draft,
 * confirming online or offline, or abandoning the session. Each test checks the screen text, the
 * local sync tables and the server tables read back through get. The static helpers act on views
 * and dialogs, then poll with waitFor or later. Each of their passes first drains background work
 * through the shared MainFirstExecutor, then moves the main looper's clock on 250 ms and runs the
 * due tasks while new background work is held back. Several assertions read class-level fields of
 * the fragments (orderHeader, orderItems, ordersPreviewAdapter), so they see only the order of the
 * test that is running.
 */
package com.prirarix.reseller.jobs;

import android.app.Dialog;
import android.content.Context;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.DraftsFragment;
import com.prirarix.reseller.fragments.OrderConfirmationFragment;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.fragments.OrderHistoryFragment;
import com.prirarix.reseller.fragments.PlaceOrderFragment;
import com.prirarix.reseller.receiver.OfflineSyncService;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowStatFs;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order jobs for the reseller (user type "2"): the order from the dashboard to order
 * history through PlaceOrderFragment, OrderFormFragmentNew, OrderConfirmationFragment and
 * OrderSimulationAPIReseller, against the backend stand-in.
 */
public class OrderJobsTest extends AppTestBase {

    /**
     * Static so that the static helpers pass and later can reach it; every test in the class
     * shares this one instance and its thread pool.
     */
    private static final MainFirstExecutor background = new MainFirstExecutor();

    @Before
    public void setUp() {
        // Routes the AsyncTask work that the app starts in paused looper mode through the
        // executor, so the hold and release order in pass applies to the app's loads. Done before
        // each test because the signed-in screens start such work at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void startsOrderFromDashboardWithTypedPo() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "Global Apparel Sourcing");
        String screen = screenText(drawer);
        // The expected block shows the customer, its number and the first ship-to party's address,
        // so the spinners start on their first entries.
        assertTrue(screen, screen.contains("Sri Lakshmi Threads\n100101\nShip To Party\nSri Lakshmi Threads - Main Store\n12 Mill Road,Near Bus Stand,Mill Road,\nChennai,Tamil Nadu,600001,"));

        ((Spinner) drawer.findViewById(R.id.ship_to_party_spinner)).setSelection(1);
        ((Spinner) drawer.findViewById(R.id.principal_buyer_spinner)).setSelection(1);
        // Lets the spinners' selection listeners run on the main looper, so the address and buyer
        // labels reflect entry 1 of each.
        later();
        screen = screenText(drawer);
        assertTrue(screen, screen.contains("Sri Lakshmi Threads - Tiruppur\n4 Kumaran Street,,Kumaran Street,\nTiruppur,Tamil Nadu,641601,\nPrincipal Buyer\nFashion Retail Group"));

        // The PO is typed with spaces around it, and the header holds "NEW-PO-1", so the
        // surrounding spaces are trimmed from the entry.
        manualEntry(drawer, " NEW-PO-1 ");
        assertTrue(screenText(drawer).startsWith("ORDER FORM\n"));
        CoatsResellerBulkOrders header = OrderFormFragmentNew.orderHeader;
        assertEquals("NEW-PO-1", header.getPo_number());
        // 101 is the customer; 302 and 402 are the ship-to party and buyer chosen by
        // setSelection(1) above.
        assertEquals(101, header.getCustomer_id());
        assertEquals(302, header.getShip_to_party_id());
        assertEquals(402, header.getBuyer_id());
        // A typed PO does not touch order_counter; compare the generated-PO test, where it becomes
        // 1.
        assertEquals(0, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));
    }

    @Test
    public void startsOrderFromToolbarWithGeneratedPo() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        // low storage: the warning first, then the order goes ahead on "Proceed"
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
        shadowOf(drawer).clickMenuItem(R.id.action_new_order);
        assertEquals("Memory Warning", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForText(drawer, "Global Apparel Sourcing");
        assertTrue(currentFragment(drawer) instanceof PlaceOrderFragment);

        // An empty PO makes the form build one itself.
        manualEntry(drawer, "");
        String po = OrderFormFragmentNew.orderHeader.getPo_number();
        // The generated PO is the customer number 100101, then two digit groups whose lengths only
        // are checked, then the counter value 1 after the last underscore.
        assertTrue(po, po.matches("100101_\\d{5,8}_\\d{5,6}_1"));
        // The counter that ended the PO above is also the value saved in the preferences.
        assertEquals(1, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));
    }

    @Test
    public void buildsOrderFromArticleShadeCardAndQuantities() throws Exception {
        final DrawerActivity drawer = startOrder("NEW-PO-2");
        // Typing "SLK1" must narrow the suggestions to the single article SLK120.
        pickArticle(drawer, "SLK1", "SLK120");
        assertEquals("Silkline Colour Card", ((Spinner) drawer.findViewById(R.id.shade_card_spinner)).getSelectedItem());
        // Before any sort, the shades come in ascending code order.
        assertEquals("[S0101, S0214, S1420, S2210]", shadeRows(drawer).toString());
        waitForText(drawer, "Offer Title : Silkline Festive Bonanza");

        typeQuantity(drawer, "S0214", "5");
        typeQuantity(drawer, "S1420", "10");
        String screen = screenText(drawer);
        // The article summary shows the total quantity: 5 for S0214 plus 10 for S1420 gives 15.
        assertTrue(screen, screen.contains("SLK120\nSilkline\nQuantity: \n15\nREMOVE"));
        List<CoatsResellerBulkOrderLines> lines = lines(drawer, OrderFormFragmentNew.orderHeader.getId());
        // One stored line per shade given a quantity, so two lines for the two shades.
        assertEquals(2, lines.size());
        // The header is already stored locally with status 1 while the form is still being edited.
        assertEquals(1, orders(drawer, "NEW-PO-2").get(0).getStatus_id());

        drawer.findViewById(R.id.sort_view).performClick();
        later();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) sort.findViewById(R.id.desc_radion_btn)).setChecked(true);
        sort.findViewById(R.id.sort_submit_btn).performClick();
        later();
        // Choosing the descending radio button and submitting reverses the grid's order.
        assertEquals("[S2210, S1420, S0214, S0101]", shadeRows(drawer).toString());

        ((EditText) drawer.findViewById(R.id.search_shades_txt)).setText("142");
        // The search box filters the grid to shade codes containing "142".
        later();
        assertEquals("[S1420]", shadeRows(drawer).toString());
        // The filtered grid's first cell is S1420 and still shows the quantity 10 typed before the
        // filter.
        assertEquals("10", ((EditText) ((GridView) drawer.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.quantity_txt)).getText().toString());
    }

    @Test
    public void savesDraftOnline() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-3");
        pickArticle(drawer, "SLK1", "SLK120");
        typeQuantity(drawer, "S0101", "10");
        typeQuantity(drawer, "S0214", "5");

        drawer.findViewById(R.id.butt_save).performClick();
        // Answers the save confirmation; the app then moves to the drafts screen.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, DraftsFragment.class);
        waitForText(drawer, "NEW-PO-3");
        assertTrue(screenText(drawer).contains("Your order is saved as a draft"));
        // Reads the server table with an OData $filter; the pushed header has status 1 and an
        // order_line count of 2.
        String order = get("/tables/coats_reseller_bulk_order" + filter("po_number eq 'NEW-PO-3'"));
        assertTrue(order, order.contains("\"status_id\":1") && order.contains("\"order_line\":2"));
        String id = OrderFormFragmentNew.orderHeader.getId();
        String lines = get("/tables/coats_reseller_bulk_order_line" + filter("order_id eq '" + id + "'"));
        // Line material numbers join article and shade with a hyphen, as in SLK120-S0101.
        assertTrue(lines, lines.contains("SLK120-S0101") && lines.contains("SLK120-S0214"));
    }

    @Test
    public void savesDraftOffline() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-4");
        pickArticle(drawer, "SLK1", "SLK120");
        // The network goes down only after the article's shades have loaded, so the line write and
        // the save happen offline.
        networkDown();
        typeQuantity(drawer, "S0101", "10");

        drawer.findViewById(R.id.butt_save).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, DraftsFragment.class);
        waitForText(drawer, "NEW-PO-4");
        assertTrue(screenText(drawer).contains("Your order is saved as a draft"));
        // Offline, the draft is checked in the local sync table, not on the server.
        CoatsResellerBulkOrders draft = orders(drawer, "NEW-PO-4").get(0);
        assertEquals(1, draft.getStatus_id());
        assertEquals(1, lines(drawer, draft.getId()).size());
    }

    @Test
    public void confirmsOrderOnlineWithSimulatedPrices() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-5");
        pickArticle(drawer, "SLK1", "SLK120");
        typeQuantity(drawer, "S0101", "10");
        typeQuantity(drawer, "S0214", "5");

        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, OrderConfirmationFragment.class);
        String screen = screenText(drawer);
        assertTrue(screen, screen.startsWith("Order Confirmation\n"));
        // The net value is the sum of the two lines: 10 of S0101 at 1455.00 plus 5 of S0214 at
        // 727.50 gives 2182.50, that is 145.5 per unit for both.
        assertTrue(screen, screen.contains("PO Number\nNEW-PO-5\nShip To Party\nSri Lakshmi Threads - Main Store\nNet Value: \nINR\n 2182.50"));
        // the header total is a plain two-decimal value, with no line separator after it
        assertEquals(" 2182.50", ((TextView) drawer.findViewById(R.id.order_net_value)).getText().toString());
        // Three preview rows: a header row plus the two order lines.
        assertEquals(3, OrderConfirmationFragment.ordersPreviewAdapter.getItemCount());
        // The first order item carries the price returned for S0101, 1455.00.
        assertEquals(1455.00f, OrderFormFragmentNew.orderItems.get(0).getNet_value(), 0.001f);

        drawer.findViewById(R.id.butt_confirm_order).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, OrderHistoryFragment.class);
        waitForText(drawer, "NEW-PO-5");
        assertTrue(screenText(drawer).contains("Your order is placed"));
        String id = orders(drawer, "NEW-PO-5").get(0).getId();
        String order = get("/tables/coats_reseller_bulk_order" + filter("id eq '" + id + "'"));
        // On the server the confirmed order has status 2, and the net value is held as the string
        // "2182.5".
        assertTrue(order, order.contains("\"status_id\":2") && order.contains("\"net_value\":\"2182.5\""));
        String lines = get("/tables/coats_reseller_bulk_order_line" + filter("order_id eq '" + id + "'"));
        assertTrue(lines, lines.contains("\"price\":\"1455.0\"") && lines.contains("\"price\":\"727.5\""));
        // Confirming also stores a device_detail row for the order, carrying its PO.
        String device = get("/tables/device_detail" + filter("order_id eq '" + id + "'"));
        assertTrue(device, device.contains("\"po_number\":\"NEW-PO-5\""));
    }

    @Test
    public void confirmsOrderOffline() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-6");
        pickArticle(drawer, "SLK1", "SLK120");
        networkDown();
        typeQuantity(drawer, "S0101", "10");

        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, OrderConfirmationFragment.class);
        drawer.findViewById(R.id.butt_confirm_order).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, OrderHistoryFragment.class);
        // The offline message reports how many lines were processed, here the one shade typed.
        waitForText(drawer, "You are offline. Order will be processed once there is internet connectivity on your device. Order lines processed : 1");
        CoatsResellerBulkOrders order = orders(drawer, "NEW-PO-6").get(0);
        // Locally the order is already at status 2, with its one line and one device row waiting
        // to be sent.
        assertEquals(2, order.getStatus_id());
        assertEquals(1, lines(drawer, order.getId()).size());
        assertEquals(1, devices(drawer, order.getId()).size());

        networkUp();
        // Only once the queued sync job has run does the server table hold the order.
        runQueuedSync(drawer);
        String sent = get("/tables/coats_reseller_bulk_order" + filter("po_number eq 'NEW-PO-6'"));
        assertTrue(sent, sent.contains("\"status_id\":2"));
        assertTrue(get("/tables/device_detail" + filter("order_id eq '" + order.getId() + "'")).contains("NEW-PO-6"));
    }

    @Test
    public void abandonsOrderWithBack() throws Exception {
        DrawerActivity drawer = startOrder("");
        // An empty PO gives the abandoned order a generated PO, which is why the counter reads 1
        // just after.
        String id = buildAbandonedOrder(drawer);
        assertEquals(1, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));

        // Back during an open order asks for confirmation with the "Order Session" dialog before
        // leaving.
        drawer.onBackPressed();
        assertEquals("Order Session", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, PlaceOrderFragment.class);
        assertAbandoned(drawer, id);
        // Abandoning puts the counter used for generated POs back to 0.
        assertEquals(0, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));
    }

    @Test
    public void abandonsOrderWithDrawerItem() throws Exception {
        DrawerActivity drawer = startOrder("");
        String id = buildAbandonedOrder(drawer);

        // Choosing the drawer's drafts item runs through the same session confirmation as Back.
        DrawerActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_drafts, 0);
        assertEquals("Order Session", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, DraftsFragment.class);
        waitForText(drawer, "SLT-DRAFT-01");
        // The abandoned order's PO is not listed among the drafts, only the existing one.
        assertFalse(screenText(drawer).contains(OrderFormFragmentNew.orderHeader.getPo_number()));
        assertAbandoned(drawer, id);
        assertEquals(0, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));
    }

    @Test
    public void abandonsOrderWithHomeHeader() throws Exception {
        DrawerActivity drawer = startOrder("");
        String id = buildAbandonedOrder(drawer);

        // The header's home view also asks before leaving the open order.
        drawer.findViewById(R.id.nav_home).performClick();
        assertEquals("Order Session", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, PlaceOrderFragment.class);
        assertAbandoned(drawer, id);
        assertEquals(0, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));
    }

    /** An order with a generated PO and one stored line; returns its id. */
    private static String buildAbandonedOrder(DrawerActivity drawer) throws Exception {
        // PSP120 and its shade P0456 give the order one line, so the checks below can count rows
        // that will be deleted.
        pickArticle(drawer, "PSP", "PSP120");
        typeQuantity(drawer, "P0456", "20");
        String id = OrderFormFragmentNew.orderHeader.getId();
        assertEquals(1, lines(drawer, id).size());
        // A device row exists for the order while it is still being edited, not only after
        // confirming.
        assertEquals(1, devices(drawer, id).size());
        return id;
    }

    /**
     * Reads the local tables: the header, its lines and its device rows must all be gone for the
     * given id.
     */
    private static void assertAbandoned(DrawerActivity drawer, String id) throws Exception {
        assertEquals(0, AzureServiceClient.getClient(drawer).getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class)
                .read(QueryOperations.field("id").eq(QueryOperations.val(id))).get().size());
        assertEquals(0, lines(drawer, id).size());
        assertEquals(0, devices(drawer, id).size());
    }

    @Test
    public void rulesDuplicatePo() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "Global Apparel Sourcing");

        // status 2: still being processed
        ((EditText) drawer.findViewById(R.id.edit_po_no)).setText("SLT-PO-1002");
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        later();
        // A PO that is still in progress is refused with a toast, and the screen does not change.
        assertEquals("Similar PO is in progress so please try different PO No.", toastText());
        assertTrue(currentFragment(drawer) instanceof PlaceOrderFragment);

        // status 4: done; the user may reuse it after a warning
        ((EditText) drawer.findViewById(R.id.edit_po_no)).setText("SLT-PO-1001");
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        waitForDialog("Same PO Number Exists");
        // Negative on the warning keeps the user on the place-order screen, so the entry must be
        // pressed again to see the dialog again.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(currentFragment(drawer) instanceof PlaceOrderFragment);
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        waitForDialog("Same PO Number Exists");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Positive accepts the reused PO, and the form opens with it unchanged.
        waitForFragment(drawer, OrderFormFragmentNew.class);
        assertEquals("SLT-PO-1001", OrderFormFragmentNew.orderHeader.getPo_number());
    }

    @Test
    public void rulesMinimumOrderValueOnlineAndOffline() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-7");
        pickArticle(drawer, "SLK1", "SLK120");
        typeQuantity(drawer, "S0101", "2");

        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("MINIMUM ORDER VALUE");
        // Two of S0101 at 145.5 each gives 291.0, below the minimum of 500, so the order cannot
        // proceed.
        assertEquals("The minimum order value is 500. Your order value is 291.0. Please add more items to place the order.", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(currentFragment(drawer) instanceof OrderFormFragmentNew);

        networkDown();
        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Offline, the dialog is checked right after clickDialogButton's passes instead of being
        // polled, and it carries the same values.
        assertEquals("MINIMUM ORDER VALUE", dialogTitle());
        assertEquals("The minimum order value is 500. Your order value is 291.0. Please add more items to place the order.", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(currentFragment(drawer) instanceof OrderFormFragmentNew);
    }

    @Test
    public void rulesQuantityZeroRemovesLine() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-8");
        pickArticle(drawer, "SLK1", "SLK120");
        typeQuantity(drawer, "S0101", "10");
        typeQuantity(drawer, "S1420", "4");
        String id = OrderFormFragmentNew.orderHeader.getId();
        assertEquals(2, lines(drawer, id).size());

        // A quantity of 0 makes typeQuantity wait for the S0101 line to disappear.
        typeQuantity(drawer, "S0101", "0");
        assertEquals("Please enter a valid quantity..!", toastText());
        List<CoatsResellerBulkOrderLines> left = lines(drawer, id);
        assertEquals(1, left.size());
        // Only the S1420 line is left, with its full material number.
        assertEquals("SLK120-S1420", left.get(0).getCoats_material_no());
        String screen = screenText(drawer);
        // The summary total drops to the remaining 4.
        assertTrue(screen, screen.contains("SLK120\nSilkline\nQuantity: \n4\nREMOVE"));
    }

    @Test
    public void rulesPreviewDeleteAnsweredNoKeepsTheLine() throws Exception {
        DrawerActivity drawer = startOrder("NEW-PO-9");
        pickArticle(drawer, "SLK1", "SLK120");
        typeQuantity(drawer, "S0101", "10");
        typeQuantity(drawer, "S0214", "5");
        drawer.findViewById(R.id.butt_proceed).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFragment(drawer, OrderConfirmationFragment.class);
        // Delete on the first line (below the header row), then No: both lines stay stored
        RecyclerView rows = (RecyclerView) drawer.findViewById(R.id.recyclerView_order_preview);
        // Scrolls first so that a view holder exists for position 1;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        rows.scrollToPosition(1);
        later();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview_item_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Answering No leaves both stored lines in place.
        assertEquals(2, lines(drawer, OrderFormFragmentNew.orderHeader.getId()).size());
    }

    /**
     * Signs in, opens the place-order screen from the dashboard and starts a form with the given
     * PO; an empty PO lets the form generate one.
     */
    private DrawerActivity startOrder(String po) throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "Global Apparel Sourcing");
        manualEntry(drawer, po);
        return drawer;
    }

    /** Types the start of an article and picks the suggestion, then waits for its shades. */
    private static void pickArticle(final DrawerActivity drawer, String typed, String article) throws Exception {
        final AutoCompleteTextView view = (AutoCompleteTextView) drawer.findViewById(R.id.article_auto_textview);
        view.setText(typed);
        // Waits until the filtering has narrowed the suggestions to exactly one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter().getCount() == 1;
            }
        });
        // What tapping the row of the suggestion list does: the text becomes the row's, then the
        // listener runs.
        assertEquals(article, view.getAdapter().getItem(0));
        view.setText(article);
        // The views and the row id are passed as null and 0, so this relies on the listener using
        // only the position and the view's text.
        view.getOnItemClickListener().onItemClick(null, null, 0, 0);
        final GridView grid = (GridView) drawer.findViewById(R.id.gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done once the grid has an adapter and children, and the search result panel is
                // shown.
                return grid.getAdapter() != null && grid.getChildCount() > 0
                        && drawer.findViewById(R.id.shades_search_result).isShown();
            }
        });
        // Further passes let the form's delayed steps after the load run.
        later();
    }

    /** The shade codes the grid shows, in order. */
    private static List<String> shadeRows(DrawerActivity drawer) {
        GridView grid = (GridView) drawer.findViewById(R.id.gridview);
        List<String> codes = new ArrayList<>();
        // Reads the grid's child views, so only rows the grid has laid out are listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            codes.add(((TextView) grid.getChildAt(i).findViewById(R.id.lable)).getText().toString());
        }
        return codes;
    }

    /** Types a quantity into a shade's box as a person does (the box has the focus), then waits for the line to be stored. */
    private static void typeQuantity(final DrawerActivity drawer, final String shade, String quantity) throws Exception {
        GridView grid = (GridView) drawer.findViewById(R.id.gridview);
        EditText box = null;
        // If more than one child shows the code, the last one found is used.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.lable)).getText().toString().equals(shade)) {
                box = (EditText) grid.getChildAt(i).findViewById(R.id.quantity_txt);
            }
        }
        box.requestFocus();
        box.setText(quantity);
        // A quantity of "0" or "" is expected to remove the shade's line instead of adding it.
        final boolean removed = quantity.equals("0") || quantity.isEmpty();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String id = OrderFormFragmentNew.orderHeader.getId();
                // The header has no id until it is stored, so no line can be checked yet.
                if (id == null) {
                    return false;
                }
                boolean found = false;
                for (CoatsResellerBulkOrderLines line : lines(drawer, id)) {
                    found |= line.getCoats_material_no().endsWith("-" + shade);
                }
                // Done when the line's presence differs from removed: present for a quantity,
                // absent for 0 or empty.
                return found != removed;
            }
        });
        later();
    }

    private static List<CoatsResellerBulkOrders> orders(Context context, String po) throws Exception {
        // Reads the local sync table and blocks on the returned future for the result.
        return AzureServiceClient.getClient(context).getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class)
                .read(QueryOperations.field("po_number").eq(QueryOperations.val(po))).get();
    }

    private static List<CoatsResellerBulkOrderLines> lines(Context context, String orderId) throws Exception {
        // Reads the local sync table for the lines of one order id.
        return AzureServiceClient.getClient(context).getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class)
                .read(QueryOperations.field("order_id").eq(QueryOperations.val(orderId))).get();
    }

    private static List<DeviceDetail> devices(Context context, String orderId) throws Exception {
        // Reads the local sync table for the device rows of one order id.
        return AzureServiceClient.getClient(context).getSyncTable("device_detail", DeviceDetail.class)
                .read(QueryOperations.field("order_id").eq(QueryOperations.val(orderId))).get();
    }

    private static void manualEntry(final DrawerActivity drawer, String po) throws Exception {
        ((EditText) drawer.findViewById(R.id.edit_po_no)).setText(po);
        // After the click, waits for the form and then for its article suggestion adapter, which
        // is set later than the fragment itself.
        drawer.findViewById(R.id.butt_manual_entry).performClick();
        waitForFragment(drawer, OrderFormFragmentNew.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((AutoCompleteTextView) drawer.findViewById(R.id.article_auto_textview)).getAdapter() != null;
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /**
     * Like waitUntil, but lets the main looper's clock run on too, so the form's postDelayed steps
     * (100 ms to 2 s) come due.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 60 s wall-clock limit; each round runs one pass and then checks the condition.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            pass();
            if (condition.call()) {
                return;
            }
            // Sleeps between rounds so the pool threads get time to finish what the pass released.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** A few seconds of the app's time, in passes. */
    private static void later() throws Exception {
        // Twelve passes of 250 ms move the main looper's clock on by 3 s.
        for (int i = 0; i < 12; i++) {
            pass();
        }
    }

    /**
     * One pass: lets the background work finish, then runs what is due on the main looper 250 ms
     * on while new background work waits (see MainFirstExecutor). A main-thread step that posts
     * itself again at once is cut off after 500 steps, so the background work it waits for can come.
     */
    private static void pass() throws Exception {
        // Waiting first puts the results of finished background work on the looper before its
        // tasks run.
        background.awaitIdle();
        // Work started by main-thread tasks during this pass is queued, not run at once.
        background.hold();
        try {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            // Cap of 500 tasks per pass, so a task that keeps reposting itself cannot stall the
            // loop.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        } finally {
            background.release();
        }
    }

    private static <T extends Fragment> T waitForFragment(final DrawerActivity drawer, final Class<T> type) throws Exception {
        // After the fragment shows, further passes let the loads it started settle before it is
        // returned.
        waitFor(fragmentIs(drawer, type));
        later();
        return type.cast(currentFragment(drawer));
    }

    private static void clickDialogButton(int which) throws Exception {
        // Passes before the click let the dialog appear, and passes after it run the work the
        // click starts.
        later();
        clickButton(ShadowDialog.getLatestDialog(), which);
        later();
    }

    /** Runs the sync work App queued when the network came back, as JobScheduler would. */
    private static void runQueuedSync(DrawerActivity drawer) throws Exception {
        later();
        JobScheduler jobs = (JobScheduler) drawer.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one pending job, and it must be for OfflineSyncService.
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(OfflineSyncService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        runSyncJob();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done once the sync flag clears, which waitFor polls.
                return !AzureUtilities.isSyncRunning;
            }
        });
    }

    private static void waitForDialog(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares against the latest dialog's title on each pass until it matches.
                return title.equals(dialogTitle());
            }
        });
    }

    private static String dialogMessage() {
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Null when the latest dialog has no standard message view.
        return view == null ? null : view.getText().toString();
    }

    private static String filter(String expression) throws Exception {
        // URL-encodes the expression, so po_number eq 'X' becomes po_number+eq+%27X%27 after
        // $filter=.
        return "?$filter=" + URLEncoder.encode(expression, "UTF-8");
    }

    /**
     * Runs background work only between passes of the main looper, the order a device's quick main
     * thread gives: a screen change committed in one pass takes effect before the loads that the
     * screen it leaves started in that same pass come back.
     */
    private static final class MainFirstExecutor implements Executor {
        /**
         * A cached pool makes threads as needed, so all the released tasks can run at the same
         * time.
         */
        private final ExecutorService pool = Executors.newCachedThreadPool();
        /**
         * Tasks held back while holding is set; guarded by this object's lock.
         */
        private final List<Runnable> held = new ArrayList<>();
        private boolean holding;
        /**
         * Count of started tasks that have not ended; awaitIdle waits for it to reach 0.
         */
        private int running;

        @Override
        public synchronized void execute(final Runnable task) {
            // While a pass runs main-thread tasks, new work is queued for release.
            if (holding) {
                held.add(task);
                return;
            }
            start(task);
        }

        private void start(final Runnable task) {
            // Called only from synchronized methods, so the count changes under the lock.
            running++;
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // Decrements under the same lock and wakes awaitIdle, which waits on this
                        // object.
                        synchronized (MainFirstExecutor.this) {
                            running--;
                            MainFirstExecutor.this.notifyAll();
                        }
                    }
                }
            });
        }

        synchronized void hold() {
            holding = true;
        }

        synchronized void release() {
            holding = false;
            // Held tasks start in the order they were submitted.
            for (Runnable task : held) {
                start(task);
            }
            held.clear();
        }

        synchronized void awaitIdle() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            // wait(50) gives up the lock so finishing tasks can decrement running; after 30 s it
            // returns even with tasks still running.
            while (running > 0 && System.currentTimeMillis() < end) {
                wait(50);
            }
        }
    }
}
