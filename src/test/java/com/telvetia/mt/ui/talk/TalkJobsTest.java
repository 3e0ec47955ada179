package com.telvetia.mt.ui.talk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.main.LoginActivity;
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

/** The talk jobs from the app's start: alice logs in against the stand-in server and opens the talk tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkJobsTest {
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

	/** Logged in as the user, the main screen on its talk tab. */
	private MainActivity talkTab(String id, String password) throws Exception {
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		return Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
	}

	/** The screen's texts once they hold all the given ones (waiting while the server answers). */
	private static String shown(Activity main, String... wanted) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		String text;
		do {
			StartRun.idle();
			View screen = main.getWindow().getDecorView();
			screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 1080, 1920);
			text = StartRun.texts(screen);
			boolean all = true;
			for (String w : wanted) {
				all &= text.contains(w);
			}
			if (all) {
				return text;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("not shown: " + String.join(", ", wanted) + "\n" + text);
	}

	@Test
	public void talkTabListsTheSeededRooms() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		String text = shown(main, "Development", "All hands");
		assertTrue(text, text.indexOf("All hands") < text.indexOf("Development"));
	}

	/** A room of the talk tab's list, as the app stored it from the room sync. */
	private static TalkRoom storedRoom(Activity main, int roomId) throws Exception {
		for (TalkRoom room : TalkDAOFactory.getRoomList2(main, 1001, false)) {
			if (room.roomId == roomId) {
				return room;
			}
		}
		throw new AssertionError("room " + roomId + " not stored");
	}

	@Test
	public void roomNoticesListTheSeededNotice() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		shown(main, "All hands");
		Intent open = new Intent(main, RoomNoticeActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5002));
		RoomNoticeActivity notices = Robolectric.buildActivity(RoomNoticeActivity.class, open).setup().get();
		shown(notices, "All hands on Friday at 10:00.");
	}

	@Test
	public void bookmarksSyncedWithTheRoomAreListed() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		shown(main, "Development");
		Intent open = new Intent(main, TalkBookmarkListActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5001));
		TalkBookmarkListActivity bookmarks = Robolectric.buildActivity(TalkBookmarkListActivity.class, open).setup().get();
		shown(bookmarks, "Thanks, merging now.");
	}

	@Test
	public void fullMessageAndTheRoomsVideoConferencePageOpen() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		shown(main, "Development");
		String longText = "Release notes: " + "the build, the tests and the server are green. ".repeat(20);
		Intent full = new Intent(main, TalkConversationFullMessageActivity.class)
				.putExtra("ROOM_INFO", storedRoom(main, 5001)).putExtra("ROOM_FULL_MESSAGE", longText);
		shown(Robolectric.buildActivity(TalkConversationFullMessageActivity.class, full).setup().get(), longText.trim());

		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Intent conference = new Intent(main, TalkVideoConferenceActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5001));
		TalkVideoConferenceActivity page = Robolectric.buildActivity(TalkVideoConferenceActivity.class, conference).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("roomId=5001") && url.contains("userId=1001") && url.contains("gc=TV01"));
	}

	@Test
	public void renamedRoomShowsItsNewNameInTheTalkTab() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		shown(main, "All hands");
		Intent open = new Intent(main, TalkRoomTitleModifyActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5002));
		TalkRoomTitleModifyActivity rename = Robolectric.buildActivity(TalkRoomTitleModifyActivity.class, open).setup().get();
		((EditText) rename.findViewById(R.id.room_name)).setText("Everyone");
		rename.findViewById(R.id.confirm_btn).performClick();
		long end = System.currentTimeMillis() + 20_000;
		while (!rename.isFinishing() && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue("rename screen still open", rename.isFinishing());
		shown(main, "Everyone", "Development");
	}

	@Test
	public void roomManagementOffersItsMenuAndOpensTheNotices() throws Exception {
		MainActivity main = talkTab("alice", "alice123");
		shown(main, "All hands");
		Intent open = new Intent(main, TalkConversationManagementActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5002));
		TalkConversationManagementActivity management = Robolectric.buildActivity(TalkConversationManagementActivity.class, open).setup().get();
		shown(management, "Rename room", "Notices", "Delete messages", "Retrieve messages", "Leave room");
		ListView menu = management.findViewById(R.id.room_manage_list);
		menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
		Intent next = StartRun.next(management);
		assertTrue(next.toString(), next.getComponent().getClassName().equals(RoomNoticeActivity.class.getName()));
	}
}
