package com.prirarix.reseller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.Brand;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of brands, each shown as its header image and a name.
 */
public class BrandsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Brand> brands;

    public BrandsAdapter(Context context, List<Brand> brands) {
        this.mContext = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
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
        final Brand brand = brands.get(position);

        // create a new view if the view is null, else use the previously created one
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_item_end_use, null);

            ImageView thumbnailImageView = (ImageView) convertView.findViewById(R.id.imageview_cover_art);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.textview_book_name);

            convertView.setTag(new ViewHolder(nameTextView, thumbnailImageView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        try {
            // Empty and null images both fall back to the logo.
            if (!"".equals(brand.getHeader_image()) && brand.getHeader_image() != null)
                Picasso.with(mContext).load(System.getProperty("reseller.backend", "https://storage.example") + "/images/" + brand.getHeader_image()).error(R.drawable.logo).into(viewHolder.imageViewCoverArt);
            else
                viewHolder.imageViewCoverArt.setImageResource(R.drawable.logo);

        } catch (Exception e) {
            // A synchronous failure also falls back to the logo, so a recycled cell never keeps
            // another brand's image.
            e.printStackTrace();
            viewHolder.imageViewCoverArt.setImageResource(R.drawable.logo);
        }
        viewHolder.nameTextView.setText(brand.getName());

        return convertView;
    }

    private class ViewHolder {
        private final TextView nameTextView;
        private final ImageView imageViewCoverArt;

        public ViewHolder(TextView nameTextView, ImageView imageViewCoverArt) {
            this.nameTextView = nameTextView;
            this.imageViewCoverArt = imageViewCoverArt;

        }

    }
}
