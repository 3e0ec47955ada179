package com.telvetia.mt.ui.mediabox;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.layout;
import static com.telvetia.mt.StartRun.roomRow;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import push.client.core.api.PushClient;
import stubs.server.PushMessages;
import stubs.server.StubServer;
import stubs.server.TalkMessages;

/**
 * K1 from the app's start: while alice has "All hands" open, a notice with two files is posted there from the
 * web side (W2P_TALK_NOTI, by push); alice taps it and the receive-only viewer pages between its two files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class NoticeViewerJobsTest {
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

	/** Alice logs in from the start and opens "All hands" from the talk tab. */
	private TalkConversationActivity openRoom() throws Exception {
		MainActivity main = talkTab();
		await(() -> roomRow(main.getWindow().getDecorView(), 5002)).performClick();
		return Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(main)).setup().get();
	}

	@Test
	public void tappedNoticePagesBetweenItsTwoFiles() throws Exception {
		TalkConversationActivity room = openRoom();
		int alice = server.store().userByLoginId("alice").id;
		await(() -> PushMessages.connected(server, alice) ? alice : null);
		TalkMessages.notice(server, server.store().userByLoginId("bob").id, 5002, "Papers for Friday",
				"agenda.pdf", "budget.xlsx");
		await(() -> noticeRow(room, "Papers for Friday")).performClick();

		Intent open = StartRun.next(room);
		assertEquals(TalkReceiveOnlyFileViewerActivity.class.getName(), open.getComponent().getClassName());
		TalkReceiveOnlyFileViewerActivity viewer = Robolectric.buildActivity(TalkReceiveOnlyFileViewerActivity.class, open).setup().get();
		shown(viewer, "1 / 2", "agenda.pdf", "Bob Lee");
		viewer.findViewById(R.id.next).performClick();
		shown(viewer, "2 / 2", "budget.xlsx");
		viewer.findViewById(R.id.pre).performClick();
		shown(viewer, "1 / 2", "agenda.pdf");
	}

	/** A notice synced at login keeps its files when the services start and clear the rooms not made yet. */
	@Test
	public void noticeSyncedAtLoginKeepsItsFiles() throws Exception {
		TalkMessages.notice(server, server.store().userByLoginId("bob").id, 5002, "Papers for Friday",
				"agenda.pdf", "budget.xlsx");
		TalkConversationActivity room = openRoom();
		await(() -> noticeRow(room, "Papers for Friday")).performClick();
		TalkReceiveOnlyFileViewerActivity viewer = Robolectric.buildActivity(TalkReceiveOnlyFileViewerActivity.class, StartRun.next(room)).setup().get();
		shown(viewer, "1 / 2", "agenda.pdf");
	}

	/** The shown text of the room's message with the text. */
	private static View noticeRow(Activity room, String text) {
		layout(room);
		ListView list = room.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			TalkMessage message = (TalkMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			View shown = list.getChildAt(i).findViewById(R.id.receive_message);
			if (text.equals(message.message) && shown.isShown()) {
				return shown;
			}
		}
		return null;
	}
}
