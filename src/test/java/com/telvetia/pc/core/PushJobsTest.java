package com.telvetia.pc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.ResponseMessage;
import com.google.gson.JsonObject;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMLOGIN01Requester;
import com.telvetia.mt.protocol.comm.CMPUSHKEYRequester;
import com.telvetia.mt.protocol.comm.GETCONFIGRequester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.preference.Preferences;
import app.push.db.PushItemDao;
import app.push.PushConnectionManager;
import app.tas.request.TasClientWrapper;
import push.client.core.api.PushClient;
import stubs.server.PushMessages;
import stubs.server.Store;
import stubs.server.StubServer;
import stubs.server.TalkMessages;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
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

	/**
	 * C1 and C3 in one process life of the push client (its parts are per-process singletons that
	 * keep the first context): once the services start after login, the push connection gets a push
	 * key and authenticates; with the key registered (CMPUSHKEY), a push the server sends is
	 * stored; the keep-alive alarm reaches TPCReceiver and the answered keep-alive sets the next one.
	 */
	@Test
	public void afterLoginThePushConnectionAuthenticatesStoresPushesAndKeepsAlive() throws Exception {
		startServices();
		assertEquals(ServerConfig.getPushPort(), server.port("push"));
		String key = Preferences.getInstance().getTpcKey();
		assertEquals(0, request(handler -> new CMPUSHKEYRequester(context, "", key, handler)).getStatus());

		JsonObject data = new JsonObject();
		data.addProperty("type", "P2P_TALK_TEXT");
		data.addProperty("content", "hello alice");
		assertTrue(PushMessages.send(server, server.store().userByLoginId("alice").id, data));
		waitFor(() -> PushItemDao.getInstance().selectPushItemsByState(2).stream()
				.anyMatch(item -> item.payload.contains("hello alice")));

		// C3: the keep-alive alarm reaches TPCReceiver, whose answered keep-alive sets the next alarm.
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
		alarms.cancel(alarm.operation);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		alarm.operation.send();
		waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(PushConnectionManager.getInstance().getNetwork().isConnected());
	}

	/** C4: a logout action reaches the event service through MTBroadcastReceiver, which logs out on the server. */
	@Test
	public void logoutActionLogsOutOnTheServer() throws Exception {
		Store.User alice = server.store().userByLoginId("alice");
		assertNotNull(alice.activeDevice);
		Intent logout = new Intent(context, MTBroadcastReceiver.class);
		logout.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
		context.sendBroadcast(logout);
		waitFor(() -> alice.activeDevice == null);
	}

	/**
	 * C2 and the logout push: once the push connection is up, the handler registers its key (CMPUSHKEY)
	 * itself; a message bob writes on the server arrives by push, is stored in the talk DB and raises a
	 * notification; a CM_LOGOUT push for alice logs her out on the server.
	 */
	@Test
	public void aPushedMessageIsStoredAndNotifiedAndALogoutPushLogsOut() throws Exception {
		Store.User alice = server.store().userByLoginId("alice");
		AppPreferences.getInstance(context).setNewMessageAlarm("Y");
		startServices();
		waitFor(() -> PushMessages.connected(server, alice.id));

		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "hello from bob"));
		waitFor(() -> {
			try {
				List<TalkMessage> unread = TalkDAOFactory.getUnReadMessageListToRoom(context, 5001, alice.id);
				return unread != null && unread.stream().anyMatch(message -> "hello from bob".equals(message.message));
			} catch (DbException e) {
				return false;
			}
		});
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

		JsonObject logout = new JsonObject();
		logout.addProperty("type", "CM_LOGOUT");
		logout.addProperty("recvUserIdnfr", alice.id);
		logout.addProperty("status", "30");
		assertTrue(PushMessages.send(server, alice.id, logout));
		waitFor(() -> alice.activeDevice == null);
	}

	/**
	 * C3, network change: with the network gone the dropped push connection stays down; when Android
	 * reports a network again to the callback NetworkChangeReceiver registered, the push connection
	 * authenticates again on the server.
	 */
	@Test
	public void theNetworkComingBackReconnectsThePush() throws Exception {
		Store.User alice = server.store().userByLoginId("alice");
		startServices();
		waitFor(() -> PushMessages.connected(server, alice.id));

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PushMessages.drop(server, alice.id);
		waitFor(() -> !PushConnectionManager.getInstance().getNetwork().isConnected());

		shadowOf(connectivity).setActiveNetworkInfo(active);
		Network network = connectivity.getActiveNetwork();
		assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
		for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
			callback.onAvailable(network);
		}
		waitFor(() -> PushMessages.connected(server, alice.id));
	}

	@Test
	public void messageProgressReachesTheCallbackOfItsDirection() {
		int[] sent = {-1}, received = {-1};
		TasClientWrapper wrapper = new TasClientWrapper(null, new TasClientWrapper.MessageListener() {
			@Override public void onRequestSent(ResponseMessage message) { }
			@Override public void onResponseReceived(ResponseMessage message) { }
			@Override public void onSendProgress(PlatformHeader header, int percent) { sent[0] = percent; }
			@Override public void onReceiveProgress(PlatformHeader header, int percent) { received[0] = percent; }
		});
		wrapper.onMessageSent(null, 2048, 512);
		wrapper.onMessageReceived(null, 4096, 3072);
		assertEquals(25, sent[0]);
		assertEquals(75, received[0]);
	}

	private void startServices() throws InterruptedException {
		Intent start = new Intent(context, MTBroadcastReceiver.class);
		start.setAction("com.wemeets.meettalk.yura.action.EVENT_SERVICE_START_ACTION");
		context.sendBroadcast(start);
		waitFor(() -> PushConnectionManager.getInstance().getNetwork() != null
				&& PushConnectionManager.getInstance().getNetwork().isConnected()
				&& !Preferences.getInstance().getTpcKey().isEmpty()
				&& PushMessages.connected(server, server.store().userByLoginId("alice").id));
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
