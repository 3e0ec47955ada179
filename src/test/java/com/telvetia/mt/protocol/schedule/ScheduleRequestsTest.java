package com.telvetia.mt.protocol.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dto.task.TaskMeetingUserDto;
import com.telvetia.mt.dto.task.TaskScheduleDto;
import com.telvetia.mt.net.tas.module.ProtocolHolder;
import com.telvetia.mt.net.tas.module.listener.OnResponseListener;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.preferences.ServerPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServer;

/**
 * The schedule requesters against the stand-in server, signed in as alice (1001), bob (1002) or
 * carol (1003): the data each schedule screen reads (F1-F4) and the statuses they act on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRequestsTest {
	private static final int ALICE = 1001;
	private static final int BOB = 1002;
	private static final int CAROL = 1003;

	private StubServer server;
	private Context context;
	private String tomorrow;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		context = RuntimeEnvironment.getApplication();
		ServerPreferences.setTalkServerIp(StubServer.HOST);
		ServerPreferences.setTalkServerPort(server.port("talk"));
		ServerConfig.start();
		signIn(ALICE);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow = String.format(Locale.US, "%tY%<tm%<td", day);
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
		await(() -> answer[0] != null);
		return requester;
	}

	private interface Condition {
		boolean met();
	}

	private static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("no answer", condition.met());
	}

	private SCHE00001_createSchedule create(String title, String meetingYn, List<Integer> userIds, String start, String end) throws Exception {
		return send(h -> new SCHE00001_createSchedule(context, h, title, "", "", 10, "N", start, end, userIds,
				Collections.<Integer>emptyList(), -1, -1, meetingYn));
	}

	private List<TaskScheduleDto> calendar(String from, String to) throws Exception {
		SCHE00004_selectScheduleCalendar calendar = send(h -> new SCHE00004_selectScheduleCalendar(context, h, -1, 0, 0, from, to));
		assertTrue(calendar.isSuccess());
		return calendar.getResponseData().getList();
	}

	/**
	 * F1/F3: a written schedule is on its day for its writer and its attendees, with their names; one written in a
	 * project's topic names them.
	 */
	@Test
	public void writtenScheduleIsOnItsDayForEveryAttendee() throws Exception {
		assertTrue(create("Design review", "N", Arrays.asList(BOB, CAROL), tomorrow + "100000000", tomorrow + "110000000").isSuccess());

		List<TaskScheduleDto> day = calendar(tomorrow, tomorrow);
		assertEquals(1, day.size());
		TaskScheduleDto schedule = day.get(0);
		assertEquals("Design review", schedule.getTitle());
		assertEquals(tomorrow, schedule.getStartDate());
		assertEquals(tomorrow + "100000000", schedule.getStart());
		assertEquals(2, schedule.getShareUsers().size());
		assertEquals("Bob Lee", schedule.getShareUsers().get(0).getName());
		assertTrue(calendar("20000101", "20000131").isEmpty());

		signIn(CAROL);
		SCHE00006_selectScheduleDetail detail = send(h -> new SCHE00006_selectScheduleDetail(context, h, schedule.getScheduleId()));
		assertTrue(detail.isSuccess());
		assertEquals(ALICE, detail.getResponseDate().getCreatorId());
		signIn(3000);
		assertTrue(calendar(tomorrow, tomorrow).isEmpty());

		// one written in a project's topic answers the project's title and the topic's subject
		signIn(ALICE);
		send(h -> new PROJT0001Requester(context, "Website", "the plan", "N", "", "[1002]", "N", 1, h));
		int projectId = send(h -> new PROJT0003Requester(context, 0, h)).getIngListItem(0).projectId;
		send(h -> new PROJT0101Requester(context, projectId, ALICE, 0, "Landing page", "agenda", "", h));
		int topicId = send(h -> new PROJT0103Requester(context, projectId, h)).getTopicListItem(0).index;
		send(h -> new SCHE00001_createSchedule(context, h, "Mockup review", "", "", 0, "N", tomorrow + "120000000", tomorrow + "130000000",
				Collections.<Integer>emptyList(), Collections.<Integer>emptyList(), projectId, topicId, "N"));
		TaskScheduleDto inTopic = send(h -> new SCHE00006_selectScheduleDetail(context, h, 2)).getResponseDate();
		assertEquals("Website", inTopic.getProjectTitle());
		assertEquals("Landing page", inTopic.getProjectTopicTitle());
	}

	/** F2/F3: only the writer changes or deletes a schedule; a deleted one answers 100; a title is required. */
	@Test
	public void onlyTheWriterChangesOrDeletesAndATitleIsRequired() throws Exception {
		assertEquals(1, create("", "N", Collections.<Integer>emptyList(), tomorrow + "100000000", tomorrow + "110000000").getStatus());
		create("Budget", "N", Arrays.asList(BOB), tomorrow + "100000000", tomorrow + "110000000");
		int id = calendar(tomorrow, tomorrow).get(0).getScheduleId();

		signIn(BOB);
		assertEquals(200, send(h -> new SCHE00002_updateSchedule(context, h, id, "Mine now", null, null, null, null, null, null,
				Collections.<Integer>emptyList(), Collections.<Integer>emptyList())).getStatus());
		assertEquals(200, send(h -> new SCHE00003_deleteSchedule(context, h, id, 0)).getStatus());

		signIn(ALICE);
		assertTrue(send(h -> new SCHE00002_updateSchedule(context, h, id, "Budget 2027", null, null, null, null, null, null,
				Arrays.asList(BOB), Collections.<Integer>emptyList())).isSuccess());
		assertEquals("Budget 2027", calendar(tomorrow, tomorrow).get(0).getTitle());
		assertTrue(send(h -> new SCHE00003_deleteSchedule(context, h, id, 0)).isSuccess());
		SCHE00006_selectScheduleDetail gone = send(h -> new SCHE00006_selectScheduleDetail(context, h, id));
		assertEquals(100, gone.getStatus());
		assertNull(gone.getResponseDate());
	}

	/** F2: an attendee answers a coming meeting, the attendee list shows it; a started meeting answers 300. */
	@Test
	public void attendeeAnswersAComingMeetingButNotAStartedOne() throws Exception {
		create("Kickoff", "Y", Arrays.asList(BOB), tomorrow + "100000000", tomorrow + "110000000");
		String today = String.format(Locale.US, "%tY%<tm%<td", Calendar.getInstance());
		create("Standup", "Y", Arrays.asList(BOB), today + "000000000", today + "235900000");
		signIn(BOB);
		TaskScheduleDto kickoff = calendar(tomorrow, tomorrow).get(0);
		assertEquals("meeting", kickoff.getType());
		assertEquals("Y", kickoff.getMeetingEnabledYn());

		SCHE00007_updateMeetingAttend attend = send(h -> new SCHE00007_updateMeetingAttend(context, h, kickoff.getScheduleId(), "Y"));
		assertTrue(attend.isSuccess());
		assertEquals("Y", attend.getResponseDate().getMeetingAttendYn());

		V2_SCHE00008_selectMeetingAttend[] answer = new V2_SCHE00008_selectMeetingAttend[1];
		ProtocolHolder.TasClient.Companion.getInstance().send(new V2_SCHE00008_selectMeetingAttend(context, kickoff.getScheduleId()),
				new OnResponseListener<V2_SCHE00008_selectMeetingAttend>() {
					@Override
					public void onResponse(V2_SCHE00008_selectMeetingAttend response) {
						answer[0] = response;
					}

					@Override
					public void onFail(int errorCode, String message) {
					}
				});
		await(() -> answer[0] != null);
		List<TaskMeetingUserDto> attendees = answer[0].getResponseDate().getList();
		assertEquals(2, attendees.size());
		assertEquals(ALICE, attendees.get(0).getUserId());
		assertEquals(1, attendees.get(0).isCreator());
		assertEquals(BOB, attendees.get(1).getUserId());
		assertEquals("Y", attendees.get(1).getMeetingAttendYn());

		int standup = calendar(today, today).get(0).getScheduleId();
		assertEquals(300, send(h -> new SCHE00007_updateMeetingAttend(context, h, standup, "N")).getStatus());
	}

	/** F4: the search narrows to titles holding the text and pages after the last schedule shown. */
	@Test
	public void searchNarrowsByTextAndPagesAfterTheLastOne() throws Exception {
		create("Budget meeting", "N", Collections.<Integer>emptyList(), tomorrow + "090000000", tomorrow + "100000000");
		create("Budget review", "N", Collections.<Integer>emptyList(), tomorrow + "110000000", tomorrow + "120000000");
		create("Team lunch", "N", Collections.<Integer>emptyList(), tomorrow + "120000000", tomorrow + "130000000");

		SCHE00005_selectSchedulePage first = send(h -> new SCHE00005_selectSchedulePage(context, h, -1, -1, -1, 0, 0, "Budget", 1, -1, -1));
		assertEquals(1, first.getResponseData().getList().size());
		assertEquals("Budget meeting", first.getResponseData().getList().get(0).getTitle());
		assertEquals("N", first.getResponseData().getLastPageYn());

		int last = first.getResponseData().getList().get(0).getScheduleId();
		SCHE00005_selectSchedulePage next = send(h -> new SCHE00005_selectSchedulePage(context, h, -1, -1, -1, 0, 0, "Budget", 1, -1, last));
		assertEquals("Budget review", next.getResponseData().getList().get(0).getTitle());
		assertEquals("Y", next.getResponseData().getLastPageYn());
	}
}
