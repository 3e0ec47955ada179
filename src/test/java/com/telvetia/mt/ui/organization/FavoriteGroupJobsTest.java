package com.telvetia.mt.ui.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.mediabox.FavoriteGroupProfileFileViewerActivity;
import com.telvetia.mt.ui.mediabox.ProfileFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.OrganizationMessages;
import stubs.server.StubServer;

/**
 * Favourite groups and profile photos (jobs D5, D6), each from the app's start: alice logs in, and the screens open
 * with the intents the organisation tab and the profile send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class FavoriteGroupJobsTest {
	private static final int LUNCH = 7001;

	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((android.widget.EditText) login.findViewById(R.id.id)).setText("alice");
		((android.widget.EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** D6: a user's profile photos (bob's two) page in the viewer the profile opens. */
	@Test
	public void profilePhotosArePaged() throws Exception {
		UserProfile bob = new UserProfile();
		bob.setId(1002);
		bob.setName("Bob Lee");
		bob.setPictureUrl("/profile/1002/a.jpg");
		Intent open = new Intent(main, ProfileFileViewerActivity.class).putExtra("PROFILE_DATA", bob);
		ProfileFileViewerActivity viewer = Robolectric.buildActivity(ProfileFileViewerActivity.class, open).setup().get();
		TextView paging = viewer.findViewById(R.id.paging);
		await(() -> "1 / 2".contentEquals(paging.getText()) ? true : null);
		viewer.findViewById(R.id.next).performClick();
		assertEquals("2 / 2", paging.getText().toString());
	}

	/** D6: the group's second photo becomes its photo; then the first is deleted and the remaining one stays main. */
	@Test
	public void groupPhotoIsSetAndDeleted() throws Exception {
		FavoriteGroupManagementActivity manage = management();
		FavoriteGroupProfileFileViewerActivity viewer = photos(manage);
		String second = OrganizationMessages.groupImages(server, LUNCH).get(2);
		viewer.findViewById(R.id.next).performClick();
		viewer.findViewById(R.id.modify).performClick();
		choose(ShadowDialog.getLatestDialog(), viewer.getString(R.string.recent_profile_popup_add));
		await(() -> viewer.isFinishing() ? true : null);
		assertEquals(second, OrganizationMessages.groupImages(server, LUNCH).get(0));

		FavoriteGroupProfileFileViewerActivity again = photos(manage);
		again.findViewById(R.id.modify).performClick();
		choose(ShadowDialog.getLatestDialog(), again.getString(R.string.delete));
		await(() -> again.isFinishing() ? true : null);
		List<String> left = OrganizationMessages.groupImages(server, LUNCH);
		assertEquals(2, left.size());
		assertEquals(second, left.get(0));
		assertEquals(second, left.get(1));
	}

	/** The management screen of the seeded group "Lunch", as the organisation tab's group menu opens it. */
	private FavoriteGroupManagementActivity management() {
		GroupInfo2 lunch = new GroupInfo2();
		lunch.setFavoriteGroupId(LUNCH);
		lunch.setGroupName("Lunch");
		lunch.setGroupImgUrl(OrganizationMessages.groupImages(server, LUNCH).get(0));
		Intent open = new Intent(main, FavoriteGroupManagementActivity.class).putExtra("FVRT_GROUP_INFO", lunch);
		return Robolectric.buildActivity(FavoriteGroupManagementActivity.class, open).setup().get();
	}

	/** Taps the group photo; the viewer shows the group's photos from the first. */
	private static FavoriteGroupProfileFileViewerActivity photos(FavoriteGroupManagementActivity manage) throws Exception {
		manage.findViewById(R.id.profile_icon_layout).performClick();
		FavoriteGroupProfileFileViewerActivity viewer = Robolectric.buildActivity(FavoriteGroupProfileFileViewerActivity.class, next(manage)).setup().get();
		TextView paging = viewer.findViewById(R.id.paging);
		await(() -> paging.getText().toString().startsWith("1 / ") ? true : null);
		return viewer;
	}

	/** Picks the item with the text in a list dialog. */
	private static void choose(Dialog dialog, String item) throws Exception {
		ListView items = dialog.findViewById(R.id.content_listview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View view = items.getAdapter().getView(i, null, items);
			if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				items.performItemClick(view, i, items.getAdapter().getItemId(i));
				StartRun.idle();
				return;
			}
		}
		throw new AssertionError(item + " not in " + StartRun.texts(items));
	}

	private static Intent next(Activity from) throws Exception {
		return await(() -> shadowOf(from).getNextStartedActivity());
	}

	private static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		T value;
		while ((value = condition.call()) == null && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		assertNotNull("timed out; toast: " + ShadowToast.getTextOfLatestToast() + "; dialog: " + StartRun.dialogText(), value);
		return value;
	}
}
