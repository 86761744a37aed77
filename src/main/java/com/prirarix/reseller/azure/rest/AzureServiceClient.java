/*
 * Lazily builds one process-wide MobileServiceClient and hands it out, and starts AsyncTasks on a
 * thread pool where the platform allows. The first getClient call creates the client from the
 * "reseller.backend" system property or the built-in URL, and installs an OkHttp factory with long
 * timeouts. Later callers share that cached client. If the URL is malformed, a toast is shown,
 * null is returned, and the next call tries again.
 */
package com.prirarix.reseller.azure.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.OkHttpClientFactory;

import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AzureServiceClient {

    private static final String AZURE_URL = "https://orders-service.example";

    /**
     * Stays null until a construction succeeds, so a failed attempt is retried on the next
     * getClient call.
     */
    private static MobileServiceClient mClient;

    public static MobileServiceClient getClient(Context context){
        if (mClient == null) {
            try {
                mClient = new MobileServiceClient(System.getProperty("reseller.backend", AZURE_URL),context);

                mClient.setAndroidHttpClientFactory(new OkHttpClientFactory() {
                    @Override
                    public OkHttpClient createOkHttpClient() {
                        // 600 seconds is ten minutes, applied separately to connecting, each write
                        // and each read.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(600, TimeUnit.SECONDS)
                                .writeTimeout(600, TimeUnit.SECONDS)
                                .readTimeout(600, TimeUnit.SECONDS)
                                .build();
                        return client;
                    }
                });
            } catch(MalformedURLException e) {
                // mClient is still null here, so this call returns null.
                Toast.makeText(context, "app service intialization failed with exception: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        return mClient;
    }


    /**
     * From API 11 on, the task runs on THREAD_POOL_EXECUTOR, so several tasks can run at once
     * instead of one after another. Older versions use plain execute. The task passed in is
     * returned.
     */
    public static AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            return task.execute(new Void[0]);
        }
    }
}
