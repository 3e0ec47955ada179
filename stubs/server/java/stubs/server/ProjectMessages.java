/*
 * Stand-in server: the project messages (PROJT0001-0019 projects and members, PROJT0101-0118 topics
 * and replies, PROJT0201-0204 reviews, PROJT0301 files). Projects, topics, replies, files, members,
 * history and reviews are kept in memory per Store; the categories are seeded from project.json.
 * Each request's IN_JSON is read and the answer goes back as OUT_JSON. Registered by StubServer.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ProjectMessages {
	private ProjectMessages() {
	}

	static final class Category {
		int categoryId;
		String categoryName;
	}

	static final class Project {
		int id;
		String title = "";
		String summary = "";
		String allDayYn = "N";
		String endDate = "";
		String publicYn = "N";
		int categoryId;
		int creator;
		int status;
		String regDate;
		List<Integer> members = new ArrayList<>();
		/** Per user: pin date (pinned) and colour. */
		Map<Integer, String> pins = new HashMap<>();
		Map<Integer, String> colors = new HashMap<>();
		/** Users who opened the project since it was created for them. */
		Set<Integer> viewed = new HashSet<>();
	}

	static final class Topic {
		int id;
		int projectId;
		int upperId;
		int creator;
		int manager;
		int completeStatus;
		String subject = "";
		String content = "";
		String regDate;
		String changed = "N";
		Set<Integer> pinned = new HashSet<>();
		Set<Integer> readers = new HashSet<>();
	}

	static final class Reply {
		int id;
		int projectId;
		int topicId;
		int parentId;
		int level;
		int creator;
		String content = "";
		String regDate;
		boolean deleted;
		String changed = "N";
		Set<Integer> readers = new HashSet<>();
	}

	static final class FileEntry {
		int id;
		/** The file server's id of the stored file (the app's fileseq), 0 for a file named by its address. */
		int fileId;
		int projectId;
		int topicId;
		int replyId;
		int userId;
		int type;
		int size;
		String name;
		String url;
		String contentType;
		/** yyyyMMddHHmmssSSS, as the files tab reads it (PROJT0301). */
		String regDate;
	}

	static final class History {
		int contentId;
		int userId;
		String regDate;
		JsonObject changeData;
	}

	static final class Review {
		int id;
		int projectId;
		int userId;
		String content = "";
		String regDate;
	}

	/** The project data of one Store. */
	static final class Data {
		List<Category> categories = new ArrayList<>();
		List<Project> projects = new ArrayList<>();
		List<Topic> topics = new ArrayList<>();
		List<Reply> replies = new ArrayList<>();
		List<FileEntry> files = new ArrayList<>();
		List<History> history = new ArrayList<>();
		List<Review> reviews = new ArrayList<>();
		int nextId = 20000;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<>();

	static Data data(Store store) {
		synchronized (DATA) {
			Data data = DATA.get(store);
			if (data == null) {
				try (InputStream in = ProjectMessages.class.getResourceAsStream("project.json");
						Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					data = new Gson().fromJson(reader, Data.class);
				} catch (Exception e) {
					throw new IllegalStateException("project seed data unreadable", e);
				}
				DATA.put(store, data);
			}
			return data;
		}
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("PROJT0001", ProjectMessages::createProject);
		handlers.put("PROJT0002", ProjectMessages::modifyProject);
		handlers.put("PROJT0003", ProjectMessages::projectList);
		handlers.put("PROJT0004", ProjectMessages::searchProjects);
		handlers.put("PROJT0005", ProjectMessages::projectDetail);
		handlers.put("PROJT0006", ProjectMessages::pinAndColor);
		handlers.put("PROJT0007", ProjectMessages::deleteProject);
		handlers.put("PROJT0008", ProjectMessages::finishProject);
		handlers.put("PROJT0009", ProjectMessages::timeline);
		handlers.put("PROJT0010", ProjectMessages::members);
		handlers.put("PROJT0011", ProjectMessages::invite);
		handlers.put("PROJT0012", ProjectMessages::kickOut);
		handlers.put("PROJT0013", ProjectMessages::changeHost);
		handlers.put("PROJT0014", ProjectMessages::exitProject);
		handlers.put("PROJT0016", ProjectMessages::filteredList);
		handlers.put("PROJT0019", ProjectMessages::categories);
		handlers.put("PROJT0101", ProjectMessages::createTopic);
		handlers.put("PROJT0103", ProjectMessages::topicList);
		handlers.put("PROJT0104", ProjectMessages::deleteTopic);
		handlers.put("PROJT0105", ProjectMessages::pinTopic);
		handlers.put("PROJT0111", ProjectMessages::writeReply);
		handlers.put("PROJT0112", ProjectMessages::replyList);
		handlers.put("PROJT0113", ProjectMessages::deleteReply);
		handlers.put("PROJT0114", ProjectMessages::replyThread);
		handlers.put("PROJT0115", ProjectMessages::topicDetail);
		handlers.put("PROJT0116", ProjectMessages::modifyContent);
		handlers.put("PROJT0117", ProjectMessages::contentHistory);
		handlers.put("PROJT0118", ProjectMessages::topicStatus);
		handlers.put("PROJT0201", ProjectMessages::writeReview);
		handlers.put("PROJT0202", ProjectMessages::modifyReview);
		handlers.put("PROJT0203", ProjectMessages::deleteReview);
		handlers.put("PROJT0204", ProjectMessages::reviewList);
		handlers.put("PROJT0301", ProjectMessages::fileList);
	}

	// --- helpers -------------------------------------------------------------------------------

	private static JsonObject in(Exchange ex) {
		String json = ex.param("IN_JSON", String.class);
		return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}

	private static void out(Exchange ex, JsonObject out) {
		ex.reply().setValue("OUT_JSON", out.toString());
		ex.status(0);
	}

	private static int num(JsonObject in, String key, int fallback) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsInt() : fallback;
	}

	private static String text(JsonObject in, String key, String fallback) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : fallback;
	}

	/** "[7,9]" or "[a;b]" as its entries. */
	private static List<String> entries(String list) {
		List<String> entries = new ArrayList<>();
		if (list == null) {
			return entries;
		}
		for (String entry : list.replace("[", "").replace("]", "").split("[,;]")) {
			if (!entry.trim().isEmpty()) {
				entries.add(entry.trim());
			}
		}
		return entries;
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	private static Project project(Data data, int id) {
		for (Project project : data.projects) {
			if (project.id == id) {
				return project;
			}
		}
		return null;
	}

	private static Topic topic(Data data, int id) {
		for (Topic topic : data.topics) {
			if (topic.id == id) {
				return topic;
			}
		}
		return null;
	}

	/** The project's title and the topic's subject ("" for none), as schedules, todos and votes name them. */
	static String[] titles(Store store, int projectId, int topicId) {
		Data data = data(store);
		synchronized (data) {
			Project project = project(data, projectId);
			Topic topic = topic(data, topicId);
			return new String[] {project == null ? "" : project.title, topic == null ? "" : topic.subject};
		}
	}

	private static Reply reply(Data data, int id) {
		for (Reply reply : data.replies) {
			if (reply.id == id) {
				return reply;
			}
		}
		return null;
	}

	private static String deptName(Store store, Store.User user) {
		Store.Department department = user == null ? null : store.department(user.deptId);
		return department == null ? "" : department.name;
	}

	private static String companyName(Store store, Store.User user) {
		Store.Company company = user == null ? null : store.companyOf(user);
		return company == null ? "" : company.name;
	}

	private static String name(Store store, int userId) {
		Store.User user = store.user(userId);
		return user == null ? "" : user.name;
	}

	private static String position(Store store, int userId) {
		Store.User user = store.user(userId);
		return user == null ? "" : user.position;
	}

	/** The newest topic or reply of a project, null if it has none. */
	private static Object lastPost(Data data, int projectId) {
		Object last = null;
		int lastId = 0;
		for (Topic topic : data.topics) {
			if (topic.projectId == projectId && topic.id > lastId) {
				last = topic;
				lastId = topic.id;
			}
		}
		for (Reply reply : data.replies) {
			if (reply.projectId == projectId && !reply.deleted && reply.id > lastId) {
				last = reply;
				lastId = reply.id;
			}
		}
		return last;
	}

	private static List<FileEntry> filesOf(Data data, int topicId, int replyId) {
		List<FileEntry> files = new ArrayList<>();
		for (FileEntry file : data.files) {
			if (file.topicId == topicId && file.replyId == replyId) {
				files.add(file);
			}
		}
		return files;
	}

	/** Files named by a fileList ("[id;id]" of files uploaded to the file server, or "[url;url]"), stored for a topic or reply. */
	private static List<FileEntry> addFiles(FileService files, Data data, Project project, int topicId, int replyId, int userId, String fileList) {
		List<FileEntry> added = new ArrayList<>();
		for (String url : entries(fileList)) {
			FileService.StoredFile uploaded = url.matches("\\d+") ? files.file(Integer.valueOf(url)) : null;
			FileEntry file = new FileEntry();
			file.id = data.nextId++;
			file.fileId = uploaded == null ? 0 : uploaded.fileId;
			file.projectId = project.id;
			file.topicId = topicId;
			file.replyId = replyId;
			file.userId = userId;
			file.url = uploaded == null ? url : files.url(uploaded);
			file.name = uploaded == null ? url.substring(url.lastIndexOf('/') + 1) : uploaded.fileName;
			file.size = uploaded == null ? 0 : (int) uploaded.fileSize;
			file.type = fileType(file.name);
			file.contentType = replyId > 0 ? "reply" : "topic";
			file.regDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
			data.files.add(file);
			added.add(file);
		}
		return added;
	}

	/** The app's file kinds: 0 image, 1 video, 2 audio, 3 document, 4 other. */
	private static int fileType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		switch (ext) {
			case "jpg": case "jpeg": case "png": case "gif": case "bmp":
				return 0;
			case "mp4": case "avi": case "mov": case "3gp":
				return 1;
			case "mp3": case "m4a": case "wav": case "amr":
				return 2;
			case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "pdf": case "hwp": case "txt":
				return 3;
			default:
				return 4;
		}
	}

	private static JsonObject fileJson(FileEntry file, int userId) {
		JsonObject json = new JsonObject();
		json.addProperty("type", file.type);
		json.addProperty("size", file.size);
		json.addProperty("id", file.id);
		json.addProperty("fileseq", file.fileId);
		json.addProperty("url", file.url);
		json.addProperty("newyn", file.userId == userId ? "N" : "Y");
		json.addProperty("name", file.name);
		json.addProperty("thumbnail", file.type == 0 ? file.url : "");
		return json;
	}

	private static boolean canSee(Project project, int userId) {
		return project.members.contains(userId) || "Y".equals(project.publicYn);
	}

	/** Whether the user sees a project holding the stored file (CMVIEWDOC's check). */
	static boolean seesFile(Store store, int userId, int fileId) {
		Data data = data(store);
		synchronized (data) {
			for (FileEntry file : data.files) {
				Project project = project(data, file.projectId);
				if (file.fileId == fileId && project != null && canSee(project, userId)) {
					return true;
				}
			}
		}
		return false;
	}

	// --- projects ------------------------------------------------------------------------------

	private static JsonObject projectJson(Store store, Data data, Project project, int userId) {
		JsonObject json = new JsonObject();
		json.addProperty("projectId", project.id);
		json.addProperty("status", project.status);
		json.addProperty("creatorUserId", project.creator);
		json.addProperty("creatorName", name(store, project.creator));
		json.addProperty("creatorPosition", position(store, project.creator));
		json.addProperty("creatorPictureUrl", "");
		json.addProperty("title", project.title);
		json.addProperty("summary", project.summary);
		json.addProperty("newYn", project.viewed.contains(userId) ? "N" : "Y");
		json.addProperty("regDate", project.regDate);
		json.addProperty("pinYn", project.pins.containsKey(userId) ? "Y" : "N");
		json.addProperty("pinDate", project.pins.getOrDefault(userId, ""));
		int badge = 0;
		for (Topic topic : data.topics) {
			if (topic.projectId == project.id && !topic.readers.contains(userId)) {
				badge++;
			}
		}
		json.addProperty("badgeCnt", project.members.contains(userId) ? badge : 0);
		json.addProperty("projectColor", project.colors.getOrDefault(userId, "ffffff"));
		json.addProperty("memberCnt", project.members.size());
		Object last = lastPost(data, project.id);
		int lastUser = last instanceof Topic ? ((Topic) last).creator : last instanceof Reply ? ((Reply) last).creator : 0;
		json.addProperty("lastName", name(store, lastUser));
		json.addProperty("lastPosition", position(store, lastUser));
		json.addProperty("lastContent", last instanceof Topic ? ((Topic) last).subject : last instanceof Reply ? ((Reply) last).content : "");
		json.addProperty("lastDate", last instanceof Topic ? ((Topic) last).regDate : last instanceof Reply ? ((Reply) last).regDate : project.regDate);
		json.addProperty("memberYn", project.members.contains(userId) ? "Y" : "N");
		json.addProperty("publicYn", project.publicYn);
		String categoryName = "";
		for (Category category : data.categories) {
			if (category.categoryId == project.categoryId) {
				categoryName = category.categoryName;
			}
		}
		json.addProperty("categoryName", categoryName);
		json.addProperty("categoryId", project.categoryId);
		return json;
	}

	/** Pinned first (latest pin first), then the newest. */
	private static Comparator<Project> listOrder(final int userId) {
		return (a, b) -> {
			String pinA = a.pins.get(userId);
			String pinB = b.pins.get(userId);
			if (pinA != null || pinB != null) {
				if (pinA == null) {
					return 1;
				}
				if (pinB == null) {
					return -1;
				}
				return pinB.compareTo(pinA);
			}
			return Integer.compare(b.id, a.id);
		};
	}

	static void createProject(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = new Project();
			project.id = data.nextId++;
			project.title = text(in, "title", "");
			project.summary = text(in, "summary", "");
			project.allDayYn = text(in, "allDayYn", "N");
			project.endDate = text(in, "endDate", "");
			project.publicYn = text(in, "publicYn", "N");
			project.categoryId = num(in, "categoryId", 0);
			project.creator = ex.userId();
			project.regDate = now();
			project.members.add(ex.userId());
			project.viewed.add(ex.userId());
			for (String id : entries(text(in, "userList", ""))) {
				int member = Integer.parseInt(id);
				if (!project.members.contains(member) && ex.store().user(member) != null) {
					project.members.add(member);
				}
			}
			data.projects.add(project);
			JsonObject out = new JsonObject();
			out.addProperty("projectId", project.id);
			out(ex, out);
		}
	}

	static void modifyProject(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || project.creator != ex.userId()) {
				ex.status(1);
				return;
			}
			project.title = text(in, "title", project.title);
			project.summary = text(in, "summary", project.summary);
			project.allDayYn = text(in, "allDayYn", project.allDayYn);
			project.endDate = text(in, "endDate", project.endDate);
			project.publicYn = text(in, "publicYn", project.publicYn);
			project.categoryId = num(in, "categoryId", project.categoryId);
			out(ex, new JsonObject());
		}
	}

	static void projectList(Exchange ex) {
		JsonObject in = in(ex);
		int categoryId = num(in, "categoryId", -1);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			List<Project> mine = new ArrayList<>();
			for (Project project : data.projects) {
				if (project.members.contains(userId) && (categoryId <= 0 || project.categoryId == categoryId)) {
					mine.add(project);
				}
			}
			mine.sort(listOrder(userId));
			JsonArray endList = new JsonArray();
			JsonArray ingList = new JsonArray();
			JsonArray newList = new JsonArray();
			for (Project project : mine) {
				JsonObject json = projectJson(store, data, project, userId);
				if (project.status == 1) {
					endList.add(json);
				} else if (!project.viewed.contains(userId)) {
					newList.add(json);
				} else {
					ingList.add(json);
				}
			}
			JsonArray categoryList = new JsonArray();
			for (Category category : data.categories) {
				categoryList.add(new Gson().toJsonTree(category));
			}
			JsonObject out = new JsonObject();
			out.add("endList", endList);
			out.add("ingList", ingList);
			out.add("newList", newList);
			out.add("categoryList", categoryList);
			out(ex, out);
		}
	}

	static void searchProjects(Exchange ex) {
		JsonObject in = in(ex);
		String searchText = text(in, "searchText", "").toLowerCase(Locale.ROOT);
		boolean exceptClosed = num(in, "isExceptClose", 0) == 1;
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			List<Project> found = new ArrayList<>();
			for (Project project : data.projects) {
				if (canSee(project, userId) && project.title.toLowerCase(Locale.ROOT).contains(searchText)
						&& !(exceptClosed && project.status == 1)) {
					found.add(project);
				}
			}
			found.sort(listOrder(userId));
			JsonArray list = new JsonArray();
			for (Project project : found) {
				list.add(projectJson(store, data, project, userId));
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			out(ex, out);
		}
	}

	static void filteredList(Exchange ex) {
		JsonObject in = in(ex);
		int lastProjectId = num(in, "lastProjectId", -1);
		int perPage = num(in, "perPage", 20);
		int optionStatus = num(in, "optionStatus", 0);
		int optionPublic = num(in, "optionPublic", 0);
		int optionMember = num(in, "optionMember", 0);
		int orderBy = num(in, "orderBy", 0);
		List<String> categoryIds = entries(text(in, "categoryIds", "[]"));
		String searchText = text(in, "searchText", "").toLowerCase(Locale.ROOT);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			List<Project> found = new ArrayList<>();
			for (Project project : data.projects) {
				boolean member = project.members.contains(userId);
				if (!canSee(project, userId)
						|| optionStatus == 1 && project.status != 0 || optionStatus == 2 && project.status != 1
						|| optionPublic == 1 && !"Y".equals(project.publicYn) || optionPublic == 2 && "Y".equals(project.publicYn)
						|| optionMember == 1 && !member || optionMember == 2 && member
						|| !categoryIds.isEmpty() && !categoryIds.contains(String.valueOf(project.categoryId))
						|| !project.title.toLowerCase(Locale.ROOT).contains(searchText)) {
					continue;
				}
				found.add(project);
			}
			if (orderBy == 1) {
				found.sort(Comparator.comparing((Project p) -> p.title).thenComparing(p -> -p.id));
			} else {
				found.sort(listOrder(userId));
			}
			int start = 0;
			if (lastProjectId > 0) {
				for (int i = 0; i < found.size(); i++) {
					if (found.get(i).id == lastProjectId) {
						start = i + 1;
					}
				}
			}
			JsonArray list = new JsonArray();
			for (int i = start; i < found.size() && i < start + perPage; i++) {
				list.add(projectJson(store, data, found.get(i), userId));
			}
			JsonObject out = new JsonObject();
			out.addProperty("lastPageYn", start + perPage >= found.size() ? "Y" : "N");
			out.addProperty("totalCount", found.size());
			out.add("list", list);
			out(ex, out);
		}
	}

	static void projectDetail(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			project.viewed.add(userId);
			Store.User creator = store.user(project.creator);
			JsonObject out = new JsonObject();
			out.addProperty("projectId", project.id);
			out.addProperty("creatorUserId", String.valueOf(project.creator));
			out.addProperty("title", project.title);
			out.addProperty("summary", project.summary);
			out.addProperty("allDayYn", project.allDayYn);
			out.addProperty("endDate", project.endDate);
			out.addProperty("todoCount", 0);
			out.addProperty("scheduleCount", 0);
			out.addProperty("voteCount", 0);
			out.addProperty("status", project.status);
			int fileCount = 0;
			for (FileEntry file : data.files) {
				if (file.projectId == project.id) {
					fileCount++;
				}
			}
			out.addProperty("fileCount", fileCount);
			out.addProperty("pinYn", project.pins.containsKey(userId) ? "Y" : "N");
			out.addProperty("projectColor", project.colors.getOrDefault(userId, "ffffff"));
			out.addProperty("memberYn", project.members.contains(userId) ? "Y" : "N");
			out.addProperty("publicYn", project.publicYn);
			String categoryName = "";
			for (Category category : data.categories) {
				if (category.categoryId == project.categoryId) {
					categoryName = category.categoryName;
				}
			}
			out.addProperty("categoryName", categoryName);
			out.addProperty("categoryId", project.categoryId);
			out.addProperty("creatorName", name(store, project.creator));
			out.addProperty("creatorPosition", position(store, project.creator));
			out.addProperty("isChangeYn", project.creator == userId ? "Y" : "N");
			out.addProperty("creatorDeptName", deptName(store, creator));
			out.addProperty("roomId", num(in, "roomId", 0));
			JsonArray topicList = new JsonArray();
			for (Topic topic : data.topics) {
				if (topic.projectId == project.id) {
					JsonObject json = new JsonObject();
					json.addProperty("newYn", topic.readers.contains(userId) ? "N" : "Y");
					json.addProperty("subject", topic.subject);
					json.addProperty("topicId", topic.id);
					json.addProperty("upperId", topic.upperId);
					json.addProperty("depth", topic.upperId == 0 ? 0 : 1);
					json.addProperty("completeStatus", topic.completeStatus);
					json.addProperty("regDate", topic.regDate);
					json.addProperty("orderby", String.valueOf(topic.id));
					topicList.add(json);
				}
			}
			out.add("topicList", topicList);
			out(ex, out);
		}
	}

	static void pinAndColor(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !project.members.contains(userId)) {
				ex.status(1);
				return;
			}
			if ("Y".equals(text(in, "pinYn", ""))) {
				if (!project.pins.containsKey(userId)) {
					project.pins.put(userId, now());
				}
			} else if ("N".equals(text(in, "pinYn", ""))) {
				project.pins.remove(userId);
			}
			String color = text(in, "color", "");
			if (!color.isEmpty()) {
				project.colors.put(userId, color.replace("#", ""));
			}
			out(ex, new JsonObject());
		}
	}

	static void deleteProject(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || project.creator != ex.userId()) {
				ex.status(1);
				return;
			}
			data.projects.remove(project);
			data.topics.removeIf(topic -> topic.projectId == project.id);
			data.replies.removeIf(reply -> reply.projectId == project.id);
			data.files.removeIf(file -> file.projectId == project.id);
			data.reviews.removeIf(review -> review.projectId == project.id);
			out(ex, new JsonObject());
		}
	}

	static void finishProject(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || project.creator != ex.userId()) {
				ex.status(1);
				return;
			}
			project.status = 1;
			out(ex, new JsonObject());
		}
	}

	static void exitProject(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !project.members.contains(ex.userId())) {
				ex.status(1);
				return;
			}
			project.members.remove(Integer.valueOf(ex.userId()));
			out(ex, new JsonObject());
		}
	}

	static void categories(Exchange ex) {
		Data data = data(ex.store());
		synchronized (data) {
			JsonObject out = new JsonObject();
			out.add("categoryList", new Gson().toJsonTree(data.categories));
			out(ex, out);
		}
	}

	/** Topics and replies of the user's projects (or one project), newest first, by pages. */
	static void timeline(Exchange ex) {
		JsonObject in = in(ex);
		int projectId = num(in, "projectId", 0);
		int lastContentId = num(in, "lastContentId", 0);
		int perPage = num(in, "perPage", 20);
		String searchText = text(in, "searchText", "").toLowerCase(Locale.ROOT);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			List<JsonObject> posts = new ArrayList<>();
			for (Project project : data.projects) {
				if (!project.members.contains(userId) || projectId > 0 && project.id != projectId) {
					continue;
				}
				for (Topic topic : data.topics) {
					if (topic.projectId == project.id) {
						Topic root = topic;
						posts.add(post(store, data, project, root, topic.id, topic.creator, topic.subject, topic.regDate, "topic", 0, userId));
					}
				}
				for (Reply reply : data.replies) {
					if (reply.projectId == project.id && !reply.deleted) {
						posts.add(post(store, data, project, topic(data, reply.topicId), reply.id, reply.creator, reply.content,
								reply.regDate, "reply", reply.level, userId));
					}
				}
			}
			posts.removeIf(post -> lastContentId > 0 && post.get("id").getAsInt() >= lastContentId
					|| !post.get("content").getAsString().toLowerCase(Locale.ROOT).contains(searchText));
			posts.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
			JsonArray list = new JsonArray();
			for (int i = 0; i < posts.size() && i < perPage; i++) {
				list.add(posts.get(i));
			}
			JsonObject out = new JsonObject();
			out.addProperty("lastPageYn", posts.size() <= perPage ? "Y" : "N");
			out.add("list", list);
			out(ex, out);
		}
	}

	private static JsonObject post(Store store, Data data, Project project, Topic topic, int id, int creator, String content,
			String regDate, String type, int level, int userId) {
		Store.User user = store.user(creator);
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("creatorUserId", creator);
		json.addProperty("creatorName", name(store, creator));
		json.addProperty("creatorPosition", position(store, creator));
		json.addProperty("creatorPictureUrl", "");
		json.addProperty("projectId", project.id);
		json.addProperty("projectTitle", project.title);
		json.addProperty("content", content);
		json.addProperty("fileCnt", "topic".equals(type) ? filesOf(data, id, 0).size() : filesOf(data, topic.id, id).size());
		json.addProperty("regDate", regDate);
		json.addProperty("projectColor", project.colors.getOrDefault(userId, "ffffff"));
		json.addProperty("type", type);
		json.addProperty("topicId", topic == null ? 0 : topic.id);
		json.addProperty("topicTitle", topic == null ? "" : topic.subject);
		json.addProperty("creatorDeptName", deptName(store, user));
		json.addProperty("newYn", topic == null || topic.readers.contains(userId) ? "N" : "Y");
		json.addProperty("replyCreatorYn", creator == userId ? "Y" : "N");
		json.addProperty("level", level);
		json.addProperty("memberCnt", project.members.size());
		addManager(store, json, topic == null ? 0 : topic.manager);
		json.addProperty("upperId", topic == null ? 0 : topic.upperId);
		json.addProperty("completeStatus", topic == null ? 0 : topic.completeStatus);
		return json;
	}

	private static void addManager(Store store, JsonObject json, int managerId) {
		Store.User manager = store.user(managerId);
		json.addProperty("managerUserId", managerId);
		json.addProperty("managerPosition", manager == null ? "" : manager.position);
		json.addProperty("managerCompany", companyName(store, manager));
		json.addProperty("managerName", manager == null ? "" : manager.name);
		json.addProperty("managerDeptName", deptName(store, manager));
	}

	// --- members -------------------------------------------------------------------------------

	static void members(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		OrganizationMessages.Data organization = OrganizationMessages.data(store);
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			JsonArray list = new JsonArray();
			for (int memberId : project.members) {
				Store.User member = store.user(memberId);
				if (member == null) {
					continue;
				}
				OrganizationMessages.Favorite favorite = null;
				synchronized (organization) {
					for (OrganizationMessages.Favorite entry : organization.favorites) {
						if (entry.owner == userId && entry.target == memberId) {
							favorite = entry;
						}
					}
				}
				JsonObject json = new JsonObject();
				json.addProperty("userId", memberId);
				json.addProperty("name", member.name);
				json.addProperty("position", member.position);
				json.addProperty("company", companyName(store, member));
				json.addProperty("pictureUrl", "");
				json.addProperty("isFavorite", favorite == null ? "N" : "Y");
				json.addProperty("favoriteId", favorite == null ? 0 : favorite.id);
				json.addProperty("deptName", deptName(store, member));
				json.addProperty("userType", memberId == project.creator ? 1 : memberId == userId ? 2 : 3);
				list.add(json);
			}
			JsonObject out = new JsonObject();
			out.addProperty("isHost", project.creator == userId ? "1" : "0");
			out.add("list", list);
			out(ex, out);
		}
	}

	static void invite(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !project.members.contains(ex.userId())) {
				ex.status(1);
				return;
			}
			for (String id : entries(text(in, "inviteUsers", ""))) {
				int member = Integer.parseInt(id);
				if (!project.members.contains(member) && ex.store().user(member) != null) {
					project.members.add(member);
				}
			}
			out(ex, new JsonObject());
		}
	}

	static void kickOut(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			int member = num(in, "kickOutUsers", 0);
			if (project == null || project.creator != ex.userId() || member == project.creator) {
				ex.status(1);
				return;
			}
			project.members.remove(Integer.valueOf(member));
			out(ex, new JsonObject());
		}
	}

	static void changeHost(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			int host = num(in, "newHostUserId", 0);
			if (project == null || project.creator != ex.userId() || !project.members.contains(host)) {
				ex.status(1);
				return;
			}
			project.creator = host;
			out(ex, new JsonObject());
		}
	}

	// --- topics --------------------------------------------------------------------------------

	private static JsonObject topicJson(Store store, Data data, Topic topic, int userId) {
		JsonObject json = new JsonObject();
		Store.User creator = store.user(topic.creator);
		json.addProperty("topicId", topic.id);
		json.addProperty("subject", topic.subject);
		json.addProperty("creatorUserId", topic.creator);
		json.addProperty("creatorName", name(store, topic.creator));
		json.addProperty("creatorPosition", position(store, topic.creator));
		json.addProperty("creatorPictureUrl", "");
		json.addProperty("creatorDeptName", deptName(store, creator));
		json.addProperty("content", topic.content);
		json.addProperty("regDate", topic.regDate);
		json.addProperty("todoCnt", 0);
		json.addProperty("voteCnt", 0);
		json.addProperty("scheduleCnt", 0);
		int replies = 0;
		int unread = 0;
		Reply last = null;
		for (Reply reply : data.replies) {
			if (reply.topicId == topic.id && !reply.deleted) {
				replies++;
				if (!reply.readers.contains(userId)) {
					unread++;
				}
				last = reply;
			}
		}
		json.addProperty("replyCnt", replies);
		json.addProperty("fileCnt", filesOf(data, topic.id, 0).size());
		json.addProperty("unreadReplyCnt", unread);
		json.addProperty("unreadTodoCnt", 0);
		json.addProperty("unreadScheduleCnt", 0);
		json.addProperty("unreadVoteCnt", 0);
		json.addProperty("unreadFileCnt", 0);
		json.addProperty("pinYn", topic.pinned.contains(userId) ? "Y" : "N");
		json.addProperty("lastYn", last == null ? "N" : "Y");
		json.addProperty("lastUserId", last == null ? 0 : last.creator);
		json.addProperty("lastName", last == null ? "" : name(store, last.creator));
		json.addProperty("lastPosition", last == null ? "" : position(store, last.creator));
		json.addProperty("lastPictureUrl", "");
		json.addProperty("lastContent", last == null ? "" : last.content);
		json.addProperty("lastDate", last == null ? "" : last.regDate);
		json.addProperty("lastFileCount", last == null ? 0 : filesOf(data, topic.id, last.id).size());
		json.addProperty("roomId", 0);
		json.addProperty("newYn", topic.readers.contains(userId) ? "N" : "Y");
		json.addProperty("completeStatus", topic.completeStatus);
		addManager(store, json, topic.manager);
		json.addProperty("upperId", topic.upperId);
		Topic upper = topic(data, topic.upperId);
		json.addProperty("upperManagerUserId", upper == null ? 0 : upper.manager);
		json.addProperty("isChangeYn", topic.changed);
		return json;
	}

	static void createTopic(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !project.members.contains(ex.userId()) || project.status == 1) {
				ex.status(1);
				return;
			}
			Topic topic = new Topic();
			topic.id = data.nextId++;
			topic.projectId = project.id;
			topic.upperId = num(in, "upperId", 0);
			topic.creator = ex.userId();
			topic.manager = num(in, "managerId", ex.userId());
			topic.subject = text(in, "subject", "");
			topic.content = text(in, "content", "");
			topic.regDate = now();
			topic.readers.add(ex.userId());
			data.topics.add(topic);
			addFiles(ex.server().files(), data, project, topic.id, 0, ex.userId(), text(in, "fileList", ""));
			JsonObject out = new JsonObject();
			out.addProperty("topicId", topic.id);
			out(ex, out);
		}
	}

	static void topicList(Exchange ex) {
		JsonObject in = in(ex);
		String searchText = text(in, "searchText", "").toLowerCase(Locale.ROOT);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			List<Topic> topics = new ArrayList<>();
			for (Topic topic : data.topics) {
				if (topic.projectId == project.id && (topic.subject + " " + topic.content).toLowerCase(Locale.ROOT).contains(searchText)) {
					topics.add(topic);
				}
			}
			topics.sort((a, b) -> {
				boolean pinA = a.pinned.contains(userId);
				boolean pinB = b.pinned.contains(userId);
				return pinA != pinB ? (pinA ? -1 : 1) : Integer.compare(b.id, a.id);
			});
			JsonArray list = new JsonArray();
			for (Topic topic : topics) {
				list.add(topicJson(store, data, topic, userId));
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			out(ex, out);
		}
	}

	static void topicDetail(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			Project project = topic == null ? null : project(data, topic.projectId);
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			topic.readers.add(userId);
			out(ex, topicJson(store, data, topic, userId));
		}
	}

	static void deleteTopic(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			Project project = topic == null ? null : project(data, topic.projectId);
			if (project == null || topic.creator != ex.userId() && project.creator != ex.userId()) {
				ex.status(1);
				return;
			}
			data.topics.remove(topic);
			data.replies.removeIf(reply -> reply.topicId == topic.id);
			data.files.removeIf(file -> file.topicId == topic.id);
			out(ex, new JsonObject());
		}
	}

	static void pinTopic(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			if (topic == null) {
				ex.status(1);
				return;
			}
			if ("Y".equals(text(in, "pinYn", "N"))) {
				topic.pinned.add(ex.userId());
			} else {
				topic.pinned.remove(ex.userId());
			}
			out(ex, new JsonObject());
		}
	}

	static void topicStatus(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			if (topic == null) {
				ex.status(1);
				return;
			}
			topic.completeStatus = num(in, "status", 0);
			out(ex, new JsonObject());
		}
	}

	// --- replies -------------------------------------------------------------------------------

	private static JsonObject replyJson(Store store, Data data, Reply reply, int userId) {
		JsonObject json = new JsonObject();
		json.addProperty("replyId", reply.id);
		json.addProperty("creatorUserId", reply.creator);
		json.addProperty("creatorName", name(store, reply.creator));
		json.addProperty("creatorPosition", position(store, reply.creator));
		json.addProperty("creatorPictureUrl", "");
		json.addProperty("creatorDeptName", deptName(store, store.user(reply.creator)));
		json.addProperty("level", reply.level);
		json.addProperty("content", reply.content);
		List<FileEntry> files = filesOf(data, reply.topicId, reply.id);
		json.addProperty("fileCnt", files.size());
		JsonArray fileList = new JsonArray();
		for (FileEntry file : files) {
			fileList.add(fileJson(file, userId));
		}
		json.add("fileList", fileList);
		json.addProperty("regDate", reply.regDate);
		json.addProperty("newYn", reply.readers.contains(userId) ? "N" : "Y");
		json.addProperty("deleteYn", reply.deleted ? "Y" : "N");
		json.addProperty("replyCreatorYn", reply.creator == userId ? "Y" : "N");
		json.addProperty("isChangeYn", reply.changed);
		return json;
	}

	/** Replies in thread order: each reply followed by its sub-replies. */
	private static List<Reply> thread(Data data, int topicId, int parentId) {
		List<Reply> thread = new ArrayList<>();
		for (Reply reply : data.replies) {
			if (reply.topicId == topicId && reply.parentId == parentId) {
				thread.add(reply);
				thread.addAll(thread(data, topicId, reply.id));
			}
		}
		return thread;
	}

	static void writeReply(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			Project project = topic == null ? null : project(data, topic.projectId);
			if (project == null || !project.members.contains(ex.userId()) || project.status == 1) {
				ex.status(1);
				return;
			}
			Reply parent = reply(data, num(in, "parentReplyId", 0));
			Reply reply = new Reply();
			reply.id = data.nextId++;
			reply.projectId = project.id;
			reply.topicId = topic.id;
			reply.parentId = parent == null ? 0 : parent.id;
			reply.level = parent == null ? 1 : parent.level + 1;
			reply.creator = ex.userId();
			reply.content = text(in, "content", "");
			reply.regDate = now();
			reply.readers.add(ex.userId());
			data.replies.add(reply);
			addFiles(ex.server().files(), data, project, topic.id, reply.id, ex.userId(), text(in, "fileList", ""));
			JsonObject out = new JsonObject();
			out.addProperty("replyId", reply.id);
			out(ex, out);
		}
	}

	static void replyList(Exchange ex) {
		JsonObject in = in(ex);
		int lastContentId = num(in, "lastContentId", 0);
		int perPage = num(in, "perPage", 20);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			Project project = topic == null ? null : project(data, topic.projectId);
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			List<Reply> thread = thread(data, topic.id, 0);
			int start = 0;
			int count = 0;
			int unread = 0;
			for (int i = 0; i < thread.size(); i++) {
				if (thread.get(i).id == lastContentId) {
					start = i + 1;
				}
				if (!thread.get(i).deleted) {
					count++;
					if (!thread.get(i).readers.contains(userId)) {
						unread++;
					}
				}
			}
			JsonArray list = new JsonArray();
			for (int i = start; i < thread.size() && i < start + perPage; i++) {
				list.add(replyJson(store, data, thread.get(i), userId));
				thread.get(i).readers.add(userId);
			}
			JsonObject out = new JsonObject();
			out.addProperty("lastPageYn", start + perPage >= thread.size() ? "Y" : "N");
			out.addProperty("replyCnt", count);
			out.addProperty("unreadReplyCnt", unread);
			out.add("list", list);
			out(ex, out);
		}
	}

	/** One reply with its sub-replies, and its topic. */
	static void replyThread(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Topic topic = topic(data, num(in, "topicId", 0));
			Reply root = reply(data, num(in, "replyId", 0));
			Project project = topic == null ? null : project(data, topic.projectId);
			if (project == null || root == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			JsonObject topicInfo = topicJson(store, data, topic, userId);
			JsonArray memberList = new JsonArray();
			for (int memberId : project.members) {
				Store.User member = store.user(memberId);
				JsonObject json = new JsonObject();
				json.addProperty("name", member == null ? "" : member.name);
				json.addProperty("code", member == null ? "" : member.position);
				json.addProperty("startHour", memberId);
				json.addProperty("status", companyName(store, member));
				json.addProperty("note", deptName(store, member));
				memberList.add(json);
			}
			topicInfo.add("memberList", memberList);
			JsonArray replyList = new JsonArray();
			List<Reply> thread = new ArrayList<>();
			thread.add(root);
			thread.addAll(thread(data, topic.id, root.id));
			for (Reply reply : thread) {
				replyList.add(replyJson(store, data, reply, userId));
				reply.readers.add(userId);
			}
			JsonObject out = new JsonObject();
			out.add("topicInfo", topicInfo);
			out.add("replyList", replyList);
			out(ex, out);
		}
	}

	static void deleteReply(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Reply reply = reply(data, num(in, "replyId", 0));
			if (reply == null || reply.creator != ex.userId()) {
				ex.status(1);
				return;
			}
			reply.deleted = true;
			reply.content = "";
			data.files.removeIf(file -> file.replyId == reply.id);
			out(ex, new JsonObject());
		}
	}

	// --- changes and history -------------------------------------------------------------------

	/** Changes a topic (manager, subject, content, files) or a reply (content, files) and records it. */
	static void modifyContent(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			int contentId = num(in, "contentId", 0);
			Topic topic = topic(data, contentId);
			Reply reply = topic == null ? reply(data, contentId) : null;
			Project project = topic != null ? project(data, topic.projectId) : reply != null ? project(data, reply.projectId) : null;
			if (project == null || !project.members.contains(userId)) {
				ex.status(1);
				return;
			}
			JsonObject change = new JsonObject();
			if (topic != null && in.has("managerId") && num(in, "managerId", 0) != topic.manager) {
				JsonObject managers = new JsonObject();
				managers.add("oldManager", userJson(store, topic.manager));
				managers.add("newManager", userJson(store, num(in, "managerId", 0)));
				change.add("changeTopicManager", managers);
				topic.manager = num(in, "managerId", 0);
			}
			if (topic != null && in.has("subject") && !text(in, "subject", "").equals(topic.subject)) {
				JsonObject subject = new JsonObject();
				subject.addProperty("oldSubject", topic.subject);
				subject.addProperty("newSubject", text(in, "subject", ""));
				change.add("changeSubject", subject);
				topic.subject = text(in, "subject", "");
			}
			String oldContent = topic != null ? topic.content : reply.content;
			if (in.has("content") && !text(in, "content", "").equals(oldContent)) {
				change.add("changeContent", contentChange(oldContent, text(in, "content", "")));
				if (topic != null) {
					topic.content = text(in, "content", "");
				} else {
					reply.content = text(in, "content", "");
				}
			}
			if (in.has("fileList")) {
				int topicId = topic != null ? topic.id : reply.topicId;
				int replyId = topic != null ? 0 : reply.id;
				List<String> urls = entries(text(in, "fileList", ""));
				JsonArray deleted = new JsonArray();
				for (FileEntry file : filesOf(data, topicId, replyId)) {
					if (!urls.remove(file.url) && !urls.remove(String.valueOf(file.id))) {
						data.files.remove(file);
						deleted.add(historyFile(file));
					}
				}
				JsonArray added = new JsonArray();
				for (FileEntry file : addFiles(ex.server().files(), data, project, topicId, replyId, userId, urls.toString())) {
					added.add(historyFile(file));
				}
				if (deleted.size() > 0 || added.size() > 0) {
					JsonObject files = new JsonObject();
					files.add("newFiles", added);
					files.add("deleteFiles", deleted);
					change.add("changeFiles", files);
				}
			}
			if (change.size() > 0) {
				History history = new History();
				history.contentId = contentId;
				history.userId = userId;
				history.regDate = now();
				history.changeData = change;
				data.history.add(history);
				if (topic != null) {
					topic.changed = "Y";
				} else {
					reply.changed = "Y";
				}
			}
			out(ex, topic != null ? topicJson(store, data, topic, userId) : new JsonObject());
		}
	}

	private static JsonObject userJson(Store store, int userId) {
		Store.User user = store.user(userId);
		JsonObject json = new JsonObject();
		json.addProperty("name", user == null ? "" : user.name);
		json.addProperty("position", user == null ? "" : user.position);
		json.addProperty("deptName", deptName(store, user));
		return json;
	}

	private static JsonObject historyFile(FileEntry file) {
		JsonObject json = new JsonObject();
		json.addProperty("id", file.id);
		json.addProperty("name", file.name);
		json.addProperty("size", file.size);
		json.addProperty("type", String.valueOf(file.type));
		return json;
	}

	/**
	 * The old and new text merged: the common start, the removed part, the added part and the
	 * common end; the added range has type 1, the removed range type 0.
	 */
	private static JsonObject contentChange(String oldText, String newText) {
		int start = 0;
		while (start < oldText.length() && start < newText.length() && oldText.charAt(start) == newText.charAt(start)) {
			start++;
		}
		int end = 0;
		while (end < oldText.length() - start && end < newText.length() - start
				&& oldText.charAt(oldText.length() - 1 - end) == newText.charAt(newText.length() - 1 - end)) {
			end++;
		}
		String removed = oldText.substring(start, oldText.length() - end);
		String added = newText.substring(start, newText.length() - end);
		JsonArray ranges = new JsonArray();
		if (!removed.isEmpty()) {
			ranges.add(range(start, start + removed.length(), 0));
		}
		if (!added.isEmpty()) {
			ranges.add(range(start + removed.length(), start + removed.length() + added.length(), 1));
		}
		JsonObject json = new JsonObject();
		json.addProperty("mergeText", oldText.substring(0, start) + removed + added + oldText.substring(oldText.length() - end));
		json.add("highlightList", ranges);
		return json;
	}

	private static JsonObject range(int start, int end, int type) {
		JsonObject json = new JsonObject();
		json.addProperty("start", start);
		json.addProperty("end", end);
		json.addProperty("type", type);
		return json;
	}

	static void contentHistory(Exchange ex) {
		JsonObject in = in(ex);
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			int contentId = num(in, "contentId", 0);
			JsonArray list = new JsonArray();
			for (int i = data.history.size() - 1; i >= 0; i--) {
				History history = data.history.get(i);
				if (history.contentId == contentId) {
					Store.User user = store.user(history.userId);
					JsonObject json = new JsonObject();
					json.addProperty("company", companyName(store, user));
					json.addProperty("deptName", deptName(store, user));
					json.addProperty("name", user == null ? "" : user.name);
					json.addProperty("position", user == null ? "" : user.position);
					json.addProperty("regDate", history.regDate);
					json.addProperty("userId", history.userId);
					json.add("changeData", history.changeData);
					list.add(json);
				}
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			out(ex, out);
		}
	}

	// --- reviews -------------------------------------------------------------------------------

	static void writeReview(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !project.members.contains(ex.userId()) || project.status != 1) {
				ex.status(1);
				return;
			}
			Review review = new Review();
			review.id = data.nextId++;
			review.projectId = project.id;
			review.userId = ex.userId();
			review.content = text(in, "content", "");
			review.regDate = now();
			data.reviews.add(review);
			out(ex, new JsonObject());
		}
	}

	private static Review review(Data data, int id) {
		for (Review review : data.reviews) {
			if (review.id == id) {
				return review;
			}
		}
		return null;
	}

	static void modifyReview(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Review review = review(data, num(in, "evaluateId", 0));
			if (review == null || review.userId != ex.userId()) {
				ex.status(1);
				return;
			}
			review.content = text(in, "content", review.content);
			out(ex, new JsonObject());
		}
	}

	static void deleteReview(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Review review = review(data, num(in, "evaluateId", 0));
			if (review == null || review.userId != ex.userId()) {
				ex.status(1);
				return;
			}
			data.reviews.remove(review);
			out(ex, new JsonObject());
		}
	}

	static void reviewList(Exchange ex) {
		JsonObject in = in(ex);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			boolean written = false;
			JsonArray list = new JsonArray();
			for (Review review : data.reviews) {
				if (review.projectId != project.id) {
					continue;
				}
				written |= review.userId == userId;
				Store.User user = store.user(review.userId);
				JsonObject json = new JsonObject();
				json.addProperty("evaluateId", review.id);
				json.addProperty("projectId", review.projectId);
				json.addProperty("content", review.content);
				json.addProperty("creatorUserId", review.userId);
				json.addProperty("creatorName", user == null ? "" : user.name);
				json.addProperty("creatorPosition", user == null ? "" : user.position);
				json.addProperty("creatorPictureUrl", "");
				json.addProperty("managerDeptName", deptName(store, user));
				json.addProperty("creatorHostYn", review.userId == project.creator ? "Y" : "N");
				json.addProperty("regDate", review.regDate);
				list.add(json);
			}
			JsonObject out = new JsonObject();
			out.addProperty("isWrite", written ? 1 : 0);
			out.add("list", list);
			out(ex, out);
		}
	}

	// --- files ---------------------------------------------------------------------------------

	/** The files of a project, of one topic (topicId) or of one reply (replyId), newest first. */
	static void fileList(Exchange ex) {
		JsonObject in = in(ex);
		int topicId = num(in, "topicId", 0);
		int replyId = num(in, "replyId", 0);
		int userId = ex.userId();
		Store store = ex.store();
		Data data = data(store);
		synchronized (data) {
			Project project = project(data, num(in, "projectId", 0));
			if (project == null || !canSee(project, userId)) {
				ex.status(1);
				return;
			}
			JsonArray list = new JsonArray();
			for (int i = data.files.size() - 1; i >= 0; i--) {
				FileEntry file = data.files.get(i);
				if (file.projectId != project.id || topicId > 0 && file.topicId != topicId || replyId > 0 && file.replyId != replyId) {
					continue;
				}
				JsonObject json = new JsonObject();
				json.addProperty("contentType", file.contentType);
				json.addProperty("id", file.id);
				json.addProperty("fileseq", file.fileId);
				json.addProperty("name", file.name);
				json.addProperty("projectId", file.projectId);
				json.addProperty("regDate", file.regDate);
				json.addProperty("replyId", file.replyId);
				json.addProperty("size", file.size);
				json.addProperty("thumbnail", file.type == 0 ? file.url : "");
				json.addProperty("topicId", file.topicId);
				json.addProperty("type", file.type);
				json.addProperty("url", file.url);
				json.addProperty("userId", file.userId);
				json.addProperty("userName", name(store, file.userId));
				json.addProperty("userPictureUrl", "");
				json.addProperty("userPosition", position(store, file.userId));
				list.add(json);
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			out(ex, out);
		}
	}
}
