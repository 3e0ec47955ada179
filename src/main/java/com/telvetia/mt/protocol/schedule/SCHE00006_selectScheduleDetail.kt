/*
 * Fetches one schedule by scheduleId and parses the reply straight into a TaskScheduleDto.
 * makeBody sends only scheduleId inside the IN_JSON string, for example {"scheduleId":7}.
 * onReceive fills responseDate from OUT_JSON only when isSuccess() holds. It then always posts
 * message 20493 carrying this requester, so the handler must null-check responseDate.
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
 * Schedule을 조회한다.
 *
 * param scheduleId int
 * return responseDate TaskScheduleDto
 */
class SCHE00006_selectScheduleDetail(
    context: Context,
    handler: Handler,
    val scheduleId: Int
) : TALKTasRequester(context, handler) {

    /**
     * Null until a successful reply is parsed. Unlike the list request there is no wrapper: the
     * whole OUT_JSON is read as the DTO.
     */
    var responseDate: TaskScheduleDto? = null

    init {
        mMessageId = "SCHE00006"
    }

    override fun makeBody(): TasBean {
        var body = TasBean()

        var jsonObject = HashMap<String, Any>()
        jsonObject["scheduleId"] = scheduleId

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

        mResultHandler?.let {
            it.sendMessage(
                it.obtainMessage(
                    20493,
                    this
                )
            )
        }
    }
}
