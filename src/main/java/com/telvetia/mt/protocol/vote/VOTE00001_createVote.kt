package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * Request for message VOTE00001. Each constructor argument is sent unchanged as one key of
 * IN_JSON.
 */
class VOTE00001_createVote constructor(
        context: Context,
        handler: Handler,
        title: String,
        roomId: Int,
        projectId: Int,
        projectTopicId: Int,
        isAnonymity: Int,
        isMultiSelect: Int,
        endDate: String,
        itemList: List<String>): TALKTasRequester(context, handler) {
    val title: String // 투표 타이틀(설명)
    val roomId: Int // 룸 아이디
    val projectId: Int // 프로젝트 아이디
    val projectTopicId: Int // 프로젝트 토픽 아이디
    val isAnonymity: Int // 투표 익명 여부
    val isMultiSelect: Int // 항목 중복 투표 여부
    val endDate: String // 투표 종료 일시
    val itemList: List<String> // 투표 아이템 리스트

    protected override fun makeBody(): TasBean {
        val body = TasBean()
        val inMap: MutableMap<String, Any?> = HashMap()
        inMap["title"] = title // 투표 타이틀(설명)
        inMap["roomId"] = roomId // 룸 아이디
        inMap["projectId"] = projectId // 프로젝트 아이디
        inMap["projectTopicId"] = projectTopicId // 프로젝트 토픽 아이디
        inMap["isAnonymity"] = isAnonymity // 투표 익명 여부
        inMap["isMultiSelect"] = isMultiSelect // 항목 중복 투표 여부
        inMap["endDate"] = endDate // 투표 종료 일시
        inMap["itemList"] = itemList
        // Gson writes the map as one JSON object, e.g.
        // {"title":"Lunch","roomId":3,...,"itemList":["A","B"]}. HashMap gives no fixed key order.
        body.setValue("IN_JSON", Gson().toJson(inMap))
        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        isSuccess()
        // The handler gets what 20481 with this request as obj whether or not isSuccess() held. No
        // response data is kept.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(20481, this)) }
    }

    /**
     * constructor
     * @param context
     * @param handler
     * @param title String // 투표 타이틀(설명)
     * @param roomId int // 룸 아이디
     * @param projectId int // 프로젝트 아이디
     * @param projectTopicId int // 프로젝트 토픽 아이디
     * @param isAnonymity int // 투표 익명 여부
     * @param isMultiSelect int // 항목 중복 투표 여부
     * @param endDate String // 투표 종료 일시
     * @param itemList List // 투표 아이템 리스트
     */
    init {
        this.title = title
        this.roomId = roomId
        this.projectId = projectId
        this.projectTopicId = projectTopicId
        this.isAnonymity = isAnonymity
        this.isMultiSelect = isMultiSelect
        this.endDate = endDate
        this.itemList = itemList
        // mMessageId is assigned here, after the TALKTasRequester constructor has already run.
        mMessageId = "VOTE00001"
    }
}
