/*
 * Shows a modal progress dialog while TalkSyncDatabaseService runs backupStart, then reports the
 * result. onCreate inflates the shared progress layout, locks the confirm button and starts the
 * upload. The step callback changes the progress text, and the completion callback shows success
 * or failure and re-enables the button, which is the only way to dismiss the dialog. Callbacks
 * move to the main thread before they touch bind.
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

class DataBackupUploadDialog(context: Context) : Dialog(context) {
    lateinit var bind: DialogBackupProgressBinding

    private fun startBackup() {
        TalkSyncDatabaseService(context).backupStart(
            "${System.currentTimeMillis()}.dat",
            { isSuccess, errorCode ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Only a successful upload emits the event below; a failure only shows the
                    // error text with its code.
                    if (isSuccess) {
                        updateSuccessLayout()
                        // Notify listeners that a new backup was uploaded
                        EventBus.sendEvent(524327, 0, 0, null, null)
                    } else {
                        updateFailLayout(errorCode)
                    }
                }
            },

            { step ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Step 1 has its own text; every other value, including 0 or any unexpected
                    // step, shows the second text.
                    if (step == 1) {
                        bind.tvProgress.setText(R.string.backup_upload_step1)
                    } else {
                        bind.tvProgress.setText(R.string.backup_upload_step2)
                    }
                }
            }
        )
    }

    private fun updateFailLayout(errorCode: Int) {
        bind.btnConfirm.isEnabled = true
        bind.progressBar.visibility = View.GONE
        bind.tvProgress.text = context.getString(R.string.backup_upload_fail, errorCode)
    }

    private fun updateSuccessLayout() {
        bind.btnConfirm.isEnabled = true
        bind.progressBar.visibility = View.GONE
        bind.tvProgress.setText(R.string.backup_upload_complete)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bind = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_backup_progress, null, false
        )

        setContentView(bind.root)

        bind.tvContent.setText(R.string.backup_upload_info)

        // Re-enabled only by the success or failure layout update, and with cancel and outside
        // touch disabled this keeps the dialog open until the upload reports back.
        bind.btnConfirm.isEnabled = false
        bind.btnConfirm.setOnClickListener { dismiss() }

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        startBackup()
    }


}
