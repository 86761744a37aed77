/*
 * Merges lists of Mobile Services queries by OR-ing consecutive runs of them, so that many small
 * filters become a few larger ones. Both methods walk the input once and keep a running combined
 * query. They add it to the output when a group fills or the input ends. The second method takes
 * the group size as a parameter.
 */
package com.prirarix.reseller.sales_dashboard.helpers;

import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.ArrayList;

public class QueryHelper {

    public static final int max_size=10;

    /**
     * Combines the queries with OR into groups of at most max_size queries each.
     */
    public ArrayList<Query> getQueryList(ArrayList<Query> Qlist){

        ArrayList<Query> qlist_new=new ArrayList<Query>();
        Query qReturn = null;
        // rem is the number of queries that fall in full groups. For example, 23 queries give
        // 23/10*10 = 20, so positions 21 to 23 form the last partial group, which is added when
        // the final index is reached.
        int rem=Qlist.size()/max_size;
        rem=rem*max_size;
        for(int i=1;i<=Qlist.size();i++) {

            // A null qReturn after a flush starts a new group with the current query, and a
            // single-query input is emitted here.
            if (i == 1 || qReturn == null) {
                qReturn=Qlist.get(i-1);
                if(i==Qlist.size()){

                    qlist_new.add(qReturn);
                }

            } else {
                qReturn = qReturn.or(Qlist.get(i-1));


                if (i % max_size == 0 ) {
                        qlist_new.add(qReturn);
                        qReturn=null;
                }

                if ( i > rem) {

                    if(i==Qlist.size()){

                        qlist_new.add(qReturn);
                    }
                }
            }



        }

        return qlist_new;


    }



    /**
     * Combines the queries with OR into groups of at most the given size each.
     */
    public ArrayList<Query> getShadeCodeQueryList(ArrayList<Query> Qlist, int max_size){

        ArrayList<Query> qlist_new=new ArrayList<Query>();
        Query qReturn = null;
        int rem=Qlist.size()/max_size;
        rem=rem*max_size;
        for(int i=1;i<=Qlist.size();i++) {

            if (i == 1 || qReturn == null) {
                qReturn=Qlist.get(i-1);
                if(i==Qlist.size() || i % max_size == 0){

                    qlist_new.add(qReturn);
                    qReturn=null;
                }

            } else {
                qReturn = qReturn.or(Qlist.get(i-1));


                if (i % max_size == 0 ) {
                    qlist_new.add(qReturn);
                    qReturn=null;
                }

                if ( i > rem) {

                    if(i==Qlist.size()){

                        qlist_new.add(qReturn);
                    }
                }
            }



        }

        return qlist_new;


    }








}
