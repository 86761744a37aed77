/*
 * Guava Predicate that keeps bulk orders whose PO number contains a match for a regular
 * expression.
 */
package com.prirarix.reseller.models.filters;

import com.prirarix.reseller.azure.models.CoatsBulkOrders;
import com.google.common.base.Predicate;

import java.util.regex.Pattern;

public class OrderFilter implements Predicate<CoatsBulkOrders> {
    private final Pattern pattern;

    public OrderFilter(String queryString){
        // The query is compiled once, as a regex, so "." matches any character, and an invalid
        // pattern throws PatternSyntaxException here.
        this.pattern = Pattern.compile(queryString);
    }

    @Override
    public boolean apply(CoatsBulkOrders input) {
        // find() matches anywhere in the string, so the query "12" accepts "PO-1234"; a null PO
        // number makes matcher throw NullPointerException.
        return pattern.matcher(input.getPo_number()).find();
    }
}
