package com.telvetia.pc.core;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.roomScreen;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import push.client.core.api.PushClient;
import stubs.server.PushMessages;
import stubs.server.StubServer;
import stubs.server.TalkMessages;

/** C2 from the app's start: a message bob writes on the server reaches alice's open room by push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class PushToRoomTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stop() {
		PushClient.stop();
		server.close();
	}

	@Test
	public void aMessageBobWritesShowsInAlicesOpenRoom() throws Exception {
		TalkConversationActivity room = roomScreen(talkTab(), 5001, "Development").get();
		shown(room, "Thanks, merging now.");

		int alice = server.store().userByLoginId("alice").id;
		long end = System.currentTimeMillis() + 20_000;
		while (!PushMessages.connected(server, alice) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue("alice's push connection is not up", PushMessages.connected(server, alice));
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "Deploying the fix now."));
		shown(room, "Deploying the fix now.");
	}

	@Test
	public void aMessageBobWritesShowsInTheTalkTabsRow() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Thanks, merging now.");
		int alice = server.store().userByLoginId("alice").id;
		await(() -> PushMessages.connected(server, alice));
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "Lunch at noon?"));
		shown(main, "Lunch at noon?");
	}
}
