/*
 * Callback for a request's reply message or its failure error code.
 */
package com.telvetia.mt.net.tas.module.listener

import com.btb.meap.mas.tas.client.message.TasMessage

interface OnMessageListener {
    fun onReceiveMessage(tasMessage: TasMessage?)
    fun onFail(errorCode: Int, message: String)
}
