package com.telvetia.mt.ui.schedule;

import com.telvetia.mt.FreshProcessApplication;
import org.robolectric.annotation.Config;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.StartRun;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dto.task.TaskScheduleDto;
import com.telvetia.mt.dto.task.TaskUserDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.schedule.SCHE00001_createSchedule;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MoreMenu;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.schedule.week.DayDto;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Schedules (jobs F1-F4), each from the app's start: alice logs in on the stand-in server and opens
 * the schedules from the "more" tab, or a schedule another screen links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class ScheduleJobsTest {
	static final int ALICE = 1001;
	static final int BOB = 1002;
	static final int CAROL = 1003;
	static final int DEVELOPMENT_ROOM = 5001;

	StubServer server;
	MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get())).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		IntroActivity start = Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get();
		Intent toMain = StartRun.next(start).putExtra("TO_TAB", "Settings");
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * F1: a schedule written with two attendees and a room (still picked when the room picker is opened again) is on
	 * its day in the month, in the day list, and opens.
	 */
	@Test
	public void writtenScheduleShowsOnItsDayAndOpensFromTheDayList() throws Exception {
		NScheduleMainActivity schedules = openSchedules();
		schedules.findViewById(R.id.btn_create).performClick();
		Intent writeIntent = started(schedules, NScheduleWriteActivity.class);
		NScheduleWriteActivity write = Robolectric.buildActivity(NScheduleWriteActivity.class, writeIntent).setup().get();
		((EditText) write.findViewById(R.id.edit_title)).setText("Design review");
		pickUsers(write, BOB, CAROL);
		pickRoom(write, true);
		pickRoom(write, false);
		write.findViewById(R.id.btn_save).performClick();
		clickYes();
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		shadowOf(schedules).receiveResult(writeIntent, Activity.RESULT_OK, null);

		// The write screen starts a new schedule three hours from now.
		String day = DateUtils.getDateTimeString(0, 0, 0, 3, 0).substring(0, 8);
		NCalendarMonthFragment month = await(() -> {
			for (Fragment fragment : schedules.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof NCalendarMonthFragment) {
					DayDto<TaskScheduleDto> dayDto = ((NCalendarMonthFragment) fragment).getAdapter().findDay(day);
					if (dayDto != null && titles(dayDto).contains("Design review")) {
						return (NCalendarMonthFragment) fragment;
					}
				}
			}
			return null;
		});

		month.getAdapter().getDayClickListener().invoke(month.getAdapter().findDay(day));
		NScheduleDayListDialog dayList = await(() -> (NScheduleDayListDialog) schedules.getSupportFragmentManager().findFragmentByTag("tag"));
		TextView row = await(() -> findText(dayList.getDialog().getWindow().getDecorView(), "Design review"));
		((View) row.getParent()).performClick();

		NScheduleDetailActivity detail = next(schedules, NScheduleDetailActivity.class);
		await(() -> "Design review".equals(text(detail, R.id.tv_schedule_title)));
		// The first share row sums the users up: the first attendee and how many more.
		assertEquals(detail.getString(R.string.talk_multi_title, displayName(BOB), "1"), text(detail, R.id.tv_receivers));
		StartRun.shown(detail, "Development");
	}

	/** F2: bob's meeting is attended by alice, who then sees the attendees; alice deletes her own schedule. */
	@Test
	public void meetingIsAttendedWithItsAttendeesListedAndOwnScheduleIsDeleted() throws Exception {
		create(BOB, "Kickoff", "Y", Arrays.asList(ALICE));
		create(ALICE, "Lunch", "N", Collections.<Integer>emptyList());

		// The stand-in server numbers schedules from 1 in the order they are written.
		NScheduleDetailActivity meeting = detail(1);
		await(() -> "Kickoff".equals(text(meeting, R.id.tv_schedule_title)));
		assertEquals(View.VISIBLE, meeting.findViewById(R.id.layout_meeting).getVisibility());
		assertEquals(View.GONE, meeting.findViewById(R.id.layout_menu).getVisibility());
		meeting.findViewById(R.id.btn_meeting_en).performClick();
		clickYes();
		meeting.findViewById(R.id.btn_meeting_member).performClick();
		NScheduleMeetingAttendActivity attendees = next(meeting, NScheduleMeetingAttendActivity.class);
		TextView alice = await(() -> findText(attendees.getWindow().getDecorView(), "Alice Kim"));
		TextView aliceAnswer = ((View) alice.getParent()).findViewById(R.id.tv_attend);
		assertEquals(attendees.getString(R.string.schedule_meeting_attend), aliceAnswer.getText().toString());
		TextView bob = findText(attendees.getWindow().getDecorView(), "Bob Lee");
		assertEquals(attendees.getString(R.string.schedule_meeting_creator),
				((TextView) ((View) bob.getParent()).findViewById(R.id.tv_attend)).getText().toString());

		NScheduleDetailActivity own = detail(2);
		await(() -> "Lunch".equals(text(own, R.id.tv_schedule_title)));
		own.findViewById(R.id.btn_delete).performClick();
		clickYes();
		await(own::isFinishing);
		Intent result = shadowOf(own).getResultIntent();
		assertTrue(result.getBooleanExtra("isDelete", false));
		assertEquals(2, result.getIntExtra("scheduleId", 0));
	}

	/** F3: a schedule is edited from its detail; without a title it is refused with the screen's message. */
	@Test
	public void scheduleIsEditedAndATitleIsRequired() throws Exception {
		create(ALICE, "Budget", "N", Arrays.asList(BOB, CAROL));
		NScheduleDetailActivity detail = detail(1);
		await(() -> "Budget".equals(text(detail, R.id.tv_schedule_title)));
		detail.findViewById(R.id.btn_modify).performClick();
		Intent modifyIntent = started(detail, NScheduleWriteActivity.class);
		NScheduleWriteActivity write = Robolectric.buildActivity(NScheduleWriteActivity.class, modifyIntent).setup().get();
		EditText title = write.findViewById(R.id.edit_title);
		await(() -> "Budget".equals(title.getText().toString()));

		title.setText("");
		write.findViewById(R.id.btn_save).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals(write.getString(R.string.schedule_edit_input_title),
				((TextView) refused.findViewById(R.id.dialog_message)).getText().toString());
		refused.dismiss();

		title.setText("Budget 2027");
		write.findViewById(R.id.btn_save).performClick();
		clickYes();
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		shadowOf(detail).receiveResult(modifyIntent, Activity.RESULT_OK, null);
		await(() -> "Budget 2027".equals(text(detail, R.id.tv_schedule_title)));
		assertEquals(detail.getString(R.string.talk_multi_title, displayName(BOB), "1"), text(detail, R.id.tv_receivers));
	}

	/** F1: a share user taken out on the write screen is no longer named in the row's summary. */
	@Test
	public void removedShareUserIsLeftOutOfTheSummary() throws Exception {
		NScheduleMainActivity schedules = openSchedules();
		schedules.findViewById(R.id.btn_create).performClick();
		NScheduleWriteActivity write = next(schedules, NScheduleWriteActivity.class);
		write.findViewById(R.id.btn_receiver_add).performClick();
		Intent picker = started(write, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
		ArrayList<UserProfile> picked = new ArrayList<>();
		for (int id : new int[] {BOB, CAROL}) {
			UserProfile user = new UserProfile();
			user.setId(id);
			user.setName(server.store().user(id).name);
			picked.add(user);
		}
		shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));

		View users = (View) StartRun.showing(write.getWindow().getDecorView(), write.getString(R.string.todo_share_user)).getParent();
		((ViewGroup) users.findViewById(R.id.receiver_container)).getChildAt(0).performClick();
		assertEquals(server.store().user(CAROL).name, ((TextView) users.findViewById(R.id.tv_receivers)).getText().toString());
	}

	/** F3: a schedule edited from its detail and then deleted there reports the deletion, not the edit. */
	@Test
	public void scheduleEditedAndThenDeletedReportsTheDeletion() throws Exception {
		create(ALICE, "Budget", "N", Collections.<Integer>emptyList());
		NScheduleDetailActivity detail = detail(1);
		await(() -> "Budget".equals(text(detail, R.id.tv_schedule_title)));
		detail.findViewById(R.id.btn_modify).performClick();
		Intent modifyIntent = started(detail, NScheduleWriteActivity.class);
		shadowOf(detail).receiveResult(modifyIntent, Activity.RESULT_OK, null);
		await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		detail.findViewById(R.id.btn_delete).performClick();
		clickYes();
		await(detail::isFinishing);
		Intent result = shadowOf(detail).getResultIntent();
		assertTrue(result.getBooleanExtra("isDelete", false));
		assertEquals(1, result.getIntExtra("scheduleId", 0));
	}

	/** F4: the search lists the schedules and narrows them to those holding the typed text. */
	@Test
	public void searchFindsTheScheduleByItsTitle() throws Exception {
		create(ALICE, "Budget meeting", "N", Collections.<Integer>emptyList());
		create(ALICE, "Team lunch", "N", Collections.<Integer>emptyList());
		NScheduleMainActivity schedules = openSchedules();
		schedules.findViewById(R.id.btn_search).performClick();
		NScheduleSearchActivity search = next(schedules, NScheduleSearchActivity.class);
		View root = search.getWindow().getDecorView();
		await(() -> findText(root, "Team lunch"));

		EditText query = ((SearchBarLayout) search.findViewById(R.id.layout_search)).getSearchEdit();
		query.requestFocus();
		query.setText("Budget");
		await(() -> findText(root, "Team lunch") == null);
		assertTrue(findText(root, "Budget meeting") != null);
	}

	/** The day list is open while the schedules screen is recreated (a rotation): the screen comes back. */
	@Test
	public void dayListOpenWhileTheScreenIsRecreated() throws Exception {
		View item = await(() -> main.getWindow().getDecorView().findViewWithTag(MoreMenu.MENU_SCHEDULE));
		item.findViewById(R.id.btn_menu).performClick();
		ActivityController<NScheduleMainActivity> schedules = Robolectric.buildActivity(NScheduleMainActivity.class,
				started(main, NScheduleMainActivity.class)).setup();
		String today = DateUtils.getDateTimeString(0, 0, 0, 0, 0).substring(0, 8);
		NCalendarMonthFragment month = await(() -> {
			for (Fragment fragment : schedules.get().getSupportFragmentManager().getFragments()) {
				if (fragment instanceof NCalendarMonthFragment && ((NCalendarMonthFragment) fragment).getAdapter().findDay(today) != null) {
					return (NCalendarMonthFragment) fragment;
				}
			}
			return null;
		});
		month.getAdapter().getDayClickListener().invoke(month.getAdapter().findDay(today));
		await(() -> schedules.get().getSupportFragmentManager().findFragmentByTag("tag"));

		schedules.recreate();
		await(() -> schedules.get().getSupportFragmentManager().findFragmentByTag("tag") == null);
	}

	// --- the app's screens ----------------------------------------------------------------------

	NScheduleMainActivity openSchedules() throws Exception {
		View item = await(() -> main.getWindow().getDecorView().findViewWithTag(MoreMenu.MENU_SCHEDULE));
		item.findViewById(R.id.btn_menu).performClick();
		return next(main, NScheduleMainActivity.class);
	}

	private NScheduleDetailActivity detail(int scheduleId) {
		Intent intent = new Intent(main, NScheduleDetailActivity.class).putExtra("scheduleId", scheduleId);
		return Robolectric.buildActivity(NScheduleDetailActivity.class, intent).setup().get();
	}

	/** Picks users in the share-user row's picker, as the organisation tree answers. */
	private void pickUsers(NScheduleWriteActivity write, int... ids) throws Exception {
		write.findViewById(R.id.btn_receiver_add).performClick();
		Intent picker = started(write, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
		ArrayList<UserProfile> picked = new ArrayList<>();
		for (int id : ids) {
			UserProfile user = new UserProfile();
			user.setId(id);
			picked.add(user);
		}
		shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
	}

	/** Opens the share-room row's room picker, taps alice's Development room when asked, and hands its answer back. */
	private void pickRoom(NScheduleWriteActivity write, boolean tap) throws Exception {
		View rooms = (View) StartRun.showing(write.getWindow().getDecorView(), write.getString(R.string.todo_share_room)).getParent();
		rooms.findViewById(R.id.btn_receiver_add).performClick();
		Intent pick = started(write, TalkRoomSelectActivity.class);
		TalkRoomSelectActivity picker = Robolectric.buildActivity(TalkRoomSelectActivity.class, pick).setup().get();
		View row = await(() -> {
			StartRun.layout(picker);
			return StartRun.roomRow(picker.getWindow().getDecorView(), DEVELOPMENT_ROOM);
		});
		if (tap) {
			row.performClick();
		}
		picker.findViewById(R.id.complete_btn).performClick();
		shadowOf(write).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Writes a schedule for tomorrow 10:00-11:00 as the given user, through the app's requester. */
	void create(int asUser, String title, String meetingYn, List<Integer> userIds) throws Exception {
		Context context = main;
		AppPreferences prefs = AppPreferences.getInstance(context);
		int me = prefs.getUserIdNfr();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String day = String.format(Locale.US, "%tY%<tm%<td", tomorrow);
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
		prefs.setUserIdNfr(asUser);
		try {
			SCHE00001_createSchedule requester = new SCHE00001_createSchedule(context, handler, title, "", "", 0, "N",
					day + "100000000", day + "110000000", userIds, Collections.<Integer>emptyList(), -1, -1, meetingYn);
			requester.makeTasRequest();
			TasClient2.getInstance().openSession(context, requester);
			await(() -> answer[0]);
			assertEquals(0, requester.getStatus());
		} finally {
			prefs.setUserIdNfr(me);
		}
	}

	/** A seeded user as the schedule screens name them. */
	String displayName(int userId) {
		TaskUserDto user = new TaskUserDto();
		user.setName(server.store().user(userId).name);
		user.setPosition(server.store().user(userId).position);
		return user.displayName();
	}

	static void clickYes() throws Exception {
		Dialog dialog = await(ShadowDialog::getLatestDialog);
		dialog.findViewById(R.id.yes).performClick();
	}

	static List<String> titles(DayDto<TaskScheduleDto> day) {
		List<String> titles = new ArrayList<>();
		for (TaskScheduleDto item : day.getItems()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown text view whose text starts with the given text, or null. */
	static TextView findText(View view, String text) {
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
	static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
		return started(from, type.getName());
	}

	/** The intent of the next activity of the named class that the activity started. */
	static Intent started(Activity from, String className) throws Exception {
		return await(() -> {
			Intent intent;
			while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
			return null;
		});
	}

	static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}
}
