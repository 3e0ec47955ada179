package com.telvetia.mt.protocol.letter

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.messaging.notice.NoticeMessage
import com.telvetia.mt.protocol.AbstractListenerRequester

/**
 * One page of the user's letters, newest first, after searchId (-1 for the first page). The handler
 * gets what 17154; responseData stays null on failure.
 */
class LETTER101_getLetterList(context: Context, handler: Handler, val page: Int, val pageSize: Int, val searchId: Int) :
    AbstractListenerRequester<LETTER101_getLetterList>(context, handler) {

    var responseData: Response? = null

    init {
        mMessageId = "LETTER101"
    }

    override fun makeBody(): TasBean = TasBean().apply {
        setValue("IN_JSON", Gson().toJson(mapOf("page" to page, "pageSize" to pageSize, "searchId" to searchId)))
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if (isSuccess) {
            responseData = Gson().fromJson(response.body.getValue("OUT_JSON", String::class.java), Response::class.java)
        }
        mResultHandler?.let { it.sendMessage(it.obtainMessage(17154, this)) }
    }

    class Response(val list: List<NoticeMessage>, val isLastPage: Int, val page: Int, val lastId: Int)
}
