package com.telvetia.mt.ui.talk.schedule;

import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR511Requester;
import com.telvetia.mt.protocol.talk.BD_USR514Requester;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The older talk schedule (job B20), opened from the room's side menu option SCHEDULE when AppConfig.useNewSchedule is
 * off (ScheduleMainActivity for the room, entry type 2), after alice logs in on the stand-in server and opens the room
 * from the talk tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TalkScheduleTest {
	static final int ROOM = 5002;

	StubServer server;
	MainActivity main;
	TimeZone zone;

	@Before
	public void startApp() throws Exception {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		server = StubServer.start(0);
		StartRun.pointAt(server);
		main = talkTab();
		await(() -> room() != null);
	}

	@After
	public void stopServer() {
		server.close();
		TimeZone.setDefault(zone);
	}

	@Test
	public void scheduleIsCreatedShownChangedAndDeleted() throws Exception {
		ScheduleMainActivity list = Robolectric.buildActivity(ScheduleMainActivity.class, openSchedule()).setup().get();
		await(() -> list.findViewById(R.id.empty_layout).isShown());

		list.findViewById(R.id.add_schedule_btn).performClick();
		ScheduleEditorActivity add = Robolectric.buildActivity(ScheduleEditorActivity.class, StartRun.next(list)).setup().get();
		((EditText) add.findViewById(R.id.subject_edit)).setText("Design review");
		((EditText) add.findViewById(R.id.place_edit)).setText("Room 3");
		add.findViewById(R.id.complete_btn).performClick();
		await(add::isFinishing);
		shown(list, "Design review", "Room 3");
		String roomText = TalkDAOFactory.getRoomInfo2(main, ROOM, 1001).displayText;
		assertTrue(roomText, roomText.contains("Design review"));

		clickRow(list.findViewById(R.id.listview), "Design review");
		ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, StartRun.next(list)).setup().get();
		shown(detail, "Design review", "Room 3", "Alice");

		detail.findViewById(R.id.schedule_update_button).performClick();
		Intent toChange = StartRun.next(detail);
		ScheduleEditorActivity change = Robolectric.buildActivity(ScheduleEditorActivity.class, toChange).setup().get();
		((EditText) change.findViewById(R.id.subject_edit)).setText("Design review, part 2");
		change.findViewById(R.id.complete_btn).performClick();
		await(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		shown(list, "Design review, part 2");
		ScheduleInfo stored = detail(toChange.getParcelableExtra("SCHEDULE_INFO"));
		assertEquals("Design review, part 2", stored.subject);

		detail.findViewById(R.id.schedule_delete_button).performClick();
		StartRun.awaitDialog("Delete this schedule?");
		StartRun.clickInDialog(main.getString(R.string.yes));
		await(detail::isFinishing);
		await(() -> list.findViewById(R.id.empty_layout).isShown());
		assertFalse(send(new BD_USR514Requester(main, stored, answer)).isSuccess());
	}

	/** The device's zone (Chicago) is in no row of the zone list: the schedule is still added, moved to GMT by the device's offset. */
	@Test
	public void scheduleIsAddedInAZoneTheListLacks() throws Exception {
		ScheduleMainActivity list = Robolectric.buildActivity(ScheduleMainActivity.class, openSchedule()).setup().get();
		await(() -> list.findViewById(R.id.empty_layout).isShown());
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));

		list.findViewById(R.id.add_schedule_btn).performClick();
		ScheduleEditorActivity add = Robolectric.buildActivity(ScheduleEditorActivity.class, StartRun.next(list)).setup().get();
		((EditText) add.findViewById(R.id.subject_edit)).setText("Standup");
		add.findViewById(R.id.complete_btn).performClick();
		await(add::isFinishing);
		shown(list, "Standup");
	}

	@Test
	public void listInEditModeDeletesTheWritersSchedule() throws Exception {
		ScheduleInfo schedule = new ScheduleInfo();
		schedule.roomId = ROOM;
		schedule.subject = "Retro";
		schedule.startDate = "29991231";
		schedule.startTime = "100000";
		BD_USR511Requester add = new BD_USR511Requester(main, schedule, answer);
		add.setTimezoneApplyDateTime("29991231", "010000");
		assertTrue(send(add).isSuccess());

		ScheduleMainActivity list = Robolectric.buildActivity(ScheduleMainActivity.class, openSchedule()).setup().get();
		shown(list, "Retro");
		assertEquals(null, shownView(list.findViewById(R.id.listview), R.id.delete_button));
		list.findViewById(R.id.delete_schedule).performClick();
		shown(list, "Retro");
		shownView(list.findViewById(R.id.listview), R.id.delete_button).performClick();
		await(() -> list.findViewById(R.id.empty_layout).isShown());
		assertFalse(send(new BD_USR514Requester(main, add.getScheduleInfo(), answer)).isSuccess());
	}

	@Test
	public void timezonePickerReturnsTheChosenZone() throws Exception {
		ScheduleEditorActivity editor = Robolectric.buildActivity(ScheduleEditorActivity.class, new Intent(main, ScheduleEditorActivity.class)
				.putExtra("SCHEDULE_ENTRY_TYPE", (short) 2).putExtra("ROOM_INFO", room())).setup().get();
		shown(editor, "Seoul");

		editor.findViewById(R.id.timezone_layout).performClick();
		Intent pick = StartRun.next(editor);
		ScheduleTimezoneActivity picker = Robolectric.buildActivity(ScheduleTimezoneActivity.class, pick).setup().get();
		((EditText) picker.findViewById(R.id.search_text)).setText("tokyo");
		ListView zones = picker.findViewById(R.id.timezone_list);
		await(() -> zones.getAdapter().getCount() == 1);
		shown(picker, "Osaka, Sapporo, Tokyo");
		shadowOf(zones).performItemClick(0);
		assertTrue(picker.isFinishing());

		shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shown(editor, "Osaka, Sapporo, Tokyo");
	}

	/**
	 * The room's side menu option SCHEDULE, with the older schedule selected (AppConfig.useNewSchedule off): the
	 * intent the room starts.
	 */
	Intent openSchedule() throws Exception {
		shown(main, "All hands");
		View row = find(main.getWindow().getDecorView(), v -> v.getTag() instanceof TalkRoom && ((TalkRoom) v.getTag()).roomId == ROOM);
		row.performClick();
		TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(main)).setup().get();
		shown(room, "All hands");
		room.findViewById(R.id.menu_icon).performClick();
		StartRun.idle();
		String name = room.getString(R.string.option_schedule_view);
		View option = find(room.getWindow().getDecorView(), v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
		while (option.getId() != R.id.root) {
			option = (View) option.getParent();
		}
		boolean useNewSchedule = AppConfig.useNewSchedule;
		AppConfig.useNewSchedule = false;
		try {
			option.performClick();
		} finally {
			AppConfig.useNewSchedule = useNewSchedule;
		}
		Intent schedule = StartRun.next(room);
		assertEquals(ScheduleMainActivity.class.getName(), schedule.getComponent().getClassName());
		return schedule;
	}

	/** The first view under view that matches, shown or not. */
	static View find(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view with the id under view, or null. */
	static View shownView(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownView(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows the text. */
	static void clickRow(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			while (!view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickRow(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	TalkRoom room() throws Exception {
		for (TalkRoom room : TalkDAOFactory.getRoomList2(main, 1001, false)) {
			if (room.roomId == ROOM) {
				return room;
			}
		}
		return null;
	}

	/** The schedule as the server holds it now. */
	ScheduleInfo detail(ScheduleInfo schedule) throws Exception {
		BD_USR514Requester requester = send(new BD_USR514Requester(main, schedule, answer));
		assertTrue(requester.getErrorMsg(), requester.isSuccess());
		return requester.getScheduleInfo();
	}

	/** Keeps the last answer of a requester sent by the test. */
	static final class Answer extends Handler {
		Message last;

		Answer() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			last = Message.obtain(msg);
		}
	}

	final Answer answer = new Answer();

	<R extends TALKTasRequester> R send(R requester) throws Exception {
		answer.last = null;
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(RuntimeEnvironment.getApplication(), requester);
		await(() -> answer.last);
		return requester;
	}

	/** The screen's texts once they hold all the given ones (waiting while the server answers). */
	static String shown(Activity screen, String... wanted) throws Exception {
		return await(() -> {
			View root = screen.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			String text = StartRun.texts(root);
			for (String w : wanted) {
				if (!text.contains(w)) {
					return null;
				}
			}
			return text;
		});
	}

	static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			StartRun.idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("timed out");
	}
}
