package com.telvetia.mt.model.talk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link preview of a URL in a talk message: page title, description, image and site.
 */
public class OgTag implements Parcelable {
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String siteType = "";
    private String siteName = "";
    private String url = "";

    public OgTag() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(siteType);
        dest.writeString(siteName);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<OgTag> CREATOR = new Parcelable.Creator<OgTag>() {
        @Override
        public OgTag createFromParcel(Parcel in) {
            OgTag tag = new OgTag();
            tag.title = in.readString();
            tag.description = in.readString();
            tag.imageUrl = in.readString();
            tag.siteType = in.readString();
            tag.siteName = in.readString();
            tag.url = in.readString();
            return tag;
        }

        @Override
        public OgTag[] newArray(int size) {
            return new OgTag[size];
        }
    };
}
