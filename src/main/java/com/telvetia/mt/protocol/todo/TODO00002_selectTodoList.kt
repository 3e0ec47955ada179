package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * The todo list of one tab. searchStatusType: 0 all, 1 new, 2 in progress, 3 done, 4 overdue;
 * searchUserType: the TodoMainActivity.TYPE_ values. A lastTodoId above 0 asks for the page after
 * it.
 */
class TODO00002_selectTodoList(context: Context,
                               handler: Handler,
                               val searchStatusType: Int,
                               val searchUserType: Int,
                               val searchText: String,
                               val roomId: Int,
                               val projectId: Int,
                               val projectTopicId: Int,
                               val lastTodoId: Int,
                               val pageCount: Int) : TALKTasRequester(context, handler) {
    init {
        this.mMessageId = "TODO00002"
    }

    var responseData: Response? = null

    class Response {
        @SerializedName("projectStatus")
        var projectStatus: Int = 0
        @SerializedName("incompleteCnt")
        var incompleteCnt: Int = 0
        @SerializedName("regCnt")
        var regCnt: Int = 0
        @SerializedName("progressCnt")
        var progressCnt: Int = 0
        @SerializedName("list")
        var list: List<TodoDto> = ArrayList()
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val inputMap: MutableMap<String, Any> = HashMap()
        inputMap["searchStatusType"] = searchStatusType
        inputMap["searchUserType"] = searchUserType
        inputMap["searchText"] = searchText
        inputMap["roomId"] = roomId
        inputMap["projectId"] = projectId
        inputMap["projectTopicId"] = projectTopicId
        inputMap["lastTodoId"] = lastTodoId
        inputMap["pageCount"] = pageCount
        body.setValue("IN_JSON", Gson().toJson(inputMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if(this.isSuccess){
            response.getBody().let{
                responseData = Gson().fromJson<Response>(it.getValue("OUT_JSON", String::class.java), Response::class.java)
            }
        }

        if(mResultHandler != null) {
            mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(16385, this))
        }
    }
}
