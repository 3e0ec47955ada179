/*
 * Stand-in for the TAS client SDK's session event listener (TasEventListener): the connection's life
 * and the messages it receives, reported from the client's network thread.
 */
package com.btb.meap.mas.tas.client;

import com.btb.meap.mas.tas.client.message.ResponseMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;

public interface TasEventListener {
	void onSessionOpened(ChannelHandlerContext ctx);

	/** Only for a TLS connection, after onSessionOpened. */
	void onHandshakeSuccess();

	void onMessageReceived(ChannelHandlerContext ctx, ResponseMessage message);

	void onMessageSent(ChannelHandlerContext ctx, ResponseMessage message);

	void onSessionIdle(ChannelHandlerContext ctx, IdleStateEvent event);

	void onSessionClosed(ChannelHandlerContext ctx);

	void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause);
}
