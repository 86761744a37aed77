/*
 * Lazily creates one SQLiteLocalStore with the database name stored in UserSharedPreference; later
 * calls return that same store whatever context is passed, and a changed name is not picked up.
 */
package com.prirarix.reseller.helpers;

import android.content.Context;

import com.prirarix.reseller.preferences.UserSharedPreference;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

public class SQLiteLocalStoreSingleton  {

    private static SQLiteLocalStore localStore;
    public static SQLiteLocalStore getInstance(Context mContext) {
        if(localStore==null){
            String localStoreName = new UserSharedPreference(mContext).getDatabaseName();
            localStore = new SQLiteLocalStore(mContext, localStoreName, null, 3);
        }
        return localStore;
    }

}
