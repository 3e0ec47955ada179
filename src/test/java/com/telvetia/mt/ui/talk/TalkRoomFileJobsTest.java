package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.checkBox;
import static com.telvetia.mt.StartRun.openRoom;
import static com.telvetia.mt.StartRun.showing;
import static com.telvetia.mt.StartRun.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.FileSenderService;
import com.telvetia.mt.service.TalkEventService;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.mediabox.TalkFileViewerActivity;
import com.telvetia.mt.util.FileUtils2;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.wemeets.meettalk.yura.R;

import org.braritor.yucamera.CameraActivity;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.TalkMessages;

/** The chat room's file send and message delete from the app's start: alice logs in and opens a room from the talk tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkRoomFileJobsTest {
	private StubServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		// the device: storage mounted and its permissions granted
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The address of a file saved in the device's media store as apps save them there, the store naming its path. */
	private Uri saved(Uri table, String folder, String name, String mimeType, byte[] content) throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		row.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
		Uri file = app.getContentResolver().insert(table, row);
		try (Cursor named = app.getContentResolver().query(file, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			named.moveToFirst();
			File path = new File(named.getString(0));
			path.getParentFile().mkdirs();
			Files.write(path.toPath(), content);
		}
		return file;
	}

	/** A photo taken on the device, saved in its media store (a JPEG when its name says so, else a PNG). */
	private void photo(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		boolean jpeg = name.endsWith(".jpg");
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, image);
		saved(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DCIM + "/", name, jpeg ? "image/jpeg" : "image/png", image.toByteArray());
	}

	/** Opens the room's attach menu and picks the option. */
	private static void attach(TalkConversationActivity room, String option) throws Exception {
		room.findViewById(R.id.btn_message_add).performClick();
		StartRun.idle();
		View item = showing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), option);
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
	}

	/** The file sender the room's send started, run as the system runs a started service. */
	private void runFileSender() throws Exception {
		Intent start = await(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (FileSenderService.class.getName().equals(next.getComponent().getClassName())) {
					return next;
				}
			}
			return null;
		});
		Robolectric.buildService(FileSenderService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void pickedPhotoIsUploadedAndShowsInTheRoom() throws Exception {
		photo("whiteboard.png");
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		attach(room, room.getString(R.string.option_attach_image));
		Intent pick = StartRun.next(room);
		assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
		ImagePickActivity images = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
		ListView list = (ListView) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		list.setItemChecked(0, true);
		images.done();
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(images).getResultIntent());
		Intent crop = StartRun.next(room);
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		await(() -> cropper.findViewById(R.id.ok_icon).isShown() && StartRun.dialogText() == null ? true : null);
		cropper.findViewById(R.id.ok_icon).performClick();
		Intent cropped = await(() -> shadowOf(cropper).getResultIntent());
		shadowOf(room).receiveResult(crop, Activity.RESULT_OK, cropped);
		// while it is sent, the room shows the photo from the device
		await(() -> {
			shown(room, room.getString(R.string.talk_room_sending));
			View image = shownWithId(room.getWindow().getDecorView(), R.id.send_attach_image);
			return image != null && ((ImageView) image).getDrawable() instanceof BitmapDrawable;
		});
		runFileSender();
		long end = System.currentTimeMillis() + 20_000;
		while (!TalkMessages.messages(server, 5001).toString().contains("P2P_TALK_IMAGE:whiteboard") && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		// the cropped copy of the photo, named after it
		List<String> messages = TalkMessages.messages(server, 5001);
		assertTrue(messages.toString(), messages.get(2).matches("P2P_TALK_IMAGE:whiteboard.*-1\\.jpg"));
		assertNotNull(server.files().file(9001));
		// the room shows the sent photo in its own message
		await(() -> {
			shown(room, "Thanks, merging now.");
			return shownWithId(room.getWindow().getDecorView(), R.id.send_attach_image);
		});
	}

	@Test
	public void sentPhotosAndVideosLeaveSendingAndPhotosOpenInTheViewerAgainAfterItCloses() throws Exception {
		photo("whiteboard.png");
		photo("booth.jpg");
		TalkConversationActivity room = openRoom(5001, "Development");
		// the room as it shows once its read check, 200 ms after it opens, has reloaded its rows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		shown(room, "Thanks, merging now.");
		attach(room, room.getString(R.string.option_attach_image));
		Intent pick = StartRun.next(room);
		ImagePickActivity images = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
		ListView list = (ListView) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		images.done();
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(images).getResultIntent());
		runFileSender();
		runFileSender();
		// both rows (a PNG and a JPEG) leave "Sending" and carry the server's addresses
		await(() -> sent(TalkMessage.TYPE_IMAGE) == 2);
		// the photo opens in the viewer, which pages to the other; once closed, the photo opens again
		for (int i = 0; i < 2; i++) {
			View photo = await(() -> {
				shown(room, "Thanks, merging now.");
				View image = shownWithId(room.getWindow().getDecorView(), R.id.send_attach_image);
				return image != null && ((ImageView) image).getDrawable() instanceof BitmapDrawable ? image : null;
			});
			photo.performClick();
			ActivityController<TalkFileViewerActivity> viewer = Robolectric.buildActivity(TalkFileViewerActivity.class, StartRun.next(room)).setup();
			ViewPager pager = viewer.get().findViewById(R.id.pagerview);
			for (int page = 0; page < 2; page++) {
				pager.setCurrentItem(page);
				shown(viewer.get(), (page + 1) + " / 2");
				await(() -> shownImage(pager.getRootView()));
			}
			viewer.pause().stop().destroy();
		}
		// a video from the album, then one recorded with the camera, leave "Sending" as well
		saved(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES + "/", "demo.mp4", "video/mp4", new byte[2048]);
		attach(room, room.getString(R.string.option_attach_video));
		Intent pickVideo = StartRun.next(room);
		VideoPickActivity videos = Robolectric.buildActivity(VideoPickActivity.class, pickVideo).setup().get();
		((ListView) ((ViewGroup) videos.findViewById(android.R.id.content)).getChildAt(0)).setItemChecked(0, true);
		videos.done();
		shadowOf(room).receiveResult(pickVideo, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
		runFileSender();
		await(() -> sent(TalkMessage.TYPE_VIDEO) == 1);
		// the camera's option shows once the file policy allows uploads; its size notice is confirmed first
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		TalkEventService.getInstance().sendMessage(new Intent("com.wemeets.meettalk.yura.action.ACTION_FOREGROUND"));
		await(() -> AppPreferences.getInstance().isUploadPermitted() ? true : null);
		AppPreferences.getInstance().setMdlLevel(1);
		attach(room, room.getString(R.string.option_attach_capture_video));
		Intent load = StartRun.next(room);
		AttachmentLoadActivity picker = Robolectric.buildActivity(AttachmentLoadActivity.class, load).setup().get();
		StartRun.awaitDialog(room.getString(R.string.confirm));
		StartRun.clickInDialog(room.getString(R.string.confirm));
		Intent camera = StartRun.next(picker);
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// the camera's answer: its recording folder and the recorded file's name
		File recorded = new File(app.getExternalFilesDir(null), "yuCamera/take1.mp4");
		recorded.getParentFile().mkdirs();
		Files.write(recorded.toPath(), new byte[4096]);
		shadowOf(picker).receiveResult(camera, CameraActivity.Companion.getFINISH_WORK(),
				new Intent().putExtra("filePath", recorded.getParent()).putExtra("VIDEO_NAME", recorded.getName()));
		shadowOf(room).receiveResult(load, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		runFileSender();
		await(() -> sent(TalkMessage.TYPE_VIDEO) == 2);
		assertEquals(2, TalkMessages.messages(server, 5001).stream().filter(m -> m.startsWith("P2P_TALK_VIDEO:")).count());
	}

	/** From API 30 the room asks only for the read permission before the video picker; the picked video is sent with it. */
	@Test
	public void videoPickedWithTheReadPermissionAloneIsSent() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		saved(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES + "/", "demo.mp4", "video/mp4", new byte[2048]);
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		attach(room, room.getString(R.string.option_attach_video));
		Intent pickVideo = StartRun.next(room);
		VideoPickActivity videos = Robolectric.buildActivity(VideoPickActivity.class, pickVideo).setup().get();
		((ListView) ((ViewGroup) videos.findViewById(android.R.id.content)).getChildAt(0)).setItemChecked(0, true);
		videos.done();
		shadowOf(room).receiveResult(pickVideo, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
		runFileSender();
		await(() -> sent(TalkMessage.TYPE_VIDEO) == 1);
	}

	/** The room's sent messages of the type (a photo or a video) that have left "Sending" and carry the server's address. */
	private int sent(int type) throws Exception {
		int sent = 0;
		for (TalkMessage message : TalkDAOFactory.getMessageAll(app, AppPreferences.getInstance(app).getUserIdNfr(), 5001, 100, true)) {
			sent += message.type == type && message.viewMode == 202
					&& message.user.getFilePath().startsWith("http") ? 1 : 0;
		}
		return sent;
	}

	/** The viewer's page image once its picture shows. */
	private static Boolean shownImage(View view) {
		if (view.getId() == R.id.imgview && view.isShown() && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shownImage(((ViewGroup) view).getChildAt(i)) != null) {
					return true;
				}
			}
		}
		return null;
	}

	/** The visible view under root with the id. */
	private static View shownWithId(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void documentPickedInTheSystemPickerIsUploadedAndShowsInTheRoom() throws Exception {
		byte[] plan = "%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8);
		Uri picked = saved(MediaStore.Files.getContentUri("external"), Environment.DIRECTORY_DOCUMENTS + "/", "plan.pdf", "application/pdf", plan);
		// its content as the document provider streams it
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(plan));
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		attach(room, room.getString(R.string.option_attach_document));
		Intent open = StartRun.next(room);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
		shadowOf(room).receiveResult(open, Activity.RESULT_OK, new Intent().setData(picked));
		runFileSender();
		long end = System.currentTimeMillis() + 20_000;
		while (!TalkMessages.messages(server, 5001).toString().contains("plan.pdf") && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue(TalkMessages.messages(server, 5001).toString(), TalkMessages.messages(server, 5001).toString().contains(":plan.pdf"));
		assertEquals(plan.length, server.files().file(9001).fileSize);
		shown(room, "plan.pdf");
	}

	@Test
	public void photoOverTheServersLimitIsRefused() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		TalkConversationActivity room = openRoom(5001, "Development");
		shown(room, "Thanks, merging now.");
		// the file policy (PPTALK103: uploads allowed, 100 MB) as the app asks it on coming to the foreground
		TalkEventService.getInstance().sendMessage(new Intent("com.wemeets.meettalk.yura.action.ACTION_FOREGROUND"));
		await(() -> AppPreferences.getInstance().isUploadPermitted() ? true : null);
		// the camera needs no device management check at this level
		AppPreferences.getInstance().setMdlLevel(1);
		attach(room, room.getString(R.string.option_attach_capture_image));
		Intent load = StartRun.next(room);
		AttachmentLoadActivity picker = Robolectric.buildActivity(AttachmentLoadActivity.class, load).setup().get();
		Intent camera = StartRun.next(picker);
		// the photo taken is one byte over the server's limit
		long limit = 100L * 1024 * 1024;
		File big = new File(Environment.getExternalStorageDirectory(), "big.jpg");
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			file.setLength(limit + 1);
		}
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("filePath", big.getAbsolutePath()));
		assertEquals(String.format(room.getString(R.string.file_size_exceed), FileUtils2.formatSize(limit)), ShadowToast.getTextOfLatestToast());
		shadowOf(room).receiveResult(load, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		for (int i = 0; i < 50; i++) {
			StartRun.idle();
		}
		assertEquals(2, TalkMessages.messages(server, 5001).size());
	}

	@Test
	public void deletedMessageIsGoneFromTheRoomAndTheDevice() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		String text = "Quarterly numbers are in the shared folder.";
		shown(room, text);
		showing(room.getWindow().getDecorView(), text).performLongClick();
		StartRun.idle();
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (room.getString(R.string.talk_room_content_delete).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
				menu.performItemClick(null, i, i);
			}
		}
		TalkConversationDeleteActivity delete = Robolectric.buildActivity(TalkConversationDeleteActivity.class, StartRun.next(room)).setup().get();
		shown(delete, text);
		View bubble = showing(delete.getWindow().getDecorView(), text);
		View row = bubble;
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		int me = AppPreferences.getInstance(app).getUserIdNfr();
		assertTrue(stored(me, text));
		checkBox(row).setChecked(true);
		delete.findViewById(R.id.btn_trash).performClick();
		StartRun.awaitDialog(room.getString(R.string.talk_message_delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		long end = System.currentTimeMillis() + 20_000;
		while (stored(me, text) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue(!stored(me, text));
		end = System.currentTimeMillis() + 20_000;
		while (showing(room.getWindow().getDecorView(), text) != null && System.currentTimeMillis() < end) {
			shown(room, "All hands");
		}
		assertEquals(null, showing(room.getWindow().getDecorView(), text));
	}

	@Test
	public void trashIsTurnedOffOnceTheCheckedMessageIsDeleted() throws Exception {
		TalkConversationActivity room = openRoom(5002, "All hands");
		String text = "Quarterly numbers are in the shared folder.";
		shown(room, text);
		showing(room.getWindow().getDecorView(), text).performLongClick();
		StartRun.idle();
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (room.getString(R.string.talk_room_content_delete).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
				menu.performItemClick(null, i, i);
			}
		}
		TalkConversationDeleteActivity delete = Robolectric.buildActivity(TalkConversationDeleteActivity.class, StartRun.next(room)).setup().get();
		shown(delete, text);
		View row = showing(delete.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		checkBox(row).setChecked(true);
		View trash = delete.findViewById(R.id.btn_trash);
		assertTrue(trash.isEnabled());
		trash.performClick();
		StartRun.awaitDialog(room.getString(R.string.talk_message_delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		int me = AppPreferences.getInstance(app).getUserIdNfr();
		long end = System.currentTimeMillis() + 20_000;
		while ((stored(me, text) || trash.isEnabled()) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue(!stored(me, text));
		assertTrue(!trash.isEnabled());
	}

	/** Whether the device's database still holds the message text. */
	private boolean stored(int me, String text) throws Exception {
		for (TalkMessage message : TalkDAOFactory.getMessageAll(app, me, -1, 100, true)) {
			if (text.equals(message.message)) {
				return true;
			}
		}
		return false;
	}
}
