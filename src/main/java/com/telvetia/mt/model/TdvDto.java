package com.telvetia.mt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Document of a meeting (MEETING05 "OUT_JSON"): its attachment, meeting, page count and one entry
 * per page with the page image's file path. The load states are kept on the client.
 */
public class TdvDto {
    @SerializedName("attachId")
    public int attachId;
    @SerializedName("meetingId")
    public int meetingId;
    @SerializedName("pageCount")
    public int pageCount;
    @SerializedName("pages")
    public List<Page> pages;

    public static class Page {
        @SerializedName("fileUrl")
        public String fileUrl;
        /** Page image: 0 not loaded, 1 loading, 2 stored. */
        public transient int imageLoadState;
        /** Shared strokes: 0 not fetched, 1 fetching, 2 applied. */
        public transient int tdsLoadState;
    }
}
