package api;

class QuitQueueCallback extends ReplyCallback {
    QuitQueueCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
