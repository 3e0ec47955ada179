/*
 * Builds a request carrying the nickname as JSON under IN_JSON and, on reply, parses OUT_JSON into
 * a TalkBookmarkDto when the call succeeded.
 */
package com.telvetia.mt.protocol.comm

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.model.TalkBookmarkDto
import com.telvetia.mt.protocol.COMMTasRequester

class CMUSRUPT0Requester(context: Context, handler: Handler, val nickname: String): COMMTasRequester(context, handler) {
    /**
     * Stays null until a successful reply is parsed, so receivers must check it even after message
     * 12473 arrives.
     */
    var responseData:TalkBookmarkDto? = null

    init {
        mMessageId = "CMUSRUPT0"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = hashMapOf<String, String>().apply {
            put("nickname", nickname)
        }

        body.setValue("IN_JSON", Gson().toJson(param))

        return body
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        if (isSuccess()) {
            responseData = Gson().fromJson<TalkBookmarkDto>(response.getBody().getValue("OUT_JSON", String::class.java), TalkBookmarkDto::class.java)
        }
        // Sent after success and failure alike; the handler receives this requester and must
        // inspect it.
        mResultHandler?.sendMessage(mResultHandler.obtainMessage(12473, this))
    }
}
