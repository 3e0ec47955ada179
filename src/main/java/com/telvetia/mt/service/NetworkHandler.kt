/*
 * Handles protocol replies on the looper it is built with, routing each Message by its what code
 * to the request object carried in msg.obj and that request's result listener.
 */
package com.telvetia.mt.service

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telvetia.mt.protocol.AbstractListenerRequester
import com.telvetia.mt.protocol.talk.PPBACKUP0_BackupDB

class NetworkHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // 백업 요청 응답
            17160 -> {
                val backupRequest = msg.obj as PPBACKUP0_BackupDB
                backupRequest.resultListener?.let {
                    it.onSuccess(backupRequest)
                }
            }
            else -> {
                val obj = msg.obj
                // Any other code counts as a failure and is passed on as the error code; payloads
                // that are not requesters, or that have no listener, are ignored.
                if (obj is AbstractListenerRequester<*>) {
                    if (obj.resultListener != null) {
                        obj.resultListener.onFailure(msg.what)
                    }
                }
            }
        }
    }
}
