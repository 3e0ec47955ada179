package com.telvetia.mt.ui.talk.inbox;

import com.telvetia.mt.FreshProcessApplication;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.BD_USR411Requester;
import com.telvetia.mt.protocol.talk.BD_USR412Requester;
import com.telvetia.mt.protocol.talk.BD_USR415Requester;
import com.telvetia.mt.protocol.talk.BD_USR451Requester;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.talk.inbox.adapter.FileListAdapter;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The talk room's album box (job B18), after alice logs in on the stand-in server: an album is added and renamed,
 * the album list shows it with its file count and opens its file list, a comment is written on an uploaded file,
 * and a file is copied to another album. (Like and delete are on the album viewer, ui.mediabox.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class AlbumBoxTest {
	static final int ROOM = 5001;

	StubServer server;
	Activity start;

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
	public void albumIsAddedThenRenamed() throws Exception {
		InboxAddActivity add = Robolectric.buildActivity(InboxAddActivity.class,
				new Intent(start, InboxAddActivity.class).putExtra("ROOM_ID", ROOM)).setup().get();
		((EditText) add.findViewById(R.id.inbox_name)).setText("Trip");
		add.findViewById(R.id.confirm_btn).performClick();
		await(add::isFinishing);
		InboxInfo added = shadowOf(add).getResultIntent().getParcelableExtra("INBOX_INFO");
		assertEquals("Trip", added.albumName);

		InboxAddActivity rename = Robolectric.buildActivity(InboxAddActivity.class,
				new Intent(start, InboxAddActivity.class).putExtra("ROOM_ID", ROOM).putExtra("IS_INBOX_EDIT", true)
						.putExtra("ALBUM_SEQ", added.albumSeq).putExtra("ALBUM_NANE", added.albumName)).setup().get();
		((EditText) rename.findViewById(R.id.inbox_name)).setText("Summer trip");
		rename.findViewById(R.id.confirm_btn).performClick();
		await(rename::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
		assertEquals("Summer trip", fileList(added).getInboxInfo().albumName);
	}

	@Test
	public void commentIsWrittenOnAnUploadedFile() throws Exception {
		InboxInfo album = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		FileItem file = upload(album);
		assertTrue(file.fileName.startsWith("beach"));

		InboxFileCommentActivity comments = Robolectric.buildActivity(InboxFileCommentActivity.class,
				new Intent(start, InboxFileCommentActivity.class).putExtra("ROOM_ID", ROOM).putExtra("INBOX_INFO", album)
						.putExtra("FILE_INFO", file)).setup().get();
		// A send is refused while the comment list loads: the user writes once its loading row is gone.
		ListView list = (ListView) comments.findViewById(R.id.listview);
		await(() -> list.getFooterViewsCount() == 0);
		((EditText) comments.findViewById(R.id.writeFormEditor)).setText("Nice view");
		comments.findViewById(R.id.btn_message_send).performClick();
		// The editor holds "Nice view" until the send clears it: the comment's row shows it with its writer.
		await(() -> StartRun.texts(comments.getWindow().getDecorView()).contains("Alice")
				&& StartRun.texts(comments.getWindow().getDecorView()).contains("Nice view"));
	}

	@Test
	public void commentsAreListedOnceAfterLeavingAndComingBack() throws Exception {
		InboxInfo album = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		FileItem file = upload(album);
		send(new BD_USR451Requester(start, ROOM, file.fileSeq, "Nice view", answer), answer);

		ActivityController<InboxFileCommentActivity> controller = Robolectric.buildActivity(InboxFileCommentActivity.class,
				new Intent(start, InboxFileCommentActivity.class).putExtra("ROOM_ID", ROOM).putExtra("INBOX_INFO", album)
						.putExtra("FILE_INFO", file)).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		await(() -> list.getFooterViewsCount() == 0 && StartRun.texts(list).contains("Nice view"));
		int shown = list.getAdapter().getCount();
		// The user switches to another app and back.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(shown, list.getAdapter().getCount());
	}

	@Test
	public void fileIsCopiedToAnotherAlbum() throws Exception {
		InboxInfo trip = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		InboxInfo best = send(new BD_USR415Requester(start, ROOM, "Best of", answer), answer).getInboxInfo();
		FileItem file = upload(trip);

		InboxFileCopyActivity copy = Robolectric.buildActivity(InboxFileCopyActivity.class,
				new Intent(start, InboxFileCopyActivity.class).putExtra("ROOM_INFO", room()).putExtra("INBOX_INFO", trip)
						.putExtra("FILE_SEQ", file.fileSeq)).setup().get();
		ListView albums = (ListView) copy.findViewById(R.id.list_view);
		await(() -> albums.getAdapter().getCount() == 1);
		shadowOf(albums).performItemClick(0);
		copy.findViewById(R.id.complete_btn).performClick();
		Intent list = await(() -> shadowOf(copy).getNextStartedActivity());
		assertEquals(InboxFileListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(best.albumSeq, ((InboxInfo) list.getParcelableExtra("INBOX_INFO")).albumSeq);
		assertEquals(file.fileName, fileList(best).getInboxFileList().get(0).fileName);
	}

	@Test
	public void aSecondTapOnCompleteCopiesTheFileOnce() throws Exception {
		InboxInfo trip = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		InboxInfo best = send(new BD_USR415Requester(start, ROOM, "Best of", answer), answer).getInboxInfo();
		FileItem file = upload(trip);

		InboxFileCopyActivity copy = Robolectric.buildActivity(InboxFileCopyActivity.class,
				new Intent(start, InboxFileCopyActivity.class).putExtra("ROOM_INFO", room()).putExtra("INBOX_INFO", trip)
						.putExtra("FILE_SEQ", file.fileSeq)).setup().get();
		ListView albums = (ListView) copy.findViewById(R.id.list_view);
		await(() -> albums.getAdapter().getCount() == 1);
		shadowOf(albums).performItemClick(0);
		// The user taps again before the copy's answer arrives.
		copy.findViewById(R.id.complete_btn).performClick();
		copy.findViewById(R.id.complete_btn).performClick();
		await(() -> shadowOf(copy).getNextStartedActivity());
		assertEquals(1, fileList(best).getInboxFileList().size());
	}

	@Test
	public void albumListShowsTheRoomsAlbumsAndOpensOne() throws Exception {
		InboxInfo trip = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		upload(trip);

		InboxMainActivity albums = Robolectric.buildActivity(InboxMainActivity.class,
				new Intent(start, InboxMainActivity.class).putExtra("ROOM_INFO", room())).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.inbox_list);
		await(() -> StartRun.texts(list).contains("Trip"));
		assertTrue(StartRun.texts(list).contains("(1)"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Trip".equals(((InboxInfo) list.getAdapter().getItem(i)).albumName)) {
				shadowOf(list).performItemClick(i);
			}
		}
		Intent files = await(() -> shadowOf(albums).getNextStartedActivity());
		ActivityController<InboxFileListActivity> controller = Robolectric.buildActivity(InboxFileListActivity.class, files).setup();
		InboxFileListActivity fileList = controller.get();
		await(() -> StartRun.texts(fileList.getWindow().getDecorView()).contains("Trip"));
		// Closing the album leaves the app-wide image loader usable for every later screen.
		controller.pause().stop().destroy();
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void albumFilesAreListedOnceAfterLeavingAndComingBack() throws Exception {
		InboxInfo trip = send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer).getInboxInfo();
		upload(trip);

		ActivityController<InboxFileListActivity> controller = Robolectric.buildActivity(InboxFileListActivity.class,
				new Intent(start, InboxFileListActivity.class).putExtra("ROOM_INFO", room()).putExtra("INBOX_INFO", trip)).setup();
		FileListAdapter files = ((InboxFileListFragment) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.activity_content)).adapter;
		await(() -> files.getItems().size() == 1);
		// The user switches to another app and back.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, files.getItems().size());
	}

	@Test
	public void closingTheAlbumListLeavesTheImageLoaderUsable() throws Exception {
		send(new BD_USR415Requester(start, ROOM, "Trip", answer), answer);
		ActivityController<InboxMainActivity> controller = Robolectric.buildActivity(InboxMainActivity.class,
				new Intent(start, InboxMainActivity.class).putExtra("ROOM_INFO", room())).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.inbox_list);
		await(() -> StartRun.texts(list).contains("Trip"));
		controller.pause().stop().destroy();
		assertTrue(ImageLoader.getInstance().isInited());
	}

	TalkRoom room() {
		TalkRoom room = new TalkRoom();
		room.roomId = ROOM;
		return room;
	}

	FileItem upload(InboxInfo album) throws Exception {
		File photo = File.createTempFile("beach", ".jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		send(new BD_USR412Requester(start, room(), album, photo.getPath(), answer), answer);
		return fileList(album).getInboxFileList().get(0);
	}

	BD_USR411Requester fileList(InboxInfo album) throws Exception {
		return send(new BD_USR411Requester(start, ROOM, album, 0, answer), answer);
	}

	/** Keeps the last answer of a requester sent by the test. */
	static final class Answer extends Handler {
		Message last;

		Answer() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			last = Message.obtain(msg);
		}
	}

	final Answer answer = new Answer();

	/** Sends the app's requester and waits for a successful answer. */
	static <R extends ErrorResult> R send(R requester, Answer answer) throws Exception {
		answer.last = null;
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(RuntimeEnvironment.getApplication(), requester);
		await(() -> answer.last);
		assertTrue(requester.getErrorMsg(), requester.isSuccess());
		return requester;
	}

	static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
