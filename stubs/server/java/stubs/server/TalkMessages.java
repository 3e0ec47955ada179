/*
 * Stand-in server: the talk messages (room list and room changes PPROOM*, messages PPTALK*,
 * TALKFILE0 and FILERELAY files, bookmarks PPBOOK*, room notices PPNOTI*), answered from the
 * Store's rooms and users and from the messages, notices and bookmarks seeded from talk.json,
 * which the requests change. Registered by StubServer next to OrganizationMessages.
 *
 * A room's talk ids count up per room; a message lists as read by a member once that member sent
 * PPTALK003 for it (its sender has always read it). Room ids of new rooms count up from 6000.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class TalkMessages {
	private TalkMessages() {
	}

	static final class Talk {
		int roomId;
		int talkId;
		int senderId;
		String msgId = "P2P_TALK_TEXT";
		short msgType;
		String msg = "";
		String sticker = "";
		short fileType = -1;
		String fileName = "";
		String downloadUrl = "";
		String thumbnailUrl = "";
		int fileSize;
		String sendDate;
		String extJsonStr = "";
		Set<Integer> readers = new LinkedHashSet<>();
		/** When each member other than the sender read it (PPTALK003), listed in the message's extras. */
		Map<Integer, String> readDates = new LinkedHashMap<>();
	}

	static final class Room {
		int id;
		String name = "";
		short type = 10;
		/** 0: titled after the other member (one-to-one), 2: a named room. */
		short memberType = 2;
		int leader;
		List<Integer> members = new ArrayList<>();
		Set<Integer> favorites = new LinkedHashSet<>();
		int sendLock;
		List<Talk> talks = new ArrayList<>();
		/**
		 * The notice posted on the room's banner (0: none): the newest one registered, until a type-1 delete
		 * takes it down; the notice answers hostFlag 1 while it is posted.
		 */
		int notice;
	}

	static final class Notice {
		int noticeId;
		int roomId;
		int orgTalkId;
		int writer;
		String content = "";
		String regDate;
	}

	static final class Bookmark {
		int bookmarkId;
		int owner;
		int roomId;
		int talkId;
		String msgId;
		String msg;
		String msgDate;
		int msgSender;
		String regDate;
	}

	/** The talk data of one Store; talks, notices and bookmarks are seeded from talk.json. */
	static final class Data {
		List<Room> rooms = new ArrayList<>();
		List<Talk> talks = new ArrayList<>();
		List<Notice> notices = new ArrayList<>();
		List<Bookmark> bookmarks = new ArrayList<>();
		int nextRoomId = 6000;
		int nextId = 1;
		/** Talk ids are unique over all rooms, as the app keeps them (TB_TALKS.TID). */
		int nextTalkId = 1;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<>();

	/** The message kind of a file, by its file server type (FileService.TYPES). */
	private static final String[] FILE_MESSAGES = {"P2P_TALK_IMAGE", "P2P_TALK_VIDEO", "P2P_TALK_AUDIO", "P2P_TALK_DOC", "P2P_TALK_DOC"};

	static Data data(Store store) {
		synchronized (DATA) {
			Data data = DATA.get(store);
			if (data == null) {
				try (InputStream in = TalkMessages.class.getResourceAsStream("talk.json");
						Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					data = new Gson().fromJson(reader, Data.class);
				} catch (Exception e) {
					throw new IllegalStateException("talk seed data unreadable", e);
				}
				for (Store.Room seeded : store.rooms()) {
					Room room = new Room();
					room.id = seeded.id;
					room.name = seeded.name;
					room.members.addAll(seeded.members);
					room.leader = seeded.members.get(0);
					room.type = seeded.members.size() > 2 ? (short) 10 : (short) 1;
					data.rooms.add(room);
				}
				for (Talk talk : data.talks) {
					Room room = room(data, talk.roomId);
					talk.talkId = data.nextTalkId++;
					talk.readers.add(talk.senderId);
					room.talks.add(talk);
				}
				data.talks.clear();
				for (Notice notice : data.notices) {
					notice.noticeId = data.nextId++;
					room(data, notice.roomId).notice = notice.noticeId;
				}
				for (Bookmark bookmark : data.bookmarks) {
					bookmark.bookmarkId = data.nextId++;
				}
				DATA.put(store, data);
			}
			return data;
		}
	}

	/**
	 * The seeded file messages' files ("/talk/...") go on the HTTP file server: a ".png" a plain image, any
	 * other some bytes; the messages then point at them there.
	 */
	static void publishFiles(StubServer server) {
		Data data = data(server.store());
		for (Room room : data.rooms) {
			for (Talk talk : room.talks) {
				if (talk.downloadUrl.startsWith("/")) {
					talk.fileSize = published(server, talk.downloadUrl).length;
					talk.downloadUrl = server.files().baseUrl() + talk.downloadUrl.substring(1);
					published(server, talk.thumbnailUrl);
					talk.thumbnailUrl = server.files().baseUrl() + talk.thumbnailUrl.substring(1);
				}
			}
		}
	}

	private static byte[] published(StubServer server, String path) {
		byte[] data = ("stand-in file " + path).getBytes(StandardCharsets.UTF_8);
		if (path.endsWith(".png")) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", out);
				data = out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.files().publish(path.substring(1), data);
		return data;
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("PPROOM000", TalkMessages::roomList);
		handlers.put("PPROOM001", TalkMessages::invite);
		handlers.put("PPROOM002", TalkMessages::roomInfo);
		handlers.put("PPROOM003", TalkMessages::leave);
		handlers.put("PPROOM103", TalkMessages::leave);
		handlers.put("PPROOM007", TalkMessages::memberInfo);
		handlers.put("PPROOM010", TalkMessages::roomOption);
		handlers.put("PPROOM011", TalkMessages::createRoom);
		handlers.put("PPROOM099", TalkMessages::rename);
		handlers.put("PPROOM100", TalkMessages::rename);
		handlers.put("PPROOM101", TalkMessages::changeHost);
		handlers.put("PPROOM102", TalkMessages::removeMembers);
		handlers.put("PPROOM006", TalkMessages::oldNotice);
		handlers.put("PPTALK000", TalkMessages::talks);
		handlers.put("PPTALK200", TalkMessages::talkPage);
		handlers.put("PPTALK001", TalkMessages::send);
		handlers.put("PPTALK201", TalkMessages::send);
		handlers.put("PPTALK101", TalkMessages::send);
		handlers.put("PPTALK203", TalkMessages::send);
		handlers.put("PPTALK003", TalkMessages::read);
		handlers.put("WPTALK003", TalkMessages::read);
		handlers.put("PPTALK005", TalkMessages::shareFile);
		handlers.put("PPTALK105", TalkMessages::shareFile);
		handlers.put("PPTALK006", TalkMessages::retrieve);
		handlers.put("PPTALK102", TalkMessages::fileUrl);
		handlers.put("PPTALK103", TalkMessages::fileLimit);
		handlers.put("TALKFILE0", TalkMessages::sendFile);
		handlers.put("FILERELAY", TalkMessages::sendFile);
		handlers.put("PPBOOK001", TalkMessages::addBookmark);
		handlers.put("PPBOOK002", TalkMessages::deleteBookmarks);
		handlers.put("PPNOTI001", TalkMessages::addNotice);
		handlers.put("PPNOTI002", TalkMessages::noticeList);
		handlers.put("PPNOTI003", TalkMessages::deleteNotice);
		handlers.put("PPNOTI004", TalkMessages::latestNotice);
	}

	// --- helpers -------------------------------------------------------------------------------

	private static long lastStamp;

	/** The server's time for what it stores, one millisecond past the last when they would meet (the app orders a room's files by it). */
	static synchronized String now() {
		lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(lastStamp));
	}

	static Room room(Data data, Integer id) {
		for (Room room : data.rooms) {
			if (id != null && room.id == id) {
				return room;
			}
		}
		return null;
	}

	/** The room the request names, if the requesting user is in it; else status 1 (no room) or 2 (not a member). */
	private static Room memberRoom(Exchange ex, Data data, Object roomId) {
		Room room = room(data, roomId == null ? null : ((Number) roomId).intValue());
		if (room == null) {
			ex.status(1);
		} else if (!room.members.contains(ex.userId())) {
			ex.status(2);
			room = null;
		}
		return room;
	}

	private static JsonObject inJson(Exchange ex) {
		String json = ex.param("IN_JSON", String.class);
		return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}

	/** The user ids of a memberList: beans or maps with an "id". */
	private static List<Integer> ids(Object list) {
		List<Integer> ids = new ArrayList<>();
		if (list instanceof Collection) {
			for (Object item : (Collection<?>) list) {
				Object id = item instanceof TasBean ? ((TasBean) item).getValue("id") : null;
				if (id != null && !String.valueOf(id).isEmpty()) {
					ids.add(Integer.parseInt(String.valueOf(id)));
				}
			}
		}
		return ids;
	}

	private static List<Integer> ids(JsonElement list) {
		List<Integer> ids = new ArrayList<>();
		if (list != null && list.isJsonArray()) {
			for (JsonElement item : list.getAsJsonArray()) {
				ids.add(item.isJsonObject() ? item.getAsJsonObject().get("id").getAsInt() : item.getAsInt());
			}
		}
		return ids;
	}

	private static String str(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static int num(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsInt();
	}

	/** A new room of the sender and the given members, named after them when no name is given. */
	private static Room newRoom(Store store, Data data, int sender, List<Integer> members, String name) {
		Room room = new Room();
		room.id = data.nextRoomId++;
		room.leader = sender;
		room.members.add(sender);
		for (Integer id : members) {
			if (!room.members.contains(id) && store.user(id) != null) {
				room.members.add(id);
			}
		}
		room.type = room.members.size() > 2 ? (short) 10 : (short) 1;
		room.memberType = (name == null || name.isEmpty()) && room.members.size() == 2 ? (short) 0 : (short) 2;
		if (name == null || name.isEmpty()) {
			StringBuilder names = new StringBuilder();
			for (Integer id : room.members) {
				names.append(names.length() == 0 ? "" : ", ").append(store.user(id).name);
			}
			name = names.toString();
		}
		room.name = name;
		data.rooms.add(room);
		return room;
	}

	/** Stores a message of the sender in the room: read by its sender only. */
	private static Talk post(Data data, Room room, int sender, String msgId, String msg) {
		Talk talk = new Talk();
		talk.roomId = room.id;
		talk.talkId = data.nextTalkId++;
		talk.senderId = sender;
		talk.msgId = msgId;
		talk.msg = msg == null ? "" : msg;
		talk.sendDate = now();
		talk.readers.add(sender);
		room.talks.add(talk);
		return talk;
	}

	/** A system message (invite, leave, removal) naming users in its message-args. */
	private static Talk event(Store store, Room room, int actor, String msgId, List<Integer> users) {
		JsonObject ext = new JsonObject();
		JsonArray args = new JsonArray();
		JsonArray targets = new JsonArray();
		args.add(store.user(actor).name);
		for (Integer id : users) {
			args.add(store.user(id) == null ? "" : store.user(id).name);
			targets.add(id);
		}
		ext.add("message-args", args);
		ext.add("tUserIdnfr", targets);
		ext.addProperty("creatorId", actor);
		Talk talk = post(data(store), room, actor, msgId, "");
		talk.msgType = 4;
		talk.extJsonStr = ext.toString();
		return talk;
	}

	private static List<TasBean> idList(Room room) {
		List<TasBean> list = new ArrayList<>();
		for (Integer id : room.members) {
			TasBean bean = new TasBean();
			bean.setValue("id", id);
			list.add(bean);
		}
		return list;
	}

	private static List<TasBean> addressList(Exchange ex, Collection<Integer> ids) {
		Store store = ex.store();
		OrganizationMessages.Data org = OrganizationMessages.data(store);
		List<TasBean> list = new ArrayList<>();
		for (Integer id : ids) {
			Store.User user = store.user(id);
			if (user != null) {
				list.add(OrganizationMessages.user(store, org, ex.userId(), user));
			}
		}
		return list;
	}

	/** The room keys every send answer carries. */
	private static void roomReply(Exchange ex, Room room) {
		ex.reply().setValue("roomId", room.id);
		ex.reply().setValue("roomName", room.name);
		ex.reply().setValue("roomType", room.type);
		ex.reply().setValue("roomLeader", room.leader);
		ex.reply().setValue("memberType", room.memberType);
		ex.reply().setValue("userIdnfrList", idList(room));
	}

	private static Talk talk(Room room, int talkId) {
		for (Talk talk : room.talks) {
			if (talk.talkId == talkId) {
				return talk;
			}
		}
		return null;
	}

	private static TasBean talkBean(Store store, Room room, Talk talk, int viewer) {
		Store.User sender = store.user(talk.senderId);
		StringBuilder recv = new StringBuilder();
		for (Integer id : room.members) {
			if (id != talk.senderId) {
				recv.append(recv.length() == 0 ? "" : ",").append(id);
			}
		}
		StringBuilder read = new StringBuilder();
		int unread = 0;
		for (Integer id : room.members) {
			if (talk.readers.contains(id)) {
				read.append(read.length() == 0 ? "" : ",").append(id);
			} else {
				unread++;
			}
		}
		TasBean bean = new TasBean();
		bean.setValue("ver", "1");
		bean.setValue("roomId", room.id);
		bean.setValue("msgID", talk.msgId);
		bean.setValue("tID", talk.talkId);
		bean.setValue("readYN", talk.readers.contains(viewer) ? (short) 1 : (short) 0);
		bean.setValue("recvUserID", recv.toString());
		bean.setValue("readUserID", read.toString());
		bean.setValue("readCnt", (short) unread);
		bean.setValue("msgType", talk.msgType);
		bean.setValue("sticker", talk.sticker);
		bean.setValue("msg", talk.msg);
		bean.setValue("fileType", talk.fileType);
		bean.setValue("fileName", talk.fileName);
		bean.setValue("thumbnailUrl", talk.thumbnailUrl);
		bean.setValue("downloadUrl", talk.downloadUrl);
		bean.setValue("pcDownloadUrl", talk.downloadUrl);
		bean.setValue("fileSize", talk.fileSize);
		bean.setValue("sendUserIdnfr", talk.senderId);
		bean.setValue("sendName", sender == null ? "" : sender.name);
		bean.setValue("sendPosition", sender == null ? "" : sender.position);
		bean.setValue("sendPhotoUrl", "");
		bean.setValue("expireDate", "");
		bean.setValue("sendDate", talk.sendDate);
		bean.setValue("extJsonStr", talk.extJsonStr);
		if (!talk.readDates.isEmpty()) {
			JsonObject ext = talk.extJsonStr.trim().startsWith("{") ? JsonParser.parseString(talk.extJsonStr).getAsJsonObject() : new JsonObject();
			JsonArray reads = new JsonArray();
			for (Map.Entry<Integer, String> readDate : talk.readDates.entrySet()) {
				JsonObject info = new JsonObject();
				info.addProperty("userId", readDate.getKey());
				info.addProperty("date", readDate.getValue());
				reads.add(info);
			}
			ext.add("readInfoList", reads);
			bean.setValue("extJsonStr", ext.toString());
		}
		return bean;
	}

	// --- rooms ---------------------------------------------------------------------------------

	/** The rooms the user is in, with their last message, unread count and members; roomIdAll in the header extras. */
	static void roomList(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		int me = ex.userId();
		synchronized (store) {
			List<TasBean> list = new ArrayList<>();
			JsonArray all = new JsonArray();
			for (Room room : data.rooms) {
				if (!room.members.contains(me)) {
					continue;
				}
				all.add(room.id);
				int badge = 0;
				for (Talk talk : room.talks) {
					if (!talk.readers.contains(me)) {
						badge++;
					}
				}
				Talk last = room.talks.isEmpty() ? null : room.talks.get(room.talks.size() - 1);
				Store.User lastSender = last == null ? null : store.user(last.senderId);
				TasBean bean = new TasBean();
				bean.setValue("roomId", room.id);
				bean.setValue("roomName", room.name);
				bean.setValue("badgeCnt", badge);
				bean.setValue("roomLeader", room.leader);
				bean.setValue("roomType", room.type);
				bean.setValue("roomTitleImgUrl", "");
				bean.setValue("memberType", room.memberType);
				bean.setValue("lastTalkId", last == null ? 0 : last.talkId);
				bean.setValue("lastType", last == null ? "" : last.msgId);
				bean.setValue("lastMsg", last == null ? "" : last.msg);
				bean.setValue("lastMsgDate", last == null ? "" : last.sendDate);
				bean.setValue("lastMsgType", last == null ? (short) 0 : last.msgType);
				bean.setValue("lastReadCnt", (short) 0);
				bean.setValue("lastSenderId", last == null ? 0 : last.senderId);
				bean.setValue("lastSenderName", lastSender == null ? "" : lastSender.name);
				bean.setValue("lastSenderPosition", lastSender == null ? "" : lastSender.position);
				bean.setValue("lastSenderPhotoUrl", "");
				JsonObject ext = new JsonObject();
				ext.addProperty("isFavorite", room.favorites.contains(me) ? 1 : 0);
				ext.addProperty("isSendLock", room.sendLock);
				ext.addProperty("lastTalkId", last == null ? 0 : last.talkId);
				// The room's posted notice and the user's bookmarks in it travel with the room.
				Notice posted = posted(data, room);
				if (posted != null) {
					ext.add("notice", noticeJson(store, room, posted, me));
				}
				JsonArray bookmarks = new JsonArray();
				for (Bookmark bookmark : data.bookmarks) {
					if (bookmark.roomId == room.id && bookmark.owner == me) {
						JsonObject json = new Gson().toJsonTree(bookmark).getAsJsonObject();
						json.remove("owner");
						bookmarks.add(json);
					}
				}
				ext.add("bookmarks", bookmarks);
				bean.setValue("extJsonStr", ext.toString());
				List<TasBean> members = new ArrayList<>();
				for (Integer id : room.members) {
					Store.User user = store.user(id);
					TasBean member = new TasBean();
					member.setValue("userIdnfr", id);
					member.setValue("name", user.name);
					member.setValue("position", user.position);
					member.setValue("pictureUrl", "");
					member.setValue("extJsonStr", "");
					members.add(member);
				}
				bean.setValue("addressList", members);
				list.add(bean);
			}
			ex.reply().setValue("roomList", list);
			JsonObject extras = new JsonObject();
			extras.add("roomIdAll", all);
			// The answer's header is the request's: its extras carry the full room id list.
			ex.request().getHeader().setValue("extJsonStrH", extras.toString());
			ex.status(0);
		}
	}

	/** A room's name, host, type and members. */
	static void roomInfo(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			ex.reply().setValue("roomName", room.name);
			ex.reply().setValue("roomLeader", room.leader);
			ex.reply().setValue("roomType", room.type);
			ex.reply().setValue("memberType", room.memberType);
			ex.reply().setValue("extJsonStr", "0");
			ex.reply().setValue("addressList", addressList(ex, room.members));
			ex.status(0);
		}
	}

	/** The profiles of the listed users. */
	static void memberInfo(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			ex.reply().setValue("addressList", addressList(ex, ids(ex.param("memberList", Object.class))));
			ex.status(0);
		}
	}

	/** Adds the listed users to the room (an invite message tells the room). */
	static void invite(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			List<Integer> added = new ArrayList<>();
			for (Integer id : ids(ex.param("memberList", Object.class))) {
				if (!room.members.contains(id) && store.user(id) != null) {
					room.members.add(id);
					added.add(id);
				}
			}
			if (room.members.size() > 2 && room.type == 1) {
				room.type = 10;
			}
			Talk talk = event(store, room, ex.userId(), "P2P_INVITE", added);
			ex.reply().setValue("roomName", room.name);
			ex.reply().setValue("sendDate", talk.sendDate);
			ex.reply().setValue("roomType", room.type);
			ex.reply().setValue("memberType", room.memberType);
			ex.reply().setValue("extJsonStr", "");
			ex.reply().setValue("addressList", addressList(ex, room.members));
			ex.status(0);
		}
	}

	/** The user leaves the room; a host leaving hands the room to the next member. */
	static void leave(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			List<Integer> me = new ArrayList<>();
			me.add(ex.userId());
			event(store, room, ex.userId(), "P2P_LEAVE", me);
			room.members.remove(Integer.valueOf(ex.userId()));
			room.favorites.remove(ex.userId());
			if (room.members.isEmpty()) {
				data.rooms.remove(room);
			} else if (room.leader == ex.userId()) {
				room.leader = room.members.get(0);
			}
			ex.status(0);
		}
	}

	/** The user's favourite mark and the room's send lock. */
	static void roomOption(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			Room room = memberRoom(ex, data, num(in, "roomId"));
			if (room == null) {
				return;
			}
			if (num(in, "isFavorite") == 1) {
				room.favorites.add(ex.userId());
			} else {
				room.favorites.remove(ex.userId());
			}
			room.sendLock = num(in, "isSendLock");
			ex.status(0);
		}
	}

	/** A new room of the user and the listed members, under the given name, opened with a message. */
	static void createRoom(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			Room room = newRoom(store, data, ex.userId(), ids(in.get("memberList")), str(in, "roomName"));
			if (in.has("roomType") && num(in, "roomType") > 0) {
				room.type = (short) num(in, "roomType");
			}
			Talk talk = event(store, room, ex.userId(), "P2P_INVITE", room.members.subList(1, room.members.size()));
			JsonObject out = new JsonObject();
			out.addProperty("memberType", room.memberType);
			out.addProperty("roomId", room.id);
			out.addProperty("roomType", room.type);
			out.addProperty("roomLeader", room.leader);
			out.addProperty("roomName", room.name);
			out.addProperty("messageType", talk.msgType);
			out.addProperty("message", talk.msg);
			out.addProperty("talkId", talk.talkId);
			out.addProperty("sendDate", talk.sendDate);
			ex.reply().setValue("OUT_JSON", out.toString());
			ex.status(0);
		}
	}

	static void rename(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			room.name = ex.param("roomName", String.class);
			ex.reply().setValue("sendDate", now());
			ex.status(0);
		}
	}

	/** The host hands the room to a member (status 3: the user isn't the host, 4: not a member). */
	static void changeHost(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			Integer member = ex.param("member", Integer.class);
			if (room.leader != ex.userId()) {
				ex.status(3);
			} else if (member == null || !room.members.contains(member)) {
				ex.status(4);
			} else {
				room.leader = member;
				ex.reply().setValue("sendDate", now());
				ex.status(0);
			}
		}
	}

	/** The host removes members (status 3: the user isn't the host). */
	static void removeMembers(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			if (room.leader != ex.userId()) {
				ex.status(3);
				return;
			}
			List<Integer> removed = new ArrayList<>();
			for (Integer id : ids(ex.param("memberList", Object.class))) {
				if (id != room.leader && room.members.remove(id)) {
					removed.add(id);
				}
			}
			Talk talk = event(store, room, ex.userId(), "P2P_FORCED", removed);
			ex.reply().setValue("roomName", room.name);
			ex.reply().setValue("sendDate", talk.sendDate);
			ex.status(0);
		}
	}

	// --- messages ------------------------------------------------------------------------------

	/** One page (newest first) of the room's messages: reqPage from 1, listPerPage a page. */
	static void talkPage(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			Integer page = ex.param("reqPage", Integer.class);
			Integer perPage = ex.param("listPerPage", Integer.class);
			int size = perPage == null || perPage <= 0 ? 50 : perPage;
			int from = ((page == null || page < 1 ? 1 : page) - 1) * size;
			List<TasBean> list = new ArrayList<>();
			for (int i = room.talks.size() - 1 - from; i >= 0 && list.size() < size; i--) {
				list.add(talkBean(store, room, room.talks.get(i), ex.userId()));
			}
			ex.reply().setValue("totalCount", room.talks.size());
			ex.reply().setValue("totalPage", (short) ((room.talks.size() + size - 1) / size));
			ex.reply().setValue("talkList", list);
			ex.reply().setValue("extJsonStr", "");
			ex.status(0);
		}
	}

	/** The message with talk id tID (type 0), or those after it (type 1). */
	static void talks(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			Integer talkId = ex.param("tID", Integer.class);
			Integer type = ex.param("type", Integer.class);
			List<TasBean> list = new ArrayList<>();
			for (Talk talk : room.talks) {
				if (type != null && type == 1 ? talk.talkId > talkId : talk.talkId == talkId) {
					list.add(talkBean(store, room, talk, ex.userId()));
				}
			}
			ex.reply().setValue("talkList", list);
			ex.status(0);
		}
	}

	/** The room's stored messages as the server keeps them, one "msgId:msg" a message (for tests). */
	public static List<String> messages(StubServer server, int roomId) {
		Store store = server.store();
		synchronized (store) {
			List<String> list = new ArrayList<>();
			Room room = room(data(store), roomId);
			if (room != null) {
				for (Talk talk : room.talks) {
					list.add(talk.msgId + ":" + talk.msg);
				}
			}
			return list;
		}
	}

	/** The stickers of the room's stored messages, "" for a message without one (for tests). */
	public static List<String> stickers(StubServer server, int roomId) {
		Store store = server.store();
		synchronized (store) {
			List<String> list = new ArrayList<>();
			Room room = room(data(store), roomId);
			if (room != null) {
				for (Talk talk : room.talks) {
					list.add(talk.sticker == null ? "" : talk.sticker);
				}
			}
			return list;
		}
	}

	/** The room's members on the server (for tests); empty when there is no such room. */
	public static List<Integer> members(StubServer server, int roomId) {
		Store store = server.store();
		synchronized (store) {
			Room room = room(data(store), roomId);
			return room == null ? new ArrayList<>() : new ArrayList<>(room.members);
		}
	}

	/** The user's favourite mark and the room's send lock on the server, as "favourite:sendLock" of 1 and 0 (for tests). */
	public static String roomOptions(StubServer server, int userId, int roomId) {
		Store store = server.store();
		synchronized (store) {
			Room room = room(data(store), roomId);
			return (room.favorites.contains(userId) ? 1 : 0) + ":" + room.sendLock;
		}
	}

	/** The user's bookmarks on the server, one "roomId:message" a bookmark (for tests). */
	public static List<String> bookmarks(StubServer server, int userId) {
		Store store = server.store();
		synchronized (store) {
			List<String> list = new ArrayList<>();
			for (Bookmark bookmark : data(store).bookmarks) {
				if (bookmark.owner == userId) {
					list.add(bookmark.roomId + ":" + bookmark.msg);
				}
			}
			return list;
		}
	}

	/** The room's notices on the server, one "content:hostFlag" a notice, oldest first (for tests). */
	public static List<String> notices(StubServer server, int roomId) {
		Store store = server.store();
		synchronized (store) {
			Data data = data(store);
			Room room = room(data, roomId);
			List<String> list = new ArrayList<>();
			for (Notice notice : data.notices) {
				if (notice.roomId == roomId) {
					list.add(notice.content + ":" + (room.notice == notice.noticeId ? 1 : 0));
				}
			}
			return list;
		}
	}

	/**
	 * The web side posts a notice with files (documents, served by the file service under notice/) into a room
	 * (W2P_TALK_NOTI): stored with its file list in the message's extras (attchFileList) and pushed to the
	 * room's members; its talk id.
	 */
	public static int notice(StubServer server, int senderId, int roomId, String text, String... fileNames) {
		Store store = server.store();
		synchronized (store) {
			Room room = room(data(store), roomId);
			Talk talk = post(data(store), room, senderId, "W2P_TALK_NOTI", text);
			JsonArray files = new JsonArray();
			for (String name : fileNames) {
				byte[] content = name.getBytes(StandardCharsets.UTF_8);
				server.files().publish("notice/" + name, content);
				JsonObject file = new JsonObject();
				file.addProperty("contentType", 3);
				file.addProperty("originFileName", name);
				file.addProperty("filePath", "http://" + StubServer.HOST + ":" + server.files().port() + "/notice/" + name);
				file.addProperty("fileSize", String.valueOf(content.length));
				file.addProperty("pcDownUrl", "");
				file.addProperty("fileValidDuration", "");
				files.add(file);
			}
			JsonObject ext = new JsonObject();
			ext.add("attchFileList", files);
			talk.extJsonStr = ext.toString();
			PushMessages.notice(server, room, talk, files);
			return talk.talkId;
		}
	}

	/**
	 * A member writes a text in a room as the talk port's PPTALK001 does (the other member's device, for
	 * tests and runs); its status, 0 when stored and pushed to the other members.
	 */
	public static int write(StubServer server, int senderId, int roomId, String text) {
		return write(server, senderId, roomId, text, "");
	}

	/** The same with a sticker, by its keyword as PPTALK001 sends it. */
	public static int write(StubServer server, int senderId, int roomId, String text, String sticker) {
		TasBean header = new TasBean();
		header.setValue("userIdnfr", senderId);
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("message", text);
		body.setValue("sticker", sticker);
		Exchange ex = new Exchange(server, new TasRequest(new PlatformHeader(), header, body), null);
		send(ex);
		return ex.status();
	}

	/**
	 * A member sends a file into a room as the app does, uploaded to the file server under the type (IMAGE,
	 * DOCUMENT, ...) and sent by TALKFILE0 (the other member's device, for tests and runs); its status, 0 when
	 * stored and pushed to the other members.
	 */
	public static int writeFile(StubServer server, int senderId, int roomId, String name, String type, byte[] content) {
		TasBean header = new TasBean();
		header.setValue("userIdnfr", senderId);
		JsonObject in = new JsonObject();
		in.addProperty("roomId", roomId);
		in.addProperty("fileId", server.files().store(name, type, content).fileId);
		in.addProperty("fileType", -1);
		TasBean body = new TasBean();
		body.setValue("IN_JSON", in.toString());
		Exchange ex = new Exchange(server, new TasRequest(new PlatformHeader(), header, body), null);
		sendFile(ex);
		return ex.status();
	}

	/**
	 * A member sends files into a room at once, each as writeFile does, and the server stamps them all within
	 * one millisecond: they keep the first one's sendDate (for members who fetch the room afterwards). Its
	 * status, 0 when all were stored.
	 */
	public static int writeFilesAtOnce(StubServer server, int senderId, int roomId, String type, byte[] content, String... names) {
		int status = 0;
		String sendDate = null;
		for (String name : names) {
			status |= writeFile(server, senderId, roomId, name, type, content);
			synchronized (server.store()) {
				List<Talk> talks = room(data(server.store()), roomId).talks;
				Talk sent = talks.get(talks.size() - 1);
				sent.sendDate = sendDate == null ? sent.sendDate : sendDate;
				sendDate = sent.sendDate;
			}
		}
		return status;
	}

	/**
	 * A member reads all the room's messages as the talk port's PPTALK003 does (the member's own device, for
	 * tests and runs); its status, 0 when marked read.
	 */
	public static int read(StubServer server, int userId, int roomId) {
		TasBean header = new TasBean();
		header.setValue("userIdnfr", userId);
		List<TasBean> talkList = new ArrayList<>();
		synchronized (server.store()) {
			for (Talk talk : room(data(server.store()), roomId).talks) {
				TasBean item = new TasBean();
				item.setValue("talkId", talk.talkId);
				talkList.add(item);
			}
		}
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("talkList", talkList);
		Exchange ex = new Exchange(server, new TasRequest(new PlatformHeader(), header, body), null);
		read(ex);
		return ex.status();
	}

	/**
	 * A text, sticker or reply (PPTALK001/101/201/203). A room id of 0 makes a new room of the
	 * sender and memberList. Replies keep the quoted message in the stored extras.
	 */
	static void send(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Integer roomId = ex.param("roomId", Integer.class);
			Room room;
			if (roomId == null || roomId <= 0) {
				// A group room's first name travels in the header extras ({"roomName": ...}).
				String extras = ex.header("extJsonStrH", String.class);
				String name = extras != null && extras.trim().startsWith("{")
						? str(JsonParser.parseString(extras).getAsJsonObject(), "roomName") : null;
				room = newRoom(store, data, ex.userId(), ids(ex.param("memberList", Object.class)), name);
				// The room keeps the type its client sent (10: a talk room, one-to-one by its memberType), as PPROOM011 does.
				Short roomType = ex.param("roomType", Short.class);
				if (roomType != null && roomType > 0) {
					room.type = roomType;
				}
			} else {
				room = memberRoom(ex, data, roomId);
				if (room == null) {
					return;
				}
			}
			String sticker = ex.param("sticker", String.class);
			Talk talk = post(data, room, ex.userId(), "P2P_TALK_TEXT", ex.param("message", String.class));
			// The message keeps the id its client gave it (the client stores it under that id while sending).
			Integer clientTalkId = ex.param("talkId", Integer.class);
			talk.talkId = clientTalkId != null && clientTalkId > 0 ? clientTalkId : talk.talkId;
			Short msgType = ex.param("msgType", Short.class);
			talk.msgType = msgType == null ? 0 : msgType;
			talk.sticker = sticker == null ? "" : sticker;
			JsonObject ext = new JsonObject();
			String extJsonStr = ex.param("extJsonStr", String.class);
			if (extJsonStr != null && extJsonStr.trim().startsWith("{")) {
				ext = JsonParser.parseString(extJsonStr).getAsJsonObject();
			}
			Integer orgTalkId = ex.param("orgTalkId", Integer.class);
			if (orgTalkId != null && orgTalkId > 0) {
				talk.msgId = "P2P_TALK_TEXT_COMMENTS";
				ext.addProperty("orgTalkId", orgTalkId);
				ext.addProperty("orgUserName", ex.param("orgUserName", String.class));
				ext.addProperty("orgUserPosition", ex.param("orgUserPosition", String.class));
				ext.addProperty("orgMessageData", ex.param("orgMessageData", String.class));
			}
			talk.extJsonStr = ext.size() == 0 ? "" : ext.toString();
			PushMessages.talk(ex, room, talk);
			roomReply(ex, room);
			ex.reply().setValue("talkId", talk.talkId);
			ex.reply().setValue("sendDate", talk.sendDate);
			ex.reply().setValue("extJsonStr", extJsonStr == null ? "" : extJsonStr);
			ex.status(0);
		}
	}

	/** Marks the listed messages read by the user. */
	static void read(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			Object list = ex.param("talkList", Object.class);
			if (list instanceof Collection) {
				for (Object item : (Collection<?>) list) {
					Talk talk = talk(room, ((Number) ((TasBean) item).getValue("talkId")).intValue());
					if (talk != null) {
						if (talk.readers.add(ex.userId())) {
							talk.readDates.put(ex.userId(), now());
						}
					}
				}
			}
			ex.status(0);
		}
	}

	/** Takes back the listed messages (status 3: one of them isn't the user's). */
	static void retrieve(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			List<Talk> taken = new ArrayList<>();
			for (Integer id : ids(ex.param("talkList", Object.class))) {
				Talk talk = talk(room, id);
				if (talk != null && talk.senderId != ex.userId()) {
					ex.status(3);
					return;
				}
				if (talk != null) {
					taken.add(talk);
				}
			}
			room.talks.removeAll(taken);
			ex.reply().setValue("sendDate", now());
			ex.status(0);
		}
	}

	/** A file uploaded to the file server under the given id, null if there is none. */
	private static FileService.StoredFile uploaded(Exchange ex, String fileId) {
		try {
			return ex.server().files().file(Integer.valueOf(fileId));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Shares a file already on the server (its downUrl) into the room as a new message. */
	static void shareFile(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			Talk talk = post(data, room, ex.userId(), "P2P_TALK_DOC", ex.param("fileName", String.class));
			talk.msgType = 1;
			Short fileType = ex.param("fileType", Short.class);
			talk.fileType = fileType == null ? 0 : fileType;
			talk.fileName = talk.msg;
			talk.downloadUrl = ex.param("downUrl", String.class);
			talk.thumbnailUrl = talk.downloadUrl;
			roomReply(ex, room);
			ex.reply().setValue("talkId", talk.talkId);
			ex.reply().setValue("downloadUrl", talk.downloadUrl);
			ex.reply().setValue("thumbnailUrl", talk.thumbnailUrl);
			ex.reply().setValue("sendDate", talk.sendDate);
			ex.reply().setValue("extJsonStr", "");
			ex.status(0);
		}
	}

	/**
	 * The download address of a file of the file server (fileId) or of a message's file (talkId, in a room of the
	 * caller); a file viewed as pages (not a video or audio) answers its file id, the document viewer's sequence
	 * (CMVIEWDOC). Status 1: no such file.
	 */
	static void fileUrl(Exchange ex) {
		FileService.StoredFile file = uploaded(ex, String.valueOf(ex.param("fileId", Object.class)));
		Integer talkId = ex.param("talkId", Integer.class);
		synchronized (ex.store()) {
			for (Room room : data(ex.store()).rooms) {
				Talk talk = talkId != null && room.members.contains(ex.userId()) ? talk(room, talkId) : null;
				if (file == null && talk != null) {
					file = ex.server().files().fileAt(talk.downloadUrl);
				}
			}
		}
		if (file == null) {
			ex.status(1);
			return;
		}
		ex.reply().setValue("downloadUrl", file.type == 1 || file.type == 2 ? ex.server().files().url(file) : String.valueOf(file.fileId));
		ex.status(0);
	}

	/** The largest file a message may carry, in MB, and the attachment policy. */
	static void fileLimit(Exchange ex) {
		ex.reply().setValue("fileSize", 100);
		// Uploads and downloads of any extension are allowed (the answer header's extension JSON).
		ex.request().getHeader().setValue("extJsonStrH", "{\"upload-permission-yn\":\"Y\",\"download-permission-yn\":\"Y\",\"extension\":\"\"}");
		ex.status(0);
	}

	/**
	 * A file message (TALKFILE0: a file uploaded to the file server under fileId, status 1 if there
	 * is none; FILERELAY: a file forwarded by its downUrl), pushed to the room's other members. A room
	 * id of 0 makes a new room of the sender and memberList.
	 */
	static void sendFile(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			String url = str(in, "downUrl");
			String name = str(in, "fileName");
			int size = 0;
			int fileType = num(in, "fileType");
			String msgId = fileType >= 0 && fileType < FILE_MESSAGES.length ? FILE_MESSAGES[fileType] : "P2P_TALK_DOC";
			if (!in.has("downUrl")) {
				FileService.StoredFile file = uploaded(ex, str(in, "fileId"));
				if (file == null) {
					ex.status(1);
					return;
				}
				url = ex.server().files().url(file);
				name = file.fileName;
				size = (int) file.fileSize;
				msgId = FILE_MESSAGES[file.type];
			} else if (name.isEmpty()) {
				name = url.substring(url.lastIndexOf('/') + 1);
			}
			Room room;
			if (num(in, "roomId") <= 0) {
				room = newRoom(store, data, ex.userId(), ids(in.get("memberList")), str(in, "roomName"));
			} else {
				room = memberRoom(ex, data, num(in, "roomId"));
				if (room == null) {
					return;
				}
			}
			Talk talk = post(data, room, ex.userId(), msgId, name);
			// The message keeps the id its client gave it, as the text handler does.
			talk.talkId = num(in, "talkId") > 0 ? num(in, "talkId") : talk.talkId;
			talk.msgType = 1;
			talk.fileType = (short) num(in, "fileType");
			talk.fileName = name;
			talk.fileSize = size;
			talk.downloadUrl = url;
			talk.thumbnailUrl = url;
			PushMessages.talk(ex, room, talk);
			JsonObject out = new JsonObject();
			out.addProperty("roomId", room.id);
			out.addProperty("roomType", room.type);
			out.addProperty("roomName", room.name);
			out.addProperty("roomLeader", room.leader);
			out.addProperty("memberType", room.memberType);
			out.addProperty("fileDownloadUrl", url);
			out.addProperty("thumbnailUrl", url);
			out.addProperty("talkId", talk.talkId);
			out.addProperty("sendDate", talk.sendDate);
			out.addProperty("expireTime", str(in, "expireTime"));
			out.addProperty("fileDownloadYN", "Y");
			out.addProperty("autoReply", "");
			out.addProperty("extJsonStr", "");
			JsonArray members = new JsonArray();
			for (Integer id : room.members) {
				JsonObject member = new JsonObject();
				member.addProperty("id", id);
				members.add(member);
			}
			out.add("userIdnfrList", members);
			out.addProperty("tdvUseYN", false);
			out.addProperty("tdvFileSeq", 0);
			ex.reply().setValue("OUT_JSON", out.toString());
			ex.status(0);
		}
	}

	// --- bookmarks -----------------------------------------------------------------------------

	static void addBookmark(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			if (memberRoom(ex, data, num(in, "roomId")) == null) {
				return;
			}
			Bookmark bookmark = new Bookmark();
			bookmark.bookmarkId = data.nextId++;
			bookmark.owner = ex.userId();
			bookmark.roomId = num(in, "roomId");
			bookmark.talkId = num(in, "talkId");
			bookmark.msgId = str(in, "messageId");
			bookmark.msg = str(in, "message");
			bookmark.msgDate = str(in, "messageDate");
			bookmark.msgSender = num(in, "messageSenderId");
			bookmark.regDate = now();
			data.bookmarks.add(bookmark);
			JsonObject out = new Gson().toJsonTree(bookmark).getAsJsonObject();
			out.remove("owner");
			ex.reply().setValue("OUT_JSON", out.toString());
			ex.status(0);
		}
	}

	static void deleteBookmarks(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			List<Integer> ids = ids(in.get("bookmarkIds"));
			List<Bookmark> gone = new ArrayList<>();
			for (Bookmark bookmark : data.bookmarks) {
				if (bookmark.owner == ex.userId() && ids.contains(bookmark.bookmarkId)) {
					gone.add(bookmark);
				}
			}
			data.bookmarks.removeAll(gone);
			ex.status(0);
		}
	}

	// --- notices -------------------------------------------------------------------------------

	/** The notice posted on the room's banner, null when none is. */
	private static Notice posted(Data data, Room room) {
		for (Notice notice : data.notices) {
			if (notice.roomId == room.id && notice.noticeId == room.notice) {
				return notice;
			}
		}
		return null;
	}

	/**
	 * A notice as PPNOTI002/PPNOTI004 and the room list answer it; hostFlag 1 while it is the room's posted
	 * notice (the app offers its type-1 delete, "Delete this notice?", for that one and the type-2 delete,
	 * "Delete this notice for everyone?", for a notice no longer posted).
	 */
	private static JsonObject noticeJson(Store store, Room room, Notice notice, int viewer) {
		Store.User writer = store.user(notice.writer);
		JsonObject json = new JsonObject();
		json.addProperty("noticeId", notice.noticeId);
		json.addProperty("roomId", notice.roomId);
		json.addProperty("orgTalkId", notice.orgTalkId);
		json.addProperty("content", notice.content);
		json.addProperty("regDate", notice.regDate);
		json.addProperty("sessionType", notice.writer);
		json.addProperty("userName", writer == null ? "" : writer.name + " " + writer.position);
		json.addProperty("profilePath", "");
		json.addProperty("hostFlag", room.notice == notice.noticeId ? 1 : 0);
		return json;
	}

	/** Registers a message (orgTalkId) or a text as the room's notice, posted on its banner. */
	static void addNotice(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			Room room = memberRoom(ex, data, num(in, "roomId"));
			if (room == null) {
				return;
			}
			Notice notice = new Notice();
			notice.noticeId = data.nextId++;
			notice.roomId = room.id;
			notice.orgTalkId = num(in, "orgTalkId");
			notice.content = str(in, "content");
			notice.writer = ex.userId();
			notice.regDate = now();
			data.notices.add(notice);
			room.notice = notice.noticeId;
			JsonObject out = new JsonObject();
			out.addProperty("noticeId", notice.noticeId);
			out.addProperty("sendDate", notice.regDate);
			ex.reply().setValue("OUT_JSON", out.toString());
			ex.status(0);
		}
	}

	/** The old notice message: the text becomes the room's notice. */
	static void oldNotice(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		synchronized (store) {
			Room room = memberRoom(ex, data, ex.param("roomId", Integer.class));
			if (room == null) {
				return;
			}
			Notice notice = new Notice();
			notice.noticeId = data.nextId++;
			notice.roomId = room.id;
			notice.content = ex.param("msg", String.class);
			notice.writer = ex.userId();
			notice.regDate = now();
			data.notices.add(notice);
			room.notice = notice.noticeId;
			ex.reply().setValue("sendDate", notice.regDate);
			ex.status(0);
		}
	}

	/** The room's notices, newest first, perPageCnt of them older than noticeId (0: from the newest). */
	static void noticeList(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			Room room = memberRoom(ex, data, num(in, "roomId"));
			if (room == null) {
				return;
			}
			int before = num(in, "noticeId");
			int perPage = num(in, "perPageCnt") <= 0 ? 20 : num(in, "perPageCnt");
			JsonArray list = new JsonArray();
			boolean more = false;
			for (int i = data.notices.size() - 1; i >= 0; i--) {
				Notice notice = data.notices.get(i);
				if (notice.roomId != room.id || (before > 0 && notice.noticeId >= before)) {
					continue;
				}
				if (list.size() == perPage) {
					more = true;
					break;
				}
				list.add(noticeJson(store, room, notice, ex.userId()));
			}
			JsonObject out = new JsonObject();
			out.addProperty("isLastPage", more ? 0 : 1);
			out.add("list", list);
			ex.reply().setValue("OUT_JSON", out.toString());
			ex.status(0);
		}
	}

	/**
	 * Deletes a notice, by its writer or the room's host (status 3 otherwise), as deleteType says: 1 takes it
	 * down from the room's banner (the room no longer carries it, PPNOTI004 no longer answers it) and keeps it
	 * in the room's list, where it answers hostFlag 0; 2 removes it for everyone, from the list and the banner.
	 * A notice not in the room is refused (status 1).
	 */
	static void deleteNotice(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			Room room = memberRoom(ex, data, num(in, "roomId"));
			if (room == null) {
				return;
			}
			for (Notice notice : data.notices) {
				if (notice.roomId == room.id && notice.noticeId == num(in, "noticeId")) {
					if (notice.writer != ex.userId() && room.leader != ex.userId()) {
						ex.status(3);
						return;
					}
					if (num(in, "deleteType") == 2) {
						data.notices.remove(notice);
					}
					if (room.notice == notice.noticeId) {
						room.notice = 0;
					}
					ex.status(0);
					return;
				}
			}
			ex.status(1);
		}
	}

	/** The room's posted notice ({} when none is). */
	static void latestNotice(Exchange ex) {
		Store store = ex.store();
		Data data = data(store);
		JsonObject in = inJson(ex);
		synchronized (store) {
			Room room = memberRoom(ex, data, num(in, "roomId"));
			if (room == null) {
				return;
			}
			Notice posted = posted(data, room);
			JsonObject out = posted == null ? new JsonObject() : noticeJson(store, room, posted, ex.userId());
			ex.reply().setValue("OUT_JSON", out.toString());
			ex.status(0);
		}
	}
}
