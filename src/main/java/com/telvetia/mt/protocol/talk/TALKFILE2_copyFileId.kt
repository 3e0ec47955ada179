/*
 * Asks the server through TALKFILE2 to copy the file with the given fileId, then writes the new id
 * into targetItem. makeBody sends only fileId. On success, onReceive parses OUT_JSON into Response
 * and keeps it in responseData, then updates targetItem before posting the requester as message
 * 16390.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.model.AttachFile
import com.telvetia.mt.protocol.TALKTasRequester
import java.util.HashMap

/**
 * TALKFILE 프로토콜을 이용하여 fileId 파일을 복사 생성하고, 생성된 파일 ID 를 targetItem 에 설정한다.
 *
 * @property fileId 복사할 대상 파일 ID
 */
class TALKFILE2_copyFileId(
    context: Context,
    handler: Handler,
    val fileId: Int,
    val targetItem: AttachFile,
    val isForwardRoom: Boolean,
    val isForwardMember: Boolean
) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "TALKFILE2"
    }

    inner class Response(
        @SerializedName("fileId")
        var fileId: Int = 0
    )

    var responseData: Response? = null

    override fun makeBody(): TasBean {
        return TasBean().also {
            it.setValue("IN_JSON", Gson().toJson(HashMap<String, Any>().also { map ->
                map["fileId"] = fileId
            }))
        }
    }

    override fun onReceive(response: TasResponse) {
        super.onReceive(response)

        if (isSuccess) {
            responseData = Gson().fromJson(
                response.getBody().getValue("OUT_JSON", String::class.java),
                Response::class.java)

            // If the parse yields null or the JSON lacks fileId, targetItem gets 0.
            targetItem.fileId = responseData?.fileId ?: 0
        }

        // This is also posted on failure, in which case targetItem keeps its previous fileId.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16390, this)) }
    }
}
