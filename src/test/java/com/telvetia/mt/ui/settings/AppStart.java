package com.telvetia.mt.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The app's start for the settings tests (up to the main screen), and the screens each click starts.
 */
final class AppStart {
	private AppStart() {
	}

	/**
	 * From a fresh start against the stand-in server (StartRun.pointAt): the login screen, the seeded user's id and
	 * password sent, the start again after the login, and the main screen it opens, on its "more" (Settings) tab.
	 */
	static ActivityController<MainActivity> toMainScreen(String loginId, String password) throws Exception {
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(loginId);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get();
		Intent toMain = StartRun.next(intro).putExtra("TO_TAB", "Settings");
		return Robolectric.buildActivity(MainActivity.class, toMain).setup();
	}

	/** Waits (running the main looper) until the condition gives a value other than null or false. */
	static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The intent of the next activity of the given class that the activity started. */
	static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
		return await(() -> {
			Intent intent;
			while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
			return null;
		});
	}

	/** That activity, created from the intent it was started with. */
	static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** Clicks a list row as a tap does, after laying the list out. */
	static void clickRow(ListView list, int position) {
		int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
		list.measure(spec, spec);
		list.layout(0, 0, 2000, 2000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Types a PIN on the lock keypad. */
	static void typePin(Activity lock, String pin) {
		for (char digit : pin.toCharArray()) {
			int id = lock.getResources().getIdentifier("keypad_" + digit, "id", lock.getPackageName());
			lock.findViewById(id).performClick();
		}
	}
}
