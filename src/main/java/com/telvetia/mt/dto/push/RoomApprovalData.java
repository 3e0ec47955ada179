/*
 * Gson target with two public int fields, rid and approvalStatus, read from JSON.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class RoomApprovalData {
    @SerializedName("rid")
    public int rid;

    @SerializedName("approvalStatus")
    public int approvalStatus;
}
