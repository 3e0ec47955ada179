package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.component.UpdateAgentActivity;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.PushMessages;
import stubs.server.StubServer;
import stubs.server.TaskMessages;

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
		List<String> rooms = new ArrayList<>();
		for (TalkRoom room : TalkDAOFactory.getRoomList2(RuntimeEnvironment.getApplication(), 1001, false)) {
			rooms.add(room.roomId + " " + room.lastMessage);
		}
		Collections.sort(rooms);
		assertEquals("[5001 Development, 5002 All hands]", rooms.toString());
	}

	@Test
	public void userWithoutRoomsLogsInToTheMainScreen() throws Exception {
		server.store().userByLoginId("dave").blocked = false;
		assertEquals(MainActivity.class.getName(), afterLogin(login("dave", "dave123")).getComponent().getClassName());
	}

	@Test
	public void userWithoutRoomsSeesTheEmptyTalkTabWithoutItsLoadingProgress() throws Exception {
		server.store().userByLoginId("dave").blocked = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class, afterLogin(login("dave", "dave123")).putExtra("TO_TAB", "Talk")).setup().get();
		StartRun.shown(main, main.getString(R.string.talk_room_new));
		View roomList = (View) StartRun.showing(main.getWindow().getDecorView(), main.getString(R.string.talk_room_new)).getParent().getParent();
		// The list's load ends with the empty state; its loading progress must not stay on.
		StartRun.await(() -> !roomList.findViewById(R.id.loading).isShown());
	}

	/** Each starred word of a text loses its stars and turns bold: "a *bc* d *ef* g" shows "a bc d ef g". */
	@Test
	public void markupBoldsEachStarredWord() {
		SpannableStringBuilder text = StringUtils2.applyMarkup(RuntimeEnvironment.getApplication(), false, 14, android.R.color.black, "a *bc* d *ef* g");
		StringBuilder bold = new StringBuilder(text + "|");
		for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
			bold.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(' ');
		}
		assertEquals("a bc d ef g|bc ef ", bold.toString());
	}

	@Test
	public void loginOnAnotherDeviceAsksAndGoesOnWhenConfirmed() throws Exception {
		LoginActivity login = login("carol", "carol123");
		assertTrue(StartRun.awaitDialog(login.getString(R.string.login_use_other_terminal_error)).contains(login.getString(R.string.login_use_other_terminal_error)));
		StartRun.clickInDialog(login.getString(R.string.yes));
		assertEquals(MainActivity.class.getName(), afterLogin(login).getComponent().getClassName());
	}

	@Test
	public void mainScreenOpensTheTabItIsSentTo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, afterLogin(login("alice", "alice123")).putExtra("TO_TAB", "Settings")).setup().get();
		StartRun.idle();
		String shown = StartRun.texts(main.getWindow().getDecorView());
		for (int menu : new int[] {R.string.tab_settings, R.string.todo, R.string.talk_schedule_title, R.string.vote}) {
			assertTrue(shown, shown.contains(main.getString(menu)));
		}
		// A todo bob gives alice marks the to-do button.
		int alice = server.store().userByLoginId("alice").id;
		StartRun.await(() -> PushMessages.connected(server, alice));
		assertEquals(0, TaskMessages.giveTodo(server, server.store().userByLoginId("bob").id, alice, "Review the release"));
		View todo = main.getWindow().getDecorView().findViewWithTag(MoreMenu.MENU_TODO);
		StartRun.await(() -> todo.findViewById(R.id.ic_new).getVisibility() == View.VISIBLE);
		// Each tab shows its content at a phone's size when it is picked.
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
		StartRun.shown(main, "Alice Kim");
	}

	@Test
	public void wrongPasswordShowsTheErrorDialog() throws Exception {
		login("alice", "wrong");
		String shown = StartRun.awaitDialog("The ID or password is wrong");
		assertTrue(shown, shown.contains("The ID or password is wrong"));
	}

	@Test
	public void fifthWrongPasswordLocksTheLogin() throws Exception {
		LoginActivity login = login("alice", "wrong");
		for (int failed = 1; failed < 5; failed++) {
			String counted = "(5 attempts allowed, " + failed + " failed)";
			assertTrue(StartRun.awaitDialog(counted).contains(counted));
			((EditText) login.findViewById(R.id.id)).setText("alice");
			((EditText) login.findViewById(R.id.passwd)).setText("wrong");
			login.findViewById(R.id.login_btn).performClick();
		}
		assertTrue(StartRun.awaitDialog("Login is locked").contains("The password was wrong 5 times. Login is locked."));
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

	@Test
	public void serverSettingPointsTheAppAtItsServer() throws Exception {
		try (StubServer other = StubServer.start(0)) {
			ServerInfoActivity settings = Robolectric.buildActivity(ServerInfoActivity.class).setup().get();
			((EditText) settings.findViewById(R.id.editTalkIP)).setText(StubServer.HOST);
			((EditText) settings.findViewById(R.id.editTalkPort)).setText(String.valueOf(other.port("talk")));
			StartRun.click(settings.getWindow().getDecorView(), settings.getString(R.string.server_save_button));
			StartRun.clickInDialog(settings.getString(R.string.confirm));
			assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
			afterLogin(login("alice", "alice123"));
			assertNotNull(other.store().userByLoginId("alice").activeDevice);
			assertNull(server.store().userByLoginId("alice").activeDevice);
		}
	}

	@Test
	public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		server.store().app().latestBinaryVersion = "1.1";
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, StartRun.next(login("alice", "alice123"))).setup().get();
		assertTrue(StartRun.awaitDialog(intro.getString(R.string.msg_app_update)).contains(intro.getString(R.string.msg_app_update)));
		StartRun.clickInDialog(intro.getString(R.string.confirm));
		UpdateAgentActivity updater = Robolectric.buildActivity(UpdateAgentActivity.class, StartRun.next(intro)).setup().get();
		Intent install = StartRun.next(updater);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(AppConfig.Defaults.StoragePaths.downloadDir, "MT.apk");
		assertEquals("stand-in package 1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void batteryExemptionIsAskedAgainOnceTheGrantedOneIsWithdrawn() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, afterLogin(login("alice", "alice123"))).setup();
		MainActivity main = screen.get();
		String app = main.getPackageName();
		PowerManager power = (PowerManager) main.getSystemService(Context.POWER_SERVICE);
		shadowOf(power).setIgnoringBatteryOptimizations(app, false);
		screen.pause().resume();
		Intent ask = batteryExemptionAsked(main);
		assertNotNull(ask);
		shadowOf(power).setIgnoringBatteryOptimizations(app, true);
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);

		shadowOf(power).setIgnoringBatteryOptimizations(app, false);
		screen.pause().resume();
		ask = batteryExemptionAsked(main);
		assertNotNull(ask);
		shadowOf(power).setIgnoringBatteryOptimizations(app, true);
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
	}

	/** The battery exemption request among the screens the activity started since the last look, or null. */
	private static Intent batteryExemptionAsked(Activity activity) {
		Intent asked = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(next.getAction())) {
				asked = next;
			}
		}
		return asked;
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
