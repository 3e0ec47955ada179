/*
 * Single-field JSON record whose mobile values MmsMessage.getParticipantMobiles collects.
 */
package com.telvetia.mt.messaging.mms;

import com.google.gson.annotations.SerializedName;

public class MmsParticipant {
    @SerializedName("mobile")
    public String mobile;
}
