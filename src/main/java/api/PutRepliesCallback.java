package api;

class PutRepliesCallback extends ReplyCallback {
    PutRepliesCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
