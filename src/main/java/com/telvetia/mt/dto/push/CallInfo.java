/*
 * Plain Gson target for a push payload; its public fields are bound by @SerializedName, with the
 * hyphenated "message-args" key mapped to messageArgs.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class CallInfo {
    @SerializedName("userIdnfr")
    public int userIdnfr;

    @SerializedName("callType")
    public String callType;

    @SerializedName("callId")
    public String callId;

    @SerializedName("rid")
    public int rid;

    @SerializedName("message-args")
    public String messageArgs;
}
