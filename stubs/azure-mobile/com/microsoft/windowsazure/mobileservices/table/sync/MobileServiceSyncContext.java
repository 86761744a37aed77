// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.io.IOException;
import java.util.Collections;

/**
 * Holds the local store and the queue of local changes (table __operations, in order).
 * push() sends the queued operations to the backend: insert = POST, update = PATCH,
 * delete = DELETE. Each one that succeeds leaves the queue; the first failure stops the push.
 * Writes, pulls and pushes of all tables run one at a time (they lock this object).
 */
public class MobileServiceSyncContext {

    private final MobileServiceClient mClient;
    private volatile SQLiteLocalStore mStore;

    public MobileServiceSyncContext(MobileServiceClient client) {
        mClient = client;
    }

    public synchronized ListenableFuture<Void> initialize(SQLiteLocalStore store, SimpleSyncHandler handler) {
        try {
            store.createTables();
            mStore = store;
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public boolean isInitialized() {
        return mStore != null;
    }

    public ListenableFuture<Void> push() {
        try {
            synchronized (this) {
                pushOperations(null);
            }
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    SQLiteLocalStore getStore() {
        SQLiteLocalStore store = mStore;
        if (store == null) {
            throw new IllegalStateException("The sync context is not initialized");
        }
        return store;
    }

    /**
     * Queues a local change (the caller holds the lock). A change to an item that already has a
     * queued operation merges into it: insert + update = insert, insert + delete = nothing,
     * update or delete + insert/update = update, update + delete = delete.
     */
    void queueOperation(String table, String operation, String itemId, JsonObject item) {
        SQLiteDatabase db = getStore().getWritableDatabase();
        String[] key = new String[]{table, itemId};
        Cursor cursor = db.rawQuery("SELECT seq, operation FROM " + SQLiteLocalStore.OPERATIONS_TABLE
                + " WHERE tablename = ? AND itemid = ?", key);
        long seq = -1;
        String queued = null;
        if (cursor.moveToFirst()) {
            seq = cursor.getLong(0);
            queued = cursor.getString(1);
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("item", item != null ? item.toString() : null);
        if (queued == null) {
            values.put("tablename", table);
            values.put("itemid", itemId);
            values.put("operation", operation);
            db.insertOrThrow(SQLiteLocalStore.OPERATIONS_TABLE, null, values);
            return;
        }
        String[] where = new String[]{String.valueOf(seq)};
        if (operation.equals("delete") && queued.equals("insert")) {
            db.delete(SQLiteLocalStore.OPERATIONS_TABLE, "seq = ?", where);
            return;
        }
        if (operation.equals("delete")) {
            values.put("operation", "delete");
        } else {
            values.put("operation", queued.equals("insert") ? "insert" : "update");
        }
        db.update(SQLiteLocalStore.OPERATIONS_TABLE, values, "seq = ?", where);
    }

    /** Sends the queued operations of one table (null = of all tables) in order (caller holds the lock). */
    void pushOperations(String table) throws IOException {
        SQLiteLocalStore store = getStore();
        SQLiteDatabase db = store.getWritableDatabase();
        while (true) {
            Cursor cursor = db.rawQuery("SELECT seq, tablename, itemid, operation, item FROM " + SQLiteLocalStore.OPERATIONS_TABLE
                            + (table != null ? " WHERE tablename = ?" : "") + " ORDER BY seq LIMIT 1",
                    table != null ? new String[]{table} : null);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            long seq = cursor.getLong(0);
            String tableName = cursor.getString(1);
            String itemId = cursor.getString(2);
            String operation = cursor.getString(3);
            String item = cursor.getString(4);
            cursor.close();

            if (operation.equals("delete")) {
                mClient.deleteRow(tableName, itemId);
            } else {
                JsonObject row = JsonParser.parseString(item).getAsJsonObject();
                JsonObject stored = operation.equals("insert")
                        ? mClient.insertRow(tableName, row)
                        : mClient.updateRow(tableName, itemId, row);
                if (stored != null) {
                    // the server's copy (with its system columns) replaces the local row
                    store.upsert(tableName, Collections.singletonList(stored));
                }
            }
            db.delete(SQLiteLocalStore.OPERATIONS_TABLE, "seq = ?", new String[]{String.valueOf(seq)});
        }
    }
}
