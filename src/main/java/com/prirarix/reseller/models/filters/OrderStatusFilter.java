/*
 * One order-status option in a filter list: the status text in filterValue and whether it is
 * checked in filterSelected, both public and mutable.
 */
package com.prirarix.reseller.models.filters;

public class OrderStatusFilter {

    public String filterValue;
    public boolean filterSelected;

    public OrderStatusFilter(String filterValue, boolean filterSelected) {
        super();
        this.filterValue = filterValue;
        this.filterSelected = filterSelected;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public boolean getFilterSelected() {
        return filterSelected;
    }


}
