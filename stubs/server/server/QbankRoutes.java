/*
 * Replacement backend, question-bank area (stands in for the real server's pre-exam and module
 * endpoints): whether a pre-exam module is open (/index/yaTiIsOpen), a course's member items of
 * some modules (/commodity/getMembersByModule), and the pre-exam reminders (/index/addSendAppMsg).
 * Seed tables: qbank_open {courseId, moduleId, state, EndTimeId}; members {memberSystemid,
 * courseid, module, title, price, endtime, ...}; ownership {uid, memberSystemid, endtime};
 * qbank_reminders is filled at run time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class QbankRoutes {

    public static void register(BackendServer s) {
        s.route("/index/yaTiIsOpen", call -> {
            s.uid(call);
            JsonObject o = BackendServer.ok();
            JsonObject row = open(s, call.get("courseId"), call.get("moduleId"));
            o.addProperty("state", row == null ? "0" : str(row, "state"));
            o.addProperty("EndTimeId", row == null ? "" : str(row, "EndTimeId"));
            return o;
        });
        s.route("/commodity/getMembersByModule", call -> {
            List<String> modules = Arrays.asList(call.get("module").split(","));
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.table("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "courseid").equals(call.get("courseid")) && modules.contains(str(m, "module"))) {
                        list.add(member(m));
                    }
                }
            }
            JsonObject o = BackendServer.ok();
            o.add("list", list);
            return o;
        });
        s.route("/index/addSendAppMsg", call -> {
            String uid = s.uid(call);
            synchronized (s) {
                JsonArray reminders = s.table("qbank_reminders");
                for (JsonElement e : reminders) {
                    JsonObject r = e.getAsJsonObject();
                    if (str(r, "uid").equals(uid) && str(r, "courseId").equals(call.get("courseId"))
                            && str(r, "moduleId").equals(call.get("moduleId"))) {
                        r.addProperty("EndTimeId", call.get("EndTimeId"));
                        r.addProperty("registrationID", call.get("registrationID"));
                        return BackendServer.ok();
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("uid", uid);
                r.addProperty("courseId", call.get("courseId"));
                r.addProperty("moduleId", call.get("moduleId"));
                r.addProperty("EndTimeId", call.get("EndTimeId"));
                r.addProperty("registrationID", call.get("registrationID"));
                reminders.add(r);
            }
            return BackendServer.ok();
        });
    }

    /** The stored open state of a course's module, or null. */
    static JsonObject open(BackendServer s, String courseId, String moduleId) {
        synchronized (s) {
            for (JsonElement e : s.table("qbank_open")) {
                JsonObject row = e.getAsJsonObject();
                if (str(row, "courseId").equals(courseId) && str(row, "moduleId").equals(moduleId)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The uid's ownership row of the course's item of that module, or null. */
    static JsonObject owned(BackendServer s, String uid, String courseId, String module) {
        synchronized (s) {
            for (JsonElement e : s.table("members")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "courseid").equals(courseId) && str(m, "module").equals(module)) {
                    for (JsonElement o : s.table("ownership")) {
                        JsonObject own = o.getAsJsonObject();
                        if (str(own, "uid").equals(uid) && str(own, "memberSystemid").equals(str(m, "memberSystemid"))) {
                            return own;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** An item as both readers want it: Preexam reads Price/Title, SelectServices price/title. */
    static JsonObject member(JsonObject m) {
        JsonObject o = m.deepCopy();
        double price = m.has("price") ? m.get("price").getAsDouble() : 0;
        o.addProperty("price", price);
        o.addProperty("Price", price);
        o.addProperty("title", str(m, "title"));
        o.addProperty("Title", str(m, "title"));
        o.addProperty("endtime", str(m, "endtime"));
        o.addProperty("expirationDate", m.has("expirationDate") ? str(m, "expirationDate") : str(m, "endtime"));
        return o;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
