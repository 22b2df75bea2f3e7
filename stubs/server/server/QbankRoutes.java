/*
 * Replacement backend, question-bank area (stands in for the real server's question-bank
 * endpoints): the question-bank types of /study/getUnitlist (3 mock, 4 past papers, 5 the
 * high-frequency bank's two lists, 2 and 6 pre-exam units with the uid's ownership and banners),
 * whether a pre-exam module is open (/index/yaTiIsOpen), a course's member items of some modules
 * (/commodity/getMembersByModule, computed as the shop's services) and the pre-exam reminders
 * (/index/addSendAppMsg). Seed: units rows (type 5 rows name their list, type 2/6 rows carry
 * studyPeople), qbank_open {courseId, moduleId, state, EndTimeId}, the shop's members and ownership,
 * and "yatiBanner" ads (a course's ones are the unit lists' adList); qbank_reminders fills at run time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public final class QbankRoutes {

    private QbankRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("/index/yaTiIsOpen", call -> {
            s.uid(call);
            JsonObject row = null;
            synchronized (s) {
                for (JsonElement e : s.table("qbank_open")) {
                    JsonObject o = e.getAsJsonObject();
                    if (str(o, "courseId").equals(call.get("courseId")) && str(o, "moduleId").equals(call.get("moduleId"))) {
                        row = o;
                    }
                }
            }
            JsonObject o = BackendServer.ok();
            o.addProperty("state", row == null ? "0" : str(row, "state"));
            o.addProperty("EndTimeId", row == null ? "" : str(row, "EndTimeId"));
            return o;
        });
        s.route("/commodity/getMembersByModule", call -> {
            List<String> modules = Arrays.asList(call.get("module").split(","));
            return ShopRoutes.members(s, call.get("uid"), m ->
                    str(m, "courseid").equals(call.get("courseid")) && modules.contains(str(m, "module")));
        });
        s.route("/index/addSendAppMsg", call -> {
            String uid = s.uid(call);
            synchronized (s) {
                JsonObject r = null;
                for (JsonElement e : s.table("qbank_reminders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (str(o, "uid").equals(uid) && str(o, "courseId").equals(call.get("courseId"))
                            && str(o, "moduleId").equals(call.get("moduleId"))) {
                        r = o;
                    }
                }
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("uid", uid);
                    r.addProperty("courseId", call.get("courseId"));
                    r.addProperty("moduleId", call.get("moduleId"));
                    s.table("qbank_reminders").add(r);
                }
                r.addProperty("EndTimeId", call.get("EndTimeId"));
                r.addProperty("registrationID", call.get("registrationID"));
            }
            return BackendServer.ok();
        });
    }

    /** /study/getUnitlist: the core answer, plus the question-bank types' lists, ownership and banners. */
    static JsonObject unitList(BackendServer s, BackendServer.Call c) throws BackendServer.Failure {
        JsonObject o = CoreRoutes.unitList(s, c);
        String type = c.get("type");
        if (type.equals("5")) {
            for (String name : new String[]{"knowPointList", "errList"}) {
                if (!o.has(name)) {
                    o.add(name, new JsonArray());
                }
            }
        }
        if (type.equals("2") || type.equals("6")) {
            String module = type.equals("2") ? "6" : "293";
            String uid = s.sessions.get(c.get("sessionid"));
            JsonObject owned = null;
            synchronized (s) {
                for (JsonElement e : s.table("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "courseid").equals(c.get("courseid")) && str(m, "module").equals(module)
                            && ShopRoutes.owns(s, uid, str(m, "memberSystemid"))) {
                        owned = m;
                    }
                }
            }
            int isbuy = owned == null ? 0 : 1;
            o.addProperty("isbuy", isbuy);
            o.addProperty("validity", owned == null ? "" : owned.has("expirationDate")
                    ? str(owned, "expirationDate") : str(owned, "endtime"));
            for (JsonElement e : o.getAsJsonArray("unitlist")) {
                JsonObject u = e.getAsJsonObject();
                u.addProperty("isbuy", isbuy);
                u.addProperty("studyPeople", u.has("studyPeople") ? u.get("studyPeople").getAsInt() : 0);
            }
        }
        if (type.equals("2") || type.equals("5") || type.equals("6")) {
            JsonArray ads = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.table("ads")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "type").equals("yatiBanner") && str(a, "courseid").equals(c.get("courseid"))) {
                        JsonObject b = a.deepCopy();
                        b.remove("type");
                        b.remove("categoryid");
                        b.addProperty("img", str(a, "img").startsWith("/") ? s.url() + str(a, "img") : str(a, "img"));
                        ads.add(b);
                    }
                }
            }
            o.add("adList", ads);
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
