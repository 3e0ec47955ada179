package com.telvetia.mt.protocol.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServer;

/**
 * The project requesters against the stand-in server, signed in as alice (1001) or bob (1002): each
 * job's data path (G1-G10) and the rules the server and the requesters apply.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectRequestsTest {
	private StubServer server;
	private Context context;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		context = RuntimeEnvironment.getApplication();
		TasClient2.reset();
		TasClient2.getInstance().init(StubServer.HOST, server.port("talk"));
		signIn(1001);
	}

	@After
	public void stopServer() {
		TasClient2.getInstance().disconnect();
		server.close();
	}

	private void signIn(int userId) {
		AppPreferences.getInstance(context).setUserIdNfr(userId);
	}

	private interface Factory<R> {
		R make(Handler handler);
	}

	/** Sends the requester the way the screens do and returns it once its handler was told. */
	private <R extends TALKTasRequester> R send(Factory<R> factory) throws Exception {
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
		R requester = factory.make(handler);
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(context, requester);
		long end = System.currentTimeMillis() + 20_000;
		while (answer[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertNotNull("no answer", answer[0]);
		return requester;
	}

	private ProjectItem create(String title, String members) throws Exception {
		return create(title, members, "");
	}

	private ProjectItem create(String title, String members, String endDate) throws Exception {
		assertTrue(send(h -> new PROJT0001Requester(context, title, "summary", "N", endDate, members, "N", 1, h)).isSuccess());
		PROJT0003Requester list = send(h -> new PROJT0003Requester(context, 0, h));
		for (int i = 0; i < list.getIngListCount(); i++) {
			if (title.equals(list.getIngListItem(i).title)) {
				return list.getIngListItem(i);
			}
		}
		throw new AssertionError("not listed: " + title);
	}

	private Post topic(int projectId, String subject, String fileList) throws Exception {
		assertTrue(send(h -> new PROJT0101Requester(context, projectId, 1001, 0, subject, "text of " + subject, fileList, h)).isSuccess());
		PROJT0103Requester topics = send(h -> new PROJT0103Requester(context, projectId, h));
		return topics.getTopicListItem(0);
	}

	/** G1: listed, searched, pinned, coloured, and its topic on the timeline. */
	@Test
	public void listSearchPinColourAndTimeline() throws Exception {
		ProjectItem launch = create("Launch", "[1002]");
		create("Budget", "");
		PROJT0016Requester found = send(h -> new PROJT0016Requester(context, -1, 20, 0, 0, 0, 0, "[]", "laun", h));
		assertEquals(1, found.getEndListCount());
		assertEquals("Launch", found.getEndListItem(0).title);

		assertTrue(send(h -> new PROJT0006Requester(context, launch.projectId, "Y", "ff0000", h)).isSuccess());
		ProjectItem pinned = send(h -> new PROJT0003Requester(context, 0, h)).getIngListItem(0);
		assertEquals("Launch", pinned.title);
		assertEquals("Y", pinned.pinYn);
		assertEquals("ff0000", pinned.projectColor);

		topic(launch.projectId, "Kick-off", "");
		PROJT0009Requester timeline = send(h -> new PROJT0009Requester(context, 0, "", 0, 0, 20, h));
		assertEquals(1, timeline.getTimelineListCount());
		assertEquals("Launch", timeline.getTimelineListItem(0).startDate);
	}

	/** G2: created with two members, listed with three (the creator too). */
	@Test
	public void createdWithTwoMembers() throws Exception {
		assertTrue(send(h -> new PROJT0019Requester(context, h)).getCategoryItemListCount() > 0);
		ProjectItem project = create("Website", "[1002,1003]");
		assertEquals(3, project.memberCnt);
		PROJT0010Requester members = send(h -> new PROJT0010Requester(context, project.projectId, h));
		assertEquals(3, members.getProjectMemberListCount());
		assertTrue(members.getIsHost());
		assertEquals("Bob Lee", members.getProjectMemberListItem(1).name);
	}

	/** G3: the home's detail carries the project and the caller's membership. */
	@Test
	public void homeDetailCarriesTopics() throws Exception {
		ProjectItem project = create("Home", "[1002]");
		topic(project.projectId, "First", "");
		PROJT0005Requester detail = send(h -> new PROJT0005Requester(context, project.projectId, h));
		assertEquals("Home", detail.getProjectDetailItem().title);
		assertEquals("1001", detail.getProjectDetailItem().creatorUserId);
		assertEquals("Y", detail.getProjectDetailItem().memberYn);
	}

	/** A project registered with an end date keeps it. */
	@Test
	public void registeredEndDateIsKept() throws Exception {
		ProjectItem project = create("Release", "", "20271231");
		PROJT0005Requester detail = send(h -> new PROJT0005Requester(context, project.projectId, h));
		assertEquals("20271231", detail.getProjectDetailItem().endDate);
	}

	/** G4: topic with attachment, reply, sub-reply, edited reply and the thread. */
	@Test
	public void topicReplySubReplyAndEdit() throws Exception {
		ProjectItem project = create("Topics", "[1002]");
		Post design = topic(project.projectId, "Design", "[http://127.0.0.1/files/plan.png]");
		assertEquals("Design", send(h -> new PROJT0115Requester(context, project.projectId, design.index, h)).getTopicListItem().createdAt);

		signIn(1002);
		assertTrue(send(h -> new PROJT0111Requester(context, project.projectId, design.index, "looks good", "", h)).isSuccess());
		int replyId = send(h -> new PROJT0112Requester(context, project.projectId, design.index, 0, 20, h)).getTopicRelayItem(0).page;
		signIn(1001);
		assertTrue(send(h -> new PROJT0111Requester(context, project.projectId, design.index, "agreed", "", replyId, h)).isSuccess());
		signIn(1002);
		assertTrue(send(h -> new PROJT0116Requester(context, replyId, "looks very good", "", h)).isSuccess());

		PROJT0114Requester thread = send(h -> new PROJT0114Requester(context, project.projectId, design.index, replyId, h));
		assertEquals(2, thread.getTopicRelayListCount());
		assertEquals("looks very good", thread.getTopicRelayListItem(0).scope);
		assertEquals(2, thread.getTopicRelayListItem(1).totalCount);
		assertEquals("Design", thread.getTopicItem().createdAt);
		assertEquals("Y", send(h -> new PROJT0112Requester(context, project.projectId, design.index, 0, 20, h)).getTopicRelayItem(0).notify);
	}

	/** G5: the project's files list the topic's attachment. */
	@Test
	public void filesListTheAttachment() throws Exception {
		ProjectItem project = create("Files", "");
		topic(project.projectId, "Specs", "[http://127.0.0.1/files/spec.pdf]");
		PROJT0301Requester files = send(h -> new PROJT0301Requester(context, 0, project.projectId, 0, 0, h));
		assertEquals(1, files.getFileCount());
		FileInfo file = files.getFileItem(0);
		assertEquals("spec.pdf", file.fileName);
		assertEquals("topic", file.contentType);
		assertEquals(3, file.fileType);
	}

	/** G6: invited, removed, and only the host may remove. */
	@Test
	public void memberInvitedAndRemoved() throws Exception {
		ProjectItem project = create("Team", "[1002]");
		assertTrue(send(h -> new PROJT0011Requester(context, project.projectId, "[1004]", h)).isSuccess());
		assertEquals(3, send(h -> new PROJT0010Requester(context, project.projectId, h)).getProjectMemberListCount());
		signIn(1002);
		assertFalse(send(h -> new PROJT0012Requester(context, project.projectId, 1004, h)).isSuccess());
		signIn(1001);
		assertTrue(send(h -> new PROJT0012Requester(context, project.projectId, 1004, h)).isSuccess());
		assertEquals(2, send(h -> new PROJT0010Requester(context, project.projectId, h)).getProjectMemberListCount());
	}

	/** G7: settings saved and read back. */
	@Test
	public void settingsSaved() throws Exception {
		ProjectItem project = create("Settings", "");
		assertTrue(send(h -> new PROJT0002Requester(context, project.projectId, "Settings 2", "Y", "", "Y", "new summary", 2, h)).isSuccess());
		PROJT0005Requester detail = send(h -> new PROJT0005Requester(context, project.projectId, h));
		assertEquals("Settings 2", detail.getProjectDetailItem().title);
		assertEquals("Y", detail.getProjectDetailItem().publicYn);
		assertEquals(2, detail.getProjectDetailItem().categoryId);
	}

	/** G8: the topic's history shows the content change. */
	@Test
	public void historyShowsTheEdit() throws Exception {
		ProjectItem project = create("History", "");
		Post plan = topic(project.projectId, "Plan", "");
		assertTrue(send(h -> new PROJT0116Requester(context, plan.index, 1001, "Plan B", "new text", "[]", h)).isSuccess());
		PROJT0117Requester history = send(h -> new PROJT0117Requester(context, plan.index, h));
		assertEquals(1, history.getProjectHistoryListCount());
		assertTrue(history.getProjectHistoryListItem(0).memo.contains("[Plan] > [Plan B]"));
		assertFalse(history.getProjectHistoryListItem(0).ranges.isEmpty());
	}

	/** G9: only a finished project is reviewed; the review is listed, changed and deleted. */
	@Test
	public void finishedProjectIsReviewed() throws Exception {
		ProjectItem project = create("Review", "[1002]");
		assertFalse(send(h -> new PROJT0201Requester(context, project.projectId, "too early", h)).isSuccess());
		assertTrue(send(h -> new PROJT0008Requester(context, project.projectId, h)).isSuccess());
		assertTrue(send(h -> new PROJT0201Requester(context, project.projectId, "well done", h)).isSuccess());
		PROJT0204Requester reviews = send(h -> new PROJT0204Requester(context, project.projectId, h));
		assertEquals(1, reviews.getReviewListCount());
		int evaluateId = reviews.getReviewListItem(0).evaluateId;
		assertTrue(send(h -> new PROJT0202Requester(context, evaluateId, "very well done", h)).isSuccess());
		assertEquals("very well done", send(h -> new PROJT0204Requester(context, project.projectId, h)).getReviewListItem(0).content);
		assertTrue(send(h -> new PROJT0203Requester(context, evaluateId, h)).isSuccess());
		assertEquals(0, send(h -> new PROJT0204Requester(context, project.projectId, h)).getReviewListCount());
	}

	/** G10: the picker's search finds the project and lists its topics. */
	@Test
	public void pickerFindsProjectAndTopic() throws Exception {
		ProjectItem project = create("Pick", "");
		Post chosen = topic(project.projectId, "Chosen", "");
		PROJT0004Requester search = send(h -> new PROJT0004Requester(context, "pi", h));
		assertEquals(1, search.getSearchedListCount());
		assertEquals(project.projectId, search.getSearchedListItem(0).projectId);
		PROJT0103Requester topics = send(h -> new PROJT0103Requester(context, project.projectId, "chos", h));
		assertEquals(1, topics.getTopicListCount());
		assertEquals(chosen.index, topics.getTopicListItem(0).index);
	}

	/** A member who is not the project's host cannot finish it, and a non-member cannot write in it. */
	@Test
	public void onlyTheHostFinishesAndOnlyMembersWrite() throws Exception {
		ProjectItem project = create("Rules", "[1002]");
		signIn(1003);
		PROJT0101Requester outsider = send(h -> new PROJT0101Requester(context, project.projectId, 1003, 0, "x", "y", "", h));
		assertFalse(outsider.isSuccess());
		assertEquals(context.getString(com.wemeets.meettalk.yura.R.string.project_error_PROJT0101), outsider.getErrorMsg());
		signIn(1002);
		assertFalse(send(h -> new PROJT0008Requester(context, project.projectId, h)).isSuccess());
	}
}
