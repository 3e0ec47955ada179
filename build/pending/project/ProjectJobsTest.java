package com.telvetia.mt.ui.project;

import static com.telvetia.mt.ui.project.ProjectStart.await;
import static com.telvetia.mt.ui.project.ProjectStart.loginAs;
import static com.telvetia.mt.ui.project.ProjectStart.open;
import static com.telvetia.mt.ui.project.ProjectStart.send;
import static com.telvetia.mt.ui.project.ProjectStart.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0117Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubs.server.StubServer;

/**
 * Projects (jobs G1-G10), each from the app's start: alice logs in on the stand-in server, the main
 * screen opens on its project tab, and the project screens are opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
	private StubServer server;
	private ActivityController<MainActivity> main;
	private Context context;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		main = loginAs(server, "alice", "alice123");
		context = main.get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** Creates a project with bob as the one invited member and returns it as the list shows it. */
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

	private int topicOf(ProjectItem project) throws Exception {
		PROJT0103Requester topics = send(context, h -> new PROJT0103Requester(context, project.projectId, h));
		return topics.getTopicListItem(0).index;
	}

	private ProjectListFragment projectTab() throws Exception {
		return await(() -> (ProjectListFragment) main.get().getSupportFragmentManager().findFragmentByTag("Project"));
	}

	private static int rows(RecyclerView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** G1: the list shows the project; it is searched, pinned and coloured; the timeline lists its topic. */
	@Test
	public void projectListSearchesPinsColoursAndShowsTheTimeline() throws Exception {
		ProjectItem project = createProject("Launch");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Kick-off", "agenda", "", h));
		ProjectListFragment tab = projectTab();
		RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.listview);
		await(() -> rows(list) >= 2);

		EditText search = (EditText) tab.getView().findViewById(R.id.search_text);
		search.setText("Laun");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> rows(list) == 2);

		tab.onMenuSelected(project, 1);
		await(() -> "Y".equals(send(context, h -> new PROJT0003Requester(context, 0, h)).getIngListItem(0).pinYn));

		project.pinYn = "Y";
		tab.onMenuSelected(project, 0);
		ColorSelectDialog colors = await(() -> (ColorSelectDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
		android.widget.GridView grid = colors.findViewById(R.id.color_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		colors.findViewById(R.id.confirm_btn).performClick();
		await(() -> !"ffffff".equals(send(context, h -> new PROJT0003Requester(context, 0, h)).getIngListItem(0).projectColor));

		main.get().findViewById(R.id.project_titlebar_timeline_icon).performClick();
		ListView timeline = (ListView) tab.getView().findViewById(R.id.listview_user);
		await(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() >= 1);
	}

	/** G2: a project written with two picked members is created and shows in the list. */
	@Test
	public void writtenProjectWithTwoMembersShowsInTheList() throws Exception {
		ProjectListFragment tab = projectTab();
		main.get().findViewById(R.id.project_titlebar_new_icon).performClick();
		ProjectWriteActivity write = ProjectStart.next(main.get(), ProjectWriteActivity.class);
		ProjectWriteFragment form = (ProjectWriteFragment) write.getSupportFragmentManager().findFragmentById(R.id.activity_content);
		((EditText) write.findViewById(R.id.edit_subject)).setText("Website");
		((EditText) write.findViewById(R.id.edit_content)).setText("new site");
		ArrayList<UserProfile> picked = new ArrayList<>();
		for (int id : new int[] {1002, 1003}) {
			UserProfile user = new UserProfile();
			user.setId(id);
			picked.add(user);
		}
		form.onActivityResult(1000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
		write.findViewById(R.id.btn_modify).setEnabled(true);
		write.findViewById(R.id.btn_modify).performClick();
		await(write::isFinishing);

		PROJT0003Requester list = send(context, h -> new PROJT0003Requester(context, 0, h));
		assertEquals("Website", list.getIngListItem(0).title);
		assertEquals(3, list.getIngListItem(0).memberCnt);
		main.get().getSupportFragmentManager().findFragmentByTag("Project").onResume();
		RecyclerView rows = (RecyclerView) tab.getView().findViewById(R.id.listview);
		await(() -> rows(rows) >= 2);
	}

	/** G3: the project home shows its tabs and the drawer lists the project menu. */
	@Test
	public void projectHomeShowsItsTabsAndDrawer() throws Exception {
		ProjectItem project = createProject("Home");
		ProjectSubMainActivity home = open(ProjectSubMainActivity.class,
				new Intent(context, ProjectSubMainActivity.class).putExtra("PROJECT_ITEM", project));
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		await(() -> tabs.getTabWidget() != null && tabs.getTabWidget().getTabCount() == 5);
		home.findViewById(R.id.btn_icon_menu).performClick();
		android.view.ViewGroup menu = home.findViewById(R.id.layout_menu);
		await(() -> menu.getChildCount() > 0);
		assertTrue(((TextView) home.findViewById(R.id.title_name)).getText().toString().contains("Home"));
	}

	/** G4: a topic with an attachment is written, replied to, a reply gets a sub-reply and is edited. */
	@Test
	public void topicIsWrittenRepliedToAndTheReplyEdited() throws Exception {
		ProjectItem project = createProject("Topics");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Design", "first draft", "[http://127.0.0.1/files/plan.png]", h));
		int topicId = topicOf(project);

		ProjectTopicMainActivity topic = open(ProjectTopicMainActivity.class, new Intent(context, ProjectTopicMainActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId));
		await(() -> "Design".contentEquals(((TextView) topic.findViewById(R.id.subject)).getText()));
		((EditText) topic.findViewById(R.id.writeFormEditor)).setText("looks good");
		topic.findViewById(R.id.btn_message_send).performClick();
		PROJT0112Requester replies = await(() -> {
			PROJT0112Requester r = send(context, h -> new PROJT0112Requester(context, project.projectId, topicId, 0, 20, h));
			return r.getTopicRelayCount() == 1 ? r : null;
		});
		int replyId = replies.getTopicRelayItem(0).page;

		ProjectTopicReplyActivity thread = open(ProjectTopicReplyActivity.class, new Intent(context, ProjectTopicReplyActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId).putExtra("PROJECT_REPLY_ID", replyId));
		await(() -> "Design".contentEquals(((TextView) thread.findViewById(R.id.subject)).getText()));
		send(context, h -> new PROJT0111Requester(context, project.projectId, topicId, "agreed", "", replyId, h));

		ProjectModifyReplyActivity edit = open(ProjectModifyReplyActivity.class, new Intent(context, ProjectModifyReplyActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId)
				.putExtra("PROJECT_REPLY_ID", replyId).putExtra("PROJECT_IS_REPLY", true));
		EditText text = await(() -> edit.findViewById(R.id.edit_content));
		text.setText("looks very good");
		edit.findViewById(R.id.btn_message_send).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		await(() -> {
			PROJT0112Requester r = send(context, h -> new PROJT0112Requester(context, project.projectId, topicId, 0, 20, h));
			return r.getTopicRelayCount() == 2 && "looks very good".equals(r.getTopicRelayItem(0).scope) && r.getTopicRelayItem(1).totalCount == 2;
		});
	}

	/** G5: the files tab lists the topic's attachment. */
	@Test
	public void filesTabListsTheAttachment() throws Exception {
		ProjectItem project = createProject("Files");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Specs", "see file", "[http://127.0.0.1/files/spec.pdf]", h));
		FileListFragment files = new FileListFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putInt("PROJECT_ID", project.projectId);
		files.setArguments(args);
		ProjectSubMainActivity home = open(ProjectSubMainActivity.class,
				new Intent(context, ProjectSubMainActivity.class).putExtra("PROJECT_ITEM", project));
		home.getSupportFragmentManager().beginTransaction().add(files, "files").commitNow();
		files.getView().findViewById(R.id.btn_show_doc).performClick();
		await(() -> FileListFragment.fileItems.size() == 1 && "spec.pdf".equals(FileListFragment.fileItems.get(0).fileName));
	}

	/** G6: a member is invited and then removed. */
	@Test
	public void memberIsInvitedAndRemoved() throws Exception {
		ProjectItem project = createProject("Team");
		ProjectMemberActivity members = open(ProjectMemberActivity.class, new Intent(context, ProjectMemberActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_ADDABLE_MEMBER", true).putExtra("PROJECT_STATUS", 0));
		ProjectMemberFragment fragment = await(() -> (ProjectMemberFragment) members.getSupportFragmentManager().findFragmentById(R.id.activity_content));
		ArrayList<UserProfile> picked = new ArrayList<>();
		UserProfile dave = new UserProfile();
		dave.setId(1004);
		picked.add(dave);
		fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
		await(() -> send(context, h -> new PROJT0010Requester(context, project.projectId, h)).getProjectMemberListCount() == 3);
		fragment.requestExport(1004);
		await(() -> send(context, h -> new PROJT0010Requester(context, project.projectId, h)).getProjectMemberListCount() == 2);
	}

	/** G7: the settings are saved and the alarm choice is kept. */
	@Test
	public void settingsAndAlarmAreSaved() throws Exception {
		ProjectItem project = createProject("Settings");
		ProjectSettingActivity settings = open(ProjectSettingActivity.class, new Intent(context, ProjectSettingActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		EditText name = await(() -> {
			EditText e = settings.findViewById(R.id.edit_subject);
			return e != null && "Settings".contentEquals(e.getText()) ? e : null;
		});
		name.setText("Settings 2");
		settings.findViewById(R.id.btn_modify).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		await(() -> "Settings 2".equals(send(context, h -> new PROJT0003Requester(context, 0, h)).getIngListItem(0).title));

		ProjectSettingsAlarmActivity alarm = open(ProjectSettingsAlarmActivity.class, new Intent(context, ProjectSettingsAlarmActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		ListView rows = await(() -> alarm.findViewById(R.id.alarm_list));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(com.telvetia.mt.preferences.AppPreferences.getInstance(context).getProjectAlarmSetting().length() > 0);
	}

	/** G8: the history of an edited topic shows the change. */
	@Test
	public void historyShowsTheEdit() throws Exception {
		ProjectItem project = createProject("History");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Plan", "old text", "", h));
		int topicId = topicOf(project);
		send(context, h -> new com.telvetia.mt.protocol.project.PROJT0116Requester(context, topicId, 1001, "Plan", "new text", "[]", h));
		ProjectHistoryActivity history = open(ProjectHistoryActivity.class, new Intent(context, ProjectHistoryActivity.class)
				.putExtra("PROJECT_HISTORY_ID", topicId));
		ListView list = await(() -> history.findViewById(R.id.list));
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(1, send(context, h -> new PROJT0117Requester(context, topicId, h)).getProjectHistoryListCount());
	}

	/** G9: the finished project is reviewed. */
	@Test
	public void finishedProjectIsReviewed() throws Exception {
		ProjectItem project = createProject("Review");
		send(context, h -> new PROJT0008Requester(context, project.projectId, h));
		ProjectReviewWriteActivity write = open(ProjectReviewWriteActivity.class, new Intent(context, ProjectReviewWriteActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		EditText text = await(() -> write.findViewById(R.id.edit_content));
		text.setText("well done");
		write.findViewById(R.id.btn_modify).setEnabled(true);
		write.findViewById(R.id.btn_modify).performClick();
		await(() -> send(context, h -> new PROJT0204Requester(context, project.projectId, h)).getReviewListCount() == 1);
		ProjectReviewListActivity reviews = open(ProjectReviewListActivity.class, new Intent(context, ProjectReviewListActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		ListView list = await(() -> reviews.findViewById(R.id.list));
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	/** G10: the picker lists the project's topics and returns the one chosen. */
	@Test
	public void pickerReturnsATopic() throws Exception {
		ProjectItem project = createProject("Pick");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Chosen", "topic", "", h));
		int topicId = topicOf(project);
		ProjectTopicSelectActivity picker = open(ProjectTopicSelectActivity.class, new Intent(context, ProjectTopicSelectActivity.class)
				.putExtra("PROJECT_ID", project.projectId));
		ListView list = await(() -> picker.findViewById(R.id.listview_user));
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.layout_project_body).performClick();
		picker.findViewById(R.id.btn_comfirm).performClick();
		com.telvetia.mt.dto.project.Post chosen = (com.telvetia.mt.dto.project.Post) org.robolectric.Shadows.shadowOf(picker)
				.getResultIntent().getSerializableExtra("PROJECT_TOPIC_ITEM");
		assertEquals(topicId, chosen.index);
	}
}
