/*
 * Member ops of the stub web service: the SMS code and login. A phone number that is not known
 * yet becomes a new member at its first login. Part of the replacement server in stubs/server.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

class MemberOps {
    private static final SecureRandom random = new SecureRandom();

    static void register(Map<String, StubServer.Op> ops, Store store) {
        ops.put("Member_getMobileCode", req -> {
            String mobile = Store.need(req, "mobile");
            String code = String.format("%06d", random.nextInt(1000000));
            store.codes.put(mobile, code);
            JsonObject result = new JsonObject();
            result.addProperty("code", code);
            return result;
        });
        ops.put("Member_login", req -> {
            String mobile = Store.need(req, "mobile");
            String code = Store.need(req, "code");
            if (!code.equals(store.codes.get(mobile))) {
                throw new StubServer.Fail("验证码错误");
            }
            store.codes.remove(mobile);
            JsonObject member = null;
            for (JsonObject m : store.members.values()) {
                if (mobile.equals(m.get("mobile").getAsString())) {
                    member = m;
                }
            }
            if (member == null) {
                member = store.addMember(mobile);
            }
            JsonObject result = new JsonObject();
            result.add("info", member);
            return result;
        });
    }
}
