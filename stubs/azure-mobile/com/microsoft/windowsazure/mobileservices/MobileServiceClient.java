// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.http.OkHttpClientFactory;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's connection to its table service ({url}/tables/{name}) and the owner of its one sync
 * context. Requests go through the OkHttpClient of the factory that was set, if any.
 */
public class MobileServiceClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final HttpUrl mAppUrl;
    private final Context mContext;
    private final MobileServiceSyncContext mSyncContext;
    private OkHttpClient mHttpClient;

    public MobileServiceClient(String appUrl, Context context) throws MalformedURLException {
        HttpUrl url = HttpUrl.get(new URL(appUrl));
        if (url == null) {
            throw new MalformedURLException("Not an http(s) URL: " + appUrl);
        }
        mAppUrl = url;
        mContext = context;
        mSyncContext = new MobileServiceSyncContext(this);
    }

    public void setAndroidHttpClientFactory(OkHttpClientFactory factory) {
        mHttpClient = factory.createOkHttpClient();
    }

    public Context getContext() {
        return mContext;
    }

    public MobileServiceSyncContext getSyncContext() {
        return mSyncContext;
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(String name, Class<E> clazz) {
        return new MobileServiceSyncTable<E>(name, clazz, this);
    }

    public <E> MobileServiceTable<E> getTable(String name, Class<E> clazz) {
        return new MobileServiceTable<E>(name, clazz, this);
    }

    // ---- table requests, used by the table classes ----

    /** GET /tables/{table} with the query as $filter/$orderby/$top (null = every row). */
    public JsonArray readRows(String table, Query query) throws IOException {
        HttpUrl.Builder url = tableUrl(table);
        if (query != null) {
            query.addODataParameters(url);
        }
        return send(new Request.Builder().url(url.build()).get().build()).getAsJsonArray();
    }

    /** POST /tables/{table}: the stored row. */
    public JsonObject insertRow(String table, JsonObject row) throws IOException {
        Request request = new Request.Builder().url(tableUrl(table).build())
                .post(RequestBody.create(JSON, row.toString())).build();
        return send(request).getAsJsonObject();
    }

    /** PATCH /tables/{table}/{id}: the stored row. */
    public JsonObject updateRow(String table, String id, JsonObject row) throws IOException {
        Request request = new Request.Builder().url(tableUrl(table).addPathSegment(id).build())
                .patch(RequestBody.create(JSON, row.toString())).build();
        return send(request).getAsJsonObject();
    }

    /** DELETE /tables/{table}/{id}. */
    public void deleteRow(String table, String id) throws IOException {
        send(new Request.Builder().url(tableUrl(table).addPathSegment(id).build()).delete().build());
    }

    private HttpUrl.Builder tableUrl(String table) {
        return mAppUrl.newBuilder().addPathSegment("tables").addPathSegment(table);
    }

    /**
     * Requests carry no headers of their own, so no ZUMO-API-VERSION header goes out, unlike the
     * Azure Mobile Apps client, which adds it to every request.
     */
    private JsonElement send(Request request) throws IOException {
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient();
        }
        // Each request blocks the calling thread, unlike the Azure Mobile Apps client, whose table
        // calls run in the background and hand back futures.
        try (Response response = mHttpClient.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException(request.method() + " " + request.url().encodedPath()
                        + " failed: HTTP " + response.code() + " " + body);
            }
            return body.isEmpty() ? null : JsonParser.parseString(body);
        }
    }
}
