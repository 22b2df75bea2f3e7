/*
 * Drives the ServiceApi singleton against a CustomerServiceServer that is started on a free local
 * port before each test and stopped after each one. Every call gets a Rec callback. await pumps
 * the Robolectric main looper until that callback has fired, checks it fired exactly once and
 * returns its answer. ok also requires a non-error answer whose JSON code is 1000. The tests build
 * on server state: init registers customer T so that later push, message, reply, survey and upload
 * calls find it, and robotSession opens the session used by the robot calls. The last test calls
 * g_2 with a context whose cs_domain string resolves to this server, then checks the toasts that
 * follow.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.network.FileCallback;
import app.ui.PickerOptions;
import cn.udesk.g_2;
import server.CustomerServiceServer;
import util.SignUtil;

@RunWith(RobolectricTestRunner.class)
public class ServiceApiTest {
    /**
     * KEY and APP must match the key and app id the server is started with, because a wrong key
     * comes back as a signature error in the error test. T is the customer token used by most
     * calls.
     */
    static final String KEY = "cs-stub-key", APP = "cs-stub-app", T = "u1";
    /**
     * The same instance serves every test. stop calls release on it after each test, and the
     * release test shows that a call made after release still succeeds.
     */
    final ServiceApi api = ServiceApi.getInstance();
    final Context app = RuntimeEnvironment.getApplication();
    CustomerServiceServer server;
    /**
     * host is the bare host:port form the API calls take. robot is the same server as an http URL,
     * used as the robot address and as the download base.
     */
    String host, robot;

    /** Records what a callback receives: the reply text, or "ERR " + the message. */
    static class Rec implements FileCallback {
        /**
         * Every invocation is appended, so await can tell an answer that never came from one that
         * came twice.
         */
        final List<String> got = new ArrayList<>();

        public void onSuccess(String r) {
            got.add(r);
        }

        public void onError(String m) {
            // The ERR prefix lets tests compare errors with plain strings such as ERR unknown
            // customer, and lets ok reject them.
            got.add("ERR " + m);
        }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which is read back through port().
        server = new CustomerServiceServer(0, KEY, APP).start();
        host = "127.0.0.1:" + server.port();
        robot = "http://" + host;
    }

    @After
    public void stop() {
        api.release();
        server.stop();
    }

    /**
     * Polls up to 500 rounds, idling the main looper and sleeping 10 ms in each, so it waits
     * roughly 5 s at most. It does not fail on timeout; the caller's assertions decide. Idling
     * runs any work posted to the main looper, which under Robolectric would not run while the
     * test thread only sleeps.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the call and returns the one answer its callback receives. */
    static String await(Consumer<Rec> call) throws Exception {
        Rec rec = new Rec();
        call.accept(rec);
        waitFor(() -> !rec.got.isEmpty());
        // Exactly one answer is required. If nothing arrived within the wait, a size of 0 fails
        // here.
        assertEquals(1, rec.got.size());
        return rec.got.get(0);
    }

    static JSONObject ok(Consumer<Rec> call) throws Exception {
        String answer = await(call);
        // The answer itself is the failure message, so a failing test shows the server's error
        // text.
        assertTrue(answer, !answer.startsWith("ERR"));
        JSONObject json = new JSONObject(answer);
        // Every successful reply in these tests must carry code 1000; any other code fails here.
        assertEquals(1000, json.getInt("code"));
        return json;
    }

    JSONObject init(String token, Map<String, String> info) throws Exception {
        // Passes null for every optional argument except info.
        return ok(cb -> api.customerInit(app, host, KEY, token, null, info, null, null, APP, null, cb));
    }

    @Test
    public void customerInitRegistersThenUpdates() throws Exception {
        // Copied into a HashMap so that the call receives a mutable map.
        Map<String, String> info = new HashMap<>(Collections.singletonMap("nick_name", "Lee"));
        Map<String, String> mail = Collections.singletonMap("home", "lee@example.com");
        // The first call for a new token is expected to create the customer. The assertions below
        // check that the nick name, emails, device block and the extra string vip are echoed back,
        // with sdk_token as the primary key and APP as the app id.
        JSONObject first = ok(cb -> api.customerInit(app, host, KEY, T, null, info, mail, null, APP, "vip", cb));
        JSONObject c = first.getJSONObject("customer");
        assertEquals("customer created", first.getString("message"));
        assertEquals("Lee", c.getString("nick_name"));
        assertEquals("lee@example.com", c.getJSONObject("emails").getString("home"));
        assertEquals("sdk_token", c.getString("primary_key"));
        assertEquals("android", c.getJSONObject("device").getString("os"));
        assertEquals("vip", c.getJSONObject("device").getString("extra"));
        assertEquals(APP, c.getString("app_id"));
        // A second init for the same token must report an update and keep the same customer id,
        // not create a second customer.
        JSONObject again = init(T, null);
        assertEquals("customer updated", again.getString("message"));
        assertEquals(c.getInt("id"), again.getJSONObject("customer").getInt("id"));
    }

    @Test
    public void pushStatusIsStoredForKnownCustomers() throws Exception {
        init(T, null);
        // This call relies on the customer created by init. The same call for the unregistered
        // token nobody comes back as an error.
        JSONObject push = ok(cb -> api.sdkPushStatus(host, KEY, T, "on", "dev-1", APP, cb));
        assertEquals("dev-1", push.getString("device_token"));
        assertEquals("on", push.getString("status"));
        assertEquals("ERR unknown customer", await(cb -> api.sdkPushStatus(host, KEY, "nobody", "on", "d", APP, cb)));
    }

    @Test
    public void articlesListOneAndSearch() throws Exception {
        // Three articles are listed with the app id. Article 2 is fetched without an app id, and
        // the unknown id 9 gives an error.
        assertEquals(3, ok(cb -> api.listArticles(host, KEY, APP, cb)).getJSONArray("articles").length());
        assertEquals("Download courses", ok(cb -> api.getArticleById(host, KEY, 2, null, cb))
                .getJSONObject("article").getString("subject"));
        assertEquals("ERR article not found", await(cb -> api.getArticleById(host, KEY, 9, APP, cb)));
        // Searching REFUND must return exactly one article, id 3. A word that matches nothing
        // gives an empty list, not an error.
        JSONArray found = ok(cb -> api.searchArticles("REFUND", host, KEY, APP, cb)).getJSONArray("articles");
        assertEquals(1, found.length());
        assertEquals(3, found.getJSONObject(0).getInt("id"));
        assertEquals(0, ok(cb -> api.searchArticles("nothing", host, KEY, null, cb)).getJSONArray("articles").length());
    }

    @Test
    public void agentIsAssignedOrCustomerQueued() throws Exception {
        init(T, null);
        // A pre-session is opened before any agent is requested.
        assertTrue(ok(cb -> api.presessionInfo(host, KEY, T, null, "1", true, APP, cb)).has("pre_session_id"));
        // The two agentInfo calls differ in their arguments. The first is expected to start
        // chatting with an assigned agent, the second to queue the customer at position 1.
        JSONObject chat = ok(cb -> api.agentInfo(host, KEY, T, null, null, false, APP, "7", new JSONObject(), null, cb));
        assertEquals("chatting", chat.getString("status"));
        assertEquals("Anna", chat.getJSONObject("agent").getString("nick_name"));
        JSONObject queued = ok(cb -> api.agentInfo(host, KEY, T, "12", null, true, APP, null, null, "m", cb));
        assertEquals("queueing", queued.getString("status"));
        assertEquals(1, queued.getInt("queue_position"));
        // The status depends on the agent address: one is expected online and the other offline,
        // whether or not the app id is passed.
        assertEquals("online", ok(cb -> api.getImStatus(host, KEY, T, "anna@cs", APP, cb)).getString("status"));
        assertEquals("offline", ok(cb -> api.getImStatus(host, KEY, T, "ben@cs", null, cb)).getString("status"));
        // Leaving the queue is expected to remove the customer queued above, leaving a queue size
        // of 0. The reply reports mark as the mode.
        JSONObject quit = ok(cb -> api.quitQueue(host, KEY, T, APP, null, cb));
        assertEquals("mark", quit.getString("mode"));
        assertTrue(quit.getBoolean("removed"));
        assertEquals(0, quit.getInt("queue_size"));
    }

    /**
     * Saves one text message whose body is "hi " plus id. The id is also the marker that
     * v4Messages fetches after.
     */
    JSONObject save(String id) throws Exception {
        return ok(cb -> api.messageSave(host, "http://x", "c1", T, "1", id, "text", "hi " + id, "{}", "", "", 5L, 0,
                "hello", "", 1, "", cb));
    }

    @Test
    public void messagesAreSavedAndFetchedAfterMarker() throws Exception {
        init(T, null);
        save("m1");
        // m1 was saved first, so m2 is expected to get sequence 2.
        assertEquals(2, save("m2").getInt("seq"));
        // The queued message is counted here but is not among the fetched messages below: a fetch
        // with no marker returns only the two saved ones.
        assertEquals(1, ok(cb -> api.queueMessageSave(host, "n1", "e1", "k", "pre", "s", "hi", "t", 1L, 1, "", "",
                cb)).getInt("count"));
        // Fetching after marker m1 returns only m2, and more_marking names m2, the last id
        // returned.
        JSONObject later = ok(cb -> api.v4Messages(host, KEY, T, APP, "m1", cb));
        assertEquals(1, later.getJSONArray("messages").length());
        assertEquals("hi m2", later.getJSONArray("messages").getJSONObject(0).getString("body"));
        assertEquals("m2", later.getString("more_marking"));
        assertEquals(2, ok(cb -> api.v4Messages(host, KEY, T, null, null, cb)).getJSONArray("messages").length());
        // A reply to m2 is expected to be stored and given a reply_id.
        assertTrue(ok(cb -> api.putImReplies(host, KEY, T, APP, "thanks", "m2", "text", cb)).has("reply_id"));
    }

    @Test
    public void ticketRepliesArePaged() throws Exception {
        init(T, null);
        // Each reply raises the running total, so the i-th put must report total i.
        for (int i = 1; i <= 3; i++) {
            String id = "r" + i;
            assertEquals(i, ok(cb -> api.putReplies(host, KEY, T, APP, "text " + id, id, cb)).getInt("total"));
        }
        // With both paging arguments set to 2, the first reply returned is r3, the third one
        // added. The total stays 3 and the platform reads Android.
        JSONObject page2 = ok(cb -> api.getTicketReplies(host, KEY, T, APP, 2, 2, cb));
        assertEquals(3, page2.getInt("total"));
        assertEquals("Android", page2.getJSONArray("replies").getJSONObject(0).getString("platform"));
        assertEquals("r3", page2.getJSONArray("replies").getJSONObject(0).getString("message_id"));
        // The paging arguments 0 and -1 are expected to fall back to page 1 holding all three
        // replies.
        JSONObject all = ok(cb -> api.getTicketReplies(host, KEY, T, null, 0, -1, cb));
        assertEquals(1, all.getInt("page"));
        assertEquals(3, all.getJSONArray("replies").length());
    }

    @Test
    public void agentSessionIsRatedOnce() throws Exception {
        init(T, null);
        // The sub-session id from the agent reply ties the survey calls below to that session.
        String sub = ok(cb -> api.agentInfo(host, KEY, T, "11", null, false, APP, null, null, null, cb))
                .getString("im_sub_session_id");
        assertTrue(ok(cb -> api.hasSurvey(host, KEY, T, "11", "c1", APP, sub, cb)).getBoolean("has_survey"));
        assertEquals(3, ok(cb -> api.imSurveyNew(host, KEY, T, APP, sub, cb)).getJSONArray("options").length());
        // Option 9 is not among the three offered options and is rejected, so the session stays
        // unrated and the next vote still counts.
        assertEquals("ERR unknown option",
                await(cb -> api.putSurveyVote(host, KEY, T, "11", "c1", "9", APP, sub, "1", null, null, cb)));
        // After the accepted vote for option 1, has_survey turns false and imSurveyNew reports
        // voted, so the session cannot be rated twice.
        assertEquals("1", ok(cb -> api.putSurveyVote(host, KEY, T, "11", "c1", "1", APP, sub, "1", "ok", "a", cb))
                .getString("option_id"));
        assertTrue(!ok(cb -> api.hasSurvey(host, KEY, T, "11", "c1", APP, sub, cb)).getBoolean("has_survey"));
        assertTrue(ok(cb -> api.imSurveyNew(host, KEY, T, APP, sub, cb)).getBoolean("voted"));
    }

    /**
     * Opens a robot session at the robot URL and returns the numeric session_id that the robot
     * calls need.
     */
    int robotSession() throws Exception {
        return ok(cb -> api.robotInit(app, host, KEY, T, null, null, null, null, APP, null, robot, "c1", cb))
                .getInt("session_id");
    }

    @Test
    public void robotAnswersInItsSession() throws Exception {
        int s = robotSession();
        // The log_id of this message is passed to the hit and flow calls below.
        int log = ok(cb -> api.robotMessage(host, KEY, T, APP, robot, "m1", s, "c1", "hi", "t", 1L, 2, "", "",
                cb)).getInt("log_id");
        // Tips for the text download are expected to suggest exactly question 2.
        JSONArray tips = ok(cb -> api.robotTips(host, KEY, T, APP, robot, "m2", s, "download", cb)).getJSONArray("tips");
        assertEquals(1, tips.length());
        assertEquals(2, tips.getJSONObject(0).getInt("question_id"));
        // With the text refund, the hit reply carries that answer. With empty text and the next
        // argument 1, it carries question_id 1 instead. With the text xyz, it is an error.
        assertEquals("Within 7 days.", ok(cb -> api.robotHit(host, KEY, T, null, robot, "m3", s, log, "refund", 0, 1,
                cb)).getString("answer"));
        assertEquals(1, ok(cb -> api.robotHit(host, KEY, T, APP, robot, "m3", s, log, "", 1, 1, cb))
                .getInt("question_id"));
        assertEquals("ERR no answer", await(cb -> api.robotHit(host, KEY, T, APP, robot, "m", s, log, "xyz", 0, 1, cb)));
        assertEquals(1, ok(cb -> api.robotFlow(host, KEY, T, APP, robot, "m4", s, log, 5, "step", cb)).getInt("steps"));
        // Session 999 was never opened, so the server rejects it.
        assertEquals("ERR unknown session", await(cb -> api.robotTips(host, KEY, T, APP, robot, "m", 999, "a", cb)));
    }

    @Test
    public void robotSessionIsRatedOnce() throws Exception {
        int s = robotSession();
        // Before rating, the robot session has a survey. Once option 2 is recorded, it no longer
        // does.
        assertTrue(ok(cb -> api.robotSessionHasSurvey(host, KEY, T, APP, robot, s, cb)).getBoolean("has_survey"));
        assertEquals(2, ok(cb -> api.robotSessionSurvey(host, KEY, T, APP, robot, s, 2, "fine", cb)).getInt("option_id"));
        assertTrue(!ok(cb -> api.robotSessionHasSurvey(host, KEY, T, APP, robot, s, cb)).getBoolean("has_survey"));
    }

    @Test
    public void uploadInfoAndDownload() throws Exception {
        init(T, null);
        // Without a file name the key is generated under sdk/u1/, where u1 is token T. With a
        // name, that name is returned as the key, space included.
        assertTrue(ok(cb -> api.getUploadInfo(host, KEY, T, APP, null, cb)).getString("key").startsWith("sdk/u1/"));
        assertEquals("a b.png", ok(cb -> api.getUploadInfo(host, KEY, T, APP, "a b.png", cb)).getString("key"));
        // Fetches the server's article list. The callback receives a local path ending in
        // SignUtil.encodeKey of the file id plus a dot and the given extension.
        String path = await(cb -> api.downloadFile(robot + "/sdk/articles.json", "file-1", "json", cb));
        assertTrue(path.endsWith(SignUtil.encodeKey("file-1") + ".json"));
        // The saved file holds the raw response body, checked here for its code field.
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("\"code\":1002"));
        // A path the server does not serve gives HTTP 404 as the error, here with an empty
        // extension.
        assertEquals("ERR HTTP 404", await(cb -> api.downloadFile(robot + "/none", "file-2", "", cb)));
    }

    @Test
    public void releaseStopsDispatchersAndNextCallStillWorks() throws Exception {
        ok(cb -> api.listArticles(host, KEY, APP, cb));
        api.release();
        // Scans every live JVM thread for RequestDispatcher instances; after release, none may
        // still be alive.
        BooleanSupplier stopped = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof app.network.RequestDispatcher && t.isAlive());
        waitFor(stopped);
        assertTrue(stopped.getAsBoolean());
        // A call after release must still succeed, so release does not leave the API unusable.
        ok(cb -> api.listArticles(host, KEY, APP, cb));
    }

    @Test
    public void missingArgumentsBadSignaturesAndHttpErrors() throws Exception {
        // One recorder collects the answers of all the calls below. Each call passes an empty or
        // missing value for one argument.
        Rec rec = new Rec();
        api.customerInit(app, "", KEY, T, null, null, null, null, APP, null, rec);
        api.sdkPushStatus(host, KEY, T, "on", "", APP, rec);
        api.searchArticles("", host, KEY, APP, rec);
        api.putSurveyVote(host, KEY, T, "11", "c1", "", APP, "1", "1", null, null, rec);
        api.robotInit(app, host, KEY, "", null, null, null, null, APP, null, robot, null, rec);
        api.getUploadInfo(host, KEY, "", APP, null, rec);
        // A fixed 200 ms sleep and one looper idle let delivered answers land before the list is
        // compared. The list must then hold exactly five Parameter error answers.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.nCopies(5, "ERR Parameter error"), rec.got);

        // A wrong key fails the server's signature check. Customer calls and article calls word
        // this error differently.
        assertEquals("ERR bad signature", await(cb -> api.customerInit(app, host, "wrong", T, null, null, null, null,
                APP, null, cb)));
        assertEquals("ERR bad sign", await(cb -> api.listArticles(host, "wrong", APP, cb)));
        // A robot URL with an extra path segment matches no route, giving HTTP 404.
        assertEquals("ERR HTTP 404", await(cb -> api.robotTips(host, KEY, T, APP, robot + "/x", "m", 1, "a", cb)));
    }

    @Test
    public void g2RegistersUserAndToastsServerMessage() throws Exception {
        Resources base = app.getResources();
        // These Resources answer cs_domain with this test's host and defer to the base for every
        // other id. The ContextWrapper below hands them out.
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == cn.udesk.R.string.cs_domain ? host : super.getString(id);
            }
        };
        Context ctx = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        Map<String, String> headers = new HashMap<>(Collections.singletonMap("nick_name", "Lee"));
        PickerOptions options = new PickerOptions.Builder().setHeaders(headers).build();
        // After the first call for user u9, the latest toast is expected to read customer created,
        // and the headers map must still hold its single entry.
        g_2.a().a(ctx, options, "u9");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("customer created", ShadowToast.getTextOfLatestToast());
        assertEquals(1, headers.size());
        // A repeat call for the same user is expected to toast customer updated. Waiting on the
        // toast count keeps the check from reading the first toast again.
        g_2.a().a(ctx, options, "u9");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("customer updated", ShadowToast.getTextOfLatestToast());
        // Null options with an empty user are checked with no wait, so the Parameter error toast
        // must already be shown when the call returns.
        g_2.a().a(ctx, null, "");
        assertEquals("Parameter error", ShadowToast.getTextOfLatestToast());
    }
}
