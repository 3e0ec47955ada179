package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.StartRun.checkBox;
import static com.telvetia.mt.StartRun.openRoom;
import static com.telvetia.mt.StartRun.showing;
import static com.telvetia.mt.StartRun.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.talk.TalkRoom;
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

/** The chat room jobs from the app's start: alice logs in, opens a room from the talk tab and acts in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkRoomJobsTest {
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
	public void roomOpensFromTheTalkTabWithItsMessages() throws Exception {
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Development", "Build is green again.", "Thanks, merging now.");
	}

	/** B3: of bob's 64 messages the room shows the newest page; scrolled to its top it loads the older one. */
	@Test
	public void olderPageLoadsWhenScrolledToTheTop() throws Exception {
		for (int i = 1; i <= 64; i++) {
			assertEquals(0, TalkMessages.write(server, 1002, 5001, "Note " + i));
		}
		TalkConversationActivity room = openRoom(5001, "Development");
		ListView list = room.findViewById(R.id.listview);
		StartRun.await(() -> list.getCount() == 51);
		// the finger drags the list down until its top row shows
		StartRun.await(() -> {
			long t = android.os.SystemClock.uptimeMillis();
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 100, 0));
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 500, 800, 0));
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 500, 1500, 0));
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 500, 1500, 0));
			return list.getCount() > 51;
		});
		List<String> loaded = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			loaded.add(((com.telvetia.mt.model.talk.TalkMessage) list.getItemAtPosition(i)).message);
		}
		assertTrue(loaded.toString(), loaded.contains("Build is green again.") && loaded.contains("Note 1") && loaded.contains("Note 64"));
	}

	/** Types the text into the room's input and taps send. */
	private static void send(TalkConversationActivity room, String text) throws Exception {
		((EditText) room.findViewById(R.id.writeFormEditor)).setText(text);
		StartRun.idle();
		View sendButton = room.findViewById(R.id.send_btn_text_layout);
		if (sendButton.isEnabled()) {
			sendButton.performClick();
		}
	}

	/** The room's messages on the server once one holds the text. */
	private List<String> stored(int roomId, String text) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		List<String> messages;
		while (!(messages = TalkMessages.messages(server, roomId)).toString().contains(text) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		return messages;
	}

	@Test
	public void sentTextShowsInTheRoomAndOnTheServer() throws Exception {
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		send(room, "Release at five.");
		assertTrue(stored(5001, "Release at five.").contains("P2P_TALK_TEXT:Release at five."));
		shown(room, "Release at five.");
		assertEquals("", ((EditText) room.findViewById(R.id.writeFormEditor)).getText().toString());
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		send(room, "   ");
		assertFalse(room.findViewById(R.id.send_btn_text_layout).isEnabled());
		for (int i = 0; i < 50; i++) {
			StartRun.idle();
		}
		assertEquals(2, TalkMessages.messages(server, 5001).size());
	}

	/** Long-presses the message and picks the item of its menu. */
	private static void pick(TalkConversationActivity room, String message, String item) throws Exception {
		shown(room, message);
		View bubble = showing(room.getWindow().getDecorView(), message);
		assertNotNull("no message " + message, bubble);
		bubble.performLongClick();
		StartRun.idle();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no menu for " + message, dialog);
		android.widget.ListView list = dialog.findViewById(R.id.content_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				StartRun.idle();
				return;
			}
		}
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.append(list.getAdapter().getItem(i)).append(", ");
		}
		throw new AssertionError("no " + item + " in the menu of " + message + ": " + items + StartRun.dialogText());
	}

	@Test
	public void copyPutsTheMessageOnTheClipboard() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		pick(room, "Quarterly numbers are in the shared folder.", "Copy");
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("Quarterly numbers are in the shared folder.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void replyIsSentWithTheQuotedMessage() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		pick(room, "Quarterly numbers are in the shared folder.", "Reply");
		shown(room, "Carol Park Sales rep");
		send(room, "Great, thanks Carol.");
		List<String> messages = stored(5002, "Great, thanks Carol.");
		assertTrue(messages.toString(), messages.contains("P2P_TALK_TEXT_COMMENTS:Great, thanks Carol."));
	}

	@Test
	public void messageRegisteredAsNoticeIsListedByTheServer() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		pick(room, "Quarterly numbers are in the shared folder.", "Notice");
		StartRun.awaitDialog("Notice");
		StartRun.clickInDialog("OK");
		Intent open = new Intent(room, com.telvetia.mt.ui.notice.RoomNoticeActivity.class).putExtra("ROOM_INFO", (TalkRoom) room.getIntent().getParcelableExtra("ROOM_INFO"));
		android.app.Activity notices = Robolectric.buildActivity(com.telvetia.mt.ui.notice.RoomNoticeActivity.class, open).setup().get();
		shown(notices, "Quarterly numbers are in the shared folder.", "All hands on Friday at 10:00.");

		// B9: alice, the room's host, takes the posted notice down with the first delete: its row stays drawn and
		// the server keeps it, no longer posted; the second delete offered then removes it for everyone
		String notice = "Quarterly numbers are in the shared folder.";
		View list = notices.findViewById(R.id.list);
		((View) showing(list, notice).getParent()).performClick();
		StartRun.idle();
		notices.findViewById(R.id.btn_delete).performClick();
		String first = StartRun.awaitDialog("Delete this notice?");
		assertFalse(first, first.contains("for everyone"));
		StartRun.clickInDialog(notices.getString(android.R.string.yes));
		StartRun.await(() -> TalkMessages.notices(server, 5002).contains(notice + ":0"));
		assertEquals(null, StartRun.dialogText());
		notices.findViewById(R.id.btn_list).performClick();
		shown(notices, notice, "All hands on Friday at 10:00.");
		((View) showing(list, notice).getParent()).performClick();
		StartRun.idle();
		notices.findViewById(R.id.btn_delete).performClick();
		StartRun.awaitDialog("Delete this notice for everyone?");
		StartRun.clickInDialog(notices.getString(android.R.string.yes));
		shown(notices, "All hands on Friday at 10:00.");
		StartRun.await(() -> list.isShown() && showing(list, notice) == null);
		assertEquals(null, StartRun.dialogText());
		assertEquals(List.of("All hands on Friday at 10:00.:0"), TalkMessages.notices(server, 5002));
	}

	@Test
	public void bookmarkedMessageIsInTheBookmarkList() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		pick(room, "Quarterly numbers are in the shared folder.", "Bookmark");
		StartRun.awaitDialog("The message was bookmarked.");
		StartRun.clickInDialog("OK");
		StartRun.await(() -> !com.telvetia.mt.dao.talk.TalkDAOFactory.getBookmarks(room, 5002).isEmpty());
		assertTrue(TalkMessages.bookmarks(server, 1001).toString(), TalkMessages.bookmarks(server, 1001).contains("5002:Quarterly numbers are in the shared folder."));
		// the Bookmark option of the room's side menu (its drawer, which slides open only as it is drawn) opens the list
		room.findViewById(R.id.menu_icon).performClick();
		android.view.ViewGroup menu = room.findViewById(R.id.layout_menu);
		View option = null;
		for (int i = 0; i < menu.getChildCount(); i++) {
			option = menu.getChildAt(i).getTag() == com.telvetia.mt.ui.talk.menu.RoomOption.BOOKMARK ? menu.getChildAt(i) : option;
		}
		option.findViewById(R.id.root).performClick();
		shown(Robolectric.buildActivity(TalkBookmarkListActivity.class, StartRun.next(room)).setup().get(), "Quarterly numbers are in the shared folder.");
	}

	@Test
	public void leftRoomNoLongerHasTheUser() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		shown(room, "Quarterly numbers are in the shared folder.");
		room.findViewById(R.id.btn_room_exit).performClick();
		StartRun.awaitDialog("OK");
		StartRun.clickInDialog("OK");
		long end = System.currentTimeMillis() + 20_000;
		while (TalkMessages.members(server, 5002).contains(1001) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertFalse(TalkMessages.members(server, 5002).contains(1001));
		assertTrue(room.isFinishing());
	}

	/** The row checkbox beside the message in a delete/retrieve list. */
	private static android.widget.CheckBox rowCheck(View view, String message) {
		View bubble = showing(view, message);
		for (View row = bubble; row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof android.widget.ListView) {
				return checkBox(row);
			}
		}
		return null;
	}

	@Test
	public void retrievedMessageIsGoneFromTheRoomAndTheServer() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		shown(room, "Quarterly numbers are in the shared folder.");
		send(room, "Thanks, merging now.");
		stored(5002, "Thanks, merging now.");
		pick(room, "Thanks, merging now.", "Retrieve messages");
		TalkConversationRetrieveActivity retrieve = Robolectric.buildActivity(TalkConversationRetrieveActivity.class, StartRun.next(room)).setup().get();
		shown(retrieve, "Thanks, merging now.");
		rowCheck(retrieve.getWindow().getDecorView(), "Thanks, merging now.").setChecked(true);
		retrieve.findViewById(R.id.btn_trash).performClick();
		StartRun.awaitDialog("Retrieve");
		StartRun.clickInDialog("Retrieve");
		long end = System.currentTimeMillis() + 20_000;
		while (TalkMessages.messages(server, 5002).toString().contains("Thanks, merging now.") && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertFalse(TalkMessages.messages(server, 5002).toString().contains("Thanks, merging now."));
		end = System.currentTimeMillis() + 20_000;
		while (showing(room.getWindow().getDecorView(), "Thanks, merging now.") != null && System.currentTimeMillis() < end) {
			shown(room, "Quarterly numbers are in the shared folder.");
		}
		assertEquals(null, showing(room.getWindow().getDecorView(), "Thanks, merging now."));
	}
}
