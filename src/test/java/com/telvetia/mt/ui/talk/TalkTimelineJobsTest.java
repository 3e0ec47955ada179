package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.StartRun.checkBox;
import static com.telvetia.mt.StartRun.roomScreen;
import static com.telvetia.mt.StartRun.showing;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;
import stubs.server.TalkMessages;

/** The timelines from the app's start: alice sends in a room, then opens the timeline from the talk tab's title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkTimelineJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stopServer() {
		push.client.core.api.PushClient.stop();
		server.close();
	}

	/** The timeline's row for the message. */
	private static View timelineRow(View view, String message) {
		if (view.getTag() instanceof com.telvetia.mt.model.TimelineItem && message.equals(((com.telvetia.mt.model.TimelineItem) view.getTag()).message.message)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = timelineRow(((ViewGroup) view).getChildAt(i), message);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the room from the talk tab and sends the text; the room stays open. */
	private static TalkConversationActivity sendInRoom(MainActivity main, int roomId, String name, String text, StubServer server) throws Exception {
		TalkConversationActivity room = roomScreen(main, roomId, name).get();
		shown(room, name);
		((EditText) room.findViewById(R.id.writeFormEditor)).setText(text);
		StartRun.idle();
		room.findViewById(R.id.send_btn_text_layout).performClick();
		long end = System.currentTimeMillis() + 20_000;
		while (!TalkMessages.messages(server, roomId).toString().contains(text) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		shown(room, text);
		return room;
	}

	/** The timeline opened from the talk tab's title. */
	private static void openTimeline(MainActivity main) throws Exception {
		main.findViewById(R.id.talk_timeline).performClick();
		shown(main, "Timeline", "All");
	}

	/** Taps the timeline's title and picks the filter from its list. */
	private static void filter(MainActivity main, String name) throws Exception {
		main.findViewById(R.id.tv_title).performClick();
		StartRun.idle();
		android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				StartRun.idle();
				return;
			}
		}
		throw new AssertionError("no filter " + name + ": " + StartRun.dialogText());
	}

	/** As filter, without waiting for the page that the pick starts to come back. */
	private static void pickFilter(MainActivity main, String name) {
		main.findViewById(R.id.tv_title).performClick();
		android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no filter " + name);
	}

	@Test
	public void sentMessageShowsInTheTimeline() throws Exception {
		MainActivity main = talkTab();
		sendInRoom(main, 5001, "Development", "Release at five.", server);
		openTimeline(main);
		shown(main, "Alice Kim", "Release at five.");
		timelineRow(main.getWindow().getDecorView(), "Release at five.").performClick();
		Intent open = StartRun.next(main);
		assertEquals(5001, ((TalkRoom) open.getParcelableExtra("ROOM_INFO")).roomId);
		shown(Robolectric.buildActivity(TalkConversationActivity.class, open).setup().get(), "Development", "Release at five.");
	}

	@Test
	public void sentAndReceivedFiltersSplitTheMessages() throws Exception {
		MainActivity main = talkTab();
		sendInRoom(main, 5001, "Development", "Release at five.", server);
		openTimeline(main);
		filter(main, "Sent");
		String sent = shown(main, "Sent", "Release at five.", "Thanks, merging now.");
		assertFalse(sent, sent.contains("Build is green again."));
		filter(main, "Received");
		String received = shown(main, "Received", "Build is green again.", "Quarterly numbers are in the shared folder.");
		assertFalse(received, received.contains("Release at five."));
		main.onBackPressed();
		shown(main, "Development", "All hands");
		assertFalse(main.isFinishing());
	}

	@Test
	public void filterPickedBeforeThePageArrivesShowsOnlyItsMessages() throws Exception {
		MainActivity main = talkTab();
		sendInRoom(main, 5001, "Development", "Release at five.", server);
		openTimeline(main);
		pickFilter(main, "Sent");
		pickFilter(main, "Received");
		shown(main, "Received", "Build is green again.", "Quarterly numbers are in the shared folder.");
		for (int i = 0; i < 25; i++) {
			StartRun.idle();
		}
		String received = shown(main, "Received", "Build is green again.");
		assertFalse(received, received.contains("Release at five."));
		assertFalse(received, received.contains("Thanks, merging now."));
	}

	@Test
	public void retrievedMessageLeavesTheTimeline() throws Exception {
		MainActivity main = talkTab();
		TalkConversationActivity room = sendInRoom(main, 5002, "All hands", "Merging at noon.", server);
		openTimeline(main);
		shown(main, "Merging at noon.");
		shown(room, "Merging at noon.");
		showing(room.getWindow().getDecorView(), "Merging at noon.").performLongClick();
		StartRun.idle();
		android.widget.ListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("Retrieve messages".equals(String.valueOf(menu.getAdapter().getItem(i)))) {
				menu.performItemClick(null, i, i);
			}
		}
		StartRun.idle();
		TalkConversationRetrieveActivity retrieve = Robolectric.buildActivity(TalkConversationRetrieveActivity.class, StartRun.next(room)).setup().get();
		shown(retrieve, "Merging at noon.");
		View row = showing(retrieve.getWindow().getDecorView(), "Merging at noon.");
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (View) row.getParent();
		}
		checkBox(row).setChecked(true);
		retrieve.findViewById(R.id.btn_trash).performClick();
		StartRun.awaitDialog("Retrieve");
		StartRun.clickInDialog("Retrieve");
		long end = System.currentTimeMillis() + 20_000;
		while (timelineRow(main.getWindow().getDecorView(), "Merging at noon.") != null && System.currentTimeMillis() < end) {
			shown(main, "Timeline");
		}
		assertEquals(null, timelineRow(main.getWindow().getDecorView(), "Merging at noon."));
	}

	@Test
	public void messageBobWritesArrivesUnderReceived() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Development");
		openTimeline(main);
		filter(main, "Received");
		int alice = server.store().userByLoginId("alice").id;
		long end = System.currentTimeMillis() + 20_000;
		while (!stubs.server.PushMessages.connected(server, alice) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "Deploying the fix now."));
		shown(main, "Received", "Deploying the fix now.");
	}
}
