package com.telvetia.mt.net.tas.module

import android.content.Context
import com.btb.meap.mas.tas.client.SslConfig
import com.btb.meap.mas.tas.client.TasEventListener
import com.btb.meap.mas.tas.client.message.ResponseMessage
import com.btb.meap.mas.tas.client.message.TasMessage
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.net.tas.module.listener.OnMessageListener
import com.telvetia.mt.net.tas.module.listener.OnResponseListener
import com.telvetia.mt.net.tas.module.protocol.AbstractTasBean
import com.telvetia.mt.util.Logger
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.timeout.IdleStateEvent
import org.apache.commons.configuration.XMLConfiguration
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import com.btb.meap.mas.tas.client.TasClient as SocketClient

/**
 * Holds the app's one [TasClient] for the [AbstractTasBean] requests (TSProtocol and its V2_*
 * requesters). [initialize] replaces it; [TasClient.start] gives it the server to use.
 */
class ProtocolHolder {
    companion object {
        @JvmStatic
        fun initialize() {
            TasClient.instance?.stop()
            TasClient.instance = TasClient()
        }
    }

    /**
     * Sends each request over one connection, made when a request needs it, and hands the answer
     * (matched by APPLICATION_ID, MESSAGE_ID and TRANSACTION_ID) to the request's listener. Pending
     * requests fail with [ERROR_CONNECTION_CLOSED] when the connection closes, and each with
     * [ERROR_RESPONSE_TIME_OUT] when its answer takes longer than the request timeout.
     */
    class TasClient : TasEventListener {
        companion object {
            @Volatile
            internal var instance: TasClient? = null

            @JvmStatic
            fun getInstance(): TasClient = instance ?: synchronized(this) {
                instance ?: TasClient().also { instance = it }
            }
        }

        private val tag = "ProtocolHolder"
        private val worker = Executors.newSingleThreadExecutor()
        private val timer = Timer(true)
        private val requestMap = TasRequestMap()
        private var context: Context? = null
        private var config: ProtocolConfig? = null
        @Volatile
        private var socket: SocketClient? = null
        @Volatile
        private var ready: CountDownLatch? = null

        fun start(context: Context, config: ProtocolConfig) {
            this.context = context.applicationContext
            this.config = config
        }

        fun stop() {
            worker.execute {
                disconnect()
                timer.cancel()
            }
            worker.shutdown()
        }

        /** Sends the request; the listener hears the request with its answer processed, or a failure. */
        fun <T : AbstractTasBean> send(request: T, listener: OnResponseListener<T>) {
            val message = request.makeRequester()
            val messageListener = object : OnMessageListener {
                override fun onReceiveMessage(tasMessage: TasMessage?) {
                    try {
                        request.processResponse(tasMessage as TasResponse)
                    } catch (e: Exception) {
                        Logger.error(tag, "processResponse", e)
                        listener.onFail(ERROR_RESPONSE_PARSE, e.message ?: "")
                        return
                    }
                    listener.onResponse(request)
                }

                override fun onFail(errorCode: Int, message: String) = listener.onFail(errorCode, message)
            }
            worker.execute {
                val config = config
                if (config == null || !connect(config)) {
                    messageListener.onFail(ERROR_CONNECT_FAIL, "connect fail")
                    return@execute
                }
                requestMap.addRequestAndDelete(message, messageListener)
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        requestMap.getRequestAndDelete(message.getPlatformHeader())?.second
                            ?.onFail(ERROR_RESPONSE_TIME_OUT, "response time out")
                    }
                }, config.requestTimeout.toLong())
                socket?.send(message)
            }
        }

        /** Sends the request and waits for its answer; on failure the request's status is the error code. */
        fun <T : AbstractTasBean> request(request: T): T {
            val done = CountDownLatch(1)
            send(request, object : OnResponseListener<T> {
                override fun onResponse(response: T) = done.countDown()

                override fun onFail(errorCode: Int, message: String) {
                    request.status = errorCode
                    done.countDown()
                }
            })
            done.await()
            return request
        }

        /** On the worker thread: makes the connection if there is none and waits until it is usable. */
        private fun connect(config: ProtocolConfig): Boolean {
            if (socket?.isConnected() == true) return true
            val context = context ?: return false
            return try {
                val protocol = XMLConfiguration()
                context.assets.open(config.protocolFile).use { protocol.load(it) }
                val ssl = config.sslConfig?.let {
                    SslConfig(it.protocol, it.algorithm, it.password, context.assets.open(it.keyStoreFile), it.keyStoreType, it.verifyServer)
                }
                socket?.disconnect()
                val latch = CountDownLatch(1)
                ready = latch
                val client = SocketClient(config.host, config.port, config.idleTimeout, protocol, ssl)
                client.setEventListener(this)
                client.setTimeout(config.connectTimeout)
                socket = client
                client.connect() && latch.await(config.connectTimeout.toLong(), TimeUnit.MILLISECONDS) && client.isConnected()
            } catch (e: Exception) {
                Logger.error(tag, "connect", e)
                false
            }
        }

        private fun disconnect() {
            socket?.disconnect()
            socket = null
        }

        override fun onSessionOpened(ctx: ChannelHandlerContext) {
            if (socket?.isSecure() != true) ready?.countDown()
        }

        override fun onHandshakeSuccess() {
            ready?.countDown()
        }

        override fun onMessageReceived(ctx: ChannelHandlerContext, message: ResponseMessage) {
            val response = message.getResponse()
            requestMap.getRequestAndDelete(response)?.second?.onReceiveMessage(response)
                ?: Logger.debug(tag, "no request for " + response.getPlatformHeaderValue("MESSAGE_ID", String::class.java))
        }

        override fun onMessageSent(ctx: ChannelHandlerContext, message: ResponseMessage) {
        }

        override fun onSessionIdle(ctx: ChannelHandlerContext, event: IdleStateEvent) {
            worker.execute { disconnect() }
        }

        override fun onSessionClosed(ctx: ChannelHandlerContext) {
            for ((_, listener) in requestMap.getRequestAllAndDelete()) {
                listener.onFail(ERROR_CONNECTION_CLOSED, "connection closed")
            }
        }

        override fun onExceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            Logger.error(tag, "session exception", cause)
            ctx.close()
        }
    }
}
