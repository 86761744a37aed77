/*
 * Shows a list of offers in which each row has a brief view and a details view, with only one
 * visible at a time, chosen by the offer's is_visible flag. onBindViewHolder fills both views from
 * the Offers item and wires the clicks. Tapping the brief view runs calculateOffer, which posts
 * the offer's terms as JSON through the offer API client; on a reply it writes the returned
 * display texts into the details view and back onto the offer. Tapping the details view clears the
 * flag and shows the brief view again. Because the flag and texts live on the Offers objects in
 * the shared list, a row rebound after scrolling shows the same state.
 */
package com.prirarix.reseller.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.Offers;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.rest.OfferApiClient;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersItemRecyclerViewAdapter extends RecyclerView.Adapter<OffersItemRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; the adapter reads it by position and never adds or
     * removes items, so a caller that changes it must notify the adapter.
     */
    private final ArrayList<Offers> mValues;
    private final Context mContext;
    private HashMap<String,String> unitType = new HashMap<>() ;
    public OffersItemRecyclerViewAdapter(Context context, ArrayList<Offers> items) {
        mContext = context;
        mValues = items;
        unitType.put("Quantity", "Units");
        unitType.put("Volume", "CLU");
        unitType.put("Value", "INR");

    }

    /**
     * Inflates the row layout and looks up every child view once, so binding only sets values on
     * the stored references.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_offers_item_list, parent, false);
        LinearLayout mainView = view.findViewById(R.id.brief_view);
        LinearLayout detailsView = view.findViewById(R.id.details_view);
        TextView mainOfferTitle = view.findViewById(R.id.offer_main_title);
        TextView mainOfferDesc = view.findViewById(R.id.offer_main_desc);
        ImageView mainOfferImage = view.findViewById(R.id.offer_main_image);

        ImageView detailImage = view.findViewById(R.id.offer_details_image);
        TextView detailOfferTitle = view.findViewById(R.id.offer_details_title);
        TextView detailOfferDesc = view.findViewById(R.id.offer_details_desc);
        TextView detailOfferAmountUnit = view.findViewById(R.id.offer_details_amount);
        TextView detailOfferInvoice = view.findViewById(R.id.offer_details_invoice);
        return new ViewHolder(view,mainView,detailsView,mainOfferImage,mainOfferTitle, mainOfferDesc,detailImage,detailOfferTitle,detailOfferDesc, detailOfferAmountUnit,detailOfferInvoice);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click listeners below read holder.mItem, so they act on whichever offer was last
        // bound to this holder.
        holder.mItem = mValues.get(position);
        holder.mMainOfferTitle.setText(mValues.get(position).getName());
        // Concatenating with an empty string turns the converted text into a plain String; any
        // trailing whitespace in it is then stripped before both description views get the same
        // text.
        CharSequence desc = ""+Utility.fromHtml(mValues.get(position).getDescription().trim());
        if(desc.length()>0) {
            desc = noTrailingwhiteLines(desc);
        }
        holder.mMainOfferDesc.setText(""+desc);

        holder.mDetailOfferTitle.setText(mValues.get(position).getName());
        holder.mDetailOfferDesc.setText(""+desc);

        // Both image views load the same file and fall back to the noti drawable when loading
        // fails. If the offer has no image, pending loads are cancelled and the views show noti,
        // as a new row does.
        if(mValues.get(position).getImage() != null && !mValues.get(position).getImage().isEmpty()) {

                Picasso.with(mContext)
                        .load("https://storage.example/images/" + mValues.get(position).getImage())
                        .error(ContextCompat.getDrawable(mContext, R.drawable.noti))
                        .into(holder.mDetailImage);

                Picasso.with(mContext)
                        .load("https://storage.example/images/" + mValues.get(position).getImage())
                        .error(ContextCompat.getDrawable(mContext, R.drawable.noti))
                        .into(holder.mMainImage);
        } else {
                Picasso.with(mContext).cancelRequest(holder.mDetailImage);
                Picasso.with(mContext).cancelRequest(holder.mMainImage);
                holder.mDetailImage.setImageResource(R.drawable.noti);
                holder.mMainImage.setImageResource(R.drawable.noti);
        }

        // Listeners are set again on every bind and replace the previous ones, so a recycled
        // holder never keeps a listener for an earlier offer.
        holder.mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOffer(holder.mItem,holder);
            }
        });


        holder.mDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag on the offer keeps the row collapsed when it is rebound later.
                holder.mItem.setIs_visible(false);
                holder.mDetailsView.setVisibility(View.GONE);
                holder.mMainView.setVisibility(View.VISIBLE);
            }
        });

        // Both branches set both views because a recycled holder may still show the other view
        // from its previous offer.
        if(holder.mItem.isIs_visible()) {
            holder.mDetailsView.setVisibility(View.VISIBLE);
            holder.mMainView.setVisibility(View.GONE);
        }else {

            holder.mDetailsView.setVisibility(View.GONE);
            holder.mMainView.setVisibility(View.VISIBLE);
        }

        // These restore whatever calculateOffer last stored on the offer, so an expanded row shows
        // its earlier result without a new request.
        holder.mDetailOfferAmountUnit.setText(holder.mItem.getOffer_descirption1());
        holder.mDetailOfferInvoice.setText(holder.mItem.getOffer_descirption2());

    }
    /**
     * Drops whitespace from the end one character at a time, e.g. "Offer\n\n " becomes "Offer";
     * leading and inner whitespace stays, and an all-whitespace input ends up empty.
     */
    private  CharSequence noTrailingwhiteLines(CharSequence text) {
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }
    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Builds one request for the tapped offer and sends it asynchronously; a non-cancelable
     * spinner covers the screen until the reply, the failure, or an exception while building the
     * request dismisses it.
     */
    private void calculateOffer(final Offers offer, final ViewHolder holder){

        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();


        try {

            JSONObject jsonObject = new JSONObject();
            UserSharedPreference preference  = new UserSharedPreference(mContext);
            // The customer id depends on the stored user type: for the multi-sold type the value
            // from Utility.getMultiSoldCustomers is sent, otherwise the single customer code.
            jsonObject.put("customerId", new UserSharedPreference(mContext).getUserType().contentEquals(String.valueOf(Constant.USER_TYPE_MULTISOLD)) ? Utility.getMultiSoldCustomers() : preference.getCustomerCode());
            jsonObject.put("userType", preference.getUserType());
            jsonObject.put("userId",preference.getUserId());

            // The server receives offerList as an array, but only this one offer is put in it.
            JSONArray jsonArray = new JSONArray();
            JSONObject orgdata = new JSONObject();

            orgdata.put("startDate", offer.getStart_date());
            orgdata.put("endDate", offer.getEnd_date());

            orgdata.put("growthStartDate", offer.getGrowth_start_date());
            orgdata.put("growthEndDate", offer.getGrowth_end_date());

            orgdata.put("unitType", offer.getUnit_type());
            orgdata.put("unitSize", offer.getUnit_size());

            orgdata.put("offerType", offer.getOffer_type());
            orgdata.put("offerMinQty", offer.getOffer_min_qty());
            orgdata.put("offerMaxQty", offer.getOffer_max_qty());

            // Group the sorted attribute values by their first character
            Map<String, String> map = new HashMap<>();
            // Worked example: "B2,A1,A3" sorts to A1, A3, B2 and groups into A to "A1,A3" and B to
            // "B2". Sorting happens before trimming, so an entry with a leading space sorts ahead
            // of the rest. An empty value leaves one empty entry whose charAt(0) throws, and the
            // outer catch then dismisses the dialog without sending anything.
            String oav = offer.getOffer_attribute_value().trim();
            String[] arr = oav.split(",");
            Arrays.sort(arr);

            for (String v : arr) {
                String k = String.valueOf(v.trim().charAt(0));
                if(map.containsKey(k)){
                    String t = map.get(k)+","+v.trim();
                    map.put(k,t);
                }else{
                    map.put(k,v.trim());
                }
            }

            // Groups are joined in HashMap iteration order, which is not sorted by key, so the
            // example may give "A1,A3,B2" or "B2,A1,A3"; the last character, the trailing comma,
            // is cut off afterwards.
            String result = new String();
            for(Map.Entry<String,String> entry : map.entrySet()){
                result = result.concat(entry.getValue().concat(","));
            }
            result = result.substring(0,result.length()-1).trim();

            orgdata.put("offerAttribute", offer.getOffer_attribute());
            orgdata.put("offerAttributeValue", result);


            jsonArray.put(orgdata);
            jsonObject.put("offerList", jsonArray);
            Log.i("hi", jsonObject.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());


            Call<ResponseBody> result_main = OfferApiClient.getClient().create(APIInterface.class).
                    calculateOffer(body);


            // enqueue returns at once; the callbacks run later and update the holder captured
            // here.
            result_main.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Dismissed before any parsing, so an exception further down still leaves the
                    // dialog closed.
                    progressDialog.dismiss();

                    try {
                        // Retrofit gives a null body for a non-success reply, in which case the
                        // row is left as it was.
                        if (response.body() != null) {

                            holder.mMainView.setVisibility(View.GONE);
                            holder.mDetailsView.setVisibility(View.VISIBLE);
                            String val = Utility.getStringFromByte(response.body().byteStream());
                            JSONObject jsonObject = new JSONObject(val);
                            JSONArray offerJsonArray = jsonObject.getJSONArray("offerList");




                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date firstDate;
                            Date secondDate;
                            // The first ten characters of both dates must parse as yyyy-MM-dd;
                            // otherwise the ParseException is caught before the offer is updated,
                            // so the details view is shown but the results and the expanded flag
                            // are not kept.
                            String chosenDateString1 = offer.getStart_date().substring(0, 10);
                            String chosenDateString2 = offer.getEnd_date().substring(0, 10);

                            Date chosenDate1 = format.parse(chosenDateString1);
                            firstDate = chosenDate1;

                            Date chosenDate2 = format.parse(chosenDateString2);
                            secondDate = chosenDate2;
                            chosenDateString1 = format.format(firstDate);
                            chosenDateString2 = format.format(secondDate);

                            // Each entry overwrites the same two views, so with several entries
                            // only the last one's displayInfo1 and displayInfo2 remain.
                            for (int j = 0; j< offerJsonArray.length(); j++) {
                                JSONObject innerObject = offerJsonArray.getJSONObject(j);
                                holder.mDetailOfferAmountUnit.setText(innerObject.getString("displayInfo1"));
                                holder.mDetailOfferAmountUnit.setTextColor(mContext.getResources().getColor(R.color.blue_bg));
                                holder.mDetailOfferInvoice.setText(innerObject.getString("displayInfo2"));
                                holder.mDetailOfferInvoice.setTextColor(mContext.getResources().getColor(R.color.blue_bg));
                            }

                            // Storing the flag and the shown texts on the offer is what lets
                            // onBindViewHolder restore the expanded row later.
                            offer.setIs_visible(true);

                            offer.setOffer_descirption1(holder.mDetailOfferAmountUnit.getText().toString());
                            offer.setOffer_descirption2(holder.mDetailOfferInvoice.getText().toString());

                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network or conversion failure the row is left unchanged and only the
                    // message is logged.
                    progressDialog.dismiss();
                    Log.i("Response", String.valueOf(t.getLocalizedMessage()));
                }
            });

        } catch (Exception je) {
            // Reached when building the request throws, such as a JSON error or the empty
            // attribute value above; no request is sent.
            progressDialog.dismiss();
            je.printStackTrace();
        }
    }

    /**
     * Holds the brief and details views of one row, plus the offer currently bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final LinearLayout mMainView;
        public final LinearLayout mDetailsView;

        public final ImageView mMainImage;
        public final TextView mMainOfferTitle;
        public final TextView mMainOfferDesc;

        public final ImageView mDetailImage;
        public final TextView mDetailOfferTitle;
        public final TextView mDetailOfferDesc;
        public final TextView mDetailOfferAmountUnit;
        public final TextView mDetailOfferInvoice;

        public Offers mItem;

        public ViewHolder(View view, LinearLayout mainView, LinearLayout detailsView, ImageView mainImage, TextView mainOfferTitle,TextView mainOfferDesc, ImageView detailImage, TextView detailOfferTitle,TextView detailOfferDesc, TextView detailOfferAmountUnit, TextView detailOfferInvoice) {
            super(view);
            mView = view;
            mMainView = mainView;
            mDetailsView = detailsView;
            mMainOfferTitle = mainOfferTitle;
            mMainImage = mainImage;
            mMainOfferDesc = mainOfferDesc;

            mDetailImage = detailImage;
            mDetailOfferTitle = detailOfferTitle;
            mDetailOfferDesc = detailOfferDesc;
            mDetailOfferAmountUnit = detailOfferAmountUnit;
            mDetailOfferInvoice = detailOfferInvoice;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
