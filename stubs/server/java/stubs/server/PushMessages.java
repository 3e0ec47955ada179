/*
 * Stand-in server: the push server (TPC) the app's push client (app.push.PushNetwork) connects to,
 * listening as "push". It answers the client's messages (resultCode 1000 is success):
 *   M00000005 a push key (tpcKey) for the device's uuid;
 *   M00000001 auth with the key: 1001 when the key is unknown; on success the connection is the
 *             key's, and the answer carries keepAliveInterval (s) and the pushes not yet acked;
 *   M00000003 the FCM token (kept); M00000004 keep-alive: 1001 when the connection isn't the key's;
 *   M00000002 ack: the listed pushes are not sent again.
 * On the talk port, CMPUSHKEY tells which push key (pcPushKey) the logged-in user's device has.
 * Pushes go to a user's push key: kept until acked, and written at once (as a server-sent
 * M00000001 with pushItemList) while that key's connection is open. TalkMessages sends one to the
 * other members of a room when a message is written; CommMessages sends CM_LOGOUT to a user's
 * old device when the user logs in on another.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.netty.channel.Channel;

public final class PushMessages {
	private PushMessages() {
	}

	static final int SUCCESS = 1000;
	static final int KEEP_ALIVE_SECONDS = 300;
	static final String PACKAGE = "com.wemeets.meettalk.yura";

	/** The push state of one server. */
	static final class Push {
		final Map<String, String> keyByUuid = new HashMap<>();
		final Map<String, Channel> channelByKey = new HashMap<>();
		final Map<String, String> fcmTokenByKey = new HashMap<>();
		final Map<Integer, String> keyByUser = new HashMap<>();
		/** Pushes not yet acked, per key, by deviceMessageUuid. */
		final Map<String, Map<String, TasBean>> pending = new HashMap<>();
	}

	private static final Map<StubServer, Push> PUSH = new WeakHashMap<>();
	private static final AtomicLong transactionIds = new AtomicLong(-1);

	static Push push(StubServer server) {
		synchronized (PUSH) {
			Push push = PUSH.get(server);
			if (push == null) {
				push = new Push();
				PUSH.put(server, push);
			}
			return push;
		}
	}

	/** The push port's messages. */
	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("M00000001", PushMessages::auth);
		handlers.put("M00000002", PushMessages::ack);
		handlers.put("M00000003", PushMessages::fcmToken);
		handlers.put("M00000004", PushMessages::keepAlive);
		handlers.put("M00000005", PushMessages::pushKey);
	}

	/** The talk port's message: the user's push key. */
	public static void registerTalk(Map<String, MessageHandler> handlers) {
		handlers.put("CMPUSHKEY", PushMessages::userPushKey);
	}

	static void pushKey(Exchange ex) {
		Push push = push(ex.server());
		String uuid = ex.param("uuid", String.class);
		synchronized (push) {
			String key = push.keyByUuid.get(uuid);
			if (key == null) {
				key = "TPC" + UUID.randomUUID().toString().replace("-", "");
				push.keyByUuid.put(uuid, key);
			}
			ex.reply().setValue("tpcKey", key);
			ex.reply().setValue("resultCode", SUCCESS);
		}
	}

	static void auth(Exchange ex) {
		Push push = push(ex.server());
		String key = ex.param("tpcKey", String.class);
		synchronized (push) {
			if (key == null || !push.keyByUuid.containsValue(key)) {
				ex.reply().setValue("resultCode", 1001);
				return;
			}
			push.channelByKey.put(key, ex.channel());
			ex.reply().setValue("tpcKey", key);
			ex.reply().setValue("keepAliveInterval", KEEP_ALIVE_SECONDS);
			ex.reply().setValue("pushItemList", new ArrayList<>(pending(push, key).values()));
			ex.reply().setValue("resultCode", SUCCESS);
		}
	}

	static void fcmToken(Exchange ex) {
		Push push = push(ex.server());
		synchronized (push) {
			push.fcmTokenByKey.put(ex.param("tpcKey", String.class), ex.param("fcmToken", String.class));
			ex.reply().setValue("resultCode", SUCCESS);
		}
	}

	static void keepAlive(Exchange ex) {
		Push push = push(ex.server());
		synchronized (push) {
			boolean alive = push.channelByKey.get(ex.param("tpcKey", String.class)) == ex.channel();
			ex.reply().setValue("resultCode", alive ? SUCCESS : 1001);
		}
	}

	static void ack(Exchange ex) {
		Push push = push(ex.server());
		Object uuids = ex.param("deviceMessageUuidList", Object.class);
		synchronized (push) {
			Map<String, TasBean> pending = pending(push, ex.param("tpcKey", String.class));
			if (uuids instanceof List) {
				for (Object uuid : (List<?>) uuids) {
					pending.remove(String.valueOf(uuid));
				}
			}
			ex.reply().setValue("resultCode", SUCCESS);
		}
	}

	static void userPushKey(Exchange ex) {
		Push push = push(ex.server());
		synchronized (push) {
			push.keyByUser.put(ex.userId(), ex.param("pcPushKey", String.class));
		}
		ex.status(0);
	}

	private static Map<String, TasBean> pending(Push push, String key) {
		Map<String, TasBean> pending = push.pending.get(key);
		if (pending == null) {
			pending = new LinkedHashMap<>();
			push.pending.put(key, pending);
		}
		return pending;
	}

	/** Whether the user's device told its push key (CMPUSHKEY) and that key's connection is open. */
	public static boolean connected(StubServer server, int userId) {
		Push push = push(server);
		synchronized (push) {
			Channel channel = push.channelByKey.get(push.keyByUser.get(userId));
			return channel != null && channel.isActive();
		}
	}

	/** Closes the user's push connection on the server side, as a lost network leaves it. */
	public static void drop(StubServer server, int userId) {
		Push push = push(server);
		synchronized (push) {
			Channel channel = push.channelByKey.get(push.keyByUser.get(userId));
			if (channel != null) {
				channel.close();
			}
		}
	}

	/** Sends a push (its data as JSON) to the user's device; false when the user has no push key. */
	public static boolean send(StubServer server, int userId, JsonObject data) {
		Push push = push(server);
		synchronized (push) {
			String key = push.keyByUser.get(userId);
			if (key == null) {
				return false;
			}
			TasBean item = new TasBean();
			String uuid = UUID.randomUUID().toString();
			item.setValue("deviceMessageUuid", uuid);
			item.setValue("broadcastAction", PACKAGE + ".PUSH");
			item.setValue("applicationPackageName", PACKAGE);
			item.setValue("summaryYn", "N");
			item.setValue("summaryCnt", 0);
			item.setValue("data", data.toString());
			pending(push, key).put(uuid, item);

			Channel channel = push.channelByKey.get(key);
			if (channel != null && channel.isActive()) {
				PlatformHeader platformHeader = new PlatformHeader();
				platformHeader.setValue("APPLICATION_ID", "TPC");
				platformHeader.setValue("MESSAGE_ID", "M00000001");
				platformHeader.setValue("SESSION_ID", 0L);
				platformHeader.setValue("TRANSACTION_ID", transactionIds.getAndDecrement());
				platformHeader.setValue("BODY_TYPE", (short) 1);
				platformHeader.setValue("STATUS_CODE", (short) 0);
				TasBean body = new TasBean();
				List<TasBean> items = new ArrayList<>();
				items.add(item);
				body.setValue("pushItemList", items);
				body.setValue("resultCode", SUCCESS);
				channel.writeAndFlush(new TasResponse(platformHeader, new TasBean(), body));
			}
			return true;
		}
	}

	/** A written talk message or file, pushed to the room's other members (the app's dto.push.PushMessage). */
	static void talk(Exchange ex, TalkMessages.Room room, TalkMessages.Talk talk) {
		Store.User sender = ex.store().user(talk.senderId);
		JsonObject data = new JsonObject();
		data.addProperty("type", talk.msgId);
		data.addProperty("silentFlag", "N");
		data.addProperty("alertFlag", "Y");
		data.addProperty("roomId", room.id);
		data.addProperty("roomType", room.type);
		data.addProperty("roomKind", room.memberType);
		data.addProperty("roomTitle", room.name);
		data.addProperty("talkId", talk.talkId);
		data.addProperty("senderId", talk.senderId);
		data.addProperty("senderName", sender == null ? "" : sender.name);
		data.addProperty("senderPosition", sender == null ? "" : sender.position);
		StringBuilder receivers = new StringBuilder();
		for (int member : room.members) {
			receivers.append(receivers.length() == 0 ? "" : ",").append(member);
		}
		data.addProperty("receiverIds", receivers.toString());
		data.addProperty("sendDate", talk.sendDate);
		data.addProperty("contentType", talk.msgType);
		data.addProperty("content", talk.msg);
		data.addProperty("emoticonCode", talk.sticker);
		data.addProperty("fileName", talk.fileName);
		data.addProperty("fileSize", talk.fileSize);
		data.addProperty("downloadUrl", talk.downloadUrl);
		data.addProperty("filePath", talk.downloadUrl);
		data.addProperty("thumbnailUrl", talk.thumbnailUrl);
		for (int member : room.members) {
			if (member != talk.senderId) {
				send(ex.server(), member, data);
			}
		}
	}

	/** A notice the web side posted with files (W2P_TALK_NOTI), pushed to the room's members (the app's dto.push.AttachGroup). */
	static void notice(StubServer server, TalkMessages.Room room, TalkMessages.Talk talk, JsonArray files) {
		Store.User sender = server.store().user(talk.senderId);
		JsonObject data = new JsonObject();
		data.addProperty("type", talk.msgId);
		data.addProperty("silentFlag", "N");
		data.addProperty("alertFlag", "Y");
		data.addProperty("tid", talk.talkId);
		data.addProperty("roomId", room.id);
		data.addProperty("roomType", room.type);
		data.addProperty("userId", talk.senderId);
		data.addProperty("userName", sender == null ? "" : sender.name);
		data.addProperty("title", room.name);
		data.addProperty("message", talk.msg);
		data.addProperty("sendDate", Long.parseLong(talk.sendDate));
		data.add("attchFileList", files);
		for (int member : room.members) {
			if (member != talk.senderId) {
				send(server, member, data);
			}
		}
	}

	/** Tells a user's device that the user was logged out there (status 30: logged in elsewhere). */
	static void logout(StubServer server, Store.User user, int deviceId) {
		JsonObject data = new JsonObject();
		data.addProperty("type", "CM_LOGOUT");
		data.addProperty("recvUserIdnfr", user.id);
		data.addProperty("recvDeviceIdnfr", deviceId);
		data.addProperty("status", "30");
		send(server, user.id, data);
	}
}
