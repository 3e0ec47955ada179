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

import com.telvetia.mt.base.task.TaskBoardFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.preferences.ServerPreferences;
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
 * Todos, votes and the task board (jobs H1-H7), each from the app's start: alice logs in on the
 * stand-in server and opens the todos and votes from the "more" tab, the task board from its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoJobsTest {
	private static final int ALICE = 1001;
	private static final int BOB = 1002;
	private static final int DEVELOPMENT_ROOM = 5001;

	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		ServerPreferences.setTalkServerIp(StubServer.HOST);
		ServerPreferences.setTalkServerPort(server.port("talk"));
		ServerPreferences.setFileServerIp(StubServer.HOST);
		ServerPreferences.setFileServerPort(server.files().port());
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		LoginActivity login = next(intro, LoginActivity.class);
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = started(login, MainActivity.class).putExtra("TO_TAB", "Settings");
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** H1: todos given to alice are listed under their status tab, with each tab's count. */
	@Test
	public void todosAreListedUnderTheirTabWithTheCounts() throws Exception {
		createTodo(BOB, "Fix the login page", ALICE);
		createTodo(BOB, "Write the release notes", ALICE);

		// the talk room menu opens the todos of its room's members
		Intent intent = new Intent(main, TodoMainActivity.class).putExtra("roomId", -1).putExtra("memberType", 0);
		TodoMainActivity todos = Robolectric.buildActivity(TodoMainActivity.class, intent).setup().get();
		View root = todos.getWindow().getDecorView();
		await(() -> findText(root, "Write the release notes"));
		assertTrue(findText(root, "Fix the login page") != null);
		com.google.android.material.tabs.TabLayout tabs = todos.findViewById(R.id.tab_layout);
		await(() -> (todos.getString(R.string.todo_reg) + "(2)").equals(String.valueOf(tabs.getTabAt(2).getText())));
		assertEquals(todos.getString(R.string.todo_ing), String.valueOf(tabs.getTabAt(3).getText()));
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

	/** H4: the votes of alice's room are listed from the "more" tab's vote screen. */
	@Test
	public void votesAreListed() throws Exception {
		createVote(BOB, "Team dinner", DEVELOPMENT_ROOM, Arrays.asList("Pizza", "Sushi"));
		VoteMainActivity votes = openFromMore(MoreMenu.MENU_VOTE, VoteMainActivity.class);
		await(() -> findText(votes.getWindow().getDecorView(), "Team dinner"));
	}

	/** H5: a vote with three options is written from the vote screen. */
	@Test
	public void voteWithThreeOptionsIsWritten() throws Exception {
		VoteMainActivity votes = openFromMore(MoreMenu.MENU_VOTE, VoteMainActivity.class);
		votes.findViewById(R.id.btn_add).performClick();
		Intent writeIntent = started(votes, VoteWriteActivity.class);
		VoteWriteActivity write = Robolectric.buildActivity(VoteWriteActivity.class, writeIntent).setup().get();
		((EditText) write.findViewById(R.id.edit_title)).setText("Offsite place");
		write.findViewById(R.id.btn_add_item).performClick();
		ViewGroup items = write.findViewById(R.id.item_container);
		assertEquals(3, items.getChildCount());
		String[] options = {"Beach", "Mountain", "City"};
		for (int i = 0; i < 3; i++) {
			((EditText) items.getChildAt(i).findViewById(R.id.edit_item)).setText(options[i]);
		}
		write.findViewById(R.id.layout_end_date).performClick();
		pickTomorrow();
		write.findViewById(R.id.btn_save).performClick();
		clickYes();
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		shadowOf(votes).receiveResult(writeIntent, Activity.RESULT_OK, null);
		TextView row = await(() -> findText(votes.getWindow().getDecorView(), "Offsite place"));
		((View) row.getParent()).performClick();
		VoteDetailActivity detail = next(votes, VoteDetailActivity.class);
		for (String option : options) {
			await(() -> findText(detail.getWindow().getDecorView(), option, true));
		}
	}

	/** H6: alice casts her vote and sees its voters, then closes and deletes her own vote. */
	@Test
	public void voteIsCastItsVotersListedThenClosedAndDeleted() throws Exception {
		int voteId = createVote(ALICE, "Release day", DEVELOPMENT_ROOM, Arrays.asList("Monday", "Tuesday", "Friday"));
		Intent intent = new Intent(main, VoteDetailActivity.class).putExtra("voteId", voteId);
		VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		TextView tuesday = await(() -> findText(root, "2. Tuesday"));

		((View) tuesday.getParent()).performClick();
		detail.findViewById(R.id.btn_vote).performClick();
		TextView count = await(() -> {
			TextView name = findText(root, "2. Tuesday");
			TextView cnt = ((View) name.getParent()).findViewById(R.id.tv_item_cnt);
			return "1".equals(cnt.getText().toString()) ? cnt : null;
		});
		count.performClick();
		VoteUserListActivity voters = next(detail, VoteUserListActivity.class);
		ListView voterList = voters.findViewById(R.id.listview);
		assertEquals(1, voterList.getAdapter().getCount());
		assertEquals(ALICE, ((UserProfile) voterList.getAdapter().getItem(0)).id);

		detail.findViewById(R.id.btn_vote_close).performClick();
		clickYes();
		dismissMessage(detail.getString(R.string.vote_close_suc_msg));

		// opened again, the closed vote offers its creator the delete button
		VoteDetailActivity closed = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		await(() -> closed.findViewById(R.id.btn_vote_delete).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, closed.findViewById(R.id.btn_vote).getVisibility());
		closed.findViewById(R.id.btn_vote_delete).performClick();
		clickYes();
		dismissMessage(closed.getString(R.string.vote_delete_suc_msg));
		await(closed::isFinishing);
		assertTrue(shadowOf(closed).getResultIntent().getBooleanExtra("isDelete", false));
	}

	/** H7: the task board's tab shows how many todos and votes alice has. */
	@Test
	public void taskBoardShowsTheCounts() throws Exception {
		createTodo(BOB, "Check the invoices", ALICE);
		createTodo(ALICE, "Order chairs", ALICE);
		createVote(BOB, "Team dinner", DEVELOPMENT_ROOM, Arrays.asList("Pizza", "Sushi"));

		Intent toTask = new Intent(main, MainActivity.class).putExtra("TO_TAB", "Task");
		MainActivity taskMain = Robolectric.buildActivity(MainActivity.class, toTask).setup().get();
		TaskBoardFragment board = await(() -> (TaskBoardFragment) taskMain.getSupportFragmentManager().findFragmentByTag("Task"));
		View root = board.requireView();
		await(() -> findText(root, main.getString(R.string.task_todo_cnt, 2)));
		assertTrue(findText(root, main.getString(R.string.task_vote_cnt, 1)) != null);
		assertTrue(findText(root, "Check the invoices") != null);
		assertTrue(findText(root, "Team dinner") != null);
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
