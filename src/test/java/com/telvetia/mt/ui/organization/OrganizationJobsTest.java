package com.telvetia.mt.ui.organization;

import static com.telvetia.mt.StartRun.checkBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.TasClient;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.CommMessages;
import stubs.server.StubServer;

/**
 * The organisation jobs (D1, D2, D4) from the app's start against the stand-in server: alice (1001, Development)
 * has bob (1002) in her department, carol (1003, Sales) as a favourite and the favourite group "Lunch".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class OrganizationJobsTest {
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

	/**
	 * D1: the organisation tab shows my profile, my department, favourites and groups (whose menu writes a letter to
	 * the members); search finds a user.
	 */
	@Test
	public void tabShowsProfileDepartmentFavouritesGroupsAndSearchFindsAUser() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		RecyclerView list = main.findViewById(R.id.listview);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
		assertEquals("My profile\nAlice Kim Manager [Team lead]\nDevelopment / Telvetia\n"
				+ "My department\nBob Lee Engineer\nDevelopment / Telvetia\n"
				+ "Favorites\nCarol Park Sales rep\nSales / Telvetia\n"
				+ "Favorite groups\nLunch\n2\n", all(list).substring(0, all(list).indexOf("2\n") + 2));

		// The group's menu writes a letter to its members.
		View group = StartRun.showing(list, "Lunch");
		while (!group.isLongClickable()) {
			group = (View) group.getParent();
		}
		group.performLongClick();
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		LetterWriteActivity letter = Robolectric.buildActivity(LetterWriteActivity.class, StartRun.next(main)).setup().get();
		assertEquals("Bob Lee\nCarol Park\n", StartRun.texts(letter.findViewById(R.id.receiver_container)));

		EditText search = main.findViewById(R.id.search_text);
		search.setText("carol");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> all(list).equals("Search results\n"));
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		StartRun.idle();
		assertTrue(all(list), all(list).contains("Carol Park Sales rep"));
		assertTrue(all(list), !all(list).contains("Bob Lee"));

		// An empty keyword searches nothing: the tab's own list comes back.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> all(list).contains("My profile"));
	}

	/**
	 * D4: a favourite's profile opened from the tab removes the user from the favourites (the tab follows)
	 * and adds it again; its talk button starts a talk with the user, its letter button writes to the user.
	 */
	@Test
	public void profileRemovesAndAddsAFavouriteAndStartsATalkAndALetter() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		RecyclerView list = main.findViewById(R.id.listview);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
		rowShowing(list, "Carol Park Sales rep").performClick();
		OrganizationDetailDialog profile = Robolectric.buildActivity(OrganizationDetailDialog.class, StartRun.next(main)).setup().get();
		await(() -> StartRun.texts(profile.findViewById(R.id.edit_nickname)).isEmpty()
				&& StartRun.texts(profile.findViewById(R.id.person_name)).equals("Carol Park Sales rep\n")
				&& profile.findViewById(R.id.favorite_delete_btn).getVisibility() == View.VISIBLE);

		profile.findViewById(R.id.favorite_delete_btn).performClick();
		await(() -> profile.findViewById(R.id.favorite_add_btn).getVisibility() == View.VISIBLE);
		await(() -> !favourites(list).contains("Carol"));
		assertEquals(View.GONE, profile.findViewById(R.id.favorite_delete_btn).getVisibility());

		profile.findViewById(R.id.favorite_add_btn).performClick();
		await(() -> profile.findViewById(R.id.favorite_delete_btn).getVisibility() == View.VISIBLE);
		await(() -> favourites(list).equals("Favorites (1)\nCarol Park Sales rep\nSales / Telvetia\n"));

		profile.findViewById(R.id.talk_btn).performClick();
		Intent talk = StartRun.next(profile);
		assertEquals("com.telvetia.mt.ui.talk.TalkConversationActivity", talk.getComponent().getClassName());
		assertEquals("1003", talk.getStringArrayExtra("USERIDNFR_LIST")[0]);

		profile.findViewById(R.id.letter_btn).performClick();
		Intent letter = StartRun.next(profile);
		assertEquals("com.telvetia.mt.ui.letter.LetterWriteActivity", letter.getComponent().getClassName());
		assertEquals(1003, LetterRepository.Companion.getSelectLetterUserList().get(0).getUserId());
	}

	/** D4: after a search is cleared, a favourite removed in its profile leaves the tab's favourites. */
	@Test
	public void favouriteRemovedAfterAClearedSearchLeavesTheTab() throws Exception {
		MainActivity main = loginAs("alice", "alice123");
		RecyclerView list = main.findViewById(R.id.listview);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
		EditText search = main.findViewById(R.id.search_text);
		search.setText("carol");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> all(list).equals("Search results\n"));
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> favourites(list).contains("Carol"));

		rowShowing(list, "Carol Park Sales rep").performClick();
		OrganizationDetailDialog profile = Robolectric.buildActivity(OrganizationDetailDialog.class, StartRun.next(main)).setup().get();
		await(() -> profile.findViewById(R.id.favorite_delete_btn).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.favorite_delete_btn).performClick();
		await(() -> !favourites(list).contains("Carol"));
	}

	/**
	 * D2: the letter writer opens the member picker; two users checked in the tree (a favourite, who shows checked
	 * under her department too, and one of a department) come back to the writer as its receivers. Bob has the app
	 * installed, so he can be picked.
	 */
	@Test
	public void pickerReturnsTwoCheckedUsersToTheLetterWriter() throws Exception {
		server.store().user(1002).devices.put("bob-phone", 2);
		MainActivity main = loginAs("alice", "alice123", "Letter");
		main.findViewById(R.id.letter_plus_icon).performClick();
		LetterWriteActivity write = Robolectric.buildActivity(LetterWriteActivity.class, StartRun.next(main)).setup().get();
		write.findViewById(R.id.btn_receiver_add).performClick();
		Intent toPicker = StartRun.next(write);
		OrganizationTreeActivity picker = Robolectric.buildActivity(OrganizationTreeActivity.class, toPicker).setup().get();
		RecyclerView tree = picker.findViewById(R.id.tree_list);
		await(() -> tree.getAdapter().getItemCount() == 2);
		assertEquals("Favorites(1)\nTelvetia(4)\n", all(tree));

		treeRow(tree, "Favorites(1)").performClick();
		treeRow(tree, "Telvetia(4)").performClick();
		treeRow(tree, "Development(2)").performClick();
		checkBox(treeRow(tree, "Carol Park")).performClick();
		checkBox(treeRow(tree, "Bob Lee")).performClick();
		assertTrue(!checkBox(treeRow(tree, "Alice Kim")).isEnabled());
		// Carol, checked among the favourites, shows checked under her department too.
		treeRow(tree, "Favorites(1)").performClick();
		treeRow(tree, "Sales(2)").performClick();
		assertTrue(checkBox(treeRow(tree, "Carol Park")).isChecked());
		picker.findViewById(R.id.btn_confirm).performClick();
		assertTrue(picker.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(write).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Carol Park\nBob Lee\n", StartRun.texts(write.findViewById(R.id.receiver_container)));
	}

	/** D2: the member picker, recreated as after a rotation, still closes on back. */
	@Test
	public void pickerRecreatedClosesOnBack() throws Exception {
		MainActivity main = loginAs("alice", "alice123", "Letter");
		main.findViewById(R.id.letter_plus_icon).performClick();
		LetterWriteActivity write = Robolectric.buildActivity(LetterWriteActivity.class, StartRun.next(main)).setup().get();
		write.findViewById(R.id.btn_receiver_add).performClick();
		ActivityController<OrganizationTreeActivity> picker = Robolectric.buildActivity(OrganizationTreeActivity.class, StartRun.next(write)).setup();
		picker.recreate();
		picker.get().onBackPressed();
		assertTrue(picker.get().isFinishing());
	}

	/**
	 * D1: bob (app installed) logs in on another client and alice's organisation tab shows his presence (MQTT);
	 * once she has left the tab for the talk tab, his PC status change no longer reaches it, and shown again it does.
	 */
	@Test
	public void tabShowsPresenceOnlyWhileShown() throws Exception {
		server.store().user(1002).devices.put("bob-phone", 2);
		MainActivity main = loginAs("alice", "alice123", "Talk");
		// The services the start runs ask for the configuration (GETCONFIG), which hands out the broker.
		await(() -> ServerConfig.getMqttUrl().equals("tcp://" + StubServer.HOST + ":" + server.port("mqtt")));
		TabLayout tabs = main.findViewById(R.id.main_tab_layout);
		tabs.getTabAt(2).select();
		RecyclerView list = main.findViewById(R.id.listview);
		await(() -> badge(list, "Bob Lee") == R.drawable.icon_pc_check_logout && subscriptions() == 1);

		TasClient other = new TasClient(StubServer.HOST, server.port("talk"), 0, null);
		assertTrue(other.connect());
		PlatformHeader login = new PlatformHeader();
		login.setValue("MESSAGE_ID", "CMLOGIN01");
		TasBean body = new TasBean();
		body.setValue("loginID", "bob");
		body.setValue("loginPW", "bob123");
		body.setValue("deviceAuthKey", "bob-tablet");
		other.send(new TasRequest(login, new TasBean(), body));
		await(() -> badge(list, "Bob Lee") == R.drawable.icon_mobile_check_logout);
		other.disconnect();

		// Left for the talk tab: bob's PC turning busy is not heard, so the tab shown again still has his last state.
		tabs.getTabAt(0).select();
		CommMessages.pcStatus(server, 1002, 3);
		for (int i = 0; i < 50; i++) {
			StartRun.idle();
		}
		tabs.getTabAt(2).select();
		assertEquals(R.drawable.icon_mobile_check_logout, badge(list, "Bob Lee"));
		// Shown again, it subscribes again and hears his PC turning away.
		await(() -> subscriptions() == 2);
		CommMessages.pcStatus(server, 1002, 1);
		await(() -> badge(list, "Bob Lee") == R.drawable.icon_mobile_check_away);
	}

	/** The art of the presence badge on the row of the list that shows the text, 0 while no row shows it. */
	private static int badge(RecyclerView list, String text) {
		all(list);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			if (holder != null && StartRun.texts(holder.itemView).contains(text)) {
				// The list's row holds the section header first, then the member row.
				View badge = ((ViewGroup) holder.itemView).getChildAt(1).findViewById(R.id.pc_check);
				return shadowOf(badge.getBackground()).getCreatedFromResId();
			}
		}
		return 0;
	}

	/** How many subscriptions the app's MQTT service has reported. */
	private static int subscriptions() {
		int count = 0;
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("subscriptionSuccess".equals(broadcast.getStringExtra("broadcastType"))) {
				count++;
			}
		}
		return count;
	}

	/** The row of the tree that shows the text, laid out. */
	private static View treeRow(RecyclerView tree, String text) throws Exception {
		StartRun.idle();
		all(tree);
		for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = tree.findViewHolderForAdapterPosition(i);
			if (holder != null && StartRun.texts(holder.itemView).contains(text)) {
				return holder.itemView;
			}
		}
		throw new AssertionError(text + " not in " + all(tree));
	}

	/** The texts of the tab's favourites section. */
	private static String favourites(RecyclerView list) {
		String all = all(list);
		return all.contains("Favorites") ? all.substring(all.indexOf("Favorites"), all.indexOf("Favorite groups")) : "";
	}

	/** The view a tap on the row of the list that shows the text reaches: the innermost one that takes clicks. */
	private static View rowShowing(RecyclerView list, String text) {
		all(list);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			if (holder != null && StartRun.texts(holder.itemView).contains(text)) {
				return clickable(holder.itemView);
			}
		}
		throw new AssertionError(text + " not in " + all(list));
	}

	private static View clickable(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.isShown() && !StartRun.texts(child).isEmpty()) {
					View inner = clickable(child);
					if (inner.hasOnClickListeners()) {
						return inner;
					}
				}
			}
		}
		return view;
	}

	private MainActivity loginAs(String id, String password) throws Exception {
		return loginAs(id, password, "Organization");
	}

	/** Logs in from a fresh start and opens the main screen on the tab. */
	private MainActivity loginAs(String id, String password, String tab) throws Exception {
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		return Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", tab)).setup().get();
	}

	/** The texts of all rows of the list, laid out. */
	private static String all(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 20000);
		return StartRun.texts(list);
	}

	/** Waits (running the main looper) until the condition holds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; dialog: " + StartRun.dialogText());
			}
			StartRun.idle();
		}
	}
}
