package com.telvetia.mt.ui.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.telvetia.mt.ui.mediabox.TalkFileViewerActivity;
import com.telvetia.mt.util.DeviceUtil;
import com.telvetia.mt.util.FileUtils2;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.wemeets.meettalk.yura.R;

import org.braritor.yucamera.CameraActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Attachments (jobs K2-K4), each from the app's start: alice logs in, and the main screen opens the attach picker
 * as chat, letters and projects do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class MediaJobsTest {
	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		// the device: permissions granted and storage mounted before the app starts, as the app checks storage
		// whenever the main thread runs (also while the login below waits on it)
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((android.widget.EditText) login.findViewById(R.id.id)).setText("alice");
		((android.widget.EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// the server's file limit (100 MB), as the talk room's limit answer keeps it
		AppPreferences.getInstance().setFileLimitSize(100L * 1024 * 1024);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** K3: two images picked in the image picker come back to the caller as two attachments. */
	@Test
	public void pickerReturnsTwoPickedImages() throws Exception {
		File a = image("beach.png");
		File b = image("forest.png");
		AttachmentLoadActivity picker = openPicker(AttachmentType.IMAGE);
		Intent pick = next(picker);
		assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
		ImagePickActivity images = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
		ListView shown = (ListView) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < shown.getCount(); i++) shown.setItemChecked(i, true);
		images.done();
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, shadowOf(images).getResultIntent());
		ArrayList<AttachFile> files = await(() -> shadowOf(picker).getResultIntent() == null ? null
				: shadowOf(picker).getResultIntent().<AttachFile>getParcelableArrayListExtra("list"));
		assertEquals(2, files.size());
		assertTrue(files.get(0).getFilePath().endsWith(".png") && files.get(1).getFilePath().endsWith(".png"));
		assertTrue(a.exists() && b.exists());
	}

	/** K3: a document picked in the system picker from a provider without a file path column comes back. */
	@Test
	public void pickedDocumentWithoutAPathColumnIsReturned() throws Exception {
		AttachmentLoadActivity picker = openPicker(AttachmentType.DOCUMENT);
		Intent pick = next(picker);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		Uri doc = Uri.parse("content://com.example.documents/document/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE));
		row.setResults(new Object[][] {{"report.pdf", 2048L}});
		shadowOf(picker.getContentResolver()).setCursor(doc, row);
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
		ArrayList<AttachFile> files = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("list");
		assertEquals(1, files.size());
		assertEquals(doc.toString(), files.get(0).getFilePath());
	}

	/** K5, K4: the camera takes a photo, which goes through the crop screen, and the cropped copy comes back. */
	@Test
	public void cameraPhotoIsCroppedAndReturned() throws Exception {
		AppPreferences.getInstance().setMdlLevel(1);
		// the device's back camera with an HD sensor: the preview takes sizes at least 1000 tall and reads the zoom
		// ratios (hundredths of 1x), which Robolectric's camera leaves out
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera device = Camera.open(0);
		device.getParameters().set("zoom-supported", "true");
		device.getParameters().set("max-zoom", "3");
		device.getParameters().set("zoom-ratios", "100,200,300,400");
		device.getParameters().set("preview-size-values", "1920x1080,1280x720");
		device.getParameters().set("picture-size-values", "1920x1080,1280x720");
		device.release();
		AttachmentLoadActivity picker = openPicker(AttachmentType.CAMERA_IMAGE);
		Intent camera = next(picker);
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		CameraActivity shooter = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
		ViewGroup preview = shooter.findViewById(R.id.camera_preview);
		await(() -> preview.getChildCount() > 0 ? true : null);
		View capture = shooter.findViewById(R.id.button_capture);
		capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// the lens focuses, as the camera asked
		Camera lens = ReflectionHelpers.getField(shooter, "mCamera");
		assertTrue(shadowOf(lens).hasRequestedAutoFocus());
		shadowOf(lens).invokeAutoFocusCallback(true, lens);
		Intent photo = await(() -> shadowOf(shooter).getResultIntent());
		assertTrue(new File(photo.getStringExtra("filePath")).length() > 0);
		shadowOf(picker).receiveResult(camera, shadowOf(shooter).getResultCode(), photo);
		Intent crop = next(picker);
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		await(() -> cropper.findViewById(R.id.ok_icon).isShown() && StartRun.dialogText() == null ? true : null);
		cropper.findViewById(R.id.ok_icon).performClick();
		Intent cropped = await(() -> shadowOf(cropper).getResultIntent());
		String path = cropped.getStringExtra(CropImageActivity.EXTRA_IMAGE_PATH);
		assertTrue(new File(path).length() > 0);
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, cropped);
		ArrayList<AttachFile> files = await(() -> shadowOf(picker).getResultIntent() == null ? null
				: shadowOf(picker).getResultIntent().<AttachFile>getParcelableArrayListExtra("list"));
		assertEquals(path, files.get(0).getFilePath());
	}

	/** K5: the photo camera opened while the microphone was never allowed asks for it and stays open. */
	@Test
	public void photoCameraWithoutMicrophoneAsksForIt() throws Exception {
		AppPreferences.getInstance().setMdlLevel(1);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		AttachmentLoadActivity picker = openPicker(AttachmentType.CAMERA_IMAGE);
		CameraActivity shooter = Robolectric.buildActivity(CameraActivity.class, next(picker)).setup().get();
		StartRun.idle();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(shooter).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(!shooter.isFinishing());
	}

	/** K5: a camera whose preview sizes are all under 1000 pixels tall (a 720p camera) shows its preview. */
	@Test
	public void cameraWith720pPreviewShowsIt() throws Exception {
		AppPreferences.getInstance().setMdlLevel(1);
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera device = Camera.open(0);
		device.getParameters().set("zoom-supported", "true");
		device.getParameters().set("max-zoom", "3");
		device.getParameters().set("zoom-ratios", "100,200,300,400");
		device.getParameters().set("preview-size-values", "1280x720,640x480");
		device.getParameters().set("picture-size-values", "1280x720,640x480");
		device.release();
		AttachmentLoadActivity picker = openPicker(AttachmentType.CAMERA_IMAGE);
		CameraActivity shooter = Robolectric.buildActivity(CameraActivity.class, next(picker)).setup().get();
		ViewGroup preview = shooter.findViewById(R.id.camera_preview);
		await(() -> preview.getChildCount() > 0 ? true : null);
	}

	/** K3: a camera file over the server's size limit is refused with the limit, and the picker cancels. */
	@Test
	public void fileOverTheLimitIsRefused() throws Exception {
		AppPreferences.getInstance().setMdlLevel(1);
		AppPreferences.getInstance().setFileLimitSize(1024L * 1024L);
		AttachmentLoadActivity picker = openPicker(AttachmentType.CAMERA_IMAGE);
		Intent camera = next(picker);
		File big = new File(Environment.getExternalStorageDirectory(), "big.jpg");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			f.setLength(DeviceUtil.getMaxAttachSize() + 1);
		}
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("filePath", big.getAbsolutePath()));
		assertEquals(String.format(picker.getString(R.string.file_size_exceed), FileUtils2.formatSize(1024L * 1024L)), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	/** K2: a voice memo is recorded, stopped and sent back as an audio attachment. */
	@Test
	public void voiceMemoIsRecordedAndReturned() throws Exception {
		AttachmentLoadActivity picker = openPicker(AttachmentType.AUDIO_RECODING);
		Intent record = next(picker);
		assertEquals(AudioRecorderActivity.class.getName(), record.getComponent().getClassName());
		AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, record).setup().get();
		recorder.findViewById(R.id.recording_btn).performClick();
		StartRun.idle();
		recorder.findViewById(R.id.recording_btn).performClick();
		recorder.findViewById(R.id.recording_send_btn).performClick();
		Intent memo = shadowOf(recorder).getResultIntent();
		String name = memo.getStringExtra("AUDIO_RECORD_FILE_NAME");
		assertTrue(name.endsWith(".mp4"));
		shadowOf(picker).receiveResult(record, Activity.RESULT_OK, memo);
		ArrayList<AttachFile> files = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("list");
		assertEquals(2, files.get(0).getContentType());
		assertTrue(files.get(0).getFilePath().endsWith(name));
	}

	/** K1: a room viewer opened for a room with no attachments says so and closes. */
	@Test
	public void roomViewerWithoutAttachmentsCloses() throws Exception {
		Intent open = new Intent(main, TalkFileViewerActivity.class).putExtra("ROOM_ID", 5001).putExtra("TALK_DELIVERYTIME", System.currentTimeMillis());
		TalkFileViewerActivity viewer = Robolectric.buildActivity(TalkFileViewerActivity.class, open).setup().get();
		assertEquals(viewer.getString(R.string.document_init_error), ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	private AttachmentLoadActivity openPicker(AttachmentType type) throws Exception {
		AttachmentLoadActivity.startAttachmentLoad(main, type, 10, 20L * 1024 * 1024, null, 1);
		return Robolectric.buildActivity(AttachmentLoadActivity.class, StartRun.next(main)).setup().get();
	}

	private static Intent next(Activity from) throws Exception {
		return await(() -> shadowOf(from).getNextStartedActivity());
	}

	private static File image(String name) throws Exception {
		return image(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name));
	}

	private static File image(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		T value;
		while ((value = condition.call()) == null && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertNotNull("timed out; toast: " + ShadowToast.getTextOfLatestToast() + "; dialog: " + StartRun.dialogText(), value);
		return value;
	}
}
