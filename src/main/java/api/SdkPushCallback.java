package api;

class SdkPushCallback extends ReplyCallback {
    SdkPushCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
