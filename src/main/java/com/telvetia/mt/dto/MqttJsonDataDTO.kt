/*
 * Gson-mapped payload that pairs a numeric uid with optional presence details, which are null when
 * absent.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

class MqttJsonDataDTO(

        @SerializedName("uid")
        var uid: Int = 0,
        @SerializedName("presence")
        val presence: PresenceInfo? = null)
