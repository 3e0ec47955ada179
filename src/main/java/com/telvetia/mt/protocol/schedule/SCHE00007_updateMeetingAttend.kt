/*
 * Sends a meeting attendance change for one schedule and reads back the schedule as a
 * TaskScheduleDto. makeBody puts scheduleId and meetingAttendYn into the IN_JSON string, for
 * example {"scheduleId":7,"meetingAttendYn":"Y"}. onReceive parses OUT_JSON into responseDate only
 * on success, then posts message 20495 with this requester whatever the outcome.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.TALKTasRequester
import java.util.HashMap

/**
 * Meeting 일정이 있는 경우 참석 여부를 수정한다.
    param scheduleId int
    param meetingAttendYn String Y:참석, N:불참석
    return responseDate TaskScheduleDto
 */
class SCHE00007_updateMeetingAttend(
    context: Context,
    handler: Handler,
    val scheduleId: Int,
    val meetingAttendYn: String
) : TALKTasRequester(context, handler) {

    var responseDate: TaskScheduleDto? = null

    init {
        mMessageId = "SCHE00007"
    }

    override fun makeBody(): TasBean {
        var body = TasBean()

        var jsonObject = HashMap<String, Any>()
        jsonObject["scheduleId"] = scheduleId
        // Sent exactly as given with no check here; the class comment lists Y for attending and N
        // for not attending.
        jsonObject["meetingAttendYn"] = meetingAttendYn

        body.setValue("IN_JSON", Gson().toJson(jsonObject))

        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        if (isSuccess()) {
            responseDate = Gson().fromJson(
                response.body
                    .getValue("OUT_JSON", String::class.java),
                TaskScheduleDto::class.java
            )
        }

        // A failed reply still triggers this message; on a first call responseDate is then still
        // null.
        mResultHandler?.let {
            it.sendMessage(
                it.obtainMessage(
                    20495,
                    this
                )
            )
        }
    }
}
