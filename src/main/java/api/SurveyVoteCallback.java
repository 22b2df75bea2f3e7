package api;

class SurveyVoteCallback extends ReplyCallback {
    SurveyVoteCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
