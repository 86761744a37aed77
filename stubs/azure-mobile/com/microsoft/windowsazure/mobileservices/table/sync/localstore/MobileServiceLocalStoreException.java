// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

/**
 * A failure of the local SQLite store.
 */
public class MobileServiceLocalStoreException extends Exception {

    public MobileServiceLocalStoreException(String message) {
        super(message);
    }

    public MobileServiceLocalStoreException(Throwable cause) {
        super(cause);
    }
}
