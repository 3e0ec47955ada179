package com.telvetia.mt.ui.meeting;

import static com.telvetia.mt.StartRun.await;
import static com.telvetia.mt.StartRun.checkBox;
import static com.telvetia.mt.StartRun.treeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.service.RTCFaceTalkService;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.menu.RoomOption;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import push.client.core.api.PushClient;
import stubs.server.MeetingMessages;
import stubs.server.PushMessages;
import stubs.server.StubServer;

/** J3: a face-talk call placed from a one-to-one room, after the app's start (login as alice). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class FaceTalkCallTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stopServer() {
		PushClient.stop();
		server.close();
	}

	/** The view under the root that shows exactly the text. */
	private static View showing(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = showing(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Alice starts a one-to-one room with Bob (her first message makes it on the server) and calls him from the
	 * room's side menu: the face-talk screen rings out to Bob (VIDEO_CALL_CALLING reaches the server for him), Bob
	 * accepts (his VIDEO_CALL_ACCEPT push reaches the call's service), the call shows as established with the
	 * call's page loaded, and Alice closes it (VIDEO_CALL_CANCEL to Bob).
	 */
	@Test
	public void callPlacedFromARoomIsAcceptedAndClosed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		int alice = server.store().userByLoginId("alice").id;
		int bob = server.store().userByLoginId("bob").id;
		// Bob has the app installed (the picker offers only such users).
		server.store().user(bob).devices.put("bob-phone", 2);
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain.putExtra("TO_TAB", "Talk")).setup().get();
		await(() -> PushMessages.connected(server, alice));

		main.findViewById(R.id.talk_plus_icon).performClick();
		StartRun.idle();
		android.widget.ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
		for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
			if (main.getString(R.string.talk_room_type_general_conversation_content).equals(String.valueOf(kinds.getAdapter().getItem(i)))) {
				kinds.performItemClick(kinds.getAdapter().getView(i, null, kinds), i, i);
			}
		}
		OrganizationTreeActivity picker = Robolectric.buildActivity(OrganizationTreeActivity.class, StartRun.next(main)).setup().get();
		RecyclerView tree = picker.findViewById(R.id.tree_list);
		treeRow(tree, "Telvetia(").performClick();
		treeRow(tree, "Development(").performClick();
		checkBox(treeRow(tree, "Bob Lee")).performClick();
		picker.findViewById(R.id.btn_confirm).performClick();
		TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, StartRun.next(picker)).setup().get();
		((EditText) room.findViewById(R.id.writeFormEditor)).setText("Call me?");
		StartRun.idle();
		room.findViewById(R.id.send_btn_text_layout).performClick();

		String faceTalk = room.getString(RoomOption.FACE_TALK.getName());
		ViewGroup menu = room.findViewById(R.id.layout_menu);
		await(() -> {
			room.findViewById(R.id.menu_icon).performClick();
			StartRun.idle();
			return showing(menu, faceTalk) != null;
		});
		View item = showing(menu, faceTalk);
		while (item.getId() != R.id.root) {
			item = (View) item.getParent();
		}
		item.performClick();
		Intent toCall = StartRun.next(room);
		assertEquals(FaceTalkActivity.class.getName(), toCall.getComponent().getClassName());

		// The call's service, bound by the screen as the host would create it.
		ServiceController<RTCFaceTalkService> service = Robolectric.buildService(RTCFaceTalkService.class).create();
		RTCFaceTalkService.LocalBinder binder = (RTCFaceTalkService.LocalBinder) service.get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RTCFaceTalkService.class), binder);
		FaceTalkActivity screen = Robolectric.buildActivity(FaceTalkActivity.class, toCall).setup().get();
		await(() -> MeetingMessages.calls(server).stream().anyMatch(event -> "VIDEO_CALL_CALLING".equals(event.get("callType").getAsString())
				&& event.get("userIdnfr").getAsInt() == alice));
		JsonObject calling = MeetingMessages.calls(server).get(0);
		int roomId = calling.get("rid").getAsInt();
		String callId = calling.get("callId").getAsString();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_btn_call_out).getVisibility());
		assertTrue(((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString().startsWith(server.store().user(bob).name));
		await(() -> callId.equals(binder.getCall().callId));

		shadowOf(app).clearStartedServices();
		MeetingMessages.callEvent(server, bob, callId, "VIDEO_CALL_ACCEPT", roomId, alice);
		Intent accepted = null;
		for (long end = System.currentTimeMillis() + 20_000; accepted == null && System.currentTimeMillis() < end; ) {
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				StartRun.idle();
			} else if (RTCFaceTalkService.class.getName().equals(next.getComponent().getClassName())) {
				accepted = next;
			}
		}
		assertNotNull(accepted);
		service.withIntent(accepted).startCommand(0, 2);
		StartRun.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_btn_call_establish).getVisibility());
		assertTrue(shadowOf(binder.getWebView()).getLastLoadedUrl().contains("roomId=" + roomId));

		screen.findViewById(R.id.btn_close_call).performClick();
		await(() -> MeetingMessages.calls(server).stream().anyMatch(event -> "VIDEO_CALL_CANCEL".equals(event.get("callType").getAsString())
				&& callId.equals(event.get("callId").getAsString())));
		assertTrue(screen.isFinishing());
	}

	/** The call screen asks for camera and microphone; the user denies them and the screen (back does nothing there) closes. */
	@Test
	public void callScreenClosesWhenPermissionIsDenied() throws Exception {
		Intent toCall = new Intent(RuntimeEnvironment.getApplication(), FaceTalkActivity.class).putExtra("RID", 1);
		FaceTalkActivity screen = Robolectric.buildActivity(FaceTalkActivity.class, toCall).setup().get();
		screen.onRequestPermissionsResult(4561, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertTrue(screen.isFinishing());
	}
}
