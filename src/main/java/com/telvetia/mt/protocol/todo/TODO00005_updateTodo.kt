package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TALKTasRequester

class TODO00005_updateTodo(
    context: Context,
    handler: Handler,
    val item: TodoDto,
    val workerUserId: Int,
    val todoStatus: Int,
    val title: String,
    val content: String,
    val changeEndDateFlag: Int,
    val allDayYn: String,
    val endDate: String,
    val reason: String,
    val shareUserIds: List<Int>,
    val shareRoomIds: List<Int>,
    val fileIds: List<Int>) : TALKTasRequester(context, handler) {
    init {
        // Set in init, which runs after the TALKTasRequester constructor has completed.
        mMessageId = "TODO00005"
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        // The result is sent to the handler whether or not the request succeeded
        isSuccess
        // The argument is evaluated only when mResultHandler is non-null, so the !! follows the ?.
        // check and does not throw here.
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(16388, this))
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val todo = hashMapOf<String, Any>()

        // version and isHtml are fixed values, so every request sends V2 and true whatever the
        // caller passes.
        todo["version"] = "V2"
        todo["todoId"] = item.todoId
        todo["workerUserId"] = workerUserId
        todo["status"] = todoStatus
        todo["title"] = title
        todo["content"] = content
        todo["changeEndDateFlag"] = changeEndDateFlag
        todo["allDayYn"] = allDayYn
        todo["endDate"] = endDate
        todo["reason"] = reason
        // Gson writes each list as a JSON array, and an empty list becomes [].
        todo["shareUserIds"] = shareUserIds
        todo["shareRoomIds"] = shareRoomIds
        todo["fileIds"] = fileIds
        todo["isHtml"] = true

        tasBean.setValue("IN_JSON", Gson().toJson(todo))

        return tasBean
    }

    companion object {
        const val FLAG_NO_CHANGE = 0
        const val FLAG_CHANGE = 1
        const val FLAG_ONLY = 2
    }
}
