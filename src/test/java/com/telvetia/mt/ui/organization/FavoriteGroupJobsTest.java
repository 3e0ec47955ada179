package com.telvetia.mt.ui.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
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
	private Intent toMain;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((android.widget.EditText) login.findViewById(R.id.id)).setText("alice");
		((android.widget.EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * D5: a group made from the organisation tab's title (a name already used is refused) gets two members from the
	 * picker, which its member list shows; it is renamed, loses a member and is deleted, and the server's store follows
	 * each step.
	 */
	@Test
	public void favoriteGroupIsCreatedRenamedAndDeleted() throws Exception {
		MainActivity tab = Robolectric.buildActivity(MainActivity.class, new Intent(toMain).putExtra("TO_TAB", "Organization")).setup().get();
		tab.findViewById(R.id.fvrt_group_creation_icon).performClick();
		FavoriteGroupCreateActivity create = Robolectric.buildActivity(FavoriteGroupCreateActivity.class, started(tab, FavoriteGroupCreateActivity.class)).setup().get();
		((EditText) create.findViewById(R.id.group_name)).setText("Lunch");
		create.findViewById(R.id.confirm_btn).performClick();
		String used = create.getString(R.string.favorit_group_create_same_error);
		String shown = StartRun.awaitDialog(used);
		assertTrue(shown, shown != null && shown.contains(used));
		StartRun.clickInDialog(create.getString(R.string.confirm));
		((EditText) create.findViewById(R.id.group_name)).setText("Tennis");
		create.findViewById(R.id.confirm_btn).performClick();
		Intent toMembers = started(create, FavoriteGroupMemberListActivity.class);
		int group = toMembers.<GroupInfo2>getParcelableExtra("FVRT_GROUP_INFO").getFavoriteGroupId();
		assertEquals("Tennis", OrganizationMessages.groupName(server, group));

		FavoriteGroupMemberListActivity members = Robolectric.buildActivity(FavoriteGroupMemberListActivity.class, toMembers).setup().get();
		TextView title = members.findViewById(R.id.title_name);
		await(() -> "Tennis(0)".contentEquals(title.getText()) ? true : null);
		members.findViewById(R.id.setting_btn).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(members).getNextStartedActivityForResult();
		assertEquals(OrganizationTreeActivity.class.getName(), picker.intent.getComponent().getClassName());
		ArrayList<UserProfile> chosen = new ArrayList<>();
		chosen.add(user(1002, "Bob Lee"));
		chosen.add(user(1003, "Carol Park"));
		shadowOf(members).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", chosen));
		await(() -> "Tennis(2)".contentEquals(title.getText()) ? true : null);
		assertEquals(Arrays.asList(1002, 1003), OrganizationMessages.groupMembers(server, group));
		RecyclerView list = members.findViewById(R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 2000);
		String rows = StartRun.texts(list);
		assertTrue(rows, rows.contains("Bob Lee") && rows.contains("Carol Park"));

		members.findViewById(R.id.add_user_btn).performClick();
		FavoriteGroupManagementActivity manage = Robolectric.buildActivity(FavoriteGroupManagementActivity.class, started(members, FavoriteGroupManagementActivity.class)).setup().get();
		((EditText) manage.findViewById(R.id.group_name)).setText("Tennis club");
		manage.findViewById(R.id.confirm_btn).performClick();
		await(() -> manage.isFinishing() ? true : null);
		assertEquals("Tennis club", OrganizationMessages.groupName(server, group));
		assertEquals("Tennis club(2)", title.getText().toString());

		list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		StartRun.clickInDialog(members.getString(android.R.string.yes));
		await(() -> "Tennis club(1)".contentEquals(title.getText()) ? true : null);
		assertEquals(Arrays.asList(1003), OrganizationMessages.groupMembers(server, group));

		members.findViewById(R.id.add_user_btn).performClick();
		FavoriteGroupManagementActivity again = Robolectric.buildActivity(FavoriteGroupManagementActivity.class, started(members, FavoriteGroupManagementActivity.class)).setup().get();
		again.findViewById(R.id.group_remove_btn).performClick();
		StartRun.clickInDialog(again.getString(android.R.string.yes));
		await(() -> again.isFinishing() && members.isFinishing() ? true : null);
		assertNull(OrganizationMessages.groupName(server, group));
	}

	/** D6: tapping the photo on bob's profile pages his two profile photos in the viewer. */
	@Test
	public void profilePhotosArePaged() throws Exception {
		UserProfile bob = user(1002, "Bob Lee");
		bob.setPictureUrl("http://" + StubServer.HOST + ":" + server.files().port() + "/profile/1002/a.jpg");
		Intent open = new Intent(main, OrganizationDetailDialog.class).putExtra("PROFILE_DATA", bob);
		ActivityController<OrganizationDetailDialog> screen = Robolectric.buildActivity(OrganizationDetailDialog.class, open).setup();
		OrganizationDetailDialog profile = screen.get();
		View photo = profile.findViewById(R.id.image_profile);
		await(() -> photo.hasOnClickListeners() ? true : null);
		photo.performClick();
		ProfileFileViewerActivity viewer = Robolectric.buildActivity(ProfileFileViewerActivity.class, started(profile, ProfileFileViewerActivity.class)).setup().get();
		TextView paging = viewer.findViewById(R.id.paging);
		await(() -> "1 / 2".contentEquals(paging.getText()) ? true : null);
		viewer.findViewById(R.id.next).performClick();
		assertEquals("2 / 2", paging.getText().toString());
		// the closed profile leaves the app's image loader usable: opened again, it shows his photo
		screen.pause().stop().destroy();
		ImageView again = Robolectric.buildActivity(OrganizationDetailDialog.class, open).setup().get().findViewById(R.id.image_profile);
		await(() -> again.getDrawable() instanceof BitmapDrawable ? true : null);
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

	private static UserProfile user(int id, String name) {
		UserProfile user = new UserProfile();
		user.setId(id);
		user.setName(name);
		return user;
	}

	/** The next screen of that type the activity starts. */
	private static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
		return await(() -> {
			Intent intent;
			while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
			return null;
		});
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
