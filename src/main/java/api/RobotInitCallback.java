package api;

class RobotInitCallback extends ReplyCallback {
    RobotInitCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
