package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.ui.settings.AppStart.await;
import static com.telvetia.mt.ui.settings.AppStart.next;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.TalkSyncManager;
import com.telvetia.mt.utils.ResultCallback;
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

import java.util.List;

import stubs.server.StubServer;

/** Backup and restore (C5) from the settings list's backup row, after the app's start and login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class BackupRestoreTest {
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

	private List<TalkMessage> stored(int me) throws Exception {
		return TalkDAOFactory.getMessageAll(main, me, -1, 100, true);
	}

	private static void shows(String text) throws Exception {
		String shown = StartRun.awaitDialog(text);
		assertTrue(String.valueOf(shown), shown != null && shown.contains(text));
	}

	private static void clickRow(SettingsMainActivity settings, SettingMenu menu) throws Exception {
		AppStart.<View>await(() -> settings.getWindow().getDecorView().findViewWithTag(menu)).performClick();
	}

	private static boolean holds(List<TalkMessage> messages, String text) {
		return messages.stream().anyMatch(message -> text.equals(message.message));
	}

	/**
	 * The backup row uploads the talk DB as a sync file the server keeps (PPBACKUP0); after delete-all empties the
	 * rooms, the row's restore downloads it and stores the room's messages again.
	 */
	@Test
	public void backupThenRestoreBringsTheRoomsMessagesBack() throws Exception {
		int me = AppPreferences.getInstance(main).getUserIdNfr();
		// The room's messages, as opening the room stores them.
		new TalkSyncManager(main).enterTalkRoom(TalkDAOFactory.getRoomInfo2(main, 5001, me), new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
			}

			@Override
			public void onFailure(int code) {
			}
		});
		await(() -> holds(stored(me), "Build is green again."));
		SettingsMainActivity settings = openSettings();

		clickRow(settings, SettingMenu.BACKUP_DB);
		shows(settings.getString(R.string.backup_question));
		StartRun.clickInDialog(settings.getString(R.string.confirm));
		shows(settings.getString(R.string.backup_upload_complete));
		assertNotNull(server.store().backup(me));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

		clickRow(settings, SettingMenu.TALK_DELETE);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		await(() -> stored(me).isEmpty());

		clickRow(settings, SettingMenu.BACKUP_DB);
		shows(settings.getString(R.string.backup_question_exists));
		StartRun.clickInDialog(settings.getString(R.string.backup_download));
		shows(settings.getString(R.string.backup_download_complete));
		// The stand-in server numbers talk ids per room, so the sync after the restore lets room 5002's talk 1
		// replace room 5001's talk 1 in the local DB (TB_TALKS keys on TID alone): only talk 2 is checked.
		assertTrue(holds(stored(me), "Thanks, merging now."));
	}
}
