package com.telvetia.mt;

import com.telvetia.mt.core.event.bus.EventBus;

import com.telvetia.mt.database.LetterDatabase;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.component.NotificationHelper;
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
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Nor has a new process a push connection (one a test before left running would keep the old server's).
		push.client.core.api.PushClient.stop();
		LetterDatabase.getInstance().close();
		LetterRepository.Companion.closeDatabase();
		EmoticonRecordStore.getInstance().close();
		super.onCreate();
	}
}
