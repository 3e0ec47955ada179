package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TALKTasRequester

class TODO00003_selectTodoDetail (context: Context, handler: Handler, val todoId: Int) : TALKTasRequester(context, handler){
    init {
        this.mMessageId = "TODO00003"
    }

    var responseData: TodoDto? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        val inputMap: MutableMap<String, Any> = HashMap()
        inputMap["todoId"] = todoId
        // html로 받기 위해
        inputMap["isHtml"] = true
        body.setValue("IN_JSON", Gson().toJson(inputMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        // Only a successful response assigns responseData, so after a failed call on a new
        // requester it stays null and the receiver must check for that.
        if(this.isSuccess){
            response.getBody().let{
                responseData = Gson().fromJson<TodoDto>(it.getValue("OUT_JSON", String::class.java), TodoDto::class.java)
            }
        }

        if(mResultHandler != null) {
            mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(16386, this))
        }
    }
}
