/*
 * Stand-in server: the in-memory data the server answers from, seeded from seed.json (users with
 * passwords, companies, departments, rooms). Handlers read and change it under its lock.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
	public static final class App {
		public String latestBinaryVersion;
		public String apkFile;
	}

	public static final class LoginPolicy {
		public int maxFailCount;
		public int lockMinutes;
	}

	public static final class Company {
		public String code;
		public String name;
	}

	public static final class Department {
		public int id;
		public String companyCode;
		public String name;
		public int parentId;
	}

	public static final class User {
		public int id;
		public String loginId;
		public String password;
		public String name;
		public int deptId;
		public String position = "";
		public String duty = "";
		public String task = "";
		public String email = "";
		public String mobile = "";
		public String office = "";
		public String home = "";
		public String sawonNo = "";
		public String nickname = "";
		/** Barred from logging in. */
		public boolean blocked;
		/** deviceAuthKey of the device the user is logged in on, null when logged out. */
		public String activeDevice;
		/** Status the user's PC client sets: 1 away, 2 in a conversation, 3 busy, 4 do not disturb, 0 logged out. */
		public int pcStatus;

		/** Wrong passwords in a row. */
		public int failCount;
		/** Time (ms) a lock from too many wrong passwords ends. */
		public long lockedUntil;
		/** deviceIdnfr given to each deviceAuthKey the user logged in from. */
		public final Map<String, Integer> devices = new HashMap<>();
	}

	/** A talk backup a user uploaded: the file server's file name and when (yyyyMMddHHmmss). */
	public static final class Backup {
		public String file;
		public String regDate;
	}

	public static final class Room {
		public int id;
		public String name;
		public List<Integer> members = new ArrayList<>();
	}

	private App app;
	private LoginPolicy loginPolicy;
	private List<Company> companies = new ArrayList<>();
	private List<Department> departments = new ArrayList<>();
	private List<User> users = new ArrayList<>();
	private List<Room> rooms = new ArrayList<>();
	private int nextDeviceId = 1;
	/** Each user's last backup. */
	private final Map<Integer, Backup> backups = new HashMap<>();

	/** The store seeded from stubs/server/seed.json on the class path. */
	public static Store seeded() {
		try (InputStream in = Store.class.getResourceAsStream("seed.json");
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, Store.class);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server seed data unreadable", e);
		}
	}

	public synchronized App app() {
		return app;
	}

	public synchronized LoginPolicy loginPolicy() {
		return loginPolicy;
	}

	public synchronized User userByLoginId(String loginId) {
		for (User user : users) {
			if (user.loginId.equals(loginId)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User user(int id) {
		for (User user : users) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<>(users);
	}

	public synchronized Department department(int id) {
		for (Department department : departments) {
			if (department.id == id) {
				return department;
			}
		}
		return null;
	}

	public synchronized List<Department> departments() {
		return new ArrayList<>(departments);
	}

	public synchronized List<Company> companies() {
		return new ArrayList<>(companies);
	}

	public synchronized Company company(String code) {
		for (Company company : companies) {
			if (company.code.equals(code)) {
				return company;
			}
		}
		return null;
	}

	public synchronized List<Room> rooms() {
		return new ArrayList<>(rooms);
	}

	/** The company a user belongs to, through the user's department. */
	public synchronized Company companyOf(User user) {
		Department department = department(user.deptId);
		return department == null ? null : company(department.companyCode);
	}

	/** The deviceIdnfr of a user's device, given on its first login. */
	public synchronized int deviceId(User user, String deviceAuthKey) {
		Integer id = user.devices.get(deviceAuthKey);
		if (id == null) {
			id = nextDeviceId++;
			user.devices.put(deviceAuthKey, id);
		}
		return id;
	}

	public synchronized Backup backup(int userId) {
		return backups.get(userId);
	}

	public synchronized void putBackup(int userId, Backup backup) {
		backups.put(userId, backup);
	}
}
