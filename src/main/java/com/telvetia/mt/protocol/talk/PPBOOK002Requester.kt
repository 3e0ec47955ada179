/*
 * Sends a PPBOOK002 request carrying a room id and a list of bookmark ids, given directly, taken
 * from bookmark DTOs or taken from talk messages. After the base onReceive runs, the requester
 * itself is posted to the result handler as message 12472, so the receiver reads its fields from
 * that message object.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.model.TalkBookmarkDto
import com.telvetia.mt.model.talk.TalkMessage
import com.telvetia.mt.protocol.TALKTasRequester
import java.util.HashMap

/**
 * [PPBOOK002] 북마크 id 목록을 전송하는 통신
 *
 * @property roomId 북마크가 속해있는 톡방 ID
 * @property bookmarkIds 전송할 북마크 id 목록
 */
class PPBOOK002Requester(
    context: Context,
    handler: Handler,
    val roomId: Int,
    val bookmarkIds: List<Int>
) : TALKTasRequester(context, handler) {
    // trash 는 사용되지 않으며, messageList 생성자와 JVM 시그니처를 구분하기 위한 값이다.
    constructor(context: Context, handler: Handler, bookmarkList: List<TalkBookmarkDto>, trash: Int) : this(context, handler, bookmarkList[0].roomId, bookmarkList.map { it.bookmarkId })
    /**
     * Both secondary constructors read element 0, so an empty list throws
     * IndexOutOfBoundsException. This one also keeps the messages in messageList, where they can
     * be reached from the posted requester.
     */
    constructor(context: Context, handler: Handler, messageList: List<TalkMessage>) : this(context, handler, messageList[0].seqNo, messageList.map { it.resultCode }) {
        this.messageList = messageList
    }
    init {
        mMessageId = "PPBOOK002"
    }

    var responseData: TalkBookmarkDto? = null
    var messageList: List<TalkMessage>? = null

    override fun makeBody(): TasBean {
        return TasBean().also {
            // The map becomes a single JSON string. For example, room 7 with ids [3, 5] gives
            // {"roomId":7,"bookmarkIds":[3,5]}, though HashMap key order may differ.
            it.setValue("IN_JSON", Gson().toJson(HashMap<String, Any>().also { map ->
                map["roomId"] = roomId
                map["bookmarkIds"] = bookmarkIds
            }))
        }
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        // This is posted whether or not the call succeeded. A null mResultHandler skips the post.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(12472, this)) }
    }
}
