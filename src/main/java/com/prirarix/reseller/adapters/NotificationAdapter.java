/*
 * Shows a list of PushNotification items as rows with an upper-cased title, an HTML-rendered
 * description and a computed display time and date. A tap on a row opens a screen chosen from the
 * notification's landing page link, and on most paths records the notification as read.
 * onBindViewHolder picks the displayed date from the frequency value (1, 2 or 7). The click
 * listener then fills the shared CoatsNotificationRead field and passes it, with the
 * "notifications_read" sync table, to AzureUtilities.insertReadNotification. The Activity given to
 * the constructor must be an AppCompatActivity, because every click path casts it.
 */
package com.prirarix.reseller.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsNotificationRead;
import com.prirarix.reseller.azure.models.PushNotification;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.fragments.DashboardFragment;
import com.prirarix.reseller.fragments.OffersFragment;
import com.prirarix.reseller.fragments.WebviewFragment;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DashboardFragment;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotifiyViewHolder> {

    /**
     * Sync table handle. It is fetched again from the client on every bind, so it always holds the
     * table from the latest bind.
     */
    private MobileServiceSyncTable<CoatsNotificationRead> mCoatsNotiRead;
    /**
     * A single record object shared by all rows. Each bind replaces it, and click listeners read
     * the field only when tapped, so a click fills whichever instance the most recent bind
     * created.
     */
    CoatsNotificationRead mCoatsNotificationRead = null;

    Activity activity;
    /**
     * Set by the click listener to the fragment about to be shown; shared across rows, so it holds
     * only the last one created.
     */
    Fragment fragment;
    MobileServiceClient mClient;
    /**
     * Read from preferences on "others" clicks; only "1" and "2" lead to any action.
     */
    String userType;
    ArrayList<PushNotification> notifyArrayList;

    /**
     * Keeps a reference to the caller's list rather than a copy; binding and getItemCount read it
     * directly, so the list must not be null.
     */
    public NotificationAdapter(ArrayList<PushNotification> notifyList,Activity activity) {
        this.activity = activity;
        this.notifyArrayList = notifyList;
    }

    @Override
    public NotifiyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches row views
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);

        return new NotifiyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotifiyViewHolder holder, int position) {

        // Every bind builds a fresh read record and looks up the client and the sync table, so the
        // click listener always writes through the latest handles.
        mCoatsNotificationRead = new CoatsNotificationRead();
        mClient = AzureServiceClient.getClient(activity);
        mCoatsNotiRead = mClient.getSyncTable("notifications_read", CoatsNotificationRead.class);

        // Captured by the click listener (hence final) to format today's date as dd/MM/yyyy before
        // time-zone conversion.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        // 12-hour pattern with an AM/PM marker. Text parsed with it yields only a time of day on
        // one fixed base day, so comparing two parsed values compares clock times alone.
        DateFormat fmt1 = new SimpleDateFormat("hh:mm aaa");
        SimpleDateFormat sdf2= new SimpleDateFormat("dd/MM/yyyy");

        final PushNotification notify = notifyArrayList.get(position);
        // Holders are not reused for other positions, so a row keeps its own texts and listener.
        // The cost is a new view for each row shown.
        holder.setIsRecyclable(false);
        // The title must be non-null, because toUpperCase is called on it directly.
        holder.nTitle.setText(notify.getTitle().toUpperCase());

        String description = notify.getDescription();

        // Frequency 1 shows the stored notification time and stored date, with the date converted
        // to the user's saved time zone.
        if(notify.getFrequency()== 1) {
            holder.nTime.setText(Utility.getformatTime(notify.getNotification_time()));
            holder.nDate.setText(Utility.getConvertedDateTimeZone(notify.getNotification_date(),new UserSharedPreference(activity).getTimeZone()));
        }else if(notify.getFrequency() == 2){

            // Frequency 2 shows the most recent day on which the notification's time of day has
            // already passed. That is yesterday if the time is still ahead today, otherwise today.
            try
            {
                // Both sides go through fmt1, so only hour, minute and AM/PM count. Example: a
                // notification at 09:30 PM checked at 10:15 AM gives notTime after currentTime, so
                // yesterday's date is shown.
                Date notTime = fmt1.parse(Utility.getformatTime(notify.getOnce_notification_time()));
                Date currentTime = fmt1.parse(fmt1.format(new Date()));

                if(notTime.after(currentTime))
                {
                    holder.nTime.setText(Utility.getformatTime(notify.getOnce_notification_time()));
                    // The converted string is parsed and re-formatted as dd/MM/yyyy. It must
                    // therefore begin with a dd/MM/yyyy date; parse reads from the start and
                    // ignores trailing text.
                    holder.nDate.setText(sdf2.format(sdf2.parse(Utility.getConvertedDateTimeZone(Utility.getYesterdayDateForNoti(), new UserSharedPreference(activity).getTimeZone()))));

                }
                else{
                    holder.nTime.setText(Utility.getformatTime(notify.getOnce_notification_time()));
                    holder.nDate.setText(sdf2.format(sdf2.parse(Utility.getConvertedDateTimeZone(Utility.getTodayDateForOrderFormat(), new UserSharedPreference(activity).getTimeZone()))));

                }
            }
            catch (ParseException e) {
                // On a parse failure the time and date views keep the text they already had.
                e.printStackTrace();
            }
        }else if(notify.getFrequency() == 7){

            // Frequency 7 is weekly. getDay_of_week is written into Calendar.DAY_OF_WEEK, so it
            // uses Calendar's numbering, where SUNDAY is 1 and SATURDAY is 7. The set day falls
            // within the current calendar week.
            Calendar calendarToSet = Calendar.getInstance();
            calendarToSet.set(Calendar.DAY_OF_WEEK, notify.getDay_of_week());

            try {
                int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                int daySetToNotify = calendarToSet.get(Calendar.DAY_OF_WEEK);
                // When today is the set weekday, the clock time decides whether this week's
                // occurrence has happened yet.
                if(currentDayOfWeek == daySetToNotify) {		// if day today we have to check time
                    Date notTime = fmt1.parse(Utility.getformatTime(notify.getOnce_notification_time()));
                    Date currentTime = fmt1.parse(fmt1.format(new Date()));

                    // The time is still ahead today, so the last occurrence was exactly seven days
                    // ago.
                    if(notTime.after(currentTime))      // if time has not elapsed push last week's date
                    {
                        Calendar lastWeekCal = Calendar.getInstance();
                        lastWeekCal.add(Calendar.DAY_OF_YEAR, -7);
                        // Each weekly branch renders its Date in this UTC pattern before
                        // converting it to the user's time zone.
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        fm.setTimeZone(TimeZone.getTimeZone("UTC"));
                        holder.nTime.setText(Utility.getformatTime(notify.getOnce_notification_time()));
                        // Re-parsed with dd/MM/yyyy so only the day, month and year are shown.
                        holder.nDate.setText(sdf2.format(sdf2.parse(Utility.getConvertedDateTimeZone(fm.format(lastWeekCal.getTime()), new UserSharedPreference(activity).getTimeZone()))));
                    }
                    else		// if time is passed
                    {
                        // The time has passed on the set day. tempCal's weekday equals today's, so
                        // dayDiff is 0, weekDiff stays 0, and today's date is shown.
                        Calendar currentCal = Calendar.getInstance();
                        Calendar tempCal = Calendar.getInstance();
                        tempCal.set(Calendar.DAY_OF_WEEK, notify.getDay_of_week());
                        int currentDay = currentCal.get(Calendar.DAY_OF_WEEK);
                        int dayOfTemp = tempCal.get(Calendar.DAY_OF_WEEK);
                        int dayDiff = currentDay - dayOfTemp;
                        int weekDiff =0;
                        // a day later in this week lies ahead, so go back to last week's
                        if ( dayDiff < 0 )
                            weekDiff = 7 ;
                        // Subtracting 0 or 7 days keeps the weekday and only moves the week.
                        tempCal.add(Calendar.DAY_OF_YEAR, -weekDiff);
                        Date notDate = tempCal.getTime();
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                        fm.setTimeZone(TimeZone.getTimeZone("UTC"));

                        holder.nTime.setText(Utility.getformatTime(notify.getOnce_notification_time()));
                        holder.nDate.setText(sdf2.format(sdf2.parse(Utility.getConvertedDateTimeZone(fm.format(notDate), new UserSharedPreference(activity).getTimeZone()))));
                    }

                }
                else
                {
                    // Today is not the set weekday. tempCal lands on that weekday within the
                    // current calendar week, and if that moment is still ahead of now it is moved
                    // back one week. Example with Sunday-first weeks: today Wednesday (4), set
                    // Friday (6). Friday is ahead, so last week's Friday is shown. Set Monday (2)
                    // is already past, so this week's Monday is shown.
                    Calendar currentCal = Calendar.getInstance();
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.set(Calendar.DAY_OF_WEEK, notify.getDay_of_week());
                    int currentDay = currentCal.get(Calendar.DAY_OF_WEEK);
                    int dayOfTemp = tempCal.get(Calendar.DAY_OF_WEEK);
                    int dayDiff = currentDay - dayOfTemp;
                    int weekDiff =0;
                    // a set day that lies ahead of today, so go back to last week's
                    if ( tempCal.after(currentCal) )
                        weekDiff = 7 ;
                    // weekDiff is 7 only when the set day is ahead, so the shown date is never in
                    // the future.
                    tempCal.add(Calendar.DAY_OF_YEAR, -weekDiff);
                    Date notDate = tempCal.getTime();
                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                    fm.setTimeZone(TimeZone.getTimeZone("UTC"));

                    holder.nTime.setText(Utility.getformatTime(notify.getOnce_notification_time()));
                    holder.nDate.setText(sdf2.format(sdf2.parse(Utility.getConvertedDateTimeZone(fm.format(notDate), new UserSharedPreference(activity).getTimeZone()))));
                }

            } catch (ParseException e) {
                // A parse failure leaves the time and date views unchanged, as in the daily
                // branch.
                e.printStackTrace();
            }
        }

        // A null description leaves the description view with its existing text. Otherwise the
        // HTML markup is rendered, not shown raw.
        if (description!=null) {
            // API 24 and later take the flag overload; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24)
                holder.nDescription.setText(Html.fromHtml(description,Html.FROM_HTML_MODE_LEGACY));
             else
                holder.nDescription.setText(Html.fromHtml(description));
        }

        // The landing link is tested for "brands/", "enduse/", "offers/" and "others" in that
        // order, and only the first match runs. A link with none of them does nothing, and a null
        // link throws.
        holder.root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // contains, not startsWith, so the marker may appear anywhere in the link.
                if(notify.getLanding_page_link().contains("brands/"))
                {
                    // Element 1 is the text between the first and second slash. "brands/12" gives
                    // "12" under key "brands". "brands/" splits to a single element because
                    // trailing empty strings are dropped, so no key is set. In "x/brands/5",
                    // element 1 is "brands".
                    String[] arrOfStr = notify.getLanding_page_link().split("/");
                    Bundle bundle = new Bundle();
                    if(arrOfStr.length > 1 && arrOfStr[1] != null)
                        bundle.putString("brands",arrOfStr[1]);

                    // Replaces whatever is in R.id.activity_frame with the web view screen,
                    // carrying the bundle.
                    fragment = new WebviewFragment();
                    fragment.setArguments(bundle);

                    ((AppCompatActivity)activity).getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.activity_frame, fragment)
                            .commit();
                    ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.brand);

                    // getId must be numeric text, or Integer.parseInt throws before the record is
                    // inserted.
                    mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(activity).getCustomerId());
                    mCoatsNotificationRead.setNotification_id(Integer.parseInt(notify.getId()));

                    String notiDate = "";
                    String notiTime= "";
                    // Frequency 1 records the stored date and time. Other frequencies record
                    // today's date, formatted in the device zone and then converted, together with
                    // the once-notification time.
                    if(notify.getFrequency()==1)
                    {
                        notiDate = Utility.getConvertedDateTimeZone(notify.getNotification_date(),new UserSharedPreference(activity).getTimeZone());
                        notiTime = Utility.getformatTimeUnread(notify.getNotification_time());
                    }
                    else
                    {
                        notiDate = Utility.getConvertedDateTimeZone(sdfDate.format(new Date()), new UserSharedPreference(activity).getTimeZone());
                        notiTime = Utility.getformatTimeUnread(notify.getOnce_notification_time());
                    }
                    // The substring offsets assume the converted date begins with dd/MM/yyyy: year
                    // from 6–10, month from 3–5, day from 0–2. The month is reduced by one to
                    // Calendar's zero-based index, and the time is zeroed. For "05/03/…", day 5
                    // and month index 2 are passed.
                    String notDate = String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(notiDate.substring(6, 10)),Integer.valueOf(notiDate.substring(3, 5))-1,Integer.valueOf(notiDate.substring(0, 2)),0,0,0));

                    mCoatsNotificationRead.setNotification_date(String.valueOf(notDate));
                    // The time string goes through getformatTimeUnread when read and
                    // getformatTimeNoti here before it is stored.
                    mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(notiTime)));
                    Log.d("cjfhbec", "hede");
                    // The record is written through the sync table handle obtained in the latest
                    // bind.
                    AzureUtilities.insertReadNotification(mCoatsNotiRead,mCoatsNotificationRead);
                }
                else if(notify.getLanding_page_link().contains("enduse/"))
                {
                    // Same flow as the brands path, with the bundle key "enduse" and the enduse
                    // title.
                    String[] arrOfStr = notify.getLanding_page_link().split("/");
                    Bundle bundle = new Bundle();
                    if(arrOfStr.length > 1 && arrOfStr[1] != null)
                        bundle.putString("enduse",arrOfStr[1]);

                    fragment = new WebviewFragment();
                    fragment.setArguments(bundle);

                    ((AppCompatActivity)activity).getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.activity_frame, fragment)
                            .commit();
                    ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.enduse);

                    mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(activity).getCustomerId());
                    mCoatsNotificationRead.setNotification_id(Integer.parseInt(notify.getId()));
                    String notiDate = "";
                    String notiTime= "";
                    if(notify.getFrequency()==1)
                    {
                        notiDate = Utility.getConvertedDateTimeZone(notify.getNotification_date(),new UserSharedPreference(activity).getTimeZone());
                        notiTime = Utility.getformatTimeUnread(notify.getNotification_time());
                    }
                    else
                    {
                        notiDate = Utility.getConvertedDateTimeZone(sdfDate.format(new Date()), new UserSharedPreference(activity).getTimeZone());
                        notiTime = Utility.getformatTimeUnread(notify.getOnce_notification_time());
                    }
                    // Same date-field extraction as the brands path; a converted date shorter than
                    // ten characters throws here.
                    String notDate = String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(notiDate.substring(6, 10)),Integer.valueOf(notiDate.substring(3, 5))-1,Integer.valueOf(notiDate.substring(0, 2)),0,0,0));

                    mCoatsNotificationRead.setNotification_date(String.valueOf(notDate));
                    mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(notiTime)));

                    AzureUtilities.insertReadNotification(mCoatsNotiRead,mCoatsNotificationRead);
                }
                else if(notify.getLanding_page_link().contains("offers/"))
                {
                    // Opens OffersFragment instead of the web view, with the segment under key
                    // "offers".
                    String[] arrOfStr = notify.getLanding_page_link().split("/");
                    Bundle bundle = new Bundle();
                    if(arrOfStr.length > 1 && arrOfStr[1] != null)
                        bundle.putString("offers",arrOfStr[1]);

                    fragment = new OffersFragment();
                    fragment.setArguments(bundle);

                    ((AppCompatActivity)activity).getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.activity_frame, fragment)
                            .commit();
                    ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.offers);

                    mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(activity).getCustomerId());
                    mCoatsNotificationRead.setNotification_id(Integer.parseInt(notify.getId()));
                    String notiDate = "";
                    String notiTime= "";
                    if(notify.getFrequency()==1)
                    {
                        notiDate = Utility.getConvertedDateTimeZone(notify.getNotification_date(),new UserSharedPreference(activity).getTimeZone());
                        notiTime = Utility.getformatTimeUnread(notify.getNotification_time());
                    }
                    else
                    {
                        notiDate = Utility.getConvertedDateTimeZone(sdfDate.format(new Date()), new UserSharedPreference(activity).getTimeZone());
                        notiTime = Utility.getformatTimeUnread(notify.getOnce_notification_time());
                    }
                    String notDate = String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(notiDate.substring(6, 10)),Integer.valueOf(notiDate.substring(3, 5))-1,Integer.valueOf(notiDate.substring(0, 2)),0,0,0));

                    mCoatsNotificationRead.setNotification_date(String.valueOf(notDate));
                    mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(notiTime)));

                    AzureUtilities.insertReadNotification(mCoatsNotiRead,mCoatsNotificationRead);

                }
                else if(notify.getLanding_page_link().contains("others"))
                {

                    // The user type is read fresh on each click. A null value throws at
                    // contentEquals, and any value other than "1" or "2" records nothing.
                    userType = new UserSharedPreference(activity).getUserType();
                    if(userType.contentEquals("2"))
                    {
                        // Shows the title and raw description text in a dialog; the HTML rendering
                        // used in the row is not applied here.
                        SweetAlertDialog pDialog = new SweetAlertDialog(activity, -1);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

                        String title = notify.getTitle();
                        pDialog.setTitleText(title);
                        String desc = notify.getDescription();
                        pDialog.setContentText(desc);
                        pDialog.setCancelable(true);
                        pDialog.show();

                        fragment = new DashboardFragment();
                        ((AppCompatActivity)activity).getSupportFragmentManager();
                        ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.my_dashboard);

                        // The read record is filled and inserted the same way as on the other
                        // paths.
                        mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(activity).getCustomerId());
                        mCoatsNotificationRead.setNotification_id(Integer.parseInt(notify.getId()));
                        String notiDate = "";
                        String notiTime= "";
                        if(notify.getFrequency()==1)
                        {
                            notiDate = Utility.getConvertedDateTimeZone(notify.getNotification_date(),new UserSharedPreference(activity).getTimeZone());
                            notiTime = Utility.getformatTimeUnread(notify.getNotification_time());
                        }
                        else
                        {
                            notiDate = Utility.getConvertedDateTimeZone(sdfDate.format(new Date()), new UserSharedPreference(activity).getTimeZone());
                            notiTime = Utility.getformatTimeUnread(notify.getOnce_notification_time());
                        }
                        String notDate = String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(notiDate.substring(6, 10)),Integer.valueOf(notiDate.substring(3, 5))-1,Integer.valueOf(notiDate.substring(0, 2)),0,0,0));

                        mCoatsNotificationRead.setNotification_date(String.valueOf(notDate));
                        mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(notiTime)));

                        AzureUtilities.insertReadNotification(mCoatsNotiRead,mCoatsNotificationRead);
                    }
                    else if(userType.contentEquals("1"))
                    {
                        // Sales users get SD_DashboardFragment, committed into the same frame as
                        // the other screens.
                        fragment = new SD_DashboardFragment();

                        ((AppCompatActivity) activity).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.activity_frame, fragment)
                                .commit();
                        ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.my_dashboard);

                        mCoatsNotificationRead.setCustomer_id(new UserSharedPreference(activity).getCustomerId());
                        mCoatsNotificationRead.setNotification_id(Integer.parseInt(notify.getId()));
                        String notiDate = "";
                        String notiTime = "";
                        if (notify.getFrequency() == 1) {
                            notiDate = Utility.getConvertedDateTimeZone(notify.getNotification_date(), new UserSharedPreference(activity).getTimeZone());
                            notiTime = Utility.getformatTimeUnread(notify.getNotification_time());
                        } else {
                            notiDate = Utility.getConvertedDateTimeZone(sdfDate.format(new Date()), new UserSharedPreference(activity).getTimeZone());
                            notiTime = Utility.getformatTimeUnread(notify.getOnce_notification_time());
                        }
                        String notDate = String.valueOf(Utility.getUTCDateNoti(Integer.valueOf(notiDate.substring(6, 10)), Integer.valueOf(notiDate.substring(3, 5)) - 1, Integer.valueOf(notiDate.substring(0, 2)), 0, 0, 0));

                        mCoatsNotificationRead.setNotification_date(String.valueOf(notDate));
                        mCoatsNotificationRead.setNotification_time(String.valueOf(Utility.getformatTimeNoti(notiTime)));

                        AzureUtilities.insertReadNotification(mCoatsNotiRead, mCoatsNotificationRead);

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list element.
        return notifyArrayList.size();
    }

    /**
     * Caches the child views of row_notification once per holder so binding does not search the
     * view tree again.
     */
    public class NotifiyViewHolder extends RecyclerView.ViewHolder{
        public TextView nTitle,nDescription, nTime, nDate, nLink;
        private LinearLayout root;

        public NotifiyViewHolder(View itemView) {
            super(itemView);
            nTitle = (TextView) itemView.findViewById(R.id.noti_title);
            nDescription = (TextView) itemView.findViewById(R.id.noti_desc);
            nTime = (TextView) itemView.findViewById(R.id.noti_time);
            nDate = (TextView) itemView.findViewById(R.id.noti_date);
            nLink = (TextView) itemView.findViewById(R.id.noti_link);
            // The view with id root must be a LinearLayout, or this cast throws.
            root = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }
}
