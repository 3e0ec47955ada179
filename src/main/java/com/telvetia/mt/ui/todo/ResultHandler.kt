package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Message
import com.telvetia.mt.protocol.talk.PPTALK103Requester
import com.telvetia.mt.protocol.todo.TODO00001_createTodo
import com.telvetia.mt.protocol.todo.TODO00003_selectTodoDetail
import com.telvetia.mt.protocol.todo.TODO00005_updateTodo
import com.telvetia.mt.ui.AbstractTMTNoLockFragmentActivity
import com.wemeets.meettalk.yura.R
import java.util.Locale

@SuppressLint("HandlerLeak")
internal class ResultHandler(private val activity: TodoWriteActivity) : AbstractTMTNoLockFragmentActivity.NetworkHandler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // A finishing activity must not show dialogs, so the reply is dropped before the loading
        // dialog is touched.
        if (activity.isFinishing) {
            return
        }
        activity.dialogManager.dismissLoading()
        // Each branch casts msg.obj to the protocol type it expects, so an object of another type
        // throws ClassCastException.
        when (msg.what) {
            -1 -> activity.dialogManager.showMessageWithDismissListener(
                activity.getString(R.string.connection_fail),
                activity.getString(R.string.confirm)
            ) { onConnectionFailDismiss(it) }
            // A failed create keeps the screen open and shows the server status through
            // error_result_code.
            16384 -> {
                (msg.obj as TODO00001_createTodo).let{ result ->
                    if (result.isSuccess) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        activity.dialogManager.showMessageWithDismissListener(
                            activity.getString(R.string.error_result_code, result.status),
                            activity.getString(R.string.confirm)
                        ) { onCreateErrorDismiss(it) }
                    }
                }
            }
            16388 -> {
                (msg.obj as TODO00005_updateTodo).let{ result ->
                    if (result.isSuccess) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        activity.dialogManager.showMessageWithDismissListener(
                            activity.getString(R.string.error_result_code, result.status),
                            activity.getString(R.string.confirm)
                        ) { onUpdateErrorDismiss(it) }
                    }
                }
            }
            // setAttachmentFileSize runs for every such reply, but the user info is updated and
            // the web view opened only when both extension levels are non-null.
            12438 -> {
                (msg.obj as PPTALK103Requester).let{ result ->
                    setAttachmentFileSize(activity, result.fileByteSize)
                    if (result.extension != null && result.extension.extension != null) {
                        getUserInfo(activity).fileExtension =
                            result.extension.extension.lowercase(Locale.getDefault())
                        getUserInfo(activity).uploadPermission =
                            result.extension.uploadPermissionYn
                        getUserInfo(activity).fileLimitSize = result.fileByteSize
                        invokeShowWebView(activity)
                    }
                }
            }
            16386 -> {
                (msg.obj as TODO00003_selectTodoDetail).let{ result ->
                    if (result.isSuccess) {
                        invokeResponseTodoDetail(activity, result)
                    } else {
                        activity.dialogManager.showMessageWithDismissListener(
                            activity.getString(R.string.error_result_code, result.status),
                            activity.getString(R.string.confirm)
                        ) { finishOnDismiss(activity, it) }
                    }
                }
            }
        }
    }

    /**
     * Closes the activity after the detail error dialog; any exception from finish is caught and
     * ignored.
     */
    private fun finishOnDismiss(activity: TodoWriteActivity, di: DialogInterface) {
        try {
            if (!activity.isFinishing) {
                activity.finish()
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The dismiss listeners for the connection, create and update errors do nothing, so those
         * dialogs leave the activity open.
         */
        private fun onConnectionFailDismiss(di: DialogInterface) {}
        private fun onCreateErrorDismiss(di: DialogInterface) {}
        private fun onUpdateErrorDismiss(di: DialogInterface) {}
    }


}
