/*
 * Shows each offer message string as a card whose size is set from the screen size on every bind.
 * A card is 98% of the display width when there is only one message, so it nearly fills the row,
 * otherwise 95%. Its height is 10% of the display height. The context must be an Activity, because
 * binding casts it to read display metrics.
 */
package com.prirarix.reseller.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;

import java.util.List;

public class OfferMessageAdapter extends RecyclerView.Adapter<OfferMessageAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> offerMsgList;

    public OfferMessageAdapter(Context mContext, List<String> msgList) {
        this.mContext = mContext;
        this.offerMsgList = msgList;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView offerMsg;
        public LinearLayout root_view;

        public MyViewHolder(View view) {
            super(view);
            root_view = (LinearLayout) view.findViewById(R.id.offer_notification);
            offerMsg = (TextView) view.findViewById(R.id.offer_dislay_message);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_offer_msg, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        String offerMsg = offerMsgList.get(position);
        Log.i("offerMsg----",offerMsg);
        // Multiplying before dividing keeps integer precision and truncates only once. Example: a
        // display 1080 pixels wide gives 1058 for a single message (105840/100) and 1026 for
        // several. A height of 1920 gives 192.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = 0;
        if (offerMsgList.size() == 1) {
            width = displayMetrics.widthPixels * 98 / 100;

        } else {
            width = displayMetrics.widthPixels * 95 / 100;

        }

        int height = displayMetrics.heightPixels * 10 / 100;

        // The holder's existing layout params are changed in place, so every rebind resets the
        // size.
        holder.root_view.getLayoutParams().width = width;
        holder.root_view.getLayoutParams().height = height;

        holder.offerMsg.setText(offerMsg);

    }

    @Override
    public int getItemCount() {
        return offerMsgList.size();
    }

}
