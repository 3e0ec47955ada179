import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Starts the app: the stand-in server on a free port, the app's server setting pointed at it, IntroActivity
 * launched, a seeded user logged in if the login screen shows, and the texts of the screen it ends on printed.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		try (StubServer server = StubServer.start(0)) {
			StartRun.pointAt(server);
			Intent next = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
			if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
				LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
				((EditText) login.findViewById(R.id.id)).setText("alice");
				((EditText) login.findViewById(R.id.passwd)).setText("alice123");
				login.findViewById(R.id.login_btn).performClick();
				next = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
			}
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			for (int i = 0; i < 50; i++) {
				StartRun.idle();
			}
			System.out.println("== " + screen.getClass().getSimpleName() + " (server 127.0.0.1:" + server.port("talk") + ")");
			System.out.print(StartRun.texts(screen.getWindow().getDecorView()));
		}
	}
}
