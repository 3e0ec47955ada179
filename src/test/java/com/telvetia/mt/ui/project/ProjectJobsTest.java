package com.telvetia.mt.ui.project;

import static com.telvetia.mt.ui.project.ProjectStart.await;
import static com.telvetia.mt.ui.project.ProjectStart.loginAs;
import static com.telvetia.mt.ui.project.ProjectStart.open;
import static com.telvetia.mt.ui.project.ProjectStart.send;
import static com.telvetia.mt.ui.project.ProjectStart.sideMenu;
import static com.telvetia.mt.ui.project.ProjectStart.writeTopic;
import static com.telvetia.mt.ui.project.ProjectStart.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0117Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import stubs.server.StubServer;

/**
 * Projects (jobs G3-G5: home, topics, files), each from the app's start: alice logs in on the stand-in server, the main
 * screen opens on its project tab, and the project screens are opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.telvetia.mt.TMTApplication.class,
		shadows = {ProjectJobsTest.AndroidTabHost.class, ProjectJobsTest.AndroidTabSpec.class})
public class ProjectJobsTest {
	/** TabHost as Android runs it: Robolectric's own shadow keeps the tabs in a list and leaves the TabWidget empty. */
	@Implements(TabHost.class)
	public static class AndroidTabHost extends ShadowViewGroup {
	}

	/** A tab spec as Android runs it (its indicator and content are what the real TabHost adds). */
	@Implements(TabHost.TabSpec.class)
	public static class AndroidTabSpec {
	}

	private StubServer server;
	private MainActivity main;
	private Context context;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		AppConfig.downloadEnabled = true;
		main = loginAs(server, "alice", "alice123");
		context = main;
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

	/** The id of the project's topic with the subject, once the stand-in lists the given number of topics. */
	private int topicOf(ProjectItem project, int count, String subject) throws Exception {
		PROJT0103Requester topics = send(context, h -> new PROJT0103Requester(context, project.projectId, h));
		assertEquals(count, topics.getTopicListCount());
		for (int i = 0; i < count; i++) {
			if (subject.equals(topics.getTopicListItem(i).createdAt)) {
				return topics.getTopicListItem(i).index;
			}
		}
		throw new AssertionError("topic not listed: " + subject);
	}

	private ProjectListFragment projectTab() throws Exception {
		return await(() -> (ProjectListFragment) main.getSupportFragmentManager().findFragmentByTag("Project"));
	}

	private static int rows(RecyclerView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** The project's home as its list row opens it, once its five tabs are built. */
	private ProjectSubMainActivity home(ProjectItem project) throws Exception {
		ProjectSubMainActivity home = open(ProjectSubMainActivity.class,
				new Intent(context, ProjectSubMainActivity.class).putExtra("PROJECT_ITEM", project));
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		await(() -> tabs.getTabWidget() != null && tabs.getTabWidget().getTabCount() == 5);
		return home;
	}

	/** The home's tab page of the type, once its view is made. */
	private static <F extends androidx.fragment.app.Fragment> F page(ProjectSubMainActivity home, Class<F> type) throws Exception {
		return await(() -> {
			for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					return type.cast(f);
				}
			}
			return null;
		});
	}

	/** A document, a 2-page PDF (a PNG photo when named .png), as the file picker hands it back (reading it granted). */
	private static AttachFile document(String name) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		Uri picked = Uri.parse("content://media/external/file/" + name);
		byte[] data = name.endsWith(".png") ? png() : com.telvetia.mt.StartRun.pdf(2);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(data));
		AttachFile file = new AttachFile();
		file.setFilePath(picked.toString());
		file.setOriginFileName(name);
		file.setFileSize(String.valueOf(data.length));
		file.setContentType((short) (name.endsWith(".png") ? 0 : 3));
		return file;
	}

	private static byte[] png() {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** G3: the project home shows its tabs, the all and topics tabs draw its topics as rows, and the drawer lists the project menu. */
	@Test
	public void projectHomeShowsItsTabsAndDrawer() throws Exception {
		ProjectItem project = createProject("Home");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Kick-off", "agenda", "", h));
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Review", "minutes", "", h));
		ProjectSubMainActivity home = home(project);
		// the all tab and the topics tab draw both topics as rows of their lists, laid out on the screen
		ListView timeline = page(home, ProjectMainFragment2.class).getView().findViewById(R.id.listview_user);
		drawnRow(home, timeline, "Kick-off");
		drawnRow(home, timeline, "Review");
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(ProjectSubMainActivity.TAB_TOPIC_INDEX);
		ListView topics = page(home, ProjectTopicListFragment.class).getView().findViewById(R.id.listview_user);
		drawnRow(home, topics, "Kick-off");
		drawnRow(home, topics, "Review");
		home.findViewById(R.id.btn_icon_menu).performClick();
		android.view.ViewGroup menu = home.findViewById(R.id.layout_menu);
		await(() -> menu.getChildCount() > 0);
		assertTrue(((TextView) home.findViewById(R.id.title_name)).getText().toString().contains("Home"));
	}

	/** A project pinned from its drawer is unpinned by picking the drawer's pin entry again. */
	@Test
	public void pinIsTakenOffByTheSecondPick() throws Exception {
		ProjectItem project = createProject("Pinned");
		ProjectSubMainActivity home = home(project);
		for (String expected : new String[] {"Y", "N"}) {
			home.findViewById(R.id.btn_icon_menu).performClick();
			android.view.ViewGroup menu = home.findViewById(R.id.layout_menu);
			View row = await(() -> {
				for (int i = 0; i < menu.getChildCount(); i++) {
					Object tag = menu.getChildAt(i).getTag();
					if (tag == ProjectMenuType.PIN_REG || tag == ProjectMenuType.PIN_UNREG) {
						return menu.getChildAt(i);
					}
				}
				return null;
			});
			row.findViewById(R.id.root).performClick();
			com.telvetia.mt.StartRun.awaitDialog("Successed setting");
			com.telvetia.mt.StartRun.clickInDialog("OK");
			PROJT0003Requester list = send(context, h -> new PROJT0003Requester(context, 0, h));
			String pin = null;
			for (int i = 0; i < list.getIngListCount(); i++) {
				if (project.projectId == list.getIngListItem(i).projectId) {
					pin = list.getIngListItem(i).pinYn;
				}
			}
			assertEquals(expected, pin);
		}
	}

	/** Clearing an active search on the all tab hides the clear button over the emptied field. */
	@Test
	public void clearedSearchHidesTheClearButton() throws Exception {
		ProjectItem project = createProject("Search");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Kick-off", "agenda", "", h));
		ProjectSubMainActivity home = home(project);
		View page = page(home, ProjectMainFragment2.class).getView();
		EditText search = page.findViewById(R.id.search_text);
		search.setText("Kick");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View clear = page.findViewById(R.id.search_clear_btn);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	/** A file picked again for a reply on the topic screen is attached only once. */
	@Test
	public void filePickedTwiceIsAttachedOnce() throws Exception {
		ProjectItem project = createProject("Twice");
		send(context, h -> new PROJT0101Requester(context, project.projectId, 1001, 0, "Plan", "agenda", "", h));
		int topicId = topicOf(project, 1, "Plan");
		ProjectTopicMainActivity topic = open(ProjectTopicMainActivity.class, new Intent(context, ProjectTopicMainActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId));
		await(() -> "Plan".contentEquals(((TextView) topic.findViewById(R.id.subject)).getText()));
		for (int i = 0; i < 2; i++) {
			shadowOf(topic).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", new ArrayList<>(java.util.List.of(document("plan.pdf")))));
		}
		assertEquals("(1/10)", ((TextView) topic.findViewById(R.id.tv_attach_count)).getText().toString());
	}

	/** The text of the list's row, drawn once the screen is laid out. */
	private static View drawnRow(Activity screen, ListView list, String text) throws Exception {
		return await(() -> {
			com.telvetia.mt.StartRun.layout(screen);
			return com.telvetia.mt.StartRun.showing(list, text);
		});
	}

	/** G4: two topics are written in the topic writer (one with a photo, opened from its image strip) and one modified, replied to, a reply gets a sub-reply with a file and is edited. */
	@Test
	public void topicIsWrittenRepliedToAndTheReplyEdited() throws Exception {
		ProjectItem project = createProject("Topics");
		ProjectSubMainActivity home = home(project);
		for (String subject : new String[] {"Budget", "Design"}) {
			sideMenu(home, ProjectMenuType.NEW_TOPIC);
			writeTopic(open(ProjectTopicWriteActivity.class, started(home, ProjectTopicWriteActivity.class.getName())), subject, "first draft", "Notice writed topic",
					"Design".equals(subject) ? new AttachFile[] {document("sketch.png")} : new AttachFile[0]);
		}
		int topicId = topicOf(project, 2, "Design");

		ProjectTopicMainActivity topic = open(ProjectTopicMainActivity.class, new Intent(context, ProjectTopicMainActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId));
		await(() -> "Design".contentEquals(((TextView) topic.findViewById(R.id.subject)).getText()));
		// the topic's photo, tapped in its image strip, draws in the viewer (fetched from its address)
		android.view.ViewGroup strip = topic.findViewById(R.id.horizontal_scroll_layout);
		await(() -> strip.getChildCount() == 1);
		strip.getChildAt(0).performClick();
		OfflineInboxFileViewerActivity photo = open(OfflineInboxFileViewerActivity.class, started(topic, OfflineInboxFileViewerActivity.class.getName()));
		await(() -> ((ImageView) photo.findViewById(R.id.img_image)).getDrawable() != null);
		sideMenu(topic, ProjectMenuType.TOPIC_MODIFY);
		writeTopic(open(ProjectTopicWriteActivity.class, started(topic, ProjectTopicWriteActivity.class.getName())), "Design 2", "second draft", "Notice changed topic");
		assertEquals(topicId, topicOf(project, 2, "Design 2"));
		((EditText) topic.findViewById(R.id.writeFormEditor)).setText("looks good");
		shadowOf(topic).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", new ArrayList<>(java.util.List.of(document("plan.pdf")))));
		topic.findViewById(R.id.btn_message_send).performClick();
		com.telvetia.mt.StartRun.awaitDialog("Save project");
		com.telvetia.mt.StartRun.clickInDialog("OK");
		PROJT0112Requester replies = await(() -> {
			PROJT0112Requester r = send(context, h -> new PROJT0112Requester(context, project.projectId, topicId, 0, 20, h));
			return r.getTopicRelayCount() == 1 ? r : null;
		});
		int replyId = replies.getTopicRelayItem(0).page;
		// the topic's reply list draws the reply just sent
		ListView replyList = await(() -> {
			for (androidx.fragment.app.Fragment f : topic.getSupportFragmentManager().getFragments()) {
				if (f instanceof ProjectTopicListFragment2 && f.getView() != null) {
					return (ListView) f.getView().findViewById(R.id.listview_user);
				}
			}
			return null;
		});
		drawnRow(topic, replyList, "looks good");

		ProjectTopicReplyActivity thread = open(ProjectTopicReplyActivity.class, new Intent(context, ProjectTopicReplyActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId).putExtra("PROJECT_REPLY_ID", replyId));
		await(() -> "Design 2".contentEquals(((TextView) thread.findViewById(R.id.subject)).getText()));
		((EditText) thread.findViewById(R.id.writeFormEditor)).setText("agreed");
		shadowOf(thread).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", new ArrayList<>(java.util.List.of(document("notes.pdf")))));
		thread.findViewById(R.id.btn_message_send).performClick();
		com.telvetia.mt.StartRun.awaitDialog("Save project");
		com.telvetia.mt.StartRun.clickInDialog("OK");
		com.telvetia.mt.StartRun.shown(thread, "looks good", "agreed");
		// the file attached in the thread reached the file server under its name, as a document (type 3)
		PROJT0112Requester sent = await(() -> {
			PROJT0112Requester r = send(context, h -> new PROJT0112Requester(context, project.projectId, topicId, 0, 20, h));
			return r.getTopicRelayCount() == 2 ? r : null;
		});
		stubs.server.FileService.StoredFile notes = server.files().file(sent.getTopicRelayItem(1).files.get(0).fileSeq);
		assertEquals("notes.pdf 3", notes.fileName + " " + notes.type);
		// the first reply's PDF, opened from its file row in the thread (downloads off: viewed on the server), shows 2 pages
		AppConfig.downloadEnabled = false;
		RecyclerView list = thread.findViewById(R.id.listview);
		com.telvetia.mt.StartRun.treeRow(list, "looks good").findViewById(R.id.layout_project_body).performClick();
		com.telvetia.mt.StartRun.treeRow(list, "plan.pdf").findViewById(R.id.layout_project_body).performClick();
		OfflineInboxFileViewerActivity box = open(OfflineInboxFileViewerActivity.class, started(thread, OfflineInboxFileViewerActivity.class.getName()));
		await(() -> box.findViewById(R.id.img_doc).isShown());
		box.findViewById(R.id.img_doc).performClick();
		DocViewerActivity viewer = open(DocViewerActivity.class, started(box, DocViewerActivity.class.getName()));
		Gallery pages = viewer.findViewById(R.id.thumb_gallery);
		ViewSwitcher switcher = viewer.findViewById(R.id.switcher);
		await(() -> pages.getCount() == 2 && ((ImageView) switcher.getCurrentView()).getDrawable() != null);

		ProjectModifyReplyActivity edit = open(ProjectModifyReplyActivity.class, new Intent(context, ProjectModifyReplyActivity.class)
				.putExtra("PROJECT_ID", project.projectId).putExtra("PROJECT_TOPIC_ID", topicId)
				.putExtra("PROJECT_REPLY_ID", replyId).putExtra("PROJECT_IS_REPLY", true));
		EditText text = await(() -> edit.findViewById(R.id.edit_content));
		text.setText("looks very good");
		edit.findViewById(R.id.btn_modify).performClick();
		com.telvetia.mt.StartRun.awaitDialog("Save project");
		com.telvetia.mt.StartRun.clickInDialog("OK");
		await(() -> {
			PROJT0112Requester r = send(context, h -> new PROJT0112Requester(context, project.projectId, topicId, 0, 20, h));
			return r.getTopicRelayCount() == 2 && "looks very good".equals(r.getTopicRelayItem(0).scope) && r.getTopicRelayItem(1).totalCount == 2;
		});
	}

	/** G5: a topic written with two documents and a photo; the files tab lists the documents and opens the photo and a document. */
	@Test
	public void filesTabListsTheAttachment() throws Exception {
		ProjectItem project = createProject("Files");
		ProjectSubMainActivity home = home(project);
		sideMenu(home, ProjectMenuType.NEW_TOPIC);
		writeTopic(open(ProjectTopicWriteActivity.class, started(home, ProjectTopicWriteActivity.class.getName())), "Specs", "see files", "Notice writed topic",
				document("spec.pdf"), document("plan.pdf"), document("site.png"));
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(ProjectSubMainActivity.TAB_FILE_INDEX);
		FileListFragment files = page(home, FileListFragment.class);
		files.getView().findViewById(R.id.btn_show_doc).performClick();
		await(() -> FileListFragment.fileItems.size() == 2 && "spec.pdf".equals(FileListFragment.fileItems.get(1).fileName));
		// the photo, tapped in the media list, shows in the viewer (fetched from its address)
		files.getView().findViewById(R.id.btn_show_image).performClick();
		ListView list = files.getView().findViewById(R.id.list);
		await(() -> {
			com.telvetia.mt.StartRun.layout(home);
			View row = list.getChildAt(1) == null ? null : list.getChildAt(1).findViewById(R.id.root);
			return row != null && ((android.view.ViewGroup) row).getChildAt(0).performClick();
		});
		OfflineInboxFileViewerActivity box = open(OfflineInboxFileViewerActivity.class, started(home, OfflineInboxFileViewerActivity.class.getName()));
		await(() -> ((ImageView) box.findViewById(R.id.img_image)).getDrawable() != null);
		// a PDF, tapped in the documents list (downloads off: viewed on the server), shows its 2 pages in the document viewer
		AppConfig.downloadEnabled = false;
		files.getView().findViewById(R.id.btn_show_doc).performClick();
		await(() -> {
			com.telvetia.mt.StartRun.layout(home);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
				if (name != null && "spec.pdf".contentEquals(name.getText())) {
					return list.getChildAt(i).findViewById(R.id.root).performClick();
				}
			}
			return false;
		});
		OfflineInboxFileViewerActivity docBox = open(OfflineInboxFileViewerActivity.class, started(home, OfflineInboxFileViewerActivity.class.getName()));
		await(() -> docBox.findViewById(R.id.img_doc).isShown());
		docBox.findViewById(R.id.img_doc).performClick();
		DocViewerActivity viewer = open(DocViewerActivity.class, started(docBox, DocViewerActivity.class.getName()));
		Gallery pages = viewer.findViewById(R.id.thumb_gallery);
		ViewSwitcher switcher = viewer.findViewById(R.id.switcher);
		await(() -> pages.getCount() == 2 && ((ImageView) switcher.getCurrentView()).getDrawable() != null);
	}
}
