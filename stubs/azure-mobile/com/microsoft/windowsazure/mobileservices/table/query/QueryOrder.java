// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.query;

/**
 * Sort direction of Query.orderBy.
 */
public enum QueryOrder {
    Ascending,
    Descending
}
