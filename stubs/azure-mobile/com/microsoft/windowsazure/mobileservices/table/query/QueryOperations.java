// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.query;

import java.util.Date;

/**
 * Starts queries: field(name) for a column, val(..) for a value.
 */
public class QueryOperations {

    public static Query field(String name) {
        return new Query().field(name);
    }

    public static Query val(Number value) {
        return Query.of(new Query.Value(value));
    }

    public static Query val(boolean value) {
        return Query.of(new Query.Value(value));
    }

    public static Query val(String value) {
        return Query.of(new Query.Value(value));
    }

    public static Query val(Date value) {
        return Query.of(new Query.Value(value));
    }
}
