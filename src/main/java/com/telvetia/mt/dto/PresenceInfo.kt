package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

/**
 * The presence block of a presence message: the PC and mobile status codes as strings, null when
 * absent.
 */
class PresenceInfo(
        @SerializedName("pc")
        val pcStat: String? = null,
        @SerializedName("mobile")
        val moStat: String? = null)
