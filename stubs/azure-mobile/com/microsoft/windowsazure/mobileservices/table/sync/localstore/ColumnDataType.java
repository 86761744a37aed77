// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

/**
 * Column types of a local table: Integer columns are SQLite INTEGER, String columns TEXT.
 */
public enum ColumnDataType {
    String,
    Integer
}
