package com.telvetia.pc.core;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.pdf;
import static com.telvetia.mt.StartRun.roomScreen;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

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
		// a sticker bob sent before alice's login comes with the room's sync, one sent while the room is open by push
		String sticker = null;
		for (ChatAddTab tab : EmoticonManager.getInstance().getVisibleCategories()) {
			sticker = sticker == null && tab.getType() == ItemType.STICKER && !tab.getItems().isEmpty() ? tab.getItems().get(0).getKeyword() : sticker;
		}
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "", sticker));
		TalkConversationActivity room = roomScreen(talkTab(), 5001, "Development").get();
		await(() -> stickers(room) == 1 ? true : null);

		int alice = server.store().userByLoginId("alice").id;
		long end = System.currentTimeMillis() + 20_000;
		while (!PushMessages.connected(server, alice) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue("alice's push connection is not up", PushMessages.connected(server, alice));
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "Deploying the fix now."));
		shown(room, "Deploying the fix now.");
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "", sticker));
		await(() -> stickers(room) == 2 ? true : null);
		// a photo bob sends shows in the room with its picture
		assertEquals(0, TalkMessages.writeFile(server, server.store().userByLoginId("bob").id, 5001, "rack.png", "IMAGE", png()));
		await(() -> {
			shown(room, "Deploying the fix now.");
			ListView list = room.findViewById(R.id.listview);
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView photo = list.getChildAt(i).findViewById(R.id.receive_attach_image);
				if (photo.isShown() && photo.getDrawable() instanceof BitmapDrawable) {
					return true;
				}
			}
			return null;
		});
		// a document bob sends shows in the room with its name
		assertEquals(0, TalkMessages.writeFile(server, server.store().userByLoginId("bob").id, 5001, "plan.pdf", "DOCUMENT", pdf(1)));
		shown(room, "plan.pdf");
	}

	/** The stickers the room's rows draw. */
	private static int stickers(TalkConversationActivity room) {
		ListView list = room.findViewById(R.id.listview);
		int count = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView sticker = list.getChildAt(i).findViewById(R.id.receive_sticker_image);
			count += sticker != null && sticker.isShown() && sticker.getDrawable() != null ? 1 : 0;
		}
		return count;
	}

	/** A picture as a PNG file. */
	private static byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void aMessageBobWritesShowsInTheTalkTabsRow() throws Exception {
		MainActivity main = talkTab();
		shown(main, "Thanks, merging now.");
		int alice = server.store().userByLoginId("alice").id;
		await(() -> PushMessages.connected(server, alice));
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "Lunch at noon?"));
		shown(main, "Lunch at noon?");
		// a photo bob sends shows as the row's last message
		assertEquals(0, TalkMessages.writeFile(server, server.store().userByLoginId("bob").id, 5001, "menu.png", "IMAGE", png()));
		shown(main, main.getString(R.string.talk_type_image));
	}
}
