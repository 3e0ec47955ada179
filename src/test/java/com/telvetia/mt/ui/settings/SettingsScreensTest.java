package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.ui.settings.AppStart.await;
import static com.telvetia.mt.ui.settings.AppStart.clickRow;
import static com.telvetia.mt.ui.settings.AppStart.next;
import static com.telvetia.mt.ui.settings.AppStart.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockScreenPasswordChangeActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.settings.hidden.SettingsHiddenMenuActivity;
import com.telvetia.mt.util.Sha256Util;
import com.wemeets.meettalk.yura.R;

import com.telvetia.mt.service.TalkSyncManager;

import com.telvetia.mt.utils.ResultCallback;

import com.telvetia.mt.dao.talk.TalkDAOFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/**
 * The settings screens and the lock screen (jobs I2-I7, I9, I10), after the app's start (login as alice on the
 * stand-in server, the main screen), opened as the settings list opens them. The list itself and delete-all
 * (I1, I8) are in SettingsListTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class SettingsScreensTest {
	private StubServer server;
	private ActivityController<MainActivity> main;
	private AppPreferences prefs;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		main = AppStart.toMainScreen("alice", "alice123");
		prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.close();
	}

	private static <A extends android.app.Activity> A open(Class<A> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Picks a time in the picker as the user does: the hour, and the minute on its 5-minute wheel. */
	private static void setTime(Dialog picker, int hour, int minute) {
		TimePicker time = picker.findViewById(R.id.time_picker);
		time.setHour(hour);
		View wheel = time.findViewById(android.content.res.Resources.getSystem().getIdentifier("minute", "id", "android"));
		if (wheel instanceof android.widget.NumberPicker) {
			((android.widget.NumberPicker) wheel).setValue(minute / 5);
		} else {
			time.setMinute(minute);
		}
	}

	@Test
	public void profileShowsMyData() throws Exception {
		SettingsMyProfileActivity profile = open(SettingsMyProfileActivity.class);
		assertEquals("Alice Kim", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
		// The start's room sync keeps senders by name and position only: the rest comes from the server again.
		await(() -> "Development".contentEquals(((TextView) profile.findViewById(R.id.profile_dept)).getText())
				&& "alice@telvetia.test".contentEquals(((TextView) profile.findViewById(R.id.profile_email)).getText()));
	}

	/** A room's sync stores each sender as a member: my position stays my position, not my department. */
	@Test
	public void profileKeepsMyPositionAfterARoomSync() throws Exception {
		int me = prefs.getUserIdNfr();
		int[] synced = {-1};
		new TalkSyncManager(main.get()).enterTalkRoom(TalkDAOFactory.getRoomInfo2(main.get(), 5001, me), new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				synced[0] = result;
			}

			@Override
			public void onFailure(int code) {
				synced[0] = code;
			}
		});
		assertEquals(0, (int) AppStart.await(() -> synced[0] == -1 ? null : synced[0]));
		SettingsMyProfileActivity profile = open(SettingsMyProfileActivity.class);
		assertEquals("Manager", ((TextView) profile.findViewById(R.id.profile_position)).getText().toString());
	}

	@Test
	public void alarmDoNotDisturbTimesAndRingtoneAreSavedAndReadBack() throws Exception {
		SettingsAlarmActivity alarm = open(SettingsAlarmActivity.class);
		ListView rows = alarm.findViewById(R.id.alarm_list);

		clickRow(rows, 1); // receive notifications (on after install): off
		assertEquals("N", prefs.getNewMessageAlarm());

		clickRow(rows, 2); // do not disturb
		SettingsAlarmDoNotDisturbActivity dnd = next(alarm, SettingsAlarmDoNotDisturbActivity.class);
		dnd.findViewById(R.id.checkBox).performClick();
		dnd.findViewById(R.id.start_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		setTime(picker, 22, 30);
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals("Y", prefs.getDoNotDisturb());
		assertEquals("223000", prefs.getDoNotDisturbStart());
		SettingsAlarmDoNotDisturbActivity again = open(SettingsAlarmDoNotDisturbActivity.class);
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkBox)).isChecked());
		assertEquals(((TextView) dnd.findViewById(R.id.start_text)).getText().toString(),
				((TextView) again.findViewById(R.id.start_text)).getText().toString());

		String[] files = alarm.getResources().getStringArray(R.array.settings_alarm_select_filename);
		for (String file : files) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alarm,
					Uri.parse("android.resource://" + alarm.getPackageName() + "/raw/" + file)), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		clickRow(rows, 4); // ringtone
		SettingsAlarmSelectActivity ringtones = next(alarm, SettingsAlarmSelectActivity.class);
		clickRow(ringtones.findViewById(R.id.list_view), 1);
		assertEquals(files[1], prefs.getAlarmSelectFile());
		String[] labels = alarm.getResources().getStringArray(R.array.settings_alarm_select_label);
		((android.widget.BaseAdapter) rows.getAdapter()).notifyDataSetChanged();
		clickRow(rows, 0);
		assertEquals(labels[1], ((TextView) rows.getChildAt(4).findViewById(R.id.value)).getText().toString());
	}

	@Test
	public void doNotDisturbEndEqualToTheStartIsRefused() throws Exception {
		prefs.setDoNotDisturb("Y");
		SettingsAlarmDoNotDisturbActivity dnd = open(SettingsAlarmDoNotDisturbActivity.class);
		String end = prefs.getDoNotDisturbEnd();
		String start = prefs.getDoNotDisturbStart();
		dnd.findViewById(R.id.end_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		setTime(picker, Integer.parseInt(start.substring(0, 2)), Integer.parseInt(start.substring(2, 4)));
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals(end, prefs.getDoNotDisturbEnd());
		assertEquals(dnd.getString(R.string.do_not_disturb_same_time_error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pinLocksTheAppOnResumeUnlocksOnlyWithItIsChangedAndTurnedOff() throws Exception {
		SettingsLockActivity lockSettings = open(SettingsLockActivity.class);

		lockSettings.findViewById(R.id.checkBox).performClick();
		LockScreenActivity setPin = next(lockSettings, LockScreenActivity.class);
		typePin(setPin, "1234");
		typePin(setPin, "1234");
		assertTrue(prefs.isUseLockScreen());
		assertEquals(Sha256Util.hexDigestOfString("1234"), prefs.getLockScreenPassword());
		assertTrue(setPin.isFinishing());

		// The app goes to the background and comes back to its main screen: the lock screen asks for the PIN.
		main.pause().stop();
		main.restart().start().resume();
		LockScreenActivity lock = next(main.get(), LockScreenActivity.class);
		typePin(lock, "9999");
		assertFalse(lock.isFinishing());
		assertEquals(lock.getString(R.string.lock_screen_different_password),
				((TextView) lock.findViewById(R.id.lock_screen_desc)).getText().toString());
		typePin(lock, "1234");
		assertTrue(lock.isFinishing());

		lockSettings.findViewById(R.id.password_change_layout).performClick();
		LockScreenPasswordChangeActivity change = next(lockSettings, LockScreenPasswordChangeActivity.class);
		typePin(change, "1234");
		typePin(change, "5678");
		typePin(change, "5678");
		assertEquals(Sha256Util.hexDigestOfString("5678"), prefs.getLockScreenPassword());

		lockSettings.findViewById(R.id.checkBox).performClick();
		assertFalse(prefs.isUseLockScreen());
	}

	@Test
	public void loginPasswordIsChangedOnTheServerAndAPasswordBreakingTheRuleIsRefused() throws Exception {
		SettingsLoginPasswordChangeActivity screen = open(SettingsLoginPasswordChangeActivity.class);
		EditText first = screen.findViewById(R.id.password_1);
		EditText second = screen.findViewById(R.id.password_2);
		first.setText("alice123");
		screen.findViewById(R.id.complete_btn).performClick();
		await(() -> screen.findViewById(R.id.password_2_inputlayout).getVisibility() == View.VISIBLE);

		first.setText("abcdefgh"); // no digit
		second.setText("abcdefgh");
		screen.findViewById(R.id.complete_btn).performClick();
		assertEquals(screen.getString(R.string.login_password_change_reinput_combination_fail),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("alice123", server.store().userByLoginId("alice").password);

		first.setText("newpass12");
		second.setText("newpass12");
		screen.findViewById(R.id.complete_btn).performClick();
		await(() -> "newpass12".equals(server.store().userByLoginId("alice").password));
	}

	@Test
	public void versionInfoShowsTheServersVersion() throws Exception {
		open(SettingsVersionInfoActivity.class);
		String latest = server.store().app().latestBinaryVersion;
		await(() -> latest.equals(prefs.getLatestBinaryVersion()));
	}

	@Test
	public void hiddenMenuAsksItsPassword() throws Exception {
		SettingsHiddenMenuActivity hidden = open(SettingsHiddenMenuActivity.class);
		clickRow(hidden.findViewById(R.id.listview), 1);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.edit)).setText("wrong");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(hidden.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());

		clickRow(hidden.findViewById(R.id.listview), 1);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.edit)).setText("HIDDEN_MENU_PASSWORD");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("PREFERENCES Dump OK!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privacyPageOpens() {
		SettingsPersonalSensitiveActivity page = open(SettingsPersonalSensitiveActivity.class);
		WebView web = page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy_en.html"));
	}
}
