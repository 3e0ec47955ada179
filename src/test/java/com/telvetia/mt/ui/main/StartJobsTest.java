package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.telvetia.mt.StartRun;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void freshInstallShowsLogin() throws Exception {
		assertEquals(LoginActivity.class.getName(), StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get()).getComponent().getClassName());
	}

	@Test
	public void seededUserLogsInToTheMainScreen() throws Exception {
		assertEquals(MainActivity.class.getName(), afterLogin(login("alice", "alice123")).getComponent().getClassName());
	}

	/** From a fresh start: the login screen, the id and password typed in and sent; the login screen is returned. */
	private LoginActivity login(String id, String password) throws Exception {
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** The start again after a login, up to the screen it opens. */
	private Intent afterLogin(LoginActivity login) throws Exception {
		return StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
	}
}
