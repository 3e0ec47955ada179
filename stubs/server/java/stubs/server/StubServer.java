/*
 * Stand-in for the app's TAS server (the talk/COMM server and the push server, PushMessages; the TDS
 * and file servers are added by their areas). Listens on 127.0.0.1, speaks the SDK stand-in's frames (TasCodec), with or without TLS
 * (the app's mas.bks trusts the certificate in server.p12), and answers each request through the
 * handler registered for its MESSAGE_ID, from the in-memory Store.
 *
 * Run: java stubs.server.StubServer [talkPort]   (default 15000). Tests: StubServer.start(0).
 * The HTTP file server (FileService) listens on a free port: port("file"); so does the MQTT broker
 * (served moquette, port("mqtt")), on which the stand-in publishes (publish).
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.TasCodec;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.Closeable;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.OptionalSslHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

public final class StubServer implements Closeable {
	public static final String HOST = "127.0.0.1";

	private final Store store;
	private final SslContext sslContext;
	private final EventLoopGroup group = new NioEventLoopGroup();
	private final Map<String, Integer> ports = new HashMap<>();
	private final Map<String, Channel> channels = new HashMap<>();
	private FileService files;
	private Server mqtt;

	public StubServer(Store store) throws Exception {
		this.store = store;
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = StubServer.class.getResourceAsStream("server.p12")) {
			keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
		sslContext = SslContextBuilder.forServer(keys).build();
	}

	/** A server with the seeded store, its talk port listening (0: a free port). */
	public static StubServer start(int talkPort) throws Exception {
		StubServer server = new StubServer(Store.seeded());
		Map<String, MessageHandler> talk = new HashMap<>();
		CommMessages.register(talk);
		AddressMessages.register(talk);
		OrganizationMessages.register(talk);
		TalkMessages.register(talk);
		LetterMessages.register(talk);
		SettingsMessages.register(talk);
		ScheduleMessages.register(talk);
		TaskMessages.register(talk);
		ProjectMessages.register(talk);
		InboxMessages.register(talk);
		TalkScheduleMessages.register(talk);
		PushMessages.registerTalk(talk);
		server.listen("talk", talkPort, talk);
		Map<String, MessageHandler> push = new HashMap<>();
		PushMessages.register(push);
		server.listen("push", 0, push);
		server.files = FileService.start(0);
		server.ports.put("file", server.files.port());
		// The broker notes the port it bound to only later, on its own thread: it is given a free port.
		int mqttPort;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
			mqttPort = free.getLocalPort();
		}
		Properties mqtt = new Properties();
		mqtt.setProperty(BrokerConstants.HOST_PROPERTY_NAME, HOST);
		mqtt.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(mqttPort));
		mqtt.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
		mqtt.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
		server.mqtt = new Server();
		server.mqtt.startServer(new MemoryConfig(mqtt));
		server.ports.put("mqtt", mqttPort);
		server.files.publish(server.store.app().apkFile, ("stand-in package " + server.store.app().latestBinaryVersion).getBytes("UTF-8"));
		MeetingMessages.register(server, talk);
		OrganizationMessages.publishPhotos(server);
		TalkMessages.publishFiles(server);
		return server;
	}

	public Store store() {
		return store;
	}

	/** The HTTP file server. */
	public FileService files() {
		return files;
	}

	/** The port the named listener is bound to, 0 if it isn't listening. */
	public int port(String name) {
		Integer port = ports.get(name);
		return port == null ? 0 : port;
	}

	/** Publishes the text on the MQTT broker's topic. */
	void publish(String topic, String payload) {
		mqtt.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
				.payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "stand-in");
	}

	/**
	 * Listens under a name ("talk", "push", "tds") on HOST:port (0: a free port) and answers the
	 * given message ids; returns the bound port.
	 */
	public int listen(String name, int port, final Map<String, MessageHandler> handlers) throws InterruptedException {
		Channel channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel channel) {
						channel.pipeline().addLast(new OptionalSslHandler(sslContext));
						TasCodec.addTo(channel.pipeline());
						channel.pipeline().addLast(new RequestHandler(handlers));
					}
				}).bind(HOST, port).sync().channel();
		int bound = ((InetSocketAddress) channel.localAddress()).getPort();
		ports.put(name, bound);
		channels.put(name, channel);
		return bound;
	}

	@Override
	public void close() {
		if (files != null) {
			files.stop();
		}
		if (mqtt != null) {
			mqtt.stopServer();
		}
		for (Channel channel : channels.values()) {
			channel.close().awaitUninterruptibly();
		}
		group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).awaitUninterruptibly();
	}

	private final class RequestHandler extends SimpleChannelInboundHandler<ByteBuf> {
		private final Map<String, MessageHandler> handlers;

		RequestHandler(Map<String, MessageHandler> handlers) {
			this.handlers = handlers;
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
			Object[] parts = TasCodec.decode(frame);
			TasRequest request = new TasRequest((PlatformHeader) parts[0], (TasBean) parts[1], (TasBean) parts[2]);
			String messageId = request.getPlatformHeaderValue("MESSAGE_ID", String.class);
			MessageHandler handler = handlers.get(messageId);
			Exchange exchange = new Exchange(StubServer.this, request, ctx.channel());
			if (handler == null) {
				System.err.println("stub server: no handler for " + messageId);
				exchange.status(1);
			} else {
				handler.handle(exchange);
			}
			ctx.writeAndFlush(answer(request, exchange));
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			cause.printStackTrace();
			ctx.close();
		}
	}

	/**
	 * The answer: the request's platform header (STATUS_CODE 0) and header, both with the status,
	 * and the reply body with the caller's ids and the status.
	 */
	private static TasResponse answer(TasRequest request, Exchange exchange) {
		PlatformHeader platformHeader = new PlatformHeader();
		platformHeader.getParams().putAll(request.getPlatformHeader().getParams());
		platformHeader.getParams().remove("HEADER_LENGTH");
		platformHeader.getParams().remove("BODY_LENGTH");
		platformHeader.setValue("STATUS_CODE", (short) 0);
		TasBean header = new TasBean();
		header.getParams().putAll(request.getHeader().getParams());
		header.setValue("status", (short) exchange.status());
		TasBean body = new TasBean();
		body.setValue("groupCoCd", request.getHeaderValue("groupCoCd", String.class));
		body.setValue("userIdnfr", request.getHeaderValue("userIdnfr", Integer.class));
		body.setValue("deviceIdnfr", request.getHeaderValue("deviceIdnfr", Integer.class));
		body.getParams().putAll(exchange.reply().getParams());
		body.setValue("status", (short) exchange.status());
		return new TasResponse(platformHeader, header, body);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 15000);
		System.out.println("stand-in TAS server: talk " + HOST + ":" + server.port("talk") + ", push " + HOST + ":" + server.port("push") + ", files " + HOST + ":" + server.files().port() + ", mqtt " + HOST + ":" + server.port("mqtt"));
	}
}
