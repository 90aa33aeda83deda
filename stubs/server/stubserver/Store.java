/*
 * The stub web service's one in-memory store: members and their data, the codes sent to phone
 * numbers, and uploaded files. Part of the replacement server in stubs/server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    /** Members by token (member_id). */
    public final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** The last code sent to each phone number. */
    public final Map<String, String> codes = new HashMap<>();
    /** Members' addresses; each names its member_id. */
    public final List<JsonObject> addresses = new ArrayList<>();
    /** Notices shown to every member. */
    public final List<JsonObject> notices = new ArrayList<>();
    /** Feedback that members left. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** News articles, and the comments on them (each names its article's id). */
    public final List<JsonObject> news = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    /** Banners; each names the tab it shows on: "index", "manage" or "enterprise". */
    public final List<JsonObject> adverts = new ArrayList<>();
    /** The single pages (help, contact, about, privacy) by type_id. */
    public final Map<String, JsonObject> pages = new LinkedHashMap<>();
    /**
     * Members' archives: shelves (level 1), boxes (2) and volumes (3); each names its member_id and
     * its parent's id. Volumes also hold their status, photos and borrow records.
     */
    public final List<JsonObject> archives = new ArrayList<>();
    /**
     * The cloud disk: members' cloud folders (cloud_archives_id), their sub-folders
     * (cloud_folder_id, in relationid) and the images in either (cloud_img_id, in relationid), in
     * their order. Each names its member_id.
     */
    public final List<JsonObject> cloudArchives = new ArrayList<>();
    public final List<JsonObject> cloudFolders = new ArrayList<>();
    public final List<JsonObject> cloudImages = new ArrayList<>();
    /** Uploaded files by id; served at /files/ID. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The mail that ops "send" (no mail leaves this machine). */
    public final Outbox outbox = new Outbox();
    /**
     * Enterprises, their archive files (each names its enterprise_id; status, lock and borrow
     * history), the product catalogue by type, the service types' descriptions, and orders.
     */
    public final List<JsonObject> enterprises = new ArrayList<>();
    public final List<JsonObject> enterpriseFiles = new ArrayList<>();
    public final List<JsonObject> productTypes = new ArrayList<>();
    public final Map<String, String> serviceTypes = new LinkedHashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    private int nextId = 1;

    /** A new id, unique in this store. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    public String saveFile(String name, byte[] data) {
        String id = newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, data);
        return id;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A field of the request, or null when it is missing, null, empty or "null". */
    public static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    /** A field that the op needs; its absence refuses the request. */
    public static String need(JsonObject req, String key) throws StubServer.Fail {
        String s = str(req, key);
        if (s == null) {
            throw new StubServer.Fail(key + " 不能为空");
        }
        return s;
    }

    /**
     * One page of the rows (10 a page): "list", "page" = the next page to ask for ("0" after the
     * last) and "count" = all rows. A missing, "0" or unreadable page asked for is the first.
     */
    public static JsonObject page(JsonObject req, List<JsonObject> rows) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(str(req, "page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            list.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("page", rows.size() > page * 10 ? String.valueOf(page + 1) : "0");
        result.addProperty("count", String.valueOf(rows.size()));
        result.add("list", list);
        return result;
    }

    /** A new member with the phone number, no passwords, and the number as its name. */
    public JsonObject addMember(String mobile) {
        JsonObject m = new JsonObject();
        m.addProperty("member_id", newToken());
        m.addProperty("mobile", mobile);
        m.addProperty("name", mobile);
        m.addProperty("username", mobile);
        m.addProperty("headimgurl", "");
        m.addProperty("company", "");
        m.addProperty("gesture_password", "");
        m.addProperty("gesture_status", "0");
        m.addProperty("voice_status", "0");
        m.addProperty("voice_password", "");
        m.addProperty("enterprise_id", 0);
        members.put(m.get("member_id").getAsString(), m);
        return m;
    }

    /**
     * A new archive of the member: a shelf (level "1"), or a box or volume (2, 3) in the parent.
     * A volume starts in store (status "1") with no photos and no borrow records.
     */
    public JsonObject addArchive(String memberId, String level, String number, JsonObject parent) {
        JsonObject node = new JsonObject();
        node.addProperty("id", newId());
        node.addProperty("member_id", memberId);
        node.addProperty("level", level);
        node.addProperty("number", number);
        node.addProperty("description", "");
        node.addProperty("addtime", now());
        if (parent != null) {
            node.add("parent", parent.get("id"));
        }
        if (level.equals("3")) {
            node.addProperty("file_status", "1");
            node.add("thumbs", new JsonArray());
            node.add("borrows", new JsonArray());
        }
        archives.add(node);
        return node;
    }

    /** A new enterprise managed by the member, whose company and enterprise_id become it. */
    public JsonObject addEnterprise(String title, JsonObject manager) {
        JsonObject e = new JsonObject();
        e.addProperty("enterprise_id", newId());
        e.addProperty("title", title);
        enterprises.add(e);
        manager.addProperty("company", title);
        manager.addProperty("enterprise_id", e.get("enterprise_id").getAsInt());
        return e;
    }

    /** A file of the enterprise, stored at addtime in the status given, unlocked, never lent. */
    public JsonObject addEnterpriseFile(JsonObject enterprise, String number, String title, String status, String addtime) {
        JsonObject f = new JsonObject();
        f.addProperty("file_id", newId());
        f.addProperty("enterprise_id", enterprise.get("enterprise_id").getAsString());
        f.addProperty("number", number);
        f.addProperty("title", title);
        f.addProperty("name", enterprise.get("title").getAsString());
        f.addProperty("file_status", status);
        f.addProperty("file_lock", "0");
        f.addProperty("addtime", addtime);
        f.addProperty("updatetime", addtime);
        f.add("borrow_history", new JsonArray());
        enterpriseFiles.add(f);
        return f;
    }

    /** The member whose token the request sends as member_id. */
    public JsonObject member(JsonObject req) throws StubServer.Fail {
        JsonObject m = members.get(str(req, "member_id"));
        if (m == null) {
            throw new StubServer.Fail("-1", "请先登录");
        }
        return m;
    }
}
