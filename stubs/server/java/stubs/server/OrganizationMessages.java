/*
 * Stand-in server: the organisation messages (main organisation list, tree, search, favourites,
 * favourite groups, profile photos), answered from the Store's users and departments and from the
 * favourites, groups and photos seeded from organization.json, which the requests change.
 * Registered by StubServer next to AddressMessages.
 */
package stubs.server;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class OrganizationMessages {
	private OrganizationMessages() {
	}

	static final class Favorite {
		int id;
		int owner;
		int target;
	}

	static final class Group {
		int id;
		int owner;
		String name = "";
		String imageUrl = "";
		List<String> images = new ArrayList<>();
		List<Integer> members = new ArrayList<>();
	}

	static final class ProfileImages {
		int userId;
		List<String> urls = new ArrayList<>();
		String main = "";
	}

	/** The organisation data of one Store. */
	static final class Data {
		List<Favorite> favorites = new ArrayList<>();
		List<Group> groups = new ArrayList<>();
		List<ProfileImages> profileImages = new ArrayList<>();
		int nextId = 9000;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<>();

	static Data data(Store store) {
		synchronized (DATA) {
			Data data = DATA.get(store);
			if (data == null) {
				try (InputStream in = OrganizationMessages.class.getResourceAsStream("organization.json");
						Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					data = new Gson().fromJson(reader, Data.class);
				} catch (Exception e) {
					throw new IllegalStateException("organisation seed data unreadable", e);
				}
				for (Favorite favorite : data.favorites) {
					favorite.id = data.nextId++;
				}
				DATA.put(store, data);
			}
			return data;
		}
	}

	/** The photo URLs of the favourite group, its main one first (tests). */
	public static List<String> groupImages(StubServer server, int groupId) {
		synchronized (server.store()) {
			Group group = group(data(server.store()), groupId);
			List<String> urls = new ArrayList<>(group.images);
			urls.add(0, group.imageUrl);
			return urls;
		}
	}

	/** The name of the favourite group, null when there is no such group (tests). */
	public static String groupName(StubServer server, int groupId) {
		synchronized (server.store()) {
			Group group = group(data(server.store()), groupId);
			return group == null ? null : group.name;
		}
	}

	/** The members of the favourite group (tests). */
	public static List<Integer> groupMembers(StubServer server, int groupId) {
		synchronized (server.store()) {
			return new ArrayList<>(group(data(server.store()), groupId).members);
		}
	}

	public static void register(Map<String, MessageHandler> handlers) {
		handlers.put("PPTLIST04", OrganizationMessages::mainList);
		handlers.put("PPADDR001", OrganizationMessages::tree);
		handlers.put("PPADDR003", OrganizationMessages::search);
		handlers.put("PPADDRMY1", OrganizationMessages::favoriteList);
		handlers.put("PPFVRT002", OrganizationMessages::addFavorite);
		handlers.put("PPFVRT003", OrganizationMessages::removeFavorite);
		handlers.put("PPFVGP000", OrganizationMessages::groupMembers);
		handlers.put("PPFVGP001", OrganizationMessages::createGroup);
		handlers.put("PPFVGP002", OrganizationMessages::renameGroup);
		handlers.put("PPFVGP003", OrganizationMessages::removeGroupMember);
		handlers.put("PPFVGP004", OrganizationMessages::addGroupMembers);
		handlers.put("PPFVGP100", OrganizationMessages::addGroupImage);
		handlers.put("PPFVGP101", OrganizationMessages::resetGroupImage);
		handlers.put("PPFVGP102", OrganizationMessages::groupImages);
		handlers.put("PPFVGP103", OrganizationMessages::setGroupImage);
		handlers.put("PPFVGP104", OrganizationMessages::deleteGroupImage);
		handlers.put("CMIMGLIST", OrganizationMessages::profileImages);
		handlers.put("CMSETUIMG", OrganizationMessages::setProfileImage);
		handlers.put("CMDELUIMG", OrganizationMessages::deleteProfileImage);
		handlers.put("CMINITIMG", OrganizationMessages::resetProfileImage);
	}

	// --- entries -------------------------------------------------------------------------------

	private static Favorite favoriteOf(Data data, int owner, int target) {
		for (Favorite favorite : data.favorites) {
			if (favorite.owner == owner && favorite.target == target) {
				return favorite;
			}
		}
		return null;
	}

	private static ProfileImages imagesOf(Data data, int userId) {
		for (ProfileImages images : data.profileImages) {
			if (images.userId == userId) {
				return images;
			}
		}
		ProfileImages images = new ProfileImages();
		images.userId = userId;
		data.profileImages.add(images);
		return images;
	}

	private static Group group(Data data, Integer id) {
		for (Group group : data.groups) {
			if (id != null && group.id == id) {
				return group;
			}
		}
		return null;
	}

	/** A user as the requesting user sees it: favourite mark, main photo, and the department it is in. */
	static TasBean user(Store store, Data data, int viewer, Store.User user) {
		TasBean entry = AddressMessages.address(store, user);
		Favorite favorite = favoriteOf(data, viewer, user.id);
		entry.setValue("isFavorite", favorite != null);
		entry.setValue("favoriteId", favorite == null ? 0 : favorite.id);
		entry.setValue("pictureUrl", imagesOf(data, user.id).main);
		JsonObject ext = JsonParser.parseString(entry.getValue("extJsonStr", String.class)).getAsJsonObject();
		ext.addProperty("upperGroupIdnfr", String.valueOf(user.deptId));
		ext.addProperty("depth", String.valueOf(depth(store, user.deptId) + 1));
		entry.setValue("extJsonStr", ext.toString());
		return entry;
	}

	private static int depth(Store store, int departmentId) {
		int depth = 0;
		for (Store.Department d = store.department(departmentId); d != null && d.parentId != 0; d = store.department(d.parentId)) {
			depth++;
		}
		return depth;
	}

	private static boolean within(Store store, int departmentId, int ancestorId) {
		for (Store.Department d = store.department(departmentId); d != null; d = store.department(d.parentId)) {
			if (d.id == ancestorId) {
				return true;
			}
		}
		return false;
	}

	private static TasBean department(Store store, Store.Department department) {
		int total = 0;
		for (Store.User user : store.users()) {
			if (within(store, user.deptId, department.id)) {
				total++;
			}
		}
		Store.Company company = store.company(department.companyCode);
		JsonObject ext = new JsonObject();
		ext.addProperty("depth", String.valueOf(depth(store, department.id)));
		ext.addProperty("upperGroupIdnfr", String.valueOf(department.parentId));
		ext.addProperty("pcStat", "0");
		ext.addProperty("moStat", "0");
		TasBean entry = new TasBean();
		entry.setValue("id", department.id);
		entry.setValue("type", (short) 1);
		entry.setValue("groupTotal", total);
		entry.setValue("company", company == null ? "" : company.name);
		entry.setValue("name", department.name);
		entry.setValue("deptName", department.name);
		entry.setValue("task", "");
		Store.Department parent = store.department(department.parentId);
		entry.setValue("parentName", parent == null ? "" : parent.name);
		for (String key : new String[]{"position", "duty", "email", "mobile", "office", "home", "pictureUrl"}) {
			entry.setValue(key, "");
		}
		entry.setValue("isFavorite", false);
		entry.setValue("isInstalled", false);
		entry.setValue("favoriteId", 0);
		entry.setValue("extJsonStr", ext.toString());
		return entry;
	}

	private static List<Integer> ids(Collection<?> beans) {
		List<Integer> ids = new ArrayList<>();
		if (beans != null) {
			for (Object bean : beans) {
				ids.add(((TasBean) bean).getValue("id", Integer.class));
			}
		}
		return ids;
	}

	private static List<TasBean> users(Store store, Data data, int viewer, List<Integer> ids) {
		List<TasBean> list = new ArrayList<>();
		for (int id : ids) {
			Store.User user = store.user(id);
			if (user != null) {
				list.add(user(store, data, viewer, user));
			}
		}
		return list;
	}

	private static TasBean groupBean(Store store, Data data, int viewer, Group group) {
		TasBean bean = new TasBean();
		bean.setValue("userIdnfr", group.owner);
		bean.setValue("fvrtGroupIdnfr", group.id);
		bean.setValue("groupName", group.name);
		bean.setValue("groupImgUrl", group.imageUrl);
		bean.setValue("userCount", group.members.size());
		bean.setValue("fvrtGroupMemberList", users(store, data, viewer, group.members));
		return bean;
	}

	// --- organisation lists --------------------------------------------------------------------

	/** My profile, my department, my favourites and my favourite groups; the department names as suggested keywords. */
	static void mainList(Exchange ex) {
		Store store = ex.store();
		Store.User me = store.user(ex.userId());
		if (me == null) {
			ex.status(1);
			return;
		}
		synchronized (store) {
			Data data = data(store);
			List<TasBean> keywords = new ArrayList<>();
			for (Store.Department department : store.departments()) {
				TasBean item = new TasBean();
				item.setValue("item", department.name);
				keywords.add(item);
			}
			List<TasBean> myDept = new ArrayList<>();
			for (Store.User user : store.users()) {
				if (user.deptId == me.deptId && user.id != me.id) {
					myDept.add(user(store, data, me.id, user));
				}
			}
			List<Integer> favoriteIds = new ArrayList<>();
			for (Favorite favorite : data.favorites) {
				if (favorite.owner == me.id) {
					favoriteIds.add(favorite.target);
				}
			}
			List<TasBean> groups = new ArrayList<>();
			for (Group group : data.groups) {
				if (group.owner == me.id) {
					groups.add(groupBean(store, data, me.id, group));
				}
			}
			List<TasBean> mine = new ArrayList<>();
			mine.add(user(store, data, me.id, me));
			ex.reply().setValue("groupList", keywords);
			ex.reply().setValue("myAddressList", mine);
			ex.reply().setValue("fvrtAddressList", users(store, data, me.id, favoriteIds));
			ex.reply().setValue("myDeptWorkerList", myDept);
			ex.reply().setValue("fvrtGroupList", groups);
		}
		ex.status(0);
	}

	/**
	 * The departments (type 1) and users of the company, or of one department's subtree; option 1
	 * keeps only departments, 2 only users.
	 */
	static void tree(Exchange ex) {
		Store store = ex.store();
		Store.User me = store.user(ex.userId());
		Integer groupId = ex.param("groupIdnfr", Integer.class);
		Short option = ex.param("option", Short.class);
		String companyCode = ex.param("groupCoCd", String.class);
		if ((companyCode == null || companyCode.isEmpty()) && me != null && store.companyOf(me) != null) {
			companyCode = store.companyOf(me).code;
		}
		int root = groupId == null ? 0 : groupId;
		int kind = option == null ? 0 : option;
		List<TasBean> list = new ArrayList<>();
		synchronized (store) {
			Data data = data(store);
			for (Store.Department department : store.departments()) {
				boolean inScope = root == 0 ? department.companyCode.equals(companyCode)
						: department.id != root && within(store, department.id, root);
				if (inScope && kind != 2) {
					list.add(department(store, department));
				}
			}
			for (Store.User user : store.users()) {
				Store.Department department = store.department(user.deptId);
				boolean inScope = department != null && (root == 0 ? department.companyCode.equals(companyCode) : within(store, user.deptId, root));
				if (inScope && kind != 1) {
					list.add(user(store, data, me == null ? 0 : me.id, user));
				}
			}
		}
		ex.reply().setValue("totalCount", (short) list.size());
		ex.reply().setValue("totalPage", (short) 1);
		ex.reply().setValue("addressList", list);
		ex.status(0);
	}

	/** Users whose name, nickname, department, position or task holds the keyword (any case). */
	static void search(Exchange ex) {
		Store store = ex.store();
		String keyword = ex.param("keyword", String.class);
		String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		List<TasBean> list = new ArrayList<>();
		if (!key.isEmpty()) {
			synchronized (store) {
				Data data = data(store);
				for (Store.User user : store.users()) {
					Store.Department department = store.department(user.deptId);
					String text = (user.name + " " + user.nickname + " " + user.position + " " + user.task + " "
							+ (department == null ? "" : department.name)).toLowerCase(Locale.ROOT);
					if (text.contains(key)) {
						list.add(user(store, data, ex.userId(), user));
					}
				}
			}
		}
		ex.reply().setValue("addressList", list);
		ex.status(0);
	}

	// --- favourites ----------------------------------------------------------------------------

	static void favoriteList(Exchange ex) {
		Store store = ex.store();
		List<Integer> ids = new ArrayList<>();
		synchronized (store) {
			Data data = data(store);
			for (Favorite favorite : data.favorites) {
				if (favorite.owner == ex.userId()) {
					ids.add(favorite.target);
				}
			}
			ex.reply().setValue("AddressFvrtList", users(store, data, ex.userId(), ids));
		}
		ex.reply().setValue("groupList", new ArrayList<TasBean>());
		ex.status(0);
	}

	/** Marks each listed user as a favourite of the caller and answers their favourite ids. */
	static void addFavorite(Exchange ex) {
		Store store = ex.store();
		List<TasBean> ids = new ArrayList<>();
		synchronized (store) {
			Data data = data(store);
			for (int target : ids(ex.param("addressList", List.class))) {
				if (store.user(target) == null) {
					ex.status(1);
					return;
				}
				Favorite favorite = favoriteOf(data, ex.userId(), target);
				if (favorite == null) {
					favorite = new Favorite();
					favorite.id = data.nextId++;
					favorite.owner = ex.userId();
					favorite.target = target;
					data.favorites.add(favorite);
				}
				TasBean id = new TasBean();
				id.setValue("id", favorite.id);
				ids.add(id);
			}
		}
		ex.reply().setValue("fvtIdList", ids);
		ex.status(0);
	}

	static void removeFavorite(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			List<Integer> ids = ids(ex.param("favoriteIdList", List.class));
			data(store).favorites.removeIf(f -> f.owner == ex.userId() && ids.contains(f.id));
		}
		ex.status(0);
	}

	// --- favourite groups ----------------------------------------------------------------------

	private static Group ownGroup(Exchange ex, Data data) {
		Group group = group(data, ex.param("fvrtGroupIdnfr", Integer.class));
		return group != null && group.owner == ex.userId() ? group : null;
	}

	static void groupMembers(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Data data = data(store);
			Group group = ownGroup(ex, data);
			if (group == null) {
				ex.status(1);
				return;
			}
			ex.reply().setValue("fvrtGroupMemberList", users(store, data, ex.userId(), group.members));
		}
		ex.status(0);
	}

	/** A new group of the caller; a name the caller already uses is refused with status 1 (as CreateGroupHandler reads it), an empty one with 2. */
	static void createGroup(Exchange ex) {
		Store store = ex.store();
		String name = ex.param("fvrtGroupName", String.class);
		synchronized (store) {
			Data data = data(store);
			if (name == null || name.trim().isEmpty()) {
				ex.status(2);
				return;
			}
			for (Group group : data.groups) {
				if (group.owner == ex.userId() && group.name.equals(name)) {
					ex.status(1);
					return;
				}
			}
			Group group = new Group();
			group.id = data.nextId++;
			group.owner = ex.userId();
			group.name = name;
			for (int id : ids(ex.param("memberList", List.class))) {
				if (store.user(id) != null && !group.members.contains(id)) {
					group.members.add(id);
				}
			}
			data.groups.add(group);
			ex.reply().setValue("fvrtGroupIdnfr", group.id);
			ex.reply().setValue("fvrtGroupName", group.name);
		}
		ex.status(0);
	}

	static void renameGroup(Exchange ex) {
		Store store = ex.store();
		String name = ex.param("fvrtGroupName", String.class);
		synchronized (store) {
			Group group = ownGroup(ex, data(store));
			if (group == null || name == null || name.trim().isEmpty()) {
				ex.status(1);
				return;
			}
			group.name = name;
		}
		ex.status(0);
	}

	/** Removes one member; target -1 deletes the whole group. */
	static void removeGroupMember(Exchange ex) {
		Store store = ex.store();
		Integer target = ex.param("targetUserIdnfr", Integer.class);
		synchronized (store) {
			Data data = data(store);
			Group group = ownGroup(ex, data);
			if (group == null || target == null) {
				ex.status(1);
				return;
			}
			if (target == -1) {
				data.groups.remove(group);
			} else {
				group.members.remove(target);
			}
		}
		ex.status(0);
	}

	/** The group's members become the listed users. */
	static void addGroupMembers(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Group group = ownGroup(ex, data(store));
			if (group == null) {
				ex.status(1);
				return;
			}
			List<Integer> members = new ArrayList<>();
			for (int id : ids(ex.param("memberList", List.class))) {
				if (store.user(id) != null && !members.contains(id)) {
					members.add(id);
				}
			}
			group.members = members;
		}
		ex.status(0);
	}

	static void addGroupImage(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Data data = data(store);
			Group group = ownGroup(ex, data);
			String fileName = ex.param("fileName", String.class);
			String fileData = ex.param("fileData", String.class);
			if (group == null || fileName == null || fileName.isEmpty() || fileData == null) {
				ex.status(1);
				return;
			}
			// the uploaded photo is served by the HTTP file server
			String path = "group/" + group.id + "/" + (data.nextId++) + "_" + fileName;
			ex.server().files().publish(path, Base64.getDecoder().decode(fileData));
			String url = fileUrl(ex, path);
			group.images.add(url);
			group.imageUrl = url;
			ex.reply().setValue("url", url);
		}
		ex.status(0);
	}

	static void resetGroupImage(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Group group = ownGroup(ex, data(store));
			if (group == null) {
				ex.status(1);
				return;
			}
			group.imageUrl = "";
		}
		ex.status(0);
	}

	static void groupImages(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			Group group = ownGroup(ex, data(store));
			if (group == null) {
				ex.status(1);
				return;
			}
			ex.reply().setValue("fvrtGroupImgUrlList", items(group.images));
		}
		ex.status(0);
	}

	static void setGroupImage(Exchange ex) {
		Store store = ex.store();
		String url = ex.param("fvrtGroupImgUrl", String.class);
		synchronized (store) {
			Group group = ownGroup(ex, data(store));
			if (group == null || !group.images.contains(url)) {
				ex.status(1);
				return;
			}
			group.imageUrl = url;
			ex.reply().setValue("url", url);
		}
		ex.status(0);
	}

	static void deleteGroupImage(Exchange ex) {
		Store store = ex.store();
		String url = ex.param("fvrtGroupImgUrl", String.class);
		synchronized (store) {
			Group group = ownGroup(ex, data(store));
			if (group == null || !group.images.remove(url)) {
				ex.status(1);
				return;
			}
			if (url.equals(group.imageUrl)) {
				group.imageUrl = "";
			}
		}
		ex.status(0);
	}

	// --- profile photos ------------------------------------------------------------------------

	private static String fileUrl(Exchange ex, String path) {
		return fileUrl(ex.server(), path);
	}

	private static String fileUrl(StubServer server, String path) {
		return "http://" + StubServer.HOST + ":" + server.files().port() + "/" + path;
	}

	/** The seeded photos ("/profile/...") become plain images on the HTTP file server, named by their URLs there. */
	static void publishPhotos(StubServer server) {
		Data data = data(server.store());
		for (ProfileImages images : data.profileImages) {
			images.urls.replaceAll(url -> served(server, url));
			images.main = served(server, images.main);
		}
		for (Group group : data.groups) {
			group.images.replaceAll(url -> served(server, url));
			group.imageUrl = served(server, group.imageUrl);
		}
	}

	private static String served(StubServer server, String url) {
		if (!url.startsWith("/")) {
			return url;
		}
		try {
			BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			server.files().publish(url.substring(1), out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return fileUrl(server, url.substring(1));
	}

	private static List<TasBean> items(List<String> values) {
		List<TasBean> list = new ArrayList<>();
		for (String value : values) {
			TasBean item = new TasBean();
			item.setValue("item", value);
			list.add(item);
		}
		return list;
	}

	/** The photos of reqUserIdnfr (the caller when absent), the main one first. */
	static void profileImages(Exchange ex) {
		Store store = ex.store();
		Integer userId = ex.param("reqUserIdnfr", Integer.class);
		int id = userId == null || userId == 0 ? ex.userId() : userId;
		synchronized (store) {
			ProfileImages images = imagesOf(data(store), id);
			List<String> urls = new ArrayList<>(images.urls);
			if (urls.remove(images.main)) {
				urls.add(0, images.main);
			}
			ex.reply().setValue("profileUrlList", items(urls));
		}
		ex.status(0);
	}

	static void setProfileImage(Exchange ex) {
		Store store = ex.store();
		String url = ex.param("setProfileUrl", String.class);
		synchronized (store) {
			ProfileImages images = imagesOf(data(store), ex.userId());
			if (!images.urls.contains(url)) {
				ex.status(1);
				return;
			}
			images.main = url;
			ex.reply().setValue("url", url);
		}
		ex.status(0);
	}

	static void deleteProfileImage(Exchange ex) {
		Store store = ex.store();
		String url = ex.param("delProfileUrl", String.class);
		synchronized (store) {
			ProfileImages images = imagesOf(data(store), ex.userId());
			if (!images.urls.remove(url)) {
				ex.status(1);
				return;
			}
			if (url.equals(images.main)) {
				images.main = "";
			}
		}
		ex.status(0);
	}

	static void resetProfileImage(Exchange ex) {
		Store store = ex.store();
		synchronized (store) {
			imagesOf(data(store), ex.userId()).main = "";
		}
		ex.reply().setValue("url", "");
		ex.status(0);
	}
}
