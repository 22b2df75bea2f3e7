/*
 * Reply callback whose debug log lines use the given URL when it is non-null.
 */
package api;

class RobotFlowCallback extends ReplyCallback {
    RobotFlowCallback(ServiceApi api, ApiCallback callback, String url) {
        super(api, callback, url);
    }
}
