package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target with public fields. Any missing key leaves its field at 0.
 */
public class DeleteRequestData {

    /**
     * 삭제할 공지의 Unique ID
     */
    @SerializedName("noticeId")
    public int noticeId;

    /**
     * 삭제할 공지가 포함된 방의 ID
     */
    @SerializedName("roomId")
    public int roomId;

    /**
     * 삭제 요청 종류 구분 값
     */
    @SerializedName("deleteType")
    public int deleteType;
}
