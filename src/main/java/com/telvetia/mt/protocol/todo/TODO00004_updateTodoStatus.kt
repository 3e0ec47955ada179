package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TALKTasRequester

class TODO00004_updateTodoStatus (context: Context, handler: Handler, val item: TodoDto, val todoStatus: Int, val isReqBadge: Int = 0) : TALKTasRequester(context, handler){
    init {
        this.mMessageId = "TODO00004"
    }

    var responseData: TODO00002_selectTodoList.Response? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        val inputMap: MutableMap<String, Any> = HashMap()
        inputMap["todoId"] = item.todoId
        inputMap["status"] = todoStatus
        // isReqBadge defaults to 0 when the caller passes nothing, so the key is always present in
        // the request.
        inputMap["isReqBadge"] = isReqBadge
        body.setValue("IN_JSON", Gson().toJson(inputMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if(this.isSuccess){
            response.getBody().let{
                responseData = Gson().fromJson<TODO00002_selectTodoList.Response>(it.getValue("OUT_JSON", String::class.java), TODO00002_selectTodoList.Response::class.java)
            }
        }

        if(mResultHandler != null) {
            mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(16387, this))
        }
    }
}
