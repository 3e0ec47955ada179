/*
 * Delivers a typed response of T, or an error code.
 */
package com.telvetia.mt.net.tas.module.listener

interface OnResponseListener<T> {
    fun onResponse(response: T)

    fun onFail(errorCode: Int, message: String)
}
