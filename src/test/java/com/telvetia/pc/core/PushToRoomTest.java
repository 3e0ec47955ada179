package com.telvetia.pc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import push.client.core.api.PushClient;
import stubs.server.PushMessages;
import stubs.server.StubServer;
import stubs.server.TalkMessages;

/** C2 from the app's start: a message bob writes on the server reaches alice's open room by push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class PushToRoomTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stop() {
		PushClient.stop();
		server.close();
	}

	@Test
	public void aMessageBobWritesShowsInAlicesOpenRoom() throws Exception {
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
		shown(main, "Development");
		View row = roomRow(main.getWindow().getDecorView(), 5001);
		assertNotNull("no row for room 5001", row);
		row.performClick();
		TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(main)).setup().get();
		shown(room, "Thanks, merging now.");

		int alice = server.store().userByLoginId("alice").id;
		long end = System.currentTimeMillis() + 20_000;
		while (!PushMessages.connected(server, alice) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertTrue("alice's push connection is not up", PushMessages.connected(server, alice));
		assertEquals(0, TalkMessages.write(server, server.store().userByLoginId("bob").id, 5001, "Deploying the fix now."));
		shown(room, "Deploying the fix now.");
	}

	/** The screen's texts once they hold the text (waiting while the push arrives). */
	private static String shown(android.app.Activity screen, String wanted) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		String text;
		do {
			StartRun.idle();
			View root = screen.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			text = StartRun.texts(root);
			if (text.contains(wanted)) {
				return text;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("not shown: " + wanted + "\n" + text);
	}

	private static View roomRow(View view, int roomId) {
		if (view.getTag() instanceof TalkRoom && ((TalkRoom) view.getTag()).roomId == roomId) {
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
}
