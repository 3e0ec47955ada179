package com.telvetia.mt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Runs the app from its start against the stand-in server: the server setting saved and applied as
 * ServerInfoActivity does, the screens each step starts, and the texts a screen or dialog shows.
 */
public final class StartRun {
	private StartRun() {
	}

	/**
	 * Points the app's server setting at the stand-in server. The device: the battery exemption the start asks
	 * for is granted, and its storage has room. The app fixes its storage folders when it first starts in the
	 * process (AppConfig), so each test's device keeps that external storage.
	 */
	public static void pointAt(StubServer server) {
		ServerConfig.setServerInfo(StubServer.HOST, server.port("talk"), StubServer.HOST, server.port("push"),
				StubServer.HOST, server.files().port(), StubServer.HOST, 0, StubServer.HOST, server.port("tds"));
		ServerConfig.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.Defaults.StoragePaths.downloadDir).getParentFile().getParentFile().toPath());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
	}

	/** The next screen the activity starts, waiting while the server answers. */
	public static Intent next(Activity activity) throws Exception {
		return next(() -> shadowOf(activity).getNextStartedActivity());
	}

	/** The next screen started from outside an activity (services, receivers). */
	public static Intent next(Application app) throws Exception {
		return next(() -> shadowOf(app).getNextStartedActivity());
	}

	private static Intent next(java.util.function.Supplier<Intent> started) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		Intent next;
		while ((next = started.get()) == null && System.currentTimeMillis() < end) {
			idle();
		}
		assertNotNull("no screen started; dialog: " + dialogText() + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), next);
		return next;
	}

	/** Logged in as alice from the app's start, the main screen on its talk tab. */
	public static MainActivity talkTab() throws Exception {
		Intent toLogin = next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = next(Robolectric.buildActivity(IntroActivity.class, next(login)).setup().get());
		return Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
	}

	/** The room opened by tapping its row in the talk tab, after alice's login. */
	public static TalkConversationActivity openRoom(int roomId, String name) throws Exception {
		return roomScreen(talkTab(), roomId, name).get();
	}

	/**
	 * Hands the intent a later screen started to the open screen, as the system does under CLEAR_TOP: to its
	 * onNewIntent only when it is declared single-top or the intent asks for that; a standard one is rebuilt.
	 */
	public static void handOn(ActivityController<? extends Activity> screen, Intent intent) throws Exception {
		ActivityInfo info = screen.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		assertTrue("the open " + info.name + " is rebuilt, not handed the intent",
				info.launchMode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		screen.newIntent(intent);
	}

	/** The room's screen, opened by tapping its row in the talk tab once the tab shows the room's name. */
	public static ActivityController<TalkConversationActivity> roomScreen(MainActivity main, int roomId, String name) throws Exception {
		shown(main, name);
		View row = roomRow(main.getWindow().getDecorView(), roomId);
		assertNotNull("no row for room " + roomId, row);
		row.performClick();
		return Robolectric.buildActivity(TalkConversationActivity.class, next(main)).setup();
	}

	/** The room list's visible row for the room. */
	public static View roomRow(View view, int roomId) {
		if (view.isShown() && view.getTag() instanceof TalkRoom && ((TalkRoom) view.getTag()).roomId == roomId) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = roomRow(((ViewGroup) view).getChildAt(i), roomId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits up to 20 s (running the main looper) until the condition gives a value other than null or false. */
	public static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		T value;
		while (((value = condition.call()) == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end) {
			idle();
		}
		assertNotNull("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; dialog: " + dialogText(),
				Boolean.FALSE.equals(value) ? null : value);
		return value;
	}

	/** Lays the screen out at a phone's size. */
	public static void layout(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** The screen's texts once they hold all the given ones (waiting up to 20 s while the server answers). */
	public static String shown(Activity screen, String... wanted) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		String text;
		do {
			idle();
			layout(screen);
			text = texts(screen.getWindow().getDecorView());
			boolean all = true;
			for (String w : wanted) {
				all &= text.contains(w);
			}
			if (all) {
				return text;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("not shown: " + String.join(", ", wanted) + "\n" + text);
	}

	/** The visible text view showing exactly the text. */
	public static View showing(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = showing(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible check box under the view (a row's). */
	public static CheckBox checkBox(View view) {
		if (view instanceof CheckBox && view.isShown()) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox found = checkBox(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of the picker's tree that shows the text, laid out (waiting up to 20 s). */
	public static View treeRow(RecyclerView tree, String text) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		do {
			idle();
			tree.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
			tree.layout(0, 0, 1000, 20000);
			for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
				RecyclerView.ViewHolder holder = tree.findViewHolderForAdapterPosition(i);
				if (holder != null && texts(holder.itemView).contains(text)) {
					return holder.itemView;
				}
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError(text + " not in " + texts(tree));
	}

	/** The texts of the dialog on top, waiting up to 20 s for one that shows the text. */
	public static String awaitDialog(String text) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while ((dialogText() == null || !dialogText().contains(text)) && System.currentTimeMillis() < end) {
			idle();
		}
		return dialogText();
	}

	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
	}

	/** Clicks the visible view under root that shows the text (a button, a dialog's OK). */
	public static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull("nothing shows " + text, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the text in the dialog on top. */
	public static void clickInDialog(String text) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible views under the view, one a line. */
	public static String texts(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** A PDF of the given number of blank pages, as a user's document. */
	public static byte[] pdf(int pages) throws IOException {
		try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 0; i < pages; i++) {
				document.addPage(new PDPage());
			}
			document.save(out);
			return out.toByteArray();
		}
	}

	public static void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
