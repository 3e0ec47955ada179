package com.telvetia.mt.ui.mediabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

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
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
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

	/** The room list's row for the room. */
	private static View roomRow(View view, int roomId) {
		if (view.isShown() && view.getTag() instanceof TalkRoom && ((TalkRoom) view.getTag()).roomId == roomId) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = roomRow(((ViewGroup) view).getChildAt(i), roomId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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

	private static void layout(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** Waits until the screen shows all the texts. */
	private static void shown(Activity screen, String... wanted) throws Exception {
		await(() -> {
			layout(screen);
			String text = StartRun.texts(screen.getWindow().getDecorView());
			for (String w : wanted) {
				if (!text.contains(w)) {
					return null;
				}
			}
			return text;
		});
	}

	private static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		T value;
		while ((value = condition.call()) == null && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertNotNull("timed out; toast: " + ShadowToast.getTextOfLatestToast() + "; dialog: " + StartRun.dialogText(), value);
		return value;
	}
}
