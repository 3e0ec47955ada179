package com.telvetia.mt.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.telvetia.mt.common.net.ErrorResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(0, ((Login) in.obj).getStatus());
		Message wrong = login("alice", "wrong");
		assertEquals(4097, wrong.what);
		assertEquals(4, ((Login) wrong.obj).getStatus());
	}

	@Test
	public void requestToAServerThatIsDownFailsWithMinusOne() throws Exception {
		int port = server.port("talk");
		server.close();
		TasClient2.getInstance().init(StubServer.HOST, port);
		assertEquals(-1, login("alice", "alice123").what);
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
		Login requester = new Login(context, handler, id, password);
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

	/** Interim stand-in for CMLOGIN01Requester until COMMTasRequester's preferences compile. */
	static class Login extends ErrorResult {
		private final String id, password;

		Login(Context context, Handler handler, String id, String password) {
			super(context, handler);
			mApplicationId = "COMM";
			this.id = id;
			this.password = password;
		}

		@Override
		public void makeTasRequest() {
			mRequest = new TasRequest(makePlatformHeader("CMLOGIN01"), new TasBean(), makeBody());
		}

		@Override
		protected TasBean makeBody() {
			TasBean body = new TasBean();
			body.setValue("loginID", id);
			body.setValue("loginPW", password);
			body.setValue("deviceAuthKey", "test-device");
			return body;
		}

		@Override
		public void onReceive(TasResponse response) {
			parseResponse(response);
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4097, this));
		}

		@Override
		public boolean parseResponse(TasResponse response) {
			mResultStatus = response.getBody().getValue("status", Short.class);
			return true;
		}
	}
}
