package api;

class RobotFlowCallback extends ReplyCallback {
    RobotFlowCallback(ServiceApi api, ApiCallback backcall, String url) {
        super(api, backcall, url);
    }
}
