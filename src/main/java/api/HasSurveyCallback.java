package api;

class HasSurveyCallback extends ReplyCallback {
    HasSurveyCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
