/*
 * Requests the task dashboard with no input parameters and, on success, parses the reply's
 * OUT_JSON into a TaskDashboardDto kept in responseData. It then posts itself to the result
 * handler in every case, so the receiver reads isSuccess and responseData from the message object.
 */
package com.telvetia.mt.protocol.task

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TaskDashboardDto
import com.telvetia.mt.protocol.TALKTasRequester

class TASK00002_TaskDashboard (context: Context, handler: Handler) : TALKTasRequester(context, handler){
    init {
        this.mMessageId = "TASK00002"
    }

    var responseData: TaskDashboardDto? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        // Nothing needs to be sent, so Gson turns the empty map into the JSON object {}.
        body.setValue("IN_JSON", Gson().toJson(HashMap<String, Any>()))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if(this.isSuccess){
            response.getBody().let{
                responseData = Gson().fromJson<TaskDashboardDto>(it.getValue("OUT_JSON", String::class.java), TaskDashboardDto::class.java)
            }
        }

        if(mResultHandler != null) {
            mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20495, this))
        }
    }
}
