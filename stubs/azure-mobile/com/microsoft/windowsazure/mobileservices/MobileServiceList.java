// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;

/**
 * The rows a read or a query returned.
 */
public class MobileServiceList<E> extends ArrayList<E> {
}
