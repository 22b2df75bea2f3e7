/*
 * Reply callback whose debug log lines use the given URL when it is non-null.
 */
package api;

class V4MessagesCallback extends ReplyCallback {
    V4MessagesCallback(ServiceApi api, ApiCallback callback, String url) {
        super(api, callback, url);
    }
}
