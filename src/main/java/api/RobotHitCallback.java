package api;

class RobotHitCallback extends ReplyCallback {
    RobotHitCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
