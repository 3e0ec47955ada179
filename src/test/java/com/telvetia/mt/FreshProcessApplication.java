package com.telvetia.mt;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.preference.Preferences;
import app.push.PushConnectionManager;
import app.push.PushNetwork;
import app.push.db.PushItemDao;
import com.telvetia.pc.core.service.PushDispatcher;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;

import com.telvetia.mt.database.LetterDatabase;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.meeting.DocMeetingActivityV2;
import com.telvetia.mt.ui.talk.TalkRoomFragment;
import com.telvetia.mt.util.ForegroundTracker;

/**
 * The app as a new process starts it: Robolectric makes a new Application for each test but keeps
 * the classes, so the singletons the app holds for its process life are dropped first.
 */
public class FreshProcessApplication extends TMTApplication {
	@Override
	public void onCreate() {
		try {
			for (Class<?> type : new Class<?>[] {AppPreferences.class, TalkDatabaseHelper.class, NotificationHelper.class,
					ChatBackgroundPrefs.class, ForegroundTracker.class}) {
				java.lang.reflect.Field field = type.getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			}
			java.lang.reflect.Field listeners = EventBus.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			((java.util.List<?>) listeners.get(EventBus.getInstance())).clear();
			// Nor a screen open: a room a test before left open keeps the pushes' notifications away.
			swap(TalkRoomFragment.class, "currentRoomId", null, 0);
			swap(DocMeetingActivityV2.class, "currentRoomId", null, 0);
			AppState.exitRequested = false;
			AppState.isActive = false;
			AppState.isPaused = false;
			AppState.isReady = false;
			AppState.controller = null;
			AppState.talkRoomActivities = null;
			// Nor has a new process a push connection (one a test before left running would keep the old server's).
			// A client whose start has not run yet has nothing to stop.
			Field started = PushConnectionManager.class.getDeclaredField("preferences");
			started.setAccessible(true);
			if (started.get(PushConnectionManager.getInstance()) != null) {
				push.client.core.api.PushClient.stop();
			}
			dropPushClient();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The device Robolectric makes for each test has empty storage, but StartRun points each test's device at the
		// external storage the app fixed its folders under in the first test (AppConfig): what earlier tests left goes.
		empty(new File(AppConfig.Defaults.StoragePaths.downloadDir).getParentFile().getParentFile());
		LetterDatabase.getInstance().close();
		LetterRepository.Companion.closeDatabase();
		EmoticonRecordStore.getInstance().close();
		super.onCreate();
	}

	/**
	 * Nor has it the push client's parts: they are made once per process and keep the first context
	 * (alarms, notifications and the talk store of a test before) and their handler threads.
	 */
	private static void dropPushClient() throws ReflectiveOperationException {
		PushDispatcher dispatcher = (PushDispatcher) swap(PushDispatcher.class, "instance", null, null);
		// A dispatcher whose attach has not run yet (or failed) has no handler thread to quit.
		Handler handler = dispatcher == null ? null : (Handler) swap(PushDispatcher.class, "handler", dispatcher, null);
		if (handler != null) {
			handler.getLooper().quitSafely();
		}
		Object network = swap(PushConnectionManager.class, "network", PushConnectionManager.getInstance(), null);
		if (network != null) {
			((Handler) swap(PushNetwork.class, "processHandler", network, null)).getLooper().quitSafely();
			((Handler) swap(PushNetwork.class, "networkHandler", network, null)).getLooper().quitSafely();
		}
		java.util.Timer timer = (java.util.Timer) swap(PushConnectionManager.class, "timer", PushConnectionManager.getInstance(), null);
		if (timer != null) {
			timer.cancel();
		}
		swap(PushConnectionManager.class, "instance", null, fresh(PushConnectionManager.class));
		swap(Preferences.class, "instance", null, fresh(Preferences.class));
		SQLiteDatabase pushItems = (SQLiteDatabase) swap(PushItemDao.class, "database", PushItemDao.getInstance(), null);
		if (pushItems != null) {
			pushItems.close();
		}
	}

	private static void empty(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				empty(child);
				child.delete();
			}
		}
	}

	private static Object swap(Class<?> type, String name, Object owner, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(owner);
		field.set(owner, value);
		return old;
	}

	private static <T> T fresh(Class<T> type) throws ReflectiveOperationException {
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
