package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.content.Intent;
import android.os.Looper;

import com.telvetia.mt.preferences.ServerPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		ServerPreferences.setTalkServerIp(StubServer.HOST);
		ServerPreferences.setTalkServerPort(server.port("talk"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void freshInstallShowsLogin() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Intent next = await(intro);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	private static Intent await(Activity activity) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertNotNull("no screen started", next);
		return next;
	}
}
