// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A table of the local store. read/insert/update/delete/purge work on the local SQLite table
 * (writes are queued for push); pull brings the backend's rows in. Items go to and from rows
 * through Gson. Every method does its work on the calling thread and returns a finished future;
 * a failure comes out of get() as an ExecutionException.
 */
public class MobileServiceSyncTable<E> {

    private final String mName;
    private final Class<E> mClass;
    private final MobileServiceClient mClient;
    private final Gson mGson = new Gson();

    public MobileServiceSyncTable(String name, Class<E> clazz, MobileServiceClient client) {
        mName = name;
        mClass = clazz;
        mClient = client;
    }

    /** The local rows of the query; null reads them all. */
    public ListenableFuture<MobileServiceList<E>> read(Query query) {
        try {
            JsonArray rows = context().getStore().read(mName, query);
            MobileServiceList<E> result = new MobileServiceList<E>();
            for (JsonElement row : rows) {
                result.add(mGson.fromJson(row, mClass));
            }
            return Futures.immediateFuture(result);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Stores a new item; a null or empty id gets a UUID on the returned copy (the item stays as it was). */
    public ListenableFuture<E> insert(E item) {
        try {
            MobileServiceSyncContext context = context();
            synchronized (context) {
                JsonObject json = mGson.toJsonTree(item).getAsJsonObject();
                String id = idOf(json);
                if (id == null || id.isEmpty()) {
                    id = UUID.randomUUID().toString();
                    json.addProperty("id", id);
                }
                context.getStore().insert(mName, json);
                context.queueOperation(mName, "insert", id, json);
                return Futures.immediateFuture(mGson.fromJson(json, mClass));
            }
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public ListenableFuture<E> update(E item) {
        try {
            MobileServiceSyncContext context = context();
            synchronized (context) {
                JsonObject json = mGson.toJsonTree(item).getAsJsonObject();
                String id = idOf(json);
                if (id == null || id.isEmpty()) {
                    throw new IllegalArgumentException("An item to update needs an id");
                }
                List<JsonObject> rows = new ArrayList<>();
                rows.add(json);
                context.getStore().upsert(mName, rows);
                context.queueOperation(mName, "update", id, json);
                return Futures.immediateFuture(item);
            }
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public ListenableFuture<Void> delete(E item) {
        try {
            return delete(idOf(mGson.toJsonTree(item).getAsJsonObject()));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public ListenableFuture<Void> delete(String id) {
        try {
            if (id == null) {
                throw new IllegalArgumentException("An item to delete needs an id");
            }
            MobileServiceSyncContext context = context();
            synchronized (context) {
                context.getStore().delete(mName, id);
                context.queueOperation(mName, "delete", id, null);
            }
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public ListenableFuture<Void> pull(Query query) {
        return pull(query, null);
    }

    /**
     * Pushes this table's queued operations, then stores the backend's rows of the query (null =
     * all rows). With a query id the newest updatedAt pulled is kept in __incrementalpulldata
     * under "<table>_<queryId>", and the next pull asks only for rows with updatedAt from it on.
     */
    public ListenableFuture<Void> pull(Query query, String queryId) {
        try {
            MobileServiceSyncContext context = context();
            synchronized (context) {
                SQLiteLocalStore store = context.getStore();
                context.pushOperations(mName);

                Query serverQuery = query != null ? query.copy() : new Query();
                String key = null;
                String max = null;
                if (queryId != null) {
                    key = mName + "_" + queryId;
                    max = store.getIncrementalDate(key);
                    if (max != null) {
                        Date maxDate = parseDate(max);
                        if (maxDate != null) {
                            serverQuery.and().field("updatedAt").ge(maxDate);
                        } else {
                            serverQuery.and().field("updatedAt").ge(max);
                        }
                    }
                    serverQuery.orderBy("updatedAt", QueryOrder.Ascending);
                }

                JsonArray rows = mClient.readRows(mName, serverQuery);
                List<JsonObject> items = new ArrayList<>();
                String newest = max;
                for (JsonElement row : rows) {
                    JsonObject item = row.getAsJsonObject();
                    items.add(item);
                    JsonElement updatedAt = item.get("updatedAt");
                    if (updatedAt != null && updatedAt.isJsonPrimitive()) {
                        String value = updatedAt.getAsString();
                        if (newest == null || value.compareTo(newest) > 0) {
                            newest = value;
                        }
                    }
                }
                store.upsert(mName, items);
                if (key != null && newest != null && !newest.equals(max)) {
                    store.setIncrementalDate(key, newest);
                }
            }
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Deletes the local rows of the query; null empties the table. */
    public ListenableFuture<Void> purge(Query query) {
        try {
            MobileServiceSyncContext context = context();
            synchronized (context) {
                context.getStore().purge(mName, query);
            }
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    private MobileServiceSyncContext context() {
        return mClient.getSyncContext();
    }

    private static String idOf(JsonObject json) {
        JsonElement id = json.get("id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    private static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
