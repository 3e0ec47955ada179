package com.telvetia.mt.ui.talk.inbox;

import static com.telvetia.mt.StartRun.talkTab;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.organization.OrganizationCheckActivity;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import stubs.server.InboxMessages;
import stubs.server.StubServer;

/**
 * The member check list of the older organisation charts (job D3) from the app's start: alice (1001) has carol (1003) as her favourite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class OrganizationCheckForwardTest {
	static final int ROOM = 5001;

	StubServer server;
	MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		assertEquals(0, InboxMessages.sendFile(server, 1002, ROOM, "plan.pdf", "DOCUMENT",
				"%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8)));
		main = talkTab();
		StartRun.shown(main, "Development");
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The check list opened by the file box's forward to a person lists the favourites and sends the picked one on. */
	@Test
	public void fileBoxForwardPicksAFavouriteAndStartsTheTalk() throws Exception {
		TalkRoom room = null;
		for (TalkRoom stored : TalkDAOFactory.getRoomList2(main, 1001, false)) {
			if (stored.roomId == ROOM) {
				room = stored;
			}
		}
		Intent toBox = new Intent().setClassName(main, "com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity");
		OfflineInboxFileListActivity box = Robolectric.buildActivity(OfflineInboxFileListActivity.class,
				toBox.putExtra("ROOM_INFO", room)).setup().get();
		((com.google.android.material.tabs.TabLayout) box.findViewById(R.id.tab_layout)).getTabAt(1).select();
		StartRun.shown(box, "plan.pdf");
		box.findViewById(R.id.btn_check).performClick();
		OfflineFileBoxTest.clickRow(box, "plan.pdf");
		box.findViewById(R.id.btn_member_forward).performClick();
		Intent toCheck = StartRun.next(box);
		assertEquals(OrganizationCheckActivity.class.getName(), toCheck.getComponent().getClassName());

		OrganizationCheckActivity check = Robolectric.buildActivity(OrganizationCheckActivity.class, toCheck).setup().get();
		String shown = StartRun.shown(check, "Carol Park");
		assertEquals(false, shown.contains("Bob Lee"));
		ListView list = check.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		StartRun.shown(check, "(1)");
		check.findViewById(R.id.complete_btn).performClick();
		Intent talk = StartRun.next(check);
		assertEquals("com.telvetia.mt.ui.talk.TalkConversationActivity", talk.getComponent().getClassName());
		assertEquals("1003", String.join(",", talk.getStringArrayExtra("USERIDNFR_LIST")));
		assertEquals(1, talk.getIntegerArrayListExtra("TALK_TIDS").size());
	}
}
