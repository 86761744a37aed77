/*
 * One selectable material-code option in a filter list. filterValue is the code, filterSelected is
 * its checked state, and filterOrderId links the code to an order. The fields are public and
 * mutable, so the selection can be toggled in place.
 */
package com.prirarix.reseller.models.filters;

public class MaterialCodeFilter {

    public String filterOrderId;
    public String filterValue;
    public boolean filterSelected;

    public MaterialCodeFilter(String filterOrderId, String filterValue, boolean filterSelected) {
        super();
        this.filterOrderId = filterOrderId;
        this.filterValue = filterValue;
        this.filterSelected = filterSelected;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public boolean getFilterSelected() {
        return filterSelected;
    }

    public String getFilterOrderId() {
        return filterOrderId;
    }

}
