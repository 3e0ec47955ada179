/*
 * Single callback signalling that the session has been closed.
 */
package com.telvetia.mt.net.tas.module.listener

interface OnSessionClosedListener {
    fun onSessionClosed()
}
