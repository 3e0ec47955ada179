package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.settings.SettingsMainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import stubs.server.TalkMessages;

/**
 * The app on a phone of 360 by 740 dp, followed by touch from its start: the login screen, each tab of the main
 * screen and a room opened from the talk tab. Every control shown must have a size, lie on the screen and take the
 * touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
	@Test
	public void screensAreUsableByTouchFromTheStart() throws Exception {
		try (StubServer server = StubServer.start(0)) {
			StartRun.pointAt(server);
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
					StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get())).setup().get();
			assertUsable(login);
			EditText id = login.findViewById(R.id.id);
			EditText password = login.findViewById(R.id.passwd);
			tap(login, id);
			assertTrue("the id field takes no touch", id.hasFocus());
			id.setText("alice");
			tap(login, password);
			assertTrue("the password field takes no touch", password.hasFocus());
			password.setText("wrong");
			tap(login, login.findViewById(R.id.login_btn));
			StartRun.awaitDialog("The ID or password is wrong");
			Dialog wrong = ShadowDialog.getLatestDialog();
			assertUsable(wrong.getWindow());
			tap(wrong.getWindow(), wrong.findViewById(R.id.ok));
			assertFalse("the dialog's button takes no touch", wrong.isShowing());
			id.setText("alice");
			password.setText("alice123");
			tap(login, login.findViewById(R.id.login_btn));
			Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

			TabLayout tabs = main.findViewById(R.id.main_tab_layout);
			for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
				tap(main, tabs.getTabAt(i).view);
				assertTrue("tab " + i + " takes no touch", tabs.getTabAt(i).isSelected());
				assertUsable(main);
			}
			tap(main, StartRun.await(() -> StartRun.roomRow(main.getWindow().getDecorView(), 5001)));
			TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(main)).setup().get();
			assertUsable(room);
			EditText message = room.findViewById(R.id.writeFormEditor);
			tap(room, message);
			assertTrue("the message field takes no touch", message.hasFocus());
			message.setText("Sent by touch.");
			tap(room, room.findViewById(R.id.send_btn_text_layout));
			StartRun.await(() -> TalkMessages.messages(server, 5001).toString().contains("Sent by touch."));

			tap(main, tabs.getTabAt(tabs.getTabCount() - 1).view);
			tap(main, StartRun.<View>await(() -> main.getWindow().getDecorView().findViewWithTag(MoreMenu.MENU_SETTINGS)).findViewById(R.id.btn_menu));
			assertUsable(Robolectric.buildActivity(SettingsMainActivity.class, StartRun.next(main)).setup().get());
		}
	}

	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			StartRun.idle();
		}
	}

	/** A touch at the view's centre, after checking that the view is shown, has a size and lies on the screen. */
	private static void tap(Activity screen, View view) throws Exception {
		tap(screen.getWindow(), view);
	}

	private static void tap(Window window, View view) throws Exception {
		settle();
		List<String> faults = new ArrayList<>();
		check(window.getDecorView(), view, faults);
		assertEquals(List.of(), faults);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		window.getDecorView().dispatchTouchEvent(down);
		window.getDecorView().dispatchTouchEvent(up);
		settle();
	}

	/**
	 * Every control and text the screen shows has a size, a button shows a picture or a word, and those outside a
	 * scrolling list lie on the screen, none on another.
	 */
	private static void assertUsable(Activity screen) throws Exception {
		assertUsable(screen.getWindow());
	}

	private static void assertUsable(Window window) throws Exception {
		settle();
		List<String> faults = new ArrayList<>();
		View root = window.getDecorView();
		List<View> controls = new ArrayList<>();
		walk(root, root, false, faults, controls);
		for (int i = 0; i < controls.size(); i++) {
			for (int j = i + 1; j < controls.size(); j++) {
				Rect a = place(controls.get(i));
				Rect b = place(controls.get(j));
				if (Rect.intersects(a, b) && !a.contains(b) && !b.contains(a)) {
					faults.add(name(controls.get(i)) + " and " + name(controls.get(j)) + " lie on each other at " + a + " " + b);
				}
			}
		}
		assertEquals(String.valueOf(window.getAttributes().getTitle()), List.of(), faults);
	}

	/** Whether the view keeps the background a new one of its kind has, so that it shows no picture of its own. */
	private static boolean plain(View view) throws ReflectiveOperationException {
		View fresh = view.getClass().getConstructor(Context.class).newInstance(view.getContext());
		return view.getBackground() == null || fresh.getBackground() != null
				&& view.getBackground().getClass() == fresh.getBackground().getClass();
	}

	private static Rect place(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	private static String name(View view) {
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
	}

	private static void walk(View root, View view, boolean scrolled, List<String> faults, List<View> controls) throws Exception {
		if (!view.isShown()) {
			return;
		}
		boolean label = view instanceof TextView && !(view instanceof EditText) && !(view instanceof Button);
		boolean blank = label && ((TextView) view).getText().length() == 0;
		if ((view.isClickable() && !blank || label && !blank) && !(scrolled && view.getWidth() > 0 && view.getHeight() > 0)) {
			check(root, view, faults);
			if (!scrolled && !(view instanceof ViewGroup)) {
				controls.add(view);
			}
		}
		if (view instanceof ViewGroup) {
			boolean scrolls = scrolled || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
					|| view instanceof androidx.core.widget.NestedScrollView || view instanceof android.widget.HorizontalScrollView;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				walk(root, ((ViewGroup) view).getChildAt(i), scrolls, faults, controls);
			}
		}
	}

	private static void check(View root, View view, List<String> faults) throws Exception {
		Rect shown = new Rect();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		String name = name(view);
		if (view instanceof ImageButton && ((ImageButton) view).getDrawable() == null && plain(view)
				|| view instanceof Button && ((Button) view).getText().length() == 0 && !(view instanceof CompoundButton) && plain(view)) {
			faults.add(name + " shows neither a picture nor a word");
		}
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			faults.add(name + " is not shown or 0 px: " + view.getWidth() + "x" + view.getHeight());
		} else if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()
				|| !view.getGlobalVisibleRect(shown)) {
			faults.add(name + " lies off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
		}
	}
}
