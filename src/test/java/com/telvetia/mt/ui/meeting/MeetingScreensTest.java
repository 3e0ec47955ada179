package com.telvetia.mt.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.app.image.RotatableBitmap;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.service.RTCFaceTalkService;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.tds.v2.page.PageSize;
import com.telvetia.mt.tds.v2.zoom.ZoomController;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.letter.LetterDetailActivity;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.TalkRoomMembersActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.wemeets.meettalk.yura.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import push.client.core.api.PushClient;
import stubs.server.MeetingMessages;
import stubs.server.PushMessages;
import stubs.server.StubServer;

/**
 * The meeting screens opened as the chat room opens them (RTCRootActivity), after the app's start (login as alice
 * on the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class MeetingScreensTest {
	private StubServer server;
	private Intent toMain;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		// Back at the start, which starts the services (push) and goes on to the main screen.
		toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
	}

	@After
	public void stopServer() {
		PushClient.stop();
		server.close();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue(condition.call());
	}

	/**
	 * J1: bob opens a document meeting on a 4-page PDF in room 5001 on the PC; alice's room opens it (RTCRootActivity
	 * with the room and the meeting's talk id): the document's 4 pages come from the server, bob's page change and pointer
	 * are followed, his annotation shows, the members screen lists the room's members with bob as host, and leaving ends
	 * the sync.
	 */
	@Test
	public void documentMeetingFollowsThePresenter() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int alice = server.store().userByLoginId("alice").id;
		int bob = server.store().userByLoginId("bob").id;
		await(() -> PushMessages.connected(server, alice));
		int[] meeting = MeetingMessages.open(server, bob, 5001, "Design review", StartRun.pdf(4));
		await(() -> {
			TalkMessage message = TalkDAOFactory.getMessageInfo(app, meeting[1], alice);
			return message != null && message.board != null;
		});

		// The meeting's message tapped in alice's room opens RTCRootActivity for it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
		await(() -> tagged(main.getWindow().getDecorView(), 5001) != null);
		tagged(main.getWindow().getDecorView(), 5001).performClick();
		TalkConversationActivity talk = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(main)).setup().get();
		ListView list = talk.findViewById(R.id.listview);
		await(() -> position(list, meeting[1]) >= 0);
		int at = position(list, meeting[1]);
		tagged(list.getAdapter().getView(at, null, list), at).performClick();
		Intent open = StartRun.next(talk);
		assertEquals(RTCRootActivity.TYPE_DOC, open.getIntExtra("A", 0));
		assertEquals(meeting[1], open.getIntExtra("TALK_TID", 0));
		Intent toMeeting = StartRun.next(Robolectric.buildActivity(RTCRootActivity.class, open).setup().get());
		assertEquals(DocMeetingActivityV2.class.getName(), toMeeting.getComponent().getClassName());
		ActivityController<DocMeetingActivityV2> meetingScreen = Robolectric.buildActivity(DocMeetingActivityV2.class, toMeeting).setup();
		DocMeetingActivityV2 screen = meetingScreen.get();
		TextView page = screen.findViewById(R.id.tv_page);
		assertEquals("Design review", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
		await(() -> MeetingMessages.joined(server, meeting[0], alice) && "1/4".equals(page.getText().toString()));
		await(() -> screen.tdsDocument.getPage(1).getBitmap() != null);

		JsonObject toPage = new JsonObject();
		toPage.addProperty("mtngId", meeting[0]);
		toPage.addProperty("attachId", meeting[0]);
		toPage.addProperty("page", 2);
		MeetingMessages.present(server, bob, "SYNC_PAGE", toPage);
		await(() -> "2/4".equals(page.getText().toString()) && screen.tdsDocument.getPage(2).getBitmap() != null);

		JsonObject pointer = new JsonObject();
		pointer.addProperty("mtngId", meeting[0]);
		pointer.addProperty("page", 2);
		pointer.addProperty("pointerX", 40);
		pointer.addProperty("pointerY", 60);
		pointer.addProperty("pointerSize", 1);
		pointer.addProperty("extra", bob);
		pointer.addProperty("senderName", "Bob");
		MeetingMessages.present(server, bob, "SYNC_POIN", pointer);
		await(() -> screen.tdsDocument.getTouchData(bob).pointerX == 40);

		JsonObject line = new JsonObject();
		line.addProperty("mtngId", meeting[0]);
		line.addProperty("page", 2);
		line.addProperty("metaType", 1);
		line.addProperty("content", "{\"line\":{\"lineId\":\"L1\",\"mode\":\"insert\",\"penType\":1,\"width\":3,"
				+ "\"Red\":255,\"points\":[{\"x\":10,\"y\":10,\"z\":0},{\"x\":50,\"y\":80,\"z\":5}]}}");
		MeetingMessages.present(server, bob, "SYNC_DRAW", line);
		await(() -> screen.tdsDocument.getPage(2).getItems().size() == 1);

		screen.findViewById(R.id.btn_user_list).performClick();
		Intent members = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.telvetia.mt.ui.talk.TalkRoomMembersActivity", members.getComponent().getClassName());
		assertEquals(meeting[0], members.getIntExtra("MEETING_ID", 0));
		// It lists the room's members, the meeting's host (bob) first.
		Activity memberScreen = Robolectric.buildActivity(TalkRoomMembersActivity.class, members).setup().get();
		ListView memberList = memberScreen.findViewById(R.id.listview);
		await(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 2);
		StartRun.shown(memberScreen, "Bob Lee", "Alice Kim");
		assertTrue(StartRun.texts(memberList.getChildAt(0)).contains("Bob Lee"));
		assertEquals(R.drawable.icon_userlist_master_off,
				shadowOf(((ImageView) memberList.getChildAt(0).findViewById(R.id.btn_meeting_stat)).getDrawable()).getCreatedFromResId());

		screen.onExitClick(null);
		StartRun.clickInDialog(screen.getString(android.R.string.yes));
		assertTrue(screen.isFinishing());
		meetingScreen.pause().stop().destroy();
		await(() -> !MeetingMessages.joined(server, meeting[0], alice));
	}

	/**
	 * J1: bob's pointer comes while alice's own pointer is on: hers is taken back (her toggle goes off), his shows
	 * with its size.
	 */
	@Test
	public void presentersPointerStaysWhenOwnPointerIsTakenBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int alice = server.store().userByLoginId("alice").id;
		int bob = server.store().userByLoginId("bob").id;
		await(() -> PushMessages.connected(server, alice));
		int[] meeting = MeetingMessages.open(server, bob, 5001, "Design review", StartRun.pdf(2));
		await(() -> {
			TalkMessage message = TalkDAOFactory.getMessageInfo(app, meeting[1], alice);
			return message != null && message.board != null && TalkDAOFactory.getRoomInfo2(app, 5001, alice) != null;
		});
		Intent open = new Intent(app, DocMeetingActivityV2.class).putExtra("TALK_TID", meeting[1])
				.putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfo2(app, 5001, alice));
		DocMeetingActivityV2 screen = Robolectric.buildActivity(DocMeetingActivityV2.class, open).setup().get();
		await(() -> MeetingMessages.joined(server, meeting[0], alice) && screen.tdsDocument != null);
		ToggleButton ownPointer = screen.findViewById(R.id.tb_pointer);
		ownPointer.setChecked(true);

		JsonObject pointer = new JsonObject();
		pointer.addProperty("mtngId", meeting[0]);
		pointer.addProperty("page", 1);
		pointer.addProperty("pointerX", 40);
		pointer.addProperty("pointerY", 60);
		pointer.addProperty("pointerSize", 1);
		pointer.addProperty("extra", bob);
		MeetingMessages.present(server, bob, "SYNC_POIN", pointer);
		await(() -> screen.tdsDocument.getTouchData(bob).pointerX == 40 && !ownPointer.isChecked());
		assertEquals(1, screen.tdsDocument.getTouchData(bob).pointerSize);
	}

	/** J1: the meeting screen asks for camera and microphone for the video; the user denies them and is not asked again. */
	@Test
	public void meetingScreenDoesNotAskAgainWhenVideoPermissionIsDenied() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int alice = server.store().userByLoginId("alice").id;
		await(() -> PushMessages.connected(server, alice));
		int[] meeting = MeetingMessages.open(server, server.store().userByLoginId("bob").id, 5001, "Design review", StartRun.pdf(2));
		await(() -> TalkDAOFactory.getMessageInfo(app, meeting[1], alice) != null && TalkDAOFactory.getRoomInfo2(app, 5001, alice) != null);
		Intent open = new Intent(app, DocMeetingActivityV2.class).putExtra("TALK_TID", meeting[1])
				.putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfo2(app, 5001, alice));
		DocMeetingActivityV2 screen = Robolectric.buildActivity(DocMeetingActivityV2.class, open).setup().get();
		await(() -> MeetingMessages.joined(server, meeting[0], alice));

		screen.onRequestPermissionsResult(4561, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("Design review", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
	}

	/**
	 * J1: a page bitmap's size after rotation, as the document view fits it: 200x100 is 200 wide, and 100 wide on
	 * its side, where its matrix turns it into the 100x200 bounds.
	 */
	@Test
	public void rotatedPageGivesItsSizeAfterRotation() {
		RotatableBitmap page = new RotatableBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		assertEquals("200x100", page.getRotatedWidth() + "x" + page.getRotatedHeight());
		page.setRotation(90);
		assertEquals("100x200", page.getRotatedWidth() + "x" + page.getRotatedHeight());
		RectF bounds = new RectF(0, 0, 200, 100);
		page.getRotationMatrix().mapRect(bounds);
		assertEquals(new RectF(0, 0, 100, 200), bounds);
	}

	/** J1: two fingers spread about the middle of the page zoom it about its middle: the view scrolls to the middle. */
	@Test
	public void pinchZoomStaysOnItsMiddle() {
		PageSize view = new PageSize();
		view.width = view.height = 1000;
		ZoomController zoom = new ZoomController(view, null);
		zoom.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
		zoom.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 400));
		// 250 pixels more apart on a 1000-wide view: scale 1.45, 450 pixels more page each way, half of it either side.
		zoom.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 650));
		assertEquals(1.45f, zoom.getScale(), 0.001f);
		assertEquals(225f, zoom.getScrollX(), 1f);
		assertEquals(225f, zoom.getScrollY(), 1f);
	}

	/** Two fingers the given distance apart across the middle (500, 500) of a 1000x1000 view. */
	private static MotionEvent pinch(int action, float apart) {
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			fingers[i].id = i;
			at[i].x = 500 + (i == 0 ? -apart : apart) / 2;
			at[i].y = 500;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The list's row of the message, or -1. */
	private static int position(ListView list, int talkId) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((TalkMessage) list.getAdapter().getItem(i)).talkId == talkId) {
				return i;
			}
		}
		return -1;
	}

	/** The first view tapped for the tag: a room row (tagged with its room) or a message row's part (with its position). */
	private static View tagged(View view, int tag) {
		Object t = view.getTag();
		if (view.hasOnClickListeners() && (t instanceof TalkRoom ? ((TalkRoom) t).roomId == tag : Integer.valueOf(tag).equals(t))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = tagged(((ViewGroup) view).getChildAt(i), tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * J4: the meeting's document opened in the document viewer as the file box opens a meeting file
	 * (MeetingInboxHandler): CMVIEWDOC brings its pages one by one, the first shows, and a swipe turns to the next.
	 */
	@Test
	public void documentViewerShowsTheDocumentPageByPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int alice = server.store().userByLoginId("alice").id;
		await(() -> PushMessages.connected(server, alice));
		int[] meeting = MeetingMessages.open(server, server.store().userByLoginId("bob").id, 5001, "Design review", StartRun.pdf(3));
		await(() -> {
			TalkMessage message = TalkDAOFactory.getMessageInfo(app, meeting[1], alice);
			return message != null && message.board != null;
		});
		AttachFile document = TalkDAOFactory.getMessageInfo(app, meeting[1], alice).board.documents.get(0);

		Intent open = new Intent().setClassName(app, "com.telvetia.mt.ui.docviewer.DocViewerActivity")
				.putExtra("attachmentSeq", document.getTdvFileSeq()).putExtra("page", 1).putExtra("IS_MEETING_FILE", true);
		Activity viewer = Robolectric.buildActivity(DocViewerActivity.class, open).setup().get();
		Gallery thumbnails = viewer.findViewById(R.id.thumb_gallery);
		ViewSwitcher switcher = viewer.findViewById(R.id.switcher);
		await(() -> thumbnails.getCount() == 3 && ((ImageView) switcher.getCurrentView()).getDrawable() != null);
		// A swipe while the next page still loads is dropped: the user swipes once its thumbnail's number turns white.
		await(() -> ((TextView) thumbnails.getAdapter().getView(1, null, thumbnails).findViewById(R.id.image_idx_center))
				.getCurrentTextColor() == android.graphics.Color.WHITE);

		View page = switcher.getCurrentView();
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, 500, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 600, 500, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 500, 0));
		await(() -> thumbnails.getSelectedItemPosition() == 1 && switcher.getCurrentView() != page);
		assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
	}

	/** J4: the document viewer fits a page to the screen and centres it across and down. */
	@Test
	public void documentViewerCentresThePage() throws Exception {
		Activity viewer = viewMeetingDocument(StartRun.pdf(1));
		ViewSwitcher switcher = viewer.findViewById(R.id.switcher);
		await(() -> ((ImageView) switcher.getCurrentView()).getDrawable() != null);
		StartRun.layout(viewer);
		ImageView page = (ImageView) switcher.getCurrentView();
		RectF shown = new RectF(page.getDrawable().getBounds());
		page.getImageMatrix().mapRect(shown);
		assertEquals(page.getWidth(), shown.left + shown.right, 1f);
		assertEquals(page.getHeight(), shown.top + shown.bottom, 1f);
	}

	/**
	 * J4: a page picked in the thumbnails while the viewer still brings another one is the page shown: page 3, the
	 * only landscape page, picked as soon as page 1 shows (page 2 on its way).
	 */
	@Test
	public void documentViewerShowsThePagePickedWhileLoading() throws Exception {
		byte[] pdf;
		try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			document.addPage(new PDPage());
			document.addPage(new PDPage());
			document.addPage(new PDPage(new PDRectangle(792, 612)));
			document.save(out);
			pdf = out.toByteArray();
		}
		Activity viewer = viewMeetingDocument(pdf);
		Gallery thumbnails = viewer.findViewById(R.id.thumb_gallery);
		ViewSwitcher switcher = viewer.findViewById(R.id.switcher);
		await(() -> thumbnails.getCount() == 3 && ((ImageView) switcher.getCurrentView()).getDrawable() != null);
		thumbnails.performItemClick(null, 2, 2);
		await(() -> {
			Drawable shown = ((ImageView) switcher.getCurrentView()).getDrawable();
			return shown != null && shown.getIntrinsicWidth() > shown.getIntrinsicHeight();
		});
	}

	/** The document viewer on a meeting's document, as documentViewerShowsTheDocumentPageByPage opens it. */
	private Activity viewMeetingDocument(byte[] pdf) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int alice = server.store().userByLoginId("alice").id;
		await(() -> PushMessages.connected(server, alice));
		int[] meeting = MeetingMessages.open(server, server.store().userByLoginId("bob").id, 5001, "Design review", pdf);
		await(() -> {
			TalkMessage message = TalkDAOFactory.getMessageInfo(app, meeting[1], alice);
			return message != null && message.board != null;
		});
		AttachFile document = TalkDAOFactory.getMessageInfo(app, meeting[1], alice).board.documents.get(0);
		Intent open = new Intent().setClassName(app, "com.telvetia.mt.ui.docviewer.DocViewerActivity")
				.putExtra("attachmentSeq", document.getTdvFileSeq()).putExtra("page", 1).putExtra("IS_MEETING_FILE", true);
		return Robolectric.buildActivity(DocViewerActivity.class, open).setup().get();
	}

	/**
	 * Puts Retrofit's platform in place, returning the one it replaces. On a device Retrofit answers on the main
	 * thread (its Android platform, chosen when the VM is Dalvik); Robolectric's VM is not, so answers would come on
	 * OkHttp's threads. The test puts the Android platform in place while it runs.
	 */
	private static Object retrofitPlatform(Object platform) throws Exception {
		java.lang.reflect.Field field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
		Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
		java.lang.reflect.Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object unsafe = theUnsafe.get(null);
		Object base = unsafeType.getMethod("staticFieldBase", java.lang.reflect.Field.class).invoke(unsafe, field);
		long offset = (Long) unsafeType.getMethod("staticFieldOffset", java.lang.reflect.Field.class).invoke(unsafe, field);
		Object previous = unsafeType.getMethod("getObject", Object.class, long.class).invoke(unsafe, base, offset);
		if (platform == null) {
			java.lang.reflect.Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
			android.setAccessible(true);
			platform = android.newInstance();
		}
		unsafeType.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, platform);
		return previous;
	}

	/** The view under the given one showing the text. */
	private static View showing(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = showing(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * J4: a letter's document opens in the document viewer. Alice sends a letter with a 2-page PDF to Bob and opens it from
	 * her letter tab; its attachment opens in the letter's file box viewer, where (downloads being off, the app's
	 * setting for viewing on the server) tapping the document asks LETTER005 for it and opens the document viewer,
	 * which brings the 2 converted pages one by one: the first shows and a swipe turns to the next.
	 */
	@Test
	public void letterAttachmentOpensInTheDocumentViewerPageByPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		boolean downloadEnabled = AppConfig.downloadEnabled;
		AppConfig.downloadEnabled = false;
		Object platform = retrofitPlatform(null);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Letter")).setup().get();
			main.findViewById(R.id.letter_plus_icon).performClick();
			LetterWriteActivity write = Robolectric.buildActivity(LetterWriteActivity.class, StartRun.next(main)).setup().get();
			((EditText) write.findViewById(R.id.edit_subject)).setText("Plan");
			write.findViewById(R.id.btn_receiver_add).performClick();
			UserProfile bob = new UserProfile();
			bob.setId(server.store().userByLoginId("bob").id);
			bob.setName("Bob Lee");
			ArrayList<UserProfile> receivers = new ArrayList<>();
			receivers.add(bob);
			shadowOf(write).receiveResult(StartRun.next(write), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", receivers));
			Uri picked = Uri.parse("content://media/external/file/8");
			byte[] plan = StartRun.pdf(2);
			shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(plan));
			AttachFile pdf = new AttachFile();
			pdf.setFilePath(picked.toString());
			pdf.setOriginFileName("plan.pdf");
			pdf.setFileSize(String.valueOf(plan.length));
			pdf.setContentType((short) 3);
			ArrayList<AttachFile> files = new ArrayList<>();
			files.add(pdf);
			write.onActivityResult(1002, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", files));
			((EditText) write.findViewById(R.id.edit_content)).setText("The plan.");
			write.findViewById(R.id.btn_letter_write).performClick();
			await(write::isFinishing);

			RecyclerView list = main.findViewById(R.id.list);
			await(() -> list.getAdapter().getItemCount() == 1);
			list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1000, 2000);
			list.findViewHolderForAdapterPosition(0).itemView.performClick();
			LetterDetailActivity detail = Robolectric.buildActivity(LetterDetailActivity.class, StartRun.next(main)).setup().get();
			await(() -> showing(detail.findViewById(R.id.layout_attach_container), "plan.pdf") != null);
			detail.findViewById(R.id.btn_add_attach).performClick();
			View attached = showing(detail.findViewById(R.id.layout_attach_container), "plan.pdf");
			while (!attached.hasOnClickListeners()) {
				attached = (View) attached.getParent();
			}
			attached.performClick();
			OfflineInboxFileViewerActivity box = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class, StartRun.next(detail)).setup().get();
			await(() -> {
				View document = box.findViewById(R.id.img_doc);
				return document != null && document.isShown();
			});
			box.findViewById(R.id.img_doc).performClick();
			Intent toViewer = StartRun.next(box);
			assertEquals(DocViewerActivity.class.getName(), toViewer.getComponent().getClassName());
			assertTrue(toViewer.getBooleanExtra("IS_LETTER_TDV", false));

			Activity viewer = Robolectric.buildActivity(DocViewerActivity.class, toViewer).setup().get();
			Gallery thumbnails = viewer.findViewById(R.id.thumb_gallery);
			ViewSwitcher switcher = viewer.findViewById(R.id.switcher);
			// The strip shows a page's number in white once the page is loaded; the swipe waits for the second.
			await(() -> thumbnails.getCount() == 2 && ((ImageView) switcher.getCurrentView()).getDrawable() != null
					&& ((TextView) thumbnails.getAdapter().getView(1, null, thumbnails).findViewById(R.id.image_idx_center)).getCurrentTextColor() == android.graphics.Color.WHITE);
			View page = switcher.getCurrentView();
			long now = SystemClock.uptimeMillis();
			page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, 500, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 600, 500, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 500, 0));
			await(() -> thumbnails.getSelectedItemPosition() == 1 && switcher.getCurrentView() != page);
			assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
		} finally {
			AppConfig.downloadEnabled = downloadEnabled;
			retrofitPlatform(platform);
		}
	}

	/** J4: a document the user may not view: the viewer shows the code's message. */
	@Test
	public void documentViewerTellsOfNoPermission() throws Exception {
		Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.telvetia.mt.ui.docviewer.DocViewerActivity")
				.putExtra("attachmentSeq", 999).putExtra("page", 1);
		Activity viewer = Robolectric.buildActivity(DocViewerActivity.class, open).setup().get();
		String message = viewer.getString(R.string.doc_not_permission);
		assertTrue(StartRun.awaitDialog(message).contains(message));
	}

	/**
	 * J3: bob calls alice in their room; the call's push rings (RTCFaceTalkService), the face-talk screen shows
	 * who calls, alice accepts (VIDEO_CALL_ACCEPT reaches the server and the call's page loads), mutes and un-mutes,
	 * turns the camera off and on (the call's page is told each), carol's call meanwhile gets the busy reply, and
	 * alice closes the call (VIDEO_CALL_CANCEL).
	 */
	@Test
	public void faceTalkCallIsAcceptedAndClosed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		int alice = server.store().userByLoginId("alice").id;
		int bob = server.store().userByLoginId("bob").id;
		await(() -> PushMessages.connected(server, alice));
		Intent started = callPushed(bob, "call-7", 5001);
		ServiceController<RTCFaceTalkService> calls = Robolectric.buildService(RTCFaceTalkService.class, started).create().startCommand(0, 1);
		RTCFaceTalkService service = calls.get();
		RTCFaceTalkService.LocalBinder binder = (RTCFaceTalkService.LocalBinder) service.onBind(started);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RTCFaceTalkService.class), binder);

		Intent ringing = new Intent().setClassName(app, "com.telvetia.mt.ui.facetalk.FaceTalkActivity").putExtra("RID", 5001);
		ActivityController<FaceTalkActivity> call = Robolectric.buildActivity(FaceTalkActivity.class, ringing).setup();
		FaceTalkActivity screen = call.get();
		StartRun.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_btn_call_in).getVisibility());
		assertEquals(server.store().user(bob).name, ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());

		screen.findViewById(R.id.btn_receive_call).performClick();
		await(() -> MeetingMessages.calls(server).stream().anyMatch(event -> "VIDEO_CALL_ACCEPT".equals(event.get("callType").getAsString())
				&& "call-7".equals(event.get("callId").getAsString()) && event.get("userIdnfr").getAsInt() == alice));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_btn_call_establish).getVisibility());
		assertTrue(shadowOf(binder.getWebView()).getLastLoadedUrl().contains("/page/index.html"));

		String[] told = {"javascript:setMuteAudio(true);", "javascript:setMuteAudio(false);", "javascript:clickVideoOnOff(false);", "javascript:clickVideoOnOff(true);"};
		int[] buttons = {R.id.btn_mute, R.id.btn_mute, R.id.btn_face_toggle, R.id.btn_face_toggle};
		for (int i = 0; i < told.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(told[i], shadowOf(binder.getWebView()).getLastLoadedUrl());
		}

		int carol = server.store().userByLoginId("carol").id;
		calls.withIntent(callPushed(carol, "call-8", 5002)).startCommand(0, 2);
		await(() -> MeetingMessages.calls(server).stream().anyMatch(event -> "VIDEO_CALL_BUSY".equals(event.get("callType").getAsString())
				&& "call-8".equals(event.get("callId").getAsString()) && event.get("receiverId").getAsInt() == carol));
		assertEquals("call-7", binder.getCall().callId);

		screen.findViewById(R.id.btn_close_call).performClick();
		await(() -> MeetingMessages.calls(server).stream().anyMatch(event -> "VIDEO_CALL_CANCEL".equals(event.get("callType").getAsString())
				&& "call-7".equals(event.get("callId").getAsString())));
		assertTrue(screen.isFinishing());
	}

	/** The call service's start for a caller's VIDEO_CALL_CALLING push to alice. */
	private Intent callPushed(int caller, String callId, int roomId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		MeetingMessages.callEvent(server, caller, callId, "VIDEO_CALL_CALLING", roomId, server.store().userByLoginId("alice").id);
		for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				StartRun.idle();
			} else if (RTCFaceTalkService.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		throw new AssertionError("no call service started");
	}

	/** J2: the room's video conference: RTCRootActivity forwards to RTCActivity, whose service loads the page. */
	@Test
	public void videoConferenceLoadsTheServersPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// The start's GETCONFIG (answered in the background) names the video conference server.
		await(() -> !android.text.TextUtils.isEmpty(com.telvetia.mt.config.ServerConfig.getVcHost()));
		Intent open = new Intent(app, RTCRootActivity.class).putExtra("A", RTCRootActivity.TYPE_RTC).putExtra("RID", 101);
		RTCRootActivity root = Robolectric.buildActivity(RTCRootActivity.class, open).setup().get();
		Intent toRtc = shadowOf(root).getNextStartedActivity();
		assertEquals(RTCActivity.class.getName(), toRtc.getComponent().getClassName());

		// The host creates the service before it connects the screen; here the test runs the service itself.
		shadowOf(app).declareActionUnbindable(null);
		shadowOf(app).clearStartedServices();
		RTCActivity rtc = Robolectric.buildActivity(RTCActivity.class, toRtc).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RTCService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(RTCService.class, service).create().startCommand(0, 1);

		String url = shadowOf(RTCService.webView).getLastLoadedUrl();
		assertNotNull(url);
		Uri page = Uri.parse(url);
		assertEquals(StubServer.HOST, page.getHost());
		assertEquals(server.files().port(), page.getPort());
		assertEquals("101", page.getQueryParameter("roomId"));
		try (InputStream in = new URL("http://" + page.getHost() + ":" + page.getPort() + page.getPath()).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("video conference"));
		}
		assertNotNull(rtc);
	}
}
