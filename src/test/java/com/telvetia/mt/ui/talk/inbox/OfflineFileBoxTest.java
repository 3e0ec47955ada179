package com.telvetia.mt.ui.talk.inbox;

import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.TalkEventService;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.InboxMessages;
import stubs.server.PushMessages;
import stubs.server.StubServer;
import stubs.server.TalkMessages;

/**
 * The room's offline file box (job B19): bob has sent a photo, a document and a link into the development room;
 * alice logs in, the room sync stores them, and the room's FILE_BOX option opens the box on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class OfflineFileBoxTest {
	static final int ROOM = 5001;

	StubServer server;
	MainActivity main;
	byte[] plan;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		assertEquals(0, InboxMessages.sendFile(server, 1002, ROOM, "beach.jpg", "IMAGE", new byte[] {1, 2, 3}));
		plan = StartRun.pdf(2);
		assertEquals(0, InboxMessages.sendFile(server, 1002, ROOM, "plan.pdf", "DOCUMENT", plan));
		assertEquals(0, InboxMessages.sendLink(server, 1002, ROOM, "The plan: https://example.com/plan", "https://example.com/plan", "Plan"));
		main = talkTab();
		shown(main, "Development");
		// The file policy (downloads allowed) as the app asks it on coming to the foreground.
		TalkEventService.getInstance().sendMessage(new Intent("com.wemeets.meettalk.yura.action.ACTION_FOREGROUND"));
		while (!AppPreferences.getInstance(main).isDownloadPermitted()) {
			StartRun.idle();
		}
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The file box as the room's FILE_BOX option opens it (TalkRoomFragment2). */
	OfflineInboxFileListActivity fileBox() throws Exception {
		TalkRoom room = null;
		for (TalkRoom stored : TalkDAOFactory.getRoomList2(main, 1001, false)) {
			if (stored.roomId == ROOM) {
				room = stored;
			}
		}
		Intent intent = new Intent().setClassName(main, "com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity");
		intent.putExtra("ROOM_INFO", room);
		return Robolectric.buildActivity(OfflineInboxFileListActivity.class, intent).setup().get();
	}

	void tab(Activity box, int position) throws Exception {
		((TabLayout) box.findViewById(R.id.tab_layout)).getTabAt(position).select();
		StartRun.idle();
	}

	@Test
	public void theRoomsMediaFilesAndLinksAreListed() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		shown(box, "File box (3)", "(1)");
		tab(box, 1);
		shown(box, "plan.pdf", plan.length + "Byte");
		tab(box, 2);
		shown(box, "Plan", "https://example.com/plan");
	}

	/** Left before the tabs' first pages come from the store, the box takes them without its views. */
	@Test
	public void theBoxLeftBeforeItsFilesArriveTakesThemQuietly() throws Exception {
		Intent intent = new Intent().setClassName(main, OfflineInboxFileListActivity.class.getName());
		intent.putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfo2(main, ROOM, 1001));
		ActivityController<OfflineInboxFileListActivity> box;
		// the store's queries wait until the box is gone
		synchronized (TalkDAOFactory.class) {
			box = Robolectric.buildActivity(OfflineInboxFileListActivity.class, intent).setup();
			StartRun.layout(box.get());
			box.pause().stop().destroy();
		}
		for (int i = 0; i < 50; i++) {
			StartRun.idle();
		}
	}

	/** Another room picked with the room-list button fills the tabs with that room's files. */
	@Test
	public void anotherRoomPickedInTheBoxShowsItsFiles() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "File box (3)", "plan.pdf");
		box.findViewById(R.id.btn_room_list).performClick();
		Intent toSelect = StartRun.next(box);
		TalkRoomSelectActivity select = Robolectric.buildActivity(TalkRoomSelectActivity.class, toSelect).setup().get();
		shown(select, "All hands");
		StartRun.roomRow(select.getWindow().getDecorView(), 5002).performClick();
		shadowOf(box).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// the room holds no documents
		assertFalse(shown(box, "There are no files.").contains("plan.pdf"));
	}

	@Test
	public void aFileOpensInTheViewerAndIsDownloaded() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "plan.pdf");
		clickRow(box, "plan.pdf");
		Intent view = StartRun.next(box);
		assertEquals(OfflineInboxFileViewerActivity.class.getName(), view.getComponent().getClassName());
		OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, view).setup().get();
		shown(viewer, "plan.pdf", "Bob");
		viewer.findViewById(R.id.btn_download).performClick();
		StartRun.awaitDialog("Download the selected files?");
		StartRun.clickInDialog("OK");
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan.pdf");
		while (ShadowToast.getLatestToast() == null) {
			StartRun.idle();
		}
		assertEquals("Saved in " + saved.getParent() + ".", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
		assertArrayEquals(plan, Files.readAllBytes(saved.toPath()));
		// the box's own download of the file selected in it names the folder too
		ShadowToast.reset();
		box.findViewById(R.id.btn_check).performClick();
		clickRow(box, "plan.pdf");
		box.findViewById(R.id.btn_download).performClick();
		StartRun.awaitDialog("Download the selected files?");
		StartRun.clickInDialog("OK");
		assertEquals("Saved in " + saved.getParent() + ".", ((TextView) StartRun.await(ShadowToast::getLatestToast).getView().findViewById(R.id.tv_message)).getText().toString());
	}

	/** A document bob sends into another room while the viewer is open adds no page to the viewer. */
	@Test
	public void aFileSentToAnotherRoomAddsNoPageToTheViewer() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "plan.pdf");
		clickRow(box, "plan.pdf");
		OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(box)).setup().get();
		shown(viewer, "plan.pdf");
		StartRun.await(() -> PushMessages.connected(server, 1001));
		int stored = TalkDAOFactory.getAttachMessageCount(box, 5002, Arrays.asList(5, 6, 7, 8), 1001);
		assertEquals(0, TalkMessages.writeFile(server, 1002, 5002, "chart.pdf", "DOCUMENT", StartRun.pdf(1)));
		StartRun.await(() -> TalkDAOFactory.getAttachMessageCount(box, 5002, Arrays.asList(5, 6, 7, 8), 1001) == stored + 1);
		for (int i = 0; i < 10; i++) {
			StartRun.idle();
		}
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** A message of the room that is no page of the viewer, deleted as the room's delete screen does, leaves the viewer's pages. */
	@Test
	public void aDeletedMessageOutsideTheViewerLeavesItsPages() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "plan.pdf");
		clickRow(box, "plan.pdf");
		OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(box)).setup().get();
		shown(viewer, "plan.pdf");
		TalkRoom room = TalkDAOFactory.getRoomInfo2(main, ROOM, 1001);
		int link = TalkDAOFactory.getLastMessageInfo(main, ROOM, 1001).talkId;
		EventBus.post(1049889, ROOM, link, room, new int[] {link});
		shown(viewer, "plan.pdf");
		assertFalse(viewer.isFinishing());
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** A file whose name has no extension is saved in the downloads under that very name. */
	@Test
	public void aFileWithoutAnExtensionIsDownloadedUnderItsName() throws Exception {
		byte[] notes = "Bring the plan.".getBytes();
		assertEquals(0, InboxMessages.sendFile(server, 1002, ROOM, "NOTES", "DOCUMENT", notes));
		// the room's messages synced again, as on the next start
		main = talkTab();
		shown(main, "Development");
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "NOTES");
		clickRow(box, "NOTES");
		OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(box)).setup().get();
		shown(viewer, "NOTES");
		viewer.findViewById(R.id.btn_download).performClick();
		StartRun.awaitDialog("Download the selected files?");
		StartRun.clickInDialog("OK");
		StartRun.await(ShadowToast::getLatestToast);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "NOTES");
		assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));
	}

	/** A download the server can't serve leaves the file marked as not on the device. */
	@Test
	public void aFailedDownloadLeavesTheFileNotDownloaded() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "plan.pdf");
		clickRow(box, "plan.pdf");
		OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(box)).setup().get();
		shown(viewer, "plan.pdf");
		AttachFile file = viewer.getItemStore().get(0);
		file.setPcDownUrl("http://" + StubServer.HOST + ":" + server.files().port() + "/gone.pdf");
		viewer.findViewById(R.id.btn_download).performClick();
		StartRun.awaitDialog("Download the selected files?");
		StartRun.clickInDialog("OK");
		StartRun.awaitDialog(viewer.getString(R.string.talk_attachment_msg_download_fail));
		assertEquals(TalkMessage.DownloadStatus.NOT_EXIST, file.attachStatus);
	}

	/**
	 * With downloads off (files viewed on the server), the box's 2-page PDF opens in the document viewer, which
	 * brings its converted pages through CMVIEWDOC.
	 */
	@Test
	public void aDocumentOpensInTheDocumentViewer() throws Exception {
		boolean downloadEnabled = AppConfig.downloadEnabled;
		AppConfig.downloadEnabled = false;
		try {
			OfflineInboxFileListActivity box = fileBox();
			tab(box, 1);
			shown(box, "plan.pdf");
			clickRow(box, "plan.pdf");
			OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(box)).setup().get();
			shown(viewer, "plan.pdf");
			viewer.findViewById(R.id.img_doc).performClick();
			Intent toDocument = StartRun.next(viewer);
			assertEquals(DocViewerActivity.class.getName(), toDocument.getComponent().getClassName());
			DocViewerActivity document = Robolectric.buildActivity(DocViewerActivity.class, toDocument).setup().get();
			Gallery thumbnails = document.findViewById(R.id.thumb_gallery);
			ViewSwitcher switcher = document.findViewById(R.id.switcher);
			StartRun.await(() -> thumbnails.getCount() == 2 && ((ImageView) switcher.getCurrentView()).getDrawable() != null);
			// the next button brings the second page
			View firstPage = switcher.getCurrentView();
			StartRun.await(() -> {
				document.findViewById(R.id.next).performClick();
				return switcher.getCurrentView() != firstPage && ((ImageView) switcher.getCurrentView()).getDrawable() != null;
			});
		} finally {
			AppConfig.downloadEnabled = downloadEnabled;
		}
	}

	@Test
	public void aFileIsDeletedFromTheViewerAndLeavesTheBox() throws Exception {
		OfflineInboxFileListActivity box = fileBox();
		tab(box, 1);
		shown(box, "plan.pdf");
		clickRow(box, "plan.pdf");
		OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(box)).setup().get();
		shown(viewer, "plan.pdf");
		viewer.findViewById(R.id.btn_delete).performClick();
		StartRun.awaitDialog("Delete the selected files?");
		StartRun.clickInDialog("OK");
		while (!viewer.isFinishing()) {
			StartRun.idle();
		}
		assertEquals(1, TalkDAOFactory.getAttachMessageCount(box, ROOM, Arrays.asList(5, 6, 7, 8), 1001));
		OfflineInboxFileListActivity reopened = fileBox();
		tab(reopened, 1);
		shown(reopened, "File box (2)", "There are no files.");
	}

	/** A photo and a document picked in the box opened from the room are relayed to the room picked (FILERELAY), not uploaded again. */
	@Test
	public void selectedFilesAreForwardedToARoom() throws Exception {
		ActivityController<TalkConversationActivity> room = StartRun.roomScreen(main, ROOM, "Development");
		OfflineInboxFileListActivity box = fileBox();
		shown(box, "File box (3)");
		box.findViewById(R.id.btn_check).performClick();
		View photo = StartRun.await(() -> {
			StartRun.layout(box);
			return StartRun.checkBox(box.getWindow().getDecorView());
		});
		while (!photo.hasOnClickListeners()) {
			photo = (View) photo.getParent();
		}
		photo.performClick();
		tab(box, 1);
		clickRow(box, "plan.pdf");
		shown(box, "2 selected");
		box.findViewById(R.id.btn_room_forward).performClick();
		TalkRoomSelectActivity select = Robolectric.buildActivity(TalkRoomSelectActivity.class, StartRun.next(box)).setup().get();
		shown(select, "Development");
		StartRun.roomRow(select.getWindow().getDecorView(), ROOM).performClick();
		select.findViewById(R.id.complete_btn).performClick();
		StartRun.handOn(room, StartRun.next(select));
		StartRun.await(() -> Collections.frequency(TalkMessages.messages(server, ROOM), "P2P_TALK_IMAGE:beach.jpg") == 2
				&& Collections.frequency(TalkMessages.messages(server, ROOM), "P2P_TALK_DOC:plan.pdf") == 2);
		// relayed by their addresses: the file server holds only bob's two uploads
		assertEquals(null, server.files().file(9003));
		// the open room shows the document bob sent and the one alice forwarded
		StartRun.await(() -> shown(room.get(), "plan.pdf").split("plan.pdf", -1).length == 3);
	}

	/** Clicks the list row (its root) that shows the text. */
	static void clickRow(Activity screen, String text) throws Exception {
		View view = row(screen.getWindow().getDecorView(), text);
		while (view.getId() != R.id.root) {
			view = (View) view.getParent();
		}
		view.performClick();
		StartRun.idle();
	}

	static View row(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
