package api;

class MessageSaveCallback extends ReplyCallback {
    MessageSaveCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
