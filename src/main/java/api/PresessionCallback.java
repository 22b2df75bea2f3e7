/*
 * Reply callback with no URL, so its debug log lines show this class's name.
 */
package api;

class PresessionCallback extends ReplyCallback {
    PresessionCallback(ServiceApi api, ApiCallback callback) {
        super(api, callback, null);
    }
}
