/*
 * Shows a modal progress dialog while TalkSyncDatabaseService runs restoreStart, then reports the
 * result. onCreate builds the view, locks the confirm button and starts the operation. The
 * service's step callback changes the progress text. Its completion callback shows a success or
 * failure message and unlocks the button so the user can dismiss the dialog. Both callbacks move
 * to the main thread before they touch bind.
 */
package com.telvetia.mt.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.DialogBackupProgressBinding
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.service.TalkSyncDatabaseService
import com.wemeets.meettalk.yura.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DataBackupRestoreDialog(context: Context) : Dialog(context) {

    /**
     * Assigned in onCreate; reading it any earlier throws UninitializedPropertyAccessException, so
     * startBackup must only run after the inflate.
     */
    lateinit var bind: DialogBackupProgressBinding

    private fun startBackup() {
        // The first callback receives the final success flag and error code, the second each step
        // number; each launches on Dispatchers.Main so view writes run on the main thread
        // whichever thread the service calls from.
        TalkSyncDatabaseService(context).restoreStart(
            { isSuccess, errorCode ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (isSuccess) {
                        updateSuccessLayout()
                    } else {
                        updateFailLayout(errorCode)
                    }

                    // Notify listeners that the restore has finished, whatever its result
                    EventBus.sendEvent(524324, 0, 0, null, null)
                    EventBus.sendEvent(524301, 0, 0, null, null)
                    EventBus.sendEvent(524325, 0, 0, null, null)


                }
            },

            { step ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Steps 1 and 2 have their own text; any other step shows the third one
                    when (step) {
                        1 -> {
                            bind.tvProgress.setText(R.string.backup_download_step1)
                        }
                        2 -> {
                            bind.tvProgress.setText(R.string.backup_download_step2)
                        }
                        else -> {
                            bind.tvProgress.setText(R.string.backup_download_step3)
                        }
                    }
                }
            })
    }

    private fun updateFailLayout(errorCode: Int) {
        bind.btnConfirm.isEnabled = true
        bind.progressBar.visibility = View.GONE
        // The error code fills the string's format argument, so a code of 7 appears as 7 in the
        // shown message.
        bind.tvProgress.text = context.getString(R.string.backup_download_fail, errorCode)
    }

    private fun updateSuccessLayout() {
        bind.btnConfirm.isEnabled = true
        bind.progressBar.visibility = View.GONE
        bind.tvProgress.setText(R.string.backup_download_complete)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bind = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_backup_progress, null, false
        )

        setContentView(bind.root)

        bind.tvContent.setText(R.string.backup_download_info)

        // Stays disabled until a result arrives; since cancel and outside touch are also turned
        // off below, the dialog cannot be closed while the restore runs.
        bind.btnConfirm.isEnabled = false
        bind.btnConfirm.setOnClickListener { dismiss() }

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        startBackup()
    }


}
