package com.telvetia.mt.ui.organization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The older organisation charts (job D3) against the stand-in server, whose organisation has the one company
 * Telvetia (TV01).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class OrganizationChartsTest {
	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The company list, as the group chart's title opens it (OrganizationGroupFragment), lists the companies and returns the picked one. */
	@Test
	public void companyListReturnsThePickedCompany() throws Exception {
		Intent intent = new Intent(main, OrganizationCompanyListActivity.class).putExtra("COMPANY_COCD", "TV01");
		OrganizationCompanyListActivity companies = Robolectric.buildActivity(OrganizationCompanyListActivity.class, intent).setup().get();
		ListView list = companies.findViewById(R.id.company_list);
		long end = System.currentTimeMillis() + 20_000;
		// While the list loads, its one row is the loading footer.
		while ((list.getFooterViewsCount() > 0 || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertEquals("Select a company\n", StartRun.texts(companies.findViewById(R.id.title_name)));
		assertEquals("Telvetia\n", StartRun.texts(list));
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
		assertEquals("TV01", shadowOf(companies).getResultIntent().getStringExtra("COMPANY_COCD"));
		assertEquals("Telvetia", shadowOf(companies).getResultIntent().getStringExtra("COMPANY_NAME"));
	}
}
