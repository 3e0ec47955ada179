package com.telvetia.mt.ui.talk.inbox;

import com.telvetia.mt.FreshProcessApplication;
import org.robolectric.annotation.Config;
import static com.telvetia.mt.ui.talk.inbox.AlbumBoxTest.await;
import static com.telvetia.mt.ui.talk.inbox.AlbumBoxTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.StartRun;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.BD_USR411Requester;
import com.telvetia.mt.protocol.talk.BD_USR412Requester;
import com.telvetia.mt.protocol.talk.BD_USR415Requester;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.mediabox.InboxFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/**
 * The album file viewer (ui.mediabox, BD_USR431/413), opened from an album's file list after alice logs in on the
 * stand-in server: it shows the file with its uploader, a like counts, and the file is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class AlbumViewerTest {
	static final int ROOM = AlbumBoxTest.ROOM;

	StubServer server;
	Activity start;
	final AlbumBoxTest.Answer answer = new AlbumBoxTest.Answer();

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get())).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		start = Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get();
		// The start goes on to the main screen once it has its data: that start is taken here, not by a later step.
		StartRun.next(start);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void fileOpenedFromTheAlbumIsShownLikedAndDeleted() throws Exception {
		InboxInfo album = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		File photo = File.createTempFile("beach", ".jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		send(new BD_USR412Requester(start, room(), album, photo.getPath(), answer), answer);

		InboxFileListActivity list = Robolectric.buildActivity(InboxFileListActivity.class,
				new Intent(start, InboxFileListActivity.class).putExtra("ROOM_INFO", room()).putExtra("INBOX_INFO", album)).setup().get();
		View thumb = await(() -> {
			layout(list);
			View view = list.findViewById(R.id.thumb_photo_first);
			return view != null && view.isShown() ? view : null;
		});
		thumb.performClick();
		InboxFileViewerActivity viewer = Robolectric.buildActivity(InboxFileViewerActivity.class, StartRun.next(list)).setup().get();
		await(() -> StartRun.texts(layout(viewer)).contains("Trip"));
		String shown = StartRun.texts(layout(viewer));
		assertTrue(shown, shown.contains("1 / 1") && shown.contains("Alice"));

		viewer.findViewById(R.id.like_layout).performClick();
		await(() -> "1".contentEquals(((TextView) viewer.findViewById(R.id.like_count_text)).getText()));
		FileItem liked = files(album).getInboxFileList().get(0);
		assertTrue(liked.isLiked);
		assertEquals(1, liked.likeCount);

		viewer.findViewById(R.id.title_more_btn).performClick();
		StartRun.awaitDialog(viewer.getString(R.string.album_photo_delete));
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		await(viewer::isFinishing);
		assertEquals(0, files(album).getTotalCount());
	}

	TalkRoom room() {
		TalkRoom room = new TalkRoom();
		room.roomId = ROOM;
		return room;
	}

	BD_USR411Requester files(InboxInfo album) throws Exception {
		return send(new BD_USR411Requester(start, ROOM, album, 0, answer), answer);
	}

	static View layout(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return root;
	}
}
