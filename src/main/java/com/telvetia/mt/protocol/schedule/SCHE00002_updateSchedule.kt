/*
 * Sends a schedule update. makeBody builds IN_JSON from the constructor values, and onReceive lets
 * the base class handle the reply before posting this requester to the result handler.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * 일정 수정
 */
class SCHE00002_updateSchedule(
    context: Context,
    handler: Handler,
    val scheduleId: Int,
    val title: String?,
    val content: String?,
    val location: String?,
    val alarm: Int?,
    val allDayYn: String?,
    val startDate: String?,
    val endDate: String?,
    val shareUserIds: List<Int>,
    val shareRoomIds: List<Int>) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "SCHE00002"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val params = mutableMapOf<String, Any>()

        // Only scheduleId and the two share lists are always sent, and each nullable field is left
        // out when null. With id 5, title "A", every other field null and empty lists, the body is
        // {"scheduleId":5,"title":"A","userIds":[],"roomIds":[]}.
        params["scheduleId"] = scheduleId
        title?.let { params["title"] = it }
        content?.let { params["content"] = it }
        location?.let { params["location"] = it }
        alarm?.let { params["alarm"] = it }
        allDayYn?.let { params["allDayYn"] = it }
        startDate?.let { params["startDate"] = it }
        endDate?.let { params["endDate"] = it }
        params["userIds"] = shareUserIds
        params["roomIds"] = shareRoomIds

        tasBean.setValue("IN_JSON", Gson().toJson(params))

        return tasBean
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if (isSuccess()) {

        }

        // Posted whether or not the call succeeded, with this requester as the message obj.
        // Nothing is sent when mResultHandler is null.
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20489, this))
    }
}
