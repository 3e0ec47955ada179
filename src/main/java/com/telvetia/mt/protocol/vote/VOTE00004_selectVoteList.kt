/*
 * Fetches one vote by id: makeBody packs voteId into a map that Gson serializes under the IN_JSON
 * key, and onReceive, after the base class handles the response, parses the OUT_JSON string into a
 * VoteDto only when isSuccess() returns true.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.VoteDto
import com.telvetia.mt.protocol.TALKTasRequester

class VOTE00004_selectVoteList constructor(
        context: Context,
        handler: Handler,
        voteId: Int): TALKTasRequester(context, handler) {
    val voteId: Int
    var responseData: VoteDto? = null

    protected override fun makeBody(): TasBean {
        val body = TasBean()
        val inMap: MutableMap<String, Any?> = HashMap()
        inMap["voteId"] = voteId
        body.setValue("IN_JSON", Gson().toJson(inMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        val successYn = isSuccess()
        if(successYn) {
            // If the call fails, responseData keeps its initial null, so the receiver must check
            // it before use.
            responseData = Gson().fromJson(response.getBody().getValue("OUT_JSON", String::class.java), VoteDto::class.java)
        }
        // The message is posted on success and failure alike, with this requester as its object so
        // the receiver can read responseData.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(20484, this)) }
    }

    /**
     * constructor
     * @param context
     * @param handler
     * @param voteId int // 투표 아이디
     */
    init {
        this.voteId = voteId
        mMessageId = "VOTE00004"
    }
}
