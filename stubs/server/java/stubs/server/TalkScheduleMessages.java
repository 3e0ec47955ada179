/*
 * Stand-in server: the talk rooms' older schedules (BD_USR510 a page of the list, 511 add, 512 modify, 513 delete,
 * 514 detail). Schedules are kept in memory per Store, dated in the writer's time (startDate yyyyMMdd, startTime
 * HHmmss) beside the start moved to GMT (applyDate, applyTime). Add, modify and delete take a talk id of the room
 * for the message the app writes. A schedule goes out with its room's name, members and member type. Registered by
 * StubServer.
 *
 * Statuses: 0, 1 no such schedule, 2 a start in the past, 3 no such room or no title, 4 not the writer's.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public final class TalkScheduleMessages {
	private TalkScheduleMessages() {
	}

	/** As the app's f.inbox.ScheduleInfo sends it. */
	static final class Schedule {
		int seq;
		int roomId;
		String subject = "";
		String place = "";
		String content = "";
		String startDate = "";
		String startTime = "";
		boolean allDay;
		int ownerUserId;
		transient String applyDate;
		transient String applyTime;
	}

	static final class Data {
		final List<Schedule> schedules = new ArrayList<>();
		int nextSeq = 1;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<>();

	static Data data(Store store) {
		synchronized (DATA) {
			return DATA.computeIfAbsent(store, s -> new Data());
		}
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("BD_USR510", TalkScheduleMessages::list);
		handlers.put("BD_USR511", TalkScheduleMessages::add);
		handlers.put("BD_USR512", TalkScheduleMessages::modify);
		handlers.put("BD_USR513", TalkScheduleMessages::delete);
		handlers.put("BD_USR514", TalkScheduleMessages::detail);
	}

	private static int num(Exchange ex, String key) {
		Number value = ex.param(key, Number.class);
		return value == null ? 0 : value.intValue();
	}

	private static final Comparator<Schedule> BY_START = Comparator.<Schedule, String>comparing(s -> s.startDate + s.startTime).thenComparingInt(s -> s.seq);

	private static Schedule find(Data data, int seq) {
		for (Schedule schedule : data.schedules) {
			if (schedule.seq == seq) {
				return schedule;
			}
		}
		return null;
	}

	/** The schedule as the app reads it, with its room, writer and the room's members. */
	private static JsonObject json(Exchange ex, Schedule schedule) {
		JsonObject json = new Gson().toJsonTree(schedule).getAsJsonObject();
		TalkMessages.Room room = TalkMessages.room(TalkMessages.data(ex.store()), schedule.roomId);
		Store.User writer = ex.store().user(schedule.ownerUserId);
		StringBuilder members = new StringBuilder();
		if (room != null) {
			for (Integer id : room.members) {
				members.append(members.length() == 0 ? "" : ",").append(id);
			}
		}
		json.addProperty("roomName", room == null ? "" : room.name);
		json.addProperty("memberIds", members.toString());
		// The app files the room's member type (0: titled after the other member, 2: named) as the room's unreadCount.
		json.addProperty("unreadCount", room == null ? 2 : room.memberType);
		json.addProperty("timeMillis", Long.parseLong(schedule.startDate + (schedule.allDay ? "000000" : schedule.startTime)));
		json.addProperty("writerName", writer == null ? "" : writer.name);
		json.addProperty("writerPosition", writer == null ? "" : writer.position);
		return json;
	}

	/** The rooms' schedules the user may see: those of rooms they are in (roomId 0: all of them). */
	private static List<Schedule> visible(Exchange ex, Data data, int roomId) {
		List<Schedule> list = new ArrayList<>();
		for (Schedule schedule : data.schedules) {
			TalkMessages.Room room = TalkMessages.room(TalkMessages.data(ex.store()), schedule.roomId);
			if ((roomId == 0 || schedule.roomId == roomId) && room != null && room.members.contains(ex.userId())) {
				list.add(schedule);
			}
		}
		list.sort(BY_START);
		return list;
	}

	/**
	 * Direction 0: the first page from the day scheduleSeq names (yyyyMMdd; else today), 1: the page after the
	 * schedule scheduleSeq, -1: the page before it. Grouped by month, each group dated by its first schedule.
	 */
	private static void list(Exchange ex) {
		Data data = data(ex.store());
		int seq = num(ex, "scheduleSeq");
		int direction = num(ex, "direction");
		int pageSize = Math.max(1, num(ex, "pageSize"));
		List<Schedule> page = new ArrayList<>();
		synchronized (data) {
			List<Schedule> list = visible(ex, data, num(ex, "roomId"));
			if (direction == 0) {
				String from = seq > 19000000 ? String.valueOf(seq) : new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
				for (Schedule schedule : list) {
					if (schedule.startDate.compareTo(from) >= 0 && page.size() < pageSize) {
						page.add(schedule);
					}
				}
			} else {
				Schedule anchor = find(data, seq);
				int at = anchor == null ? -1 : list.indexOf(anchor);
				if (at >= 0 && direction > 0) {
					page.addAll(list.subList(at + 1, Math.min(list.size(), at + 1 + pageSize)));
				} else if (at >= 0) {
					page.addAll(list.subList(Math.max(0, at - pageSize), at));
				}
			}
			JsonArray groups = new JsonArray();
			JsonObject group = null;
			for (Schedule schedule : page) {
				if (group == null || !group.get("date").getAsString().startsWith(schedule.startDate.substring(0, 6))) {
					group = new JsonObject();
					group.addProperty("date", schedule.startDate);
					group.add("items", new JsonArray());
					groups.add(group);
				}
				group.getAsJsonArray("items").add(json(ex, schedule));
			}
			ex.reply().setValue("scheduleList", groups.toString());
		}
		ex.status(0);
	}

	/** Reads the schedule the app sent; status 3 without a room the user is in or a title, 2 for a past start. */
	private static Schedule read(Exchange ex) {
		Schedule sent = new Gson().fromJson(ex.param("scheduleInfo", String.class), Schedule.class);
		TalkMessages.Room room = sent == null ? null : TalkMessages.room(TalkMessages.data(ex.store()), sent.roomId);
		if (room == null || !room.members.contains(ex.userId()) || sent.subject == null || sent.subject.trim().isEmpty()) {
			ex.status(3);
			return null;
		}
		sent.applyDate = ex.param("applyDate", String.class);
		sent.applyTime = ex.param("applyTime", String.class);
		SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		String now = gmt.format(new Date());
		if (sent.allDay ? sent.startDate.compareTo(now.substring(0, 8)) < 0 : (sent.applyDate + sent.applyTime).compareTo(now) < 0) {
			ex.status(2);
			return null;
		}
		return sent;
	}

	/** A new talk id (unique over all rooms), for the message the app writes in the schedule's room. */
	private static void talkId(Exchange ex, Schedule schedule) {
		TalkMessages.Data talks = TalkMessages.data(ex.store());
		synchronized (talks) {
			ex.reply().setValue("talkId", talks.nextTalkId++);
		}
	}

	private static void add(Exchange ex) {
		Data data = data(ex.store());
		Schedule schedule = read(ex);
		if (schedule == null) {
			return;
		}
		synchronized (data) {
			schedule.seq = data.nextSeq++;
			schedule.ownerUserId = ex.userId();
			data.schedules.add(schedule);
		}
		ex.reply().setValue("scheduleInfo", json(ex, schedule).toString());
		talkId(ex, schedule);
		ex.status(0);
	}

	private static void modify(Exchange ex) {
		Data data = data(ex.store());
		Schedule sent = read(ex);
		if (sent == null) {
			return;
		}
		synchronized (data) {
			Schedule schedule = find(data, sent.seq);
			if (schedule == null) {
				ex.status(1);
				return;
			}
			if (schedule.ownerUserId != ex.userId()) {
				ex.status(4);
				return;
			}
			schedule.subject = sent.subject;
			schedule.place = sent.place;
			schedule.content = sent.content;
			schedule.startDate = sent.startDate;
			schedule.startTime = sent.startTime;
			schedule.allDay = sent.allDay;
			schedule.applyDate = sent.applyDate;
			schedule.applyTime = sent.applyTime;
			ex.reply().setValue("scheduleInfo", json(ex, schedule).toString());
			talkId(ex, schedule);
		}
		ex.status(0);
	}

	private static void delete(Exchange ex) {
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(ex, "scheduleSeq"));
			if (schedule == null) {
				ex.status(1);
				return;
			}
			if (schedule.ownerUserId != ex.userId()) {
				ex.status(4);
				return;
			}
			data.schedules.remove(schedule);
			ex.reply().setValue("scheduleInfo", json(ex, schedule).toString());
			talkId(ex, schedule);
		}
		ex.status(0);
	}

	private static void detail(Exchange ex) {
		Data data = data(ex.store());
		synchronized (data) {
			Schedule schedule = find(data, num(ex, "scheduleSeq"));
			if (schedule == null) {
				ex.status(1);
				return;
			}
			ex.reply().setValue("scheduleInfo", json(ex, schedule).toString());
		}
		ex.status(0);
	}
}
