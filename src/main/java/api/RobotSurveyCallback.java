/*
 * Reply callback whose debug log lines use the given URL when it is non-null.
 */
package api;

class RobotSurveyCallback extends ReplyCallback {
    RobotSurveyCallback(ServiceApi api, ApiCallback callback, String url) {
        super(api, callback, url);
    }
}
