/*
 * Turns the result of a backup request into a (status, code) callback. A reply with status 0 saves
 * its download URL and registration date in AppPreferences, where the restore path later reads the
 * URL, and reports success; anything else reports ERROR_BACKUP0.
 */
package com.telvetia.mt.service

import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.protocol.talk.PPBACKUP0_BackupDB
import com.telvetia.mt.service.TalkSyncDatabaseService.Companion.ERROR_BACKUP0
import com.telvetia.mt.service.TalkSyncDatabaseService.Companion.ERROR_SUCCESS
import com.telvetia.mt.utils.ResultCallback

class BackupResultListener(private val listener: (status: Boolean, code: Int) -> Unit) : ResultCallback<PPBACKUP0_BackupDB> {
    override fun onSuccess(t: PPBACKUP0_BackupDB) {
        if (t.getStatus() == 0) {
            AppPreferences.getInstance().setBackupDbUrl(t.getResponseData()?.getDownloadUrl())
            AppPreferences.getInstance().setBackupDbDate(t.getResponseData()?.getRegDate())
            listener(true, ERROR_SUCCESS)
        } else {
            listener(false, ERROR_BACKUP0)
        }
    }

    override fun onFailure(errorCode: Int) {
        listener(false, ERROR_BACKUP0)
    }
}
