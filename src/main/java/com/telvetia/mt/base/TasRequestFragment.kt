/*
 * Base fragment that sends TAS protocol beans through the shared TasClient instance and shows
 * result-code error dialogs. Each callback is wrapped by one TasCommonResponse, built lazily with
 * the host activity, dialog manager and user session.
 */
package com.telvetia.mt.base

import android.content.DialogInterface
import com.telvetia.mt.net.tas.module.ProtocolHolder
import com.telvetia.mt.net.tas.module.protocol.AbstractTasBean
import com.wemeets.meettalk.yura.R

abstract class TasRequestFragment : BaseFragment() {

    /**
     * It is created on first request, and requireActivity throws if the fragment is not attached
     * by then.
     */
    private val tasCommonResponse: TasCommonResponse by lazy {
        TasCommonResponse(requireActivity(), dialogManager, userSession)
    }

    /**
     * Empty so subclasses that need no view setup are not forced to override it.
     */
    override fun initViews() {
    }

    fun <T : AbstractTasBean> requestToServer(request: T, listener: (T) -> Any) {
        val requestListener = tasCommonResponse.makeTasListener(listener)
        ProtocolHolder.TasClient.getInstance().send(request,requestListener)
    }

    /**
     * Same as requestToServer, but failures reach fail with their error code.
     */
    fun <T: AbstractTasBean> requestToServerWithFail(request: T, listener: (T) -> Any, fail: (errorCode: Int) -> Any) {
        val requestListener = tasCommonResponse.makeTasListener(listener, fail)
        ProtocolHolder.TasClient.getInstance().send(request,requestListener)
    }

    fun showErrorResultCode(resultCode: Int) {
        dialogManager.showMessageWithDismissListener(
            getString(R.string.error_result_code, resultCode),
            getString(R.string.confirm),
            this::onErrorDialogDismissed
        )
    }

    /**
     * Unlike showErrorResultCode, dismissal goes to the inherited dismissListener instead of the
     * no-op handler.
     */
    fun showErrorResultCodeAndFinish(resultCode: Int) {
        dialogManager.showMessageWithDismissListener(
            getString(R.string.error_result_code, resultCode),
            getString(R.string.confirm),
            dismissListener
        )
    }

    fun showErrorMessageAndFinish(errorMessage: String) {
        dialogManager.showMessageWithDismissListener(
            errorMessage,
            getString(R.string.confirm),
            dismissListener
        )
    }

    // Dismissing the dialog needs no further action here.
    private fun onErrorDialogDismissed(di: DialogInterface?) {}
}
