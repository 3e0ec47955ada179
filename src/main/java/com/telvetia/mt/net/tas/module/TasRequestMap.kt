/*
 * Holds each sent request with its listener until the reply arrives. Entries are keyed by the
 * platform header's APPLICATION_ID, MESSAGE_ID and optional TRANSACTION_ID. A reply rebuilds that
 * key from its own header, and the matching entry is returned and removed. All methods synchronize
 * on the instance.
 */
package com.telvetia.mt.net.tas.module

import android.util.Log
import com.btb.meap.mas.tas.bean.platform.PlatformHeader
import com.btb.meap.mas.tas.client.message.TasRequest
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.net.tas.module.listener.OnMessageListener

/**
 * 요청/응답 처리를 위해 요청을 맵에 저장/관리하는 목적의 클래스
 */
class TasRequestMap {
    // 요청한 이력에 대해 관리하기 위한 맵
    // 전문의 고유 값(APPLICATION_ID, MESSAGE_ID, TRANSACTION_ID) 의 조합으로 고유성 생성 가능
    private val requestMap = mutableMapOf<String, Pair<TasRequest, OnMessageListener>>()

    @Synchronized
    fun clear() {
        requestMap.clear()
    }

    /**
     * Parts join with no separator: A1, M2 and 123 give A1M2123. A null header gives an empty key.
     */
    private fun makeRequestKey(platformHeader: PlatformHeader?): String =
        platformHeader?.let {
            "${platformHeader.getValue("APPLICATION_ID", String::class.java)}${platformHeader.getValue("MESSAGE_ID", String::class.java)}${if (platformHeader.containsKey("TRANSACTION_ID")) {
                platformHeader.getValue("TRANSACTION_ID")
            } else {
                ""
            }}"
        } ?: ""

    @Synchronized
    fun getRequestAllAndDelete(): List<Pair<TasRequest, OnMessageListener>> {
        val list = requestMap.values.toList()

        requestMap.clear()

        return list
    }

    /**
     * A repeated key overwrites the earlier entry; put returns the replaced pair or null.
     */
    @Synchronized
    fun addRequestAndDelete(request: TasRequest, messageListener: OnMessageListener) = requestMap.put(request.getPlatformHeader().let { makeRequestKey(it) }, Pair(request, messageListener))

    @Synchronized
    fun getRequestAndDelete(platformHeader: PlatformHeader): Pair<TasRequest, OnMessageListener>? {
        val requestKey = makeRequestKey(platformHeader)

        // apply returns the looked-up pair itself; the entry is removed only when it was found.
        return requestMap[requestKey].apply {
            Log.e("TasRequestMap", "getRequestAndDelete, it=$this, size=${requestMap.size}")
            this?.run {
                requestMap.remove(requestKey)
            }
        }
    }

    @Synchronized
    fun getRequestAndDelete(response: TasResponse?): Pair<TasRequest, OnMessageListener>? {
        // A null response uses the empty key, which only a request with a null header has.
        val requestKey = response?.let { makeRequestKey(it.getPlatformHeader()) } ?: ""

        return requestMap[requestKey].apply {
            Log.e("TasRequestMap", "getRequestAndDelete, it=$this, size=${requestMap.size}")
            this?.run {
                requestMap.remove(requestKey)
            }
        }
    }
}
