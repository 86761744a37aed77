/*
 * Shows the customer-support screen, builds a help sentence with an inline new-order icon, and
 * sets the action-bar title each time the fragment resumes. onCreateView inflates the layout and
 * fills the second question view with a SpannableStringBuilder. onResume sets the title to the
 * upper-cased customer_support string at size 18 through CustomActionBar.
 */
package com.prirarix.reseller.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.views.CustomActionBar;

public class CustomerSupportFragment extends Fragment {

    TextView tvQuestion;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_customer_support,container,false);

        tvQuestion=(TextView) v.findViewById(R.id.tvQuestion2);
        SpannableStringBuilder ssb2=null;
        // Both branches show the icon in place of a space. On Lollipop and above, one space is
        // appended already carrying the ImageSpan. Older versions append two spaces and span only
        // the second.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and above: append the icon span directly
            ssb2 = new SpannableStringBuilder();
            ssb2.append("Click on “Place an Order” on home screen or use  ");
            ssb2.append(" ", new ImageSpan(getActivity(), R.drawable.new_order), 0);
            ssb2.append(" on top right corner of screen to go to order entry page.");
        } else{
            // before Lollipop: set the icon span over the last appended character
            ssb2 = new SpannableStringBuilder();
            ssb2.append("Click on “Place an Order” on home screen or use");
            ssb2.append("  ");

            // If the text is 48 characters after the two spaces, the span covers index 47 to 48,
            // the final space. The first space stays as a visible gap.
            ssb2.setSpan(new ImageSpan(getActivity(), R.drawable.new_order), ssb2.length()-1, ssb2.length(),0);
            ssb2.append(" on top right corner of screen to go to order entry page.");
        }

        tvQuestion.setText(ssb2);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this fragment from another screen restores its own
        // title.
        CustomActionBar
                .initActionBar(getResources().getString(R.string.customer_support).toUpperCase(), 18);
    }
}
