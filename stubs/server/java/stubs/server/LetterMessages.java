/*
 * Stand-in server: the letter messages (LETTER001-007, 101-103, 999; the V2 list screen sends
 * LETTER006/007 too). Letters are kept per server between the seeded users: who sent them, to whom
 * (TO/CC) and when each receiver read them, which attachments (ids of files uploaded to the file
 * service) they carry, who deleted them and whether the sender recalled them.
 *
 * A written letter is pushed to its receivers (LETTER_NEW), a read or recall to all of its users
 * (LETTER_READ, LETTER_WITHDRAW).
 *
 * Statuses: 0 done, 1 no such letter for the caller (or no receiver), 3 not the sender's letter.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LetterMessages {
	static final class Receiver {
		final int userId;
		final String type;
		String readDate = "";

		Receiver(int userId, String type) {
			this.userId = userId;
			this.type = type;
		}
	}

	static final class Letter {
		int id;
		int threadId;
		int sender;
		String senderTitle;
		String subject;
		String contents;
		String sentTime;
		final List<Receiver> receivers = new ArrayList<>();
		final List<Integer> files = new ArrayList<>();
		final Set<Integer> deletedBy = new HashSet<>();
		boolean recalled;

		Receiver receiver(int userId) {
			for (Receiver receiver : receivers) {
				if (receiver.userId == userId) {
					return receiver;
				}
			}
			return null;
		}

		/** Sender or receiver, not deleted by them and not recalled. */
		boolean visibleTo(int userId) {
			return !recalled && !deletedBy.contains(userId) && (sender == userId || receiver(userId) != null);
		}
	}

	private final Map<Integer, Letter> letters = new LinkedHashMap<>();
	private int nextId = 7001;

	private LetterMessages() {
	}

	public static void register(Map<String, MessageHandler> handlers) {
		LetterMessages letters = new LetterMessages();
		handlers.put("LETTER001", letters::write);
		handlers.put("LETTER003", letters::read);
		handlers.put("LETTER004", letters::readMembers);
		handlers.put("LETTER005", letters::fileView);
		handlers.put("LETTER006", letters::recall);
		handlers.put("LETTER007", letters::delete);
		handlers.put("LETTER101", letters::list);
		handlers.put("LETTER102", letters::userInfo);
		handlers.put("LETTER103", letters::detail);
		handlers.put("LETTER999", letters::leaveThread);
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** A letter the caller may see, by the notice-id of the body or of its IN_JSON. */
	private Letter letter(Exchange ex) {
		Integer id = ex.param("notice-id", Integer.class);
		if (id == null && ex.param("IN_JSON", String.class) != null) {
			id = JsonParser.parseString(ex.param("IN_JSON", String.class)).getAsJsonObject().get("notice-id").getAsInt();
		}
		Letter letter = id == null ? null : letters.get(id);
		return letter != null && letter.visibleTo(ex.userId()) ? letter : null;
	}

	/** LETTER001: stores the letter; receivers in the body, cc in the header's extJsonStrH. */
	synchronized void write(Exchange ex) {
		Letter letter = new Letter();
		for (Object item : ex.param("receivers", List.class)) {
			letter.receivers.add(new Receiver(((TasBean) item).getValue("id", Integer.class), "TO"));
		}
		if (letter.receivers.isEmpty()) {
			ex.status(1);
			return;
		}
		String extJson = ex.header("extJsonStrH", String.class);
		JsonObject ext = extJson == null || extJson.isEmpty() ? new JsonObject() : JsonParser.parseString(extJson).getAsJsonObject();
		if (ext.has("cc")) {
			for (JsonElement cc : ext.getAsJsonArray("cc")) {
				letter.receivers.add(new Receiver(cc.getAsJsonObject().get("id").getAsInt(), "CC"));
			}
		}
		for (Object item : ex.param("attach-file-ids", List.class)) {
			letter.files.add(((TasBean) item).getValue("id", Integer.class));
		}
		Store.User sender = ex.store().user(ex.userId());
		letter.id = nextId++;
		int replyTo = ex.param("thread-id", Integer.class);
		letter.threadId = letters.containsKey(replyTo) ? letters.get(replyTo).threadId : letter.id;
		letter.sender = sender.id;
		letter.senderTitle = sender.name + " " + sender.position;
		letter.subject = ex.param("subject", String.class);
		letter.contents = ex.param("contents", String.class);
		letter.sentTime = now();
		letters.put(letter.id, letter);

		ex.reply().setValue("thread-id", letter.threadId);
		ex.reply().setValue("notice-id", letter.id);
		ex.reply().setValue("sent-time", letter.sentTime);
		ex.reply().setValue("senderTitle", letter.senderTitle);
		for (Receiver receiver : letter.receivers) {
			PushMessages.send(ex.server(), receiver.userId, message(ex.store(), ex.server(), letter, receiver.userId));
		}
	}

	/** LETTER003: the caller has read the letter. */
	synchronized void read(Exchange ex) {
		Letter letter = letter(ex);
		if (letter == null) {
			ex.status(1);
			return;
		}
		Receiver receiver = letter.receiver(ex.userId());
		if (receiver != null && receiver.readDate.isEmpty()) {
			receiver.readDate = now();
			JsonObject event = event(ex, letter, "LETTER_READ", "reader");
			event.addProperty("date", Long.parseLong(receiver.readDate));
			pushToAll(ex, letter, event);
		}
	}

	/** LETTER004: the receivers with their read state. */
	synchronized void readMembers(Exchange ex) {
		Letter letter = letter(ex);
		if (letter == null) {
			ex.status(1);
			return;
		}
		List<TasBean> receivers = new ArrayList<>();
		for (Receiver receiver : letter.receivers) {
			JsonObject address = address(ex.store(), receiver.userId, receiver);
			TasBean bean = new TasBean();
			bean.setValue("userIdnfr", receiver.userId);
			for (String key : new String[] {"name", "position", "deptName", "company", "readYn", "readDate", "recvType"}) {
				bean.setValue(key, address.get(key).getAsString());
			}
			receivers.add(bean);
		}
		ex.reply().setValue("receivers", receivers);
	}

	/**
	 * LETTER005: where an attached file can be viewed. A document is viewed as its converted pages: the requested
	 * page's image (DocumentConverter).
	 */
	synchronized void fileView(Exchange ex) {
		FileService.StoredFile file = FileService.of(ex.server()).file(ex.param("file-id", Integer.class));
		if (file == null) {
			ex.status(1);
			return;
		}
		Integer page = ex.param("page", Integer.class);
		int pages = page == null ? 0 : DocumentConverter.pages(FileService.of(ex.server()), file);
		if (pages > 0) {
			ex.reply().setValue("total-page-count", pages);
			ex.reply().setValue("url", FileService.of(ex.server()).baseUrl() + DocumentConverter.page(file, page));
		} else {
			ex.reply().setValue("total-page-count", 1);
			ex.reply().setValue("url", FileService.of(ex.server()).url(file));
		}
		ex.reply().setValue("isVideo", file.type == 1 ? 1 : 0);
		ex.reply().setValue("isAudio", file.type == 2 ? 1 : 0);
	}

	/** LETTER006: the sender takes the letter back from everyone. */
	synchronized void recall(Exchange ex) {
		Letter letter = letter(ex);
		if (letter == null) {
			ex.status(1);
		} else if (letter.sender != ex.userId()) {
			ex.status(3);
		} else {
			letter.recalled = true;
			ex.reply().setValue("sent-time", letter.sentTime);
			pushToAll(ex, letter, event(ex, letter, "LETTER_WITHDRAW", "retractor"));
		}
	}

	/** LETTER007: removes the letter from the caller's letters. */
	synchronized void delete(Exchange ex) {
		Letter letter = letter(ex);
		if (letter == null) {
			ex.status(1);
			return;
		}
		letter.deletedBy.add(ex.userId());
	}

	/**
	 * LETTER101: the caller's letters, newest first, a page at a time after searchId; those the caller deleted or
	 * the sender recalled come flagged isDelete 1, so the app drops its copy.
	 */
	synchronized void list(Exchange ex) {
		JsonObject in = JsonParser.parseString(ex.param("IN_JSON", String.class)).getAsJsonObject();
		int pageSize = in.get("pageSize").getAsInt();
		int searchId = in.get("searchId").getAsInt();
		List<Letter> mine = new ArrayList<>();
		for (Letter letter : letters.values()) {
			if ((letter.sender == ex.userId() || letter.receiver(ex.userId()) != null) && (searchId == -1 || letter.id < searchId)) {
				mine.add(0, letter);
			}
		}
		JsonArray list = new JsonArray();
		for (Letter letter : mine.subList(0, Math.min(pageSize, mine.size()))) {
			JsonObject entry = message(ex.store(), ex.server(), letter, ex.userId());
			entry.addProperty("isDelete", letter.visibleTo(ex.userId()) ? 0 : 1);
			list.add(entry);
		}
		JsonObject out = new JsonObject();
		out.add("list", list);
		out.addProperty("isLastPage", mine.size() <= pageSize ? 1 : 0);
		out.addProperty("page", in.get("page").getAsInt());
		out.addProperty("lastId", list.size() == 0 ? searchId : mine.get(list.size() - 1).id);
		ex.reply().setValue("OUT_JSON", out.toString());
	}

	/** LETTER102: current name, position and department of the given users. */
	synchronized void userInfo(Exchange ex) {
		JsonObject in = JsonParser.parseString(ex.param("IN_JSON", String.class)).getAsJsonObject();
		JsonArray list = new JsonArray();
		for (JsonElement id : in.getAsJsonArray("userIds")) {
			if (ex.store().user(id.getAsInt()) != null) {
				list.add(address(ex.store(), id.getAsInt(), null));
			}
		}
		JsonObject out = new JsonObject();
		out.add("list", list);
		ex.reply().setValue("OUT_JSON", out.toString());
	}

	/** LETTER103: body, receivers and cc of one letter. */
	synchronized void detail(Exchange ex) {
		Letter letter = letter(ex);
		if (letter == null) {
			ex.status(1);
			return;
		}
		JsonObject out = new JsonObject();
		out.addProperty("contents", letter.contents);
		JsonArray to = new JsonArray();
		JsonArray cc = new JsonArray();
		for (Receiver receiver : letter.receivers) {
			("CC".equals(receiver.type) ? cc : to).add(address(ex.store(), receiver.userId, receiver));
		}
		out.add("receivers", to);
		out.add("cc", cc);
		ex.reply().setValue("OUT_JSON", out.toString());
	}

	/** LETTER999: the caller leaves a thread, which removes its letters from the caller's letters. */
	synchronized void leaveThread(Exchange ex) {
		int threadId = ex.param("thread-id", Integer.class);
		for (Letter letter : letters.values()) {
			if (letter.threadId == threadId && letter.visibleTo(ex.userId())) {
				letter.deletedBy.add(ex.userId());
			}
		}
	}

	/** A read or recall of a letter as its push reads it (the app's ThreadReadEvent/ThreadRetractEvent). */
	private static JsonObject event(Exchange ex, Letter letter, String type, String userKey) {
		JsonObject event = new JsonObject();
		event.addProperty("type", type);
		event.addProperty("date", Long.parseLong(now()));
		event.addProperty("thread-id", String.valueOf(letter.threadId));
		event.addProperty("notice-id", String.valueOf(letter.id));
		event.add(userKey, user(ex.store(), ex.userId(), null));
		return event;
	}

	/** Pushes to the letter's sender and receivers. */
	private static void pushToAll(Exchange ex, Letter letter, JsonObject data) {
		PushMessages.send(ex.server(), letter.sender, data);
		for (Receiver receiver : letter.receivers) {
			PushMessages.send(ex.server(), receiver.userId, data);
		}
	}

	/** A user as the letter screens read addresses (userId, name, ..., readYn, readDate, recvType). */
	static JsonObject address(Store store, int userId, Receiver receiver) {
		Store.User user = store.user(userId);
		Store.Department department = user == null ? null : store.department(user.deptId);
		Store.Company company = user == null ? null : store.companyOf(user);
		JsonObject address = new JsonObject();
		address.addProperty("userId", userId);
		address.addProperty("name", user == null ? "" : user.name);
		address.addProperty("position", user == null ? "" : user.position);
		address.addProperty("deptName", department == null ? "" : department.name);
		address.addProperty("company", company == null ? "" : company.name);
		if (receiver != null) {
			address.addProperty("readYn", receiver.readDate.isEmpty() ? "N" : "Y");
			address.addProperty("readDate", receiver.readDate);
			address.addProperty("recvType", receiver.type);
		}
		return address;
	}

	/** A letter as a push or list entry for one of its users (the app's NoticeMessage). */
	static JsonObject message(Store store, StubServer server, Letter letter, int userId) {
		JsonObject message = new JsonObject();
		message.addProperty("type", "LETTER_NEW");
		message.addProperty("notice-id", String.valueOf(letter.id));
		message.addProperty("date", Long.parseLong(letter.sentTime));
		message.addProperty("thread-id", String.valueOf(letter.threadId));
		message.addProperty("contents", letter.contents);
		message.addProperty("subject", letter.subject);
		message.addProperty("senderTitle", letter.senderTitle);
		Receiver own = letter.receiver(userId);
		message.addProperty("readYn", own == null || !own.readDate.isEmpty() ? "Y" : "N");
		message.add("sender", user(store, letter.sender, null));
		JsonArray to = new JsonArray();
		JsonArray cc = new JsonArray();
		for (Receiver receiver : letter.receivers) {
			("CC".equals(receiver.type) ? cc : to).add(user(store, receiver.userId, receiver));
		}
		message.add("receivers", to);
		message.add("cc", cc);
		if (!letter.files.isEmpty()) {
			message.add("attachment", new Gson().toJsonTree(FileService.of(server).response(letter.files)));
		}
		message.addProperty("isDelete", 0);
		message.addProperty("notiStat", "N");
		return message;
	}

	/** A user as the app's TalkUser reads it. */
	private static JsonObject user(Store store, int userId, Receiver receiver) {
		JsonObject address = address(store, userId, receiver);
		JsonObject user = new JsonObject();
		user.addProperty("_id", String.valueOf(userId));
		for (String key : new String[] {"name", "position", "company"}) {
			user.add(key, address.get(key));
		}
		user.add("_dept", address.get("deptName"));
		if (receiver != null) {
			user.addProperty("recvType", receiver.type);
			user.add("readYn", address.get("readYn"));
			user.addProperty("readDate", receiver.readDate.isEmpty() ? 0 : Long.parseLong(receiver.readDate));
		}
		return user;
	}
}
