/*
 * Cloud disk ops of the stub web service: each member's cloud folders (private or public), their
 * sub-folders, and the images in both, in their order; used and total space. Part of the
 * replacement server in stubs/server.
 * An image is an uploaded file (its path) put in a folder or sub-folder (relationid); the used
 * space is the size of the member's images. A folder's privacy changes only with the member's
 * gesture password as the service holds it. Mailing folders or images keeps a mail in the outbox.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CloudOps {
    /** Each member's space, in bytes (1G). */
    static final long STORAGE = 1L << 30;

    static void register(Map<String, StubServer.Op> ops, Store store) {
        ops.put("Cloud_listArchives", req -> {
            JsonObject member = store.member(req);
            JsonArray list = new JsonArray();
            for (JsonObject a : store.cloudArchives) {
                if (a.get("member_id").equals(member.get("member_id"))) {
                    JsonObject item = a.deepCopy();
                    item.remove("member_id");
                    item.addProperty("count", String.valueOf(imagesUnder(store, a).size()));
                    list.add(item);
                }
            }
            long used = 0;
            for (JsonObject image : store.cloudImages) {
                if (image.get("member_id").equals(member.get("member_id"))) {
                    used += size(store, image);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("used", String.valueOf(used));
            result.addProperty("storage", String.valueOf(STORAGE));
            result.addProperty("used_show", show(used));
            result.addProperty("storage_show", show(STORAGE));
            result.addProperty("page", "0");
            result.add("list", list);
            return result;
        });
        ops.put("Cloud_makeArchives", req -> {
            JsonObject a = new JsonObject();
            String id = store.newId();
            a.addProperty("cloud_archives_id", id);
            a.addProperty("id", id);
            a.addProperty("member_id", store.member(req).get("member_id").getAsString());
            a.addProperty("title", Store.need(req, "title"));
            a.addProperty("is_private", "0");
            store.cloudArchives.add(a);
            return null;
        });
        ops.put("Cloud_renameArchives", req -> {
            archive(store, req, Store.str(req, "cloud_archives_id")).addProperty("title", Store.need(req, "title"));
            return null;
        });
        ops.put("Cloud_deleteArchives", req -> {
            JsonObject a = archive(store, req, Store.str(req, "cloud_archives_id"));
            store.cloudImages.removeAll(imagesUnder(store, a));
            store.cloudFolders.removeAll(foldersOf(store, a));
            store.cloudArchives.remove(a);
            return null;
        });
        ops.put("Cloud_toPrivate", req -> privacy(store, req, "1"));
        ops.put("Cloud_toPublic", req -> privacy(store, req, "0"));
        ops.put("Cloud_downloadArchives", req -> {
            JsonObject a = archive(store, req, Store.str(req, "cloud_archives_id"));
            store.outbox.send(Store.str(req, "email"), a.get("title").getAsString(), paths(imagesUnder(store, a)));
            return null;
        });
        ops.put("Cloud_listFile", req -> {
            List<JsonObject> images = imagesIn(store, container(store, req, Store.str(req, "relationid")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject image : images) {
                JsonObject item = new JsonObject();
                item.add("cloud_img_id", image.get("cloud_img_id"));
                item.add("thumb", image.get("path"));
                item.addProperty("img_show", url(req, image.get("path").getAsString()));
                item.add("time", image.get("time"));
                rows.add(item);
            }
            return Store.page(req, rows);
        });
        // Sent with no member_id: swaps the image with the one at the 1-based place sort_id of its
        // folder, as the app swaps the two cells.
        ops.put("Cloud_sortFile", req -> {
            JsonObject image = null;
            for (JsonObject i : store.cloudImages) {
                if (i.get("cloud_img_id").getAsString().equals(Store.str(req, "file_id"))) {
                    image = i;
                }
            }
            if (image == null) {
                throw new StubServer.Fail("文件不存在");
            }
            List<JsonObject> images = imagesIn(store, image.get("relationid").getAsString());
            int to = Integer.parseInt(Store.need(req, "sort_id")) - 1;
            if (to < 0 || to >= images.size()) {
                throw new StubServer.Fail("位置不存在");
            }
            Collections.swap(store.cloudImages, store.cloudImages.indexOf(image), store.cloudImages.indexOf(images.get(to)));
            return null;
        });
        ops.put("Cloud_deleteFile", req -> {
            store.cloudImages.removeAll(images(store, req));
            return null;
        });
        // Mails images (cloud_img_id) or whole sub-folders (cloud_folder_id).
        ops.put("Cloud_downloadFile", req -> {
            List<JsonObject> images = req.has("cloud_folder_id") ? new ArrayList<>() : images(store, req);
            for (JsonObject folder : folders(store, req)) {
                images.addAll(imagesIn(store, folder.get("cloud_folder_id").getAsString()));
            }
            store.outbox.send(Store.str(req, "email"), "云盘文件", paths(images));
            return null;
        });
        // Order "1" by title, "3" newest first (the later made first within a second).
        ops.put("Cloud_listFolder", req -> {
            List<JsonObject> folders = foldersOf(store, archive(store, req, Store.str(req, "relationid")));
            if ("1".equals(Store.str(req, "order"))) {
                folders.sort(Comparator.comparing(f -> f.get("title").getAsString()));
            } else {
                Collections.reverse(folders);
                folders.sort(Comparator.comparing((JsonObject f) -> f.get("time").getAsString()).reversed());
            }
            JsonArray list = new JsonArray();
            for (JsonObject f : folders) {
                JsonObject item = f.deepCopy();
                item.remove("member_id");
                item.remove("relationid");
                String thumb = Store.str(f, "thumb");
                item.addProperty("img_show", thumb == null ? "" : url(req, thumb));
                item.addProperty("count", String.valueOf(imagesIn(store, Store.str(f, "cloud_folder_id")).size()));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        ops.put("Cloud_makeFolder", req -> {
            JsonObject a = archive(store, req, Store.str(req, "relationid"));
            JsonObject f = new JsonObject();
            f.addProperty("cloud_folder_id", store.newId());
            f.add("member_id", a.get("member_id"));
            f.add("relationid", a.get("cloud_archives_id"));
            f.addProperty("title", Store.need(req, "title"));
            f.addProperty("thumb", cover(store, req));
            f.addProperty("time", Store.now());
            store.cloudFolders.add(f);
            return null;
        });
        ops.put("Cloud_renameFolder", req -> {
            JsonObject f = folder(store, req, Store.str(req, "cloud_folder_id"));
            f.addProperty("title", Store.need(req, "title"));
            f.addProperty("thumb", cover(store, req));
            return null;
        });
        ops.put("Cloud_deleteFolder", req -> {
            for (JsonObject f : folders(store, req)) {
                store.cloudImages.removeAll(imagesIn(store, f.get("cloud_folder_id").getAsString()));
                store.cloudFolders.remove(f);
            }
            return null;
        });
        ops.put("Cloud_moveFolder", req -> {
            JsonObject to = archive(store, req, Store.str(req, "relationid"));
            for (JsonObject f : folders(store, req)) {
                f.add("relationid", to.get("cloud_archives_id"));
            }
            return null;
        });
        ops.put("Cloud_touchFile", req -> {
            String relationid = Store.need(req, "relationid");
            JsonObject member = store.member(req);
            container(store, req, relationid);
            byte[] file = upload(store, req);
            long used = file.length;
            for (JsonObject image : store.cloudImages) {
                if (image.get("member_id").equals(member.get("member_id"))) {
                    used += size(store, image);
                }
            }
            if (used > STORAGE) {
                throw new StubServer.Fail("云盘空间不足");
            }
            JsonObject image = new JsonObject();
            image.addProperty("cloud_img_id", store.newId());
            image.add("member_id", member.get("member_id"));
            image.addProperty("relationid", relationid);
            image.addProperty("path", Store.str(req, "path"));
            image.addProperty("time", Store.now());
            store.cloudImages.add(image);
            return null;
        });
        ops.put("Cloud_touchFileEdit", req -> {
            List<JsonObject> images = images(store, req);
            if (images.isEmpty()) {
                throw new StubServer.Fail("文件不存在");
            }
            upload(store, req);
            images.get(0).addProperty("path", Store.str(req, "path"));
            return null;
        });
        // Photos (the cloud's files, sub-folder covers, volumes' pictures) are uploaded as the
        // voice recordings are (PasswordOps, registered before).
        ops.put("upload:Archive/thumbUpload", ops.get("upload:Other/upload"));
    }

    private static Object privacy(Store store, JsonObject req, String isPrivate) throws StubServer.Fail {
        JsonObject member = store.member(req);
        JsonObject a = archive(store, req, Store.str(req, "cloud_archives_id"));
        if ("0".equals(Store.str(member, "gesture_status")) || Store.str(member, "gesture_password") == null) {
            throw new StubServer.Fail("请先设置手势密码");
        }
        if (!member.get("gesture_password").getAsString().equals(Store.str(req, "gesture_password"))) {
            throw new StubServer.Fail("手势密码错误");
        }
        a.addProperty("is_private", isPrivate);
        return null;
    }

    /** The request member's cloud folder with the id. */
    private static JsonObject archive(Store store, JsonObject req, String id) throws StubServer.Fail {
        String member = store.member(req).get("member_id").getAsString();
        for (JsonObject a : store.cloudArchives) {
            if (a.get("cloud_archives_id").getAsString().equals(id)
                    && a.get("member_id").getAsString().equals(member)) {
                return a;
            }
        }
        throw new StubServer.Fail("档案夹不存在");
    }

    /** The request member's sub-folder with the id. */
    private static JsonObject folder(Store store, JsonObject req, String id) throws StubServer.Fail {
        String member = store.member(req).get("member_id").getAsString();
        for (JsonObject f : store.cloudFolders) {
            if (f.get("cloud_folder_id").getAsString().equals(id) && f.get("member_id").getAsString().equals(member)) {
                return f;
            }
        }
        throw new StubServer.Fail("文件夹不存在");
    }

    /** The id of the request member's folder or sub-folder with the id. */
    private static String container(Store store, JsonObject req, String id) throws StubServer.Fail {
        for (JsonObject a : store.cloudArchives) {
            if (a.get("cloud_archives_id").getAsString().equals(id)) {
                return archive(store, req, id).get("cloud_archives_id").getAsString();
            }
        }
        return folder(store, req, id).get("cloud_folder_id").getAsString();
    }

    /** The request member's sub-folders listed in cloud_folder_id. */
    private static List<JsonObject> folders(Store store, JsonObject req) throws StubServer.Fail {
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids(req, "cloud_folder_id")) {
            found.add(folder(store, req, id));
        }
        return found;
    }

    /** The request member's images listed in cloud_img_id (a list or one id). */
    private static List<JsonObject> images(Store store, JsonObject req) throws StubServer.Fail {
        String member = store.member(req).get("member_id").getAsString();
        List<String> ids = ids(req, "cloud_img_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject image : store.cloudImages) {
            if (ids.contains(image.get("cloud_img_id").getAsString()) && image.get("member_id").getAsString().equals(member)) {
                found.add(image);
            }
        }
        return found;
    }

    private static List<String> ids(JsonObject req, String key) {
        List<String> ids = new ArrayList<>();
        JsonElement e = req.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        } else if (Store.str(req, key) != null) {
            ids.add(Store.str(req, key));
        }
        return ids;
    }

    private static List<JsonObject> foldersOf(Store store, JsonObject archive) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : store.cloudFolders) {
            if (f.get("relationid").equals(archive.get("cloud_archives_id"))) {
                found.add(f);
            }
        }
        return found;
    }

    /** The images put in the folder or sub-folder with the id, in their order. */
    private static List<JsonObject> imagesIn(Store store, String relationid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject image : store.cloudImages) {
            if (image.get("relationid").getAsString().equals(relationid)) {
                found.add(image);
            }
        }
        return found;
    }

    /** The images of a cloud folder and of its sub-folders. */
    private static List<JsonObject> imagesUnder(Store store, JsonObject archive) {
        List<JsonObject> found = imagesIn(store, archive.get("cloud_archives_id").getAsString());
        for (JsonObject f : foldersOf(store, archive)) {
            found.addAll(imagesIn(store, f.get("cloud_folder_id").getAsString()));
        }
        return found;
    }

    private static List<String> paths(List<JsonObject> images) {
        List<String> paths = new ArrayList<>();
        images.forEach(image -> paths.add(image.get("path").getAsString()));
        return paths;
    }

    /** The uploaded file that the request's path names. */
    private static byte[] upload(Store store, JsonObject req) throws StubServer.Fail {
        byte[] file = store.files.get(Store.need(req, "path"));
        if (file == null) {
            throw new StubServer.Fail("文件不存在");
        }
        return file;
    }

    /** The request's cover: the path of an uploaded picture, or "" for none. */
    private static String cover(Store store, JsonObject req) throws StubServer.Fail {
        String thumb = Store.str(req, "thumb");
        if (thumb != null && !store.files.containsKey(thumb)) {
            throw new StubServer.Fail("封面不存在");
        }
        return thumb == null ? "" : thumb;
    }

    private static long size(Store store, JsonObject image) {
        byte[] file = store.files.get(image.get("path").getAsString());
        return file == null ? 0 : file.length;
    }

    private static String url(JsonObject req, String path) {
        return req.get("_base").getAsString() + "files/" + path;
    }

    static String show(long bytes) {
        String[] units = { "B", "K", "M", "G" };
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("#.#").format(value) + units[unit];
    }
}
