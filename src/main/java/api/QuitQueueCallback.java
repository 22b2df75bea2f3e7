/*
 * Reply callback with no URL, so its debug log lines show this class's name.
 */
package api;

class QuitQueueCallback extends ReplyCallback {
    QuitQueueCallback(ServiceApi api, ApiCallback callback) {
        super(api, callback, null);
    }
}
