/*
 * Reply callback with no URL, so its debug log lines show this class's name.
 */
package api;

class ImStatusCallback extends ReplyCallback {
    ImStatusCallback(ServiceApi api, ApiCallback callback) {
        super(api, callback, null);
    }
}
