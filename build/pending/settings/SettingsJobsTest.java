package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.ui.settings.AppStart.await;
import static com.telvetia.mt.ui.settings.AppStart.clickRow;
import static com.telvetia.mt.ui.settings.AppStart.next;
import static com.telvetia.mt.ui.settings.AppStart.openSettings;
import static com.telvetia.mt.ui.settings.AppStart.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockScreenPasswordChangeActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.settings.hidden.SettingsHiddenMenuActivity;
import com.telvetia.mt.ui.settings.menu.SettingMenu;
import com.telvetia.mt.util.Sha256Util;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/**
 * Settings and the lock screen (jobs I1-I10), each from the app's start: login as alice on the stand-in
 * server, the "more" tab's settings button, then the screens the settings list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private StubServer server;
	private ActivityController<MainActivity> main;
	private AppPreferences prefs;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		main = AppStart.loginAs(server, "alice", "alice123");
		prefs = AppPreferences.getInstance(main.get());
	}

	@After
	public void stopServer() {
		server.close();
	}

	private static View row(SettingsMainActivity settings, SettingMenu menu) throws Exception {
		return await(() -> settings.getWindow().getDecorView().findViewWithTag(menu));
	}

	private static String summary(View row) {
		return ((TextView) row.findViewById(R.id.list_item_summary)).getText().toString();
	}

	@Test
	public void settingsListOpensWithItsRowsOnceTheBackupQueryIsAnswered() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		for (SettingMenu menu : new SettingMenu[]{SettingMenu.PROFILE, SettingMenu.ALARM, SettingMenu.ROOM,
				SettingMenu.PASSWORD_LOCK, SettingMenu.BACKUP_DB, SettingMenu.TALK_DELETE, SettingMenu.VERSION, SettingMenu.LOGOUT}) {
			row(settings, menu);
		}
		assertEquals(settings.getString(R.string.backup_empty), summary(row(settings, SettingMenu.BACKUP_DB)));
	}

	@Test
	public void profileShowsMyData() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		row(settings, SettingMenu.PROFILE).performClick();
		SettingsMyProfileActivity profile = next(settings, SettingsMyProfileActivity.class);
		assertEquals("Alice Kim", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
		assertEquals("alice@telvetia.test", ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());
	}

	@Test
	public void alarmDoNotDisturbTimesAndRingtoneAreSavedAndReadBack() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		row(settings, SettingMenu.ALARM).performClick();
		SettingsAlarmActivity alarm = next(settings, SettingsAlarmActivity.class);
		ListView rows = alarm.findViewById(R.id.alarm_list);

		clickRow(rows, 1); // receive notifications (off after install): on
		assertEquals("Y", prefs.getNewMessageAlarm());

		clickRow(rows, 2); // do not disturb
		SettingsAlarmDoNotDisturbActivity dnd = next(alarm, SettingsAlarmDoNotDisturbActivity.class);
		dnd.findViewById(R.id.checkBox).performClick();
		dnd.findViewById(R.id.start_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((TimePicker) picker.findViewById(R.id.time_picker)).setHour(22);
		((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(30);
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals("Y", prefs.getDoNotDisturb());
		assertEquals("223000", prefs.getDoNotDisturbStart());

		SettingsAlarmDoNotDisturbActivity again = Robolectric.buildActivity(SettingsAlarmDoNotDisturbActivity.class).setup().get();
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
	}

	@Test
	public void doNotDisturbEndEqualToTheStartIsRefused() throws Exception {
		prefs.setDoNotDisturb("Y");
		SettingsAlarmDoNotDisturbActivity dnd = Robolectric.buildActivity(SettingsAlarmDoNotDisturbActivity.class).setup().get();
		String end = prefs.getDoNotDisturbEnd();
		dnd.findViewById(R.id.end_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		String start = prefs.getDoNotDisturbStart();
		((TimePicker) picker.findViewById(R.id.time_picker)).setHour(Integer.parseInt(start.substring(0, 2)));
		((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(Integer.parseInt(start.substring(2, 4)));
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals(end, prefs.getDoNotDisturbEnd());
		assertEquals(dnd.getString(R.string.do_not_disturb_same_time_error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fontSizeAndBackgroundChangeTheChatRoom() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		row(settings, SettingMenu.ROOM).performClick();
		SettingsTalkRoomActivity room = next(settings, SettingsTalkRoomActivity.class);
		ListView rows = room.findViewById(R.id.alarm_list);

		clickRow(rows, 0);
		SettingsTalkRoomFontActivity font = next(room, SettingsTalkRoomFontActivity.class);
		clickRow(font.findViewById(R.id.list_view), 2);
		assertEquals(room.getResources().getIntArray(R.array.settings_font_size)[2], prefs.getFontSize());

		clickRow(rows, 2);
		SettingsTalkRoomBackgroundActivity background = next(room, SettingsTalkRoomBackgroundActivity.class);
		android.widget.GridView tiles = background.findViewById(R.id.gridView);
		tiles.performItemClick(null, 3, 3);
		assertEquals(ChatBackgroundPrefs.Background.Type4, ChatBackgroundPrefs.getInstance().getDefaultBackground());
		assertEquals(ChatBackgroundPrefs.Background.Type4, ChatBackgroundPrefs.getInstance().getBackground(5001));
	}

	@Test
	public void pinLocksTheAppOnResumeUnlocksOnlyWithItIsChangedAndTurnedOff() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		row(settings, SettingMenu.PASSWORD_LOCK).performClick();
		SettingsLockActivity lockSettings = next(settings, SettingsLockActivity.class);

		lockSettings.findViewById(R.id.checkBox).performClick();
		LockScreenActivity setPin = next(lockSettings, LockScreenActivity.class);
		typePin(setPin, "1234");
		typePin(setPin, "1234");
		assertTrue(prefs.isUseLockScreen());
		assertEquals(Sha256Util.hexDigestOfString("1234"), prefs.getLockScreenPassword());

		// The app goes to the background and comes back: the lock screen asks for the PIN.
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
		SettingsLoginPasswordChangeActivity screen = Robolectric.buildActivity(SettingsLoginPasswordChangeActivity.class).setup().get();
		EditText first = screen.findViewById(R.id.password_1);
		EditText second = screen.findViewById(R.id.password_2);
		first.setText("alice123");
		screen.findViewById(R.id.complete_btn).performClick();
		await(() -> screen.findViewById(R.id.password_2_inputlayout).getVisibility() == View.VISIBLE);

		first.setText("abcdefgh");
		second.setText("abcdefgh");
		screen.findViewById(R.id.complete_btn).performClick();
		assertEquals("alice123", server.store().userByLoginId("alice").password);
		ShadowDialog.getLatestDialog().dismiss();

		first.setText("newpass12");
		second.setText("newpass12");
		screen.findViewById(R.id.complete_btn).performClick();
		await(() -> "newpass12".equals(server.store().userByLoginId("alice").password));
	}

	@Test
	public void versionInfoShowsTheServersVersion() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		row(settings, SettingMenu.VERSION).performClick();
		next(settings, SettingsVersionInfoActivity.class);
		String latest = server.store().app().latestBinaryVersion;
		await(() -> latest.equals(prefs.getLatestBinaryVersion()));
	}

	@Test
	public void deleteAllEmptiesTheRooms() throws Exception {
		int me = prefs.getUserIdNfr();
		await(() -> !TalkDAOFactory.getRoomList2(main.get(), me, false).isEmpty());
		SettingsMainActivity settings = openSettings(main.get());
		row(settings, SettingMenu.TALK_DELETE).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		await(() -> TalkDAOFactory.getRoomList2(main.get(), me, false).isEmpty());
	}

	@Test
	public void hiddenMenuAsksItsPassword() throws Exception {
		SettingsMainActivity settings = openSettings(main.get());
		View profile = row(settings, SettingMenu.PROFILE);
		long down = SystemClock.uptimeMillis();
		profile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(7_100);
		profile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, 2, 0));
		SettingsHiddenMenuActivity hidden = next(settings, SettingsHiddenMenuActivity.class);

		clickRow(hidden.findViewById(R.id.listview), 1);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.edit)).setText("wrong");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(hidden.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());

		clickRow(hidden.findViewById(R.id.listview), 1);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.edit)).setText("HIDDEN_MENU_PASSWORD");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotEquals(hidden.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privacyPageOpens() throws Exception {
		SettingsPersonalSensitiveActivity page = Robolectric.buildActivity(SettingsPersonalSensitiveActivity.class).setup().get();
		WebView web = page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy_en.html"));
	}
}
