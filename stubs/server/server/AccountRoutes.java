/*
 * Replacement for the backend's account endpoints (not available here): rebate balance and
 * records, withdrawals, stored identities, WeChat bindings, settings, SMS codes and tokens,
 * logout/log-off, class teachers, teachers and their evaluations. Seed tables: account_records,
 * account_identities, class_teachers, teachers, teacher_evaluations; users, trial accounts and
 * WeChat bindings are the core routes' tables (a binding row also keeps nickName and headImg).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AccountRoutes {

    static final String USERS = "users";
    static final String TRIALS = "trialAccounts";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer s) {
        s.route("/fanli/getCertificationInfo", call -> certification(s, uid(s, call)));
        s.route("/fanli/withdrawals", call -> withdraw(s, uid(s, call), call));
        s.route("/fanli/getAccountList", call -> {
            String uid = uid(s, call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : rows(s, "account_records")) {
                if (uid.equals(str(r, "uid"))) {
                    rows.add(0, r); // later rows first among equal times
                }
            }
            rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            return page(rows, call, 10, "type", "name", "money", "time", "state");
        });
        // the user's agreements of state "0" (unsigned) or "1" (signed), seed table agreements
        s.route("/agreement/getAgreementList", call -> {
            String uid = uid(s, call);
            boolean signed = "1".equals(call.get("state"));
            JsonArray list = new JsonArray();
            for (JsonObject a : rows(s, "agreements")) {
                if (uid.equals(str(a, "uid")) && signed == a.get("signed").getAsBoolean()) {
                    list.add(pick(a, "title", "addTime"));
                }
            }
            JsonObject o = BackendServer.ok();
            o.add("list", list);
            return o;
        });
        s.route("/bindThird/bindingWXnuser", call -> {
            String uid = uid(s, call);
            String openid = call.get("openid");
            JsonObject other = s.find("bindings", "openid", openid);
            if (openid.isEmpty()) {
                throw new BackendServer.Failure(40002, "缺少openid");
            }
            if (other != null && !uid.equals(str(other, "uid"))) {
                throw new BackendServer.Failure(40003, "该微信号已绑定其他账号");
            }
            String nick;
            try {
                nick = new String(Base64.getDecoder().decode(call.get("wx_nickname")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                nick = call.get("wx_nickname");
            }
            synchronized (s) {
                removeRows(s, "bindings", uid);
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("openid", openid);
                row.addProperty("unionid", call.get("unionid"));
                row.addProperty("nickName", nick);
                row.addProperty("headImg", call.get("headimage"));
                s.table("bindings").add(row);
            }
            return BackendServer.ok();
        });
        s.route("/setting/getSettingInfo", call -> {
            String uid = uid(s, call);
            JsonObject wx = s.find("bindings", "uid", uid);
            JsonObject info = new JsonObject();
            info.addProperty("telNum", str(user(s, uid), "tel"));
            info.addProperty("isBind", wx != null);
            info.addProperty("nickName", wx == null ? "" : str(wx, "nickName"));
            JsonObject o = BackendServer.ok();
            o.add("info", info);
            return o;
        });
        s.route("/setting/unBinding", call -> {
            removeRows(s, "bindings", uid(s, call));
            return BackendServer.ok();
        });
        s.route("/setting/logout", call -> {
            uid(s, call);
            s.sessions.remove(call.get("sessionid"));
            return BackendServer.ok();
        });
        s.route("/setting/sendsms", call -> sendSms(s, call));
        s.route("/setting/updatePassword", call -> {
            JsonObject user = s.find(USERS, "uid", uid(s, call));
            synchronized (s) {
                if (user == null || !call.get("oldPassword").equals(str(user, "password"))) {
                    throw new BackendServer.Failure(40001, "原密码错误");
                }
                if (call.get("newPassword").length() < 6) {
                    throw new BackendServer.Failure(40002, "密码不能少于6位");
                }
                user.addProperty("password", call.get("newPassword"));
            }
            return BackendServer.ok();
        });
        s.route("/setting/feedback", call -> {
            String uid = uid(s, call);
            if (call.get("content").trim().isEmpty()) {
                throw new BackendServer.Failure(40002, "请输入反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("content", call.get("content"));
            row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            synchronized (s) {
                s.table("feedback").add(row);
            }
            return BackendServer.ok();
        });
        s.route("/setting/checksms", call -> {
            JsonObject user = checkCode(s, call);
            synchronized (s) {
                user.addProperty("tel", call.get("mobile"));
                user.addProperty("username", call.get("mobile"));
            }
            return BackendServer.ok();
        });
        s.route("/setting/logoffChecksms", call -> {
            JsonObject user = checkCode(s, call);
            String mobile = call.get("mobile");
            synchronized (s) {
                if (mobile.equals(str(user, "tel"))) {
                    // log off: the account goes, with every session of it
                    String uid = str(user, "uid");
                    removeRows(s, USERS, uid);
                    removeRows(s, TRIALS, uid);
                    s.sessions.values().removeIf(uid::equals);
                } else {
                    user.addProperty("tel", mobile);
                }
            }
            return BackendServer.ok();
        });
        s.route("/myStudyCenter/findMyTeacher", call -> {
            uid(s, call);
            JsonObject t = s.find("class_teachers", "courseId", call.get("courseId"));
            if (t == null) {
                throw new BackendServer.Failure(40004, "暂无班主任信息");
            }
            JsonObject o = BackendServer.ok();
            o.add("teacherInfo", pick(t, "headImg", "name", "weixinhao", "qrcode"));
            return o;
        });
        s.route("/commodity/getTeacherEvaluation", call -> {
            uid(s, call);
            JsonObject t = s.find("teachers", "teacherid", call.get("teacherid"));
            if (t == null) {
                throw new BackendServer.Failure(40004, "暂无教师详细信息");
            }
            JsonObject o = pick(t, "teacherIcon", "teacherName", "mainspeak", "teacherDetail");
            int[] counts = new int[6];
            int total = 0;
            int sum = 0;
            for (JsonObject e : evaluations(s, call.get("teacherid"))) {
                int x = e.get("xing").getAsInt();
                counts[Math.max(1, Math.min(5, x))]++;
                total++;
                sum += x;
            }
            o.addProperty("avgXing", total == 0 ? 0 : Math.round((float) sum / total));
            o.addProperty("xing", total);
            for (int i = 1; i <= 5; i++) {
                o.addProperty("xing" + i, counts[i]);
            }
            return o;
        });
        s.route("/knowPoint/getEvaluationList", call -> {
            uid(s, call);
            List<JsonObject> rows = evaluations(s, call.get("teacherid"));
            rows.sort((a, b) -> str(b, "addTime").compareTo(str(a, "addTime")));
            return page(rows, call, 15, "userName", "headImg", "content", "xing", "addTime");
        });
    }

    /** The session's uid; a bad sessionid or a uid other than the session's gets 40006. */
    static String uid(BackendServer s, BackendServer.Call call) throws BackendServer.Failure {
        String uid = s.uid(call);
        if (!uid.equals(call.get("uid"))) {
            throw new BackendServer.Failure(40006, "登录已失效");
        }
        user(s, uid);
        return uid;
    }

    private static JsonObject user(BackendServer s, String uid) throws BackendServer.Failure {
        JsonObject u = s.find(USERS, "uid", uid);
        if (u == null) {
            u = s.find(TRIALS, "uid", uid);
        }
        if (u == null) {
            throw new BackendServer.Failure(40006, "登录已失效");
        }
        return u;
    }

    /** Rebate income less withdrawals. */
    static BigDecimal balance(BackendServer s, String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : rows(s, "account_records")) {
            if (uid.equals(str(r, "uid"))) {
                BigDecimal m = new BigDecimal(str(r, "money"));
                sum = "2".equals(str(r, "type")) ? sum.subtract(m) : sum.add(m);
            }
        }
        return sum;
    }

    private static JsonObject certification(BackendServer s, String uid) {
        JsonObject wx = s.find("bindings", "uid", uid);
        JsonObject id = s.find("account_identities", "uid", uid);
        JsonObject o = BackendServer.ok();
        o.addProperty("isBind", wx == null ? "0" : "1");
        o.addProperty("nickName", wx == null ? "" : str(wx, "nickName"));
        o.addProperty("headImg", wx == null ? "" : str(wx, "headImg"));
        o.addProperty("withdrawalsamount", plain(balance(s, uid)));
        o.addProperty("idCardNo", id == null ? "" : str(id, "idCardNo"));
        o.addProperty("userName", id == null ? "" : str(id, "trueName"));
        return o;
    }

    private static JsonObject withdraw(BackendServer s, String uid, BackendServer.Call call) throws BackendServer.Failure {
        synchronized (s) {
            JsonObject wx = s.find("bindings", "uid", uid);
            if (wx == null) {
                throw new BackendServer.Failure(40010, "绑定微信号才可提现");
            }
            if (call.params.containsKey("trueName") || call.params.containsKey("idCardNo")) {
                String name = call.get("trueName").trim();
                String card = call.get("idCardNo").trim();
                if (name.length() < 2 || card.length() != 18) {
                    throw new BackendServer.Failure(40011, "请输入正确的身份信息");
                }
                removeRows(s, "account_identities", uid);
                JsonObject id = new JsonObject();
                id.addProperty("uid", uid);
                id.addProperty("trueName", name);
                id.addProperty("idCardNo", card);
                s.table("account_identities").add(id);
            } else if (s.find("account_identities", "uid", uid) == null) {
                throw new BackendServer.Failure(40011, "请输入正确的身份信息");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.get("amount").trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.Failure(40012, "提现金额有误");
            }
            if (amount.compareTo(new BigDecimal(2)) < 0 || amount.compareTo(balance(s, uid)) > 0) {
                throw new BackendServer.Failure(40012, "提现金额须在2元与可提现金额之间");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject r = new JsonObject();
            r.addProperty("uid", uid);
            r.addProperty("type", "2");
            r.addProperty("name", str(wx, "nickName"));
            r.addProperty("money", plain(amount));
            r.addProperty("time", now);
            r.addProperty("state", "0");
            s.table("account_records").add(r);
            JsonObject o = BackendServer.ok();
            o.addProperty("addTime", now);
            return o;
        }
    }

    private static JsonObject sendSms(BackendServer s, BackendServer.Call call) throws BackendServer.Failure {
        String mobile = call.get("mobile");
        // without a live session (forgotten password) only an account's phone gets a code
        if (s.sessions.containsKey(call.get("sessionid"))) {
            uid(s, call);
        } else if (s.find(USERS, "tel", mobile) == null) {
            throw new BackendServer.Failure(40015, "该手机号未注册");
        }
        if (!mobile.matches("\\d{11}")) {
            throw new BackendServer.Failure(40002, "请输入正确的手机号");
        }
        synchronized (s) {
            JsonObject sms = s.find("account_sms", "mobile", mobile);
            String token = call.get("sendsms_token");
            if (!token.isEmpty() && (sms == null || !token.equals(str(sms, "token")))) {
                throw new BackendServer.Failure(40013, "发送失败，请稍候重试");
            }
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("mobile", mobile);
                sms.addProperty("token", Long.toHexString(RANDOM.nextLong()));
                s.table("account_sms").add(sms);
            }
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            JsonObject o = BackendServer.ok();
            o.addProperty("sendsms_token", str(sms, "token"));
            return o;
        }
    }

    /** The caller's user row once yzm equals the last code issued for mobile; the code is used up. */
    private static JsonObject checkCode(BackendServer s, BackendServer.Call call) throws BackendServer.Failure {
        String uid = uid(s, call);
        synchronized (s) {
            JsonObject sms = s.find("account_sms", "mobile", call.get("mobile"));
            if (sms == null || !sms.has("code") || !str(sms, "code").equals(call.get("yzm"))) {
                throw new BackendServer.Failure(40014, "验证码有误，请重新输入");
            }
            sms.remove("code");
            return user(s, uid);
        }
    }

    private static List<JsonObject> evaluations(BackendServer s, String teacherid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : rows(s, "teacher_evaluations")) {
            if (teacherid.equals(str(e, "teacherid"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** {pagecount, list} of page pagecurrent (from 1); past the end the list is empty. */
    private static JsonObject page(List<JsonObject> rows, BackendServer.Call call, int fallback, String... keys) {
        int size = Math.max(1, call.getInt("pagesize", fallback));
        int current = Math.max(1, call.getInt("pagecurrent", 1));
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            list.add(pick(rows.get(i), keys));
        }
        JsonObject o = BackendServer.ok();
        o.addProperty("pagecount", (rows.size() + size - 1) / size);
        o.add("list", list);
        return o;
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, row.has(k) ? row.get(k) : new com.google.gson.JsonPrimitive(""));
        }
        return o;
    }

    private static List<JsonObject> rows(BackendServer s, String table) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.table(table)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static void removeRows(BackendServer s, String table, String uid) {
        synchronized (s) {
            for (Iterator<JsonElement> it = s.table(table).iterator(); it.hasNext(); ) {
                if (uid.equals(str(it.next().getAsJsonObject(), "uid"))) {
                    it.remove();
                }
            }
        }
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
