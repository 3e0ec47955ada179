package com.telvetia.mt.ui.mediabox;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.layout;
import static com.telvetia.mt.StartRun.roomRow;
import static com.telvetia.mt.StartRun.shown;
import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;
import stubs.server.TalkMessages;

/**
 * K1 from the app's start: alice opens the room "All hands", whose seeded messages hold two images and a video
 * (bob's whiteboard.png, carol's booth.png, bob's demo.mp4), and taps the first image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class RoomViewerJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The viewer the room starts when alice taps the whiteboard image in "All hands". */
	private TalkFileViewerActivity tapImage() throws Exception {
		MainActivity main = talkTab();
		View row = await(() -> roomRow(main.getWindow().getDecorView(), 5002));
		row.performClick();
		TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(main)).setup().get();
		View image = await(() -> imageOf(room, "whiteboard.png"));
		image.performClick();
		Intent open = StartRun.next(room);
		assertEquals(TalkFileViewerActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(TalkFileViewerActivity.class, open).setup().get();
	}

	@Test
	public void tappedImagePagesToTheNextImageAndTheVideo() throws Exception {
		TalkFileViewerActivity viewer = tapImage();
		shown(viewer, "1 / 3", "Bob Lee Engineer");
		ViewPager pager = viewer.findViewById(R.id.pagerview);
		pager.setCurrentItem(1);
		shown(viewer, "2 / 3", "Carol Park Sales rep");
		pager.setCurrentItem(2);
		shown(viewer, "3 / 3", "Bob Lee Engineer");
	}

	@Test
	public void downloadedImageLandsInTheDownloadFolder() throws Exception {
		TalkFileViewerActivity viewer = tapImage();
		shown(viewer, "1 / 3");
		viewer.findViewById(R.id.download).performClick();
		StartRun.awaitDialog(viewer.getString(R.string.dialog_download_image));
		StartRun.clickInDialog(viewer.getString(android.R.string.yes));
		await(() -> viewer.getString(R.string.download_finish, AppConfig.Defaults.StoragePaths.downloadDir).equals(ShadowToast.getTextOfLatestToast()) ? viewer : null);
		File saved = new File(AppConfig.Defaults.StoragePaths.downloadDir + "whiteboard.png");
		assertArrayEquals(server.files().published("talk/whiteboard.png"), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void deletedImageIsGoneFromTheViewerAndTheDevice() throws Exception {
		TalkFileViewerActivity viewer = tapImage();
		shown(viewer, "1 / 3");
		int me = viewer.myUserId;
		assertEquals(3, TalkDAOFactory.getTotalCountAttachMessage(viewer, 5002, me));
		viewer.findViewById(R.id.delete).performClick();
		StartRun.awaitDialog(viewer.getString(R.string.dialog_delete_image));
		StartRun.clickInDialog(viewer.getString(android.R.string.yes));
		assertTrue(viewer.isFinishing());
		assertEquals(2, TalkDAOFactory.getTotalCountAttachMessage(viewer, 5002, me));
		for (com.telvetia.mt.model.AttachFile left : TalkDAOFactory.getAttachMessageListToRoom(viewer, 5002, 0, 20, me)) {
			assertTrue(left.getOriginFileName(), !"whiteboard.png".equals(left.getOriginFileName()));
		}
	}

	/** bob sends two photos at once into "Development": alice taps one and pages to the other and back. */
	@Test
	public void twoPhotosSentAtOncePageToEachOtherAndBack() throws Exception {
		assertEquals(0, TalkMessages.writeFilesAtOnce(server, 1002, 5001, "IMAGE", server.files().published("talk/whiteboard.png"),
				"left.png", "right.png"));
		TalkConversationActivity room = StartRun.openRoom(5001, "Development");
		await(() -> imageOf(room, "left.png")).performClick();
		TalkFileViewerActivity viewer = Robolectric.buildActivity(TalkFileViewerActivity.class, StartRun.next(room)).setup().get();
		shown(viewer, "1 / 2", "Bob Lee Engineer");
		ViewPager pager = viewer.findViewById(R.id.pagerview);
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
		shown(viewer, "1 / 2", "Bob Lee Engineer");
	}

	@Test
	public void receiveOnlyViewerWithoutAMessageCloses() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TalkReceiveOnlyFileViewerActivity.class);
		assertTrue(Robolectric.buildActivity(TalkReceiveOnlyFileViewerActivity.class, open).setup().get().isFinishing());
	}

	/** The room's image message with the file name, once its picture shows. */
	private static View imageOf(Activity room, String fileName) {
		layout(room);
		ListView list = room.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TalkMessage message = (TalkMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			View image = row.findViewById(R.id.receive_attach_image);
			if (message.user != null && fileName.equals(message.user.getOriginFileName()) && image.isShown()
					&& ((ImageView) image).getDrawable() instanceof BitmapDrawable) {
				return image;
			}
		}
		return null;
	}
}
