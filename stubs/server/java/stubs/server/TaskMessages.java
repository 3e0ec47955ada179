/*
 * Stand-in server: the todo, vote and task board messages (TODO00001-00006, VOTE00001/2/4/6/7,
 * TASK00002). Each request carries IN_JSON and each answer OUT_JSON, with the field names of the
 * app's dto.task classes. Todos and votes are kept in memory per Store.
 *
 * Statuses: 0 done, 100 the todo/vote no longer exists, 202 the vote is closed, 203 the user may
 * not do this (only the creator closes/deletes a vote or deletes a todo; only the creator or the
 * worker changes a todo).
 * A todo's status is 1 new, 2 in progress, 3 complete; it is incomplete when not complete and its
 * end date has passed. endDate is yyyyMMddHHmmss plus milliseconds, "0" for none.
 * When a todo or vote is written, each other user who sees it is pushed how many the user has not
 * opened (TALK_TODO_BADGE / TALK_VOTE_BADGE, unreadCount); so is a user who opens one.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TaskMessages {
	private TaskMessages() {
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("TODO00001", TaskMessages::createTodo);
		handlers.put("TODO00002", TaskMessages::todoList);
		handlers.put("TODO00003", TaskMessages::todoDetail);
		handlers.put("TODO00004", TaskMessages::todoStatus);
		handlers.put("TODO00005", TaskMessages::updateTodo);
		handlers.put("TODO00006", TaskMessages::deleteTodo);
		handlers.put("VOTE00001", TaskMessages::createVote);
		handlers.put("VOTE00002", TaskMessages::voteList);
		handlers.put("VOTE00004", TaskMessages::voteDetail);
		handlers.put("VOTE00006", TaskMessages::closeVote);
		handlers.put("VOTE00007", TaskMessages::takeVote);
		handlers.put("TASK00002", TaskMessages::dashboard);
	}

	static final class User {
		int userId;
		String name = "", position = "", deptName = "", company = "", pictureUrl = "";
	}

	static final class Room {
		int roomId;
		String roomName = "";
		int roomMemberCnt;
		User users;
	}

	static final class File {
		int id;
		int contentType;
		String fileName = "", filePath = "", url = "";
		long fileSize;
	}

	static final class EndDateLog {
		String beforeEndDate = "", endDate = "", allDayYn = "", reason = "", userName = "", regDate = "";
	}

	static final class Todo {
		int todoId, status = 1, incompleteStatus, alarm, fileCount, projectStatus, projectId, projectTopicId;
		int creatorUserId, workerUserId;
		String projectTitle = "", projectTopicTitle = "", title = "", content = "";
		String creatorName = "", creatorPosition = "", creatorDeptName = "";
		String workerName = "", workerPosition = "", workerDeptName = "";
		String allDayYn = "N", regDate = "", updateDate = "", endDate = "0", newYn = "N", isPrivateYn = "N";
		List<User> shareUsers = new ArrayList<>();
		List<Room> shareRooms = new ArrayList<>();
		List<File> fileList = new ArrayList<>();
		List<EndDateLog> endDateLogList = new ArrayList<>();
		transient Set<Integer> readers = new HashSet<>();
	}

	static final class Item {
		int itemId;
		String itemName = "";
		List<User> voters = new ArrayList<>();
	}

	static final class Vote {
		int voteId, userId, type, status, voted, isMultiSelect, isAnonymity, roomId, projectId, projectTopicId;
		int voterTotal, voterCount;
		String title = "", regDate = "", endDate = "", readYn = "N", projectName = "", projectTopicName = "";
		Room room;
		List<Item> items = new ArrayList<>();
		transient Set<Integer> readers = new HashSet<>();
	}

	/** One Store's todos and votes. */
	static final class Tasks {
		final Map<Integer, Todo> todos = new LinkedHashMap<>();
		final Map<Integer, Vote> votes = new LinkedHashMap<>();
		int nextTodoId = 1, nextVoteId = 1, nextItemId = 1;
	}

	private static final Map<Store, Tasks> TASKS = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Gson GSON = new Gson();

	static Tasks tasks(Store store) {
		synchronized (TASKS) {
			Tasks tasks = TASKS.get(store);
			if (tasks == null) {
				tasks = new Tasks();
				TASKS.put(store, tasks);
			}
			return tasks;
		}
	}

	private static JsonObject in(Exchange ex) {
		String json = ex.param("IN_JSON", String.class);
		return json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}

	private static void out(Exchange ex, Object value) {
		ex.reply().setValue("OUT_JSON", GSON.toJson(value));
		ex.status(0);
	}

	private static int num(JsonObject in, String key) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsInt() : 0;
	}

	private static String text(JsonObject in, String key) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
	}

	private static List<Integer> ids(JsonObject in, String key) {
		List<Integer> ids = new ArrayList<>();
		if (in.has(key) && in.get(key).isJsonArray()) {
			in.getAsJsonArray(key).forEach(e -> ids.add(e.getAsInt()));
		}
		return ids;
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	private static User user(Store store, int id) {
		Store.User user = store.user(id);
		User dto = new User();
		dto.userId = id;
		if (user != null) {
			Store.Department department = store.department(user.deptId);
			Store.Company company = store.companyOf(user);
			dto.name = user.name;
			dto.position = user.position;
			dto.deptName = department == null ? "" : department.name;
			dto.company = company == null ? "" : company.name;
		}
		return dto;
	}

	private static Store.Room storeRoom(Store store, int id) {
		for (Store.Room room : store.rooms()) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}

	private static Room room(Store store, int id) {
		Store.Room stored = storeRoom(store, id);
		Room room = new Room();
		room.roomId = id;
		if (stored != null) {
			room.roomName = stored.name;
			room.roomMemberCnt = stored.members.size();
			room.users = stored.members.isEmpty() ? new User() : user(store, stored.members.get(0));
		}
		return room;
	}

	private static boolean inRoom(Store store, int roomId, int userId) {
		Store.Room room = storeRoom(store, roomId);
		return room != null && room.members.contains(userId);
	}

	// region todos

	private static boolean sees(Store store, Todo todo, int userId) {
		if (todo.creatorUserId == userId || todo.workerUserId == userId) {
			return true;
		}
		for (User share : todo.shareUsers) {
			if (share.userId == userId) {
				return true;
			}
		}
		for (Room room : todo.shareRooms) {
			if (inRoom(store, room.roomId, userId)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user sees a todo holding the file at the address (CMVIEWDOC's check). */
	static boolean seesFile(Store store, int userId, String url) {
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			for (Todo todo : tasks.todos.values()) {
				for (File file : todo.fileList) {
					if (file.url.equals(url) && sees(store, todo, userId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean incomplete(Todo todo) {
		return todo.status != 3 && !todo.endDate.startsWith("0") && todo.endDate.compareTo(now()) < 0;
	}

	/** The todo as the user sees it: newYn until the user has opened it, incompleteStatus. */
	private static Todo view(Todo todo, int userId) {
		todo.newYn = todo.readers.contains(userId) ? "N" : "Y";
		todo.incompleteStatus = incomplete(todo) ? 1 : 0;
		todo.fileCount = todo.fileList.size();
		return todo;
	}

	private static void setWorker(Store store, Todo todo, int workerUserId) {
		User worker = user(store, workerUserId);
		todo.workerUserId = workerUserId;
		todo.workerName = worker.name;
		todo.workerPosition = worker.position;
		todo.workerDeptName = worker.deptName;
		todo.isPrivateYn = workerUserId == todo.creatorUserId ? "Y" : "N";
	}

	private static void setShares(Store store, Todo todo, JsonObject in) {
		todo.shareUsers.clear();
		for (int id : ids(in, "shareUserIds")) {
			todo.shareUsers.add(user(store, id));
		}
		todo.shareRooms.clear();
		for (int id : ids(in, "shareRoomIds")) {
			todo.shareRooms.add(room(store, id));
		}
	}

	private static void setFiles(StubServer server, Todo todo, List<Integer> fileIds) {
		List<File> files = new ArrayList<>();
		for (int id : fileIds) {
			File file = null;
			for (File kept : todo.fileList) {
				if (kept.id == id) {
					file = kept;
				}
			}
			files.add(file != null ? file : uploaded(server, id));
		}
		todo.fileList = files;
	}

	/** A file the app uploaded to the file server, as a todo attachment. */
	private static File uploaded(StubServer server, int id) {
		File file = new File();
		file.id = id;
		FileService.StoredFile stored = FileService.of(server).file(id);
		if (stored != null) {
			file.contentType = stored.type;
			file.fileName = stored.fileName;
			file.fileSize = stored.fileSize;
			file.url = FileService.of(server).url(stored);
			file.filePath = file.url;
		}
		return file;
	}

	private static void setEndDate(Store store, Todo todo, JsonObject in, int userId) {
		String endDate = text(in, "endDate");
		EndDateLog log = new EndDateLog();
		log.beforeEndDate = todo.endDate;
		log.endDate = endDate.isEmpty() ? "0" : endDate;
		log.allDayYn = text(in, "allDayYn");
		log.reason = text(in, "reason");
		log.userName = user(store, userId).name;
		log.regDate = now();
		todo.endDateLogList.add(log);
		todo.endDate = log.endDate;
		todo.allDayYn = log.allDayYn;
	}

	static void createTodo(Exchange ex) {
		Store store = ex.store();
		JsonObject in = in(ex);
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			Todo todo = new Todo();
			todo.todoId = tasks.nextTodoId++;
			User creator = user(store, ex.userId());
			todo.creatorUserId = ex.userId();
			todo.creatorName = creator.name;
			todo.creatorPosition = creator.position;
			todo.creatorDeptName = creator.deptName;
			setWorker(store, todo, num(in, "workerUserId"));
			todo.title = text(in, "title");
			todo.content = text(in, "content");
			todo.alarm = num(in, "alarm");
			todo.allDayYn = text(in, "allDayYn");
			todo.endDate = text(in, "endDate").isEmpty() ? "0" : text(in, "endDate");
			todo.projectId = num(in, "projectId");
			todo.projectTopicId = num(in, "projectTopicId");
			String[] titles = ProjectMessages.titles(store, todo.projectId, todo.projectTopicId);
			todo.projectTitle = titles[0];
			todo.projectTopicTitle = titles[1];
			setShares(store, todo, in);
			setFiles(ex.server(), todo, ids(in, "fileIds"));
			todo.regDate = now();
			todo.readers.add(ex.userId());
			tasks.todos.put(todo.todoId, todo);
			out(ex, view(todo, ex.userId()));
			for (Store.User user : store.users()) {
				if (user.id != ex.userId() && sees(store, todo, user.id)) {
					badges(ex, tasks, user.id);
				}
			}
		}
	}

	/**
	 * A user gives another a todo as the talk port's TODO00001 does (the giver's device, for tests and runs);
	 * its status, 0 when stored.
	 */
	public static int giveTodo(StubServer server, int creatorId, int workerId, String title) {
		TasBean header = new TasBean();
		header.setValue("userIdnfr", creatorId);
		JsonObject in = new JsonObject();
		in.addProperty("workerUserId", workerId);
		in.addProperty("title", title);
		TasBean body = new TasBean();
		body.setValue("IN_JSON", in.toString());
		Exchange ex = new Exchange(server, new TasRequest(new PlatformHeader(), header, body), null);
		createTodo(ex);
		return ex.status();
	}

	/** Pushes the user's counts of the todos and votes the user sees and has not opened. */
	private static void badges(Exchange ex, Tasks tasks, int userId) {
		int todos = 0, votes = 0;
		for (Todo todo : tasks.todos.values()) {
			todos += sees(ex.store(), todo, userId) && !todo.readers.contains(userId) ? 1 : 0;
		}
		for (Vote vote : tasks.votes.values()) {
			votes += sees(ex.store(), vote, userId) && !vote.readers.contains(userId) ? 1 : 0;
		}
		for (String type : new String[] {"TALK_TODO_BADGE", "TALK_VOTE_BADGE"}) {
			JsonObject data = new JsonObject();
			data.addProperty("type", type);
			data.addProperty("unreadCount", type.startsWith("TALK_TODO") ? todos : votes);
			PushMessages.send(ex.server(), userId, data);
		}
	}

	/** The badge counts of a todo list answer, over the todos the user sees. */
	private static Map<String, Object> counts(Store store, Tasks tasks, int userId) {
		int reg = 0, progress = 0, complete = 0, incomplete = 0;
		for (Todo todo : tasks.todos.values()) {
			if (!sees(store, todo, userId)) {
				continue;
			}
			if (incomplete(todo)) {
				incomplete++;
			}
			if (todo.status == 1) {
				reg++;
			} else if (todo.status == 2) {
				progress++;
			} else if (todo.status == 3) {
				complete++;
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("projectStatus", 0);
		out.put("incompleteCnt", incomplete);
		out.put("regCnt", reg);
		out.put("progressCnt", progress);
		out.put("completeCnt", complete);
		return out;
	}

	/**
	 * searchStatusType: 0 all, 1 new, 2 in progress, 3 complete, 4 incomplete. searchUserType: 0 all,
	 * 1 given to the user, 2 the user gave others, 3 shared with the user, 4 not read yet. Narrowed
	 * by room, project, topic and a text in the title; paged below lastTodoId, newest first.
	 */
	static void todoList(Exchange ex) {
		Store store = ex.store();
		JsonObject in = in(ex);
		int userId = ex.userId();
		int statusType = num(in, "searchStatusType");
		int userType = num(in, "searchUserType");
		int roomId = num(in, "roomId");
		int projectId = num(in, "projectId");
		int topicId = num(in, "projectTopicId");
		int lastTodoId = num(in, "lastTodoId");
		int pageCount = num(in, "pageCount");
		String searchText = text(in, "searchText");
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			List<Todo> list = new ArrayList<>();
			List<Todo> all = new ArrayList<>(tasks.todos.values());
			Collections.reverse(all);
			for (Todo todo : all) {
				boolean statusMatch = statusType == 0 || (statusType == 4 ? incomplete(todo) : todo.status == statusType);
				boolean userMatch = userType == 0
						|| (userType == 1 && todo.workerUserId == userId)
						|| (userType == 2 && todo.creatorUserId == userId && todo.workerUserId != userId)
						|| (userType == 3 && todo.creatorUserId != userId && todo.workerUserId != userId)
						|| (userType == 4 && !todo.readers.contains(userId));
				if (sees(store, todo, userId) && statusMatch && userMatch
						&& (roomId <= 0 || todo.shareRooms.stream().anyMatch(r -> r.roomId == roomId))
						&& (projectId <= 0 || todo.projectId == projectId)
						&& (topicId <= 0 || todo.projectTopicId == topicId)
						&& (lastTodoId <= 0 || todo.todoId < lastTodoId)
						&& todo.title.contains(searchText)) {
					list.add(view(todo, userId));
					if (pageCount > 0 && list.size() == pageCount) {
						break;
					}
				}
			}
			Map<String, Object> out = counts(store, tasks, userId);
			out.put("list", list);
			out(ex, out);
		}
	}

	static void todoDetail(Exchange ex) {
		Tasks tasks = tasks(ex.store());
		synchronized (tasks) {
			Todo todo = tasks.todos.get(num(in(ex), "todoId"));
			if (todo == null || !sees(ex.store(), todo, ex.userId())) {
				ex.status(100);
				return;
			}
			out(ex, view(todo, ex.userId()));
			todo.readers.add(ex.userId());
			badges(ex, tasks, ex.userId());
		}
	}

	static void todoStatus(Exchange ex) {
		JsonObject in = in(ex);
		Tasks tasks = tasks(ex.store());
		synchronized (tasks) {
			Todo todo = tasks.todos.get(num(in, "todoId"));
			if (todo == null) {
				ex.status(100);
			} else if (todo.creatorUserId != ex.userId() && todo.workerUserId != ex.userId()) {
				ex.status(203);
			} else {
				todo.status = num(in, "status");
				todo.updateDate = now();
				out(ex, counts(ex.store(), tasks, ex.userId()));
			}
		}
	}

	/** changeEndDateFlag: 0 the end date stays, 1 it changes with the rest, 2 only it changes. */
	static void updateTodo(Exchange ex) {
		Store store = ex.store();
		JsonObject in = in(ex);
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			Todo todo = tasks.todos.get(num(in, "todoId"));
			if (todo == null) {
				ex.status(100);
				return;
			}
			if (todo.creatorUserId != ex.userId() && todo.workerUserId != ex.userId()) {
				ex.status(203);
				return;
			}
			int flag = num(in, "changeEndDateFlag");
			if (flag != 2) {
				setWorker(store, todo, num(in, "workerUserId"));
				todo.status = num(in, "status");
				todo.title = text(in, "title");
				todo.content = text(in, "content");
				setShares(store, todo, in);
				setFiles(ex.server(), todo, ids(in, "fileIds"));
			}
			if (flag != 0) {
				setEndDate(store, todo, in, ex.userId());
			}
			todo.updateDate = now();
			out(ex, view(todo, ex.userId()));
		}
	}

	static void deleteTodo(Exchange ex) {
		Tasks tasks = tasks(ex.store());
		synchronized (tasks) {
			Todo todo = tasks.todos.get(num(in(ex), "todoId"));
			if (todo == null) {
				ex.status(100);
			} else if (todo.creatorUserId != ex.userId()) {
				ex.status(203);
			} else {
				tasks.todos.remove(todo.todoId);
				out(ex, new JsonObject());
			}
		}
	}

	// endregion

	// region votes

	private static boolean sees(Store store, Vote vote, int userId) {
		return vote.userId == userId || vote.roomId <= 0 || inRoom(store, vote.roomId, userId);
	}

	/** The vote as the user sees it: whether the user voted and has read it, the voter counts. */
	private static Vote view(Vote vote, int userId) {
		Set<Integer> voters = new HashSet<>();
		boolean voted = false;
		for (Item item : vote.items) {
			for (User voter : item.voters) {
				voters.add(voter.userId);
				voted |= voter.userId == userId;
			}
		}
		vote.voted = voted ? 1 : 0;
		vote.voterCount = voters.size();
		vote.voterTotal = voters.size();
		vote.readYn = vote.readers.contains(userId) ? "N" : "Y";
		return vote;
	}

	static void createVote(Exchange ex) {
		Store store = ex.store();
		JsonObject in = in(ex);
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			Vote vote = new Vote();
			vote.voteId = tasks.nextVoteId++;
			vote.userId = ex.userId();
			vote.title = text(in, "title");
			vote.roomId = num(in, "roomId");
			vote.room = vote.roomId > 0 ? room(store, vote.roomId) : null;
			vote.projectId = num(in, "projectId");
			vote.projectTopicId = num(in, "projectTopicId");
			String[] titles = ProjectMessages.titles(store, vote.projectId, vote.projectTopicId);
			vote.projectName = titles[0];
			vote.projectTopicName = titles[1];
			vote.isAnonymity = num(in, "isAnonymity");
			vote.isMultiSelect = num(in, "isMultiSelect");
			vote.endDate = text(in, "endDate");
			vote.regDate = now();
			if (in.has("itemList")) {
				in.getAsJsonArray("itemList").forEach(e -> {
					Item item = new Item();
					item.itemId = tasks.nextItemId++;
					item.itemName = e.getAsString();
					vote.items.add(item);
				});
			}
			vote.readers.add(ex.userId());
			tasks.votes.put(vote.voteId, vote);
			out(ex, view(vote, ex.userId()));
			for (Store.User user : store.users()) {
				if (user.id != ex.userId() && sees(store, vote, user.id)) {
					badges(ex, tasks, user.id);
				}
			}
		}
	}

	/**
	 * The votes the user sees, newest first: status -1 all, 0 open, 1 closed; narrowed by room,
	 * project, topic and a text in the title; paged below lastVoteId.
	 */
	static void voteList(Exchange ex) {
		Store store = ex.store();
		JsonObject in = in(ex);
		int status = in.has("status") ? num(in, "status") : -1;
		int roomId = num(in, "roomId");
		int projectId = num(in, "projectId");
		int topicId = num(in, "projectTopicId");
		int lastVoteId = num(in, "lastVoteId");
		int pageCount = num(in, "pageCount");
		String searchText = text(in, "searchText");
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			List<Vote> list = new ArrayList<>();
			List<Vote> all = new ArrayList<>(tasks.votes.values());
			Collections.reverse(all);
			for (Vote vote : all) {
				if (sees(store, vote, ex.userId()) && (status < 0 || vote.status == status)
						&& (roomId <= 0 || vote.roomId == roomId)
						&& (projectId <= 0 || vote.projectId == projectId)
						&& (topicId <= 0 || vote.projectTopicId == topicId)
						&& (lastVoteId <= 0 || vote.voteId < lastVoteId)
						&& vote.title.contains(searchText)) {
					list.add(view(vote, ex.userId()));
					if (pageCount > 0 && list.size() == pageCount) {
						break;
					}
				}
			}
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("list", list);
			out(ex, out);
		}
	}

	static void voteDetail(Exchange ex) {
		Tasks tasks = tasks(ex.store());
		synchronized (tasks) {
			Vote vote = tasks.votes.get(num(in(ex), "voteId"));
			if (vote == null || !sees(ex.store(), vote, ex.userId())) {
				ex.status(100);
				return;
			}
			vote.readers.add(ex.userId());
			out(ex, view(vote, ex.userId()));
			badges(ex, tasks, ex.userId());
		}
	}

	/** isDelete 0 closes the vote, 1 deletes it; only its creator may. */
	static void closeVote(Exchange ex) {
		JsonObject in = in(ex);
		Tasks tasks = tasks(ex.store());
		synchronized (tasks) {
			Vote vote = tasks.votes.get(num(in, "voteId"));
			if (vote == null) {
				ex.status(100);
			} else if (vote.userId != ex.userId()) {
				ex.status(203);
			} else {
				if (num(in, "isDelete") == 1) {
					tasks.votes.remove(vote.voteId);
				} else {
					vote.status = 1;
				}
				out(ex, view(vote, ex.userId()));
			}
		}
	}

	/** The user's choice replaces any earlier one; a single-choice vote keeps only the first item. */
	static void takeVote(Exchange ex) {
		Store store = ex.store();
		JsonObject in = in(ex);
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			Vote vote = tasks.votes.get(num(in, "voteId"));
			if (vote == null) {
				ex.status(100);
				return;
			}
			if (vote.status != 0) {
				ex.status(202);
				return;
			}
			if (!sees(store, vote, ex.userId())) {
				ex.status(203);
				return;
			}
			List<Integer> chosen = ids(in, "itemIds");
			if (vote.isMultiSelect != 1 && chosen.size() > 1) {
				chosen = chosen.subList(0, 1);
			}
			for (Item item : vote.items) {
				item.voters.removeIf(voter -> voter.userId == ex.userId());
				if (chosen.contains(item.itemId)) {
					item.voters.add(user(store, ex.userId()));
				}
			}
			out(ex, view(vote, ex.userId()));
		}
	}

	// endregion

	/**
	 * The task board: the user's schedules (completed = ended) with the ones not ended listed, the
	 * user's todos (completed = status complete) with the ones not complete listed, the votes the
	 * user sees (completed = closed or voted) with the open ones listed.
	 */
	static void dashboard(Exchange ex) {
		Store store = ex.store();
		int userId = ex.userId();
		List<Object> scheduleList = new ArrayList<>();
		int scheduleTotal = 0, scheduleCompleted = 0;
		ScheduleMessages.Data schedules = ScheduleMessages.data(store);
		synchronized (schedules) {
			for (ScheduleMessages.Schedule schedule : schedules.schedules) {
				if (ScheduleMessages.visible(store, schedule, userId)) {
					scheduleTotal++;
					if (schedule.end.compareTo(now()) < 0) {
						scheduleCompleted++;
					} else {
						scheduleList.add(ScheduleMessages.dto(store, schedule, userId));
					}
				}
			}
		}
		Tasks tasks = tasks(store);
		synchronized (tasks) {
			List<Todo> todoList = new ArrayList<>();
			int todoTotal = 0, todoCompleted = 0;
			for (Todo todo : tasks.todos.values()) {
				if (sees(store, todo, userId)) {
					todoTotal++;
					if (todo.status == 3) {
						todoCompleted++;
					} else {
						todoList.add(view(todo, userId));
					}
				}
			}
			List<Vote> voteList = new ArrayList<>();
			int voteTotal = 0, voteCompleted = 0;
			for (Vote vote : tasks.votes.values()) {
				if (sees(store, vote, userId)) {
					voteTotal++;
					view(vote, userId);
					if (vote.status != 0 || vote.voted == 1) {
						voteCompleted++;
					}
					if (vote.status == 0) {
						voteList.add(vote);
					}
				}
			}
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("scheduleTotal", scheduleTotal);
			out.put("scheduleCompleted", scheduleCompleted);
			out.put("scheduleList", scheduleList);
			out.put("todoTotal", todoTotal);
			out.put("todoCompleted", todoCompleted);
			out.put("todoList", todoList);
			out.put("voteTotal", voteTotal);
			out.put("voteCompleted", voteCompleted);
			out.put("voteList", voteList);
			out(ex, out);
		}
	}
}
