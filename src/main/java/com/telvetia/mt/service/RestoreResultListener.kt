/*
 * Adapts the restore sync callback to a (status, code) lambda: success reports ERROR_SUCCESS
 * whatever the value, and failure reports ERROR_BACKUP1, dropping the given error code.
 */
package com.telvetia.mt.service

import com.telvetia.mt.service.TalkSyncDatabaseService.Companion.ERROR_BACKUP1
import com.telvetia.mt.service.TalkSyncDatabaseService.Companion.ERROR_SUCCESS
import com.telvetia.mt.utils.ResultCallback

class RestoreResultListener(private val listener: (status: Boolean, code: Int) -> Unit) : ResultCallback<Int> {
    override fun onSuccess(t: Int?) {
        listener(true, ERROR_SUCCESS)
    }

    override fun onFailure(errorCode: Int) {
        listener(false, ERROR_BACKUP1)
    }
}
