/*
 * Stand-in server (stands in for the app's TAS meeting messages and its TDS drawing-sync server):
 * MEETING02 (enter/leave), MEETING04 (the meeting's document, a stored file: its converted pages
 * as images on the file service), MEETING05 (members with their meeting state), VIDEOCALL (face-talk
 * calls, pushed to the receiver), and on the "tds" listener TDSLOGIN0, GETSYDRAW, SEND_POIN, TDSLOGOUT. SYNC_DRAW,
 * SYNC_PAGE, SYNC_POIN and SYNC_ZOOM sent by the presenter are relayed to the meeting's other
 * connections, as is every SEND_POIN (as SYNC_POIN); SYNC_DRAW lines are kept for GETSYDRAW. The
 * file service also serves the video conference web page (page/index.html; GETCONFIG names it the
 * video conference server); CMVIEWDOC serves a stored file's converted page images (DocumentConverter)
 * to a user who may see the file. A meeting opened on the PC (open) reaches the room's members as a
 * P2P_DOC_MEETING push; what the PC presenter sends over TDS comes from present.
 *
 * Statuses: 0 done, 100 no such meeting; CMVIEWDOC: 4 no file the caller may view, 1 no such page.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.channel.Channel;

public final class MeetingMessages {
	static final class Meeting {
		final int id;
		int roomId;
		/** The document: a stored file's id. */
		int fileId;
		int hostId;
		int status = 1;
		final Map<Integer, Integer> entered = new LinkedHashMap<>();
		final Map<Channel, Integer> connections = new LinkedHashMap<>();
		final Map<Integer, JsonArray> lines = new HashMap<>();
		int page = 1;

		Meeting(int id) {
			this.id = id;
		}
	}

	private static final Map<StubServer, MeetingMessages> INSTANCES = new java.util.WeakHashMap<>();

	private final Map<Integer, Meeting> meetings = new HashMap<>();
	private final List<JsonObject> calls = java.util.Collections.synchronizedList(new ArrayList<>());
	private final StubServer server;
	private int nextMeetingId = 31;

	private MeetingMessages(StubServer server) {
		this.server = server;
	}

	/** Registers the talk-side meeting messages and starts the TDS listener ("tds"). */
	public static void register(StubServer server, Map<String, MessageHandler> talk) throws Exception {
		MeetingMessages meetings = new MeetingMessages(server);
		synchronized (INSTANCES) {
			INSTANCES.put(server, meetings);
		}
		talk.put("MEETING02", meetings::enter);
		talk.put("MEETING04", meetings::document);
		talk.put("MEETING05", meetings::members);
		talk.put("VIDEOCALL", meetings::videoCall);
		talk.put("CMVIEWDOC", meetings::viewDocument);
		Map<String, MessageHandler> tds = new HashMap<>();
		tds.put("TDSLOGIN0", meetings::tdsLogin);
		tds.put("GETSYDRAW", meetings::drawings);
		tds.put("SEND_POIN", meetings::pointer);
		tds.put("TDSLOGOUT", meetings::tdsLogout);
		for (String relayed : new String[] {"SYNC_DRAW", "SYNC_PAGE", "SYNC_POIN", "SYNC_ZOOM"}) {
			tds.put(relayed, ex -> meetings.relay(ex, relayed));
		}
		server.listen("tds", 0, tds);
		// The video conference and face-talk web page (the app points its VC server setting here).
		server.files().publish("page/index.html", "<html><body>video conference</body></html>".getBytes("UTF-8"));
	}

	private static MeetingMessages of(StubServer server) {
		synchronized (INSTANCES) {
			return INSTANCES.get(server);
		}
	}

	/**
	 * The host opens a document meeting in the room on the PC on a PDF (stored as the title's ".pdf"): its message
	 * (a new talk id of the room) is pushed to the room's members as P2P_DOC_MEETING with the document (tdvFileSeq,
	 * the stored file). Answers {meetingId, talkId}.
	 */
	public static int[] open(StubServer server, int hostId, int roomId, String title, byte[] pdf) {
		FileService.StoredFile document = server.files().store(title + ".pdf", "DOCUMENT", pdf);
		MeetingMessages meetings = of(server);
		Store store = server.store();
		TalkMessages.Room room;
		int talkId;
		synchronized (store) {
			room = TalkMessages.room(TalkMessages.data(store), roomId);
			talkId = TalkMessages.data(store).nextTalkId++;
		}
		int meetingId;
		synchronized (meetings) {
			meetingId = meetings.nextMeetingId++;
		}
		meetings.meeting(meetingId).roomId = roomId;
		meetings.meeting(meetingId).fileId = document.fileId;
		meetings.meeting(meetingId).hostId = hostId;
		Store.User host = store.user(hostId);
		StringBuilder receivers = new StringBuilder();
		for (int member : room.members) {
			receivers.append(receivers.length() == 0 ? "" : ",").append(member);
		}
		JsonObject data = new JsonObject();
		data.addProperty("type", "P2P_DOC_MEETING");
		data.addProperty("meetingId", meetingId);
		data.addProperty("rid", roomId);
		data.addProperty("tid", talkId);
		data.addProperty("rType", room.type);
		data.addProperty("mType", room.memberType);
		data.addProperty("rLeader", room.leader);
		data.addProperty("rName", room.name);
		data.addProperty("recvUserIdnfrList", receivers.toString());
		data.addProperty("userIdnfr", hostId);
		data.addProperty("name", host.name);
		data.addProperty("position", host.position);
		data.addProperty("meetingTitle", title);
		data.addProperty("date", Long.parseLong(TalkMessages.now()));
		data.addProperty("notiStat", "N");
		JsonArray files = new JsonArray();
		JsonObject file = new JsonObject();
		file.addProperty("fileId", document.fileId);
		file.addProperty("tdvFileSeq", document.fileId);
		file.addProperty("orgFileName", document.fileName);
		file.addProperty("fileSize", document.fileSize);
		DocumentConverter.pages(server.files(), document);
		file.addProperty("thumbnail", DocumentConverter.page(document, 1));
		file.addProperty("downUrl", DocumentConverter.page(document, 1));
		files.add(file);
		data.add("fileList", files);
		for (int member : room.members) {
			PushMessages.send(server, member, data);
		}
		return new int[] {meetingId, talkId};
	}

	/** What the presenter's PC sends over TDS (SYNC_PAGE, SYNC_POIN, ...): relayed to the meeting's connections. */
	public static void present(StubServer server, int presenterId, String messageId, JsonObject body) {
		MeetingMessages meetings = of(server);
		Meeting meeting = meetings.meeting(body.get("mtngId").getAsInt());
		synchronized (meetings) {
			if ("SYNC_PAGE".equals(messageId)) {
				meeting.page = body.get("page").getAsInt();
			}
		}
		meetings.send(null, meeting, messageId, body.toString(), presenterId);
	}

	/** Whether the user is connected to the meeting's sync session. */
	public static boolean joined(StubServer server, int meetingId, int userId) {
		MeetingMessages meetings = of(server);
		synchronized (meetings) {
			return meetings.meeting(meetingId).connections.containsValue(userId);
		}
	}

	private synchronized Meeting meeting(int id) {
		return meetings.computeIfAbsent(id, Meeting::new);
	}

	private static JsonObject in(Exchange ex, String key) {
		String json = ex.param(key, String.class);
		return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}

	/** MEETING02: enter (1) or leave (0); answers the meeting's status. */
	private void enter(Exchange ex) {
		JsonObject in = in(ex, "IN_JSON");
		Meeting meeting = meeting(in.get("meetingId").getAsInt());
		synchronized (this) {
			if (in.get("enter").getAsInt() == 1) {
				meeting.entered.put(ex.userId(), 1);
			} else {
				meeting.entered.put(ex.userId(), 2);
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("meetingStatus", meeting.status);
		ex.reply().setValue("OUT_JSON", out.toString());
	}

	/** MEETING04: the document (the stored file tdvSeq), one page image per page on the file service. */
	private void document(Exchange ex) {
		JsonObject in = in(ex, "IN_JSON");
		FileService.StoredFile file = server.files().file(in.get("tdvSeq").getAsInt());
		int count = file == null ? 0 : DocumentConverter.pages(server.files(), file);
		JsonObject out = new JsonObject();
		out.addProperty("meetingId", in.get("meetingId").getAsInt());
		out.addProperty("attachId", in.get("tdvSeq").getAsInt());
		out.addProperty("pageCount", count);
		JsonArray pages = new JsonArray();
		for (int page = 1; page <= count; page++) {
			JsonObject item = new JsonObject();
			item.addProperty("fileUrl", DocumentConverter.page(file, page));
			pages.add(item);
		}
		out.add("pages", pages);
		ex.reply().setValue("OUT_JSON", out.toString());
	}

	/**
	 * CMVIEWDOC: one page of a stored file (attachementSeq) as its converted page image, for a user who may see the
	 * file. Status 4: no file the caller may view; 1: no such page.
	 */
	private void viewDocument(Exchange ex) {
		FileService.StoredFile file = server.files().file(ex.param("attachementSeq", Integer.class));
		if (file == null || !visible(ex, file)) {
			ex.status(4);
			return;
		}
		int page = ex.param("page", Integer.class);
		int pages = DocumentConverter.pages(server.files(), file);
		if (page < 1 || page > pages) {
			ex.status(1);
			return;
		}
		byte[] image = server.files().published(DocumentConverter.page(file, page));
		ex.reply().setValue("totalPage", pages);
		ex.reply().setValue("currentPage", page);
		ex.reply().setValue("data", image);
	}

	/**
	 * Whether the caller may see the stored file: it was sent in a room of theirs, is a meeting's document there, or is
	 * attached to a todo or a project they see.
	 */
	private boolean visible(Exchange ex, FileService.StoredFile file) {
		List<Integer> meetingRooms = new ArrayList<>();
		synchronized (this) {
			for (Meeting meeting : meetings.values()) {
				if (meeting.fileId == file.fileId) {
					meetingRooms.add(meeting.roomId);
				}
			}
		}
		synchronized (ex.store()) {
			for (TalkMessages.Room room : TalkMessages.data(ex.store()).rooms) {
				if (!room.members.contains(ex.userId())) {
					continue;
				}
				if (meetingRooms.contains(room.id)) {
					return true;
				}
				for (TalkMessages.Talk talk : room.talks) {
					if (talk.downloadUrl.equals(server.files().url(file))) {
						return true;
					}
				}
			}
		}
		return TaskMessages.seesFile(ex.store(), ex.userId(), server.files().url(file))
				|| ProjectMessages.seesFile(ex.store(), ex.userId(), file.fileId);
	}

	/** MEETING05: the members of the meeting's room with whether they host and are in the meeting. */
	private void members(Exchange ex) {
		Integer meetingId = ex.param("meetingId", Integer.class);
		Meeting meeting = meeting(meetingId == null ? 0 : meetingId);
		List<TasBean> list = new ArrayList<>();
		Store store = ex.store();
		List<Integer> members = new ArrayList<>();
		synchronized (store) {
			TalkMessages.Room room = TalkMessages.room(TalkMessages.data(store), meeting.roomId);
			if (room != null) {
				members.addAll(room.members);
			}
		}
		for (int member : members) {
			Store.User user = store.user(member);
			if (user == null) {
				continue;
			}
			TasBean bean = AddressMessages.address(store, user);
			JsonObject ext = JsonParser.parseString(bean.getValue("extJsonStr", String.class)).getAsJsonObject();
			ext.addProperty("isHost", user.id == meeting.hostId ? 1 : 0);
			Integer entered;
			synchronized (this) {
				entered = meeting.entered.get(user.id);
			}
			ext.addProperty("isEnter", entered == null ? 0 : entered);
			bean.setValue("extJsonStr", ext.toString());
			list.add(bean);
		}
		ex.reply().setValue("addressList", list);
	}

	/**
	 * VIDEOCALL: a call event (calling, accept, reject, cancel, close, busy) pushed to the receiver as a VIDEO_CALL
	 * push; a new call (no id) gets one. Answers the call's id.
	 */
	private void videoCall(Exchange ex) {
		JsonObject in = in(ex, "IN_JSON");
		String callId = in.has("callId") ? in.get("callId").getAsString() : "";
		if (callId.isEmpty()) {
			synchronized (this) {
				callId = "call-" + nextMeetingId++;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("type", "VIDEO_CALL");
		data.addProperty("callType", in.get("callType").getAsString());
		data.addProperty("callId", callId);
		data.addProperty("rid", in.get("roomId").getAsInt());
		data.addProperty("userIdnfr", ex.userId());
		Store.User sender = ex.store().user(ex.userId());
		data.addProperty("message-args", sender == null ? "" : sender.name);
		PushMessages.send(server, in.get("receiverId").getAsInt(), data);
		JsonObject sent = data.deepCopy();
		sent.addProperty("receiverId", in.get("receiverId").getAsInt());
		calls.add(sent);
		JsonObject out = new JsonObject();
		out.addProperty("callId", callId);
		ex.reply().setValue("OUT_JSON", out.toString());
	}

	/** The call events sent so far (the pushes VIDEOCALL made, with their receiverId), oldest first. */
	public static List<JsonObject> calls(StubServer server) {
		MeetingMessages meetings = of(server);
		synchronized (meetings.calls) {
			return new ArrayList<>(meetings.calls);
		}
	}

	/** Another user's device sends a call event (VIDEO_CALL_CALLING, VIDEO_CALL_ACCEPT, ...): pushed to the receiver. */
	public static void callEvent(StubServer server, int userId, String callId, String callType, int roomId, int receiverId) {
		JsonObject data = new JsonObject();
		data.addProperty("type", "VIDEO_CALL");
		data.addProperty("callType", callType);
		data.addProperty("callId", callId);
		data.addProperty("rid", roomId);
		data.addProperty("userIdnfr", userId);
		data.addProperty("message-args", server.store().user(userId).name);
		PushMessages.send(server, receiverId, data);
	}

	private static JsonObject body(Exchange ex) {
		return in(ex, "BODY");
	}

	/** TDSLOGIN0: joins the meeting's sync session; answers its current page. */
	private void tdsLogin(Exchange ex) {
		JsonObject in = body(ex);
		Meeting meeting = meeting(in.get("mtngId").getAsInt());
		synchronized (this) {
			meeting.connections.put(ex.channel(), in.get("userIdnfr").getAsInt());
		}
		JsonObject out = new JsonObject();
		out.addProperty("mtngId", meeting.id);
		out.addProperty("page", meeting.page);
		out.addProperty("isHost", in.get("isHost").getAsInt());
		out.addProperty("keepAliveTime", 30);
		ex.reply().setValue("BODY", out.toString());
	}

	/** GETSYDRAW: the lines drawn so far on a page. */
	private void drawings(Exchange ex) {
		JsonObject in = body(ex);
		Meeting meeting = meeting(in.get("mtngId").getAsInt());
		JsonObject out = new JsonObject();
		out.addProperty("mtngId", meeting.id);
		out.add("attcFileId", in.get("attcFileId"));
		out.add("page", in.get("page"));
		synchronized (this) {
			JsonArray lines = meeting.lines.get(in.get("page").getAsInt());
			out.add("content", lines == null ? new JsonArray() : lines.deepCopy());
		}
		ex.reply().setValue("BODY", out.toString());
	}

	/** SEND_POIN: a member's pointer, relayed to the others as SYNC_POIN. */
	private void pointer(Exchange ex) {
		JsonObject in = body(ex);
		Integer sender;
		synchronized (this) {
			sender = meeting(in.get("mtngId").getAsInt()).connections.get(ex.channel());
		}
		Store.User user = sender == null ? null : ex.store().user(sender);
		in.addProperty("extra", sender == null ? 0 : sender);
		in.addProperty("senderName", user == null ? "" : user.name);
		send(ex.channel(), meeting(in.get("mtngId").getAsInt()), "SYNC_POIN", in.toString(), sender);
		ex.reply().setValue("BODY", in.toString());
	}

	private void tdsLogout(Exchange ex) {
		synchronized (this) {
			for (Meeting meeting : meetings.values()) {
				meeting.connections.remove(ex.channel());
			}
		}
	}

	/** A presenter's sync message, relayed to the meeting's other connections. */
	private void relay(Exchange ex, String messageId) {
		String body = ex.param("BODY", String.class);
		JsonObject in = JsonParser.parseString(body).getAsJsonObject();
		Meeting meeting = meeting(in.get("mtngId").getAsInt());
		synchronized (this) {
			if ("SYNC_PAGE".equals(messageId)) {
				meeting.page = in.get("page").getAsInt();
			} else if ("SYNC_DRAW".equals(messageId) && in.has("metaType") && in.get("metaType").getAsInt() == 1) {
				JsonObject root = JsonParser.parseString(in.get("content").getAsString()).getAsJsonObject();
				meeting.lines.computeIfAbsent(in.get("page").getAsInt(), p -> new JsonArray()).add(root.get("line"));
			}
		}
		send(ex.channel(), meeting, messageId, body, ex.userId());
		ex.reply().setValue("BODY", body);
	}

	/** Sends to the meeting's other connections, naming the sender (userIdnfr). */
	private void send(Channel from, Meeting meeting, String messageId, String body, Integer sender) {
		List<Channel> targets;
		synchronized (this) {
			targets = new ArrayList<>(meeting.connections.keySet());
		}
		for (Channel channel : targets) {
			if (channel == from || !channel.isActive()) {
				continue;
			}
			PlatformHeader header = new PlatformHeader();
			header.setValue("APPLICATION_ID", "TDS0");
			header.setValue("MESSAGE_ID", messageId);
			header.setValue("SESSION_ID", 0L);
			header.setValue("TRANSACTION_ID", 0);
			header.setValue("BODY_TYPE", (short) 1);
			header.setValue("STATUS_CODE", (short) 0);
			TasBean out = new TasBean();
			out.setValue("BODY", body);
			out.setValue("userIdnfr", sender == null ? 0 : sender);
			channel.writeAndFlush(new TasResponse(header, new TasBean(), out));
		}
	}
}
