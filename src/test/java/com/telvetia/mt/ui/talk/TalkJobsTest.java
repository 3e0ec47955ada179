package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.adapter.ManagementListAdapter;
import com.telvetia.mt.ui.talk.menu.RoomTalkAction;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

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

	@Test
	public void talkTabListsTheSeededRooms() throws Exception {
		MainActivity main = talkTab();
		String text = shown(main, "Development", "All hands");
		assertTrue(text, text.indexOf("All hands") < text.indexOf("Development"));
	}

	/** In delete mode, the row left under a room just left asks to leave its own room. */
	@Test
	public void aRowBelowARoomLeftInDeleteModeLeavesItsOwnRoom() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Development", "All hands");
		main.findViewById(R.id.talk_delete_icon).performClick();
		StartRun.roomRow(main.getWindow().getDecorView(), 5002).findViewById(R.id.delete_button).performClick();
		StartRun.awaitDialog("Delete the selected messages?");
		StartRun.clickInDialog("OK");
		StartRun.await(() -> StartRun.roomRow(main.getWindow().getDecorView(), 5002) == null);
		StartRun.layout(main);
		StartRun.roomRow(main.getWindow().getDecorView(), 5001).findViewById(R.id.delete_button).performClick();
		assertNotNull("no leave dialog", StartRun.awaitDialog("Delete the selected messages?"));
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
		MainActivity main = talkTab();
		shown(main, "All hands");
		Intent open = new Intent(main, RoomNoticeActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5002));
		RoomNoticeActivity notices = Robolectric.buildActivity(RoomNoticeActivity.class, open).setup().get();
		shown(notices, "All hands on Friday at 10:00.");
	}

	@Test
	public void bookmarksSyncedWithTheRoomAreListed() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Development");
		Intent open = new Intent(main, TalkBookmarkListActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5001));
		TalkBookmarkListActivity bookmarks = Robolectric.buildActivity(TalkBookmarkListActivity.class, open).setup().get();
		shown(bookmarks, "Thanks, merging now.");
	}

	@Test
	public void fullMessageAndTheRoomsVideoConferencePageOpen() throws Exception {
		MainActivity main = talkTab();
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
	public void videoConferenceDeniedTheCameraDoesNotAskAgain() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Development");
		Intent conference = new Intent(main, TalkVideoConferenceActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5001));
		TalkVideoConferenceActivity page = Robolectric.buildActivity(TalkVideoConferenceActivity.class, conference).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
		assertNotNull("camera and microphone not asked for", asked);
		page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		StartRun.idle();
		assertSame("asked again after the user denied", asked, shadowOf(page).getLastRequestedPermission());
	}

	@Test
	public void renamedRoomShowsItsNewNameInTheTalkTab() throws Exception {
		MainActivity main = talkTab();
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
		MainActivity main = talkTab();
		shown(main, "All hands");
		Intent open = new Intent(main, TalkConversationManagementActivity.class).putExtra("ROOM_INFO", storedRoom(main, 5002));
		TalkConversationManagementActivity management = Robolectric.buildActivity(TalkConversationManagementActivity.class, open).setup().get();
		shown(management, "Rename room", "Notices", "Delete messages", "Retrieve messages", "Leave room");
		ListView menu = management.findViewById(R.id.room_manage_list);
		menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
		Intent next = StartRun.next(management);
		assertTrue(next.toString(), next.getComponent().getClassName().equals(RoomNoticeActivity.class.getName()));
	}

	@Test
	public void managementMenuBindsTheGivenActions() {
		ManagementListAdapter adapter = new ManagementListAdapter(RuntimeEnvironment.getApplication());
		adapter.bindItems(Arrays.asList(RoomTalkAction.ROOM_NAME_MODIFY, RoomTalkAction.ROOM_EXIT));
		assertEquals(2, adapter.getCount());
		assertSame(RoomTalkAction.ROOM_EXIT, adapter.getItem(1));
	}
}
