package com.telvetia.mt.net.tas.module

/**
 * Where and how [ProtocolHolder.TasClient] connects: the TAS server, the request, connect and idle
 * timeouts in milliseconds, the protocol description asset and the TLS settings (null for plain TCP).
 */
class ProtocolConfig(
    val host: String,
    val port: Int,
    val requestTimeout: Int,
    val connectTimeout: Int,
    val idleTimeout: Int,
    val protocolFile: String,
    val sslConfig: SslConfig?
) {
    /**
     * TLS settings: protocol, trust manager algorithm, key store password and type, the key store
     * asset, and whether the server's name is checked.
     */
    class SslConfig(
        val protocol: String,
        val algorithm: String,
        val password: String,
        val keyStoreType: String,
        val keyStoreFile: String,
        val verifyServer: Boolean
    )
}
