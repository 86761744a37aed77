/*
 * One invoice-value option in a filter list: the value text in filterValue and whether it is
 * checked in filterSelected, both public and mutable.
 */
package com.prirarix.reseller.models.filters.invoice;

public class InvoiceValueFilter {

    public String filterValue;
    public boolean filterSelected;

    public InvoiceValueFilter(String filterValue, boolean filterSelected) {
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
