package com.prirarix.reseller.models;

/**
 * One main filter option (its label) and whether it is checked; selection changes through the
 * public field.
 */
public class Filter {

    public String filterValue;
    public boolean filterSelected;

    public Filter(String filterValue, boolean filterSelected) {
        super();
        this.filterValue = filterValue;
        this.filterSelected = filterSelected;
    }

}
