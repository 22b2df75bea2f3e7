package api;

class RobotSurveyCallback extends ReplyCallback {
    RobotSurveyCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
