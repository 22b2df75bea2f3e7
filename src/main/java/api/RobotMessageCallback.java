package api;

class RobotMessageCallback extends ReplyCallback {
    RobotMessageCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
