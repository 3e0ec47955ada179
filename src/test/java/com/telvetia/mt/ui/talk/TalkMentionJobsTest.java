package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.checkBox;
import static com.telvetia.mt.StartRun.openRoom;
import static com.telvetia.mt.StartRun.roomScreen;
import static com.telvetia.mt.StartRun.showing;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static com.telvetia.mt.StartRun.treeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.StubServer;
import stubs.server.TalkMessages;

/**
 * B4 mention, B7 read members and B11 invite from the app's start: alice logs in, opens the room "All hands"
 * (alice, bob, carol) from the talk tab and acts in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkMentionJobsTest {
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

	/** B4: '@' offers the room's other members; the picked one goes out as a mention and shows as "@name". */
	@Test
	public void mentionPickedFromTheMembersIsSentAndShown() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		shown(room, "Quarterly numbers are in the shared folder.");
		EditText input = room.findViewById(R.id.writeFormEditor);
		input.requestFocus();
		type(input, "Ask @");
		StartRun.idle();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no member list offered", sheet);
		assertTrue(sheet.isShowing());
		RecyclerView list = sheet.getContentView().findViewById(R.id.list);
		String offered = rows(list);
		assertTrue(offered, offered.contains("Bob Lee") && offered.contains("Carol Park") && !offered.contains("Alice Kim"));
		row(list, "Bob Lee").performClick();
		type(input, "for the numbers");
		StartRun.idle();
		room.findViewById(R.id.send_btn_text_layout).performClick();
		List<String> messages = stored(5002, "for the numbers");
		assertTrue(messages.toString(), messages.contains("P2P_TALK_TEXT:Ask /@1002,Bob Lee Engineer@/ for the numbers"));
		shown(room, "Ask @Bob Lee Engineer for the numbers");
	}

	/**
	 * B7: the members who read carol's message: bob read the room on his own device before alice opened it, so
	 * his row shows when he read it, beside alice (me) and carol (the sender).
	 */
	@Test
	public void readMembersShowWhoReadTheMessage() throws Exception {
		TalkMessages.read(server, 1002, 5002);
		TalkConversationActivity room = openRoom(5002, "All hands");
		pick(room, "Quarterly numbers are in the shared folder.", "Read by");
		TalkReadMemberActivity readers = Robolectric.buildActivity(TalkReadMemberActivity.class, StartRun.next(room)).setup().get();
		RecyclerView list = readers.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
		String shown = rows(list);
		assertTrue(shown, shown.startsWith("Alice Kim") && shown.contains("Bob Lee") && shown.contains("Carol Park"));
		TextView bobRead = row(list, "Bob Lee").findViewById(R.id.view_read);
		assertEquals(View.VISIBLE, bobRead.getVisibility());
		assertTrue(bobRead.getText().toString(), bobRead.getText().toString().matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
	}

	/**
	 * B11: from the room's members screen alice invites dave, picked in the organisation tree; the room takes
	 * him in on the server, and the members screen lists him.
	 */
	@Test
	public void invitedMemberJoinsTheRoomAndTheList() throws Exception {
		// Dave has the app on his phone, so the tree lets him be picked.
		server.store().user(1004).devices.put("dave-phone", 2);
		ActivityController<TalkConversationActivity> screen = roomScreen(talkTab(), 5002, "All hands");
		TalkConversationActivity room = screen.get();
		shown(room, "Quarterly numbers are in the shared folder.");
		TalkRoomMembersActivity members = Robolectric.buildActivity(TalkRoomMembersActivity.class,
				new Intent().setClassName(room, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity").putExtra("ROOM_INFO", storedRoom(room, 5002))).setup().get();
		members.findViewById(R.id.add_user_btn).performClick();
		OrganizationTreeActivity picker = Robolectric.buildActivity(OrganizationTreeActivity.class, StartRun.next(members)).setup().get();
		RecyclerView tree = picker.findViewById(R.id.tree_list);
		treeRow(tree, "Telvetia(4)").performClick();
		treeRow(tree, "Sales(").performClick();
		checkBox(treeRow(tree, "Dave Choi")).performClick();
		picker.findViewById(R.id.btn_confirm).performClick();
		StartRun.handOn(screen, StartRun.next(picker));
		await(() -> TalkMessages.members(server, 5002).contains(1004));
		TalkRoomMembersActivity again = Robolectric.buildActivity(TalkRoomMembersActivity.class,
				new Intent().setClassName(room, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity").putExtra("ROOM_INFO", storedRoom(room, 5002))).setup().get();
		ListView list = again.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			listed.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		assertTrue(listed.toString(), listed.toString().contains("Dave Choi"));
	}

	/** The room as the app stores it. */
	private static TalkRoom storedRoom(Activity screen, int roomId) throws Exception {
		for (TalkRoom room : TalkDAOFactory.getRoomList2(screen, 1001, false)) {
			if (room.roomId == roomId) {
				return room;
			}
		}
		throw new AssertionError("room " + roomId + " not stored");
	}

	/** Long-presses the message and picks the item of its menu. */
	private static void pick(TalkConversationActivity room, String message, String item) throws Exception {
		shown(room, message);
		View bubble = showing(room.getWindow().getDecorView(), message);
		assertNotNull("no message " + message, bubble);
		bubble.performLongClick();
		StartRun.idle();
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
				menu.performItemClick(null, i, i);
				StartRun.idle();
				return;
			}
			items.append(menu.getAdapter().getItem(i)).append(", ");
		}
		throw new AssertionError("no " + item + " in the menu of " + message + ": " + items);
	}

	/** Types the text at the input's cursor, a key at a time. */
	private static void type(EditText input, String text) {
		for (char c : text.toCharArray()) {
			input.getText().insert(input.getSelectionStart(), String.valueOf(c));
		}
	}

	/** The texts of the list's rows, a row a line. */
	@SuppressWarnings("unchecked")
	private static String rows(RecyclerView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			text.append(texts(row(list, i))).append('\n');
		}
		return text.toString();
	}

	/** The list's row that shows the text. */
	private static View row(RecyclerView list, String text) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = row(list, i);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	/** The texts of a row's visible views, each followed by '|'. */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** The row the list's adapter binds at the position. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** The room's messages on the server once one holds the text. */
	private List<String> stored(int roomId, String text) throws Exception {
		await(() -> TalkMessages.messages(server, roomId).toString().contains(text));
		return TalkMessages.messages(server, roomId);
	}
}
