package com.telvetia.mt.ui.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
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

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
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

	/** E3: a letter with an attachment goes to two users and shows in the writer's Sent list; no receiver, no send. */
	@Test
	public void letterWithAttachmentToTwoUsersShowsInSent() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		LetterWriteActivity write = openWrite(main);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Quarterly report");
		assertFalse(write.findViewById(R.id.btn_letter_write).isEnabled());

		sendLetter(write, "Figures attached.", true, user(1002, "Bob Lee", "Engineer"), user(1003, "Carol Park", "Sales rep"));

		RecyclerView list = main.findViewById(R.id.list);
		await(() -> list.getAdapter().getItemCount() == 1);
		assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("Quarterly report"));
		assertTrue(rowTexts(list, 0).contains("Bob Lee Engineer|Carol Park Sales rep"));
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
		View row = row(list, 0);
		assertTrue(StartRun.texts(row), StartRun.texts(row).contains("Quarterly report"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.read).getVisibility());

		row.performClick();
		LetterDetailActivity detail = Robolectric.buildActivity(LetterDetailActivity.class, StartRun.next(main)).setup().get();
		await(() -> "Quarterly report".contentEquals(((TextView) detail.findViewById(R.id.tv_subject)).getText()));
		assertEquals("figures.txt", ((TextView) detail.findViewById(R.id.tv_file_name)).getText().toString());
		assertEquals("(1/10)", ((TextView) detail.findViewById(R.id.tv_attach_count)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_org_content)).getLastLoadDataWithBaseURL().data.contains("Figures attached."));
		await(() -> row(list, 0).findViewById(R.id.read).getVisibility() == View.GONE);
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
		write.findViewById(R.id.btn_receiver_add).performClick();
		Intent tree = StartRun.next(write);
		assertEquals("com.telvetia.mt.ui.organization.OrganizationTreeActivity", tree.getComponent().getClassName());
		ArrayList<UserProfile> selected = new ArrayList<>();
		for (UserProfile receiver : receivers) {
			selected.add(receiver);
		}
		shadowOf(write).receiveResult(tree, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", selected));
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
