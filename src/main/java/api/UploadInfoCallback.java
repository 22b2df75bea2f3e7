/*
 * Reply callback with no URL, so its debug log lines show this class's name.
 */
package api;

class UploadInfoCallback extends ReplyCallback {
    UploadInfoCallback(ServiceApi api, ApiCallback callback) {
        super(api, callback, null);
    }
}
