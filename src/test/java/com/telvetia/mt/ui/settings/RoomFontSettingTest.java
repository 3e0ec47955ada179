package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.ui.settings.AppStart.await;
import static com.telvetia.mt.ui.settings.AppStart.clickRow;
import static com.telvetia.mt.ui.settings.AppStart.next;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MoreMenu;
import com.telvetia.mt.ui.settings.menu.SettingMenu;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The chat-room settings seen in a room (I3): alice logs in, picks the font size or the background in the settings
 * list's room settings, then opens a room from the talk tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class RoomFontSettingTest {
	private StubServer server;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		main = AppStart.toMainScreen("alice", "alice123").get();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The room settings, from the "more" tab's settings button and the settings list's room row. */
	private SettingsTalkRoomActivity roomSettings() throws Exception {
		View item = await(() -> main.getWindow().getDecorView().findViewWithTag(MoreMenu.MENU_SETTINGS));
		item.findViewById(R.id.btn_menu).performClick();
		SettingsMainActivity settings = next(main, SettingsMainActivity.class);
		View row = await(() -> settings.getWindow().getDecorView().findViewWithTag(SettingMenu.ROOM));
		row.performClick();
		return next(settings, SettingsTalkRoomActivity.class);
	}

	private static <T extends View> T find(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			@SuppressWarnings("unchecked") T found = (T) view;
			return found;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Room 5001, opened by tapping its row on the talk tab, once it shows the message. */
	private TalkConversationActivity openRoom(String message) throws Exception {
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(0).select();
		View row = await(() -> StartRun.roomRow(main.getWindow().getDecorView(), 5001));
		row.performClick();
		TalkConversationActivity room = org.robolectric.Robolectric.buildActivity(TalkConversationActivity.class,
				StartRun.next(main)).setup().get();
		await(() -> {
			StartRun.layout(room);
			return RoomFontSettingTest.<View>find(room.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && message.contentEquals(((TextView) v).getText()));
		});
		return room;
	}

	@Test
	public void fontSizePickedInTheSettingsSizesTheRoomsMessages() throws Exception {
		SettingsTalkRoomActivity settings = roomSettings();
		clickRow(settings.findViewById(R.id.alarm_list), 0);
		SettingsTalkRoomFontActivity font = next(settings, SettingsTalkRoomFontActivity.class);
		clickRow(font.findViewById(R.id.list_view), 3);

		TalkConversationActivity room = openRoom("Build is green again.");
		TextView message = find(room.getWindow().getDecorView(),
				v -> v instanceof TextView && "Build is green again.".contentEquals(((TextView) v).getText()));
		int largest = room.getResources().getIntArray(R.array.settings_font_size)[3];
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, largest, room.getResources().getDisplayMetrics()),
				message.getTextSize(), 0.01f);
	}

	@Test
	public void backgroundPickedInTheSettingsIsTheRoomsBackground() throws Exception {
		SettingsTalkRoomActivity settings = roomSettings();
		clickRow(settings.findViewById(R.id.alarm_list), 2);
		SettingsTalkRoomBackgroundActivity background = next(settings, SettingsTalkRoomBackgroundActivity.class);
		GridView tiles = background.findViewById(R.id.gridView);
		tiles.performItemClick(null, 3, 3);

		TalkConversationActivity room = openRoom("Build is green again.");
		GradientDrawable shown = (GradientDrawable) room.findViewById(R.id.chatroom_bg).getBackground();
		assertEquals(room.getColor(R.color.RC_5F72A3), shown.getColor().getDefaultColor());
		// The typing indicator takes the light text of a dark background.
		assertEquals(0xFFFFFFFF, ((TextView) room.findViewById(R.id.indicator_text)).getCurrentTextColor());
	}
}
