/*
 * Gson target for a push payload whose readList array becomes a list of ReadEntry objects, each
 * pairing one tid with a list of Integer ids from readerList.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadStatusData {
    @SerializedName("recvUserIdnfr")
    public int recvUserIdnfr;

    @SerializedName("rid")
    public int rid;

    @SerializedName("date")
    public String date;

    @SerializedName("readList")
    public List<ReadEntry> readEntries;

    public class ReadEntry {
        @SerializedName("tid")
        public int talkId;

        @SerializedName("readerList")
        public List<Integer> readerIds;
    }
}
