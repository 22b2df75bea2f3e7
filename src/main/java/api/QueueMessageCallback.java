package api;

class QueueMessageCallback extends ReplyCallback {
    QueueMessageCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
