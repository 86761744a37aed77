/*
 * Drives the order-history, drafts and invoice screens end to end under Robolectric, signing in as
 * a reseller, a sales user or a multi-sold-to user and tapping through the UI as that user would.
 * Each test opens a screen from the navigation drawer or a dashboard button and waits for its
 * RecyclerView to reach an expected row count. It then works the filter dialog, search box,
 * customer spinner, re-order or delete buttons, and checks row counts, shown text or backend
 * tables. The private helpers at the end find views by their trimmed text, climb to the nearest
 * view with a click listener, and run the main looper after each click so that posted work lands
 * before the next assertion. Two @After methods clear the spinner property and restore the default
 * time zone that tests change, so each test starts from the machine's settings.
 */
package com.prirarix.reseller.jobs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.DraftsFragment;
import com.prirarix.reseller.fragments.InvoiceDetailFragment;
import com.prirarix.reseller.fragments.InvoicesFragment;
import com.prirarix.reseller.fragments.OrderDetailFragment;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;
import com.prirarix.reseller.fragments.OrderHistoryFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_InvoicesFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderDetailFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderHistoryFragment;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowJobsTest extends AppTestBase {

    /**
     * Robolectric's spinner shadow calls the selection listener on every setSelection, even for the
     * position already selected, and the order form's ship-to listener sets its own selection
     * again: the real spinner only reports changes (when laid out), as on a device.
     */
    @Before
    public void realSpinnerSelection() {
        // Set before each test body runs, so it is already in place when the test signs in and
        // builds the screens that hold spinners.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Clearing the property, rather than setting it to false, removes it entirely, so other
        // test classes in the same JVM get Robolectric's default spinner shadow again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * JUnit builds a new instance for each test method, so this captures the zone in force before
     * that test body changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void machineZone() {
        // @After runs even when the test fails, so a failed date test does not leave the Kolkata
        // zone set for later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void resellerSearchesAndFiltersOrderHistory() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        open(drawer, R.id.nav_my_orders);
        assertTrue(currentFragment(drawer) instanceof OrderHistoryFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.oh_recyclerView);
        // waitForRows waits for exactly five rows, so the later assertions, which read
        // getItemCount with no wait, start from a settled list.
        waitForRows(list, 5);

        // filter dialog: a status
        View dialog = openFilter(drawer);
        // The Status section is opened first so that its values become visible; find skips views
        // that are not VISIBLE.
        clickText(dialog, "Status");
        clickText(dialog, "Delivered");
        clickText(dialog, "APPLY");
        // Five orders minus SLT-PO-1002, which is in process, leaves four; the count is read
        // straight after APPLY, relying on click having run the main looper.
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(screenText(drawer).contains("SLT-PO-1002"));

        // clear, pick the PO numbers as what the search box looks in, close, and search
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        // Picking Customer PO Number sets what the search box matches against, and X closes the
        // dialog without APPLY.
        clickText(dialog, "Customer PO Number");
        clickText(dialog, "X");
        ((EditText) drawer.findViewById(R.id.search_view)).setText("0985");
        idle();
        // Among the five PO numbers only SLT-PO-0985 contains "0985"; idle runs the search before
        // the count is read.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screenText(drawer).contains("SLT-PO-0985"));
        // clearing the search brings every order back
        ((EditText) drawer.findViewById(R.id.search_view)).setText("");
        idle();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void salesUserFollowsOrderHistoryOfAnotherCustomer() throws Exception {
        // the users' zone, as in the filter rules' test: every order is updated "today"
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DrawerActivity drawer = signIn("sales1");
        open(drawer, R.id.nav_my_orders);
        assertTrue(currentFragment(drawer) instanceof SD_OrderHistoryFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.oh_recyclerView);
        // Before any customer is picked, the list holds one order, NSH-PO-3001, belonging to the
        // spinner's starting customer.
        waitForRows(list, 1);
        assertTrue(screenText(drawer).contains("NSH-PO-3001"));

        // the customer picker: Sri Lakshmi Threads, pulled from the backend
        Spinner customers = (Spinner) drawer.findViewById(R.id.customer_spinner);
        // The position is looked up by customer code, so a change in the spinner's order of
        // customers does not break the test; the five orders of 100101 replace the single one.
        customers.setSelection(customerPosition(customers, "100101"));
        waitForRows(list, 5);

        // the SAP number is stored as "5000102.0"
        View dialog = openFilter(drawer);
        clickText(dialog, "SAP Order Number");
        // The filter list shows the stored value, so the click text must include the trailing
        // ".0".
        clickText(dialog, "5000102.0");
        clickText(dialog, "APPLY");
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screenText(drawer).contains("SLT-PO-1002"));
        // with a date range holding every order as well
        dialog = openFilter(drawer);
        clickText(dialog, "Date");
        // From five days ago to today covers every order in this zone; the result stays at one
        // row, showing that the date range and the SAP pick apply together.
        pickDate(dialog.findViewById(R.id.from_date_view), -5);
        pickDate(dialog.findViewById(R.id.to_date_view), 0);
        clickText(dialog, "APPLY");
        assertEquals(1, list.getAdapter().getItemCount());

        // the search box on PO numbers and dates: each order once, and clearing it shows all again
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Customer PO Number");
        clickText(dialog, "Date");
        clickText(dialog, "X");
        EditText search = (EditText) drawer.findViewById(R.id.search_view);
        search.setText("2"); // SLT-PO-1002, and every creation date
        idle();
        // Every creation date contains a "2", so all five orders match, and an order matching on
        // both fields still appears only once.
        assertEquals(5, list.getAdapter().getItemCount());
        search.setText("1002");
        idle();
        // Only SLT-PO-1002 contains "1002" among the PO numbers; dates alone no longer match.
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        idle();
        // An empty search shows the full list of five again, not the last filtered one.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void resellerOpensAnOrdersDetail() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        // from the dashboard's "view all orders"
        click(drawer.findViewById(R.id.all_orders_view));
        assertTrue(currentFragment(drawer) instanceof OrderHistoryFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.oh_recyclerView);
        waitForRows(list, 5);
        // clickText matches the PO label exactly, then climbs to the row that has the click
        // listener.
        clickText(list, "SLT-PO-1001");
        // waitUntil rather than an assert, since the detail fragment appears after the tap's work
        // completes.
        waitUntil(fragmentIs(drawer, OrderDetailFragment.class));
        RecyclerView lines = (RecyclerView) drawer.findViewById(R.id.recyclerView_order_detail);
        waitForRows(lines, 4); // the header row and three lines
        String text = screenText(drawer);
        assertTrue(text.contains("SLT-PO-1001"));
        assertTrue(text.contains("Sri Lakshmi Threads - Main Store"));
        assertTrue(text.contains(" Delivered"));
        assertTrue(text.contains("SLK120-S0101"));
    }

    @Test
    public void multiSoldUserOpensAnOrdersDetail() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        // from the dashboard's "view all orders"
        waitForText(drawer, "MTC-PO-4001");
        click(drawer.findViewById(R.id.all_orders_view));
        // A multi-sold-to user gets the sales dashboard's history fragment, not the reseller's.
        assertTrue(currentFragment(drawer) instanceof SD_OrderHistoryFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.oh_recyclerView);
        waitForRows(list, 3); // Mehta Trading Co (104)
        clickText(list, "MTC-PO-4001");
        waitUntil(fragmentIs(drawer, SD_OrderDetailFragment.class));
        RecyclerView lines = (RecyclerView) drawer.findViewById(R.id.recyclerView_order_detail);
        waitForRows(lines, 3); // the header row and two lines
        String text = screenText(drawer);
        assertTrue(text.contains("Mehta Trading Co - Bengaluru"));
        assertTrue(text.contains(" In Process"));
        assertTrue(text.contains("SLK120-S0214"));
    }

    @Test
    public void resellerReordersAPastOrder() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        openDetail(drawer, "SLT-PO-1001", OrderDetailFragment.class);
        // Registers the data directory with ShadowStatFs as 1,000,000 blocks, 600,000 of them free
        // and available, so StatFs reads on it during RE-ORDER return nonzero sizes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        // The RE-ORDER text is searched only inside the butt_reorder view.
        clickText(drawer.findViewById(R.id.butt_reorder), "RE-ORDER");
        // waitAdvancing, because per its comment it also runs posts with a delay, which a plain
        // wait would leave pending.
        waitAdvancing(fragmentIs(drawer, OrderFormFragmentNew.class));
        idle();
        // SLK120 (20 + 15 cones) and PSP120
        assertEquals(2, ((RecyclerView) drawer.findViewById(R.id.article_recycler_view)).getAdapter().getItemCount());
        String text = screenText(drawer);
        assertTrue(text.contains("RE-ORDER"));
        assertTrue(text.contains("SLK120"));
        // The merged SLK120 row shows 35, the sum of 20 and 15 cones.
        assertTrue(text.contains("35"));
        // a new PO number, not the old order's
        assertFalse(((EditText) drawer.findViewById(R.id.edit_po_no)).getText().toString().contains("SLT-PO-1001"));
    }

    @Test
    public void resellerReorderDropsAMaterialNoLongerSold() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        openDetail(drawer, "SLT-PO-0980", OrderDetailFragment.class);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        clickText(drawer.findViewById(R.id.butt_reorder), "RE-ORDER");
        // This case ends in a dialog rather than the order form, so the wait looks for a showing
        // dialog with this text.
        waitAdvancing(new Callable<Boolean>() {
            public Boolean call() {
                return shownDialogWith("has been removed") != null;
            }
        });
        // texts joins every TextView of the dialog, so contains matches the full message wherever
        // it sits.
        assertTrue(texts(shownDialogWith("has been removed")).contains(
                "Material PSP75 has been removed as it is no longer available for this plant"));
        // No order form replaced the detail fragment after the message.
        assertTrue(currentFragment(drawer) instanceof OrderDetailFragment);
    }

    @Test
    public void multiSoldUserReordersAPastOrder() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        openDetail(drawer, "MTC-PO-4001", SD_OrderDetailFragment.class);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        clickText(drawer.findViewById(R.id.butt_reorder), "RE-ORDER");
        waitAdvancing(fragmentIs(drawer, SD_OrderFormFragmentNew.class));
        idle();
        // SLK120 and CRC40
        assertEquals(2, ((RecyclerView) drawer.findViewById(R.id.article_recycler_view)).getAdapter().getItemCount());
        String text = screenText(drawer);
        assertTrue(text.contains("RE-ORDER"));
        assertTrue(text.contains("24"));
    }

    @Test
    public void resellerReordersTheSameOrderTwice() throws Exception {
        // The reseller and multi-sold-to cases share one flow, differing only in the user, PO
        // number and fragment classes.
        assertReorderedTwice("reseller1", "SLT-PO-1001", OrderDetailFragment.class, OrderFormFragmentNew.class);
    }

    @Test
    public void multiSoldUserReordersTheSameOrderTwice() throws Exception {
        assertReorderedTwice("multi1", "MTC-PO-4001", SD_OrderDetailFragment.class, SD_OrderFormFragmentNew.class);
    }

    @Test
    public void firstSignInBringsTheLinesOfTheUsersDrafts() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        // SLT-DRAFT-01 has one line
        List<CoatsResellerBulkOrderLines> lines = AzureServiceClient.getClient(drawer)
                .getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class)
                .read(QueryOperations.field("order_id").eq(QueryOperations.val("9003"))).get();
        // The local sync table is read straight after signIn, with no screen opened, so the
        // draft's one line must already be stored locally; get() blocks until the query finishes.
        assertEquals(1, lines.size());
    }

    @Test
    public void resellerSearchesDeletesAndResumesDrafts() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        open(drawer, R.id.nav_drafts);
        assertTrue(currentFragment(drawer) instanceof DraftsFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // reseller1 has two drafts, SLT-DRAFT-01 and SLT-DRAFT-02.
        waitForRows(list, 2);

        // search the PO numbers in the filter dialog and keep one
        View dialog = openFilter(drawer);
        clickText(dialog, "Customer PO Number");
        ((EditText) dialog.findViewById(R.id.search_filter_view)).setText("02");
        idle();
        // Typing "02" hides SLT-DRAFT-01's entry inside the dialog; find skips views that are not
        // VISIBLE and returns null.
        assertEquals(null, find(dialog, "SLT-DRAFT-01"));
        clickText(dialog, "SLT-DRAFT-02");
        clickText(dialog, "APPLY");
        // Only the checked PO number is kept after APPLY.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screenText(drawer).contains("SLT-DRAFT-02"));

        // delete it from the full list; the next sync sends the delete
        open(drawer, R.id.nav_drafts);
        list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        // clickDelete only looks at rows laid out on screen, which is enough for a two-row list.
        clickDelete(list, "SLT-DRAFT-02");
        // The row disappears locally at once, before any sync.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Draft order deleted.", toastText());
        // The delete reaches the backend only when the sync job runs; the poll waits until the
        // query for id 9004 returns an empty JSON array.
        runSyncJob();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return get("/tables/coats_reseller_bulk_order?$filter=id eq '9004'").equals("[]");
            }
        });

        // resume the other one: its lines are pulled and the order form opens
        clickText(list, "SLT-DRAFT-01");
        // Resuming a draft opens the order form after a delayed post, hence waitAdvancing.
        waitAdvancing(fragmentIs(drawer, OrderFormFragmentNew.class));
        idle();
        assertEquals(1, ((RecyclerView) drawer.findViewById(R.id.article_recycler_view)).getAdapter().getItemCount());
        // Unlike a re-order, a resumed draft keeps its own PO number.
        assertEquals("SLT-DRAFT-01", ((EditText) drawer.findViewById(R.id.edit_po_no)).getText().toString());
        assertTrue(screenText(drawer).contains("SLK120"));
    }

    @Test
    public void salesUserFiltersDeletesAndResumesAnotherCustomersDrafts() throws Exception {
        DrawerActivity drawer = signIn("sales1");
        open(drawer, R.id.nav_drafts);
        assertTrue(currentFragment(drawer) instanceof SD_DraftsFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // The starting customer, Northern Stitch, has one draft.
        waitForRows(list, 1);
        assertTrue(screenText(drawer).contains("NSH-DRAFT-01"));

        // Kaveri Garments: its draft and lines are pulled when picked
        Spinner customers = (Spinner) drawer.findViewById(R.id.customer_spinner);
        customers.setSelection(customerPosition(customers, "100102"));
        // waitForText rather than waitForRows, because the row count is one both before and after
        // the switch, so a count check would pass at once.
        waitForText(drawer, "KGS-DRAFT-01");
        assertEquals(1, list.getAdapter().getItemCount());

        View dialog = openFilter(drawer);
        clickText(dialog, "Shade Code");
        // Shade Code lists shades from the draft lines, so this filter works on the lines pulled
        // with the draft.
        clickText(dialog, "S1420");
        clickText(dialog, "APPLY");
        assertEquals(1, list.getAdapter().getItemCount());

        // delete it; picking Northern Stitch again pulls, which sends the delete first
        clickDelete(list, "KGS-DRAFT-01");
        // Read right after the confirmation, with no sync run.
        assertEquals(0, list.getAdapter().getItemCount());
        customers.setSelection(customerPosition(customers, "100103"));
        waitForText(drawer, "NSH-DRAFT-01");
        // Read once, with no polling: by the time the new customer's draft shows, the backend must
        // already have the delete.
        assertEquals("[]", get("/tables/coats_reseller_bulk_order?$filter=id eq '9012'"));

        // resume Northern Stitch's draft
        clickText(list, "NSH-DRAFT-01");
        waitAdvancing(fragmentIs(drawer, SD_OrderFormFragmentNew.class));
        idle();
        // The resumed draft's single line gives a single article row.
        assertEquals(1, ((RecyclerView) drawer.findViewById(R.id.article_recycler_view)).getAdapter().getItemCount());
        assertEquals("NSH-DRAFT-01", ((EditText) drawer.findViewById(R.id.edit_po_no)).getText().toString());
    }

    @Test
    public void resellerFiltersSearchesAndOpensInvoices() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        open(drawer, R.id.nav_my_invoices);
        assertTrue(currentFragment(drawer) instanceof InvoicesFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // first open: the local table is empty, the list shows the pulled invoices
        waitForRows(list, 3);

        View dialog = openFilter(drawer);
        clickText(dialog, "Status");
        clickText(dialog, "Overdue");
        clickText(dialog, "APPLY");
        // waitForRows, since the invoice filter's result can come later than the click.
        waitForRows(list, 1);
        assertTrue(screenText(drawer).contains("7000090"));

        // invoice dates from 20 days ago to today
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Invoice Date");
        pickDate(dialog.findViewById(R.id.from_date_view), -20);
        pickDate(dialog.findViewById(R.id.to_date_view), 0);
        clickText(dialog, "APPLY");
        // the list had one row already: wait for the filter thread's result itself
        waitForText(drawer, "7000101");
        // Waiting for the text first avoids passing on the old single row; the count then confirms
        // that only 7000101 is left.
        waitForRows(list, 1);

        // the search box, on invoice numbers
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Invoice Number");
        clickText(dialog, "X");
        ((EditText) drawer.findViewById(R.id.search_view)).setText("7000085");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The only row is 7000085, whose status is Paid.
        assertTrue(screenText(drawer).contains("Paid"));
        ((EditText) drawer.findViewById(R.id.search_view)).setText("");
        idle();
        // The full three return once the search box is empty.
        assertEquals(3, list.getAdapter().getItemCount());

        // clickRow scrolls each position into view before matching, so a row below the fold can
        // still be tapped.
        clickRow(list, "7000101");
        waitUntil(fragmentIs(drawer, InvoiceDetailFragment.class));
        RecyclerView lines = (RecyclerView) drawer.findViewById(R.id.recyclerView_invoice_detail);
        waitForRows(lines, 4); // the first line twice (as the header) and the others
        String text = screenText(drawer);
        // The detail shows the invoice total, the PO it was raised for and the SAP order with its
        // line item.
        assertTrue(text.contains("9021.60"));
        assertTrue(text.contains("SLT-PO-1001"));
        assertTrue(text.contains("5000101/10"));
    }

    @Test
    public void multiSoldUserFiltersSearchesAndOpensInvoices() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        // from the dashboard's amounts
        click(drawer.findViewById(R.id.amount_details));
        assertTrue(currentFragment(drawer) instanceof SD_InvoicesFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        waitForRows(list, 2);

        // a material, and invoiced in the last 80 days (both invoices)
        View dialog = openFilter(drawer);
        clickText(dialog, "Material Code");
        // A material pick and a date range in the same APPLY must both hold; only 7000097 has
        // CRC40-D0150 within the last 80 days.
        clickText(dialog, "CRC40-D0150");
        clickText(dialog, "Invoice Date");
        pickDate(dialog.findViewById(R.id.from_date_view), -80);
        pickDate(dialog.findViewById(R.id.to_date_view), 0);
        clickText(dialog, "APPLY");
        waitForRows(list, 1);
        assertTrue(screenText(drawer).contains("7000097"));

        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Invoice Number");
        clickText(dialog, "X");
        ((EditText) drawer.findViewById(R.id.search_view)).setText("096");
        idle();
        // Only 7000096 contains "096".
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screenText(drawer).contains("7000096"));

        clickRow(list, "7000096");
        // Both user types use the same InvoiceDetailFragment class for invoice details.
        waitUntil(fragmentIs(drawer, InvoiceDetailFragment.class));
        RecyclerView lines = (RecyclerView) drawer.findViewById(R.id.recyclerView_invoice_detail);
        waitForRows(lines, 2);
        String text = screenText(drawer);
        assertTrue(text.contains("MTC-PO-3996"));
        assertTrue(text.contains("SLK80-S0101"));
        assertTrue(text.contains("3628.80"));
    }

    @Test
    public void resellerFiltersInvoicesByTwoStatuses() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        open(drawer, R.id.nav_my_invoices);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        waitForRows(list, 3);
        // 7000090 is overdue, 7000101 open, 7000085 paid
        View dialog = openFilter(drawer);
        clickText(dialog, "Status");
        clickText(dialog, "Overdue");
        // Two values picked in one section keep invoices with either status, so two rows remain
        // instead of none.
        clickText(dialog, "Open");
        clickText(dialog, "APPLY");
        waitForRows(list, 2);
        String text = screenText(drawer);
        assertTrue(text.contains("7000090"));
        assertTrue(text.contains("7000101"));
    }

    @Test
    public void multiSoldUserSwitchesCustomerOnInvoices() throws Exception {
        DrawerActivity drawer = signIn("multi1");
        click(drawer.findViewById(R.id.amount_details));
        assertTrue(currentFragment(drawer) instanceof SD_InvoicesFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        // the other customer's one invoice replaces the first one's
        Spinner customers = (Spinner) drawer.findViewById(R.id.customer_spinner);
        // 100105 has one invoice; waitForText is used because the list shrinks from two rows, and
        // the count then confirms it is only one.
        customers.setSelection(customerPosition(customers, "100105"));
        waitForText(drawer, "7000123");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // the rules the filters rest on

    @Test
    public void orderFilterKeepsEveryPickedValueEveryOrderOfAMaterialAndBothRangeEnds() throws Exception {
        // the device keeps the users' zone (coats_timezones), so "today" is the same day for the
        // date pickers and for the orders' dates at any hour of the test
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DrawerActivity drawer = signIn("reseller1");
        open(drawer, R.id.nav_my_orders);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.oh_recyclerView);
        // The five orders of reseller1 are in the list before any filter is applied.
        waitForRows(list, 5);

        View dialog = openFilter(drawer);
        clickText(dialog, "Customer PO Number");
        clickText(dialog, "SLT-PO-0985");
        // The "(A)" is part of the shown PO number and must be matched exactly; two picks in one
        // field keep both orders.
        clickText(dialog, "SLT-PO-0990(A)");
        clickText(dialog, "APPLY");
        assertEquals(2, list.getAdapter().getItemCount());

        // SLK120-S0101 is on lines of 9001 and 8980
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Material Code");
        // The list shows orders, not lines, so a material on lines of two orders (9001 and 8980)
        // keeps two rows.
        clickText(dialog, "SLK120-S0101");
        clickText(dialog, "APPLY");
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(screenText(drawer).contains("SLT-PO-1001"));

        // every order was updated today: a range ending yesterday keeps none, one ending today all
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Date");
        pickDate(dialog.findViewById(R.id.from_date_view), -5);
        // A range ending yesterday excludes today, the day every order was updated, so the range
        // end is inclusive by day and nothing earlier matches.
        pickDate(dialog.findViewById(R.id.to_date_view), -1);
        clickText(dialog, "APPLY");
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty result also raises a toast.
        assertEquals("No Orders Found", toastText());
        dialog = openFilter(drawer);
        // Without CLEAR, the date fields are still on screen from the last apply, so picking again
        // replaces both ends with no click on Date.
        pickDate(dialog.findViewById(R.id.from_date_view), -5);
        pickDate(dialog.findViewById(R.id.to_date_view), 0);
        clickText(dialog, "APPLY");
        // Ending the range today keeps all five, showing the end day counts.
        assertEquals(5, list.getAdapter().getItemCount());
        // the range and a status: SLT-PO-1002 is in process
        dialog = openFilter(drawer);
        clickText(dialog, "Status");
        clickText(dialog, "Delivered");
        clickText(dialog, "APPLY");
        // The status is combined with the still-set date range: four delivered orders.
        assertEquals(4, list.getAdapter().getItemCount());

        // a SAP number stored as "5000102.0"
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "SAP Order Number");
        clickText(dialog, "5000102.0");
        clickText(dialog, "APPLY");
        // CLEAR drops the date range and the status, leaving only the SAP number.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void invoiceFilterAppliesTheDueDateRangeAndBothRangesTogether() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        // from the dashboard's amounts
        click(drawer.findViewById(R.id.amount_details));
        assertTrue(currentFragment(drawer) instanceof InvoicesFragment);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // reseller1's three invoices.
        waitForRows(list, 3);

        // open, and invoiced in the last 80 days (all three): 7000101 only
        View dialog = openFilter(drawer);
        clickText(dialog, "Status");
        clickText(dialog, "Open");
        clickText(dialog, "Invoice Date");
        pickDate(dialog.findViewById(R.id.from_date_view), -80);
        pickDate(dialog.findViewById(R.id.to_date_view), 0);
        // Status and invoice date apply together: of the three invoiced within 80 days, only
        // 7000101 is open.
        clickText(dialog, "APPLY");
        waitForRows(list, 1);
        assertTrue(screenText(drawer).contains("7000101"));

        // due 20 days ago (7000090) and tomorrow (7000101); 7000085 was due 40 days ago
        dialog = openFilter(drawer);
        clickText(dialog, "CLEAR");
        clickText(dialog, "Due Date");
        // The due-date range uses its own pair of pickers, invoice_from_date_view and
        // invoice_to_date_view, apart from the invoice-date pair.
        pickDate(dialog.findViewById(R.id.invoice_from_date_view), -25);
        pickDate(dialog.findViewById(R.id.invoice_to_date_view), 5);
        clickText(dialog, "APPLY");
        // From 25 days ago to 5 days ahead holds the dues of 20 days ago and tomorrow, but not 40
        // days ago.
        waitForRows(list, 2);

        // and invoiced in the last 20 days: 7000101 only
        dialog = openFilter(drawer);
        // No CLEAR, so the due range stays set and both ranges apply together.
        clickText(dialog, "Invoice Date");
        pickDate(dialog.findViewById(R.id.from_date_view), -20);
        pickDate(dialog.findViewById(R.id.to_date_view), 0);
        clickText(dialog, "APPLY");
        waitForRows(list, 1);
        assertTrue(screenText(drawer).contains("7000101"));
    }

    // ---- helpers

    private void open(DrawerActivity drawer, int itemId) throws Exception {
        // performIdentifierAction with flag 0 runs the menu item's action as a tap would, without
        // opening the drawer; idle then lets the work it started run.
        DrawerActivity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private void openDetail(DrawerActivity drawer, String po, Class<?> type) throws Exception {
        open(drawer, R.id.nav_my_orders);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.oh_recyclerView);
        // Any row count will do, since the callers' users have different numbers of orders.
        waitUntil(hasRows(list));
        clickRow(list, po);
        waitUntil(fragmentIs(drawer, type));
        idle();
    }

    /**
     * Re-orders the user's two-article order, goes back to its detail and re-orders it again: the
     * form has its two articles again.
     */
    private void assertReorderedTwice(String user, String po, Class<?> detail, Class<?> form) throws Exception {
        DrawerActivity drawer = signIn(user);
        openDetail(drawer, po, detail);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        // Free space is registered once, before the first re-order, and still applies to the
        // second.
        reorder(drawer, form);
        // Pops the order form off the back stack immediately, returning to the detail fragment it
        // was opened from.
        drawer.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(fragmentIs(drawer, detail));
        idle();
        reorder(drawer, form);
        // Only the second form's rows are counted: re-ordering again must still give two articles.
        assertEquals(2, ((RecyclerView) drawer.findViewById(R.id.article_recycler_view)).getAdapter().getItemCount());
    }

    /** Taps RE-ORDER on the order's detail and waits for the order form. */
    private static void reorder(DrawerActivity drawer, Class<?> form) throws Exception {
        clickText(drawer.findViewById(R.id.butt_reorder), "RE-ORDER");
        // The order form can open after a delayed post, so the clock is advanced while waiting.
        waitAdvancing(fragmentIs(drawer, form));
        idle();
    }

    /** As waitUntil, but lets the main looper's clock run on, for posts with a delay. */
    private static void waitAdvancing(Callable<Boolean> condition) throws Exception {
        // A 60-second wall-clock limit; each pass moves the main looper's clock on by 250 ms,
        // running anything due, then checks, then sleeps 50 ms of real time so background threads
        // can progress. A post delayed by 1 s runs on the fourth pass.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // Reached only when 60 real seconds pass without the condition holding.
        throw new AssertionError("timed out waiting");
    }

    /** The decor view of a showing dialog with the text, or null. */
    private static View shownDialogWith(String text) {
        // The shown-dialogs list can hold dialogs that are no longer up, so isShowing is checked
        // before the text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View decor = dialog.getWindow().getDecorView();
            // A substring match on the joined text, unlike find's exact match on one view.
            if (dialog.isShowing() && texts(decor).contains(text)) {
                return decor;
            }
        }
        return null;
    }

    private static void clickDelete(RecyclerView list, String po) throws Exception {
        // Only children laid out on screen are searched; unlike clickRow, nothing is scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, po) != null) {
                click(row.findViewById(R.id.btn_item_delete));
                // Tapping the row's delete button raises a confirmation dialog, found by its title
                // and confirmed with Yes.
                View dialog = shownDialogWith("DELETE DRAFT ORDER");
                clickText(dialog, "Yes");
                return;
            }
        }
        // Reached when no laid-out row shows the PO number.
        throw new AssertionError("no row " + po);
    }

    /** Opens the field's date picker and picks the day so many days from today. */
    private static void pickDate(View field, int days) throws Exception {
        click(field);
        // The click has just opened the field's picker, so the latest dialog is that picker; the
        // cast fails if the field opened another kind.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.getInstance uses the default zone, so "today" is the same day as the zone a
        // test sets.
        Calendar day = Calendar.getInstance();
        // add carries over month and year boundaries, so a negative count of days near the start
        // of a month lands in the previous month.
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the updated date to the dialog's listener, which fills the
        // field; idle then runs what that posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View openFilter(DrawerActivity drawer) throws Exception {
        // search_ll is the view that opens each screen's filter dialog.
        click(drawer.findViewById(R.id.search_ll));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The decor view is returned so that find, clickText and texts search the whole dialog
        // window.
        return dialog.getWindow().getDecorView();
    }

    private static int customerPosition(Spinner spinner, String code) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // An exact match on the customer code; the adapter items are cast to coats_customers.
            if (((coats_customers) spinner.getAdapter().getItem(i)).getCustomer_code().equals(code)) {
                return i;
            }
        }
        // Fails fast when the spinner has no such customer instead of selecting a wrong row.
        throw new AssertionError("no customer " + code);
    }

    private static Callable<Boolean> hasRows(final RecyclerView list) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the screen sets it, so it is checked before counting.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        };
    }

    /** Scrolls the list row by row until a row shows the text, then taps it. */
    private static void clickRow(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling lets the list lay out and bind the row at i before the
            // search.
            list.scrollToPosition(i);
            idle();
            // find searches the whole list, so a row brought on screen by an earlier scroll also
            // matches.
            if (find(list, text) != null) {
                clickText(list, text);
                return;
            }
        }
        // Reached after every position was scrolled to without a match.
        throw new AssertionError("no row " + text);
    }

    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // An exact count, so the wait continues through passing counts on the way, such as
                // a list still loading.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Clicks and runs what the click posted to the main thread (background work is waited for apart). */
    private static void click(View view) throws Exception {
        view.performClick();
        // Only tasks on the main looper are run; work on other threads is waited for by the
        // callers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the nearest clickable view holding the given text. */
    private static void clickText(View root, String text) throws Exception {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
        }
        View target = found;
        // Climbs from the matched text to the first ancestor with a click listener; for a label
        // inside a row whose layout listens, the row is clicked. With no listener anywhere, the
        // top view of the hierarchy is clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        click(target);
    }

    private static View find(View view, String text) {
        // Views that are not VISIBLE, and every view inside them, are skipped, so collapsed filter
        // sections do not match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must equal the whole trimmed string, so "Open" does not match "Overdue" or a longer
        // label containing it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order: the first match found is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // No visibility check here, so hidden views' text is included too, each text followed by a
        // newline.
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
