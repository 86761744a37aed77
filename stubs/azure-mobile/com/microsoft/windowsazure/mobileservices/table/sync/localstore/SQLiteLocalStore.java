// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The local SQLite database of the sync tables. Tables are only defined here; the sync context's
 * initialize creates them (with the operation queue and __incrementalpulldata), so any number of
 * stores can be opened on the same file just to read it.
 * Integer columns are INTEGER, String columns TEXT, and every table has "id TEXT PRIMARY KEY".
 * A JSON boolean is kept as 1/0 in an Integer column and as true/false in a String column.
 */
public class SQLiteLocalStore extends SQLiteOpenHelper {

    public static final String OPERATIONS_TABLE = "__operations";
    public static final String INCREMENTAL_TABLE = "__incrementalpulldata";

    private final Map<String, Map<String, ColumnDataType>> mTables = new LinkedHashMap<>();

    public SQLiteLocalStore(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created by createTables(), called from the sync context's initialize
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void defineTable(String tableName, Map<String, ColumnDataType> columns) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> definition = new LinkedHashMap<>();
        definition.put("id", ColumnDataType.String);
        for (Map.Entry<String, ColumnDataType> column : columns.entrySet()) {
            if (!column.getKey().equalsIgnoreCase("id")) {
                definition.put(column.getKey(), column.getValue());
            }
        }
        mTables.put(tableName, definition);
    }

    /** Creates the defined tables (adding columns a table from an older run lacks) and the system tables. */
    public void createTables() throws MobileServiceLocalStoreException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (Map.Entry<String, Map<String, ColumnDataType>> table : mTables.entrySet()) {
                Set<String> existing = new HashSet<>();
                Cursor info = db.rawQuery("PRAGMA table_info(" + name(table.getKey()) + ")", null);
                while (info.moveToNext()) {
                    existing.add(info.getString(info.getColumnIndex("name")).toLowerCase(Locale.US));
                }
                info.close();
                if (existing.isEmpty()) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE " + name(table.getKey()) + " (`id` TEXT PRIMARY KEY");
                    Set<String> added = new HashSet<>();
                    added.add("id");
                    for (Map.Entry<String, ColumnDataType> column : table.getValue().entrySet()) {
                        if (added.add(column.getKey().toLowerCase(Locale.US))) {
                            sql.append(", ").append(name(column.getKey())).append(' ').append(sqlType(column.getValue()));
                        }
                    }
                    db.execSQL(sql.append(')').toString());
                } else {
                    for (Map.Entry<String, ColumnDataType> column : table.getValue().entrySet()) {
                        if (existing.add(column.getKey().toLowerCase(Locale.US))) {
                            db.execSQL("ALTER TABLE " + name(table.getKey()) + " ADD COLUMN "
                                    + name(column.getKey()) + " " + sqlType(column.getValue()));
                        }
                    }
                }
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + OPERATIONS_TABLE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " tablename TEXT NOT NULL, itemid TEXT NOT NULL, operation TEXT NOT NULL, item TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + INCREMENTAL_TABLE + " (id TEXT PRIMARY KEY, maxupdateddate TEXT)");
        } catch (RuntimeException e) {
            throw new MobileServiceLocalStoreException(e);
        }
    }

    /** The defined columns of a table (id first), empty for a table that was not defined. */
    public Map<String, ColumnDataType> getColumns(String table) {
        Map<String, ColumnDataType> columns = mTables.get(table);
        return columns != null ? columns : new LinkedHashMap<String, ColumnDataType>();
    }

    /** The rows of the query (null = all rows) as JSON objects, one member per column. */
    public JsonArray read(String table, Query query) {
        Map<String, ColumnDataType> columns = getColumns(table);
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM " + name(table));
        if (query != null) {
            String where = query.sqlWhere(columns, args);
            if (where != null) {
                sql.append(" WHERE ").append(where);
            }
            sql.append(query.sqlOrderAndLimit());
        }
        JsonArray rows = new JsonArray();
        Cursor cursor = getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    boolean text = columnType(columns, column) == ColumnDataType.String;
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row.add(column, JsonNull.INSTANCE);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.add(column, text ? new JsonPrimitive(cursor.getString(i)) : new JsonPrimitive(cursor.getLong(i)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.add(column, text ? new JsonPrimitive(cursor.getString(i)) : new JsonPrimitive(cursor.getDouble(i)));
                            break;
                        default:
                            row.addProperty(column, cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Adds a row; fails if its id is already there. */
    public void insert(String table, JsonObject item) {
        getWritableDatabase().insertOrThrow(name(table), null, values(table, item));
    }

    /** Writes the rows, replacing those with the same id (defined columns only, absent ones null). */
    public void upsert(String table, List<JsonObject> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (JsonObject item : items) {
                db.insertWithOnConflict(name(table), null, values(table, item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(String table, String id) {
        getWritableDatabase().delete(name(table), "`id` = ?", new String[]{id});
    }

    /** Deletes the rows of the query; null deletes them all. */
    public void purge(String table, Query query) {
        List<String> args = new ArrayList<>();
        String where = query != null ? query.sqlWhere(getColumns(table), args) : null;
        getWritableDatabase().execSQL("DELETE FROM " + name(table) + (where != null ? " WHERE " + where : ""), args.toArray());
    }

    public String getIncrementalDate(String key) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT maxupdateddate FROM " + INCREMENTAL_TABLE + " WHERE id = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void setIncrementalDate(String key, String maxUpdatedDate) {
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("maxupdateddate", maxUpdatedDate);
        getWritableDatabase().insertWithOnConflict(INCREMENTAL_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ContentValues values(String table, JsonObject item) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, ColumnDataType> column : getColumns(table).entrySet()) {
            String key = column.getKey();
            JsonElement value = member(item, key);
            if (value == null || value.isJsonNull()) {
                values.putNull(key);
            } else if (!value.isJsonPrimitive()) {
                values.put(key, value.toString());
            } else if (value.getAsJsonPrimitive().isBoolean() && column.getValue() == ColumnDataType.Integer) {
                values.put(key, value.getAsBoolean() ? 1L : 0L);
            } else {
                // numeric text becomes a number through the INTEGER column's affinity
                values.put(key, value.getAsString());
            }
        }
        return values;
    }

    private static JsonElement member(JsonObject item, String key) {
        JsonElement value = item.get(key);
        if (value == null) {
            for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    return entry.getValue();
                }
            }
        }
        return value;
    }

    private static ColumnDataType columnType(Map<String, ColumnDataType> columns, String name) {
        for (Map.Entry<String, ColumnDataType> column : columns.entrySet()) {
            if (column.getKey().equalsIgnoreCase(name)) {
                return column.getValue();
            }
        }
        return null;
    }

    private static String sqlType(ColumnDataType type) {
        return type == ColumnDataType.Integer ? "INTEGER" : "TEXT";
    }

    private static String name(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }
}
