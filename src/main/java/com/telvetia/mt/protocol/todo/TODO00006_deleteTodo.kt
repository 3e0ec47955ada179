package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TALKTasRequester

class TODO00006_deleteTodo(
    context: Context,
    handler: Handler,
    val item: TodoDto) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "TODO00006"
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        // The result is sent to the handler whether or not the request succeeded
        isSuccess
        // what 16389 tells this delete result apart from update's 16388; msg.obj is this request.
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(16389, this))
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val todo = hashMapOf<String, Any>()

        todo["todoId"] = item.todoId

        tasBean.setValue("IN_JSON", Gson().toJson(todo))

        return tasBean
    }
}
