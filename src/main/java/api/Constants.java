/*
 * Holds the SDK's fixed strings: its version, a default scheme, a debug flag that can change at
 * run time, and the paths of the server endpoints. Every member is static, so one value is shared
 * by the whole process.
 */
package api;

/** SDK version, the scheme put before a bare domain, the debug switch and the endpoint paths. */
public class Constants {
    public static final String version = "1.0.0";
    public static final String defaultScheme = "http://";
    /**
     * Not final, so any code may switch it at run time; ReplyCallback reads it on each reply or
     * error before logging, so a change takes effect on the next callback.
     */
    public static boolean debug = false;

    /**
     * Every path begins with a slash, so it goes after a host written without a trailing slash;
     * the robot paths sit under /robot and the rest under /sdk.
     */
    public static class UrlPaths {
        public static final String customerInit = "/sdk/customers/init";
        public static final String sdkPush = "/sdk/customers/push";
        public static final String articleList = "/sdk/articles.json";
        /**
         * The only path here that ends in a slash and names no file of its own.
         */
        public static final String articleById = "/sdk/articles/";
        public static final String articleSearch = "/sdk/articles/search.json";
        public static final String presession = "/sdk/presessions";
        public static final String agentInfo = "/sdk/agents/assign";
        public static final String quitQueue = "/sdk/queue/quit";
        public static final String imStatus = "/sdk/im/status";
        public static final String messageSave = "/sdk/messages/save";
        public static final String queueMessage = "/sdk/queue/messages";
        public static final String v4Messages = "/sdk/messages/offline";
        public static final String imReplies = "/sdk/im/replies";
        public static final String replies = "/sdk/tickets/replies";
        public static final String hasSurvey = "/sdk/survey/has";
        public static final String imSurvey = "/sdk/survey/options";
        public static final String surveyVote = "/sdk/survey/vote";
        public static final String uploadInfo = "/sdk/upload/info";
        public static final String robotInit = "/robot/init";
        public static final String robotMessage = "/robot/message";
        public static final String robotTips = "/robot/tips";
        public static final String robotHit = "/robot/hit";
        public static final String robotFlow = "/robot/flow";
        public static final String robotSessionHasSurvey = "/robot/survey/has";
        public static final String robotSessionSurvey = "/robot/survey";
    }
}
