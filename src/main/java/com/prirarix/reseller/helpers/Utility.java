package com.prirarix.reseller.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.Application.App;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.helpers.QueryHelper;
import com.prirarix.reseller.sales_dashboard.helpers.SDConstants;
import com.prirarix.reseller.views.CustomToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers shared by the screens: dates and times, connectivity and storage, images,
 * analytics, the last-update dates of incremental pulls and counts from the local store.
 */
public class Utility {

    private static final String TAG = "Utility";

    /** The server's date format, ISO-8601 in UTC. */
    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** Forms of a date with a time of day, all read as UTC. */
    private static final String[] DATE_TIME_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };

    /** Forms of a plain calendar date, which no time zone moves. */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd", "dd/MM/yyyy"};

    /** Forms of a time of day. */
    private static final String[] TIME_FORMATS = {"hh:mm a", "HH:mm:ss", "HH:mm"};

    /** Free space, in MB, needed to save an order or take pictures. */
    private static final long MIN_FREE_SPACE_MB = 500;

    /** Longest side, in pixels, of a compressed scan. */
    private static final int MAX_IMAGE_SIZE = 1280;

    // region dates

    private static String formatUTC(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Parses a date as the server or the app writes it. Dates with a time are UTC instants. A plain
     * date is read as midnight UTC, and dateOnly[0] is set so that callers keep it as it is.
     */
    private static Date parseDate(String date, boolean[] dateOnly) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        String value = date.trim();
        for (String format : DATE_TIME_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sdf.parse(value);
                dateOnly[0] = false;
                return parsed;
            } catch (ParseException e) {
                // try the next form
            }
        }
        for (String format : DATE_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sdf.parse(value);
                dateOnly[0] = true;
                return parsed;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static TimeZone getZone(String timeZone) {
        if (timeZone == null || timeZone.trim().isEmpty()) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(timeZone.trim());
    }

    /** Now, as the server writes dates: "2019-03-01T10:15:30.000Z". */
    public static String getTodayDateForOrderFormat() {
        return formatUTC(new Date());
    }

    /** This time yesterday, in the same form as getTodayDateForOrderFormat. */
    public static String getYesterdayDateForNoti() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return formatUTC(calendar.getTime());
    }

    /** Today as dd/MM/yyyy, the form the date pickers build. */
    public static String getTodayDateInvoice() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /** Today as yyyy-MM-dd, the requested delivery date of a simulation line. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * A server date shown in the user's time zone as dd/MM/yyyy. A plain date (dd/MM/yyyy or
     * yyyy-MM-dd) keeps its day. Text that is no date comes back unchanged, null as "".
     */
    public static String getConvertedDateTimeZone(String date, String timeZone) {
        boolean[] dateOnly = new boolean[1];
        Date parsed = parseDate(date, dateOnly);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        sdf.setTimeZone(dateOnly[0] ? TimeZone.getTimeZone("UTC") : getZone(timeZone));
        return sdf.format(parsed);
    }

    /** A server date as dd/MM/yyyy, the day as written (no time zone change). */
    public static String getConvertedDate(String date) {
        boolean[] dateOnly = new boolean[1];
        Date parsed = parseDate(date, dateOnly);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(parsed);
    }

    /**
     * The UTC instant of a local date and time (month 0-based, as Calendar gives it), in the
     * server's format. Today with 0, 0, 0 is the start of today.
     */
    public static String getUTCDate(int year, int month, int day, int hour, int minute, int second) {
        return formatUTC(getLocalDate(year, month, day, hour, minute, second, 0));
    }

    /** As getUTCDate, one month earlier: the window of recent orders and device details. */
    public static String getUTCDateOneMonth(int year, int month, int day, int hour, int minute, int second) {
        return formatUTC(getLocalDate(year, month, day, hour, minute, second, -1));
    }

    /** As getUTCDate, four months earlier: the window of orders kept on the device. */
    public static String getUTCDateFour(int year, int month, int day, int hour, int minute, int second) {
        return formatUTC(getLocalDate(year, month, day, hour, minute, second, -4));
    }

    /** Six months before the given date, as yyyy-MM-dd with no time: the window of invoices. */
    public static String getUTCDateWithoutTimeSix(int year, int month, int day, int hour, int minute, int second) {
        Date date = getLocalDate(year, month, day, hour, minute, second, -6);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * The date of a notification (month 0-based) stored with the read record: that calendar day at
     * the given time, written as UTC, e.g. "2019-03-01T00:00:00.000Z".
     */
    public static String getUTCDateNoti(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return formatUTC(calendar.getTime());
    }

    private static Date getLocalDate(int year, int month, int day, int hour, int minute, int second, int monthsBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        calendar.add(Calendar.MONTH, monthsBack);
        return calendar.getTime();
    }

    /** Days from today to a dd-MM-yyyy date, negative for a past date, 0 if it does not parse. */
    public static int daysCount(String date) {
        try {
            Date target = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long diff = target.getTime() - today.getTimeInMillis();
            return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** True when firstDate is before secondDate, both in the given format. */
    public static boolean dateValidation(String firstDate, String secondDate, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            return sdf.parse(firstDate).before(sdf.parse(secondDate));
        } catch (Exception e) {
            return false;
        }
    }

    /** True when startDate is not after endDate, both in the given format. */
    public static boolean dateValidationBefore(String startDate, String endDate, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            return !sdf.parse(startDate).after(sdf.parse(endDate));
        } catch (Exception e) {
            return false;
        }
    }

    // endregion

    // region times

    /** Reads a time of day ("21:30:00", "21:30", "09:30 PM" or a full server date). */
    private static Date parseTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        String value = time.trim();
        if (value.length() > 8) {
            boolean[] dateOnly = new boolean[1];
            Date date = parseDate(value, dateOnly);
            if (date != null && !dateOnly[0]) {
                return date;
            }
        }
        for (String format : TIME_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                return sdf.parse(value);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String formatTime(String time, String format) {
        Date date = parseTime(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /** A notification time as shown in the list, "09:30 PM" (read back with "hh:mm aaa"). */
    public static String getformatTime(String time) {
        return formatTime(time, "hh:mm a");
    }

    /** A notification time as a 24-hour "21:30", for the read record. */
    public static String getformatTimeUnread(String time) {
        return formatTime(time, "HH:mm");
    }

    /** A notification time as stored with the read record, "21:30:00". */
    public static String getformatTimeNoti(String time) {
        return formatTime(time, "HH:mm:ss");
    }

    // endregion

    // region device

    public static boolean isInternetconnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static long getFreeSpaceMB(File path) {
        StatFs statFs = new StatFs(path.getPath());
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    /** True when the app's data storage has room for an order (at least 500 MB free). */
    public static boolean checkAvailableSpace(Context context) {
        try {
            return getFreeSpaceMB(Environment.getDataDirectory()) >= MIN_FREE_SPACE_MB;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Free MB on the external storage, where scans are saved. */
    public static long getAvailableSpace() {
        try {
            return getFreeSpaceMB(Environment.getExternalStorageDirectory());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** A file size such as "512 B", "1.3 KB" or "2.4 MB". */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (digitGroups >= units.length) {
            digitGroups = units.length - 1;
        }
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /** The last part of a path: "/sdcard/Coats/PO1/a.jpeg" gives "a.jpeg". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Saves a JPEG copy of the image, at most 1280 px on its longer side, under the same name in
     * the order's scan folder, /Coats/ and the first 20 characters of the PO number, the folder
     * CameraActivity lists from.
     */
    public static void customCompressImage(File imageFile, Activity activity, String poNumber) {
        String folderName = poNumber.length() > 20 ? poNumber.substring(0, 20) : poNumber;
        File folder = new File(Environment.getExternalStorageDirectory(), "Coats/" + folderName + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File compressedFile = new File(folder, imageFile.getName());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= MAX_IMAGE_SIZE || options.outHeight / (sampleSize * 2) >= MAX_IMAGE_SIZE) {
            sampleSize = sampleSize * 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_IMAGE_SIZE) {
            float scale = (float) MAX_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(compressedFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                bitmap.recycle();
            } else {
                // Not decodable: the file is kept as it is
                InputStream inputStream = new FileInputStream(imageFile);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot write " + compressedFile, e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /** HTML text for a TextView; null gives empty text. */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /** Reads a response body as UTF-8 text. */
    public static String getStringFromByte(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return builder.toString();
    }

    /**
     * Shows a CustomToast for the fragment from its worker thread: posted to the UI thread and
     * shown only while the fragment is still added.
     */
    public static void showToastWhileAdded(final Fragment fragment, final String message) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    new CustomToast(fragment.getActivity()).showToast(message);
                }
            }
        });
    }

    /**
     * Tells the user the order is below the minimum value of the sales org. The order stays as it
     * is; OK closes the alert. Safe to call from a background thread.
     */
    public static void minimumAmtAlertCall(final String minimumAmount, final Activity activity, final String orderValue) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(Html.fromHtml("<font color='#005da9' >MINIMUM ORDER VALUE</font>"))
                        .setMessage("The minimum order value is " + minimumAmount + ". Your order value is " + orderValue
                                + ". Please add more items to place the order.")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    // endregion

    // region analytics labels

    /** The label of the screen an order form was opened from, for analytics. */
    public static String getFromLabel(String from, Context context) {
        if (from == null) {
            return "Order form";
        }
        if (from.equals("manual_entry") || (context != null && from.equals(context.getString(R.string.order_form)))) {
            return "Manual entry";
        } else if (from.equals("scan_form") || from.equals("camera_preview")) {
            return "Scan form";
        } else if (from.equals("drafts")) {
            return "Drafts";
        } else if (from.equals("re_order") || from.equals("re-order") || (context != null && from.equals(context.getString(R.string.reorder)))) {
            return "Re-order";
        } else if (context != null && from.equals(context.getString(R.string.order_history_details))) {
            return "Order history";
        } else if (context != null && from.equals(context.getString(R.string.last_order))) {
            return "Last order";
        }
        return from;
    }

    /**
     * The analytics name of a step of the order flow: 1 order details, 2 order form, 3 order
     * summary, 5 order confirmed; e.g. "Re-order - Order form".
     */
    public static String getScreenLabel(String from, int step, Context context, boolean isOrderFromHistory) {
        String screen;
        switch (step) {
            case 1:
                screen = "Order details";
                break;
            case 2:
                screen = "Order form";
                break;
            case 3:
                screen = "Order summary";
                break;
            case 5:
                screen = "Order confirmed";
                break;
            default:
                screen = "Order";
                break;
        }
        String label = getFromLabel(from, context) + " - " + screen;
        if (isOrderFromHistory) {
            label = "Order history - " + label;
        }
        return label;
    }

    /** The analytics name of a notification type ("offers", "Orders", "brands/12" ...). */
    public static String getNotificationType(String type) {
        if (type == null) {
            return "Push Notification";
        }
        String value = type.toLowerCase(Locale.US);
        if (value.contains("offer")) {
            return "Offers";
        } else if (value.contains("order")) {
            return "Orders";
        } else if (value.contains("brand")) {
            return "Brands";
        } else if (value.contains("enduse")) {
            return "End use";
        } else if (value.contains("other")) {
            return "Others";
        }
        return type;
    }

    // endregion

    // region analytics

    private static Tracker getTracker() {
        App app = App.getInstance();
        return app != null ? app.getDefaultTracker() : null;
    }

    /** Sends a GA event when the user has analytics on (pref ga_enabled). */
    public static void addEventTracking(String category, String action, Context context) {
        if (context == null || !new UserSharedPreference(context).getGATrackingFlag()) {
            return;
        }
        Tracker tracker = getTracker();
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        }
    }

    /**
     * Sends a GA screen view when the user has analytics on. newSession starts a new GA session
     * with this screen (drafts and re-order, where a new order flow begins).
     */
    public static void addScreenTracking(String screenName, Context context, boolean newSession) {
        if (context == null || !new UserSharedPreference(context).getGATrackingFlag()) {
            return;
        }
        Tracker tracker = getTracker();
        if (tracker != null) {
            tracker.setScreenName(screenName);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            if (newSession) {
                builder.setNewSession();
            }
            tracker.send(builder.build());
        }
    }

    // endregion

    // region incremental pull dates

    private static void createIncrementalTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS coatsincreamentalpulldata(id TEXT PRIMARY KEY, maxupdateddate TEXT NOT NULL)");
    }

    /**
     * Keeps the newest updatedAt of the local table as its last update date in
     * coatsincreamentalpulldata (id = table name), read back by AzureUtilities and
     * getLastUpdateTime. An empty table leaves the stored date as it was.
     */
    public static void increamentalDateUpdate(MobileServiceClient mClient, String tableName, String databaseName) {
        SQLiteDatabase db = null;
        try {
            db = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3).getWritableDatabase();
            createIncrementalTable(db);
            String maxDate = null;
            Cursor cursor = db.rawQuery("select max(updatedAt) as maxdate from " + tableName, null);
            if (cursor.moveToFirst()) {
                maxDate = cursor.getString(0);
            }
            cursor.close();
            if (maxDate != null && !maxDate.isEmpty()) {
                db.execSQL("INSERT OR REPLACE INTO coatsincreamentalpulldata(id, maxupdateddate) VALUES(?, ?)", new Object[]{tableName, maxDate});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores the date of a shade card's pull (taken before the pull started) under its key
     * ("CoatsShades_<shade card id>") in coatsincreamentalpulldata.
     */
    public static void incrementalShadeDateUpdate(MobileServiceClient mClient, String key, String databaseName, String date) {
        if (date == null || date.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = new SQLiteLocalStore(mClient.getContext(), databaseName, null, 3).getWritableDatabase();
            createIncrementalTable(db);
            db.execSQL("INSERT OR REPLACE INTO coatsincreamentalpulldata(id, maxupdateddate) VALUES(?, ?)", new Object[]{key, date});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /** The last update date stored under the key, or null when there is none yet. */
    public static String getLastUpdateTime(Context context, String key) {
        String lastUpdate = null;
        SQLiteDatabase db = null;
        try {
            db = new SQLiteLocalStore(context, new UserSharedPreference(context).getDatabaseName(), null, 3).getWritableDatabase();
            createIncrementalTable(db);
            Cursor cursor = db.rawQuery("select maxupdateddate from coatsincreamentalpulldata where id = ?", new String[]{key});
            if (cursor.moveToFirst()) {
                lastUpdate = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lastUpdate;
    }

    // endregion

    // region local counts

    private static int getCount(Context context, String sql, String[] args) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new SQLiteLocalStore(context, new UserSharedPreference(context).getDatabaseName(), null, 3).getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /** Customers of the user in the local store. */
    public static int getCustomerCount(Context context) {
        return getCount(context, "select count(*) from coats_customers", null);
    }

    /** Customers the offer is linked to (offer_customer). */
    public static int getOfferCustomerCount(Context context, String offerId) {
        return getCount(context, "select count(*) from offer_customer where offer_id = ?", new String[]{offerId});
    }

    /** Links of the offer to this customer (offer_customer). */
    public static int getOfferCustomerCount(Context context, String offerId, int customerId) {
        return getCount(context, "select count(*) from offer_customer where offer_id = ? and customer_id = ?",
                new String[]{offerId, String.valueOf(customerId)});
    }

    /** Lines of the order in the local store. */
    public static int getOrderLinesCount(Context context, String orderId) {
        return getCount(context, "select count(*) from coats_reseller_bulk_order_line where order_id = ?", new String[]{orderId});
    }

    // endregion

    // region multi-sold customers

    private static List<coats_customers> readCustomers(MobileServiceSyncTable<coats_customers> customersTable) {
        try {
            return customersTable.read(null).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new ArrayList<coats_customers>();
    }

    private static Query idValue(String id) {
        try {
            return QueryOperations.val(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return QueryOperations.val(id);
        }
    }

    /**
     * Queries on field = id of each local customer (the multi-sold customers), joined by or in
     * groups of ten.
     */
    public static ArrayList<Query> getMultiSoldCustomerQueryList(MobileServiceSyncTable<coats_customers> customersTable, String field) {
        ArrayList<Query> queries = new ArrayList<Query>();
        for (coats_customers customer : readCustomers(customersTable)) {
            if (customer.getId() != null && !customer.getId().isEmpty()) {
                queries.add(QueryOperations.field(field).eq(idValue(customer.getId())));
            }
        }
        return new QueryHelper().getQueryList(queries);
    }

    /** Queries on field = each distinct sales org of the local customers, in groups of ten. */
    public static ArrayList<Query> getMultiSoldSalesOrgQueryList(MobileServiceSyncTable<coats_customers> customersTable, String field) {
        LinkedHashSet<String> salesOrgs = new LinkedHashSet<String>();
        for (coats_customers customer : readCustomers(customersTable)) {
            if (customer.getSales_org_id() != null && !customer.getSales_org_id().isEmpty()) {
                salesOrgs.add(customer.getSales_org_id());
            }
        }
        ArrayList<Query> queries = new ArrayList<Query>();
        for (String salesOrg : salesOrgs) {
            queries.add(QueryOperations.field(field).eq(QueryOperations.val(salesOrg)));
        }
        return new QueryHelper().getQueryList(queries);
    }

    /** One query per distinct sales org and delivery plant of the local customers. */
    public static ArrayList<Query> getMultiSoldSalesDeliveryPlantQueryList(MobileServiceSyncTable<coats_customers> customersTable) {
        LinkedHashSet<String> pairs = new LinkedHashSet<String>();
        ArrayList<Query> queries = new ArrayList<Query>();
        for (coats_customers customer : readCustomers(customersTable)) {
            String salesOrg = customer.getSales_org_id();
            String plant = customer.getDelivery_plant_id();
            if (plant == null || plant.isEmpty() || !pairs.add(salesOrg + "/" + plant)) {
                continue;
            }
            queries.add(QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrg))
                    .and().field("delivery_plant_id").eq(QueryOperations.val(plant)));
        }
        return queries;
    }

    /**
     * Customer codes of the customers the screens loaded (SDConstants.results), comma separated:
     * the customerId the offer API gets for a multi-sold user.
     */
    public static String getMultiSoldCustomers() {
        StringBuilder codes = new StringBuilder();
        for (coats_customers customer : new ArrayList<coats_customers>(SDConstants.results)) {
            if (customer.getCustomer_code() == null || customer.getCustomer_code().isEmpty()) {
                continue;
            }
            if (codes.length() > 0) {
                codes.append(",");
            }
            codes.append(customer.getCustomer_code());
        }
        return codes.toString();
    }

    // endregion

    /**
     * A copy of an order header through serialization, so a re-order can change the copy while the
     * order's detail screen keeps the original.
     */
    public static CoatsResellerBulkOrders copyHeader(CoatsResellerBulkOrders header) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(header);
            out.close();
            return (CoatsResellerBulkOrders) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
