/*
 * Requests deletion of one letter by sending its id as JSON under the notice-id key, then posts
 * message 12445 carrying this requester to the result handler.
 */
package com.telvetia.mt.protocol.letter

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.protocol.AbstractListenerRequester

class LETTER007_deleteLetter(context: Context, handler: Handler, val noticeDto: Letter) : AbstractListenerRequester<LETTER007_deleteLetter>(context, handler) {

    init {
        mMessageId = "LETTER007"
    }

    override fun makeBody(): TasBean {
        val requestBean = TasBean()
        val param = hashMapOf<String, String>().apply {
            put("notice-id", noticeDto.letterId)
        }
        requestBean.setValue("IN_JSON", Gson().toJson(param))

        return requestBean
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        // If the handler is null nothing is posted; otherwise the message goes out whether or not
        // the call succeeded.
        mResultHandler.let {
            it?.sendMessage(it.obtainMessage(12445, this))
        }
    }
}
