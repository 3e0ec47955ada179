// Stand-in for the file-picker library's picked-file entity (com.vincent.filepicker, not served): path and size.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFile implements Parcelable {
    private String path;
    private long size;

    public BaseFile() {
    }

    protected BaseFile(Parcel in) {
        path = in.readString();
        size = in.readLong();
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }
}
