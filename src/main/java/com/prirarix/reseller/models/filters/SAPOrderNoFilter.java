/*
 * One SAP order-number option in a filter list: the number in filterValue and whether it is
 * checked in filterSelected, both public and mutable.
 */
package com.prirarix.reseller.models.filters;

public class SAPOrderNoFilter {

    public String filterValue;
    public boolean filterSelected;

    public SAPOrderNoFilter(String filterValue, boolean filterSelected) {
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
