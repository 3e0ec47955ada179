package com.telvetia.mt.ui.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvetia.mt.StartRun;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The app from its start for the project tests: the server setting pointed at the stand-in server, login,
 * the main screen on its project tab, the screens an action starts, and requests sent as the screens send them.
 */
final class ProjectStart {
	private ProjectStart() {
	}

	/** Logs in and returns the main screen opened on the "Project" tab. */
	static MainActivity loginAs(StubServer server, String loginId, String password) throws Exception {
		StartRun.pointAt(server);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get())).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(loginId);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		return Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Project")).setup().get();
	}

	interface RequesterFactory<R> {
		R make(Handler handler);
	}

	/** Sends a requester built with the given handler, as the screens send it, and returns it once answered. */
	static <R extends TALKTasRequester> R send(Context context, RequesterFactory<R> factory) throws Exception {
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
		R requester = factory.make(handler);
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(context, requester);
		await(() -> answer[0]);
		return requester;
	}

	/** Waits (running the main looper) until the condition gives a value other than null or false. */
	static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			StartRun.idle();
			T value;
			try {
				value = condition.call();
			} catch (RuntimeException e) {
				value = null;
			}
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("timed out; dialog: " + StartRun.dialogText());
	}

	/** The intent of the next activity of the named class that the activity started. */
	static Intent started(Activity from, String className) throws Exception {
		return await(() -> {
			Intent intent;
			while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
			return null;
		});
	}

	/** Picks the entry of the screen's side menu (the project's or the topic's drawer). */
	static void sideMenu(Activity screen, ProjectMenuType entry) throws Exception {
		screen.findViewById(R.id.btn_icon_menu).performClick();
		ViewGroup menu = screen.findViewById(R.id.layout_menu);
		View row = await(() -> {
			for (int i = 0; i < menu.getChildCount(); i++) {
				if (menu.getChildAt(i).getTag() == entry) {
					return menu.getChildAt(i);
				}
			}
			return null;
		});
		row.findViewById(R.id.root).performClick();
	}

	/**
	 * Types the topic into the topic writer, attaches the files as the file picker hands them back, saves it and
	 * closes the notice that answers (written or changed); waits until the writer closes.
	 */
	static void writeTopic(ProjectTopicWriteActivity write, String subject, String content, String notice, AttachFile... files) throws Exception {
		if (files.length > 0) {
			shadowOf(write).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", new ArrayList<>(Arrays.asList(files))));
		}
		((EditText) write.findViewById(R.id.edit_subject)).setText(subject);
		((EditText) write.findViewById(R.id.edit_content)).setText(content);
		assertTrue(write.findViewById(R.id.btn_modify).isEnabled());
		write.findViewById(R.id.btn_modify).performClick();
		StartRun.awaitDialog("Save project");
		StartRun.clickInDialog("OK");
		String answer = String.valueOf(StartRun.awaitDialog(notice));
		assertTrue(answer, answer.contains(notice));
		StartRun.clickInDialog("OK");
		await(write::isFinishing);
	}

	/** An activity opened with the intent a screen builds for it. */
	static <A extends Activity> A open(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
