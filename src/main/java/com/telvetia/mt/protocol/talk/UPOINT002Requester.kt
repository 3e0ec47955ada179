/*
 * Sends UPOINT002 with a fixed locale value. When the call succeeds, it parses the OUT_JSON string
 * into a TalkBookmarkDto kept in responseData.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.model.TalkBookmarkDto
import com.telvetia.mt.protocol.TALKTasRequester
import java.util.HashMap

class UPOINT002Requester(
    context: Context,
    handler: Handler
) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "UPOINT002"
    }

    var responseData: TalkBookmarkDto? = null

    override fun makeBody(): TasBean {
        return TasBean().also {
            it.setValue("IN_JSON", Gson().toJson(HashMap<String,Any>().also { map ->
                map["locale"] = "Ko_kr"
            }))
        }
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)
        if(isSuccess) {
            // Unlike the requesters above, nothing is posted to mResultHandler, so callers must
            // read responseData after onReceive returns. On failure, responseData stays null.
            responseData = Gson().fromJson(response.getBody().getValue("OUT_JSON", String::class.java)
                , TalkBookmarkDto::class.java)
        }
    }

}
