/*
 * Builds the common request header for TAS protocol messages and supplies device identity values
 * to the PHV102 base class. A one-time init(context) call fills the companion's device fields.
 * Each subclass instance passes those fields to the PHV102 constructor and reads APP_VERSION again
 * in makeHeader, so init must run before any subclass is constructed or they stay empty strings.
 * makeHeader mixes those static values with per-user values from the AppPreferences singleton. The
 * companion also holds one shared Gson behind locked helpers.
 */
package com.telvetia.mt.protocol

import android.content.Context
import android.os.Build
import com.btb.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.net.tas.module.protocol.PHV102
import com.telvetia.mt.core.net.TasManager
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.CallStateUtils
import java.util.Locale
import java.util.TimeZone

abstract class TSProtocol(applicationId: String, messageId: String) :
    PHV102(
        applicationId, messageId,
        IMEI, WIFI_MAC, MSISDN, MODEL_NO, ISP_NAME, OS_TYPE, OS_VERSION, UUID
    ) {
    val preferences: AppPreferences

    init {
        preferences = AppPreferences.getInstance()
    }

    protected override fun makeHeader(): TasBean {
        val reqHeader = TasBean()
        reqHeader.setValue("ver", APP_VERSION)
        // authKey joins the default time zone ID and the language code with an ampersand, e.g.
        // Asia/Seoul and ko give Asia/Seoul&ko.
        reqHeader.setValue(
            "authKey",
            TimeZone.getDefault().id + '&' + Locale.getDefault().language
        )
        reqHeader.setValue("accountId", "")
        reqHeader.setValue("groupCoCd", preferences.groupCode)
        reqHeader.setValue("userIdnfr", preferences.userIdNfr)
        reqHeader.setValue("deviceIdnfr", preferences.deviceIdNfr)
        reqHeader.setValue("status", 0.toShort())
        reqHeader.setValue("extJsonStrH", "")
        reqHeader.setValue("localAddress", TasManager.CONNECT_IP)
        return reqHeader
    }

    companion object {
        private var IMEI = ""
        private var WIFI_MAC = ""
        private var MSISDN = ""
        private var MODEL_NO = ""
        private var ISP_NAME = ""
        private var OS_TYPE = ""
        private var OS_VERSION = ""
        private var UUID = ""
        private var APP_VERSION = ""

        fun init(context: Context) {
            IMEI = CallStateUtils.getIMEI(context)
            WIFI_MAC = CallStateUtils.getWifiMacAddress(context)
            MSISDN = CallStateUtils.getMyDigitPhoneNumber(context)
            MODEL_NO = Build.MODEL
            ISP_NAME = CallStateUtils.getSimOperatorName(context)
            OS_TYPE = "A"
            OS_VERSION = System.getProperty("os.version") ?: ""
            // Starts with the current epoch milliseconds, so each init call produces a different
            // value.
            UUID = System.currentTimeMillis().toString() + WIFI_MAC
            APP_VERSION = AppInfo.getVersion(context)
        }

        val gson = Gson()

        /**
         * Both helpers lock on the companion object, so parsing and serialising through the shared
         * Gson run one at a time.
         */
        @Synchronized
        fun <T> fromJson(json: String, classOft: Class<T>): T {
            return gson.fromJson(json, classOft)
        }

        @Synchronized
        fun toJson(json: Any): String {
            return gson.toJson(json)
        }
    }
}
