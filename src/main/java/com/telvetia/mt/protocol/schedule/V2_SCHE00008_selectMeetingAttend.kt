/*
 * Requests the attendees of one schedule: makeBody sends scheduleId inside the IN_JSON string, and
 * after a successful reply processResponse parses OUT_JSON into ResponseData, whose list of
 * TaskMeetingUserDto callers read through responseDate.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.task.TaskMeetingUserDto
import com.telvetia.mt.protocol.TSProtocol

/**
 * 회의 참석자 리스트 조회
 */
class V2_SCHE00008_selectMeetingAttend(context: Context, val scheduleId: Int) : TSProtocol("TALK", "SCHE00008"){

    /**
     * Stays null until a successful response is parsed, so callers must null-check it.
     */
    var responseDate : ResponseData? = null

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val params : MutableMap<String,Any> = HashMap()
        params["scheduleId"] = scheduleId
        tasBean.setValue("IN_JSON", Gson().toJson(params))
        return tasBean
    }

    override fun processResponse(response: TasResponse) {
        // Runs the base handling first so that isSuccess reflects this response before the body is
        // read.
        super.processResponse(response)
        if(isSuccess()){
            responseDate = Gson().fromJson<ResponseData>(response.getBody().getValue("OUT_JSON", String::class.java), ResponseData::class.java)
        }
    }

    class ResponseData {
        @SerializedName("list")
        var list : MutableList<TaskMeetingUserDto> = ArrayList()
    }
}
