/*
 * Submits the chosen itemIds for a vote: makeBody serializes voteId and the list into IN_JSON, and
 * onReceive, when isSuccess() is true, parses OUT_JSON into a VoteDto kept in responseData before
 * posting message 20487 to the handler.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.task.VoteDto
import com.telvetia.mt.protocol.TALKTasRequester

class VOTE00007_takeVote constructor(context: Context,
                                     handler: Handler,
                                     voteId: Int,
                                     itemIds: List<Int>): TALKTasRequester(context, handler) {
    val voteId: Int // 투표 아이디
    val itemIds: List<Int>
    var responseData: VoteDto? = null

    protected override fun makeBody(): TasBean {
        val body = TasBean()
        val inMap: MutableMap<String, Any?> = HashMap()
        inMap["voteId"] = voteId // 투표 아이디
        // Gson writes the list as a JSON array, e.g. listOf(3, 5) becomes [3,5], and an empty list
        // is sent as [] with no check here.
        inMap["itemIds"] = itemIds
        body.setValue("IN_JSON", Gson().toJson(inMap)) // JSON 형태로 Parameter 전달
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        val successYn = isSuccess()
        if(successYn) {
            // On failure responseData stays null, so the receiver should test it before reading
            // vote data.
            responseData = Gson().fromJson(response.getBody().getValue("OUT_JSON", String::class.java), VoteDto::class.java)
        }
        // Posted whether or not the call succeeded, and the message's object is this requester.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(20487, this)) }
    }

    /**
     * constructor
     * @param context
     * @param handler
     * @param voteId int // 투표 아이디
     * @param itemIds List // 투표 아이템 아이디 리스트
     */
    init {
        this.voteId = voteId
        this.itemIds = itemIds
        mMessageId = "VOTE00007"
    }
}
