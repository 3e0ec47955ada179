/*
 * Wraps network response listeners for an activity, so that statuses which end the session show a
 * dialog and then log out, while other responses reach the caller's callback on the main thread.
 * makeTasListener builds the listener, makeErrorMessage picks the dialog text, and the dismiss
 * handlers either broadcast the logout action or just finish the activity. The listener callbacks
 * and each dismiss handler first check that the shared activity is neither destroyed nor
 * finishing.
 */
package com.telvetia.mt.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.telvetia.mt.dialog.manager.DialogManager
import com.telvetia.mt.net.tas.module.listener.OnResponseListener
import com.telvetia.mt.net.tas.module.protocol.AbstractTasBean
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.wemeets.meettalk.yura.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TasCommonResponse(
    val activity: Activity, val dialogManager: DialogManager, val preferences: AppPreferences
) {
    private fun getString(res: Int, vararg args: Any): String = if (args.isEmpty()) activity.getString(res) else activity.getString(res, *args)
    /**
     * Known statuses get their own text, and 73 fills the limit 5 into the login failure text. Any
     * other status, such as 14600, gets the generic template with the number inserted.
     */
    private fun makeErrorMessage(status: Int): String = when (status) {
            70 -> getString(R.string.error_result_70)
            71 -> getString(R.string.error_result_71)
            72 -> getString(R.string.error_result_72)
            73 -> String.format(getString(R.string.login_max_fail), 5)
            100 -> getString(R.string.error_result_100)
            101 -> getString(R.string.error_result_101)
            102 -> getString(R.string.error_result_102)
            201 -> getString(R.string.reg_device_change_logout)
            200 -> getString(R.string.error_result_200)
            else -> getString(R.string.error_result_code, status)
        }

    /**
     * Statuses 102, 201, 14600, 14610 and 70 through 73 never reach listener; they show a dialog
     * whose dismissal logs out. For example, status 71 shows the error_result_71 text. When fail
     * is given, it replaces the default connection failure dialog.
     */
    fun <T : AbstractTasBean> makeTasListener(
        listener: ((T) -> Any), fail: (((errorCode: Int) -> Any))? = null
    ): OnResponseListener<T> {
        return object : OnResponseListener<T> {
            override fun onResponse(response: T) {
                // This check runs before launching, so a response that arrives after the activity
                // closes is dropped without starting a coroutine.
                if (activity.isDestroyed || activity.isFinishing) return
                CoroutineScope(Dispatchers.Main).launch {
                    when (response.status) {
                        in listOf(
                            102,
                            201,
                            14600,
                            14610,
                        ), in 70..73 -> dialogManager.showMessageWithDismissListener(
                            makeErrorMessage(response.status),
                            getString(R.string.confirm),
                            DialogInterface.OnDismissListener { di: DialogInterface -> logoutOnDismiss(di) })

                        else -> listener(response)
                    }
                }
            }

            override fun onFail(errorCode: Int, message: String) {
                CoroutineScope(Dispatchers.Main).launch {
                    // Here the check runs inside the coroutine, so the activity state is read on
                    // the main thread when the block actually runs.
                    if (activity.isDestroyed || activity.isFinishing) return@launch
                    dialogManager.dismissLoading()
                    // The loading dialog is dismissed first in both cases. When fail is null, the
                    // connection failure message is shown, and dismissing it finishes the
                    // activity.
                    fail?.let { fail(errorCode) } ?: showErrorMessageAndFinish(getString(R.string.connection_fail))
                }
            }
        }
    }

    /**
     * Sends the logout action to MTBroadcastReceiver and then finishes, so the logout itself is
     * handled by that receiver.
     */
    private fun logoutOnDismiss(di: DialogInterface) {// 로그아웃
        if (activity.isDestroyed || activity.isFinishing) return
        val intent = Intent(activity, MTBroadcastReceiver::class.java)
        intent.action = "com.wemeets.meettalk.yura.action.LOGOUT_ACTION"
        activity.sendBroadcast(intent)
        activity.finish()
    }

    /**
     * Unlike showErrorMessageAndFinish, this shows the generic template with the given code. Both
     * finish the activity when the dialog is dismissed, unless it is already finishing.
     */
    fun showErrorCodeAndFinish(errorCode: Int) = dialogManager.showMessageWithDismissListener(
        getString(R.string.error_result_code, errorCode), getString(R.string.confirm), DialogInterface.OnDismissListener { di: DialogInterface -> closeOnConfirm(di) })

    fun showErrorMessageAndFinish(errorMessage: String) = dialogManager.showMessageWithDismissListener(
        errorMessage, getString(R.string.confirm), DialogInterface.OnDismissListener { di: DialogInterface -> closeOnDismiss(di) })

    private fun closeOnDismiss(di: DialogInterface) {
        if (activity.isDestroyed || activity.isFinishing) return
        activity.finish()
    }

    private fun closeOnConfirm(di: DialogInterface) {
        if (activity.isDestroyed || activity.isFinishing) return
        activity.finish()
    }
}
