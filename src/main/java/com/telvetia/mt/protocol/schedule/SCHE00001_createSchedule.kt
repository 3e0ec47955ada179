package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * 일정 등록
 */
class SCHE00001_createSchedule(
    context: Context,
    handler: Handler,
    val title: String,
    val content: String,
    val location: String,
    val alarm: Int,
    val allDayYn: String,
    val startDate: String,
    val endDate: String,
    val shareUserIds: List<Int>,
    val shareRoomIds: List<Int>,
    val projectId: Int,
    val projectTopicId: Int,
    val meetingYn: String) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "SCHE00001"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val params = mutableMapOf<String, Any>()

        params["title"] = title
        params["content"] = content
        params["location"] = location
        params["alarm"] = alarm
        params["allDayYn"] = allDayYn
        params["startDate"] = startDate
        params["endDate"] = endDate
        params["userIds"] = shareUserIds
        params["roomIds"] = shareRoomIds
        params["projectId"] = projectId
        params["projectTopicId"] = projectTopicId
        params["meetingYn"] = meetingYn

        tasBean.setValue("IN_JSON", Gson().toJson(params))

        return tasBean
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        // Message 20488 goes out with this requester on success and failure alike.
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20488, this))
    }
}
