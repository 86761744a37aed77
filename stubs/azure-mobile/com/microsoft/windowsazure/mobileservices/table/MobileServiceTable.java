// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

/**
 * An online table: every query goes to the backend. The work runs on the calling thread and the
 * returned future is already done; a failure comes out of get() as an ExecutionException.
 */
public class MobileServiceTable<E> {

    private final String mName;
    private final Class<E> mClass;
    private final MobileServiceClient mClient;

    public MobileServiceTable(String name, Class<E> clazz, MobileServiceClient client) {
        mName = name;
        mClass = clazz;
        mClient = client;
    }

    public ExecutableQuery<E> where() {
        return new ExecutableQuery<E>(this);
    }

    public ListenableFuture<MobileServiceList<E>> execute(Query query) {
        try {
            JsonArray rows = mClient.readRows(mName, query);
            Gson gson = new Gson();
            MobileServiceList<E> result = new MobileServiceList<E>();
            for (JsonElement row : rows) {
                result.add(gson.fromJson(row, mClass));
            }
            return Futures.immediateFuture(result);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }
}
