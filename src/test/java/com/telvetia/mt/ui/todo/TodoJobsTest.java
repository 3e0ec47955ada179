package com.telvetia.mt.ui.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.base.task.TaskBoardFragment;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dto.task.TodoDto;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.todo.TODO00001_createTodo;
import com.telvetia.mt.protocol.todo.TODO00006_deleteTodo;
import com.telvetia.mt.protocol.vote.VOTE00001_createVote;
import com.telvetia.mt.protocol.vote.VOTE00006_deleteVote;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MoreMenu;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.server.FileService;
import stubs.server.StubServer;

/**
 * Todos and votes (jobs H1-H7, and the list option and a closed vote's refusal), each from the app's start: alice logs in on the stand-in server and
 * opens the todos and votes from the "more" tab, or from the talk room menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TodoJobsTest {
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
		AppConfig.downloadEnabled = true;
		server.close();
	}

	/** H1: the todos given to alice are listed under their status tab, with each tab's count. */
	@Test
	public void todosAreListedUnderTheirTabWithTheCounts() throws Exception {
		createTodo(BOB, "Fix the login page", ALICE);
		createTodo(BOB, "Write the release notes", ALICE);

		// as the talk room menu opens them
		Intent intent = new Intent(main, TodoMainActivity.class).putExtra("roomId", -1).putExtra("memberType", 0);
		TodoMainActivity todos = Robolectric.buildActivity(TodoMainActivity.class, intent).setup().get();
		View root = todos.getWindow().getDecorView();
		await(() -> findText(root, "Write the release notes"));
		assertTrue(findText(root, "Fix the login page") != null);
		TabLayout tabs = todos.findViewById(R.id.tab_layout);
		await(() -> (todos.getString(R.string.todo_reg) + "(2)").equals(String.valueOf(tabs.getTabAt(2).getText())));
		assertEquals(todos.getString(R.string.todo_ing), String.valueOf(tabs.getTabAt(3).getText()));
	}

	/** Made again (as on turning the device), the todo tabs still list a todo written from them. */
	@Test
	public void todoTabsMadeAgainListTheNextTodo() throws Exception {
		createTodo(BOB, "Fix the login page", ALICE);
		Intent intent = new Intent(main, TodoMainActivity.class).putExtra("roomId", -1).putExtra("memberType", 0);
		ActivityController<TodoMainActivity> controller = Robolectric.buildActivity(TodoMainActivity.class, intent).setup();
		await(() -> findText(controller.get().getWindow().getDecorView(), "Fix the login page"));
		TodoMainActivity todos = controller.recreate().get();
		View root = todos.getWindow().getDecorView();
		await(() -> findText(root, "Fix the login page"));

		todos.findViewById(R.id.btn_add).performClick();
		Intent write = started(todos, TodoWriteActivity.class);
		createTodo(BOB, "Write the release notes", ALICE);
		shadowOf(todos).receiveResult(write, Activity.RESULT_OK, null);
		await(() -> findText(root, "Write the release notes"));
	}

	/**
	 * H2: a todo without a title is refused with the screen's message; with a title, a worker and an
	 * attachment (a 2-page PDF) it is written and listed, its detail naming the worker and the attachment, which
	 * opens in the document viewer; then its writer changes its title.
	 */
	@Test
	public void todoWithAWorkerAndAnAttachmentIsWrittenAndModified() throws Exception {
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		list.findViewById(R.id.btn_add).performClick();
		Intent writeIntent = started(list, TodoWriteActivity.class);
		TodoWriteActivity write = Robolectric.buildActivity(TodoWriteActivity.class, writeIntent).setup().get();
		CommonWebView editor = write.findViewById(R.id.webview);

		write.findViewById(R.id.btn_save).performClick();
		answerEditor(editor, null, "Collect the receipts");
		dismissMessage(write.getString(R.string.todo_edit_input_title_msg));

		((EditText) write.findViewById(R.id.edit_title)).setText("Expenses");
		UserProfile bob = new UserProfile();
		bob.setId(BOB);
		bob.setName("Bob Lee");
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
		list.findViewById(R.id.list_option).performClick();
		pickListItem(TodoMainActivity.TYPE_USER_REQ);
		TextView row = await(() -> findText(list.getWindow().getDecorView(), "Expenses"));
		((View) row.getParent()).performClick();
		Intent detailIntent = started(list, TodoDetailActivity.class);
		TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, detailIntent).setup().get();
		((CheckBox) detail.findViewById(R.id.btnOpenMenu)).setChecked(true);
		await(() -> findText(detail.getWindow().getDecorView(), "(1/10)"));
		assertTrue(findText(detail.getWindow().getDecorView(), "Bob Lee") != null);

		// the attachment, a 2-page PDF, opens in the document viewer through CMVIEWDOC (downloads off: viewed on the server)
		AppConfig.downloadEnabled = false;
		detail.findViewById(R.id.btn_add_attach).performClick();
		View attached = findText(detail.getWindow().getDecorView(), "receipts.pdf");
		while (!attached.hasOnClickListeners()) {
			attached = (View) attached.getParent();
		}
		attached.performClick();
		OfflineInboxFileViewerActivity viewer = next(detail, OfflineInboxFileViewerActivity.class);
		await(() -> viewer.findViewById(R.id.img_doc) != null && viewer.findViewById(R.id.img_doc).isShown());
		viewer.findViewById(R.id.img_doc).performClick();
		Gallery pages = next(viewer, DocViewerActivity.class).findViewById(R.id.thumb_gallery);
		await(() -> pages.getCount() == 2);

		detail.findViewById(R.id.btn_more_menu).performClick();
		pickListItem(1);
		Intent modifyIntent = started(detail, TodoWriteActivity.class);
		TodoWriteActivity modify = Robolectric.buildActivity(TodoWriteActivity.class, modifyIntent).setup().get();
		CommonWebView modifyEditor = modify.findViewById(R.id.webview);
		await(() -> "Expenses".equals(((EditText) modify.findViewById(R.id.edit_title)).getText().toString()));
		((EditText) modify.findViewById(R.id.edit_title)).setText("Travel expenses");
		ValueCallback<String> before = shadowOf(modifyEditor).getLastEvaluatedJavascriptCallback();
		modify.findViewById(R.id.btn_save).performClick();
		answerEditor(modifyEditor, before, "Collect the receipts");
		clickYes();
		answerEditor(modifyEditor, shadowOf(modifyEditor).getLastEvaluatedJavascriptCallback(), "Collect the receipts");
		await(modify::isFinishing);
		shadowOf(detail).receiveResult(modifyIntent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		await(() -> findText(detail.getWindow().getDecorView(), "Travel expenses"));
	}

	/** H2: ten documents (the most a todo takes) picked together as content addresses, each copied to the cache first, are each uploaded with its own content. */
	@Test
	public void attachmentsPickedTogetherAreEachUploadedWithTheirOwnContent() throws Exception {
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		list.findViewById(R.id.btn_add).performClick();
		TodoWriteActivity write = Robolectric.buildActivity(TodoWriteActivity.class, started(list, TodoWriteActivity.class)).setup().get();
		CommonWebView editor = write.findViewById(R.id.webview);
		((EditText) write.findViewById(R.id.edit_title)).setText("Expenses");
		UserProfile bob = new UserProfile();
		bob.setId(BOB);
		shadowOf(write).callOnActivityResult(TodoWriteActivity.REQUEST_SELECT_TARGET_USER, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("SELECT_LIST", new ArrayList<>(Collections.singletonList(bob))));
		ArrayList<AttachFile> picked = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			File file = new File(write.getFilesDir(), "note" + i + ".txt");
			Files.write(file.toPath(), "receipt ".repeat(i).getBytes());
			AttachFile attach = new AttachFile();
			attach.setContentType((short) 3);
			attach.setFilePath(Uri.fromFile(file).toString());
			attach.setOriginFileName(file.getName());
			attach.setFileSize(String.valueOf(file.length()));
			picked.add(attach);
		}
		shadowOf(write).callOnActivityResult(TodoWriteActivity.REQUEST_CODE_ATTACHMENT, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("list", picked));

		ValueCallback<String> asked = shadowOf(editor).getLastEvaluatedJavascriptCallback();
		write.findViewById(R.id.btn_save).performClick();
		answerEditor(editor, asked, "Collect the receipts");
		clickYes();
		answerEditor(editor, shadowOf(editor).getLastEvaluatedJavascriptCallback(), "Collect the receipts");
		await(write::isFinishing);
		for (int i = 1; i <= 10; i++) {
			FileService.StoredFile uploaded = server.files().file(9000 + i);
			assertEquals("note" + i + ".txt", uploaded.fileName);
			assertEquals("receipt ".length() * i, uploaded.fileSize);
		}
	}

	/**
	 * H3: the todo (written in a project's topic) opened from the list names the project and topic, changes its
	 * status and due date (the change listed with its reason), then is deleted.
	 */
	@Test
	public void detailChangesStatusAndDueDateAndDeletes() throws Exception {
		int[] topic = projectTopic();
		asUser(ALICE, (context, handler) -> new TODO00001_createTodo(context, handler, "Book the venue", "", ALICE, 0, "N", "",
				Collections.<Integer>emptyList(), Collections.<Integer>emptyList(), Collections.<Integer>emptyList(), topic[0], topic[1]));
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		TextView row = await(() -> findText(list.getWindow().getDecorView(), "Book the venue"));
		((View) row.getParent()).performClick();
		Intent detailIntent = started(list, TodoDetailActivity.class);
		TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, detailIntent).setup().get();
		((CheckBox) detail.findViewById(R.id.btnOpenMenu)).setChecked(true);
		TextView status = await(() -> findText(detail.getWindow().getDecorView(), detail.getString(R.string.todo_status_reg)));
		assertTrue(findText(detail.getWindow().getDecorView(), "Website") != null && findText(detail.getWindow().getDecorView(), "Landing page") != null);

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
		detail.findViewById(R.id.btn_modify_info_main).performClick();
		TodoModifyEndDateInfoActivity changes = next(detail, TodoModifyEndDateInfoActivity.class);
		await(() -> findText(changes.getWindow().getDecorView(), "Alice Kim Venue closed"));

		detail.findViewById(R.id.btn_more_menu).performClick();
		pickListItem(2);
		clickYes();
		await(detail::isFinishing);
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isDelete", false));
		shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		await(() -> findText(list.getWindow().getDecorView(), "Book the venue") == null);
	}

	/** A todo its writer deleted while alice's list still shows it opens to the deletion message and closes. */
	@Test
	public void todoDeletedMeanwhileClosesItsDetail() throws Exception {
		int todoId = createTodo(BOB, "Archive the logs", ALICE);
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		TextView row = await(() -> findText(list.getWindow().getDecorView(), "Archive the logs"));
		TodoDto todo = new TodoDto();
		todo.setTodoId(todoId);
		asUser(BOB, (context, handler) -> new TODO00006_deleteTodo(context, handler, todo));

		((View) row.getParent()).performClick();
		TodoDetailActivity detail = next(list, TodoDetailActivity.class);
		dismissMessage(detail.getString(R.string.todo_delete_suc_msg));
		await(detail::isFinishing);
	}

	/** The due date change's reason stops at 200 characters and says so (the input length filter). */
	@Test
	public void endDateReasonIsCutAtItsLimit() throws Exception {
		createTodo(ALICE, "Renew the lease", ALICE);
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		TextView row = await(() -> findText(list.getWindow().getDecorView(), "Renew the lease"));
		((View) row.getParent()).performClick();
		TodoDetailActivity detail = next(list, TodoDetailActivity.class);
		await(() -> findText(detail.getWindow().getDecorView(), "Renew the lease"));
		detail.findViewById(R.id.btn_more_menu).performClick();
		pickListItem(0);
		TodoModifyEndDateActivity endDate = next(detail, TodoModifyEndDateActivity.class);

		EditText reason = endDate.findViewById(R.id.edit_reason);
		char[] text = new char[201];
		Arrays.fill(text, 'x');
		reason.setText(new String(text));
		Dialog limit = await(ShadowDialog::getLatestDialog);
		assertEquals(String.format(endDate.getString(R.string.todo_reason_max_length_msg), 200),
				((TextView) limit.findViewById(R.id.dialog_expatiation_message)).getText().toString());
		assertEquals(200, reason.getText().length());
	}

	/** H4: the votes of alice's room are listed on the "more" tab's vote screen, each in its own row. */
	@Test
	public void votesAreListed() throws Exception {
		createVote(BOB, "Team dinner", Arrays.asList("Pizza", "Sushi"));
		createVote(BOB, "Offsite day", Arrays.asList("Friday", "Monday"));
		VoteMainActivity votes = openFromMore(MoreMenu.MENU_VOTE, VoteMainActivity.class);
		await(() -> findText(votes.getWindow().getDecorView(), "Team dinner") != null && findText(votes.getWindow().getDecorView(), "Offsite day") != null);
	}

	/** H5: a vote with three options is written from the vote screen and lists its options. */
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
		for (int i = 0; i < 3; i++) {
			String item = (i + 1) + ". " + options[i];
			await(() -> findText(detail.getWindow().getDecorView(), item));
		}
	}

	/** H6: alice casts her vote (one of her project's topic, named) and its voters are listed; then she closes and deletes it. */
	@Test
	public void voteIsCastItsVotersListedThenClosedAndDeleted() throws Exception {
		int[] topic = projectTopic();
		asUser(ALICE, (context, handler) -> new VOTE00001_createVote(context, handler, "Release day", 0, topic[0], topic[1], 0, 0,
				tomorrow() + "120000000", Arrays.asList("Monday", "Tuesday", "Friday")));
		Intent intent = new Intent(main, VoteDetailActivity.class).putExtra("voteId", voteCount++);
		VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		TextView tuesday = await(() -> findText(root, "2. Tuesday"));
		assertTrue(findText(root, "Website") != null && findText(root, "Landing page") != null);

		((View) tuesday.getParent()).performClick();
		detail.findViewById(R.id.btn_vote).performClick();
		TextView count = await(() -> {
			TextView cnt = ((View) findText(root, "2. Tuesday").getParent()).findViewById(R.id.tv_item_cnt);
			return "1".equals(cnt.getText().toString()) ? cnt : null;
		});
		count.performClick();
		VoteUserListActivity voters = next(detail, VoteUserListActivity.class);
		ListView listed = voters.findViewById(R.id.listview);
		await(() -> findText(listed, "Alice Kim"));
		assertEquals(1, listed.getAdapter().getCount());

		detail.findViewById(R.id.btn_vote_close).performClick();
		clickYes();
		dismissMessage(detail.getString(R.string.vote_close_suc_msg));

		// opened again, the closed vote offers its creator only the delete button
		VoteDetailActivity closed = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		await(() -> findText(closed.getWindow().getDecorView(), "2. Tuesday"));
		assertEquals(View.VISIBLE, closed.findViewById(R.id.btn_vote_delete).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.btn_vote).getVisibility());
		closed.findViewById(R.id.btn_vote_delete).performClick();
		clickYes();
		dismissMessage(closed.getString(R.string.vote_delete_suc_msg));
		await(closed::isFinishing);
		assertTrue(shadowOf(closed).getResultIntent().getBooleanExtra("isDelete", false));
	}

	/** Closed by its creator, the vote's screen at once offers only the delete button. */
	@Test
	public void closedVoteOffersOnlyDeleteAtOnce() throws Exception {
		int voteId = createVote(ALICE, "Team dinner", Arrays.asList("Pizza", "Sushi"));
		Intent intent = new Intent(main, VoteDetailActivity.class).putExtra("voteId", voteId);
		VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		await(() -> findText(detail.getWindow().getDecorView(), "2. Sushi"));

		detail.findViewById(R.id.btn_vote_close).performClick();
		clickYes();
		dismissMessage(detail.getString(R.string.vote_close_suc_msg));
		await(() -> detail.findViewById(R.id.btn_vote_delete).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_vote_close).getVisibility());
	}

	/** H7: the task board's tab shows how many todos and votes alice has, and lists the open ones. */
	@Test
	public void taskBoardShowsTheCounts() throws Exception {
		createTodo(BOB, "Check the invoices", ALICE);
		createTodo(ALICE, "Order chairs", ALICE);
		createVote(BOB, "Team dinner", Arrays.asList("Pizza", "Sushi"));

		Intent toTask = new Intent(main, MainActivity.class).putExtra("TO_TAB", "Task");
		MainActivity taskMain = Robolectric.buildActivity(MainActivity.class, toTask).setup().get();
		TaskBoardFragment board = await(() -> (TaskBoardFragment) taskMain.getSupportFragmentManager().findFragmentByTag("Task"));
		View root = board.requireView();
		await(() -> findText(root, main.getString(R.string.task_todo_cnt, 2)));
		assertTrue(findText(root, main.getString(R.string.task_vote_cnt, 1)) != null);
		assertTrue(findText(root, "Check the invoices") != null);
		assertTrue(findText(root, "Team dinner") != null);
	}

	/** The list's user-type option narrows the todos to those alice gave others. */
	@Test
	public void userTypeOptionListsTheTodosAliceGave() throws Exception {
		createTodo(BOB, "Review the budget", ALICE);
		createTodo(ALICE, "Book the venue", BOB);
		TodoListActivityV2 list = openFromMore(MoreMenu.MENU_TODO, TodoListActivityV2.class);
		View root = list.getWindow().getDecorView();
		await(() -> findText(root, "Review the budget"));

		list.findViewById(R.id.list_option).performClick();
		pickListItem(TodoMainActivity.TYPE_USER_REQ);
		await(() -> findText(root, "Review the budget") == null);
		assertTrue(findText(root, "Book the venue") != null);
		assertEquals(list.getString(R.string.todo_sort_req), ((TextView) list.findViewById(R.id.list_option)).getText().toString());
	}

	/** A vote its creator has closed meanwhile refuses alice's choice with the screen's message. */
	@Test
	public void voteClosedMeanwhileRefusesTheChoice() throws Exception {
		int voteId = createVote(BOB, "Team dinner", Arrays.asList("Pizza", "Sushi"));
		Intent intent = new Intent(main, VoteDetailActivity.class).putExtra("voteId", voteId);
		VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		TextView sushi = await(() -> findText(detail.getWindow().getDecorView(), "2. Sushi"));

		asUser(BOB, (context, handler) -> new VOTE00006_deleteVote(context, handler, voteId, 0));
		((View) sushi.getParent()).performClick();
		detail.findViewById(R.id.btn_vote).performClick();
		dismissMessage(detail.getString(R.string.vote_status_close));
		assertTrue(!detail.isFinishing());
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
		File file = new File(context.getFilesDir(), "receipts.pdf");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(StartRun.pdf(2));
		}
		AttachFile attach = new AttachFile();
		attach.setContentType((short) 3);
		attach.setFilePath(file.getAbsolutePath());
		attach.setOriginFileName(file.getName());
		attach.setFileSize(String.valueOf(file.length()));
		return attach;
	}

	// the stand-in server numbers todos and votes from 1 in the order they are written
	private int todoCount = 1;
	private int voteCount = 1;

	/** Writes a todo as one user for another, through the app's requester; returns its id. */
	private int createTodo(int asUser, String title, int workerUserId) throws Exception {
		asUser(asUser, (context, handler) -> new TODO00001_createTodo(context, handler, title, "", workerUserId, 0, "N", "",
				Collections.<Integer>emptyList(), Collections.<Integer>emptyList(), Collections.<Integer>emptyList(), -1, -1));
		return todoCount++;
	}

	/** Starts a vote in alice's development room as a user, through the app's requester; returns its id. */
	private int createVote(int asUser, String title, List<String> items) throws Exception {
		asUser(asUser, (context, handler) -> new VOTE00001_createVote(context, handler, title, DEVELOPMENT_ROOM, 0, 0, 0, 0,
				tomorrow() + "120000000", items));
		return voteCount++;
	}

	/** Starts alice's project "Website" (with bob) and its topic "Landing page"; returns their ids. */
	private int[] projectTopic() throws Exception {
		PROJT0003Requester[] projects = new PROJT0003Requester[1];
		PROJT0103Requester[] topics = new PROJT0103Requester[1];
		asUser(ALICE, (context, handler) -> new PROJT0001Requester(context, "Website", "the plan", "N", "", "[1002]", "N", 1, handler));
		asUser(ALICE, (context, handler) -> projects[0] = new PROJT0003Requester(context, 0, handler));
		int projectId = projects[0].getIngListItem(0).projectId;
		asUser(ALICE, (context, handler) -> new PROJT0101Requester(context, projectId, ALICE, 0, "Landing page", "agenda", "", handler));
		asUser(ALICE, (context, handler) -> topics[0] = new PROJT0103Requester(context, projectId, handler));
		return new int[] {projectId, topics[0].getTopicListItem(0).index};
	}

	private interface Request {
		TALKTasRequester make(Context context, Handler handler);
	}

	/** Sends a request as the given user and waits for its answer. */
	private void asUser(int userId, Request request) throws Exception {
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
			TALKTasRequester requester = request.make(main, handler);
			requester.makeTasRequest();
			TasClient2.getInstance().openSession(main, requester);
			await(() -> answer[0]);
			assertEquals(0, requester.getStatus());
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
		Dialog dialog = await(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest != null && latest.isShowing() && latest.findViewById(R.id.content_listview) != null ? latest : null;
		});
		ListView items = dialog.findViewById(R.id.content_listview);
		items.performItemClick(null, position, position);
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

	/** The shown text view whose text starts with the given text, or null. */
	private static TextView findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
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
