/*
 * Reply callback with no URL, so its debug log lines show this class's name.
 */
package api;

class CustomerInitCallback extends ReplyCallback {
    CustomerInitCallback(ServiceApi api, ApiCallback callback) {
        super(api, callback, null);
    }
}
