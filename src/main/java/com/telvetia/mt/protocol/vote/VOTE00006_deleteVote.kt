/*
 * Sends a voteId and an isDelete flag as a Gson-serialized map under IN_JSON, and once a response
 * arrives notifies the handler with message code 20486.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.VoteDto
import com.telvetia.mt.protocol.TALKTasRequester

class VOTE00006_deleteVote constructor(
    context: Context,
    handler: Handler,
    voteId: Int,
    isDelete: Int): TALKTasRequester(context, handler)
{
    val voteId: Int // 투표 아이디
    val isDelete: Int
    var responseData: VoteDto? = null

    protected override fun makeBody(): TasBean {
        val body = TasBean()
        val inMap: MutableMap<String, Any?> = HashMap()
        inMap["voteId"] = voteId // 투표 아이디
        // isDelete is sent as the Int given to the constructor, and each map key becomes a JSON
        // field name, e.g. {"voteId":7,"isDelete":1}.
        inMap["isDelete"] = isDelete
        body.setValue("IN_JSON", Gson().toJson(inMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        isSuccess()
        // The isSuccess() result is not used here, so the handler is notified either way and
        // receives this requester to inspect the outcome itself.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(20486, this)) }
    }

    /**
     * constructor
     * @param context
     * @param handler
     * @param voteId int // 투표 아이디
     * @param isDelete int // 투표 삭제 여부
     */
    init {
        this.voteId = voteId
        this.isDelete = isDelete
        mMessageId = "VOTE00006"
    }
}
