package com.telvetia.mt.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StubServer;

/**
 * The meeting screens opened as the chat room opens them (RTCRootActivity), after the app's start (login as alice
 * on the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class MeetingScreensTest {
	private StubServer server;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		// The video conference server: the stand-in's file service serves its page.
		ServerConfig.setVcHost(StubServer.HOST);
		ServerConfig.setVcPort(server.files().port());
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		StartRun.next(login);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** J2: the room's video conference: RTCRootActivity forwards to RTCActivity, whose service loads the page. */
	@Test
	public void videoConferenceLoadsTheServersPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Intent open = new Intent(app, RTCRootActivity.class).putExtra("A", RTCRootActivity.TYPE_RTC).putExtra("RID", 101);
		RTCRootActivity root = Robolectric.buildActivity(RTCRootActivity.class, open).setup().get();
		Intent toRtc = shadowOf(root).getNextStartedActivity();
		assertEquals(RTCActivity.class.getName(), toRtc.getComponent().getClassName());

		// The host creates the service before it connects the screen; here the test runs the service itself.
		shadowOf(app).declareActionUnbindable(null);
		RTCActivity rtc = Robolectric.buildActivity(RTCActivity.class, toRtc).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RTCService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(RTCService.class, service).create().startCommand(0, 1);

		String url = shadowOf(RTCService.webView).getLastLoadedUrl();
		assertNotNull(url);
		Uri page = Uri.parse(url);
		assertEquals(StubServer.HOST, page.getHost());
		assertEquals(server.files().port(), page.getPort());
		assertEquals("101", page.getQueryParameter("roomId"));
		try (InputStream in = new URL("http://" + page.getHost() + ":" + page.getPort() + page.getPath()).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("video conference"));
		}
		assertNotNull(rtc);
	}
}
