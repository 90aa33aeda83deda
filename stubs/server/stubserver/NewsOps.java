/*
 * News ops of the stub web service: the Home tab's articles and banners, and the comments on the
 * articles. Part of the replacement server in stubs/server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NewsOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
        article(store, "2026-01-08 10:00:00", "纸质档案如何长期保存",
                "<p>档案库房应保持温度 14–24℃、湿度 45%–60%，并做好防光、防虫与防火。</p>");
        article(store, "2026-01-20 15:30:00", "档案数字化加工流程简介",
                "<p>数字加工包括整理、扫描、图像处理、著录与质检，加工后的档案可在线调阅。</p>");
        article(store, "2026-02-10 09:15:00", "机密文件销毁须知",
                "<p>机密文件由专人押运，全程监控粉碎，销毁后出具销毁证明。</p>");
        // Two Home banners (one opens the newest article, the other the order screen), one on the
        // archive tab and one on the enterprise tab.
        String newest = store.news.get(store.news.size() - 1).get("news_id").getAsString();
        banner(store, "index", "1", newest);
        banner(store, "index", "2", "");
        banner(store, "manage", "1", newest);
        banner(store, "enterprise", "2", "");

        // The Home tab: the first page of articles, newest first, and the Home banners.
        ops.put("Index_index", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (int i = store.news.size() - 1; i >= 0; i--) {
                JsonObject article = store.news.get(i);
                JsonObject row = new JsonObject();
                for (String key : new String[] {"news_id", "title", "time"}) {
                    row.add(key, article.get(key));
                }
                row.addProperty("thumb", "");
                rows.add(row);
            }
            JsonObject page = Store.page(req, rows);
            JsonObject result = new JsonObject();
            result.add("news_list", page.get("list"));
            result.add("adv_list", banners(store, "index"));
            result.add("news_page", page.get("page"));
            return result;
        });

        // The article and one page of its comments, newest first; com_page is the next page or "0".
        ops.put("Index_detail", req -> {
            JsonObject article = article(store, Store.need(req, "news_id"));
            List<JsonObject> mine = new ArrayList<>();
            for (int i = store.comments.size() - 1; i >= 0; i--) {
                JsonObject c = store.comments.get(i);
                if (c.get("news_id").getAsString().equals(article.get("news_id").getAsString())) {
                    mine.add(c);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine) {
                JsonObject author = store.members.get(c.get("member_id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("username", author == null ? "" : author.get("name").getAsString());
                row.addProperty("headimgurl", author == null ? "" : author.get("headimgurl").getAsString());
                row.addProperty("time", c.get("time").getAsString());
                row.addProperty("content", c.get("content").getAsString());
                rows.add(row);
            }
            JsonObject page = Store.page(req, rows);
            JsonObject result = new JsonObject();
            result.add("news", article);
            result.add("com_list", page.get("list"));
            result.add("com_page", page.get("page"));
            return result;
        });
        // Only a member can comment; the comment shows with the member's current name and avatar.
        ops.put("Index_postComment", req -> {
            JsonObject member = store.member(req);
            JsonObject article = article(store, Store.need(req, "news_id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", store.newId());
            comment.addProperty("news_id", article.get("news_id").getAsString());
            comment.addProperty("member_id", member.get("member_id").getAsString());
            comment.addProperty("content", Store.need(req, "content"));
            comment.addProperty("time", Store.now());
            store.comments.add(comment);
            return null;
        });
    }

    private static void article(Store store, String time, String title, String content) {
        JsonObject article = new JsonObject();
        article.addProperty("news_id", store.newId());
        article.addProperty("title", title);
        article.addProperty("time", time);
        article.addProperty("content", content);
        store.news.add(article);
    }

    private static void banner(Store store, String place, String type, String newsId) {
        JsonObject banner = new JsonObject();
        banner.addProperty("place", place);
        banner.addProperty("thumb", "");
        banner.addProperty("adv_type", type);
        banner.addProperty("news_id", newsId);
        store.adverts.add(banner);
    }

    /** The banners shown in one place, as the app reads them. */
    static JsonArray banners(Store store, String place) {
        JsonArray list = new JsonArray();
        for (JsonObject banner : store.adverts) {
            if (banner.get("place").getAsString().equals(place)) {
                JsonObject row = banner.deepCopy();
                row.remove("place");
                list.add(row);
            }
        }
        return list;
    }

    private static JsonObject article(Store store, String newsId) throws StubServer.Fail {
        for (JsonObject article : store.news) {
            if (article.get("news_id").getAsString().equals(newsId)) {
                return article;
            }
        }
        throw new StubServer.Fail("文章不存在");
    }
}
