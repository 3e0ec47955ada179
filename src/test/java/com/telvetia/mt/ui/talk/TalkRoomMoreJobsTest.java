package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.checkBox;
import static com.telvetia.mt.StartRun.openRoom;
import static com.telvetia.mt.StartRun.roomRow;
import static com.telvetia.mt.StartRun.roomScreen;
import static com.telvetia.mt.StartRun.showing;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static com.telvetia.mt.StartRun.treeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.server.TalkMessages;

/** More talk jobs from the app's start: a new room, stickers, emoticons and mentions, forwarding, search, the room list's order and rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkRoomMoreJobsTest {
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

	/** Picks the item of the selection list on top. */
	private static void choose(String item) throws Exception {
		StartRun.idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no list for " + item, dialog);
		android.widget.ListView list = dialog.findViewById(R.id.content_listview);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				StartRun.idle();
				return;
			}
			items.append(list.getAdapter().getItem(i)).append(", ");
		}
		throw new AssertionError("no " + item + " in " + items + StartRun.dialogText());
	}

	/** Types the text into the room's input and taps send. */
	private static void send(TalkConversationActivity room, String text) throws Exception {
		((EditText) room.findViewById(R.id.writeFormEditor)).setText(text);
		StartRun.idle();
		room.findViewById(R.id.send_btn_text_layout).performClick();
	}

	/** The id of the server's room holding the text, waiting for it. */
	private int roomWith(String text) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		do {
			for (int id : new int[] {5001, 5002, 5003, 6000, 6001, 6002}) {
				if (TalkMessages.messages(server, id).toString().contains(text)) {
					return id;
				}
			}
			StartRun.idle();
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no room holds " + text);
	}

	@Test
	public void firstMessageToTwoPickedMembersMakesANewRoom() throws Exception {
		server.store().user(1002).devices.put("bob-phone", 2);
		MainActivity main = talkTab();
		shown(main, "Development");
		main.findViewById(R.id.talk_plus_icon).performClick();
		choose(main.getString(R.string.talk_room_type_general_conversation_content));
		Intent toPicker = StartRun.next(main);
		OrganizationTreeActivity picker = Robolectric.buildActivity(OrganizationTreeActivity.class, toPicker).setup().get();
		RecyclerView tree = picker.findViewById(R.id.tree_list);
		treeRow(tree, "Telvetia(4)").performClick();
		treeRow(tree, "Development(2)").performClick();
		checkBox(treeRow(tree, "Bob Lee")).performClick();
		treeRow(tree, "Sales(").performClick();
		checkBox(treeRow(tree, "Carol Park")).performClick();
		picker.findViewById(R.id.btn_confirm).performClick();
		TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(picker)).setup().get();
		send(room, "Welcome to the new room.");
		int roomId = roomWith("Welcome to the new room.");
		List<Integer> members = TalkMessages.members(server, roomId);
		assertEquals(members.toString(), 3, members.size());
		assertTrue(members.toString(), members.contains(1002) && members.contains(1003));
		shown(talkTab(), "Welcome to the new room.");
	}

	/** The first view of the class under the view. */
	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the room's emoticon panel on the first filled tab of the type and taps its first item; the tab's items. */
	private static List<EmoticonItem> pickFirst(TalkConversationActivity room, ItemType type) throws Exception {
		room.findViewById(R.id.emoticonBtn).performClick();
		StartRun.idle();
		List<ChatAddTab> tabs = EmoticonManager.getInstance().getVisibleCategories();
		int tab = 0;
		while (tabs.get(tab).getType() != type || tabs.get(tab).getItems().isEmpty()) {
			tab++;
		}
		((ViewGroup) room.findViewById(R.id.emoticon_sticker_tab_layout)).getChildAt(tab).performClick();
		StartRun.idle();
		shown(room);
		GridView grid = first(room.findViewById(R.id.emoticons_pager), GridView.class);
		first(grid.getChildAt(0), ImageView.class).performClick();
		StartRun.idle();
		return tabs.get(tab).getItems();
	}

	@Test
	public void pickedStickerIsSentWithItsKeyword() throws Exception {
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		String keyword = pickFirst(room, ItemType.STICKER).get(0).getKeyword();
		room.findViewById(R.id.send_btn_text_layout).performClick();
		await(() -> TalkMessages.stickers(server, 5001).contains(keyword));
		assertEquals(keyword, TalkMessages.stickers(server, 5001).get(2));
	}

	/** B17: an emoticon picked from the panel is sent as its keyword and shown in the room as its image. */
	@Test
	public void pickedEmoticonIsSentAsItsKeywordAndShownAsItsImage() throws Exception {
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		pickFirst(room, ItemType.EMOTICON);
		room.findViewById(R.id.send_btn_text_layout).performClick();
		await(() -> TalkMessages.messages(server, 5001).contains("P2P_TALK_TEXT:/beams/"));
		shown(room, "/beams/");
		Spanned text = (Spanned) ((TextView) showing(room.getWindow().getDecorView(), "/beams/")).getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
	}

	@Test
	public void messageForwardedToAnotherRoomIsStoredThere() throws Exception {
		org.robolectric.android.controller.ActivityController<TalkConversationActivity> screen = roomScreen(talkTab(), 5002, "All hands");
		TalkConversationActivity room = screen.get();
		shown(room, "Quarterly numbers are in the shared folder.");
		showing(room.getWindow().getDecorView(), "Quarterly numbers are in the shared folder.").performLongClick();
		choose(room.getString(R.string.talk_forward_room));
		TalkRoomSelectActivity select = Robolectric.buildActivity(TalkRoomSelectActivity.class, StartRun.next(room)).setup().get();
		shown(select, "Development");
		roomRow(select.getWindow().getDecorView(), 5001).performClick();
		StartRun.idle();
		select.findViewById(R.id.complete_btn).performClick();
		StartRun.handOn(screen, StartRun.next(select));
		long end = System.currentTimeMillis() + 20_000;
		while (!TalkMessages.messages(server, 5001).toString().contains("Quarterly numbers") && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertEquals(3, TalkMessages.messages(server, 5001).size());
		assertTrue(TalkMessages.messages(server, 5001).toString(), TalkMessages.messages(server, 5001).get(2).endsWith(":Quarterly numbers are in the shared folder."));
	}

	/** B6: carol's picture in "All hands", forwarded to "Development", is relayed there by its address (FILERELAY), not uploaded again. */
	@Test
	public void pictureForwardedToAnotherRoomIsRelayed() throws Exception {
		org.robolectric.android.controller.ActivityController<TalkConversationActivity> screen = roomScreen(talkTab(), 5002, "All hands");
		TalkConversationActivity room = screen.get();
		View picture = StartRun.await(() -> {
			shown(room, "All hands");
			android.widget.ListView list = room.findViewById(R.id.listview);
			for (int i = 0; i < list.getChildCount(); i++) {
				com.telvetia.mt.model.talk.TalkMessage message = (com.telvetia.mt.model.talk.TalkMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
				if (message.user != null && "booth.png".equals(message.user.getOriginFileName())) {
					return list.getChildAt(i).findViewById(R.id.receive_attach_image);
				}
			}
			return null;
		});
		picture.performLongClick();
		choose(room.getString(R.string.talk_forward_room));
		TalkRoomSelectActivity select = Robolectric.buildActivity(TalkRoomSelectActivity.class, StartRun.next(room)).setup().get();
		shown(select, "Development");
		roomRow(select.getWindow().getDecorView(), 5001).performClick();
		StartRun.idle();
		select.findViewById(R.id.complete_btn).performClick();
		StartRun.handOn(screen, StartRun.next(select));
		StartRun.await(() -> TalkMessages.messages(server, 5001).contains("P2P_TALK_IMAGE:booth.png"));
		// relayed by its address: nothing was uploaded to the file server
		assertEquals(null, server.files().file(9001));
		shown(room, "Development", "Thanks, merging now.");
	}

	@Test
	public void searchMarksTheFoundMessageInTheRoom() throws Exception {
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Build is green again.");
		room.findViewById(R.id.manage_icon).performClick();
		EditText search = room.findViewById(R.id.search_text);
		search.setText("green");
		search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		long end = System.currentTimeMillis() + 20_000;
		android.text.Spanned found = null;
		while (found == null && System.currentTimeMillis() < end) {
			shown(room, "Build is green again.");
			CharSequence text = ((android.widget.TextView) showing(room.getWindow().getDecorView(), "Build is green again.")).getText();
			if (text instanceof android.text.Spanned && ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.BackgroundColorSpan.class).length > 0) {
				found = (android.text.Spanned) text;
			}
		}
		assertNotNull("the found message is not marked", found);
		android.text.style.BackgroundColorSpan mark = found.getSpans(0, found.length(), android.text.style.BackgroundColorSpan.class)[0];
		assertEquals("green", found.subSequence(found.getSpanStart(mark), found.getSpanEnd(mark)).toString());
	}

	/** B1: by favourites a favourite room sorts first, and a pinned room leads with its pin mark shown. */
	@Test
	public void favouriteRoomSortsFirstAndAPinnedRoomLeads() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Development", "All hands");
		roomRow(main.getWindow().getDecorView(), 5001).performLongClick();
		choose(main.getString(R.string.room_favorite_on));
		main.findViewById(R.id.tv_title).performClick();
		choose(main.getString(R.string.talk_room_sort_favorite));
		await(() -> {
			String sorted = shown(main, "Development", "All hands");
			return sorted.indexOf("Development") < sorted.indexOf("All hands");
		});
		roomRow(main.getWindow().getDecorView(), 5002).performLongClick();
		choose(main.getString(R.string.talk_room_pin_reg));
		String text = shown(main, "Development", "All hands");
		assertTrue(text, text.indexOf("All hands") < text.indexOf("Development"));
		assertEquals(View.VISIBLE, roomRow(main.getWindow().getDecorView(), 5002).findViewById(R.id.pin).getVisibility());
		assertEquals(View.GONE, roomRow(main.getWindow().getDecorView(), 5001).findViewById(R.id.pin).getVisibility());
	}

	/** B1: un-favouriting a room leaves its send lock on the server as it was; the row shows the colour picked for it. */
	@Test
	public void unfavouritingKeepsTheSendLockAndTheRowShowsItsColour() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Development");
		roomRow(main.getWindow().getDecorView(), 5001).performLongClick();
		choose(main.getString(R.string.room_favorite_on));
		await(() -> "1:0".equals(TalkMessages.roomOptions(server, 1001, 5001)));
		shown(main);
		roomRow(main.getWindow().getDecorView(), 5001).performLongClick();
		choose(main.getString(R.string.room_favorite_off));
		await(() -> TalkMessages.roomOptions(server, 1001, 5001).startsWith("0:"));
		assertEquals("0:0", TalkMessages.roomOptions(server, 1001, 5001));

		roomRow(main.getWindow().getDecorView(), 5001).performLongClick();
		choose(main.getString(R.string.talk_room_color_modify));
		android.app.Dialog colours = ShadowDialog.getLatestDialog();
		GridView grid = colours.findViewById(R.id.color_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		colours.findViewById(R.id.confirm_btn).performClick();
		shown(main);
		View colour = roomRow(main.getWindow().getDecorView(), 5001).findViewById(R.id.color_image);
		assertEquals(View.VISIBLE, colour.getVisibility());
		assertEquals(main.getColor(R.color.RGB_FFF8344B), ((ColorDrawable) colour.getBackground()).getColor());
	}
}
