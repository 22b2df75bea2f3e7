package api;

class RobotHasSurveyCallback extends ReplyCallback {
    RobotHasSurveyCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
