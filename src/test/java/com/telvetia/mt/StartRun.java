package com.telvetia.mt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.config.ServerConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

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

	public static void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
