package api;

class RobotTipsCallback extends ReplyCallback {
    RobotTipsCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
