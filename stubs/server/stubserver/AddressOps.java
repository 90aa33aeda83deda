/*
 * Address ops of the stub web service: each member's addresses, one of them the default. Part of the replacement server in stubs/server.
 * A member's first address becomes the default; when the default is deleted, the member's oldest
 * remaining address becomes the default.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AddressOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
        ops.put("Other_listAddress", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : of(store, req)) {
                JsonObject item = a.deepCopy();
                item.remove("member_id");
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        ops.put("Other_addAddress", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("address_id", store.newId());
            a.addProperty("member_id", Store.str(req, "member_id"));
            a.addProperty("is_default", of(store, req).isEmpty() ? "1" : "0");
            fill(a, req);
            store.addresses.add(a);
            return null;
        });
        ops.put("Other_editAddress", req -> {
            fill(find(store, req), req);
            return null;
        });
        ops.put("Other_setDefaultAddress", req -> {
            JsonObject chosen = find(store, req);
            for (JsonObject a : of(store, req)) {
                a.addProperty("is_default", a == chosen ? "1" : "0");
            }
            return null;
        });
        ops.put("Other_deleteAddress", req -> {
            JsonObject gone = find(store, req);
            store.addresses.remove(gone);
            List<JsonObject> left = of(store, req);
            if (gone.get("is_default").getAsString().equals("1") && !left.isEmpty()) {
                left.get(0).addProperty("is_default", "1");
            }
            return null;
        });
    }

    /** The addresses of the request's member, oldest first. */
    private static List<JsonObject> of(Store store, JsonObject req) throws StubServer.Fail {
        String memberId = store.member(req).get("member_id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : store.addresses) {
            if (memberId.equals(a.get("member_id").getAsString())) {
                mine.add(a);
            }
        }
        return mine;
    }

    /** The member's address named by address_id. */
    private static JsonObject find(Store store, JsonObject req) throws StubServer.Fail {
        String id = Store.need(req, "address_id");
        for (JsonObject a : of(store, req)) {
            if (id.equals(a.get("address_id").getAsString())) {
                return a;
            }
        }
        throw new StubServer.Fail("地址不存在");
    }

    private static void fill(JsonObject a, JsonObject req) throws StubServer.Fail {
        a.addProperty("name", Store.need(req, "name"));
        a.addProperty("mobile", Store.need(req, "mobile"));
        a.addProperty("address", Store.need(req, "address"));
    }
}
