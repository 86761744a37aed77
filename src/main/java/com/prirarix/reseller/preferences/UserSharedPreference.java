/*
 * Stores and reads the user's session details and app settings in the private SharedPreferences
 * file user_pref. Two static methods save and load the whole LoginObject as JSON under the key
 * login, and they need no instance. All other values go through an instance, which keeps one
 * Editor and commits after every put. Most getters reopen the file before reading and return a
 * default (0, empty string, false, "0", true or null) when the key was never written.
 * clearSharedpreferences wipes every key in the file, the login JSON included.
 */
package com.prirarix.reseller.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the helper class to save the details in shared preferences
 */

public class UserSharedPreference {

    /**
     * Only getFCMColumnId reads the file through this constant; every other method spells out
     * "user_pref", so the two must stay equal or the data splits across two files.
     */
    public static final String PREF_NAME = "user_pref";
    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    /**
     * Key for the terms-and-conditions flag, read back by isTermsCondLaunch with a default of
     * false.
     */
    private static final String IS_TERM_COND_LAUNCH = "isTermsCondLaunch";
    /**
     * Set in the constructor and reassigned by most getters before they read; isFirstTimeLaunch
     * and isTermsCondLaunch use it as it stands.
     */
    private SharedPreferences pref;
    /**
     * A single editor created in the constructor and reused by every setter; each setter calls
     * commit, so the write finishes before the setter returns.
     */
    private SharedPreferences.Editor editor;
    private Context _context;

    // shared pref mode
    int PRIVATE_MODE = 0;

    /**
     * Constructor class to get the context and shared preferences
     */
    public UserSharedPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // The editor is tied to this pref instance; getters that reassign pref still get the same
        // named file, so setters and getters see the same data.
        editor = pref.edit();
    }

    public static void saveLoginPref(Context context, LoginObject loginObj) {
        // Opens the same user_pref file that the instance methods use, so clearSharedpreferences
        // also removes this login entry.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The whole LoginObject, token and flags included, is stored as one JSON string, so
        // changing any field means saving the object again.
        editor.putString("login", new Gson().toJson(loginObj));
        // commit writes synchronously, so a getLoginPref call made right afterwards sees the new
        // value.
        editor.commit();
    }

    public static LoginObject getLoginPref(Context context) {
        Gson gson = new Gson();
        SharedPreferences shared_pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing was saved, and Gson returns null for empty
        // input, so callers must handle a null LoginObject before the first login.
        String json_object = shared_pref.getString("login", "");
        return gson.fromJson(json_object, LoginObject.class);
    }

    /**
     * used to get and store the information whether it is first time launch or not
     */

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // Stored under IS_FIRST_TIME_LAUNCH, which isFirstTimeLaunch treats as true until false is
        // written.
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public void setTermCondLaunch(boolean isTermsCondLaunch) {
        editor.putBoolean(IS_TERM_COND_LAUNCH, isTermsCondLaunch);
        editor.commit();
    }

    public void setCustomerId(int customer_id) {
        editor.putInt("customer_id", customer_id);
        editor.commit();
    }

    public int getCustomerId() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Returns 0 when no id was stored, so an unset id and a stored 0 cannot be told apart.
        int customer_id = pref.getInt("customer_id", 0);
        return customer_id;
    }


    public void setCustomerCode(String customer_code) {
        editor.putString("customer_code", customer_code);
        editor.commit();
    }

    public String getCustomerCode() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Empty string when no customer code was saved.
        String customer_code = pref.getString("customer_code", "");
        return customer_code;
    }

    public void setUserId(int user_id) {
        editor.putInt("user_id", user_id);
        editor.commit();
    }

    public int getUserId() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Returns 0 when no user id was stored, the same value as an explicitly saved 0.
        int user_id = pref.getInt("user_id", 0);
        return user_id;
    }


    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is committed.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public boolean isTermsCondLaunch() {
        // Defaults to false, the opposite of the first-launch flag, so terms count as not yet
        // shown until set.
        return pref.getBoolean(IS_TERM_COND_LAUNCH, false);
    }

    public void setPlantId(String plant_id) {
        // Plant, sales-org, name and user-type values below are all stored as text and read back
        // with an empty-string default.
        editor.putString("plant_id", plant_id);
        editor.commit();
    }

    public String getPlantId() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String plant_id = pref.getString("plant_id", "");
        return plant_id;
    }

    public void setSalesOrgId(String sales_org_id) {
        editor.putString("sales_org_id", sales_org_id);
        editor.commit();
    }

    public String getSalesOrgId() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String sales_org_id = pref.getString("sales_org_id", "");
        return sales_org_id;
    }

    public void setUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }

    public String getUsername() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String username = pref.getString("username", "");
        return username;
    }

    public void setFirstname(String firstname) {
        editor.putString("firstname", firstname);
        editor.commit();
    }

    public String getFirstname() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String firstname = pref.getString("firstname", "");
        return firstname;
    }

    public void setLastname(String lastname) {
        editor.putString("lastname", lastname);
        editor.commit();
    }

    public String getLastname() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String lastname = pref.getString("lastname", "");
        return lastname;
    }

    public void setUserTypeId(String user_type_id) {
        editor.putString("user_type_id", user_type_id);
        editor.commit();
    }

    public String getUserTypeId() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String user_type_id = pref.getString("user_type_id", "");
        return user_type_id;
    }

    public void setUserType(String user_type) {
        editor.putString("user_type", user_type);
        editor.commit();
    }

    public String getUserType() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String user_type = pref.getString("user_type", "");
        return user_type;
    }


    public void setCounterFlag(boolean counter_flag) {
        // Flag read back by getCounterFlag, which defaults to false.
        editor.putBoolean("counter_flag", counter_flag);
        editor.commit();
    }

    public boolean getCounterFlag() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        boolean counter_flag = pref.getBoolean("counter_flag", false);
        return counter_flag;
    }

    public void setPOCounter(int order_counter) {
        // Stored under the key order_counter, not under the method's name, so raw reads of this
        // file must use that key.
        editor.putInt("order_counter", order_counter);
        editor.commit();
    }

    public int getPOCounter() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // A counter that was never saved reads as 0.
        int order_counter = pref.getInt("order_counter", 0);
        return order_counter;
    }

    public void setIsDownloadedFully(boolean is_downloaded_fully) {
        // The key is_downloaded_data differs from the method name; getIsDownloadedFully reads the
        // same key, defaulting to false.
        editor.putBoolean("is_downloaded_data", is_downloaded_fully);
        editor.commit();
    }

    public boolean getIsDownloadedFully() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        boolean db_downlaoded = pref.getBoolean("is_downloaded_data", false);
        return db_downlaoded;
    }

    public String getDatabaseName() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Empty string when no database name was saved.
        String db_name = pref.getString("db", "");
        return db_name;
    }

    public void setDatabaseName(String db) {
        editor.putString("db", db);
        editor.commit();
    }

    public void setInvoiceUpdatedTime(Long updatetime) {
        // Stores epoch milliseconds; passing a null Long throws NullPointerException when it is
        // unboxed for putLong.
        editor.putLong("the_invoice", updatetime);
        editor.commit();
    }

    public String getInvoiceUpdatedTime() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // 0 is the unset marker: with no saved time the method returns an empty string instead of
        // a formatted date.
        Long invoiceUpdated = pref.getLong("the_invoice", 0);
        String finalDateString = "";
        if (invoiceUpdated != 0) {
            Date date = new Date(invoiceUpdated);
            // Pattern gives month abbreviation, two-digit day, a comma with no space, four-digit
            // year, then 12-hour time and an AM/PM marker, in the device's default locale and time
            // zone.
            finalDateString = new SimpleDateFormat("MMM dd,yyyy hh:mm a").format(date);
        }
        return finalDateString;
    }

    public void saveOutstandingAmount(String outstanding) {
        editor.putString("outstanding", outstanding);
        editor.commit();
    }

    public String getOutstandingAmount() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Defaults to "0" rather than an empty string, so an amount that was never saved reads as
        // zero.
        String outstanding = pref.getString("outstanding", "0");
        return outstanding;

    }

    public void saveOverdueAmount(String overdue) {
        editor.putString("overdue", overdue);
        editor.commit();
    }

    public String getOverdueAmount() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Like the outstanding amount, this defaults to "0" when unset.
        String overDue = pref.getString("overdue", "0");
        return overDue;

    }

    public void saveCurrency(String currency) {
        editor.putString("currency", currency);
        editor.commit();
    }

    public void saveDueTomorrow(String due_tomorrow) {
        editor.putString("due_tomorrow", due_tomorrow);
        editor.commit();
    }

    public String getDueTomorrow() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Unlike the outstanding and overdue amounts, this and due_after default to an empty
        // string.
        String due_tomorrow = pref.getString("due_tomorrow", "");
        return due_tomorrow;

    }

    public void saveDueAfter(String due_after) {
        editor.putString("due_after", due_after);
        editor.commit();
    }

    public String getDueAfter() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String due_after = pref.getString("due_after", "");
        return due_after;

    }

    public String getCurrency() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Reads the currency key and returns an empty string when none was saved.
        String overDue = pref.getString("currency", "");
        return overDue;

    }

    public void setTimeZone(String time_zone) {
        editor.putString("time_zone", time_zone);
        editor.commit();
    }

    public String getTimeZone() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // The time zone and its id are kept under separate keys, and each defaults to an empty
        // string.
        String time_zone = pref.getString("time_zone", "");
        return time_zone;

    }

    public void setTimeZoneId(String time_zone_id) {
        editor.putString("time_zone_id", time_zone_id);
        editor.commit();
    }

    public String getTimeZoneId() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        String time_zone_id = pref.getString("time_zone_id", "");
        return time_zone_id;

    }

    public void clearSharedpreferences() {
        // Removes every key in user_pref through the shared editor, including the login JSON from
        // saveLoginPref and the first-launch flag, which then reads true again.
        editor.clear().commit();
    }


    //saves the id of the Fcm
    public void setFCMColumnId(String colId) {
        editor.putString("column_id", colId);
        editor.commit();
    }

    //returns the id of the Fcm
    public String getFCMColumnId() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Returns null, not an empty string, when no id has been saved, so callers must
        // null-check.
        String colId = pref.getString("column_id", null);
        return colId;
    }

    public void setGATrackingFlag(boolean ga_tracking) {
        editor.putBoolean("ga_enabled", ga_tracking);
        editor.commit();
    }

    public boolean getGATrackingFlag() {
        pref = _context.getSharedPreferences("user_pref", PRIVATE_MODE);
        // Defaults to true, so tracking counts as enabled until setGATrackingFlag(false) is
        // stored.
        boolean ga_tracking = pref.getBoolean("ga_enabled", true);
        return ga_tracking;
    }
}
