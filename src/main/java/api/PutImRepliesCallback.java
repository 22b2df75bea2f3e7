package api;

class PutImRepliesCallback extends ReplyCallback {
    PutImRepliesCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
