/*
 * Replacement backend, shop area (stands in for the real server's shop endpoints): commodity
 * details, course catalogue and collections, member items (services) and their package prices,
 * coupons, orders, the class-teacher QR data and the consumption list.
 * Seed tables: commodities {id, courseId, categoryId, coursename, title, ..., price (activity
 * price), goodsPrice, costPrice, isActivity, starttime, endtime, stock, sold, moduleList, ...};
 * members {memberSystemid, courseid, module, childId, title, price, costPrice, endtime,
 * expirationDate, buyAllDiscount, upgradeOf, ...}; lessons {id, courseid, module, price};
 * ownership {uid, memberSystemid (any item id)}; collections {uid, commodityid};
 * vod_study {uid, commodityid, videoid, title, module}; coupons {couponId, uid, categoryId, title,
 * couponType, discountMoney, needMoney, endtime, state ("0" unused, "1" used), items [item ids, or
 * "courseid:module" for a course's lesson package]}; orders {orderid, orderguid, uid, itemid,
 * title, orderprice, state ("0" unpaid, "1" paid), addtime}; recharges {uid, title, amount, addtime}.
 * Orders are created unpaid; nothing here marks them paid (payment is the client's billing stand-in).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class ShopRoutes {

    private static final String[] DETAIL_FIELDS = {"id", "courseId", "title", "longTitle", "description", "coverUrl",
            "price", "goodsPrice", "costPrice", "salesVolume", "type", "activityIcon", "activityTag", "isLimited",
            "starttime", "endtime", "isJoinExtension", "commissionProportion", "isShowFree", "isShowBanzhuren",
            "banzhurenLabelTitle", "banzhurenDescribe", "banzhurenQrcodeTitle", "banzhurenQrcodeUrl", "banzhurenwx",
            "qrCodeTitle", "gzhQrCode", "zfActivityId", "expirationDate", "courseDetail"};
    private static final String[] QR_FIELDS = {"banzhurenLabelTitle", "banzhurenQrcodeTitle", "banzhurenQrcodeUrl",
            "banzhurenwx", "gzhQrCode"};

    private ShopRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("/fanli/getCommodityDetail", c -> {
            String uid = s.uid(c);
            synchronized (s) {
                JsonObject row = commodity(s, c.get("id"));
                JsonObject d = new JsonObject();
                for (String f : DETAIL_FIELDS) {
                    d.addProperty(f, str(row, f));
                }
                d.addProperty("state", activityState(row));
                d.addProperty("isBuy", owns(s, uid, c.get("id")) ? "1" : "0");
                d.addProperty("isActivity", (int) num(row, "isActivity"));
                d.addProperty("rest", (int) (num(row, "stock") - num(row, "sold")));
                d.addProperty("preheatHour", num(row, "preheatHour"));
                JsonObject o = BackendServer.ok();
                o.add("commodityDetail", d);
                return o;
            }
        });
        s.route("/commodity/commoditydetail", c -> {
            synchronized (s) {
                JsonObject row = s.find("commodities", "id", c.get("id"));
                if (row == null) {
                    return "";
                }
                String uid = c.get("uid");
                JsonObject o = BackendServer.ok();
                o.addProperty("id", str(row, "id"));
                o.addProperty("courseid", str(row, "courseId"));
                o.addProperty("coursename", str(row, "coursename"));
                o.addProperty("title", str(row, "title"));
                o.addProperty("price", money(currentPrice(row)));
                o.addProperty("costprice", str(row, "costPrice"));
                o.addProperty("cover", str(row, "coverUrl"));
                o.addProperty("validity", str(row, "expirationDate"));
                o.addProperty("buynumber", str(row, "salesVolume"));
                o.addProperty("studyState", owns(s, uid, str(row, "id")) ? "1" : "0");
                o.addProperty("courseDetail", str(row, "courseDetail"));
                o.addProperty("teacherDetail", str(row, "teacherDetail"));
                o.addProperty("teacherId", str(row, "teacherId"));
                o.addProperty("isCollect", collection(s, uid, str(row, "id")) == null ? 0 : 1);
                o.add("moduleList", row.has("moduleList") ? row.get("moduleList").deepCopy() : new JsonArray());
                JsonObject study = new JsonObject();
                for (JsonElement e : s.table("vod_study")) {
                    JsonObject v = e.getAsJsonObject();
                    if (str(v, "uid").equals(uid) && str(v, "commodityid").equals(str(row, "id"))) {
                        study = v.deepCopy();
                    }
                }
                o.add("recentVodStudy", study);
                return o;
            }
        });
        s.route("/commodity/commodityCollect", c -> {
            String uid = s.uid(c);
            synchronized (s) {
                if (collection(s, uid, c.get("commodityid")) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", uid);
                    row.addProperty("commodityid", c.get("commodityid"));
                    s.table("collections").add(row);
                }
            }
            return BackendServer.ok();
        });
        s.route("/commodity/deleteCommodityCollect", c -> {
            String uid = s.uid(c);
            synchronized (s) {
                JsonObject row = collection(s, uid, c.get("commodityid"));
                if (row != null) {
                    s.table("collections").remove(row);
                }
            }
            return BackendServer.ok();
        });
        s.route("/commodity/getMembersByChildid", c -> members(s, c.get("uid"), m ->
                str(m, "courseid").equals(c.get("courseid")) && str(m, "childId").equals(c.get("childId"))
                        && (c.get("module").isEmpty() || str(m, "module").equals(c.get("module")))));
        s.route("/commodity/getUpgradeMembersByCourse", c -> members(s, c.get("uid"), m ->
                str(m, "courseid").equals(c.get("courseid")) && !str(m, "upgradeOf").isEmpty()
                        && owns(s, c.get("uid"), str(m, "upgradeOf"))));
        s.route("/coupon/useableCoupon", c -> coupons(s, c, s.uid(c), c.get("id")));
        s.route("/coupon/getBuyRestUseableCoupon", c ->
                coupons(s, c, s.uid(c), c.get("courseid") + ":" + c.get("module")));
        s.route("/order/buymember", c -> {
            String uid = s.uid(c);
            synchronized (s) {
                String id = c.get("memberSystemid");
                JsonObject member = s.find("members", "memberSystemid", id);
                JsonObject item = member != null ? member : s.find("commodities", "id", id);
                if (id.isEmpty() || item == null) {
                    throw new BackendServer.Failure(40005, "商品不存在");
                }
                double price = member != null ? num(member, "price") : currentPrice(item);
                return order(s, uid, id, str(item, "title"), price);
            }
        });
        s.route("/order/buyAllNotBuy", c -> {
            String uid = s.uid(c);
            synchronized (s) {
                for (JsonElement e : s.table("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "courseid").equals(c.get("courseid")) && str(m, "module").equals(c.get("module"))
                            && (c.get("ExpirationDate").isEmpty() || expiration(m).equals(c.get("ExpirationDate")))) {
                        double[] rest = notBought(s, uid, m);
                        if (rest[0] > 0) {
                            return order(s, uid, c.get("courseid") + ":" + c.get("module"), "打包购买未购课时", rest[1]);
                        }
                    }
                }
            }
            throw new BackendServer.Failure(40005, "没有未购买的课时");
        });
        s.route("/fanli/getTeacherQrcode", c -> {
            String uid = s.uid(c);
            synchronized (s) {
                JsonObject item = s.find("members", "memberSystemid", c.get("id"));
                if (item == null) {
                    item = s.find("commodities", "id", c.get("id"));
                }
                JsonObject info = new JsonObject();
                info.addProperty("isBuy", owns(s, uid, c.get("id")) ? "1" : "0");
                info.addProperty("isShowBanzhuren", item == null || str(item, "isShowBanzhuren").isEmpty()
                        ? "0" : str(item, "isShowBanzhuren"));
                for (String f : QR_FIELDS) {
                    info.addProperty(f, str(item, f));
                }
                JsonObject o = BackendServer.ok();
                o.add("teacherInfo", info);
                return o;
            }
        });
        s.route("/coupon/myCoupon", c -> {
            String uid = s.uid(c);
            String now = now();
            List<List<JsonObject>> byState = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                byState.add(new ArrayList<>());
            }
            synchronized (s) {
                for (JsonElement e : s.table("coupons")) {
                    JsonObject k = e.getAsJsonObject();
                    if (!str(k, "uid").equals(uid) || !str(k, "categoryId").equals(c.get("categoryId"))) {
                        continue;
                    }
                    int state = "1".equals(str(k, "state")) ? 1 : str(k, "endtime").compareTo(now) >= 0 ? 0 : 2;
                    byState.get(state).add(k);
                }
            }
            JsonObject o = BackendServer.ok();
            o.addProperty("unUseCount", byState.get(0).size());
            o.addProperty("useCount", byState.get(1).size());
            o.addProperty("expireCount", byState.get(2).size());
            int state = c.getInt("state", 0);
            List<JsonObject> rows = byState.get(state >= 0 && state < 3 ? state : 0);
            o.addProperty("count", rows.size());
            o.add("couponList", page(rows, c.getInt("pageIndex", 1), c.getInt("pageSize", 8)));
            return o;
        });
        s.route("/order/buyAndRechargeList", c -> {
            String uid = s.uid(c);
            List<JsonObject> rows = new ArrayList<>();
            synchronized (s) {
                for (JsonElement e : s.table("orders")) {
                    JsonObject r = e.getAsJsonObject();
                    if (str(r, "uid").equals(uid) && "1".equals(str(r, "state"))) {
                        rows.add(detail(str(r, "title"), num(r, "orderprice"), str(r, "addtime"), "1"));
                    }
                }
                for (JsonElement e : s.table("recharges")) {
                    JsonObject r = e.getAsJsonObject();
                    if (str(r, "uid").equals(uid)) {
                        rows.add(detail(str(r, "title"), num(r, "amount"), str(r, "addtime"), "2"));
                    }
                }
            }
            rows.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
            int size = Math.max(1, c.getInt("pagesize", 10));
            JsonObject o = BackendServer.ok();
            o.addProperty("pagecount", (rows.size() + size - 1) / size);
            o.add("list", page(rows, c.getInt("pagecurrent", 1), size));
            return o;
        });
        s.route("/commodity/getCommodityList", c -> {
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.table("commodities")) {
                    JsonObject row = e.getAsJsonObject();
                    if (str(row, "courseId").equals(c.get("courseId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", str(row, "id"));
                        o.addProperty("title", str(row, "title"));
                        o.addProperty("price", money(currentPrice(row)));
                        list.add(o);
                    }
                }
            }
            JsonObject o = BackendServer.ok();
            o.add("list", list);
            return o;
        });
    }

    interface Filter {
        boolean keep(JsonObject member);
    }

    /** The members passing the filter, as SelectServices reads them (both key spellings, package figures). */
    static JsonObject members(BackendServer s, String uid, Filter filter) {
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (JsonElement e : s.table("members")) {
                JsonObject m = e.getAsJsonObject();
                if (filter.keep(m)) {
                    JsonObject o = m.deepCopy();
                    double[] rest = notBought(s, uid, m);
                    o.addProperty("price", num(m, "price"));
                    o.addProperty("Price", num(m, "price"));
                    o.addProperty("title", str(m, "title"));
                    o.addProperty("Title", str(m, "title"));
                    o.addProperty("costPrice", num(m, "costPrice"));
                    o.addProperty("buyAllDiscount", num(m, "buyAllDiscount"));
                    o.addProperty("expirationDate", expiration(m));
                    o.addProperty("notBuyCount", (int) rest[0]);
                    o.addProperty("notBuyPrice", rest[1]);
                    list.add(o);
                }
            }
        }
        JsonObject o = BackendServer.ok();
        o.add("list", list);
        return o;
    }

    /** {count, price x buyAllDiscount} of the uid's unowned lessons of the member's course and module. */
    private static double[] notBought(BackendServer s, String uid, JsonObject member) {
        double count = 0;
        double sum = 0;
        for (JsonElement e : s.table("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "courseid").equals(str(member, "courseid")) && str(l, "module").equals(str(member, "module"))
                    && !owns(s, uid, str(l, "id"))) {
                count++;
                sum += num(l, "price");
            }
        }
        return new double[]{count, Math.round(sum * num(member, "buyAllDiscount") * 100) / 100.0};
    }

    /** The uid's unused, unexpired coupons valid for the item; count and the asked page. */
    private static JsonObject coupons(BackendServer s, BackendServer.Call c, String uid, String item) {
        String now = now();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.table("coupons")) {
                JsonObject k = e.getAsJsonObject();
                if (str(k, "uid").equals(uid) && !"1".equals(str(k, "state")) && str(k, "endtime").compareTo(now) >= 0
                        && k.has("items") && k.getAsJsonArray("items").contains(new JsonPrimitive(item))) {
                    rows.add(k);
                }
            }
        }
        JsonObject o = BackendServer.ok();
        o.addProperty("count", rows.size());
        o.add("couponList", page(rows, c.getInt("pageIndex", 1), c.getInt("pageSize", 8)));
        return o;
    }

    private static JsonObject order(BackendServer s, String uid, String itemId, String title, double price) {
        JsonObject row = new JsonObject();
        row.addProperty("orderid", String.valueOf(s.table("orders").size() + 1));
        row.addProperty("orderguid", UUID.randomUUID().toString().replace("-", ""));
        row.addProperty("uid", uid);
        row.addProperty("itemid", itemId);
        row.addProperty("title", title);
        row.addProperty("orderprice", price);
        row.addProperty("state", "0");
        row.addProperty("addtime", now());
        s.table("orders").add(row);
        JsonObject o = BackendServer.ok();
        o.addProperty("orderguid", str(row, "orderguid"));
        o.addProperty("orderid", str(row, "orderid"));
        o.addProperty("orderprice", price);
        return o;
    }

    private static JsonObject detail(String title, double price, String addtime, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("orderprice", money(price));
        o.addProperty("addtime", addtime);
        o.addProperty("type", type);
        return o;
    }

    private static JsonArray page(List<JsonObject> rows, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    private static JsonObject commodity(BackendServer s, String id) throws BackendServer.Failure {
        JsonObject row = s.find("commodities", "id", id);
        if (row == null) {
            throw new BackendServer.Failure(40005, "商品不存在");
        }
        return row;
    }

    /** "1" before the activity's start, "2" while it runs, "3" after its end ("" without an activity). */
    static String activityState(JsonObject row) {
        if (num(row, "isActivity") != 1) {
            return "";
        }
        String now = now();
        return now.compareTo(str(row, "starttime")) < 0 ? "1" : now.compareTo(str(row, "endtime")) < 0 ? "2" : "3";
    }

    /** The activity price while the activity runs, else the goods price. */
    static double currentPrice(JsonObject row) {
        return "2".equals(activityState(row)) ? num(row, "price") : num(row, "goodsPrice");
    }

    static boolean owns(BackendServer s, String uid, String itemId) {
        for (JsonElement e : s.table("ownership")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && str(o, "memberSystemid").equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject collection(BackendServer s, String uid, String commodityId) {
        for (JsonElement e : s.table("collections")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && str(o, "commodityid").equals(commodityId)) {
                return o;
            }
        }
        return null;
    }

    private static String expiration(JsonObject m) {
        return m.has("expirationDate") ? str(m, "expirationDate") : str(m, "endtime");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double num(JsonObject o, String k) {
        try {
            return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
