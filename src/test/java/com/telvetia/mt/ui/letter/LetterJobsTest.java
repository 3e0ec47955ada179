package com.telvetia.mt.ui.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.protocol.letter.LetterWriteRequester;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.letter.adapter.LetterListAdapter;
import com.telvetia.mt.ui.mediabox.LetterFileViewerActivity;
import com.telvetia.mt.util.BitmapUtil;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The letter jobs (E1-E5) from the app's start against the stand-in server: seeded users alice (1001),
 * bob (1002) and carol (1003) write, receive and read letters through the letter tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class LetterJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * E1: the writer recalls a letter from the list; the receiver's list shows the other one, finds it
	 * by search, filters, pins it and deletes it.
	 */
	@Test
	public void listRecallsSearchesFiltersPinsAndDeletes() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		for (String subject : new String[] {"Quarterly report", "Lunch"}) {
			LetterWriteActivity write = openWrite(main);
			((EditText) write.findViewById(R.id.edit_subject)).setText(subject);
			sendLetter(write, subject + " today.", false, user(1002, "Bob Lee", "Engineer"));
		}
		RecyclerView list = main.findViewById(R.id.list);
		await(() -> list.getAdapter().getItemCount() == 2);
		assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("Lunch"));
		choose(longClick(list, 0), "Recall");
		yes();
		await(() -> list.getAdapter().getItemCount() == 1);

		main = switchTo(main, "bob", "bob123");
		RecyclerView received = main.findViewById(R.id.list);
		await(() -> received.getAdapter().getItemCount() == 1);
		assertTrue(rowTexts(received, 0), rowTexts(received, 0).contains("Quarterly report"));

		EditText search = main.findViewById(R.id.search_text);
		search.setText("lunch");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> received.getVisibility() == View.GONE);
		search.setText("quarterly");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> received.getVisibility() == View.VISIBLE && received.getAdapter().getItemCount() == 1);

		main.findViewById(R.id.tv_title).performClick();
		choose(ShadowDialog.getLatestDialog(), "Sent");
		await(() -> received.getVisibility() == View.GONE);
		main.findViewById(R.id.tv_title).performClick();
		choose(ShadowDialog.getLatestDialog(), "Received");
		await(() -> received.getVisibility() == View.VISIBLE && received.getAdapter().getItemCount() == 1);

		choose(longClick(received, 0), "Pin to top");
		await(() -> row(received, 0).findViewById(R.id.pin_icon).getVisibility() == View.VISIBLE);
		choose(longClick(received, 0), "Delete");
		yes();
		await(() -> received.getVisibility() == View.GONE);
		// Logged in again, the deleted letter stays out of the list.
		RecyclerView again = switchTo(main, "bob", "bob123").findViewById(R.id.list);
		await(() -> again.getVisibility() == View.GONE);
	}

	/**
	 * The login sync stores the letters of every page it gets; the list shows 30 letters a page and
	 * loads the next page when scrolled near its end.
	 */
	@Test
	public void listLoadsTheNextPageWhenScrolledToItsEnd() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		for (int i = 1; i <= 31; i++) {
			Message[] answer = new Message[1];
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					answer[0] = Message.obtain(msg);
				}
			};
			LetterWriteRequester requester = new LetterWriteRequester(main, handler)
					.setParams("Letter " + i, "Body " + i, "0", Arrays.asList(new LetterAddress(1002, "Bob Lee", "Engineer", "Development")), null, null);
			requester.makeTasRequest();
			TasClient2.getInstance().openSession(main, requester);
			await(() -> answer[0] != null);
		}
		main = switchTo(main, "bob", "bob123");
		RecyclerView list = main.findViewById(R.id.list);
		LetterListAdapter letters = (LetterListAdapter) list.getAdapter();
		await(() -> letters.getItemCount() == 30);
		assertEquals("Letter 31", letters.getItem(0).getTitle());
		assertEquals("Letter 2", letters.getItem(29).getTitle());

		list.scrollToPosition(29);
		row(list, 29);
		await(() -> letters.getItemCount() == 31);
		assertEquals("Letter 1", letters.getItem(30).getTitle());

		LetterRepository.Companion.closeDatabase();
		assertEquals(31, LetterRepository.Companion.getInstance().getMetaCount());
	}

	/**
	 * E3: a letter with an attachment goes to one user and another in copy and shows in the writer's Sent list
	 * (with no receiver it can't be sent); the receiver's reply and forward start from the letter.
	 */
	@Test
	public void letterWithAttachmentToTwoUsersShowsInSentAndRepliesStartFromIt() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		LetterWriteActivity write = openWrite(main);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Quarterly report");
		assertFalse(write.findViewById(R.id.btn_letter_write).isEnabled());
		pick(write, R.id.btn_cc_add, user(1003, "Carol Park", "Sales rep"));
		sendLetter(write, "Figures attached.", true, user(1002, "Bob Lee", "Engineer"));

		main.findViewById(R.id.tv_title).performClick();
		choose(ShadowDialog.getLatestDialog(), "Sent");
		RecyclerView list = main.findViewById(R.id.list);
		await(() -> list.getAdapter().getItemCount() == 1);
		assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("Quarterly report"));
		assertTrue(rowTexts(list, 0).contains("Bob Lee Engineer|Carol Park Sales rep"));

		main = switchTo(main, "bob", "bob123");
		LetterDetailActivity detail = openLetter(main, 0);
		assertEquals("Carol Park", ((TextView) detail.findViewById(R.id.tv_cc)).getText().toString());
		LetterWriteActivity reply = fromMenu(detail, "Reply", LetterWriteActivity.class);
		await(() -> "RE: Quarterly report".equals(((EditText) reply.findViewById(R.id.edit_subject)).getText().toString()));
		assertEquals("Alice Kim\n", StartRun.texts(reply.findViewById(R.id.receiver_container)));
		LetterWriteActivity forward = fromMenu(detail, "Forward", LetterWriteActivity.class);
		await(() -> "FW: Quarterly report".equals(((EditText) forward.findViewById(R.id.edit_subject)).getText().toString()));
		assertEquals("(1/10)", ((TextView) forward.findViewById(R.id.tv_attach_count)).getText().toString());
		assertEquals("figures.txt", ((TextView) forward.findViewById(R.id.tv_file_name)).getText().toString());
	}

	/** E2: the receiver's list shows the letter unread; it opens with its body and attachment and then reads as read. */
	@Test
	public void receivedLetterOpensWithBodyAndAttachmentThenReadsAsRead() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		LetterWriteActivity write = openWrite(main);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Quarterly report");
		sendLetter(write, "Figures attached.", true, user(1002, "Bob Lee", "Engineer"));

		main = switchTo(main, "bob", "bob123");
		RecyclerView list = main.findViewById(R.id.list);
		await(() -> list.getAdapter().getItemCount() == 1);
		assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("Quarterly report"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.read).getVisibility());

		LetterDetailActivity detail = openLetter(main, 0);
		assertEquals("figures.txt", ((TextView) detail.findViewById(R.id.tv_file_name)).getText().toString());
		assertEquals("(1/10)", ((TextView) detail.findViewById(R.id.tv_attach_count)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_org_content)).getLastLoadDataWithBaseURL().data.contains("Figures attached."));
		await(() -> row(list, 0).findViewById(R.id.read).getVisibility() == View.GONE);
	}

	/**
	 * E5: tapping the attachment opens the file viewer on the letter's files, and the viewer's
	 * LETTER005 request gives the URL the file is read from.
	 */
	@Test
	public void attachmentOpensInTheViewerFromItsUrl() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		LetterWriteActivity write = openWrite(main);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Quarterly report");
		sendLetter(write, "Figures attached.", true, user(1002, "Bob Lee", "Engineer"));
		main = switchTo(main, "bob", "bob123");
		LetterDetailActivity detail = openLetter(main, 0);

		detail.findViewById(R.id.btn_add_attach).performClick();
		View attachment = find(detail.findViewById(R.id.layout_attach_container), "figures.txt");
		while (!attachment.hasOnClickListeners()) {
			attachment = (View) attachment.getParent();
		}
		attachment.performClick();
		Intent viewer = StartRun.next(detail);
		assertEquals("com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity", viewer.getComponent().getClassName());
		assertEquals(InboxCategory.LETTER, viewer.getSerializableExtra("INBOX_TYPE"));
		String letterId = LetterRepository.Companion.getInstance().getMetaLetterIds().get(0);
		assertEquals(Integer.parseInt(letterId), viewer.getIntExtra("GROUP_ID", 0));
		assertEquals(1, viewer.getIntExtra("VIEW_PAGE_TOTAL_COUNT", 0));

		// E5's own viewer (LetterFileViewerActivity; the letter opens the file box viewer above, nothing starts this one)
		// opens on the letter's file with the bars and buttons it casts.
		Letter letter = LetterRepository.Companion.getInstance().get(letterId);
		LetterAttachment attached = letter.getAttachList().get(0);
		Activity files = Robolectric.buildActivity(LetterFileViewerActivity.class, new Intent().putExtra("letterId", letterId)
				.putExtra("deliveryTime", Long.parseLong(letter.getDeliveryDate()))
				.putExtra("attachList", new ArrayList<>(Arrays.asList(new ChatAttachment(attached.getName(), String.valueOf(attached.getId()),
						attached.getName(), attached.getUrl(), attached.getSize(), 3))))
				.putExtra("sender", new TalkUser("1001", "Alice Kim", "Manager", "Development"))).setup().get();
		assertEquals("1 / 1", ((TextView) files.findViewById(R.id.paging)).getText().toString());

		AttachFile file = new AttachFile();
		file.setTitle(String.valueOf(attached.getId()));
		Message[] answer = new Message[1];
		LetterTdvRequester requester = new LetterTdvRequester(detail, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		}).setParams(file, 1);
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(detail, requester);
		await(() -> answer[0] != null);
		assertTrue(requester.isSuccess());
		try (InputStream in = new URL(requester.result.url).openStream()) {
			assertEquals("Q3: 42", new String(in.readAllBytes()));
		}
	}

	/** E4: the writer's read status lists each receiver with the time they read the letter. */
	@Test
	public void readStatusListsWhoReadTheLetter() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		LetterWriteActivity write = openWrite(main);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Offsite");
		sendLetter(write, "Friday at ten.", false, user(1002, "Bob Lee", "Engineer"), user(1003, "Carol Park", "Sales rep"));
		main = switchTo(main, "bob", "bob123");
		openLetter(main, 0);
		main = switchTo(main, "alice", "alice123");

		LetterMemberListActivity status = fromMenu(openLetter(main, 0), "Read status", LetterMemberListActivity.class);
		RecyclerView members = status.findViewById(R.id.listview);
		await(() -> members.getAdapter().getItemCount() == 2);
		assertTrue(rowTexts(members, 0), rowTexts(members, 0).startsWith("Bob Lee Engineer\nDevelopment\n20"));
		assertEquals("Carol Park Sales rep\nSales\nUnread\n", rowTexts(members, 1));
	}

	/** E3: a picture sent with a letter is shrunk to 1000 pixels on its long side, and one already smaller goes as it is. */
	@Test
	public void pictureIsSentAtMost1000PixelsLong() throws Exception {
		int[][] sizes = {{200, 100, 200, 100}, {2000, 1000, 1000, 500}};
		for (int[] size : sizes) {
			File picture = File.createTempFile("picture", ".png");
			try (FileOutputStream out = new FileOutputStream(picture)) {
				Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			byte[] sent = BitmapUtil.loadBitmapBytes(RuntimeEnvironment.getApplication(), picture.getPath());
			Bitmap shown = BitmapFactory.decodeByteArray(sent, 0, sent.length);
			assertEquals(size[2] + "x" + size[3], shown.getWidth() + "x" + shown.getHeight());
		}
	}

	/** Logs in from a fresh start and opens the main screen on the letter tab. */
	private MainActivity loginAs(String id, String password) throws Exception {
		return login(StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get()), id, password);
	}

	/** Logs out (as the logout push does) and logs in as another user, up to the letter tab. */
	private MainActivity switchTo(MainActivity main, String id, String password) throws Exception {
		String previous = server.store().user(AppPreferences.getInstance().getUserIdNfr()).loginId;
		main.sendBroadcast(new Intent(main, MTBroadcastReceiver.class).setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION"));
		Intent toLogin = StartRun.next(RuntimeEnvironment.getApplication());
		await(() -> server.store().userByLoginId(previous).activeDevice == null);
		return login(toLogin, id, password);
	}

	private MainActivity login(Intent toLogin, String id, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		return Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Letter")).setup().get();
	}

	/** Opens a letter of the list and waits until it shows. */
	private LetterDetailActivity openLetter(MainActivity main, int position) throws Exception {
		RecyclerView list = main.findViewById(R.id.list);
		await(() -> list.getAdapter().getItemCount() > position);
		row(list, position).performClick();
		LetterDetailActivity detail = Robolectric.buildActivity(LetterDetailActivity.class, StartRun.next(main)).setup().get();
		await(() -> ((TextView) detail.findViewById(R.id.tv_subject)).getText().length() > 0);
		return detail;
	}

	/** Picks an item of the letter's menu and returns the screen it opens. */
	private <A extends Activity> A fromMenu(LetterDetailActivity detail, String item, Class<A> type) throws Exception {
		detail.findViewById(R.id.btn_letter_menu).performClick();
		View label = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
		while (!label.hasOnClickListeners()) {
			label = (View) label.getParent();
		}
		label.performClick();
		return Robolectric.buildActivity(type, StartRun.next(detail)).setup().get();
	}

	/** Long-clicks a row of the list; returns the menu dialog it shows. */
	private static Dialog longClick(RecyclerView list, int position) {
		row(list, position).performLongClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks the item with the text in a list dialog. */
	private static void choose(Dialog dialog, String item) throws Exception {
		ListView items = dialog.findViewById(R.id.content_listview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View view = items.getAdapter().getView(i, null, items);
			if (find(view, item) != null) {
				items.performItemClick(view, i, items.getAdapter().getItemId(i));
				StartRun.idle();
				return;
			}
		}
		throw new AssertionError(item + " not in " + StartRun.texts(items));
	}

	/** Answers yes to the confirmation on top. */
	private static void yes() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		StartRun.idle();
	}

	/** The view under the given one showing the text. */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The write screen, opened from the letter tab's title. */
	private LetterWriteActivity openWrite(MainActivity main) throws Exception {
		main.findViewById(R.id.letter_plus_icon).performClick();
		return Robolectric.buildActivity(LetterWriteActivity.class, StartRun.next(main)).setup().get();
	}

	/**
	 * Picks the receivers as the organisation tree hands them back, attaches a text file as the file
	 * picker does, types the content and sends; waits until the write screen closes.
	 */
	private void sendLetter(LetterWriteActivity write, String content, boolean attach, UserProfile... receivers) throws Exception {
		pick(write, R.id.btn_receiver_add, receivers);
		if (attach) {
			Uri picked = Uri.parse("content://media/external/file/7");
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("Q3: 42".getBytes()));
			AttachFile attachment = new AttachFile();
			attachment.setFilePath(picked.toString());
			attachment.setOriginFileName("figures.txt");
			attachment.setFileSize("6");
			attachment.setContentType((short) 3);
			ArrayList<AttachFile> files = new ArrayList<>();
			files.add(attachment);
			write.onActivityResult(1002, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", files));
		}
		((EditText) write.findViewById(R.id.edit_content)).setText(content);
		View send = write.findViewById(R.id.btn_letter_write);
		assertTrue(send.isEnabled());
		send.performClick();
		await(write::isFinishing);
	}

	/** Picks the users as the organisation tree, opened by the button, hands them back. */
	private static void pick(LetterWriteActivity write, int button, UserProfile... users) throws Exception {
		write.findViewById(button).performClick();
		Intent tree = StartRun.next(write);
		assertEquals("com.telvetia.mt.ui.organization.OrganizationTreeActivity", tree.getComponent().getClassName());
		shadowOf(write).receiveResult(tree, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", new ArrayList<>(Arrays.asList(users))));
	}

	/** A user as the organisation tree returns it. */
	private static UserProfile user(int id, String name, String position) {
		UserProfile user = new UserProfile();
		user.setId(id);
		user.setName(name);
		user.setPosition(position);
		return user;
	}

	/** The texts the list shows in a row. */
	private static String rowTexts(RecyclerView list, int position) {
		return StartRun.texts(row(list, position));
	}

	/** A row of the list, laid out. */
	private static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 2000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Waits (running the main looper) until the condition holds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; dialog: " + StartRun.dialogText());
			}
			StartRun.idle();
		}
	}
}
