/*
 * Shows captured images as rows with a thumbnail, the file name and a selection checkbox, and
 * deletes images from the list and from storage. getView reads each PreviewImage from the static
 * pathArrayList, copies its checked flag into selectedPosition, and wires the checkbox so a tap
 * changes both the flag and that list together. The two updateDeletedArray overloads remove rows
 * and keep selectedPosition consistent before calling notifyDataSetChanged, while removeImage
 * deletes files on a background HandlerThread. isLongPressed is read in each getView to show or
 * hide every checkbox, so callers change it and then refresh the adapter.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.models.PreviewImage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CameraPreviewListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Static, so the long-press mode is shared by every instance; getView only reads it when a row
     * is bound.
     */
    public static boolean isLongPressed;
    /**
     * Static and replaced by each constructor call, so the most recently built adapter's list is
     * the one every instance and getPathArrayList use.
     */
    public static ArrayList<PreviewImage> pathArrayList;
    /**
     * Positions of the checked rows, kept in step with the isChecked flag of the matching
     * PreviewImage.
     */
    public ArrayList<Integer> selectedPosition = new ArrayList();
    private ArrayList<Integer> thumbnailsselection;
    PreviewImage preview;
    HandlerThread mThread = null;
    /**
     * Created lazily by removeImage together with mThread and reused for every later deletion.
     */
    Handler mHandler = null;

    public CameraPreviewListAdapter(Context context, ArrayList<PreviewImage> pathArrayList) {
        mContext = context;
        this.pathArrayList = pathArrayList;
        thumbnailsselection = new ArrayList<Integer>();
    }

    public int getCount() {
        return pathArrayList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View view, final ViewGroup viewGroup) {
        preview = pathArrayList.get(position);
        String thePath = preview.getImagePath();
        // Takes the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; with no
        // slash lastIndexOf returns -1, so the whole path is shown.
        String nameString = thePath.substring(thePath.lastIndexOf("/") + 1);

        // create a new view if the view is null, else use the previously created one
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_item_camera_preview, null);

            ImageView image = (ImageView) view.findViewById(R.id.preview_img);
            TextView name = (TextView) view.findViewById(R.id.preview_img_name);
            CheckBox selection = (CheckBox) view.findViewById(R.id.grid_item_checkbox);
            view.setTag(new ViewHolder(name, image, selection));
        }

        final ViewHolder holder = (ViewHolder) view.getTag();

        try {
            Picasso.with(mContext).load(new File(thePath)).into(holder.imageViewGridCell);
            holder.nameTextView.setText(nameString);
            // The checkbox id carries the row position so the click listener below can find which
            // PreviewImage to toggle, even after the view has been reused for another row.
            holder.checkBox.setId(position);
            holder.imageViewGridCell.setId(position);

            if (preview.getIsChecked() == 1) {
                holder.checkBox.setChecked(true);
                // The check prevents duplicate entries, since getView runs again for the same row
                // each time it scrolls back into view.
                if (!selectedPosition.contains(position))
                    selectedPosition.add(position);
            } else {
                holder.checkBox.setChecked(false);
            }
            if (isLongPressed) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            Log.i("Image path: ", "" + thePath);
            Log.i("Image name: ", "" + nameString);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    int id = cb.getId();

                    // Tapping toggles the row: a position already in the list is unchecked and
                    // removed, otherwise it is added and its flag set to 1.
                    if (selectedPosition.contains(id)) {
                        pathArrayList.get(id).setIsChecked(0);
                        // indexOf is needed because remove(int) on this list removes by index, not
                        // by value.
                        selectedPosition.remove(
                                selectedPosition.indexOf(id));
                    } else {
                        selectedPosition.add(id);
                        pathArrayList.get(id).setIsChecked(1);
                    }
                }
            });

        } catch (Exception e) {
            Log.d("Error in Image Setting", "" + e.toString() );
        }

        return view;
    }

    public static ArrayList<PreviewImage> getPathArrayList() {
        return pathArrayList;
    }

    // When single image is deleted updating the list
    public void updateDeletedArray(int delImagePosition) {
        // deleting the orginal file
        removeImage(pathArrayList.get(delImagePosition).toString());
        // Removing the item from the existing array
        pathArrayList.remove(delImagePosition);
        // Keeping selected positions in line with the rows that remain
        selectedPosition.remove(Integer.valueOf(delImagePosition));
        // Positions after the removed row move up by one, e.g. selected [1, 4] with row 2 deleted
        // becomes [1, 3].
        for (int i = 0; i < selectedPosition.size(); i++) {
            if (selectedPosition.get(i) > delImagePosition)
                selectedPosition.set(i, selectedPosition.get(i) - 1);
        }
        // notifying the adapter class on list change
        notifyDataSetChanged();
    }

    // When multiple images selected and deleted updating the list (for multiple selection and deletion)
    public void updateDeletedArray(ArrayList<Integer> arrayList) {
        // highest positions first so earlier removals don't shift the later ones
        Collections.sort(arrayList, Collections.reverseOrder());
        if (arrayList.size() > 0) {
            // Example: positions [1, 3] are sorted to [3, 1], so removing index 3 first leaves
            // index 1 still pointing at the item the user picked.
            for (int i=0;i<arrayList.size();i++) {
                Log.i(""+i,""+String.valueOf(arrayList.get(i)));
                // The int cast makes remove drop the element at that index instead of searching
                // for an equal Integer object.
                pathArrayList.remove((int)arrayList.get(i));
                Log.i("pathArrayList ",""+pathArrayList.size());
                }
            }
        // The selection is cleared as a whole because the removed positions no longer map to any
        // row.
        selectedPosition.clear();
            notifyDataSetChanged();

    }

    // Remove image form the source
    public void removeImage(final String path) {
        // The thread is started once and kept; each call posts its deletion to that one looper, so
        // files are deleted in call order and off the UI thread.
        if (mThread == null) {
            mThread = new HandlerThread("mThread");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                Log.i("Deleting path",""+path);
                File file = new File(path);
                file.delete();
            }
        });
    }

    /**
     * Caches a row's child views in the view tag so reused rows skip findViewById.
     */
    private class ViewHolder {
        private final TextView nameTextView;
        private final ImageView imageViewGridCell;
        private final CheckBox checkBox;

        public ViewHolder(final TextView textView, final ImageView imageView, final CheckBox checkBox) {
            nameTextView = textView;
            imageViewGridCell = imageView;
            this.checkBox = checkBox;

        }
    }
}
