/*
 * One MMS body part bound from JSON with hyphenated keys; the element type of
 * MmsMessage.bodyParts.
 */
package com.telvetia.mt.messaging.mms;

import com.google.gson.annotations.SerializedName;

public class MmsPart {
    @SerializedName("part-id")
    public String partId;
    @SerializedName("mime-type")
    public String mimeType;
    @SerializedName("mms-file-url")
    public String mmsFileUrl;
    @SerializedName("text")
    public String text;
}
