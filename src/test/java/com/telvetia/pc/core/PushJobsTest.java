package com.telvetia.pc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMLOGIN01Requester;
import com.telvetia.mt.protocol.comm.GETCONFIGRequester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.preference.Preferences;
import app.push.PushConnectionManager;
import push.client.core.api.PushClient;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private StubServer server;
	private Context context;

	@Before
	public void logIn() throws Exception {
		server = StubServer.start(0);
		context = RuntimeEnvironment.getApplication();
		ServerConfig.setServerInfo(StubServer.HOST, server.port("talk"), "", 0, "", 0, "", 0, "", 0);
		ServerConfig.start();
		assertEquals(0, request(handler -> new CMLOGIN01Requester(context, "alice", "alice123", handler)).getStatus());
		assertEquals(0, request(handler -> new GETCONFIGRequester(context, handler)).getStatus());
	}

	@After
	public void stop() {
		PushClient.stop();
		server.close();
	}

	/** C1: once the services start after login, the push connection gets a push key and authenticates. */
	@Test
	public void afterLoginThePushConnectionAuthenticates() throws Exception {
		Intent start = new Intent(context, MTBroadcastReceiver.class);
		start.setAction("com.wemeets.meettalk.yura.action.EVENT_SERVICE_START_ACTION");
		context.sendBroadcast(start);

		waitFor(() -> PushConnectionManager.getInstance().getNetwork() != null
				&& PushConnectionManager.getInstance().getNetwork().isConnected()
				&& !Preferences.getInstance().getTpcKey().isEmpty());
		assertEquals(ServerConfig.getPushPort(), server.port("push"));
	}

	private COMMTasRequester request(Function<Handler, COMMTasRequester> make) throws Exception {
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
		COMMTasRequester requester = make.apply(handler);
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(context, requester);
		waitFor(() -> answer[0] != null);
		return requester;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(condition.getAsBoolean());
	}
}
