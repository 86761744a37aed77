/*
 * Local SQLite store named "coats" with an orders table and an order-item table, both created in
 * onCreate with an integer primary key and TEXT for every other column. At schema version 1,
 * onUpgrade drops both tables and recreates them, so every stored row is lost. The other methods
 * insert fixed placeholder rows or read rows back only to write them to the log; none returns data
 * to its caller.
 */
package com.prirarix.reseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHandler extends SQLiteOpenHelper {

    /**
     * Resolves to "DBHandler" and tags every log line written here.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes both
     * tables.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "coats";

    // Orders table name
    private static final String TABLE_ORDERS = "orders";

    /**
     * This string is the table name stored on disk. onCreate runs only for a new database, so
     * changing it needs an upgrade step.
     */
    private static final String TABLE_ORDERS_ITEM = "orderitme";
    // Orders Table Columns names
    private static final String KEY_ID = "id";


    private static final String KEY_ORDER_NO = "order_no";
    private static final String KEY_CREATION_DATE = "creation_date";
    private static final String KEY_PO_NUMBER = "po_number";
    /**
     * KEY_ITEM_NET_VALUE and KEY_NET_VALUE both name the column "net_value". The orders table uses
     * the first and the item table the second.
     */
    private static final String KEY_ITEM_NET_VALUE = "net_value";
    private static final String KEY_SHIP_TO_PARTY = "ship_to_party";
    private static final String KEY_NET_VALUE = "net_value";
    private static final String KEY_SAP_ORDER_NUMBER = "sapOrderNum";
    private static final String KEY_ECOM_ORDER_NUMBER = "eComOrderNum";
    private static final String KEY_ORDER_STATUS = "orderStatus";
    /**
     * Must match the column name already stored in existing databases.
     */
    private static final String KEY_OFFLINE_STATUS = "offlineStaus";

    /**
     * Same string as KEY_ID, which is why getOrderItemsForOrder can select KEY_ID from the item
     * table.
     */
    private static final String OI_KEY_ID = "id";
    private static final String KEY_LINE_NO = "line_no";
    private static final String KEY_MATERIAL_NUMBER = "material_num";
    private static final String KEY_BRAND = "Brand";
    private static final String KEY_LINE_STATUS = "lineStatus";
    private static final String KEY_UNIT_VALUE = "unit_value";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_DELIVERED_QUANTITY = "deliveredQty";
    private static final String KEY_BALANCE_QUANTITY = "balanceQty";

    private int balanceQty;
    private String brand;
    private int deliveredQty;
    private String lineStatus;
    private String line_no;
    private String material_num;
    private int net_value;
    private int quantity;
    private int unit_value;

    /**
     * A null cursor factory gives standard cursors. The name and version decide whether onCreate
     * or onUpgrade runs when the database is first opened.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because id is INTEGER PRIMARY KEY, it aliases the SQLite rowid, so inserts that omit it
        // get the next id automatically.
        String CREATE_ORDERS_TABLE = "CREATE TABLE " + TABLE_ORDERS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_ORDER_NO + " TEXT,"
                + KEY_CREATION_DATE + " TEXT,"
                + KEY_PO_NUMBER + " TEXT,"
                + KEY_ITEM_NET_VALUE + " TEXT,"
                + KEY_SHIP_TO_PARTY + " TEXT,"
                + KEY_SAP_ORDER_NUMBER + " TEXT,"
                + KEY_ECOM_ORDER_NUMBER + " TEXT,"
                + KEY_ORDER_STATUS + " TEXT,"
                + KEY_OFFLINE_STATUS + " TEXT" + ")";


        // order_no ties an item to its order only by matching text; no foreign key is declared.
        String CREATE_ORDER_ITEMS_TABLE = "CREATE TABLE " + TABLE_ORDERS_ITEM + "("
                + OI_KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_ORDER_NO + " TEXT,"
                + KEY_LINE_NO + " TEXT,"
                + KEY_MATERIAL_NUMBER + " TEXT,"
                + KEY_BRAND + " TEXT,"
                + KEY_LINE_STATUS + " TEXT,"
                + KEY_UNIT_VALUE + " TEXT,"
                + KEY_NET_VALUE + " TEXT,"
                + KEY_QUANTITY + " TEXT,"
                + KEY_DELIVERED_QUANTITY + " TEXT,"
                + KEY_BALANCE_QUANTITY + " TEXT)";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if the second CREATE fails, the
        // first is rolled back too.
        db.execSQL(CREATE_ORDERS_TABLE);



        db.execSQL(CREATE_ORDER_ITEMS_TABLE);
        Log.d(TAG, "order itm table is created and SQL+" + CREATE_ORDERS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERS);
        // Runs for any version change, with no migration.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERS_ITEM);
        // Create tables again
        onCreate(db);
    }

    // Adding a test order
    public void placeOrderManually() {
        // id and order_no are not set. The row gets an automatic id, and order_no stays NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CREATION_DATE, "testorder");
        values.put(KEY_PO_NUMBER, "testorder");
        values.put(KEY_ITEM_NET_VALUE, "testorder");
        values.put(KEY_SHIP_TO_PARTY, "testorder");
        values.put(KEY_SAP_ORDER_NUMBER, "testorder");
        values.put(KEY_ECOM_ORDER_NUMBER, "testorder");
        values.put(KEY_ORDER_STATUS, "testorder");
        values.put(KEY_OFFLINE_STATUS, "testorder");


        // Inserting Row
        long res = db.insert(TABLE_ORDERS, null, values);
        // insert returns the new row id, or -1 if the insert failed.
        Log.d(TAG, " row is inserted and result=+" + res);
        // Later calls to getReadableDatabase or getWritableDatabase reopen the connection.
        db.close(); // Closing database connection
    }

    // Getting single order
    public void getOrder(int id) {
        // Binds the id as text, so passing 7 matches the row whose id is 7, and reads id,
        // po_number and creation_date in that order.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_ORDERS, new String[]{KEY_ID,
                        KEY_PO_NUMBER, KEY_CREATION_DATE}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // When no row has this id, moveToFirst leaves no current row, and the getString calls
        // below throw.
        if (cursor != null)
            cursor.moveToFirst();


        // The integer id comes back as decimal text from getString and is parsed back to int.
        Log.d(TAG, "get order=" + Integer.parseInt(cursor.getString(0)) + "," + cursor.getString(1) + "," + cursor.getString(2));
        cursor.close();
    }


    // Logging all orders
    public void getAllOrderss() {

        // SELECT * returns columns in table order, so indexes 0 to 2 are id, order_no and
        // creation_date.
        String selectQuery = "SELECT  * FROM " + TABLE_ORDERS;

        // Only the cursor is closed here; the database connection stays open.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if (cursor.moveToFirst()) {
            do {
                Log.d(TAG, "getAllOrders=" + Integer.parseInt(cursor.getString(0)) + "," + cursor.getString(1) + "," + cursor.getString(2));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }


    /**
     * order_no is not set, so these placeholder items never match getOrderItemsForOrder for any
     * number.
     */
    public void placeOrderItemManually() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LINE_NO, "testorder");
        values.put(KEY_MATERIAL_NUMBER, "testorder");
        values.put(KEY_BRAND, "testorder");
        values.put(KEY_LINE_STATUS, "testorder");
        values.put(KEY_UNIT_VALUE, "testorder");
        values.put(KEY_NET_VALUE, "testorder");
        values.put(KEY_QUANTITY, "testorder");
        values.put(KEY_DELIVERED_QUANTITY, "testorder");
        values.put(KEY_BALANCE_QUANTITY, "testorder");

        // Inserting Row
        long res = db.insert(TABLE_ORDERS_ITEM, null, values);
        Log.d(TAG, " row is inserted and result=+" + res);
        db.close(); // Closing database connection
    }

    // Getting items of a single order
    public void getOrderItemsForOrder(int order_no) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Matches order_no as text, so 5 is bound as "5", and only the first matching item is
        // logged.
        Cursor cursor = db.query(TABLE_ORDERS_ITEM, new String[]{KEY_ID,
                        KEY_LINE_NO, KEY_MATERIAL_NUMBER}, KEY_ORDER_NO + "=?",
                new String[]{String.valueOf(order_no)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        // As in getOrder, this expects at least one matching row.
        Log.d(TAG, "get order=" + Integer.parseInt(cursor.getString(0)) + "," + cursor.getString(1) + "," + cursor.getString(2));
        cursor.close();
    }

}
