package api;

class ImSurveyCallback extends ReplyCallback {
    ImSurveyCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
