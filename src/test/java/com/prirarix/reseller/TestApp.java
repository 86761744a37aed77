package com.prirarix.reseller;

import com.prirarix.reseller.azure.Application.App;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * The app as tests start it: each test gets a fresh backend stand-in on a free port, pointed at
 * by the reseller.backend setting, and the process-wide clients are dropped before App starts.
 */
public class TestApp extends App {
    public static BackendServer backend;

    @Override
    public void onCreate() {
        try {
            if (backend != null) {
                backend.stop();
            }
            backend = BackendServer.start(0, Paths.get("stubs/backend/data"));
            System.setProperty("reseller.backend", backend.url());
            clear("com.prirarix.reseller.azure.rest.AzureServiceClient", "mClient");
            clear("com.prirarix.reseller.rest.ApiClient", "retrofit");
            clear("com.prirarix.reseller.rest.OfferApiClient", "retrofit");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
