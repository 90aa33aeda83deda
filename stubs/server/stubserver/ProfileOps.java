/*
 * Profile ops of the stub web service: the Me tab's header, the member's profile and avatar,
 * notices, feedback and the single pages. Part of the replacement server in stubs/server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class ProfileOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
        notice(store, "2026-01-05 09:00:00", "欢迎使用档案管家，您的档案可随时在线查看。");
        notice(store, "2026-02-01 09:00:00", "春节期间档案库照常收取与调阅，如需加急请致电客服。");
        page(store, "6", "帮助中心", "<h3>帮助中心</h3><p>在“档案”页可查看在库、离库的档案；在首页选择服务即可下单。</p>");
        page(store, "7", "联系我们", "<h3>联系我们</h3><p>客服电话：400-000-0000（工作日 9:00–18:00）</p>");
        page(store, "8", "关于我们", "<h3>关于我们</h3><p>档案管家为个人与企业提供档案寄存、调阅、数字加工与销毁服务。</p>");
        page(store, "9", "隐私与条款", "<h3>隐私与条款</h3><p>我们只为提供服务而保存您的资料，不向第三方提供。</p>");

        // The Me tab's header; a visitor who is not logged in gets a blank one.
        ops.put("Other_index", req -> {
            JsonObject member = store.members.get(Store.str(req, "member_id"));
            JsonObject result = new JsonObject();
            result.addProperty("gesture_status", member == null ? "0" : member.get("gesture_status").getAsString());
            result.addProperty("headimgurl", member == null ? "" : member.get("headimgurl").getAsString());
            result.addProperty("uname", member == null ? "" : member.get("name").getAsString());
            return result;
        });
        ops.put("Other_memberInfo", req -> {
            JsonObject info = store.member(req).deepCopy();
            info.addProperty("img_show", info.get("headimgurl").getAsString());
            if (!info.has("adress")) {
                info.addProperty("adress", "");
            }
            JsonObject result = new JsonObject();
            result.add("info", info);
            return result;
        });
        // Sets the fields the app sends; enterprise_id is never changed here.
        ops.put("Other_saveMemberInfo", req -> {
            JsonObject member = store.member(req);
            String mobile = Store.str(req, "mobile");
            if (mobile != null) {
                for (JsonObject other : store.members.values()) {
                    if (other != member && mobile.equals(other.get("mobile").getAsString())) {
                        throw new StubServer.Fail("该手机号已被使用");
                    }
                }
                member.addProperty("mobile", mobile);
            }
            String name = Store.str(req, "name");
            if (name != null) {
                member.addProperty("name", name);
                member.addProperty("username", name);
            }
            String adress = Store.str(req, "adress");
            if (adress != null) {
                member.addProperty("adress", adress);
            }
            String company = Store.str(req, "company");
            if (company != null) {
                member.addProperty("company", company);
            }
            String headimgurl = Store.str(req, "headimgurl");
            if (headimgurl != null) {
                member.addProperty("headimgurl", headimgurl);
            }
            return null;
        });
        // The picture becomes the member's avatar only when the profile is saved with its URL.
        ops.put("upload:Other/uploadHeadImage", req -> {
            JsonObject result = new JsonObject();
            result.addProperty("headimgurl", Store.need(req, "_file_url"));
            result.addProperty("img_show", Store.need(req, "_file_url"));
            return result;
        });
        ops.put("Other_getNotice", req -> {
            store.member(req);
            JsonArray list = new JsonArray();
            for (int i = store.notices.size() - 1; i >= 0; i--) {
                list.add(store.notices.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        ops.put("Other_leaveMessage", req -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", store.newId());
            feedback.addProperty("member_id", store.member(req).get("member_id").getAsString());
            feedback.addProperty("description", Store.need(req, "description"));
            feedback.addProperty("time", Store.now());
            store.feedback.add(feedback);
            return null;
        });
        ops.put("Other_singlePage", req -> {
            JsonObject page = store.pages.get(Store.need(req, "type_id"));
            if (page == null) {
                throw new StubServer.Fail("页面不存在");
            }
            JsonObject result = new JsonObject();
            result.addProperty("content", page.get("content").getAsString());
            return result;
        });
    }

    private static void notice(Store store, String time, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("time", time);
        notice.addProperty("content", content);
        store.notices.add(notice);
    }

    private static void page(Store store, String typeId, String title, String content) {
        JsonObject page = new JsonObject();
        page.addProperty("type_id", typeId);
        page.addProperty("title", title);
        page.addProperty("content", content);
        store.pages.put(typeId, page);
    }
}
