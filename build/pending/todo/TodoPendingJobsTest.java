package com.telvetia.mt.ui.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.protocol.todo.TODO00001_createTodo;
import com.telvetia.mt.protocol.vote.VOTE00001_createVote;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MoreMenu;
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2;
import com.telvetia.mt.ui.vote.VoteDetailActivity;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import com.telvetia.mt.ui.vote.VoteUserListActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;
import com.telvetia.mt.utils.widget.CommonWebView;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Todo write and detail (jobs H2, H3), each from the app's start: alice logs in on the stand-in server
 * and opens the todos from the "more" tab. Kept here until the screens they open (organisation, talk,
 * attachment and project screens) build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TodoPendingJobsTest {
	private static final int ALICE = 1001;
	private static final int BOB = 1002;
	private static final int DEVELOPMENT_ROOM = 5001;

	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get())
				.putExtra("TO_TAB", "Settings");
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * H2: a todo without a title is refused with the screen's message; with a title, a worker and an
	 * attachment it is written and listed, its detail naming the worker and the attachment.
	 */
	@Test
	public void todoWithAWorkerAndAnAttachmentIsWrittenAndATitleIsRequired() throws Exception {
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		await(() -> list.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.btn_add).performClick();
		Intent writeIntent = started(list, TodoWriteActivity.class);
		TodoWriteActivity write = Robolectric.buildActivity(TodoWriteActivity.class, writeIntent).setup().get();
		CommonWebView editor = write.findViewById(R.id.webview);

		write.findViewById(R.id.btn_save).performClick();
		answerEditor(editor, null, "Collect the receipts");
		Dialog refused = await(ShadowDialog::getLatestDialog);
		assertEquals(write.getString(R.string.todo_edit_input_title_msg),
				((TextView) refused.findViewById(R.id.dialog_message)).getText().toString());
		refused.dismiss();

		((EditText) write.findViewById(R.id.edit_title)).setText("Expenses");
		UserProfile bob = new UserProfile();
		bob.id = BOB;
		bob.name = "Bob Lee";
		shadowOf(write).callOnActivityResult(TodoWriteActivity.REQUEST_SELECT_TARGET_USER, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("SELECT_LIST", new ArrayList<>(Collections.singletonList(bob))));
		shadowOf(write).callOnActivityResult(TodoWriteActivity.REQUEST_CODE_ATTACHMENT, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("list", new ArrayList<>(Collections.singletonList(attachment(write)))));

		ValueCallback<String> asked = shadowOf(editor).getLastEvaluatedJavascriptCallback();
		write.findViewById(R.id.btn_save).performClick();
		answerEditor(editor, asked, "Collect the receipts");
		clickYes();
		// the upload done, the create request reads the editor again
		answerEditor(editor, shadowOf(editor).getLastEvaluatedJavascriptCallback(), "Collect the receipts");
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		shadowOf(list).receiveResult(writeIntent, Activity.RESULT_OK, null);
		TextView row = await(() -> findText(list.getWindow().getDecorView(), "Expenses"));
		((View) row.getParent()).performClick();
		TodoDetailActivity detail = next(list, TodoDetailActivity.class);
		((CheckBox) detail.findViewById(R.id.btnOpenMenu)).setChecked(true);
		await(() -> findText(detail.getWindow().getDecorView(), "(1/10)"));
		assertTrue(findText(detail.getWindow().getDecorView(), "Bob Lee") != null);
	}

	/** H3: the detail changes the todo's status and due date, then deletes it. */
	@Test
	public void detailChangesStatusAndDueDateAndDeletes() throws Exception {
		int todoId = createTodo(ALICE, "Book the venue", BOB);
		Intent intent = new Intent(main, TodoDetailActivity.class).putExtra("todoId", todoId);
		TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup().get();
		((CheckBox) detail.findViewById(R.id.btnOpenMenu)).setChecked(true);
		TextView status = await(() -> findText(detail.getWindow().getDecorView(), detail.getString(R.string.todo_status_reg)));

		status.performClick();
		pickListItem(1);
		await(() -> findText(detail.getWindow().getDecorView(), detail.getString(R.string.todo_status_ing)));
		dismissMessage(detail.getString(R.string.todo_update_status));

		detail.findViewById(R.id.btn_more_menu).performClick();
		pickListItem(0);
		Intent endDateIntent = started(detail, TodoModifyEndDateActivity.class);
		TodoModifyEndDateActivity endDate = Robolectric.buildActivity(TodoModifyEndDateActivity.class, endDateIntent).setup().get();
		endDate.findViewById(R.id.layout_end_date).performClick();
		pickTomorrow();
		((EditText) endDate.findViewById(R.id.edit_reason)).setText("Venue closed");
		endDate.findViewById(R.id.btn_modify).performClick();
		clickYes();
		await(endDate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(endDate).getResultCode());
		shadowOf(detail).receiveResult(endDateIntent, Activity.RESULT_OK, shadowOf(endDate).getResultIntent());
		await(() -> detail.findViewById(R.id.btn_modify_info_main).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.btn_more_menu).performClick();
		pickListItem(2);
		clickYes();
		await(detail::isFinishing);
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isDelete", false));
	}

	// --- the app's screens ----------------------------------------------------------------------

	private <A extends Activity> A openFromMore(MoreMenu menu, Class<A> type) throws Exception {
		View item = await(() -> main.getWindow().getDecorView().findViewWithTag(menu));
		item.findViewById(R.id.btn_menu).performClick();
		return next(main, type);
	}

	/** Answers the editor's read of its body (the app's web view asks its page) with the given text. */
	private static void answerEditor(CommonWebView editor, ValueCallback<String> before, String text) throws Exception {
		ValueCallback<String> callback = await(() -> {
			ValueCallback<String> last = shadowOf(editor).getLastEvaluatedJavascriptCallback();
			return last != null && last != before ? last : null;
		});
		callback.onReceiveValue("{\"html\":\"" + text + "\",\"length\":" + text.length() + "}");
	}

	/** A small document in the app's files, as the attachment picker hands it back. */
	private static AttachFile attachment(Context context) throws Exception {
		File file = new File(context.getFilesDir(), "receipts.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("taxi 12.50".getBytes("UTF-8"));
		}
		AttachFile attach = new AttachFile();
		attach.setContentType((short) 3);
		attach.setFilePath(file.getAbsolutePath());
		attach.setOriginFileName(file.getName());
		attach.setFileSize(String.valueOf(file.length()));
		return attach;
	}

	/** Writes a todo as one user for another, through the app's requester; returns its id. */
	private int createTodo(int asUser, String title, int workerUserId) throws Exception {
		asUser(asUser, (context, handler) -> new TODO00001_createTodo(context, handler,
				title, "", workerUserId, 0, "N", "", Collections.<Integer>emptyList(), Collections.<Integer>emptyList(),
				Collections.<Integer>emptyList(), -1, -1));
		// the stand-in server numbers todos and votes from 1 in the order they are written
		return todoCount++;
	}

	private int todoCount = 1;
	private int voteCount = 1;

	/** Starts a vote in a room as a user, through the app's requester; returns its id. */
	private int createVote(int asUser, String title, int roomId, List<String> items) throws Exception {
		asUser(asUser, (context, handler) -> new VOTE00001_createVote(context, handler, title, roomId, 0, 0, 0, 0,
				tomorrow() + "120000000", items));
		return voteCount++;
	}

	private interface Request<R extends ErrorResult> {
		R make(Context context, Handler handler);
	}

	/** Sends a request as the given user and waits for its answer. */
	private <R extends ErrorResult> R asUser(int userId, Request<R> request) throws Exception {
		AppPreferences prefs = AppPreferences.getInstance(main);
		int me = prefs.getUserIdNfr();
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
		prefs.setUserIdNfr(userId);
		try {
			R requester = request.make(main, handler);
			((com.telvetia.mt.protocol.TALKTasRequester) requester).makeTasRequest();
			TasClient2.getInstance().openSession(main, requester);
			await(() -> answer[0]);
			assertEquals(0, requester.getStatus());
			return requester;
		} finally {
			prefs.setUserIdNfr(me);
		}
	}

	private static String tomorrow() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return String.format(Locale.US, "%tY%<tm%<td", tomorrow);
	}

	/** Sets the open date picker to tomorrow and confirms it. */
	private static void pickTomorrow() throws Exception {
		Dialog dialog = await(ShadowDialog::getLatestDialog);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	/** Picks the item at the position in the open selection list. */
	private static void pickListItem(int position) throws Exception {
		Dialog dialog = await(ShadowDialog::getLatestDialog);
		ListView list = await(() -> (ListView) dialog.findViewById(R.id.content_listview));
		shadowOf(list).performItemClick(position);
	}

	private static void clickYes() throws Exception {
		Dialog dialog = await(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest != null && latest.isShowing() && latest.findViewById(R.id.yes) != null ? latest : null;
		});
		dialog.findViewById(R.id.yes).performClick();
	}

	/** Waits for the message dialog with the given text and closes it. */
	private static void dismissMessage(String message) throws Exception {
		Dialog dialog = await(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			TextView text = latest == null ? null : latest.findViewById(R.id.dialog_message);
			return text != null && latest.isShowing() && message.equals(text.getText().toString()) ? latest : null;
		});
		dialog.dismiss();
	}

	private static TextView findText(View view, String text) {
		return findText(view, text, false);
	}

	/** The shown text view whose text starts with (or, when contains, holds) the given text, or null. */
	private static TextView findText(View view, String text, boolean contains) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			String shown = ((TextView) view).getText().toString();
			if (contains ? shown.contains(text) : shown.startsWith(text)) {
				return (TextView) view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text, contains);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits (running the main looper) until the condition gives a value other than null or false. */
	private static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
		return await(() -> {
			Intent intent;
			while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
			return null;
		});
	}

	private static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}
}
