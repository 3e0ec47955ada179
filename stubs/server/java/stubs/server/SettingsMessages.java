/*
 * Stand-in server: the settings messages (login password check and change, the last talk backup),
 * answered from the Store.
 *
 * CMCHKPW00 / CMCHGPW00 statuses (as PasswordChangeHandler reads them): 0 done, 1 unknown user,
 * 4 wrong current password / new password refused (empty or the current one).
 * PPBACKUP0: the uploaded file (IN_JSON fileCode, the file server's id) becomes the user's backup; 0 with where it
 * is downloaded from and when in OUT_JSON, 1 when no such file was uploaded.
 * PPBACKUP1: 0 with the user's last backup in OUT_JSON, -1 when the user has none.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

public final class SettingsMessages {
	private SettingsMessages() {
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("CMCHKPW00", SettingsMessages::checkPassword);
		handlers.put("CMCHGPW00", SettingsMessages::changePassword);
		handlers.put("PPBACKUP0", SettingsMessages::backup);
		handlers.put("PPBACKUP1", SettingsMessages::lastBackup);
	}

	static void checkPassword(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Store.User user = requester(ex);
			if (user == null) {
				ex.status(1);
			} else {
				ex.status(user.password.equals(ex.param("loginPW", String.class)) ? 0 : 4);
			}
		}
	}

	static void changePassword(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Store.User user = requester(ex);
			String password = ex.param("loginPW", String.class);
			if (user == null) {
				ex.status(1);
			} else if (password == null || password.isEmpty() || password.equals(user.password)) {
				ex.status(4);
			} else {
				user.password = password;
				ex.status(0);
			}
		}
	}

	static void backup(Exchange ex) {
		String json = ex.param("IN_JSON", String.class);
		Number fileCode = json == null ? null : new com.google.gson.Gson().fromJson(json, JsonObject.class).get("fileCode").getAsNumber();
		FileService.StoredFile file = ex.server().files().file(fileCode == null ? null : fileCode.intValue());
		if (file == null) {
			ex.status(1);
			return;
		}
		Store.Backup backup = new Store.Backup();
		backup.file = file.fileId + "/" + file.fileName;
		backup.regDate = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
		ex.store().putBackup(ex.userId(), backup);
		lastBackup(ex);
	}

	static void lastBackup(Exchange ex) {
		Store.Backup backup = ex.store().backup(ex.userId());
		if (backup == null) {
			ex.status(-1);
			return;
		}
		JsonObject out = new JsonObject();
		out.addProperty("downloadUrl", "http://" + StubServer.HOST + ":" + ex.server().files().port() + "/" + backup.file);
		out.addProperty("regDate", backup.regDate);
		ex.reply().setValue("OUT_JSON", out.toString());
		ex.status(0);
	}

	/** The user the request body names (userIdnfr). */
	private static Store.User requester(Exchange ex) {
		Integer id = ex.param("userIdnfr", Integer.class);
		return id == null ? null : ex.store().user(id);
	}
}
