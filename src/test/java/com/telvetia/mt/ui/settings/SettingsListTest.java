package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.ui.settings.AppStart.await;
import static com.telvetia.mt.ui.settings.AppStart.next;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MoreMenu;
import com.telvetia.mt.ui.settings.menu.SettingMenu;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * The settings list (I1) and delete-all (I8) from the app's start: login, the intro screen, the main screen's
 * "more" tab and its settings button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class SettingsListTest {
	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		main = AppStart.toMainScreen("alice", "alice123").get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	private SettingsMainActivity openSettings() throws Exception {
		View item = await(() -> main.getWindow().getDecorView().findViewWithTag(MoreMenu.MENU_SETTINGS));
		item.findViewById(R.id.btn_menu).performClick();
		return next(main, SettingsMainActivity.class);
	}

	private static View row(SettingsMainActivity settings, SettingMenu menu) throws Exception {
		return await(() -> settings.getWindow().getDecorView().findViewWithTag(menu));
	}

	@Test
	public void settingsListOpensWithItsRowsOnceTheBackupQueryIsAnswered() throws Exception {
		SettingsMainActivity settings = openSettings();
		for (SettingMenu menu : new SettingMenu[]{SettingMenu.PROFILE, SettingMenu.ALARM, SettingMenu.ROOM,
				SettingMenu.PASSWORD_LOCK, SettingMenu.BACKUP_DB, SettingMenu.TALK_DELETE, SettingMenu.VERSION, SettingMenu.LOGOUT}) {
			row(settings, menu);
		}
		assertEquals("Alice Kim", ((TextView) row(settings, SettingMenu.PROFILE).findViewById(R.id.list_item_summary)).getText().toString());
		assertEquals(settings.getString(R.string.backup_empty),
				((TextView) row(settings, SettingMenu.BACKUP_DB).findViewById(R.id.list_item_summary)).getText().toString());
	}

	@Test
	public void deleteAllEmptiesTheRooms() throws Exception {
		int me = AppPreferences.getInstance(main).getUserIdNfr();
		TabLayout tabs = main.findViewById(R.id.main_tab_layout);
		tabs.getTabAt(0).select();
		StartRun.shown(main, "Development");
		tabs.getTabAt(5).select();
		SettingsMainActivity settings = openSettings();
		row(settings, SettingMenu.TALK_DELETE).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		await(() -> TalkDAOFactory.getRoomList2(main, me, false).isEmpty());
		// The talk tab shows the rooms no more.
		tabs.getTabAt(0).select();
		StartRun.await(() -> !StartRun.shown(main).contains("Development"));
	}
}
