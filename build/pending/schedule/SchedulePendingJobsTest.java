package com.telvetia.mt.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.dto.task.TaskScheduleDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.ui.schedule.week.DayDto;
import com.telvetia.mt.util.DateUtils;
import com.wemeets.meettalk.yura.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Schedules F1-F3 (the write and detail screens), from the app's start as ScheduleJobsTest runs it;
 * kept in build/pending until the write screen builds (utils/InputLengthMessageFilter needs the todo
 * write screen).
 */
public class SchedulePendingJobsTest extends ScheduleJobsTest {

	/** F1: a schedule written with two attendees is on its day in the month, in the day list, and opens. */
	@Test
	public void writtenScheduleShowsOnItsDayAndOpensFromTheDayList() throws Exception {
		NScheduleMainActivity schedules = openSchedules();
		schedules.findViewById(R.id.btn_create).performClick();
		Intent writeIntent = started(schedules, NScheduleWriteActivity.class);
		NScheduleWriteActivity write = Robolectric.buildActivity(NScheduleWriteActivity.class, writeIntent).setup().get();
		((EditText) write.findViewById(R.id.edit_title)).setText("Design review");
		pickUsers(write, BOB, CAROL);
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
	}

	/** F2: bob's meeting is attended by alice, who then sees the attendees; alice deletes her own schedule. */
	@Test
	public void meetingIsAttendedWithItsAttendeesListedAndOwnScheduleIsDeleted() throws Exception {
		create(BOB, "Kickoff", "Y", Arrays.asList(ALICE));
		create(ALICE, "Lunch", "N", Collections.<Integer>emptyList());

		// The stand-in server numbers schedules from 1 in the order they are written.
		NScheduleDetailActivity meeting = detail(1);
		await(() -> meeting.findViewById(R.id.layout_meeting).getVisibility() == View.VISIBLE);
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
}
