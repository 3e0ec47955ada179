/*
 * Stand-in for the TAS client SDK's socket client (TasClient): one TCP connection (TLS when an
 * enabled SslConfig is given) to a TAS server, over Netty, framing messages with TasCodec. Events go
 * to the TasEventListener and TasProgressListener from the connection's event loop thread.
 */
package com.btb.meap.mas.tas.client;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import org.apache.commons.configuration.XMLConfiguration;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.ssl.SslHandshakeCompletionEvent;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

public class TasClient {
	private final String host;
	private final int port;
	/** Milliseconds without reads and writes before onSessionIdle; 0 for never. */
	private final int idleTimeout;
	private final SslConfig sslConfig;

	private int timeout = 15 * 1000;
	private TasEventListener eventListener;
	private TasProgressListener progressListener;

	private EventLoopGroup group;
	private ChannelFuture connectFuture;

	/**
	 * The protocol description is taken as the real SDK takes it; the stand-in's JSON frames need
	 * nothing from it.
	 */
	public TasClient(String host, int port, int idleTimeout, XMLConfiguration protocol) {
		this(host, port, idleTimeout, protocol, null);
	}

	public TasClient(String host, int port, int idleTimeout, XMLConfiguration protocol, SslConfig sslConfig) {
		this.host = host;
		this.port = port;
		this.idleTimeout = idleTimeout;
		this.sslConfig = sslConfig;
	}

	public void setEventListener(TasEventListener listener) {
		this.eventListener = listener;
	}

	public void setProgressListener(TasProgressListener listener) {
		this.progressListener = listener;
	}

	/** Connect timeout in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isSecure() {
		return sslConfig != null && sslConfig.isEnabled();
	}

	/**
	 * Blocks until the TCP connection is made or has failed. Listeners hear onSessionOpened (and
	 * onHandshakeSuccess for TLS) from the event loop.
	 */
	public boolean connect() {
		group = new NioEventLoopGroup(1);
		Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel channel) throws Exception {
						if (isSecure()) {
							channel.pipeline().addLast(new SslHandler(sslConfig.createEngine(host, port)));
						}
						if (idleTimeout > 0) {
							channel.pipeline().addLast(new IdleStateHandler(0, 0, idleTimeout, TimeUnit.MILLISECONDS));
						}
						TasCodec.addTo(channel.pipeline());
						channel.pipeline().addLast(new SessionHandler());
					}
				});
		connectFuture = bootstrap.connect(host, port);
		connectFuture.awaitUninterruptibly();
		if (!connectFuture.isSuccess()) {
			shutdown();
			return false;
		}
		return true;
	}

	public Channel getChannel() {
		return connectFuture == null ? null : connectFuture.channel();
	}

	public boolean isConnected() {
		Channel channel = getChannel();
		return channel != null && channel.isActive();
	}

	public void send(final TasRequest request) {
		final Channel channel = getChannel();
		channel.writeAndFlush(request).addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) {
				if (!future.isSuccess()) {
					if (eventListener != null) {
						eventListener.onExceptionCaught(channel.pipeline().lastContext(), future.cause());
					}
					return;
				}
				if (progressListener != null) {
					progressListener.onMessageSent(request.getPlatformHeader(), 1, 1);
				}
				if (eventListener != null) {
					eventListener.onMessageSent(channel.pipeline().lastContext(),
							new ResponseMessage(new TasResponse(request.getPlatformHeader(), request.getHeader(), request.getBody())));
				}
			}
		});
	}

	/** Gives up a connect still in progress. */
	public void cancel() {
		if (connectFuture != null && !connectFuture.isDone()) {
			connectFuture.cancel(true);
		}
	}

	/** Closes the connection (listeners hear onSessionClosed) and then stops its network thread. */
	public void disconnect() {
		Channel channel = getChannel();
		if (channel != null) {
			channel.close();
		}
		shutdown();
	}

	/** Stops the client's network thread. */
	public void shutdown() {
		if (group != null) {
			group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
		}
	}

	private final class SessionHandler extends SimpleChannelInboundHandler<ByteBuf> {
		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			super.channelActive(ctx);
			if (eventListener != null) {
				eventListener.onSessionOpened(ctx);
			}
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
			int length = frame.readableBytes();
			Object[] parts = TasCodec.decode(frame);
			TasResponse response = new TasResponse((PlatformHeader) parts[0], (TasBean) parts[1], (TasBean) parts[2]);
			if (progressListener != null) {
				progressListener.onMessageReceived(response.getPlatformHeader(), length, length);
			}
			if (eventListener != null) {
				eventListener.onMessageReceived(ctx, new ResponseMessage(response));
			}
		}

		@Override
		public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
			if (event instanceof SslHandshakeCompletionEvent) {
				SslHandshakeCompletionEvent handshake = (SslHandshakeCompletionEvent) event;
				if (eventListener != null) {
					if (handshake.isSuccess()) {
						eventListener.onHandshakeSuccess();
					} else {
						eventListener.onExceptionCaught(ctx, handshake.cause());
					}
				}
			} else if (event instanceof IdleStateEvent) {
				if (eventListener != null) {
					eventListener.onSessionIdle(ctx, (IdleStateEvent) event);
				}
			} else {
				super.userEventTriggered(ctx, event);
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			super.channelInactive(ctx);
			if (eventListener != null) {
				eventListener.onSessionClosed(ctx);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			if (eventListener != null) {
				eventListener.onExceptionCaught(ctx, cause);
			}
			ctx.close();
		}
	}
}
