/*
 * Stand-in server: the schedule messages (SCHE00001 create, 00002 update, 00003 delete, 00004 the
 * days of a calendar, 00005 a page of the list, 00006 detail, 00007 meeting attendance, 00008 the
 * attendees). Schedules are kept in memory per Store. Each request's IN_JSON is read and the answer
 * goes back as OUT_JSON. Registered by StubServer.
 *
 * A user sees the schedules they wrote, were shared with, or that were shared to a room they are in.
 * Statuses: 0, 1 a schedule without a title, 100 no such schedule, 200 not the writer's, 300 the
 * meeting has started.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class ScheduleMessages {
	private ScheduleMessages() {
	}

	/** listType bits, as the schedule screens' side menu sets them (0: all). */
	static final int CATEGORY_PROJECT = 1;
	static final int CATEGORY_TODO = 2;
	static final int CATEGORY_SHARED = 4;
	static final int CATEGORY_PRIVATE = 8;
	static final int CATEGORY_MEETING = 16;

	static final class Schedule {
		int id;
		int creator;
		String title = "";
		String content = "";
		String location = "";
		int alarm;
		String allDayYn = "N";
		/** yyyyMMddHHmmssSSS */
		String start = "";
		String end = "";
		boolean meeting;
		int projectId;
		int projectTopicId;
		List<Integer> userIds = new ArrayList<>();
		List<Integer> roomIds = new ArrayList<>();
		/** Attendance answers of the meeting's members, "Y" or "N". */
		Map<Integer, String> attend = new HashMap<>();
	}

	static final class Data {
		final List<Schedule> schedules = new ArrayList<>();
		int nextId = 1;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<>();

	static Data data(Store store) {
		synchronized (DATA) {
			Data data = DATA.get(store);
			if (data == null) {
				data = new Data();
				DATA.put(store, data);
			}
			return data;
		}
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("SCHE00001", ScheduleMessages::create);
		handlers.put("SCHE00002", ScheduleMessages::update);
		handlers.put("SCHE00003", ScheduleMessages::delete);
		handlers.put("SCHE00004", ScheduleMessages::calendar);
		handlers.put("SCHE00005", ScheduleMessages::page);
		handlers.put("SCHE00006", ScheduleMessages::detail);
		handlers.put("SCHE00007", ScheduleMessages::attend);
		handlers.put("SCHE00008", ScheduleMessages::attendees);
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

	private static List<Integer> ids(JsonObject in, String key) {
		List<Integer> ids = new ArrayList<>();
		if (in.has(key) && in.get(key).isJsonArray()) {
			for (JsonElement id : in.getAsJsonArray(key)) {
				ids.add(id.getAsInt());
			}
		}
		return ids;
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	private static Schedule find(Data data, int id) {
		for (Schedule schedule : data.schedules) {
			if (schedule.id == id) {
				return schedule;
			}
		}
		return null;
	}

	private static int category(Schedule schedule) {
		if (schedule.projectId > 0) {
			return CATEGORY_PROJECT;
		}
		return schedule.userIds.isEmpty() && schedule.roomIds.isEmpty() ? CATEGORY_PRIVATE : CATEGORY_SHARED;
	}

	private static boolean inRoom(Store store, int roomId, int userId) {
		for (Store.Room room : store.rooms()) {
			if (room.id == roomId && room.members.contains(userId)) {
				return true;
			}
		}
		return false;
	}

	static boolean visible(Store store, Schedule schedule, int userId) {
		if (schedule.creator == userId || schedule.userIds.contains(userId)) {
			return true;
		}
		for (int roomId : schedule.roomIds) {
			if (inRoom(store, roomId, userId)) {
				return true;
			}
		}
		return false;
	}

	/** The user's schedules of a room or project (when given), of the listType and userType. */
	private static List<Schedule> visible(Exchange ex, Data data, JsonObject in) {
		int userId = ex.userId();
		int roomId = num(in, "roomId", -1);
		int projectId = num(in, "projectId", -1);
		int projectTopicId = num(in, "projectTopicId", -1);
		int listType = num(in, "listType", 0);
		int userType = num(in, "userType", 0);
		List<Schedule> list = new ArrayList<>();
		for (Schedule schedule : data.schedules) {
			if (!visible(ex.store(), schedule, userId)
					|| roomId > 0 && !schedule.roomIds.contains(roomId)
					|| projectId > 0 && schedule.projectId != projectId
					|| projectTopicId > 0 && schedule.projectTopicId != projectTopicId
					|| userType == 1 && schedule.creator != userId
					|| userType == 2 && schedule.creator == userId) {
				continue;
			}
			int bits = category(schedule) | (schedule.meeting ? CATEGORY_MEETING : 0);
			if (listType != 0 && (listType & bits) == 0) {
				continue;
			}
			list.add(schedule);
		}
		list.sort(Comparator.comparing((Schedule s) -> s.start).thenComparingInt(s -> s.id));
		return list;
	}

	private static JsonObject user(Store store, int userId) {
		Store.User user = store.user(userId);
		Store.Department department = user == null ? null : store.department(user.deptId);
		JsonObject entry = new JsonObject();
		entry.addProperty("userId", userId);
		entry.addProperty("name", user == null ? "" : user.name);
		entry.addProperty("position", user == null ? "" : user.position);
		entry.addProperty("deptName", department == null ? "" : department.name);
		return entry;
	}

	/** A schedule as TaskScheduleDto reads it, for the user asking. */
	static JsonObject dto(Store store, Schedule schedule, int userId) {
		JsonObject dto = new JsonObject();
		dto.addProperty("scheduleId", schedule.id);
		dto.addProperty("type", schedule.meeting ? "meeting" : "schedule");
		dto.addProperty("category", category(schedule));
		dto.addProperty("title", schedule.title);
		dto.addProperty("content", schedule.content);
		dto.addProperty("location", schedule.location);
		dto.addProperty("alarm", schedule.alarm);
		dto.addProperty("allDayYn", schedule.allDayYn);
		dto.addProperty("startDate", schedule.start.substring(0, 8));
		dto.addProperty("endDate", schedule.end.substring(0, 8));
		dto.addProperty("startDateTime", schedule.start);
		dto.addProperty("endDateTime", schedule.end);
		dto.addProperty("creatorId", schedule.creator);
		dto.addProperty("creatorName", user(store, schedule.creator).get("name").getAsString());
		dto.addProperty("projectId", schedule.projectId);
		dto.addProperty("projectTopicId", schedule.projectTopicId);
		String[] titles = ProjectMessages.titles(store, schedule.projectId, schedule.projectTopicId);
		dto.addProperty("projectTitle", titles[0]);
		dto.addProperty("projectTopicTitle", titles[1]);
		String attend = schedule.attend.get(userId);
		dto.addProperty("meetingAttendYn", attend == null ? "N" : attend);
		dto.addProperty("meetingEnabledYn", schedule.start.compareTo(now()) > 0 ? "Y" : "N");
		JsonArray users = new JsonArray();
		for (int id : schedule.userIds) {
			users.add(user(store, id));
		}
		dto.add("shareUsers", users);
		JsonArray rooms = new JsonArray();
		for (Store.Room room : store.rooms()) {
			if (schedule.roomIds.contains(room.id)) {
				JsonObject entry = new JsonObject();
				entry.addProperty("roomId", room.id);
				entry.addProperty("roomName", room.name == null ? "" : room.name);
				entry.addProperty("roomMemberCnt", room.members.size());
				if (!room.members.isEmpty()) {
					entry.add("users", user(store, room.members.get(0)));
				}
				rooms.add(entry);
			}
		}
		dto.add("shareRooms", rooms);
		return dto;
	}

	private static JsonArray list(Store store, List<Schedule> schedules, int userId) {
		JsonArray list = new JsonArray();
		for (Schedule schedule : schedules) {
			list.add(dto(store, schedule, userId));
		}
		return list;
	}

	// --- messages ------------------------------------------------------------------------------

	static void create(Exchange ex) {
		JsonObject in = in(ex);
		String title = text(in, "title", "");
		if (title.trim().isEmpty()) {
			ex.status(1);
			return;
		}
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = new Schedule();
			schedule.id = data.nextId++;
			schedule.creator = ex.userId();
			schedule.title = title;
			schedule.content = text(in, "content", "");
			schedule.location = text(in, "location", "");
			schedule.alarm = num(in, "alarm", 0);
			schedule.allDayYn = text(in, "allDayYn", "N");
			schedule.start = text(in, "startDate", now());
			schedule.end = text(in, "endDate", schedule.start);
			schedule.meeting = "Y".equals(text(in, "meetingYn", "N"));
			schedule.projectId = Math.max(num(in, "projectId", 0), 0);
			schedule.projectTopicId = Math.max(num(in, "projectTopicId", 0), 0);
			schedule.userIds = ids(in, "userIds");
			schedule.roomIds = ids(in, "roomIds");
			data.schedules.add(schedule);
			JsonObject out = new JsonObject();
			out.addProperty("scheduleId", schedule.id);
			out(ex, out);
		}
	}

	static void update(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(in, "scheduleId", 0));
			if (schedule == null) {
				ex.status(100);
				return;
			}
			if (schedule.creator != ex.userId()) {
				ex.status(200);
				return;
			}
			if (in.has("title") && text(in, "title", "").trim().isEmpty()) {
				ex.status(1);
				return;
			}
			schedule.title = text(in, "title", schedule.title);
			schedule.content = text(in, "content", schedule.content);
			schedule.location = text(in, "location", schedule.location);
			schedule.alarm = num(in, "alarm", schedule.alarm);
			schedule.allDayYn = text(in, "allDayYn", schedule.allDayYn);
			schedule.start = text(in, "startDate", schedule.start);
			schedule.end = text(in, "endDate", schedule.end);
			schedule.userIds = ids(in, "userIds");
			schedule.roomIds = ids(in, "roomIds");
			out(ex, dto(ex.store(), schedule, ex.userId()));
		}
	}

	static void delete(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(in, "scheduleId", 0));
			if (schedule == null) {
				ex.status(100);
				return;
			}
			if (schedule.creator != ex.userId()) {
				ex.status(200);
				return;
			}
			data.schedules.remove(schedule);
			out(ex, new JsonObject());
		}
	}

	/** The schedules overlapping startDate..endDate (yyyyMMdd). */
	static void calendar(Exchange ex) {
		JsonObject in = in(ex);
		String from = text(in, "startDate", "");
		String to = text(in, "endDate", "");
		Data data = data(ex.store());
		synchronized (data) {
			List<Schedule> days = new ArrayList<>();
			for (Schedule schedule : visible(ex, data, in)) {
				if (schedule.start.substring(0, 8).compareTo(to) <= 0 && schedule.end.substring(0, 8).compareTo(from) >= 0) {
					days.add(schedule);
				}
			}
			JsonObject out = new JsonObject();
			out.add("list", list(ex.store(), days, ex.userId()));
			out(ex, out);
		}
	}

	/**
	 * perPage schedules in start order whose title, content or location holds searchText: the
	 * first page, the page after lastScheduleId or the page before firstScheduleId (ids > 0).
	 */
	static void page(Exchange ex) {
		JsonObject in = in(ex);
		String search = text(in, "searchText", "");
		int perPage = Math.max(num(in, "perPage", 30), 1);
		int firstId = num(in, "firstScheduleId", -1);
		int lastId = num(in, "lastScheduleId", -1);
		Data data = data(ex.store());
		synchronized (data) {
			List<Schedule> found = new ArrayList<>();
			for (Schedule schedule : visible(ex, data, in)) {
				if (search.isEmpty() || schedule.title.contains(search) || schedule.content.contains(search)
						|| schedule.location.contains(search)) {
					found.add(schedule);
				}
			}
			int from = 0;
			int to = Math.min(perPage, found.size());
			if (lastId > 0) {
				from = Math.min(indexOf(found, lastId) + 1, found.size());
				to = Math.min(from + perPage, found.size());
			} else if (firstId > 0) {
				to = Math.max(indexOf(found, firstId), 0);
				from = Math.max(to - perPage, 0);
			}
			JsonObject out = new JsonObject();
			out.addProperty("projectStatus", 0);
			out.add("list", list(ex.store(), found.subList(from, to), ex.userId()));
			out.addProperty("lastPageYn", to >= found.size() ? "Y" : "N");
			out.addProperty("lastPrevPageYn", from == 0 ? "Y" : "N");
			out(ex, out);
		}
	}

	private static int indexOf(List<Schedule> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	static void detail(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(in, "scheduleId", 0));
			if (schedule == null || !visible(ex.store(), schedule, ex.userId())) {
				ex.status(100);
				return;
			}
			out(ex, dto(ex.store(), schedule, ex.userId()));
		}
	}

	static void attend(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(in, "scheduleId", 0));
			if (schedule == null || !visible(ex.store(), schedule, ex.userId())) {
				ex.status(100);
				return;
			}
			if (schedule.start.compareTo(now()) <= 0) {
				ex.status(300);
				return;
			}
			schedule.attend.put(ex.userId(), "Y".equals(text(in, "meetingAttendYn", "N")) ? "Y" : "N");
			out(ex, dto(ex.store(), schedule, ex.userId()));
		}
	}

	/** The writer and the users the meeting is shared with, with their answers. */
	static void attendees(Exchange ex) {
		JsonObject in = in(ex);
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(in, "scheduleId", 0));
			if (schedule == null || !visible(ex.store(), schedule, ex.userId())) {
				ex.status(100);
				return;
			}
			List<Integer> ids = new ArrayList<>();
			ids.add(schedule.creator);
			for (int id : schedule.userIds) {
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
			JsonArray list = new JsonArray();
			for (int id : ids) {
				JsonObject entry = user(ex.store(), id);
				String attend = schedule.attend.get(id);
				entry.addProperty("meetingAttendYn", id == schedule.creator || "Y".equals(attend) ? "Y" : "N");
				entry.addProperty("meetingActionYn", "N");
				entry.addProperty("isCreator", id == schedule.creator ? 1 : 0);
				list.add(entry);
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			out(ex, out);
		}
	}
}
