/*
 * Records the time of the last invoice for each account and returns it as display text. Both
 * static methods keep every account in one JSON map, from account to a millisecond string, under
 * the key invoice_timestamp in a private preferences file. Because of this, save must read, merge
 * and rewrite the whole map.
 */
package com.prirarix.reseller.sales_dashboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SD_Invoice_track {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    int PRIVATE_MODE = 0;
    public static final String PREF_NAME = "sd_user_invoice_pref";



    public SD_Invoice_track(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public static void save(Context context, String acct, long timestamp){

        SharedPreferences pref=context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_additional_data_tracker = pref.edit();

        Gson gson = new Gson();

        String json=pref.getString("invoice_timestamp","");

        // Gson returns null for the empty default, so the first save starts a new map.
        HashMap<String,String> map = gson.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType() );
        if(map==null) {
            map=new HashMap<>();

        }

        // Accounts are stored trimmed, while get looks them up unchanged.
        map.put(acct.trim(), ""+timestamp);

        json=gson.toJson(map);
        editor_additional_data_tracker.putString("invoice_timestamp",json).apply();

    }
    public static String get(Context context,String acct){

        SharedPreferences pref;
        pref=context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        Gson gson=new Gson();
        String json=pref.getString("invoice_timestamp","");
        HashMap<String,String> map = gson.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType() );
        if(map==null ||!map.containsKey(acct)){

            return "";
        }

        // A stored 0 gives an empty string. Other values are formatted with the device's default
        // locale and time zone as month, day, year and 12-hour time.
        Long date=Long.parseLong(map.get(acct));
        String to_return="";
        if(date!=0){

            Date dateobj=new Date(date);
            DateFormat df=new SimpleDateFormat("MMM dd,yyyy hh:mm a");
            to_return  = df.format(dateobj);

        }
        return to_return;
    }



}
