/*
 * Builds a paged schedule-list request and turns its reply into a Response object. makeBody packs
 * the nine constructor values into one JSON string under IN_JSON. After the superclass call,
 * onReceive parses OUT_JSON into responseData only when isSuccess() holds. It then posts message
 * 20492 with this requester as payload whether or not parsing ran, so the receiver must expect a
 * null responseData.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.TALKTasRequester
import java.util.HashMap

/**
 * Schedule 목록페이지를 조회한다.
 *
 * param roomId int 룸 정보
 * param projectId int 프로젝트 정보
 * param projectTopicId int 주제 정보
 * param listType int 조회구분
 * param userType int 접속타입
 * param searchText String 검색어
 * param perPage int 페이지당게시건수
 * param firstScheduleId int (+)스크롤시첫번째시퀀스
 * param lastScheduleId int (-)스크롤시마지막시퀀스
 */
class SCHE00005_selectSchedulePage(
    context: Context,
    handler: Handler,
    val roomId: Int,
    val projectId: Int,
    val projectTopicId: Int,
    val listType: Int,
    val userType: Int,
    val searchText: String,
    val perPage: Int,
    val firstScheduleId: Int,
    val lastScheduleId: Int
) : TALKTasRequester(context, handler) {

    /**
     * Stays null until a successful reply has been parsed.
     */
    var responseData: Response? = null

    init {
        mMessageId = "SCHE00005"
    }

    override fun makeBody(): TasBean {
        var body = TasBean()

        // Values go in as boxed numbers and one string, so Gson writes the numbers unquoted. For
        // example, roomId 3 and searchText "" give "roomId":3 and "searchText":"". Key order
        // follows the HashMap and is not fixed.
        var jsonObject = HashMap<String, Any>()
        jsonObject["roomId"] = roomId
        jsonObject["projectId"] = projectId
        jsonObject["projectTopicId"] = projectTopicId
        jsonObject["listType"] = listType
        jsonObject["userType"] = userType
        jsonObject["searchText"] = searchText
        jsonObject["perPage"] = perPage
        jsonObject["firstScheduleId"] = firstScheduleId
        jsonObject["lastScheduleId"] = lastScheduleId

        body.setValue("IN_JSON", Gson().toJson(jsonObject))

        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        if (isSuccess()) {
            responseData = Gson().fromJson(
                response.body
                    .getValue("OUT_JSON", String::class.java),
                Response::class.java
            )
        }

        // Posted on every reply, success or not, with the requester itself as obj.
        mResultHandler?.let {
            it.sendMessage(
                it.obtainMessage(
                    20492,
                    this
                )
            )
        }
    }

    /**
     * Gson fills this through its no-argument constructor, so a field missing from OUT_JSON keeps
     * its default here: 0, an empty list or an empty string.
     */
    class Response {
        @SerializedName("projectStatus")
        var projectStatus: Int = 0

        @SerializedName("list")
        var list: List<TaskScheduleDto> = listOf()

        @SerializedName("lastPageYn")
        var lastPageYn: String = ""

        @SerializedName("lastPrevPageYn")
        var lastPrevPageYn: String = ""
    }
}
