/*
 * Deletes a schedule by sending only its scheduleId as IN_JSON. After the base class handles the
 * reply, onReceive posts this requester to the result handler with what code 20490, whatever the
 * outcome, and sends nothing when mResultHandler is null.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * 일정 삭제
 */
class SCHE00003_deleteSchedule(
    context: Context,
    handler: Handler,
    val scheduleId: Int,
    val continuousOrgId: Int) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "SCHE00003"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val params = mutableMapOf<String, Any>()

        params["scheduleId"] = scheduleId

        tasBean.setValue("IN_JSON", Gson().toJson(params))

        return tasBean
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if (isSuccess()) {

        }

        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20490, this))
    }
}
