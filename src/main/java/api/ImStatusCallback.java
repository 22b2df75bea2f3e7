package api;

class ImStatusCallback extends ReplyCallback {
    ImStatusCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
