/*
 * Loads schedules for a calendar range. makeBody sends roomId, listType, userType and the start
 * and end date strings unchanged as IN_JSON. onReceive parses OUT_JSON into Response on success,
 * then posts this requester to the result handler in either case.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.TALKTasRequester

class SCHE00004_selectScheduleCalendar(
    context: Context,
    handler: Handler,
    val roomId: Int,
    val listType: Int,
    val userType: Int,
    val startDate: String,
    val endDate: String) : TALKTasRequester(context, handler) {

    /**
     * Stays null until a successful reply arrives, so whoever receives the handler message must
     * check it before reading list.
     */
    var responseData: Response? = null

    init {
        mMessageId = "SCHE00004"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val params = mutableMapOf<String, Any>()

        params["roomId"] = roomId
        params["listType"] = listType
        params["userType"] = userType
        params["startDate"] = startDate
        params["endDate"] = endDate

        tasBean.setValue("IN_JSON", Gson().toJson(params))

        return tasBean
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if (isSuccess) {
            responseData = Gson().fromJson(response.body.getValue("OUT_JSON", String::class.java), Response::class.java)
        }
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20491, this))
    }

    /**
     * Gson target for OUT_JSON. When the reply has no list key, list keeps its empty default.
     */
    class Response {
        @SerializedName("list")
        var list: List<TaskScheduleDto> = emptyList()
    }
}
