/*
 * Gson-bound MMS message with its participants and body parts, plus a helper that extracts the
 * participants' phone numbers.
 */
package com.telvetia.mt.messaging.mms;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MmsMessage {
    @SerializedName("temp-id")
    public String tempId;
    @SerializedName("subject")
    public String subject;
    @SerializedName("text")
    public String text;
    @SerializedName("participants")
    public List<MmsParticipant> participants;
    @SerializedName("body-parts")
    public List<MmsPart> bodyParts;

    /**
     * Never returns null: a missing participants list gives a new empty list; otherwise there is
     * one entry per participant in list order, and an absent mobile is added as null.
     */
    public List<String> getParticipantMobiles() {
        List<String> ret = new ArrayList<String>();

        if (this.participants == null) {
            return ret;
        }

        for (MmsParticipant participant : this.participants) {
            ret.add(participant.mobile);
        }
        return ret;
    }
}
