// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.query;

import com.google.common.util.concurrent.ListenableFuture;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;

/**
 * A query bound to an online table (MobileServiceTable.where()), run with execute().
 */
public class ExecutableQuery<E> extends Query {

    private final MobileServiceTable<E> table;

    public ExecutableQuery(MobileServiceTable<E> table) {
        this.table = table;
    }

    @Override
    public ExecutableQuery<E> field(String name) {
        super.field(name);
        return this;
    }

    @Override
    public ExecutableQuery<E> eq(Query value) {
        super.eq(value);
        return this;
    }

    @Override
    public ExecutableQuery<E> top(int count) {
        super.top(count);
        return this;
    }

    public ListenableFuture<MobileServiceList<E>> execute() {
        return table.execute(this);
    }
}
