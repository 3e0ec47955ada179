package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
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

	@Test
	public void wrongPasswordShowsTheErrorDialog() throws Exception {
		login("alice", "wrong");
		assertTrue(StartRun.awaitDialog(), StartRun.awaitDialog().contains("The ID or password is wrong"));
	}

	@Test
	public void savedLoginSkipsTheLoginScreen() throws Exception {
		afterLogin(login("alice", "alice123"));
		Intent next = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, afterLogin(login("alice", "alice123"))).setup().get();
		main.sendBroadcast(new Intent(main, MTBroadcastReceiver.class).setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION"));
		Intent next = StartRun.next(RuntimeEnvironment.getApplication());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(null, server.store().userByLoginId("alice").activeDevice);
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
