// Stand-in for the file-picker library's ImageFile (com.vincent.filepicker, not served).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile extends BaseFile {
    public ImageFile() {
    }

    protected ImageFile(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) { return new ImageFile(in); }

        @Override
        public ImageFile[] newArray(int size) { return new ImageFile[size]; }
    };
}
