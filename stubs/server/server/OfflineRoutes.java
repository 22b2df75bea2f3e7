/*
 * Replacement backend, offline-download area: the endpoints that hand out the download addresses of
 * a class term's lessons (/knowPoint/getVideocodeBatch, /knowPoint/getKejianList) and the media files
 * behind them (/media/video/<vid>.mp4, /media/pdf/<vid>.pdf), generated from the seed table
 * offline_lessons {vid, title, isfree, buyers[uid], size}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OfflineRoutes {

    public static void register(BackendServer s) {
        for (JsonElement e : s.table("offline_lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            String vid = lesson.get("vid").getAsString();
            int size = lesson.has("size") ? lesson.get("size").getAsInt() : 2048;
            s.route("/media/video/" + vid + ".mp4", call -> media("video " + vid, size));
            s.route("/media/pdf/" + vid + ".pdf", call -> media("pdf " + vid, size / 2));
        }
        s.route("/knowPoint/getVideocodeBatch", call -> {
            JsonArray list = new JsonArray();
            for (String vid : allowed(s, call)) {
                JsonObject o = new JsonObject();
                o.addProperty("url", s.url() + "/media/video/" + vid + ".mp4");
                list.add(o);
            }
            JsonObject answer = BackendServer.ok();
            answer.add("list", list);
            return answer;
        });
        s.route("/knowPoint/getKejianList", call -> {
            JsonArray list = new JsonArray();
            for (String vid : allowed(s, call)) {
                JsonObject o = new JsonObject();
                o.addProperty("kejian", s.url() + "/media/pdf/" + vid + ".pdf");
                o.addProperty("channelnumber", vid);
                list.add(o);
            }
            JsonObject answer = BackendServer.ok();
            answer.add("list", list);
            return answer;
        });
    }

    /** The requested vids in request order; refused unless each is a known lesson free or bought by the caller. */
    private static List<String> allowed(BackendServer s, BackendServer.Call call) throws BackendServer.Failure {
        String uid = s.uid(call);
        List<String> vids = new ArrayList<>();
        for (String vid : call.get("channelnumber").split("\\|")) {
            JsonObject lesson = s.find("offline_lessons", "vid", vid);
            if (lesson == null) {
                throw new BackendServer.Failure(40404, "课时不存在");
            }
            boolean bought = false;
            if (lesson.has("buyers")) {
                for (JsonElement b : lesson.getAsJsonArray("buyers")) {
                    bought |= b.getAsString().equals(uid);
                }
            }
            if (!"1".equals(lesson.get("isfree").getAsString()) && !bought) {
                throw new BackendServer.Failure(40403, "请先购买课程");
            }
            vids.add(vid);
        }
        return vids;
    }

    /** The file's bytes: its name repeated up to the stored size. */
    static byte[] media(String name, int size) {
        byte[] pattern = ("prisavan " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = pattern[i % pattern.length];
        }
        return out;
    }
}
