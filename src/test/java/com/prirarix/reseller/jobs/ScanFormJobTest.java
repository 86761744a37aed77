/*
 * Robolectric tests drive the scan-form flow from Place Order for a reseller and a sales user. The
 * scan button starts CameraActivity with the order's extras, and pages come from the shutter or
 * the gallery picker. CameraPreviewListActivity then lists the pages in a grid, where a page is
 * deleted by a tap or by a long-press selection. Backing out of the camera deletes the scan and
 * returns to the dashboard. Each screen change is followed by next(), which takes the started
 * intent from the application and builds that activity. The adapter's static page list, the static
 * Constants.isAutoGenerated flag and the "login_pref" counters are shared between screens and
 * tests.
 */
package com.prirarix.reseller.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.R;
import com.prirarix.reseller.activities.CameraActivity;
import com.prirarix.reseller.activities.CameraPreviewListActivity;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.adapters.CameraPreviewListAdapter;
import com.prirarix.reseller.fragments.DashboardFragment;
import com.prirarix.reseller.fragments.PlaceOrderFragment;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.models.PreviewImage;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_PlaceOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a paper order form from Place Order, for a reseller and an SD user. */
public class ScanFormJobTest extends AppTestBase {

    /**
     * Runs before each test, so the camera and storage checks pass; assertGeneratedOnceAfterGrant
     * withdraws storage again for its own case.
     */
    @Before
    public void roomAndPermissions() {
        // the two runtime permissions granted as a user would
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void resellerScansFormWithCameraAndGallery() throws Exception {
        // The reseller's dashboard has loaded once its order "SLT-PO-1002" is on screen.
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "100101");
        assertTrue(currentFragment(drawer) instanceof PlaceOrderFragment);
        // No PO typed: a generated one, longer than the 20 characters of the scan folder
        drawer.findViewById(R.id.butt_scan_form).performClick();
        CameraActivity camera = (CameraActivity) next(CameraActivity.class);
        // Starting the camera finishes the drawer, so the flow comes back through a freshly
        // started DrawerActivity.
        assertTrue(drawer.isFinishing());
        String po = camera.getIntent().getStringExtra("PO_NO");
        assertTrue(po, po.startsWith("100101_") && po.length() > 20);
        // Only the first 20 characters of the PO name the folder, so a generated PO longer than
        // that shares a folder with any PO that has the same 20-character prefix.
        File folder = new File(Environment.getExternalStorageDirectory(), "Coats/" + po.substring(0, 20));

        assertTrue(camera.findViewById(R.id.take_picture).isClickable());
        camera.findViewById(R.id.take_picture).performClick();
        // "+1" is the page count after one shot.
        waitForCounter(camera, "+1");
        // A gallery page of a megabyte or more is compressed into the scan folder
        pickFromGallery(camera, page("page2.jpg", 1200 * 1024));

        // After a gallery pick the camera opens the preview, so the next started activity is the
        // preview.
        CameraPreviewListActivity preview = (CameraPreviewListActivity) next(CameraPreviewListActivity.class);
        GridView grid = (GridView) preview.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // The camera page is listed under a ".jpeg" name, and the gallery page keeps its own name.
        String screen = screenText(preview);
        assertTrue(screen, screen.contains(".jpeg") && screen.contains("page2.jpg"));
        // The adapter's list is static and in the order pages were added: index 0 is the shot and
        // index 1 the gallery page.
        final File shot = new File(CameraPreviewListAdapter.getPathArrayList().get(0).getImagePath());
        File page2 = new File(CameraPreviewListAdapter.getPathArrayList().get(1).getImagePath());
        // The shot is saved straight into the PO's scan folder.
        assertEquals(folder, shot.getParentFile());
        assertTrue(shot.exists());
        assertEquals(new File(folder, "page2.jpg"), page2);
        assertTrue(page2.exists());

        // A tap deletes a page after asking
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The tap first asks for confirmation; nothing is removed until the positive button is
        // clicked.
        assertEquals("Delete page", dialogTitle());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, grid.getAdapter().getCount());
        // The row leaves the grid at once, but the file is removed later, so the test polls for
        // it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !shot.exists();
            }
        });

        // Back returns to the camera with the page left; back there asks and deletes the scan
        preview.onBackPressed();
        // Back from the preview restarts the camera, and its counter reflects the one page left.
        camera = (CameraActivity) next(CameraActivity.class);
        assertEquals("+1", counter(camera));
        camera.onBackPressed();
        // Back on the camera asks before discarding the session.
        assertEquals("Scan form Session", dialogTitle());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the remaining page and then the folder itself.
        assertFalse(page2.exists());
        assertFalse(folder.exists());
        // peek leaves the intent queued, so next() can still consume it.
        Intent back = shadowOf(camera).peekNextStartedActivity();
        assertEquals("Dashboard", back.getAction());
        DrawerActivity dashboard = (DrawerActivity) next(DrawerActivity.class);
        assertTrue(currentFragment(dashboard) instanceof DashboardFragment);
    }

    @Test
    public void salesUserScansFormAndDeletesSelectedPage() throws Exception {
        DrawerActivity drawer = signIn("sales1");
        waitForText(drawer, "Northern Stitch House (100103)");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "Fashion Retail Group");
        assertTrue(currentFragment(drawer) instanceof SD_PlaceOrderFragment);
        ((EditText) drawer.findViewById(R.id.edit_po_no)).setText("NSH-SCAN-01");
        drawer.findViewById(R.id.butt_scan_form).performClick();
        CameraActivity camera = (CameraActivity) next(CameraActivity.class);
        assertEquals("NSH-SCAN-01", camera.getIntent().getStringExtra("PO_NO"));
        assertEquals("Northern Stitch House", camera.getIntent().getStringExtra("SHIP_PARTY"));

        // A small gallery page is listed where it is; the preview opens at once
        File page1 = page("page1.jpg", 2048);
        pickFromGallery(camera, page1);
        CameraPreviewListActivity preview = (CameraPreviewListActivity) next(CameraPreviewListActivity.class);
        assertEquals(1, ((GridView) preview.findViewById(R.id.gridview)).getAdapter().getCount());

        // "Add more", one camera page, then "Finish"
        preview.findViewById(R.id.preview_add_more).performClick();
        camera = (CameraActivity) next(CameraActivity.class);
        assertEquals("+1", counter(camera));
        camera.findViewById(R.id.take_picture).performClick();
        waitForCounter(camera, "+2");
        // Finish returns to the preview holding both pages, and the PO stays in the intent.
        camera.findViewById(R.id.camera_finish).performClick();
        preview = (CameraPreviewListActivity) next(CameraPreviewListActivity.class);
        GridView grid = (GridView) preview.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("NSH-SCAN-01", preview.getIntent().getStringExtra("PO_NO"));

        // Long press, tick the gallery page, delete
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_delete).getVisibility());
        // Row 0 is the gallery page, since it was added first.
        tick(grid, 0);
        preview.findViewById(R.id.preview_delete).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        // Only the camera page (".jpeg") remains.
        assertTrue(CameraPreviewListAdapter.getPathArrayList().get(0).getImagePath().endsWith(".jpeg"));
        // Deleting a selected page removes its file even when that file is the gallery original.
        assertFalse(page1.exists());
        // With the selection emptied, the delete button is hidden again.
        assertEquals(View.GONE, preview.findViewById(R.id.preview_delete).getVisibility());
    }

    @Test
    public void leavingTheScanKeepsAGalleryPhotoListedWhereItIs() throws Exception {
        // a small gallery photo is listed at its own path, not copied into the scan folder
        File own = page("own.jpg", 2048);
        // The camera is built directly with the scan-form origin, with no Place Order screen
        // behind it.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                orderExtras().putExtra("ACTIVITY_FROM", "scan_form")).setup().get();
        pickFromGallery(camera, own);
        ((CameraPreviewListActivity) next(CameraPreviewListActivity.class)).onBackPressed();
        camera = (CameraActivity) next(CameraActivity.class);
        // leaving deletes the scan, but not the user's own photo
        camera.onBackPressed();
        assertEquals("Scan form Session", dialogTitle());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Only files inside the scan folder go; a photo listed at its own path survives.
        assertTrue(own.exists());
    }

    @Test
    public void resellerScanAfterGrantingStorageCountsOneGeneratedPo() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "100101");
        // The reseller and sales tests share this check once each has reached its Place Order
        // screen.
        assertGeneratedOnceAfterGrant(drawer);
    }

    @Test
    public void salesUserScanAfterGrantingStorageCountsOneGeneratedPo() throws Exception {
        DrawerActivity drawer = signIn("sales1");
        waitForText(drawer, "Northern Stitch House (100103)");
        drawer.findViewById(R.id.place_order).performClick();
        waitForText(drawer, "Fashion Retail Group");
        assertGeneratedOnceAfterGrant(drawer);
    }

    /**
     * Scan with no PO typed while storage is not granted: the permission is asked, the user grants
     * it, and the camera opens with the one number generated at the tap.
     */
    private static void assertGeneratedOnceAfterGrant(DrawerActivity drawer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denying storage makes the scan tap ask for the permission instead of opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer.findViewById(R.id.butt_scan_form).performClick();
        // The grant is recorded first and then delivered to the fragment itself, with request code
        // 1 and a granted result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        currentFragment(drawer).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        CameraActivity camera = (CameraActivity) next(CameraActivity.class);
        // The counter is read with a default of 0; 1 means the PO was generated once at the tap
        // and not again when the grant arrived.
        assertEquals(1, drawer.getSharedPreferences("login_pref", 0).getInt("order_counter", 0));
        String po = camera.getIntent().getStringExtra("PO_NO");
        assertTrue(po, po.endsWith("_1"));
    }

    /** The rules the pages rest on: duplicates, selection order, and back with no pages. */
    @Test
    public void pageRules() throws Exception {
        // A page picked again is not added twice
        File page1 = page("p1.jpg", 100);
        // The camera starts with p1 already listed, as if coming back from the preview, so the
        // counter shows "+1".
        ArrayList<PreviewImage> pages = new ArrayList<>();
        pages.add(new PreviewImage("p1.jpg", page1.getPath(), 0));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                orderExtras().putExtra("ACTIVITY_FROM", "camera_preview")
                        .putParcelableArrayListExtra(Constants.IMAGEARRAYLIST, pages)).setup().get();
        assertEquals("+1", counter(camera));
        // Picking the same path again is refused with a toast, and the preview still lists one
        // page.
        pickFromGallery(camera, page1);
        assertEquals("Some Duplicate Images were not added.!", ShadowToast.getTextOfLatestToast());
        CameraPreviewListActivity preview = (CameraPreviewListActivity) next(CameraPreviewListActivity.class);
        assertEquals(1, ((GridView) preview.findViewById(R.id.gridview)).getAdapter().getCount());

        // Ticking rows 0 and 2 of three deletes those two, whatever the order of ticking
        pages = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            pages.add(new PreviewImage(name, page(name, 100).getPath(), 0));
        }
        // A fresh preview of three pages, passed under the "imgArrayList" key.
        preview = Robolectric.buildActivity(CameraPreviewListActivity.class,
                orderExtras().putParcelableArrayListExtra("imgArrayList", pages)).setup().get();
        GridView grid = (GridView) preview.findViewById(R.id.gridview);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        idle();
        // Ticking row 2 before row 0 checks that the deletion does not depend on the order of
        // selection.
        tick(grid, 2);
        tick(grid, 0);
        preview.findViewById(R.id.preview_delete).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        // Only the middle page, "b.jpg", is left.
        assertEquals("b.jpg", CameraPreviewListAdapter.getPathArrayList().get(0).getName());

        // Back with no pages gives back the generated PO's counters and goes to the dashboard
        Constants.isAutoGenerated = true;
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        login.edit().putInt("order_counter", 3).commit();
        UserSharedPreference user = new UserSharedPreference(RuntimeEnvironment.getApplication());
        user.setPOCounter(2);
        camera = Robolectric.buildActivity(CameraActivity.class,
                orderExtras().putExtra("ACTIVITY_FROM", "scan_form")).setup().get();
        // With no pages, back does not ask first: each counter steps down by one (3 to 2, 2 to 1),
        // the flag is cleared and the dashboard is started.
        camera.onBackPressed();
        assertEquals(2, login.getInt("order_counter", 0));
        assertEquals(1, user.getPOCounter());
        assertFalse(Constants.isAutoGenerated);
        assertEquals("Dashboard", shadowOf(camera).getNextStartedActivity().getAction());
    }

    /**
     * Fixed extras for activities that the tests build directly, bypassing Place Order.
     */
    private static Intent orderExtras() {
        return new Intent().putExtra("PO_NO", "PO-RULES").putExtra("SHIP_PARTY", "S")
                .putExtra("PRINCIPAL_BUYER", "B").putExtra("customerCode", "C").putExtra("customerName", "N");
    }

    /** A picture file of the given size, as the gallery would hand it over. */
    private static File page(String name, int size) throws Exception {
        // The file holds size zero bytes; the size decides whether the camera copies the page or
        // lists it in place.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Taps the gallery button and answers the picker with the file. */
    private static void pickFromGallery(CameraActivity camera, File file) throws Exception {
        camera.findViewById(R.id.take_gallery).performClick();
        // The gallery button starts a chooser, which is consumed here and whose intent is reused
        // below to route the result.
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Drains the for-result record, so that the next started activity seen later is the one
        // after the pick.
        shadowOf(camera).getNextStartedActivityForResult();
        // Answers the chooser with RESULT_OK and the file's URI as the data, as a picker would.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the checkbox of a row of the preview grid. */
    private static void tick(GridView grid, int row) {
        // Child 1 of the row is a group whose child 1 is the checkbox, so this depends on the grid
        // cell's layout.
        ViewGroup cell = (ViewGroup) ((ViewGroup) grid.getChildAt(row)).getChildAt(1);
        CheckBox box = (CheckBox) cell.getChildAt(1);
        // The checkbox is visible only in selection mode, so a tick outside it fails here.
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
    }

    private static String counter(CameraActivity camera) {
        return ((TextView) camera.findViewById(R.id.camera_pic_counter)).getText().toString();
    }

    /** The shutter saves on a background thread, then the counter changes. */
    private static void waitForCounter(final CameraActivity camera, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return counter(camera).equals(text);
            }
        });
    }

    /** The activity last started, created and resumed. */
    private static Activity next(Class<? extends Activity> type) throws Exception {
        // The intent is read from the application, so activities started by any activity are seen.
        final Application app = RuntimeEnvironment.getApplication();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // Consumes the intent, so each call moves one step along the flow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity before the looper is idled.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void clickDialog(int which) throws Exception {
        // Clicks the button of whichever dialog was shown last.
        clickButton(ShadowDialog.getLatestDialog(), which);
        idle();
    }
}
