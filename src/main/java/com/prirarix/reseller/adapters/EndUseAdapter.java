/*
 * Adapts a list of EndUse items for an AdapterView, showing each item's name and a thumbnail
 * loaded with Picasso. Rows reuse their child views through a ViewHolder stored in the view tag.
 * The logo drawable is shown instead of a thumbnail whenever the thumbnail name is empty or null,
 * the download fails, or loading throws.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.EndUse;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EndUseAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept as the caller's list reference; its size drives getCount directly.
     */
    private final List<EndUse> enduses;

    public EndUseAdapter(Context context, List<EndUse> enduses) {
        this.mContext = context;
        this.enduses = enduses;
    }

    @Override
    public int getCount() {
        return enduses.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EndUse book = enduses.get(position);

        // create a new view if the view is null, else use the previously created one
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_item_end_use, null);

            ImageView thumbnailImageView = (ImageView) convertView.findViewById(R.id.imageview_cover_art);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.textview_book_name);

            convertView.setTag(new ViewHolder(nameTextView, thumbnailImageView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        try {
            // The image URL is a fixed base plus the thumbnail name, and an empty or null name
            // skips the download. "".equals(null) is false, so the null check that follows still
            // guards the load.
            if (!"".equals(book.getThumbnail()) && book.getThumbnail() != null)
                Picasso.with(mContext).load("https://storage.example/images/" + book.getThumbnail()).error(R.drawable.logo).into(viewHolder.imageViewCoverArt);
            else
                viewHolder.imageViewCoverArt.setImageResource(R.drawable.logo);

        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the logo so a reused row never keeps the previous item's picture.
            viewHolder.imageViewCoverArt.setImageResource(R.drawable.logo);
        }
        viewHolder.nameTextView.setText(book.getName());

        return convertView;
    }

    /**
     * Holds the row's child views so getView avoids repeated lookups.
     */
    private class ViewHolder {
        private final TextView nameTextView;
        private final ImageView imageViewCoverArt;

        public ViewHolder(TextView nameTextView, ImageView imageViewCoverArt) {
            this.nameTextView = nameTextView;
            this.imageViewCoverArt = imageViewCoverArt;

        }

    }
}
