/*
 * Stand-in server: the organisation (address book) messages, answered from the Store's users,
 * departments and companies.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AddressMessages {
	private AddressMessages() {
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("PPADDR002", AddressMessages::userInfo);
		handlers.put("PPADDR000", AddressMessages::companyList);
	}

	/** One user's profile as the requesting user sees it (favourite mark, main photo), as a one-entry addressList. */
	static void userInfo(Exchange ex) {
		Store store = ex.store();
		Integer id = ex.param("reqUserIdnfr", Integer.class);
		Store.User user = id == null ? null : store.user(id);
		List<TasBean> list = new ArrayList<>();
		if (user != null) {
			synchronized (store) {
				list.add(OrganizationMessages.user(store, OrganizationMessages.data(store), ex.userId(), user));
			}
		}
		ex.reply().setValue("addressList", list);
		ex.status(user == null ? 1 : 0);
	}

	/** The companies of the organisation, all on one page. */
	static void companyList(Exchange ex) {
		List<TasBean> list = new ArrayList<>();
		for (Store.Company company : ex.store().companies()) {
			TasBean entry = new TasBean();
			entry.setValue("groupCoName", company.name);
			entry.setValue("groupCoCd", company.code);
			entry.setValue("locale", "");
			list.add(entry);
		}
		ex.reply().setValue("totalCount", (short) list.size());
		ex.reply().setValue("totalPage", (short) 1);
		ex.reply().setValue("groupCoList", list);
		ex.status(list.isEmpty() ? 1 : 0);
	}

	/** A user as the address entries of the PPADDR requesters read it. */
	public static TasBean address(Store store, Store.User user) {
		Store.Department department = store.department(user.deptId);
		Store.Department parent = department == null ? null : store.department(department.parentId);
		Store.Company company = store.companyOf(user);
		JsonObject ext = new JsonObject();
		ext.addProperty("pcStat", String.valueOf(user.pcStatus));
		ext.addProperty("moStat", user.activeDevice == null ? "0" : "1");
		ext.addProperty("videoYn", "N");
		ext.addProperty("attendance", "");
		ext.addProperty("nickname", user.nickname);
		ext.addProperty("sawonNo", user.sawonNo);
		ext.addProperty("depth", "");
		ext.addProperty("groupIdnfr", String.valueOf(user.deptId));
		ext.addProperty("upperGroupIdnfr", department == null ? "" : String.valueOf(department.parentId));

		TasBean entry = new TasBean();
		entry.setValue("id", user.id);
		entry.setValue("type", (short) 0);
		entry.setValue("groupTotal", 0);
		entry.setValue("company", company == null ? "" : company.name);
		entry.setValue("name", user.name);
		entry.setValue("deptName", department == null ? "" : department.name);
		entry.setValue("task", user.task);
		entry.setValue("parentName", parent == null ? "" : parent.name);
		entry.setValue("position", user.position);
		entry.setValue("duty", user.duty);
		entry.setValue("email", user.email);
		entry.setValue("mobile", user.mobile);
		entry.setValue("office", user.office);
		entry.setValue("home", user.home);
		entry.setValue("pictureUrl", "");
		entry.setValue("isFavorite", false);
		entry.setValue("isInstalled", !user.devices.isEmpty() || user.activeDevice != null);
		entry.setValue("favoriteId", 0);
		entry.setValue("extJsonStr", ext.toString());
		return entry;
	}
}
