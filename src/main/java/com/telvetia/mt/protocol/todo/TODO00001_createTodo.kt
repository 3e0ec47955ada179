package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

class TODO00001_createTodo (context: Context,
                            handler: Handler,
                            val title: String,
                            val content: String,
	                        val workerUserId: Int,
                            val alarm: Int,
                            val allDayYn: String,
                            val endDate: String,
                            val fileIds: List<Int>,
                            val shareUserIds: List<Int>,
                            val shareRoomIds: List<Int>,
                            val projectId: Int,
                            val projectTopicId: Int) : TALKTasRequester(context, handler){
    init{
        mMessageId = "TODO00001"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val inJson: MutableMap<String, Any> = HashMap()
        inJson["title"] = title
        inJson["content"] = content
        inJson["workerUserId"] = workerUserId
        inJson["alarm"] = alarm
        inJson["allDayYn"] = allDayYn
        inJson["endDate"] = endDate
        // Gson writes the three id lists as JSON arrays, so an empty list is sent as [] rather
        // than being left out.
        inJson["fileIds"] = fileIds
        inJson["shareUserIds"] = shareUserIds
        inJson["shareRoomIds"] = shareRoomIds
        inJson["projectId"] = projectId
        inJson["projectTopicId"] = projectTopicId
        // This flag is not a constructor value, so every create request sends true.
        inJson["isHtml"] = true
        body.setValue("IN_JSON", Gson().toJson(inJson))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if(this.isSuccess){
        }

        // The message is posted whether or not the call succeeded, and its object is this
        // requester.
        if(mResultHandler != null) {
            mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(16384, this))
        }
    }
}
