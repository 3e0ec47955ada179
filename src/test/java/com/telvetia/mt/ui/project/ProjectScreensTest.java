package com.telvetia.mt.ui.project;

import static com.telvetia.mt.ui.project.ProjectStart.await;
import static com.telvetia.mt.ui.project.ProjectStart.loginAs;
import static com.telvetia.mt.ui.project.ProjectStart.open;
import static com.telvetia.mt.ui.project.ProjectStart.send;
import static com.telvetia.mt.ui.project.ProjectStart.started;
import static com.telvetia.mt.ui.project.ProjectStart.writeTopic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.server.StubServer;

/**
 * The project screens that are in the build (jobs G1, G2, G6-G10), from the app's start: alice logs in
 * on the stand-in server, the main screen opens on its project tab, and each screen is opened with the
 * intent the app builds for it. G3-G5 (home, topics, files) are in build/pending/project until those
 * screens compile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TMTApplication.class)
public class ProjectScreensTest {
	private StubServer server;
	private MainActivity main;
	private Context context;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		main = loginAs(server, "alice", "alice123");
		context = main;
	}

	@After
	public void stopServer() {
		server.close();
	}

	private ProjectItem createProject(String title) throws Exception {
		send(context, h -> new PROJT0001Requester(context, title, "the plan", "N", "", "[1002]", "N", 1, h));
		PROJT0003Requester list = send(context, h -> new PROJT0003Requester(context, 0, h));
		for (int i = 0; i < list.getIngListCount(); i++) {
			if (title.equals(list.getIngListItem(i).title)) {
				return list.getIngListItem(i);
			}
		}
		throw new AssertionError("project not listed: " + title);
	}

	private Post topic(ProjectItem project, String subject, String content) throws Exception {
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, subject, content, "", h));
		return send(context, h -> new PROJT0103Requester(context, project.projectId, h)).getTopicListItem(0);
	}

	private ProjectItem listed(int index) throws Exception {
		return send(context, h -> new PROJT0003Requester(context, 0, h)).getIngListItem(index);
	}

	private static int rows(RecyclerView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	private ProjectListFragment projectTab() throws Exception {
		return await(() -> (ProjectListFragment) main.getSupportFragmentManager().findFragmentByTag("Project"));
	}

	/** G1: the tab lists the project; it is searched, pinned and coloured; the timeline shows its topic. */
	@Test
	public void projectTabListsSearchesPinsAndColours() throws Exception {
		ProjectItem project = createProject("Launch");
		createProject("Budget");
		topic(project, "Kick-off", "agenda");
		ProjectListFragment tab = projectTab();
		tab.reloadList();
		RecyclerView list = tab.getView().findViewById(R.id.listview);
		await(() -> rows(list) >= 3);

		EditText search = tab.getView().findViewById(R.id.search_text);
		search.setText("Laun");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> rows(list) == 2);

		tab.onMenuSelected(project, 1);
		await(() -> "Y".equals(listed(0).pinYn) && "Launch".equals(listed(0).title));

		tab.onMenuSelected(listed(0), 0);
		Dialog colors = await(ShadowDialog::getLatestDialog);
		GridView grid = colors.findViewById(R.id.color_gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		colors.findViewById(R.id.confirm_btn).performClick();
		await(() -> !"ffffff".equals(listed(0).projectColor));

		ListView timeline = tab.getView().findViewById(R.id.listview_user);
		main.findViewById(R.id.project_titlebar_timeline_icon).performClick();
		await(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 1);
		// Laid out, the timeline draws the topic's row with the project's colour bar.
		await(() -> {
			com.telvetia.mt.StartRun.layout(main);
			View row = timeline.getChildAt(0);
			return row != null && "Kick-off".contentEquals(((TextView) row.findViewById(R.id.body_summary)).getText())
					&& row.findViewById(R.id.color_image).getVisibility() == View.VISIBLE;
		});
	}

	/** Long-presses the list's row of the project and picks the menu entry; the labels offered come back. */
	private java.util.List<Object> choose(RecyclerView list, String title, String entry) throws Exception {
		View row = await(() -> {
			com.telvetia.mt.StartRun.layout(main);
			for (int i = 0; i < list.getChildCount(); i++) {
				View child = list.getChildAt(i);
				TextView name = child.findViewById(R.id.body_title);
				if (name != null && title.contentEquals(name.getText())) {
					return child;
				}
			}
			return null;
		});
		row.findViewById(R.id.layout_project_body).performLongClick();
		ListView menu = await(ShadowDialog::getLatestDialog).findViewById(R.id.content_listview);
		java.util.List<Object> labels = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			labels.add(menu.getAdapter().getItem(i));
		}
		int at = labels.indexOf(entry);
		assertTrue(entry + " not in " + labels, at >= 0);
		menu.performItemClick(null, at, at);
		return labels;
	}

	/** Clicks the button of the dialog on top once it shows the text. */
	private static void answer(String text, int button) throws Exception {
		assertTrue(com.telvetia.mt.StartRun.awaitDialog(text).contains(text));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** G1: the owner finishes a project from its row's menu; the finished row offers delete, and it is deleted and leaves the list. */
	@Test
	public void finishedProjectIsDeleted() throws Exception {
		createProject("Open");
		createProject("Done");
		ProjectListFragment tab = projectTab();
		tab.reloadList();
		RecyclerView list = tab.getView().findViewById(R.id.listview);
		choose(list, "Done", "Msg finish");
		answer("Finish project", R.id.yes);
		answer("Finished project", R.id.ok);
		// The list reloads once the notice closes; until PROJT0003 answers, the row keeps its open status and menu.
		com.telvetia.mt.StartRun.shown(main, "Finished projects (1)");
		choose(list, "Done", "Msg delete");
		answer("Delete project", R.id.yes);
		answer("Delete project res", R.id.ok);
		await(() -> send(context, h -> new PROJT0003Requester(context, 0, h)).getEndListCount() == 0);
		await(() -> {
			com.telvetia.mt.StartRun.layout(main);
			String shown = com.telvetia.mt.StartRun.texts(main.getWindow().getDecorView());
			return shown.contains("Open") && !shown.contains("Finished projects");
		});
	}

	/** G2: a project written with two picked members is created and listed with three members. */
	@Test
	public void writtenProjectWithTwoMembersIsListed() throws Exception {
		projectTab();
		main.findViewById(R.id.project_titlebar_new_icon).performClick();
		ProjectWriteActivity write = open(ProjectWriteActivity.class, started(main, ProjectWriteActivity.class.getName()));
		ProjectWriteFragment form = (ProjectWriteFragment) write.getSupportFragmentManager().findFragmentById(R.id.activity_content);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Website");
		((EditText) write.findViewById(R.id.edit_content)).setText("the new site");
		ArrayList<UserProfile> picked = new ArrayList<>();
		for (int id : new int[] {1002, 1003}) {
			UserProfile user = new UserProfile();
			user.setId(id);
			picked.add(user);
		}
		form.onActivityResult(1000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
		write.findViewById(R.id.btn_modify).performClick();
		await(() -> listed(0) != null && "Website".equals(listed(0).title));
		assertEquals(3, listed(0).memberCnt);
	}

	/** G6: a member is invited through the picker's answer and then removed. */
	@Test
	public void memberIsInvitedAndRemoved() throws Exception {
		ProjectItem project = createProject("Team");
		ProjectMemberActivity members = open(ProjectMemberActivity.class, new Intent(context, ProjectMemberActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_ADDABLE_MEMBER", true).putExtra("PROJECT_STATUS", 0));
		ProjectMemberFragment fragment = (ProjectMemberFragment) members.getSupportFragmentManager().findFragmentById(R.id.activity_content);
		ListView list = members.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ArrayList<UserProfile> picked = new ArrayList<>();
		UserProfile dave = new UserProfile();
		dave.setId(1004);
		picked.add(dave);
		fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
		await(() -> send(context, h -> new PROJT0010Requester(context, project.projectId, h)).getProjectMemberListCount() == 3);
		fragment.requestExport(1004);
		await(() -> send(context, h -> new PROJT0010Requester(context, project.projectId, h)).getProjectMemberListCount() == 2);
	}

	/** G7: the project's settings are saved, and the alarm screen keeps the choice. */
	@Test
	public void settingsAndAlarmAreSaved() throws Exception {
		ProjectItem project = createProject("Settings");
		ProjectSettingActivity settings = open(ProjectSettingActivity.class, new Intent(context, ProjectSettingActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		EditText name = await(() -> {
			EditText e = settings.findViewById(R.id.project_name);
			return "Settings".contentEquals(e.getText()) ? e : null;
		});
		name.setText("Settings 2");
		settings.findViewById(R.id.btn_modify).performClick();
		await(ShadowDialog::getLatestDialog).findViewById(R.id.ok).performClick();
		await(() -> "Settings 2".equals(send(context, h -> new PROJT0005Requester(context, project.projectId, h)).getProjectDetailItem().title));

		ProjectSettingsAlarmActivity alarm = open(ProjectSettingsAlarmActivity.class, new Intent(context, ProjectSettingsAlarmActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		ListView rows = alarm.findViewById(R.id.alarm_list);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		String before = com.telvetia.mt.preferences.AppPreferences.getInstance(context).getProjectAlarmSetting();
		View row = rows.getAdapter().getView(0, null, rows);
		row.performClick();
		rows.performItemClick(row, 0, 0);
		await(() -> !before.equals(com.telvetia.mt.preferences.AppPreferences.getInstance(context).getProjectAlarmSetting()));
	}

	/** G8: the topic is edited twice in the topic writer, as the topic tab's menu opens it; its history lists both edits. */
	@Test
	public void historyListsTheEdits() throws Exception {
		ProjectItem project = createProject("History");
		Post plan = topic(project, "Plan", "old text");
		for (String text : new String[] {"new text", "newer text"}) {
			writeTopic(open(ProjectTopicWriteActivity.class, new Intent(context, ProjectTopicWriteActivity.class).putExtra("PROJECT_ID", project.projectId)
					.putExtra("PROJECT_TOPIC_MANAGER_ITEM", new ManagerInfo()).putExtra("PROJECT_TOPIC_IS_MODIFY", true).putExtra("PROJECT_TOPIC_DETAIL", plan)),
					"Plan", text, "Notice changed topic");
		}
		ProjectHistoryActivity history = open(ProjectHistoryActivity.class, new Intent(context, ProjectHistoryActivity.class)
				.putExtra("PROJECT_HISTORY_ID", plan.index));
		ListView list = history.findViewById(R.id.listview_user);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	/** G9: the finished project is reviewed, the review is listed, and writing again first shows the notice. */
	@Test
	public void finishedProjectIsReviewed() throws Exception {
		ProjectItem project = createProject("Review");
		send(context, h -> new PROJT0008Requester(context, project.projectId, h));
		ProjectReviewWriteActivity write = open(ProjectReviewWriteActivity.class, new Intent(context, ProjectReviewWriteActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		((EditText) write.findViewById(R.id.edit_content)).setText("well done");
		write.findViewById(R.id.btn_modify).performClick();
		await(ShadowDialog::getLatestDialog).findViewById(R.id.ok).performClick();
		await(() -> send(context, h -> new PROJT0204Requester(context, project.projectId, h)).getReviewListCount() == 1);

		ProjectReviewListActivity reviews = open(ProjectReviewListActivity.class, new Intent(context, ProjectReviewListActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		ListView list = reviews.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		reviews.findViewById(R.id.btn_add).performClick();
		answer("Notice rewrited", R.id.yes);
		assertEquals("well done", started(reviews, ProjectReviewWriteActivity.class.getName()).getStringExtra("PROJECT_REVIEW_CONTENT"));
	}

	/** G10: the todo writer's topic picker lists the project's topics and hands the chosen one back to the writer. */
	@Test
	public void pickerReturnsTheChosenTopic() throws Exception {
		ProjectItem project = createProject("Pick");
		Post chosen = topic(project, "Chosen", "topic");
		TodoWriteActivity todo = open(TodoWriteActivity.class, new Intent(context, TodoWriteActivity.class)
				.putExtra("projectId", project.projectId).putExtra("projectTitle", project.title));
		todo.findViewById(R.id.btn_topic_add).performClick();
		Intent pick = started(todo, ProjectTopicSelectActivity.class.getName());
		ProjectTopicSelectActivity picker = open(ProjectTopicSelectActivity.class, pick);
		ListView list = picker.findViewById(R.id.listview_user);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.layout_project_body).performClick();
		picker.findViewById(R.id.btn_comfirm).performClick();
		Post result = (Post) org.robolectric.Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("PROJECT_TOPIC_ITEM");
		assertEquals(chosen.index, result.index);
		assertTrue(picker.isFinishing());
		org.robolectric.Shadows.shadowOf(todo).receiveResult(pick, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(picker).getResultIntent());
		assertEquals("Chosen", ((TextView) todo.findViewById(R.id.tv_project_topic)).getText().toString());
	}
}
