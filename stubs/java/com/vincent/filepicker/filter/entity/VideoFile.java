// Stand-in for the file-picker library's VideoFile (com.vincent.filepicker, not served).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile extends BaseFile {
    public VideoFile() {
    }

    protected VideoFile(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<VideoFile> CREATOR = new Parcelable.Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) { return new VideoFile(in); }

        @Override
        public VideoFile[] newArray(int size) { return new VideoFile[size]; }
    };
}
