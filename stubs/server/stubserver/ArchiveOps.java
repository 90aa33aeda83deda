/*
 * Archive ops of the stub web service: each member's shelves (level 1, 14-character numbers),
 * boxes (level 2, 9) and volumes (level 3, 10), with numbers unique per member and level, their
 * parents and remarks; a volume's status (1 in store, 2 out, 3 destroyed), its photos and its
 * borrow records. Counts are derived from the tree. Part of the replacement server in stubs/server.
 * A volume is lent only while in store, put back only while out, destroyed only while in store
 * and restored only while destroyed; a shelf or box is deleted only while empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ArchiveOps {
    private static final int[] LENGTHS = {14, 9, 10};
    private static final String[] NAMES = {"货架", "档案箱", "档案册"};
    private static final String[] ID_KEYS = {"p_address_id", "p_box_id", "p_file_id"};
    private static final String[] STATUS_TEXTS = {"在库", "离库", "销毁"};

    static void register(Map<String, StubServer.Op> ops, Store store) {
        ops.put("Archive_manage", req -> {
            int[] counts = new int[4];
            for (JsonObject v : nodes(store, req, "3", null)) {
                counts[0]++;
                counts[Integer.parseInt(v.get("file_status").getAsString())]++;
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_count", String.valueOf(counts[0]));
            result.addProperty("z_count", String.valueOf(counts[1]));
            result.addProperty("l_count", String.valueOf(counts[2]));
            result.addProperty("x_count", String.valueOf(counts[3]));
            result.add("adv_list", NewsOps.banners(store, "manage"));
            return result;
        });
        // The report lists every volume with its status.
        ops.put("Archive_email", req -> {
            List<String> lines = new ArrayList<>();
            for (JsonObject v : nodes(store, req, "3", null)) {
                lines.add(v.get("number").getAsString() + " " + statusText(v));
            }
            store.outbox.send(Store.str(req, "email"), "档案报告", lines);
            return null;
        });
        ops.put("Archive_fileListOnline", req -> page(store, req, byStatus(store, req, "1")));
        ops.put("Archive_fileListOffline", req -> page(store, req, byStatus(store, req, "2")));
        ops.put("Archive_fileListDestroy", req -> page(store, req, byStatus(store, req, "3")));
        ops.put("Archive_AddressList", req -> page(store, req, nodes(store, req, "1", null)));
        ops.put("Archive_BoxList", req -> {
            JsonObject shelf = find(store, req, "1", Store.need(req, "p_address_id"));
            JsonObject result = page(store, req, nodes(store, req, "2", shelf));
            result.add("info", row(store, req, shelf));
            return result;
        });
        ops.put("Archive_fileListByParent", req -> {
            JsonObject box = find(store, req, "2", Store.need(req, "p_box_id"));
            JsonObject result = page(store, req, nodes(store, req, "3", box));
            result.add("info", row(store, req, box));
            result.add("address_info", row(store, req, parent(store, box)));
            return result;
        });
        ops.put("Archive_fileInfo", req -> {
            JsonObject volume = find(store, req, "3", Store.need(req, "p_file_id"));
            JsonObject box = parent(store, volume);
            JsonObject result = new JsonObject();
            result.add("info", row(store, req, volume));
            result.add("box_info", row(store, req, box));
            result.add("address_info", box == null ? null : row(store, req, parent(store, box)));
            result.add("list", volume.get("borrows").deepCopy());
            return result;
        });
        ops.put("Archive_fileBorrow", req -> {
            JsonObject volume = volume(store, req, "1", "借阅");
            JsonObject borrow = new JsonObject();
            borrow.addProperty("name", Store.need(req, "name"));
            borrow.addProperty("start_time", Store.now());
            borrow.addProperty("end_time", "");
            volume.getAsJsonArray("borrows").add(borrow);
            volume.addProperty("file_status", "2");
            return null;
        });
        ops.put("Archive_fileStill", req -> {
            JsonObject volume = volume(store, req, "2", "归档");
            JsonArray borrows = volume.getAsJsonArray("borrows");
            borrows.get(borrows.size() - 1).getAsJsonObject().addProperty("end_time", Store.now());
            // Who put it back, as typed on the screen.
            borrows.get(borrows.size() - 1).getAsJsonObject().addProperty("return_name", Store.str(req, "name"));
            volume.addProperty("file_status", "1");
            return null;
        });
        ops.put("Archive_fileDestroy", req -> {
            volume(store, req, "1", "销毁").addProperty("file_status", "3");
            return null;
        });
        ops.put("Archive_fileDestroyBack", req -> {
            volume(store, req, "3", "恢复").addProperty("file_status", "1");
            return null;
        });
        ops.put("Archive_updateDescription", req -> {
            String description = Store.str(req, "description");
            node(store, req).addProperty("description", description == null ? "" : description);
            return null;
        });
        ops.put("Archive_updateFileNumber", req -> {
            JsonObject node = node(store, req);
            String level = node.get("level").getAsString();
            String number = Store.need(req, "number");
            checkLength(level, number);
            JsonObject same = byNumber(store, req, level, number);
            if (same != null && same != node) {
                throw new StubServer.Fail("已添加");
            }
            node.addProperty("number", number);
            return null;
        });
        ops.put("Archive_deleteFile", req -> {
            JsonObject node = node(store, req);
            String level = node.get("level").getAsString();
            if (!level.equals("3") && !nodes(store, req, String.valueOf(Integer.parseInt(level) + 1), node).isEmpty()) {
                throw new StubServer.Fail(NAMES[Integer.parseInt(level) - 1] + "不为空，不能删除");
            }
            if (level.equals("3")) {
                for (JsonElement img : node.getAsJsonArray("thumbs")) {
                    store.files.remove(img.getAsString());
                }
            }
            store.archives.remove(node);
            return null;
        });
        // Only checks a number that is about to be added; Archive_addNewsFile keeps it.
        ops.put("Archive_manuallyAdd", req -> {
            String level = level(req);
            String number = Store.need(req, "number");
            checkLength(level, number);
            if (byNumber(store, req, level, number) != null) {
                throw new StubServer.Fail("已添加");
            }
            return null;
        });
        // A scanned code: the member's archive with that number, or a new one to be added.
        ops.put("Archive_qrCodeAdd", req -> {
            String level = level(req);
            String number = Store.need(req, "number");
            checkLength(level, number);
            JsonObject node = byNumber(store, req, level, number);
            JsonObject file = new JsonObject();
            file.addProperty("number", number);
            file.addProperty("level", level);
            file.addProperty("is_have", node == null ? "0" : "1");
            file.addProperty("p_file_id", node == null ? "0" : node.get("id").getAsString());
            file.addProperty("description", node == null ? "" : node.get("description").getAsString());
            JsonObject parent = node == null ? null : parent(store, node);
            if (parent != null) {
                file.addProperty("relationid_number", parent.get("number").getAsString());
            }
            JsonArray thumbs = new JsonArray();
            if (node != null && level.equals("3")) {
                for (JsonElement img : node.getAsJsonArray("thumbs")) {
                    thumbs.add(thumb(req, img.getAsString()));
                }
            }
            file.add("thumb_list", thumbs);
            return file;
        });
        ops.put("Archive_addNewsFile", req -> {
            addNewsFile(store, req);
            return null;
        });
        // The places that boxes (level 2: shelves) or volumes (level 3: boxes) can be put in.
        ops.put("Archive_moveFile", req -> {
            String level = level(req);
            if (level.equals("1")) {
                throw new StubServer.Fail("货架不能移动");
            }
            JsonArray list = new JsonArray();
            for (JsonObject place : nodes(store, req, String.valueOf(Integer.parseInt(level) - 1), null)) {
                JsonObject item = new JsonObject();
                item.addProperty("number", place.get("number").getAsString());
                item.addProperty("description", place.get("description").getAsString());
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        ops.put("Archive_addFileThumb", req -> {
            JsonObject volume = find(store, req, "3", Store.need(req, "p_file_id"));
            String id = Store.str(req, "p_img_id");
            if (id == null) {
                id = Store.need(req, "path");
            }
            if (!store.files.containsKey(id)) {
                throw new StubServer.Fail("图片不存在");
            }
            volume.getAsJsonArray("thumbs").add(id);
            return thumb(req, id);
        });
        // Removes an uploaded photo, and from the member's volume that holds it.
        ops.put("Archive_delFileThumb", req -> {
            String id = Store.need(req, "p_img_id");
            if (store.files.remove(id) == null) {
                throw new StubServer.Fail("图片不存在");
            }
            for (JsonObject v : nodes(store, req, "3", null)) {
                v.getAsJsonArray("thumbs").remove(new JsonPrimitive(id));
            }
            return null;
        });
        // The member's shelves, boxes and volumes whose number or remark holds the keyword.
        ops.put("Archive_getSelectResult", req -> {
            String keyword = Store.str(req, "keyword");
            JsonObject result = new JsonObject();
            for (int level = 1; level <= 3; level++) {
                JsonArray list = new JsonArray();
                for (JsonObject node : nodes(store, req, String.valueOf(level), null)) {
                    if (keyword == null || node.get("number").getAsString().contains(keyword)
                            || node.get("description").getAsString().contains(keyword)) {
                        list.add(row(store, req, node));
                    }
                }
                result.add(new String[] {"address_list", "box_list", "file_list"}[level - 1], list);
            }
            return result;
        });
    }

    /**
     * Keeps the list sent by the add screen: shelves first, then boxes, then volumes. Each box and
     * volume is put in the place whose number it names, kept already or earlier in the list. A
     * number that the member has already is updated. Nothing is kept when one entry is refused.
     */
    private static void addNewsFile(Store store, JsonObject req) throws StubServer.Fail {
        String memberId = store.member(req).get("member_id").getAsString();
        if (!req.has("list") || !req.get("list").isJsonArray()) {
            throw new StubServer.Fail("list 不能为空");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : req.getAsJsonArray("list")) {
            items.add(e.getAsJsonObject());
        }
        items.sort(Comparator.comparing(item -> Store.str(item, "level") == null ? "" : Store.str(item, "level")));
        List<String> numbers = new ArrayList<>();
        for (JsonObject item : items) {
            String level = level(item);
            String number = Store.need(item, "number");
            checkLength(level, number);
            String place = Store.str(item, "relationid_number");
            String parentLevel = String.valueOf(Integer.parseInt(level) - 1);
            if (!level.equals("1") && (place == null || (byNumber(store, req, parentLevel, place) == null
                    && !numbers.contains(parentLevel + ":" + place)))) {
                throw new StubServer.Fail("请移动位置");
            }
            numbers.add(level + ":" + number);
        }
        for (JsonObject item : items) {
            String level = Store.str(item, "level");
            String parentLevel = String.valueOf(Integer.parseInt(level) - 1);
            JsonObject parent = level.equals("1") ? null : byNumber(store, req, parentLevel, Store.str(item, "relationid_number"));
            JsonObject node = byNumber(store, req, level, Store.str(item, "number"));
            if (node == null) {
                node = store.addArchive(memberId, level, Store.str(item, "number"), parent);
            } else if (parent != null) {
                node.add("parent", parent.get("id"));
            }
            if (Store.str(item, "description") != null) {
                node.addProperty("description", Store.str(item, "description"));
            }
            if (level.equals("3") && item.has("thumb_list") && item.get("thumb_list").isJsonArray()) {
                JsonArray thumbs = node.getAsJsonArray("thumbs");
                for (JsonElement t : item.getAsJsonArray("thumb_list")) {
                    String id = Store.str(t.getAsJsonObject(), "p_img_id");
                    if (id != null && store.files.containsKey(id) && !thumbs.contains(new JsonPrimitive(id))) {
                        thumbs.add(id);
                    }
                }
            }
        }
    }

    /** The request's level, "1" to "3". */
    private static String level(JsonObject req) throws StubServer.Fail {
        String level = Store.need(req, "level");
        if (!level.matches("[123]")) {
            throw new StubServer.Fail("level 无效");
        }
        return level;
    }

    private static void checkLength(String level, String number) throws StubServer.Fail {
        int i = Integer.parseInt(level) - 1;
        if (number.length() != LENGTHS[i]) {
            throw new StubServer.Fail(NAMES[i] + "编号必须为" + LENGTHS[i] + "位数");
        }
    }

    /** The member's archives of the level, oldest first; only those in the parent, when given. */
    private static List<JsonObject> nodes(Store store, JsonObject req, String level, JsonObject parent) throws StubServer.Fail {
        return nodes(store, store.member(req).get("member_id"), level, parent);
    }

    private static List<JsonObject> nodes(Store store, JsonElement memberId, String level, JsonObject parent) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : store.archives) {
            if (n.get("member_id").equals(memberId) && n.get("level").getAsString().equals(level)
                    && (parent == null || parent.get("id").equals(n.get("parent")))) {
                mine.add(n);
            }
        }
        return mine;
    }

    private static List<JsonObject> byStatus(Store store, JsonObject req, String status) throws StubServer.Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : nodes(store, req, "3", null)) {
            if (v.get("file_status").getAsString().equals(status)) {
                list.add(v);
            }
        }
        return list;
    }

    private static JsonObject byNumber(Store store, JsonObject req, String level, String number) throws StubServer.Fail {
        for (JsonObject n : nodes(store, req, level, null)) {
            if (n.get("number").getAsString().equals(number)) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject find(Store store, JsonObject req, String level, String id) throws StubServer.Fail {
        for (JsonObject n : nodes(store, req, level, null)) {
            if (n.get("id").getAsString().equals(id)) {
                return n;
            }
        }
        throw new StubServer.Fail(NAMES[Integer.parseInt(level) - 1] + "不存在");
    }

    /** The archive named by the request's level and id. */
    private static JsonObject node(Store store, JsonObject req) throws StubServer.Fail {
        return find(store, req, level(req), Store.need(req, "id"));
    }

    /** The request's volume, which must have the status that the action needs. */
    private static JsonObject volume(Store store, JsonObject req, String status, String action) throws StubServer.Fail {
        JsonObject volume = find(store, req, "3", Store.need(req, "p_file_id"));
        if (!volume.get("file_status").getAsString().equals(status)) {
            String now = volume.get("file_status").getAsString();
            throw new StubServer.Fail(new String[] {"在库中", "离库中", "销毁中"}[Integer.parseInt(now) - 1] + "，不能" + action);
        }
        return volume;
    }

    private static JsonObject parent(Store store, JsonObject node) {
        for (JsonObject n : store.archives) {
            if (n.get("id").equals(node.get("parent"))) {
                return n;
            }
        }
        return null;
    }

    private static String statusText(JsonObject volume) {
        return STATUS_TEXTS[Integer.parseInt(volume.get("file_status").getAsString()) - 1];
    }

    /** An archive as the app's FileOnline reads it, with its ids up the tree and its counts. */
    private static JsonObject row(Store store, JsonObject req, JsonObject node) {
        if (node == null) {
            return null;
        }
        String level = node.get("level").getAsString();
        JsonElement member = node.get("member_id");
        JsonObject row = new JsonObject();
        row.addProperty("level", level);
        row.addProperty("number", node.get("number").getAsString());
        row.addProperty("description", node.get("description").getAsString());
        row.addProperty("addtime", node.get("addtime").getAsString());
        for (JsonObject n = node; n != null; n = parent(store, n)) {
            row.addProperty(ID_KEYS[Integer.parseInt(n.get("level").getAsString()) - 1], n.get("id").getAsString());
        }
        if (level.equals("1")) {
            List<JsonObject> boxes = nodes(store, member, "2", node);
            int files = 0;
            for (JsonObject box : boxes) {
                files += nodes(store, member, "3", box).size();
            }
            row.addProperty("box_count", String.valueOf(boxes.size()));
            row.addProperty("file_count", String.valueOf(files));
        } else if (level.equals("2")) {
            row.addProperty("file_count", String.valueOf(nodes(store, member, "3", node).size()));
        } else {
            row.addProperty("file_id", node.get("id").getAsString());
            row.addProperty("file_status", node.get("file_status").getAsString());
            row.addProperty("file_status_text", statusText(node));
            JsonArray thumbs = new JsonArray();
            for (JsonElement img : node.getAsJsonArray("thumbs")) {
                JsonObject adv = new JsonObject();
                adv.add("thumb", thumb(req, img.getAsString()).get("thumb_show"));
                thumbs.add(adv);
            }
            row.addProperty("thumb_count", String.valueOf(thumbs.size()));
            row.add("thumb_list", thumbs);
        }
        return row;
    }

    /** An uploaded photo as the app's Thumb reads it; its address is served by this server. */
    private static JsonObject thumb(JsonObject req, String id) {
        JsonObject thumb = new JsonObject();
        thumb.addProperty("p_img_id", id);
        thumb.addProperty("path", id);
        thumb.addProperty("thumb_show", req.get("_base").getAsString() + "files/" + id);
        thumb.addProperty("img_show", req.get("_base").getAsString() + "files/" + id);
        return thumb;
    }

    /** One page of the archives' rows (Store.page: the next page to ask for, or "0", and the count). */
    private static JsonObject page(Store store, JsonObject req, List<JsonObject> all) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject node : all) {
            rows.add(row(store, req, node));
        }
        return Store.page(req, rows);
    }
}
