/*
 * Stand-in server: the COMM messages of the start path (login, auto-login check, app version,
 * logout, server configuration), answered from the Store.
 *
 * Login statuses (as LoginFragment reads them): 0 in, 1 unknown id, 2 barred, 4 wrong password
 * (failCnt = wrong passwords in a row; at the policy's maximum the account locks for lockTime
 * minutes), 6 still locked, 8 logged in on another device (the new device takes over; the old one
 * gets a CM_LOGOUT push).
 * Auto-login (CMLOGINOK): 0, 1 unknown user, 201 the user has since logged in on another device.
 * A user's presence (logged in on a device, PC status) is published on the MQTT broker when it
 * changes: to each other user's presence topic, as {"uid", "presence": {"pc", "mobile"}}.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

public final class CommMessages {
	private CommMessages() {
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("CMLOGIN01", CommMessages::login);
		handlers.put("CMLOGINOK", CommMessages::loginCheck);
		handlers.put("CMAPPVER0", CommMessages::appVersion);
		handlers.put("CMLOGOUT0", CommMessages::logout);
		handlers.put("GETCONFIG", CommMessages::config);
	}

	static void login(Exchange ex) {
		Store store = ex.store();
		Store.LoginPolicy policy = store.loginPolicy();
		JsonObject extJson = new JsonObject();
		extJson.addProperty("failCkCnt", policy.maxFailCount);
		extJson.addProperty("lockTime", policy.lockMinutes);
		extJson.addProperty("on-off-sms-mms", false);

		Store.User user;
		synchronized (store) {
			user = store.userByLoginId(ex.param("loginID", String.class));
			short failCnt = 0;
			if (user == null) {
				ex.status(1);
			} else if (user.blocked) {
				ex.status(2);
			} else if (user.lockedUntil > System.currentTimeMillis()) {
				failCnt = (short) user.failCount;
				ex.status(6);
			} else if (!user.password.equals(ex.param("loginPW", String.class))) {
				user.failCount++;
				if (user.failCount >= policy.maxFailCount) {
					user.lockedUntil = System.currentTimeMillis() + policy.lockMinutes * 60_000L;
				}
				failCnt = (short) user.failCount;
				ex.status(4);
			} else {
				String device = ex.param("deviceAuthKey", String.class);
				user.failCount = 0;
				user.lockedUntil = 0;
				ex.status(user.activeDevice != null && !user.activeDevice.equals(device) ? 8 : 0);
				if (ex.status() == 8) {
					PushMessages.logout(ex.server(), user, store.deviceId(user, user.activeDevice));
				}
				user.activeDevice = device;
				ex.reply().setValue("groupCoCd", store.companyOf(user).code);
				ex.reply().setValue("userIdnfr", user.id);
				ex.reply().setValue("deviceIdnfr", store.deviceId(user, device));
			}
			ex.reply().setValue("failCnt", failCnt);
			ex.reply().setValue("extJsonStr", extJson.toString());
		}
		if (ex.status() == 0 || ex.status() == 8) {
			presence(ex.server(), user);
		}
	}

	static void loginCheck(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Store.User user = store.user(ex.userId());
			Integer deviceId = ex.header("deviceIdnfr", Integer.class);
			if (user == null) {
				ex.status(1);
			} else if (user.activeDevice == null || deviceId == null || store.deviceId(user, user.activeDevice) != deviceId) {
				ex.status(201);
			} else {
				ex.status(0);
			}
		}
	}

	static void appVersion(Exchange ex) {
		Store.App app = ex.store().app();
		ex.reply().setValue("latestBinaryVersion", app.latestBinaryVersion);
		ex.reply().setValue("downloadUrl", "http://" + StubServer.HOST + ":" + ex.server().port("file") + "/" + app.apkFile);
		ex.status(0);
	}

	static void logout(Exchange ex) {
		Store store = ex.store();
		Store.User user;
		synchronized (store) {
			user = store.user(ex.userId());
			if (user == null) {
				ex.status(1);
				return;
			}
			user.activeDevice = null;
			ex.status(0);
		}
		presence(ex.server(), user);
	}

	/** The user's PC client sets its status (Store.User.pcStatus). */
	public static void pcStatus(StubServer server, int userId, int status) {
		Store.User user = server.store().user(userId);
		synchronized (server.store()) {
			user.pcStatus = status;
		}
		presence(server, user);
	}

	/** Publishes the user's presence to every other user's presence topic. */
	static void presence(StubServer server, Store.User user) {
		JsonObject presence = new JsonObject();
		JsonObject out = new JsonObject();
		synchronized (server.store()) {
			presence.addProperty("pc", String.valueOf(user.pcStatus));
			presence.addProperty("mobile", user.activeDevice == null ? "0" : "1");
		}
		out.addProperty("uid", user.id);
		out.add("presence", presence);
		for (Store.User other : server.store().users()) {
			if (other.id != user.id) {
				server.publish("/m-talk/silvy/PRESENCE/USER/" + other.id, out.toString());
			}
		}
	}

	/** Where the app finds the other servers: this server's listeners. */
	static void config(Exchange ex) {
		StubServer server = ex.server();
		JsonObject out = new JsonObject();
		out.addProperty("PushTasServerIP", StubServer.HOST);
		out.addProperty("PushTasServerPort", server.port("push"));
		out.addProperty("FileServicePublicIP", StubServer.HOST);
		out.addProperty("FileServicePublicPort", server.port("file"));
		out.addProperty("isEnabledFileDownload", true);
		out.addProperty("VideoConferenceIP", StubServer.HOST);
		out.addProperty("VideoConferencePort", server.port("file"));
		out.addProperty("isEnabledMcs", false);
		out.addProperty("MqttIP", StubServer.HOST);
		out.addProperty("MqttPort", server.port("mqtt"));
		out.addProperty("TdsIP", StubServer.HOST);
		out.addProperty("TdsPort", server.port("tds"));
		ex.reply().setValue("OUT_JSON", out.toString());
		ex.status(0);
	}
}
