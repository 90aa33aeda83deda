/*
 * Enterprise ops of the stub web service: enterprises and their archive files (status 1 in store,
 * 2 out, 3 permanently out, 99 destroyed; a lock while an order is open; borrow history), the
 * product catalogue and service types, orders with their products, files, address, status and
 * timeline, the monthly stock report and bill, and mailing them. Part of the replacement server
 * in stubs/server.
 * A file is borrowed or destroyed only while in store, returned only while out, and removed for
 * good while in store or out; placing an order locks the files it names. Enterprise members pay
 * the vip prices. Orders are completed outside the app.
 * Seed: the enterprise 华信档案示范有限公司 with six files; the phone 13900000001 logs in as its
 * manager.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EnterpriseOps {
    /** The file products, the request key of their file ids, and the statuses a file may be in for them. */
    private static final String[] FILE_PRODUCTS = {"1", "8", "9", "12"};
    private static final String[] ID_KEYS = {"borrow_id", "backup_id", "destory_id", "nulled_id"};
    private static final String[] ARCHIVE_KEYS = {"borrow_archives", "backup_archives", "destroy_archives", "nulled_archives"};
    private static final Map<String, List<String>> ALLOWED = new HashMap<>();

    static {
        ALLOWED.put("1", Arrays.asList("1"));
        ALLOWED.put("8", Arrays.asList("2"));
        ALLOWED.put("9", Arrays.asList("1"));
        ALLOWED.put("12", Arrays.asList("1", "2"));
    }

    static void register(Map<String, StubServer.Op> ops, Store store) {
        seed(store);

        // Blank values for a visitor; the company, counts and latest notice for a member.
        ops.put("Enterprise_index", req -> {
            JsonObject member = store.members.get(Store.str(req, "member_id"));
            JsonObject enterprise = member == null ? null : enterprise(store, member.get("enterprise_id").getAsString());
            List<JsonObject> files = enterprise == null ? new ArrayList<>() : files(store, enterprise);
            JsonObject head = new JsonObject();
            head.addProperty("title", enterprise != null ? s(enterprise, "title") : member == null ? "" : s(member, "company"));
            head.addProperty("uname", member == null ? "" : s(member, "name"));
            head.addProperty("headimgurl", member == null ? "" : s(member, "headimgurl"));
            JsonObject notice = new JsonObject();
            notice.addProperty("content", store.notices.isEmpty() ? "" : s(store.notices.get(store.notices.size() - 1), "content"));
            notice.addProperty("count", String.valueOf(store.notices.size()));
            JsonObject result = new JsonObject();
            result.addProperty("enterprise_id", enterprise == null ? "0" : s(enterprise, "enterprise_id"));
            result.addProperty("file_in_count", String.valueOf(count(files, "1")));
            result.addProperty("file_out_count", String.valueOf(count(files, "2")));
            result.addProperty("order_count", String.valueOf(member == null ? 0 : orders(store, member, "2").size()));
            result.add("adv_list", NewsOps.banners(store, "enterprise"));
            result.add("member", head);
            result.add("notice", notice);
            return result;
        });
        ops.put("Enterprise_archiveMiddlePage", req -> {
            List<JsonObject> files = files(store, enterprise(store, req));
            JsonObject result = new JsonObject();
            String[] statuses = {"1", "2", "3", "99"};
            for (int i = 0; i < statuses.length; i++) {
                result.addProperty("count" + (i + 1), String.valueOf(count(files, statuses[i])));
            }
            return result;
        });
        // file_status filters; with is_special it names what the files are to become ("99" destroyed,
        // "3" removed for good) and the files that may go there are listed. file_lock "1" leaves
        // out the locked files; a keyword that names only a locked file is refused.
        ops.put("Enterprise_listFile", req -> {
            String status = Store.str(req, "file_status");
            String product = "1".equals(Store.str(req, "is_special")) ? ("99".equals(status) ? "9" : "12") : null;
            boolean unlocked = "1".equals(Store.str(req, "file_lock"));
            String keyword = Store.str(req, "keyword");
            List<JsonObject> all = files(store, enterprise(store, req));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : all) {
                boolean inStatus = status == null || (product == null ? status.equals(s(f, "file_status"))
                        : ALLOWED.get(product).contains(s(f, "file_status")));
                if (inStatus && !(unlocked && locked(f)) && matches(f, keyword)) {
                    rows.add(row(f));
                }
            }
            for (JsonObject f : all) {
                if (rows.isEmpty() && unlocked && locked(f) && s(f, "number").equals(keyword)) {
                    throw new StubServer.Fail("该档案已下单");
                }
            }
            return Store.page(req, rows);
        });
        // The enterprise's orders whose number holds the keyword, then its files.
        ops.put("Enterprise_search", req -> {
            JsonObject enterprise = enterprise(store, req);
            String keyword = Store.str(req, "keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                JsonObject o = store.orders.get(i);
                if (s(o, "enterprise_id").equals(s(enterprise, "enterprise_id")) && (keyword == null || s(o, "sn").contains(keyword))) {
                    JsonObject row = orderRow(o);
                    row.addProperty("id", s(o, "order_id"));
                    row.addProperty("addtime", s(o, "time"));
                    row.addProperty("type", "1");
                    rows.add(row);
                }
            }
            for (JsonObject f : files(store, enterprise)) {
                if (matches(f, keyword)) {
                    JsonObject row = row(f);
                    row.addProperty("type", "2");
                    rows.add(row);
                }
            }
            return Store.page(req, rows);
        });
        ops.put("Enterprise_detailFile", req -> {
            JsonObject f = file(store, enterprise(store, req), Store.need(req, "file_id"));
            JsonObject info = row(f);
            info.addProperty("status", s(f, "file_status"));
            JsonObject result = new JsonObject();
            result.add("file_info", info);
            result.add("borrow_history", f.get("borrow_history"));
            return result;
        });
        // Members of no enterprise have no files to order services for.
        ops.put("Enterprise_productStore", req -> {
            boolean vip = enterprise(store, store.member(req).get("enterprise_id").getAsString()) != null;
            JsonArray types = new JsonArray();
            for (JsonObject type : store.productTypes) {
                JsonArray products = new JsonArray();
                for (JsonElement p : type.getAsJsonArray("product_list")) {
                    if (vip || !Arrays.asList(FILE_PRODUCTS).contains(s(p.getAsJsonObject(), "id"))) {
                        products.add(p);
                    }
                }
                if (products.size() > 0) {
                    JsonObject copy = type.deepCopy();
                    copy.add("product_list", products);
                    types.add(copy);
                }
            }
            JsonObject result = new JsonObject();
            result.add("product_type", types);
            return result;
        });
        ops.put("Enterprise_borrowFileList", req -> {
            JsonObject enterprise = enterprise(store, req);
            JsonArray list = new JsonArray();
            for (String id : ids(req, "borrow_id")) {
                list.add(row(file(store, enterprise, id)));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        // Prices the lines and fills in the member's default address; nothing changes.
        ops.put("Enterprise_confirmOrder", req -> {
            JsonObject member = store.member(req);
            JsonArray lines = new JsonArray();
            BigDecimal total = price(store, member, req, lines);
            JsonObject result = new JsonObject();
            for (JsonObject a : store.addresses) {
                if (s(a, "member_id").equals(s(member, "member_id")) && "1".equals(s(a, "is_default"))) {
                    JsonObject address = a.deepCopy();
                    address.remove("member_id");
                    result.add("address_info", address);
                }
            }
            result.addProperty("service_content", store.serviceTypes.get("1"));
            result.addProperty("price", total.stripTrailingZeros().toPlainString());
            result.add("product_list", lines);
            return result;
        });
        ops.put("Enterprise_getServiceContent", req -> {
            String content = store.serviceTypes.get(Store.need(req, "service_type"));
            if (content == null) {
                throw new StubServer.Fail("服务类型不存在");
            }
            JsonObject result = new JsonObject();
            result.addProperty("content", content);
            return result;
        });
        ops.put("Enterprise_placeOrder", req -> {
            JsonObject member = store.member(req);
            String eid = Store.str(req, "enterprise_id");
            JsonObject enterprise = eid == null || eid.equals("0") ? null : enterprise(store, req);
            if (enterprise != null && !eid.equals(member.get("enterprise_id").getAsString())) {
                throw new StubServer.Fail("不是该企业的成员");
            }
            String serviceType = Store.need(req, "service_type");
            if (!store.serviceTypes.containsKey(serviceType)) {
                throw new StubServer.Fail("服务类型不存在");
            }
            JsonObject order = new JsonObject();
            for (String key : new String[]{"name", "mobile", "address"}) {
                if (Store.str(req, key) == null) {
                    throw new StubServer.Fail("请选择地址");
                }
                order.addProperty(key, Store.str(req, key));
            }
            JsonArray lines = new JsonArray();
            BigDecimal total = price(store, member, req, lines);
            List<JsonObject> locking = new ArrayList<>();
            for (int k = 0; k < FILE_PRODUCTS.length; k++) {
                JsonArray archives = new JsonArray();
                for (String id : ids(req, ID_KEYS[k])) {
                    JsonObject f = file(store, enterprise, id);
                    if (locked(f) || locking.contains(f)) {
                        throw new StubServer.Fail("该档案已下单");
                    }
                    if (!ALLOWED.get(FILE_PRODUCTS[k]).contains(s(f, "file_status"))) {
                        throw new StubServer.Fail("档案" + s(f, "number") + "不能办理此业务");
                    }
                    locking.add(f);
                    archives.add(id);
                }
                for (JsonElement line : lines) {
                    if (s(line.getAsJsonObject(), "product_id").equals(FILE_PRODUCTS[k])) {
                        line.getAsJsonObject().add(ARCHIVE_KEYS[k], archives);
                    }
                }
            }
            for (JsonObject f : locking) {
                f.addProperty("file_lock", "1");
                f.addProperty("updatetime", Store.now());
            }
            String id = store.newId();
            order.addProperty("order_id", id);
            order.addProperty("sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
            order.addProperty("member_id", s(member, "member_id"));
            order.addProperty("enterprise_id", enterprise == null ? "0" : eid);
            order.addProperty("time", Store.now());
            order.addProperty("order_status", "2");
            order.addProperty("order_status_text", "待处理");
            order.addProperty("service_type", serviceType);
            order.addProperty("service_time", Store.str(req, "service_time"));
            order.addProperty("price", total.stripTrailingZeros().toPlainString());
            order.add("pro_list", lines);
            JsonObject log = new JsonObject();
            log.addProperty("description", "订单已提交");
            log.addProperty("time", s(order, "time"));
            JsonArray logs = new JsonArray();
            logs.add(log);
            order.add("log_list", logs);
            store.orders.add(order);
            JsonObject result = new JsonObject();
            result.addProperty("order_id", id);
            result.addProperty("price", s(order, "price"));
            return result;
        });
        // order_status "1" asks for the finished orders (status "10"), "2" for the others.
        ops.put("Enterprise_listOrder", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : orders(store, store.member(req), Store.need(req, "order_status"))) {
                rows.add(orderRow(o));
            }
            return Store.page(req, rows);
        });
        ops.put("Enterprise_orderMiddlePage", req -> {
            JsonObject member = store.member(req);
            JsonObject result = new JsonObject();
            result.addProperty("count1", String.valueOf(orders(store, member, "1").size()));
            result.addProperty("count2", String.valueOf(orders(store, member, "2").size()));
            return result;
        });
        ops.put("Enterprise_detailOrder", req -> {
            JsonObject member = store.member(req);
            JsonObject o = order(store, req);
            if (!s(o, "member_id").equals(s(member, "member_id"))) {
                throw new StubServer.Fail("订单不存在");
            }
            JsonArray logs = new JsonArray();
            JsonArray all = o.getAsJsonArray("log_list");
            for (int i = all.size() - 1; i >= 0; i--) {
                logs.add(all.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("enterprise_id", s(o, "enterprise_id"));
            result.add("order_info", orderRow(o));
            result.add("log_list", logs);
            result.addProperty("have_map", "1");
            result.addProperty("telphone1", s(o, "mobile"));
            result.addProperty("telphone2", s(member, "mobile"));
            result.add("pro_list", o.get("pro_list"));
            return result;
        });
        // The page shows where the order goes.
        ops.put("Enterprise_map", req -> {
            JsonObject o = order(store, req);
            JsonObject result = new JsonObject();
            result.addProperty("html", "<html><body><h3>订单 " + s(o, "sn") + "</h3><p>收件人：" + esc(s(o, "name")) + " "
                    + esc(s(o, "mobile")) + "</p><p>地址：" + esc(s(o, "address")) + "</p></body></html>");
            return result;
        });
        // Each file as it stood at the end of the month, and what came in, went out and came back in it.
        ops.put("Enterprise_stockReport", req -> {
            JsonObject enterprise = enterprise(store, req);
            YearMonth month = month(req);
            String end = month.atEndOfMonth() + " 23:59:59";
            int[] counts = new int[3];
            StringBuilder rows = new StringBuilder();
            Map<String, Integer> byStatus = new HashMap<>();
            for (JsonObject f : files(store, enterprise)) {
                if (s(f, "addtime").compareTo(end) > 0) {
                    continue;
                }
                counts[0] += s(f, "addtime").startsWith(month.toString()) ? 1 : 0;
                String status = s(f, "file_status");
                if (!(status.equals("3") || status.equals("99")) || s(f, "updatetime").compareTo(end) > 0) {
                    status = "1";
                }
                for (JsonElement h : f.getAsJsonArray("borrow_history")) {
                    String lent = time(h, "borrow");
                    String back = time(h, "returns");
                    counts[1] += lent != null && lent.startsWith(month.toString()) ? 1 : 0;
                    counts[2] += back != null && back.startsWith(month.toString()) ? 1 : 0;
                    if (status.equals("1") && lent != null && lent.compareTo(end) <= 0 && (back == null || back.compareTo(end) > 0)) {
                        status = "2";
                    }
                }
                byStatus.merge(status, 1, Integer::sum);
                rows.append("<tr><td>").append(esc(s(f, "number"))).append("</td><td>").append(esc(s(f, "title")))
                        .append("</td><td>").append(statusText(status)).append("</td></tr>");
            }
            StringBuilder html = new StringBuilder("<html><body><h3>" + esc(s(enterprise, "title")) + " " + month.getYear() + "年"
                    + month.getMonthValue() + "月库存报告</h3><p>");
            for (String status : new String[]{"1", "2", "3", "99"}) {
                html.append(statusText(status)).append("：").append(byStatus.getOrDefault(status, 0)).append("　");
            }
            html.append("</p><p>本月入库：").append(counts[0]).append("　本月借出：").append(counts[1]).append("　本月归还：")
                    .append(counts[2]).append("</p><table><tr><th>档案号</th><th>备注</th><th>月末状态</th></tr>").append(rows)
                    .append("</table></body></html>");
            return content(html);
        });
        // The enterprise's orders of the month (this month when none is asked for) and their total.
        ops.put("Enterprise_historyBill", req -> {
            JsonObject enterprise = enterprise(store, req);
            YearMonth month = Store.str(req, "month") == null ? YearMonth.now() : month(req);
            BigDecimal total = BigDecimal.ZERO;
            StringBuilder html = new StringBuilder("<html><body><h3>" + esc(s(enterprise, "title")) + " " + month.getYear() + "年"
                    + month.getMonthValue() + "月账单</h3><table><tr><th>订单号</th><th>下单时间</th><th>金额</th></tr>");
            for (JsonObject o : store.orders) {
                if (s(o, "enterprise_id").equals(s(enterprise, "enterprise_id")) && s(o, "time").startsWith(month.toString())) {
                    total = total.add(new BigDecimal(s(o, "price")));
                    html.append("<tr><td>").append(s(o, "sn")).append("</td><td>").append(s(o, "time")).append("</td><td>")
                            .append(s(o, "price")).append("</td></tr>");
                }
            }
            html.append("</table><p>合计：").append(total.stripTrailingZeros().toPlainString()).append("元</p></body></html>");
            return content(html);
        });
        // download_type "2" mails the stock report, "1" the bill.
        ops.put("Enterprise_sendMail", req -> {
            JsonObject enterprise = enterprise(store, req);
            String type = Store.need(req, "download_type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new StubServer.Fail("下载类型不正确");
            }
            String what = type.equals("2") ? "库存报告" : "历史账单";
            List<String> files = new ArrayList<>();
            files.add(what + ".html");
            store.outbox.send(Store.str(req, "email"), s(enterprise, "title") + what, files);
            return null;
        });
    }

    private static void seed(Store store) {
        product(store, "1", "档案业务", "1", "调阅", "20", "15");
        product(store, "1", "档案业务", "8", "回库", "20", "15");
        product(store, "1", "档案业务", "9", "销毁", "30", "25");
        product(store, "1", "档案业务", "12", "永久离库", "20", "15");
        product(store, "1", "档案业务", "7", "新档案入库", "10", "8");
        product(store, "2", "物料", "5", "档案盒", "5", "4");
        product(store, "2", "物料", "6", "档案袋", "2", "1.5");
        product(store, "3", "增值服务", "10", "数字化扫描（页）", "1", "0.8");
        store.serviceTypes.put("1", "<p>上门服务：专人上门收取或送达档案，工作日 9:00–17:00。</p>");
        store.serviceTypes.put("2", "<p>快递寄送：档案以保价快递寄出，全程可查。</p>");
        store.serviceTypes.put("3", "<p>到库自取：凭订单号到档案库领取或交回档案。</p>");
        store.serviceTypes.put("4", "<p>加急服务：两小时内上门，另收加急费用。</p>");

        JsonObject manager = store.addMember("13900000001");
        manager.addProperty("name", "李经理");
        manager.addProperty("username", "李经理");
        JsonObject e = store.addEnterprise("华信档案示范有限公司", manager);
        JsonObject f = store.addEnterpriseFile(e, "5100000001", "2019年度会计凭证", "1", "2025-03-02 10:00:00");
        lend(f, "2025-06-10 09:30:00", "2025-06-20 16:00:00");
        store.addEnterpriseFile(e, "5100000002", "2020年度会计凭证", "1", "2025-03-02 10:00:00");
        store.addEnterpriseFile(e, "5100000003", "劳动合同（2018–2020）", "1", "2025-04-15 14:00:00");
        lend(store.addEnterpriseFile(e, "5100000004", "董事会决议汇编", "2", "2025-04-15 14:00:00"), "2026-01-15 10:00:00", null);
        store.addEnterpriseFile(e, "5100000005", "2016年度工程图纸", "3", "2025-05-08 11:00:00").addProperty("updatetime", "2025-12-01 10:00:00");
        store.addEnterpriseFile(e, "5100000006", "过期报价单", "99", "2025-05-08 11:00:00").addProperty("updatetime", "2025-11-20 15:00:00");
    }

    /** Adds a borrow, and its return when back is not null, to the file's history. */
    private static void lend(JsonObject file, String lent, String back) {
        JsonObject entry = new JsonObject();
        for (String[] kv : new String[][]{{"borrow", lent}, {"returns", back}}) {
            if (kv[1] != null) {
                JsonObject t = new JsonObject();
                t.addProperty("time", kv[1]);
                entry.add(kv[0], t);
            }
        }
        file.getAsJsonArray("borrow_history").add(entry);
    }

    private static void product(Store store, String typeId, String typeName, String id, String title, String price, String vip) {
        JsonObject type = null;
        for (JsonObject t : store.productTypes) {
            type = s(t, "type_id").equals(typeId) ? t : type;
        }
        if (type == null) {
            type = new JsonObject();
            type.addProperty("type_id", typeId);
            type.addProperty("type_name", typeName);
            type.add("product_list", new JsonArray());
            store.productTypes.add(type);
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("product_id", id);
        p.addProperty("product_type", typeId);
        p.addProperty("title", title);
        p.addProperty("price", price);
        p.addProperty("price_vip", vip);
        p.addProperty("product_thumb", "");
        type.getAsJsonArray("product_list").add(p);
    }

    /**
     * Prices the request's product lines into lines (catalogue name, number, prices): the total of
     * number times the vip price for enterprise members, the plain price for others.
     */
    private static BigDecimal price(Store store, JsonObject member, JsonObject req, JsonArray lines) throws StubServer.Fail {
        boolean vip = enterprise(store, member.get("enterprise_id").getAsString()) != null;
        BigDecimal total = BigDecimal.ZERO;
        JsonArray asked = req.has("product_list") && req.get("product_list").isJsonArray() ? req.getAsJsonArray("product_list") : new JsonArray();
        if (asked.size() == 0) {
            throw new StubServer.Fail("请选择好商品");
        }
        for (JsonElement e : asked) {
            String id = Store.need(e.getAsJsonObject(), "product_id");
            JsonObject p = null;
            for (JsonObject type : store.productTypes) {
                for (JsonElement q : type.getAsJsonArray("product_list")) {
                    p = s(q.getAsJsonObject(), "id").equals(id) ? q.getAsJsonObject() : p;
                }
            }
            int number;
            try {
                number = Integer.parseInt(Store.need(e.getAsJsonObject(), "product_number"));
            } catch (NumberFormatException x) {
                number = 0;
            }
            if (p == null || number <= 0) {
                throw new StubServer.Fail(p == null ? "商品不存在" : "请填写好数量");
            }
            JsonObject line = new JsonObject();
            line.addProperty("product_id", id);
            line.addProperty("product_name", s(p, "title"));
            line.addProperty("product_title", s(p, "title"));
            line.addProperty("product_thumb", s(p, "product_thumb"));
            line.addProperty("product_number", String.valueOf(number));
            line.addProperty("price", s(p, "price"));
            line.addProperty("price_vip", s(p, "price_vip"));
            lines.add(line);
            total = total.add(new BigDecimal(s(p, vip ? "price_vip" : "price")).multiply(BigDecimal.valueOf(number)));
        }
        return total;
    }

    private static JsonObject enterprise(Store store, String id) {
        for (JsonObject e : store.enterprises) {
            if (s(e, "enterprise_id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The enterprise the request names by enterprise_id. */
    private static JsonObject enterprise(Store store, JsonObject req) throws StubServer.Fail {
        JsonObject e = enterprise(store, Store.need(req, "enterprise_id"));
        if (e == null) {
            throw new StubServer.Fail("企业不存在");
        }
        return e;
    }

    private static List<JsonObject> files(Store store, JsonObject enterprise) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : store.enterpriseFiles) {
            if (s(f, "enterprise_id").equals(s(enterprise, "enterprise_id"))) {
                files.add(f);
            }
        }
        return files;
    }

    private static JsonObject file(Store store, JsonObject enterprise, String id) throws StubServer.Fail {
        for (JsonObject f : enterprise == null ? new ArrayList<JsonObject>() : files(store, enterprise)) {
            if (s(f, "file_id").equals(id)) {
                return f;
            }
        }
        throw new StubServer.Fail("档案不存在");
    }

    /** The member's finished orders (filter "1") or the others (filter "2"), newest first. */
    private static List<JsonObject> orders(Store store, JsonObject member, String filter) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            JsonObject o = store.orders.get(i);
            if (s(o, "member_id").equals(s(member, "member_id")) && s(o, "order_status").equals("10") == filter.equals("1")) {
                mine.add(o);
            }
        }
        return mine;
    }

    private static JsonObject order(Store store, JsonObject req) throws StubServer.Fail {
        String id = Store.need(req, "order_id");
        for (JsonObject o : store.orders) {
            if (s(o, "order_id").equals(id)) {
                return o;
            }
        }
        throw new StubServer.Fail("订单不存在");
    }

    private static JsonObject orderRow(JsonObject o) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"order_id", "sn", "time", "order_status", "order_status_text"}) {
            row.addProperty(key, s(o, key));
        }
        return row;
    }

    private static JsonObject row(JsonObject f) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"file_id", "number", "title", "name", "file_status", "file_lock", "addtime", "updatetime"}) {
            row.addProperty(key, s(f, key));
        }
        row.addProperty("file_status_text", statusText(s(f, "file_status")));
        return row;
    }

    private static boolean locked(JsonObject f) {
        return "1".equals(s(f, "file_lock"));
    }

    private static boolean matches(JsonObject f, String keyword) {
        return keyword == null || s(f, "number").contains(keyword) || s(f, "title").contains(keyword);
    }

    private static int count(List<JsonObject> files, String status) {
        int n = 0;
        for (JsonObject f : files) {
            n += s(f, "file_status").equals(status) ? 1 : 0;
        }
        return n;
    }

    private static List<String> ids(JsonObject req, String key) {
        List<String> ids = new ArrayList<>();
        if (req.has(key) && req.get(key).isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray(key)) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private static YearMonth month(JsonObject req) throws StubServer.Fail {
        try {
            return YearMonth.of(Integer.parseInt(Store.need(req, "year")), Integer.parseInt(Store.need(req, "month")));
        } catch (RuntimeException e) {
            throw new StubServer.Fail("月份不正确");
        }
    }

    private static String time(JsonElement history, String key) {
        JsonElement e = history.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : s(e.getAsJsonObject(), "time");
    }

    private static JsonObject content(StringBuilder html) {
        JsonObject result = new JsonObject();
        result.addProperty("content", html.toString());
        return result;
    }

    private static String statusText(String status) {
        switch (status) {
            case "1":
                return "在库";
            case "2":
                return "离库";
            case "3":
                return "永久离库";
            default:
                return "已销毁";
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
