/*
 * Replacement for the app backend's core endpoints (login, trial and WeChat accounts, user info,
 * subject categories, ads, home-page data, unit lists, free videos, documents, paper pages).
 * Answers are computed from BackendServer's seed tables: users, trialAccounts, bindings,
 * registrations, categories, courses, modules, marquees, banners, ads, units, questions,
 * freeVideos, documents. Values starting with "/" in image/link fields are answered as this
 * server's own URLs; /img/* paths named in the seed answer a small solid-colour PNG.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class CoreRoutes {

    private static final List<String> URL_FIELDS = Arrays.asList("img", "imgLink", "link", "icon", "newUserCoupon");

    private CoreRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("/userInfo/applogin", c -> {
            JsonObject user = null;
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                boolean name = c.get("user").equals(str(u, "username")) || c.get("user").equals(str(u, "tel"));
                if (name && !c.get("user").isEmpty() && c.get("pwd").equals(str(u, "password"))) {
                    user = u;
                }
            }
            if (user == null) {
                throw new BackendServer.Failure(40001, "用户名或密码错误");
            }
            return account(s, user, str(user, "isNewRegister"));
        });
        s.route("/userInfo/resetPassword", c -> {
            synchronized (s) {
                JsonObject user = s.find("users", "tel", c.get("mobile"));
                JsonObject sms = s.find("account_sms", "mobile", c.get("mobile")); // issued by /setting/sendsms
                if (user == null || sms == null || !sms.has("code") || !c.get("yzm").equals(str(sms, "code"))
                        || !c.get("sendsms_token").equals(str(sms, "token"))) {
                    throw new BackendServer.Failure(40014, "验证码有误，请重新输入");
                }
                if (c.get("password").length() < 6) {
                    throw new BackendServer.Failure(40002, "密码不能少于6位");
                }
                sms.remove("code");
                user.addProperty("password", c.get("password"));
            }
            return BackendServer.ok();
        });
        s.route("/userInfo/uuidlogin", c -> {
            String uuid = c.get("uuid");
            if (uuid.isEmpty()) {
                throw new BackendServer.Failure(40002, "缺少uuid");
            }
            synchronized (s) {
                JsonObject trial = s.find("trialAccounts", "uuid", uuid);
                if (trial != null) {
                    return account(s, trial, "0");
                }
                trial = new JsonObject();
                trial.addProperty("uuid", uuid);
                trial.addProperty("uid", String.valueOf(90001 + s.table("trialAccounts").size()));
                trial.addProperty("username", "");
                s.table("trialAccounts").add(trial);
                return account(s, trial, "1");
            }
        });
        s.route("/bindThird/thirdauth", c -> {
            if (c.get("openid").isEmpty() || c.get("unionid").isEmpty()) {
                throw new BackendServer.Failure(40002, "缺少openid或unionid");
            }
            JsonObject binding = s.find("bindings", "unionid", c.get("unionid"));
            JsonObject user = binding == null ? null : s.find("users", "uid", str(binding, "uid"));
            if (user == null) {
                throw new BackendServer.Failure(-1, "账号未绑定");
            }
            return account(s, user, str(user, "isNewRegister"));
        });
        s.route("/userInfo/findUserInfo", c -> {
            JsonObject user = user(s, c);
            JsonObject info = new JsonObject();
            info.addProperty("nickName", str(user, "nickname"));
            info.addProperty("sex", str(user, "sex"));
            info.addProperty("icon", abs(s, str(user, "icon")));
            JsonObject o = BackendServer.ok();
            o.add("userInfo", info);
            return o;
        });
        s.route("/exam/findUserInterestCourse", c -> {
            JsonObject user = user(s, c);
            String id = c.get("categoryId");
            JsonObject category;
            if (!id.isEmpty()) {
                category = s.find("categories", "id", id);
            } else {
                category = user.has("categoryId") ? s.find("categories", "id", str(user, "categoryId")) : null;
                if (category == null && s.table("categories").size() > 0) {
                    category = s.table("categories").get(0).getAsJsonObject();
                }
            }
            if (category == null) {
                throw new BackendServer.Failure(40004, "考试分类不存在");
            }
            JsonArray courses = new JsonArray();
            for (JsonObject row : rows(s, "courses", "categoryId", str(category, "id"))) {
                JsonObject course = new JsonObject();
                course.addProperty("id", str(row, "id"));
                course.addProperty("title", str(row, "title"));
                courses.add(course);
            }
            JsonObject exam = new JsonObject();
            exam.addProperty("categoryId", category.get("id").getAsInt());
            exam.add("courseList", courses);
            JsonObject o = BackendServer.ok();
            o.addProperty("isShowUnit", category.has("isShowUnit") ? category.get("isShowUnit").getAsInt() : 0);
            o.add("interestExam", exam);
            return o;
        });
        s.route("/userInfo/getAdList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows(s, "ads", "type", c.get("type"))) {
                if (c.get("categoryid").isEmpty() || !row.has("categoryid")
                        || c.get("categoryid").equals(str(row, "categoryid"))) {
                    list.add(copy(s, row, "type", "categoryid"));
                }
            }
            JsonObject o = BackendServer.ok();
            o.add("list", list);
            return o;
        });
        s.route("/index/addRegistrationIDMsg", c -> {
            if (c.get("RegistrationID").isEmpty() || c.get("userid").isEmpty()) {
                throw new BackendServer.Failure(40002, "缺少RegistrationID或userid");
            }
            synchronized (s) {
                JsonObject row = s.find("registrations", "userid", c.get("userid"));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("userid", c.get("userid"));
                    s.table("registrations").add(row);
                }
                row.addProperty("RegistrationID", c.get("RegistrationID"));
                row.addProperty("platform", c.get("platform"));
            }
            return BackendServer.ok();
        });
        s.route("/index/getIndexData", c -> {
            s.uid(c);
            JsonObject course = s.find("courses", "id", c.get("courseId"));
            if (course == null) {
                throw new BackendServer.Failure(40003, "course not found");
            }
            String id = str(course, "id");
            JsonObject o = BackendServer.ok();
            o.addProperty("newUserCoupon", abs(s, str(course, "newUserCoupon")));
            o.add("moduleList", list(s, "modules", id, "courseid"));
            o.add("scrollInfoList", list(s, "marquees", id, "courseid"));
            o.add("tryVideoList", list(s, "freeVideos", id, "courseid"));
            o.add("adList", list(s, "banners", id));
            long days = 0;
            if (course.has("examDate")) {
                days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(course, "examDate"))));
            }
            o.addProperty("examDay", days);
            return o;
        });
        s.route("/study/getUnitlist", c -> QbankRoutes.unitList(s, c));
        s.route("/video/getFreeTermList", c -> {
            JsonObject o = BackendServer.ok();
            o.add("list", list(s, "freeVideos", c.get("courseid"), "courseid"));
            return o;
        });
        for (JsonElement e : s.table("documents")) {
            String html = str(e.getAsJsonObject(), "html");
            s.route("/html/" + str(e.getAsJsonObject(), "name") + ".html", c -> html);
        }
        s.route("/exam/paper.html", c -> paper(s, c));
        Matcher m = Pattern.compile("\"(/img/[^\"]+)\"").matcher(s.data.toString());
        for (int i = 0; m.find(); i++) {
            int argb = 0xFF000000 | (0x3355AA * (i + 1) & 0xFFFFFF);
            s.route(m.group(1), c -> png(argb));
        }
    }

    /**
     * /study/getUnitlist: the course's rows of the units table for the type (every field but courseid, type
     * and list), in the array named by the row's "list" field (default "unitlist"); isPageing "1" keeps page
     * pageindex (from 1) of pagesize rows per array. Other areas may call it and add their own fields.
     */
    public static JsonObject unitList(BackendServer s, BackendServer.Call c) throws BackendServer.Failure {
        s.uid(c);
        JsonObject o = BackendServer.ok();
        o.add("unitlist", new JsonArray());
        for (JsonObject row : rows(s, "units", "courseid", c.get("courseid"))) {
            if (c.get("type").equals(str(row, "type"))) {
                String name = row.has("list") ? str(row, "list") : "unitlist";
                if (!o.has(name)) {
                    o.add(name, new JsonArray());
                }
                o.getAsJsonArray(name).add(copy(s, row, "courseid", "type", "list"));
            }
        }
        if ("1".equals(c.get("isPageing"))) {
            int size = Math.max(1, c.getInt("pagesize", 10));
            int from = (Math.max(1, c.getInt("pageindex", 1)) - 1) * size;
            for (String name : o.keySet()) {
                if (o.get(name).isJsonArray()) {
                    JsonArray all = o.getAsJsonArray(name);
                    JsonArray page = new JsonArray();
                    for (int i = from; i < Math.min(all.size(), from + size); i++) {
                        page.add(all.get(i));
                    }
                    o.add(name, page);
                }
            }
        }
        return o;
    }

    private static String paper(BackendServer s, BackendServer.Call c) {
        JsonObject unit = null;
        for (JsonObject row : rows(s, "units", "unitid", c.get("unitid"))) {
            if (c.get("courseid").isEmpty() || c.get("courseid").equals(str(row, "courseid"))) {
                unit = row;
            }
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'><title>");
        String title = unit == null ? "" : html(str(unit, "title"));
        b.append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        List<JsonObject> questions = unit == null ? new ArrayList<>() : rows(s, "questions", "unitid", str(unit, "unitid"));
        if (questions.isEmpty()) {
            b.append("<p>暂无试题</p>");
        }
        int n = 0;
        for (JsonObject q : questions) {
            b.append("<div class='question'><p>").append(++n).append(". ").append(html(str(q, "text")))
                    .append("</p><p class='answer'>答案：").append(html(str(q, "answer"))).append("</p></div>");
        }
        return b.append("</body></html>").toString();
    }

    /** The Account answer for a user or trial row, with a new session. */
    private static JsonObject account(BackendServer s, JsonObject row, String isNewRegister) {
        JsonObject o = BackendServer.ok();
        String uid = str(row, "uid");
        o.addProperty("uid", uid);
        o.addProperty("sessionid", s.openSession(uid));
        for (String k : new String[] {"username", "nickname", "tel", "sex"}) {
            o.addProperty(k, str(row, k));
        }
        o.addProperty("icon", abs(s, str(row, "icon")));
        o.addProperty("isNewRegister", isNewRegister.isEmpty() ? "0" : isNewRegister);
        return o;
    }

    /** The user or trial account of the call's session; an unknown one (or another uid) is refused with 40006. */
    private static JsonObject user(BackendServer s, BackendServer.Call c) throws BackendServer.Failure {
        String uid = s.uid(c);
        JsonObject user = s.find("users", "uid", uid);
        if (user == null) {
            user = s.find("trialAccounts", "uid", uid);
        }
        if (user == null || (!c.get("uid").isEmpty() && !c.get("uid").equals(uid))) {
            throw new BackendServer.Failure(40006, "登录已失效");
        }
        return user;
    }

    /** A table's rows for the course, each without its courseid (and the fields named). */
    private static JsonArray list(BackendServer s, String table, String courseid, String... drop) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows(s, table, "courseid", courseid)) {
            out.add(copy(s, row, drop));
        }
        return out;
    }

    private static List<JsonObject> rows(BackendServer s, String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.table(table)) {
                if (value.equals(str(e.getAsJsonObject(), field))) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static JsonObject copy(BackendServer s, JsonObject row, String... drop) {
        JsonObject o = row.deepCopy();
        for (String k : drop) {
            o.remove(k);
        }
        for (String k : URL_FIELDS) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) {
                o.addProperty(k, abs(s, o.get(k).getAsString()));
            }
        }
        return o;
    }

    private static String abs(BackendServer s, String v) {
        return v.startsWith("/") ? s.url() + v : v;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String html(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] png(int argb) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 64; i++) {
            img.setRGB(i % 8, i / 8, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
