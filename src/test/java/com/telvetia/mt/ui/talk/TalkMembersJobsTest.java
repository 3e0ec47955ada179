package com.telvetia.mt.ui.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * B11 from the app's start: alice opens the members of the room "All hands" (alice, bob, carol) and its host
 * change screen as the chat room's side menu starts them, with the room in ROOM_INFO.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkMembersJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * B11: the members screen lists the room's members and removes one; the host change screen hands the
	 * host to the member picked.
	 */
	@Test
	public void membersAreListedAndTheHostIsHandedOn() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		TalkRoom room = storedRoom(main, 5002);
		ActivityController<TalkRoomMembersActivity> screen = Robolectric.buildActivity(TalkRoomMembersActivity.class,
				new Intent().setClassName(main, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity").putExtra("ROOM_INFO", room)).setup();
		TalkRoomMembersActivity members = screen.get();
		ListView list = members.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		String shown = texts(list);
		assertTrue(shown, shown.contains("Alice Kim") && shown.contains("Bob Lee") && shown.contains("Carol Park"));

		// The host removes bob: the screen closes, and opened again it lists the two others.
		list.getAdapter().getView(row(list, "Bob Lee"), null, list).findViewById(R.id.kickout_member_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		await(members::isFinishing);
		// the closed screen leaves the app's image loader usable: the room's photos still draw
		screen.pause().stop().destroy();
		TalkConversationActivity chat = StartRun.roomScreen(main, 5002, "All hands").get();
		ListView rows = chat.findViewById(R.id.listview);
		await(() -> {
			StartRun.shown(chat, "All hands");
			for (int i = 0; i < rows.getChildCount(); i++) {
				View photo = rows.getChildAt(i).findViewById(R.id.receive_attach_image);
				if (photo.isShown() && ((ImageView) photo).getDrawable() instanceof BitmapDrawable) {
					return true;
				}
			}
			return false;
		});
		TalkRoomMembersActivity again = Robolectric.buildActivity(TalkRoomMembersActivity.class,
				new Intent().setClassName(main, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity").putExtra("ROOM_INFO", storedRoom(main, 5002))).setup().get();
		ListView remaining = again.findViewById(R.id.listview);
		await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 2);
		assertTrue(texts(remaining), !texts(remaining).contains("Bob Lee"));

		TalkRoomHostChangeActivity hostChange = Robolectric.buildActivity(TalkRoomHostChangeActivity.class,
				new Intent().setClassName(main, "com.telvetia.mt.ui.talk.TalkRoomHostChangeActivity").putExtra("ROOM_INFO", storedRoom(main, 5002))).setup().get();
		ListView candidates = hostChange.findViewById(R.id.listview);
		await(() -> candidates.getAdapter() != null && texts(candidates).contains("Carol Park"));
		candidates.getAdapter().getView(row(candidates, "Carol Park"), null, candidates).findViewById(R.id.checkBox).performClick();
		assertTrue(StartRun.awaitDialog("Carol Park"), StartRun.dialogText().contains("Carol Park"));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		await(hostChange::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(hostChange).getResultCode());
	}

	/** The position of the list's row that shows the text. */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			collect(list.getAdapter().getView(i, null, list), row);
			if (row.toString().contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The texts the list's rows show, a row a line. */
	private static String texts(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), text);
			text.append('\n');
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private MainActivity talkTab(String id, String password) throws Exception {
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		return Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
	}

	/** A room of the talk tab's list, as the app stored it from the room sync. */
	private static TalkRoom storedRoom(Activity main, int roomId) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			for (TalkRoom room : TalkDAOFactory.getRoomList2(main, 1001, false)) {
				if (room.roomId == roomId) {
					return room;
				}
			}
			StartRun.idle();
		}
		throw new AssertionError("room " + roomId + " not stored");
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; dialog: " + StartRun.dialogText());
			}
			StartRun.idle();
		}
	}
}
