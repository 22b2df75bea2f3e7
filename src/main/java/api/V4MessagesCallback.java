package api;

class V4MessagesCallback extends ReplyCallback {
    V4MessagesCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
