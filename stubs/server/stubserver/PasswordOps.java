/*
 * Password ops of the stub web service: the gesture password and the voice check. Part of the replacement server in stubs/server.
 *
 * Voiceprint matching is a plain stand-in: a recording matches the member's voice password when
 * it is the same file content as the recording stored as that password. The phrase to read is a
 * string of random digits made once per member.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

class PasswordOps {
    private static final SecureRandom random = new SecureRandom();

    static void register(Map<String, StubServer.Op> ops, Store store) {
        ops.put("Other_setGesturePassword", req -> {
            JsonObject member = store.member(req);
            String password = Store.str(req, "gestrue_password");
            if (password == null) {
                // Turning the lock off sends member_id alone.
                member.addProperty("gesture_password", "");
                member.addProperty("gesture_status", "0");
            } else {
                String status = Store.str(req, "gesture_status");
                member.addProperty("gesture_password", password);
                member.addProperty("gesture_status", status == null ? "1" : status);
            }
            return null;
        });
        ops.put("Other_getGesturePassword", req -> {
            JsonObject member = store.member(req);
            JsonObject info = new JsonObject();
            info.add("gesture_password", member.get("gesture_password"));
            info.add("gesture_status", member.get("gesture_status"));
            JsonObject result = new JsonObject();
            result.add("info", info);
            return result;
        });
        ops.put("Other_getVoiceString", req -> {
            JsonObject member = store.member(req);
            if (Store.str(member, "voice_string") == null) {
                member.addProperty("voice_string", String.format("%08d", random.nextInt(100000000)));
            }
            JsonObject result = new JsonObject();
            result.add("string", member.get("voice_string"));
            return result;
        });
        ops.put("upload:Other/upload", req -> {
            String id = Store.need(req, "_file");
            JsonObject thumb = new JsonObject();
            thumb.addProperty("p_img_id", id);
            thumb.addProperty("path", id);
            thumb.addProperty("thumb_show", req.get("_file_url").getAsString());
            thumb.addProperty("img_show", req.get("_file_url").getAsString());
            return thumb;
        });
        ops.put("Other_setVoicePassword", req -> {
            JsonObject member = store.member(req);
            String path = Store.need(req, "voice_password");
            if (!store.files.containsKey(path)) {
                throw new StubServer.Fail("录音不存在");
            }
            member.addProperty("voice_password", path);
            String status = Store.str(req, "voice_status");
            member.addProperty("voice_status", status == null ? "1" : status);
            return null;
        });
        ops.put("Other_checkVoicePassword", req -> {
            JsonObject member = store.member(req);
            byte[] voice = store.files.get(Store.str(member, "voice_password"));
            if (voice == null) {
                throw new StubServer.Fail("未设置声音密码");
            }
            byte[] recording = store.files.get(Store.need(req, "voice_password"));
            if (recording == null || !Arrays.equals(voice, recording)) {
                throw new StubServer.Fail("声音不匹配");
            }
            JsonObject result = new JsonObject();
            result.addProperty("res", "1");
            return result;
        });
    }
}
