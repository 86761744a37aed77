// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

/**
 * The default sync handler: a failed push operation stays queued and the push fails.
 */
public class SimpleSyncHandler {
}
