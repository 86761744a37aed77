/*
 * One selectable material-code option for invoice filtering. filterValue is the code,
 * filterSelected is its checked state, and filterInvoiceNumber links the code to the invoice it
 * came from. All three fields are public and mutable.
 */
package com.prirarix.reseller.models.filters.invoice;

public class InvoiceMaterialCodeFilter {

    public String filterInvoiceNumber;
    public String filterValue;
    public boolean filterSelected;

    public InvoiceMaterialCodeFilter(String filterInvoiceNumber, String filterValue, boolean filterSelected) {
        super();
        this.filterInvoiceNumber = filterInvoiceNumber;
        this.filterValue = filterValue;
        this.filterSelected = filterSelected;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public boolean getFilterSelected() {
        return filterSelected;
    }

    public String getFilterInvoiceNumber() {
        return filterInvoiceNumber;
    }

}
