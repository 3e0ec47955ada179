package com.telvetia.mt.protocol.letter

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.model.letterdata.Letter
import com.telvetia.mt.model.letterdata.LetterAddress
import com.telvetia.mt.protocol.TALKTasRequester

/**
 * The body and the receivers of one letter, for a letter stored locally without them. The handler
 * gets what 17156; responseData stays null on failure.
 */
class LETTER103_getLetterDetail(context: Context, handler: Handler, val letterId: String, val letterInfo: Letter) :
    TALKTasRequester(context, handler) {

    var responseData: Response? = null

    init {
        mMessageId = "LETTER103"
    }

    override fun makeBody(): TasBean = TasBean().apply {
        setValue("IN_JSON", Gson().toJson(mapOf("notice-id" to letterId)))
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if (isSuccess) {
            responseData = Gson().fromJson(response.body.getValue("OUT_JSON", String::class.java), Response::class.java)
        }
        mResultHandler?.let { it.sendMessage(it.obtainMessage(17156, this)) }
    }

    class Response(val contents: String, val receivers: List<LetterAddress>, val cc: List<LetterAddress>)
}
