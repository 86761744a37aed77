// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.http;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient that MobileServiceClient uses for every request.
 */
public interface OkHttpClientFactory {
    OkHttpClient createOkHttpClient();
}
