/*
 * Puts a bold, left-aligned, primary-colored text view in place of an activity's support action
 * bar title. The constructor stores the activity in a static field that the static initActionBar
 * reads, so construction must come first.
 */
package com.prirarix.reseller.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;

public class CustomActionBar {

    static Activity mActivity;

    public CustomActionBar(Activity activity) {
        mActivity = activity;
    }

    public static void initActionBar(String text, int textSize) {

        ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        TextView tv = new TextView(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(textSize);
        tv.setTypeface(null, Typeface.BOLD);
        // Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, which hides the
        // default title and home button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);
    }
}
