package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.protocol.TALKTasRequester
import java.util.HashMap

/**
 * [PPROOM010] 톡방 정보 수정 통신
 * 톡방 정보를 수정한다.
 *
 * @property roomInfo 변경할 TalkRoom 모델
 * @property isSendLock 제한 설정 변경 값
 * @property isFavorite 즐겨 찾기 변경
 */
class PPROOM010Requester(
    context: Context,
    handler: Handler,
    val roomInfo: TalkRoom,
    val isSendLock: Int,
    val isFavorite: Int
) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "PPROOM010"
    }

    /**
     * Only roomId is taken from roomInfo. Any other change to the room model is not sent.
     */
    override fun makeBody(): TasBean {
        return TasBean().also {
            it.setValue("IN_JSON", Gson().toJson(HashMap<String, Any>().also { map ->
                map["roomId"] = roomInfo.roomId
                map["isSendLock"] = isSendLock
                map["isFavorite"] = isFavorite
            }))
        }
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        // Posted on success and on failure alike, so the receiver must check the result on this
        // requester.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(12470, this)) }
    }
}
