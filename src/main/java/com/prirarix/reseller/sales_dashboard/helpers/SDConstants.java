/*
 * Holds one process-wide mutable list of customer records that any class can read or replace.
 */
package com.prirarix.reseller.sales_dashboard.helpers;

import com.prirarix.reseller.azure.models.coats_customers;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants Class
 */
public class SDConstants {

    public static List<coats_customers> results = new ArrayList<coats_customers>();

}
