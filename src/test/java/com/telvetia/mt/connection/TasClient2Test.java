package com.telvetia.mt.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.comm.CMLOGIN01Requester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TasClient2Test {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		TasClient2.reset();
		TasClient2.getInstance().init(StubServer.HOST, server.port("talk"));
	}

	@After
	public void stopServer() {
		TasClient2.getInstance().disconnect();
		server.close();
	}

	@Test
	public void loginAnswerCarriesTheStatusOfTheSeededUser() throws Exception {
		Message in = login("alice", "alice123");
		assertEquals(4097, in.what);
		CMLOGIN01Requester accepted = (CMLOGIN01Requester) in.obj;
		assertTrue(accepted.isSuccess());
		assertEquals(1001, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserIdNfr());

		Message wrong = login("alice", "wrong");
		assertEquals(4097, wrong.what);
		CMLOGIN01Requester refused = (CMLOGIN01Requester) wrong.obj;
		assertEquals(4, refused.getStatus());
		assertEquals(1, refused.getResFailCnt());
	}

	@Test
	public void requestToAServerThatIsDownFailsWithMinusOne() throws Exception {
		int port = server.port("talk");
		server.close();
		TasClient2.getInstance().init(StubServer.HOST, port);
		assertEquals(-1, login("alice", "alice123").what);
	}

	@Test
	public void loginAgainAfterTheServerClosedTheSessionReconnects() throws Exception {
		assertEquals(4097, login("alice", "alice123").what);
		int port = server.port("talk");
		server.close();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		server = StubServer.start(port);
		assertEquals(4097, login("alice", "alice123").what);
	}

	private Message login(String id, String password) throws Exception {
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		CMLOGIN01Requester requester = new CMLOGIN01Requester(context, id, password, handler);
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(context, requester);
		long end = System.currentTimeMillis() + 20_000;
		while (answer[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertNotNull("no answer", answer[0]);
		return answer[0];
	}
}
