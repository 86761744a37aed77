package com.prirarix.reseller.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a scanned order form: file name, file path and whether it is ticked (1) or
 * not (0). Two images are equal when their paths are, so a picked image already in the list is
 * found by contains(); toString gives the path.
 */
public class PreviewImage implements Parcelable {

    private String name;
    private String imagePath;
    private int isChecked;

    public PreviewImage(String name, String imagePath, int isChecked) {
        this.name = name;
        this.imagePath = imagePath;
        this.isChecked = isChecked;
    }

    protected PreviewImage(Parcel in) {
        name = in.readString();
        imagePath = in.readString();
        isChecked = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imagePath);
        dest.writeInt(isChecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewImage> CREATOR = new Creator<PreviewImage>() {
        @Override
        public PreviewImage createFromParcel(Parcel in) {
            return new PreviewImage(in);
        }

        @Override
        public PreviewImage[] newArray(int size) {
            return new PreviewImage[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PreviewImage)) {
            return false;
        }
        String otherPath = ((PreviewImage) obj).imagePath;
        return imagePath == null ? otherPath == null : imagePath.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return imagePath == null ? 0 : imagePath.hashCode();
    }

    @Override
    public String toString() {
        return imagePath;
    }
}
