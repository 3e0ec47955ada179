package com.telvetia.mt.protocol.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.f.inbox.ChatRoomParcel;
import com.telvetia.mt.f.inbox.TalkItem;
import com.telvetia.mt.f.inbox.TalkMessageInfo;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.notice.PPNOTI002Requester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubs.server.StubServer;

/**
 * The talk requesters as the app sends them (TasClient2.openSession), answered by the stand-in
 * server: alice (1001) in the seeded rooms 5001 (with bob) and 5002 (with bob and carol).
 */
@RunWith(RobolectricTestRunner.class)
public class TalkRequestersTest {
	private StubServer server;
	private Context context;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		context = RuntimeEnvironment.getApplication();
		TasClient2.reset();
		TasClient2.getInstance().init(StubServer.HOST, server.port("talk"));
		as(1001);
	}

	@After
	public void stop() {
		TasClient2.getInstance().disconnect();
		server.close();
	}

	private void as(int userId) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		prefs.setGroupCode("TV01");
		prefs.setUserIdNfr(userId);
		prefs.setDeviceIdNfr(1);
	}

	private static Handler handler(final Message[] answer) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		};
	}

	/** Sends a requester made with the handler of answer and waits for its result. */
	private <T extends ErrorResult> T send(T requester, Message[] answer) throws Exception {
		requester.makeTasRequest();
		TasClient2.getInstance().openSession(context, requester);
		long end = System.currentTimeMillis() + 20_000;
		while (answer[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertNotNull("no answer", answer[0]);
		assertTrue(requester.getErrorMsg(), requester.isSuccess());
		return requester;
	}

	private static TalkRoom room(int id, short type) {
		TalkRoom room = new TalkRoom();
		room.roomId = id;
		room.roomType = type;
		return room;
	}

	private static TalkMessage text(int roomId, String text) {
		TalkMessage message = new TalkMessage();
		message.seqNo = roomId;
		message.message = text;
		return message;
	}

	private ArrayList<TalkMessageInfo> page(int roomId) throws Exception {
		Message[] answer = new Message[1];
		return send(new PPTALK200Requester(context, room(roomId, TalkRoom.ROOM_TYPE_GROUP), 1, handler(answer)), answer)
				.getTalkMessageInfoList();
	}

	@Test
	public void roomListHasTheSeededRoomsWithTheirMembers() throws Exception {
		Message[] answer = new Message[1];
		PPROOM000Requester list = send(new PPROOM000Requester(context, handler(answer)), answer);
		assertEquals(2, list.getRoomInfoList().size());
		ChatRoomParcel development = list.getRoomInfoList().get(0);
		assertEquals(5001, development.roomId);
		assertEquals("Development", development.title);
		assertEquals(2, development.members.size());
		assertEquals(2, list.getRoomIdAll().size());
	}

	@Test
	public void firstMessageToTwoPickedMembersMakesARoomTheyRead() throws Exception {
		TalkRoom newRoom = room(0, TalkRoom.ROOM_TYPE_GROUP);
		newRoom.setMemberIds("1002,1003");
		Message[] answer = new Message[1];
		PPTALK001Requester sent = send(new PPTALK001Requester(context, newRoom, text(0, "hello both"), handler(answer)), answer);
		int roomId = sent.getRoomInfo().roomId;
		assertTrue(roomId >= 6000);
		assertEquals("1001,1002,1003", sent.getRoomInfo().memberIds);

		as(1003);
		ArrayList<TalkMessageInfo> talks = page(roomId);
		assertEquals(1, talks.size());
		assertEquals("hello both", talks.get(0).msg);
		assertEquals(1001, talks.get(0).sendUserId);
		assertEquals(0, talks.get(0).readYn);

		TalkItem read = new TalkItem();
		read.senderId = 1001;
		read.talkId = talks.get(0).talkId;
		ArrayList<TalkItem> items = new ArrayList<>(Collections.singletonList(read));
		answer = new Message[1];
		send(new PPTALK003Requester(context, roomId, items, handler(answer)), answer);
		assertEquals(1, page(roomId).get(0).readYn);
	}

	@Test
	public void replyCarriesTheQuotedMessage() throws Exception {
		TalkMessage reply = text(5001, "on it");
		reply.commentCount = 1;
		reply.subject = "Bob Lee";
		reply.hostName = "Engineer";
		reply.hostTitle = "Build is green again.";
		Message[] answer = new Message[1];
		send(new PPTALK201Requester(context, room(5001, TalkRoom.ROOM_TYPE_SINGLE), reply, handler(answer)), answer);

		TalkMessageInfo listed = page(5001).get(0);
		assertEquals("on it", listed.msg);
		assertEquals("P2P_TALK_TEXT_COMMENTS", listed.msgId);
		assertEquals(1, listed.orgTalkId);
		assertEquals("Build is green again.", listed.orgMessage);
	}

	@Test
	public void ownMessageIsRetrievedButAnotherMembersIsNot() throws Exception {
		Message[] answer = new Message[1];
		send(new PPTALK006Requester(context, 5001, new int[]{2}, handler(answer)), answer);
		assertEquals(1, page(5001).size());

		answer = new Message[1];
		PPTALK006Requester other = new PPTALK006Requester(context, 5001, new int[]{1}, handler(answer));
		other.makeTasRequest();
		TasClient2.getInstance().openSession(context, other);
		long end = System.currentTimeMillis() + 20_000;
		while (answer[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(3, other.getStatus());
		assertEquals(1, page(5001).size());
	}

	@Test
	public void messageRegisteredAsNoticeIsListedAndDeleted() throws Exception {
		Message[] answer = new Message[1];
		PPNOTI001Requester added = send(new PPNOTI001Requester(context, 5001, 1, "Build is green again.", handler(answer)), answer);
		int noticeId = added.getNoticeInfo().getNoticeId();

		answer = new Message[1];
		PPNOTI002Requester list = send(new PPNOTI002Requester(context, 5001, 0, 10, handler(answer)), answer);
		assertEquals(1, list.getResponseData().list.size());
		NoticeDto notice = list.getResponseData().list.get(0);
		assertEquals(noticeId, notice.noticeId);
		assertEquals("Build is green again.", notice.content);

		answer = new Message[1];
		send(new PPNOTI003Requester(context, 5001, noticeId, 2, handler(answer)), answer);
		answer = new Message[1];
		list = send(new PPNOTI002Requester(context, 5001, 0, 10, handler(answer)), answer);
		assertEquals(0, list.getResponseData().list.size());
	}

	@Test
	public void membersAreListedInvitedAndRemovedByTheHost() throws Exception {
		TalkRoom development = room(5001, TalkRoom.ROOM_TYPE_SINGLE);
		Message[] answer = new Message[1];
		PPROOM002Requester members = send(new PPROOM002Requester(context, development, null, false, handler(answer)), answer);
		assertEquals(1, members.getResMemberList().size());

		UserProfile carol = new UserProfile();
		carol.setId(1003);
		ArrayList<UserProfile> picked = new ArrayList<>(Collections.singletonList(carol));
		answer = new Message[1];
		PPROOM001Requester invite = send(new PPROOM001Requester(context, development, new String[]{"1003"}, handler(answer)), answer);
		assertEquals(2, invite.getResAddressList().size());

		answer = new Message[1];
		send(new PPROOM102Requester(context, development, picked, handler(answer)), answer);
		answer = new Message[1];
		members = send(new PPROOM002Requester(context, development, null, false, handler(answer)), answer);
		assertEquals(1, members.getResMemberList().size());
	}

	@Test
	public void oneToOneRoomLeftByTheOtherMemberStillLoads() throws Exception {
		TalkRoom newRoom = room(0, TalkRoom.ROOM_TYPE_SINGLE);
		newRoom.setMemberIds("1002");
		Message[] answer = new Message[1];
		int roomId = send(new PPTALK001Requester(context, newRoom, text(0, "hello"), handler(answer)), answer).getRoomInfo().roomId;
		as(1002);
		answer = new Message[1];
		send(new PPROOM003Requester(context, roomId, TalkRoom.ROOM_TYPE_SINGLE, handler(answer)), answer);

		as(1001);
		answer = new Message[1];
		PPROOM002Requester members = send(new PPROOM002Requester(context, room(roomId, TalkRoom.ROOM_TYPE_SINGLE), null, false, handler(answer)), answer);
		assertEquals(0, members.getResMemberList().size());
	}

	@Test
	public void leftRoomIsNoLongerListed() throws Exception {
		Message[] answer = new Message[1];
		send(new PPROOM003Requester(context, 5001, TalkRoom.ROOM_TYPE_SINGLE, handler(answer)), answer);

		answer = new Message[1];
		PPROOM000Requester list = send(new PPROOM000Requester(context, handler(answer)), answer);
		assertEquals(1, list.getRoomInfoList().size());
		assertEquals(5002, list.getRoomInfoList().get(0).roomId);
	}
}
