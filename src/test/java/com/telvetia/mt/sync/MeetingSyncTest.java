package com.telvetia.mt.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.sync.model.AttachRef;
import com.telvetia.mt.sync.model.JoinResponse;
import com.telvetia.mt.sync.model.Memo;
import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.sync.model.ViewState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * J1, the meeting's drawing sync: two members join the meeting's sync session on the stand-in TDS server
 * (TDSLOGIN0); the pointer one sends (SEND_POIN) reaches the other as SYNC_POIN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class MeetingSyncTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
	}

	@After
	public void stop() {
		server.close();
	}

	static class Received implements PointerListener {
		final AtomicReference<JoinResponse> joined = new AtomicReference<>();
		final AtomicReference<Pointer> pointer = new AtomicReference<>();

		@Override public void onPageSync(AttachRef attachRef) { }
		@Override public void onPointerEvent(Pointer p) { pointer.set(p); }
		@Override public void onZoomSync(ViewState viewState) { }
		@Override public void onPacketReceived(BaseRequest request) { }
		@Override public void onJoined(JoinResponse joinResponse) { joined.set(joinResponse); }
		@Override public void onDrawSync(Memo memo) { }
		@Override public void onStatusChanged(int status) { }
	}

	private static <T> T await(AtomicReference<T> value) throws Exception {
		for (int i = 0; i < 100 && value.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return value.get();
	}

	@Test
	public void pointerOfOneMemberReachesTheOther() throws Exception {
		MeetingInfo meeting = new MeetingInfo();
		meeting.meetingId = 31;
		Received presenter = new Received();
		Received viewer = new Received();
		SyncService presenting = new SyncService(RuntimeEnvironment.getApplication());
		presenting.setListener(presenter);
		presenting.connect(meeting);
		SyncService viewing = new SyncService(RuntimeEnvironment.getApplication());
		viewing.setListener(viewer);
		viewing.connect(meeting);
		assertNotNull(await(presenter.joined));
		assertEquals(1, await(viewer.joined).page);

		Pointer sent = new Pointer();
		sent.mtngId = 31;
		sent.page = 2;
		sent.pointerX = 40;
		sent.pointerY = 60;
		sent.pointerSize = 1;
		presenting.syncDraw(sent, null);
		Pointer got = await(viewer.pointer);
		assertNotNull(got);
		assertEquals(2, got.page);
		assertEquals(40, got.pointerX, 0.01);
		presenting.disconnect();
		viewing.disconnect();
	}
}
