package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.task.VoteDto
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * Request for message VOTE00002: one page of the votes the user sees. voteStatus 0 lists the open
 * votes, 1 the closed ones, -1 all; roomId/projectId/projectTopicId above 0 narrow the list, lastVoteId
 * above 0 asks for the page after it.
 */
class VOTE00002_selectVotePage constructor(
        context: Context,
        handler: Handler,
        val voteStatus: Int,
        val roomId: Int,
        val projectId: Int,
        val projectTopicId: Int,
        val searchText: String,
        val lastVoteId: Int,
        val pageCount: Int): TALKTasRequester(context, handler) {
    var responseData: Response? = null

    class Response {
        @SerializedName("list")
        var list: List<VoteDto> = ArrayList()
    }

    protected override fun makeBody(): TasBean {
        val body = TasBean()
        val inMap: MutableMap<String, Any?> = HashMap()
        inMap["status"] = voteStatus
        inMap["roomId"] = roomId
        inMap["projectId"] = projectId
        inMap["projectTopicId"] = projectTopicId
        inMap["searchText"] = searchText
        inMap["lastVoteId"] = lastVoteId
        inMap["pageCount"] = pageCount
        body.setValue("IN_JSON", Gson().toJson(inMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if(isSuccess()) {
            responseData = Gson().fromJson(response.getBody().getValue("OUT_JSON", String::class.java), Response::class.java)
        }
        mResultHandler?.let { it.sendMessage(it.obtainMessage(20482, this)) }
    }

    init {
        mMessageId = "VOTE00002"
    }
}
