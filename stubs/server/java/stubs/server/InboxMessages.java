/*
 * Stand-in server: the talk room's album box (BD_USR410 albums, 411/421 an album's files, 412 upload, 413 delete,
 * 414 copy to another album, 415 add, 416 rename, 418 the other albums, 431 like, 450 comments, 451 comment write).
 * Albums and files are kept in memory per Store; uploaded bytes are published on the HTTP file server. Album 0 is
 * "all": every file of the room. Registered by StubServer. Lists go back as JSON text values.
 * The offline file box lists the files of a room's own messages; sendFile puts one there as another member's device
 * does (upload to the file server, then TALKFILE0), sendLink a text with the link preview the sending app adds.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class InboxMessages {
	private InboxMessages() {
	}

	/** An album holds at most this many files; a list page is this long. */
	static final int PAGE = 30;

	static final class File {
		int fileSeq;
		int roomId;
		int fileType;
		String fileName;
		String thumbnailUrl;
		/** The uploader and when (yyyyMMddHHmmssSSS). */
		int userId;
		String createTime;
		final Set<Integer> likes = new HashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		int commentSeq;
		int userId;
		String createDate;
		String content;
	}

	static final class Album {
		int albumSeq;
		int roomId;
		String albumName;
		String createDate;
		final List<File> files = new ArrayList<>();
	}

	static final class Data {
		final List<Album> albums = new ArrayList<>();
		final List<File> files = new ArrayList<>();
		int nextAlbum = 1;
		int nextFile = 1;
		int nextComment = 1;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<>();

	static Data data(Store store) {
		synchronized (DATA) {
			return DATA.computeIfAbsent(store, s -> new Data());
		}
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("BD_USR410", InboxMessages::albums);
		handlers.put("BD_USR411", InboxMessages::files);
		handlers.put("BD_USR421", InboxMessages::files);
		handlers.put("BD_USR412", InboxMessages::upload);
		handlers.put("BD_USR413", InboxMessages::delete);
		handlers.put("BD_USR414", InboxMessages::copy);
		handlers.put("BD_USR415", InboxMessages::add);
		handlers.put("BD_USR416", InboxMessages::rename);
		handlers.put("BD_USR418", InboxMessages::others);
		handlers.put("BD_USR431", InboxMessages::like);
		handlers.put("BD_USR450", InboxMessages::comments);
		handlers.put("BD_USR451", InboxMessages::writeComment);
	}

	/**
	 * A member sends a file into a room as the app does: a multipart upload to the file server (fileType IMAGE,
	 * VIDEO, AUDIO, DOCUMENT or ETC), then TALKFILE0 with the file id. Its status, 0 when stored.
	 */
	public static int sendFile(StubServer server, int senderId, int roomId, String fileName, String fileType, byte[] data)
			throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://" + StubServer.HOST + ":" + server.files().port() + "/api/upload").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=filebox");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--filebox\r\nContent-Disposition: form-data; name=\"file-type\"\r\n\r\n" + fileType + "\r\n--filebox\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write("\r\n--filebox--\r\n".getBytes(StandardCharsets.UTF_8));
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toByteArray());
		}
		JsonObject uploaded = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject in = new JsonObject();
		in.addProperty("roomId", roomId);
		in.addProperty("fileId", uploaded.getAsJsonArray("files").get(0).getAsJsonObject().get("fileId").getAsInt());
		TasBean header = new TasBean();
		header.setValue("userIdnfr", senderId);
		TasBean request = new TasBean();
		request.setValue("IN_JSON", in.toString());
		Exchange ex = new Exchange(server, new TasRequest(new PlatformHeader(), header, request), null);
		TalkMessages.sendFile(ex);
		return ex.status();
	}

	/** A member writes a text with a link as the app does (PPTALK001, the preview in extJsonStr). Its status. */
	public static int sendLink(StubServer server, int senderId, int roomId, String text, String url, String title) {
		JsonObject preview = new JsonObject();
		preview.addProperty("type", "website");
		preview.addProperty("title", title);
		preview.addProperty("site_name", "");
		preview.addProperty("image", "");
		preview.addProperty("description", "");
		preview.addProperty("url", url);
		JsonArray previews = new JsonArray();
		previews.add(preview);
		JsonObject ext = new JsonObject();
		ext.add("urlPreViewInfo", previews);
		TasBean header = new TasBean();
		header.setValue("userIdnfr", senderId);
		TasBean request = new TasBean();
		request.setValue("roomId", roomId);
		request.setValue("message", text);
		request.setValue("extJsonStr", ext.toString());
		Exchange ex = new Exchange(server, new TasRequest(new PlatformHeader(), header, request), null);
		TalkMessages.send(ex);
		return ex.status();
	}

	private static int num(Exchange ex, String key) {
		Number value = ex.param(key, Number.class);
		return value == null ? 0 : value.intValue();
	}

	private static Album album(Data data, int roomId, int albumSeq) {
		if (albumSeq == 0) {
			Album all = new Album();
			all.roomId = roomId;
			all.albumName = "";
			all.createDate = ScheduleMessages.now();
			for (File file : data.files) {
				if (file.roomId == roomId) {
					all.files.add(file);
				}
			}
			return all;
		}
		for (Album album : data.albums) {
			if (album.albumSeq == albumSeq && album.roomId == roomId) {
				return album;
			}
		}
		return null;
	}

	private static JsonObject file(File file, int userId) {
		JsonObject json = new JsonObject();
		json.addProperty("fileSeq", file.fileSeq);
		json.addProperty("fileType", file.fileType);
		json.addProperty("fileName", file.fileName);
		json.addProperty("thumbnailUrl", file.thumbnailUrl);
		json.addProperty("isLiked", file.likes.contains(userId));
		json.addProperty("likeCount", file.likes.size());
		json.addProperty("commentCount", file.comments.size());
		json.addProperty("userId", file.userId);
		json.addProperty("createTime", file.createTime);
		return json;
	}

	/** The file's uploader as the album viewer shows them: name, position, company and department. */
	private static JsonObject file(File file, Store store, int userId) {
		JsonObject json = file(file, userId);
		Store.User user = store.user(file.userId);
		if (user != null) {
			Store.Company company = store.companyOf(user);
			Store.Department department = store.department(user.deptId);
			json.addProperty("senderName", user.name);
			json.addProperty("senderTitle", user.position);
			json.addProperty("companyName", company == null ? "" : company.name);
			json.addProperty("teamName", department == null ? "" : department.name);
		}
		return json;
	}

	/** The album with its file count and its first files (up to three, as the album list shows). */
	private static JsonObject info(Album album, int userId, int shown) {
		JsonObject json = new JsonObject();
		json.addProperty("albumSeq", album.albumSeq);
		json.addProperty("albumName", album.albumName);
		json.addProperty("fileCount", album.files.size());
		JsonArray files = new JsonArray();
		for (int i = 0; i < Math.min(shown, album.files.size()); i++) {
			files.add(file(album.files.get(i), userId));
		}
		json.add("files", files);
		return json;
	}

	private static void albums(Exchange ex) {
		Data data = data(ex.store());
		int roomId = num(ex, "roomId");
		JsonArray list = new JsonArray();
		synchronized (data) {
			for (Album album : data.albums) {
				if (album.roomId == roomId) {
					list.add(info(album, ex.userId(), 3));
				}
			}
		}
		ex.reply().setValue("inboxList", list.toString());
		ex.status(0);
	}

	/** A page of the album's files after fileSeq (0: from the start). */
	private static void files(Exchange ex) {
		Data data = data(ex.store());
		int fileSeq = num(ex, "fileSeq");
		synchronized (data) {
			Album album = album(data, num(ex, "roomId"), num(ex, "albumSeq"));
			if (album == null) {
				ex.status(100);
				return;
			}
			JsonArray list = new JsonArray();
			boolean after = fileSeq == 0;
			for (File file : album.files) {
				if (after && list.size() < PAGE) {
					list.add(file(file, ex.store(), ex.userId()));
				}
				after |= file.fileSeq == fileSeq;
			}
			ex.reply().setValue("inboxInfo", info(album, ex.userId(), 0).toString());
			ex.reply().setValue("fileList", list.toString());
			ex.reply().setValue("createDate", album.createDate);
			ex.reply().setValue("totalCount", album.files.size());
		}
		ex.status(0);
	}

	static int type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		switch (ext) {
			case "jpg": case "jpeg": case "png": case "gif": case "bmp":
				return 0;
			case "mp4": case "3gp": case "avi": case "mov":
				return 1;
			case "mp3": case "m4a": case "amr": case "wav":
				return 2;
			default:
				return 3;
		}
	}

	private static void upload(Exchange ex) {
		Data data = data(ex.store());
		String data64 = ex.param("fileData", String.class);
		String name = ex.param("fileName", String.class);
		synchronized (data) {
			Album album = album(data, num(ex, "roomId"), num(ex, "albumSeq"));
			if (album == null || album.albumSeq == 0) {
				ex.status(100);
				return;
			}
			if (data64 == null || name == null) {
				// No file arrived: the app offers a resend.
				ex.status(1);
				return;
			}
			if (album.files.size() >= 100) {
				ex.status(200);
				return;
			}
			File file = new File();
			file.fileSeq = data.nextFile++;
			file.roomId = album.roomId;
			file.fileName = name;
			file.fileType = type(name);
			file.userId = ex.userId();
			file.createTime = ScheduleMessages.now();
			String path = "album/" + file.fileSeq + "/" + name;
			FileService files = FileService.of(ex.server());
			files.publish(path, Base64.getDecoder().decode(data64));
			file.thumbnailUrl = "http://" + StubServer.HOST + ":" + files.port() + "/" + path;
			data.files.add(file);
			album.files.add(file);
			ex.reply().setValue("inboxInfo", info(album, ex.userId(), 0).toString());
		}
		ex.status(0);
	}

	private static void delete(Exchange ex) {
		Data data = data(ex.store());
		int fileSeq = num(ex, "fileSeq");
		synchronized (data) {
			boolean found = data.files.removeIf(file -> file.fileSeq == fileSeq);
			for (Album album : data.albums) {
				album.files.removeIf(file -> file.fileSeq == fileSeq);
			}
			ex.status(found ? 0 : 100);
		}
	}

	private static void copy(Exchange ex) {
		Data data = data(ex.store());
		int roomId = num(ex, "roomId");
		int fileSeq = num(ex, "fileSeq");
		synchronized (data) {
			Album target = album(data, roomId, num(ex, "albumSeq"));
			File source = null;
			for (File file : data.files) {
				if (file.fileSeq == fileSeq) {
					source = file;
				}
			}
			if (target == null || target.albumSeq == 0 || source == null) {
				ex.status(100);
				return;
			}
			File file = new File();
			file.fileSeq = data.nextFile++;
			file.roomId = roomId;
			file.fileName = source.fileName;
			file.fileType = source.fileType;
			file.userId = source.userId;
			file.createTime = source.createTime;
			file.thumbnailUrl = source.thumbnailUrl;
			data.files.add(file);
			target.files.add(file);
		}
		ex.status(0);
	}

	private static void add(Exchange ex) {
		Data data = data(ex.store());
		String name = ex.param("albumName", String.class);
		if (name == null || name.trim().isEmpty()) {
			ex.status(1);
			return;
		}
		synchronized (data) {
			Album album = new Album();
			album.albumSeq = data.nextAlbum++;
			album.roomId = num(ex, "roomId");
			album.albumName = name;
			album.createDate = ScheduleMessages.now();
			data.albums.add(album);
			ex.reply().setValue("inboxInfo", info(album, ex.userId(), 0).toString());
		}
		ex.status(0);
	}

	private static void rename(Exchange ex) {
		Data data = data(ex.store());
		String name = ex.param("albumName", String.class);
		synchronized (data) {
			Album album = album(data, num(ex, "roomId"), num(ex, "albumSeq"));
			if (album == null || album.albumSeq == 0 || name == null || name.trim().isEmpty()) {
				ex.status(100);
				return;
			}
			album.albumName = name;
		}
		ex.status(0);
	}

	/** The room's albums other than albumSeq. */
	private static void others(Exchange ex) {
		Data data = data(ex.store());
		int roomId = num(ex, "roomId");
		int albumSeq = num(ex, "albumSeq");
		JsonArray list = new JsonArray();
		synchronized (data) {
			for (Album album : data.albums) {
				if (album.roomId == roomId && album.albumSeq != albumSeq) {
					list.add(info(album, ex.userId(), 0));
				}
			}
		}
		ex.reply().setValue("inboxList", list.toString());
		ex.status(0);
	}

	private static File find(Data data, int fileSeq) {
		for (File file : data.files) {
			if (file.fileSeq == fileSeq) {
				return file;
			}
		}
		return null;
	}

	private static void like(Exchange ex) {
		Data data = data(ex.store());
		Boolean like = ex.param("like", Boolean.class);
		synchronized (data) {
			File file = find(data, num(ex, "fileSeq"));
			if (file == null) {
				ex.status(100);
				return;
			}
			if (Boolean.TRUE.equals(like)) {
				file.likes.add(ex.userId());
			} else {
				file.likes.remove(ex.userId());
			}
			ex.reply().setValue("fileInfo", file(file, ex.userId()).toString());
		}
		ex.status(0);
	}

	/** Comments oldest first: direction 0 the last page, 1 those after commentSeq, -1 a page before it. */
	private static void comments(Exchange ex) {
		Data data = data(ex.store());
		int commentSeq = num(ex, "commentSeq");
		int direction = num(ex, "direction");
		synchronized (data) {
			File file = find(data, num(ex, "fileSeq"));
			if (file == null) {
				ex.status(100);
				return;
			}
			List<Comment> picked = new ArrayList<>();
			for (Comment comment : file.comments) {
				if (direction == 0 || (direction > 0 ? comment.commentSeq > commentSeq : comment.commentSeq < commentSeq)) {
					picked.add(comment);
				}
			}
			if (direction <= 0 && picked.size() > PAGE) {
				picked = picked.subList(picked.size() - PAGE, picked.size());
			}
			JsonArray list = new JsonArray();
			for (Comment comment : picked) {
				Store.User user = ex.store().user(comment.userId);
				JsonObject json = new JsonObject();
				json.addProperty("commentSeq", comment.commentSeq);
				json.addProperty("userName", user == null ? "" : user.name);
				json.addProperty("userTitle", user == null ? "" : user.position);
				json.addProperty("createDate", comment.createDate);
				json.addProperty("content", comment.content);
				list.add(json);
			}
			ex.reply().setValue("commentList", list.toString());
			ex.reply().setValue("totalCount", file.comments.size());
		}
		ex.status(0);
	}

	private static void writeComment(Exchange ex) {
		Data data = data(ex.store());
		String content = ex.param("content", String.class);
		synchronized (data) {
			File file = find(data, num(ex, "fileSeq"));
			if (file == null || content == null || content.isEmpty()) {
				ex.status(100);
				return;
			}
			Comment comment = new Comment();
			comment.commentSeq = data.nextComment++;
			comment.userId = ex.userId();
			comment.createDate = ScheduleMessages.now();
			comment.content = content;
			file.comments.add(comment);
		}
		ex.status(0);
	}
}
