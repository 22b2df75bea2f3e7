package api;

class PresessionCallback extends ReplyCallback {
    PresessionCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
