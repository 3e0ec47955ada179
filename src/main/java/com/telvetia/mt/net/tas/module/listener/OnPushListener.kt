/*
 * Receives one pushed message, typed so it is never null.
 */
package com.telvetia.mt.net.tas.module.listener

import com.btb.meap.mas.tas.client.message.TasMessage

interface OnPushListener {
    fun onPush(message: TasMessage)
}
