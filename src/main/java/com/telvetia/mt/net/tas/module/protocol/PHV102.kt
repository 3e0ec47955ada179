package com.telvetia.mt.net.tas.module.protocol

import com.btb.meap.mas.tas.bean.platform.PlatformHeader
import com.btb.meap.mas.tas.bean.platform.PlatformHeaderFactory

abstract class PHV102(
    private val applicationId: String,
    private val messageId: String,
    private val IMEI: String,
    private val WIFI_MAC: String,
    private val MSISDN: String,
    private val MODEL_NO: String,
    private val ISP_NAME: String,
    private val OS_TYPE: String,
    private val OS_VERSION: String,
    private val UUID: String
) : AbstractTasBean() {

    /**
     * A new header is built on every call, so each makeRequester call gets its own TRANSACTION_ID.
     */
    override fun makePlatformHeader(): PlatformHeader {
        val platformHeader = PlatformHeaderFactory.getPlatformHeader("PHV102")

        platformHeader.setValue("APPLICATION_ID", applicationId) // 연동된 App id
        platformHeader.setValue("MESSAGE_ID", messageId) // 전문 명
        platformHeader.setValue("SESSION_ID", 0L)
        // TRANSACTION_ID is part of the TasRequestMap key. Two requests with the same ids built in
        // the same millisecond share a key.
        platformHeader.setValue("TRANSACTION_ID", System.currentTimeMillis()) // Time Milis
        platformHeader.setValue("SERVICE_ID", 0)
        // These fields are fitted to fixed UTF-8 byte widths. OS_TYPE and UUID are passed as
        // given.
        platformHeader.setValue("IMEI", setPostfixLen(IMEI, 20)) // App 특성에 맞게 변경
        platformHeader.setValue("WIFI_MAC", setPostfixLen(WIFI_MAC, 20)) // App 특성에 맞게 변경
        platformHeader.setValue("MSISDN", setPostfixLen(MSISDN, 20)) // App 특성에 맞게 변경
        platformHeader.setValue("MODEL_NO", setPostfixLen(MODEL_NO, 30)) // App 특성에 맞게 변경
        platformHeader.setValue("ISP_NAME", setPostfixLen(ISP_NAME, 10)) // App 특성에 맞게 변경
        platformHeader.setValue("OS_TYPE", OS_TYPE) // App 특성에 맞게 변경
        platformHeader.setValue("OS_VERSION", setPostfixLen(OS_VERSION, 20)) // App 특성에 맞게 변경
        platformHeader.setValue("UUID", UUID) // App 특성에 맞게 변경
        platformHeader.setValue("BODY_TYPE", 1.toShort())
        platformHeader.setValue("STATUS_CODE", 0.toShort()) // app 특성에 맞게 변경

        return platformHeader
    }
}
